/*
 * Opens a community post in two ways, from the page's feed JSON and from bundle extras. It checks
 * the post body, the image and comment lists, and which rows show a menu. It then writes, edits
 * and deletes comments through FdWriteSimpleActivity and the row menus. The requests the screen
 * sent are read back in call order with requests(...), so their codes and ids can be checked.
 */
package com.sybevo.dev.gongsapd.fdproject;

import static com.sybevo.dev.gongsapd.fdproject.FdProjectDetailTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.fd.FdCommunicationDetailActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWriteSimpleActivity;

import org.junit.Test;

/** Job 8: a post with its comments, opened from the page (feed type 8); writing, editing and deleting own comments. */
public class FdCommunicationDetailTest extends FdTestCase {

    @Test
    public void thePagesPostShowsItsCommentsAndTakesANewOne() throws Exception {
        login(ENGINEER);
        FdCommunicationDetailActivity detail = fromPage(FdCommunicationDetailActivity.class,
                "{\"feed_type\":\"8\",\"distributor_idx\":\"7\",\"m_master_idx\":\"101\",\"master_idx\":\"21\"}");
        RecyclerView comments = detail.findViewById(R.id.rv_comment);
        // The post and its lists fill in asynchronously, so waitFor polls until both adapters
        // reach two rows before any field is read.
        waitFor(() -> count(comments) == 2 && count(detail.findViewById(R.id.rv_images)) == 2);
        assertEquals("3층 타설 현장 사진 공유합니다. 양생 기간 문의드려요.", text(detail, R.id.tv_body));
        assertEquals("2", text(detail, R.id.tv_comment_cnt));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_menu).getVisibility());
        // The post's own menu shows, but among the comments only the second row has a menu,
        // matching the rule that only the account's own comments can be changed.
        assertEquals(View.GONE, row(comments, 0).findViewById(R.id.iv_menu).getVisibility());
        assertEquals(View.VISIBLE, row(comments, 1).findViewById(R.id.iv_menu).getVisibility());

        detail.findViewById(R.id.ll_btn_area).performClick();
        FdWriteSimpleActivity write = follow(detail, FdWriteSimpleActivity.class);
        ((EditText) write.findViewById(R.id.et_contents)).setText("다음 주 타설 일정도 공유 부탁드립니다.");
        done(write).performClick();
        waitFor(write::isFinishing);

        // Back on the post: onResume reloads it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        // The new comment lands as the third row and the count label rises from 2 to 3.
        waitFor(() -> count(comments) == 3);
        assertEquals("다음 주 타설 일정도 공유 부탁드립니다.", ((TextView) row(comments, 2).findViewById(R.id.tv_body)).getText().toString());
        assertEquals("3", text(detail, R.id.tv_comment_cnt));
    }

    @Test
    public void ownCommentsAreEditedAndDeletedFromTheirMenu() throws Exception {
        login(ENGINEER);
        // Opening with channel and article indexes in the bundle reaches the same post as the
        // page's master_idx 21.
        FdCommunicationDetailActivity detail = start(FdCommunicationDetailActivity.class, withBundle(FdCommunicationDetailActivity.class,
                "bundle_channel_idx", "101", "bundle_article_idx", "21"));
        RecyclerView comments = detail.findViewById(R.id.rv_comment);
        waitFor(() -> count(comments) == 2);

        row(comments, 1).findViewById(R.id.iv_menu).performClick();
        choose(detail, "수정하기");
        FdWriteSimpleActivity edit = follow(detail, FdWriteSimpleActivity.class);
        EditText text = edit.findViewById(R.id.et_contents);
        assertEquals("답변 감사합니다.", text.getText().toString());
        text.setText("답변 감사합니다! 참고하겠습니다.");
        done(edit).performClick();
        waitFor(edit::isFinishing);
        // The edit goes through the same comment-insert service as a new comment. requests(...)
        // keeps calls in order, so entry 0 is the edit and entry 1 below is the delete.
        assertEquals("00000", requests("SET_FD_ChannelCommunity_Comment_Insert").get(0).getAsJsonObject().get("_code").getAsString());

        row(comments, 1).findViewById(R.id.iv_menu).performClick();
        choose(detail, "삭제하기");
        confirm();
        // The delete runs only after the menu choice and the confirm dialog, then the list drops
        // from 2 rows to 1 and the count label follows.
        waitFor(() -> count(comments) == 1);
        assertEquals("1", text(detail, R.id.tv_comment_cnt));
        // The delete is sent through the insert service with the comment's index, 32, as
        // comment_idx.
        assertEquals("32", requests("SET_FD_ChannelCommunity_Comment_Insert").get(1).getAsJsonObject().get("comment_idx").getAsString());
        assertEquals("00000", requests("SET_FD_ChannelCommunity_Comment_Insert").get(1).getAsJsonObject().get("_code").getAsString());
    }
}
