/*
 * Asks the user for a new password and its confirmation. Text watchers keep the latest text of
 * both fields and enable the button only while each has at least 8 characters. On click, the
 * password is checked against a character-rule pattern and compared with the confirmation, and a
 * red warning is shown under each field that fails. When both pass, the password is added to the
 * arguments and the agreement fragment replaces this one. Back pops two back-stack entries.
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
import com.sybevo.dev.gongsapd.parents.OnBackPressedListener;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.CustomOnEyeChangeListener;

import java.util.regex.Pattern;

public class RegisterSetPswFragment extends BaseFragment {

    View vLine;
    View vReLine;
    EditText etPsw;
    EditText etRePsw;
    CheckBox cbEye;
    CheckBox cbReEye;
    TextView tvBtn;
    TextView tvWarning;
    TextView tvRewarning;

    /**
     * Holds the Editable last passed to each field's watcher. It stays null until that field is
     * first edited, and checkEnabled treats null as too short.
     */
    Editable psw;
    Editable rePsw;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_setpsw, container, false);
        setKeyboardSetting(view);
        setViews(view);
        setListeners();
        setAppBar();
        return view;
    }

    @Override
    protected void setViews(View view) {
        super.setViews(view);
        tvBtn = view.findViewById(R.id.tv_btn);
        etPsw = view.findViewById(R.id.et_psw);
        etRePsw = view.findViewById(R.id.et_repsw);
        cbEye = view.findViewById(R.id.cb_eye);
        cbReEye = view.findViewById(R.id.cb_reeye);
        vLine = view.findViewById(R.id.v_line);
        vReLine = view.findViewById(R.id.v_reline);
        tvWarning = view.findViewById(R.id.tv_warning);
        tvRewarning = view.findViewById(R.id.tv_rewarning);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the keyboard on the first password field each time the fragment resumes.
        BaseTool.keyboardShow(etPsw);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isWarning = false;

                // checkWarning already runs the confirmation check. checkReWarning is also called
                // directly, and it is placed before || isWarning so short-circuiting never skips
                // it.
                isWarning = checkWarning(psw);
                isWarning = checkReWarning(rePsw) || isWarning;
                checkEnabled();

                if(!isWarning) {
                    moveToLoginAgreementFragment();
                    BaseTool.keyboardHide(getActivity());
                }
            }
        });

        cbEye.setOnCheckedChangeListener(new CustomOnEyeChangeListener(etPsw));
        cbReEye.setOnCheckedChangeListener(new CustomOnEyeChangeListener(etRePsw));

        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                psw = s;
                checkEnabled();
            }
        });

        etRePsw.addTextChangedListener(new TextWatcher() {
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
        // Both fields need 8 or more characters, for example 8 and 7 characters leave the button
        // disabled. The stricter pattern and match checks run only on click.
        if(psw != null && psw.toString().length() >= 8){
            if(rePsw != null && rePsw.toString().length() >= 8){
                tvBtn.setEnabled(true);
            } else{
                tvBtn.setEnabled(false);
            }
        } else{
            tvBtn.setEnabled(false);
        }
    }

    private boolean checkWarning(Editable psw) {
        // Accepts 8 to 20 characters made only of letters, digits and the ASCII punctuation ranges
        // !-/, :-@, [-` and {-~, with at least one of each kind. "abc12345" fails because it has
        // no symbol, while "abc1234!" passes.
        Pattern pattern = Pattern.compile("^(?=.*?[a-zA-Z])(?=.*?[0-9])(?=.*?[!-/:-@\\[-`/{-~])[a-zA-Z0-9!-/:-@\\[-`/{-~]{8,20}$");
        boolean isWarning = false;
        Common.log(Log.DEBUG, "dev_tester", "체크시작한다 길이 : " + psw.length());
        if(!pattern.matcher(psw.toString()).matches()){
            showWarning();
            isWarning = true;
        } else {
            hideWarning();
        }

        // The confirmation is checked again here so that its warning updates whenever the password
        // is checked.
        if (etRePsw.getText() != null && checkReWarning(etRePsw.getText())) {
            isWarning = true;
        }
        return isWarning;
    }
    
    private boolean checkReWarning(Editable rePsw) {
        boolean isReWarning = false;
        if(etRePsw.getText() != null){
            // Compares the live text of the first field with the confirmation passed in, so it
            // works even if psw was never set.
            if(!etPsw.getText().toString().equals(rePsw.toString())){
                isReWarning = true;
                showReWarning();
            } else{
                hideReWarning();
            }
        }else {
            isReWarning = true;
        }
        return isReWarning;
    }

    private void showWarning() {
        tvWarning.setVisibility(View.VISIBLE);
        vLine.setBackgroundColor(getResources().getColor(R.color.warningRed));
        Common.log(Log.DEBUG, "dev_tester", "SHOW!");
    }

    private void hideWarning() {
        tvWarning.setVisibility(View.GONE);
        vLine.setBackgroundColor(getResources().getColor(R.color.agreelightgray));
        Common.log(Log.DEBUG, "dev_tester", "HIDE!");
    }

    private void showReWarning() {
        tvRewarning.setVisibility(View.VISIBLE);
        vReLine.setBackgroundColor(getResources().getColor(R.color.warningRed));
        Common.log(Log.DEBUG, "dev_tester", "SHOW!");
    }

    private void hideReWarning() {
        tvRewarning.setVisibility(View.GONE);
        vReLine.setBackgroundColor(getResources().getColor(R.color.agreelightgray));
        Common.log(Log.DEBUG, "dev_tester", "HIDE!");
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
        setOnBackPressedListener();
    }

    @Override
    protected void setOnBackPressedListener() {
        onBackPressedListener = new OnBackPressedListener() {
            @Override
            public boolean doBack() {
                // When the back stack has entries, this pops twice and reports the press as
                // handled. With an empty stack or no manager, it returns false.
                if(getFragmentManager() != null) {
                    Log.d("v3", "Listener getBackStackEntryCount = " + getFragmentManager().getBackStackEntryCount());
                    if(getFragmentManager().getBackStackEntryCount() != 0) {
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                        return true;
                    }
                }
                return false;
            }
        };
    }

    private void moveToLoginAgreementFragment() {
        BaseFragment loginAgreementFragment = new RegisterAgreementFragment();
        // The password is written into this fragment's own arguments, and that same bundle is
        // passed on. getArguments must therefore be non-null, so this fragment has to be created
        // with arguments.
        getArguments().putString("master_pass", etPsw.getText().toString());
        loginAgreementFragment.setArguments(getArguments());
        // disallowAddToBackStack means the replacement adds no back-stack entry of its own.
        getFragmentManager().beginTransaction().replace(R.id.fl_fragment, loginAgreementFragment).disallowAddToBackStack().commit();
    }


}
