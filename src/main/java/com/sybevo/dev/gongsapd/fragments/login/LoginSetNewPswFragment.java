/*
 * Collects a new password twice and sends it to the server along with the SMS send index and phone
 * number taken from the fragment arguments. The two text watchers store each field's Editable in
 * psw and rePsw and recompute whether the button is enabled. Tapping the button runs the format
 * check and the match check, which toggle the warning text and underline colours. The registration
 * request goes out only when neither check reports a problem. A success code pops two back-stack
 * entries and opens the sign-in screen, and the back handler likewise pops two entries.
 */
package com.sybevo.dev.gongsapd.fragments.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.parents.OnBackPressedListener;
import com.sybevo.dev.gongsapd.result.login.ReqRegisterNewPassResult;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.CustomOnEyeChangeListener;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginSetNewPswFragment extends BaseFragment {
    private final String TAG = "login_set_new_psw_frag";

    TextView tvWarning;
    TextView tvRewarning;
    EditText edtInputPass;
    EditText edtReInputPass;

    CheckBox cbEye;
    CheckBox cbReEye;

    View     vLine;
    View     vReLine;

    TextView tvBtn;
    /**
     * Editables captured by the text watchers. Both stay null until their field is first edited,
     * and checkEnabled treats null as not ready.
     */
    Editable psw;
    Editable rePsw;
    /**
     * Filled by getBundleData from the fragment arguments and sent unchanged in the request. Each
     * stays null when the arguments or its key are absent.
     */
    String smsSendIdx = null;
    String phoneNum = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_login_setnewpsw, container, false);
        setKeyboardSetting(v);
        setViews(v);
        setAppBar();
        setListeners();
        // Arguments are read after the listeners are attached. Nothing before the button tap reads
        // smsSendIdx or phoneNum, so this order is harmless.
        getBundleData(getArguments());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        edtInputPass.requestFocus();
    }

    @Override
    protected void setViews(View v) {
        super.setViews(v);
        tvBtn = v.findViewById(R.id.tv_btn);

        edtInputPass = v.findViewById(R.id.edtInputPass);
        edtReInputPass = v.findViewById(R.id.edtReInputPass);

        cbEye = v.findViewById(R.id.cb_eye);
        cbReEye = v.findViewById(R.id.cb_reeye);

        vLine = v.findViewById(R.id.v_line);
        vReLine = v.findViewById(R.id.v_reline);

        tvWarning = v.findViewById(R.id.tv_warning);
        tvRewarning = v.findViewById(R.id.tv_rewarning);
    }

    @Override
    public void setListeners() {
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks run on every tap so both warnings are refreshed together.
                // checkWarning also re-runs the match check internally on the confirm field's
                // current text.
                boolean actionPsw = checkWarning(psw);
                boolean actionRePsw = checkReWarning(rePsw);
                checkEnabled();

                // A true result from either check means a warning is now visible, so the request
                // is skipped.
                if(actionPsw||actionRePsw)
                    return;
                reqRegisterNewPass();
            }
        });

        // Each eye checkbox toggles password visibility for its own field through
        // CustomOnEyeChangeListener.
        cbEye.setOnCheckedChangeListener(new CustomOnEyeChangeListener(edtInputPass));
        cbReEye.setOnCheckedChangeListener(new CustomOnEyeChangeListener(edtReInputPass));

        edtInputPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeping the Editable lets the click handler and checkEnabled read the latest
                // text without querying the field again.
                psw = s;
                checkEnabled();
            }
        });

        edtReInputPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                rePsw = s;
                checkEnabled();
            }
        });
    }

    private void checkEnabled() {
        // Only length is tested here. For example, "abcdefgh" with "abc" leaves the button
        // disabled. "abcdefgh" in both fields enables it even though it has no digit or symbol,
        // because format is judged later in checkWarning.
        if (psw != null && psw.toString().length() >= 8 && rePsw != null && rePsw.toString().length() >= 8) {
            tvBtn.setEnabled(true);
        } else {
            tvBtn.setEnabled(false);
        }
    }

    private void getBundleData(Bundle bundle) {
        if(bundle!=null) {
            if(bundle.containsKey("c_sms_send_idx"))
                smsSendIdx = bundle.getString("c_sms_send_idx");
            if(bundle.containsKey("user_phone"))
                phoneNum = bundle.getString("user_phone");
        }
        Common.log(TAG, "getSmsSendIdx() bundle smsSendIdx = " + smsSendIdx+", phoneNum = "+phoneNum);
    }

    private boolean checkWarning(Editable s) {
        // The lookaheads require at least one ASCII letter, one digit and one symbol from the
        // ranges !-/, :-@, [-` and {-~. The body allows only 8 to 20 characters drawn from those
        // classes. For example, "pass1234!" (9 characters) matches, "password12" fails for lacking
        // a symbol, and any 21-character string fails on length.
        Pattern pattern = Pattern.compile("^(?=.*?[a-zA-Z])(?=.*?[0-9])(?=.*?[!-/:-@\\[-`//{-~])[a-zA-Z0-9!-/:-@\\[-`//{-~]{8,20}$");
        Common.log(Log.DEBUG, "devtester", "체크시작한다 길이 : "+s.length());
        boolean rtnValue = false;
        if(!pattern.matcher(s.toString()).matches()){
            showWarning();
            rtnValue = true;
        } else {
            hideWarning();
        }
        // The confirm field is rechecked against the current first-field text, so the mismatch
        // warning shows or clears along with the format warning. A mismatch alone also makes this
        // method return true.
        if(edtReInputPass.getText() != null && checkReWarning(edtReInputPass.getText())){
            rtnValue = true;
        }

        return rtnValue;
    }

    private boolean checkReWarning(Editable s) {
        if(edtReInputPass.getText()==null)
            return true;

        // Compares the first field's current text with the given text. For example, "pass1234!"
        // against "pass1234" shows the mismatch warning and returns true, while equal strings hide
        // it and return false.
        if(!(edtInputPass.getText().toString()).equals(s.toString())){
            showReWarning();
            return true;
        }

        hideReWarning();
        return false;
    }

    /**
     * A warning is shown by both visible text and a red underline, and the matching hide method
     * restores the grey line.
     */
    private void showWarning() {
        tvWarning.setVisibility(View.VISIBLE);
        vLine.setBackgroundColor(getResources().getColor(R.color.warningRed));
        Common.log(TAG, "SHOW!");
    }

    private void hideWarning() {
        tvWarning.setVisibility(View.GONE);
        vLine.setBackgroundColor(getResources().getColor(R.color.agreelightgray));
        Common.log(TAG, "HIDE!");
    }

    private void showReWarning() {
        tvRewarning.setVisibility(View.VISIBLE);
        vReLine.setBackgroundColor(getResources().getColor(R.color.warningRed));
        Common.log(TAG, "SHOW!");
    }

    private void hideReWarning() {

        tvRewarning.setVisibility(View.GONE);
        vReLine.setBackgroundColor(getResources().getColor(R.color.agreelightgray));
        Common.log(TAG, "HIDE!");
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
        setOnBackPressedListener();
        setTitle("비밀번호 지정");
    }

    @Override
    protected void setOnBackPressedListener() {
        // When the fragment manager has any back-stack entries, two of them are popped and true is
        // returned to mark the press as handled. With no manager or an empty stack it returns
        // false.
        onBackPressedListener = new OnBackPressedListener() {
            @Override
            public boolean doBack() {
                if (getFragmentManager() != null) {
                    Log.d(TAG, "Listener getBackStackEntryCount = " + getFragmentManager().getBackStackEntryCount());
                    if (getFragmentManager().getBackStackEntryCount() != 0) {

                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                        return true;
                    }
                }
                return false;
            }
        };
    }

    private void reqRegisterNewPass() {
        // Without a network the method returns with no feedback of its own.
        if(!Utility.getInstance().isNetworkAvailable(getContext()))
            return;

        JSONObject data = new JSONObject();
        try{
            data.put("user_phone", phoneNum);
            data.put("c_sms_send_idx", smsSendIdx);
            // The new password is sent under the "re_password" key. Only the first field is sent,
            // since the click handler has already required both fields to match.
            data.put("re_password", edtInputPass.getText().toString());

            // the password is left out of the log
            JSONObject logData = new JSONObject(data.toString());
            // The copy is rebuilt from the serialized data, so removing the key changes only the
            // logged object and not the request body.
            logData.remove("re_password");
            Common.log(TAG, " \nrequestRegisterNewPass 입력 데이터 : " + Common.toJson(logData));

            // convertJsonData turns the org.json object into the body for the Retrofit call.
            // enqueue sends it asynchronously and delivers one of the callbacks later.
            Call<ReqRegisterNewPassResult> call = NetworkManager.getInstance().createApi().requestRegisterNewPass(Utility.getInstance().convertJsonData(data));

            call.enqueue(new Callback<ReqRegisterNewPassResult>() {
                @Override
                public void onResponse(Call<ReqRegisterNewPassResult> call, Response<ReqRegisterNewPassResult> response) {
                    // The fragment may have been detached while the request was in flight, so the
                    // callback stops when there is no context.
                    if (getContext() == null) return;
                    if (response.isSuccessful()) {
                        Common.log(TAG, " \nrequestRegisterNewPass 결과 : \n" + Common.toJson(response.body()));

                        if (response.body() != null) {
                            String resultCode = response.body().getServiceCode();
                            Common.log(TAG, " \nrequestRegisterNewPass serviceCode : " + resultCode);

                            // Only RESP_SUCCESS navigates. Any other service code goes to
                            // BaseTool.handleErrorCode and the user stays on this screen.
                            if(resultCode.equals(RespCode.RESP_SUCCESS)) {
                                Toast.makeText(getContext(), "새로운 비밀번호 지정 성공", Toast.LENGTH_SHORT).show();
                                Common.log(TAG, "onResponse() success -> code = " + response.code() + response.body().toString());
                                goToLoginSigninFragment();
                            } else {
                                BaseTool.handleErrorCode(getContext(),response.body().getServiceCode());
                            }
                        }
                    } else {
                        // An unsuccessful HTTP status is only logged, and no message is shown to
                        // the user.
                        Common.log(Log.ERROR, "v3", "onResponse() fail -> code = " + response.code() + response.errorBody().toString());
                    }
                }

                @Override
                public void onFailure(Call<ReqRegisterNewPassResult> call, Throwable t) {
                    // A transport failure with no response shows a one-button dialog whose button
                    // has no click action.
                    if (getContext() == null) return;
                    CustomDialog dlg = new CustomDialog(getContext());
                    dlg.setMessage("비밀번호 설정에\n실패하였습니다")
                            .setOneButton("확인", null)
                            .create().show();

                    Common.log(Log.ERROR, "v3", "onFailure() -> code = " + t.getMessage());
                }
            });
        }catch(JSONException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void goToLoginSigninFragment() {
        // 기존에 Backstack되어있는 Fragment 제거
        getFragmentManager().popBackStack();
        // popBackStack is asynchronous, so both pops and the transaction below are queued and then
        // run in this order.
        getFragmentManager().popBackStack();

        // Sign-in is added on top of whatever remains and recorded on the back stack under "type".
        LoginSigninFragment loginSigninFragment = new LoginSigninFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.fl_fragment, loginSigninFragment)
                .addToBackStack("type")
                .commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden when the fragment is destroyed so it does not stay open after the
        // screen goes away.
        BaseTool.keyboardHide(getActivity());
    }
}
