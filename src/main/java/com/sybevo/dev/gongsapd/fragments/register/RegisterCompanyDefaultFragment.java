/*
 * Drives a business's basic-info form, used for first sign-up and, when the arguments carry a true
 * isEditMode, for editing an existing profile. Text watchers, the work-area dialog, the gallery
 * picker and the address screen each write into shared fields (companyName, name, tel, email,
 * addressItem, selectedAreaList, profileImage) and then reach checkEnable, the only place that
 * enables or disables the submit button. In edit mode the form is first filled by two independent
 * server calls, one for the text fields and areas and one for the current profile image. On
 * sign-up, submitting sends the info, then uploads the profile image, then pushes the detail
 * fragment. On edit, it sends the update, deletes the old image and uploads the new one only when
 * the picture changed, and ends with a confirmation dialog that closes the activity.
 */
package com.sybevo.dev.gongsapd.fragments.register;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rennevio.imagepicker.features.ImagePicker;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.AddressActivity;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.dialogs.user_info.WorkAreaDialog;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.parents.OnBackPressedListener;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.result.common.FileCRUDResult;
import com.sybevo.dev.gongsapd.result.common.ImageDownloadResult;
import com.sybevo.dev.gongsapd.result.common.SubAreaResult;
import com.sybevo.dev.gongsapd.result.login.RegisterDefaultInfoResult;
import com.sybevo.dev.gongsapd.result.mypage.DefaultInfoResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.GPS_Manager;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//IMP : 기본정보 입력(회원가입 / 수정)

public class RegisterCompanyDefaultFragment extends BaseFragment {

    /**
     * View references bound in setViews; they stay null until onCreateView has run it, so no
     * listener or request callback may touch them earlier.
     */
    LinearLayout llAddress;
    LinearLayout llArea;
    TextView tvAddress;
    EditText etAdminName;
    EditText etAdminPhoneNum;
    EditText etEmail;
    TextView tvWorkArea;
    ImageView ivProf;
    TextView tvBtn; //완료 버튼
    EditText etCompanyName; //상호
    /**
     * Shown instead of etCompanyName only for approved businesses in edit mode (set in the
     * default-info response); tapping it explains that the name can't be changed.
     */
    TextView tvCompanyName; //상호
    CheckBox cbSamePhoneNumber; //전화번호와 동일
    TextView tvChkEqualPhoneNum; //전화번호와 동일 텍스트뷰
    ScrollView sv;

    //이메일, 전화번호 에러 체크용
    View vPhonenumLine;
    /**
     * The email underline and warning text are switched by setEmailWarning: a red line and visible
     * text for a non-empty invalid address, a gray line and hidden text otherwise.
     */
    View vEmailLine;
    TextView tvPhonenumWarning;
    TextView tvEmailWarning;

    /**
     * Request codes for the gallery picker and the address screen; onActivityResult branches on
     * them, so the two values must stay different.
     */
    private static final int PROFILE = 10;
    private static final int ADDRESS = 20;

    private static final String PROFILE_SORT_NUM = "1";

    final String TAG = "register_company_default_frag";
    /**
     * Only email starts as an empty string; name and tel start null, and checkEnable treats null
     * and empty alike for both, so the button stays off until they are typed or loaded.
     */
    String name,tel,email = ""; //담당자 명, 연락처, 이메일
    /**
     * Filled from the logged-in user only in sign-up mode (getSavedData); checking the same-number
     * box copies it into the phone field.
     */
    String bundlePhoneNum = null; //로그인 유저 번호
    /**
     * Raised while code itself changes the phone text or the checkbox; the checkbox listener
     * returns early while it is true, so the phone watcher can sync the checkbox without the
     * checkbox listener rewriting the phone text in turn.
     */
    boolean isSetting = false; //리스너 동작과 텍스트 변경 예외처리용

    /**
     * Set by the address screen result, by the edit-mode load (road address only) or by
     * setDebugData; checkEnable requires it non-null before the button can be enabled.
     */
    KakaoData.Item addressItem;

    /**
     * Created here and in this class only cleared and refilled, never reassigned, so its size is
     * the number of chosen areas; requests send at most the first three.
     */
    ArrayList<SubAreaResult.SubAreaItem> selectedAreaList = new ArrayList<>();
    String companyName;
    JSONObject imgBase64;

    /**
     * Required before sign-up can be submitted; in edit mode it first holds the image loaded from
     * the server, and a new pick replaces it through setProfileImage.
     */
    ImgFile profileImage; //프로필 이미지
    /**
     * Holds the server image replaced by a new pick; removeCompanyImage deletes it by file index
     * before the new image is uploaded.
     */
    ImgFile deletedProfile; //수정 모드시, 기존 프로필 삭제용

    /**
     * Copied from the logged-in user in sign-up mode only; the sign-up request and the sign-up
     * image upload use it, while edit requests read the session id from LoginedUser directly.
     */
    String prefSessionID = null;
    String prefActiveArea = null;

    /**
     * Set in setData from the fragment arguments and read almost everywhere else to pick between
     * the sign-up and update paths.
     */
    boolean isEditMode; //회원가입 or 수정 모드

    //수정 모드시 변경 여부
    boolean isProfileImgChanged = false;
    boolean isCompanyNameChanged = false;
    /**
     * Decides whether the update request carries the address fields; while it is false they are
     * all sent as empty strings, so only a newly picked address is sent.
     */
    boolean isAddressChanged = false;
    boolean isWorkAreaChanged = false;
    boolean isEvidenceImagesChanged = false;


