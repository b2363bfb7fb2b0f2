package com.sybevo.dev.gongsapd.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.SharedPreferenceHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;


/**
 * The web shell's tests play the pages' part: they call the methods the screens register as the
 * "android" JavaScript interface and read what the screens load into their WebViews.
 */
@Config(shadows = RecordingWebView.class)
public abstract class WebShellTestCase extends AppTestCase {

    @Before
    public void signedOutFreshInstall() {
        // Android creates the manifest's providers when the process starts (FirebaseInitProvider
        // sets up FirebaseApp); Robolectric leaves that to the test.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.sybevo.dev.gongsapd.firebaseinitprovider");
        // The app's singletons outlive a test in this JVM; a new test is a new install.
        LoginedUser.getInstance().logOut();
        SharedPreferenceHelper.instance = null;
    }

    /** The "android" interface of the WebView under the activity's window. */
    public static Object page(Activity activity) {
        return shadowOf(webView(activity)).getJavascriptInterface("android");
    }

    public static WebView webView(Activity activity) {
        return findWebView(activity.getWindow().getDecorView());
    }

    /** Every URL and script the WebView loaded, in order. */
    public static List<String> loaded(Activity activity) {
        return RecordingWebView.loaded(webView(activity));
    }

    public static String lastLoaded(Activity activity) {
        List<String> all = loaded(activity);
        return all.get(all.size() - 1);
    }

    /** Calls a @JavascriptInterface method as the page's script would, then runs the main looper. */
    public static void js(Object page, String method, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = page.getClass().getDeclaredMethod(method, types);
        m.setAccessible(true);
        m.invoke(page, (Object[]) args);
        waitFor(() -> true);
    }

    /** doNativeHandler with {callback, cmd, data}. */
    public static void doNative(Object page, String cmd, String data, String callback) throws Exception {
        JSONObject o = new JSONObject();
        o.put("callback", callback);
        o.put("cmd", cmd);
        o.put("data", data);
        js(page, "doNativeHandler", o.toString());
    }

    /** Posts a JSON body to one of the stand-in's REST routes, as a page's script does. */
    public static JSONObject api(String route, JSONObject body) throws Exception {
        return new JSONObject(postToStandIn(route, body.toString()));
    }

    /** The login page as the app opens it (NavigationActivities.goToLoginActivity). */
    public static WebViewActivity openLoginPage() {
        NavigationActivities.goToLoginActivity(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return start(WebViewActivity.class, intent);
    }

    /** What the login page does with a member's phone and password: SET_Member_Login, LOGIN_INFO. */
    public static JSONObject logInOnPage(Object loginPage, String phone, String password) throws Exception {
        JSONObject res = api("SET_Member_Login", new JSONObject().put("user_phone", phone).put("master_pass", password)
                .put("m_fcm_key", "").put("platform_idx", 2).put("device_id", ""));
        doNative(loginPage, "LOGIN_INFO", new JSONObject().put("res", res.toString()).put("id", phone).put("pw", password).toString(), "");
        return res;
    }

    /**
     * Signs the company member in on the login page and follows MOVE_APP_MAIN to the main screen,
     * once its start-up address lookup has answered.
     */
    public static MainActivity signIn() throws Exception {
        WebViewActivity login = openLoginPage();
        logInOnPage(page(login), "010-1111-2222", "company1234!");
        doNative(page(login), "MOVE_APP_MAIN", "", "loginOk(\"$_CALL_BACK_DATA_$\")");
        MainActivity main = follow(login, MainActivity.class);
        // The home page first looks up where the user is and hands it to the page. Without a
        // stored address it asks for the location permission, which this user refuses.
        Intent asked = shadowOf(main).peekNextStartedActivity();
        if (asked != null && TedPermissionActivity.class.getName().equals(asked.getComponent().getClassName())) {
            answerPermissionRequest(false);
        }
        // Its address lookup has answered once the app bar shows the place.
        TextView place = main.getSupportFragmentManager().findFragmentById(R.id.fl_fragment).getView().findViewById(R.id.tv_appbar_location);
        waitFor(() -> place.getText().length() > 0 && loaded(main).stream().anyMatch(url -> url.startsWith("javascript:setLocationHandler(")));
        return main;
    }
}
