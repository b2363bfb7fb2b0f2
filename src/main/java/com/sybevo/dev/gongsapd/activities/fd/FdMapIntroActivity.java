/*
 * Shows FD stations near the user's stored address as markers on a Daum map, with a bottom card
 * for the selected station that opens the station's partner channel in a web view. onCreate builds
 * the views and loads the address from the LoginedUser singleton, falling back to a default.
 * onResume calls setData, which posts the address coordinates to the station list API. The
 * callback keeps only stations with both coordinates, rebuilds the map and adds one marker per
 * station. markerList and fdStationList share indexes, and selectedMarkerIndex ties them to the
 * card. Picking another address through AddressActivity (request code 2) stores it, and the list
 * reloads when onResume runs again.
 */
package com.sybevo.dev.gongsapd.activities.fd;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.AddressActivity;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.fd.station.FdStationResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.GPS_Manager;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//FD 스테이션 소개 화면 (지도)

public class FdMapIntroActivity extends BaseActivity implements MapView.MapViewEventListener, MapView.POIItemEventListener{



    private final String TAG = "fd_map_intro_ac";
    LinearLayout llFdStation;
    ImageView  ivProfile;
    LinearLayout llGoToChannel;
    TextView tvName;

    /**
     * Paging values sent as strings ("1" and "10") on every request; nothing in this class changes
     * them.
     */
    int lastRow = 1;
    int pageSize = 10;


    MapView mapView;
    ViewGroup mapViewContainer;

