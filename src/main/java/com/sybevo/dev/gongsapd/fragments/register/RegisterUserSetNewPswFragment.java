/*
 * Takes the new password twice after SMS verification, checks it, and passes it on to
 * RegisterAgreementFragment together with the identifiers received from the previous screen. The
 * two text watchers store each field's Editable in psw and rePsw and then recompute whether the
 * button is enabled. Tapping the button runs the pattern check and the match check; these switch
 * the warning texts and underline colours, and only when both pass is the next fragment added on
 * top with a back-stack entry. setViews must run before setListeners, because every listener uses
 * the views it looks up.
 */
package com.sybevo.dev.gongsapd.fragments.register;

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

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.CustomOnEyeChangeListener;

import java.util.regex.Pattern;

/**
 * SMS인증에서 결과값이 정상이면 진입하는 비밀번호 지정 화면
 */
public class RegisterUserSetNewPswFragment extends BaseFragment {
    TextView tvBtn;
    EditText edtInputPass;
    EditText edtReInputPass;
    CheckBox cbEye;
    CheckBox cbReEye;
    View vLine;
    View vReLine;
    TextView tvWarning; //에러메시지
    TextView tvRewarning;
    /**
     * Latest Editable of each field, set by the text watchers. Each stays null until the user
     * first types in that field, and checkEnabled treats null as not ready.
     */
    Editable psw;
    Editable rePsw;
    /**
     * Filled from this fragment's arguments in setBundleData. If a key is absent the field stays
     * null, and null is what goes into the outgoing bundle.
     */
    String bundleSmsSendIdx = null;
    String bundlePhoneNum = null;

    /**
     * Order matters: setViews fills the view fields that setAppBar and setListeners use
     * afterwards.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_setnewpsw,container,false);
        setKeyboardSetting(view);
        setViews(view);
        setAppBar();
        setListeners();
        return view;
    }

    @Override protected void setViews(View view) {
        super.setViews(view);
        tvBtn = view.findViewById(R.id.tv_btn); // 동의버튼
        edtInputPass = view.findViewById(R.id.edtInputPass); //비번입력
        edtReInputPass = view.findViewById(R.id.edtReInputPass); //비번확인
        cbEye = view.findViewById(R.id.cb_eye);
        cbReEye = view.findViewById(R.id.cb_reeye);

        vLine = view.findViewById(R.id.v_line);
        vReLine = view.findViewById(R.id.v_reline);

        tvWarning = view.findViewById(R.id.tv_warning);
        tvRewarning = view.findViewById(R.id.tv_rewarning);

    }

    @Override public void setListeners() {
        //동의
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Both checks always run, even when the first one fails, so both warnings are
                // refreshed on every tap. checkWarning also runs the match check itself.
                boolean error = false;
                if(checkWarning(psw)) {
                    error = true;
                }
                if (checkReWarning(rePsw)) {
                    error = true;
                }
                checkEnabled();
                if (error) return;
                BaseFragment fragment = new RegisterAgreementFragment();
                Bundle bundle = setBundleData();
                Common.log("v3_register_psw","bundle : "+  bundle.keySet());
                fragment.setArguments(bundle);
                // add keeps this fragment underneath the new one, and the "type" back-stack entry
                // lets Back remove the agreement screen and return here.
                getFragmentManager().beginTransaction().add(R.id.fl_fragment, fragment).addToBackStack("type").commit();
            }
        });

        //비번 보기/숨기기
        cbEye.setOnCheckedChangeListener(new CustomOnEyeChangeListener(edtInputPass));
        cbReEye.setOnCheckedChangeListener(new CustomOnEyeChangeListener(edtReInputPass));


        edtInputPass.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                psw = s;
                checkEnabled();
            }
        });

        edtReInputPass.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                rePsw = s;
                checkEnabled();
            }
        });
    }

    /**
     * Builds the arguments for the agreement screen. It forwards c_sms_send_idx, user_phone and
     * certify_idx from this fragment's arguments (the web-view auth fragment adds certify_idx),
     * and adds the typed password as master_pass.
     */
    private Bundle setBundleData() {
        //이전 프래그먼트에서 SEND IDX 전송받는것
        if ( getArguments() != null) {
            if ( getArguments().containsKey("c_sms_send_idx") ) bundleSmsSendIdx = getArguments().getString("c_sms_send_idx");
            if ( getArguments().containsKey("user_phone") ) bundlePhoneNum = getArguments().getString("user_phone");
        }
        //다음화면 프래그먼트로 SEND IDX 넘기는 것
        Bundle bundle = new Bundle();
        bundle.putString("c_sms_send_idx", bundleSmsSendIdx);
        bundle.putString("user_phone", bundlePhoneNum);
        bundle.putString("master_pass", edtInputPass.getText().toString());
        bundle.putString("certify_idx", getArguments().getString("certify_idx"));
        Common.log(Log.DEBUG,"v3","setBundleData() bundleSmsSendIdx = " + bundleSmsSendIdx + ", bundlePhoneNum = " + bundlePhoneNum);
        return bundle;
    }

