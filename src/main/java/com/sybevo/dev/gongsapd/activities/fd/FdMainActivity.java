/*
 * Shows a distributor's FD station screen: a header with profile image, name, counts and a follow
 * button, above a four-tab pager whose bottom button opens a write screen for the current tab.
 * onCreate finds the views, attaches listeners and the app bar, then reads the intent bundle, and
 * with a distributor index it requests the station detail from the server. Only a response with
 * service code "00000" builds the tabs, fills the header and, for dynamic-link launches, forwards
 * to the linked detail screen. The station result, channelIdx, the shared bundle and currentTabIdx
 * are the state that the listeners, sharing and navigation methods read afterwards.
 */
package com.sybevo.dev.gongsapd.activities.fd;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.fd.FdFragmentPagerAdapter;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.dialogs.ShareDialog;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.parents.DynamicLinkCreateListener;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.result.fd.station.FdStationDetailResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.DynamicLinkMgr;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FdMainActivity extends BaseActivity {
    private final String TAG = "fd_main_ac";

    ImageView ivStationProfile;
    TextView tvStationName;
    TextView tvViewCnt;
    TextView tvActiveCnt;
    TextView tvCorporationCnt;
    TextView tvCorporationCost;  //법인총합
    LinearLayout llFollower;
    TextView tvFollowerCnt;

    LinearLayout llFdRegister;  //fd가입
    LinearLayout llTel;

    ViewPager vpViewPager;
    TabLayout tlTab;
    LinearLayout llBtnArea;
    ImageView ivYellowBtn;
    TextView tvYellowBtn;


    /**
     * Index of the selected tab, 0 to 3, kept in step by both the page listener and the tab
     * listener, and read by the bottom button to pick a write screen; it starts at 0, the info
     * tab.
     */
    int currentTabIdx;
    /**
     * Built in setFragments with four pages and the shared bundle, so the tab fragments see
     * whatever keys the bundle held at that moment.
     */
    FdFragmentPagerAdapter pagerAdapter;

    /**
     * Null until a successful station-detail response arrives; the phone, follower, share and tab
     * handlers all read it.
     */
    FdStationDetailResult fdStationDetailResult;

    /**
     * The "bundle" extra from the launching intent, reused as the argument bundle for the pager
     * and for every forwarded screen, so keys put by one goTo method stay in it for later ones.
     */
    Bundle bundle;
    /**
     * distributorIdx comes from the intent and keys the station request; channelIdx starts from
     * the intent and is replaced by the server's master index once the detail loads.
     */
    String distributorIdx, channelIdx, shareType;
    ShareDialog dialog;
    /**
     * Set while a share link is being created, so extra share taps before the dialog appears are
     * ignored.
     */
    boolean isSharing;
    boolean isFromDynamicLink;

    /**
     * Filled from the bundle only for a shop-detail dynamic link, then passed to the shop detail
     * screen.
     */
    String productMgrIdx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_main);

        // Views are looked up before setListeners and setAppBar because both attach handlers to
        // these fields.
        setViews();
        setListeners();

        setAppBar();

        // Runs last, because it may start the network request whose callback uses the views,
        // listeners and app bar set up above.
        setBundleData();
    }

    @Override
    protected void setViews() {
        super.setViews();

        ivStationProfile = (ImageView)findViewById(R.id.iv_station_profile);
        tvStationName = (TextView)findViewById(R.id.tv_station_name);
        tvViewCnt = (TextView)findViewById(R.id.tv_view_cnt);
        tvActiveCnt = (TextView)findViewById(R.id.tv_active_cnt);
        tvCorporationCnt = (TextView)findViewById(R.id.tv_corporation_cnt);
        tvCorporationCost = (TextView)findViewById(R.id.tv_corporation_cost);
        llFollower = (LinearLayout)findViewById(R.id.ll_follower);
        tvFollowerCnt = (TextView)findViewById(R.id.tv_follower_cnt);
        llFdRegister = (LinearLayout)findViewById(R.id.ll_fd_register);
        llTel = (LinearLayout)findViewById(R.id.ll_tel);
        vpViewPager = (ViewPager)findViewById(R.id.vp_fd);
        tlTab = (TabLayout)findViewById(R.id.tl_fd);
        llBtnArea = (LinearLayout)findViewById(R.id.ll_btn_area);
        ivYellowBtn = (ImageView)findViewById(R.id.iv_yellow_btn);
        tvYellowBtn = (TextView)findViewById(R.id.tv_yellow_btn);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        // Opens the follower list for this station's master index; nothing happens until the
        // detail has loaded.
        llFollower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFdFollowerActivity();
            }
        });

        llFdRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFdRegisterActivity();
            }
        });

        llTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone number only exists after the detail response, so taps before that are
                // ignored. ACTION_DIAL opens the dialer with the number filled in rather than
                // placing the call.
                if(fdStationDetailResult != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + fdStationDetailResult.getStationPhoneNum()));
                    Common.log(TAG, fdStationDetailResult.getStationPhoneNum() + "로 전화한다");
                    startActivity(intent);
                }
            }
        });

        llBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab 0 has no case because the button area is hidden on the info tab; tabs 1 to 3
                // open the shop, project and simple write screens respectively.
                switch(currentTabIdx) {
                    case 1:
                        goToFdWriteShopActivity();
                        break;
                    case 2:
                        goToFdWriteProjectActivity();
                        break;
                    case 3:
                        goToFdWriteSimpleActivity();
                        break;
                }
            }
        });
    }
    
    @Override
    public void setAppBar() {
        super.setAppBar();

        setBackArrow();
        // The share icon in the app bar starts link creation; showShareDialog itself refuses while
        // the detail is missing or a share is in progress.
        setRightShare(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
        setBackgroundColor(R.color.lightgray);
    }

    @Override
    protected void setFragments() {
        super.setFragments();

        // Linking the tabs to the pager before setting the adapter lets the TabLayout create one
        // tab per page; the getTabAt calls below rely on the adapter reporting exactly 4 pages, or
        // getTabAt would return null.
        tlTab.setupWithViewPager(vpViewPager);
        pagerAdapter = new FdFragmentPagerAdapter(getSupportFragmentManager(), 4, bundle);
        vpViewPager.setAdapter(pagerAdapter);
        tlTab.getTabAt(0).setText("정보");
        tlTab.getTabAt(1).setText("상점");
        tlTab.getTabAt(2).setText("작업");
        tlTab.getTabAt(3).setText("소통");

        tlTab.setTabGravity(TabLayout.GRAVITY_FILL);
        tlTab.setSelectedTabIndicatorColor(getResources().getColor(R.color.normalblack));

        // Extending TabLayoutOnPageChangeListener and calling super keeps the tab indicator
        // following swipes; the switch then shows the bottom button for the new page.
        vpViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlTab){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentTabIdx = position;

                // Tabs 1 and 2 show their button only when getIsMine matches FD_MY_CHANNEL_YES,
                // while tab 3 always shows it; for example, a visitor sees no button on the shop
                // tab but can still write on tab 3.
                switch(currentTabIdx) {
                    case 0:
                        llBtnArea.setVisibility(View.GONE);
                        break;
                    case 1:
                        if(fdStationDetailResult.getIsMine().equals(TypeIndexValue.FD_MY_CHANNEL_YES)) {  //내것이면 해당 버튼
                            llBtnArea.setVisibility(View.VISIBLE);
                            tvYellowBtn.setText("글 작성하기");
                            Glide.with(FdMainActivity.this).load(R.drawable.ic_fd_black_pencil).into(ivYellowBtn);
                        } else {
                            llBtnArea.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                            if(fdStationDetailResult.getIsMine().equals(TypeIndexValue.FD_MY_CHANNEL_YES)) {  //내것이면 해당 버튼
                                llBtnArea.setVisibility(View.VISIBLE);
                                tvYellowBtn.setText("프로젝트 추가하기");
                                Glide.with(FdMainActivity.this).load(R.drawable.ic_fd_work_add).into(ivYellowBtn);
                            } else {
                                llBtnArea.setVisibility(View.GONE);
                            }

                        break;
                    case 3:
                        llBtnArea.setVisibility(View.VISIBLE);
                        tvYellowBtn.setText("글 작성하기");
                        Glide.with(FdMainActivity.this).load(R.drawable.ic_fd_black_pencil).into(ivYellowBtn);
                        break;
                }
            }
        });

        // Repeats the page listener's button rules for tab taps, so tapping and swiping give the
        // same button state; setCurrentItem at the end moves the pager to the tapped tab.
        tlTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTabIdx = tab.getPosition();
                Common.log(TAG, "tab 뉼렸다 : " + currentTabIdx);

                switch(currentTabIdx) {
                    case 0:
                        llBtnArea.setVisibility(View.GONE);
                        break;
                    case 1:
                        if(fdStationDetailResult.getIsMine().equals(TypeIndexValue.FD_MY_CHANNEL_YES)) {  //내것이면 해당 버튼
                            llBtnArea.setVisibility(View.VISIBLE);
                            tvYellowBtn.setText("글 작성하기");
                            Glide.with(FdMainActivity.this).load(R.drawable.ic_fd_black_pencil).into(ivYellowBtn);
                        } else {
                            llBtnArea.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if(fdStationDetailResult.getIsMine().equals(TypeIndexValue.FD_MY_CHANNEL_YES)) {  //내것이면 해당 버튼
                            llBtnArea.setVisibility(View.VISIBLE);
                            tvYellowBtn.setText("프로젝트 추가하기");
                            Glide.with(FdMainActivity.this).load(R.drawable.ic_fd_work_add).into(ivYellowBtn);
                        } else {
                            llBtnArea.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        llBtnArea.setVisibility(View.VISIBLE);
                        tvYellowBtn.setText("글 작성하기");
                        Glide.with(FdMainActivity.this).load(R.drawable.ic_fd_black_pencil).into(ivYellowBtn);
                        break;
                }
                // Moving the pager also fires onPageSelected, which applies the same switch again
                // with the same index.
                vpViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void setBundleData() {
        // The launching intent must carry a "bundle" extra; every key read below defaults to false
        // or null when absent.
        bundle = getIntent().getBundleExtra("bundle");
        isFromDynamicLink = bundle.getBoolean("from_dyna", false);
        shareType = bundle.getString("share_type", null);
        distributorIdx = bundle.getString("bundle_distributor_idx", null);
        channelIdx = bundle.getString("bundle_channel_idx", null);

        Common.log(TAG, "bundle 받아온 값 isFromDynamicLink : " +isFromDynamicLink +  ", shareType : " + shareType  +   ", distributorIdx : " + distributorIdx + ", channelIdx : " + channelIdx);

        // A null or empty distributor index, for example "", means no station can be loaded, so an
        // explanatory dialog appears instead of the request.
        if(distributorIdx == null || distributorIdx.length() == 0) {
            CustomDialog dialog  = new CustomDialog(FdMainActivity.this);

            dialog.setMessage("fd채널 사용 불가 계정입니다\n필요 시 고객센터로 문의 부탁드립니다")
                    .setPositiveButton("문의하기", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The inquiry button starts customer service and leaves this screen
                            // open behind it.
                            BaseTool.beginCustomerService(getContext());
                        }
                    })
                    .setNegativeButton("취소", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both cancel paths, the button here and the back or outside cancel
                            // below, close this screen as well as the dialog.
                            dialog.dialog.dismiss();
                            FdMainActivity.this.onBackPressed();
                        }
                    })
                    .setCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            FdMainActivity.this.onBackPressed();
                        }
                    })
                    .create().show();
        } else {
            // setData leads to setStationDetailData, the only path that loads the station.
            setData();
        }
    }





    /**
     * Called only from the success branch of the station response, so the bundle already holds the
     * server's channel index when a target screen is opened.
     */
    private void handleDynamicLink() {

        if(isFromDynamicLink) {

            int fdEventIdx = -1;
            // Maps the share type string to an index: "fd_interview" is 0, "fd_shop_detail" 1,
            // "fd_work_detail" 2, "fd_project_detail" 3 and "fd_communication_detail" 4; any other
            // string leaves -1 and nothing opens.
            switch (shareType) {
                case "fd_interview":
                    fdEventIdx = 0;
                    break;

                case "fd_shop_detail":
                    fdEventIdx = 1;
                    break;

                case "fd_work_detail":
                    fdEventIdx = 2;
                    break;

                case "fd_project_detail":
                    fdEventIdx = 3;
                    break;

                case "fd_communication_detail":
                    fdEventIdx = 4;
                    break;
            }

            switch (fdEventIdx) {
                case 0:
                    // The interview case opens a web view from the community index and link
                    // carried in the dynamic-link bundle.
                    goToWebViewActivity(bundle.getString("bundle_community_idx"),bundle.getString("bundle_community_link"));
                    break;

                case 1:
                    productMgrIdx = bundle.getString("bundle_product_mgr_idx");
                    gotoShopDetailActivity();
                    break;

                // Work and project links both open the project detail screen with the whole
                // bundle.
                case 2:
                case 3:
                    goToFdWorkListActivity();
                    break;

                case 4:
                    goToFdCommunicationDetailActivity();
                    break;
            }
        }
    }

    @Override
    public void setData() {
        super.setData();

        setStationDetailData();
    }

    /**
     * 스테이션 상세정보
     */
    private void setStationDetailData() {
        // Without a network connection nothing is requested, so the tabs and header are never
        // built for this launch.
        if(!Utility.getInstance().isNetworkAvailable(this)) return;

        JSONObject jsonObject = new JSONObject();

        try {

            // The request body carries the logged-in session and the distributor index, and
            // convertJsonData turns it into the API's request argument.
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("Distributor_idx", distributorIdx);

            Common.log(TAG, " \nrequestFdStationDetail 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance()
                    .createApi()
                    .requestFdStationDetail(Utility.getInstance().convertJsonData(jsonObject))
                    .enqueue(new Callback<FdStationDetailResult>() {
                        @Override
                        public void onResponse(Call<FdStationDetailResult> call, Response<FdStationDetailResult> response) {
                            // An unsuccessful HTTP status or empty body leaves the screen without
                            // tabs or header.
                            if(response.isSuccessful() && response.body() != null) {
                                fdStationDetailResult = response.body();
                                // The server's master index overrides any channel index from the
                                // intent and is stored in the bundle, so the pager, share link and
                                // write screens all use the same value.
                                channelIdx = fdStationDetailResult.getMasterIdx();
                                bundle.putString("bundle_channel_idx", channelIdx);
                                // setFragments runs only here, after a successful response with
                                // code "00000", so the
                                // tab listeners can read fdStationDetailResult without a null
                                // check. bundle_channel_idx is put into the bundle first so the
                                // pager adapter gets the channel index from the server.
                                if(RespCode.RESP_SUCCESS.equals(fdStationDetailResult.getServiceCode())) {
                                    setFragments();

                                    // Runs after the bundle holds the server's channel index, because
                                    // the forwarded screens receive this same bundle. It runs only
                                    // for service code "00000".
                                    if(isFromDynamicLink) {
                                        handleDynamicLink();
                                    }
                                }

                                Common.log(TAG, " \nrequestFdStationDetail 결과 값 : \n" + Common.toJson(fdStationDetailResult));
                                String serviceCode = fdStationDetailResult.getServiceCode();

                                // The header is filled only for code "00000". The fragments were
                                // set up above for the same code.
                                if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                                    setFdStationDetailView();
                                } else if(BaseTool.handleErrorCode(FdMainActivity.this, serviceCode)) {
                                    return;
                                }
                            }
                        }

                        // A transport failure has no handling here, so the screen stays with only
                        // its static layout.
                        @Override
                        public void onFailure(Call<FdStationDetailResult> call, Throwable t) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFdStationDetailView() {

        // Only a visitor's view gets the follow button; its starting state is whether
        // getAmIFollowing matches FD_FOLLOWING_OK.
        if(fdStationDetailResult.getIsMine().equals(TypeIndexValue.FD_MY_CHANNEL_NO)) {
            // 내 채널이 아닐경우 팔로잉
            setRightFollow((fdStationDetailResult.getAmIFollowing().equals(TypeIndexValue.FD_FOLLOWING_OK)), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request asks for the opposite of what the app bar currently shows, for
                    // example following true sends an unfollow.
                    boolean wantFollow = !getIsFollowing();
                    changeFollowingState(wantFollow);
                }
            });
        }

        // The placeholder shows until Glide loads the profile URL, and fitCenter keeps the whole
        // image inside the view.
        Glide.with(this).load(fdStationDetailResult.getProfileImg()).apply(new RequestOptions().placeholder(R.drawable.feed_pic_bg).fitCenter()).into(ivStationProfile);
        tvStationName.setText(fdStationDetailResult.getStationName());
        // Each count goes through numberFormatChange before display, so raw server values are not
        // shown as-is.
        tvViewCnt.setText(BaseTool.numberFormatChange(fdStationDetailResult.getViewCnt()));
        tvActiveCnt.setText(BaseTool.numberFormatChange(fdStationDetailResult.getActiveCnt()));
        tvFollowerCnt.setText(BaseTool.numberFormatChange(fdStationDetailResult.getFollowCnt()));
        tvCorporationCnt.setText(BaseTool.numberFormatChange(fdStationDetailResult.getTotalCorporationNum()));
        tvCorporationCost.setText(BaseTool.numberFormatChange(fdStationDetailResult.getCompanyCorporationMoney()));
    }

    /**
     * wantFollow chooses the mode constant; the channel is always the loaded station's master
     * index, so the detail must already be loaded.
     */
    private void changeFollowingState(final boolean wantFollow) {
        if(!Utility.getInstance().isNetworkAvailable(this)) return;

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);

            if(wantFollow) {
                jsonObject.put("mode", TypeIndexValue.FD_SET_FOLLOWING_OK);
            } else {
                jsonObject.put("mode", TypeIndexValue.FD_SET_FOLLOWING_NO);
            }

            jsonObject.put("channel_idx", fdStationDetailResult.getMasterIdx());

            Common.log(TAG, " \nrequestFdStationDetail 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance()
                    .createApi()
                    .registerFollowingState(Utility.getInstance().convertJsonData(jsonObject))
                    .enqueue(new Callback<CommonResult>() {
                        @Override
                        public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                CommonResult result = response.body();
                                Common.log(TAG, " \nrequestFdStationDetail 결과 값 : \n" + Common.toJson(result));

                                // On success the app bar icon, the cached result and the follower
                                // count text are updated in that order, because the count is
                                // re-read from the result after changeMyFollowStatus adjusts it.
                                if(result.getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                    setFollowing(wantFollow);
                                    fdStationDetailResult.changeMyFollowStatus(wantFollow);
                                    tvFollowerCnt.setText(BaseTool.numberFormatChange(fdStationDetailResult.getFollowCnt()));
                                    CustomDialog dialog = new CustomDialog(FdMainActivity.this);

                                    if(wantFollow) {
                                        dialog.setMessage("팔로우 되었습니다");
                                    } else {
                                        dialog.setMessage("팔로우 취소되었습니다");
                                    }

                                    // One confirm button with no listener closes the dialog;
                                    // touches outside it do not.
                                    dialog.setOneButton("확인", null)
                                            .setCanceledOnTouchOutside(false)
                                            .create()
                                            .show();
                                } else {
                                    if(BaseTool.handleErrorCode(FdMainActivity.this, result.getServiceCode())) {
                                        return;
                                    } else {  // 오류
                                        // For codes handleErrorCode does not take over, the button
                                        // is set back to its state before the tap.
                                        setFollowing(!wantFollow);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResult> call, Throwable t) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showShareDialog() {
        // A second tap while the link is being created is dropped; the flag is cleared in the
        // success callback.
        if(isSharing) {
            Common.log(TAG, "isSharing이라 패스함");
            return;
        }
        if(fdStationDetailResult == null) return;
        isSharing = true;

        final String title = fdStationDetailResult.getStationName();
        final String imageUrl = fdStationDetailResult.getProfileImg();

        // The distributor and channel indexes go into the link parameters and to the share dialog,
        // so a receiver's launch can rebuild this screen.
        final Map<String, String> map = new HashMap<>();
        map.put("distributor_idx", distributorIdx);
        map.put("channel_idx", channelIdx);

        DynamicLinkCreateListener linkCreateListener = new DynamicLinkCreateListener() {
            @Override
            public void createShortLinkSuccess(Uri uri) {
                // A new dialog is created only when none exists or its inner dialog is gone;
                // otherwise a share dialog is already up, so the flag is cleared and nothing more
                // is shown.
                if(dialog == null || dialog.getDialog() == null) {
                    dialog = new ShareDialog();
                } else {
                    isSharing = false;
                    return;
                }

                // The share type "fd_station", title, tagline and image match the ones given to
                // createDynamicLink, plus the station address.
                dialog.initDefaultShare("fd_station", uri.toString(), title, "약은 약사에게,\n공사는 FD에게\n\n", imageUrl,  map, fdStationDetailResult.getStationAddr());
                dialog.setCancelable(false);

                if(FdMainActivity.this.getSupportFragmentManager() == null) return;  //화면 바꼇는디 공유누름

                dialog.show(FdMainActivity.this.getSupportFragmentManager(), "");
                Common.log(TAG, "isSharing 끝!!");
                isSharing = false;
            }
        };

        // Link creation is asynchronous; the dialog appears only when createShortLinkSuccess is
        // called with the short link.
        DynamicLinkMgr.getInstance().createDynamicLink("fd_station", title, "약은 약사에게,\n공사는 FD에게\n\n", imageUrl, map, linkCreateListener);
    }

    private void goToFdRegisterActivity() {
        // Registration needs only the distributor index, so it works even before the station
        // detail loads.
        NavigationActivities.goToFdRegisterActivity(this, distributorIdx);
    }

    private void goToFdFollowerActivity() {
        if (fdStationDetailResult == null) return;
        NavigationActivities.goToFdFollowerActivity(this, fdStationDetailResult.getMasterIdx());
    }

    private void goToFdWriteShopActivity() {
        // Writes into the shared bundle, replacing distributor and channel indexes and setting an
        // empty product index with mode "0" before opening the shop write screen.
        if(bundle == null) bundle = new Bundle();

        bundle.putString("bundle_distributor_idx", distributorIdx);
        bundle.putString("bundle_channel_idx", channelIdx);
        bundle.putString("bundle_product_mgr_idx", "");
        bundle.putString("bundle_mode", "0");
        NavigationActivities.goToFdWriteShopActivity(this, bundle);
    }

    private void goToFdWriteProjectActivity() {
        if(bundle == null) bundle = new Bundle();

        // Mode "0" and an empty project index go into the shared bundle along with the current
        // channel index.
        bundle.putString("bundle_mode", "0");
        bundle.putString("bundle_channel_idx", channelIdx);
        bundle.putString("bundle_project_master_idx", "");

        NavigationActivities.goToFdWriteProjectActivity(this, bundle);
    }

    private void goToFdWriteSimpleActivity() {
        if(bundle == null) bundle = new Bundle();

        // Empty article and comment indexes with mode "0" are put into the shared bundle; the
        // constant 2 is passed through to the navigation helper unchanged.
        bundle.putString("bundle_channel_idx", channelIdx);
        bundle.putString("bundle_article_idx", "");
        bundle.putString("bundle_mode", "0");
        bundle.putString("bundle_comment_idx", "");
        NavigationActivities.goToFdWriteSimpleActivity(this, 2, bundle);
    }

    /**
     * The URL is passed both directly and inside the bundle, and the two flags mark the page as
     * shareable and as an interview.
     */
    private void goToWebViewActivity(String articleIdx, String communityURL) {
        if(bundle == null) bundle = new Bundle();

        bundle.putBoolean("bundle_is_sharable", true);
        bundle.putBoolean("bundle_is_fd_interview", true);
        bundle.putString("bundle_community_idx", articleIdx);
        bundle.putString("bundle_community_link", communityURL);
        NavigationActivities.goToWebViewActivity(this, communityURL, "", false, bundle);
    }

    private void gotoShopDetailActivity() {
        // productMgrIdx is set only by handleDynamicLink, so this is reached only from a
        // shop-detail link.
        NavigationActivities.goToFdShopDetailActivity(this, distributorIdx, channelIdx, productMgrIdx);
    }

    private void goToFdWorkListActivity() {
        // Both work and project links end here, and the target reads whatever indexes the
        // dynamic-link bundle carried.
        NavigationActivities.goToFdProjectDetailActivity(this, bundle);
    }

    private void goToFdCommunicationDetailActivity() {
        // Receives the same bundle, which by now holds the server's channel index.
        NavigationActivities.goToFdCommunicationDetailActivity(this, bundle);
    }
}
