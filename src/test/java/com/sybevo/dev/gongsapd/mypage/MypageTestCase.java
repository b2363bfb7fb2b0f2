package com.sybevo.dev.gongsapd.mypage;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybevo.dev.gongsapd.App;
import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.result.login.RequestLoginResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Signs in as the login screen does after SET_Member_Login, and reads the stand-in's records. */
public abstract class MypageTestCase extends AppTestCase {

    static final String COMPANY = "010-1111-2222";
    static final String COMPANY_PASS = "company1234!";
    static final String ENGINEER = "010-3333-4444";
    static final String ENGINEER_PASS = "engineer1234!";

    /** The login answer for these credentials (the app's own request). */
    static RequestLoginResult signIn(String phone, String pass) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("user_phone", phone);
        body.addProperty("master_pass", pass);
        body.addProperty("m_fcm_key", "test-fcm");
        body.addProperty("platform_idx", "1");
        body.addProperty("device_id", "test-device");
        return NetworkManager.getInstance().createApi().requestLogin(body).execute().body();
    }

    /** Signs in and keeps the member in LoginedUser, as LoginSigninFragment does. */
    static void login(String phone, String pass) throws Exception {
        LoginedUser.getInstance().logOut();
        // The token FCM gave this device, kept where NotificationIDService keeps it.
        App.getContext().getSharedPreferences("login_info", Context.MODE_PRIVATE).edit().putString("fcm_token", "test-fcm").commit();
        RequestLoginResult result = signIn(phone, pass);
        assertEquals("00000", result.getServiceCode());
        LoginedUser.getInstance().setLoginedUser(result, phone, pass);
    }

    /** The stand-in's requests to that route, oldest first. */
    static JsonArray requests(String route) throws Exception {
        return JsonParser.parseString(admin("requests?route=" + route)).getAsJsonArray();
    }

    static JsonObject lastBody(String route) throws Exception {
        JsonArray all = requests(route);
        return all.get(all.size() - 1).getAsJsonObject().getAsJsonObject("body");
    }

    static JsonObject member(String phone) throws Exception {
        return JsonParser.parseString(admin("member?phone=" + phone)).getAsJsonObject();
    }

    /** The message of the CustomDialog on screen, once one shows. */
    static Dialog waitForDialog(String message) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(com.sybevo.dev.gongsapd.R.id.tv_message)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }
}