    /**
     * setData must run before getSavedData, setAppBar and the back-handling choice below, since
     * each of them reads isEditMode, which setData sets from the arguments. setListeners runs
     * before setData so that values set later by the edit-mode responses pass through the same
     * watchers and reach checkEnable.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_company_default,container,false);
        setKeyboardSetting(view);
        setViews(view);
        setListeners();
        setData();
        getSavedData();
        setAppBar();

        // Edit mode gets a back listener that closes the activity; sign-up uses the base class's
        // press-again-to-close behaviour instead.
        if (isEditMode){
            setOnBackPressedListener();
        }else {
            setIsPressAgainToClose();
        }

        return view;
    }

    @Override
    protected void setOnBackPressedListener() {
        if (isEditMode)
            onBackPressedListener = new OnBackPressedListener() {
                @Override
                public boolean doBack() {
                    // Finishing the hosting activity leaves the whole edit screen rather than
                    // popping a fragment, and returning true marks the back press as handled.
                    getActivity().finish();
                    return true;
                }

            };
    }

    @Override
    protected void setViews(View view) {
        super.setViews(view);
        tvBtn = (TextView)view.findViewById(R.id.tv_btn);
        ivProf = (ImageView)view.findViewById(R.id.iv_prof);
        llAddress = (LinearLayout)view.findViewById(R.id.ll_address);
        llArea = (LinearLayout)view.findViewById(R.id.ll_area);
        tvAddress = (TextView)view.findViewById(R.id.tv_address);
        etCompanyName = (EditText)view.findViewById(R.id.et_company_name);
        tvCompanyName = (TextView)view.findViewById(R.id.tv_company_name);
        tvWorkArea = (TextView)view.findViewById(R.id.tv_work_area);
        etAdminName = (EditText) view.findViewById(R.id.et_admin_name);
        etAdminPhoneNum = (EditText) view.findViewById(R.id.et_admin_phonenum);
        etEmail = (EditText)view.findViewById(R.id.et_email);
        cbSamePhoneNumber = (CheckBox)view.findViewById(R.id.cb_equal_phone_num);
        tvChkEqualPhoneNum = (TextView)view.findViewById(R.id.tv_equal_phone_num);
        sv = (ScrollView)view.findViewById(R.id.sv);
        vPhonenumLine = view.findViewById(R.id.v_phonenum_line);
        vEmailLine = view.findViewById(R.id.v_email_line);
        tvPhonenumWarning = (TextView)view.findViewById(R.id.tv_phonenum_warning);
        tvEmailWarning = (TextView)view.findViewById(R.id.tv_email_warning);
    }

    @Override
    public void setListeners() {
        // Reached only while checkEnable has enabled the button. A tel that fails the strict cell
        // phone check can still be sent after the user confirms in a dialog; the confirmed path
        // and the direct path both pick the update or the sign-up request by isEditMode.
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!BaseTool.isValidStrictCellPhoneNumber(tel)){
                    CustomDialog dialog = new CustomDialog(getContext());
                    dialog.setMessage("연락처가 핸드폰 형식이 아닙니다\n그대로 진행하시겠습니까?")
                            .setPositiveButton("확인",new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (isEditMode){
                                        registerUpdateCompanyDefaultInfo();
                                    }else {
                                        registerCompanyDefaultInfo();
                                    }
                                    // The request is asynchronous, so the dialog is closed right
                                    // after it is started, not after the server replies; the
                                    // negative button has no handler and just closes it.
                                    dialog.dialog.dismiss();
                                }
                            }).setNegativeButton("취소",null)
                            .setCanceledOnTouchOutside(false)
                            .setCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {

                                }
                            }).create().show();

                }else {
                    if (isEditMode){
                        registerUpdateCompanyDefaultInfo();
                    }else {
                        registerCompanyDefaultInfo();
                    }
                }
            }
        });

        cbSamePhoneNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (isSetting) //세팅용 동작
                    return;

                isSetting = true;

                if (cbSamePhoneNumber.isChecked()){
                    etAdminPhoneNum.setText(bundlePhoneNum);
                    tel = bundlePhoneNum;
                }else {
                    etAdminPhoneNum.setText("");
                    tel="";
                }

                isSetting = false;
            }
        });

        // Opens the gallery under request code PROFILE; the picked image comes back through
        // onActivityResult.
        ivProf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProfileImageFromGallery();
            }
        });

        llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Approved businesses can't change their address: they get the explanation dialog
                // instead of the address screen.
                if (LoginedUser.getInstance().isApproved()){
                    showNotEditableDialog();
                }else {
                    moveToAddressActivity();
                }
            }
        });

        llArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWorkArea();
            }
        });

        etCompanyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // companyName mirrors the field on every change, so checkEnable and the update
                // request always see the latest text, including an emptied field.
                companyName = editable.toString();
                checkEnable();

                if (isEditMode)
                    isCompanyNameChanged = true;
            }
        });

        tvCompanyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNotEditableDialog();
            }
        });

        etAdminName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // name mirrors the manager-name field; an emptied field makes it empty, which
                // checkEnable rejects.
                name = editable.toString();
                checkEnable();
            }
        });

        etAdminPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // tel mirrors the field, then the checkbox is synced: hyphens are stripped from
                // both sides before comparing, so typed 010-1111-2222 against a stored 01011112222
                // checks the box, and any other number unchecks it. LoginedUser.phoneNum must be
                // non-null here, since replace is called on it.
                tel = editable.toString();

                isSetting = true;
                cbSamePhoneNumber.setChecked(tel.replace("-","").equals(LoginedUser.getInstance().phoneNum.replace("-","")));
                isSetting = false;
                checkEnable();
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
                // Prefixing with an empty string keeps email a non-null string after any edit;
                // checkEnable then validates it or, when empty, accepts it.
                email = "" + editable.toString();
                checkEnable();
            }
        });

        // Only checking the box fills the field: edit mode copies the logged-in user's number,
        // sign-up copies bundlePhoneNum and moves the cursor to its end. Unchecking leaves the
        // number as typed. The setText here runs the phone watcher, which updates tel and calls
        // checkEnable.
        cbSamePhoneNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (isSetting) //세팅용 동작은 리스너 무시
                    return;

                isSetting = true;

                if (cbSamePhoneNumber.isChecked()){
                    if (isEditMode){
                        tel = LoginedUser.getInstance().phoneNum;
                        etAdminPhoneNum.setText(tel);
                    }else {
                        tel = bundlePhoneNum;
                        etAdminPhoneNum.setText(tel);
                        etAdminPhoneNum.setSelection(etAdminPhoneNum.getText().length());
                    }
                }

                isSetting = false;
            }
        });

        tvChkEqualPhoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the label flips the checkbox, which runs the checkbox listener exactly
                // as a tap on the box would.
                cbSamePhoneNumber.setChecked(!cbSamePhoneNumber.isChecked());
            }
        });


        etCompanyName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                Common.log(TAG,"action : " + i);
                // For action id 6 the address row is made focusable in touch mode and the scroll
                // view moves to that row's bottom edge so the next part of the form comes into
                // view; returning false leaves the action unconsumed so the default handling still
                // runs.
                if (i == 6){
                    Common.log(TAG,"action done되었다.");
                    llAddress.setFocusableInTouchMode(true);
                    sv.scrollTo(0,llAddress.getBottom());
                }
                return false;
            }
        });

    }

    /**
     * Used both for the read-only company name and for the address row of approved businesses; the
     * single button has no handler, so it only closes the dialog.
     */
    private void showNotEditableDialog() {
        //상호명 변경 할 수 없습니다 다이얼로그
        new CustomDialog(getContext())
                .setMessage("상호명, 주소는 변경 할 수 없습니다\n변경을 원할 경우 고객센터로 문의해주세요")
                .setOneButton("확인",null)
                .setCanceledOnTouchOutside(false)
                .create().show();
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setTitle("기본 정보 입력");
        setCustomerService();

        if (isEditMode){
            setBackArrow();
        }
    }

