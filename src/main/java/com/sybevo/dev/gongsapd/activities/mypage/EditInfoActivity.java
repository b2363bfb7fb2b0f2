/*
 * Shows the account-edit menu, whose rows depend on the member type held by LoginedUser. Company
 * and engineer members see a user-info row labelled for their type, general members see a profile
 * row, and every member sees the unregister row. Each resume hides the keyboard and asks UserInfo
 * to load the user's details, and the user-info row navigates only once that load reports data.
 * Click handlers are attached using the same type test that chose which row is visible.
 */
package com.sybevo.dev.gongsapd.activities.mypage;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.login.RequestLoginResult;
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

public class EditInfoActivity extends BaseActivity {
    private final String TAG = "edit_info_ac";
    LinearLayout llProfileInfo;
    LinearLayout llUserInfo;
    LinearLayout llUnregister;
    TextView tvUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        // setViews must run before setListeners because the listeners attach to rows found there,
        // and the visibility set there is what the listeners' type test mirrors.
        setViews();
        setListeners();
        setAppBar();
    }

    @Override
    protected void setViews() {
        super.setViews();

        llProfileInfo = (LinearLayout) findViewById(R.id.ll_profile_info);
        llUserInfo = (LinearLayout) findViewById(R.id.ll_user_info);
        llUnregister = (LinearLayout) findViewById(R.id.ll_unregister);
        // Visibility is only ever set to VISIBLE here, so a member of none of the three types gets
        // neither row, and rows not chosen keep whatever visibility the layout gives them.
        if (LoginedUser.getInstance().isCompanyMember() || LoginedUser.getInstance().isEngineerMember()) {
            llUserInfo.setVisibility(View.VISIBLE);
        } else if (LoginedUser.getInstance().isGeneralMember()) {
            llProfileInfo.setVisibility(View.VISIBLE);
        }
        tvUserInfo = (TextView) findViewById(R.id.tv_user_info);
        // Engineer is tested first; a general member keeps the text from the layout.
        if (LoginedUser.getInstance().isEngineerMember())
            tvUserInfo.setText("근로 정보 수정");
        else if (LoginedUser.getInstance().isCompanyMember())
            tvUserInfo.setText("사업 정보 수정");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, including from the screens opened below, so the
        // UserInfo load is requested again after each return.
        BaseTool.keyboardHide(this);
        UserInfo.getInstance().getUserInfo(this);
    }

    private void requestLoginInfo() {
        if (!Utility.getInstance().isNetworkAvailable(this))
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            NetworkManager.getInstance().createApi()
                    .requestLoginInfo(Utility.getInstance().convertJsonData(jsonObject))
                    .enqueue(new Callback<RequestLoginResult>() {
                        @Override
                        public void onResponse(Call<RequestLoginResult> call, Response<RequestLoginResult> response) {
                            if (response.isSuccessful()) {
                                Common.log(TAG, " \nrequestLoginInfo 결과 : \n" + Common.toJson(response.body()));
                                if (response.body() != null) {
                                    if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                        if (BaseTool.isUserTypeChanged(EditInfoActivity.this, response.body().getUserType())) {

                                        } else {
                                            LoginedUser.getInstance().setLoginedUser(response.body(), LoginedUser.getInstance().phoneNum, LoginedUser.getInstance().password);
                                            if (LoginedUser.getInstance().isCompanyMember() || LoginedUser.getInstance().isEngineerMember()) {
                                                llUserInfo.setVisibility(View.VISIBLE);
                                            } else if (LoginedUser.getInstance().isGeneralMember()) {
                                                llProfileInfo.setVisibility(View.VISIBLE);
                                            }
                                            if (LoginedUser.getInstance().isEngineerMember())
                                                tvUserInfo.setText("근로 정보 수정");
                                            if (LoginedUser.getInstance().isCompanyMember())
                                                tvUserInfo.setText("사업 정보 수정");

                                            UserInfo.getInstance().getUserInfo(EditInfoActivity.this);
                                        }
                                    } else if (BaseTool.handleErrorCode(EditInfoActivity.this, response.body().getServiceCode())) {

                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<RequestLoginResult> call, Throwable t) {

                        }
                    });
        } catch (JSONException ERROR) {
            ERROR.printStackTrace();
        } catch (Exception ERROR) {
            ERROR.printStackTrace();
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();

        // Uses the same type test as setViews, so a listener is set only on the row that was made
        // visible.
        if (LoginedUser.getInstance().isCompanyMember() || LoginedUser.getInstance().isEngineerMember()) {
            llUserInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToEditUserInfoActivity();
                }
            });
        } else if (LoginedUser.getInstance().isGeneralMember()) {
            llProfileInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToEditProfileInfoActivity();
                }
            });
        }

        // Unregister is offered to every member type.
        llUnregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToUnregisterActivity();
            }
        });
    }

    private void goToEditProfileInfoActivity() {
        NavigationActivities.goToEditProfileInfoActivity(this);
    }

    private void goToEditUserInfoActivity() {
        Common.log(TAG, "UserInfo gotdata : " + UserInfo.getInstance().isGotData());
        // Until the UserInfo load started in onResume reports data, taps are ignored without
        // feedback, so the user-info screen never opens without that data.
        if (!UserInfo.getInstance().isGotData())
            return;

        Bundle bundle = new Bundle();
        // Passes true under bundle_is_edit_mode so the opened user-info screen receives the edit
        // flag.
        bundle.putBoolean("bundle_is_edit_mode", true);
        NavigationActivities.goToUserInfoActivity(this, bundle);
    }

    private void goToUnregisterActivity() {
        NavigationActivities.goToUnregisterActivity(this);
    }

    @Override
    public void setAppBar() {
        super.setAppBar();

        setTitle("회원 정보 수정");
        setBackArrow();
    }
}
