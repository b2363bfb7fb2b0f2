/*
 * Screen for leaving the service. The user ticks an agreement box, which enables the unregister
 * button, and then confirms in a dialog. The session id is then posted to the server, and a
 * success code clears the local login and opens the login screen.
 */
package com.sybevo.dev.gongsapd;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.CommonResult;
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

public class UnregisterActivity extends BaseActivity {
    CheckBox cbAgree;
    LinearLayout llAgree;
    TextView tvUnregister;

    private final String TAG = "unregister_ac";

    @Override
    @SuppressLint("LongLogTag")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unregister);

        // setViews must run before setListeners, because the listeners use the fields it looks up.
        setViews();
        setListeners();
        setAppBar();
    }

    @Override
    protected void setViews() {
        super.setViews();

        cbAgree = findViewById(R.id.cb_agree);
        llAgree = findViewById(R.id.ll_agree);
        tvUnregister = findViewById(R.id.tv_unregister);

    }

    @Override
    public void setListeners() {
        super.setListeners();

        // The button's enabled state follows the checkbox from here on, and its state before the
        // first change comes from the layout.
        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tvUnregister.setEnabled(isChecked);
            }
        });

        llAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles the box, which also fires the listener above
                // and updates the button.
                cbAgree.setChecked(!cbAgree.isChecked());
            }
        });

        tvUnregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button sends the request, and touching outside cannot dismiss
                // the dialog.
                new CustomDialog(UnregisterActivity.this)
                        .setMessage("정말 탈퇴하시겠습니까?")
                        .setPositiveButton("확인", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestUnregister();
                            }
                        }).setNegativeButton("취소", null)
                        .setCanceledOnTouchOutside(false)
                        .create()
                        .show();
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setTitle("서비스 탈퇴");
        setBackArrow();
    }

    private void requestUnregister() {
        // Without a network the request is skipped, and this method shows nothing.
        if(!Utility.getInstance().isNetworkAvailable(this)) {
            return;
        }

        JSONObject json = new JSONObject();

        try {
            // The session id of the singleton login is the only field; convertJsonData turns the
            // JSON into the request argument.
            json.put("session_id", LoginedUser.getInstance().sessionID);

            Call<CommonResult> call = NetworkManager.getInstance().createApi()
                    .requestUnregister(Utility.getInstance().convertJsonData(json));

            // enqueue runs the call asynchronously, and Retrofit on Android delivers these
            // callbacks on the main thread.
            call.enqueue(new Callback<CommonResult>() {
                @SuppressLint("LongLogTag")
                @Override
                public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                    // An unsuccessful HTTP status or an empty body ends here with no message to
                    // the user.
                    if (response.isSuccessful() && response.body() != null) {
                        Common.log(TAG, " \n결과 값 : \n" + Common.toJson(response.body()));

                        if(response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                            // Logging out happens before navigation, so the login screen starts
                            // without the old session.
                            LoginedUser.getInstance().logOut();
                            NavigationActivities.goToLoginActivity(UnregisterActivity.this);
                        } else {
                            // Any other service code is handed to BaseTool.handleErrorCode with
                            // this activity.
                            if(BaseTool.handleErrorCode(UnregisterActivity.this, response.body().getServiceCode())) {
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResult> call, Throwable t) {
                    // Called for network failures or failed response handling, and the toast asks
                    // the user to retry.
                    Common.log(TAG, " \n요청 실패 : \n" + t);
                    Toast.makeText(UnregisterActivity.this, "요청에 실패했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            // Thrown only by json.put, and the next catch covers failures while building or
            // enqueuing the call.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