    /**
     * Address whose lat and lon are sent with the station request; its main address is shown as
     * the app bar label.
     */
    KakaoData.Item myAddressItem;
    /**
     * Stations that have a non-empty latitude and longitude, in server order; index i matches
     * markerList index i and the marker tag i.
     */
    List<FdStationResult.FdStationItem> fdStationList = new ArrayList<>();
    List<MapPOIItem> markerList = new ArrayList<>();
    /**
     * Index into both lists of the station shown in the card; -1 means no selection.
     */
    int selectedMarkerIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_map_intro);
        setViews();
        setListeners();
        setAppBar();
        // A missing address is replaced by the default data, written back into the singleton and
        // then read again, so the request below always has coordinates.
        myAddressItem = LoginedUser.getInstance().getAddressItem();
        if(myAddressItem==null){
            //어드레스 정보가 없는 경우 기본값을 사용한다.
            LoginedUser.getInstance().setAddressItem(Data.getDefaultKakaoData());
            myAddressItem = LoginedUser.getInstance().getAddressItem();
        }
        // Runs after setAppBar so the address label replaces the placeholder text set there.
        setLocationText();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from AddressActivity, so a newly chosen
        // address is searched right away.
        setData();

    }

    @Override
    protected void setViews() {
        super.setViews();
        llFdStation = findViewById(R.id.ll_fd_station);
        ivProfile = findViewById(R.id.iv_profile);
        tvName = findViewById(R.id.tv_name);
        // Logs whether the name view was found; showBottomLayout also checks it for null before
        // writing to it.
        Common.log(TAG, "tvName 널이다 : " + (tvName ==null));
        llGoToChannel = findViewById(R.id.ll_go_to_channel);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        llGoToChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFdMainActivity();
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
        setCenterLocation(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToAddressActivity();
            }
        });
        // Placeholder label, replaced by the address once setLocationText runs.
        setCenterLocationText("위치정보");

    }


    @Override
    public void setData() {
        super.setData();

        //사용자의 어드레스 근방 지역 스테이션들을 가져온다.
        if (!Utility.getInstance().isNetworkAvailable(this)) {
            return;
        }

        JSONObject requestObj = new JSONObject();
        try{
            requestObj.put("session_id", LoginedUser.getInstance().sessionID);
            requestObj.put("currlatitude", myAddressItem.lat);
            // Longitude is sent under the key currhardness, alongside latitude under currlatitude.
            requestObj.put("currhardness", myAddressItem.lon);
            requestObj.put("lastRow", ""+lastRow);
            requestObj.put("pageSize", ""+pageSize);
            Common.log(TAG, " \nrequestFdStationList 보내는 값 : \n" + Common.toJson(requestObj));
            NetworkManager.getInstance().createApi().requestFdStationList(Utility.getInstance().convertJsonData(requestObj)).enqueue(new Callback<FdStationResult>() {
                @Override
                public void onResponse(Call<FdStationResult> call, Response<FdStationResult> response) {
                    if(response.isSuccessful() && response.body() != null){
                        FdStationResult result = response.body();
                        Common.log(TAG, " \nrequestFdStationList 결과 값 : \n" + Common.toJson(result));
                        String serviceCode = result.getServiceCode();
                        // Both lists and the card are reset before the service code is checked, so
                        // an error reply also leaves no selection.
                        fdStationList.clear();
                        markerList.clear();
                        hideBottomLayout();
                        if(serviceCode.equals(RespCode.RESP_SUCCESS)) {
                            // A null or empty list builds a one-button dialog; both the button and
                            // cancelling it finish this activity.
                            if (result.getFdStationList() == null || result.getFdStationList().size() == 0) {

                                CustomDialog dialog = new CustomDialog(FdMapIntroActivity.this);
                                dialog.setMessage("FD 스테이션 정보가 없습니다")
                                        .setOneButton("확인", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                finish();
                                                dialog.dialog.dismiss();
                                            }
                                        }).setCanceledOnTouchOutside(false)
                                        .setCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                finish();
                                            }
                                        }).create();

                            } else {
                                for (int i = 0; i < result.getFdStationList().size(); i++) {
                                    FdStationResult.FdStationItem item = result.getFdStationList().get(i);
                                    Common.log(TAG, "FD 스테이션 명 : " + item.getStationName());
                                    // Stations missing either coordinate are logged and dropped
                                    // here, so they never get a marker or a card.
                                    if(item.getLatitude()==null || item.getLatitude().length()==0 || item.getLongitude()==null || item.getLongitude().length()==0 ){
                                        //위도 경도 데이터가 없는 경우
                                        Common.log(TAG, "잘못된 정보가 포함된 스테이션임 : " + item.getStationName());
                                        continue;
                                    }
                                    fdStationList.add(item);
                                }
                                // The map is created only when at least one station passed the
                                // filter.
                                if(fdStationList.size()>0){
                                    setMapView();
                                    showMarkers();
                                }






                            }
                        }else{
                            // Non-success service codes go to the shared error handler.
                            if(BaseTool.handleErrorCode(FdMapIntroActivity.this, result.getServiceCode())){

                            }
                        }
                    }
                }

                // A failed call changes nothing, so the previous markers and lists remain.
                @Override
                public void onFailure(Call<FdStationResult> call, Throwable t) {

                }
            });
        }catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void moveToAddressActivity() {

        //이미 만들어진 마커가 있다면, 다른 어드레스로 바꿀 시 일단 다 지워준다.
        if(mapView != null){
            for(int i=0; i<markerList.size(); i++){
                mapView.removePOIItem(markerList.get(i));
            }
        }
        Intent intent = new Intent(this, AddressActivity.class);
        startActivityForResult(intent, 2);

    }




    /**
     * Discards any earlier map by clearing the container and creating a new MapView, and resets
     * the selection.
     */
    private void setMapView() {
        Common.log(TAG, "setMapView");
        mapViewContainer = findViewById(R.id.rl_map_view);
        mapViewContainer.removeAllViews();
        mapView=null;
        mapView = new MapView(this);
        mapView.removeAllPOIItems();
        selectedMarkerIndex = -1;

        mapViewContainer.addView(mapView);

        //고정 좌표를 중심으로 줌아웃시킨다.
        MapPoint curLocPoint = MapPoint.mapPointWithGeoCoord(35.860614, 127.851565);
        mapView.setMapCenterPointAndZoomLevel(curLocPoint, 11, true);


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Common.log(TAG, "requestCode : " + requestCode + ", resultCode : " + resultCode);
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // The chosen address is read from GPS_Manager rather than from the returned
                // Intent, then saved to the singleton for the next request.
                myAddressItem = GPS_Manager.getInstance().getUserAddressItem();
                LoginedUser.getInstance().setAddressItem(myAddressItem);
                Common.log(TAG, "FD 지도 정보오오오오 : " + Common.toJson(myAddressItem));
                setLocationText();


            }else {
                // On cancel the label is rewritten from the unchanged address.
                setLocationText();

            }

        }
    }



    private void setLocationText(){
        if(myAddressItem!=null){
            setCenterLocationText(myAddressItem.getMainAddress());
        }

    }


    /**
     * Listeners are attached before the markers are added, so marker taps and map taps reach this
     * activity.
     */
    private void showMarkers(){

        mapView.setMapViewEventListener(this);
        mapView.setPOIItemEventListener(this);

        for(int i=0; i<fdStationList.size(); i++){
            // Repeats the coordinate filter from setData, so every station here gets a marker and
            // marker i matches station i.
            if(fdStationList.get(i).getLatitude()==null || fdStationList.get(i).getLatitude().length()==0 || fdStationList.get(i).getLongitude()==null  || fdStationList.get(i).getLongitude().length()==0 )
                continue;

            double latitude = Double.parseDouble(fdStationList.get(i).getLatitude());
            double longitude = Double.parseDouble(fdStationList.get(i).getLongitude());
            Common.log(TAG, i +"번재 마커 표시, lat : "+  latitude + ", lon : " + longitude);

            MapPOIItem marker = new MapPOIItem();
            marker.setItemName(fdStationList.get(i).getStationName());
            // The tag stores the station index, matching the marker's position in markerList.
            marker.setTag(i);

            marker.setMapPoint( MapPoint.mapPointWithGeoCoord(latitude, longitude));
            //커스텀 마커 사용
            marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
            marker.setSelectedMarkerType(MapPOIItem.MarkerType.CustomImage);

            // Callout balloons are turned off, so selection is shown only by the card and the
            // selected image.
            marker.setShowCalloutBalloonOnTouch(false);
            marker.setCustomSelectedImageResourceId(R.drawable.marker_selected);
            marker.setCustomImageResourceId(R.drawable.marker_basic);
            marker.setCustomImageAutoscale(true);

            markerList.add(marker);
            mapView.addPOIItem(marker);

        }

        Common.log(TAG, "마커 표시 끝났댜");
        // The first station is selected and its card shown as soon as the markers are drawn.
        mapView.selectPOIItem(markerList.get(0), true);

        showBottomLayout(0, markerList.get(0));
    }



    /**
     * Highlights the marker at prevDeviceIndex, then finds the tapped marker's index in markerList
     * and fills the card from the station at that index; callers pass the same marker for both
     * arguments.
     */
    private void showBottomLayout(int prevDeviceIndex, MapPOIItem marker){

        mapView.selectPOIItem(markerList.get(prevDeviceIndex), true);
        selectedMarkerIndex = markerList.indexOf(marker);
        Common.log(TAG, "selectedMArkerIndex : " + selectedMarkerIndex  +  "번째 눌렸어요!!"  );
        llFdStation.setVisibility(View.VISIBLE);


        // An index past the station list leaves the card visible without loading new image or
        // name.
        if(selectedMarkerIndex>= fdStationList.size()){
            return;
        }

        // Glide shows the placeholder until the profile image loads, then fits it inside the view.
        Glide.with(this).load(fdStationList.get(selectedMarkerIndex).getProfileImg())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.feed_pic_bg)
                        .fitCenter())
                .into(ivProfile);




        if(fdStationList != null && fdStationList.size() > selectedMarkerIndex && fdStationList.get(selectedMarkerIndex).getStationName() != null && tvName != null){
            tvName.setText(fdStationList.get(selectedMarkerIndex).getStationName());
        }

    }

    /**
     * Called on each new response and on a single map tap; it hides the card and clears the
     * selection.
     */
    private void hideBottomLayout(){
        llFdStation.setVisibility(View.GONE);
        selectedMarkerIndex = -1;
    }





    /**
     * Opens the partner channel page for the station at selectedMarkerIndex, which
     * showBottomLayout sets and hideBottomLayout resets to -1.
     */
    private void goToFdMainActivity(){

        //선택된 스테이션의 파트너 채널 웹뷰로 이동한다.


        FdStationResult.FdStationItem item = fdStationList.get(selectedMarkerIndex);


        // A station without coordinates gets an error dialog instead of the web view.
        if(item.getLatitude()==null || item.getLatitude().length()==0 || item.getLongitude()==null  || item.getLongitude().length()==0 ){

            new CustomDialog(this).setMessage("데이터에 오류가 있어 접근이 불가능합니다").setOneButton("확인",null).create().show();
            return;
        }

        Common.log(TAG, "fdmainActivyty 로 간다" +
                "   distributorIdx : " + item.getDistributorIdx() +
                ", channelIdx : " + fdStationList.get(selectedMarkerIndex).getChannelIdx());
         // The web view URL is built from the station's channel index.
         NavigationActivities.goToWebViewActivity(getContext(),Data.URL_PARTNER_CHANNEL(item.getChannelIdx()), true  );


    }








    /**
     * Repeats the first-marker selection once the map reports it is initialized, so the first card
     * is shown then too.
     */
    @Override
    public void onMapViewInitialized(MapView mapView) {
        Common.log(TAG, "onMapViewInitialized");

        mapView.selectPOIItem(markerList.get(0), true);
        showBottomLayout(0, markerList.get(0));


    }

    /**
     * The remaining map and marker callbacks are required by the two listener interfaces and do
     * nothing here.
     */
    @Override
    public void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewZoomLevelChanged(MapView mapView, int i) {

    }

    /**
     * Tapping the map outside a marker closes the card and clears the selection.
     */
    @Override
    public void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint) {
        hideBottomLayout();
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

    }

    @Override
    public void onPOIItemSelected(MapView mapView, MapPOIItem mapPOIItem) {
        Common.log(TAG, "mapPOIItem " + mapPOIItem.getItemName() + "선택되었소");
        // The tapped marker's position in markerList is both the marker to highlight and the
        // station index used for the card.
        showBottomLayout(markerList.indexOf(mapPOIItem) , mapPOIItem);

    }

    private void removeMarkers(){
    }


    @Override
    public void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem mapPOIItem) {

    }

    @Override
    public void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem mapPOIItem, MapPOIItem.CalloutBalloonButtonType calloutBalloonButtonType) {

    }

    @Override
    public void onDraggablePOIItemMoved(MapView mapView, MapPOIItem mapPOIItem, MapPoint mapPoint) {

    }
}
