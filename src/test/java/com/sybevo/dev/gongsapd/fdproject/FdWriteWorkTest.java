/*
 * Covers FdWriteWorkActivity in three tests: a new entry, an edit and the delete from the menu.
 * The new entry is built from images, a date, the weather, and item lines gathered in
 * FdWriteItemActivity. The edit removes item lines and an image. answer() opens the item screen
 * for a result, runs a helper on it and hands the result back through a parcel, so the write
 * screen gets its lines as it would from another activity. Results are checked in the recorded
 * requests and by reopening FdWorkDetailActivity.
 */
package com.sybevo.dev.gongsapd.fdproject;

import static com.sybevo.dev.gongsapd.fdproject.FdProjectDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.fd.FdProjectDetailActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWorkDetailActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWriteItemActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWriteWorkActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Job 5: adding, editing and deleting a work entry with its contents, items and images. */
public class FdWriteWorkTest extends FdTestCase {

    /**
     * Types each line into et_item and taps add, one tap per line, then presses done so the screen
     * finishes and answer() can hand back its result.
     */
    static void addLines(FdWriteItemActivity items, String... lines) {
        for (String line : lines) {
            ((EditText) items.findViewById(R.id.et_item)).setText(line);
            items.findViewById(R.id.ll_add_item).performClick();
        }
        done(items).performClick();
    }

    /**
     * Removes only the top row and finishes; a second visit therefore removes the next line.
     */
    static void deleteFirstLine(FdWriteItemActivity items) {
        row(items.findViewById(R.id.rv_items), 0).findViewById(R.id.tv_delete).performClick();
        done(items).performClick();
    }

    /**
     * Opens an entry directly by project and detail index in channel 101, without going through
     * the project list.
     */
    static FdWorkDetailActivity openWork(String project, String detail) {
        return start(FdWorkDetailActivity.class, withBundle(FdWorkDetailActivity.class,
                "bundle_channel_idx", "101", "bundle_project_master_idx", project, "bundle_project_detail_idx", detail));
    }

    @Test
    public void aNewEntryIsSavedWithItsLinesAndImagesAndShowsOnReopening() throws Exception {
        login(COMPANY);
        FdProjectDetailActivity project = start(FdProjectDetailActivity.class, withBundle(FdProjectDetailActivity.class,
                "bundle_channel_idx", "101", "bundle_project_master_idx", "2"));
        // The write button area becomes visible only after the project has loaded for this user.
        waitFor(() -> project.findViewById(R.id.ll_btn_area).getVisibility() == View.VISIBLE);
        project.findViewById(R.id.ll_btn_area).performClick();
        FdWriteWorkActivity ac = follow(project, FdWriteWorkActivity.class);

        pickImages(ac, ac.findViewById(R.id.iv_add_images), "a.png", "b.png");
        // Month 10 is November, shown on the reopened entry as 2024.11.20.
        pickDate(ac, ac.findViewById(R.id.ll_date), 2024, 10, 20);
        ac.findViewById(R.id.ll_weather).performClick();
        // The weather is picked by tapping the option labelled "비" in the dialog fragment the tap
        // opened.
        choose(ac, "비");
        ((EditText) ac.findViewById(R.id.et_percentage)).setText("55");
        // The two content lines give the "2건" checked below; the labour list gets one line.
        answer(ac, ac.findViewById(R.id.ll_work_contents), FdWriteItemActivity.class, items -> addLines(items, "기초 터파기", "버림 콘크리트"));
        answer(ac, ac.findViewById(R.id.ll_nomus), FdWriteItemActivity.class, items -> addLines(items, "보통인부 3명"));
        assertEquals("2건", text(ac, R.id.tv_work_contents));
        assertTrue(done(ac).isEnabled());

        done(ac).performClick();
        confirm();
        waitFor(ac::isFinishing);

        FdProjectDetailActivity again = start(FdProjectDetailActivity.class, withBundle(FdProjectDetailActivity.class,
                "bundle_channel_idx", "101", "bundle_project_master_idx", "2"));
        RecyclerView rows = again.findViewById(R.id.rv_work_list);
        // Reopening the project shows the new entry as its only row.
        waitFor(() -> count(rows) == 1);
        row(rows, 0).findViewById(R.id.ll_root).performClick();
        FdWorkDetailActivity work = follow(again, FdWorkDetailActivity.class);
        waitFor(() -> count(work.findViewById(R.id.rv_work_list)) == 2);
        assertEquals("2024.11.20", text(work, R.id.tv_work_date));
        assertEquals("비", text(work, R.id.tv_weather));
        assertEquals("55", text(work, R.id.tv_percentage));
        assertEquals("- 보통인부 3명\n", text(work, R.id.tv_nomus_contents));
        // The two picked images fill the first two slots, so the third slot stays INVISIBLE.
        assertEquals(View.VISIBLE, work.findViewById(R.id.iv_image2).getVisibility());
        assertEquals(View.INVISIBLE, work.findViewById(R.id.iv_image3).getVisibility());
    }

