/*
 * Runs a two-phase password-recovery form keyed on a phone number. In the first phase the button
 * checks the number with the server and, if a member exists, asks the server to send an SMS code.
 * A successful send flips isSendSms, reveals the code field and starts a three-minute countdown.
 * In the second phase the button submits the code, and success opens the new-password fragment
 * with the returned send index and the dashed number. isSendSms is the shared phase switch read by
 * the button, checkEnable and unlockPhoneNumIfNotSent, and phonNumDash carries the checked number
 * into every later request.
 */
package com.sybevo.dev.gongsapd.fragments.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.result.login.ReqCheckExistUserResult;
import com.sybevo.dev.gongsapd.result.login.SmsAuthResult;
import com.sybevo.dev.gongsapd.result.login.SmsSendResult;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginSetFindPswFragment extends BaseFragment {
    private final String TAG = "login_set_find_psw_frag";

    /**
     * Running auth-code countdown, or null when none runs; every cancel site also nulls it so
     * onFinish and later checks see no timer.
     */
    CountDownTimer countTimer;

    LinearLayout llInputAuthNum;

    EditText edtPhoneNum;
    EditText edtInputAuthNum;
    TextView tvBtn;
    TextView txtTimerCount, txtRetrySendAuthNum;
    ImageView ivPhoneCheck;
    View vPhoneNumLine, vAuthNumLine;
    TextView tvPhoneNumWarning, tvAuthNumWarning;

    /**
     * Number read by getPhoneNum from Utility; the requests do not use it and send phonNumDash
     * instead.
     */
    String assignPhoneNum;
    /**
     * Dashed form of the typed number, set only by requestCheckAlreadyExistUser and reused by
     * requestSms, requestAuthSms and goToLoginSetNewPswFragment, so those must not run before a
     * check has set it.
     */
    String phonNumDash;

    /**
     * Phase flag: false while the user enters a phone number, true once the server reports the SMS
     * was sent; it decides what the main button does and which rule checkEnable applies.
     */
    boolean isSendSms = false;

    /**
     * True once the blue check icon is shown by reInitialize; while true, tapping the icon no
     * longer clears the number.
     */
    boolean isChangeImgSource = false;

    // =============================================================================================
    // ================================= SMS 수신관련 =============================================
    // =============================================================================================
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * The receiver registers for both actions and handles them the same way apart from the log
     * line.
     */
    private static final String SMS_DELIVER = "android.provider.Telephony.SMS_DELIVER";
    /**
     * Countdown length in milliseconds: 180000 ms is 180 one-second ticks. The field is static and
     * not final, so any change applies to every timer started afterwards.
     */
    public static long AUTH_NUM_INPUT_TIME = 180000;   // 3분

    /**
     * Receiver built by registerReceiver; unregisterReceiver nulls it so a second unregister is
     * skipped.
     */
    BroadcastReceiver smsReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_findpsw, container, false);
        // setViews must run before setListeners because the listeners attach to the views it looks
        // up.
        setKeyboardSetting(view);
        setViews(view);
        setAppBar();
        setListeners();

        return view;
    }

    @Override
    protected void setViews(View view) {
        super.setViews(view);

        tvBtn = view.findViewById(R.id.tv_btn);

        llInputAuthNum = view.findViewById(R.id.llInputAuthNum);

        edtPhoneNum = view.findViewById(R.id.edtPhoneNum);
        edtInputAuthNum = view.findViewById(R.id.edtInputAuthNum);
        txtTimerCount = view.findViewById(R.id.txtTimerCount);
        txtRetrySendAuthNum = view.findViewById(R.id.txtRetrySendAuthNum);

        ivPhoneCheck = view.findViewById(R.id.ivPhoneCheck);

        vPhoneNumLine = view.findViewById(R.id.v_phonenum_line);
        vAuthNumLine = view.findViewById(R.id.v_authnum_line);

        tvPhoneNumWarning = view.findViewById(R.id.tv_phonenum_warning);
        tvAuthNumWarning = view.findViewById(R.id.tv_authnum_warning);

        // Runs only after every view is looked up, since it changes those views and checkEnable
        // reads both edit fields.
        initialize();

        checkPermissions();
    }

    /**
     * Turns the phone underline red and shows the warning text, or restores the grey line and
     * hides the text, keeping the text's layout space with INVISIBLE.
     */
    private void showPhoneNumWarning(boolean isWarning) {
        if (isWarning) {
            vPhoneNumLine.setBackgroundColor(getResources().getColor(R.color.warningRed));
            tvPhoneNumWarning.setVisibility(View.VISIBLE);
        } else {
            vPhoneNumLine.setBackgroundColor(getResources().getColor(R.color.agreelightgray));
            tvPhoneNumWarning.setVisibility(View.INVISIBLE);
        }
    }

    private void showAuthNumWarning(boolean isWarning) {
        if (isWarning) {
            vAuthNumLine.setBackgroundColor(getResources().getColor(R.color.warningRed));
            tvAuthNumWarning.setVisibility(View.VISIBLE);
        } else {
            vAuthNumLine.setBackgroundColor(getResources().getColor(R.color.agreelightgray));
            tvAuthNumWarning.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setListeners() {
        // One button serves both phases: before the SMS is sent it starts the member check,
        // afterwards it submits the typed code.
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( !isSendSms ) {
                    requestCheckAlreadyExistUser();
                } else {
                    requestAuthSms();
                }
            }
        });

        txtRetrySendAuthNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old timer is stopped first because a successful resend calls reInitialize,
                // which starts a new one; otherwise the old timer's onFinish would still reset the
                // form during the new code's window.
                if( countTimer != null ) {
                    countTimer.cancel();
                    countTimer = null;
                }
                requestSms();
            }
        });

        // Clear icon: empties the number and hides itself, but only before reInitialize has
        // switched the icon to the check mark.
        ivPhoneCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( !isChangeImgSource) {
                    edtPhoneNum.setText("");
                    ivPhoneCheck.setVisibility(View.GONE);
                }
            }
        });

        edtPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates the button after every edit of the number, in either phase.
                checkEnable();
            }
        });

        edtInputAuthNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEnable();
            }
        });
    }

    /**
     * Enables the button according to the phase. In the first phase only
     * BaseTool.isValidPhoneNumber decides, and an empty field is rejected without calling it. In
     * the second phase the rule is lengths only: a number such as "01012345678" (11 characters)
     * with a code "123456" (6 characters) enables it, while a 5- or 7-character code disables it.
     */
    private void checkEnable() {
        if( !isSendSms ) {
            if (edtPhoneNum.getText().length() > 0) {
                if (BaseTool.isValidPhoneNumber(edtPhoneNum.getText().toString())) {
                    tvBtn.setEnabled(true);
                } else {
                    tvBtn.setEnabled(false);
                }
            } else {
                tvBtn.setEnabled(false);
            }
        } else {
            if( edtPhoneNum.getText().length() > 10 && edtInputAuthNum.getText().length() == 6 ) {
                tvBtn.setEnabled(true);
            } else {
                tvBtn.setEnabled(false);
            }
        }
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
        setTitle("비밀번호 찾기");
    }

    /**
     * Puts the form back into the first phase: hides the code row, timer and resend link, shows
     * the clear icon and resets both flags. setViews calls it, and so does the timer's onFinish on
     * expiry; it does not re-enable the number field itself.
     */
    public void initialize() {
        tvBtn.setText("인증 번호 전송");
        llInputAuthNum.setVisibility(View.GONE);
        txtTimerCount.setVisibility(View.GONE);
        txtRetrySendAuthNum.setVisibility(View.GONE);
        ivPhoneCheck.setImageResource(R.drawable.ic_hashtag_x);
        isSendSms = false;
        isChangeImgSource = false;
        checkEnable();
    }

    /**
     * Fills the number field from Utility.getAssignPhoneNum, leaving it empty when that returns
     * null, clears the code field and refreshes the button state.
     */
    public void getPhoneNum() {
        assignPhoneNum = Utility.getInstance().getAssignPhoneNum(getContext());
        Common.log(TAG, "assignPhoneNum = " + assignPhoneNum);
        if( assignPhoneNum != null ) {
            edtPhoneNum.setText(assignPhoneNum);
        } else {
            edtPhoneNum.setText("");
        }
        edtInputAuthNum.setText("");
        checkEnable();
    }

    /**
     * Switches the form into the second phase and starts a fresh countdown. requestSms sets
     * isSendSms before calling this, so the later checkEnable calls already use the code-length
     * rule; the button stays disabled until a 6-character code is entered.
     */
    public void reInitialize() {
        tvBtn.setText("다음");
        llInputAuthNum.setVisibility(View.VISIBLE);
        txtTimerCount.setVisibility(View.VISIBLE);
        txtRetrySendAuthNum.setVisibility(View.VISIBLE);
        ivPhoneCheck.setImageResource(R.drawable.ic_login_blue_check);
        tvBtn.setEnabled(false);

        isChangeImgSource = true;
        // Each call creates a new timer and overwrites countTimer, so any earlier timer must
        // already be cancelled, as the resend listener does.
        setInputTimer();
    }

    private void setInputTimer() {

        // Ticks once per second; with 180000 ms the first tick shows close to three minutes and
        // then counts down.
        countTimer = new CountDownTimer(AUTH_NUM_INPUT_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txtTimerCount.setText(Utility.getInstance().convertMillsToMin(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                Common.log(TAG, "Timer Finish");
                // onFinish runs on the main thread after the full window with no cancel. The try
                // covers views or context having gone away; the NullPointerException is only
                // printed.
                try {
                    if (countTimer != null) {
                        countTimer.cancel();
                        countTimer = null;
                    }
                    // The expiry dialog and re-enabling of the number field happen only while the
                    // fragment is visible.
                    if (isVisible()) {
                        new CustomDialog(getContext())
                                .setMessage(getString(R.string.popup_sms_input_time_expire_msg))
                                .setOneButton("닫기", null)
                                .create().show();

                        edtPhoneNum.setEnabled(true);
                        initialize();
                        unregisterReceiver();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block resets to the first phase and drops the SMS receiver even
                    // when the fragment is hidden or an exception occurred, so after a visible
                    // expiry both calls run twice; unregisterReceiver's null check makes the
                    // second call a no-op.
                    initialize();
                    unregisterReceiver();
                }
            }
        };
        countTimer.start();
    }

    // =============================================================================================
    // ================================= SMS 수신관련 =============================================
    // =============================================================================================

    private void registerReceiver() {
        // Listens for incoming SMS and copies the first six-digit run from the message into the
        // code field, which in turn re-evaluates the button through its TextWatcher.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SMS_RECEIVED);
        filter.addAction(SMS_DELIVER);

        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if( action.equals(SMS_RECEIVED) ) {
                    Common.log(TAG, "SMS_RECEIVED");
                } else if( action.equals(SMS_DELIVER) ) {
                    Common.log(TAG, "SMS_DELIVER");
                }

                SmsMessage[] message = parseSmsMessage(intent.getExtras());
                if ((message != null) && (message.length != 0)) {
                    // Only the first part's body is searched, so a code that lands in a later part
                    // of a multi-part message is not found.
                    String tempMessage = message[0].getMessageBody();
                    String authNumber = getAuthNumSize6(tempMessage);
                    Common.log(TAG, "sms auth number = " + authNumber);
                    if( authNumber != null ) {
                        edtInputAuthNum.setText(authNumber);
                    } else {
                        // 문자에서 인증번호를 찾지 못하면 입력된 값을 비운다
                        if( edtInputAuthNum.getText() != null && !edtInputAuthNum.getText().toString().equals("") ) {
                            edtInputAuthNum.setText(authNumber);
                        }
                    }
                }
            }
        };

        getContext().registerReceiver(smsReceiver, filter);
    }

    /**
     * Unregisters only when a receiver exists and then forgets it, so repeated calls are harmless.
     */
    private void unregisterReceiver() {
        if (smsReceiver != null) {
            getContext().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * Rebuilds SmsMessage objects from the "pdus" extra. It returns null for a null bundle, a
     * missing or empty pdus array, or any exception, including one thrown partway through the
     * loop, because msgs is assigned only after every part parses.
     */
    private SmsMessage[] parseSmsMessage(Bundle bundle) {
        SmsMessage[] msgs = null;

        if (bundle != null) {
            try {
                Object[] pdus = (Object[]) bundle.get("pdus");
                if (pdus == null || pdus.length == 0) {
                    return null;
                }

                SmsMessage[] parsed = new SmsMessage[pdus.length];
                // From Android M the "format" extra is passed so each PDU is decoded in its stated
                // format; older versions use the single-argument createFromPdu.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (int i = 0; i < parsed.length; i++) {

                        parsed[i] = SmsMessage.createFromPdu((byte[]) pdus[i], bundle.getString("format"));
                        String sender = parsed[i].getOriginatingAddress();
                        String body = parsed[i].getMessageBody().toString();
                        Common.log(TAG, "sms addr = " + sender);
                        Common.log(TAG, "sms body = " + body);
                    }
                } else {
                    for (int i = 0; i < parsed.length; i++) {
                        parsed[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        String sender = parsed[i].getOriginatingAddress();
                        String body = parsed[i].getMessageBody();
                        Common.log(TAG, "sms addr = " + sender);
                        Common.log(TAG, "sms body = " + body);
                    }
                }
                msgs = parsed;
            } catch (Exception e) {
            }
        }

        return msgs;
    }

    /**
     * Returns the first run of six digits anywhere in the text, or null if none exists. For
     * example, "[123456] 인증" gives "123456", and a seven-digit run "1234567" gives "123456"
     * because find stops at the first six.
     */
    private String getAuthNumSize6(String sms) {
        String regEx = "\\d{6}";
        Matcher match = Pattern.compile(regEx).matcher(sms);
        String authNum = null;
        if (match.find()) {
            authNum = match.group(0);
        }
        return authNum;
    }

    // =============================================================================================
    // ================================= 서버 연동관련 =============================================
    // =============================================================================================

    private void requestCheckAlreadyExistUser() {
        // Without a network the method returns with no message or state change.
        if( !Utility.getInstance().isNetworkAvailable(getContext()) ) return;

        JSONObject jsonObject = new JSONObject();
        try {
            Common.log(TAG, "requestSms() assignPhoneNum = " + assignPhoneNum );

            // The typed number is converted to dashed form, and that form is what is validated,
            // sent and stored for the later requests.
            phonNumDash = Utility.getInstance().convertphonNumDash(edtPhoneNum.getText().toString());
            Common.log(TAG, "phonNumDash = " + phonNumDash);
            // 1. 유효성 검사
            if( !BaseTool.isValidCellPhoneNumber(phonNumDash) ) {
                Common.log(TAG, "valid phoneNumber");
                vPhoneNumLine.setBackgroundColor(getContext().getResources().getColor(R.color.warningRed));
                tvPhoneNumWarning.setVisibility(View.VISIBLE);
                return;
            }
            Common.log(TAG, "옳지 않은 번호");
            vPhoneNumLine.setBackgroundColor(getContext().getResources().getColor(R.color.agreelightgray));
            tvPhoneNumWarning.setVisibility(View.INVISIBLE);

            jsonObject.put("user_phone", phonNumDash);

            Common.log(TAG, " \nrequestCheckAlreadyExistUser 입력 데이터 : " + Common.toJson(jsonObject) );

            JsonObject gsonObject = Utility.getInstance().convertJsonData(jsonObject);

            NetworkManager.getInstance().createApi().requestCheckAlreadyExistUser(gsonObject)
                    .enqueue(new Callback<ReqCheckExistUserResult>() {
                        @Override
                        public void onResponse(Call<ReqCheckExistUserResult> call, Response<ReqCheckExistUserResult> response) {
                            // Callbacks arrive asynchronously, so a detached fragment (null
                            // context) ignores the response before touching views.
                            if (getContext() == null) return;
                            if( response.isSuccessful() ) {
                                Common.log(TAG, " \nrequestCheckAlreadyExistUser 결과 : \n" + Common.toJson(response.body()) );

                                if( response.body() != null ) {
                                    String code = response.body().getServiceCode();
                                    // 00000 : 해당 회원이 존재하지 않음. 비밀번호 찾기 못함.
                                    // 00001 : 회원존재, 비밀번호 찾기 가능
                                    // 00002 : 비밀번호 찾기 못함.
                                    // 00010 : 탈퇴한 회원, 고객센터로 문의 유도
                                    if( code.equals(RespCode.RESP_SUCCESS) ) {
                                        // A RESP_SUCCESS service code is handled here as "no such
                                        // member", so it only shows the phone warning and does not
                                        // continue to the SMS request.
                                        Common.log(TAG, "해당 회원이 존재하지 않음. 비밀번호 찾기 못함.");
                                        showPhoneNumWarning(true);
                                    } else {
                                        Common.log(TAG, "회원존재, 비밀번호 찾기 가능");

                                        // Only RESP_EXIST_USER continues: the number is locked and
                                        // marked with the check icon before requesting the SMS, so
                                        // the user cannot change it while the send is in flight.
                                        if( code.equals(RespCode.RESP_EXIST_USER) ) {
                                            showPhoneNumWarning(false);
                                            edtPhoneNum.setEnabled(false);
                                            ivPhoneCheck.setImageResource(R.drawable.ic_login_blue_check);
                                            // requestSms sends the phonNumDash set above; if the
                                            // send fails, unlockPhoneNumIfNotSent undoes the lock
                                            // and icon change.
                                            requestSms();
                                        } else if( code.equals(RespCode.RESP_NOT_EXIST_USER) ) {
                                            Common.log(TAG, "해당 회원이 존재하지 않음. 비밀번호 찾기 못함.");
                                            showPhoneNumWarning(true);
                                        } else if( code.equals(RespCode.RESP_ERROR_MEMBER_SECESSION) ) {
                                            // A withdrawn member gets a two-button dialog; only
                                            // the positive button leaves for the customer-service
                                            // flow.
                                            new CustomDialog(getContext())
                                                    .setMessage("탈퇴한 회원입니다\n고객센터로 문의주세요")
                                                    .setNegativeButton("취소", null)
                                                    .setPositiveButton("문의하기", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            BaseTool.beginCustomerService(getContext());
                                                        }
                                                    }).create().show();
                                        }
                                    }


                                }
                            } else {
                                // A non-2xx response is only logged and leaves the form as it was.
                                Common.error(TAG, "onResponse() fail -> code = " + response.code() + response.errorBody().toString() );
                            }
                        }

                        @Override
                        public void onFailure(Call<ReqCheckExistUserResult> call, Throwable t) {
                            Common.error(TAG, "onFailure() -> code = " + t.getMessage());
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
        super.onResume();
        // Focus returns to the number field each time the fragment resumes.
        edtPhoneNum.requestFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the timer here means neither the expiry dialog nor the reset in onFinish will
        // run for this countdown; isSendSms and the second-phase views stay as they were.
        if( countTimer != null ) {
            countTimer.cancel();
            countTimer = null;
        }
    }

    private void requestSms() {
        // When offline, the number field is unlocked again so a first-phase user is not left with
        // a locked field and no request in progress.
        if( !Utility.getInstance().isNetworkAvailable(getContext()) ) {
            unlockPhoneNumIfNotSent();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_phone", phonNumDash);
            // The same type index is sent when the code is verified, so the send and check
            // requests refer to the same kind of SMS.
            jsonObject.put("type_idx", TypeIndexValue.SMS_TYPE_PASS_AUTH);

            Common.log(TAG, " \nrequestSendSms 입력 데이터 : " + Common.toJson(jsonObject) );

            JsonObject gsonObject = Utility.getInstance().convertJsonData(jsonObject);

            NetworkManager.getInstance().createApi().requestSendSms(gsonObject)
                    .enqueue(new Callback<SmsSendResult>() {
                        @Override
                        public void onResponse(Call<SmsSendResult> call, Response<SmsSendResult> response) {
                            if (getContext() == null) return;
                            if( response.isSuccessful() ) {
                                Common.log(TAG, " \nrequestSendSms 결과 : \n" + Common.toJson(response.body()) );

                                if( response.body() != null ) {
                                    String code = response.body().getServiceCode();
                                    Common.log(TAG, " \nrequestSendSms serviceCode : " + code);

                                    if( code.equals(RespCode.RESP_SUCCESS) ) {
                                        // isSendSms is set before reInitialize so that from now on
                                        // checkEnable uses the code rule and
                                        // unlockPhoneNumIfNotSent leaves the field locked.
                                        edtPhoneNum.setEnabled(false);
                                        isSendSms = true;
                                        reInitialize();
                                        BaseTool.keyboardShow(edtInputAuthNum);
                                        Common.log(TAG, "onResponse() success -> code = " + response.code() + response.body().toString() );
                                    } else {
                                        // Any other service code unlocks the number only in the
                                        // first phase, and BaseTool.handleErrorCode is then given
                                        // the code to handle.
                                        unlockPhoneNumIfNotSent();
                                        if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) return;
                                    }

                                }
                            } else {
                                // HTTP failures and transport failures also unlock the field in
                                // the first phase; during a resend they change nothing.
                                unlockPhoneNumIfNotSent();
                                Common.log(TAG, "onResponse() fail -> code = " + response.code() + response.errorBody().toString() );
                            }
                        }

                        @Override
                        public void onFailure(Call<SmsSendResult> call, Throwable t) {
                            unlockPhoneNumIfNotSent();
                            Common.log(TAG, "onFailure() -> code = " + t.getMessage());
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestAuthSms() {
        // Like the member check, this returns silently when offline, and the countdown keeps
        // running.
        if( !Utility.getInstance().isNetworkAvailable(getContext()) ) return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_phone", phonNumDash);
            jsonObject.put("type_idx", TypeIndexValue.SMS_TYPE_PASS_AUTH);

            // 인증번호는 로그에 남기지 않는다
            Common.log(TAG, " \nrequestSmsAuthNum 입력 데이터 : " + Common.toJson(jsonObject) );

            // The code is added after the log line so the logged JSON never contains it; moving
            // this put above the log would print the code.
            jsonObject.put("auth_key", edtInputAuthNum.getText().toString());

            JsonObject gsonObject = Utility.getInstance().convertJsonData(jsonObject);

            NetworkManager.getInstance().createApi().requestSmsAuthNum(gsonObject)
                    .enqueue(new Callback<SmsAuthResult>() {
                        @Override
                        public void onResponse(Call<SmsAuthResult> call, Response<SmsAuthResult> response) {
                            if (getContext() == null) return;
                            if( response.isSuccessful() ) {
                                Common.log(TAG, " \nrequestSmsAuthNum 결과 : \n" + Common.toJson(response.body()) );

                                if( response.body() != null ) {

                                    String code = response.body().getServiceCode();
                                    Common.log(TAG, " \nrequestSmsAuthNum serviceCode : " + code);

                                    if( code.equals(RespCode.RESP_SUCCESS) ) {
                                        // The countdown is cancelled before leaving so its
                                        // onFinish cannot later reset this form or show the expiry
                                        // dialog.
                                        if( countTimer != null ) {
                                            countTimer.cancel();
                                            countTimer = null;
                                        }
                                        showAuthNumWarning(false);
                                        Common.log(TAG, "onResponse() success -> code = " + response.code() + response.body().toString() );
                                        // The send index from the verify response and phonNumDash
                                        // are what the next screen receives.
                                        goToLoginSetNewPswFragment(response.body().getSmsSendIdx());

                                    } else {
                                        // 받은 인증번호가 일치하지 않습니다.
                                        showAuthNumWarning(true);
                                        if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) return;
                                    }
                                }
                            } else {
                                Common.log(TAG, "onResponse() fail -> code = " + response.code() + response.errorBody().toString() );
                            }
                        }

                        @Override
                        public void onFailure(Call<SmsAuthResult> call, Throwable t) {
                            Common.log(TAG, "onFailure() -> code = " + t.getMessage());
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 새 비밀번호 설정화면으로 넘어갈때 필요한
     * c_sms_send_idx
     * user_phone
     *
     * @param smsSendIdx
     */

    private void goToLoginSetNewPswFragment(String smsSendIdx) {

        // Adds the new-password fragment on top of this one in fl_fragment instead of replacing
        // it, so this fragment and its state stay underneath, and no back-stack entry is recorded.
        BaseFragment fragment = new LoginSetNewPswFragment();
        Bundle bundle = new Bundle();
        bundle.putString("c_sms_send_idx", smsSendIdx);
        bundle.putString("user_phone", phonNumDash);
        fragment.setArguments(bundle);

        getFragmentManager().beginTransaction()
                .add(R.id.fl_fragment, fragment)
                .disallowAddToBackStack()
                .commit();
    }

    /**
     * While still in the first phase, makes the number field editable again and restores the
     * clear icon so the user can correct the number and retry.
     */
    private void unlockPhoneNumIfNotSent() {
        // Does nothing once the SMS has been sent, so errors during a resend or verification never
        // reopen the number for editing.
        if( !isSendSms ) {
            edtPhoneNum.setEnabled(true);
            ivPhoneCheck.setImageResource(R.drawable.ic_hashtag_x);
        }
    }

    /**
     * The body is empty, so the call from setViews currently has no effect.
     */
    public void checkPermissions() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden when the fragment is destroyed so it does not stay open over the
        // next screen.
        BaseTool.keyboardHide(getActivity());

    }
}
