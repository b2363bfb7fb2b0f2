/*
 * Hosts the projects tab and checks its paging. The first load fills ten rows while the count
 * label shows the channel's total. A bottom pull asks for the rest with lastRow set to the rows
 * already shown. A row tap opens that project. A channel with no projects gives a zero count and
 * the empty view.
 */
package com.sybevo.dev.gongsapd.fdproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.fd.FdProjectDetailActivity;
import com.sybevo.dev.gongsapd.fragments.fd.FdWorkFragment;

import org.junit.Test;

/** Job 1: the projects tab lists the channel's projects ten at a time. */
public class FdProjectListTest extends FdTestCase {

    @Test
    public void projectsTabPagesByTheLastRowsNextRowAndOpensAProject() throws Exception {
        login(ENGINEER);
        FdWorkFragment tab = host(new FdWorkFragment(), "bundle_channel_idx", "101", "bundle_distributor_idx", "7");
        View view = tab.getView();
        RecyclerView rv = view.findViewById(R.id.rv_work);

        waitFor(() -> count(rv) == 10);
        assertEquals("12", ((TextView) view.findViewById(R.id.tv_work_cnt)).getText().toString());
        assertEquals("역삼동 근린생활시설 신축공사", ((TextView) row(rv, 0).findViewById(R.id.tv_project_title)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.ll_empty).getVisibility());

        // Worked example: 10 of 12 rows are shown, so the bottom pull sends lastRow "10" and the
        // remaining 2 arrive. That gives 12 rows, with the last one at index 11.
        pull(view.findViewById(R.id.srl), SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> count(rv) == 12);
        // The last entry is checked because requests(...) also holds the first-page call.
        JsonArray sent = requests("GET_comm_Project_master_mgr_List");
        assertEquals("10", sent.get(sent.size() - 1).getAsJsonObject().get("lastRow").getAsString());
        assertEquals("구로 빌라 철거", ((TextView) row(rv, 11).findViewById(R.id.tv_project_title)).getText().toString());

        row(rv, 1).findViewById(R.id.ll_root).performClick();
        Intent opened = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(FdProjectDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Row 1 opens the project whose master index is "2".
        assertEquals("2", opened.getBundleExtra("bundle").getString("bundle_project_master_idx"));
    }

    @Test
    public void aChannelWithoutProjectsShowsTheEmptyView() throws Exception {
        login(COMPANY);
        FdWorkFragment tab = host(new FdWorkFragment(), "bundle_channel_idx", "999");
        // An empty channel produces no rows to wait for, so the test waits until the count label
        // has any text.
        waitFor(() -> ((TextView) tab.getView().findViewById(R.id.tv_work_cnt)).getText().length() > 0);
        assertEquals("0", ((TextView) tab.getView().findViewById(R.id.tv_work_cnt)).getText().toString());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_empty).getVisibility());
    }
}
