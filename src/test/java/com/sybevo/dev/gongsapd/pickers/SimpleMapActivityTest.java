/*
 * Opens SimpleMapActivity through NavigationActivities with a latitude and longitude. It then
 * checks, on the Daum MapView inside the map container, that both the map centre and the single
 * marker sit on that point.
 */
package com.sybevo.dev.gongsapd.pickers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.SimpleMapActivity;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SimpleMapActivityTest extends AppTestCase {

    @Test
    public void centresTheMapOnTheGivenPointWithOneMarker() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        NavigationActivities.goToSimpleMapActivity(host, 35.115145, 129.041540);
        SimpleMapActivity screen = follow(host, SimpleMapActivity.class);

        // The MapView is taken as the container's first child rather than looked up by id, so any
        // view placed before it would break this cast.
        MapView map = (MapView) ((ViewGroup) screen.findViewById(R.id.rl_map_view)).getChildAt(0);
        MapPoint.GeoCoordinate centre = map.getMapCenterPoint().getMapPointGeoCoord();
        assertEquals(35.115145, centre.latitude, 1e-9);
        assertEquals(129.041540, centre.longitude, 1e-9);
        MapPOIItem[] markers = map.getPOIItems();
        assertEquals(1, markers.length);
        assertEquals(35.115145, markers[0].getMapPoint().getMapPointGeoCoord().latitude, 1e-9);
        assertEquals(129.041540, markers[0].getMapPoint().getMapPointGeoCoord().longitude, 1e-9);
    }
}
