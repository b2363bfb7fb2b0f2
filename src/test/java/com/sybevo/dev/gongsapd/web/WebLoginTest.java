/*
 * Walks the login page as its script would. It asks for device info, logs in through
 * SET_Member_Login, hands the result back with LOGIN_INFO, and moves to the main screen with
 * MOVE_APP_MAIN. Each step is checked where it lands: the deviceInfo script's JSON, the session in
 * LoginedUser and the login_info preferences, a task-clearing start of MainActivity, and the
 * loginOk script the home page gets once it finishes loading.
 */
package com.sybevo.dev.gongsapd.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.service.NotificationMsgService;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebLoginTest extends WebShellTestCase {

    @Test
    public void loginPageSignsInAndOpensTheHomePageWithTheLoginScript() throws Exception {
        // The token is stored before the page asks, so the device info can report it.
        Robolectric.setupService(NotificationMsgService.class).onNewToken("fcm-token-1");
        WebViewActivity login = openLoginPage();
        Object page = page(login);

        // The answer replaces $_CALL_BACK_DATA_$ in the callback and comes back inside backticks,
        // as in deviceInfo(`{...}`).
        doNative(page, "REQ_LOGIN_DEVICE_INFO", "", "deviceInfo(\"$_CALL_BACK_DATA_$\")");
        String answer = lastLoaded(login);
        assertTrue(answer, answer.startsWith("javascript: deviceInfo(`"));
        // The JSON is the text between the first and the last backtick of the loaded script.
        JSONObject device = new JSONObject(answer.substring(answer.indexOf('`') + 1, answer.lastIndexOf('`')));
        assertEquals("fcm-token-1", device.getString("FCM_TOKEN"));
        assertEquals("2", device.getString("PLATFORM_IDX"));
        assertEquals(LoginedUser.getInstance().uuid, device.getString("DEVICE_ID"));

        JSONObject res = logInOnPage(page, "010-1111-2222", "company1234!");
        assertEquals(res.getString("Session_id"), LoginedUser.getInstance().sessionID);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE);
        assertEquals(res.getString("Session_id"), prefs.getString("session_id", null));
        assertEquals("010-1111-2222", prefs.getString("phone_num", null));
        assertTrue(LoginedUser.getInstance().isCompanyMember());

        doNative(page, "MOVE_APP_MAIN", "", "loginOk(\"$_CALL_BACK_DATA_$\")");
        Intent next = shadowOf(login).peekNextStartedActivity();
        // FLAG_ACTIVITY_CLEAR_TASK keeps the login screen from staying under the main screen, and
        // the login activity also finishes.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity main = follow(login, MainActivity.class);
        assertTrue(login.isFinishing());

        WebView home = webView(main);
        assertEquals(Data.URL_HOME, loaded(main).get(0));
        shadowOf(home).getWebViewClient().onPageFinished(home, Data.URL_HOME);
        waitFor(() -> true);
        // MOVE_APP_MAIN sent empty data, so loginOk gets empty backticks once the home page
        // finishes.
        assertTrue(loaded(main).toString(), loaded(main).contains("javascript: loginOk(``)"));
    }
}
