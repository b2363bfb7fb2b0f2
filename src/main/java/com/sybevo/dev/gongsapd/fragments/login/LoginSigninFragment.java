/*
 * Signs a user in with a phone number and password and routes the result. The text watchers and
 * the clear icon keep the login button and clear icon in step with the fields through
 * checkEnabled. Tapping login runs requestLogin, which validates the number and sends it with the
 * password, push token and device id. On success it stores the user in LoginedUser, then opens
 * member-type registration or the main activity. Some other service codes show a dialog or call
 * BaseTool.unregisteredMember. A link opens the find-password screen on top of this one, and
 * checkPermissions prefills the phone number once SMS permission is granted.
 */
package com.sybevo.dev.gongsapd.fragments.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.fragments.register.RegisterMemberTypeFragment;
import com.sybevo.dev.gongsapd.fragments.register.RegisterUserSmsAuthFragment;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.result.login.RequestLoginResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.CustomOnEyeChangeListener;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.PermissionManager;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginSigninFragment extends BaseFragment {
    private final String TAG = "login_signin_frag";

    EditText etPhoneNum;
    EditText etPsw;
    LinearLayout llFindPsw;
    TextView tvYellow;
    CheckBox cbEye;
    View vPhoneNumLine;
    TextView tvPhoneNumWarning;
    ImageView ivClear;
    /**
     * Holds the dash-formatted number from the latest login attempt. The response callback reads
     * it when storing the logged-in user.
     */
    String bundlePhoneNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentlayout = inflater.inflate(R.layout.fragment_login_signin, container, false);
        setViews(fragmentlayout);
        setListeners();
        setKeyboardSetting(fragmentlayout);
        setAppBar();
        // onResume is called directly so focus moves to the phone field and the keyboard is
        // requested as soon as the view is built. The lifecycle still calls it again later.
        // checkEnabled then sets the initial button and clear-icon state from the current field
        // contents.
        onResume();
        checkEnabled();
        return fragmentlayout;
    }

    @Override
    protected void setViews(View v) {
        super.setViews(v);
        llFindPsw = v.findViewById(R.id.ll_findpsw);
        tvYellow = v.findViewById(R.id.tv_yellow);
        cbEye = v.findViewById(R.id.cb_eye);
        etPsw = v.findViewById(R.id.et_psw);
        etPhoneNum = v.findViewById(R.id.edtPhoneNum);
        vPhoneNumLine = v.findViewById(R.id.v_phonenum_line);
        tvPhoneNumWarning = v.findViewById(R.id.tv_phonenum_warning);
        ivClear = v.findViewById(R.id.iv_clear);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        llFindPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLoginSetFindPswFragment();
            }
        });

        tvYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestLogin();
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires the phone watcher. checkEnabled is called again
                // here and the icon is hidden explicitly.
                etPhoneNum.setText("");
                checkEnabled();
                ivClear.setVisibility(View.GONE);
            }
        });

        cbEye.setOnCheckedChangeListener(new CustomOnEyeChangeListener(etPsw));

        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEnabled();
            }
        });

        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEnabled();
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
        setCustomerService();
    }

    @Override
    public void onResume() {
        super.onResume();
        etPhoneNum.requestFocus();
        // Asks the input method service to show the soft keyboard for the phone field, with no
        // flags.
        InputMethodManager keyboard = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(etPhoneNum,0);
    }
    private void getPhoneNumber() {
        // With a null number nothing changes. Otherwise the field is filled, the cursor moves to
        // the end, and the clear icon is shown when the text is non-empty.
        String phoneNum = Utility.getInstance().getAssignPhoneNum(getContext());
        Common.log(TAG, "phoneNum = "+phoneNum);
        if (phoneNum != null) {
            etPhoneNum.setText(phoneNum);
            etPhoneNum.setSelection(phoneNum.length());
            if (etPhoneNum.getText() != null && etPhoneNum.getText().toString().length() > 0)
                ivClear.setVisibility(View.VISIBLE);
        }
    }

    private void requestLogin() {
        // The keyboard is hidden first, so it closes even when the network check or phone
        // validation stops the request.
        BaseTool.keyboardHide(getActivity());

        if (!Utility.getInstance().isNetworkAvailable(getContext()))
            return;

        JSONObject data = new JSONObject();
        try {
            // The typed number goes through convertphonNumDash before validation and sending. The
            // result is kept in bundlePhoneNum for use in the callback.
            bundlePhoneNum = Utility.getInstance().convertphonNumDash(etPhoneNum.getText().toString());
            final String pass = etPsw.getText().toString();

            // An invalid number turns the underline red, shows the warning and stops here. A valid
            // one resets the line to grey and hides the warning with INVISIBLE, which keeps its
            // layout space.
            if(!BaseTool.isValidCellPhoneNumber(bundlePhoneNum)) {
                Common.log(TAG, "valid phoneNumber");

                // !!!번호 에러 표시하기!!!
                vPhoneNumLine.setBackgroundColor(getContext().getResources().getColor(R.color.warningRed));
                tvPhoneNumWarning.setVisibility(View.VISIBLE);

                return;
            } else {
                Common.log(TAG, "옳지 않은 번호");
                vPhoneNumLine.setBackgroundColor(getContext().getResources().getColor(R.color.agreelightgray));
                tvPhoneNumWarning.setVisibility(View.INVISIBLE);
            }

            // The request carries the push token, the Android platform index, the phone number,
            // the password under "master_pass" and the device id.
            data.put("m_fcm_key", Utility.getInstance().getFcmToken(getContext()));
            data.put("platform_idx", TypeIndexValue.PLATFORM_ANDROID);
            data.put("user_phone", bundlePhoneNum);
            data.put("master_pass", pass);
            data.put("device_id", Utility.getInstance().getUUID(getContext()));

            // the password is left out of the log
            JSONObject logData = new JSONObject(data.toString());
            // The copy is rebuilt from the serialized data, so removing the password changes only
            // the logged object.
            logData.remove("master_pass");
            Common.log(TAG, " \nrequestLogin 입력 데이터 : " + Common.toJson(logData));
            JsonObject convertedData = Utility.getInstance().convertJsonData(data);

            Call<RequestLoginResult> call = NetworkManager.getInstance().createApi().requestLogin(convertedData);

            call.enqueue(new Callback<RequestLoginResult>() {
                @Override
                public void onResponse(Call<RequestLoginResult> call, Response<RequestLoginResult> response) {
                    // The fragment may have been detached while the request was in flight, so the
                    // callback stops when there is no context.
                    if (getContext() == null) return;
                    if (response.isSuccessful()) {
                        Common.log(TAG, " \nrequestLogin 결과 : \n" + Common.toJson(response.body()));

                        if (response.body() != null) {
                            String resultCode = response.body().getServiceCode();
                            Common.log(TAG, " \nrequestLogin serviceCode : " + resultCode);

                            if(resultCode.equals(RespCode.RESP_SUCCESS)) {
                                Common.log(Log.DEBUG, TAG, "onResponse() Session_id = " + response.body().getServiceCode());

                                // The user is stored with the formatted phone number and the typed
                                // password before navigation. isUnregisteredMember, read from that
                                // stored state, then chooses between registration and the main
                                // screen.
                                LoginedUser.getInstance().setLoginedUser(response.body(), bundlePhoneNum, pass);

                                if(LoginedUser.getInstance().isUnregisteredMember()) {
                                    //미등록 회원 회원가입 진행으로 이동
                                    moveToRegisterMemberTypeFragment();
                                } else {
                                    //정상 로그인 메인화면이동
                                    moveToMainActivity();
                                }
                            } else if(resultCode.equals(RespCode.RESP_NOT_EXIST_USER)) {
                                // For a non-existent user, shows a one-button dialog that touching
                                // outside does not dismiss.
                                CustomDialog dlg = new CustomDialog(getContext());
                                dlg.setMessage("존재하지 않는 회원입니다.")
                                        .setOneButton("확인", null)
                                        .setCanceledOnTouchOutside(false)
                                        .create().show();
                            } else if(resultCode.equals("00007")) {
                                // The literal service code "00007" shows a similar non-dismissable
                                // dialog asking the user to check the entered details.
                                CustomDialog dlg = new CustomDialog(getContext());
                                dlg.setMessage("로그인에 실패했습니다.\n입력 정보를 확인해주세요.")
                                        .setOneButton("확인", null)
                                        .setCanceledOnTouchOutside(false)
                                        .create().show();
                            } else if(resultCode.equals(RespCode.RESP_UNREGISTERED_BYSERVER_MEMBER)){
                                // Both the server-side unregistered code and the member secession
                                // code go to BaseTool.unregisteredMember. Any service code not
                                // listed in this chain gets no feedback.
                                BaseTool.unregisteredMember(getContext());
                            } else if(resultCode.equals(RespCode.RESP_ERROR_MEMBER_SECESSION)){
                                BaseTool.unregisteredMember(getContext());
                            }
                        }
                    } else {
                        // An unsuccessful HTTP status is only logged with its error body.
                        Common.log(Log.ERROR, TAG, "onResponse() fail -> code = " + response.code() + Common.toJson(response.errorBody()));
                    }
                }

                @Override
                public void onFailure(Call<RequestLoginResult> call, Throwable t) {
                    // A transport failure is only logged, and the user sees no message from here.
                    Common.log(Log.ERROR, TAG, "onFailure() -> code = " + t.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkPermissions() {
        // getPhoneNumber runs only from the granted callback of checkSmsPermission.
        PermissionManager.checkSmsPermission(getActivity(), new PermissionManager.OnPermissionGrantedListener() {
            @Override
            public void doAction() {
                getPhoneNumber();
            }
        });
    }

    private void moveToMainActivity() {
        NavigationActivities.goToMainActivity(getActivity());
    }

    private void moveToRegisterUserSmsAuth() {
        RegisterUserSmsAuthFragment registerUserSmsAuthFragment = new RegisterUserSmsAuthFragment();
        // Replaces the container's content without recording a back-stack entry, so popping the
        // back stack does not undo this switch.
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment, registerUserSmsAuthFragment)
                .disallowAddToBackStack()    // 백스택 설정안함.
                .commit();
    }

    private void moveToRegisterMemberTypeFragment() {
        RegisterMemberTypeFragment registerMemberTypeFragment = new RegisterMemberTypeFragment();
        // Replaces the container's content without recording a back-stack entry, so popping the
        // back stack does not undo this switch.
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment, registerMemberTypeFragment)
                .disallowAddToBackStack()    // 백스택 설정안함.
                .commit();
    }

    private void checkEnabled() {
        // The clear icon follows whether the phone field has any text. For example, "0101234567"
        // (10 characters) with password "abcd1234" (8) enables login, while a 9-character number
        // or a 21-character password keeps it disabled. Lengths count raw characters, so typed
        // dashes count too.
        if (etPhoneNum.getText() != null && etPhoneNum.getText().toString().length()!=0) {
            ivClear.setVisibility(View.VISIBLE);
            if(etPhoneNum.getText().toString().length() >= 10
                    && etPsw.getText().toString().length() >= 8 && etPsw.getText().toString().length() <= 20) {
                tvYellow.setEnabled(true);
            } else {
                tvYellow.setEnabled(false);
            }
        } else {
            ivClear.setVisibility(View.GONE);
            tvYellow.setEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the fragment pauses.
        BaseTool.keyboardHide(getActivity());
    }

    private void goToLoginSetFindPswFragment() {
        LoginSetFindPswFragment loginSetFindPswFragment = new LoginSetFindPswFragment();
        // Find-password is added over sign-in rather than replacing it, and pushed on the back
        // stack as "type", so sign-in stays underneath.
        getFragmentManager().beginTransaction()
                .add(R.id.fl_fragment, loginSetFindPswFragment)
                .addToBackStack("type")
                .commit();
    }
}
