/*
 * A singleton that asks for the coarse and fine location permissions through TedPermission. Once
 * they are granted, it requests a single location fix with fine accuracy and low power and
 * delivers it to the caller's LocationListener. If a PermissionGrantContract is given, it is told
 * whether the permissions were granted or rejected, and then its executeAfterPermissionCheck runs
 * on both paths. The instance also holds a KakaoData.Item set by callers and default coordinates
 * returned by the getters.
 */
package com.sybevo.dev.gongsapd.tools;

import android.Manifest;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

import com.sybevo.dev.gongsapd.App;
import com.sybevo.dev.gongsapd.contract.PermissionGrantContract;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

public class GPS_Manager {
    //location manager
    LocationManager locationManager;
    /**
     * Stored and returned as-is by the setter and getter, and null until it is set.
     */
    KakaoData.Item userAddressItem;
    //singleton
    private static GPS_Manager instance = null;

    //global variable
    private final String TAG = "gps_manager";
    /**
     * Starting coordinates returned by getLatitude and getLongitude. requestLocation doesn't write
     * them, because the fix goes only to the listener.
     */
    double latitude = 37.566292; //위도
    double longitude = 126.977964; //경도

    //global Listener
    LocationListener userLocationListener;

    public GPS_Manager() {
    }

    /**
     * The shared instance is created on the first call and returned on every later call.
     */
    public static GPS_Manager getInstance(){
        if(GPS_Manager.instance == null){
            GPS_Manager.instance = new GPS_Manager();
        }
        return GPS_Manager.instance;

    }

    public void requestLocation(final LocationListener locationListener, final PermissionGrantContract permissionGrantContract){
        Common.log(TAG,"requestLocation\uc5d0 \ub4e4\uc5b4\uc654\ub2e4.");
        PermissionListener locationPermissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Common.log(TAG,"\uad8c\ud55c granted");
                // Each granted request replaces the listener stored by an earlier one.
                userLocationListener = locationListener;

                //request location
                if(locationManager == null){
                    // The LocationManager is fetched once and reused by later requests and by
                    // checkGpsOn.
                    locationManager = (LocationManager) App.getContext().getSystemService(App.getContext().LOCATION_SERVICE) ;
                }

                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setPowerRequirement(Criteria.POWER_LOW);

                // checkGpsOn reads locationManager, so it must run after the assignment above. It
                // only logs when GPS is off and does not stop the request.
                checkGpsOn();

                // A null Looper delivers the update on the calling thread's looper.
                locationManager.requestSingleUpdate(criteria,locationListener,null);

                if(permissionGrantContract != null){
                    // The grant is reported before executeAfterPermissionCheck, in the same order
                    // as the denied path.
                    permissionGrantContract.permissionGranted();
                    permissionGrantContract.executeAfterPermissionCheck();
                }
            }


            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Common.log(TAG,"denied");
                if(permissionGrantContract != null){
                    permissionGrantContract.permissionRejected();
                    permissionGrantContract.executeAfterPermissionCheck();
                }
            }
        };
        Common.log(TAG,"tedPermission \ud558\ub824\uad6c\ud55c\ub2e4");
        TedPermission
                .with(App.getContext())
                .setPermissionListener(locationPermissionListener)
                .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .check();

    }

    public void checkGpsOn(){
        Common.log(TAG,"check gps on \ub4e4\uc5b4\uc634");
        // locationManager must already be set, which happens in onPermissionGranted.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            Common.log(TAG,"gps \uc548\ucf1c\uc838\uc788\ub2e4.");

        }
    }



    public KakaoData.Item getUserAddressItem() {
        return userAddressItem;
    }

    public void setUserAddressItem(KakaoData.Item userAddressItem) {
        this.userAddressItem = userAddressItem;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }


}
