/*
 * Tests the FD station home: opening it for feed type 0 through the page's channel handler, its
 * header counts and tabs, the dial intent, and refusal when there is no distributor. It also
 * covers follow and unfollow, Kakao sharing, and sharing when the station never loaded.
 * openStation, message and findShare are static, so other test classes reuse them to open a loaded
 * station and read dialogs. Follow state is read through getIsFollowing, and server traffic is
 * checked through request counts and the last request body by name.
 */
package com.sybevo.dev.gongsapd.fdstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.fd.FdMainActivity;
import com.sybevo.dev.gongsapd.dialogs.ShareDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FdMainActivityTest extends FdStationTestCase {

    /** The station home as the page opens it for feed type 0, loaded. */
    static FdMainActivity openStation(String distributorIdx, String channelIdx) throws Exception {
        // Builds the JSON that the page hands to its channel handler, with feed type 0 and the
        // given distributor and channel, then takes the home screen it starts.
        call(page(), "fdChannelHandler", "{\"feed_type\":\"0\",\"distributor_idx\":\"" + distributorIdx + "\",\"m_master_idx\":\"" + channelIdx + "\"}");
        FdMainActivity home = follow(pageActivity, FdMainActivity.class);
        // The station name is filled only after the detail loads, so an empty name means the
        // screen is not ready yet.
        waitFor(() -> text(home.getWindow().getDecorView(), R.id.tv_station_name).length() > 0);
        return home;
    }

    /**
     * Reads the text of an app dialog from its tv_message view. Other test classes use it for
     * confirmation and result messages.
     */
    static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void feedTypeZeroOpensTheStationHomeWithItsHeaderAndFourTabs() throws Exception {
        login(COMPANY, COMPANY_PASS);
        FdMainActivity home = openStation("1", "810");
        View root = home.getWindow().getDecorView();

        assertEquals("FD 강남 스테이션", text(root, R.id.tv_station_name));
        assertEquals("121", text(root, R.id.tv_view_cnt));   // this visit counted
        assertEquals("2", text(root, R.id.tv_follower_cnt));
        assertEquals("20", text(root, R.id.tv_corporation_cnt));
        TabLayout tabs = home.findViewById(R.id.tl_fd);
        assertEquals(4, tabs.getTabCount());
        assertEquals("상점", tabs.getTabAt(1).getText().toString());
        // The company account already follows this station, unlike the engineer account in the
        // follow test.
        assertTrue(home.getIsFollowing());

        home.findViewById(R.id.ll_tel).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The space after "tel:" is part of the expected URI.
        assertEquals("tel: 02-6200-8100", dial.getData().toString());
    }

    @Test
    public void withoutADistributorTheChannelCannotBeUsed() throws Exception {
        // An empty bundle carries no distributor index, which must stop the screen before any
        // detail request is sent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FdMainActivity.class).putExtra("bundle", new Bundle());
        FdMainActivity home = start(FdMainActivity.class, intent);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(message(dialog).startsWith("fd채널 사용 불가 계정입니다"));
        assertEquals(0, requests("GET_FD_Distributor_mgr_Detail_View").size());
        // Closing the dialog with its negative button finishes the screen.
        dialog.findViewById(R.id.tv_negative).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void followAndUnfollowChangeTheIconAndTheCount() throws Exception {
        login(ENGINEER, ENGINEER_PASS);
        FdMainActivity home = openStation("1", "810");
        // The engineer does not follow station 1 at first, so the follower count goes from 2 to 3
        // and back to 2.
        assertFalse(home.getIsFollowing());

        home.findViewById(R.id.iv_appbar_follow).performClick();
        waitFor(home::getIsFollowing);
        assertEquals("3", text(home.getWindow().getDecorView(), R.id.tv_follower_cnt));
        assertEquals("팔로우 되었습니다", message(ShadowDialog.getLatestDialog()));

        home.findViewById(R.id.iv_appbar_follow).performClick();
        waitFor(() -> !home.getIsFollowing());
        assertEquals("2", text(home.getWindow().getDecorView(), R.id.tv_follower_cnt));
        assertEquals("팔로우 취소되었습니다", message(ShadowDialog.getLatestDialog()));
        // Unfollowing sends mode "1" in the follow request body.
        assertEquals("1", lastBody("SET_comm_channel_follow_inup").get("mode").getAsString());
    }

    @Test
    public void sharingSendsTheStationAsAKakaoLocation() throws Exception {
        // A KakaoTalk activity with a text/plain send filter is registered in Robolectric's
        // package manager, so that the share has an app to resolve to.
        ComponentName talk = new ComponentName(KakaoLinkService.KAKAOTALK_PACKAGE, "com.kakao.talk.Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(talk);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(talk, filter);
        login(COMPANY, COMPANY_PASS);
        FdMainActivity home = openStation("1", "810");

        home.findViewById(R.id.iv_appbar_share).performClick();
        // The share dialog is a fragment shown after the tap, so the test waits until it has a
        // dialog.
        waitFor(() -> findShare(home) != null);
        findShare(home).getDialog().findViewById(R.id.ll_share_kakao).performClick();

        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(KakaoLinkService.KAKAOTALK_PACKAGE, sent.getPackage());
        // The Kakao message is read back from the JSON extra of the started intent. Its template
        // carries the station's address and name as a location.
        JSONObject template = new JSONObject(sent.getStringExtra(KakaoLinkService.EXTRA_MESSAGE_JSON)).getJSONObject("template_object");
        assertEquals("location", template.getString("object_type"));
        assertEquals("서울 강남구 테헤란로 212", template.getString("address"));
        assertEquals("FD 강남 스테이션", template.getString("address_title"));
        assertNotNull(template.getJSONObject("content").getJSONObject("link").getString("android_execution_params"));
    }

    @Test
    public void sharingAStationThatDidNotLoadDoesNothing() throws Exception {
        login(COMPANY, COMPANY_PASS);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the detail is never requested, so the screen has no station data
        // to share.
        shadowOf(network).setActiveNetworkInfo(null);   // offline: the station is not loaded
        Bundle bundle = new Bundle();
        bundle.putString("bundle_distributor_idx", "1");
        bundle.putString("bundle_channel_idx", "810");
        FdMainActivity home = start(FdMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), FdMainActivity.class).putExtra("bundle", bundle));

        home.findViewById(R.id.iv_appbar_share).performClick();
        assertNull(findShare(home));
        assertEquals(0, requests("GET_FD_Distributor_mgr_Detail_View").size());
    }

    /**
     * Returns the first ShareDialog fragment of the screen whose dialog exists, or null. A
     * fragment that is added but has no dialog yet does not count.
     */
    static ShareDialog findShare(FdMainActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareDialog && ((ShareDialog) f).getDialog() != null) return (ShareDialog) f;
        }
        return null;
    }
}
