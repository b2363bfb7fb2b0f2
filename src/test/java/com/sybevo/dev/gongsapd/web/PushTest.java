/*
 * Sends FCM data messages straight into NotificationMsgService and follows the notification it
 * posts: its title and text, the MainActivity intent its tap sends, and the push data that intent
 * carries under bundle_push_data in its "bundle" extra. The data reaches the home page as a
 * setPushDataHandler script. When the push starts the main screen, the script is loaded after the
 * page finishes. When a main screen is already open and gets the tap as a new intent, the data
 * comes wrapped in JSON.parse. A new FCM token is checked both in LoginedUser and in the
 * login_info preferences.
 */
package com.sybevo.dev.gongsapd.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.service.NotificationMsgService;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class PushTest extends WebShellTestCase {

    /**
     * One Links entry as a JSON array string in the message data; the tests read its App_Link back
     * from the tapped intent.
     */
    private static final String LINKS = "[{\"Area_Type\":\"W\",\"App_Link\":\"request/detail/60\"}]";

    /** FCM delivers a data message to the app's messaging service. */
    private static void receive(RemoteMessage message) {
        // setupService creates the service, so onMessageReceived runs on a live instance as it
        // would for a delivered message.
        Robolectric.setupService(NotificationMsgService.class).onMessageReceived(message);
    }

    /**
     * Every push carries title, body and Send_Type_Cd; callers add Links, or leave it out, before
     * build().
     */
    private static RemoteMessage.Builder push(String title, String body, String type) {
        return new RemoteMessage.Builder("100000000000@fcm.googleapis.com")
                .addData("title", title).addData("body", body).addData("Send_Type_Cd", type);
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** The intent a tap on the notification sends. */
    private static Intent tap(Notification n) {
        // contentIntent is a PendingIntent; its shadow gives back the intent it wraps.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void tappedPushOpensTheMainScreenWhosePageGetsThePushData() throws Exception {
        signIn();

        receive(push("새 의뢰", "욕실 공사 의뢰가 왔습니다", "1").addData("Links", LINKS).build());

        // Exactly one notification is posted for one received message.
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("새 의뢰", shadowOf(n).getContentTitle().toString());
        assertEquals("욕실 공사 의뢰가 왔습니다", shadowOf(n).getContentText().toString());
        Intent intent = tap(n);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The push data travels as one JSON string inside the nested "bundle" extra, not as
        // separate extras.
        JSONObject data = new JSONObject(intent.getBundleExtra("bundle").getString("bundle_push_data"));
        assertEquals("request/detail/60", data.getJSONArray("Links").getJSONObject(0).getString("App_Link"));

        MainActivity main = start(MainActivity.class, intent);
        WebView wv = webView(main);
        // The script is only loaded once the home page reports that it finished, so the test fires
        // onPageFinished itself.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, Data.URL_HOME);
        waitFor(() -> true);
        // The expected script inlines the JSON object text and then the session id in single
        // quotes.
        String expected = "javascript: setPushDataHandler(" + data + ", '" + LoginedUser.getInstance().sessionID + "')";
        assertTrue(loaded(main).toString(), loaded(main).contains(expected));
    }

    @Test
    public void pushToTheOpenMainScreenReachesItsPage() throws Exception {
        signIn();
        // A main screen set up before the push stands for the one the user has open.
        ActivityController<MainActivity> open = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        receive(push("견적 도착", "견적서가 도착했습니다", "2").addData("Links", LINKS).build());

        // newIntent hands the tap's intent to that running activity instead of starting another
        // one.
        open.newIntent(tap(notifications().get(0)));
        waitFor(() -> true);

        String script = lastLoaded(open.get());
        assertTrue(script, script.startsWith("javascript: setPushDataHandler(JSON.parse('"));
        assertTrue(script, script.endsWith("'" + LoginedUser.getInstance().sessionID + "')"));
        assertTrue(script, script.contains("\\uacac\\uc801"));   // "견적", escaped
    }

    @Test
    public void pushWithoutLinksStillShows() throws Exception {
        // No sign-in is needed for the notification to be posted.
        receive(push("공지", "점검 안내", "3").build());

        assertEquals(1, notifications().size());
        JSONObject data = new JSONObject(tap(notifications().get(0)).getBundleExtra("bundle").getString("bundle_push_data"));
        assertEquals("공지", data.getString("title"));
        // When the message has no Links, the bundled data has no Links key at all.
        assertFalse(data.has("Links"));
    }

    @Test
    public void newTokenIsKeptForTheNextStart() throws Exception {
        // onNewToken updates the in-memory user and also stores the token for the next start.
        Robolectric.setupService(NotificationMsgService.class).onNewToken("fcm-token-3");

        assertEquals("fcm-token-3", LoginedUser.getInstance().fcmToken);
        assertEquals("fcm-token-3", RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE)
                .getString("fcm_token", null));
    }
}
