/*
 * Runs the phone-verification step of user registration: one button moves through three stages,
 * choosing its action from the isCheckExistUser and isSendSms flags. The first tap checks the
 * number against the server, then an SMS code is requested, then the entered code is submitted,
 * and only a confirmed code moves on to the password fragment. Each request method reformats the
 * typed number into phonNumDash, which the code check and the next fragment reuse, so the calls
 * must run in that order. A broadcast receiver, registered once the SMS stage begins, copies a
 * six-digit code from incoming messages. A countdown timer bounds code entry and resets everything
 * to the first stage when it runs out.
 */
package com.sybevo.dev.gongsapd.fragments.register;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.result.login.ReqCheckExistUserResult;
import com.sybevo.dev.gongsapd.result.login.RequestUserCertifyResult;
import com.sybevo.dev.gongsapd.result.login.SmsAuthResult;
import com.sybevo.dev.gongsapd.result.login.SmsSendResult;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.PermissionManager;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stage state lives in plain fields, so the fragment has to stay in place for the whole flow;
 * moving to another fragment replaces it without a back stack entry.
 */
public class RegisterUserSmsAuthFragment extends BaseFragment {

    private final String TAG = "register_user_sms_auth_frag";

    /**
     * Both actions are added to one IntentFilter, and the receiver handles either the same way
     * after logging which one arrived.
     */
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private static final String SMS_DELIVER = "android.provider.Telephony.SMS_DELIVER";
    /**
     * Null whenever no receiver is registered; unregisterReceiver relies on this to make repeated
     * calls do nothing.
     */
    BroadcastReceiver smsReceiver;
    /**
     * Becomes true once the server reports the number as free (success or not-existing code);
     * initialize resets it when the timer expires.
     */
    boolean isCheckExistUser = false;
    /**
     * Becomes true after the server accepts an SMS send request; while it is true, the main button
     * submits the entered code.
     */
    boolean isSendSms = false;

    LinearLayout llInputAuthNum;

    EditText etPhoneNum;
    EditText edtInputAuthNum;

    /**
     * Set by reqReAuthInitialize when the icon switches to the check mark; from then on a tap on
     * the icon no longer clears the phone field.
     */
    boolean isChangeImgSource = false;

    TextView txtRetrySendAuthNum;
    TextView txtTimerCount;
    TextView tvBtn;
    ImageView ivPhoneCheck;

    /**
     * Code-entry window in milliseconds: 180000 ms is three minutes, counted down in 1000 ms
     * ticks, so the label updates about 180 times.
     */
    public static long AUTH_NUM_INPUT_TIME = 180000;

    TextView tvPhoneNumWarning;
    TextView tvAuthNumWarning;
    View vPhoneNumLine;
    View vAuthNumLine;

    /**
     * Device-provided number; used only to prefill the phone field and in log lines, while
     * requests read the field text instead.
     */
    String assignPhoneNum;
    /**
     * Formatted number written by each request method from the field text; requestAuthSmsCheck and
     * moveToRegisterSetPswFragment read it without reformatting.
     */
    String phonNumDash;
    /**
     * Built by requestAuthSms and requestConfirmAuthSms as a timestamp joined to the URL-encoded
     * formatted number.
     */
    String tradeId;

    /**
     * Null when no timer exists; every cancel is followed by setting it to null so the null checks
     * elsewhere stay accurate.
     */
    CountDownTimer countTimer;

    public RegisterUserSmsAuthFragment() { }

