/*
 * Lets a registering user pick one of three member types by tapping a row, then sends that choice
 * with the current session id to the server. When the server returns a success service code, the
 * type is stored on the LoginedUser singleton and the flow branches on it. General members trigger
 * a second request that saves a default company profile and then open the main screen. Company and
 * engineer members open the user-info screen flagged as a first registration, and any other type
 * goes straight to the main screen. Each resume clears and reloads the cached UserInfo.
 */
package com.sybevo.dev.gongsapd.fragments.register;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.parents.OnBackPressedListener;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.result.login.RegisterMemberTypeInfoResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.singleton.UserInfo;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterMemberTypeFragment extends BaseFragment {


    private static final String TAG = "register_member_type_fragment";

    LinearLayout llGeneral;
    LinearLayout llCompany;
    LinearLayout llEngineer;

    /**
     * Null until a row is tapped. It is read twice: once for the request body and again when the
     * success response stores the type, so a second tap before the first response arrives changes
     * what gets stored.
     */
    String typeIndex = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be looked up before setListeners runs, because the listeners are attached to
        // the rows found here.
        View view = inflater.inflate(R.layout.fragment_register_membertype, container, false);
        setKeyboardSetting(view);
        setViews(view);
        setListeners();
        setAppBar();
        setOnBackPressedListener();
        setIsPressAgainToClose();
        return view;
    }

    @Override
    protected void setViews(View view) {
        super.setViews(view);
        llGeneral = view.findViewById(R.id.ll_general);
        llCompany = view.findViewById(R.id.ll_company);
        llEngineer = view.findViewById(R.id.ll_engineer);
    }

    @Override
    public void setListeners() {
        // Each row sets typeIndex first and only then sends the request, since
        // requestRegisterMemberType reads the field rather than taking a parameter.
        llGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeIndex = TypeIndexValue.USER_TYPE_GENERAL;
                requestRegisterMemberType();
            }
        });

        llCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeIndex = TypeIndexValue.USER_TYPE_BUSINESS;
                requestRegisterMemberType();
            }
        });

        llEngineer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeIndex = TypeIndexValue.USER_TYPE_EMPLOYEE;
                requestRegisterMemberType();
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackgroundColor(R.color.mainYellow);
        setTitle("회원 유형 선택");
    }

    @Override
    protected void setOnBackPressedListener() {
        // Returns false in every case, so this fragment does no back handling of its own.
        onBackPressedListener = new OnBackPressedListener() {
            @Override
            public boolean doBack() {
                return false;
            }
        };
    }

    private void requestRegisterMemberType() {
        // Without a network the tap does nothing and shows no message.
        if(!Utility.getInstance().isNetworkAvailable(getContext())) return;

        final JSONObject object = new JSONObject();
        try {
            // A session id of "0" is treated as an ended session: a toast asks the user to log in
            // again and nothing is sent.
            if(LoginedUser.getInstance().sessionID.equals("0")) {
                Toast.makeText(getContext(), "세션이 종료되었습니다. 다시 로그인 해주세요.", Toast.LENGTH_SHORT).show();
                return;
            }

            object.put("session_id", LoginedUser.getInstance().sessionID);
            object.put("m_type_idx", typeIndex);
            Common.log(TAG, " \nrequestRegisterMemeberType 보내는 값 : \n" + Common.toJson(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<RegisterMemberTypeInfoResult> call = null;
        try {
            // The JSON object is turned into the request body by convertJsonData before it is
            // enqueued.
            call = NetworkManager.getInstance().createApi().requestRegisterMemeberType(Utility.getInstance().convertJsonData(object));
        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<RegisterMemberTypeInfoResult>() {
            @Override
            public void onResponse(Call<RegisterMemberTypeInfoResult> call, Response<RegisterMemberTypeInfoResult> response) {
                // Only HTTP-successful responses are inspected; a null service code falls through
                // with no message or navigation.
                if(response.isSuccessful()) {

                    Common.log(TAG, " \nrequestRegisterMemeberType 결과 값 : \n" + Common.toJson(response.body()));
                    Common.log(Log.DEBUG, "v3", "respCode = " + response.code() +
                            ", serviceCode = " + response.body().getServiceCode() +
                            ", dataCnt = " + response.body().getDataCnt());

                    final String serviceCode = response.body().getServiceCode();

                    if(serviceCode != null) {
                        if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                            Common.log(Log.DEBUG, "v3", "onResponse() success -> code = " + response.code() + response.body().toString());
                            // The type is stored before the is*Member checks because those checks
                            // read the stored type to choose the next screen.
                            LoginedUser.getInstance().setUserType(typeIndex);
                            if(LoginedUser.getInstance().isGeneralMember()) {
                                registerUpdateCompanyDefaultInfo();
                            } else if(LoginedUser.getInstance().isCompanyMember()) {
                                goToUserInfoActivity();
                            } else if(LoginedUser.getInstance().isEngineerMember()) {
                                goToUserInfoActivity();
                            } else {
                                NavigationActivities.goToMainActivity(getActivity());
                            }
                        }else {
                            BaseTool.handleErrorCode(getContext(), serviceCode);
                        }
                    }
                } else {
                    Common.error(TAG, " \nrequestRegisterMemeberType 에러 값 : \n" + Common.toJson(response));
                }
            }

            @Override
            public void onFailure(Call<RegisterMemberTypeInfoResult> call, Throwable t) {
                Common.error(TAG, " \nrequestRegisterMemeberType 에러 값 : \n" + t.getMessage());
            }
        });
    }

    /**
     * Saves a default company profile for a general member. The company name is the last
     * hyphen-separated part of the phone number, so "010-1234-5678" gives "5678", and a number
     * with no hyphen is used whole. Every other profile field is sent as an empty string.
     */
    private void registerUpdateCompanyDefaultInfo() {
        if(!Utility.getInstance().isNetworkAvailable(getContext())) return;
        final JSONObject object = new JSONObject();
        try {
            // Appending "" turns each value into a String; a null field becomes the text "null".
            object.put("session_id", LoginedUser.getInstance().sessionID + "");
            object.put("master_pass", LoginedUser.getInstance().password + "");
            String name;
            String[] splitPhoneNum = LoginedUser.getInstance().phoneNum.split("-");
            name = splitPhoneNum[splitPhoneNum.length - 1];
            object.put("m_mutual_nm", name + "");
            object.put("m_admin_nm", "");
            object.put("m_phone1", "");
            object.put("m_phone2", "");
            object.put("location_cnt", "");
            // i is incremented before use, so the loop writes the keys location_num1 to
            // location_num3 and location_nm1 to location_nm3.
            int i = 0;
            while(i < 3) {
                i++;
                object.put("location_num" + i, "");
                object.put("location_nm" + i, "");
            }
            object.put("latitude", "");
            object.put("hardness", "");
            object.put("altitude", "");
            object.put("addr1", "");
            object.put("addr2", "");
            object.put("addr3", "");
            object.put("full_add", "");
            object.put("User_Email", "");
            object.put("device_id", LoginedUser.getInstance().uuid + "");
            // The log copy is built from the JSON text, so removing master_pass from it keeps the
            // password out of the log without touching the object that is sent.
            JSONObject logObject = new JSONObject(object.toString());
            logObject.remove("master_pass");
            Common.log(TAG, " \n registerUpdateDefaultInfo 보내는 값 : \n" + Common.toJson(logObject));

            NetworkManager.getInstance().createApi().registerUpdateDefaultInfo(Utility.getInstance().convertJsonData(object)).enqueue(new Callback<CommonResult>() {
                @Override
                public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                    if(response.isSuccessful() && response.body() != null) {
                        Common.log(TAG, " \n registerUpdateDefaultInfo 결과 값 : \n" + Common.toJson(response.body()));
                        if(response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                            // A success service code leads to the main screen; any other code is
                            // passed to handleErrorCode, and its return value is not used.
                            NavigationActivities.goToMainActivity(getContext());
                        } else {
                            if(BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {

                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResult> call, Throwable t) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Cached user info is cleared and fetched again on every resume.
        super.onResume();
        UserInfo.getInstance().clearUserInfo();
        UserInfo.getInstance().getUserInfo(getContext());
    }

    /**
     * The bundle flag tells the user-info screen that this is the first registration.
     */
    private void goToUserInfoActivity() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_is_first_registering", true);
        NavigationActivities.goToUserInfoActivity(getContext(), bundle);
    }
}
