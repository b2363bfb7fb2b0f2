/*
 * Shows one article from a channel board, with its author, date, body, attached images and a paged
 * list of comments, and lets the author edit or delete it. The channel and article indexes come
 * from the launching intent's bundle. Every onResume, and every pull from the top, clears both
 * lists and calls setData, which sends the detail request and the first comment-page request
 * independently through Retrofit. Pulling from the bottom loads the next ten comments, using the
 * last loaded comment's nextRow as the cursor. The two lists belong to this activity and are
 * shared by reference with adapters that are created on the first successful response and only
 * notified afterwards.
 */
package com.sybevo.dev.gongsapd.activities.fd;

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
import com.sybevo.dev.gongsapd.adapters.fd.FdAllCommunicationCommentListAdapter;
import com.sybevo.dev.gongsapd.adapters.fd.FdOneFullImagesAdapter;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.dialogs.EditDeleteDialog;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.fd.AllCommunicationCommentListResult;
import com.sybevo.dev.gongsapd.result.fd.AllCommunicationDetailResult;
import com.sybevo.dev.gongsapd.result.fd.AllCommunicationWriteResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FdCommunicationDetailActivity extends BaseActivity {

    /**
     * Tag passed to Common.log and Common.error for every request and response this screen logs.
     */
    private final String TAG = "fd_communication_detail_ac";
    /**
     * Holds the launching intent's extra under the key "bundle"; setBundleData reads it directly,
     * so the intent must carry that extra.
     */
    Bundle bundle;
    SwipyRefreshLayout srl;
    ImageView ivProfile, ivMenu;
    TextView tvName, tvRegDate, tvBody, tvCommentCnt;
    RecyclerView rvImages, rvComment;
    LinearLayout llEmpty, llBtnArea;

    /**
     * Shared by reference with imageAdapter, so every clear or addAll here must be followed by
     * notifyDataSetChanged on that adapter.
     */
    List<ImgFile> imageList = new ArrayList<>();
    FdOneFullImagesAdapter imageAdapter;

    /**
     * Grows with each loaded page, and commentAdapter reads this same list; it is emptied only by
     * a full reload in onResume or by a top pull.
     */
    List<AllCommunicationCommentListResult.CommunicationItem> commentList = new ArrayList<>();
    FdAllCommunicationCommentListAdapter commentAdapter;

    /**
     * Read once in setBundleData; both are sent in every request and passed on to the write
     * screen.
     */
    String channelIdx, articleIdx;
    /**
     * Counts bottom pulls since the last reload; it is not sent to the server, because paging is
     * driven by lastRow.
     */
    int currentPage = 0;
    /**
     * Paging cursor sent as "lastRow"; "0" requests the first page, and after a bottom pull it
     * holds the last loaded comment's nextRow.
     */
    String lastRow = "0";
    boolean isMine;

    /**
     * Views must be found before listeners attach to them, and the indexes must be read before
     * onResume, which runs next and starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_communication_detail);
        setViews();
        setListeners();
        setAppBar();
        setBundleData();
    }

    @Override
    protected void setViews() {
        super.setViews();

        srl = findViewById(R.id.srl);
        // BOTH enables pulls from the top and from the bottom; the listener tells them apart by
        // direction.
        srl.setDirection(SwipyRefreshLayoutDirection.BOTH);

        ivProfile = findViewById(R.id.iv_profile);
        tvName = findViewById(R.id.tv_name);
        ivMenu = findViewById(R.id.iv_menu);
        tvRegDate = findViewById(R.id.tv_reg_date);
        tvBody = findViewById(R.id.tv_body);
        rvImages = findViewById(R.id.rv_images);

        tvCommentCnt = findViewById(R.id.tv_comment_cnt);
        rvComment = findViewById(R.id.rv_comment);
        llEmpty = findViewById(R.id.ll_empty);
        llBtnArea = findViewById(R.id.ll_btn_area);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull repeats the onResume reset, so detail and comments are fetched again
                // from the first page rather than appended.
                if(direction == SwipyRefreshLayoutDirection.TOP) {
                    commentList.clear();
                    imageList.clear();
                    if (commentAdapter != null) { commentAdapter.notifyDataSetChanged(); }
                    if (imageAdapter != null) { imageAdapter.notifyDataSetChanged(); }
                    currentPage = 0;
                    lastRow = "0";
                    setData();
                } else if(direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // Starting from an empty list, the callbacks below add nothing, so the UI is
                    // refreshed now.
                    if(currentPage >= 0) {
                        // With no comments there is no nextRow to use as a cursor, so the spinner
                        // is stopped here; otherwise it stays on until the comment callback stops
                        // it.
                        if(commentList.size() > 0) {
                            // Example: if the last loaded comment's nextRow is "10", the next
                            // request sends lastRow "10" with pageSize "10", and the returned page
                            // is appended to commentList.
                            AllCommunicationCommentListResult.CommunicationItem lastIndex = commentList.get(commentList.size()-1);
                            lastRow = lastIndex.getNextRow();
                            currentPage++;
                            requestCommunicationCommentList();
                        } else {
                            Toast.makeText(FdCommunicationDetailActivity.this, "더이상 없습니다", Toast.LENGTH_SHORT).show();
                            srl.setRefreshing(false);
                        }
                    }
                }
            }
        });

        // 수정, 삭제 팝업
        ivMenu.setOnClickListener(new View.OnClickListener() {
            // ivMenu is made visible only when the detail response marks the viewer as the
            // article's user, so this popup is reachable only in that case.
            @Override
            public void onClick(View view) {
                final EditDeleteDialog dialog = new EditDeleteDialog();
                dialog.setDialogResult(new EditDeleteDialog.OnDialogResult() {
                    @Override
                    public void finish(String Gubun) {
                        // Branches on the label text the dialog returns; any other value falls
                        // through and does nothing.
                        switch (Gubun) {
                            case "수정하기":
                                // 글수정 화면
                                goToWriteSimpleActivity();
                                break;
                            case "삭제하기":
                                // 글삭제
                                final CustomDialog customDialog = new CustomDialog(getContext());
                                customDialog.setMessage("삭제하시겠습니까?")
                                        .setPositiveButton("확인", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The confirm dialog is dismissed right after the
                                                // delete request is queued; the activity closes
                                                // later, only if the server reports success.
                                                deleteAllCommunication();
                                                customDialog.dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("취소", null)
                                        .create()
                                        .show();
                                break;
                        }
                    }
                });
                // The fragment is shown with an empty tag.
                dialog.show(getSupportFragmentManager(), "");
            }
        });

        // Opens the write screen with mode "0" and an empty comment index, using request code 3
        // via goToFdWriteSimpleActivity.
        llBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFdWriteSimpleActivity("0","");
            }
        });
    }

    /**
     * Prefills the editor from tvBody's current text, so if the detail has not loaded yet an empty
     * body is passed; it uses mode "1" and request code 2.
     */
    private void goToWriteSimpleActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_channel_idx", channelIdx);
        bundle.putString("bundle_mode", "1");
        bundle.putString("bundle_article_idx", articleIdx);
        bundle.putString("bundle_article_content", tvBody.getText().toString());
        NavigationActivities.goToFdWriteSimpleActivity(FdCommunicationDetailActivity.this, 2, bundle);
    }

    // 삭제
    private void deleteAllCommunication(){
        // Without a network the delete is dropped silently, with no message shown.
        if (!Utility.getInstance().isNetworkAvailable(this)) return;

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("channel_idx", channelIdx);
            // Deletion goes through the same register endpoint used for writing, with mode "2" and
            // empty title and content.
            jsonObject.put("mode","2");
            jsonObject.put("article_idx",articleIdx);
            jsonObject.put("article_title","");
            jsonObject.put("article_content","");

            Common.log(TAG," \nregisterFdAllCommunication 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi().registerFdAllCommunication(Utility.getInstance().convertJsonData(jsonObject))
                    .enqueue(new Callback<AllCommunicationWriteResult>() {
                        @Override
                        public void onResponse(Call<AllCommunicationWriteResult> call, Response<AllCommunicationWriteResult> response) {
                            // Only a success service code closes the screen; other codes go to
                            // BaseTool.handleErrorCode, and a non-successful HTTP response, an
                            // empty body or a network failure leaves the screen unchanged.
                            if (response.isSuccessful()){
                                if (response.body() != null) {
                                    if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                        Common.log(TAG, " \nregisterFdAllCommunication 결과 값: \n" + Common.toJson(response.body()));
                                        // Closing the screen returns to the previous one, which no
                                        // longer shows the deleted article when it reloads.
                                        finish();
                                    } else {
                                        if (BaseTool.handleErrorCode(FdCommunicationDetailActivity.this, response.body().getServiceCode())) {

                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<AllCommunicationWriteResult> call, Throwable t) {

                        }
                    });
        }catch (Exception e){
            // Catches JSON building errors and anything thrown while the call is being set up;
            // callback errors happen later and are not caught here.
            e.printStackTrace();
        }
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        // Adds a back arrow to the app bar set up by the base class.
        setBackArrow();
    }

    @Override
    public void setBundleData() {
        super.setBundleData();

        // A missing index key falls back to an empty string, which is then sent to the server as
        // is.
        bundle = getIntent().getBundleExtra("bundle");
        channelIdx = bundle.getString("bundle_channel_idx", "");
        articleIdx = bundle.getString("bundle_article_idx", "");
    }

    /**
     * Reloading here, and not in onCreate, makes returning from the write screen show edited
     * content and new comments, and it also performs the first load.
     */
    @Override
    protected void onResume() {
        super.onResume();

        commentList.clear();
        imageList.clear();
        // The adapters are notified of the cleared lists before the requests go out, so the
        // RecyclerViews never point at items that were removed.
        if (commentAdapter != null) { commentAdapter.notifyDataSetChanged(); }
        if (imageAdapter != null) { imageAdapter.notifyDataSetChanged(); }
        currentPage = 0;
        lastRow = "0";
        setData();
    }

    @Override
    public void setData() {
        super.setData();

        // 상세내역 가져오기
        requestCommunicationDetail();
        // 댓글 목록 가져오기
        requestCommunicationCommentList();
    }

    // 상세내역 가져오기
    private void requestCommunicationDetail() {
        // Unlike the comment request, this early return leaves the spinner running; the comment
        // request stops it in the same case.
        if (!Utility.getInstance().isNetworkAvailable(this)) return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("channel_idx", channelIdx);
            jsonObject.put("article_idx", articleIdx);

            Common.log(TAG, " \nrequestAllCommunicationDetail 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi().requestAllCommunicationDetail(Utility.getInstance().convertJsonData(jsonObject))
                    .enqueue(new Callback<AllCommunicationDetailResult>() {
                        @Override
                        public void onResponse(Call<AllCommunicationDetailResult> call, Response<AllCommunicationDetailResult> response) {
                            // The spinner is stopped before checking the response, so it also
                            // stops on error codes.
                            srl.setRefreshing(false);
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    Common.log(TAG, " \nrequestAllCommunicationDetail 결과 값 : \n" + Common.toJson(response.body()));
                                    if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                        setCommunicationDetailView(response.body().getCommunicationItem());
                                    } else {
                                        if (BaseTool.handleErrorCode(FdCommunicationDetailActivity.this, response.body().getServiceCode())) {

                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<AllCommunicationDetailResult> call, Throwable t) {
                            Common.error(TAG, " \nrequestAllCommunicationDetail 에러 값 : \n" + t.getMessage());
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A null or empty profile URL loads the default drawable instead. The registration date keeps
     * its first ten characters with dashes replaced by dots, so a value in year-month-day form
     * followed by a time shows as year.month.day. Images are appended to imageList, which the
     * caller has already cleared, so a reload does not duplicate them.
     */
    private void setCommunicationDetailView(AllCommunicationDetailResult.CommunicationItem communicationItem) {
        if (communicationItem.getProfileImage() != null && communicationItem.getProfileImage().length() > 0) {
            Glide.with(this)
                    .load(communicationItem.getProfileImage())
                    .apply(new RequestOptions().placeholder(R.drawable.bg_comment_profile).fitCenter())
                    .into(ivProfile);
        } else {
            Glide.with(this)
                    .load(R.drawable.bg_comment_profile)
                    .into(ivProfile);
        }

        // 회사이름
        tvName.setText(communicationItem.getCompanyName());
        // 수정, 삭제 팝업
        if (communicationItem.getIsArticleUser().equals(TypeIndexValue.FD_MY_CHANNEL_YES)) {
            // The edit and delete menu is shown only when getIsArticleUser matches
            // FD_MY_CHANNEL_YES.
            ivMenu.setVisibility(View.VISIBLE);
        } else {
            ivMenu.setVisibility(View.GONE);
        }
        // 등록일
        tvRegDate.setText(communicationItem.getRegDate().substring(0,10).replace("-","."));
        // 본문
        tvBody.setText(communicationItem.getArticleContents());
        // 이미지
        imageList.addAll(communicationItem.getImageList());
        // The adapter is created and attached once; later loads only notify it, because it holds
        // the same list object.
        if (imageAdapter == null) {
            imageAdapter = new FdOneFullImagesAdapter(FdCommunicationDetailActivity.this, imageList);
            rvImages.setAdapter(imageAdapter);
        }
        imageAdapter.notifyDataSetChanged();
    }

    // 댓글 목록 가져오기
    private void requestCommunicationCommentList() {
        // A bottom or top pull has already started the spinner, so it must be stopped here or it
        // would keep spinning.
        if (!Utility.getInstance().isNetworkAvailable(this)) { srl.setRefreshing(false); return; }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("channel_idx", channelIdx);
            jsonObject.put("article_idx", articleIdx);
            // pageSize is always "10"; lastRow is "0" after a reset or the previous page's last
            // nextRow.
            jsonObject.put("lastRow", lastRow);
            jsonObject.put("pageSize", "10");

            Common.log(TAG, " \nrequestCommunicationCommentList 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi().requestCommunicationCommentList(Utility.getInstance().convertJsonData(jsonObject))
                    .enqueue(new Callback<AllCommunicationCommentListResult>() {
                        @Override
                        public void onResponse(Call<AllCommunicationCommentListResult> call, Response<AllCommunicationCommentListResult> response) {
                            srl.setRefreshing(false);
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    Common.log(TAG, " \nrequestCommunicationCommentList 결과 값 : \n" + Common.toJson(response.body()));
                                    if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                        // When dataCnt is "0" or the page is empty, nothing is
                                        // added, but the empty-state check below still runs.
                                        if (!response.body().getDataCnt().equals("0")) {
                                            if (response.body().getCommunicationList().size() > 0) {
                                                commentList.addAll(response.body().getCommunicationList());

                                                // Created on the first non-empty page. It receives
                                                // tvCommentCnt and a callback that shows the empty
                                                // view when it reports 0, so it can update the
                                                // screen itself when a comment is deleted.
                                                if (commentAdapter == null) {
                                                    commentAdapter = new FdAllCommunicationCommentListAdapter(FdCommunicationDetailActivity.this, channelIdx, commentList, tvCommentCnt, new FdAllCommunicationCommentListAdapter.DeletedInterface() {
                                                        @Override
                                                        public void onDeleted(int idx) {
                                                            if (idx == 0) {
                                                                llEmpty.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                    });
                                                    rvComment.setAdapter(commentAdapter);
                                                }
                                                // The total count shown is taken from the first item
                                                // of the latest page and formatted by
                                                // BaseTool.numberFormatChange.
                                                tvCommentCnt.setText(BaseTool.numberFormatChange(response.body().getCommunicationList().get(0).getTotalCnt()));
                                            }
                                        }

                                        // Notifying after every successful response keeps the list
                                        // in sync even when no items were added.
                                        if (commentAdapter != null) { commentAdapter.notifyDataSetChanged(); }
                                        // The empty view depends on the whole accumulated list, so
                                        // an empty later page does not hide comments that are
                                        // already loaded.
                                        if (commentList.size() > 0) { llEmpty.setVisibility(View.GONE); }
                                        else llEmpty.setVisibility(View.VISIBLE);
                                    } else {
                                        // Error service codes are handled by
                                        // BaseTool.handleErrorCode; nothing else changes on
                                        // screen.
                                        if (BaseTool.handleErrorCode(FdCommunicationDetailActivity.this, response.body().getServiceCode())) {

                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<AllCommunicationCommentListResult> call, Throwable t) {
                            // On a network failure the spinner is stopped and a toast is shown;
                            // the lists and the cursor keep their previous state.
                            srl.setRefreshing(false);
                            Common.error(TAG, " \nrequestCommunicationCommentList 에러 값 : \n" + t.getMessage());
                            Toast.makeText(FdCommunicationDetailActivity.this, "네트워크 오류가 발생했습니다", Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used here with mode "0" and an empty comment index; it also forwards the channel and article
     * indexes and uses request code 3.
     */
    private void goToFdWriteSimpleActivity(String mode, String commentIdx) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_channel_idx", channelIdx);
        bundle.putString("bundle_article_idx", articleIdx);
        bundle.putString("bundle_mode", mode);
        bundle.putString("bundle_comment_idx", commentIdx);
        NavigationActivities.goToFdWriteSimpleActivity(FdCommunicationDetailActivity.this, 3, bundle);
    }

}
