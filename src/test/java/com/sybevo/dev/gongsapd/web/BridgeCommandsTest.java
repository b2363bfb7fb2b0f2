/*
 * Sends bridge commands the way a page does, either through doNative with a command, a data string
 * and a callback script, or through js calling doNativeHandler with a JSON body. It then checks
 * the native effects: URLs and javascript: calls loaded into the web view, screens started or
 * finished, and session and option state. In the callback templates the $_CALL_BACK_DATA_$ marker
 * is replaced by the answer inside backticks, so an empty answer gives ``.
 */
package com.sybevo.dev.gongsapd.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.service.NotificationMsgService;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.Permission;

public class BridgeCommandsTest extends WebShellTestCase {

    /**
     * Calls the WebViewClient's onPageFinished for url as a real load would. It then calls waitFor
     * with a condition that is already true, giving pending work a chance to run before the caller
     * asserts.
     */
    private static void pageFinished(android.app.Activity activity, String url) throws Exception {
        WebView wv = webView(activity);
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
        waitFor(() -> true);
    }

    @Test
    public void reqFcmKeyAnswersTheStoredToken() throws Exception {
        // The token goes in through the messaging service's onNewToken before sign-in, which is
        // how it becomes the stored FCM token the command answers with.
        Robolectric.setupService(NotificationMsgService.class).onNewToken("fcm-token-2");
        MainActivity main = signIn();

        doNative(page(main), "REQ_FCM_KEY", "", "setFcm(\"$_CALL_BACK_DATA_$\")");

        assertEquals("javascript: setFcm(\"fcm-token-2\")", lastLoaded(main));
    }

    @Test
    public void reqFcmKeyWithoutACallbackHandsTheTokenToTheCookieSetter() throws Exception {
        Robolectric.setupService(NotificationMsgService.class).onNewToken("fcm-token-3");
        MainActivity main = signIn();

        js(page(main), "doNativeHandler", new JSONObject().put("cmd", "REQ_FCM_KEY").toString());

        // With no callback script, the token is pushed to the page through
        // setDataCookieNativeToWeb under the FCM_TOKEN key instead.
        assertEquals("javascript: setDataCookieNativeToWeb( \"FCM_TOKEN\", \"fcm-token-3\")", lastLoaded(main));
    }

    @Test
    public void setOptionsOnTheMainPageHidesTheBarsAndLoadsTheUrl() throws Exception {
        MainActivity main = signIn();
        String url = Data.URL_SERVER_URL + "request/list";

        doNative(page(main), "SET_OPTIONS", new JSONObject().put("hide_app_bar", true).put("hide_tab_bar", true).put("url", url).toString(),
                "optionsSet(\"$_CALL_BACK_DATA_$\")");

        // The hide flags land on the first fragment held by the main screen's fragment manager.
        BaseFragment home = (BaseFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home.isHideAppBar);
        assertTrue(home.isHideTabBar);
        // The URL must appear after the first load, and the callback must be the very next entry.
        // So the page is loaded before the answer is sent.
        int at = loaded(main).indexOf(url);
        assertTrue(at > 0);
        assertEquals("javascript: optionsSet(``)", loaded(main).get(at + 1));
    }

