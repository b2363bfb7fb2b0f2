/*
 * Calls the page-facing handler methods directly through js, on the page object of either a
 * signed-in main screen or the login WebViewActivity. It checks the native result: started
 * activities and their extras, javascript: calls and URLs loaded back into the web view, toasts,
 * and web view state. Some flows need a second step to complete, such as a picker result, a
 * permission answer, a file-chooser call on the WebChromeClient or a back press. The tests drive
 * these through Robolectric shadows.
 */
package com.sybevo.dev.gongsapd.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.activities.YoutubeFullScreenActivity;
import com.sybevo.dev.gongsapd.activities.common.AddressActivity;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdCommunicationDetailActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdMainActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdMapIntroActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdProjectDetailActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdShopDetailActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWorkDetailActivity;
import com.sybevo.dev.gongsapd.activities.login.UserInfoActivity;
import com.sybevo.dev.gongsapd.activities.more.NoticeDetailActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.GPS_Manager;
import com.rennevio.imagepicker.features.ImagePickerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class InterfaceMethodsTest extends WebShellTestCase {

    /**
     * Pops the next intent the activity started, so successive calls in one test each read the
     * following launch in start order.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void noticeHandlerOpensTheNoticeWithItsPage() throws Exception {
        MainActivity main = signIn();
        String url = Data.URL_SERVER_URL + "notice/7";

        // The handler takes title, date and url from one JSON string and opens the notice screen,
        // which loads that url into its own web view.
        js(page(main), "noticeHandler", new JSONObject().put("title", "점검 안내").put("date", "2020-01-02 10:00:00").put("url", url).toString());

        NoticeDetailActivity notice = follow(main, NoticeDetailActivity.class);
        assertEquals("점검 안내", ((TextView) notice.findViewById(R.id.tv_notice_title)).getText().toString());
        assertEquals(url, lastLoaded(notice));
    }

    @Test
    public void fdHandlersOpenTheFdScreensByFeedType() throws Exception {
        MainActivity main = signIn();
        Object page = page(main);

        // An empty JSON object is enough to open the map intro screen.
        js(page, "fdHandler", "{}");
        assertEquals(FdMapIntroActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // feed_type chooses the screen. 0 opens FdMainActivity with distributor_idx and
        // m_master_idx in the bundle, and 5 opens the shop detail. 6 opens the project detail with
        // detail_idx, 7 the work detail with master_idx, and 8 the communication detail with
        // master_idx as the article id.
        js(page, "fdChannelHandler", new JSONObject().put("feed_type", "0").put("distributor_idx", "4").put("m_master_idx", "12").toString());
        Intent fd = nextStarted(main);
        assertEquals(FdMainActivity.class.getName(), fd.getComponent().getClassName());
        assertEquals("4", fd.getBundleExtra("bundle").getString("bundle_distributor_idx"));
        assertEquals("12", fd.getBundleExtra("bundle").getString("bundle_channel_idx"));

        js(page, "fdChannelHandler", new JSONObject().put("feed_type", "5").put("distributor_idx", "4").put("m_master_idx", "12").put("master_idx", "30").toString());
        Intent shop = nextStarted(main);
        assertEquals(FdShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        // For the shop detail, the product id travels as a top-level string extra rather than
        // inside the bundle.
        assertEquals("30", shop.getStringExtra("bundle_product_mgr_idx"));

        js(page, "fdChannelHandler", new JSONObject().put("feed_type", "6").put("master_idx", "40").put("detail_idx", "41").toString());
        Intent project = nextStarted(main);
        assertEquals(FdProjectDetailActivity.class.getName(), project.getComponent().getClassName());
        // The project detail bundle also carries a share_type of fd_project_detail alongside the
        // detail id.
        assertEquals("fd_project_detail", project.getBundleExtra("bundle").getString("share_type"));
        assertEquals("41", project.getBundleExtra("bundle").getString("bundle_project_detail_idx"));

        js(page, "fdChannelHandler", new JSONObject().put("feed_type", "7").put("master_idx", "50").put("detail_idx", "51").toString());
        Intent work = nextStarted(main);
        assertEquals(FdWorkDetailActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("50", work.getBundleExtra("bundle").getString("bundle_project_master_idx"));

        js(page, "fdChannelHandler", new JSONObject().put("feed_type", "8").put("master_idx", "60").toString());
        Intent article = nextStarted(main);
        assertEquals(FdCommunicationDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("60", article.getBundleExtra("bundle").getString("bundle_article_idx"));
    }

    @Test
    public void sendUrlHandlerPlaysYoutubeAndLoadsOtherUrls() throws Exception {
        MainActivity main = signIn();
        Object page = page(main);

        // A YouTube watch URL is recognised, and its v parameter becomes the video id passed to
        // the full-screen player. Any other URL is loaded in the page's own web view.
        js(page, "sendUrlHandler", new JSONObject().put("url", "https://www.youtube.com/watch?v=abcdefghijk").toString());
        Intent player = nextStarted(main);
        assertEquals(YoutubeFullScreenActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("abcdefghijk", player.getBundleExtra("bundle").getString("bundle_video_id"));

        String other = Data.URL_SERVER_URL + "story/3";
        js(page, "sendUrlHandler", new JSONObject().put("url", other).toString());
        assertEquals(other, lastLoaded(main));
    }

    @Test
    public void youtubeIdHandlerShowsTheCoverThatOpensThePlayer() throws Exception {
        WebViewActivity web = openLoginPage();

        // This handler takes a bare video id rather than JSON. It reveals the cover view, and
        // tapping the cover opens the player.
        js(page(web), "youtubeIdHandler", "qwertyuiop1");

        View cover = web.findViewById(R.id.v_cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        cover.performClick();
        Intent player = nextStarted(web);
        assertEquals(YoutubeFullScreenActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("qwertyuiop1", player.getBundleExtra("bundle").getString("bundle_video_id"));
    }

    @Test
    public void callLocationHandlerSendsTheChosenAddressToThePage() throws Exception {
        WebViewActivity web = openLoginPage();

        js(page(web), "callLocationHandler");

        // The address picker is started for a result. Because the returned result intent is empty,
        // the coordinates the page receives must come from the item stored in GPS_Manager, which
        // is also copied into LoginedUser.
        ShadowActivity.IntentForResult picker = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(AddressActivity.class.getName(), picker.intent.getComponent().getClassName());
        KakaoData.Item chosen = new KakaoData.Item(37.4979, 127.0276);
        GPS_Manager.getInstance().setUserAddressItem(chosen);   // what the picker does on a choice
        shadowOf(web).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> true);

        // The coordinates are written into the callback as plain numbers, latitude first.
        assertEquals("javascript:setLocationHandler(37.4979,127.0276)", lastLoaded(web));
        assertEquals("37.4979", LoginedUser.getInstance().getAddressItem().lat);
    }

    @Test
    public void gpsSensorWithTheLocationPermissionRefusedAnswersSeoulCityHall() throws Exception {
        WebViewActivity web = openLoginPage();

        js(page(web), "getLocationHandlerFromGpsSensor", "{}");
        // Refusing the location permission makes the handler answer with a fixed fallback point,
        // the one the test name gives.
        answerPermissionRequest(false);

        assertEquals("javascript:setGpsSensorLocationNativeToWeb(37.5666671,126.978427)", lastLoaded(web));
    }

    @Test
    public void imageLimitHandlerSetsHowManyImagesTheFileInputTakes() throws Exception {
        // Storage permission is granted up front so no permission request comes between the file
        // chooser and the image picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WebViewActivity web = openLoginPage();
        WebView wv = webView(web);

        // Both cases here fit the rule that the picker limit is total_image minus selected_image:
        // 5 - 2 = 3, then 0 - 0 = 0.
        js(page(web), "imageLimitHandler", new JSONObject().put("total_image", 5).put("selected_image", 2).put("limit_image", 10).toString());
        assertTrue(fileInput(wv));

        Intent picker = nextStarted(web);
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(3, picker.getIntExtra("limit", -1));

        js(page(web), "imageLimitHandler", new JSONObject().put("total_image", 0).put("selected_image", 0).put("limit_image", 4).toString());
        // The return value is ignored this time, and only the limit on the launched picker is
        // checked.
        fileInput(wv);
        assertEquals(0, nextStarted(web).getIntExtra("limit", -1));
    }

    /** What the WebView does when the page's file input is tapped. */
    private static boolean fileInput(WebView wv) throws Exception {
        // The callback discards any chosen files, since only what the chooser launches is checked.
        ValueCallback<Uri[]> callback = value -> { };
        // The params ask for multiple images and give no title, hint or prepared intent, so the
        // picker that opens comes from the app's own code. The boolean returned tells whether the
        // client took the request.
        boolean taken = shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, callback, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        // The wait happens before returning so the picker launch can be seen by the caller's
        // nextStarted.
        waitFor(() -> true);
        return taken;
    }

    @Test
    public void customBackHandlerMakesBackRunThePageScript() throws Exception {
        WebViewActivity web = openLoginPage();

        // With is_custom set to the string true, back runs the given script instead of leaving the
        // page, and the screen stays open.
        js(page(web), "customBackHandler", new JSONObject().put("is_custom", "true").put("script", "closePopup()").toString());
        web.onBackPressed();
        waitFor(() -> true);

        assertEquals("javascript:closePopup()", lastLoaded(web));
        assertFalse(web.isFinishing());
    }

    @Test
    public void clearCacheHandlerClearsCacheAndFormsUnlessOnlyCache() throws Exception {
        WebViewActivity web = openLoginPage();

        // With clear_only_cache true, the cache is cleared and form data kept. An empty object
        // clears form data as well.
        js(page(web), "clearCacheHandler", new JSONObject().put("clear_only_cache", true).toString());
        assertTrue(shadowOf(webView(web)).wasClearCacheCalled());
        assertFalse(shadowOf(webView(web)).wasClearFormDataCalled());

        js(page(web), "clearCacheHandler", "{}");
        assertTrue(shadowOf(webView(web)).wasClearFormDataCalled());
    }

    @Test
    public void csHandlerOpensTheKakaoChannel() throws Exception {
        WebViewActivity web = openLoginPage();
        // The channel URL is built from the kakao_plus_friend_id string resource, and a browser is
        // registered in the shadow package manager as able to open it.
        Intent channel = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pf.kakao.com/"
                + web.getString(R.string.kakao_plus_friend_id) + "/friend"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(channel, browser);

        js(page(web), "csHandler", "{}");

        // The handler shows a toast and then starts a view intent for the channel URL.
        assertEquals("공사PD 플러스친구를 연결합니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(channel.getData(), nextStarted(web).getData());
    }

    @Test
    public void userInfoHandlerFetchesTheUserInfoAndOpensItInEditMode() throws Exception {
        MainActivity main = signIn();

        js(page(main), "userInfoHandler", new JSONObject().put("reload", "true").put("idx", "2").toString());

        // The handler fetches user info from the server before opening the screen, so the test
        // waits until a launch is queued. It then checks that the request recorded for the
        // User_BizInfo_Select route carries the session id.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(admin("requests?route=User_BizInfo_Select").contains(LoginedUser.getInstance().sessionID));
        Intent info = nextStarted(main);
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        Bundle bundle = info.getBundleExtra("bundle");
        // reload and idx arrive as strings. idx 2 becomes the int bundle_fragment, and edit mode
        // is switched on.
        assertTrue(bundle.getBoolean("bundle_is_edit_mode"));
        assertEquals(2, bundle.getInt("bundle_fragment"));
    }
}