    @Test
    public void editingSendsEachRemovedLineOnceAndDeletesRemovedImages() throws Exception {
        login(COMPANY);
        FdWorkDetailActivity work = openWork("1", "11");
        waitFor(() -> work.findViewById(R.id.iv_menu).getVisibility() == View.VISIBLE);
        work.findViewById(R.id.iv_menu).performClick();
        choose(work, "수정하기");
        FdWriteWorkActivity ac = follow(work, FdWriteWorkActivity.class);
        // Entry 11 starts with two labour lines, the same ones FdWorkDetailTest shows.
        waitFor(() -> text(ac, R.id.tv_nomus).equals("2건"));

        // Two visits to the labour lines, one removal each.
        answer(ac, ac.findViewById(R.id.ll_nomus), FdWriteItemActivity.class, FdWriteWorkTest::deleteFirstLine);
        // The second visit starts from the lines the first visit left, so it removes the other
        // line and the count drops to "0건".
        answer(ac, ac.findViewById(R.id.ll_nomus), FdWriteItemActivity.class, FdWriteWorkTest::deleteFirstLine);
        assertEquals("0건", text(ac, R.id.tv_nomus));
        // Removes the first stored image from the write screen's image list.
        row(ac.findViewById(R.id.rv_images), 0).findViewById(R.id.iv_delete).performClick();

        done(ac).performClick();
        confirm();
        waitFor(ac::isFinishing);

        List<String> removed = new ArrayList<>();
        // Each removed line produces its own mode "2" request, and the list must be exactly 121
        // then 122, so the line removed on the first visit is not sent again after the second.
        for (JsonElement e : requests("SET_comm_Project_detail_item_insert")) {
            assertEquals("2", e.getAsJsonObject().get("mode").getAsString());
            assertEquals("00000", e.getAsJsonObject().get("_code").getAsString());
            removed.add(e.getAsJsonObject().get("project_detail_item_idx").getAsString());
        }
        assertEquals(List.of("121", "122"), removed);
        JsonArray deletedImages = requests("File_image_del");
        // The image removed from the first row has file_idx 501.
        assertEquals("501", deletedImages.get(0).getAsJsonObject().get("file_idx").getAsString());

        FdWorkDetailActivity reopened = openWork("1", "11");
        waitFor(() -> text(reopened, R.id.tv_nomus).equals("0건"));
        // The entry had five images; with one removed the badge shows "+1" (four images, three of
        // them in slots), and the unchanged percentage stays 40.
        assertEquals("+1", text(reopened, R.id.tv_image_cnt));
        assertEquals("40", text(reopened, R.id.tv_percentage));
    }

    @Test
    public void theOwnersMenuDeletesTheEntry() throws Exception {
        login(COMPANY);
        FdWorkDetailActivity work = openWork("1", "12");
        waitFor(() -> work.findViewById(R.id.iv_menu).getVisibility() == View.VISIBLE);
        work.findViewById(R.id.iv_menu).performClick();
        choose(work, "삭제하기");
        confirm();
        waitFor(work::isFinishing);
        // The delete goes through the entry insert route, and the first request recorded there
        // holds the code "00000".
        assertEquals("00000", requests("SET_comm_Project_datail_mgr_insert").get(0).getAsJsonObject().get("_code").getAsString());
        assertEquals("00007", requestsAfterReopen());
    }

    private String requestsAfterReopen() throws Exception {
        openWork("1", "12");
        // The first view request came from opening the entry before the delete, so the reopened
        // entry's request is at index 1.
        waitFor(() -> requests("GET_comm_Project_datail_mgr_View").size() == 2);
        return requests("GET_comm_Project_datail_mgr_View").get(1).getAsJsonObject().get("_code").getAsString();
    }
}