    @Test
    public void setOptionsOnAWebViewActivityPageAnswersWithoutTheMainScreen() throws Exception {
        WebViewActivity login = openLoginPage();

        // A WebViewActivity page still gets its callback answer, and the screen stays open.
        doNative(page(login), "SET_OPTIONS", new JSONObject().put("hide_app_bar", true).toString(), "optionsSet(\"$_CALL_BACK_DATA_$\")");

        assertEquals("javascript: optionsSet(``)", lastLoaded(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void setOptionsWithoutACallbackDoesNotCrash() throws Exception {
        WebViewActivity login = openLoginPage();

        js(page(login), "doNativeHandler", new JSONObject().put("cmd", "SET_OPTIONS").put("data", "").toString());

        assertFalse(login.isFinishing());
    }

    @Test
    public void moveNewWebRepeatRunsItsScriptOnEveryPageUntilClearRepeat() throws Exception {
        MainActivity main = signIn();
        String url = Data.URL_SERVER_URL + "request/write";

        // The destination opens in a new WebViewActivity while the main screen stays open. The
        // callback script is then stored for repeating.
        doNative(page(main), "MOVE_NEW_WEB_REPEAT", new JSONObject().put("destination_url", url).toString(), "repeat(\"$_CALL_BACK_DATA_$\")");

        WebViewActivity web = follow(main, WebViewActivity.class);
        assertFalse(main.isFinishing());
        assertEquals(url, loaded(web).get(0));
        // Each finished page load, even on a different URL, runs the stored script again.
        pageFinished(web, url);
        assertEquals("javascript: repeat(``)", lastLoaded(web));
        pageFinished(web, url + "/2");
        assertEquals("javascript: repeat(``)", lastLoaded(web));

        doNative(page(web), "CLEAR_REPEAT", "", "");
        // The load count taken after CLEAR_REPEAT must not grow on the next finished page, which
        // shows the script is no longer run.
        int n = loaded(web).size();
        pageFinished(web, url + "/3");
        assertEquals(n, loaded(web).size());
    }

    @Test
    public void sendSmsOpensTheMessageAppWithTheText() throws Exception {
        MainActivity main = signIn();

        doNative(page(main), "SEND_SMS", new JSONObject().put("phone", "010-5555-6666").put("body", "견적서를 보냈습니다").toString(), "");

        // The phone number becomes an sms: URI on an ACTION_SENDTO intent, and the body travels in
        // the sms_body extra.
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:010-5555-6666", sms.getDataString());
        assertEquals("견적서를 보냈습니다", sms.getStringExtra("sms_body"));
    }

    @Test
    public void moveLoginMainLogsOutAndOpensTheLoginPageWithItsScript() throws Exception {
        MainActivity main = signIn();

        // finish_current true closes the main screen and the session is cleared. The callback runs
        // only once the login page reports it has finished loading.
        doNative(page(main), "MOVE_LOGIN_MAIN", new JSONObject().put("finish_current", true).toString(), "loggedOut(\"$_CALL_BACK_DATA_$\")");

        assertNull(LoginedUser.getInstance().sessionID);
        assertTrue(main.isFinishing());
        WebViewActivity login = follow(main, WebViewActivity.class);
        assertEquals(Data.URL_LOGIN_MAIN, loaded(login).get(0));
        pageFinished(login, Data.URL_LOGIN_MAIN);
        assertEquals("javascript: loggedOut(``)", lastLoaded(login));
    }

    @Test
    public void moveLoginMainTakesARelativeDestination() throws Exception {
        MainActivity main = signIn();

        // A relative destination is resolved against the server base URL, and without
        // finish_current the main screen stays open.
        doNative(page(main), "MOVE_LOGIN_MAIN", new JSONObject().put("destination_url", "login/find").toString(), "");

        assertFalse(main.isFinishing());
        WebViewActivity login = follow(main, WebViewActivity.class);
        assertEquals(Data.URL_SERVER_URL + "login/find", loaded(login).get(0));
    }

    @Test
    public void finishAppAnswersThePageAndEndsTheApp() throws Exception {
        WebViewActivity login = openLoginPage();
        SecurityManager before = System.getSecurityManager();
        // This SecurityManager lets every permission check pass but turns System.exit into a
        // SecurityException carrying the status. The test process therefore survives and the exit
        // code can be checked, and the finally block restores the previous manager even when an
        // assertion fails.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            doNative(page(login), "FINISH_APP", "", "bye(\"$_CALL_BACK_DATA_$\")");
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Both of these are checked after the exit call was stopped, so the callback was loaded
        // and finish was requested before exiting.
        assertEquals("javascript: bye(``)", lastLoaded(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void appBackGoesBackInTheMainPageAndClosesAWebViewActivity() throws Exception {
        MainActivity main = signIn();
        // Reporting that the web view can go back makes APP_BACK on the main page step back in its
        // history instead of closing the screen.
        shadowOf(webView(main)).setCanGoBack(true);

        doNative(page(main), "APP_BACK", "", "");

        assertEquals(1, shadowOf(webView(main)).getGoBackInvocations());
        assertFalse(main.isFinishing());

        WebViewActivity login = openLoginPage();
        doNative(page(login), "APP_BACK", "", "");
        assertTrue(login.isFinishing());
    }

    @Test
    public void currentAppVersionAnswersWhenThePageHasLoaded() throws Exception {
        MainActivity main = signIn();

        doNative(page(main), "CURRENT_APP_VERSION", "", "version(\"$_CALL_BACK_DATA_$\")");
        // The version answer appears only after the page finishes loading. contains is used
        // because other loads may sit around it in the list.
        pageFinished(main, Data.URL_HOME);

        assertTrue(loaded(main).contains("javascript: version(`" + Data.VERSION_NAME() + "`)"));
    }
}