    /**
     * The order matters: views must be bound before listeners are attached and before initialize
     * touches them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login_sms, container, false);

        setKeyboardSetting(view);
        setViews(view);
        setListeners();
        setAppBar();

        // Called directly so the phone field gets focus and the soft keyboard as soon as the view
        // exists; the framework calls onResume again when the fragment resumes.
        onResume();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        etPhoneNum.requestFocus();
        // Needs an attached activity; the focus request before it lets the keyboard open on the
        // phone field.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etPhoneNum, 0);
    }

    @Override
    protected void setViews(View v) {
        super.setViews(v);

        tvBtn = (TextView) v.findViewById(R.id.tv_btn);
        llInputAuthNum = v.findViewById(R.id.llInputAuthNum);
        etPhoneNum = v.findViewById(R.id.edtPhoneNum);
        edtInputAuthNum = v.findViewById(R.id.edtInputAuthNum);
        txtTimerCount = v.findViewById(R.id.txtTimerCount);
        txtRetrySendAuthNum = v.findViewById(R.id.txtRetrySendAuthNum);
        ivPhoneCheck = v.findViewById(R.id.ivPhoneCheck);
        vPhoneNumLine = v.findViewById(R.id.v_phonenum_line);
        vAuthNumLine = v.findViewById(R.id.v_authnum_line);
        tvPhoneNumWarning = v.findViewById(R.id.tv_phonenum_warning);
        tvAuthNumWarning = v.findViewById(R.id.tv_authnum_warning);

        // Runs after every view is found because initialize sets text, visibility and images on
        // them.
        initialize();
    }

    @Override
    public void setListeners() {

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field does nothing in any stage; the text watcher normally keeps the
                // button disabled below 10 characters anyway.
                if (etPhoneNum.getText() == null || etPhoneNum.getText().toString().length() == 0) {
                    return;
                }

                // Example of a full run: first tap checks the user; on a free number that callback
                // sets isCheckExistUser and calls requestSms itself, so the next tap, with
                // isSendSms true, submits the code.
                if (!isCheckExistUser) {

                    if (Utility.getInstance().isNetworkAvailable(getContext())) {
                        requestCheckAlreadyExistUser();
                    } else {
                        Toast.makeText(getContext(), R.string.network_disable, Toast.LENGTH_SHORT).show();
                    }

                } else if (isSendSms == false){

                    // Reached when the user check passed but the SMS request did not succeed, so
                    // the tap retries sending.
                    if (Utility.getInstance().isNetworkAvailable(getContext())) {
                        requestSms();
                    } else {
                        Toast.makeText(getContext(), R.string.network_disable, Toast.LENGTH_SHORT).show();
                    }


                } else {

                    Common.log(TAG, "여기여기여기");
                    // The check runs asynchronously; the timer keeps running until a success
                    // response cancels it.
                    requestAuthSmsCheck();

                    // setInputTimer only builds a timer and does not start it, so this only makes
                    // countTimer non-null when it was cleared, for example by onStop.
                    if (countTimer == null) {
                        setInputTimer();
                    }
                }
            }
        });

        llInputAuthNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Cancelling first stops the old countdown; if the new send succeeds, reqReAuthInitialize
        // builds and starts a fresh three-minute timer.
        txtRetrySendAuthNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (countTimer != null) {
                    countTimer.cancel();
                }
                requestSms();
            }
        });

        ivPhoneCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing works only before the code stage; after reqReAuthInitialize the
                // check-mark icon ignores taps.
                if (isChangeImgSource == false) {
                    etPhoneNum.setText("");
                    ivPhoneCheck.setVisibility(View.GONE);
                }
            }
        });

        etPhoneNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Only shows the clear icon; emptying the field by typing does not hide it, only
                // the icon tap does.
                if (editable.toString().length() > 0) {
                    ivPhoneCheck.setVisibility(View.VISIBLE);
                }

                // Enabling uses raw length with no digit check: "0101234567" has 10 characters and
                // enables the button, 9 characters disable it.
                if (editable.toString().length() < 10) {
                    tvBtn.setEnabled(false);
                } else {
                    tvBtn.setEnabled(true);
                }

            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();

        setBackArrow();
    }

    /**
     * Returns the screen to the first stage: hides the code row, timer and retry link and resets
     * all three flags. It does not re-enable the phone field or clear any text; the timer's
     * onFinish re-enables the field itself.
     */
    public void initialize() {

        tvBtn.setText("다음");
        llInputAuthNum.setVisibility(View.GONE);
        txtTimerCount.setVisibility(View.GONE);
        txtRetrySendAuthNum.setVisibility(View.GONE);
        ivPhoneCheck.setImageResource(R.drawable.ic_hashtag_x);
        ivPhoneCheck.setVisibility(View.VISIBLE);

        isCheckExistUser = false;
        isSendSms = false;
        isChangeImgSource = false;
    }



    /**
     * Prefills the field with the device number and clears any entered code; setText also fires
     * the text watcher, and the button rule here repeats the watcher's 10-character threshold,
     * treating a missing number as too short.
     */
    public void getPhoneNum() {

        assignPhoneNum = Utility.getInstance().getAssignPhoneNum(getContext());
        Common.log(TAG, "assignPhoneNum = " + assignPhoneNum);

        if (assignPhoneNum != null)
            etPhoneNum.setText(assignPhoneNum);

        edtInputAuthNum.setText("");
        if (assignPhoneNum == null || assignPhoneNum.length() < 10) {
            tvBtn.setEnabled(false);
        } else {
            tvBtn.setEnabled(true);
        }
    }





