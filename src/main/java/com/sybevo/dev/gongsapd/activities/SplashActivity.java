/*
 * Shows the splash screen, runs the logo animation and, once it ends, asks the server which app
 * version applies before moving on. onCreate sets up the views, starts the animation, resets the
 * badge count and starts Crashlytics through Fabric. The animation-end listener calls
 * requestUpdateVersion, which posts the Android platform index through Retrofit. Only a successful
 * response whose service code matches RESP_SUCCESS reaches doUpdateIfRequired, where the level
 * from BaseTool.getUpdateLevel picks between an update dialog and the login web view. Failed,
 * non-2xx, null-body and non-success responses are only logged, so the splash screen stays up.
 */
package com.sybevo.dev.gongsapd.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.contract.NetworkRetryInterface;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.common.VersionCheckResult;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.SharedPreferenceHelper;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.gson.JsonObject;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity{

    private final String TAG = "splash_ac";

    LinearLayout llSplashLogo;
    /**
     * Holds the level last returned by BaseTool.getUpdateLevel; it is written and read only inside
     * doUpdateIfRequired.
     */
    int updateRequire;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Must run before startAnimation, because llSplashLogo is only assigned inside setViews
        // and startAnimation uses it at once.
        setViews();
        startAnimation();
        resetBadge();

        Fabric.with(this, new Crashlytics());//favric 을 실행해 준다.
        Utility.getKeyHash();

    }

    @Override
    protected void setViews() {
        super.setViews();

        llSplashLogo = (LinearLayout)findViewById(R.id.ll_splash_logo);

    }

    /**
     * The version check starts only from onAnimationEnd, so the length of R.anim.splash_show sets
     * how long the splash waits before any network call.
     */
    private void startAnimation(){

        llSplashLogo.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this , R.anim.splash_show);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //애니메이션이 끝나면 업데이트 여부를 확인한다.
                checkUpdateAvailable();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        llSplashLogo.startAnimation(animation);

    }

    private void checkUpdateAvailable() {
        requestUpdateVersion();
    }

    private void requestUpdateVersion() {

        // When no network is found, the method returns and leaves the retry callback with Utility;
        // that callback calls requestUpdateVersion again, so a retry repeats the network test
        // before the request is sent.
        if(!Utility.getInstance().isNetworkAvailable(this, new NetworkRetryInterface() {
            @Override
            public void retry() {
                requestUpdateVersion();
            }
        })){
            return;
        }

        JSONObject data = new JSONObject();
        try {
            // The request body carries only the platform index; the server derives the version
            // name from it.
            data.put("platform_idx", TypeIndexValue.PLATFORM_ANDROID);

            Common.log(TAG, " \nrequestUpdateVersion 입력 데이터 : " + Common.toJson(data));

            // Converts the org.json object into a Gson JsonObject, because the Retrofit API method
            // takes the Gson type as its body.
            JsonObject bodyData = Utility.getInstance().convertJsonData(data);
            // enqueue returns at once and the callbacks run later, so nothing after this call
            // waits for the version result.
            NetworkManager.getInstance().createApi().requestUpdateVersion(bodyData).enqueue(new Callback<VersionCheckResult>() {
                @Override
                public void onResponse(Call<VersionCheckResult> call, Response<VersionCheckResult> response) {

                    // isSuccessful is true only for HTTP 2xx codes; every other status goes to the
                    // else branch and is only logged.
                    if(response.isSuccessful()){
                        Common.log(TAG, " \nrequestUpdateVersion 결과 : \n"+ Common.toJson(response.body()));
                        if(response.body() == null){
                            Common.error(TAG, "requestVersionCheck 널");
                        }else {
                            String serviceCode = response.body().getServiceCode();
                            Common.log(TAG, " \nrequestUpdateVersion serviceCode : " + serviceCode);
                            // Only the success code moves the flow forward; any other service code
                            // is logged, and there is no navigation away from the splash.
                            if (serviceCode.equals(RespCode.RESP_SUCCESS)){

                                Common.log(TAG, "requestVersionCheck 성공");
                                doUpdateIfRequired(response.body().getVersionName());
                            }else {
                                Common.log(TAG, "requestVersionCheck 성공 아님 : " + serviceCode);
                            }
                        }
                    }else{
                        Common.error(TAG, "requestVersionCheck 실패 : \n" + Common.toJson(response));

                    }
                }

                @Override
                public void onFailure(Call<VersionCheckResult> call, Throwable t) {
                    // A transport failure is only logged: there is no retry dialog and no
                    // navigation here.
                    Common.error(TAG, "requestVersionCheck 에러 : \n" + t.getMessage());

                    if(t.getMessage() != null && t.getMessage().contains("network security policy")){
                    }

                }
            });
            
        } catch (JSONException e){
            // Raised only if put fails while building the body.
            e.printStackTrace();
        }catch (Exception e){
            // Catches anything thrown while building or enqueuing the request; exceptions inside
            // the callbacks happen later and do not reach this block.
            e.printStackTrace();
        }
    }

    /**
     * Acts on the value from BaseTool.getUpdateLevel. Values 2 and 4 show the same one-button
     * dialog, which closes this activity on the button or on cancel. Value 3 offers an optional
     * update. Any other value goes straight to the login web view.
     */
    private void doUpdateIfRequired(String versionName){

        updateRequire = BaseTool.getUpdateLevel(versionName);

        // For level 2, the dialog is set not to close on outside touches, so the user can leave
        // only by the button (store, then finish) or by a cancel such as the back key (finish
        // without the store).
        if(updateRequire == 2){
            new CustomDialog(this).setMessage("공사피디 최신 버전으로\n업데이트가 필요합니다").setOneButton("업데이트 하러가기", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //플레이 스토어로 이동시킨다.
                    BaseTool.goToGooglePlayStore(SplashActivity.this, 1);
                    finish();
                }
            }).setCanceledOnTouchOutside(false).setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            }).create().show();
        }else if (updateRequire == 3){
            // For level 3, the positive button opens the store but neither finishes nor navigates;
            // only the negative button or a cancel moves on to the login web view.
            new CustomDialog(this).setMessage("최신 버전의 공사피디로 업데이트가 가능합니다\n업데이트를 하시겠습니까?").setPositiveButton("업데이트 하러가기", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //구글 스토어로 이동시킨다
                    BaseTool.goToGooglePlayStore(SplashActivity.this, 1);
                }
            }).setNegativeButton("다음에 하기", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToLoginMain();
                }
            }).setCanceledOnTouchOutside(false).setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    goToLoginMain();
                }
            }).create().show();
        }else if(updateRequire == 4){
            new CustomDialog(this).setMessage("공사피디 최신 버전으로\n업데이트가 필요합니다").setOneButton("업데이트 하러가기", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //플레이 스토어로 이동시킨다.
                    BaseTool.goToGooglePlayStore(SplashActivity.this, 1);
                    finish();
                }
            }).setCanceledOnTouchOutside(false).setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            }).create().show();
        }
        else {
            goToLoginMain();
        }

    }

    /**
     * Every result, whatever the request code or result code, continues to the login main web
     * view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        goToLoginMain();
    }

    //로그인 메인 웹뷰 화면으로 이동시킨다.
    public void goToLoginMain(){

        // Opens the web view on Data.URL_LOGIN_MAIN through the top-clearing navigation helper, so
        // this splash is not kept as the screen to return to.
        NavigationActivities.goToWebViewActivityTopClear(getContext(), Data.URL_LOGIN_MAIN, true);

    }

    private void setDynamicLink(){
        // The "installed" flag is saved before the asynchronous lookup starts, so the dynamic link
        // is read only while that preference is empty, even if the lookup then fails.
        if(SharedPreferenceHelper.getInstance().isEmpty("installed")) {
            SharedPreferenceHelper.getInstance().saveBoolean("installed", true);

            FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            Uri link = null;

                            if (pendingDynamicLinkData != null) {
                                link = pendingDynamicLinkData.getLink();
                            }

                            // Channel and campaign are written only when neither is stored yet, so
                            // the first recorded source is kept on later runs.
                            boolean isEmpty = SharedPreferenceHelper.getInstance().isEmpty("marketing_channel")
                                                                            && SharedPreferenceHelper.getInstance().isEmpty("marketing_campaign");

                            if (link != null && isEmpty){
                                //정상적인 유입경로가 이다.

                                String marketingChannel = link.getQueryParameter("marketing_channel");
                                String marketingCampaign = link.getQueryParameter("marketing_campaign");

                                SharedPreferenceHelper.getInstance().saveString("marketing_channel", marketingChannel);
                                SharedPreferenceHelper.getInstance().saveString("marketing_campaign", marketingCampaign);

                                Common.log(TAG, "dynamicLink  마케팅 채널 : " + marketingChannel + ", 마케팅 캠페인 : " + marketingCampaign);
                            }
                        }
                    })

                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Common.error(TAG, "dynamicLink Failure : " + e.getMessage());
                        }
                    });
        }
    }

    private void resetBadge(){
        BaseTool.resetBadgeCnt();
    }

    private void goToLoginActivity(){
        NavigationActivities.goToLoginActivity(SplashActivity.this);
    }

    /**
     * Passes pushReceive on to NavigationActivities.goToLoginActivity along with this activity.
     */
    private void goToLoginActivity(int pushReceive){
        NavigationActivities.goToLoginActivity(SplashActivity.this, pushReceive);
    }

    private void goToMainActivity(){
        NavigationActivities.goToMainActivity(SplashActivity.this);
    }


}
