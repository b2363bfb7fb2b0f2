/*
 * Tests the product form under Robolectric, opened from the owner's station home, directly with a
 * new-product bundle, or through the edit menu of the owner's product 1. Helpers play each user
 * step: pick checks the image picker's limit and answers it with generated files, option taps a
 * choice in a shown dialog, keywords answers the keyword screen, and done confirms the save.
 * Results are read from the done button's state, the image list, the server's stored product and
 * recorded requests, and the activities the form starts or finishes. The picker's limit is five
 * minus the images the form holds: 5 when empty, 3 after two picks, 4 in an edit after one of two
 * stored images is removed.
 */
package com.sybevo.dev.gongsapd.fdstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.android.material.tabs.TabLayout;
import com.rennevio.imagepicker.features.ImagePickerActivity;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.KeywordActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdMainActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdShopDetailActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWriteShopActivity;
import com.sybevo.dev.gongsapd.dialogs.EditDeleteDialog;
import com.sybevo.dev.gongsapd.dialogs.fd.FdNumberTypeDialog;
import com.sybevo.dev.gongsapd.dialogs.fd.FdShopTypeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class FdWriteShopActivityTest extends FdStationTestCase {

    /**
     * Opens the form without the station home, with an empty product index and mode "0", the same
     * bundle the recreate test builds for a new product.
     */
    static FdWriteShopActivity newProductForm() {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_distributor_idx", "1");
        bundle.putString("bundle_channel_idx", "810");
        bundle.putString("bundle_product_mgr_idx", "");
        bundle.putString("bundle_mode", "0");
        return start(FdWriteShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), FdWriteShopActivity.class).putExtra("bundle", bundle));
    }

    /** Taps add, checks the picker's limit, and hands back n picked images as the picker does. */
    static void pick(FdWriteShopActivity form, int n, int expectedLimit) throws Exception {
        form.findViewById(R.id.iv_add_images).performClick();
        // Taking the started intent also removes it from the shadow's queue; receiveResult then
        // delivers the picked files to the form as the picker's RESULT_OK answer for that intent.
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The -1 default makes an absent limit extra fail instead of matching.
        assertEquals(expectedLimit, picker.intent.getIntExtra("limit", -1));
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, pickedImages(n));
    }

    static void option(FdWriteShopActivity form, Class<? extends DialogFragment> type, int optionId) throws Exception {
        // shown must find the dialog of the given type; idling afterwards runs what the tap
        // posted, such as the dismissal and the label update.
        FdShopDetailActivityTest.shown(form, type).getDialog().findViewById(optionId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void keywords(FdWriteShopActivity form, String tags) {
        form.findViewById(R.id.ll_keyword).performClick();
        ShadowActivity.IntentForResult k = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(KeywordActivity.class.getName(), k.intent.getComponent().getClassName());
        // The tags go back as one comma-separated string under bundle_tags, and the first test
        // expects the saved product_keywords to equal it unchanged.
        shadowOf(form).receiveResult(k.intent, Activity.RESULT_OK, new Intent().putExtra("bundle_tags", tags));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static boolean doneEnabled(Activity a) {
        return a.findViewById(R.id.tv_appbar_done).isEnabled();
    }

    static void done(Activity a) {
        // Draining the queue drops the picker and keyword intents, so after the save the next
        // started activity is the one the save opens.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // the picker and keyword screens, already answered
        }
        a.findViewById(R.id.tv_appbar_done).performClick();
        // The done tap only asks for confirmation; the save starts when the latest dialog's
        // positive button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
    }

    @Test
    public void theOwnerAddsAProductThatThenOpens() throws Exception {
        login(OWNER, OWNER_PASS);
        FdMainActivity home = FdMainActivityTest.openStation("1", "810");
        assertEquals(View.GONE, home.findViewById(R.id.iv_appbar_follow).getVisibility());   // no follow on one's own station
        ((TabLayout) home.findViewById(R.id.tl_fd)).getTabAt(1).select();
        // Logged in as the owner, the products tab shows the add area, and tapping it opens the
        // form.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_btn_area).getVisibility());
        home.findViewById(R.id.ll_btn_area).performClick();
        FdWriteShopActivity form = follow(home, FdWriteShopActivity.class);

        // Two images, with the picker offering the full limit of 5.
        pick(form, 2, 5);
        form.findViewById(R.id.ll_shop_type).performClick();
        // tv_filter2 is saved as product_type_idx "2", and tv_filter5 below as product_unit_idx
        // "5", as the assertions after the save check.
        option(form, FdShopTypeDialog.class, R.id.tv_filter2);   // 임대
        keywords(form, "크레인,임대");
        type(form, R.id.et_number, "5");
        form.findViewById(R.id.ll_number_type).performClick();
        option(form, FdNumberTypeDialog.class, R.id.tv_filter5);   // 일
        type(form, R.id.et_cost, "300000");
        type(form, R.id.et_title, "스카이차 임대");
        type(form, R.id.et_contents, "기사 포함 하루 단위로 빌려 드립니다.");
        assertTrue(doneEnabled(form));
        done(form);

        // The save runs asynchronously, so the wait holds until it has started the detail screen;
        // peek leaves the intent for the next line to take.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent detail = shadowOf(form).getNextStartedActivity();
        assertEquals(FdShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The new product's index comes from the detail intent and is used to read what the server
        // stored.
        JsonObject saved = FdShopDetailActivityTest.product(detail.getStringExtra("bundle_product_mgr_idx"));
        assertEquals("스카이차 임대", saved.get("title").getAsString());
        assertEquals("2", saved.get("product_type_idx").getAsString());
        assertEquals("5", saved.get("product_unit_idx").getAsString());
        assertEquals("크레인,임대", saved.get("product_keywords").getAsString());
        assertEquals(2, saved.getAsJsonArray("Product_Images").size());
        assertTrue(form.isFinishing());
    }

    @Test
    public void doneNeedsTheQuantityAndAnImageAndThePickerOffersOnlyTheImagesLeft() throws Exception {
        login(OWNER, OWNER_PASS);
        FdWriteShopActivity form = newProductForm();
        // Nothing has been filled in yet, so done starts disabled.
        assertFalse(doneEnabled(form));   // an untouched form
        pick(form, 2, 5);
        // With two images held the picker offers 5 - 2 = 3 more.
        pick(form, 1, 3);
        form.findViewById(R.id.ll_shop_type).performClick();
        option(form, FdShopTypeDialog.class, R.id.tv_filter1);
        keywords(form, "철근");
        form.findViewById(R.id.ll_number_type).performClick();
        option(form, FdNumberTypeDialog.class, R.id.tv_filter2);
        type(form, R.id.et_cost, "900");
        type(form, R.id.et_title, "철근 D10");
        type(form, R.id.et_contents, "소량 판매합니다.");
        // Every field but the quantity is filled, and done stays disabled.
        assertFalse(doneEnabled(form));

        type(form, R.id.et_number, "40");   // the quantity, typed last
        assertTrue(doneEnabled(form));

        RecyclerView images = form.findViewById(R.id.rv_iamges);
        // Each pass removes the current first image; row lays the list out again so the new first
        // row exists. Done stays enabled with 3, 2 and 1 images left and turns off only once the
        // list is empty.
        for (int left = 3; left > 0; left--) {
            assertTrue(doneEnabled(form));
            row(images, 0).findViewById(R.id.iv_delete).performClick();
        }
        assertEquals(0, count(images));
        assertFalse(doneEnabled(form));
    }

    /** The owner's stored product 1, opened and loaded. */
    static ActivityController<FdShopDetailActivity> openOwnProduct() throws Exception {
        login(OWNER, OWNER_PASS);
        // setup drives the detail through create, start and resume; the controller is returned so
        // a test can later pause and resume it.
        ActivityController<FdShopDetailActivity> c = Robolectric.buildActivity(FdShopDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FdShopDetailActivity.class)
                        .putExtra("bundle_distributor_idx", "1").putExtra("bundle_channel_idx", "810").putExtra("bundle_product_mgr_idx", "1")).setup();
        // A non-empty title is the sign that product 1 has loaded.
        waitFor(() -> text(c.get().getWindow().getDecorView(), R.id.tv_shop_detail_title).length() > 0);
        return c;
    }

    /** The product form that the detail's menu opens with 수정하기, with the stored values loaded. */
    static FdWriteShopActivity editFrom(FdShopDetailActivity detail) throws Exception {
        detail.findViewById(R.id.iv_menu).performClick();
        // The menu opens an EditDeleteDialog, and its edit option opens the form for the same
        // product.
        FdShopDetailActivityTest.shown(detail, EditDeleteDialog.class).getDialog().findViewById(R.id.tv_dialog_edit).performClick();   // 수정하기
        FdWriteShopActivity form = follow(detail, FdWriteShopActivity.class);
        // The wait ends only when the form shows product 1's stored title, so the stored values
        // are loaded before the test edits them.
        waitFor(() -> ((EditText) form.findViewById(R.id.et_title)).getText().toString().equals("거푸집 합판 12T"));
        return form;
    }

    @Test
    public void anEditSavesTheNewValuesAndDeletesTheRemovedImageBesideANewOne() throws Exception {
        ActivityController<FdShopDetailActivity> c = openOwnProduct();
        FdShopDetailActivity detail = c.get();
        JsonArray before = FdShopDetailActivityTest.product("1").getAsJsonArray("Product_Images");
        // The first stored image is the one the form lists first and the test removes, so its
        // index is the one the delete request must carry.
        String removed = before.get(0).getAsJsonObject().get("Product_image_idx").getAsString();

        FdWriteShopActivity form = editFrom(detail);
        RecyclerView images = form.findViewById(R.id.rv_iamges);
        row(images, 0).findViewById(R.id.iv_delete).performClick();
        // One of the two stored images is left, so the picker offers 5 - 1 = 4.
        pick(form, 1, 4);
        type(form, R.id.et_title, "거푸집 합판 15T");
        done(form);

        waitFor(form::isFinishing);
        assertEquals(removed, lastBody("File_image_del").get("file_idx").getAsString());
        JsonArray after = FdShopDetailActivityTest.product("1").getAsJsonArray("Product_Images");
        // Two stored images, less the removed one, plus the new one, leave two.
        assertEquals(2, after.size());
        // Quoting the index keeps it from matching inside a longer number in the JSON.
        assertFalse(after.toString().contains("\"" + removed + "\""));

        // Pausing and resuming the detail makes it load again, so it shows the new title.
        c.pause().resume();   // back on the detail
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_shop_detail_title).equals("거푸집 합판 15T"));
    }

    @Test
    public void aSecondTapOnAnImageBeingRemovedDeletesNoOtherImage() throws Exception {
        FdShopDetailActivity detail = openOwnProduct().get();
        int stored = FdShopDetailActivityTest.product("1").getAsJsonArray("Product_Images").size();

        FdWriteShopActivity form = editFrom(detail);
        RecyclerView images = form.findViewById(R.id.rv_iamges);
        // The second row's delete view is kept so the second tap below reaches the same, already
        // removed row.
        View delete = row(images, 1).findViewById(R.id.iv_delete);
        delete.performClick();
        row(images, 0);   // the removal is laid out; the removed row is still on screen while it fades out
        delete.performClick();
        // The second tap removed nothing more: the list is exactly one short of the stored count.
        assertEquals(stored - 1, count(images));
        done(form);

        waitFor(form::isFinishing);
        // Only one delete request reached the server, and the stored product lost only one image.
        assertEquals(1, requests("File_image_del").size());
        assertEquals(stored - 1, FdShopDetailActivityTest.product("1").getAsJsonArray("Product_Images").size());
    }

    @Test
    public void aTypeTappedAfterTheScreenWasRecreatedClosesTheDialog() throws Exception {
        login(OWNER, OWNER_PASS);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_distributor_idx", "1");
        bundle.putString("bundle_channel_idx", "810");
        bundle.putString("bundle_product_mgr_idx", "");
        bundle.putString("bundle_mode", "0");
        // A controller, unlike start, lets the test recreate the activity while the dialog is
        // open.
        ActivityController<FdWriteShopActivity> c = Robolectric.buildActivity(FdWriteShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FdWriteShopActivity.class).putExtra("bundle", bundle)).setup();
        c.get().findViewById(R.id.ll_shop_type).performClick();
        FdShopDetailActivityTest.shown(c.get(), FdShopTypeDialog.class);

        // After recreate, c.get() returns the new activity, and the type dialog is found in it
        // again.
        c.recreate();   // e.g. the device turned while the dialog was open
        FdWriteShopActivity form = c.get();
        // The tap goes to the restored dialog, which now belongs to the recreated form.
        option(form, FdShopTypeDialog.class, R.id.tv_filter2);

        // find returning null means the tap on the restored instance closed the dialog.
        assertEquals(null, FdShopDetailActivityTest.find(form, FdShopTypeDialog.class));
    }
}
