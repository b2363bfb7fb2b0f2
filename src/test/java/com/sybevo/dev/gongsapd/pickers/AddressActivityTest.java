/*
 * Checks the address search screen. Typed queries go through the Kakao client, and the address and
 * place results fill two separate lists. Tapping a result or the current-location button opens
 * LocationDialog, whose ll_yellow button finishes the screen with RESULT_OK and stores the chosen
 * item in GPS_Manager. Each test clears GPS_Manager's singleton and starts a fresh
 * AddressActivity. The tests then wait on view state rather than asserting at once, since results
 * arrive after the search call.
 */
package com.sybevo.dev.gongsapd.pickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.AddressActivity;
import com.sybevo.dev.gongsapd.dialogs.user_info.LocationDialog;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.network.KakaoClient;
import com.sybevo.dev.gongsapd.tools.GPS_Manager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class AddressActivityTest extends AppTestCase {

    /**
     * Set anew before each test by openScreen.
     */
    AddressActivity activity;

    @Before
    public void openScreen() {
        // GPS_Manager is a process-wide singleton holding the LocationManager of the application it
        // first saw; each test has a new application.
        ReflectionHelpers.setStaticField(GPS_Manager.class, "instance", null);
        activity = start(AddressActivity.class, new Intent());
    }

    private void search(String query) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(query);
        activity.findViewById(R.id.iv_search).performClick();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private LocationDialog dialog() throws Exception {
        // Waits for both the dialog and its view, because callers read views from it right away.
        waitFor(() -> activity.dialog != null && activity.dialog.getView() != null);
        return activity.dialog;
    }

    private String text(LocationDialog dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsAddressesAndPlacesAndPagesOn() throws Exception {
        search("서울");

        // The first page shows 10 addresses and 5 places.
        waitFor(() -> list(R.id.rv_address).getChildCount() == 10 && list(R.id.rv_place).getChildCount() == 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_result).getVisibility());
        assertEquals("서울 중구 세종대로 110",
                ((TextView) list(R.id.rv_address).getChildAt(0).findViewById(R.id.tv_address)).getText().toString());
        assertEquals("서울특별시청",
                ((TextView) list(R.id.rv_place).getChildAt(0).findViewById(R.id.tv_place)).getText().toString());

        activity.findViewById(R.id.ll_more_address).performClick();
        // The second page adds 7 addresses, 17 in all. The next click gets the toast and does not
        // grow the list.
        waitFor(() -> list(R.id.rv_address).getAdapter().getItemCount() == 17);

        activity.findViewById(R.id.ll_more_address).performClick();
        assertEquals(" 더이상 없습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingAPlaceShowsItsNameAndAddressAndConfirmingReturnsIt() throws Exception {
        search("해운대해수욕장");
        waitFor(() -> list(R.id.rv_place).getChildCount() == 1);

        // Tapping a place opens the dialog and looks up that place's coordinates.
        list(R.id.rv_place).getChildAt(0).performClick();

        LocationDialog dialog = dialog();
        // The reverse lookup finds no building there: the picked place's name stays the label.
        waitFor(() -> text(dialog, R.id.tv_sub_addr).equals("부산 해운대구 해운대해변로 264"));
        assertEquals("해운대해수욕장", text(dialog, R.id.tv_main_addr));

        ((EditText) dialog.getView().findViewById(R.id.et_detail)).setText("백사장 입구");
        // ll_yellow confirms the dialog and finishes the screen.
        dialog.getView().findViewById(R.id.ll_yellow).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen item is read from GPS_Manager, not from the result intent. It must hold the
        // place name, the road address, the typed detail, the district and the latitude.
        KakaoData.Item item = GPS_Manager.getInstance().getUserAddressItem();
        assertEquals("해운대해수욕장", item.placeName);
        assertEquals("부산 해운대구 해운대해변로 264", item.roadAddressName);
        assertEquals("백사장 입구", item.detailAddress);
        assertEquals("해운대구", item.region2DepthName);
        // The latitude is stored as a string, so it is parsed and compared within 1e-6.
        assertEquals(35.158698, Double.parseDouble(item.lat), 1e-6);
    }

    @Test
    public void pickingAnAddressOpensItOnTheMap() throws Exception {
        search("테헤란로");
        waitFor(() -> list(R.id.rv_address).getChildCount() == 1);

        list(R.id.rv_address).getChildAt(0).performClick();

        LocationDialog dialog = dialog();
        waitFor(() -> text(dialog, R.id.tv_main_addr).equals("서울 강남구 테헤란로 152"));
        // Picking an address moves the map centre to that address's latitude.
        assertEquals(37.500025, dialog.mapview.getMapCenterPoint().getMapPointGeoCoord().latitude, 1e-6);
    }

    @Test
    public void currentLocationButtonLooksUpTheFix() throws Exception {
        // Grants both location permissions so that the button can request a fix from
        // LocationManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        activity.findViewById(R.id.ll_location).performClick();
        LocationDialog dialog = dialog();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5117);
        fix.setLongitude(127.0590);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix is fed in only after the dialog opens. Its lookup at 37.5117, 127.0590 yields
        // 코엑스 as the main line and the road address as the sub line.
        shadowOf(lm).simulateLocation(fix);

        waitFor(() -> text(dialog, R.id.tv_main_addr).equals("코엑스"));
        assertEquals("서울 강남구 영동대로 513", text(dialog, R.id.tv_sub_addr));
        dialog.getView().findViewById(R.id.ll_yellow).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("코엑스", GPS_Manager.getInstance().getUserAddressItem().placeName);
    }

    @Test
    public void emptyQueryChangesNothing() throws Exception {
        search("서울역");
        waitFor(() -> list(R.id.rv_place).getChildCount() == 1);

        search("");
        // Idling the looper runs any work the empty search posted before the checks. The earlier
        // results must still be shown.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_result).getVisibility());
        assertEquals(1, list(R.id.rv_place).getChildCount());
    }

    @Test
    public void anAddressClosedAndPickedAgainOpensAgain() throws Exception {
        search("테헤란로");
        waitFor(() -> list(R.id.rv_address).getChildCount() == 1);
        list(R.id.rv_address).getChildAt(0).performClick();
        LocationDialog first = dialog();
        waitFor(() -> text(first, R.id.tv_main_addr).equals("서울 강남구 테헤란로 152"));
        // Closing the first dialog means the second tap must build a new dialog.
        first.getView().findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        list(R.id.rv_address).getChildAt(0).performClick();

        // The identity check proves that a different dialog instance was created, not the closed
        // one reused.
        waitFor(() -> activity.dialog != first && activity.dialog.getView() != null);
        waitFor(() -> text(activity.dialog, R.id.tv_main_addr).equals("서울 강남구 테헤란로 152"));
    }

    @Test
    public void aQueryOfOnlySpacesShowsTheEmptyView() throws Exception {
        // Kakao answers a blank query with HTTP 400, so both searches come back without a body.
        search(" ");

        // Reads the OkHttp dispatcher behind the Kakao Retrofit client, so the wait also requires
        // both searches to have finished, not only the empty view.
        Dispatcher calls = ((OkHttpClient) KakaoClient.getClient().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0 && activity.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        // A final idle runs the UI updates posted by the last callback before checking that the
        // results view is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.sv_result).getVisibility());
    }
}
