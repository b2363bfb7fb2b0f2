/*
 * Collects a name, phone number, email and an inquiry reason for a partnership sign-up request,
 * checks them and sends them to the server. onCreate binds the views and then wires the listeners.
 * Typing in a field clears that field's red error state, and tapping the reason row opens a dialog
 * whose result stores a reason code and text. The submit button runs validation, which stops at
 * the first missing or invalid field; a phone number that is not in strict cell format asks for
 * confirmation before sending. The request goes out as JSON, and a success code leads to a
 * completion dialog that closes the screen.
 */
package com.sybevo.dev.gongsapd.activities.login;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.dialogs.user_info.PartnershipReasonDialog;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.login.RequestPartnershipUserResult;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *
 * 로그인 - 제휴용 회원가입 신청 페이지
 *
 */
public class RegisterPartnershipActivity extends BaseActivity {
    private static final String TAG = "register_partnership_ac";

    TextView tvBtn;
    EditText etName;
    TextView tvWarName;
    EditText etTel;
    TextView tvWarTel;
    EditText etEmail;
    TextView tvWarEmail;
    RelativeLayout rlReason;
    TextView tvReason;
    TextView tvWarReason;
    /**
     * Starts at 4 before the user picks anything; it is handed to the reason dialog as the current
     * selection and sent to the server as the reason code.
     */
    int selectedIndex = 4;
    /**
     * Stays null until the reason dialog reports a choice through its result listener.
     */
    String reason;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_partnership);
        // setViews must run before setListeners, because the listeners are attached to fields that
        // setViews assigns; in the other order those fields are still null.
        setViews();
        setListeners();
        setAppBar();
        setKeyboardSetting(this);


    }

    @Override
    protected void setViews() {
        super.setViews();
        tvBtn = findViewById(R.id.tv_btn);
        etName = findViewById(R.id.et_name);
        tvWarName = findViewById(R.id.tv_war_name);
        etTel = findViewById(R.id.et_tel);
        tvWarTel = findViewById(R.id.tv_war_tel);
        etEmail = findViewById(R.id.et_email);
        tvWarEmail = findViewById(R.id.tv_war_email);
        rlReason = findViewById(R.id.rl_reason);
        tvReason = findViewById(R.id.tv_reason);
        tvWarReason = findViewById(R.id.tv_war_reason);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit button does not send directly; checkEnable validates first and only
                // then starts the request.
                checkEnable();
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The red state is cleared only when text is present, so erasing a field back to
                // empty does not turn it red again; only isAllDataExists sets the red state.
                if (editable.toString().length() > 0){
                    etName.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
                    tvWarName.setVisibility(View.GONE);
                }
            }
        });
        etTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0){
                    etTel.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
                    tvWarTel.setVisibility(View.GONE);
                }
            }
        });
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0){
                    etEmail.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
                    tvWarEmail.setVisibility(View.GONE);
                }
            }
        });
        rlReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPartnershipReasonDialog();
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setWhiteBackArrow();
        setBackgroundColor(R.color.purple);
        setTitle("제휴가입");
        setTitleTextColor(R.color.defaultWhite);
    }

    private void showPartnershipReasonDialog(){
        PartnershipReasonDialog partnershipReasonDialog = new PartnershipReasonDialog();
        // Passes the previous choice so that a reopened dialog shows what the user already picked.
        partnershipReasonDialog.setReasonData(selectedIndex, reason);
        partnershipReasonDialog.setResultListener(new PartnershipReasonDialog.OnResult() {
            @Override
            public void finish(int id, String selectedItem) {
                reason = selectedItem;
                selectedIndex = id;
                Common.log(TAG, "reason : " + reason+", selectedIndex : " + selectedIndex);
                tvReason.setText(reason);
                // Below API 23 only the Context-taking overload of setTextAppearance exists; the
                // single-argument form needs API 23. Applying the style also changes the text
                // colour, and isAllDataExists uses that colour to tell whether a reason was
                // chosen.
                if (android.os.Build.VERSION.SDK_INT < 23) {
                    tvReason.setTextAppearance(RegisterPartnershipActivity.this, R.style.NormalBlack_Regular_15sp);
                }else {
                    tvReason.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                }
                rlReason.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
                tvWarReason.setVisibility(View.GONE);
            }
        });
        partnershipReasonDialog.setStyle(1, android.R.style.Theme_Translucent_NoTitleBar);
        partnershipReasonDialog.show(getSupportFragmentManager(), "tag");
    }

    @Override
    public boolean isAllDataExists() {
        if (etName.getText() == null || etName.getText().toString().length() == 0) {
            etName.setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
            etName.requestFocus();
            BaseTool.keyboardShow(etName);
            tvWarName.setVisibility(View.VISIBLE);
            return false;
        } else if (etTel.getText() == null || etTel.getText().toString().length() == 0) {
            etTel.setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
            BaseTool.keyboardShow(etTel);
            etTel.requestFocus();
            tvWarTel.setVisibility(View.VISIBLE);
            return false;
        } else if (etEmail.getText() == null || etEmail.getText().toString().length() == 0) {
            etEmail.setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
            etEmail.requestFocus();
            tvWarEmail.setVisibility(View.VISIBLE);
            tvWarEmail.setText("메일 주소를 입력해주세요");
            return false;
        } else if (!BaseTool.isValidEmailAddress(etEmail.getText().toString())) {
            etEmail.setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
            etEmail.requestFocus();
            tvWarEmail.setVisibility(View.VISIBLE);
            tvWarEmail.setText("유효하지 않은 이메일입니다");
            return false;
        } else if (tvReason.getCurrentTextColor() == getResources().getColor(R.color.agreelightgray)||
                tvReason.getText() == null || tvReason.getText().toString().length() == 0) {
            rlReason.setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
            rlReason.requestFocus();
            tvWarReason.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    private void checkEnable(){
        if (!isAllDataExists()) return;
        // Reached only after every field passes. A number that fails the strict cell phone check
        // is not rejected: the user is asked to confirm, "확인" sends it anyway and closes the
        // dialog, and "취소" leaves the form unchanged.
        if (!BaseTool.isValidStrictCellPhoneNumber(etTel.getText().toString())) {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setMessage("연락처가 핸드폰 형식이 아닙니다\n그대로 진행하시겠습니까?")
                    .setPositiveButton("확인", new View.OnClickListener() {
                        public void onClick(View v) {
                            registerPartnershipMember();
                            dialog.dialog.dismiss();
                        }
                    })
                    .setNegativeButton("취소", null)
                    .setCanceledOnTouchOutside(false)
                    .setCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                        }
                    })
                    .create()
                    .show();
        }else {
            registerPartnershipMember();
        }
    }

    // 네트워크 요청
    private void registerPartnershipMember() {
        // When the network check fails, the method returns before building the request.
        if (!Utility.getInstance().isNetworkAvailable(this)) return;

        JSONObject obj = new JSONObject();
        try {
            obj.put("Cust_Nm", etName.getText().toString()); // 고객명
            // The phone number is reformatted by convertphonNumDash before sending, so the server
            // gets the converted form rather than the raw input.
            obj.put("Cust_Mobile_Val", Utility.getInstance().convertphonNumDash(etTel.getText().toString())); // 연락처
            obj.put("Cust_Mail_Val", etEmail.getText().toString()); // 이메일
            // The reason code and text are sent as strings built by concatenation; selectedIndex
            // keeps the default 4 unless the dialog changed it.
            obj.put("ContractUs_Reason_Cd", selectedIndex+""); // 도입문의사유 코드
            obj.put("ContractUs_Reason_Contents", reason+""); // 도입문의 사유 내용
            Common.log(TAG, " \nregisterPartnershipMember 보내는 값 : \n"
                    + Common.toJson(obj));
            // The JSON object is converted by convertJsonData before it is passed to the API call;
            // enqueue runs the request asynchronously and delivers the result to the callback.
            Call<RequestPartnershipUserResult> call = NetworkManager.getInstance().createApi()
                    .registerPartnershipMember(Utility.getInstance().convertJsonData(obj));
            call.enqueue(new Callback<RequestPartnershipUserResult>() {
                @Override
                public void onResponse(Call<RequestPartnershipUserResult> call, Response<RequestPartnershipUserResult> response) {
                    // A non-2xx response or an empty body is only dropped: nothing is logged or
                    // shown, and the form stays as it is.
                    if (response.isSuccessful() && response.body() != null) {
                        Common.log(TAG, " \nregisterPartnershipMember 결과 값 : \n"
                                + Common.toJson(response.body()));
                        // Only RESP_SUCCESS leads to the completion dialog. Any other service code
                        // goes to handleErrorCode, and its boolean result changes nothing here.
                        if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                            finishRegistering();
                        } else if (BaseTool.handleErrorCode(RegisterPartnershipActivity.this, response.body().getServiceCode())){
                        }
                    }
                }

                @Override
                public void onFailure(Call<RequestPartnershipUserResult> call, Throwable t) {
                    Common.log(TAG, "registerPartnershipMember 실패 : " + t);
                    // A transport failure shows a short toast and leaves every field filled, so
                    // the user can tap the button again to resend.
                    Toast.makeText(RegisterPartnershipActivity.this, "가입신청에 실패했습니다. 다시 시도해주세요", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity is finished only from this dialog's single button.
     */
    private void finishRegistering(){
        CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle("제휴 가입신청 완료")
                .setMessage("내용 확인 후 작성해주신\n번호 혹은 메일로 연락드리겠습니다.")
                .setOneButton("확인", new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setOneButtonColor(R.drawable.semi_popup_purple_full, R.color.defaultWhite)
                .create()
                .show();
    }
}
