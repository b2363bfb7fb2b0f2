/*
 * Checks how LoginedUser keeps the session alive: the periodic activity report, and the logout
 * that follows when the server no longer knows the session or a page reports a no-such-user code.
 * heartbeat calls the private registerUserActivity by reflection to run one timer tick without
 * waiting. Dialog text is read from ShadowDialog's latest dialog. Pressing tv_one on a logout
 * dialog clears the session and opens the login page in WebViewActivity.
 */
package com.sybevo.dev.gongsapd.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

public class StayingSignedInTest extends WebShellTestCase {

    /** One tick of LoginedUser's three-minute timer. */
    private static void heartbeat() throws Exception {
        // A private method with no parameters; setAccessible lets the test call it.
        Method tick = LoginedUser.class.getDeclaredMethod("registerUserActivity");
        tick.setAccessible(true);
        tick.invoke(LoginedUser.getInstance());
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void heartbeatReportsTheSession() throws Exception {
        signIn();

        heartbeat();

        // Polled until the recorded activity insert shows success code 00000, then checked for
        // this session's id.
        waitFor(() -> admin("requests?route=User_ActiveLogInfo_Insert").contains("\"ServiceCode\":\"00000\""));
        assertTrue(admin("requests?route=User_ActiveLogInfo_Insert").contains(LoginedUser.getInstance().sessionID));
    }

    @Test
    public void heartbeatOnAnEndedSessionLogsOutToTheLoginPage() throws Exception {
        signIn();
        admin("reset");   // the server forgets every session

        heartbeat();
        // The expiry dialog appears only after the report's answer has come back.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("세션이 만료되었습니다\n다시 로그인 해주세요", message(dialog));
        dialog.findViewById(R.id.tv_one).performClick();
        // After the confirm, the session id is cleared and the application starts the login page.
        assertNull(LoginedUser.getInstance().sessionID);
        Application app = RuntimeEnvironment.getApplication();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Data.URL_LOGIN_MAIN, login.getBundleExtra("bundle").getString("bundle_webAddress"));
    }

    @Test
    public void pageErrorNoSuchUserLogsOutToo() throws Exception {
        MainActivity main = signIn();

        // Code 00002 from a page's errorHandler leads to the same confirm-then-logout flow as an
        // expired heartbeat.
        js(page(main), "errorHandler", "{\"ServiceCode\":\"00002\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_one).performClick();

        assertNull(LoginedUser.getInstance().sessionID);
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawnAndForcedOutCodesShowTheirDialogs() throws Exception {
        MainActivity main = signIn();

        // Neither code logs out: 00010 shows the withdrawn-member notice, 00019 offers an inquiry
        // button, and sessionID is still set after both.
        js(page(main), "errorHandler", "{\"ServiceCode\":\"00010\"}");
        assertEquals("탈퇴 회원입니다\n재가입은 탈퇴일로 부터 30일 후 가능합니다", message(ShadowDialog.getLatestDialog()));

        js(page(main), "errorHandler", "{\"ServiceCode\":\"00019\"}");
        Dialog forcedOut = ShadowDialog.getLatestDialog();
        assertEquals("탈퇴한 회원입니다.\n고객센터로 문의주세요.", message(forcedOut));
        assertEquals("문의하기", ((TextView) forcedOut.findViewById(R.id.tv_positive)).getText().toString());
        assertTrue(LoginedUser.getInstance().sessionID != null);
    }
}
