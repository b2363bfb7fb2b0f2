/*
 * Main screen that shows a web-based home fragment under a five-tab bar and routes launch data
 * from dynamic links and pushes into it. onCreate reads the launch bundle, lets a push override
 * the start tab, selects that tab, wires tab clicks and starts a location-settings check, then
 * hides the tab bar. Every selection runs changeSelectedTab → requestLoginInfo →
 * replaceFragment(int). That path needs network, swaps tab images and installs a new
 * MainHomeFragment, which gets the launch bundle only the first time. Later push intents reach the
 * live home fragment's WebView as a JavaScript call.
 */
package com.sybevo.dev.gongsapd.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.fragments.main.MainHomeFragment;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.singleton.UserInfo;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class MainActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = "main_ac";

    /**
     * 1. 시작 탭 및 번들 출처 관련 값들
     */
    public int fragment;
    boolean isFromDynamicLink;
    /**
     * Set by setBundle and cleared by the first replaceFragment(BaseFragment) call, so it marks
     * only the initial launch.
     */
    boolean isFromPush;
    boolean isDynamicAlreadyOpened;
    String shareType;
    String pushType;

    /**
     * 2. 하단 탭바 구성에 필요한 변수들 초기화
     */
    LinearLayout llTabbarRoot; // 탭바 루트
    /**
     * Five tab images whose view ids and drawables are found by adding the tab index to the first
     * resource id.
     */
    ImageView[] ivHomeTab = new ImageView[5];
    int currentTab;
    /**
     * -1 means no tab has been selected yet, so replaceFragment(int) has no previous image to
     * reset.
     */
    int prevTab = -1;
    /**
     * 3. Fragment
     */
    MainHomeFragment homeFragment;
    MainHomeFragment feedFragment;
    MainHomeFragment myChannelFragment;
    MainHomeFragment moreFragment;
    MainHomeFragment mypageFragment;
    /**
     * 4. dynamic link
     */
    Bundle bundle;

    /**
     * 5. 로카션 관련 변수
     */
    GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 1. 뷰 셋팅한다.
         */
        setContentView(R.layout.activity_main);

        /**
         * 2. 기본적인 세팅
         */
        Common.log(TAG, "onCreate");

        setViews();

        // setBundle must run before setPush and setFragments, because both read the fields it
        // fills.
        setBundle(getIntent());

        setPush();

        /**
         * 3. 프래그먼트 그려주고, 리스너 세팅한다.
         */
        setFragments();
        setListeners();
        setIsPressAgainToClose();

        /**
         * 4. 위치 정보 활성화 시킴
         */
        setGpsSetting();

        // Runs after setFragments, whose showTabbar call also sets GONE, so the bar ends up hidden
        // either way.
        hideTabbar();
    }

    /**
     * 푸시 세팅한다.
     */
    private void setPush() {
        if (!isFromPush)
            return;
        // A push launch always starts on tab 0, whatever "bundle_fragment" said.
        fragment = 0;
    }

    /**
     * 탭바들을 각각 설정하고, 로그인 유저의 유저 타입에 따라 채널 종류를 표시하지 않는다.
     */
    @Override
    protected void setViews() {
        super.setViews();

        /**
         * 2. 탭바 루트, 하단 탭들
         */
        llTabbarRoot = (LinearLayout) findViewById(R.id.ll_tabbar_root);
        for (int i = 0; i < ivHomeTab.length; i++) {
            // Requires the five tab view ids to be consecutive integers; index i maps to
            // ll_tab_home_0 + i.
            ivHomeTab[i] = (ImageView) findViewById(R.id.ll_tab_home_0 + i);
        }

        /**
         * 3. 현재 로그인한 유저의 계정이 채널이 없는 유저라면 채널 탭을 표시하지 않는다.
         *    - 일반 회원, 게스트의 경우 두 번째 탭을 보여주지 않는다.
         */
        Common.log(TAG, "나의 유저타입 : " + LoginedUser.getInstance().getUserType() + ", 채널 없는 유저타입 : " + TypeIndexValue.MEMBER_GRADE_GENERAL);
        // GONE takes tab 1 out of the layout entirely for general and guest members rather than
        // leaving a blank slot.
        if (LoginedUser.getInstance().isGeneralMember() || LoginedUser.getInstance().isGuestMember()) ivHomeTab[1].setVisibility(View.GONE);

    }

    /**
     * 탭바 표시 요청을 처리한다. 현재는 탭바를 숨긴 상태로 둔다.
     */
    public void showTabbar() {
        Common.log(TAG, "탭바 나와랏!");
        llTabbarRoot.setVisibility(View.GONE);
    }

    /**
     * 탭바를 숨긴다.
     */
    public void hideTabbar() {
        llTabbarRoot.setVisibility(View.GONE);
    }

    /**
     * 1. 현재 액티비티 실행시킨 인텐트로부터 번들을 가져온다.
     * 2. 가져온 번들에 어디에서 처리해야되는 번들인지에 대한 키값들이 존재한다.
     * 3. 번들의 처리 방법들을 처리해준다.
     */
    private void setBundle(Intent intent) {

        /**
         * 1. 현재 액티비티 실행시킨 인텐트로부터 번들을 가져온다.
         */
        bundle = intent.getBundleExtra("bundle");
        Common.log(TAG, "[PPUSH] dynamic bundle 널인가? : " + (bundle == null));
        Common.log(TAG, "다이나믹링크 새로 번들 짜서 넣음 메인에다가");


        /**
         * 2. 가져온 번들에 어디에서 처리해야되는 번들인지에 대한 키값들이 존재한다. 여기에 정보들을 넣는다.
         */
        if (bundle != null) {

            fragment = bundle.getInt("bundle_fragment", 0);

            // The dynamic-link flag is checked first, so a bundle with both "from_dyna" and
            // "is_from_push" true counts as a dynamic link and the push fields stay unset.
            if (bundle.getBoolean("from_dyna", false)) {
                isFromDynamicLink = bundle.getBoolean("from_dyna", false);
                shareType = bundle.getString("share_type", "");
            } else if (bundle.getBoolean("is_from_push", false)) {
                isFromPush = bundle.getBoolean("is_from_push", false);
                pushType = bundle.getString("bundle_push_type", "");
                Common.log(TAG, "[PPUSH] isFromPush : " + isFromPush + ", pushType : " + pushType);
            } else if (bundle.getString("bundle_login_ok_script", "").equals("")) {
            }
        }
    }

    /**
     * fragment 번째의 탭을 선택한다.
     */
    @Override
    protected void setFragments() {
        // Uses the same path as a tab tap, so with no network at launch no fragment is placed.
        changeSelectedTab(fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Badge count is reset every time the activity comes to the foreground.
        BaseTool.resetBadgeCnt();
    }

    @Override
    public void setListeners() {
        super.setListeners();

        /**
         * 1. 하단의 탭바 추가
         */
        for (int i = 0; i < ivHomeTab.length; i++) {
            // A final copy lets each listener capture its own index; the third listener always
            // passes 2.
            final int finalI = i;
            ivHomeTab[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.log(TAG, "프래그먼트 눌렀어여 : " + finalI);
                    changeSelectedTab(finalI);
                }
            });
        }
    }

    /**
     * 하단 탭에서 눌렸을때 호출되어 해당 탭으로의 전환을 요청한다.
     */
    private void changeSelectedTab(int currentTab) {
        requestLoginInfo(currentTab);
    }

    /**
     * 1. 이전 탭에 미선택 이미지를 처리해준다.
     * 2. 파라매터로 넘어온 탭을 이전 탭 값으로 저장한다.
     * 3. 번들을 넣은 홈 프래그먼트로 교체한다.
     * 4. 선택된 탭에 선택 이미지를 처리해준다.
     */
    private void replaceFragment(int currentTab) {

        showTabbar();

        Common.log(TAG, "[PPUSH] pushType : " + pushType + "이고 프래그먼트 : " + currentTab + "로 이동한다");

        if (prevTab != -1) {
            // Resets the previous tab to its unselected drawable, sel_tab_home_0 plus the index,
            // so those five drawables also need consecutive ids.
            ivHomeTab[prevTab].setImageResource(prevTab + R.drawable.sel_tab_home_0);
        }

        // 현재 체크될 이전 탭 업데이트
        prevTab = currentTab;

        // 번들이 널이면 셋팅해주고, 아니면 아무것도 하지 않는다.
        if (bundle == null) {
            // After this the field is never null, so the home fragment always gets non-null
            // arguments, empty after the first selection.
            bundle = new Bundle();
        }

        // 홈 프래그먼트를 생성해서 번들을 넣어준다.
        homeFragment = new MainHomeFragment();
        if (bundle != null) {
            Common.log(TAG, "다이나믹 링크 번들 널아니라 메인에서 홈 프래그에 넣어쥼");
            homeFragment.setArguments(bundle);
            // Clearing the field means the launch extras reach only the first home fragment; a
            // push payload is not replayed when the user taps another tab.
            bundle = null;
        } else {
            homeFragment.setArguments(null);
        }
        // Whatever index was chosen, a new MainHomeFragment replaces the content.
        replaceFragment(homeFragment);

        // 현재 탭을 홈으로 설정
        this.currentTab = 0;

        // 선택된 탭의 이미지를 선택 상태로 세팅해준다.
        ivHomeTab[prevTab].setImageResource(prevTab + R.drawable.ic_tabbar_acc);

    }

    /**
     * 네트워크를 사용할 수 있으면 파라매터로 넘어온 탭의 프래그먼트로 교체한다.
     */
    private void requestLoginInfo(final int prevTab) {

        // 네트워크를 사용할 수 없으면 처리하지 않는다.
        if (!Utility.getInstance().isNetworkAvailable(this)) return;

        // 실제 프래그먼트를 교체해준다.
        replaceFragment(prevTab);

    }

    /**
     * 1. 파라매너로 넘어온 인덱스 값을 하단 탭바 상태에 변경해준다.
     */
    public void changeTab(int currentTab) {
        changeSelectedTab(currentTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Common.log(TAG, "[PPUSH] onNewIntent 탔다.");
        if (intent != null) {
            Common.log(TAG, "[PPUSH] onNewIntent탔고 intent널 아닙니다.");
            final Bundle bundle = intent.getBundleExtra("bundle");
            // Needs homeFragment to exist; a push intent that arrives before the first successful
            // tab selection is ignored here.
            if (bundle != null && bundle.getBoolean("is_from_push", false) && homeFragment != null) {
                Common.log(TAG, "[PPUSH] isfrompush고 homefragment널아니쥼");

                // 알림 데이터를 넘겨준다.
                homeFragment.getWv().post(new Runnable() {
                    @Override
                    public void run() {
                        // Push data and session id are both escaped into JS string literals, so
                        // quotes or backslashes in them cannot break the call; the page gets the
                        // data through JSON.parse and the session id as a string.
                        homeFragment.getWv().loadUrl("javascript: " + "setPushDataHandler" + "(JSON.parse(" + toJsStringLiteral(bundle.getString("bundle_push_data", "")) + "), " + toJsStringLiteral(String.valueOf(LoginedUser.getInstance().sessionID)) + ")");
                        Common.log(TAG, "[PPUSH] 이거 보냄 : " + "javascript: " + "setPushDataHandler" + "("+ Common.toJson(bundle.getString("bundle_push_data") + ")"));
                    }
                });
            }
        }

    }

    /**
     * 문자열을 자바스크립트 문자열 리터럴로 변환한다.
     */
    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder("'");
        if (value != null) {
            for (char c : value.toCharArray()) {
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                    sb.append(c);
                } else {
                    sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
                }
            }
        }
        return sb.append("'").toString();
    }

    /**
     * 2.2. 트렌젝션을 이용해서 하단탭에서 변경되는 프래그먼트를 세팅해준다.
     */
    @Override
    public void replaceFragment(BaseFragment baseFragment) {

        // Committed without addToBackStack, so tab switches do not pile up on the back stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, baseFragment).commit();

        if (isFromPush) isFromPush = false;

    }

    /**
     * 1. 현재 로그인한 유저의 회원 가입 절차를 밟았는지 확인한다.
     * 2. 밟지 않았을 경우 회원 정보 설정하러 갈 수 있도록 다이얼로그를 띄워준다.
     */
    private void checkUserInfoRegistered() {

        /**
         * 1. 현재 로그인한 유저의 회원 가입 절차를 밟았는지 확인한다.
         * 2. 밟았고 처음 가입한 경우라면 가입경로 작성 다이얼로그를 띄우고 해당 값을 번들에서 삭제해준다.
         */
        if (LoginedUser.getInstance().userInfoRegistered) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null && bundle.getBoolean("bundle_is_first_time_registering", false)) {

                CustomDialog dialog = new CustomDialog(this);
                dialog.setRegisteredReason()
                        .setOneButton("공사피디 가입경로 작성하기",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BaseTool.openWebBrowser(MainActivity.this, "https://forms.example/signup-source");
                                        dialog.dialog.dismiss();
                                    }
                                })
                        .setCanceledOnTouchOutside(false)
                        .create()
                        .show();
                bundle.remove("bundle_is_first_time_registering");
            }
        } else {

            /**
             * 1. 회원가입 절차를 밟지 않았다면 유저의 정보들을 클리어해준다.
             */
            UserInfo.getInstance().clearUserInfo();
            // User info is cleared and then reloaded, so stale fields from an earlier session do
            // not remain.
            UserInfo.getInstance().getUserInfo(this);
            CustomDialog dialog = new CustomDialog(this);
            dialog.setMessage("회원정보가 전부 입력되지 않았습니다\n원활한 활동을 위해 채워주세요.")
                    .setPositiveButton("확인", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToUserInfoActivity();
                            dialog.dialog.dismiss();
                        }
                    })
                    .setNegativeButton("닫기", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing or cancelling the dialog finishes MainActivity, and the
                            // confirm button's route also finishes it, so an incomplete profile
                            // never stays on this screen.
                            finish();
                        }
                    })
                    .setCanceledOnTouchOutside(false)
                    .setCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .create()
                    .show();
        }
    }

    private void setGpsSetting() {
        // The guard builds and connects the client only once per activity instance.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Intervals are in milliseconds (30 s normal, 5 s fastest) and only shape the request
            // used for the settings check.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            // Asks for the location dialog to be shown without a "never" choice.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    final LocationSettingsStates state = result.getLocationSettingsStates();
                    // SUCCESS needs nothing; RESOLUTION_REQUIRED opens the system dialog under
                    // request code 1000; other status codes are ignored.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                status.startResolutionForResult(MainActivity.this, 1000);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    protected void onDestroy() {
        // Disconnects before super.onDestroy so the client does not outlive the activity.
        if (googleApiClient != null) googleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try {
            Common.log(TAG, "메인 액티비티 뒤로가기 눌림222");

            // 최상위로 백버튼 눌리는 프래그먼트를 가져와줍니다.
            if (getSupportFragmentManager().getFragments().isEmpty()) {
                super.onBackPressed();
                return;
            }
            BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
            if (baseFragment == null) {
                Common.log(TAG, "베이스 널이다.");
            } else {
                Common.log(TAG, "베이스 널 아니다.");
            }
            Common.log(TAG, "baseFragment가져왔다.");

            // 현재 프래그먼트에서 백버튼 누를때 특정 작업을 처리하는 프래그먼트라면 해당 작업을 처리하고, 아니면 정상적으로 백버튼을 처리한다.
            if (baseFragment.onBackPressedListener != null) {
                Common.log(TAG, "onBackPressedListener 프래그에 있다.");
                // doBack returning true consumes the key; false, or no listener at all, falls
                // through to default handling.
                if (baseFragment.onBackPressedListener.doBack()) {
                    Common.log(TAG, "프래그먼트의 doBack 실행함");
                    return;
                }
            } else {
                Common.log(TAG, "onBackPressedListener 프래그에 없다.");
            }

            super.onBackPressed();
        } catch (ClassCastException e) {
            e.printStackTrace();
            // On a cast failure the back stack is popped instead of the activity handling the key
            // normally.
            getSupportFragmentManager().popBackStack();
            Common.log(Log.ERROR, TAG, e.getMessage());
        }

    }

    private void goToUserInfoActivity() {

        // Opens the user-info screen with an empty bundle and finishes, so the main screen is not
        // left behind it.
        NavigationActivities.goToUserInfoActivity(this, new Bundle());

        finish();
    }
}
