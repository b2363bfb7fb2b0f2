/*
 * Lets a logged-in user change their password. Three input fields feed string mirrors and a button
 * that is enabled only when every field holds at least eight characters. Pressing the button runs
 * a chain of checks: the current password against the cached login, then the new password against
 * a character pattern, then the new password against the repeated one. Each step calls the next
 * only when no warning was raised. When all pass, the new password is posted to the server; on
 * success the cached password is updated and a dialog closes the screen.
 */
package com.sybevo.dev.gongsapd.activities.mypage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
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

public class ChangePswActivity extends BaseActivity {
    final String TAG = "change_psw_ac";
    /**
     * Mirrors of the three fields, rewritten by their text watchers on every edit; a blank field
     * becomes the empty string rather than null.
     */
    String curPsw, newPsw, rePsw;
    TextView tvBtn;
    EditText etCurPsw, etNewPsw, etRePsw;
    CheckBox cbCurEye, cbNewEye, cbReEye;
    View vCurLine, vNewLine, vReLine;
    TextView tvCurWarning, tvNewWarning, tvReWarning;
    /**
     * Shared by the validation chain: checkCurPsw resets it to false, any failing step sets it to
     * true, and each step reads it to decide whether to go on to the next.
     */
    boolean isWarned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);
        // Views must be bound before setListeners runs, since the listeners are attached to the
        // fields found there.
        setViews();
        setListeners();
        setAppBar();
    }

    @Override
    protected void setViews() {
        super.setViews();

        tvBtn = (TextView) findViewById(R.id.tv_btn);
        etCurPsw = (EditText) findViewById(R.id.et_curpsw);
        etNewPsw = (EditText) findViewById(R.id.et_newpsw);
        etRePsw = (EditText) findViewById(R.id.et_repsw);
        cbCurEye = (CheckBox) findViewById(R.id.cb_cureye);
        cbNewEye = (CheckBox) findViewById(R.id.cb_neweye);
        cbReEye = (CheckBox) findViewById(R.id.cb_reeye);
        vCurLine = findViewById(R.id.v_curline);
        vNewLine = findViewById(R.id.v_newline);
        vReLine = findViewById(R.id.v_reline);
        tvCurWarning = findViewById(R.id.tv_curwarning);
        tvNewWarning = findViewById(R.id.tv_newwarning);
        tvReWarning = findViewById(R.id.tv_rewarning);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run only from this button and never from text edits, so warnings stay
                // as they were until the next press.
                checkCurPsw();
            }
        });

        etCurPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps curPsw in step with the field, then re-evaluates whether the submit button
                // may be enabled.
                if (s != null && s.toString().length() > 0)
                    curPsw = s.toString();
                else
                    curPsw = "";
                checkEnable();
            }
        });

        etNewPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.toString().length() > 0)
                    newPsw = s.toString();
                else
                    newPsw = "";
                checkEnable();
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
                if (s != null && s.toString().length() > 0)
                    rePsw = s.toString();
                else
                    rePsw = "";
                checkEnable();
            }
        });

        cbCurEye.setOnCheckedChangeListener(new CustomOnEyeChangeListener(etCurPsw));
        cbNewEye.setOnCheckedChangeListener(new CustomOnEyeChangeListener(etNewPsw));
        cbReEye.setOnCheckedChangeListener(new CustomOnEyeChangeListener(etRePsw));
    }

    @Override
    public void setAppBar() {
        super.setAppBar();

        setTitle("비밀번호 변경");
        setBackArrow();
    }

    /**
     * Reads lengths straight from the fields rather than the mirrors, in the order current, new,
     * repeated, and stops at the first one under eight characters. For example, a current password
     * of 7 characters disables the button whatever the others hold. Only length is tested here;
     * content rules wait for the button press.
     */
    private void checkEnable() {
        if (etCurPsw.getText() == null || etCurPsw.getText().toString().length() < 8) {
            Common.log(TAG, "현재 비밀번호 없어서 백!");
            tvBtn.setEnabled(false);
            return;
        } else if (etNewPsw.getText() == null || etNewPsw.getText().toString().length() < 8) {
            Common.log(TAG, "새로운 비밀번호 없어서 백!");
            tvBtn.setEnabled(false);
            return;
        } else if (etRePsw.getText() == null || etRePsw.getText().toString().length() < 8) {
            Common.log(TAG, "새로운 비밀번호 확인 없어서 백!");
            tvBtn.setEnabled(false);
            return;
        } else {
            tvBtn.setEnabled(true);
        }
    }

    /**
     * 현재 비밀번호 체크
     */
    private void checkCurPsw() {
        isWarned = false;
        // Compares against the password cached in LoginedUser, not the server, so the input must
        // match what the user last logged in with or changed to.
        if (curPsw.equals(LoginedUser.getInstance().password)) {
            setWarning(vCurLine, tvCurWarning, null, false);
        } else {
            setWarning(vCurLine, tvCurWarning, "비밀번호가 일치하지 않습니다", true);
            isWarned = true;
        }

        // A mismatch stops here, leaving the warnings on the later fields as any earlier press
        // left them.
        if (!isWarned)
            checkPattern();
    }

    /**
     * The isWarned parameter shadows the field of the same name and only picks the styling: a red
     * underline with visible text, or a grey underline with the text made invisible, which still
     * keeps its layout space.
     */
    private void setWarning(View view, TextView tv, String warning, boolean isWarned) {
        if (isWarned) {
            view.setBackgroundColor(ChangePswActivity.this.getResources().getColor(R.color.warningRed));
            tv.setVisibility(View.VISIBLE);
            tv.setText(warning);
        } else {
            view.setBackgroundColor(ChangePswActivity.this.getResources().getColor(R.color.agreelightgray));
            tv.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * 새로운 비밀번호 패턴 체크
     */
    private void checkPattern() {
        // Requires at least one letter, one digit and one ASCII punctuation character, with the
        // whole string 8 to 20 characters drawn only from those sets. For example, abcd1234 fails
        // for lack of a symbol, abcd123! passes, and a value of 21 characters or one containing a
        // space fails.
        if (!Pattern.matches("^(?=.*?[a-zA-Z])(?=.*?[0-9])(?=.*?[!-/:-@\\[-`//{-~])[a-zA-Z0-9!-/:-@\\[-`//{-~]{8,20}$", newPsw)) {
            setWarning(vNewLine, tvNewWarning, "영문, 숫자, 특수문자 조합 8~20자를 입력해주세요", true);
            isWarned = true;

        } else {
            setWarning(vNewLine, tvNewWarning, null, false);
        }
        if (!isWarned)
            checkPswMatch();
    }

    /**
     * 새로운 비밀번호와 확인 비밀번호 일치여부 체크
     */
    private void checkPswMatch() {
        // Exact, case-sensitive comparison; reaching this step means the new password already
        // passed the pattern.
        if (newPsw.equals(rePsw)) {
            setWarning(vReLine, tvReWarning, null, false);
        } else {
            setWarning(vReLine, tvReWarning, "비밀번호가 일치하지 않습니다", true);
            isWarned = true;
        }
        if (!isWarned)
            requestChangePsw();
    }

    private void requestChangePsw() {
        // Returns without sending when no network is reported; the button stays enabled, so the
        // user can press again.
        if (!Utility.getInstance().isNetworkAvailable(this))
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            // The request carries the session and the new password, with the other named fields
            // sent as empty strings.
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("master_pass", newPsw);
            jsonObject.put("m_mutual_nm", "");
            jsonObject.put("m_addr", "");
            jsonObject.put("m_admin_nm", "");
            jsonObject.put("m_phone1", "");
            jsonObject.put("m_phone2", "");
            jsonObject.put("device_id", "");

            // the logged copy hides the session and the new password
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.put("session_id", "***");
            logObject.put("master_pass", "***");
            Common.log(TAG, " \nrequestChangePsw 보내는 값 : \n" + Common.toJson(logObject));

            // Sent asynchronously through Retrofit, so the callbacks below run after this method
            // has returned.
            NetworkManager.getInstance().createApi()
                    .requestChangePsw(Utility.getInstance().convertJsonData(jsonObject))
                    .enqueue(new Callback<CommonResult>() {
                        @Override
                        public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                            // Only the service code in the body decides success; an unsuccessful
                            // HTTP status or an empty body ends here with nothing shown to the
                            // user.
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    Common.log(TAG, " \nrequestChangePsw 결과 : \n" + Common.toJson(response.body()));
                                    if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                        BaseTool.keyboardHide(ChangePswActivity.this);
                                        // Updating the cached password keeps later
                                        // current-password checks in checkCurPsw consistent with
                                        // the server.
                                        LoginedUser.getInstance().changePsw(newPsw);
                                        CustomDialog dialog = new CustomDialog(ChangePswActivity.this);
                                        dialog.setMessage("비밀번호가 변경되었습니다")
                                                .setOneButton("확인", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Either pressing the button or cancelling the
                                                        // dialog finishes the activity.
                                                        ChangePswActivity.this.finish();
                                                        dialog.dialog.dismiss();
                                                    }
                                                })
                                                .setCancelListener(new DialogInterface.OnCancelListener() {
                                                    @Override
                                                    public void onCancel(DialogInterface dialog) {
                                                        ChangePswActivity.this.finish();
                                                    }
                                                }).create().show();
                                    } else if (BaseTool.handleErrorCode(ChangePswActivity.this, response.body().getServiceCode())) {

                                    }

                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResult> call, Throwable t) {
                            // Only transport failures reach here, so only they produce this retry
                            // toast.
                            Toast.makeText(ChangePswActivity.this, "비밀번호 변경에 실패했습니다. 다시 시도해주세요", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException ERROR) {
            ERROR.printStackTrace();
        } catch (Exception ERROR) {
            ERROR.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the keyboard after the default back handling has run.
        BaseTool.keyboardHide(this);
    }
}
