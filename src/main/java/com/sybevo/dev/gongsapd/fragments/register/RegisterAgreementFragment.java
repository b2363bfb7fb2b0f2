/*
 * Runs the registration step where the user agrees to the service terms and then creates the
 * account. onCreateView binds the views and listeners, reads the previous step's arguments and the
 * stored FCM token and device id, and requests the policy list, which fills policyListItems and
 * the PolicyListAdapter. The all-toggle listener and the per-item callback (through checkPolicy)
 * keep isPolicyChecked in step with the items, and isSetting stops each from re-entering the
 * other; isPolicyChecked sets whether the done button is enabled. Tapping done posts the
 * registration with one agree flag and index per term. On success the user is stored in
 * LoginedUser, a marketing-consent notice is shown if a marketing term exists, and the fragment is
 * replaced by RegisterMemberTypeFragment.
 */
package com.sybevo.dev.gongsapd.fragments.register;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.PolicyListAdapter;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.parents.OnBackPressedListener;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.result.login.RegisterUserResult;
import com.sybevo.dev.gongsapd.result.more.PolicyListResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterAgreementFragment extends BaseFragment {
    /**
     * Tag passed to Common.log for every log line in this fragment.
     */
    private static final String TAG = "register_agreement_frag";

    TextView tvBtn;
    RecyclerView rvPolicy;
    ToggleButton tgPolicyAll;
    TextView tvPolicyAll;
    PolicyListAdapter policyAdapter;
    /**
     * Re-entrancy guard shared by the all-toggle listener and checkPolicy. checkPolicy calls
     * tgPolicyAll.setChecked, which fires the toggle listener; the listener sees the flag and
     * returns at once, so a toggle changed by code does not overwrite the items' own check states.
     */
    boolean isSetting;

    // 아래 4개는 번들 값이다.
    String bundleSmsSendIdx  = null;
    String bundlePhoneNum    = null;
    String bundleMasterPass  = null;
    /**
     * Sent to the server as auth_idx in requestRegisterUser.
     */
    String bundleCertifyIdx  = null;

    // 아래 2개는 프리퍼런스에서 얻어온다.
    String prefFcmToken = null;
    /**
     * When the preference is absent, this holds the UUID from Utility instead.
     */
    String prefDeviceID = null;

    // 약관 리스트
    ArrayList<PolicyListResult.PolicyItem> policyListItems = new ArrayList<>();
    /**
     * True only after the all-toggle is switched on or after checkPolicy finds every required item
     * checked; checkEnable copies it to the done button.
     */
    boolean isPolicyChecked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before setListeners, which attaches listeners to tvBtn and
        // tgPolicyAll.
        View view = inflater.inflate(R.layout.fragment_register_agreement,container,false);
        setKeyboardSetting(view);
        setViews(view);
        setAppBar();
        setListeners();

        // With no arguments, or a missing key, the matching bundle field stays null and is sent as
        // such in the registration request.
        getBundleData(getArguments());
        getPreferenceData();

        // Starts the asynchronous policy-list request; the list stays empty and the button state
        // is unchanged until its response arrives.
        setData();
        return view;
    }

    @Override
    protected void setViews(final View view) {
        super.setViews(view);
        tvBtn       = view.findViewById(R.id.tv_btn);
        rvPolicy    = view.findViewById(R.id.rv_policy);
        tgPolicyAll = view.findViewById(R.id.tg_policy_all);
        tvPolicyAll = view.findViewById(R.id.tv_policy_all);
    }

    @Override
    public void setListeners() {
        // 완료
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reachable while tvBtn is enabled, which checkEnable ties to
                // isPolicyChecked.
                requestRegisterUser();
            }
        });
        tgPolicyAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Ignores changes made by checkPolicy while it holds isSetting.
                if(isSetting) return;
                isSetting = true;
                Common.log(TAG, "isSetting아니라서 토글 들어옴 " + isChecked);

                // Copies the toggle state to every item, optional ones included, so switching all
                // on satisfies every required term. For example, with two required and one
                // optional item, all three become checked and the button is enabled.
                for (int i = 0; i < policyListItems.size(); i++) {
                    policyListItems.get(i).setChecked(isChecked);
                }
                if (policyAdapter != null) {
                    policyAdapter.notifyDataSetChanged();
                }
                isPolicyChecked = isChecked;
                checkEnable();
                isSetting = false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseTool.keyboardHide(getActivity());
    }

    // 약관 체크 상태에 따라서 완료 버튼 활성화 상태 결정
    private void checkEnable() {
        tvBtn.setEnabled(isPolicyChecked);
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
        setOnBackPressedListener();
    }

    @Override
    public void setData() {
        super.setData();
        setPolicyData();
    }


    @Override
    protected void setOnBackPressedListener() {
        // When the fragment is attached and the back stack is not empty, the listener queues three
        // pops and returns true. Otherwise it returns false.
        onBackPressedListener = new OnBackPressedListener() {
            @Override
            public boolean doBack() {
                if (getFragmentManager() != null) {
                    Log.d("v3", "Listener getBackStackEntryCount = " + getFragmentManager().getBackStackEntryCount());

                    // 백스택이 있으면 3단계 뒤로 돌아간다.
                    if (getFragmentManager().getBackStackEntryCount() != 0) {
                        // popBackStack is asynchronous, so the three calls queue three separate
                        // pops rather than running at once.
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();

                        return true;
                    }
                }
                // 조건에 맞지 않으면 그냥 빠져나감...
                return false;
            }
        };
    }

    //현재 번들 값으로 넘겨져 온 데이터 저장
    private void getBundleData(Bundle bundle) {
        // A null bundle leaves all four bundle fields null.
        if (bundle != null) {
            if (bundle.containsKey("c_sms_send_idx")) {
                bundleSmsSendIdx = bundle.getString("c_sms_send_idx");
            }
            if (bundle.containsKey("user_phone")) {
                bundlePhoneNum = bundle.getString("user_phone");
            }
            if (bundle.containsKey("master_pass")) {
                bundleMasterPass = bundle.getString("master_pass");
            }
            if (bundle.containsKey("certify_idx")) {
                bundleCertifyIdx = bundle.getString("certify_idx");
            }
        }
        Common.log(TAG, "getBundleData() bundleSmsSendIdx = " + bundleSmsSendIdx + ", bundlePhoneNum = " + bundlePhoneNum);
    }

    //현재 프리퍼런스에서 넘겨져 온 데이터 저장
    private void getPreferenceData() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The default argument is evaluated before getString runs, so Utility.getFcmToken is
        // called even when the preference already holds a value.
        prefFcmToken = pref.getString("m_fcm_key", Utility.getInstance().getFcmToken(getContext()));     // fcm token
        prefDeviceID = pref.getString("device_id", Utility.getInstance().getUUID(getContext()));
        Common.log(TAG, "getPreferenceData() prefFcmToken = " + prefFcmToken + ", prefDeviceID = " + prefDeviceID);
    }

    /**
     * Maps a check state to the TERMS_AGREE or TERMS_NO_AGREE constant used for the terms0 to
     * terms5 fields.
     */
    private String convertTermsValue(boolean isChecked) {
        if (isChecked == false) {
            return TypeIndexValue.TERMS_NO_AGREE;
        } else {
            return TypeIndexValue.TERMS_AGREE;
        }
    }


    // Server, Network 설정
    private void setPolicyData() {
        // Offline, nothing is requested. The list stays empty, so checkPolicy would keep the
        // button disabled.
        if (Utility.getInstance().isNetworkAvailable(getContext()) == false) {
            return;
        }

        try {
            Common.log(TAG, " \nrequestPolicyList 보내는 값 : 없음");
            NetworkManager.getInstance().createApi().requestPolicyList().enqueue(new Callback<PolicyListResult>() {
                @Override
                public void onResponse(Call<PolicyListResult> call, Response<PolicyListResult> response) {
                    if (response.isSuccessful()) {
                        Common.log(TAG, "respCode = " + response.code() + ", dataCnt = " + response.body().getDataCnt());
                        if (response.body() != null) {
                            //API 통신 성공
                            if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                Common.log(TAG, " \nrequestPolicyList result: \n" + Common.toJson(response.body()));
                                // Items are appended to the same list the adapter holds, so
                                // notifyDataSetChanged below redraws them without creating a new
                                // adapter.
                                policyListItems.addAll(response.body().getPolicyItemList());

                                if (policyAdapter == null) {
                                    // The adapter is created only on the first successful response
                                    // and is attached to rvPolicy here. Its change callback hands
                                    // control to checkPolicy, which ignores the position and flag
                                    // it receives and re-reads isChecked from every item instead.
                                    policyAdapter = new PolicyListAdapter(policyListItems, getContext(), 1, new PolicyListAdapter.OnTgPolicyChangedInterface() {
                                        @Override
                                        public void onChanged(int position, boolean isChecked) {
                                            Common.log(TAG, "adapter에서 받아옴 index : " + position + ", isChecked : " + isChecked);

                                            // 체크한거 제외하고 전부 체크가 되어있을경우 전체 선택되게..
                                            checkPolicy();
                                        }
                                    });
                                    rvPolicy.setAdapter(policyAdapter);
                                }

                                policyAdapter.notifyDataSetChanged();
                            } else {
                                if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                                    return;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<PolicyListResult> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 약관 체크 상태를 확인해서 전체 체크와 완료 버튼 상태를 맞춘다
    private void checkPolicy() {
        // Skips the check while the all-toggle listener is changing items.
        if(isSetting) return;

        isSetting = true;
        // The check starts by assuming everything passes, with the button allowed and the toggle
        // on, and then lowers either one as the items are scanned.
        isPolicyChecked = true;
        tgPolicyAll.setChecked(true);
        Common.log(TAG, "isSetting 아니라서 들어옴");
        // 약관 리스트가 없으면 체크할 수 없다
        if (policyListItems.size() == 0) {
            isPolicyChecked = false;
            Common.log(TAG, "아 이거 체크 안되있어서 끝남.");
            tgPolicyAll.setChecked(false);
            isSetting = false;
            checkEnable();
            return;
        }

        // The scan stops at the first unchecked required item. An unchecked optional item only
        // clears the toggle and does not stop the scan. For example, [required checked, required
        // checked, optional unchecked] gives the toggle off and the button enabled, while
        // [required unchecked, …] disables the button when it reaches index 0.
        for (int i = 0; i < policyListItems.size(); i++) {
            PolicyListResult.PolicyItem item = policyListItems.get(i);
            Common.log(TAG, "체크체크 전체체크 "+i+"번째꺼 : " + item.isChecked());

            // 필수인데 체크 안 했음
            if (item.getPolicyRequired().equals(TypeIndexValue.TERMS_REQUIRED_TRUE)) {
                if (item.isChecked() == false) {
                    isPolicyChecked = false;
                    Common.log(TAG, "아 이거 체크 안되있어서 끝남.");
                    tgPolicyAll.setChecked(false);
                    isSetting = false;
                    checkEnable();
                    return;
                }
            } else {
                // 필수값 아닌 체크박스 해제했음
                if (item.isChecked() == false) {
                    tgPolicyAll.setChecked(false);
                    Common.log(TAG, "아! 전체체크 취소됬다!!");
                }
            }
        }

        isSetting = false;
        // Runs after a full scan, so the button follows whatever isPolicyChecked holds at this
        // point.
        checkEnable();
    }

    /**
     * Builds the registration JSON from the bundle fields, the preference fields and the term
     * states, and posts it. The terms are matched by list position, so the order the server
     * returns them in decides which item becomes terms0, terms1 and so on.
     */
    private void requestRegisterUser() {
        if (Utility.getInstance().isNetworkAvailable(getContext()) == false) {
            return;
        }

        JSONObject object = new JSONObject();
        Call<RegisterUserResult> call = null;

        try {
            //보낼 값 설정
            Common.log(TAG, "bundleSmsSendIdx = " + bundleSmsSendIdx + ", bundlePhoneNum = " + bundlePhoneNum);
            object.put("m_fcm_key", prefFcmToken);              // Firebase Cloud Messaging Token
            object.put("platform_idx", TypeIndexValue.PLATFORM_ANDROID);
            object.put("auth_idx", bundleCertifyIdx);
            object.put("user_phone", bundlePhoneNum);
            object.put("master_pass", bundleMasterPass);
            object.put("device_id", prefDeviceID);              // 디바이스 아이디

            // Positions 0 to 4 are read directly, so the first five items of the server list fill
            // terms0 to terms4 in that order.
            object.put("terms0", convertTermsValue(policyListItems.get(0).isChecked()));
            object.put("terms1", convertTermsValue(policyListItems.get(1).isChecked()));
            object.put("terms2", convertTermsValue(policyListItems.get(2).isChecked()));
            object.put("terms3", convertTermsValue(policyListItems.get(3).isChecked()));
            object.put("terms4", convertTermsValue(policyListItems.get(4).isChecked()));

            // A sixth item, when present, supplies terms5 and terms5_idx. Without one, the fixed
            // strings "0" and "5" are sent instead.
            if (policyListItems.size() > 5) {
                object.put("terms5", convertTermsValue(policyListItems.get(5).isChecked()));
                Common.log(TAG, "자 다섯번째꺼 선택여부다 : " + policyListItems.get(5).isChecked());
            } else {
                object.put("terms5", "0");
            }

            object.put("terms0_idx", policyListItems.get(0).getPolicyIdx());
            object.put("terms1_idx", policyListItems.get(1).getPolicyIdx());
            object.put("terms2_idx", policyListItems.get(2).getPolicyIdx());
            object.put("terms3_idx", policyListItems.get(3).getPolicyIdx());
            object.put("terms4_idx", policyListItems.get(4).getPolicyIdx());

            if (policyListItems.size() > 5) {
                object.put("terms5_idx", policyListItems.get(5).getPolicyIdx());
            } else {
                object.put("terms5_idx", "5");
            }

            // The JSON is copied through toString so that master_pass can be removed from the
            // logged copy only; the object that is sent keeps it.
            JSONObject logObject = new JSONObject(object.toString());
            logObject.remove("master_pass");
            Common.log(TAG, "object : " + Common.toJson(logObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            call = NetworkManager.getInstance().createApi().requestRegisterUser(Utility.getInstance().convertJsonData(object));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //API 시작점
        call.enqueue(new Callback<RegisterUserResult>() {
            @Override
            public void onResponse(Call<RegisterUserResult> call, Response<RegisterUserResult> response) {
                if (response.isSuccessful()) {
                    //data에 담기고 데이터 갖고온다.
                    Common.log(TAG, "respCode = " + response.code() +
                            ", serviceCode = " + response.body().getServiceCode() +
                            ", Session_id = " + response.body().getSessionID() +
                            ", type_idx = " + response.body().getTypeIndex()
                    );

                    // A null body gives an empty service code, which fails the success comparison
                    // and falls through to the error branch.
                    String serviceCode = (response.body() != null ? response.body().getServiceCode() : "");

                    if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                        //API 통신 성공
                        Common.log(TAG, "onResponse() success -> code = " + response.code() + response.body().toString());

                        // Stores the server result together with the phone number and master pass
                        // from the bundle. The grade is then set to general locally, without
                        // calling registerMembershipGrade.
                        LoginedUser.getInstance().setRegisteredUser(response.body(), bundlePhoneNum, bundleMasterPass);
                        LoginedUser.getInstance().membershipGrade = TypeIndexValue.MEMBER_GRADE_GENERAL;

                        // Navigation continues from checkMarketing, either directly or after its
                        // dialog is closed.
                        checkMarketing();

                    } else {
                        // 에러 코드값 처리
                        if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                            return;
                        }
                    }
                } else {
                    //API 통신 실패
                    Toast.makeText(getContext(), "회원가입 실패", Toast.LENGTH_SHORT).show();
                    Common.log(Log.ERROR, "v3", "onResponse() fail -> code = " + response.code() + response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<RegisterUserResult> call, Throwable t) {
                Toast.makeText(getContext(), "회원가입 실패", Toast.LENGTH_SHORT).show();
                Common.log(Log.ERROR, "v3", "onFailure() -> code = " + t.getMessage());
            }
        });
    }


    /**
     * Uses only the first item whose title contains the marketing keyword, because of the break.
     * Its check state picks between the consent notice and the refusal notice, and if no such item
     * exists the screen moves on with no dialog.
     */
    private void checkMarketing() {
        // 마케팅 약관이 있는지 체크
        boolean checked = false;
        boolean isExist = false;
        for (int i = 0; i < policyListItems.size(); i++) {
            if (policyListItems.get(i).getPolicyTitle().contains("마케팅")) {
                checked = policyListItems.get(i).isChecked();
                isExist = true;
                break;
            }
        }

        if (isExist) {
            // 오늘 날짜 구하기
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String nowDateStr = format.format(date);
            // The yyyy-MM-dd text always splits into three parts, which fill the year, month and
            // day shown in the message.
            String nowDateStrArr[] = nowDateStr.split("-");
            String year = nowDateStrArr[0];
            String month = nowDateStrArr[1];
            String day = nowDateStrArr[2];

            CustomDialog dialog = new CustomDialog(getContext());
            if (checked) {
                dialog.setTitle("마케팅 정보 수신 동의 안내");
                dialog.setMessage("일자 : " + year + "년 " + month + "월 " + day + "일\n" +
                        "전송자 : (주)샘플컴퍼니\n" +
                        "처리내용 : 수신동의 처리완료");
            } else {
                dialog.setTitle("마케팅 정보 수신 거부 안내");
                dialog.setMessage("일자 : " + year + "년 " + month + "월 " + day + "일\n" +
                        "전송자 : (주)샘플컴퍼니\n" +
                        "처리내용 : 수신거부 처리완료");
                // The extra marketing guide is added only to the refusal notice.
                dialog.setMarketingGuide();
            }

            // Both the button and cancelling the dialog lead to the member-type screen, so closing
            // the notice in either way finishes registration here. Only the button path dismisses
            // the dialog itself.
            dialog
                    .setOneButton("확인", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            moveToLoginSelectTypeFragment();
                            dialog.dialog.dismiss();
                        }
                    })
                    .setCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            moveToLoginSelectTypeFragment();
                        }
                    })
                    .create()
                    .show();
        } else {
            // 마케팅 약관이 없다..
            moveToLoginSelectTypeFragment();
        }
    }


    // 회원 등급을 일반 회원으로 등록한다
    public void registerMembershipGrade() {
        Common.log(TAG, "registerMembershipGrade 들어왔다.");
        if (Utility.getInstance().isNetworkAvailable(getContext()) == false) {
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("session_id", LoginedUser.getInstance().sessionID);
            object.put("bz_step_idx", TypeIndexValue.MEMBER_GRADE_GENERAL);
            Common.log(TAG, " \nregisterMembershipType 보내는 값 : \n" + Common.toJson(object));

            NetworkManager.getInstance().createApi().registerMembershipType(Utility.getInstance().convertJsonData(object)).enqueue(new Callback<CommonResult>() {
                @Override
                public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            Common.log(TAG, " \nregisterMembershipType 결과 값 : \n" + Common.toJson(response.body()));

                            if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                LoginedUser.getInstance().membershipGrade = TypeIndexValue.MEMBER_GRADE_GENERAL;
                                moveToLoginSelectTypeFragment();
                            } else {
                                if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                                    return;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResult> call, Throwable t) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 유저타입 설정 선택 화면
    private void moveToLoginSelectTypeFragment() {
        // If the fragment is detached there is no FragmentManager, and no navigation happens.
        if (getFragmentManager() == null) {
            return;
        }
        RegisterMemberTypeFragment fragment = new RegisterMemberTypeFragment();
        // The replacement is not added to the back stack, so pressing back does not return to this
        // agreement screen.
        getFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).disallowAddToBackStack().commit();
    }
}
