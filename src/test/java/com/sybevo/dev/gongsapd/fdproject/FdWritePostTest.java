/*
 * Exercises FdWriteSimpleActivity in its post type (2), writing a new channel post and editing an
 * existing one, then checks what the server recorded. A new post is written with one picked image
 * and then read back from FdCommunicationFragment's list. An edit loads post 21, drops one image
 * and changes the text. The bundle_mode value chooses the case: "0" for a new post, "1" for an
 * edit.
 */
package com.sybevo.dev.gongsapd.fdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.fd.FdWriteSimpleActivity;
import com.sybevo.dev.gongsapd.fragments.fd.FdCommunicationFragment;

import org.junit.Test;

/** Job 7: writing and editing a post with images (FdWriteSimpleActivity type 2). */
public class FdWritePostTest extends FdTestCase {

    /**
     * Puts channel 101, the article index (empty for a new post), the mode and an empty comment
     * index into the "bundle" extra, and the screen type as a separate int extra outside it.
     */
    static Intent post(String mode, String article) {
        return withBundle(FdWriteSimpleActivity.class, "bundle_channel_idx", "101", "bundle_article_idx", article,
                "bundle_mode", mode, "bundle_comment_idx", "").putExtra("bundle_simple_ac_type", 2);
    }

    @Test
    public void aNewPostIsSavedWithItsImage() throws Exception {
        login(ENGINEER);
        // As the station's "글 작성하기" button opens it.
        FdWriteSimpleActivity ac = start(FdWriteSimpleActivity.class, post("0", ""));
        pickImages(ac, ac.findViewById(R.id.iv_add_images), "site.png");
        // With an image but no text, done stays disabled, so text is required before saving.
        assertFalse(done(ac).isEnabled());
        ((EditText) ac.findViewById(R.id.et_contents)).setText("거푸집 해체 완료했습니다.");
        assertTrue(done(ac).isEnabled());
        done(ac).performClick();
        waitFor(ac::isFinishing);

        // One upload is recorded for the picked image, carrying temp_type_idx 19.
        JsonObject image = requests("Fd_file_image_Base64").get(0).getAsJsonObject();
        assertEquals("00000", image.get("_code").getAsString());
        assertEquals("19", image.get("temp_type_idx").getAsString());
        FdCommunicationFragment tab = host(new FdCommunicationFragment(), "bundle_channel_idx", "101");
        RecyclerView rv = tab.getView().findViewById(R.id.rv_communication);
        // The channel's list ends up with four posts, the new one at row 0.
        waitFor(() -> count(rv) == 4);
        assertEquals("거푸집 해체 완료했습니다.", ((TextView) row(rv, 0).findViewById(R.id.tv_body)).getText().toString());
        // Row 0's own image list holds the single uploaded image.
        assertEquals(1, count(row(rv, 0).findViewById(R.id.rv_images)));
    }

    @Test
    public void editingReplacesTheTextAndDeletesTheRemovedImage() throws Exception {
        login(ENGINEER);
        FdWriteSimpleActivity ac = start(FdWriteSimpleActivity.class, post("1", "21"));
        EditText text = ac.findViewById(R.id.et_contents);
        RecyclerView images = ac.findViewById(R.id.rv_images);
        // In edit mode the stored text and the two images load asynchronously, so the test waits
        // for them before touching anything.
        waitFor(() -> count(images) == 2);
        assertEquals("3층 타설 현장 사진 공유합니다. 양생 기간 문의드려요.", text.getText().toString());

        // Deleting the first image row removes an already stored image, which the save must delete
        // on the server rather than upload.
        row(images, 0).findViewById(R.id.iv_delete).performClick();
        text.setText("양생 기간 답변 받았습니다.");
        done(ac).performClick();
        waitFor(ac::isFinishing);

        // mode "1" in the insert request marks the save as an update of the post.
        assertEquals("1", requests("SET_FD_ChannelCommunity_Info_Insert").get(0).getAsJsonObject().get("mode").getAsString());
        // No upload is recorded because no new image was picked, and the removed image is deleted
        // by its file_idx, 511.
        assertEquals(0, requests("Fd_file_image_Base64").size());
        JsonObject removed = requests("File_image_del").get(0).getAsJsonObject();
        assertEquals("511", removed.get("file_idx").getAsString());
        assertEquals("00000", removed.get("_code").getAsString());
    }
}