    /**
     * getPhoneNum runs only from the granted callback, so the device number is read after the SMS
     * permission check succeeds.
     */
    public void checkPermissions() {

        PermissionManager.checkSmsPermission(getActivity(), new PermissionManager.OnPermissionGrantedListener() {
            @Override
            public void doAction() {
                getPhoneNum();
            }
        });
    }

    /**
     * The receiver is registered before requestSms is called in the same callback, so a code
     * arriving soon after sending can still be caught.
     */
    public void reqAuthInitialize() {

        tvBtn.setText("인증 번호 전송");
        registerReceiver();
    }

    /**
     * Called after a successful send, including resends: it shows the code input, countdown and
     * retry link, and swaps the clear icon for a check mark.
     */
    public void reqReAuthInitialize() {

        tvBtn.setText("확인");

        llInputAuthNum.setVisibility(View.VISIBLE);
        txtTimerCount.setVisibility(View.VISIBLE);
        txtRetrySendAuthNum.setVisibility(View.VISIBLE);

        ivPhoneCheck.setImageResource(R.drawable.ic_login_blue_check);
        ivPhoneCheck.setVisibility(View.VISIBLE);
        isChangeImgSource = true;

        //Timer Start
        if (countTimer != null) {
            // Any earlier timer is cancelled and dropped so two countdowns never update the label
            // at once.
            countTimer.cancel();
            countTimer = null;
        }

        setInputTimer();
        startInputAuthNumTimer();
    }

