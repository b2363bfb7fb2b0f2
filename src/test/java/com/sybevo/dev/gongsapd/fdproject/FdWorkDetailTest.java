/*
 * Drives FdWorkDetailActivity in two ways. First it is opened through a web page's channel call
 * while logged in as the engineer. Then it is started directly as the company and reloaded with a
 * pull. The first test checks the fields, the image strip, the item lines and the hidden menu,
 * then follows an image tap to ImageSliderActivity and the share button to ShareDialog. The second
 * test checks that loading the same entry again replaces the labour lines instead of adding to
 * them. Both tests call login first, which fills LoginedUser before the screen loads.
 */
package com.sybevo.dev.gongsapd.fdproject;

import static com.sybevo.dev.gongsapd.fdproject.FdProjectDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.ImageSliderActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWorkDetailActivity;
import com.sybevo.dev.gongsapd.dialogs.ShareDialog;

import org.junit.Test;

/** Job 4: one work entry, opened from the page (feed type 7). */
public class FdWorkDetailTest extends FdTestCase {

    @Test
    public void thePagesWorkEntryShowsItsDayImagesContentsAndItems() throws Exception {
        login(ENGINEER);
        // The JSON is what a page passes to fdChannelHandler; detail_idx 11 selects the entry
        // whose values are asserted below.
        FdWorkDetailActivity work = fromPage(FdWorkDetailActivity.class,
                "{\"feed_type\":\"7\",\"distributor_idx\":\"7\",\"m_master_idx\":\"101\",\"master_idx\":\"1\",\"detail_idx\":\"11\"}");
        RecyclerView contents = work.findViewById(R.id.rv_work_list);
        // Loading is asynchronous, so the assertions wait until the contents list holds its three
        // rows.
        waitFor(() -> count(contents) == 3);

        assertEquals("역삼동 근린생활시설 신축공사", text(work, R.id.tv_work_title));
        assertEquals("2024.11.18", text(work, R.id.tv_work_date));
        assertEquals("맑음", text(work, R.id.tv_weather));
        assertEquals("40", text(work, R.id.tv_percentage));
        // With five images (see the slider check), the third slot is shown and the badge counts
        // the two left out of the slots: 5 - 3 = "+2".
        assertEquals(View.VISIBLE, work.findViewById(R.id.iv_image3).getVisibility());
        assertEquals(View.VISIBLE, work.findViewById(R.id.ll_more_images).getVisibility());
        assertEquals("+2", text(work, R.id.tv_image_cnt));
        assertEquals("2건", text(work, R.id.tv_nomus));
        // Each item line is rendered as "- ", its text and a newline, and the last line also ends
        // with a newline.
        assertEquals("- 철근공 6명\n- 형틀목공 4명\n", text(work, R.id.tv_nomus_contents));
        assertEquals("- 펌프카 52m 1대\n", text(work, R.id.tv_tools_contents));
        assertEquals("레미콘 타설 후 양생 중", text(work, R.id.tv_memo));
        // Logged in as the engineer the edit/delete menu stays GONE, whereas the company login in
        // the next test sees it.
        assertEquals(View.GONE, work.findViewById(R.id.iv_menu).getVisibility());

        work.findViewById(R.id.iv_image2).performClick();
        Intent slider = shadowOf(work).getNextStartedActivity();
        assertEquals(ImageSliderActivity.class.getName(), slider.getComponent().getClassName());
        // Tapping the second thumbnail passes its zero-based index, 1, while the whole list of
        // five sits in the static ImageSliderActivity.imageList.
        assertEquals(1, slider.getIntExtra("bundle_idx", -1));
        assertEquals(5, ImageSliderActivity.imageList.size());

        work.findViewById(R.id.iv_appbar_share).performClick();
        waitFor(() -> work.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareDialog));
    }

    @Test
    public void reloadingDoesNotRepeatTheItemLines() throws Exception {
        login(COMPANY);
        // Entry 12 is opened with the bundle keys the screen reads directly, without the web page.
        FdWorkDetailActivity work = start(FdWorkDetailActivity.class, withBundle(FdWorkDetailActivity.class,
                "bundle_channel_idx", "101", "bundle_project_master_idx", "1", "bundle_project_detail_idx", "12"));
        waitFor(() -> text(work, R.id.tv_nomus_contents).length() > 0);
        assertEquals(View.VISIBLE, work.findViewById(R.id.iv_menu).getVisibility());
        // The second slot is INVISIBLE rather than GONE, so this entry has at most one image and
        // the layout keeps the empty slot's space.
        assertEquals(View.INVISIBLE, work.findViewById(R.id.iv_image2).getVisibility());

        // pull calls the refresh listener directly with TOP, as a pull at the list's top edge
        // would.
        pull(work.findViewById(R.id.srl), com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.TOP);
        // Waiting for the second recorded view request makes sure the reload reached the server
        // before the text is checked again.
        waitFor(() -> requests("GET_comm_Project_datail_mgr_View").size() == 2);
        waitFor(() -> text(work, R.id.tv_nomus_contents).length() > 0);
        // After the reload the labour text is exactly one line; had the reload appended to the old
        // list, the line would appear twice.
        assertEquals("- 형틀목공 5명\n", text(work, R.id.tv_nomus_contents));
        assertNotNull(work.findViewById(R.id.iv_image1));
    }
}
