package com.sybevo.dev.gongsapd.tools;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * 비밀번호 보이기 시키기 클래스.
 */
public class CustomOnEyeChangeListener implements CompoundButton.OnCheckedChangeListener {
    EditText et;

    /**
     * constructor
     *
     * @param editText edittext
     */
    public CustomOnEyeChangeListener(EditText editText) {
        et = editText;
    }


    /**
     * toggle 버튼 눌렀을 때 checked 값 판단해서 스탯 바꿔줌.
     *
     * @param buttonView button view
     * @param isChecked checked or not
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked masks the text and checked shows it as plain text.
        if (!isChecked) {
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Puts the cursor after the last character once the transformation has changed.
        et.setSelection(et.getText().length());
    }

}
