/*
 * Tests the keyword chip editor, opened by an intent that carries a title, a maximum count and the
 * starting tags. A keyword is typed into et_search and added with tv_add_keyword, then shown as a
 * chip in rv_hashtag. Each chip's clear icon removes it. Tapping ll_right returns the keywords
 * comma-joined under bundle_tags. Refusals appear as a dialog message, or as a toast when the
 * maximum is reached.
 */
package com.sybevo.dev.gongsapd.pickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.KeywordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class KeywordActivityTest extends AppTestCase {

    static Intent intent(Class<?> screen, int max, String... tags) {
        Intent intent = new Intent().setClassName("com.sybevo.dev.gongsapd", screen.getName());
        intent.putExtra("title", "키워드");
        intent.putExtra("right_okay", true);
        intent.putExtra("max", max);
        // The tags go in as a String array but come back from done as one comma-joined String.
        intent.putExtra("bundle_tags", tags);
        return intent;
    }

    static void add(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(text);
        screen.findViewById(R.id.tv_add_keyword).performClick();
    }

    static List<String> chips(Activity screen) throws Exception {
        // Waits until no layout is pending, so the chips reflect the latest adapter data.
        waitFor(() -> !((RecyclerView) screen.findViewById(R.id.rv_hashtag)).isLayoutRequested());
        RecyclerView rv = screen.findViewById(R.id.rv_hashtag);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.txtAreaResult)).getText().toString());
        }
        return out;
    }

    static void remove(Activity screen, int index) {
        ((RecyclerView) screen.findViewById(R.id.rv_hashtag)).getChildAt(index).findViewById(R.id.imgClear).performClick();
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    static String done(Activity screen) {
        screen.findViewById(R.id.ll_right).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getStringExtra("bundle_tags");
    }

    @Test
    public void givenTagsShowAndAddedOnesAreStrippedRemovedAndReturnedCommaJoined() throws Exception {
        KeywordActivity screen = start(KeywordActivity.class, intent(KeywordActivity.class, 0, "목공", "타일"));
        assertEquals(List.of("목공", "타일"), chips(screen));

        // "#도장," is stored as 도장, with the leading # and the trailing comma stripped.
        add(screen, "#도장,");
        // Removing index 1 drops 타일 and leaves 목공 and 도장 in order.
        remove(screen, 1);

        assertEquals(List.of("목공", "도장"), chips(screen));
        assertEquals("목공,도장", done(screen));
    }

    @Test
    public void spacesDuplicatesAndMoreThanMaxAreRefused() throws Exception {
        KeywordActivity screen = start(KeywordActivity.class, intent(KeywordActivity.class, 3, "목공"));

        add(screen, "미 장");
        assertEquals("공백은 입력할 수 없습니다", dialogMessage());
        // The refused input stays in the field with its space removed, as 미장.
        assertEquals("미장", ((EditText) screen.findViewById(R.id.et_search)).getText().toString());

        add(screen, "목공");
        assertEquals("이미 추가된 키워드입니다", dialogMessage());

        // 미장 and 방수 bring the count to the maximum of 3 together with 목공, so 도장 is refused with a
        // toast and not added.
        add(screen, "미장");
        add(screen, "방수");
        add(screen, "도장");
        assertEquals("3개 까지만 입력이 가능합니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("목공", "미장", "방수"), chips(screen));
    }

    @Test
    public void doneWithoutKeywordsAsksForOne() {
        KeywordActivity screen = start(KeywordActivity.class, intent(KeywordActivity.class, 0));

        // With no chips, done opens a dialog and the screen stays open.
        screen.findViewById(R.id.ll_right).performClick();

        assertTrue(dialogMessage().startsWith("키워드 입력이 필요합니다"));
        assertEquals(false, screen.isFinishing());
    }
}
