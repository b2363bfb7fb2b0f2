/*
 * Runs the first step of a registration or profile-edit form, switching its fields between a
 * company member (individual or corporate business type) and an engineer member (any of four work
 * types). Every edit goes straight into the shared UserInfo singleton through click handlers and
 * text watchers, and onResume paints the widgets back from that singleton, so the singleton rather
 * than the views holds the form state. isAllDataExists validates work type, name, address and
 * emergency contact in that order, stopping at the first failure and marking that field red. In
 * edit mode, when LoginedUser reports approval, the name, business type, work types and address
 * are locked behind a dialog that points to customer service.
 */
package com.sybevo.dev.gongsapd.fragments.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.AddressActivity;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.singleton.UserInfo;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.GPS_Manager;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.Arrays;

public class UserInfo1Fragment extends BaseFragment {
    private final String TAG = "user_info1_frag";
    NestedScrollView nsv;

    LinearLayout llCompanyType;
    TextView tvAlone; //개인사업자
    TextView tvGroup; //단체사업자

    LinearLayout llEngineerType; //근로형태
    /**
     * Four work-type buttons whose index 0 to 3 is also the string stored in UserInfo's
     * engineer-type list, so "2" in the list means tvEngineerType[2] is selected.
     */
    TextView[] tvEngineerType = new TextView[4];
    TextView tvWarEngineerType; //근로형태를 선택해주세요

    TextView tvTitleName; //사업자명 or 근로자명
    EditText etName; //사업자 명 입력 박스
    TextView tvName;
    TextView tvWarName; //근로자명을 입력하세요

    RelativeLayout rlAddress;
    TextView tvEngineerAddressHint; //주된근로지의 주소를 입력해주세요
    TextView tvAddress; //주소
    TextView tvWarAddress; //주소를 입력하세요

    EditText etEmergency; //긴급연락처
    TextView tvWarEmergency;

    EditText etPersonName; //담당자명은 선택 입력 사항


