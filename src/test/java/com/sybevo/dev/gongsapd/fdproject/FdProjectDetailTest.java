/*
 * Opens a project detail from the page's feed JSON and from bundle extras. It checks the header
 * fields, the owner-only controls and the work rows. Tapping a row must start FdWorkDetailActivity
 * with that entry's indexes. The text helper at the end is also imported by the other tests in
 * this package.
 */
package com.sybevo.dev.gongsapd.fdproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.fd.FdProjectDetailActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWorkDetailActivity;

import org.junit.Test;

/** Job 3: a project with its work entries, opened from the page (feed type 6). */
public class FdProjectDetailTest extends FdTestCase {

    @Test
    public void thePagesProjectShowsItsWorkEntriesAndARowOpensTheEntry() throws Exception {
        login(ENGINEER);
        FdProjectDetailActivity detail = fromPage(FdProjectDetailActivity.class,
                "{\"feed_type\":\"6\",\"distributor_idx\":\"7\",\"m_master_idx\":\"101\",\"master_idx\":\"1\",\"detail_idx\":\"\"}");
        RecyclerView rv = detail.findViewById(R.id.rv_work_list);
        waitFor(() -> count(rv) == 2);

        assertEquals("역삼동 근린생활시설 신축공사", text(detail, R.id.tv_project_title));
        assertEquals("2024-09-02", text(detail, R.id.tv_start_date));
        assertEquals("2025-03-31", text(detail, R.id.tv_end_date));
        assertEquals("김현수", text(detail, R.id.tv_admin_name));
        // Not the engineer's channel: no owner menu, no add button.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_menu).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_btn_area).getVisibility());
        View first = row(rv, 0);
        assertEquals("2024.11.18", ((TextView) first.findViewById(R.id.tv_work_date)).getText().toString());
        // The first work row shows an image-count badge, while the second row's overlay is hidden.
        assertEquals("+4", ((TextView) first.findViewById(R.id.tv_image_cnt)).getText().toString());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.ll_black_square).getVisibility());

        row(rv, 1).findViewById(R.id.ll_root).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(FdWorkDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The started entry carries the row's own detail index, 12, and the project master index,
        // 1, that the page JSON supplied.
        assertEquals("12", opened.getBundleExtra("bundle").getString("bundle_project_detail_idx"));
        assertEquals("1", opened.getBundleExtra("bundle").getString("bundle_project_master_idx"));
    }

    @Test
    public void aDeletedProjectAnswersNoDataAndShowsNothing() throws Exception {
        login(COMPANY);
        FdProjectDetailActivity detail = start(FdProjectDetailActivity.class, withBundle(FdProjectDetailActivity.class,
                "bundle_channel_idx", "101", "bundle_project_master_idx", "404"));
        // A project with no data changes nothing on screen, so the test waits on the recorded
        // request instead of on a view. It then checks the answer code and that the title stayed
        // empty.
        waitFor(() -> requests("GET_comm_Project_datail_mgr_List").size() == 1);
        assertEquals("00007", requests("GET_comm_Project_datail_mgr_List").get(0).getAsJsonObject().get("_code").getAsString());
        assertEquals("", text(detail, R.id.tv_project_title));
    }

    /**
     * Reads a view's text by id. Any TextView subclass works, a view of another type throws
     * ClassCastException, and an id missing from the layout throws NullPointerException.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
