/*
 * Lets the user pick a place on a Kakao map, turns its coordinates into an address with the Kakao
 * REST reverse-geocoding call, and hands the confirmed address back through the GPS_Manager
 * singleton. Coordinates come from the fragment arguments, the item saved in GPS_Manager, a GPS
 * fix (or a fixed fallback when the provider is off), or the end of a map move. Lookups go through
 * searchCurrentAddress, which centers the map via setMarker and, on a reply, replaces item and
 * redraws the labels in setLlDetailWithItem. The fields lat, lon, item, placeName,
 * zoomLevelSetRequired and isGettingGps are shared by these paths, and the views and map must
 * exist before any of them runs.
 */
package com.sybevo.dev.gongsapd.dialogs.user_info;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.contract.NetworkRetryInterface;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.network.KakaoClient;
import com.sybevo.dev.gongsapd.network.Kakao_APIService;
import com.sybevo.dev.gongsapd.parents.BaseDialogFragment;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.GPS_Manager;
import com.sybevo.dev.gongsapd.tools.Utility;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationDialog extends BaseDialogFragment implements MapView.MapViewEventListener{

    private final String TAG = "location_dial";

    public MapView mapview;
    MapPOIItem marker;

    ImageView ivBack, ivLocation;
    TextView tvMainAddr, tvSubAddr;
    LinearLayout llDetail;
    EditText etDetail;

    /**
     * Coordinates of the point last shown or looked up; null until first set, and compared in
     * onMapViewMoveFinished to skip repeated lookups of the same point.
     */
    Double lon, lat;
    /**
     * Place name passed in the arguments; used as the label for the first lookup only and then
     * cleared.
     */
    String placeName;

    /**
     * Body of the last successful lookup response.
     */
    KakaoData kakaoData;

    /**
     * Current selection that the labels show and the confirm button stores; each lookup with
     * results replaces it with that reply's first item.
     */
    public KakaoData.Item item ;

    /**
     * Confirm button: its click handler stores item and closes the screen.
     */
    public LinearLayout llYellow;

    /**
     * Zoom passed to the map by setMarker; 2 is used after a reset, otherwise the map's own
     * current level.
     */
    int zoomLevel = 2;

    /**
     * True at start and after the location button is pressed, so that the next setMarker call
     * zooms to level 2 once and then keeps whatever zoom the user chooses.
     */
    boolean zoomLevelSetRequired = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Common.log("kakao_dialog", "onCreateView");

        View rootView = inflater.inflate(R.layout.dialog_location, container, false);

        // Views are bound before the listeners that use them, and the map is created before the
        // arguments are read, because setMarker needs mapview.
        setViews(rootView);
        setListeners();

        setMapView(rootView);

        Bundle bundle = getArguments();
        if(bundle != null) {

            // getDouble gives 0.0 for a missing key, so arguments without coordinates skip the
            // lookup.
            lat = bundle.getDouble("lat");
            lon = bundle.getDouble("lon");
            placeName = bundle.getString("placeName");

            if(lat != 0 && lon != 0) {
                searchCurrentAddress(lat, lon);
            }
        }
        else if(GPS_Manager.getInstance().getUserAddressItem() != null) {

            Common.log(TAG, "아이템 객체 있다." );

            item = GPS_Manager.getInstance().getUserAddressItem();

            // Clearing the stored place name makes the labels show the address name instead of a
            // place name.
            item.placeName = null;

            Common.log(TAG, "받아온 아이템 객체 : " + Common.toJson(item) );

            // A saved item only moves the map here; no lookup is sent, and the labels are drawn
            // from the saved flat fields.
            if(item.lon != null && item.lat != null) {

                lat = Double.parseDouble(item.lat);
                lon = Double.parseDouble(item.lon);
                setItemLocation(lat, lon);
            }

            // Fills the sub label from the nested road address, else from the lot address; blank
            // or missing names leave it unchanged.
            if(item.roadAddress != null && item.roadAddress.addressName != null && item.roadAddress.addressName.length() > 0)
                tvSubAddr.setText(item.roadAddress.addressName);
            else if(item.address != null && item.address.addressName != null && item.address.addressName.length() > 0)
                tvSubAddr.setText(item.address.addressName);
        }
        
        return rootView;
    }


    @Override
    protected void setViews(View parent) {
        super.setViews(parent);
        Common.log(TAG, "setViews");

        ivBack = (ImageView) parent.findViewById(R.id.iv_back);
        ivLocation = (ImageView) parent.findViewById(R.id.iv_location);
        tvMainAddr = (TextView) parent.findViewById(R.id.tv_main_addr);
        tvSubAddr = (TextView) parent.findViewById(R.id.tv_sub_addr);
        llDetail = (LinearLayout)parent.findViewById(R.id.ll_detail);
        llYellow = (LinearLayout)parent.findViewById(R.id.ll_yellow);
        etDetail = (EditText)parent.findViewById(R.id.et_detail);



    }

    @Override
    public void setListeners() {
        super.setListeners();
        Common.log(TAG, "setListeners");

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getDialog().dismiss();
            }
        });

        ivLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Forces the next centering to use zoom level 2 rather than the current zoom.
                zoomLevelSetRequired = true;

                getGPSLocation();
            }
        });

        llYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores taps while the main label still holds the loading placeholder text.
                if(tvMainAddr.getText().toString().contains("데이터를 가져오는 중")) {
                    return;
                }

                String detail = etDetail.getText().toString();

                // What the user typed, even an empty string, replaces any detailAddress composed
                // during the lookup.
                item.detailAddress = detail + "";

                // Marks the host activity's result as OK before it is finished below.
                getActivity().setResult(Activity.RESULT_OK);

                // Copies names from the nested road address, else from the lot address, into the
                // flat fields, with blank region names stored as empty strings. After a lookup
                // both nested objects are already null, so neither branch runs and the flat fields
                // set by the lookup stay as they are.
                if(item.roadAddress != null) {

                    if(item.roadAddress.addressName != null && item.roadAddress.addressName.length() > 0)
                        item.roadAddressName = item.roadAddress.addressName;

                    if(item.roadAddress.region1DepthName != null && item.roadAddress.region1DepthName.length() > 0) {
                        item.region1DepthName = item.roadAddress.region1DepthName;
                    }
                    else {
                        item.region1DepthName = "";
                    }

                    if(item.roadAddress.region2DepthName != null && item.roadAddress.region2DepthName.length() > 0) {
                        item.region2DepthName = item.roadAddress.region2DepthName;
                    }
                    else {
                        item.region2DepthName = "";
                    }


                    if(item.roadAddress.region3DepthName != null && item.roadAddress.region3DepthName.length() > 0) {
                        item.region3DepthName = item.roadAddress.region3DepthName;
                    }
                    else {
                        item.region3DepthName = "";
                    }

                }
                else if(item.address != null) {

                    if(item.address.addressName != null && item.address.addressName.length() > 0)
                        item.addressName = item.address.addressName;
                    if(item.address.region1DepthName != null && item.address.region1DepthName.length() > 0) {
                        item.region1DepthName = item.address.region1DepthName;
                    }
                    else {
                        item.region1DepthName = "";
                    }

                    if(item.address.region2DepthName != null && item.address.region2DepthName.length() > 0) {
                        item.region2DepthName = item.address.region2DepthName;
                    }
                    else {
                        item.region2DepthName = "";
                    }


                    if(item.address.region3DepthName != null && item.address.region3DepthName.length() > 0) {
                        item.region3DepthName = item.address.region3DepthName;
                    }
                    else {
                        item.region3DepthName = "";
                    }
                }

                // Only the flat fields are kept in the stored item.
                item.address = null;
                item.roadAddress = null;

                // Saved in the singleton, which is where onCreateView reads the item back the next
                // time the dialog opens.
                GPS_Manager.getInstance().setUserAddressItem(item);

                Common.log(TAG, "result : \n" + item.toJson());

                // Closes the dialog and then the host activity as well.
                getDialog().dismiss();
                getActivity().finish();
            }
        });
    }

    private void setMapView(View parent) {

        Common.log(TAG, "setMapView");


        ViewGroup mapViewContainer = (ViewGroup) parent.findViewById(R.id.rl_map_view);
        // Clears the container and builds a fresh MapView each time, so a re-created view never
        // holds an old map.
        mapViewContainer.removeAllViews();

        mapview = null;
        mapview = new MapView(getContext());

        // This fragment receives the map's events, so the end of each move can start an address
        // lookup.
        mapview.setMapViewEventListener(this);
        mapview.removeAllPOIItems();
        mapViewContainer.addView(mapview);



    }



    /*카카오맵 API - 현재좌표를 주소로 변환하는 method*/
    public void searchCurrentAddress(double lat, double lon) {

        //네트워크 상에 문제가 있을 경우
        if(!Utility.getInstance().isNetworkAvailable(getContext(), new NetworkRetryInterface() {
            @Override
            public void retry() {
                searchCurrentAddress(lat, lon);
            }
        })) return;

        // The map is centered before the request, so it moves even if the lookup fails or returns
        // nothing.
        setMarker(lat, lon);


        Common.log(TAG, "lat : " + lat + ", long : " + lon);

        //카카오좌표변환 api 호출
        Call<KakaoData> call = KakaoClient.getClient().create(Kakao_APIService.class).
                findLocationAddress(
                        Data.KAKAO_REST_API_KEY,
                        lon,lat,
                        "WGS84"
                );

        call.enqueue(new Callback<KakaoData>() {
            @Override
            public void onResponse(Call<KakaoData> call, Response<KakaoData> response) {

                if(response.isSuccessful()) {



                    kakaoData = response.body();
                    Common.log(TAG, kakaoData.toJson());

                    // An empty result list changes nothing, and the labels keep the previous item.
                    if(kakaoData.items.size() > 0) {

                        item = kakaoData.items.get(0);

                        // The queried coordinates are kept on the item as strings; a saved item is
                        // later parsed back with Double.parseDouble.
                        item.lon = "" + lon;
                        item.lat = "" + lat;

                        // A non-empty building name becomes the place name shown as the main
                        // label; without one, the name of the place picked in the list does (for
                        // the first lookup only, not for later points on the map).
                        if(item.roadAddress != null && item.roadAddress.buildingName != null && item.roadAddress.buildingName.length() > 0) {
                            item.placeName = item.roadAddress.buildingName;
                        }
                        else
                            item.placeName = placeName;
                        placeName = null;


                        // A road address with a non-empty name wins; otherwise the lot address is
                        // used. For example, road name "A-ro 10" with building "B" gives
                        // detailAddress "A-ro 10, B"; with no place name, detailAddress is left as
                        // the reply gave it.
                        if(item.roadAddress != null && item.roadAddress.addressName.length() > 0) {

                            item.roadAddressName = item.roadAddress.addressName;
                            item.region3DepthName = item.roadAddress.region3DepthName;
                            item.region2DepthName = item.roadAddress.region2DepthName;
                            item.region1DepthName = item.roadAddress.region1DepthName;

                            if(item.placeName != null && item.placeName.length() > 0) {

                                item.detailAddress = item.roadAddressName + ", " + item.placeName;
                            }

                        } else {

                            item.addressName = item.address.addressName;

                            item.region3DepthName = item.address.region3DepthName;
                            item.region2DepthName = item.address.region2DepthName;
                            item.region1DepthName = item.address.region1DepthName;

                            if(item.placeName != null && item.placeName.length() > 0) {

                                item.detailAddress = item.addressName + ", " + item.placeName;
                            }
                        }

                        // Dropping the nested objects leaves the item with only the flat fields
                        // that the labels and the confirm handler read.
                        item.address = null;
                        item.roadAddress = null;

                        setLlDetailWithItem();
                    }

                }
                else {

                    // Failed replies and network errors are only logged; the labels keep their
                    // last state.
                    Common.log(TAG, "searchCurrentAddress -> fail" + response.errorBody());

                    if(response.errorBody() != null)
                        Common.log(TAG, "에러내역 : " + response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<KakaoData> call, Throwable t) {
                Common.error(TAG, "searchCurrentAddress -> onFailure()");
                Common.error(TAG, "" + t.getMessage());
            }
        });

    }

    /**
     * True while waiting for a GPS fix; map moves are then not turned into lookups.
     */
    boolean isGettingGps;


    /*좌표를 기준으로 지도 중심과 줌 레벨 설정*/
    public void setMarker(double lat, double lng) {
        Common.log(TAG, "setMarker");

        MapPoint selectedPoint = MapPoint.mapPointWithGeoCoord(lat, lng);

        Common.log(TAG, "mapview 존재 여부 : " + (mapview != null));

        // The first centering after a reset uses zoom 2, and later ones reuse the map's current
        // zoom, so a lookup started by a map move does not undo the user's zoom.
        if(zoomLevelSetRequired) {

            zoomLevel = 2;
            zoomLevelSetRequired = false;
        }
        else {

            zoomLevel = mapview.getZoomLevel();
        }



        mapview.setMapCenterPointAndZoomLevel(selectedPoint, zoomLevel, true);

 

        // Clears the GPS wait here, since this runs from the lookup that follows the fix, so later
        // map moves start lookups again.
        isGettingGps = false;


        // Redraws the labels from the current item right away, before any new lookup reply
        // replaces it.
        setLlDetailWithItem();

    }

    /**
     * Asks GPS_Manager for a location; the fix, or the fallback when the provider is disabled,
     * goes through searchCurrentAddress.
     */
    public void getGPSLocation() {

        Common.log(TAG, "getGPSLocation 들어 왔다.");

        isGettingGps = true;

        zoomLevel = 2;

        GPS_Manager.getInstance().requestLocation(new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                // A blank item lets the interim redraw in setMarker run before any lookup has
                // produced one.
                if(item == null)
                    item = new KakaoData.Item();

                // Keeps a building name as the place name; otherwise the place name is cleared so
                // the interim labels show the address, not an earlier place.
                if(item.roadAddress != null && item.roadAddress.buildingName != null && item.roadAddress.buildingName.length() > 0) {
                    item.placeName = item.roadAddress.buildingName;
                }
                else item.placeName = null;

                Common.log(TAG, "lon : " + location.getLatitude() + ", lng: " + location.getLongitude());

                lat = location.getLatitude();
                lon = location.getLongitude();

                searchCurrentAddress(lat, lon);

            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            // With the provider off, a fixed default coordinate pair is looked up instead.
            @Override
            public void onProviderDisabled(String s) {

                lat = 37.5663176911162;
                lon = 126.97782838162229;

                searchCurrentAddress(lat, lon);

            }


        }, null);


    }


    /**
     * Only moves the map to the given item's coordinates; the item field is not replaced.
     * Non-numeric lat or lon strings make parseDouble throw.
     */
    public void setItem(KakaoData.Item item) {

        Common.log(TAG, "setItem");

        setItemLocation(Double.parseDouble(item.lat), Double.parseDouble(item.lon));


    }

    public void setItemLocation(double latitude, double lontitude) {

        Common.log(TAG, "setItemLocation");
        setMarker(latitude, lontitude);
    }

    /**
     * With no place name, the main label shows the road address name, or else the lot address
     * name, and the sub label is hidden. With a place name, the main label shows it and the sub
     * label shows the address by the same choice. Then the detail input is shown and the confirm
     * button is enabled.
     */
    public void setLlDetailWithItem() {

        if(item == null)
            return;

        Common.log(TAG, "item 정보오오오오오오 : " + Common.toJson(item));


        if(item.placeName == null || item.placeName.length() == 0) {

            if(item.roadAddressName != null && item.roadAddressName.length() > 0) {

                tvMainAddr.setText(item.roadAddressName);
            }
            else {
                tvMainAddr.setText(item.addressName);
            }

            tvSubAddr.setVisibility(View.GONE);

            tvMainAddr.setVisibility(View.VISIBLE);
        }
        else {
            tvMainAddr.setText(item.placeName);
            tvSubAddr.setVisibility(View.VISIBLE);

            if(item.roadAddressName != null && item.roadAddressName.length() > 0) {
                tvSubAddr.setText(item.roadAddressName);
            } else {
                tvSubAddr.setText(item.addressName);
            }
        }

        llDetail.setVisibility(View.VISIBLE);
        llYellow.setEnabled(true);
    }


    /**
     * The other map events are ignored; only the end of a move drives lookups.
     */
    @Override
    public void onMapViewInitialized(MapView mapView) {

    }

    @Override
    public void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewZoomLevelChanged(MapView mapView, int i) {

    }

    @Override
    public void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewLongPressed(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewDragStarted(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewDragEnded(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint) {

        // Moves that end while waiting for a GPS fix are ignored, so the map's own animation does
        // not start a second lookup.
        if(isGettingGps)
            return;

        if(mapPoint != null && mapPoint.getMapPointGeoCoord() != null) {

            // A lookup starts only when no point is stored yet or the center differs from the
            // stored one, compared exactly. A move that ends exactly on the point just requested
            // therefore sends no repeat request.
            if(lat == null || lon == null || lat != mapPoint.getMapPointGeoCoord().latitude || lon != mapPoint.getMapPointGeoCoord().longitude) {


                lat = mapPoint.getMapPointGeoCoord().latitude;
                lon = mapPoint.getMapPointGeoCoord().longitude;
                searchCurrentAddress(lat, lon);
            }

        }
    }
}
