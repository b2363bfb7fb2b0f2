/*
 * Connects a WebView page to native actions. NATIVE_WEB_HANDLER parses a JSON message holding
 * "cmd", an optional "data" and an optional "callback" script, then branches on cmd. It answers
 * the page by loading a "javascript:" URL built from the callback with its $_CALL_BACK_DATA_$
 * placeholder filled in. Script loads are posted through webView.post, and fragment flag changes
 * go through the caller's Handler. The other static helpers pull a five-digit error code from a
 * string, open URLs (sending YouTube links to a full-screen player), and navigate to user-info,
 * my-page or the Play Store; the first two navigate only after UserInfo reports it is done.
 */
package com.sybevo.dev.gongsapd.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.sybevo.dev.gongsapd.App;
import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.result.login.RequestLoginResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.singleton.UserInfo;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no fields, so any state it touches lives in the
 * LoginedUser and UserInfo singletons or in the activities it starts.
 */
public class JavaScriptHandler {

    //대문자 명+"_DoNative" 로 태그 작업해야함.
    public static boolean NATIVE_WEB_HANDLER(final Activity activity, String tag, final WebView webView, final Handler mHandler, String str){

        /**
         * ##    str     ##
         * str 의 구조는 입니다.
         * {
         *      "callback" : "WebView 로 콜백하기 위한 javascript 로직입니다. $_CALL_BACK_DATA_$ 에 data 부분이 들어감",
         *      "cmd" : "native 에게 요청하기 위한 CMD 값입니다.",
         *      "data" : "native 에게 요청하기 위한 별도의 dsta 입니다."
         * }
         */

        tag += "_DoNative";
        // NATIVE_WEB_HANDLER returns true when it handles a command or when "cmd" is absent. It
        // returns false for an unknown cmd, for a missing callback (except REQ_FCM_KEY) and for
        // any JSONException.
        Common.log(tag, "doNativeHandler strrrrrrr : " + str);
        try {
            // Malformed JSON throws here and lands in the catch at the bottom, which returns
            // false.
            JSONObject jsonObject = new JSONObject(str);
            // A missing "callback" or "data" key gives null, and the checks below test for that
            // null rather than for an empty string.
            final String callbackStr = jsonObject.optString("callback", null);
            final String data = jsonObject.optString("data", null);

            // A message without "cmd" counts as handled, but nothing is done and no callback runs.
            if(!jsonObject.has("cmd")){
                return true;
            }

            String cmdStr = jsonObject.getString("cmd");
            // Only REQ_FCM_KEY has an answer for a page that sends no callback.
            if(callbackStr == null && !cmdStr.equals("REQ_FCM_KEY")) return false;
            Common.log(tag, "CMD있습니다아아아아아ㅏ아 : " + cmdStr);

            // Except in REQ_FCM_KEY, every case calls callbackStr.replace without a null check,
            // which depends on the early return above.
            switch (cmdStr){
                case "REQ_FCM_KEY": //FCM TOKEN
                    // Posting defers loadUrl to the WebView's own thread, which WebView requires,
                    // so the callback runs after this method has already returned true.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            if(callbackStr != null){
                                final String webStr = callbackStr.replace("$_CALL_BACK_DATA_$", LoginedUser.getInstance().fcmToken);
                                webView.loadUrl("javascript: " + webStr);
                            }else{
                                // Without a callback, the token is pushed into the page's
                                // setDataCookieNativeToWeb function under the key FCM_TOKEN.
                                webView.loadUrl("javascript: setDataCookieNativeToWeb( \"FCM_TOKEN\", \"" + LoginedUser.getInstance().fcmToken + "\")");
                            }
                        }
                    });

                    break;

                // The braces give url and the bar flags their own scope, so later cases can reuse
                // these names.
                case "SET_OPTIONS": {
                    String url = "";
                    boolean hideAppbar = false, hideTabbar = false;
                    // Missing or empty data keeps the defaults: no URL to load and both bars shown
                    // (false).
                    if(data != null && !data.equals("")) {
                        JSONObject serverRequestData = new JSONObject(data);
                        if(serverRequestData.has("hide_app_bar")){
                            hideAppbar = serverRequestData.getBoolean("hide_app_bar");
                        }

                        if(serverRequestData.has("hide_tab_bar")){
                            hideTabbar = serverRequestData.getBoolean("hide_tab_bar");
                        }

                        if(serverRequestData.has("show_reason_dialog")){
                            // The value is not used, but getBoolean still throws on a non-boolean one.
                            serverRequestData.getBoolean("show_reason_dialog");
                        }

                        if(serverRequestData.has("url")){
                            url = serverRequestData.getString("url");
                        }
                    }

                    final String finalUrl = url;
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // A quoted placeholder becomes an empty template literal. For example,
                            // done("$_CALL_BACK_DATA_$") becomes done("{BACKTICK}{BACKTICK}"),
                            // then done(`{BACKTICK}"), then done(``). An unquoted placeholder
                            // keeps the {BACKTICK} tokens as literal text.
                            final String webStr = callbackStr.replace("$_CALL_BACK_DATA_$", "{BACKTICK}{BACKTICK}").replace("\"{BACKTICK}", "`").replace("{BACKTICK}\"", "`");

                            // The new URL starts loading before the callback script within the
                            // same task, so the script is queued after the navigation request.
                            if(!finalUrl.equals("")) {
                                webView.loadUrl(finalUrl);
                            }
                            webView.loadUrl("javascript: " + webStr);
                        }
                    });

                    // Only MainActivity has fragments with bar flags; any other activity stops
                    // here after the script is queued, and the method still returns true.
                    if(!(activity instanceof MainActivity)){
                        return true;
                    }

                    MainActivity mainActivity = (MainActivity) activity;

                    // Only the first fragment in the manager's list is updated. An empty list
                    // makes get(0) throw IndexOutOfBoundsException, which the JSONException catch
                    // does not cover.
                    Fragment firstFragment = mainActivity.getSupportFragmentManager().getFragments().get(0);

                    if(firstFragment instanceof BaseFragment) {
                        final boolean finalHideAppbar = hideAppbar;
                        final boolean finalHideTabbar = hideTabbar;
                        // The flags are assigned on the Handler's thread after this method
                        // returns. Only the fields change here, and whatever reads them does so
                        // elsewhere.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                BaseFragment baseFragment = (BaseFragment) firstFragment;

                                if(finalHideAppbar){
                                   baseFragment.isHideAppBar = true;
                                }else{
                                    baseFragment.isHideAppBar = false;
                                }

                                if(finalHideTabbar){
                                    baseFragment.isHideTabBar = true;
                                }else{
                                    baseFragment.isHideTabBar = false;
                                }
                            }
                        });
                    }
                }

                    break;
                case "REQ_LOGIN_DEVICE_INFO":
                    //로그인에 필요한 디바이스 정보입니다. (ex 로그인	){
                    //"FCM_TOKEN" : "test11fcmToken1234",
                    //"PLATFORM_IDX" : 2,
                    //"DEVICE_ID" : "testdeviceid1234"
                    //}
                    final JSONObject obj = new JSONObject();

                    // This reads the token through Utility, while REQ_FCM_KEY reads the value
                    // cached in LoginedUser.
                    obj.put("FCM_TOKEN", Utility.getInstance().getFcmToken(activity));
                    obj.put("PLATFORM_IDX", TypeIndexValue.PLATFORM_ANDROID);
                    obj.put("DEVICE_ID", Utility.getInstance().getUUID(App.getContext()));

                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Here the quoted placeholder becomes a template literal holding the
                            // JSON. For example, cb("$_CALL_BACK_DATA_$") becomes
                            // cb(`{"FCM_TOKEN":...}`), so the JSON's double quotes need no
                            // escaping.
                            final String webStr = callbackStr.replace("$_CALL_BACK_DATA_$", "{BACKTICK}" + obj.toString() + "{BACKTICK}").replace("\"{BACKTICK}", "`").replace("{BACKTICK}\"", "`");
                            // The same object is handed to the page's cookie setter and then its
                            // local-storage setter before the callback script, in the order the
                            // loadUrl calls are made.
                            webView.loadUrl("javascript: setDataCookieNativeToWeb( \"REQ_LOGIN_DEVICE_INFO\", " + obj.toString() + ")");
                            webView.loadUrl("javascript: setDataLocalNativeToWeb( \"REQ_LOGIN_DEVICE_INFO\", " + obj.toString() + ")");
                            webView.loadUrl("javascript: " + webStr);
                        }
                    });

                    break;

                // Opens a new WebViewActivity and passes the callback script in the bundle, so the
                // new screen can run it. There is no server prefix and no fallback, so a missing
                // destination_url navigates with an empty URL.
                case "MOVE_NEW_WEB_REPEAT":
                    {
                        Common.log(tag, "MOVE_NEW_WEB_REPEAT 진입");
                        String moveUrl = "";
                        boolean isFinishCurrent = false;
                        if(data != null && !data.equals("")) {
                            JSONObject serverRequestData = new JSONObject(data);
                            if (serverRequestData.has("destination_url")) {
                                moveUrl = serverRequestData.getString("destination_url");
                                Common.log(tag, "MOVE_NEW_WEB_REPEAT destination URL : " + moveUrl);
                            } else {
                                Common.log(tag, "그런거 없는데?");
                            }

                            if (serverRequestData.has("finish_current")) {
                                isFinishCurrent = serverRequestData.getBoolean("finish_current");
                                Common.log(tag, "finishCurrent값 있");
                            }
                        }

                        // The script is built on the calling thread because it is only stored in
                        // the bundle and never loaded into this WebView.
                        final String repeatScript = callbackStr.replace("$_CALL_BACK_DATA_$", "{BACKTICK}{BACKTICK}").replace("\"{BACKTICK}", "`").replace("{BACKTICK}\"", "`");

                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_repeat_script", repeatScript);

                        Common.log(tag, "이렇게 되엇따 ");

                        // Both branches make the same call, so the activity's type does not change
                        // the result.
                        if (activity instanceof WebViewActivity) {
                            NavigationActivities.goToWebViewActivity(activity, moveUrl, true, bundle);
                        } else {
                            NavigationActivities.goToWebViewActivity(activity, moveUrl, true, bundle);
                        }

                        // Finishing comes after startActivity, so the new screen is launched from
                        // this one before it closes.
                        if (isFinishCurrent) {
                            activity.finish();
                        }
                    }

                    break;

                // Unlike the other navigation commands, finish_current defaults to true here, so
                // the current activity closes unless data sets it to false.
                case "MOVE_APP_MAIN":
                    {
                        boolean hideAppbar = false, hideTabbar = false, isFinishCurrent = true, showReasonDialog = false;
                        if(data != null && !data.equals("")) {
                            JSONObject serverRequestData = new JSONObject(data);

                            if(serverRequestData.has("hide_app_bar")){
                                hideAppbar = serverRequestData.getBoolean("hide_app_bar");
                            }
                            if(serverRequestData.has("hide_tab_bar")){
                                hideTabbar = serverRequestData.getBoolean("hide_tab_bar");
                            }
                            if(serverRequestData.has("show_reason_dialog")){
                                showReasonDialog = serverRequestData.getBoolean("show_reason_dialog");
                            }
                            if(serverRequestData.has("finish_current")){
                                isFinishCurrent = serverRequestData.getBoolean("finish_current");
                            }
                        }

                        final String loginOkScript = callbackStr.replace("$_CALL_BACK_DATA_$", "{BACKTICK}{BACKTICK}").replace("\"{BACKTICK}", "`").replace("{BACKTICK}\"", "`");

                        final Bundle bundle = new Bundle();
                        bundle.putString("bundle_login_ok_script", loginOkScript);

                        // Each flag is put only when true, so a false flag reaches MainActivity as
                        // a missing key rather than a stored false.
                        if(hideAppbar){
                            bundle.putBoolean("bundle_hide_appbar", hideAppbar);
                        }

                        if(hideTabbar){
                            bundle.putBoolean("bundle_hide_tab_bar", hideTabbar);
                        }

                        if(showReasonDialog){
                            bundle.putBoolean("bundle_login_ok_first_flag", showReasonDialog);
                        }

                        NavigationActivities.goToMainActivitySetRoot(activity, bundle);

                        if(isFinishCurrent) {
                            Common.log(tag, "이 액티비티는 꺼집니다 사요나라..");
                            activity.finish();
                        }
                    }

                    break;

                // Data needs "res", a JSON string Gson maps to RequestLoginResult, plus "id" and
                // "pw". Any missing key throws and the method returns false, and no callback is
                // run in this case.
                case "LOGIN_INFO":
                    if(data != null){
                        JSONObject object = new JSONObject(data);

                        Gson gson = new Gson();
                        RequestLoginResult result = gson.fromJson(object.getString("res"), RequestLoginResult.class);
                        LoginedUser.getInstance().setLoginedUser(result, object.getString("id"), object.getString("pw"));
                    }

                    break;

                // ACTION_SENDTO with an "sms:" URI opens a messaging app addressed to the phone
                // number, with the sms_body extra prefilling the text. If no app can handle it,
                // the failure is logged and the method still returns true.
                case "SEND_SMS":
                    if(data != null){
                        JSONObject object = new JSONObject(data);

                        final String phone = object.getString("phone");
                        final String body = object.getString("body");

                        Uri uri = Uri.parse("sms:" + phone);
                        Intent intentMsg = new Intent(Intent.ACTION_SENDTO, uri);
                        intentMsg.putExtra("sms_body", body);
                        try {
                            activity.startActivity(intentMsg);
                        } catch (ActivityNotFoundException e) {
                            Common.log(tag, "no activity for : " + uri);
                        }
                    }

                    break;

                // Logs the user out, clears web data and opens a login page in a new
                // WebViewActivity.
                case "MOVE_LOGIN_MAIN":
                    Common.log(tag, "MOVE_LOGIN_MAIN왔수다, DATA : " + data);
                    String moveUrl = "";
                    boolean isFinishCurrent = false;
                    if(data != null && !data.equals("")) {
                        JSONObject serverRequestData = new JSONObject(data);

                        if(serverRequestData.has("destination_url")){
                            // A destination starting with "http" is used as is; anything else is
                            // appended to Data.URL_SERVER_URL. For example, "/login" becomes
                            // URL_SERVER_URL + "/login".
                            if(serverRequestData.getString("destination_url").startsWith("http")) {
                                moveUrl = serverRequestData.getString("destination_url");
                            }else {
                                moveUrl = Data.URL_SERVER_URL + serverRequestData.get("destination_url");
                            }
                            Common.log(tag, "MOVE_LOGIN_MAIN destination URL : " + moveUrl);
                        }else{
                            Common.log(tag, "그런거 없는데?");
                        }

                        if(serverRequestData.has("finish_current")){
                            isFinishCurrent = serverRequestData.getBoolean("finish_current");
                            Common.log(tag, "MOVE_LOGIN_MAIN finish Current 있습니다 : " + isFinishCurrent);
                        }
                    }

                    // Logout and clearing run before navigation and regardless of data, so the new
                    // screen starts without the old session.
                    LoginedUser.getInstance().logOut();
                    BaseTool.clearWebDatas(webView, false, tag);

                    final String loginMainScript = callbackStr.replace("$_CALL_BACK_DATA_$", "{BACKTICK}{BACKTICK}").replace("\"{BACKTICK}", "`").replace("{BACKTICK}\"", "`");

                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_login_main_script", loginMainScript);

                    Common.log(tag, "이렇게 되엇따");

                    if(activity instanceof WebViewActivity){
                        // An empty moveUrl falls back to Data.URL_LOGIN_MAIN, and both branches
                        // make the same call.
                        NavigationActivities.goToWebViewActivity(activity, moveUrl.length() > 0 ? moveUrl : Data.URL_LOGIN_MAIN, true, bundle);
                    }else {
                        NavigationActivities.goToWebViewActivity(activity, moveUrl.length() > 0 ? moveUrl : Data.URL_LOGIN_MAIN, true, bundle);
                    }

                    if(isFinishCurrent) {
                        Common.log(tag, "이 액티비티는 꺼집니다 사요나라..");
                        activity.finish();
                    }
                    break;

                // The callback load, finishAffinity and System.exit(0) all run in one posted task,
                // so the process exit comes right after the script is queued.
                case "FINISH_APP":
                    //Web에서 Native를 종료시키고 싶을때 사용합니다
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            final String webStr = callbackStr.replace("$_CALL_BACK_DATA_$", "{BACKTICK}{BACKTICK}").replace("\"{BACKTICK}", "`").replace("{BACKTICK}\"", "`");
                            webView.loadUrl("javascript: " + webStr);
                            activity.finishAffinity();
                            System.runFinalization();
                            System.exit(0);
                        }
                    });
                    break;
                // Unknown commands return false without running any callback.
                default:
                    return false;
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();

            Common.error(tag, e.getLocalizedMessage());

            return false;
        }
    }

    /**
     * Only the first run of five digits anywhere in str is used. For example, "code 400123" yields
     * "40012", and a string with no five-digit run does nothing.
     */
    public static void errorHandler(Context context, String tag, String str) {

        Common.log(tag, tag + " serviceCode : " + str);
        // 5 자리 숫자 추출하는 정규식
        Pattern fiveDigits = Pattern.compile("\\d{5}");
        Matcher matcher = fiveDigits.matcher(str);
        if (matcher.find()) {
            String errorCode = matcher.group(0);

            BaseTool.handleErrorCode(context, errorCode);
        }
    }

    /**
     * Reads "url" from the JSON; on a parse failure, url stays null and is still passed on below.
     * Here loadUrl is called directly rather than posted, so the caller must already be on the
     * WebView's thread.
     */
    public static void sendUrlHandler(Context context, WebView webView, String tag, String str){
        String url = null;
        try {
            JSONObject strObject = new JSONObject(str);
            url = strObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A YouTube link with a non-empty video id opens the full-screen player with the playlist
        // flag and start index; YouTube links without an id and all other URLs load in the
        // WebView.
        if(BaseTool.isYoutubeUrl(url)){
            Common.log(tag, "sendUrlHandler URL : " + url + ", isYoutubeVideoId : " +BaseTool.isPlayList(url) + ", youtubeId : " + BaseTool.getVideoId(url));
            boolean isPlayList = BaseTool.isPlayList(url);
            String youtubeId = BaseTool.getVideoId(url);
            int startTime = BaseTool.getYoutubeIndex(url);

            if(youtubeId != null && youtubeId.length() > 0) {
                NavigationActivities.goToYoutubeFullScreenActivity(context, isPlayList, youtubeId, startTime);
            }else{
                webView.loadUrl(url);
            }
        }else{
            webView.loadUrl(url);
        }
    }

    /**
     * Navigation waits for UserInfo to call doneSetting, then opens user info in edit mode.
     */
    public static void userInfoHandler(Context context, Object... objects){
        UserInfo.getInstance().getUserInfo(context, new UserInfo.DoneSettingInterface() {
            @Override
            public void doneSetting() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("bundle_is_edit_mode", true);
                // The first extra argument picks the fragment index: 2 or "2" gives 2, and "abc"
                // falls back to 0. With no arguments, bundle_fragment is not set at all.
                if(objects != null && objects.length > 0){
                    try {
                        bundle.putInt("bundle_fragment", Integer.parseInt(String.valueOf(objects[0])));
                    }catch (Exception e){
                        e.printStackTrace();
                        bundle.putInt("bundle_fragment", 0);
                    }
                }
                NavigationActivities.goToUserInfoActivity(context, bundle);
            }
        });

    }

    /**
     * Like userInfoHandler, but opens my-page in edit mode with no fragment index.
     */
    public static void myPageHandler(Context context){
        UserInfo.getInstance().getUserInfo(context, new UserInfo.DoneSettingInterface() {
            @Override
            public void doneSetting() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("bundle_is_edit_mode", true);
                NavigationActivities.goToMyPageActivity(context, bundle);
            }
        });
    }

    public static void UpdateAppInPlayStore(Activity activity){
        BaseTool.goToGooglePlayStore(activity, 1);
    }
}
