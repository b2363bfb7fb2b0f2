/*
 * Tests two lists reached from a product detail. The keyword list loads ten rows and then more on
 * a bottom pull. On the comment list, the logged-in member writes, edits and deletes a comment
 * through the write screen and an edit/delete dialog. After each write the comment screen is
 * paused and resumed so it reloads, and the tests wait for the rows to change before reading them.
 */
package com.sybevo.dev.gongsapd.fdstation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.fd.FdCommentActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdKeywordActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdShopDetailActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWriteSimpleActivity;
import com.sybevo.dev.gongsapd.dialogs.EditDeleteDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The keyword list and the comments of a product. */
public class FdProductKeywordsAndCommentsTest extends FdStationTestCase {

    @Test
    public void theKeywordListGoesOnFromTheLastRowsNextRow() throws Exception {
        login(ENGINEER, ENGINEER_PASS);
        FdShopDetailActivity detail = FdShopDetailActivityTest.openProduct("2");
        // Product 2 has twelve keywords: ten on the first load and two on the next.
        assertEquals("12", text(detail.getWindow().getDecorView(), R.id.tv_keyword_cnt));
        detail.findViewById(R.id.ll_keyword).performClick();
        FdKeywordActivity keywords = follow(detail, FdKeywordActivity.class);
        RecyclerView list = keywords.findViewById(R.id.rv_keywords);
        waitFor(() -> count(list) == 10);
        assertEquals("크레인", text(row(list, 0), R.id.tv_keyword));

        // A bottom pull asks for the next rows with lastRow 10, the number of rows already shown.
        pull(keywords.findViewById(R.id.srl), SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> count(list) == 12);
        assertEquals("10", lastBody("GET_comm_Product_Keyword_list").get("lastRow").getAsString());
        assertEquals("수도권", text(row(list, 11), R.id.tv_keyword));
        pull(keywords.findViewById(R.id.srl), SwipyRefreshLayoutDirection.BOTTOM);
        // Waiting for the third request before counting shows that the pull has completed, and
        // that it brought no new rows, so the list stays at twelve.
        waitFor(() -> requests("GET_comm_Product_Keyword_list").size() == 3);
        assertEquals(12, count(list));
    }

    @Test
    public void aMemberWritesEditsAndDeletesTheirOwnComment() throws Exception {
        login(ENGINEER, ENGINEER_PASS);
        FdShopDetailActivity detail = FdShopDetailActivityTest.openProduct("1");
        detail.findViewById(R.id.ll_comment).performClick();
        Intent toComments = shadowOf(detail).getNextStartedActivity();
        // Built from the started intent with a kept controller, so that it can be paused and
        // resumed after each write.
        ActivityController<FdCommentActivity> c = Robolectric.buildActivity(FdCommentActivity.class, toComments).setup();
        FdCommentActivity comments = c.get();
        RecyclerView list = comments.findViewById(R.id.rv_comment);
        waitFor(() -> count(list) == 2);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_menu).getVisibility());   // not the member's

        // The button area opens the write screen for a new comment.
        comments.findViewById(R.id.ll_btn_area).performClick();
        FdWriteSimpleActivity write = follow(comments, FdWriteSimpleActivity.class);
        ((EditText) write.findViewById(R.id.et_contents)).setText("12T 말고 15T도 있나요?");
        write.findViewById(R.id.tv_appbar_done).performClick();
        waitFor(write::isFinishing);
        c.pause().resume();
        waitFor(() -> count(list) == 3);
        assertEquals("3", text(comments.getWindow().getDecorView(), R.id.tv_comment_cnt));
        // The new comment comes first, carries the logged-in engineer's nickname and shows its own
        // menu.
        View mine = row(list, 0);
        assertEquals("12T 말고 15T도 있나요?", text(mine, R.id.tv_body));
        assertEquals("이준호", text(mine, R.id.tv_nickname));

        mine.findViewById(R.id.iv_menu).performClick();
        // The edit item of the dialog opens the write screen already filled with the comment's
        // body.
        FdShopDetailActivityTest.shown(comments, EditDeleteDialog.class).getDialog().findViewById(R.id.tv_dialog_edit).performClick();
        FdWriteSimpleActivity edit = follow(comments, FdWriteSimpleActivity.class);
        EditText body = edit.findViewById(R.id.et_contents);
        assertEquals("12T 말고 15T도 있나요?", body.getText().toString());
        body.setText("15T 재고도 있나요?");
        edit.findViewById(R.id.tv_appbar_done).performClick();
        waitFor(edit::isFinishing);
        c.pause().resume();
        // An edit keeps the count at three, so the wait also checks the body, so that it does not
        // pass on the old text.
        waitFor(() -> count(list) == 3 && text(row(list, 0), R.id.tv_body).equals("15T 재고도 있나요?"));

        row(list, 0).findViewById(R.id.iv_menu).performClick();
        // The second option deletes, but only after a confirmation whose positive button is tapped
        // next.
        FdShopDetailActivityTest.shown(comments, EditDeleteDialog.class).getDialog().findViewById(R.id.tv_dialog_option2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        waitFor(() -> count(list) == 2);
        assertEquals("2", text(comments.getWindow().getDecorView(), R.id.tv_comment_cnt));
        // Deleting sends mode "2" in the comment request body.
        assertEquals("2", lastBody("SET_comm_product_comment_inup").get("mode").getAsString());
    }
}