    /**
     * Only sign-up needs these copies; in edit mode both stay null and the code reads LoginedUser
     * directly.
     */
    private void getSavedData(){

        if (!isEditMode){
            bundlePhoneNum = LoginedUser.getInstance().phoneNum;
            prefSessionID = LoginedUser.getInstance().sessionID;
        }

    }

    private void setActiveArea() {
        Common.log("register_company_default_frag","setActiveArea()");


        //최근 활동 지역 설정(없으면 주소 입력, 있으면 받아옴)
        SharedPreferences preferences;
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        if (preferences.contains("activeArea")) {
            Common.log("register_company_default_frag","pref activeArea = " + preferences.getString("activeArea",null));
            prefActiveArea = preferences.getString("activeArea","주소입력");

        } else {
            Common.log("register_company_default_frag","pref activeArea is null");
            prefActiveArea = "주소입력";
        }

        tvWorkArea.setText(prefActiveArea);

    }

    public void getProfileImageFromGallery() {
        BaseTool.getImageFromGallery(this,PROFILE, 1);
    }

    //주소, 이미지 받아오기
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked list is filtered to drop GIFs; if nothing remains, for example when only a
        // GIF was picked, the current image is kept and nothing is marked changed. Otherwise only
        // the first remaining image is used.
        if (requestCode == PROFILE && resultCode == Activity.RESULT_OK && data != null) {
            //갤러리에서 이미지 가져옴, gif 제외
            List<ImgFile> result = BaseTool.getImageListWithoutGif(getContext(),ImagePicker.getImages(data));

            if (result.size() > 0){
                setProfileImage(result.get(0));

                if (isEditMode){
                    isProfileImgChanged = true;
                }
            }

        }else if (requestCode == ADDRESS && resultCode == Activity.RESULT_OK) {

            // The chosen address is read from the GPS_Manager singleton rather than from the
            // result intent.
            addressItem = GPS_Manager.getInstance().getUserAddressItem();
            String adressStr = "";

            // The road address is preferred, falling back to the lot address, then a comma and the
            // detail are appended if present: road A with detail B shows A, B; no road, lot C and
            // no detail shows C.
            if (addressItem.roadAddressName != null && addressItem.roadAddressName.length() > 0){
                adressStr += addressItem.roadAddressName;
            }else if (addressItem.addressName != null && addressItem.addressName.length() > 0){
                adressStr += addressItem.addressName;
            }

            //상세 주소 추가
            if (addressItem.detailAddress != null && addressItem.detailAddress.length() > 0) {
                adressStr += ", " + addressItem.detailAddress;
            }

            tvAddress.setText(adressStr);

            // setTextAppearance(Context, int) is the form for API levels below 23; both branches
            // switch the label to the normal black style used for filled values.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                tvAddress.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
            } else {
                tvAddress.setTextAppearance(R.style.NormalBlack_Regular_15sp);
            }

            // Marks the address as changed so the update request sends coordinates, regions and
            // the full address instead of empty strings.
            if (isEditMode)
                isAddressChanged = true;

            checkEnable();

