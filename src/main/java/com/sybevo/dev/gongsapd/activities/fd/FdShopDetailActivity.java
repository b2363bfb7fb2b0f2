/*
 * Shows one shopping listing loaded from the server and lets the user act on it. onCreate binds
 * the views and listeners, reads the listing, channel and distributor indexes from the launching
 * intent, and builds the app bar. onResume and pull-to-refresh then call setData, and its response
 * goes to setShopDetailView, which fills the screen and records ownership, phone number and
 * images. Ownership picks the branches: the owner gets the edit/delete menu and the conversation
 * list, and other users get the like toggle and a room lookup that opens or creates a one-to-one
 * conversation. The isSetting flag is shared by like requests and programmatic toggle updates, and
 * isSharing keeps share requests from overlapping.
 */
package com.sybevo.dev.gongsapd.activities.fd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.fd.FdOneFullImagesAdapter;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.dialogs.EditDeleteDialog;
import com.sybevo.dev.gongsapd.dialogs.ShareDialog;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.parents.DynamicLinkCreateListener;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.result.fd.CommunicationRoomResult;
import com.sybevo.dev.gongsapd.result.fd.shop.FdShopWriteResult;
import com.sybevo.dev.gongsapd.result.fd.shop.ShopDetailResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.DynamicLinkMgr;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Overrides the BaseActivity hooks setViews, setListeners, setAppBar and setData, and each
 * override calls super before doing its own work.
 */
public class FdShopDetailActivity extends BaseActivity {

    private final String TAG = "fd_shop_detail_ac";

    /* Layout */
    SwipeRefreshLayout srl;
    TextView tvType;
    TextView tvTitle;
    TextView tvRegDate;
    ImageView ivMenu;
    TextView tvNum;
    TextView tvNumType;
    TextView tvCost;
    TextView tvViewCnt;
    ToggleButton tgLike;
    TextView tvLikeCnt;
    TextView tvBody;
    RecyclerView rvImages;
    LinearLayout llKeyword;
    TextView tvKeywordCnt;
    LinearLayout llComment;
    TextView tvCommentCnt;
    TextView tvCommunication;
    LinearLayout llCall;
    LinearLayout llSms;

    /* Values */
    String productMgrIdx;
    // 플로우에 필요한 값들
    String distributorIdx;
    /**
     * Sent as channel_idx in the detail request and passed on to the edit screen and the share
     * link; it becomes null when the launching intent has no bundle_channel_idx.
     */
    String channelIdx;
    /**
     * Filled by setShopDetailView. The call and SMS buttons read it when clicked, so they use the
     * number from the most recent response.
     */
    String phoneNum;
    /**
     * True when the response's is-users value equals FD_MY_CHANNEL_YES. It stays false until the
     * first response arrives, so a tap on the communication button before loading takes the
     * non-owner path.
     */
    boolean isMine;
    /**
     * This same list object is handed to the adapter once, and setShopDetailView clears and
     * refills it in place before notifying the adapter.
     */
    List<ImgFile> productImageList = new ArrayList<>();

    /* Etc */
    boolean isSetting;
    /**
     * Raised while a dynamic link is being built so repeated share taps are ignored. It is lowered
     * after the dialog step or at once when there are no images.
     */
    boolean isSharing;

    /**
     * Kept so that a later short-link callback does not open a second share dialog while one is
     * still showing.
     */
    ShareDialog dialog;
    /**
     * Created lazily on the first successful detail response and reused on every refresh after
     * that.
     */
    FdOneFullImagesAdapter adapter;

