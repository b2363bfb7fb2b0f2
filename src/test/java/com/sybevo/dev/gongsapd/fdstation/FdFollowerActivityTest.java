/*
 * Robolectric test of the follower list opened from a station home. It logs in as the company
 * member, opens station 1 on channel 810 and taps the follower area. It checks the count label,
 * the channel sent with the list request, and that tapping each row's channel area starts a
 * different screen depending on the row: the station home for one row and the web view for the
 * other.
 */
package com.sybevo.dev.gongsapd.fdstation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdFollowerActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdMainActivity;
import com.sybevo.dev.gongsapd.datas.Data;

import org.junit.Test;

public class FdFollowerActivityTest extends FdStationTestCase {

    @Test
    public void aFollowerOpensTheirFdHomeOrTheirPartnerChannel() throws Exception {
        login(COMPANY, COMPANY_PASS);
        FdMainActivity home = FdMainActivityTest.openStation("1", "810");
        home.findViewById(R.id.ll_follower).performClick();
        FdFollowerActivity followers = follow(home, FdFollowerActivity.class);
        RecyclerView list = followers.findViewById(R.id.rv_follower);
        // Rows are bound after the list request returns, so the checks below first wait until both
        // follower rows are present.
        waitFor(() -> count(list) == 2);

        assertEquals("2", text(followers.getWindow().getDecorView(), R.id.tv_follower_cnt));
        assertEquals("810", lastBody("GET_comm_channel_follow_list").get("channel_idx").getAsString());
        View fd = row(list, 0);   // newest first
        assertEquals("FD 수원 스테이션", text(fd, R.id.tv_name));
        assertEquals("파트너스기업", text(fd, R.id.tv_mem_type));
        fd.findViewById(R.id.ll_channel).performClick();
        Intent toHome = shadowOf(followers).getNextStartedActivity();
        assertEquals(FdMainActivity.class.getName(), toHome.getComponent().getClassName());
        // The first row's station home is reached by its distributor index, "2", which goes in the
        // "bundle" extra rather than as a channel index.
        assertEquals("2", toHome.getBundleExtra("bundle").getString("bundle_distributor_idx"));

        // The second row leads to the web view instead, addressed with the partner channel URL
        // built from member 101.
        row(list, 1).findViewById(R.id.ll_channel).performClick();
        Intent toChannel = shadowOf(followers).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), toChannel.getComponent().getClassName());
        assertEquals(Data.URL_PARTNER_CHANNEL("101"), webAddress(toChannel));
    }
}
