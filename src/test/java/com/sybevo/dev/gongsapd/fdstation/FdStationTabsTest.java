/*
 * Drives the station home's two tabs under Robolectric and checks them against the server's seeded
 * stations and its record of requests. The information tests read the bound figures and address
 * and the coordinates the info request sent. They also check the intents that the interview and
 * map rows start, or the dialog shown when station 2 has no interview. The products test selects
 * the second tab through shopTab, pages with bottom pulls, then sets order and type through
 * choose, which finds the showing filter dialog with dialogOf and taps one option.
 */
package com.sybevo.dev.gongsapd.fdstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.SimpleMapActivity;
import com.sybevo.dev.gongsapd.activities.YoutubeFullScreenActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdMainActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdShopDetailActivity;
import com.sybevo.dev.gongsapd.fragments.fd.FdShopFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The information and products tabs of the station home. */
public class FdStationTabsTest extends FdStationTestCase {

    /**
     * Selects the tab at index 1 and waits until a FdShopFragment has a view whose rv_shop adapter
     * holds at least one item, so callers can read rows at once; then returns the first
     * FdShopFragment the manager lists.
     */
    static FdShopFragment shopTab(FdMainActivity home) throws Exception {
        ((TabLayout) home.findViewById(R.id.tl_fd)).getTabAt(1).select();
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof FdShopFragment && f.getView() != null && count(f.getView().findViewById(R.id.rv_shop)) > 0) return true;
            }
            return false;
        });
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof FdShopFragment) return (FdShopFragment) f;
        return null;
    }

    /** Taps an option of the filter dialog the tab opened. */
    static void choose(FdShopFragment tab, int optionId) throws Exception {
        // Showing a DialogFragment commits a fragment transaction later, so the click that opened
        // it may not have attached it yet; the wait polls until dialogOf finds it showing.
        waitFor(() -> dialogOf(tab) != null);
        dialogOf(tab).getDialog().findViewById(optionId).performClick();
        // Idling the main looper runs what the option click posted, such as the dismissal and the
        // list reload, before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Only the tab's child fragment manager is searched, so a dialog shown through another manager
     * is not found; an attached dialog fragment whose dialog is hidden is skipped, and null means
     * none is showing.
     */
    static DialogFragment dialogOf(Fragment tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) return (DialogFragment) f;
        }
        return null;
    }

    @Test
    public void theInformationTabShowsTheStationAndOpensItsInterviewAndMap() throws Exception {
        // The Seoul address is stored before the station opens so the info request can carry its
        // latitude.
        login(COMPANY, COMPANY_PASS);
        storeAddress(SEOUL_LAT, SEOUL_LON);
        FdMainActivity home = FdMainActivityTest.openStation("1", "810");
        View root = home.getWindow().getDecorView();
        // The company count is the wait's sign that the info answer has been bound; every later
        // text read relies on it.
        waitFor(() -> text(root, R.id.tv_company_cnt).length() > 0);

        // The count is shown with thousands separators, as 318000000 becomes "318,000,000".
        assertEquals("318,000,000", text(root, R.id.tv_company_cnt));
        assertEquals("47", text(root, R.id.tv_partners_cnt));
        assertEquals("서울 강남구 테헤란로 212", text(root, R.id.tv_station_address));
        assertEquals("010-8100-0001", text(root, R.id.tv_phonenum));   // the second phone first
        assertEquals(SEOUL_LAT, lastBody("GET_FD_Distributor_mgr_Info_View").get("latitude").getAsString());

        home.findViewById(R.id.rl_interview).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(YoutubeFullScreenActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("fdInterv001", video.getBundleExtra("bundle").getString("bundle_video_id"));
        home.findViewById(R.id.ll_map).performClick();
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(SimpleMapActivity.class.getName(), map.getComponent().getClassName());
        // The 0 default makes a missing extra fail; 1e-9 only absorbs double rounding.
        assertEquals(37.5018, map.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(127.0396, map.getDoubleExtra("lon", 0), 1e-9);
    }

    @Test
    public void withoutAStoredAddressTheTabStillLoadsAndAMissingInterviewIsBeingPrepared() throws Exception {
        // Nothing is logged in and no address is stored, as the @Before step leaves it.
        FdMainActivity home = FdMainActivityTest.openStation("2", "811");
        View root = home.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tv_company_cnt).length() > 0);

        assertEquals("96,000,000", text(root, R.id.tv_company_cnt));
        // Even without a stored address the info request sends this latitude, the same value as
        // SEOUL_LAT.
        assertEquals("37.5666671", lastBody("GET_FD_Distributor_mgr_Info_View").get("latitude").getAsString());
        home.findViewById(R.id.rl_interview).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("공피디가 인터뷰를 준비중이에요", FdMainActivityTest.message(d));
        // The missing interview only shows the dialog; no activity is started.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theProductsTabPagesAndFiltersByOrderAndType() throws Exception {
        login(COMPANY, COMPANY_PASS);
        FdMainActivity home = FdMainActivityTest.openStation("1", "810");
        FdShopFragment tab = shopTab(home);
        View v = tab.getView();
        RecyclerView list = v.findViewById(R.id.rv_shop);
        // The first page holds 10 of the station's 12 products, while the total count shows all
        // 12.
        assertEquals(10, count(list));
        assertEquals("12", text(v, R.id.tv_total_cnt));
        assertEquals("중고 컴프레서", text(row(list, 0), R.id.tv_title));   // newest first

        // A bottom pull loads the next page: the list grows from 10 to 12 and the request sent
        // lastRow "2".
        pull(v.findViewById(R.id.srl), SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> count(list) == 12);
        assertEquals("2", lastBody("GET_comm_Product_list").get("lastRow").getAsString());
        pull(v.findViewById(R.id.srl), SwipyRefreshLayoutDirection.BOTTOM);
        // With all 12 loaded, a further pull only shows this toast.
        assertEquals("더이상 없습니다", ShadowToast.getTextOfLatestToast());

        v.findViewById(R.id.ll_filter_order).performClick();
        choose(tab, R.id.tv_filter3);   // 좋아요순
        // Changing the order starts again from a first page of 10 rows, so the wait checks both
        // the count and the new first title.
        waitFor(() -> count(list) == 10 && text(row(list, 0), R.id.tv_title).equals("고소작업대 임대"));
        assertEquals("좋아요순", text(v, R.id.tv_filter_order));

        v.findViewById(R.id.ll_filter_type).performClick();
        choose(tab, R.id.tv_filter4);   // 중고
        waitFor(() -> count(list) == 4);
        for (int i = 0; i < 4; i++) assertEquals("중고", text(row(list, i), R.id.tv_type));
        // The 중고 option is sent as Product_type "3" and leaves 4 rows, each with that type label.
        assertEquals("3", lastBody("GET_comm_Product_list").get("Product_type").getAsString());

        row(list, 0).findViewById(R.id.ll_root).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(FdShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row's index travels as bundle_product_mgr_idx; the pattern accepts any of the
        // four 중고 products, since the check does not fix which one sorts first.
        assertTrue(detail.getStringExtra("bundle_product_mgr_idx").matches("3|6|9|12"));
    }
}
