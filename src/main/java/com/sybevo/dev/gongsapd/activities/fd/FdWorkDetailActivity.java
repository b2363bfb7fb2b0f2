/*
 * Shows one construction work entry, loads its details from the server and lets the user edit,
 * delete or share it. onCreate binds views, listeners and the app bar, then reads the channel,
 * distributor, master and detail indexes from the intent bundle. Each onResume and each
 * pull-to-refresh clears the screen and calls setData. setData posts those indexes with the
 * session id and fills the title, date, weather, progress bar, thumbnails, work list, input
 * counts, item notes and memo. That response also sets workDate, imageList and name, which
 * showShareDialog needs before it will build a dynamic link and open the share dialog.
 */
package com.sybevo.dev.gongsapd.activities.fd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.fd.FdWorkContentsListAdapter;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.dialogs.EditDeleteDialog;
import com.sybevo.dev.gongsapd.dialogs.ShareDialog;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.parents.DynamicLinkCreateListener;
import com.sybevo.dev.gongsapd.result.fd.project.WorkDetailResult;
import com.sybevo.dev.gongsapd.result.fd.project.WorkWriteResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.DynamicLinkMgr;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FdWorkDetailActivity extends BaseActivity {
    /**
     * Log tag passed to every Common.log call in this activity.
     */
    private final String TAG = "fd_work_detail_ac";
    /**
     * Extras bundle read in onCreate and replaced in onNewIntent; setBundleData copies its values
     * into the index fields below.
     */
    Bundle bundle;
    /**
     * Index strings from the bundle, sent as request keys; a missing key leaves the field null.
     */
    String distributorIdx;
    String channelIdx;
    String projectMasterIdx;
    String projectDetailIdx;

    /**
     * Company name from the last successful detail response, used to build the share title.
     */
    String name;
    /**
     * Work date with its separators replaced by backslash-dot pairs, set by setData; it stays null
     * until the first successful response, and showShareDialog does nothing while it is null.
     */
    String workDate;

    SwipyRefreshLayout srl;

    TextView tvTitle;
    ImageView ivMenu;
    TextView tvWorkDate;
    ImageView ivWeather;
    TextView tvWeather;
    TextView tvPercentage;
    View vPercentage;
    RecyclerView rvWorkList;
    ImageView ivImage1;
    ImageView ivImage2;
    ImageView ivImage3;
    LinearLayout llMoreImages;
    TextView tvImageCnt;
    TextView tvNomus;
    TextView tvMaterials;
    TextView tvTools;
    TextView tvNomusContents;
    TextView tvMaterialsContents;
    TextView tvToolsContents;
    TextView tvMemo;

    /**
     * Share dialog kept as a field so a second link callback can see one is already showing and
     * skip opening another.
     */
    ShareDialog dialog;

    FdWorkContentsListAdapter workContentsAdapter;
    /**
     * Same list instance the adapter is built on, so it is only cleared and refilled in place,
     * never reassigned.
     */
    List<WorkDetailResult.ProjectWorkItem> workContentsList = new ArrayList<>();
    /**
     * Images from the last response, shared by the thumbnails, the image slider (by index) and the
     * share image (first entry).
     */
    List<ImgFile> imageList = new ArrayList<>();

    /**
     * Set while a share link is being created, so repeated taps on the share button do not start
     * more requests.
     */
    boolean isSharing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before listeners because setListeners attaches handlers to the fields
        // setViews fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_work_detail);

        setViews();
        setListeners();
        setAppBar();

        // The bundle must be assigned before setBundleData, which reads from it; the first fetch
        // comes from onResume, which runs after onCreate.
        bundle = getIntent().getBundleExtra("bundle");
        setBundleData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset before every reload because setData appends item notes with append and only shows
        // thumbnails the response has; without this, notes would repeat and old thumbnails could
        // stay visible. It also reloads after returning from the edit screen.
        workContentsList.clear();
        tvNomusContents.setText("");
        tvMaterialsContents.setText("");
        tvToolsContents.setText("");
        llMoreImages.setVisibility(View.GONE);
        ivImage1.setVisibility(View.GONE);
        ivImage2.setVisibility(View.GONE);
        ivImage3.setVisibility(View.GONE);
        setData();
    }

    @Override
    protected void setViews() {
        super.setViews();

        srl = findViewById(R.id.srl);
        tvTitle = findViewById(R.id.tv_work_title);
        ivMenu = findViewById(R.id.iv_menu);
        tvWorkDate = findViewById(R.id.tv_work_date);
        ivWeather = findViewById(R.id.iv_weather);
        tvWeather = findViewById(R.id.tv_weather);
        tvPercentage = findViewById(R.id.tv_percentage);
        vPercentage = findViewById(R.id.v_percentage);
        rvWorkList = findViewById(R.id.rv_work_list);
        ivImage1 = findViewById(R.id.iv_image1);
        ivImage2 = findViewById(R.id.iv_image2);
        ivImage3 = findViewById(R.id.iv_image3);
        llMoreImages = findViewById(R.id.ll_more_images);
        tvImageCnt = findViewById(R.id.tv_image_cnt);
        tvNomus = findViewById(R.id.tv_nomus);
        tvMaterials = findViewById(R.id.tv_materials);
        tvTools = findViewById(R.id.tv_tools);
        tvNomusContents = findViewById(R.id.tv_nomus_contents);
        tvMaterialsContents = findViewById(R.id.tv_materials_contents);
        tvToolsContents = findViewById(R.id.tv_tools_contents);
        tvMemo = findViewById(R.id.tv_memo);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        // Pull-to-refresh does the same reset as onResume before fetching again.
        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                workContentsList.clear();
                tvNomusContents.setText("");
                tvMaterialsContents.setText("");
                tvToolsContents.setText("");
                llMoreImages.setVisibility(View.GONE);
                ivImage1.setVisibility(View.GONE);
                ivImage2.setVisibility(View.GONE);
                ivImage3.setVisibility(View.GONE);
                setData();
            }
        });

        //더보기 버튼
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //수정,삭제하기 다이얼로그
                EditDeleteDialog dialog = new EditDeleteDialog();
                dialog.setDialogResult(new EditDeleteDialog.OnDialogResult() {
                    @Override
                    public void finish(String result) {
                        // The dialog reports the chosen label: the edit label opens the write
                        // screen, the delete label asks for confirmation before removing.
                        switch (result) {
                            case "수정하기":
                                goToFdWriteWorkActivity();
                                break;
                            case "삭제하기":
                                removeWork();
                                break;
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
            }
        });

        //일반 이미지 1
        ivImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnail positions 0, 1 and 2 match indexes in imageList, so the slider
                // opens on the image that was tapped.
                goToImageSliderActivity(0);
            }
        });

        //일반 이미지 2
        ivImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToImageSliderActivity(1);
            }
        });

        //일반 이미지 3
        ivImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToImageSliderActivity(2);
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
        setRightShare(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //공유하기
                showShareDialog();
            }
        });
    }

    private void showShareDialog() {

        // Ignores taps while a previous link request is still pending.
        if (isSharing) {
            return;
        }

        // Sharing needs a loaded work date and at least one image.
        if (workDate == null || imageList.isEmpty()) {
            return;
        }

        // The flag is cleared only in the link success callback after the dialog is shown.
        isSharing = true;

        final String title = name + "의 작업";

        // split takes a regex, so the escaped pattern splits on a literal dot. For example, a
        // stored value shaped like YYYY\.MM\.DD splits into YYYY\, MM\ and DD.
        String[] workDateArr = workDate.split("\\.");

        if (workDateArr == null || workDateArr.length == 0) {
            return;
        }

        Common.log(TAG, "작업 날짜 숭덩숭덩 : " + Arrays.toString(workDateArr));

        if (workDateArr.length >= 3) {

            // replace here is a literal String.replace that strips the trailing backslash left on
            // the year and month pieces; the day piece has none. The result is the year, month and
            // day with their Korean units, then the shown title with a work suffix on a second
            // line.
            final String contents = workDateArr[0].replace("\\", "") + "년 "
                    + workDateArr[1].replace("\\", "") + "월 "
                    + workDateArr[2] + "일" + "\n" + tvTitle.getText().toString() + " 작업";

            // The first image is used as the link preview image; the isEmpty check above makes
            // sure it exists.
            final String imageUrl = imageList.get(0).getImageUrl();

            // Indexes attached to the link and the share dialog so the link can reopen this same
            // work entry.
            HashMap hashMap = new HashMap<>();
            hashMap.put("distributor_idx", distributorIdx);
            hashMap.put("channel_idx", channelIdx);
            hashMap.put("project_master_idx", projectMasterIdx);
            hashMap.put("project_detail_idx", projectDetailIdx);


            // Runs when the short link has been created; it builds the share dialog from the link
            // and the values captured above.
            DynamicLinkCreateListener dynamicLinkCreateListener = new DynamicLinkCreateListener() {
                @Override
                public void createShortLinkSuccess(Uri url) {

                    // A dialog that is already showing means another link callback got here first,
                    // so this one stops.
                    if (dialog != null && dialog.getDialog() != null) {
                        return;
                    }
                    dialog = new ShareDialog();
                    dialog.initDefaultShare("fd_work_detail", url.toString(), title, contents, imageUrl, hashMap);
                    // Not cancelable, so the user must close it through the dialog's own controls.
                    dialog.setCancelable(false);

                    if (getSupportFragmentManager() == null) {
                        return;
                    }
                    dialog.show(getSupportFragmentManager(), "");
                    isSharing = false;
                }
            };

            // The link title has a fixed bracketed prefix followed by the same title that the
            // dialog uses without the prefix.
            DynamicLinkMgr.getInstance().createDynamicLink("fd_work_detail", "[공사피디]\n" + title, contents, imageUrl, hashMap, dynamicLinkCreateListener);
        }
    }

    @Override
    public void setBundleData() {
        // getString with a null default leaves the field null when the key is missing.
        channelIdx = bundle.getString("bundle_channel_idx", null);
        distributorIdx = bundle.getString("bundle_distributor_idx", null);
        projectMasterIdx = bundle.getString("bundle_project_master_idx", null);
        projectDetailIdx = bundle.getString("bundle_project_detail_idx", null);
    }

    @Override
    public void setData() {
        super.setData();
        // With no network, the refresh spinner is stopped and no request is made.
        if (!Utility.getInstance().isNetworkAvailable(this)) {
            srl.setRefreshing(false);
            return;
        }

        JSONObject job = new JSONObject();
        try {
            job.put("session_id", LoginedUser.getInstance().sessionID);
            job.put("channel_idx", channelIdx);
            job.put("project_master_idx", projectMasterIdx);
            job.put("project_detail_idx", projectDetailIdx);

            //세션 아이디는 로그에서 제외
            JSONObject logJob = new JSONObject(job.toString());
            logJob.remove("session_id");
            Common.log(TAG, " \nrequestFdWorkDetail 보내는 값 : \n" + Common.toJson(logJob));


            NetworkManager.getInstance().createApi()
                    .requestFdWorkDetail(Utility.getInstance().convertJsonData(job))
                    .enqueue(new Callback<WorkDetailResult>() {
                        @Override
                        public void onResponse(Call<WorkDetailResult> call, Response<WorkDetailResult> response) {
                            // The spinner is stopped on every response path, including errors.
                            srl.setRefreshing(false);
                            if (response.isSuccessful() == false || response.body() == null) {
                                Toast.makeText(FdWorkDetailActivity.this, "네트워크 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // An HTTP success can still carry a service error code; those go to
                            // BaseTool.handleErrorCode.
                            if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                WorkDetailResult result = response.body();
                                Common.log(TAG, " \nrequestFdWorkDetail 결과 값: \n" + Common.toJson(result));

                                //타이틀
                                tvTitle.setText(result.getProjectName());

                                //더보기 버튼
                                if (result.getIsUser().equals(TypeIndexValue.FD_MY_CHANNEL_YES)) {
                                    ivMenu.setVisibility(View.VISIBLE);
                                } else {
                                    ivMenu.setVisibility(View.GONE);
                                }

                                //작업 날짜
                                workDate = result.getWorkDate().substring(0, 10).replace("-", "\\.");
                                tvWorkDate.setText(BaseTool.timeFormatChange(result.getWorkDate(), false));

                                //날씨
                                int weatherIcon;
                                // Maps the weather index to a label and icon; note that index 4
                                // uses the second icon and index 2 the fourth. An unknown index
                                // loads 0 and leaves the previous label text.
                                switch (result.getWeatherIdx()) {
                                    case "1":
                                        tvWeather.setText("맑음");
                                        weatherIcon = R.drawable.fd_weather_1;
                                        break;
                                    case "4":
                                        tvWeather.setText("흐림");
                                        weatherIcon = R.drawable.fd_weather_2;
                                        break;
                                    case "3":
                                        tvWeather.setText("비");
                                        weatherIcon = R.drawable.fd_weather_3;
                                        break;
                                    case "2":
                                        tvWeather.setText("눈");
                                        weatherIcon = R.drawable.fd_weather_4;
                                        break;
                                    case "5":
                                        tvWeather.setText("바람");
                                        weatherIcon = R.drawable.fd_weather_5;
                                        break;
                                    default:
                                        weatherIcon = 0;
                                        break;
                                }
                                Glide.with(FdWorkDetailActivity.this)
                                        .load(weatherIcon)
                                        .into(ivWeather);

                                //전체 진행률
                                tvPercentage.setText(result.getProcessRate());
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vPercentage.getLayoutParams();
                                // The progress view's layout weight is set to the rate as an
                                // integer, so its share of the row scales with the rate against
                                // its siblings' weights; the rate must parse as an integer.
                                params.weight = Integer.parseInt(result.getProcessRate());
                                vPercentage.setLayoutParams(params);

                                //이미지 표시
                                int totalImgCnt = result.getProjectImageList().size();
                                // imageList is refilled from every successful response so slider
                                // indexes and the share image match the thumbnails.
                                imageList.clear();
                                if (result.getProjectImageList().size() > 0) {
                                    imageList.addAll(result.getProjectImageList());
                                    Glide.with(FdWorkDetailActivity.this)
                                            .load(result.getProjectImageList().get(0).getImageUrl())
                                            .apply(new RequestOptions()
                                                    .placeholder(R.drawable.feed_pic_bg)
                                                    .fitCenter())
                                            .into(ivImage1);
                                    ivImage1.setVisibility(View.VISIBLE);
                                    if (result.getProjectImageList().size() > 1) {
                                        Glide.with(FdWorkDetailActivity.this)
                                                .load(imageList.get(1).getImageUrl())
                                                .apply(new RequestOptions()
                                                        .placeholder(R.drawable.feed_pic_bg)
                                                        .fitCenter())
                                                .into(ivImage2);
                                        ivImage2.setVisibility(View.VISIBLE);
                                        if (result.getProjectImageList().size() > 2) {
                                            Glide.with(FdWorkDetailActivity.this)
                                                    .load(imageList.get(2).getImageUrl())
                                                    .apply(new RequestOptions()
                                                            .placeholder(R.drawable.feed_pic_bg)
                                                            .fitCenter())
                                                    .into(ivImage3);
                                            ivImage3.setVisibility(View.VISIBLE);
                                            if (result.getProjectImageList().size() > 3) {
                                                llMoreImages.setVisibility(View.VISIBLE);
                                                // Counts only the images beyond the three
                                                // thumbnails.
                                                tvImageCnt.setText("+" + BaseTool.numberFormatChange("" + (totalImgCnt - 3)));
                                            }
                                        } else {
                                            ivImage3.setVisibility(View.INVISIBLE);
                                            llMoreImages.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        ivImage2.setVisibility(View.INVISIBLE);
                                        ivImage3.setVisibility(View.INVISIBLE);
                                        llMoreImages.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    ivImage1.setVisibility(View.INVISIBLE);
                                    ivImage2.setVisibility(View.INVISIBLE);
                                    ivImage3.setVisibility(View.INVISIBLE);
                                    llMoreImages.setVisibility(View.INVISIBLE);
                                }

                                //작업 내용
                                workContentsList.clear();
                                workContentsList.addAll(result.getProjectWorkList());

                                // The adapter is made once and bound to the shared list; later
                                // loads only notify it of changes.
                                if (workContentsAdapter == null) {
                                    workContentsAdapter = new FdWorkContentsListAdapter(FdWorkDetailActivity.this, workContentsList);
                                    rvWorkList.setAdapter(workContentsAdapter);
                                }
                                workContentsAdapter.notifyDataSetChanged();

                                //투입 현황
                                tvNomus.setText(BaseTool.numberFormatChange(result.getNomusCnt()) + "건");
                                tvMaterials.setText(BaseTool.numberFormatChange(result.getMaterialsCnt()) + "건");
                                tvTools.setText(BaseTool.numberFormatChange(result.getToolsCnt()) + "건");

                                Common.log(TAG, "투입현황\n"
                                        + "노무 : " + tvNomus.getText().toString() + "\n"
                                        + "자재 : " + tvMaterials.getText().toString() + "\n"
                                        + "장비 : " + tvTools.getText().toString());

                                // Sorts item notes by index: 1 goes to labor, 2 to materials, 3 to
                                // tools, and others are ignored. Each note is appended as a dash
                                // line, which is why callers clear these views before reloading.
                                for (int i = 0; i < result.getProjectItemList().size(); i++) {
                                    WorkDetailResult.ProjectItemItem item = result.getProjectItemList().get(i);

                                    switch (item.getProjectItemIdx()) {
                                        case "1":
                                            if (tvNomusContents.getVisibility() == View.GONE) {
                                                tvNomusContents.setVisibility(View.VISIBLE);
                                            }
                                            tvNomusContents.append("- " + item.getItemMemo() + "\n");
                                            break;
                                        case "2":
                                            if (tvMaterialsContents.getVisibility() == View.GONE) {
                                                tvMaterialsContents.setVisibility(View.VISIBLE);
                                            }
                                            tvMaterialsContents.append("- " + item.getItemMemo() + "\n");
                                            break;
                                        case "3":
                                            if (tvToolsContents.getVisibility() == View.GONE) {
                                                tvToolsContents.setVisibility(View.VISIBLE);
                                            }

                                            tvToolsContents.append("- " + item.getItemMemo() + "\n");
                                            break;
                                        default:
                                            break;
                                    }

                                }

                                //메모
                                if (result.getMemo() != null && result.getMemo().length() > 0) {
                                    tvMemo.setVisibility(View.VISIBLE);
                                    tvMemo.setText(result.getMemo());
                                } else {
                                    tvMemo.setText("");
                                    tvMemo.setVisibility(View.GONE);
                                }

                                //공유를 위한 이름
                                name = result.getCompanyName();
                            } else {
                                BaseTool.handleErrorCode(FdWorkDetailActivity.this, response.body().getServiceCode());
                            }
                        }

                        @Override
                        public void onFailure(Call<WorkDetailResult> call, Throwable t) {
                            // A transport failure only stops the spinner and shows a toast; the
                            // screen keeps whatever it showed before.
                            srl.setRefreshing(false);
                            Toast.makeText(FdWorkDetailActivity.this, "네트워크 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 작업 삭제
     */
    private void removeWork() {
        // Asks for confirmation first; the delete request runs only on the positive button, and
        // cancel just closes the dialog.
        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage("삭제하시겠습니까?")
                .setPositiveButton("확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestRemoveWork();
                        dialog.dialog.dismiss();
                    }
                })
                .setNegativeButton("취소", null)
                .create().show();
    }

    /**
     * 작업 삭제 요청
     */
    private void requestRemoveWork() {
        if (!Utility.getInstance().isNetworkAvailable(this)) {
            return;
        }

        JSONObject job = new JSONObject();
        try {
            job.put("session_id", LoginedUser.getInstance().sessionID);
            // Deletion goes through the same endpoint as writing a work entry, chosen by mode; the
            // weather, rate and memo keys are sent empty.
            job.put("mode", "2");   //삭제
            job.put("project_detail_idx", projectDetailIdx);
            job.put("project_master_idx", projectMasterIdx);
            job.put("weather_idx", "");
            job.put("process_rate", "");
            job.put("memo", "");

            //세션 아이디는 로그에서 제외
            JSONObject logJob = new JSONObject(job.toString());
            logJob.remove("session_id");
            Common.log(TAG, " \nregisterFdWork 보내는 값 : \n" + Common.toJson(logJob));


            NetworkManager.getInstance().createApi()
                    .registerFdWork(Utility.getInstance().convertJsonData(job))
                    .enqueue(new Callback<WorkWriteResult>() {
                        @Override
                        public void onResponse(Call<WorkWriteResult> call, Response<WorkWriteResult> response) {
                            // An unsuccessful HTTP response or an empty body ends the call without
                            // any message to the user.
                            if (response.isSuccessful() == false) {
                                return;
                            }

                            if (response.body() == null) {
                                return;
                            }

                            WorkWriteResult result = response.body();
                            Common.log(TAG, " \nregisterFdWork 결과 값 : \n" + Common.toJson(result));

                            if(result.getServiceCode().equals(RespCode.RESP_SUCCESS)){
                                // On success the returned detail index is stored and the activity
                                // closes, sending the user back to the previous screen.
                                projectDetailIdx = result.getProjectDetailIdx();
                                finish();
                            } else {
                                BaseTool.handleErrorCode(FdWorkDetailActivity.this, response.body().getServiceCode());
                            }
                        }

                        @Override
                        public void onFailure(Call<WorkWriteResult> call, Throwable t) {
                            // The entry stays and the screen stays open; only a toast reports the
                            // failure.
                            Toast.makeText(FdWorkDetailActivity.this, "네트워크 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 작업 수정 창으로 이동
     */
    private void goToFdWriteWorkActivity() {
        Bundle bundle = new Bundle();
        // Opens the write screen in mode 1 with the channel, master and detail indexes; the
        // distributor index is not passed. onResume reloads the details when the user comes back.
        bundle.putString("bundle_mode", "1");
        bundle.putString("bundle_channel_idx", channelIdx);
        bundle.putString("bundle_project_master_idx", projectMasterIdx);
        bundle.putString("bundle_project_detail_idx", projectDetailIdx);
        NavigationActivities.goToFdWriteWorkActivity(this, bundle);
    }

    /**
     * 이미지 슬라이더 화면으로 이동
     */
    private void goToImageSliderActivity(int index) {
        // Passes the whole image list so the slider can page through every image, not just the
        // three thumbnails.
        NavigationActivities.goToImageSliderActivity(this, imageList, index);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only the bundle field and the activity's intent are replaced; the index fields are
            // not re-read here.
            bundle = intent.getBundleExtra("bundle");

            // Keeps getIntent in step with the newest intent.
            setIntent(intent);
        }
    }

}