    /**
     * Set in setData from the fragment arguments; together with LoginedUser approval it decides
     * whether the locked fields open the not-editable dialog instead of changing.
     */
    boolean isEditMode;
    /**
     * Per-instance flag so the emergency field is rebuilt from phone2 or email on the first
     * onResume only; later resumes keep what the user typed, which the watcher has already stored
     * in UserInfo.
     */
    boolean isEmergencyLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: setViews must bind every field before setListeners attaches handlers,
        // and setData needs the bound views to relabel them for engineer members.
        View view = inflater.inflate(R.layout.fragment_user_info_step1, container, false);
        setViews(view);
        setListeners();
        setData();
        return view;
    }

    @Override
    protected void setViews(View view) {
        super.setViews(view);

        setKeyboardSetting(view);

        nsv = view.findViewById(R.id.nsv);
        llCompanyType = view.findViewById(R.id.ll_company_type);
        tvAlone = view.findViewById(R.id.tv_alone);
        tvGroup = view.findViewById(R.id.tv_group);

        llEngineerType = view.findViewById(R.id.ll_engineer_type);
        // Relies on the ids from tv_type1 onward being four consecutive integers, so tv_type1 + 3
        // must be the fourth work-type button.
        for (int i = 0; i < tvEngineerType.length; i++) {
            tvEngineerType[i] = view.findViewById(R.id.tv_type1 + i);
        }
        tvWarEngineerType = view.findViewById(R.id.tv_war_engineer_type);
        tvTitleName = view.findViewById(R.id.tv_title_name);
        etName = view.findViewById(R.id.et_name);
        tvName = view.findViewById(R.id.tv_name);
        tvWarName = view.findViewById(R.id.tv_war_name);
        rlAddress = view.findViewById(R.id.rl_address);
        tvEngineerAddressHint = view.findViewById(R.id.tv_engineer_address_hint);
        tvAddress = view.findViewById(R.id.tv_address);
        tvWarAddress = view.findViewById(R.id.tv_war_address);
        etEmergency = view.findViewById(R.id.et_emergency);
        tvWarEmergency = view.findViewById(R.id.tv_war_emergency);
        etPersonName = view.findViewById(R.id.et_person_name);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        tvAlone.setOnClickListener((View v) -> {
            setCompanyType(TypeIndexValue.BUSINESS_TYPE_INDIVIDUAL);
        });
        tvGroup.setOnClickListener((View v) -> {
            setCompanyType(TypeIndexValue.BUSINESS_TYPE_CORPORATION);
        });

        for(int i=0; i<tvEngineerType.length; i++) {
            // The loop index is copied into an effectively final local so each lambda toggles its
            // own work type.
            int finalI = i;
            tvEngineerType[i].setOnClickListener((View v) -> {
                setEngineerType(finalI);
            });
        }

        // Mirrors every keystroke into UserInfo's name; the red warning clears once the text is
        // non-empty, but emptying the box does not bring it back until isAllDataExists runs.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length() > 0) {
                    //사업자 명을 한 글자 이상 입력했다면 회색 테두리 적용 시킨다
                    etName.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
                    tvWarName.setVisibility(View.GONE);
                }
                UserInfo.getInstance().setName(s.toString());
            }
        });

        // tvName stands in for etName when the name is locked, so tapping it only explains why it
        // cannot be changed.
        tvName.setOnClickListener((View v) -> {
            showNotEditableDialog();
        });

        rlAddress.setOnClickListener((View v) -> {
            moveToAddressActivity();
        });

        // Stores the raw input as the emergency value; isAllDataExists later decides whether it
        // becomes phone2 or email.
        etEmergency.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                UserInfo.getInstance().setEmergency(s.toString());

                if(s.toString().length() > 0) {
                    //긴급전화번호가 1글자 이상이면 경고문을 삭제시킨다
                    etEmergency.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
                    tvWarEmergency.setVisibility(View.GONE);
                }
            }
        });

        // The contact-person name is stored exactly as typed, with no validation or warning state.
        etPersonName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                UserInfo.getInstance().setAdminName(s.toString());
            }
        });
    }

    @Override
    public void setData() {
        super.setData();

        // Company members keep the layout's default labels; only engineer members get the
        // work-type picker, the worker-name wording and the address hint.
        if(LoginedUser.getInstance().isEngineerMember()) {
            llCompanyType.setVisibility(View.GONE); //사업자 유형 선택 안보이기
            llEngineerType.setVisibility(View.VISIBLE); //근로형태 선택 보이기
            tvTitleName.setText("근로자명"); //사업자명 -> 근로자명
            etName.setHint("실명, 한글로 입력");
            tvWarName.setText("근로자명을 입력해주세요");
            tvEngineerAddressHint.setVisibility(View.VISIBLE);
        }

        //현재 모드가 수정하기 모드인지 확인한다
        isEditMode = getArguments().getBoolean("bundle_is_edit_mode", false);
        //관리자의 재승인이 필요한 항목인 사업자명, 근로자명은 수정불가능 하도록 처리한다
        if(isEditMode && LoginedUser.getInstance().isApproved()) {
            // getArguments() must be non-null here, and a missing "bundle_is_edit_mode" key means
            // create mode. Only the name is swapped for read-only text; the other locked fields
            // stay visible and show the dialog when tapped.
            etName.setVisibility(View.GONE);
            tvName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by every locked field; the positive button opens customer service through BaseTool,
     * and the dialog closes only through its buttons.
     */
    private void showNotEditableDialog() {
        CustomDialog dialog = new CustomDialog(getContext());
        dialog.setMessage("해당 정보는 변경시\n관리자의 재승인이 필요합니다\n변경을 원할 경우 고객센터로 문의해주세요")
                .setPositiveButton("문의하기", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //고객센터 이동
                        BaseTool.beginCustomerService(getContext());
                    }
                })
                .setNegativeButton("취소", null)
                .setCanceledOnTouchOutside(false)
                .create().show();
    }

    /**
     * Redraws selections and text from UserInfo each time the fragment becomes visible, so values
     * set while another screen was open, such as an address picked in AddressActivity, appear
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(LoginedUser.getInstance().isCompanyMember()) {
            Common.log(TAG, "사업자 유형 : " + UserInfo.getInstance().getCompanyType());
            // getCompanyType() must return non-null; any value other than the individual type is
            // drawn as corporate.
            if (UserInfo.getInstance().getCompanyType().equals(TypeIndexValue.BUSINESS_TYPE_INDIVIDUAL)) {
                tvAlone.setBackgroundResource(R.drawable.semi_round_button_33gray_7_5);
                if(Build.VERSION.SDK_INT < 23) tvAlone.setTextAppearance(getActivity(), R.style.DefaultWhite_Bold_15sp);
                else tvAlone.setTextAppearance(R.style.DefaultWhite_Bold_15sp);

                tvGroup.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
                if(Build.VERSION.SDK_INT < 23) tvGroup.setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
                else tvGroup.setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
            } else {
                tvAlone.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
                if(Build.VERSION.SDK_INT < 23) tvAlone.setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
                else tvAlone.setTextAppearance(R.style.AgreeLightGray_Regular_15sp);

                tvGroup.setBackgroundResource(R.drawable.semi_round_button_33gray_7_5);
                if(Build.VERSION.SDK_INT < 23) tvGroup.setTextAppearance(getActivity(), R.style.DefaultWhite_Bold_15sp);
                else tvGroup.setTextAppearance(R.style.DefaultWhite_Bold_15sp);
            }
        } else if(LoginedUser.getInstance().isEngineerMember()) {
            Common.log(TAG, "근로형태애애애 : " + Arrays.toString(UserInfo.getInstance().getEngineerType().toArray()));
            // Only highlights the selected work types and never restyles unselected ones; each
            // stored entry must parse to 0 through 3, or the array access throws.
            for(int i=0; i<UserInfo.getInstance().getEngineerType().size(); i++) {
                tvEngineerType[Integer.parseInt(UserInfo.getInstance().getEngineerType().get(i))].setBackgroundResource(R.drawable.semi_round_button_33gray_7_5);
                if(Build.VERSION.SDK_INT < 23) tvEngineerType[Integer.parseInt(UserInfo.getInstance().getEngineerType().get(i))].setTextAppearance(getActivity(), R.style.DefaultWhite_Bold_15sp);
                else tvEngineerType[Integer.parseInt(UserInfo.getInstance().getEngineerType().get(i))].setTextAppearance(R.style.DefaultWhite_Bold_15sp);
            }
        }
        // setText fires the name watcher, which writes the same value back into UserInfo.
        etName.setText(UserInfo.getInstance().getName());
        tvName.setText(UserInfo.getInstance().getName());

        if(UserInfo.getInstance().getAddressItem() != null) {
            tvAddress.setText(
                    UserInfo.getInstance().getAddressItem().getFullAddress()
            );
            if(Build.VERSION.SDK_INT < 23) tvAddress.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
            else tvAddress.setTextAppearance(R.style.NormalBlack_Regular_15sp);
        }
        // Builds the emergency field from saved data on the first resume only. phone2 wins over email,
        // and isAllDataExists leaves at most one of them non-empty. Both getters must return
        // non-null.
        if(!isEmergencyLoaded) {
            if(UserInfo.getInstance().getPhone2().length() > 0) UserInfo.getInstance().setEmergency(UserInfo.getInstance().getPhone2());
            else if(UserInfo.getInstance().getEmail().length() > 0) UserInfo.getInstance().setEmergency(UserInfo.getInstance().getEmail());
            else UserInfo.getInstance().setEmergency("");
            isEmergencyLoaded = true;
        }
        // This setText fires the emergency watcher, which stores the same string again, so
        // UserInfo and the box stay equal.
        etEmergency.setText(UserInfo.getInstance().getEmergency());
        etPersonName.setText(UserInfo.getInstance().getAdminName()); //담당자명은 선택 입력 사항이라 검증 없음

    }

    /**
     * A tap on the already selected type returns before any restyling; otherwise the chosen button
     * turns dark with bold white text and the other gets the gray border.
     */
    private void setCompanyType(String type) {
        if(isEditMode && LoginedUser.getInstance().isApproved()) {
            //수정하기 모드이고 이미 승인 받은 상태라면
            //사업자 유형을 변경할 수 없도록 한다
            showNotEditableDialog();
            return;
        }

        if(UserInfo.getInstance().getCompanyType().equals(type)) return; //같은지 비교

        UserInfo.getInstance().setCompanyType(type);

        if(UserInfo.getInstance().getCompanyType().equals(TypeIndexValue.BUSINESS_TYPE_INDIVIDUAL)) {
            tvAlone.setBackgroundResource(R.drawable.semi_round_button_33gray_7_5);
            if(Build.VERSION.SDK_INT < 23) tvAlone.setTextAppearance(getActivity(), R.style.DefaultWhite_Bold_15sp);
            else tvAlone.setTextAppearance(R.style.DefaultWhite_Bold_15sp);

            tvGroup.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
            if(Build.VERSION.SDK_INT < 23) tvGroup.setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
            else tvGroup.setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
        } else {
            tvAlone.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
            if(Build.VERSION.SDK_INT < 23) tvAlone.setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
            else tvAlone.setTextAppearance(R.style.AgreeLightGray_Regular_15sp);

            tvGroup.setBackgroundResource(R.drawable.semi_round_button_33gray_7_5);
            if(Build.VERSION.SDK_INT < 23) tvGroup.setTextAppearance(getActivity(), R.style.DefaultWhite_Bold_15sp);
            else tvGroup.setTextAppearance(R.style.DefaultWhite_Bold_15sp);
        }
    }

    /**
     * Toggles work type p in the multi-select list: if "2" is present, a tap on button 2 removes
     * it and grays the button; otherwise it is added and highlighted.
     */
    private void setEngineerType(int p) {
        if(isEditMode && LoginedUser.getInstance().isApproved()) {
            //수정하기 모드이고 이미 승인 받은 상태라면
            //근로형태를 변경할 수 없도록 한다
            showNotEditableDialog();
            return;
        }

        TextView textView = tvEngineerType[p];

        if(UserInfo.getInstance().getEngineerType().contains(""+p)) {
            // 이미 근로형태에 포함되어 있다면 빼주어라
            Common.log(TAG, p + " 포함되어있음");
            // remove is given the string "" + p, so it drops the element equal to that string, not
            // the element at index p.
            UserInfo.getInstance().getEngineerType().remove(""+p);

            textView.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
            if(Build.VERSION.SDK_INT < 23) textView.setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
            else textView.setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
        } else {
            // 아직 근로형태에 포함되어있지 않다면 이제 포함시켜라
            Common.log(TAG, p + " 이제 포함시킴");
            // An empty list may mean isAllDataExists painted all four buttons red, so their
            // borders go back to gray before the first new selection; only backgrounds are reset
            // here.
            if(UserInfo.getInstance().getEngineerType().size() == 0) {
                //하나도 선택한 상태가 아니라면 모두 gray 처리 초기화
                for(int i=0; i<tvEngineerType.length; i++) {
                    tvEngineerType[i].setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
                }
            }
            UserInfo.getInstance().getEngineerType().add(""+p);

            textView.setBackgroundResource(R.drawable.semi_round_button_33gray_7_5);
            if(Build.VERSION.SDK_INT < 23) textView.setTextAppearance(getActivity(), R.style.DefaultWhite_Bold_15sp);
            else textView.setTextAppearance(R.style.DefaultWhite_Bold_15sp);

            // The warning is hidden once anything is selected; removing the last type does not
            // show it again.
            tvWarEngineerType.setVisibility(View.GONE);
        }
        Common.log(TAG, "총 근로형태 " + Arrays.toString(UserInfo.getInstance().getEngineerType().toArray()));
    }

    /**
     * Called when AddressActivity returns RESULT_OK, it copies the address GPS_Manager holds into
     * UserInfo, so that screen must leave its result in GPS_Manager.
     */
    private void setAddress() {
        UserInfo.getInstance().setAddressItem(GPS_Manager.getInstance().getUserAddressItem());

        //도로명 주소가 있다면 도로명 주소 먼저, 없다면 지번주소 들어가고 상세 주소
        String fullAddress = "";

        // The road-name address is preferred and the lot-number address is the fallback; a detail
        // is appended after a comma, so road "A 1" with detail "B 2" shows "A 1, B 2", and without
        // a detail just "A 1".
        if(UserInfo.getInstance().getAddressItem().roadAddressName != null && UserInfo.getInstance().getAddressItem().roadAddressName.length() > 0) fullAddress += UserInfo.getInstance().getAddressItem().roadAddressName;
        else if(UserInfo.getInstance().getAddressItem().addressName != null && UserInfo.getInstance().getAddressItem().addressName.length() > 0) fullAddress += UserInfo.getInstance().getAddressItem().addressName;

        if(UserInfo.getInstance().getAddressItem().detailAddress != null && UserInfo.getInstance().getAddressItem().detailAddress.length() > 0) fullAddress += ", " + UserInfo.getInstance().getAddressItem().detailAddress;

        tvAddress.setText(fullAddress);
        rlAddress.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
        tvWarAddress.setVisibility(View.GONE);
        // isAllDataExists accepts the address by its text color, so this style must resolve to
        // R.color.normalblack for a picked address to pass.
        if(Build.VERSION.SDK_INT < 23) tvAddress.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
        else tvAddress.setTextAppearance(R.style.NormalBlack_Regular_15sp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 2 matches moveToAddressActivity; any other result only reaches the
        // superclass.
        if(requestCode == 2) {
            if(resultCode == Activity.RESULT_OK) {
                //주소검색 결과
                setAddress();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only when every required check passes; each failure marks its field, may scroll
     * or focus it, and returns before later checks run, so at most one field is flagged per call.
     * Company members skip the work-type check.
     */
    @Override
    public boolean isAllDataExists() {
        //다음 단계로 넘어가기 전 입력값을 검증하는 곳

        if(LoginedUser.getInstance().isEngineerMember() && UserInfo.getInstance().getEngineerType().size() == 0) {
            // All four buttons get a red border because no single one is at fault.
            for(int i = 0; i<tvEngineerType.length; i++) {
                tvEngineerType[i].setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
                tvWarEngineerType.setVisibility(View.VISIBLE);
            }
            scrollToView(llEngineerType);
            return false;
        }

        //사업자 명 또는 근로자명 을 입력했는지 확인한다
        if(etName.getText() == null || etName.getText().toString() == null || etName.getText().toString().length() == 0) {
            etName.setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
            tvWarName.setVisibility(View.VISIBLE);
            etName.requestFocus();
            BaseTool.keyboardShow(etName);
            return false;
        } else {
            // On success the box text is written into UserInfo again, matching what the watcher
            // stored.
            etName.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
            UserInfo.getInstance().setName(etName.getText().toString());
        }

        //주소를 입력했는지 확인한다
        if(tvAddress.getCurrentTextColor() != getResources().getColor(R.color.normalblack) || tvAddress.getText() == null || tvAddress.getText().toString() == null || tvAddress.getText().toString().length() == 0) {
            // The address counts as entered only when tvAddress shows the R.color.normalblack text
            // color set by the NormalBlack style in setAddress or onResume; text in any other
            // color fails even when non-empty.
            scrollToView(rlAddress);
            rlAddress.setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
            tvWarAddress.setVisibility(View.VISIBLE);
            return false;
        } else {
            //주소를 정상적으로 입력했다면 회색선을 그려주고 경고문은 없애줍니다
            rlAddress.setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);
            tvWarAddress.setVisibility(View.GONE);
        }

        //긴급연락처는 선택 입력이다. 따라서 긴급연락처를 입력 안했다면 phone2, email 둘 다 빈값으로 보내고,
        //만약 긴급연락처를 입력했다면 숫자로만 된 전화번호거나.. 아님 정규식에 부합하는 이메일 형식이어야 한다

        if(UserInfo.getInstance().getEmergency().length() > 0) {
            // A digits-only entry is taken as a phone number, dashed by Utility and stored as
            // phone2 with email cleared; anything else must pass the email check and is stored as
            // email with phone2 cleared, so at most one of the two is non-empty.
            if(BaseTool.isNumbersOnly(UserInfo.getInstance().getEmergency())) {
                //전화번호 형태라면 대시(-)를 넣은 형식으로 변환한다
                String phoneNumber = Utility.getInstance().convertphonNumDash(UserInfo.getInstance().getEmergency());
                UserInfo.getInstance().setEmergency(phoneNumber);
                UserInfo.getInstance().setPhone2(UserInfo.getInstance().getEmergency());
                // Writing the dashed number into the box fires the watcher, which stores the same
                // dashed string as the emergency value.
                etEmergency.setText(phoneNumber);
                UserInfo.getInstance().setEmail("");
            } else {
                //이메일 형태라면 정규식에 부합하는 형식이여야 한다
                if(BaseTool.isValidEmailAddress(UserInfo.getInstance().getEmergency())) {
                    UserInfo.getInstance().setPhone2(""); //이메일 형식이라면 전화번호는 제외
                    UserInfo.getInstance().setEmail(UserInfo.getInstance().getEmergency());
                } else {
                    // An entry that is neither digits only nor a valid email blocks the step and
                    // leaves the stored phone2 and email as they were.
                    tvWarEmergency.setVisibility(View.VISIBLE);
                    etEmergency.setBackgroundResource(R.drawable.semi_round_border_unregisteredred_7_5);
                    return false;
                }
            }
        } else {
            // The contact is optional, so an empty entry clears both stored fields.
            UserInfo.getInstance().setPhone2("");
            UserInfo.getInstance().setEmail("");
        }

        return true;
    }

    /**
     * Maps the target's bounds into the scroll view's coordinates and scrolls so the target's top
     * edge sits at the top of the viewport; the target must be a descendant of nsv.
     */
    private void scrollToView(View target) {
        Rect rect = new Rect();
        target.getDrawingRect(rect);
        nsv.offsetDescendantRectToMyCoords(target, rect);
        nsv.scrollTo(0, rect.top);
    }

    /**
     * Opens the address search with request code 2, and onActivityResult turns its result into
     * setAddress.
     */
    private void moveToAddressActivity() {
        if(isEditMode && LoginedUser.getInstance().isApproved()) {
            //수정하기 모드이고 이미 승인 받은 상태라면
            //사업장 주소를 변경할 수 없도록 한다
            showNotEditableDialog();
            return;
        }

        startActivityForResult(new Intent(getActivity(), AddressActivity.class), 2);
    }
}
