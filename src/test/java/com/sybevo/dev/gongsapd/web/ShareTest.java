/*
 * Plays a page's share button through the appShareHandler bridge method and checks each target in
 * the share sheet: the SMS body and its short link, the Kakao link message, the store fallback for
 * Band, and the clipboard copy. share returns only once the sheet dialog shows with its SMS row,
 * so every test starts from a ready sheet. The short link's link query parameter is the deep link.
 * One test follows it through TransparentActivity to a main screen, which loads the shared channel
 * page after its home page finishes. The last test shares from the interview WebViewActivity's
 * app-bar icon instead of from a page.
 */
package com.sybevo.dev.gongsapd.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.kakao.kakaolink.v2.KakaoLinkService;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.activities.TransparentActivity;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ShareTest extends WebShellTestCase {

    /**
     * A pd_channel share with every field filled and an empty imageURL. The missing-field test
     * sends the same share without description and imageURL.
     */
    private static final String CHANNEL = "{\"share_type\":\"pd_channel\",\"channel_idx\":\"12\",\"title\":\"튼튼건설\","
            + "\"description\":\"욕실 전문\",\"imageURL\":\"\"}";

    /** The page's share button: the share sheet it opens. */
    private static Dialog share(MainActivity main, String json) throws Exception {
        js(page(main), "appShareHandler", json);
        // Waiting for the SMS row as well as the dialog makes sure the sheet's layout is in place
        // before a row is clicked.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_sms) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void installKakaoTalk() {
        // Registers a resolver entry for a text/plain ACTION_SEND to
        // KakaoLinkService.KAKAOTALK_PACKAGE, so a package-manager query for that intent finds an
        // installed app.
        ResolveInfo talk = new ResolveInfo();
        talk.activityInfo = new ActivityInfo();
        talk.activityInfo.packageName = KakaoLinkService.KAKAOTALK_PACKAGE;
        talk.activityInfo.name = "KakaoTalk";
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(KakaoLinkService.KAKAOTALK_PACKAGE).setType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, talk);
    }

    @Test
    public void smsShareCarriesTheLinkThatOpensTheSharedChannel() throws Exception {
        MainActivity main = signIn();

        share(main, CHANNEL).findViewById(R.id.ll_share_sms).performClick();

        // The SMS target starts an activity of the mms-sms type with the text in sms_body.
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        String body = sms.getStringExtra("sms_body");
        // The body is a fixed recommendation header, a blank line and the channel title, with the
        // short link as its last line.
        assertTrue(body, body.startsWith("공사피디가\n이 파트너를 추천해요!\n\n튼튼건설\n"));
        // Everything after the last newline is the short link.
        Uri shortLink = Uri.parse(body.substring(body.lastIndexOf('\n') + 1));
        assertEquals("dynamic-links.example", shortLink.getHost());

        // Opening the link: Firebase hands the app its deep link.
        Intent opened = new Intent(Intent.ACTION_VIEW, Uri.parse(shortLink.getQueryParameter("link")));
        // TransparentActivity receives the deep link and starts MainActivity, which follow then
        // opens.
        MainActivity shared = follow(start(TransparentActivity.class, opened), MainActivity.class);
        shadowOf(webView(shared)).getWebViewClient().onPageFinished(webView(shared), Data.URL_HOME);
        waitFor(() -> true);
        // Channel index 12 from the share reaches the page URL that Data.URL_PARTNER_CHANNEL
        // builds.
        assertTrue(loaded(shared).contains(Data.URL_PARTNER_CHANNEL("12")));
    }

    @Test
    public void kakaoTalkShareSendsTheFeedWithTheLink() throws Exception {
        installKakaoTalk();
        MainActivity main = signIn();

        Dialog sheet = share(main, CHANNEL);
        sheet.findViewById(R.id.ll_share_kakao).performClick();

        Intent talk = shadowOf(main).getNextStartedActivity();
        assertEquals(KakaoLinkService.KAKAOTALK_PACKAGE, talk.getPackage());
        // The message JSON the Kakao link service receives is read down to the first button of its
        // template_object.
        JSONObject button = new JSONObject(talk.getStringExtra(KakaoLinkService.EXTRA_MESSAGE_JSON))
                .getJSONObject("template_object").getJSONArray("buttons").getJSONObject(0);
        assertEquals("채널 방문하기", button.getString("title"));
        // android_execution_params begins with the share type as a query string, and web_url is
        // the short-link domain followed by ?link=.
        assertTrue(button.getJSONObject("link").getString("android_execution_params").startsWith("share_type=pd_channel&"));
        assertTrue(button.getJSONObject("link").getString("web_url").startsWith("https://dynamic-links.example/?link="));
        // Choosing a target dismisses the sheet.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void storyShareHandsTheTemplateTheLinkAfterItsDomain() throws Exception {
        installKakaoTalk();
        MainActivity main = signIn();
        // A pd_story_detail share needs more fields than a channel share: the story index, counts,
        // author name and the extra image URLs.
        String story = new JSONObject().put("share_type", "pd_story_detail").put("channel_idx", "12").put("story_idx", "50")
                .put("title", "욕실 시공기").put("description", "3일 완성").put("imageURL", "").put("profileURL", "")
                .put("like_cnt", "3").put("comment_cnt", "1").put("user_nm", "튼튼건설").put("imageURL2", "").put("imageURL3", "").toString();

        share(main, story).findViewById(R.id.ll_share_kakao).performClick();

        JSONObject message = new JSONObject(shadowOf(main).getNextStartedActivity().getStringExtra(KakaoLinkService.EXTRA_MESSAGE_JSON));
        // For a story the message uses template_args, and its url holds only the part after the
        // short-link domain, starting with ?link=.
        String url = message.getJSONObject("template_args").getString("url");
        assertTrue(url, url.startsWith("?link="));
        // Putting the domain back in front makes a URL that can be parsed, whose link parameter
        // carries story_idx=50.
        assertTrue(url, Uri.parse("https://dynamic-links.example/" + url).getQueryParameter("link").contains("story_idx=50"));
    }

    @Test
    public void aShareWithAFieldMissingStopsThereAndTheNextShareOpens() throws Exception {
        MainActivity main = signIn();

        // With description and imageURL missing, no sheet is shown.
        js(page(main), "appShareHandler", "{\"share_type\":\"pd_channel\",\"channel_idx\":\"12\",\"title\":\"튼튼건설\"}");
        assertNull(ShadowDialog.getLatestDialog());

        // A later complete share still opens the sheet and sends the title.
        share(main, CHANNEL).findViewById(R.id.ll_share_sms).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("sms_body").contains("튼튼건설"));
    }

    @Test
    public void bandShareWithoutBandOpensItsStorePage() throws Exception {
        MainActivity main = signIn();

        // No app is registered for Band in the test, so the row opens its market page.
        share(main, CHANNEL).findViewById(R.id.ll_share_band).performClick();

        assertEquals("market://details?id=com.nhn.android.band", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void copyLinkPutsTheTextOnTheClipboard() throws Exception {
        MainActivity main = signIn();

        share(main, CHANNEL).findViewById(R.id.ll_share_link).performClick();

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The clipboard text has the same header and title as the SMS body, then a blank line and
        // the full short link.
        assertTrue(text, text.startsWith("공사피디가\n이 파트너를 추천해요!\n\n튼튼건설\n\nhttps://dynamic-links.example/?link="));
        // The copy notice shows in a new dialog, so it is read from the latest dialog's
        // tv_message.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals("클립보드에 복사되었습니다", message.getText().toString());
    }

    @Test
    public void interviewPageSharesFromItsAppBar() throws Exception {
        // These extras mark the page as a sharable interview with community index 70.
        // goToWebViewActivity builds the intent, which is then taken from the application's
        // started activities.
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_is_fd_interview", true);
        bundle.putBoolean("bundle_is_sharable", true);
        bundle.putString("bundle_community_idx", "70");
        String url = Data.URL_SERVER_URL + "fd/interview/70";
        NavigationActivities.goToWebViewActivity(RuntimeEnvironment.getApplication(), url, false, bundle);
        WebViewActivity interview = start(WebViewActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Here the share starts from the app bar's share icon, not from the page's bridge.
        interview.findViewById(R.id.iv_appbar_share).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_sms).performClick();

        String body = shadowOf(interview).getNextStartedActivity().getStringExtra("sms_body");
        String link = Uri.parse(body.substring(body.lastIndexOf('\n') + 1)).getQueryParameter("link");
        assertTrue(link, link.contains("share_type=fd_interview"));
        assertTrue(link, link.contains("community_idx=70"));
        // The deep link carries the interview's own URL as community_link, along with its share
        // type and index.
        assertTrue(link, link.contains("community_link=" + url));
    }
}
