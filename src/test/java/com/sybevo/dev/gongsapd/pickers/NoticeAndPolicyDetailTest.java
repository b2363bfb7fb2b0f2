/*
 * Checks the notice and policy detail screens, each reached by calling NavigationActivities from a
 * bare host activity and following the launch to the new screen. The notice screen shows its title
 * and a date text derived from a timestamp string, and loads the given page into its web view. The
 * policy screen shows a title and a body text. All values are read back from the views by id.
 */
package com.sybevo.dev.gongsapd.pickers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.more.NoticeDetailActivity;
import com.sybevo.dev.gongsapd.activities.more.PolicyDetailActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeAndPolicyDetailTest extends AppTestCase {

    /**
     * Casts the view to TextView and turns its current text into a plain String, so assertions can
     * compare it with literals.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void noticeShowsTitleRelativeDateAndItsPage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The timestamp is 200,000 ms (3 minutes 20 seconds) before now, in the pattern the screen
        // is given. The expected text names three minutes, and the 20 extra seconds keep that
        // result stable while the test runs.
        String threeMinutesAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 200_000));
        String page = Data.URL_SERVER_URL + "notice/5";

        NavigationActivities.goToNoticeDetailActivity(host, "서비스 점검 안내", threeMinutesAgo, page);
        NoticeDetailActivity notice = follow(host, NoticeDetailActivity.class);

        assertEquals("서비스 점검 안내", text(notice, R.id.tv_notice_title));
        assertEquals("3분전", text(notice, R.id.tv_date));
        assertEquals(page, shadowOf(findWebView(notice.getWindow().getDecorView())).getLastLoadedUrl());

        // A timestamp long in the past is shown as a dotted calendar date instead of a relative
        // time. Reusing the same host, this second navigation starts a fresh notice screen whose
        // date is read.
        NavigationActivities.goToNoticeDetailActivity(host, "이벤트", "2024-12-16 10:00:00", page);
        assertEquals("2024.12.16", text(follow(host, NoticeDetailActivity.class), R.id.tv_date));
    }

    @Test
    public void policyShowsTitleAndText() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        NavigationActivities.goToPolicyDetailActivity(host, "이용약관", "제1조 (목적)");
        PolicyDetailActivity policy = follow(host, PolicyDetailActivity.class);

        assertEquals("이용약관", text(policy, R.id.tv_policy_title));
        assertEquals("제1조 (목적)", text(policy, R.id.tv_info));
    }
}
