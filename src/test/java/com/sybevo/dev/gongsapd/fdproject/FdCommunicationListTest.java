/*
 * Hosts the community tab fragment for a channel and checks the post rows, the count label, the
 * image strips and the owner menu. It follows an image tap and the edit menu choice into the
 * intents they start. A second test, logged in as the other account, deletes that account's post
 * and checks the list, the count and the request that was sent.
 */
package com.sybevo.dev.gongsapd.fdproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.ImageSliderActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWriteSimpleActivity;
import com.sybevo.dev.gongsapd.fragments.fd.FdCommunicationFragment;

import org.junit.Test;

/** Job 6: the community tab lists the channel's posts; own posts can be edited or deleted. */
public class FdCommunicationListTest extends FdTestCase {

    @Test
    public void postsShowTheirImagesAndOnlyOwnPostsHaveTheMenu() throws Exception {
        login(ENGINEER);
        FdCommunicationFragment tab = host(new FdCommunicationFragment(), "bundle_channel_idx", "101", "bundle_distributor_idx", "7");
        RecyclerView rv = tab.getView().findViewById(R.id.rv_communication);
        // Rows arrive asynchronously, so the test waits until all three posts are bound before
        // reading them.
        waitFor(() -> count(rv) == 3);

        assertEquals("3", ((TextView) tab.getView().findViewById(R.id.tv_communication_cnt)).getText().toString());
        View own = row(rv, 0);
        assertEquals("3층 타설 현장 사진 공유합니다. 양생 기간 문의드려요.", ((TextView) own.findViewById(R.id.tv_body)).getText().toString());
        assertEquals("2024.11.19", ((TextView) own.findViewById(R.id.tv_reg_date)).getText().toString());
        assertEquals(View.VISIBLE, own.findViewById(R.id.iv_menu).getVisibility());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.iv_menu).getVisibility());
        // The second post shows neither a menu nor an image strip, so both owner-only and
        // image-only parts are checked on one row.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.rv_images).getVisibility());

        RecyclerView images = own.findViewById(R.id.rv_images);
        // Tapping the second image starts the slider at index 1. The post's two images reach the
        // slider through the static ImageSliderActivity.imageList, not through the intent.
        row(images, 1).findViewById(R.id.rl_root).performClick();
        Intent slider = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(ImageSliderActivity.class.getName(), slider.getComponent().getClassName());
        assertEquals(1, slider.getIntExtra("bundle_idx", -1));
        assertEquals(2, ImageSliderActivity.imageList.size());

        own.findViewById(R.id.iv_menu).performClick();
        choose(tab.getActivity(), "수정하기");
        // Choosing edit from the menu starts FdWriteSimpleActivity with the post's article index,
        // 21, in its bundle.
        Intent edit = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(FdWriteSimpleActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("bundle_simple_ac_type", -1));
        assertEquals("1", edit.getBundleExtra("bundle").getString("bundle_mode"));
        assertEquals("21", edit.getBundleExtra("bundle").getString("bundle_article_idx"));
    }

    @Test
    public void deletingOwnPostRemovesItsRowAndLowersTheCount() throws Exception {
        login(COMPANY);
        FdCommunicationFragment tab = host(new FdCommunicationFragment(), "bundle_channel_idx", "101");
        RecyclerView rv = tab.getView().findViewById(R.id.rv_communication);
        waitFor(() -> count(rv) == 3);
        FragmentActivity host = tab.getActivity();

        // Logged in as COMPANY, the owned post is row 1, so its menu is the one tapped.
        row(rv, 1).findViewById(R.id.iv_menu).performClick();
        choose(host, "삭제하기");
        confirm();
        // After the delete the third post moves up to row 1, and the count label drops from 3 to
        // 2.
        waitFor(() -> count(rv) == 2);
        assertEquals("2", ((TextView) tab.getView().findViewById(R.id.tv_communication_cnt)).getText().toString());
        assertEquals("판교 상가 리모델링 착공했습니다.", ((TextView) row(rv, 1).findViewById(R.id.tv_body)).getText().toString());
        // The delete is sent through the info-insert service with the removed post's article_idx,
        // 22.
        assertEquals("22", requests("SET_FD_ChannelCommunity_Info_Insert").get(0).getAsJsonObject().get("article_idx").getAsString());
    }
}
