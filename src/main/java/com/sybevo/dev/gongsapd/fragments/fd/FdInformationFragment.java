/*
 * Loads one distributor's station information and fills in the counts, the station address and
 * distance, and the contact fields. The request sends the logged-in user's saved location, or a
 * fixed fallback coordinate, so that the result includes a distance; it is made once each time the
 * view is created. The response is kept in result, and the interview row and the map row later
 * read the link and the station coordinates parsed from it. A tap before a usable response
 * therefore shows a notice or opens the map at the initial coordinates. The displayed phone number
 * is also written to a static field in Data.
 */
package com.sybevo.dev.gongsapd.fragments.fd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.result.fd.station.FdStationInformationResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FdInformationFragment extends BaseFragment {
    private final String TAG = "fd_information_frag";

    RelativeLayout rlInterview;

    TextView tvCompanyCnt, tvAgentsCnt, tvPartnersCnt;

    LinearLayout llMap;
    TextView tvStationAddress, tvDistance;

    TextView tvStationName, tvCeo, tvRegisteredNum, tvAddress, tvPhoneNum, tvEmail;

    /**
     * Station coordinates for the map; they stay 0.0 until a response carries non-empty values.
     */
    double stationLat, stationLon;
    /**
     * Fallback user coordinate, parsed from the same strings that setBundleData uses when no
     * address is saved; both branches there reassign these before the request.
     */
    double lat = Double.parseDouble("37.5666671"), lon = Double.parseDouble("126.978427");

    String distributorIdx;
    /**
     * Set only by setInformationViews; until then it is null, which goToWebViewActivity treats as
     * having no interview.
     */
    String interviewLink;
    String communityIdx;

    Bundle bundle;
    FdStationInformationResult result;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fd_information, container, false);
        setViews(view);
        setListeners();

        setBundleData();
        return view;
    }

    @Override
    protected void setViews(View view) {
        super.setViews(view);

        rlInterview = (RelativeLayout) view.findViewById(R.id.rl_interview);
        tvCompanyCnt = (TextView) view.findViewById(R.id.tv_company_cnt);
        tvAgentsCnt = (TextView) view.findViewById(R.id.tv_agents_cnt);
        tvPartnersCnt = (TextView) view.findViewById(R.id.tv_partners_cnt);
        llMap = (LinearLayout) view.findViewById(R.id.ll_map);
        tvStationAddress = (TextView) view.findViewById(R.id.tv_station_address);
        tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        tvStationName = (TextView) view.findViewById(R.id.tv_station_name);
        tvCeo = (TextView) view.findViewById(R.id.tv_ceo);
        tvRegisteredNum = (TextView) view.findViewById(R.id.tv_registered_num);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        tvPhoneNum = (TextView) view.findViewById(R.id.tv_phonenum);
        tvEmail = (TextView) view.findViewById(R.id.tv_email);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        rlInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToWebViewActivity();
            }
        });


        llMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSimpleMapActivity();
            }
        });
    }

    private void setBundleData() {
        bundle = getArguments();
        // Arguments are required; a null bundle throws a NullPointerException here.
        distributorIdx = bundle.getString("bundle_distributor_idx", "");

        if (LoginedUser.getInstance().getAddressItem() != null) {
            // The saved lat and lon must be numeric strings; otherwise Double.parseDouble throws
            // and the request is never made.
            lat = Double.parseDouble(LoginedUser.getInstance().getAddressItem().lat);
            lon = Double.parseDouble(LoginedUser.getInstance().getAddressItem().lon);
        } else {
            lat = Double.parseDouble("37.5666671");
            lon = Double.parseDouble("126.978427");
        }

        // Called from onCreateView only, so the information loads again only when the view is
        // recreated.
        requestFdStationInformation();
    }

    private void requestFdStationInformation() {
        // Without a network no request or dialog follows, and the fields keep their layout values.
        if (!(Utility.getInstance().isNetworkAvailable(getContext()))) {
            return;
        }


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("Distributor_idx", distributorIdx);
            jsonObject.put("latitude", "" + lat);
            // The longitude is sent under the key hardness; both coordinates are sent as strings.
            jsonObject.put("hardness", "" + lon);
            Common.log(TAG, " \nrequestFdStationInformation 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi().requestFdStationInformation(Utility.getInstance().convertJsonData(jsonObject)).enqueue(new Callback<FdStationInformationResult>() {
                @Override
                public void onResponse(Call<FdStationInformationResult> call, Response<FdStationInformationResult> response) {

                    if (response.isSuccessful() && response.body() != null) {
                        Common.log(TAG, " \nrequestFdStationInformation 결과 값 : \n" + Common.toJson(response.body()));

                        if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                            // Kept as a field so the click handlers can tell whether a successful
                            // response has arrived.
                            result = response.body();

                            setInformationViews();
                        } else {
                            if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<FdStationInformationResult> call, Throwable t) {
                    Common.log(TAG, "requestFdStationInformation 실패 : " + t);
                    // The fragment may be detached by the time the call fails, and without a
                    // context no dialog can be built.
                    if (getContext() == null) {
                        return;
                    }
                    CustomDialog dialog = new CustomDialog(getContext());
                    dialog.setMessage("정보를 불러오지 못했어요. 잠시 후 다시 시도해 주세요")
                            .setOneButton("확인", null)
                            .setCanceledOnTouchOutside(false)
                            .create().show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setInformationViews() {
        // With no commerce count the response fills nothing, so interviewLink stays null and the
        // station coordinates stay unchanged.
        if (result.getCommerceCnt() == null || result.getCommerceCnt().length() == 0) return;

        interviewLink = result.getInterviewLink();

        tvCompanyCnt.setText(BaseTool.numberFormatChange(result.getCommerceCnt()));
        tvAgentsCnt.setText(BaseTool.numberFormatChange(result.getFdAgentCnt()));
        tvPartnersCnt.setText(BaseTool.numberFormatChange(result.getPartnerCnt()));

        tvStationAddress.setText(result.getStationAddr());
        // The distance is formatted with 2 as the precision argument.
        tvDistance.setText(BaseTool.floatFormatChange(result.getDistance(), 2));

        tvStationName.setText(result.getCompanyName());
        tvCeo.setText(result.getName());
        tvRegisteredNum.setText(result.getRegistrationNum());
        tvAddress.setText(result.getAddr());

        // Prefers the second phone number and falls back to the first; the number shown is also
        // stored in Data.FD_PHONE_TWO for code outside this fragment.
        if (result.getPhone2() != null && result.getPhone2().length() > 0) {
            tvPhoneNum.setText(result.getPhone2());
            Data.FD_PHONE_TWO = result.getPhone2();
        } else {
            tvPhoneNum.setText(result.getPhone1());
            Data.FD_PHONE_TWO = result.getPhone1();
        }

        tvEmail.setText(result.getUserEmail());

        communityIdx = result.getCommunityIdx();

        // Each coordinate is parsed only when present, so a missing one keeps its previous value,
        // 0.0 on the first load.
        if (result.getLat() != null && result.getLat().length() > 0) {
            stationLat = Double.parseDouble(result.getLat());
        }
        if (result.getLon() != null && result.getLon().length() > 0) {
            stationLon = Double.parseDouble(result.getLon());
        }


    }

    private void goToWebViewActivity() {

        Common.log(TAG, "interviewLink : " + interviewLink);
        // Shows a notice instead of navigating when no response has been stored or the response
        // had no link.
        if (result == null || interviewLink == null || interviewLink.length() == 0) {
            CustomDialog dialog = new CustomDialog(getContext());
            dialog.setMessage("공피디가 인터뷰를 준비중이에요")
                    .setOneButton("확인", null)
                    .setCanceledOnTouchOutside(false)
                    .create().show();
            return;
        }


        // 유튜브인지 분간하기 위해
        boolean isYoutubeUrl = BaseTool.isYoutubeUrl(interviewLink);

        if (isYoutubeUrl) { // 유튜브면 유튜브 액티비티로 넘기고
            Common.log(TAG, "url은 : " + interviewLink
                    + ", isPlayList : " + BaseTool.isPlayList(interviewLink)
                    + ", videoId : " + BaseTool.getVideoId(interviewLink)
                    + ", index : " + BaseTool.getYoutubeIndex(interviewLink));
            boolean isPlayList = BaseTool.isPlayList(interviewLink);
            String videoId = BaseTool.getVideoId(interviewLink);
            int index = BaseTool.getYoutubeIndex(interviewLink);

            // A YouTube link with no extractable video id falls back to the web view; otherwise
            // the player receives the id, the playlist flag and the index parsed from the link.
            if (videoId != null && videoId.length() > 0) {
                NavigationActivities.goToYoutubeFullScreenActivity(getContext(), isPlayList, videoId, index);
            } else {
                NavigationActivities.goToWebViewActivity(getContext(), interviewLink, true);
            }


        } else { // 아니면 그냥 웹뷰로
            NavigationActivities.goToWebViewActivity(getContext(), interviewLink, true);
        }
    }

    private void goToSimpleMapActivity(){
        // Opens the map with the last parsed station coordinates, 0.0 and 0.0 if none have
        // arrived.
        NavigationActivities.goToSimpleMapActivity(getContext(), stationLat, stationLon);
    }
}
