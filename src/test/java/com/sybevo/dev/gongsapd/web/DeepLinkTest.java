/*
 * Covers entry through shared links. A link built by DynamicLinkMgr is opened in
 * TransparentActivity, which sends a signed-in user to MainActivity, where the item page for that
 * share type is loaded once home finishes, and a signed-out user to the login page. It also checks
 * that a launch without data finishes and records the install in the dynamiclink_info preferences.
 * Finally, receiveDynamicLink unwraps a short link, routes fd_station to FdMainActivity and saves
 * the share type as marketing channel and campaign.
 */
package com.sybevo.dev.gongsapd.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.activities.TransparentActivity;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdMainActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.tools.DynamicLinkMgr;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeepLinkTest extends WebShellTestCase {

    /** The app's link for a shared item, as DynamicLinkMgr makes it, opened from a browser. */
    private static Intent linkIntent(String shareType, String... idx) {
        Map<String, String> extra = new LinkedHashMap<>();
        // The varargs are read as key, value pairs into an insertion-ordered map. An odd count
        // throws ArrayIndexOutOfBoundsException when the last key is read.
        for (int i = 0; i < idx.length; i += 2) extra.put(idx[i], idx[i + 1]);
        // The same share type string fills all three leading arguments of createDeepLink.
        String link = DynamicLinkMgr.getInstance().createDeepLink(shareType, shareType, shareType, extra);
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    /** Opens the link signed in and returns what the main page loaded once home had loaded. */
    private static List<String> pageFor(Intent link) throws Exception {
        TransparentActivity transparent = start(TransparentActivity.class, link);
        MainActivity main = follow(transparent, MainActivity.class);
        WebView wv = webView(main);
        // Finishing the home page load lets the main page go on to open the linked item. The
        // returned list holds every URL loaded so far.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, Data.URL_HOME);
        waitFor(() -> true);
        return loaded(main);
    }

    private static void assertContains(String url, List<String> loaded) {
        // The loaded list is the failure message, so a miss shows every URL that was actually
        // loaded.
        assertTrue(loaded.toString(), loaded.contains(url));
    }

    @Test
    public void sharedChannelLinkOpensTheChannelPage() throws Exception {
        signIn();

        assertContains(Data.URL_PARTNER_CHANNEL("12"), pageFor(linkIntent("pd_channel", "channel_idx", "12")));
    }

    @Test
    public void eachShareTypeGoesToItsItem() throws Exception {
        signIn();

        // Each share type carries its own id keys, from one for request up to three for a work
        // detail.
        assertContains(Data.URL_SHOP_DETAIL("12", "30"), pageFor(linkIntent("pd_shop_detail", "channel_idx", "12", "product_mgr_idx", "30")));
        assertContains(Data.URL_WORK_DETAIL("12", "40", "41"),
                pageFor(linkIntent("pd_work_detail", "channel_idx", "12", "project_master_idx", "40", "project_detail_idx", "41")));
        assertContains(Data.URL_STORY_DETAIL("12", "50"), pageFor(linkIntent("pd_story_detail", "channel_idx", "12", "story_idx", "50")));
        assertContains(Data.URL_REQUESTED_ITEM("60"), pageFor(linkIntent("request", "request_idx", "60")));
    }

    @Test
    public void signedOutTheLinkOpensTheLoginPage() throws Exception {
        TransparentActivity transparent = start(TransparentActivity.class, linkIntent("pd_channel", "channel_idx", "12"));

        WebViewActivity login = follow(transparent, WebViewActivity.class);
        assertEquals(Data.URL_LOGIN_MAIN, loaded(login).get(0));
    }

    @Test
    public void openedWithoutDataItEndsAndMarksTheInstall() throws Exception {
        TransparentActivity transparent = start(TransparentActivity.class, new Intent());

        assertTrue(transparent.isFinishing());
        // The install flag is read back from the same private preferences file the link manager
        // writes.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("dynamiclink_info", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("installed", false));
    }

    @Test
    public void receivedDynamicLinkRoutesByShareTypeAndKeepsTheFirstRunAttribution() throws Exception {
        WebViewActivity activity = openLoginPage();
        Uri deepLink = linkIntent("fd_station", "distributor_idx", "4", "channel_idx", "12").getData();
        // The deep link is wrapped as the link query parameter of a short URL, so
        // receiveDynamicLink has to extract it before routing.
        Uri shortLink = Uri.parse("https://dynamic-links.example/").buildUpon().appendQueryParameter("link", deepLink.toString()).build();

        DynamicLinkMgr.getInstance().receiveDynamicLink(activity, new Intent(Intent.ACTION_VIEW, shortLink));
        waitFor(() -> true);

        Intent fd = shadowOf(activity).getNextStartedActivity();
        assertEquals(FdMainActivity.class.getName(), fd.getComponent().getClassName());
        assertEquals("4", fd.getBundleExtra("bundle").getString("bundle_distributor_idx"));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("dynamiclink_info", Context.MODE_PRIVATE);
        assertEquals("fd_station", prefs.getString("marketing_channel", null));
        assertEquals("fd_station", prefs.getString("marketing_campaign", null));

        // A URL with only a channel_idx query and no link parameter leaves the receiving activity
        // finishing.
        DynamicLinkMgr.getInstance().receiveDynamicLink(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("http://share-link.example?channel_idx=12")));
        waitFor(() -> true);
        assertTrue(activity.isFinishing());
    }
}