    /**
     * Builds but does not start the countdown; startInputAuthNumTimer must follow, and calling it
     * with a null countTimer would fail.
     */
    private void setInputTimer() {

        countTimer = new CountDownTimer(AUTH_NUM_INPUT_TIME, 1000) {

            @Override
            public void onTick(long l) {
                // l is the remaining time in milliseconds, passed to the formatter for display.
                txtTimerCount.setText(Utility.getInstance().convertMillsToMin(l));
            }

            @Override
            public void onFinish() {
                Common.log(TAG, "Timer Finish");
                try {
                    // Clears the field so later null checks see no timer and the next code
                    // submission builds a new one.
                    if (countTimer != null) {
                        countTimer.cancel();
                        countTimer = null;
                    }

                    // The expiry dialog and field re-enable only happen while the fragment is
                    // visible; the reset below runs either way.
                    if (isVisible()) {
                        new CustomDialog(getContext()).setMessage(getString(R.string.popup_sms_input_time_expire_msg))
                                .setOneButton("닫기", null).create().show();

                        etPhoneNum.setEnabled(true);
                        ivPhoneCheck.setEnabled(true);
                        initialize();
                        unregisterReceiver();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, so the screen always returns to the first stage; a
                    // second unregisterReceiver call returns early because the field is already
                    // null.
                    initialize();
                    unregisterReceiver();
                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Requires setInputTimer to have run first, as reqReAuthInitialize does.
     */
    private void startInputAuthNumTimer() {
        countTimer.start();
    }

    //region SMS receive Parts

    private void registerReceiver() {
        // Each call builds a new receiver and overwrites smsReceiver; both SMS actions share one
        // filter.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SMS_RECEIVED);
        intentFilter.addAction(SMS_DELIVER);

        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(SMS_RECEIVED)) {
                    Common.log(TAG, "SMS_RECEIVED");
                } else if (action.equals(SMS_DELIVER)) {
                    Common.log(TAG, "SMS_DELIVER");
                }

                // Returns null when the extras lack PDUs or parsing fails, which the next check
                // treats as no message.
                SmsMessage[] smsMessage = parseSmsMessage(intent.getExtras());

                if (smsMessage == null || smsMessage.length == 0) {
                    return;
                }

                // Only the first PDU's body is scanned, so a code split into a later part of a
                // multi-part message is not found.
                String sms = smsMessage[0].getMessageBody();
                String authNum = getAuthNumSize6(sms);
                Common.log(TAG, "sms auth numbeㄱㄱr = " + authNum);

                // Three outcomes: a found code replaces the field; no code but text already typed
                // keeps the field; no code and an empty field shows a toast.
                if (authNum != null) {
                    edtInputAuthNum.setText(authNum);
                } else if (edtInputAuthNum.getText() != null && !edtInputAuthNum.getText().toString().equals("")){
                    return;
                } else {
                    Toast.makeText(getContext(), "인증번호를 정확히 입력해주세요", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Registered on the fragment's context and undone by unregisterReceiver on timer expiry or
        // view destruction.
        getContext().registerReceiver(smsReceiver, intentFilter);
    }

    /**
     * Safe to call repeatedly: the null check returns early, and an exception from the platform,
     * such as for a receiver not registered, is printed and swallowed.
     */
    private void unregisterReceiver() {

        try {
            if (smsReceiver == null) return;
            getContext().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        } catch (Exception ignored) {  ignored.printStackTrace();   }
    }

    /**
     * Converts the raw "pdus" extra into messages; any exception, including a missing bundle or a
     * bad cast, ends in returning null.
     */
    private SmsMessage[] parseSmsMessage(Bundle bundle) {

        SmsMessage[] msg = null;

        try {
            Object[] objs = (Object[]) bundle.get("pdus");

            if (objs == null || objs.length == 0) {
                return null;
            }

            // only handed out once every PDU has been parsed
            SmsMessage[] parsed = new SmsMessage[objs.length];

            // From API 23 the overload taking the "format" extra is used; older versions fall back
            // to the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (int i = 0; i < parsed.length; i++) {
                    parsed[i] = SmsMessage.createFromPdu((byte[]) objs[i], bundle.getString("format"));
                    String smsBody = parsed[i].getMessageBody();
                    String smsAddr = parsed[i].getOriginatingAddress();
                    Common.log(TAG, "sms addr = " + smsAddr);
                    Common.log(TAG, "sms body = " + smsBody);
                }
            } else {
                for (int i = 0; i < parsed.length; i++) {
                    parsed[i] = SmsMessage.createFromPdu((byte[]) objs[i]);
                    String smsBody = parsed[i].getMessageBody();
                    String smsAddr = parsed[i].getOriginatingAddress();
                    Common.log(TAG, "sms addr = " + smsAddr);
                    Common.log(TAG, "sms body = " + smsBody);
                }
            }

            msg = parsed;

        } catch (Exception e) {

        }

        return msg;
    }

    /**
     * Returns the first run of exactly six digits found anywhere in the text. Example: "code
     * 482913 sent" gives "482913"; "1234567" gives "123456", the first six digits of the longer
     * run; text with no six-digit run gives null.
     */
    private String getAuthNumSize6(String str) {

        Pattern pattern = Pattern.compile("\\d{6}");
        Matcher matcher = pattern.matcher(str);

        if (matcher.find()) {
            return matcher.group(0);
        }

        return null;
    }

    //endregion

    //region Move Fragment Parts

    private void moveToLoginAlreadyExistsFragment(String profileUrl) {

        // Passes the server's profile image value under "prof_img" and replaces the current
        // fragment without keeping it on the back stack.
        BaseFragment fragment = new RegisterAlreadyExistsUserFragment();
        Bundle args = new Bundle();
        args.putString("prof_img", profileUrl);
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).disallowAddToBackStack().commit();
    }

    /**
     * Keeps whatever arguments this fragment received and adds the certification index and the
     * formatted phone number.
     */
    private void moveToRegisterSetPswFragment() {

        BaseFragment fragment = new RegisterSetPswFragment();

        // Reusing the same Bundle means the keys added below also appear in this fragment's own
        // arguments.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }

        args.putString("certify_idx", "1");
        args.putString("user_phone", phonNumDash);
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).disallowAddToBackStack().commit();
    }


    //endregion

    //region Network Parts

    private void requestCheckAlreadyExistUser() {

        // First stage: validates the typed number locally, then asks the server whether it is
        // registered. A free number starts the SMS stage; an existing user moves to the
        // already-exists fragment; a withdrawn member gets a dialog with a customer-service
        // action.
        if (!Utility.getInstance().isNetworkAvailable(getContext())) return;

        JSONObject reqData = new JSONObject();

        try {
            Common.log(TAG, "requestSms() assignPhoneNum = " + assignPhoneNum);

            // Only a non-null empty field is stopped here; the click handler has already rejected
            // empty input.
            if (etPhoneNum.getText() != null && etPhoneNum.getText().toString().equals("")) {
                Toast.makeText(getContext(), "전화번호를 입력하세요.", Toast.LENGTH_SHORT).show();
                return;
            }

            phonNumDash = Utility.getInstance().convertphonNumDash(etPhoneNum.getText().toString());
            // An invalid number turns the underline red, shows the warning and sends nothing.
            if (!BaseTool.isValidStrictCellPhoneNumber(phonNumDash)) {

                Common.log(TAG, "valid phoneNumber");
                vPhoneNumLine.setBackgroundColor(getContext().getResources().getColor(R.color.warningRed));
                tvPhoneNumWarning.setVisibility(View.VISIBLE);
                return;
            }

            Common.log(TAG, "옳지 않은 번호");
            vPhoneNumLine.setBackgroundColor(getContext().getResources().getColor(R.color.agreelightgray));
            tvPhoneNumWarning.setVisibility(View.INVISIBLE);


            Common.log(TAG, "phonNumDash = " + phonNumDash);

            // The request body carries only the formatted number.
            reqData.put("user_phone", phonNumDash);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<ReqCheckExistUserResult> call = null;
        try {
            call = NetworkManager.getInstance().createApi().requestCheckAlreadyExistUser(
                    Utility.getInstance().convertJsonData(reqData));

        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<ReqCheckExistUserResult>() {
            @Override
            public void onResponse(Call<ReqCheckExistUserResult> call, Response<ReqCheckExistUserResult> response) {

                if (response.isSuccessful()) {
                    // Any successful HTTP response locks the phone field and hides the clear icon,
                    // whatever service code follows.
                    etPhoneNum.setEnabled(false);
                    ivPhoneCheck.setVisibility(View.GONE);

                    Common.log(TAG, "aaaarespCode = " + response.code() + ", serviceCode = " + response.body().getServiceCode());

                    String serviceCode = response.body().getServiceCode();

                    if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                        Common.log(TAG, "aaaa 석세스임.");
                        Common.log(TAG, "onResponse() success -> code = " + response.code() + response.body().toString());

                        // The flag is set before reqAuthInitialize and requestSms so the next
                        // button tap skips the user check.
                        isCheckExistUser = true;
                        reqAuthInitialize();
                        requestSms();

                    } else {
                        Common.log(TAG, "aaaa 아니라구 나욤");

                        if (serviceCode.equals(RespCode.RESP_EXIST_USER)) {
                            moveToLoginAlreadyExistsFragment(response.body().getProfImage());
                        } else if (serviceCode.equals(RespCode.RESP_NOT_EXIST_USER)) {
                            isCheckExistUser = true;
                            reqAuthInitialize();
                            requestSms();
                        } else if (serviceCode.equals(RespCode.RESP_ERROR_MEMBER_SECESSION)) {
                            new CustomDialog(getContext()).setMessage("탈퇴한 회원입니다\n고객센터로 문의주세요").setNegativeButton("취소", null)
                                    .setPositiveButton("문의하기", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            BaseTool.beginCustomerService(getContext());
                                        }
                                    })
                                    .create().show();
                        }
                    }
                } else {
                    // Non-2xx responses and network failures both show the same failure toast; the
                    // flags stay false, so another tap repeats the check.
                    Toast.makeText(getContext(), "회원 중복체크 실패", Toast.LENGTH_SHORT).show();
                    Common.log(TAG, "onResponse() fail -> code = " + response.code() + response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<ReqCheckExistUserResult> call, Throwable t) {
                Toast.makeText(getContext(), "회원 중복체크 실패", Toast.LENGTH_SHORT).show();
                Common.log(TAG, "onFailure() -> code = " + t.getMessage());
            }
        });
    }

    /**
     * Same request and response handling as requestCheckAlreadyExistUser, but without the strict
     * number validation, and the whole enqueue sits inside a try block.
     */
    private void registerSmsPhoneNumber() {

        if (!Utility.getInstance().isNetworkAvailable(getContext())) return;

        JSONObject reqData = new JSONObject();

        try {
            Common.log(TAG, "requestSms() assignPhoneNum = " + assignPhoneNum);

            if (etPhoneNum.getText() != null && etPhoneNum.getText().toString().equals("")) {
                Toast.makeText(getContext(), "전화번호를 입력하세요.", Toast.LENGTH_SHORT).show();
                return;
            }

            phonNumDash = Utility.getInstance().convertphonNumDash(etPhoneNum.getText().toString());
            Common.log(TAG, "phonNumDash = " + phonNumDash);

            reqData.put("user_phone", phonNumDash);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            NetworkManager.getInstance().createApi().requestCheckAlreadyExistUser(
                    Utility.getInstance().convertJsonData(reqData)).enqueue(new Callback<ReqCheckExistUserResult>() {
                @Override
                public void onResponse(Call<ReqCheckExistUserResult> call, Response<ReqCheckExistUserResult> response) {

                    if (response.isSuccessful()) {
                        etPhoneNum.setEnabled(false);
                        ivPhoneCheck.setVisibility(View.GONE);

                        Common.log(TAG, "aaaarespCode = " + response.code() + ", serviceCode = " + response.body().getServiceCode());

                        String serviceCode = response.body().getServiceCode();

                        if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                            Common.log(TAG, "aaaa 석세스임.");
                            Common.log(TAG, "onResponse() success -> code = " + response.code() + response.body().toString());

                            isCheckExistUser = true;
                            reqAuthInitialize();
                            requestSms();

                        } else {
                            Common.log(TAG, "aaaa 아니라구 나욤");

                            if (serviceCode.equals(RespCode.RESP_EXIST_USER)) {
                                moveToLoginAlreadyExistsFragment(response.body().getProfImage());
                            } else if (serviceCode.equals(RespCode.RESP_NOT_EXIST_USER)) {
                                isCheckExistUser = true;
                                reqAuthInitialize();
                                requestSms();
                            } else if (serviceCode.equals(RespCode.RESP_ERROR_MEMBER_SECESSION)) {
                                new CustomDialog(getContext()).setMessage("탈퇴한 회원입니다\n고객센터로 문의주세요").setNegativeButton("취소", null)
                                        .setPositiveButton("문의하기", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                BaseTool.beginCustomerService(getContext());
                                            }
                                        })
                                        .create().show();
                            }
                        }
                    } else {
                        Toast.makeText(getContext(), "회원 중복체크 실패", Toast.LENGTH_SHORT).show();
                        Common.log(TAG, "onResponse() fail -> code = " + response.code() + response.errorBody().toString());
                    }
                }

                @Override
                public void onFailure(Call<ReqCheckExistUserResult> call, Throwable t) {
                    Toast.makeText(getContext(), "회원 중복체크 실패", Toast.LENGTH_SHORT).show();
                    Common.log(TAG, "onFailure() -> code = " + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to send the code to the formatted number with the user-auth type index;
     * success sets isSendSms and opens the code stage with a fresh timer.
     */
    private void requestSms() {

        if (!Utility.getInstance().isNetworkAvailable(getContext())) return;

        JSONObject reqData = new JSONObject();

        try {
            Common.log(TAG, "requestSms() assignPhoneNum = " + assignPhoneNum);

            if (etPhoneNum.getText() != null && etPhoneNum.getText().toString().equals("")) {
                Toast.makeText(getContext(), "전화번호를 입력하세요.", Toast.LENGTH_SHORT).show();
                return;
            }

            phonNumDash = Utility.getInstance().convertphonNumDash(etPhoneNum.getText().toString());
            Common.log(TAG, "phonNumDash = " + phonNumDash);

            // phonNumDash is reassigned on every send, including resends from the retry link.
            reqData.put("user_phone", phonNumDash);
            reqData.put("type_idx", TypeIndexValue.SMS_TYPE_USER_AUTH);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<SmsSendResult> call = null;
        try {
            call = NetworkManager.getInstance().createApi().requestSendSms(
                    Utility.getInstance().convertJsonData(reqData));

        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<SmsSendResult>() {
            @Override
            public void onResponse(Call<SmsSendResult> call, Response<SmsSendResult> response) {

                if (response.isSuccessful()) {

                    if (response.body().getData() != null) {
                        Common.log(TAG, "respCode = " + response.code() + ", serviceCode = " + response.body().getServiceCode() + ", dataCnt = " +
                                response.body().getDataCnt() + ", dataList = " + response.body().getData());
                    } else {
                        Common.log(TAG, "respCode = " + response.code() + ", serviceCode = " + response.body().getServiceCode() + ", dataCnt = " +
                                response.body().getDataCnt());
                    }

                    if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                        Toast.makeText(getContext(), "SMS 발송 성공", Toast.LENGTH_SHORT).show();
                        Common.log(TAG, "onResponse() success -> code = " + response.code() + response.body().toString());
                        isSendSms = true;

                        reqReAuthInitialize();
                    } else {
                        // handleErrorCode returning true means the code was dealt with there;
                        // otherwise a generic failure toast is shown.
                        if(!BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                            Toast.makeText(getContext(), "SMS 발송 실패", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), "SMS 발송 실패", Toast.LENGTH_SHORT).show();
                    Common.log(TAG, "onResponse() fail -> code = " + response.code() + response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<SmsSendResult> call, Throwable t) {
                Toast.makeText(getContext(), "SMS 발송 실패", Toast.LENGTH_SHORT).show();
                Common.log(TAG, "onFailure() -> code = " + t.getMessage());
            }
        });
    }

    /**
     * Submits the typed code with the phonNumDash stored by earlier requests, not a fresh read of
     * the phone field. Success cancels the timer, clears the warning and moves to password setup;
     * a failing service code shows the code warning.
     */
    private void requestAuthSmsCheck() {
        if (!Utility.getInstance().isNetworkAvailable(getContext())) {
            return;
        }

        JSONObject reqData = new JSONObject();

        try {
            reqData.put("user_phone", phonNumDash);
            reqData.put("type_idx", TypeIndexValue.SMS_TYPE_USER_AUTH);
            // The code is sent as typed, with no length or digit check, so a partial code reaches
            // the server as is.
            reqData.put("auth_key", edtInputAuthNum.getText().toString());

            Common.log(TAG, " \nrequestSmsAuthNum 입력 데이터 : " + Common.toJson(reqData));

            NetworkManager.getInstance().createApi().requestSmsAuthNum(Utility.getInstance().convertJsonData(reqData))
                    .enqueue(new Callback<SmsAuthResult>() {
                        @Override
                        public void onResponse(Call<SmsAuthResult> call, Response<SmsAuthResult> response) {
                            if (response.isSuccessful()) {

                                Common.log(TAG, " \nrequestSmsAuthNum 결과 : \n" + Common.toJson(response.body()));

                                if (response.body() != null) {

                                    String serviceCode = response.body().getServiceCode();

                                    Common.log(TAG, " \nrequestSmsAuthNum serviceCode : " + serviceCode);

                                    if (serviceCode.equals(RespCode.RESP_SUCCESS)) {

                                        // Stopping the timer before navigating keeps onFinish from
                                        // resetting the screen after success.
                                        if (countTimer != null) {
                                            countTimer.cancel();
                                            countTimer = null;
                                        }

                                        showAuthNumWarning(false);

                                        Common.log(TAG, "onResponse() success -> code = " + response.code() + response.body().toString());
                                        moveToRegisterSetPswFragment();
                                    } else {
                                        showAuthNumWarning(true);
                                        //에러정리
                                        if(BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                                            // A failing code keeps the red warning whether or not
                                            // handleErrorCode handled it.
                                            return;
                                        }
                                    }
                                }
                            } else {
                                // HTTP failure shows a toast but leaves the code warning and timer
                                // untouched.
                                Toast.makeText(getContext(), "SMS 검증 실패", Toast.LENGTH_SHORT).show();
                                Common.log(TAG, "onResponse() fail -> code = " + response.code() + response.errorBody().toString());
                            }
                        }

                        @Override
                        public void onFailure(Call<SmsAuthResult> call, Throwable t) {
                            Toast.makeText(getContext(), "SMS 검증 실패", Toast.LENGTH_SHORT).show();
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
     * Shown means red underline and visible text; hidden uses INVISIBLE, so the warning keeps its
     * layout space and the form does not shift.
     */
    private void showAuthNumWarning(boolean show) {
        if (show){
            vAuthNumLine.setBackgroundColor(getResources().getColor(R.color.warningRed));
            tvAuthNumWarning.setVisibility(View.VISIBLE);
        }else {
            vAuthNumLine.setBackgroundColor(getResources().getColor(R.color.agreelightgray));
            tvAuthNumWarning.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same toggle for the phone field; requestCheckAlreadyExistUser sets these two views directly
     * instead of calling it.
     */
    private void showPhoneNumWarning(boolean show) {
        if (show){
            vPhoneNumLine.setBackgroundColor(getResources().getColor(R.color.warningRed));
            tvPhoneNumWarning.setVisibility(View.VISIBLE);
        }else {
            vPhoneNumLine.setBackgroundColor(getResources().getColor(R.color.agreelightgray));
            tvPhoneNumWarning.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a trade id from the current local time formatted as yyyyMMddHHmmss, an underscore and
     * the URL-encoded formatted number, then posts it to the certify endpoint. A number made only
     * of digits and dashes passes through the encoding unchanged.
     */
    private void requestAuthSms() {
        if (!Utility.getInstance().isNetworkAvailable(getContext())) return;

        JSONObject reqData = new JSONObject();

        try {
            Common.log(TAG, "requestSms() assignPhoneNum = " + assignPhoneNum);

            if (etPhoneNum.getText() != null && etPhoneNum.getText().toString().equals("")) {
                Toast.makeText(getContext(), "전화번호를 입력하세요.", Toast.LENGTH_SHORT).show();
                return;
            }

            phonNumDash = Utility.getInstance().convertphonNumDash(etPhoneNum.getText().toString());
            tradeId = phonNumDash;

            Date now = new Date(System.currentTimeMillis());
            // SimpleDateFormat uses the device's default time zone, so the timestamp follows local
            // time.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String timestamp = format.format(now);

            try {
                // If encoding fails, tradeId stays the plain formatted number without the
                // timestamp prefix.
                tradeId = timestamp + "_" + URLEncoder.encode(tradeId, "UTF-8");
                Common.log(TAG, "postData : " + tradeId);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Common.log(TAG, "tradeId : " + tradeId);

            reqData.put("Tradeid", tradeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<RequestUserCertifyResult> call = null;
        try {
            call = NetworkManager.getInstance().createApi().registerUserCertify(
                    Utility.getInstance().convertJsonData(reqData));

        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<RequestUserCertifyResult>() {
            @Override
            public void onResponse(Call<RequestUserCertifyResult> call, Response<RequestUserCertifyResult> response) {

                if (response.isSuccessful()) {

                    if (response.body() != null) {
                        Common.log(TAG, "respCode = " + response.code() + ", serviceCode = " + response.body().getServiceCode());
                    } else {
                        Common.log(TAG, "respCode = " + response.code() + ", serviceCode = " + response.body().getServiceCode());
                    }

                    // A success code takes no further action here; only failures give the user
                    // feedback.
                    if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {

                    } else {
                        Toast.makeText(getContext(), "본인인증 전문 전송 실패", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "본인인증 전문 전송 실패", Toast.LENGTH_SHORT).show();
                    Common.log(TAG, "onResponse() fail -> code = " + response.code() + response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<RequestUserCertifyResult> call, Throwable t) {
                Toast.makeText(getContext(), "본인인증 전문 전송", Toast.LENGTH_SHORT).show();
                Common.log(TAG, "onFailure() -> code = " + t.getMessage());
            }
        });
    }

    /**
     * Sends the same trade-id request as requestAuthSms, but a success code moves straight to
     * password setup.
     */
    private void requestConfirmAuthSms() {
        if (!Utility.getInstance().isNetworkAvailable(getContext())) return;

        JSONObject reqData = new JSONObject();

        try {
            Common.log(TAG, "requestSms() assignPhoneNum = " + assignPhoneNum);

            if (etPhoneNum.getText() != null && etPhoneNum.getText().toString().equals("")) {
                Toast.makeText(getContext(), "전화번호를 입력하세요.", Toast.LENGTH_SHORT).show();
                return;
            }

            phonNumDash = Utility.getInstance().convertphonNumDash(etPhoneNum.getText().toString());
            tradeId = phonNumDash;

            Date now = new Date(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String timestamp = format.format(now);

            try {
                tradeId = timestamp + "_" + URLEncoder.encode(tradeId, "UTF-8");
                Common.log(TAG, "postData : " + tradeId);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Common.log(TAG, "tradeId : " + tradeId);

            reqData.put("Tradeid", tradeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<RequestUserCertifyResult> call = null;
        try {
            call = NetworkManager.getInstance().createApi().registerUserCertify(
                    Utility.getInstance().convertJsonData(reqData));

        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<RequestUserCertifyResult>() {
            @Override
            public void onResponse(Call<RequestUserCertifyResult> call, Response<RequestUserCertifyResult> response) {

                if (response.isSuccessful()) {

                    if (response.body() != null) {
                        Common.log(TAG, "respCode = " + response.code() + ", serviceCode = " + response.body().getServiceCode());
                    } else {
                        Common.log(TAG, "respCode = " + response.code() + ", serviceCode = " + response.body().getServiceCode());
                    }

                    if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                        moveToRegisterSetPswFragment();
                    } else {
                        Toast.makeText(getContext(), "본인인증 전문 전송 실패", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "본인인증 전문 전송 실패", Toast.LENGTH_SHORT).show();
                    Common.log(TAG, "onResponse() fail -> code = " + response.code() + response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<RequestUserCertifyResult> call, Throwable t) {
                Toast.makeText(getContext(), "본인인증 전문 전송", Toast.LENGTH_SHORT).show();
                Common.log(TAG, "onFailure() -> code = " + t.getMessage());
            }
        });
    }

    //endregion

    @Override
    public void onStop() {
        // Cancelling here stops the countdown without calling onFinish, so the flags and the SMS
        // receiver stay as they were.
        super.onStop();

        BaseTool.keyboardHide(getActivity());

        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The receiver is removed before the view is torn down so no broadcast can write into a
        // destroyed code field.
        unregisterReceiver();
        super.onDestroyView();
    }
}