    /* ac Life */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_shop_detail);
        setViews();
        setListeners();
        // The indexes must be read here, before onResume calls setData, because setData sends them
        // in its request.
        setBundleData(getIntent());
        setAppBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the edit screen shows the changed listing.
        setData();
        Common.log(TAG, "///////////////////////////////" + "productMgrIdx : " + productMgrIdx);
    }

    /* Override */
    @Override
    protected void setViews() {
        super.setViews();
        srl = findViewById(R.id.srl);
        tvType = findViewById(R.id.tv_type);
        tvTitle = findViewById(R.id.tv_shop_detail_title);
        tvRegDate = findViewById(R.id.tv_reg_date);
        ivMenu = findViewById(R.id.iv_menu);
        tvNum = findViewById(R.id.tv_num);
        tvNumType = findViewById(R.id.tv_num_type);
        tvCost = findViewById(R.id.tv_cost);
        tvViewCnt = findViewById(R.id.tv_view_cnt);
        tgLike = findViewById(R.id.tg_like);
        tvLikeCnt = findViewById(R.id.tv_like_cnt);
        tvBody = findViewById(R.id.tv_body);
        rvImages = findViewById(R.id.rv_images);
        llKeyword = findViewById(R.id.ll_keyword);
        tvKeywordCnt = findViewById(R.id.tv_keyword_cnt);
        llComment = findViewById(R.id.ll_comment);
        tvCommentCnt = findViewById(R.id.tv_comment_cnt);
        tvCommunication = findViewById(R.id.tv_communication);
        llCall = findViewById(R.id.ll_call);
        llSms = findViewById(R.id.ll_sms);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        // Pull-to-refresh runs the same load as onResume. The spinner is stopped on the offline
        // path, on any response, and on transport failure.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
            }
        });

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reports the label of the chosen button. The switch matches only the
                // edit and delete labels, and any other result does nothing.
                EditDeleteDialog editDeleteDialog = new EditDeleteDialog();
                editDeleteDialog.setDialogResult(new EditDeleteDialog.OnDialogResult() {
                    @Override
                    public void finish(String result) {
                        switch (result) {
                            case "수정하기":
                                goToFdWriteShopActivity();
                                break;
                            case "삭제하기":
                                removeFdShop();
                                break;
                        }
                    }
                });
                editDeleteDialog.show(getSupportFragmentManager(), "");
            }
        });

        // This listener fires for user taps and also for programmatic setChecked calls. changeLike
        // uses isSetting to drop the programmatic ones.
        tgLike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeLike(isChecked);
            }
        });

        llKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFdKeywordActivity();
            }
        });

        llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFdCommentActivity();
            }
        });

        tvCommunication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMine) { // 내꺼라서 1:1 대화방 리스트로
                    Common.log(TAG, "내꺼다");
                    goToFdCommunicationListActivity();
                } else { // 남꺼다
                    Common.log(TAG, "내꺼아니다");
                    requestRoomNumber();
                }
            }
        });

        llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                Intent tel_intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: "  + phoneNum));
                Common.log(TAG, phoneNum + "으로 전화한다");
                startActivity(tel_intent);
            }
        });

        llSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with an sms: URI opens a messaging app addressed to the number.
                Intent sms_intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + phoneNum));
                startActivity(sms_intent);
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
        // The share button in the app bar starts the dynamic-link flow in showShareDialog.
        setRightShare(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    // 번들로 필요한 인덱스 받아서 각 변수 세팅
    public void setBundleData(Intent intent) {
        // productMgrIdx is overwritten only when the extra is present, so a new intent without it
        // keeps the current listing. The channel and distributor indexes are always replaced and
        // become null when absent.
        if (intent.hasExtra("bundle_product_mgr_idx")) {
            productMgrIdx = intent.getStringExtra("bundle_product_mgr_idx");
        }
        channelIdx = intent.getStringExtra("bundle_channel_idx");
        distributorIdx = intent.getStringExtra("bundle_distributor_idx");
    }

    // 쇼핑 상세 정보 요청 api 호출하고 setting
    @Override
    public void setData() {
        super.setData();
        // Images are cleared before the request. They stay empty until a successful response
        // refills them, and showShareDialog checks for that.
        if (productImageList != null) {
            productImageList.clear();
        }

        // When offline, the spinner stops and the current screen stays as it is.
        if (!Utility.getInstance().isNetworkAvailable(this)) { srl.setRefreshing(false); return; }
        JSONObject param = new JSONObject();
        try {
            param.put("session_id", LoginedUser.getInstance().sessionID);
            param.put("channel_idx", channelIdx);
            // Concatenation turns the index into a string, so a null index is sent as the text
            // null. JSONObject.put(name, null) would instead remove the key, which is what happens
            // to a null channel_idx on the line above.
            param.put("product_mgr_idx", "" + productMgrIdx);
            Common.log(TAG, " \n" + "requestFdShopDetailInfo 보내는 값 : \n" + Common.toJson(param));

            NetworkManager.getInstance().createApi()
                    .requestFdShopDetailInfo(Utility.getInstance().convertJsonData(param))
                    .enqueue(new Callback<ShopDetailResult>() {
                        @Override
                        public void onResponse(Call<ShopDetailResult> call, Response<ShopDetailResult> response) {
                            srl.setRefreshing(false);
                            // Non-2xx responses and empty bodies change nothing beyond stopping
                            // the spinner.
                            if (response.isSuccessful() && response.body() != null) {
                                Common.log(TAG, " \n" + "requestFdShopDetailInfo 결과 값 : \n" + Common.toJson(response.body()));
                                if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                    setShopDetailView(response.body());
                                } else {
                                    // The shared error handler deals with a non-success service
                                    // code, and the screen keeps its previous content.
                                    if (BaseTool.handleErrorCode(FdShopDetailActivity.this, response.body().getServiceCode())) return;
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ShopDetailResult> call, Throwable t) {
                            // 전송 실패
                            srl.setRefreshing(false);
                        }
                    });
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setShopDetailView(ShopDetailResult result) {
        // Recomputed on every response, so the owner and non-owner branches below follow the
        // latest server answer.
        isMine = result.getIsUsers().equals(TypeIndexValue.FD_MY_CHANNEL_YES);
        if (!isMine) {
            Common.log(TAG, "내꺼 아님!!!");
            // For another user's listing, the app bar heart is installed with the same changeLike
            // handler as tgLike. This happens again on each refresh.
            setRightHeart(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    changeLike(isChecked);
                }
            });
        }

        String type = null;
        // Product type indexes 1, 2 and 3 map to the Korean labels for sale, rental and used. Any
        // other index leaves type null.
        if (result.getProductTypeIdx().equals("1")) type = "판매";
        else if (result.getProductTypeIdx().equals("2")) type = "임대";
        else if (result.getProductTypeIdx().equals("3")) type = "중고";
        tvType.setText(type);
        tvTitle.setText(result.getTitle());
        tvRegDate.setText(BaseTool.timeFormatChange(result.getRegDate(), false));
        // The menu is shown for the owner's listing and hidden otherwise, so only the owner's view
        // gets edit and delete.
        if (result.getIsUsers().equals(TypeIndexValue.FD_MY_CHANNEL_YES)) {
            ivMenu.setVisibility(View.VISIBLE);
        } else {
            ivMenu.setVisibility(View.GONE);
        }
        // The quantity and the price are formatted by the same BaseTool helper as the counts
        // below.
        tvNum.setText(BaseTool.numberFormatChange(result.getProductUnitValue()));
        String unit = null;
        // Unit indexes 1 to 7 map to Korean labels for piece, kg, person, case, day, week and
        // month. An unknown index leaves unit null.
        if (result.getProductUnitIdx().equals("1")) unit = "개";
        else if (result.getProductUnitIdx().equals("2")) unit = "kg";
        else if (result.getProductUnitIdx().equals("3")) unit = "명";
        else if (result.getProductUnitIdx().equals("4")) unit = "건";
        else if (result.getProductUnitIdx().equals("5")) unit = "일";
        else if (result.getProductUnitIdx().equals("6")) unit = "주";
        else if (result.getProductUnitIdx().equals("7")) unit = "월";
        tvNumType.setText(unit);
        tvCost.setText(BaseTool.numberFormatChange(result.getProductPrice()));
        tvViewCnt.setText(BaseTool.numberFormatChange(result.getViewCnt()));
        // Only non-owners can press the like toggle; the owner sees it disabled.
        if (!isMine) {
            tgLike.setEnabled(true);
            // If a like request is pending, the whole block is skipped and the toggle and count
            // keep their local values. Otherwise isSetting is raised around setChecked, so the
            // onCheckedChanged call it triggers returns early in changeLike and sends no request.
            if (!isSetting) {
                isSetting = true;
                tgLike.setChecked(result.getIsUserLike().equals(TypeIndexValue.FD_LIKE_OK));
                // The like count is copied from the server only together with the toggle state, so
                // the two stay consistent.
                tvLikeCnt.setText(BaseTool.numberFormatChange(result.getLikeCnt()));
                setLike(result.getIsUserLike().equals(TypeIndexValue.FD_LIKE_OK));
                isSetting = false;
            }
        } // 내거면 못누르게 하기
        else {
            tgLike.setEnabled(false);
        }
        tvBody.setText(result.getBody());

        // The list is refilled from the response each time rather than appended to, so a refresh
        // does not duplicate images.
        productImageList.clear();
        productImageList.addAll(result.getProductImageList());
        // The adapter is attached only once; later responses just notify it about the refilled
        // list.
        if (adapter == null) {
            Common.log(TAG, "FdOneFUllImagesAdapter 새로 만들었다.");
            adapter = new FdOneFullImagesAdapter(this, productImageList);
            rvImages.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();

        tvKeywordCnt.setText(BaseTool.numberFormatChange(result.getProductKeywordCnt()));
        tvCommentCnt.setText(BaseTool.numberFormatChange(result.getProductCommentCnt()));

        // The phone number is stored last. The call and SMS listeners read it when they are
        // clicked.
        phoneNum = result.getPhoneNum();
    }

    // 찜(하트) 상태 요청
    private void changeLike(final boolean isChecked) {
        // This blocks a second toggle while a request is pending and ignores the echo from
        // programmatic setChecked calls. The flag is cleared on the offline path and when the
        // request succeeds or fails.
        if (isSetting) return;
        isSetting = true;

        if (!Utility.getInstance().isNetworkAvailable(this)) {
            isSetting = false;
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("session_id", LoginedUser.getInstance().sessionID);
            param.put("product_mgr_idx", "" + productMgrIdx);
            // The requested state picks the mode: FD_SET_LIKE_OK when checked and FD_SET_LIKE_NO
            // when unchecked.
            param.put("mode", isChecked ? TypeIndexValue.FD_SET_LIKE_OK : TypeIndexValue.FD_SET_LIKE_NO);
            Common.log(TAG, " \n" + "requestShopLikeStatus 보내는 값 : \n" + Common.toJson(param));

            NetworkManager.getInstance().createApi()
                    .requestShopLikeStatus(Utility.getInstance().convertJsonData(param))
                    .enqueue(new Callback<CommonResult>() {
                        @Override
                        public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                            // Stops any refresh spinner as well, even though this request did not
                            // start one.
                            srl.setRefreshing(false);
                            if (response.isSuccessful() && response.body() != null) {
                                Common.log(TAG, " \n" + "requestShopLikeStatus 결과 값 : \n" + Common.toJson(response.body()));
                                if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                    if (isChecked) {
                                        new CustomDialog(FdShopDetailActivity.this)
                                                .setMessage("좋아요 되었습니다")
                                                .setOneButton("확인",null)
                                                .setCanceledOnTouchOutside(false)
                                                .create().show();
                                    } else {
                                        new CustomDialog(FdShopDetailActivity.this)
                                                .setMessage("좋아요 취소되었습니다")
                                                .setOneButton("확인",null)
                                                .setCanceledOnTouchOutside(false)
                                                .create().show();
                                    }
                                    // Brings tgLike in line with the confirmed state, which is
                                    // needed when the app bar heart started the change. isSetting
                                    // is still true, so the listener call this triggers is
                                    // ignored. setLike receives the same value.
                                    tgLike.setChecked(isChecked);
                                    setLike(isChecked);
                                    // The new count comes from the displayed text rather than the
                                    // server. For example, 12 becomes 13 after a like and 11 after
                                    // an unlike.
                                    int likeCnt = Integer.parseInt(tvLikeCnt.getText().toString());
                                    Common.log(TAG, "현재 likeCnt값 : " + likeCnt);
                                    if (isChecked) likeCnt++;
                                    else likeCnt--;
                                    Common.log(TAG, "지금 likeCnt값 : " + likeCnt);
                                    tvLikeCnt.setText("" + likeCnt);
                                    // The flag is lowered only after the setChecked above, so that
                                    // call cannot send a second request.
                                    isSetting = false;
                                } else {
                                    // On a non-success service code, the toggle and setLike are
                                    // set back to the opposite of the requested state while
                                    // isSetting still blocks the echo.
                                    tgLike.setChecked(!isChecked);
                                    setLike(!isChecked);
                                    isSetting = false;
                                    if (BaseTool.handleErrorCode(FdShopDetailActivity.this, response.body().getServiceCode())) return;
                                }
                            } else {
                                // The same rollback applies to HTTP errors and empty bodies.
                                tgLike.setChecked(!isChecked);
                                setLike(!isChecked);
                                isSetting = false;
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResult> call, Throwable t) {
                            // 전송 실패
                            tgLike.setChecked(!isChecked);
                            setLike(!isChecked);
                            // Lowered after the rollback so that restoring the toggle does not
                            // send another request.
                            isSetting = false;
                        }
                    });
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 다이나믹 링크를 만들고 공유 dialog 띄우기
    private void showShareDialog() {
        if (isSharing) return;
        isSharing = true;
        // The title is built from the text on screen. With 10 in tvNum, kg in tvNumType and 5,000
        // in tvCost it reads 10kg 5,000원 followed by a newline.
        final String title = tvNum.getText().toString() + tvNumType.getText().toString() + " " + tvCost.getText().toString() + "원\n";
        final String contents = tvTitle.getText().toString() + "\n";

        // A link is made only when the listing has at least one image, and the first image's URL
        // is used as the preview.
        if (productImageList != null && productImageList.size() > 0) {
            final String imageUrl = productImageList.get(0).getImageUrl();

            // These three indexes go into the link so that opening it can rebuild this screen;
            // they are the same ones setBundleData reads.
            Map<String, String> sendParams = new HashMap<>();
            sendParams.put("distributor_idx", distributorIdx);
            sendParams.put("channel_idx", channelIdx);
            sendParams.put("product_mgr_idx", productMgrIdx);
            DynamicLinkCreateListener createListener = new DynamicLinkCreateListener() {
                @Override
                public void createShortLinkSuccess(Uri shortLink) {
                    // If a share dialog already has a live Dialog, this callback returns without
                    // opening another one.
                    if (dialog != null && dialog.getDialog() != null) return;
                    dialog = new ShareDialog();
                    dialog.initDefaultShare("fd_shop_detail", shortLink.toString(), title, contents, imageUrl, sendParams);
                    dialog.setCancelable(false);
                    if (getSupportFragmentManager() == null) return;
                    // DialogFragment.show throws IllegalStateException once the activity's state
                    // has been saved. Catching it keeps a late callback from crashing the app.
                    try {
                        dialog.show(getSupportFragmentManager(), "");
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    isSharing = false;
                }
            };
            // The link is built asynchronously, and the share dialog appears only from the success
            // callback above.
            DynamicLinkMgr.getInstance().createDynamicLink("fd_shop_detail", title, contents, imageUrl, sendParams, createListener);
        } else { // productImageList.size() > 0: 지금은 images가 0보다 커야지만 공유 생성되게 되어 있다.
            isSharing = false;
        }
    }

    // 상품 인덱스와 함께 FdKeywordActivity 로 이동
    private void goToFdKeywordActivity() {
        // These screens need a loaded listing index. Without one, the tap does nothing.
        if (productMgrIdx == null || productMgrIdx.length() == 0) return;
        NavigationActivities.goToFdKeywordActivity(this, productMgrIdx);
    }

    // 상품 인덱스와 함께 FdCommentActivity 로 이동
    private void goToFdCommentActivity() {
        if (productMgrIdx == null || productMgrIdx.length() == 0) return;
        NavigationActivities.goToFdCommentActivity(this, productMgrIdx);
    }

    // 상품 인덱스로 1:1 대화방 번호 요청
    private void requestRoomNumber() {
        if (!Utility.getInstance().isNetworkAvailable(this)) return;
        JSONObject param = new JSONObject();
        try {
            param.put("session_id", LoginedUser.getInstance().sessionID);
            param.put("product_mgr_idx", "" + productMgrIdx);
            // Asks for the first page of up to 10 rooms for this product, but only the first room
            // is used.
            param.put("lastRow", "1");
            param.put("pageSize", "10");
            Common.log(TAG, " \n" + "requestRoomList 보내는 값 : \n" + Common.toJson(param));

            NetworkManager.getInstance().createApi()
                    .requestRoomList(Utility.getInstance().convertJsonData(param))
                    .enqueue(new Callback<CommunicationRoomResult>() {
                        @Override
                        public void onResponse(Call<CommunicationRoomResult> call, Response<CommunicationRoomResult> response) {
                            // Stops any refresh spinner, the same as the other response handlers.
                            srl.setRefreshing(false);
                            if (response.isSuccessful() && response.body() != null) {
                                Common.log(TAG, " \n" + "requestRoomList 결과 값 : \n" + Common.toJson(response.body()));
                                if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                    CommunicationRoomResult roomListResult = response.body();
                                    if (roomListResult.getDataCnt().equals("0")) { // dataCnt 가 0 이면 대화방이 없음
                                        // 방 번호 없이 보내서 대화방을 새로 만든다.
                                        goToFdCommunicationActivity(null);
                                    } else { // 대화방이 이미 있으면 roomList 의 0번째 방 번호로 기존 대화방에 들어간다.
                                        goToFdCommunicationActivity(roomListResult.getRoomList().get(0).getRoomNum());
                                    }
                                } else {
                                    // When the service code is not a success, the shared handler
                                    // reacts and no conversation screen opens.
                                    if (BaseTool.handleErrorCode(FdShopDetailActivity.this, response.body().getServiceCode())) return;
                                }
                            }
                        }

                        // On transport failure nothing opens, and the user can tap the button
                        // again.
                        @Override
                        public void onFailure(Call<CommunicationRoomResult> call, Throwable t) {
                            // 전송 실패
                        }
                    });
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always sends the listing index. The room number is added only for an existing room, and its
     * absence is what makes the next screen create a new one.
     */
    private void goToFdCommunicationActivity(String roomNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_product_mgr_idx", productMgrIdx); // 해당 내역의 idx 값을 준다
        bundle.putInt("bundle_communication_ac_type", 0);
        if (roomNumber != null) {
            // 기존 대화방이 있으면
            bundle.putString("bundle_product_room_number", roomNumber);
        }
        NavigationActivities.goToFdCommunicationActivity(this, bundle);
    }

    private void goToFdCommunicationListActivity() {
        Common.log(TAG, " 1:1 대화목록가기 버튼 눌렸다");
        // The owner's conversation list is scoped by the listing index alone.
        NavigationActivities.goToFdCommunicationListActivity(this, productMgrIdx);
    }

    // 등록 액티비티에 수정 mode 와 bundle 함께 보내기
    private void goToFdWriteShopActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_distributor_idx", distributorIdx);
        bundle.putString("bundle_channel_idx", channelIdx);
        bundle.putString("bundle_product_mgr_idx", productMgrIdx);
        // Mode 1 is sent to the write screen together with the three indexes that setBundleData
        // stored.
        bundle.putString("bundle_mode", "1");
        NavigationActivities.goToFdWriteShopActivity(this, bundle);
    }

    // 쇼핑 삭제 확인 dialog 띄우고 확인 시 삭제하기
    private void removeFdShop() {
        // Deletion starts only from the positive button. The negative button just closes the
        // dialog.
        final CustomDialog dialog = new CustomDialog(FdShopDetailActivity.this);
        dialog.setMessage("삭제하시겠습니까?")
                .setPositiveButton("확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestRemoveShop();
                        // The request is sent before the dialog is dismissed; its result arrives
                        // later in requestRemoveShop's callback.
                        dialog.dialog.dismiss();
                    }
                })
                .setNegativeButton("취소", null)
                .create().show();
    }

    // 쇼핑 삭제 api 호출하고 성공하면 액티비티 종료
    private void requestRemoveShop() {
        if (!Utility.getInstance().isNetworkAvailable(this)) return;
        JSONObject param = new JSONObject();
        try {
            param.put("session_id", LoginedUser.getInstance().sessionID);
            // Deletion goes through the same registerFdShop endpoint as writing, with mode 2 and
            // the listing index.
            param.put("mode", "2");
            param.put("product_mgr_idx", productMgrIdx);

            // The form fields that a write would fill are sent as empty strings, so the request
            // carries the same keys as a write.
            param.put("product_type_idx", "");
            param.put("product_unit_idx", "");
            param.put("product_price", "");
            param.put("title", "");
            param.put("body", "");
            param.put("product_stats", "");
            param.put("product_unit_value", "");
            param.put("product_keyword", "");
            Common.log(TAG, " \n" + "registerFdShop 보내는 값 : \n" + Common.toJson(param));

            NetworkManager.getInstance().createApi()
                    .registerFdShop(Utility.getInstance().convertJsonData(param))
                    .enqueue(new Callback<FdShopWriteResult>() {
                        @Override
                        public void onResponse(Call<FdShopWriteResult> call, Response<FdShopWriteResult> response) {
                            // Only a success service code closes the screen. Other codes and HTTP
                            // errors leave it open without a message.
                            if (response.isSuccessful() && response.body() != null) {
                                FdShopWriteResult result = response.body();
                                Common.log(TAG, " \n" + "registerFdShop 결과 값 : \n" + Common.toJson(result));

                                if (result.getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                    // Finishing returns to the previous screen, so a deleted
                                    // listing is not shown again.
                                    finish();
                                }
                            }
                        }

                        // A transport failure shows a network-error toast, and the screen stays
                        // open.
                        @Override
                        public void onFailure(Call<FdShopWriteResult> call, Throwable t) {
                            // 전송 실패
                            Toast.makeText(FdShopDetailActivity.this, "네트워크 오류가 발생했습니다", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new indexes and replaces getIntent() for this reused instance. onResume runs
        // after onNewIntent, so it reloads with the new listing.
        if (intent != null) {
            setBundleData(intent);
            // setIntent makes later getIntent() calls return this intent instead of the one that
            // first launched the activity.
            setIntent(intent);
        }
    }
}
