/*
 * Tests the product detail screen opened through the page for feed type 5. It also provides
 * helpers that other test classes use: openProduct for a loaded detail, shown and find for a
 * showing dialog fragment, and product for reading a product straight from the server. One test
 * covers a customer's view, the call and text intents, like toggling and sharing. The other
 * deletes a product as its owner and checks the server-side product afterward.
 */
package com.sybevo.dev.gongsapd.fdstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.fd.FdShopDetailActivity;
import com.sybevo.dev.gongsapd.dialogs.EditDeleteDialog;
import com.sybevo.dev.gongsapd.dialogs.ShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FdShopDetailActivityTest extends FdStationTestCase {

    /** The product detail as the page opens it for feed type 5, loaded. */
    static FdShopDetailActivity openProduct(String productIdx) throws Exception {
        // Feed type 5 with distributor 1 and channel 810, plus the product index as master_idx,
        // opens the detail.
        call(page(), "fdChannelHandler", "{\"feed_type\":\"5\",\"distributor_idx\":\"1\",\"m_master_idx\":\"810\",\"master_idx\":\"" + productIdx + "\"}");
        FdShopDetailActivity detail = follow(pageActivity, FdShopDetailActivity.class);
        // The title is filled only after the load, so a non-empty title means the detail is ready.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_shop_detail_title).length() > 0);
        return detail;
    }

    /**
     * Waits until find sees a showing dialog of the type, then looks it up again to return it.
     */
    static <T extends DialogFragment> T shown(FragmentActivity a, Class<T> type) throws Exception {
        waitFor(() -> find(a, type) != null);
        return find(a, type);
    }

    /**
     * Returns the first fragment of the given type whose dialog exists and is showing, or null, so
     * a dismissed dialog is skipped.
     */
    static <T extends DialogFragment> T find(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) return type.cast(f);
        }
        return null;
    }

    /**
     * Posts the detail request with only product_mgr_idx, which reads the server state without
     * going through any screen.
     */
    static JsonObject product(String idx) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("product_mgr_idx", idx);
        return post("GET_comm_Product_detail_view", body);
    }

    @Test
    public void aCustomerSeesTheProductCallsTextsLikesAndShares() throws Exception {
        login(ENGINEER, ENGINEER_PASS);
        FdShopDetailActivity detail = openProduct("1");
        View root = detail.getWindow().getDecorView();
        assertEquals("판매", text(root, R.id.tv_type));
        assertEquals("10", text(root, R.id.tv_num));
        assertEquals("개", text(root, R.id.tv_num_type));
        // The price is shown with a thousands separator.
        assertEquals("15,000", text(root, R.id.tv_cost));
        assertEquals("3", text(root, R.id.tv_keyword_cnt));
        assertEquals("2", text(root, R.id.tv_comment_cnt));
        assertEquals(2, count((RecyclerView) detail.findViewById(R.id.rv_images)));

        detail.findViewById(R.id.ll_call).performClick();
        assertEquals("tel: 010-8100-0001", shadowOf(detail).getNextStartedActivity().getData().toString());
        detail.findViewById(R.id.ll_sms).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:010-8100-0001", sms.getData().toString());

        // The like count starts at 1, rises to 2 on the first toggle and falls back to 1 on the
        // second.
        assertEquals("1", text(root, R.id.tv_like_cnt));
        ToggleButton like = detail.findViewById(R.id.tg_like);
        like.performClick();
        waitFor(() -> text(root, R.id.tv_like_cnt).equals("2"));
        assertEquals("좋아요 되었습니다", FdMainActivityTest.message(ShadowDialog.getLatestDialog()));
        like.performClick();
        waitFor(() -> text(root, R.id.tv_like_cnt).equals("1"));
        // The server's like count also reads 1 after the like and unlike, not just the label.
        assertEquals("1", product("1").get("like_cnt").getAsString());

        detail.findViewById(R.id.iv_appbar_share).performClick();
        assertNotNull(shown(detail, ShareDialog.class));
    }

    @Test
    public void theOwnerDeletesTheProductFromTheMenu() throws Exception {
        login(OWNER, OWNER_PASS);
        FdShopDetailActivity detail = openProduct("4");
        // The menu is visible because the owner is logged in.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_menu).getVisibility());

        detail.findViewById(R.id.iv_menu).performClick();
        shown(detail, EditDeleteDialog.class).getDialog().findViewById(R.id.tv_dialog_option2).performClick();   // 삭제하기
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("삭제하시겠습니까?", FdMainActivityTest.message(confirm));
        confirm.findViewById(R.id.tv_positive).performClick();

        waitFor(detail::isFinishing);
        // Deleting sends mode "2" in the product request body.
        assertEquals("2", lastBody("comm_Product_in").get("mode").getAsString());
        // After deletion, the product read from the server reports ServiceCode "00007".
        assertEquals("00007", product("4").get("ServiceCode").getAsString());
    }
}
