/*
 * Shows one marker on a MapView at coordinates passed in the "lat" and "lon" extras. onCreate must
 * run setData before setMapView and setMarker, because both read the lat and lon fields; when
 * getIntent() is null those fields keep their 0.0 defaults. setMapView attaches the view, and
 * setMarker relies on mapView being non-null by then.
 */
package com.sybevo.dev.gongsapd.activities.common;

import android.os.Bundle;
import android.view.ViewGroup;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.tools.Common;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

public class SimpleMapActivity extends BaseActivity {
    private final String TAG = "fd_simple_map_ac";

    ViewGroup mapViewContainer;
    MapView mapView;
    MapPOIItem marker;
    double lat, lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_map);

        setViews();
        setListeners();
        setAppBar();
        setData();

        setMapView();
        setMarker();
    }

    @Override
    protected void setViews() {
        super.setViews();
    }

    @Override
    public void setListeners() {
        super.setListeners();
    }

    @Override
    public void setAppBar() {
        super.setAppBar();

        setLeftCancel();
        setTitle("위치");
    }

    @Override
    public void setData() {
        super.setData();

        if(getIntent() == null) return;

        // The second argument is used only when the extra is missing from the intent.
        lat = getIntent().getDoubleExtra("lat", 37.5666671);
        lon = getIntent().getDoubleExtra("lon", 126.978427);
        Common.log(TAG, "위치 받아온거 lat : " + lat + ", lon : " + lon);
    }


    private void setMapView() {
        Common.log(TAG, "setMapView");
        mapViewContainer = (ViewGroup)findViewById(R.id.rl_map_view);

        // Clearing the container and nulling the field means every call builds and attaches a new
        // MapView rather than reusing one.
        mapViewContainer.removeAllViews();
        mapView = null;

        if(mapView == null)
            mapView = new MapView(this);

        mapView.removeAllPOIItems();

        mapViewContainer.addView(mapView);

        MapPoint mp = MapPoint.mapPointWithGeoCoord(lat, lon);
        mapView.setMapCenterPointAndZoomLevel(mp, 2, true);
    }

    public void setMarker() {
        Common.log(TAG, "setMarker");
        MapPoint mp = MapPoint.mapPointWithGeoCoord(lat, lon);
        Common.log(TAG, "mapview 존재 여부 : " + (mapView != null));
        mapView.setMapCenterPointAndZoomLevel(mp, 2, true);

        // Removes the previous marker, so repeated calls leave a single pin on the map.
        if(marker != null)
            mapView.removePOIItem(marker);

        marker = new MapPOIItem();
        marker.setItemName("");
        marker.setTag(0);
        marker.setMapPoint(mp);
        // Draws the marker_selected drawable, autoscaled, and never opens a callout balloon on
        // touch.
        marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
        marker.setCustomImageResourceId(R.drawable.marker_selected);  // 마커 이미지.
        marker.setCustomImageAutoscale(true);
        marker.setShowCalloutBalloonOnTouch(false);     // 마커 클릭시 말풍선 띄울껀지..
        mapView.addPOIItem(marker);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the map from its container and clears its items after the base class runs; the
        // null check covers a destroy that happens before setMapView.
        if(mapView != null) {
            mapViewContainer.removeView(mapView);
            mapView.removeAllPOIItems();
        }

        mapView = null;
    }
}
