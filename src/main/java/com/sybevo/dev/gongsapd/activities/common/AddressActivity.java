/*
 * Lets the user search for an address by text or open a location dialog, running two Kakao
 * searches (address and place) side by side for each query. Submitting a query clears the old
 * results through resetData. searchAddress and searchPlace then each fetch page 1 of ten items and
 * merge later pages into addressData and placeData, which the two RecyclerView adapters display.
 * The more buttons advance the page counters, and a location choice goes through one of the
 * showLocationDialog overloads, some of which pass data through GPS_Manager's shared user address
 * item. A GoogleApiClient set up in onCreate checks the device location settings and is
 * disconnected in onDestroy.
 */
package com.sybevo.dev.gongsapd.activities.common;

import android.content.IntentSender;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.PlaceAdapter;
import com.sybevo.dev.gongsapd.adapters.common.AddressAdapter;
import com.sybevo.dev.gongsapd.contract.NetworkRetryInterface;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.dialogs.user_info.LocationDialog;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.network.KakaoClient;
import com.sybevo.dev.gongsapd.network.Kakao_APIService;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.parents.CustomAppbarInterface;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.GPS_Manager;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the GoogleApiClient connection callbacks so it can be handed to the client builder in
 * setGpsSetting; all three callback bodies are empty.
 */
