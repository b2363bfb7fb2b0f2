/*
 * Tests the multi-level category picker. The screen opens from a bundle holding a category code
 * and an optional earlier selection. First-level rows open a second level, some second-level rows
 * expand a third, and checked items appear in a strip of labels joined with " > ". The app-bar
 * done button is disabled while nothing is chosen, and it returns the selection as a parcelable
 * list under bundle_selected_list.
 */
package com.sybevo.dev.gongsapd.pickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.InfoCategoryActivity;
import com.sybevo.dev.gongsapd.result.login.InfoListResult.InfoItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class InfoCategoryActivityTest extends AppTestCase {

    private static InfoCategoryActivity open(String category, ArrayList<InfoItem> selected) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_user_info_category", category);
        // A null selection leaves the key out entirely instead of passing an empty list.
        if (selected != null) bundle.putParcelableArrayList("bundle_selected_list", selected);
        return start(InfoCategoryActivity.class, new Intent().putExtra("bundle", bundle));
    }

    private static RecyclerView list(View parent, int id) {
        return parent.findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens a first-level row once the list and that row's second level have arrived. */
    private static void openFirstLevel(Activity screen, int row) throws Exception {
        // A non-empty tv_sub_text on the row is taken as the sign that its second level has
        // arrived.
        waitFor(() -> list(screen.getWindow().getDecorView(), R.id.rv_user_info1).getChildCount() > row
                && !text(list(screen.getWindow().getDecorView(), R.id.rv_user_info1).getChildAt(row), R.id.tv_sub_text).isEmpty());
        list(screen.getWindow().getDecorView(), R.id.rv_user_info1).getChildAt(row).findViewById(R.id.ll_depth).performClick();
    }

    private static List<String> selectedStrip(Activity screen) throws Exception {
        RecyclerView rv = screen.findViewById(R.id.rv_selected);
        // Waiting until no layout is pending makes the children match the latest adapter data
        // before they are read.
        waitFor(() -> !rv.isLayoutRequested());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(text(rv.getChildAt(i), R.id.tv_main_text));
        return out;
    }

    private static ArrayList<InfoItem> done(Activity screen) {
        screen.findViewById(R.id.tv_appbar_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result uses the same key the screen was opened with, so the list can be passed
        // straight back into open.
        return shadowOf(screen).getResultIntent().getParcelableArrayListExtra("bundle_selected_list");
    }

    @Test
    public void twoLevelsSelectionIsReturned() throws Exception {
        InfoCategoryActivity screen = open("1", null);
        assertFalse(screen.findViewById(R.id.tv_appbar_done).isEnabled());   // nothing chosen yet

        openFirstLevel(screen, 0);
        RecyclerView second = screen.findViewById(R.id.rv_user_info2);
        // Category 1's first row opens 7 second-level rows, the first of them "전체".
        waitFor(() -> second.getChildCount() == 7);
        assertEquals("전체", text(second.getChildAt(0), R.id.tv_main_text));
        second.getChildAt(1).findViewById(R.id.cb).performClick();

        assertEquals(List.of("기능공 > 형틀목공"), selectedStrip(screen));
        ArrayList<InfoItem> result = done(screen);
        assertEquals(1, result.size());
        // The returned item carries code 1010 and key 21010.
        assertEquals("1010", result.get(0).getCategoryCode());
        assertEquals("21010", result.get(0).getCategoryKey());
    }

    @Test
    public void thirdLevelOpensUnderItsRowAndAllSelectsEveryLeaf() throws Exception {
        InfoCategoryActivity screen = open("0", null);

        openFirstLevel(screen, 0);
        RecyclerView second = screen.findViewById(R.id.rv_user_info2);
        waitFor(() -> second.getChildCount() == 3);
        // iv_down expands the third level inside that row's own rv_user_info3.
        second.getChildAt(0).findViewById(R.id.iv_down).performClick();
        waitFor(() -> list(second.getChildAt(0), R.id.rv_user_info3).getChildCount() == 2);
        View firstRow = list(second.getChildAt(0), R.id.rv_user_info3).getChildAt(0);
        assertEquals("전체", text(firstRow, R.id.tv_main_text1));
        // Checking the third-level "전체" row puts three leaf labels in the strip, although the
        // nested list lays out only 2 children.
        firstRow.findViewById(R.id.cb1).performClick();

        assertEquals(List.of("건축공사 > 골조공사 > 철근콘크리트", "건축공사 > 골조공사 > 철골", "건축공사 > 골조공사 > 조적"),
                selectedStrip(screen));
        assertEquals(3, done(screen).size());
    }

    @Test
    public void earlierSelectionsShowAtTheStartAndCanBeRemoved() throws Exception {
        InfoCategoryActivity first = open("2", null);
        openFirstLevel(first, 1);
        RecyclerView firstSecond = first.findViewById(R.id.rv_user_info2);
        waitFor(() -> firstSecond.getChildCount() == 4);
        // Picks the third second-level row under category 2's second first-level row, which gives
        // "상업시설 > 오피스".
        firstSecond.getChildAt(2).findViewById(R.id.cb).performClick();
        ArrayList<InfoItem> earlier = done(first);

        // Reopens the screen with the returned list as the earlier selection.
        InfoCategoryActivity screen = open("2", earlier);

        assertEquals(List.of("상업시설 > 오피스"), selectedStrip(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_empty).getVisibility());
        assertTrue(screen.findViewById(R.id.tv_appbar_done).isEnabled());
        openFirstLevel(screen, 1);
        RecyclerView second = screen.findViewById(R.id.rv_user_info2);
        waitFor(() -> second.getChildCount() == 4);
        // The earlier pick also shows as checked in the list itself.
        assertTrue(((CheckBox) second.getChildAt(2).findViewById(R.id.cb)).isChecked());

        // Removing the item through the strip's cancel icon also unchecks the list row, shows the
        // empty view and disables done.
        list(screen.getWindow().getDecorView(), R.id.rv_selected).getChildAt(0).findViewById(R.id.iv_cancel).performClick();

        assertEquals(List.of(), selectedStrip(screen));
        waitFor(() -> !((CheckBox) second.getChildAt(2).findViewById(R.id.cb)).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_empty).getVisibility());
        assertFalse(screen.findViewById(R.id.tv_appbar_done).isEnabled());
    }
}
