/*
 * Tests the FD station map. Stations near a stored address become markers, and selecting a marker
 * fills a panel whose button opens the partner channel in the web view. Choosing another address
 * reloads the markers, and an address with no station nearby shows a dialog that closes the
 * screen. The map view is the first child of rl_map_view and is looked up on every call, so each
 * wait checks that it exists before reading markers.
 */
package com.sybevo.dev.gongsapd.fdstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.AddressActivity;
import com.sybevo.dev.gongsapd.activities.common.WebViewActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdMapIntroActivity;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.tools.GPS_Manager;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class FdMapIntroActivityTest extends FdStationTestCase {

    /**
     * Takes the first child of the map container; getChildAt returns null while the container has
     * no child.
     */
    static MapView map(Activity a) {
        return (MapView) ((android.view.ViewGroup) a.findViewById(R.id.rl_map_view)).getChildAt(0);
    }

    static FdMapIntroActivity openFromPage() throws Exception {
        // Calls the page's fdHandler with an empty argument and takes the map screen it starts
        // from the page activity.
        call(page(), "fdHandler", "");
        FdMapIntroActivity map = follow(pageActivity, FdMapIntroActivity.class);
        return map;
    }

    @Test
    public void theStationsNearTheAddressAreMarkersAndAPanelOpensTheirChannel() throws Exception {
        login(COMPANY, COMPANY_PASS);
        storeAddress(SEOUL_LAT, SEOUL_LON);
        FdMapIntroActivity screen = openFromPage();
        waitFor(() -> map(screen) != null && map(screen).getPOIItems().length == 2);

        MapPOIItem[] markers = map(screen).getPOIItems();
        assertEquals("FD 강남 스테이션", markers[0].getItemName());   // nearest first
        // Before any tap, the panel already shows the station of the first marker.
        assertEquals("FD 강남 스테이션", text(screen.getWindow().getDecorView(), R.id.tv_name));

        map(screen).selectPOIItem(markers[1], true);   // the user taps the second marker
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_fd_station).getVisibility());
        assertEquals("FD 수원 스테이션", text(screen.getWindow().getDecorView(), R.id.tv_name));
        screen.findViewById(R.id.ll_go_to_channel).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The second station's channel page is addressed with member 811.
        assertEquals(Data.URL_PARTNER_CHANNEL("811"), webAddress(next));
    }

    @Test
    public void anotherAddressReloadsTheStationsNearIt() throws Exception {
        storeAddress(SEOUL_LAT, SEOUL_LON);
        // The screen is built directly so that the controller can stop, restart and resume it
        // around the address result.
        ActivityController<FdMapIntroActivity> c = Robolectric.buildActivity(FdMapIntroActivity.class).setup();
        FdMapIntroActivity screen = c.get();
        waitFor(() -> map(screen) != null && map(screen).getPOIItems().length == 2);

        screen.findViewById(R.id.ll_appbar_center_location).performClick();
        Intent toAddress = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), toAddress.getComponent().getClassName());
        // Pausing and stopping before the result, then restarting and resuming after it, follows
        // the lifecycle of a return from the address screen.
        c.pause().stop();
        // Busan is given as latitude then longitude. Road and place names are left empty, and the
        // label check below expects addressName.
        KakaoData.Item busan = new KakaoData.Item(35.1631, 129.1636);
        busan.addressName = "부산 해운대구 우동";
        busan.roadAddressName = "";
        busan.placeName = "";
        GPS_Manager.getInstance().setUserAddressItem(busan);   // what AddressActivity leaves before it returns OK
        // The result carries an empty intent, so the new address comes from GPS_Manager, which is
        // set just above.
        shadowOf(screen).receiveResult(toAddress, Activity.RESULT_OK, new Intent());
        c.restart().resume();

        waitFor(() -> map(screen).getPOIItems().length == 1);
        assertEquals("FD 부산 스테이션", map(screen).getPOIItems()[0].getItemName());
        assertEquals("부산 해운대구 우동", ((TextView) screen.findViewById(R.id.tv_appbar_center_location)).getText().toString());
    }

    @Test
    public void withNoStationNearTheScreenSaysSoAndCloses() throws Exception {
        storeAddress("33.4996", "126.5312");   // Jeju: no station within reach
        FdMapIntroActivity screen = start(FdMapIntroActivity.class, new Intent());

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("FD 스테이션 정보가 없습니다", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // The dialog alone does not close the screen; only its tv_one button does.
        assertFalse(screen.isFinishing());
        dialog.findViewById(R.id.tv_one).performClick();
        assertTrue(screen.isFinishing());
    }
}