            //스크롤
            sv.scrollTo(0,llAddress.getBottom());

        }
    }

    /**
     * In edit mode the image being replaced is kept in deletedProfile only when it carries a
     * non-empty file index, so removeCompanyImage can delete it on the server before the new
     * upload. Glide then loads the new bitmap into ivProf and checkEnable re-runs.
     */
    private void setProfileImage(ImgFile imgFile) {
        if (profileImage != null && isEditMode && profileImage.getFileIdx() != null && profileImage.getFileIdx().length() > 0){
            deletedProfile = profileImage;
        }

        profileImage = imgFile;
        Glide.with(getActivity()).load(profileImage.getBitmap()).into(ivProf);

        checkEnable();
    }

    /**
     * The address screen's result returns under request code ADDRESS and is handled in
     * onActivityResult.
     */
    private void moveToAddressActivity() {
        //주소 입력 창으로 이동
        Intent intent = new Intent(getActivity(), AddressActivity.class);
        startActivityForResult(intent, ADDRESS);
    }

    /**
     * Opens WorkAreaDialog with the current selection; its finish callback replaces
     * selectedAreaList's contents (clear then addAll) and redraws the label. Picking areas whose
     * addr2 values are A and B shows A,B in the black style; an empty pick restores the default
     * prompt text in light gray. Either way checkEnable re-runs, and an empty list disables the
     * button.
     */
    private void setWorkArea() {

        WorkAreaDialog dialog = new WorkAreaDialog();
        dialog.setResultListener(new WorkAreaDialog.OnResult() {
            @Override
            public void finish(List<SubAreaResult.SubAreaItem> selected) {
                selectedAreaList.clear();
                selectedAreaList.addAll(selected);

                String selectedAreaStr = "";
                for (int i = 0; i < selectedAreaList.size(); i++) {
                    SubAreaResult.SubAreaItem item = selectedAreaList.get(i);

                    if (i > 0)
                        selectedAreaStr += ",";

                    selectedAreaStr += item.getAddr2();
                }

                //텍스트 뷰에 설정
                tvWorkArea.setText(selectedAreaStr);

                //size가 0이면 회색으로
                if (selectedAreaList.size() > 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        tvWorkArea.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
                    } else {
                        tvWorkArea.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                    }

                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        tvWorkArea.setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
                    } else {
                        tvWorkArea.setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
                    }

                    tvWorkArea.setText("주소입력");
                }

                if (isEditMode)
                    isWorkAreaChanged = true;

                checkEnable();
            }
        });
        //다이얼로그에 넘겨줄 list 설정
        dialog.setListData(selectedAreaList);
        // A translucent, title-less theme is applied before show so the dialog draws over this
        // screen.
        dialog.setStyle(WorkAreaDialog.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.show(getFragmentManager(), "tag");
    }

    /**
     * The detail fragment is added on top of this one in fl_fragment and put on the back stack, so
     * pressing back returns to this filled form rather than a fresh one.
     */
    private void moveToLoginCompanyDetailFragment() {
        RegisterCompanyDetailFragment remainHopeFragment = new RegisterCompanyDetailFragment();

        getFragmentManager().beginTransaction()
                .add(R.id.fl_fragment,remainHopeFragment).addToBackStack("type").commit();

    }

    @Override
    public void setData() {
        super.setData();

        // Only an explicit true isEditMode argument turns on edit mode; missing arguments mean
        // sign-up. Edit mode starts both loads at once, and they may return in either order.
        if (getArguments() != null && getArguments().getBoolean("isEditMode",false)){

            isEditMode = true;
            Common.log(TAG,"editMode true");

            //업체 정보
            requestCompanyDefaultInfo();
            //프사 요청
            requestProfileImages();

        }else {
            isEditMode = false;
            Common.log(TAG,"editMode false");
        }


    }

    /**
     * Fills the form from the server in edit mode. It returns silently when offline, and a
     * response arriving after the fragment has lost its context is dropped. Each field is applied
     * only when the server value is non-empty, so an empty value leaves that field as it was.
     */
    private void requestCompanyDefaultInfo() {
        if (!Utility.getInstance().isNetworkAvailable(getContext())) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);

            NetworkManager.getInstance().createApi().requestDefaultInfo(Utility.getInstance().convertJsonData(jsonObject))
                    .enqueue(new Callback<DefaultInfoResult>() {
                        @Override
                        public void onResponse(Call<DefaultInfoResult> call, Response<DefaultInfoResult> response) {
                            if (getContext() == null) return;

                            if (response.isSuccessful() && response.body() != null) {
                                Common.log(TAG, " \nrequestDefaultInfo 결과 값 : \n" + Common.toJson(response.body()));

                                String errorCode = response.body().getServiceCode();

                                //에러 체크
                                if (errorCode.equals(RespCode.RESP_SUCCESS)) {
                                    //성공시

                                    DefaultInfoResult result = response.body();

                                    //상호명은 승인된 경우 텍스트 뷰(변경불가)
                                    if (result.getName().length() > 0){
                                        companyName = result.getName();

                                        // Approved businesses see the name as a read-only
                                        // TextView; others get it in the editable field, where
                                        // setText also runs the name watcher and checkEnable.
                                        if (LoginedUser.getInstance().isApproved()){
                                            tvCompanyName.setText(companyName);
                                            etCompanyName.setVisibility(View.GONE);
                                            tvCompanyName.setVisibility(View.VISIBLE);
                                        }else {
                                            etCompanyName.setText(companyName);
                                        }
                                    }

                                    //주소
                                    if (result.getFullAddress().length() > 0){

                                        // Only roadAddressName is filled, which is enough for
                                        // addressItem to pass checkEnable; coordinates and regions
                                        // stay unset, and the update sends its address fields
                                        // empty unless a new address is picked later.
                                        addressItem = new KakaoData.Item();
                                        addressItem.roadAddressName = result.getFullAddress();

                                        tvAddress.setText(result.getFullAddress());

                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                            tvAddress.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
                                        } else {
                                            tvAddress.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                                        }
                                    }

                                    //담당자명
                                    if (result.getAdminName().length() > 0){
                                        name = result.getAdminName();
                                        etAdminName.setText(name);
                                    }

                                    //전화번호(담당자)
                                    if (result.getPhoneNum().length() > 0){
                                        tel = result.getPhoneNum();
                                        etAdminPhoneNum.setText(tel);
                                    }

                                    // The box is checked under isSetting so its listener doesn't
                                    // rewrite the phone field; this comparison is exact, hyphens
                                    // included, unlike the one in the phone watcher.
                                    if (tel.equals(LoginedUser.getInstance().phoneNum)){
                                        isSetting = true;
                                        cbSamePhoneNumber.setChecked(true);
                                        isSetting = false;
                                    }

                                    //이메일
                                    if (result.getEmail().length() > 0){
                                        email = result.getEmail();
                                        etEmail.setText(email);
                                    }

                                    //활동지역이 있다면
                                    if (result.getDataCnt().length() > 0){
                                        selectedAreaList.clear();
                                        selectedAreaList.addAll(result.getAreaList());

                                        String selectedAreaStr = "";
                                        for (int i = 0; i < selectedAreaList.size(); i++) {
                                            SubAreaResult.SubAreaItem item = selectedAreaList.get(i);

                                            if (i > 0)
                                                selectedAreaStr += ",";

                                            selectedAreaStr += item.getAddr2();
                                        }

                                        tvWorkArea.setText(selectedAreaStr);

                                        //size가 0이면 회색으로
                                        if (selectedAreaList.size() > 0) {
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                                tvWorkArea.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
                                            } else {
                                                tvWorkArea.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                                            }

                                        } else {
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                                tvWorkArea.setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
                                            } else {
                                                tvWorkArea.setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
                                            }

                                            tvWorkArea.setText("주소입력");
                                        }
                                    }

                                    // Runs once after all fields are applied, so the button
                                    // reflects the loaded data even where no watcher fired.
                                    checkEnable();

                                } else if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                                    //그 외에 에러일때
                                    return;
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<DefaultInfoResult> call, Throwable t) {

                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the current business profile image; only the first image in the returned list is used.
     * isProfileImgChanged is reset so the loaded image doesn't count as a change; a later pick
     * moves it into deletedProfile if it carries a file index.
     */
    private void requestProfileImages(){

        if (!Utility.getInstance().isNetworkAvailable(getContext())) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("temp_type_idx",TypeIndexValue.FILE_BUSINESS_PROFILE);

            Common.log(TAG, " \nrequestProfileImage 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance().createApi().requestImages(Utility.getInstance().convertJsonData(jsonObject))
                    .enqueue(new Callback<ImageDownloadResult>() {
                        @Override
                        public void onResponse(Call<ImageDownloadResult> call, Response<ImageDownloadResult> response) {
                            if (getContext() == null) return;

                            if (response.isSuccessful() && response.body() != null) {
                                Common.log(TAG, " \nrequestProfileImage 결과 값 : \n" + Common.toJson(response.body()));

                                String errorCode = response.body().getServiceCode();

                                //에러 체크
                                if (errorCode.equals(RespCode.RESP_SUCCESS)) {
                                    //에러 없을시

                                    List<ImageDownloadResult.ImageBase64> imgList = response.body().getImageList();

                                    if (imgList.size() > 0){

                                        profileImage = new ImgFile(imgList.get(0),"4");
                                        Glide.with(getContext()).load(profileImage.getBitmap()).into(ivProf);
                                        isProfileImgChanged = false;
                                    }

                                } else if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                                    //그 외에 에러일때
                                    return;
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ImageDownloadResult> call, Throwable t) {

                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDebugData() {
        companyName = "조선";
        etCompanyName.setText(companyName);

        addressItem = new KakaoData.Item();
        addressItem.roadAddressName = "예시시 예시구 예시동 1-1";
        addressItem.placeName = "예시빌딩 3층";
        addressItem.detailAddress = "예시빌딩 3층";
        addressItem.region1DepthName = "예시구";
        addressItem.region2DepthName = "예시동";
        addressItem.lat = "37.0000000";
        addressItem.lon = "127.0000000";

        tvAddress.setText(addressItem.roadAddressName + ", " + addressItem.detailAddress);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tvAddress.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
        } else {
            tvAddress.setTextAppearance(R.style.NormalBlack_Regular_15sp);
        }

        name = "낙떨놈";
        etAdminName.setText(name);

        tel = "010-1111-2222";
        etAdminPhoneNum.setText(tel);

        email = "user@mail.example";
        etEmail.setText(email);

        checkEnable();

    }

    /**
     * Switches the email warning text and underline colour; checkEnable calls it on every run, so
     * the warning always follows the current email.
     */
    private void setEmailWarning(boolean invalid) {
        if (invalid){
            tvEmailWarning.setVisibility(View.VISIBLE);
            vEmailLine.setBackgroundColor(getContext().getResources().getColor(R.color.warningRed));
        }else {
            tvEmailWarning.setVisibility(View.GONE);
            vEmailLine.setBackgroundColor(getContext().getResources().getColor(R.color.agreelightgray));
        }
    }
    private void setPhonenumWarning(boolean invalid) {
        if (invalid){
            tvPhonenumWarning.setVisibility(View.VISIBLE);
            vPhonenumLine.setBackgroundColor(getContext().getResources().getColor(R.color.warningRed));
        }else {
            tvPhonenumWarning.setVisibility(View.GONE);
            vPhonenumLine.setBackgroundColor(getContext().getResources().getColor(R.color.agreelightgray));
        }
    }

    /**
     * Recomputes the submit button from the shared fields in a fixed order: email first, then
     * phone, then the first failing of profile image (sign-up only), company name, address and
     * areas, and the manager name last. An empty email is accepted and hides the warning. Example:
     * everything filled but email abc shows the warning and turns the button off; clearing the
     * email hides it and turns the button back on.
     */
    public void checkEnable(){

        boolean chkEnable = true;

        if (email != null && email.length() > 0){
            if (!BaseTool.isValidEmailAddress(email)){
                Common.log(TAG,"이메일 유효성 안맞아서 뺍!");
                chkEnable = false;
                setEmailWarning(true);
            }else {
                Common.log(TAG,"이메일 유효성 맞음!");
                setEmailWarning(false);
            }
        }else {
            if (email == null){
                Common.log(TAG,"email null 이다");
            }else {
                Common.log(TAG,"email length : " + email.length());
            }
            setEmailWarning(false);
        }

        // An invalid email ends the check at once, so none of the later conditions are evaluated
        // or logged.
        if (!chkEnable){
            tvBtn.setEnabled(chkEnable);
            return;
        }

        // A missing phone disables the button with no warning shown.
        if (tel == null || tel.length() == 0){
            tvBtn.setEnabled(false);
            return;
        }

        // companyName must be neither null nor empty, so a field the user has cleared does not
        // pass.
        if (!isEditMode && profileImage == null){
            // Edit mode doesn't require an image, since the upload only runs there after a new
            // image was picked.
            Common.log(TAG,"프사가 없어서 빽!");
            chkEnable = false;
        }else if (companyName == null || companyName.length() == 0){
            Common.log(TAG,"상호명 없어서 백!");
            chkEnable = false;
        }else if (addressItem == null){
            Common.log(TAG,"주소 없어서 백!");
            chkEnable = false;
        }else if (selectedAreaList == null || selectedAreaList.size() == 0){
            Common.log(TAG,"활동지역 없어서 백!");
            chkEnable = false;
        }else {
            Common.log(TAG,"활동지역 갯수 : " + selectedAreaList + "개");

            // The manager name is checked only once every earlier condition has passed.
            if (name == null || name.length() == 0){
                Common.log(TAG,"담당자명 없어서 백!");
                chkEnable = false;
            }
        }

        if (chkEnable)
        {
            //모든 조건이 갖춰진 경우
            Common.log(TAG,"모든 정보가 존재!");
        }

        tvBtn.setEnabled(chkEnable);
    }

    /**
     * Sends the whole form as an update; each value is prefixed with an empty string so it goes as
     * a string, location_cnt included. On success the image steps run only if the picture changed
     * (removeCompanyImage, then requestCompanyImage, then finishEditing); otherwise finishEditing
     * runs at once.
     */
    private void registerUpdateCompanyDefaultInfo(){
        if (!Utility.getInstance().isNetworkAvailable(getContext())) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("session_id", "" + LoginedUser.getInstance().sessionID);
            jsonObject.put("master_pass", "" + LoginedUser.getInstance().password);
            jsonObject.put("m_mutual_nm", "" + companyName); //변경 불가
            jsonObject.put("m_admin_nm", "" + name); //담당자명
            jsonObject.put("m_phone1", "" + tel); //전화번호
            // The second phone number is always sent empty.
            jsonObject.put("m_phone2", ""); //2차 전화번호

            jsonObject.put("location_cnt", "" + selectedAreaList.size()); //활동지역 개수

            // Exactly three location slots are always sent, and slots past the list size get empty
            // strings. With two areas, location_cnt is 2, slots 1 and 2 carry each area's code_idx
            // and addr2, and slot 3 is empty; a fourth area would be counted in location_cnt but
            // has no slot.
            for (int i = 0; i < 3; i++) {
                if (i < selectedAreaList.size()) {
                    jsonObject.put("location_num" + (i + 1), "" + selectedAreaList.get(i).getCode_idx());
                    jsonObject.put("location_nm" + (i + 1), "" + selectedAreaList.get(i).getAddr2());
                }else {
                    jsonObject.put("location_num" + (i + 1), "");
                    jsonObject.put("location_nm" + (i + 1), "");
                }
            }

            // Address fields go only after a new address was picked; full_add is taken from the
            // label text, which already includes the detail address.
            if (isAddressChanged){
                jsonObject.put("latitude", "" + addressItem.lat); //위도
                jsonObject.put("hardness", "" + addressItem.lon); //경도
                jsonObject.put("altitude", "");//고도

                // A null or empty region name is sent as an empty string.
                if (addressItem.region1DepthName != null && addressItem.region1DepthName.length() > 0){
                    jsonObject.put("addr1", "" + addressItem.region1DepthName); //주소1(시 / 도)
                }else {
                    jsonObject.put("addr1", ""); //주소1(시 / 도)
                }

                if (addressItem.region2DepthName != null && addressItem.region2DepthName.length() > 0){
                    jsonObject.put("addr2", "" + addressItem.region2DepthName); //주소2(시 / 군 /구)
                }else {
                    jsonObject.put("addr2", ""); //주소2(시 / 군 /구)
                }

                if (addressItem.region3DepthName != null && addressItem.region3DepthName.length() > 0){
                    jsonObject.put("addr3", "" + addressItem.region3DepthName); //주소3(읍 / 면 / 동)
                }else {
                    jsonObject.put("addr3", ""); //주소3(읍 / 면 / 동)
                }

                jsonObject.put("full_add",tvAddress.getText().toString());
            }else {
                jsonObject.put("latitude", "");
                jsonObject.put("hardness", "");
                jsonObject.put("altitude", "");
                jsonObject.put("addr1", "");
                jsonObject.put("addr2", "");
                jsonObject.put("addr3", "");
                jsonObject.put("full_add","");
            }

            jsonObject.put("User_Email",""+email);

            jsonObject.put("device_id", "" + LoginedUser.getInstance().uuid);

            // The log uses a copy without master_pass so the password stays out of the log while
            // the request itself still carries it.
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("master_pass");
            Common.log(TAG, " \n registerUpdateDefaultInfo 보내는 값 : \n" + Common.toJson(logObject));

            NetworkManager.getInstance().createApi().registerUpdateDefaultInfo(Utility.getInstance().convertJsonData(jsonObject))
                    .enqueue(new Callback<CommonResult>() {
                        @Override
                        public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {

                            if (response.isSuccessful() && response.body() != null) {

                                String errorCode = response.body().getServiceCode();

                                //에러 체크
                                if (errorCode.equals(RespCode.RESP_SUCCESS)) {
                                    //성공시
                                    Common.log(TAG, " \n registerUpdateDefaultInfo 결과 값 : \n" + Common.toJson(response.body()));

                                    //이미지가 변경된 경우
                                    if (isProfileImgChanged){
                                        removeCompanyImage();
                                    }else {
                                        //변경 없을 시 완료
                                        finishEditing();
                                    }

                                } else if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                                    //그 외에 에러일때
                                    return;
                                }
                            }
                        }

                        // A network failure only shows a toast; the form stays as it is, so the
                        // user can press the button again.
                        @Override
                        public void onFailure(Call<CommonResult> call, Throwable t) {
                            Toast.makeText(getContext(), "기본정보 입력 실패", Toast.LENGTH_SHORT).show();
                            Common.log(Log.ERROR, TAG, "onFailure() -> code = " + t.getMessage());
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sign-up submit: company name, manager name and email are read straight from the EditTexts,
     * the phone from tel and the session from prefSessionID. Unlike the update, location_cnt goes
     * as a number here. On success it shows a toast and uploads the profile image, whose own
     * success pushes the detail fragment.
     */
    private void registerCompanyDefaultInfo() {
        if (!Utility.getInstance().isNetworkAvailable(getContext())) {
            return;
        }

        //활동지역, 주소, 이메일을 변수로 가져옴 (처음 회원가입용)
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("session_id", prefSessionID);
            jsonObject.put("m_mutual_nm", etCompanyName.getText().toString()); //상호명
            jsonObject.put("m_admin_nm", etAdminName.getText().toString()); //담당자명
            jsonObject.put("m_phone1", tel); //전화번호
            jsonObject.put("m_phone2", ""); //2차 전화번호

            //활동 지역들 설정
            if (selectedAreaList != null) {
                Common.log(TAG,"selectedAreaList size = " + selectedAreaList.size());

                jsonObject.put("location_cnt", selectedAreaList.size()); //활동지역 개수

                // Same three-slot layout as the update: slots past the list size are sent as empty
                // strings.
                for (int i = 0; i < 3; i++) {
                    if (i < selectedAreaList.size()) {
                        jsonObject.put("location_nm" + (i + 1), selectedAreaList.get(i).getAddr2());
                        jsonObject.put("location_num" + (i + 1), selectedAreaList.get(i).getCode_idx());
                    } else {
                        jsonObject.put("location_nm" + (i + 1), "");
                        jsonObject.put("location_num" + (i + 1), "");
                    }
                }
            } else {
                Common.log(TAG,"selectedAreaList is null");
                jsonObject.put("location_cnt", "0"); //활동지역 개수

                jsonObject.put("location_nm1", "");
                jsonObject.put("location_num1", "");
                jsonObject.put("location_nm2", "");
                jsonObject.put("location_num2", "");
                jsonObject.put("location_nm3", "");
                jsonObject.put("location_num3", "");
            }

            //주소 설정
            if (addressItem != null) {
                Common.log(TAG, "sendData addressItem = " + addressItem.toString());

                jsonObject.put("latitude", addressItem.lat); //위도
                jsonObject.put("hardness", addressItem.lon); //경도
                jsonObject.put("altitude", "");//고도

                Common.log(Log.DEBUG, TAG, "sendData region1DepthName = " + addressItem.region1DepthName
                        + ", sendData region2DepthName = " + addressItem.region2DepthName
                        + ", sendData region3DepthName = " + addressItem.region3DepthName);

                jsonObject.put("addr1", "" + addressItem.region1DepthName); //주소1(시 / 도)
                jsonObject.put("addr2", addressItem.region2DepthName); //주소2(시 / 군 /구)
                jsonObject.put("addr3", addressItem.region3DepthName); //주소3(읍 / 면 / 동)

            } else {
                Common.log(Log.DEBUG, TAG, "sendData addressItem is null");
                jsonObject.put("latitude", "");
                jsonObject.put("hardness", "");
                jsonObject.put("altitude", "");//고도

                jsonObject.put("addr1", ""); //주소1(시 / 도)
                jsonObject.put("addr2",""); //주소2(시 / 군 /구)
                jsonObject.put("addr3", ""); //주소3(읍 / 면 / 동)
            }

            // full_add comes from the label, so it holds exactly what the user was shown, or an
            // empty string when nothing is shown.
            if (tvAddress.getText() != null && !tvAddress.getText().toString().equals("")) {
                jsonObject.put("full_add", tvAddress.getText().toString());
            } else {
                jsonObject.put("full_add", "");
            }

            if (etEmail.getText() != null && !etEmail.getText().toString().equals("")) {
                jsonObject.put("User_Email", etEmail.getText().toString());
            } else {
                jsonObject.put("User_Email", "");
            }

            Common.log(TAG, Common.toJson(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<RegisterDefaultInfoResult> call = null;
        try {
            call = NetworkManager.getInstance().createApi().requestRegisterDefaultInfo(Utility.getInstance().convertJsonData(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //전송 구현
        call.enqueue(new Callback<RegisterDefaultInfoResult>() {
            @Override
            public void onResponse(Call<RegisterDefaultInfoResult> call, Response<RegisterDefaultInfoResult> response) {

                // Only a successful HTTP response with the success service code moves on to the
                // image upload; other service codes go to handleErrorCode, and a failed HTTP
                // status shows the failure toast.
                if (response.isSuccessful()) {
                    Common.log(Log.DEBUG, "v3_company_default", "respCode = " + response.code() +
                            ", serviceCode = " + response.body().getServiceCode() +
                            ", dataCnt = " + response.body().getDataCnt());


                    String serviceCode = response.body().getServiceCode();

                    if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                        Toast.makeText(getContext(), "기본정보 입력 성공", Toast.LENGTH_SHORT).show();
                        Common.log(Log.DEBUG, TAG, "onResponse() success -> code = " + response.code()
                                + response.body().toString());

                        //프로필 이미지 전송 요청
                        requestCompanyImage();


                    } else if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                        //그 외에 에러일때
                        return;
                    }
                } else {
                    Toast.makeText(getContext(), "기본정보 입력 실패", Toast.LENGTH_SHORT).show();
                    Common.log(Log.ERROR, "v3_company_default", "onResponse() fail -> code = " + response.code()
                            + response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<RegisterDefaultInfoResult> call, Throwable t) {
                Toast.makeText(getContext(), "기본정보 입력 실패", Toast.LENGTH_SHORT).show();
                Common.log(Log.ERROR, TAG, "onFailure() -> code = " + t.getMessage());
            }
        });
    }

    /**
     * Deletes the replaced server image by its file index, then uploads the new one. With no
     * deletedProfile it goes straight to the upload; if the delete call fails on the network, the
     * upload is not tried and the user is asked to retry.
     */
    private void removeCompanyImage() {
        if (deletedProfile == null){
            requestCompanyImage();
            return;
        }

        if (!Utility.getInstance().isNetworkAvailable(getContext())) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("temp_type_idx",TypeIndexValue.FILE_BUSINESS_PROFILE);

            // The file index saved by setProfileImage identifies which stored image the server
            // removes.
            jsonObject.put("file_idx",deletedProfile.getFileIdx());

            NetworkManager.getInstance().createApi().requestRemoveImage(Utility.getInstance().convertJsonData(jsonObject))
                    .enqueue(new Callback<CommonResult>() {
                        @Override
                        public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {

                            if (response.isSuccessful() && response.body() != null) {
                                String errorCode = response.body().getServiceCode();

                                //에러 체크
                                if (errorCode.equals(RespCode.RESP_SUCCESS)) {

                                    requestCompanyImage();

                                } else if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                                    //그 외에 에러일때
                                    return;
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResult> call, Throwable t) {
                            Toast.makeText(getContext(), "이미지 삭제에 실패했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads profileImage as base64 with its type name under the business profile type. It runs
     * after sign-up succeeds, or in edit mode after the optional delete; profileImage is set on
     * both paths, by checkEnable's rule in sign-up and by the pick that set isProfileImgChanged in
     * edit mode. Its success ends the flow.
     */
    private void requestCompanyImage() {

        if (!Utility.getInstance().isNetworkAvailable(getContext())) {

            return;
        }

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        JSONObject jsonObject = new JSONObject();

        try {

            // The session id source follows the mode, matching the request that came before this
            // upload.
            if (isEditMode){
                jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            }else {
                jsonObject.put("session_id", prefSessionID);
            }

            //이미지 파일들 저장
            jsonObject.put("temp_type_idx",TypeIndexValue.FILE_BUSINESS_PROFILE);
            // sort is sent empty.
            jsonObject.put("sort","");
            jsonObject.put("type_name", profileImage.getTypeName());
            jsonObject.put("imageData",profileImage.getStrBase64());

            Common.log(TAG, " \n requestCompanyImage() 보내는 값 : \n" + Common.toJson(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<FileCRUDResult> call = null;
        try {
            call = NetworkManager.getInstance().createApi().requestRegisterImageFile(Utility.getInstance().convertJsonData(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //전송 구현
        Common.log(TAG,"서버 전송 시작 시간 : " + System.currentTimeMillis());
        call.enqueue(new Callback<FileCRUDResult>() {
            @Override
            public void onResponse(Call<FileCRUDResult> call, Response<FileCRUDResult> response) {

                if (response.isSuccessful()) {
                    Common.log(Log.DEBUG, TAG, "respCode = " + response.code() +
                            ", serviceCode = " + response.body().getServiceCode() +
                            ", dataCnt = " + response.body().getDataCnt());

                    String serviceCode = response.body().getServiceCode();
                    // A missing service code is treated as a failed upload.
                    if (serviceCode == null) {
                        Toast.makeText(getContext(), "프로필 이미지 등록 실패", Toast.LENGTH_SHORT).show();
                    } else {
                        Common.log(TAG, " \n requestCompanyImage() 결과 값 : \n" + Common.toJson(response.body()));

                        if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                            Common.log(Log.DEBUG, TAG, "onResponse() success -> code = " + response.code()
                                    + response.body().toString());

                            Common.log(TAG,"서버 전송 완료 시간 : " + System.currentTimeMillis());

                            // Success ends the flow: edit mode shows the done dialog, sign-up
                            // moves on to the detail fragment.
                            if (isEditMode){
                                finishEditing();
                            }else {
                                moveToLoginCompanyDetailFragment();
                            }

                        } else if (BaseTool.handleErrorCode(getContext(), serviceCode)) {
                            //그 외에 에러일때
                            return;
                        } else {
                            // Codes that handleErrorCode doesn't handle fall through to the
                            // generic failure toast.
                            Toast.makeText(getContext(), "프로필 이미지 등록 실패", Toast.LENGTH_SHORT).show();
                            Common.log(Log.ERROR, TAG, "onResponse() fail -> code = " + response.code()
                                    + response.errorBody());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<FileCRUDResult> call, Throwable t) {
                Toast.makeText(getContext(), "프로필 이미지 등록 실패", Toast.LENGTH_SHORT).show();
                Common.log(Log.ERROR, TAG, "onFailure() -> code = " + t.getMessage());
            }
        });
    }


    /**
     * Shows the done dialog; both the OK button and a cancel run onBackPressedListener.doBack,
     * which in edit mode finishes the activity. Only edit-mode paths reach this method, and edit
     * mode is the only mode in which this class sets that listener.
     */
    private void finishEditing() {
        CustomDialog dialog = new CustomDialog(getContext());
        dialog.setMessage("수정되었습니다")
                .setOneButton("확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressedListener.doBack();
                        dialog.dialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(false)
                .setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        onBackPressedListener.doBack();
                    }
                }).create().show();
    }
}