    /**
    * 비번입력 - 비번체크 & 제약
    **/
    private boolean checkWarning(Editable s) {
        // Returns true when there is an error. The pattern result sets error first, and the match
        // check can then set it back to true.
        boolean error = false;


//        알파벳, 숫자, 특수문자 반드시 포함해야함(한글 입력안됨. 공백도 입력안됨)
/*
(?=.*?[a-zA-Z]) : a~z 또는 A~Z
(?=.*?[0-9]) : 0~9
(?=.*?[!-/:-@\[-`//{-~]) : 특수문자 (!"#$%&'()*+,-./)과 (:;<=>?@)과 ([\])  (//^_ `) 과 (//^_){|}~
[a-zA-Z0-9!-/:-@\[-`//{-~]{8,20}$ : a~z 또는 A~Z (or) 0~9 (or) !-/:-@\[-`//{-~ (or) 8자리 20자리 까지  (문자열 마지막 까지)
*/
        Pattern pattern = Pattern.compile("^(?=.*?[a-zA-Z])(?=.*?[0-9])(?=.*?[!-/:-@\\[-`//{-~])[a-zA-Z0-9!-/:-@\\[-`//{-~]{8,20}$");
        Common.log(Log.DEBUG,"psw_check","체크시작한다 길이 : " + s.length());
        // The whole string must be 8 to 20 characters, taken only from ASCII letters, digits and
        // the listed punctuation ranges, with at least one of each class. So "abc1234!" passes,
        // "abc12345" fails for lacking punctuation, and anything containing a space or Korean text
        // fails.
        if (!pattern.matcher(s.toString()).matches()) {
            showWarning();
            error = true;
        } else {
            error = false;
            hideWarning();
        }
        // The confirm field is checked here too, so one call to checkWarning refreshes both
        // warnings against the current text.
        if(edtReInputPass.getText() != null) {
            if(checkReWarning(edtReInputPass.getText())) {
                error = true;
            }
        }
        return error;
    }

    /**
    * 비밀번호 재입력 - 비밀번호, 비밀번호 재입력 동일 체크
    *@return boolean
    **/
    private boolean checkReWarning(Editable s){
        // Returns true on error. It compares the first field's current text with s using exact,
        // case-sensitive string equality, so "abc1234!" against "Abc1234!" shows the second
        // warning.
        boolean error = false;
        Editable reInput = edtReInputPass.getText();
        if(reInput == null) return true;

        if ( edtInputPass.getText().toString().equals(s.toString())) {
            error = false;
            hideReWarning();
        } else {
            error=true;
            showReWarning();
        }
        return error;
    }
    //에러메시지 SHOW/HIDE
    private void showWarning() {
        // The error state shows the message and turns the underline red; hideWarning reverses
        // both.
        tvWarning.setVisibility(View.VISIBLE);
        vLine.setBackgroundColor(getResources().getColor(R.color.warningRed));
        Common.log(Log.DEBUG,"psw_check", "SHOW!");
    }
    private void hideWarning() {
        tvWarning.setVisibility(View.GONE);
        vLine.setBackgroundColor(getResources().getColor(R.color.agreelightgray));
        Common.log(Log.DEBUG,"psw_check","HIDE!");
    }

    private void showReWarning() {
        tvRewarning.setVisibility(View.VISIBLE);
        vReLine.setBackgroundColor(getResources().getColor(R.color.warningRed));
        Common.log(Log.DEBUG,"psw_check","SHOW!");

    }
    private void hideReWarning() {
        tvRewarning.setVisibility(View.GONE);
        vReLine.setBackgroundColor(getResources().getColor(R.color.agreelightgray));
        Common.log(Log.DEBUG,"psw_check","HIDE!");
    }

    //버튼활성화
    private void checkEnabled() {
        // Only length is checked here, not the pattern. For example "aaaaaaaa" in both fields
        // enables the button, and the tap then shows the pattern warning instead of moving on.
        if ( psw == null || psw.toString().length() < 8) {
            tvBtn.setEnabled(false);
            return;
        }
        if ( rePsw == null || rePsw.toString().length() < 8) {
            tvBtn.setEnabled(false);
            return;
        }
        tvBtn.setEnabled(true);
    }

    @Override public void setAppBar() {
        super.setAppBar();
        setBackArrow();
        setTitle("비밀번호 지정");
    }
}
