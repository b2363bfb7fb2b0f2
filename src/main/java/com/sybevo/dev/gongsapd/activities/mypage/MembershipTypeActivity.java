/*
 * Lets the user choose a membership grade, professional or general, and registers it with the
 * server, while a YouTube player on the same screen loads a playlist. onCreate runs its steps in a
 * fixed order: views first, then the intent's from-my-page flag, which hides the general option
 * and decides whether the back arrow and the back key work. A successful registration stores the
 * grade on the LoginedUser singleton. When the screen was opened from my page it then closes;
 * otherwise it re-logs in with the cached phone and password and routes to the login or main
 * screen from that result.
 */
package com.sybevo.dev.gongsapd.activities.mypage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.result.login.RequestLoginResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MembershipTypeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private String TAG = "v3_membership_type_ac";

    LinearLayout llMemGeneral;
    TextView tvMemSpecial, tvMemGeneral;

    /**
     * Read from the "bundle_is_from_my_page" extra in setBundleData and must be set before
     * setAppBar runs, since the back arrow is shown only when it is true; onBackPressed and the
     * registration callback also branch on it.
     */
    boolean isFromMyPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_type);

        // setViews has to come before setBundleData, because setBundleData may hide llMemGeneral,
        // which is assigned only in setViews.
        setViews();
        setBundleData();
        setListeners();
        setAppBar();
        setYoutube();
    }


    protected void setViews() {
        tvMemSpecial = findViewById(R.id.tv_mem_special);
        tvMemGeneral = findViewById(R.id.tv_mem_general);
        llMemGeneral = findViewById(R.id.ll_mem_general);
    }

    private void setBundleData(){
        // A missing extra defaults to false, so the screen then acts as a signup step: the general
        // option stays visible, back does nothing, and success leads to auto-login.
        isFromMyPage = getIntent().getBooleanExtra("bundle_is_from_my_page", false);
        if(isFromMyPage) {
            llMemGeneral.setVisibility(View.GONE);
        }
    }
    public void setListeners() {
        tvMemSpecial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerMembershipGrade(TypeIndexValue.MEMBER_GRADE_PROFESSIONAL);
            }
        });
        tvMemGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerMembershipGrade(TypeIndexValue.MEMBER_GRADE_GENERAL);
            }
        });

    }

    public void setAppBar() {
        ImageView ivLeftArrow = findViewById(R.id.iv_left_arrow);
        if (isFromMyPage) {
            ivLeftArrow.setVisibility(View.VISIBLE);
            ivLeftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // The title view is changed only when a "bundle_title" extra is present; a null title
        // leaves the layout's own visibility and text untouched.
        String title = getIntent().getStringExtra("bundle_title");
        TextView tvTitle = findViewById(R.id.tv_title);
        if(title != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        LinearLayout llCustomerService = findViewById(R.id.ll_customer_service);
        llCustomerService.setVisibility(View.VISIBLE);
        llCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTool.beginCustomerService(getApplicationContext());
            }
        });
    }

    /**
     * Sends the chosen grade as "bz_step_idx" together with the current session id, and returns
     * without sending anything when the network is unavailable. Only a success service code
     * updates LoginedUser.membershipGrade, so a rejected request leaves the locally cached grade
     * unchanged.
     */
    public void registerMembershipGrade(final String membershipGrade) {
        Common.log(TAG, "registerMembershipGrade 들어왔다.");
        if (!Utility.getInstance().isNetworkAvailable(this))
            return;

        JSONObject json = new JSONObject();
        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            json.put("bz_step_idx", membershipGrade);

            Common.log(TAG, " \nregisterMembershipType 보내는 값 : \n" + Common.toJson(json));

            NetworkManager.getInstance().createApi().registerMembershipType(Utility.getInstance().convertJsonData(json)).enqueue(new Callback<CommonResult>() {
                @Override
                public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                    // A non-2xx response or an empty body ends the callback with no message; only
                    // a transport failure in onFailure shows a toast.
                    if (response.isSuccessful() && response.body() != null) {
                        Common.log(TAG, " \nregisterMembershipType 결과 값 : \n" + Common.toJson(response.body()));
                        if(response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                            LoginedUser.getInstance().membershipGrade = membershipGrade;
                            if (isFromMyPage) {
                                finish();
                            } else {
                                requestAutoLogin();
                            }
                        }else if(BaseTool.handleErrorCode(MembershipTypeActivity.this, response.body().getServiceCode())){
                            return;
                        }

                    }
                }

                @Override
                public void onFailure(Call<CommonResult> call, Throwable t) {
                    Common.log(Log.ERROR, TAG, "registerMembershipType onFailure() -> " + t.getMessage());
                    Toast.makeText(getApplicationContext(), "등급 등록에 실패했습니다. 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The player key is read from the manifest meta-data under "com.google.android.geo.API_KEY".
     * If the package lookup throws, the key stays null and initialize is still called, so the
     * result arrives through the initialization callbacks below.
     */
    private void setYoutube() {
        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) getYouTubePlayerProvider();


        String api_key = null;
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            api_key = aBundle.getString("com.google.android.geo.API_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        youTubePlayerView.initialize(api_key, this);

    }

    /**
     * Looks up the player view with id yp; setYoutube casts the returned provider back to
     * YouTubePlayerView.
     */
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {

        YouTubePlayerView youTubeView = findViewById(R.id.yp);

        return youTubeView;
    }

    private void moveToPurchaseChannelActivity() {
        NavigationActivities.goToMainActivity(this);
    }

    /**
     * Logs in again with the phone number and password cached in LoginedUser, plus the FCM token,
     * the Android platform index and the device UUID, and replaces the LoginedUser data with the
     * result. It does nothing when offline.
     */
    public void requestAutoLogin() {
        if (!Utility.getInstance().isNetworkAvailable(this))
            return;

        JSONObject json = new JSONObject();
        try {

            json.put("m_fcm_key", Utility.getInstance().getFcmToken(this));
            json.put("platform_idx", TypeIndexValue.PLATFORM_ANDROID);
            json.put("user_phone", LoginedUser.getInstance().phoneNum);
            json.put("master_pass", LoginedUser.getInstance().password);
            json.put("device_id", Utility.getInstance().getUUID(this));


            // The log copy is parsed from the serialized json, so removing master_pass keeps the
            // password out of the log without touching the json that is sent.
            JSONObject logJson = new JSONObject(json.toString());
            logJson.remove("master_pass");
            Common.log(TAG, " \nrequestLogin 입력 데이터 : " + Common.toJson(logJson));

            NetworkManager.getInstance().createApi().requestLogin(Utility.getInstance().convertJsonData(json)).enqueue(new Callback<RequestLoginResult>() {
                @Override
                public void onResponse(Call<RequestLoginResult> call, Response<RequestLoginResult> response) {
                    if (response.isSuccessful()) {
                        Common.log(TAG, " \nrequestLogin 결과 : \n" + Common.toJson(response.body()));

                        if (response.body() != null) {

                            String serviceCode = response.body().getServiceCode();

                            Common.log(TAG, " \nrequestLogin serviceCode : " + serviceCode);

                            // On success, a user still flagged as unregistered goes to login step
                            // 1 and everyone else to the main screen; the return skips the logout
                            // below.
                            if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                                LoginedUser.getInstance().setLoginedUser(response.body());

                                if (LoginedUser.getInstance().isUnregisteredMember())
                                    goToLoginActivity(1);
                                else
                                    moveToMainActivity();
                                return;
                            }else{
                                // When handleErrorCode returns true the callback stops here.
                                // Otherwise it falls through to logging out and opening the login
                                // screen, the same path taken by a non-2xx response or an empty
                                // body.
                                if(BaseTool.handleErrorCode(MembershipTypeActivity.this, response.body().getServiceCode()))
                                    return;
                            }
                        }

                        Common.log(Log.ERROR, TAG, "자동 로그인 다른결과 onResponse() fail -> code = " + response.code() + Common.toJson(response.errorBody()));

                    } else {
                        Common.log(Log.ERROR, TAG, "자동 로그인 isNotSuccessful onResponse() fail -> code = " + response.code() + Common.toJson(response.errorBody()));

                    }
                    // 자동 로그인 실패
                    LoginedUser.getInstance().logOut();
                    goToLoginActivity();

                }

                @Override
                public void onFailure(Call<RequestLoginResult> call, Throwable t) {
                    // 자동 로그인 실패
                    Common.log(Log.ERROR, TAG, "자동 로그인 실패 onFailure() -> code = " + t.getMessage());
                    LoginedUser.getInstance().logOut();
                    goToLoginActivity();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveToMainActivity() {
        // Reads the same extra as isFromMyPage. From my page it just goes back; otherwise it opens
        // the main screen with "bundle_is_first_time_registering" set to true.
        if (getIntent().getBooleanExtra("bundle_is_from_my_page", false)) {
            onBackPressed();
        }
        else{
            Bundle bundle = new Bundle();
            bundle.putBoolean("bundle_is_first_time_registering", true);
            NavigationActivities.goToMainActivity(this, bundle);
        }

    }


    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // The playlist is loaded only on a fresh initialization; when the player state was
        // restored, nothing is loaded again.
        if (!wasRestored) {
            youTubePlayer.loadPlaylist("PLglMHP7Oxo7y_w4XJvcqg5_HAeKwleDdV");
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

        // Only errors the user can resolve get the library's error dialog, with request code 0;
        // any other failure leaves the player empty without a message.
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(this, 0).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless the screen was opened from my page, so during signup the key does
        // nothing.
        if(isFromMyPage)
            super.onBackPressed();
    }

    private void goToLoginActivity(){
        NavigationActivities.goToLoginActivity(this);
    }

    private void goToLoginActivity(int step){
        NavigationActivities.goToLoginActivity(this, step);
    }
}