public class AddressActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    LinearLayout llLocation;
    EditText etSearch;
    NestedScrollView svResult;
    LinearLayout llEmpty;
    LinearLayout llAddress;
    LinearLayout llPlace;
    RecyclerView rvAddress;
    RecyclerView rvPlace;
    LinearLayout llMoreAddress;
    LinearLayout llMorePlace;
    ImageView ivSearch;
    ImageView ivClear;

    /**
     * Accumulated results of the current query. Null means no page has arrived since the last
     * search, and the callbacks use that to tell a first page from a later one.
     */
    KakaoData addressData;
    KakaoData placeData;

    /**
     * Each adapter is created on the first non-empty page of a query and cleared by searchQuery,
     * so a new query's list gets a new adapter.
     */
    AddressAdapter addressAdapter;
    PlaceAdapter placeAdapter;

    /**
     * Page numbers sent to the API start at 1, are raised by the more buttons and are set back to
     * 1 by resetData.
     */
    int addressPage = 1;
    int placePage = 1;

    /**
     * Text of the last submitted search. Paging calls reuse it rather than the edit box, so typing
     * without submitting does not change what "more" fetches.
     */
    String query;

    GoogleApiClient googleApiClient;

    /**
     * Holds the last LocationDialog opened by any showLocationDialog overload; each call replaces
     * it.
     */
    public LocationDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // Clears the shared user address item so this screen starts without a selection carried
        // over in GPS_Manager.
        GPS_Manager.getInstance().setUserAddressItem(null);
        setViews();
        setListeners();
        setAppBar();
        setGpsSetting();
    }

    @Override
    public void setDebugData() {

    }

    @Override
    protected void setViews() {
        llLocation = findViewById(R.id.ll_location);
        etSearch = findViewById(R.id.et_search);
        svResult = findViewById(R.id.sv_result);
        llEmpty = findViewById(R.id.ll_empty);
        llAddress = findViewById(R.id.ll_address);
        llPlace = findViewById(R.id.ll_place);
        rvAddress = findViewById(R.id.rv_address);
        rvPlace = findViewById(R.id.rv_place);
        llMoreAddress = findViewById(R.id.ll_more_address);
        llMorePlace = findViewById(R.id.ll_more_place);
        ivSearch = findViewById(R.id.iv_search);
        ivClear = findViewById(R.id.iv_clear);
    }

    @Override
    public void setListeners() {

        llLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationDialog();
            }
        });

        // Runs for every editor action and key event whatever the actionId, and returning true
        // marks it handled, so the keyboard's default action is skipped.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                searchQuery();
                return true;
            }
        });

        llMoreAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMoreAddress();
            }
        });

        llMorePlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMorePlace();
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchQuery();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text.
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing empties only the text box; the current results stay on screen until the
                // next search.
                etSearch.setText(null);
                ivClear.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Ignores an empty box. Otherwise it stores the query, drops the previous results and
     * adapters, hides the keyboard and starts both searches, which then run independently and may
     * finish in either order.
     */
    private void searchQuery() {
        if (etSearch.getText() == null || etSearch.getText().toString().equals("")) {
            return;
        }

        query = etSearch.getText().toString();
        addressData = null;
        placeData = null;
        addressAdapter = null;
        placeAdapter = null;

        BaseTool.keyboardHide(this);
        resetData();
        searchAddress();
        searchPlace();

    }

    /**
     * Opens the dialog with no preset data and asks it to fetch the current GPS location.
     */
    public void showLocationDialog() {
        dialog = new LocationDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.show(getSupportFragmentManager(), "");
        dialog.getGPSLocation();
    }

    /**
     * Stores the chosen address item in GPS_Manager before showing the dialog; no arguments bundle
     * is set, so the item travels through that shared state.
     */
    public void showLocationDialog(KakaoData.Item item) {
        GPS_Manager.getInstance().setUserAddressItem(item);
        dialog = new LocationDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Passes the coordinates and place name to the dialog as fragment arguments under the keys
     * lat, lon and placeName.
     */
    public void showLocationDialog(double _lat, double _lon, String _placeName) {
        Common.log("kakao_place", " 받아온 좌표를 보낸다. lat : " + _lat + ", lon : " + _lon);

        dialog = new LocationDialog();
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", _lat);
        bundle.putDouble("lon", _lon);
        bundle.putString("placeName", _placeName);
        dialog.setArguments(bundle);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Relies on the isEnd flag of the latest address page, which onResponse copies into
     * addressData.meta; a search must have completed first.
     */
    private void searchMoreAddress() {
        if (addressData.meta.isEnd) {
            Toast.makeText(this, " 더이상 없습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        addressPage += 1;
        searchAddress();
    }

    /**
     * Stops once the accumulated place items reach pageableCount from the first page's meta,
     * because later place pages do not replace meta. With pageableCount 45 and ten per page, page
     * 5 takes the count from 40 to 45 and the next tap is refused.
     */
    private void searchMorePlace() {
        if (placeData.items.size() >= placeData.meta.pageableCount) {
            Toast.makeText(this, " 더이상 없습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        placePage += 1;
        searchPlace();
    }

    private void searchAddress() {

        // When the network is unavailable, the helper gets a retry callback that reruns this same
        // search, and the current attempt stops here.
        if (!Utility.getInstance().isNetworkAvailable(getContext(), new NetworkRetryInterface() {
            @Override
            public void retry() {
                searchAddress();
            }
        })) return;

        // Requests the current addressPage of query with ten results per page; Retrofit delivers
        // the callback on the main thread, so views are updated directly.
        KakaoClient.getClient().create(Kakao_APIService.class).searchAddress(Data.KAKAO_REST_API_KEY, query, addressPage, 10).enqueue(new Callback<KakaoData>() {
            @Override
            public void onResponse(Call<KakaoData> call, Response<KakaoData> response) {
                // A response without a body is ignored and leaves the current results as they are.
                if (response.body() == null) {
                    return;
                }
                // The first page becomes addressData. On first and later pages alike, each item's
                // placeName is overwritten with the query text.
                if (addressData == null) {
                    addressData = response.body();
                    for (int i = 0; i < addressData.items.size(); i++) {
                        addressData.items.get(i).placeName = query;
                    }
                } else {
                    KakaoData data = response.body();
                    for (int i = 0; i < data.items.size(); i++) {
                        data.items.get(i).placeName = query;
                    }
                    // Appends into the same items list that was handed to the adapter, so the
                    // notifyDataSetChanged call below picks up the new rows.
                    addressData.items.addAll(data.items);
                    // The latest page's meta carries the isEnd flag that searchMoreAddress reads.
                    addressData.meta = data.meta;
                }

                Common.log("kakao_address", addressData.toJson());
                // Shows the empty view only if the place search has already returned with no
                // items; if place results are still pending, searchPlace makes the same check from
                // its side.
                if (addressData.items == null || addressData.items.size() <= 0) {
                    if (placeData != null && placeData.items.size() == 0)
                        llEmpty.setVisibility(View.VISIBLE);
                } else {
                    svResult.setVisibility(View.VISIBLE);
                    llAddress.setVisibility(View.VISIBLE);
                    // The adapter is created once per query; later pages only notify it.
                    if (addressAdapter == null) {
                        addressAdapter = new AddressAdapter(addressData.items, AddressActivity.this);
                        rvAddress.setAdapter(addressAdapter);
                    }

                    addressAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Call<KakaoData> call, Throwable t) {
                Common.error("kakao_address", t.getMessage());
            }
        });
    }

    private void searchPlace() {

        if (!Utility.getInstance().isNetworkAvailable(getContext(), new NetworkRetryInterface() {
            @Override
            public void retry() {
                searchPlace();
            }
        })) return;

        Common.log("kakao_place", placePage + "번째꺼 찾는다.");
        KakaoClient.getClient().create(Kakao_APIService.class).searchPlace(Data.KAKAO_REST_API_KEY, query, placePage, 10).enqueue(new Callback<KakaoData>() {
            @Override
            public void onResponse(Call<KakaoData> call, Response<KakaoData> response) {
                // Unlike the address side, later pages do not refresh placeData.meta, and a null
                // first body leaves placeData null.
                if (placeData == null) {
                    placeData = response.body();
                } else {
                    KakaoData data = response.body();
                    if (data != null) {
                        placeData.items.addAll(data.items);
                    }
                }

                // A missing first page shows the empty view at once, without waiting for the
                // address result.
                if (placeData == null) {
                    llEmpty.setVisibility(View.VISIBLE);
                    return;
                }

                Common.log("kakao_place", placeData.toJson());
                Common.log("kakao_place", "총 갯수 : " + placeData.meta.totalCount + ", pageable : " + placeData.meta.pageableCount + ", 현재 갯수 : " + placeData.items.size() + ", 끝이냐 : " + placeData.meta.isEnd);
                // Mirrors the address check: the empty view appears only when the address search
                // has also come back with zero items.
                if (placeData.items == null || placeData.items.size() <= 0) {
                    if (addressData != null && addressData.items.size() == 0)
                        llEmpty.setVisibility(View.VISIBLE);
                } else {
                    svResult.setVisibility(View.VISIBLE);
                    llPlace.setVisibility(View.VISIBLE);
                    if (placeAdapter == null) {
                        placeAdapter = new PlaceAdapter(placeData.items, AddressActivity.this);
                        rvPlace.setAdapter(placeAdapter);
                        Common.log("kakao_place", "갯수 : " + placeAdapter.getItemCount());
                    }
                    placeAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Call<KakaoData> call, Throwable t) {
                Common.error("kakao_place", t.getMessage());
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        // The left app bar cancel action here only hides the keyboard.
        setLeftCancel(new CustomAppbarInterface.OnLeftCancleListener() {
            @Override
            public void onLeftCancel() {
                BaseTool.keyboardHide(AddressActivity.this);
            }
        });
        setTitle("주소");
    }


    /**
     * Builds the GoogleApiClient once, connects it and asks Play services whether the current
     * settings meet a high-accuracy request with a 30 s interval and a 5 s fastest interval.
     * setAlwaysShow(true) makes the resolution dialog appear without a "never" choice.
     */
    private void setGpsSetting() {

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(AddressActivity.this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {

                    final Status status = locationSettingsResult.getStatus();
                    final LocationSettingsStates state = locationSettingsResult.getLocationSettingsStates();
                    // SUCCESS and SETTINGS_CHANGE_UNAVAILABLE take no action here; only
                    // RESOLUTION_REQUIRED prompts the user.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:

                            break;

                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            // ask the user to turn on location settings
                            try {
                                // Shows the system dialog for enabling location; its outcome comes
                                // back to this activity with request code 1000.
                                status.startResolutionForResult(AddressActivity.this, 1000);
                            } catch (IntentSender.SendIntentException e) {

                            }

                            break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            break;
                    }
                }
            });

        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Hides every result section and resets the data and page counters for a new query. It also
     * clears the shared GPS_Manager selection. Adapters are not touched here, so searchQuery nulls
     * them itself.
     */
    public void resetData() {
        svResult.setVisibility(View.GONE);
        llEmpty.setVisibility(View.GONE);
        llPlace.setVisibility(View.GONE);
        llAddress.setVisibility(View.GONE);

        addressData = null;
        placeData = null;
        addressPage = 1;
        placePage = 1;

        GPS_Manager.getInstance().setUserAddressItem(null);

    }

    /**
     * Disconnects the client created in setGpsSetting, skipping this when no client was built.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseTool.keyboardHide(this);
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

}
