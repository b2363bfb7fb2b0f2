/*
 * Shows one FD station's profile screen. On creation it binds views, wires click handlers and the
 * app bar share action, then reads a distributor index from the arguments, falling back to the
 * logged-in user's, and requests the station detail over the network when an index exists. When
 * the detail arrives it is stored in a shared field, its master index becomes the channel index,
 * the four-tab pager is built once, and the header counters are filled in. The selected tab index,
 * kept by the pager and tab listeners, decides whether the bottom button shows and which write
 * screen its click opens. A single Bundle carries the distributor and channel indexes to the child
 * tabs and the write screens.
 */
package com.sybevo.dev.gongsapd.fragments.fd;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.adapters.fd.FdFragmentPagerAdapter;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.dialogs.ShareDialog;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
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

/**
 * Fields hold the bound views, the latest detail result and state shared across listeners; most
 * are filled only after onCreateView and the detail response, and the dial, share and follower
 * handlers return early while the detail is still null.
 */
public class FdMainFragment extends BaseFragment {

    /**
     * Tag for the log calls in this class; the dial handler passes the same text as a literal.
     */
    private final String TAG = "v3_fd_main_frag";

    /**
     * Holds the fragment arguments after setBundleData, and later also the channel and
     * write-screen keys; the same object is handed to the pager adapter and to each write screen,
     * so keys put for one write screen are still in it when another is opened.
     */
    Bundle bundle;
    boolean isFromDynamicLink;
    /**
     * Last share dialog created; a new one is built only when this one has no live dialog, so
     * repeated share taps do not stack dialogs.
     */
    ShareDialog dialog;
    String shareType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setBundleData runs last because it starts the detail request, whose callback touches the
        // views and listeners bound by the calls before it.
        View view = inflater.inflate(R.layout.activity_fd_main, container, false);
        setViews(view);
        setListeners();
        setAppBar();
        setBundleData();
        return view;
    }

    ImageView ivStationProfile;
    TextView tvStationName;
    TextView tvViewCnt;
    TextView tvActiveCnt;
    TextView tvCorporationCnt;
    TextView tvCorporationCost;
    LinearLayout llFollower;
    TextView tvFollowerCnt;
    LinearLayout llFdRegister;
    LinearLayout llTel;
    ViewPager vpViewPager;
    TabLayout tlTab;
    FdFragmentPagerAdapter pagerAdapter;
    LinearLayout llBtnArea;
    ImageView ivYellowBtn;
    TextView tvYellowBtn;

    @Override
    protected void setViews(View view) {
        super.setViews(view);
        // Binds every header, tab and bottom-button view once; the listeners and response handlers
        // below assume these fields are non-null.
        ivStationProfile = (ImageView) view.findViewById(R.id.iv_station_profile);
        tvStationName = (TextView) view.findViewById(R.id.tv_station_name);
        tvViewCnt = (TextView) view.findViewById(R.id.tv_view_cnt);
        tvActiveCnt = (TextView) view.findViewById(R.id.tv_active_cnt);
        tvCorporationCnt = (TextView) view.findViewById(R.id.tv_corporation_cnt);
        tvCorporationCost = (TextView) view.findViewById(R.id.tv_corporation_cost);
        llFollower = (LinearLayout) view.findViewById(R.id.ll_follower);
        tvFollowerCnt = (TextView) view.findViewById(R.id.tv_follower_cnt);
        llFdRegister = (LinearLayout) view.findViewById(R.id.ll_fd_register);
        llTel = (LinearLayout) view.findViewById(R.id.ll_tel);
        vpViewPager = (ViewPager) view.findViewById(R.id.vp_fd);
        tlTab = (TabLayout) view.findViewById(R.id.tl_fd);
        llBtnArea = (LinearLayout) view.findViewById(R.id.ll_btn_area);
        ivYellowBtn = (ImageView) view.findViewById(R.id.iv_yellow_btn);
        tvYellowBtn = (TextView) view.findViewById(R.id.tv_yellow_btn);
    }

    @Override
    public void setListeners() {
        super.setListeners();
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

                // The dial intent needs the phone number from the detail result, so taps before
                // the response arrives are ignored.
                if (fdStationDetailResult != null) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + fdStationDetailResult.getStationPhoneNum()));
                    Common.log("v3_fd_main_frag", fdStationDetailResult.getStationPhoneNum() + "로 전화한다");
                    startActivity(intent);

                }

            }
        });

        llBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // currentTabIdx starts at 0 and is updated by the listeners set up in
                // setPagerAdapter, so before the pager exists a click falls into the no-op case 0;
                // cases 1 to 3 open the shop, project and simple write screens.
                switch (currentTabIdx) {
                    case 0:
                        // 정보는 버튼이 없다
                        break;
                    case 1:
                        // 상점 - 상점 상품 등록하기
                        goToFdWriteShopActivity();
                        break;
                    case 2:
                        // 작업 - 작업하기
                        goToFdWriteProjectActivity();
                        break;
                    case 3:
                        // 소통 - 글 작성하기
                        goToFdWriteSimpleActivity();
                        break;
                    default:
                        break;
                }


            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        // The share action calls showShareDialog, which does nothing until the detail result has
        // loaded.
        setRightShare(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();

            }
        });
        setBackgroundColor(R.color.lightgray);
    }


    @Override
    public void onResume() {

        super.onResume();

    }

    String channelIdx;

    /**
     * Called from the detail response; it links the tabs to the pager, then stores the channel
     * index in the shared bundle before the adapter is created, because the adapter is given that
     * bundle.
     */
    protected void setFragments() {

        // Linking before the adapter exists makes the TabLayout follow the pager's adapter, so the
        // tabs are created when setPagerAdapter sets it.
        tlTab.setupWithViewPager(vpViewPager);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("bundle_channel_idx", channelIdx);
        Common.log(TAG, "bundle내용물 : " + bundle.toString());
        setPagerAdapter();
    }

    /**
     * Ensures the adapter and listeners are attached only once, even if the detail response is
     * handled again.
     */
    boolean doneSettingFragments = false;
    /**
     * Index of the selected tab, written by both the page listener and the tab listener and read
     * by the bottom button click.
     */
    int currentTabIdx;

    public void setPagerAdapter() {

        Common.log(TAG, "FdMainFragment is added : " + isAdded());

        // getChildFragmentManager and getResources need an attached fragment; if the response
        // arrives after detach, nothing is built and doneSettingFragments stays false.
        if (isAdded()) {

            if (!doneSettingFragments) {
                doneSettingFragments = true;

                // Four pages; the bundle passed in carries the distributor and channel indexes the
                // child tabs read.
                pagerAdapter = new FdFragmentPagerAdapter(getChildFragmentManager(), 4, bundle);
                vpViewPager.setAdapter(pagerAdapter);

                // These tabs exist because setupWithViewPager made the TabLayout build one tab per
                // adapter page when setAdapter ran; their titles are then set here by position.
                tlTab.getTabAt(0).setText("정보");
                tlTab.getTabAt(1).setText("상점");
                tlTab.getTabAt(2).setText("작업");
                tlTab.getTabAt(3).setText("소통");
                tlTab.setTabGravity(TabLayout.GRAVITY_FILL);
                tlTab.setSelectedTabIndicatorColor(getResources().getColor(R.color.normalblack));
                // Keeps the button area in step when the user swipes; the tab listener below
                // handles taps. Both switches hold the same rules: tab 0 hides the button, tabs 1
                // and 2 show it only for the owner's channel, and tab 3 always shows it, so edit
                // them together.
                vpViewPager.addOnPageChangeListener(
                        new TabLayout.TabLayoutOnPageChangeListener(tlTab) {
                            @Override
                            public void onPageSelected(int position) {
                                // The superclass call selects the matching tab, which also fires
                                // the tab listener below when the tab changes, so on a swipe both
                                // switches run with the same index.
                                super.onPageSelected(position);
                                currentTabIdx = position;

                                switch (currentTabIdx) {
                                    case 0:
                                        llBtnArea.setVisibility(View.GONE);
                                        break;
                                    case 1:
                                        // 상점 - 내 채널만 상품등록 버튼 활성
                                        if (fdStationDetailResult.getIsMine().equals(TypeIndexValue.FD_MY_CHANNEL_YES)) {
                                            // Shop tab: shown only when getIsMine equals
                                            // FD_MY_CHANNEL_YES, using the pencil icon and the
                                            // same label as tab 3; the icon is loaded through
                                            // Glide into the button image.
                                            llBtnArea.setVisibility(View.VISIBLE);
                                            tvYellowBtn.setText("글 작성하기");
                                            Glide.with(getContext()).load(R.drawable.ic_fd_black_pencil).into(ivYellowBtn);

                                        } else {
                                            llBtnArea.setVisibility(View.GONE);
                                        }
                                        break;
                                    case 2:
                                        // Project tab follows the same ownership rule, with its
                                        // own label and the add icon.
                                        if (fdStationDetailResult.getIsMine().equals(TypeIndexValue.FD_MY_CHANNEL_YES)) {
                                            // 작업 - 내 채널만 '작업하기' 버튼 활성
                                            llBtnArea.setVisibility(View.VISIBLE);
                                            tvYellowBtn.setText("프로젝트 추가하기");
                                            Glide.with(getContext()).load(R.drawable.ic_fd_work_add).into(ivYellowBtn);

                                        } else {
                                            llBtnArea.setVisibility(View.GONE);
                                        }
                                        break;
                                    case 3:
                                        // 글 작성하기
                                        llBtnArea.setVisibility(View.VISIBLE);
                                        // Communication tab shows the button for every viewer,
                                        // whatever the ownership value.
                                        tvYellowBtn.setText("글 작성하기");
                                        Glide.with(getContext()).load(R.drawable.ic_fd_black_pencil).into(ivYellowBtn);
                                        break;
                                    default:
                                        break;
                                }

                            }

                        }
                );
                // Handles taps on tabs: it applies the same visibility rules, then moves the
                // pager, whose page listener runs them again for the same index.
                tlTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {

                        currentTabIdx = tab.getPosition();
                        Common.log(TAG, "tab 뉼렸다 : " + currentTabIdx);
                        switch (currentTabIdx) {
                            case 0:
                                llBtnArea.setVisibility(View.GONE);
                                break;
                            case 1:
                                // 상점 - 내 채널만 상품등록 버튼 활성
                                if (fdStationDetailResult.getIsMine().equals(TypeIndexValue.FD_MY_CHANNEL_YES)) {
                                    llBtnArea.setVisibility(View.VISIBLE);
                                    tvYellowBtn.setText("글 작성하기");
                                    Glide.with(getContext()).load(R.drawable.ic_fd_black_pencil).into(ivYellowBtn);

                                } else {
                                    llBtnArea.setVisibility(View.GONE);
                                }
                                break;
                            case 2:
                                if (fdStationDetailResult.getIsMine().equals(TypeIndexValue.FD_MY_CHANNEL_YES)) {
                                    // 작업 - 내 채널만 '작업하기' 버튼 활성
                                    llBtnArea.setVisibility(View.VISIBLE);
                                    tvYellowBtn.setText("프로젝트 추가하기");
                                    Glide.with(getContext()).load(R.drawable.ic_fd_work_add).into(ivYellowBtn);

                                } else {
                                    llBtnArea.setVisibility(View.GONE);
                                }
                                break;
                            case 3:
                                // 글 작성하기
                                llBtnArea.setVisibility(View.VISIBLE);
                                tvYellowBtn.setText("글 작성하기");
                                Glide.with(getContext()).load(R.drawable.ic_fd_black_pencil).into(ivYellowBtn);
                                break;
                            default:
                                break;
                        }
                        // Moving the pager last keeps tab and page in step; when the tab was
                        // selected by a swipe, the pager is already on this page, and setting the
                        // same item changes nothing.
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
        }

    }


    /**
     * Resolves whose station to show: an explicit distributor index in the arguments wins;
     * otherwise the logged-in user's index is used and written back so the tabs see it. For
     * example, arguments without the key and a logged-in index of 12 show the user's own station,
     * and the bundle then holds 12.
     */
    public void setBundleData() {
        bundle = getArguments();
        if (bundle.containsKey("bundle_distributor_idx")) {
            // getString with a default returns the empty string when the key maps to null, so the
            // emptiness check below catches that case as well.
            distributorIdx = bundle.getString("bundle_distributor_idx", "");
        } else {
            distributorIdx = LoginedUser.getInstance().distributorIdx;
            bundle.putString("bundle_distributor_idx", distributorIdx);
        }


        // A null or empty index blocks the screen and no request is made: the positive button
        // opens customer service, while the negative button and cancelling both call doBack on the
        // back listener.
        if(distributorIdx == null || distributorIdx.length() == 0){
            final CustomDialog dialog = new CustomDialog(getContext());
            dialog.setMessage("fd채널 사용 불가 계정입니다\n필요 시 고객센터로 문의 부탁드립니다")
                    .setPositiveButton("문의하기", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BaseTool.beginCustomerService(getContext());
                        }
                    })
                    .setNegativeButton("취소", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dialog.dismiss();
                            FdMainFragment.this.onBackPressedListener.doBack();
                        }
                    })
                    .setCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            FdMainFragment.this.onBackPressedListener.doBack();
                        }
                    })
                    .create().show();
        }else{
            setData();
        }
    }

    /**
     * Overrides the base data hook so that loading data means requesting the station detail.
     */
    @Override
    public void setData() {
        super.setData();
        setStationDetailData();
    }

    /**
     * 목적 : fd채널 상세정보 조회 API
     * requestFdStationDetail 사용
     */
    private void setStationDetailData() {

        // Without a network the method returns at once, so the screen stays empty and this method
        // schedules no retry.
        if (!Utility.getInstance().isNetworkAvailable(getContext())) {

            return;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            json.put("Distributor_idx", distributorIdx);


            Common.log(TAG, " \nrequestFdStationDetail 보내는 값 : \n" + Common.toJson(json));

            // Retrofit's enqueue runs the request in the background and, on Android, delivers the
            // callback on the main thread, so the views can be updated inside it.
            NetworkManager.getInstance().createApi().requestFdStationDetail(Utility.getInstance().convertJsonData(json)).enqueue(new Callback<FdStationDetailResult>() {
                @Override
                public void onResponse(Call<FdStationDetailResult> call, Response<FdStationDetailResult> response) {

                    // Non-2xx responses and empty bodies are ignored here, and failures reaching
                    // onFailure are ignored too.
                    if (response.isSuccessful() && response.body() != null) {
                        // The result and channel index are stored and the pager is built as soon
                        // as a body arrives, before the service code is checked, so the tabs are
                        // set up even when the code is not a success.
                        fdStationDetailResult = response.body();
                        channelIdx = fdStationDetailResult.getMasterIdx();
                        setFragments();
                        Common.log(TAG, " \nrequestFdStationDetail 결과 값 : \n" + Common.toJson(fdStationDetailResult));
                        String serviceCode = fdStationDetailResult.getServiceCode();
                        if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                            // 혹시 모를 에러처리를 위한 조건

                            if(fdStationDetailResult.getStationName() == null || fdStationDetailResult.getStationName().length() == 0
                                    || fdStationDetailResult.getViewCnt() == null || fdStationDetailResult.getViewCnt().length() == 0){
                                // A success code with an empty or null station name or view count
                                // is handled like an account without a channel: the dialog's
                                // cancel and negative paths switch MainActivity to its first tab
                                // instead of going back, and the positive path opens customer
                                // service.
                                final CustomDialog dialog = new CustomDialog(getContext());
                                dialog.setMessage("fd채널 사용 불가 계정입니다\n필요 시 고객센터로 문의 부탁드립니다")
                                        .setPositiveButton("문의하기", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                BaseTool.beginCustomerService(getContext());
                                                dialog.dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("취소", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if(getActivity() != null) {
                                                    ((MainActivity) getActivity()).changeTab(0);
                                                }
                                                dialog.dialog.dismiss();
                                            }
                                        })
                                        .setCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialogInterface) {
                                                ((MainActivity) getActivity()).changeTab(0);
                                            }
                                        })
                                        .create().show();
                                // Returning here leaves the header unfilled, since
                                // setFdStationDetailView is skipped.
                                return;
                            }

                            setFdStationDetailView();

                        } else {
                            if (BaseTool.handleErrorCode(getContext(), serviceCode)) {

                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<FdStationDetailResult> call, Throwable t) {

                }
            });
        } catch (JSONException e) {
            // JSONException from put, and any other exception thrown while building or enqueueing
            // the request, is only printed, leaving the screen unloaded.
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Latest station detail; null until the first response with a body. The tab listeners, share
     * dialog, dialer, follower screen and follow handling all read it, and changeMyFollowStatus
     * updates it in place.
     */
    FdStationDetailResult fdStationDetailResult;

    /**
     * Fills the header from the stored detail; it is reached only after the service code and the
     * name and view count checks pass.
     */
    private void setFdStationDetailView() {

        // A non-empty profile URL loads with the default background as placeholder and is fitted
        // to the view; otherwise that background drawable is shown directly.
        if (fdStationDetailResult.getProfileImg() != null && fdStationDetailResult.getProfileImg().length() > 0) {
            Glide.with(this).load(fdStationDetailResult.getProfileImg()).apply(new RequestOptions().placeholder(R.drawable.feed_pic_bg).fitCenter()).into(ivStationProfile);
        } else {
            Glide.with(this).load(R.drawable.feed_pic_bg).into(ivStationProfile);
        }

        tvStationName.setText(fdStationDetailResult.getStationName());
        // Counts arrive as strings and go through numberFormatChange before display.
        tvViewCnt.setText(BaseTool.numberFormatChange(fdStationDetailResult.getViewCnt()));
        tvActiveCnt.setText(BaseTool.numberFormatChange(fdStationDetailResult.getActiveCnt()));
        tvFollowerCnt.setText(BaseTool.numberFormatChange(fdStationDetailResult.getFollowCnt()));
        tvCorporationCnt.setText(BaseTool.numberFormatChange(fdStationDetailResult.getTotalCorporationNum()));
        tvCorporationCost.setText(BaseTool.numberFormatChange(fdStationDetailResult.getCompanyCorporationMoney()));


        // Sets the same master index the response handler already stored in channelIdx.
        channelIdx = fdStationDetailResult.getMasterIdx();



    }

    /**
     * 목적 : 팔로워 수 관리 api
     *
     * @param state true  - 팔로우 신청
     *              false - 언팔로우
     */
    private void changeFollowingState(final boolean state) {

        // Sends the follow or unfollow mode for this station's master index. On a success code it
        // calls setFollowing, updates the stored detail, redraws the follower count and shows a
        // confirmation; on any other code it defers to handleErrorCode and, if that does not take
        // it, calls setFollowing with the opposite state.
        if (!Utility.getInstance().isNetworkAvailable(getContext())) {

            return;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            if (state) {
                json.put("mode", TypeIndexValue.FD_SET_FOLLOWING_OK);
            } else {
                json.put("mode", TypeIndexValue.FD_SET_FOLLOWING_NO);
            }

            // The channel index comes from the detail result, so with no detail loaded this line
            // throws inside the try and the exception is only printed.
            json.put("channel_idx", fdStationDetailResult.getMasterIdx());


            Common.log(TAG, " \nrequestFdStationDetail 보내는 값 : \n" + Common.toJson(json));

            NetworkManager.getInstance().createApi().registerFollowingState(Utility.getInstance().convertJsonData(json)).enqueue(new Callback<CommonResult>() {
                @Override
                public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {

                    if (response.isSuccessful() && response.body() != null) {
                        CommonResult result = response.body();
                        Common.log(TAG, " \nrequestFdStationDetail 결과 값 : \n" + Common.toJson(result));
                        String serviceCode = result.getServiceCode();
                        if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                            // 여기서 성공적인 팔로워 변경에 따른 처리

                            setFollowing(state);
                            // The follower count shown next is read from the detail right after
                            // changeMyFollowStatus runs, so it updates without a new detail
                            // request.
                            fdStationDetailResult.changeMyFollowStatus(state);

                            tvFollowerCnt.setText(BaseTool.numberFormatChange(fdStationDetailResult.getFollowCnt()));

                            CustomDialog dialog = new CustomDialog(getContext());

                            if(state){
                                dialog.setMessage("팔로우 되었습니다");
                            }else{
                                dialog.setMessage("팔로우 취소되었습니다");
                            }
                            // Single confirm button with no listener; touching outside does not
                            // close the dialog.
                            dialog.setOneButton("확인", null)
                                    .setCanceledOnTouchOutside(false)
                                    .create().show();
                        } else {
                            // When handleErrorCode reports the code as handled, nothing more
                            // happens here.
                            if (BaseTool.handleErrorCode(getContext(), result.getServiceCode())) {
                                // 부모에서의 에러 핸들링
                            } else {
                                // 팔로우 처리를 위한 에러 핸들링

                                setFollowing(!state);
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

    /**
     * Resolved in setBundleData; used for the detail request, the share payload and the register
     * screen.
     */
    String distributorIdx;

    /**
     * Requests a short dynamic link for the station, then shows the share dialog from the link
     * callback, so nothing appears until link creation succeeds.
     */
    private void showShareDialog() {

        // 상세정보를 아직 받지 못한 경우
        if (fdStationDetailResult == null) {
            return;
        }

        // Title is the station name followed by a fixed suffix, reused for both the link and the
        // dialog.
        final String title = fdStationDetailResult.getStationName() + " 스테이션";
        final String imageUrl = fdStationDetailResult.getProfileImg();
        // The share payload carries only the distributor index.
        Map<String, String> idxMap = new HashMap<>();
        idxMap.put("distributor_idx", distributorIdx);


        DynamicLinkCreateListener createDynamicLinkListener = new DynamicLinkCreateListener() {

            @Override
            public void createShortLinkSuccess(Uri shortLink) {


                // A share dialog that still has a live dialog blocks a second one, so taps while
                // it is open do nothing.
                if (dialog != null && dialog.getDialog() != null) {
                    return;
                }

                dialog = new ShareDialog();

                // The dialog gets the same type key, title, text, image and index map used for the
                // link, plus the station address and the created short link.
                dialog.initDefaultShare("fd_station",
                        shortLink.toString(),
                        title,
                        "약은 약사에게,\n공사는 FD에게\n\n",
                        imageUrl,
                        idxMap,
                        fdStationDetailResult.getStationAddr());

                // Not cancelable, so it closes only through the dialog's own controls.
                dialog.setCancelable(false);
                FragmentManager fm = getChildFragmentManager();
                if (fm == null) {
                    return;
                }
                dialog.show(fm, "");
            }
        };

        // Link creation runs asynchronously and reports back through the listener above; it uses
        // the same values later passed to the dialog.
        DynamicLinkMgr.getInstance().createDynamicLink("fd_station",
                title,
                "약은 약사에게,\n공사는 FD에게\n\n",
                imageUrl,
                idxMap, createDynamicLinkListener);

    }




    private void goToFdRegisterActivity() {
        // Opens the register screen for the resolved distributor index.
        NavigationActivities.goToFdRegisterActivity(getContext(), distributorIdx);
    }


    private void goToFdFollowerActivity() {

        // The follower screen needs the station's master index, which exists only after the detail
        // loads.
        if (fdStationDetailResult == null) {
            return;
        }
        // 팔로워 액티비티

        NavigationActivities.goToFdFollowerActivity(getContext(), fdStationDetailResult.getMasterIdx());
    }
    /**
     * Opens the shop write screen in mode 0 with an empty product index; the keys go into the
     * fragment's shared bundle, so keys left by earlier write screens remain in what is passed.
     */
    private void goToFdWriteShopActivity(){

        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putString("bundle_channel_idx", channelIdx);
        bundle.putString("bundle_product_mgr_idx", "");
        bundle.putString("bundle_mode", "0");


        NavigationActivities.goToFdWriteShopActivity(getContext(), bundle);
    }

    /**
     * Opens the project write screen in mode 0 with an empty project master index, using the same
     * shared bundle.
     */
    private void goToFdWriteProjectActivity(){

        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putString("bundle_mode", "0");
        bundle.putString("bundle_channel_idx", channelIdx);
        bundle.putString("bundle_project_master_idx", "");

        NavigationActivities.goToFdWriteProjectActivity(getContext(), bundle);
    }

    /**
     * Opens the simple write screen in mode 0 with empty article and comment indexes; the integer
     * 2 is passed to the navigation helper as given.
     */
    private void goToFdWriteSimpleActivity(){

        if(bundle == null){
            bundle = new Bundle();
        }

        bundle.putString("bundle_channel_idx", channelIdx);
        bundle.putString("bundle_article_idx", "");
        bundle.putString("bundle_mode", "0");
        bundle.putString("bundle_comment_idx", "");

        NavigationActivities.goToFdWriteSimpleActivity(getContext(), 2, bundle);

    }
}
