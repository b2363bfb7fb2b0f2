/*
 * Collects an engineer's basic profile (name, profile image, address, work areas and an optional
 * email) and either registers it during sign-up or updates it when the fragment arguments turn on
 * edit mode. Text watchers, the address screen, the work-area dialog and the gallery picker all
 * write into shared fields, and each of them calls checkEnable, which enables the submit button
 * only when every required value is present and any email typed is valid. On sign-up, submit posts
 * the info, then uploads the image, then opens the detail fragment. On edit, submit posts an
 * update. If the image changed, it then deletes the old server image when one exists, uploads the
 * new one and shows a done dialog that finishes the activity. In edit mode the screen is first
 * filled from two independent server requests, one for the info and one for the image.
 */
package com.sybevo.dev.gongsapd.fragments.register;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.sybevo.dev.gongsapd.result.common.SubAreaResult.SubAreaItem;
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

/**
 * The lifecycle hooks setViews, setData, setAppBar and the inherited onBackPressedListener field
 * come from BaseFragment and are overridden or filled here.
 */
public class RegisterEngineerDefaultFragment extends BaseFragment {
    private final String TAG = "register_engineer_default_frag";

    /**
     * Request code for the gallery picker. It must differ from ADDRESS because onActivityResult
     * tells the two results apart only by this number.
     */
    private static final int PROFILE = 10;
    /**
     * Request code for AddressActivity, checked in onActivityResult.
     */
    private static final int ADDRESS = 20;

    ImageView ivProf;
    LinearLayout llAddress;
    LinearLayout llActiveArea;
    TextView tvAddress;
    TextView tvWorkArea;
    EditText etName;
    TextView tvEmailWarning;
    View vEmailLine;
    TextView tvName;
    ScrollView sv;
    EditText etEmail;
    TextView tvBtn;

    /**
     * The image currently shown and later uploaded by requestEngineerImage. While it is null,
     * checkEnable keeps the button disabled. In edit mode it is first set from the server's image
     * list.
     */
    ImgFile profileImage;
    /**
     * The server image being replaced in edit mode. It is set only when the outgoing image has a
     * non-empty file index, and removeCompanyImage deletes it by that index.
     */
    ImgFile deletedProfile;

    /**
     * Mirrors etName through its watcher. It is also set from the server response in edit mode.
     */
    String workerName;
    /**
     * Never reassigned, only cleared and refilled in place. The same list object is handed to
     * WorkAreaDialog.setListData, so the dialog starts from the current selection.
     */
    List<SubAreaItem> selectedAreaList = new ArrayList<>();
    /**
     * Stays null until an address is picked or loaded. A loaded address carries only addressName
     * and no coordinates, which is why the update request sends coordinates only after
     * isAddressChanged is set.
     */
    KakaoData.Item addressItem;

    /**
     * Starts empty rather than null, so checkEnable treats a missing email as allowed and skips
     * validation.
     */
    String email = "";

    /**
     * Set only in setData from the "isEditMode" argument, and read at click time by the submit
     * button and by the whole submit chain.
     */
    private boolean isEditMode = false;
    /**
     * Set to true only on a gallery pick in edit mode. It is reset to false when the server image
     * loads. It decides whether a successful update goes on to replace the image or goes straight
     * to the done dialog.
     */
    private boolean isProfImgChanged;
    private boolean isAddressChanged; // 수정모드일때 기존 주소 유지하고 있는지 판단 (true면 -> 주소 변경됨, false면 기존 주소 보존)

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_engineer_default, container, false);

        setKeyboardSetting(view);
        setViews(view);
        setListeners();
        // setData must run before setAppBar and the back-handling branch below, because both read
        // isEditMode, which setData assigns. setViews must run before setListeners because the
        // listeners attach to the views it looks up.
        setData();
        setAppBar();

        // In edit mode, back finishes the host activity through the listener below. In sign-up
        // mode, the base class's press-again-to-close handling is used instead.
        if (isEditMode) setOnBackPressedListener();
        else setIsPressAgainToClose();

        return view;
    }

    /**
     * Fills the inherited onBackPressedListener. finishEditing calls doBack on it directly, so
     * closing the done dialog also finishes the activity. The field is only assigned in edit mode,
     * and finishEditing is only reached on the edit path.
     */
    @Override
    protected void setOnBackPressedListener() {
        onBackPressedListener = new OnBackPressedListener() {
            @Override
            public boolean doBack() {
                getActivity().finish();
                // Returning true reports the back press as handled.
                return true;
            }
        };
    }

    /**
     * Looks up every view that the listeners and the network callbacks later dereference, so it
     * has to run first.
     */
    @Override
    protected void setViews(View view) {
        super.setViews(view);

        tvBtn = view.findViewById(R.id.tv_btn);
        ivProf = view.findViewById(R.id.iv_prof);
        llAddress = view.findViewById(R.id.ll_address);
        llActiveArea = view.findViewById(R.id.ll_active_area);
        tvAddress = view.findViewById(R.id.tv_address);
        tvWorkArea = view.findViewById(R.id.tv_work_area);
        etEmail = view.findViewById(R.id.edtInputEmail);
        etName = view.findViewById(R.id.et_name);
        tvName = view.findViewById(R.id.tv_name);
        sv = view.findViewById(R.id.sv);
        vEmailLine = view.findViewById(R.id.v_email_line);
        tvEmailWarning = view.findViewById(R.id.tv_email_warning);
    }

    @Override
    public void setListeners() {
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read at click time, so the same button either creates the basic info
                // or updates it.
                if(isEditMode) registerUpdateDefaultInfo();
                else registerDefaultInfo();
            }
        });

        //프로필 이미지 가져오기
        ivProf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProfileImageFromGallery();
            }
        });

        //주소 변경
        llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 승인된 경우 주소 변경 불가 */
                if (LoginedUser.getInstance().isApproved()) showNotEditableDialog();
                else {
                    moveToAddressActivity();
                }
            }
        });

        //활동 지역 변경
        llActiveArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWorkArea();
            }
        });

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the etName.setText call in the edit-mode load, so
                // the button state follows the loaded name as well.
                workerName = s.toString();
                checkEnable();
            }
        });

        // tvName is made visible only for approved users in requestEngineerDefaultInfo, where it
        // replaces the editable field. Tapping it only explains that the name is locked.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotEditableDialog();
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty string here means no email. checkEnable then clears the warning instead
                // of disabling the button.
                email = s.toString();
                checkEnable();
            }
        });

        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Common.log(TAG, "action : " + actionId);
                // Pressing Done on the name keyboard scrolls down to the address row. Returning
                // false leaves the action unconsumed, so the default IME handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Common.log(TAG, "action done되었다.");
                    llAddress.setFocusableInTouchMode(true);
                    sv.scrollTo(0, llAddress.getBottom());
                }

                return false;
            }
        });
    }

    private void showNotEditableDialog() {
        // The dialog has one button with no click handler and cannot be dismissed by tapping
        // outside it.
        new CustomDialog(getContext())
                .setMessage("성함, 주소는 변경 할 수 없습니다\n변경을 원할 경우 고객센터로 문의주세요")
                .setOneButton("확인", null)
                .setCanceledOnTouchOutside(false)
                .create().show();
    }

    @Override
    public void setAppBar() {
        super.setAppBar();

        setTitle("기본 정보 입력");
        setCustomerService();
        // The back arrow is shown only in edit mode, matching the back listener chosen in
        // onCreateView.
        if (isEditMode) setBackArrow();
    }

    @Override
    public void setData() {
        super.setData();

        // A missing arguments bundle or a missing flag both mean sign-up mode. In edit mode the
        // two requests run independently and may return in either order, and each calls
        // checkEnable when it lands, so the button settles only after both responses.
        if (getArguments() != null
                && getArguments().getBoolean("isEditMode", false)) {
            isEditMode = true;
            Common.log(TAG, "editMode true");
            requestEngineerDefaultInfo();
            requestProfileImage();
        } else {
            isEditMode = false;
            Common.log(TAG, "editMode false");
        }
    }

    /**
     * Posts the session id and, on a success code, copies the name, address, work areas and email
     * into both the fields and the views. Nothing happens when the network is unavailable.
     */
    private void requestEngineerDefaultInfo() {
        if (!Utility.getInstance().isNetworkAvailable(this.getContext())) return; // 네트워크 체크
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);

            Common.log(TAG, " \nrequestDefaultInfo 보내는 값 : \n" + Common.toJson(json));
            NetworkManager.getInstance().createApi().requestDefaultInfo(Utility.getInstance().convertJsonData(json))
                    .enqueue(new Callback<DefaultInfoResult>() {
                        @Override
                        public void onResponse(Call<DefaultInfoResult> call, Response<DefaultInfoResult> response) {
                            // A null context means the fragment is no longer attached, so the
                            // response is dropped before any view is touched.
                            if (getContext() == null) return;
                            if (response.isSuccessful() && response.body() != null) {
                                Common.log(TAG, " \nrequestDefaultInfo 결과 값 : \n" + Common.toJson(response.body()));
                                if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                    DefaultInfoResult result = response.body();
                                    // An empty value leaves the field as it was, so the field
                                    // stays blank. The same rule applies to the address and the
                                    // email below.
                                    if (result.getName().length() > 0) {
                                        workerName = result.getName();
                                        etName.setText(workerName);
                                    }
                                    if (result.getFullAddress().length() > 0) {
                                        // The rebuilt item carries only the address text. That is
                                        // enough to pass checkEnable's null check, and the update
                                        // request leaves the address out unless the user picks a
                                        // new one.
                                        addressItem = new KakaoData.Item();
                                        addressItem.addressName = result.getFullAddress();
                                        tvAddress.setText(result.getFullAddress());
                                        // The Context-taking setTextAppearance is used below API
                                        // 23 and the int-only overload from 23 on. Both switch the
                                        // text from the placeholder style to the normal black
                                        // style.
                                        if (Build.VERSION.SDK_INT < 23) {
                                            tvAddress.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
                                        } else {
                                            tvAddress.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                                        }
                                    }
                                    // The area list is replaced only when the count string parses
                                    // to more than zero.
                                    if (Integer.parseInt(result.getDataCnt()) > 0) {
                                        selectedAreaList.clear();
                                        selectedAreaList.addAll(result.getAreaList());
                                        String str = "";
                                        // The names are joined with a bare comma, for example
                                        // areas "A" and "B" display as "A,B".
                                        for (int i = 0; i < selectedAreaList.size(); i++) {
                                            SubAreaResult.SubAreaItem item = selectedAreaList.get(i);
                                            if (i > 0) str += ",";
                                            str += item.getAddr2();
                                        }
                                        tvWorkArea.setText(str);
                                        // A positive count with an empty list still falls back to
                                        // the gray placeholder text.
                                        if (selectedAreaList.size() > 0) {
                                            if (Build.VERSION.SDK_INT < 23) {
                                                tvWorkArea.setTextAppearance(getActivity(), R.style
                                                        .NormalBlack_Regular_15sp);
                                            } else {
                                                tvWorkArea.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                                            }
                                        } else {
                                            if (Build.VERSION.SDK_INT < 23) {
                                                tvWorkArea.setTextAppearance(getActivity(), R.style
                                                        .AgreeLightGray_Regular_15sp);
                                            } else {
                                                tvWorkArea.setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
                                            }
                                            tvWorkArea.setText("주소입력");
                                        }
                                    }

                                    if (result.getEmail().length() > 0) {
                                        email = result.getEmail();
                                        etEmail.setText(email);
                                    }
                                    // The profile image may not have arrived yet, so the button
                                    // can stay disabled until requestProfileImage calls
                                    // checkEnable again.
                                    checkEnable();

                                    // For approved users the editable name field is hidden and the
                                    // read-only label shows the server name.
                                    if(LoginedUser.getInstance().isApproved()) { // 승인되었다면 성함 수정 불가능
                                        etName.setVisibility(View.GONE);
                                        tvName.setVisibility(View.VISIBLE);
                                        tvName.setText(result.getName());
                                    }
                                } else {
                                    // When BaseTool.handleErrorCode returns true the callback
                                    // stops. Any other error code is ignored without feedback.
                                    if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                                        return;
                                    } else { // 에러 값

                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<DefaultInfoResult> call, Throwable t) {
                            Common.error(TAG, "requestDefaultInfo 에러 : " + t.getMessage());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for images of the FILE_EMPLOYEE_PROFILE type for this session and shows only the first
     * one returned. An empty list leaves the image unset.
     */
    private void requestProfileImage() {
        if (!Utility.getInstance().isNetworkAvailable(this.getContext())) return; // 네트워크 체크
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            json.put("temp_type_idx", TypeIndexValue.FILE_EMPLOYEE_PROFILE);

            Common.log(TAG, " \nrequestProfileImage 보내는 값 : \n" + Common.toJson(json));
            NetworkManager.getInstance().createApi().requestImages(Utility.getInstance().convertJsonData(json))
                    .enqueue(new Callback<ImageDownloadResult>() {
                        @Override
                        public void onResponse(Call<ImageDownloadResult> call, Response<ImageDownloadResult> response) {
                            if (getContext() == null) return;
                            if (response.isSuccessful() && response.body() != null) {
                                Common.log(TAG, " \nrequestProfileImage 결과 값 : \n" + Common.toJson(response.body()));
                                if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                    List<ImageDownloadResult.ImageBase64> list = response.body().getImageList();
                                    if (list.size() > 0) {
                                        // The image later counts as a server image only if its
                                        // getFileIdx is non-empty. setProfileImage checks that
                                        // before marking it for deletion.
                                        profileImage = new ImgFile(list.get(0), "4");
                                        Glide.with(getContext()).load(profileImage.getBitmap()).into(ivProf);
                                        // The freshly loaded image is the stored one, so it is not
                                        // a change to upload.
                                        isProfImgChanged = false;
                                        checkEnable();
                                    }

                                } else {
                                    if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                                        return;
                                    } else { // 에러 값


                                    }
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

    public void getProfileImageFromGallery() {
        // PROFILE comes back as the requestCode in onActivityResult.
        BaseTool.getImageFromGallery(this, PROFILE, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PROFILE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // GIF images are filtered out. If only GIFs were picked, the list is empty and
                    // nothing changes.
                    List<ImgFile> list = BaseTool.getImageListWithoutGif(getContext(), ImagePicker.getImages(data));
                    if (list.size() > 0) {
                        setProfileImage(list.get(0));
                        // The change is tracked only in edit mode. Sign-up always uploads the
                        // image after the basic info succeeds.
                        if (isEditMode) {
                            isProfImgChanged = true;
                        }
                    }
                }
            }
        } else if (requestCode == ADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen address is read from the GPS_Manager singleton, not from the result
                // Intent, so AddressActivity must store it there before returning OK.
                addressItem = GPS_Manager.getInstance().getUserAddressItem();
                String address = "";
                // The road address is preferred over the lot address, and the detail address is
                // appended after a comma. For example, road "A-ro 1" with detail "101" shows as
                // "A-ro 1, 101". With no name at all and detail "101", the text becomes ", 101".
                if (addressItem.roadAddressName != null && addressItem.roadAddressName.length() > 0) {
                    address += addressItem.roadAddressName;
                } else if (addressItem.addressName != null && addressItem.addressName.length() > 0) {
                    address += addressItem.addressName;
                }
                if (addressItem.detailAddress != null && addressItem.detailAddress.length() > 0) {
                    address += ", " + addressItem.detailAddress;
                }

                tvAddress.setText(address);
                checkEnable();
                if (Build.VERSION.SDK_INT < 23) {
                    tvAddress.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
                } else {
                    tvAddress.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                }
                // This makes registerUpdateDefaultInfo send the new coordinates and region names
                // instead of blanks.
                if(isEditMode) isAddressChanged = true;
                // Scrolls down to the submit button once an address is set.
                sv.scrollTo(0, tvBtn.getBottom());
                Common.log(TAG, "actionArea로 간다. scrollY : " + llActiveArea.getScrollY() + ", scaleY : " + llActiveArea.getScaleY() + ", pivotY : " + llActiveArea.getPivotY() + ", bottom : " + llActiveArea.getBottom());
            }
        }
    }

    /**
     * In edit mode, an outgoing image that has a server file index is kept in deletedProfile
     * before being replaced. That way removeCompanyImage can delete it after a successful update.
     * Outside edit mode the old image is simply dropped.
     */
    private void setProfileImage(ImgFile image) {
        if (profileImage != null) {
            if (isEditMode
                    && profileImage.getFileIdx() != null
                    && profileImage.getFileIdx().length() > 0) { // 수정기존 이미지 있음
                deletedProfile = profileImage;
            }
        }
        this.profileImage = image;
        Glide.with(this.getActivity()).load(profileImage.getBitmap()).into(ivProf);

        checkEnable();
    }

    private void moveToAddressActivity() {
        Intent intent = new Intent(getActivity(), AddressActivity.class);
        // The result arrives in onActivityResult under ADDRESS.
        startActivityForResult(intent, ADDRESS);
    }

    /**
     * Opens the area picker with the current selection. Its callback replaces the shared list in
     * place and redraws the joined names with the same styling rules as the edit-mode load.
     */
    private void setWorkArea() {
        WorkAreaDialog areaDialog = new WorkAreaDialog();
        areaDialog.setResultListener(new WorkAreaDialog.OnResult() {
            @Override
            public void finish(List<SubAreaItem> list) {
                selectedAreaList.clear();
                selectedAreaList.addAll(list);
                String str = "";
                for (int i = 0; i < selectedAreaList.size(); i++) {
                    SubAreaItem item = selectedAreaList.get(i);
                    // Same joining rule as the load, for example "A,B" for two areas.
                    if (i > 0) str += ",";
                    str += item.getAddr2();
                }
                tvWorkArea.setText(str);
                if (selectedAreaList.size() > 0) {
                    if (Build.VERSION.SDK_INT < 23) {
                        tvWorkArea.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
                    } else {
                        tvWorkArea.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                    }
                } else {
                    if (Build.VERSION.SDK_INT < 23) {
                        tvWorkArea.setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
                    } else {
                        tvWorkArea.setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
                    }
                    // An empty selection restores the gray placeholder text. checkEnable below
                    // then disables the button.
                    tvWorkArea.setText("주소입력");
                }
                checkEnable();
            }
        });

        areaDialog.setListData(selectedAreaList);

        // A translucent, title-less theme is applied before showing the picker.
        areaDialog.setStyle(1, android.R.style.Theme_Translucent_NoTitleBar);
        areaDialog.show(getFragmentManager(), "tag");
    }

    private void moveToLoginEngineerDetailFragment() {
        BaseFragment fragment = new RegisterEngineerDetailFragment();
        // The detail fragment is added on top of this one rather than replacing it. Because it is
        // pushed to the back stack, back returns to this screen.
        getFragmentManager().beginTransaction()
                .add(R.id.fl_fragment, fragment)
                .addToBackStack("type")
                .commit();
    }

    /**
     * 기본 정보 등록
     * 활동지역은 최대 3개까지 location_nm1~3, location_num1~3 으로 보내고 빈 자리는 "" 로 채운다
     * */
    private void registerDefaultInfo() {
        if (!Utility.getInstance().isNetworkAvailable(this.getContext())) return; // 네트워크 체크
        JSONObject json = new JSONObject();

        try {
            Common.log(Log.DEBUG, TAG, "registerDefaultInfo() sessionID = " + LoginedUser.getInstance().sessionID);
            json.put("session_id", LoginedUser.getInstance().sessionID);
            // The worker's name goes in m_mutual_nm, and the phone comes from the logged-in user.
            json.put("m_mutual_nm", workerName);
            json.put("m_admin_nm", "");
            json.put("m_phone1", LoginedUser.getInstance().phoneNum);
            json.put("m_phone2", "");
            // location_cnt reports the full list size, while only the first three areas are
            // written into the slots below.
            json.put("location_cnt", "" + selectedAreaList.size());
            for (int i = 0; i < 3; i++) {
                if (i < selectedAreaList.size()) {
                    SubAreaItem item = selectedAreaList.get(i);
                    json.put("location_nm" + (i + 1), item.getAddr2());
                    json.put("location_num" + (i + 1), item.getCode_idx());
                } else {
                    json.put("location_nm" + (i + 1), "");
                    json.put("location_num" + (i + 1), "");
                }
            }
            // Coordinates come straight from addressItem. The button is enabled only when
            // checkEnable has seen a non-null addressItem, and in sign-up mode that item can only
            // come from AddressActivity.
            json.put("latitude", addressItem.lat);
            json.put("hardness", addressItem.lon);
            json.put("altitude", "");

            // The region names and full address are added only when the first-level region is
            // present. full_add is the text shown on screen, including any detail address.
            if (addressItem.region1DepthName != null && addressItem.region1DepthName.length() > 0) {
                json.put("addr1", "" + addressItem.region1DepthName);
                json.put("addr2", "" + addressItem.region2DepthName);
                json.put("addr3", "" + addressItem.region3DepthName);
                json.put("full_add", "" + tvAddress.getText().toString());
            }
            // The email key is left out entirely when no email was typed.
            if (email != null && email.length() > 0) json.put("User_Email", email);
            Common.log(TAG, "result : \n" + Common.toJson(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<RegisterDefaultInfoResult> call = null;

        try {
            call = NetworkManager.getInstance().createApi().
                    requestRegisterDefaultInfo(Utility.getInstance().convertJsonData(json));
        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<RegisterDefaultInfoResult>() {
            @Override
            public void onResponse(Call<RegisterDefaultInfoResult> call, Response<RegisterDefaultInfoResult> response) {
                if (response.isSuccessful()) {
                    Common.log(Log.DEBUG, "v3_engineer_default", "respCode = " + response.code() + ", serviceCode = " + response.body().getServiceCode()
                            + ", dataCnt = " + response.body().getDataCnt());
                    String serviceCode = response.body().getServiceCode();
                    if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                        Common.log(Log.DEBUG, TAG, "onResponse() success -> code = " + response.code() + response.body().toString());
                        // Image upload follows a successful registration. Navigation to the detail
                        // fragment happens only after that upload succeeds.
                        requestEngineerImage();
                    } else if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                        return;
                    } else {
                        switch (serviceCode) {
                            case "00005":
                                break;
                        }
                        Common.log(Log.DEBUG, TAG, "onResponse() fail -> code = " + response.code() + response.body().toString());
                    }
                } else {
                    // A non-2xx response shows a failure toast. Unhandled service codes are only
                    // logged.
                    Toast.makeText(getContext(), "기본정보 등록 실패", Toast.LENGTH_SHORT).show();
                    Common.log(Log.ERROR, TAG, "onResponse() fail -> code = " + response.code() + response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<RegisterDefaultInfoResult> call, Throwable t) {
                Toast.makeText(getContext(), "기본정보 등록 실패", Toast.LENGTH_SHORT).show();
                Common.log(Log.ERROR, TAG, "onFailure() -> code = " + t.getMessage());
            }
        });
    }

    /**
     * Sends the session, password, name and work areas, and leaves the phone fields blank. The
     * address is sent only when it was changed, and the email is always sent. A success then
     * continues into the image replacement or the done dialog.
     */
    private void registerUpdateDefaultInfo() {
        if (!Utility.getInstance().isNetworkAvailable(this.getContext())) return; // 네트워크 체크
        JSONObject json = new JSONObject();

        try {
            json.put("session_id", "" + LoginedUser.getInstance().sessionID);
            json.put("master_pass", "" + LoginedUser.getInstance().password);
            json.put("m_mutual_nm", "" + workerName);
            json.put("m_admin_nm", "");
            json.put("m_phone1", "");
            json.put("m_phone2", "");
            json.put("location_cnt", "" + selectedAreaList.size());

            // Same three-slot scheme as registration. For example, one area fills slot 1 and
            // leaves slots 2 and 3 as empty strings.
            for (int i = 0; i < 3; i++) {
                if (i < selectedAreaList.size()) {
                    SubAreaItem item = selectedAreaList.get(i);
                    json.put("location_nm" + (i + 1), item.getAddr2());
                    json.put("location_num" + (i + 1), item.getCode_idx());
                } else {
                    json.put("location_nm" + (i + 1), "");
                    json.put("location_num" + (i + 1), "");
                }
            }
            if (isAddressChanged) { //주소가 변경될때만 보낸다
                json.put("latitude", addressItem.lat);
                json.put("hardness", addressItem.lon);
                json.put("altitude", "");

                // Each region name is sent on its own, as an empty string when it is missing, so
                // all three keys are always present.
                if (addressItem.region1DepthName != null && addressItem.region1DepthName.length() > 0) {
                    json.put("addr1", "" + addressItem.region1DepthName);
                } else json.put("addr1", "");
                if (addressItem.region2DepthName != null && addressItem.region2DepthName.length() > 0) {
                    json.put("addr2", "" + addressItem.region2DepthName);
                } else json.put("addr2", "");
                if (addressItem.region3DepthName != null && addressItem.region3DepthName.length() > 0) {
                    json.put("addr3", "" + addressItem.region3DepthName);
                } else json.put("addr3", "");
                json.put("full_add", "" + tvAddress.getText().toString());
            } else { // 주소변경안함
                // When the address did not change, every location key is sent empty.
                json.put("latitude", "");
                json.put("hardness", "");
                json.put("altitude", "");
                json.put("addr1", "");
                json.put("addr2", "");
                json.put("addr3", "");
                json.put("full_add", "");
            }

            // Always present. An empty email is sent as "".
            json.put("User_Email", "" + email);
            json.put("device_id", "" + LoginedUser.getInstance().uuid);
            // 비밀번호는 로그에 남기지 않는다
            JSONObject logJson = new JSONObject(json.toString());
            logJson.remove("master_pass");
            Common.log(TAG, " \n registerUpdateDefaultInfo 보내는 값 : \n" + Common.toJson(logJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<CommonResult> call = null;

        try {
            call = NetworkManager.getInstance().createApi().
                    registerUpdateDefaultInfo(Utility.getInstance().convertJsonData(json));
        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<CommonResult>() {
            @Override
            public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Common.log(TAG, " \n registerUpdateDefaultInfo 결과 값 : \n"
                            + Common.toJson(response.body()));
                    if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                        // Only a changed image goes through delete-then-upload. Otherwise the
                        // update is done and the dialog closes the screen.
                        if (isProfImgChanged) {
                            removeCompanyImage();
                        } else {
                            finishEditing();
                        }
                    } else {
                        // An error code that BaseTool does not handle is ignored without feedback.
                        if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                            return;
                        } else { // 에러 값

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResult> call, Throwable t) {
                if (getContext() != null) Toast.makeText(getContext(), "기본정보 수정 실패", Toast.LENGTH_SHORT).show();
                Common.log(Log.ERROR, TAG, "onFailure() -> code = " + t.getMessage());
            }
        });
    }


    /*
    * 1. 수정모드인데 기존이미지 변화없으면 더이상 진행 ㄴㄴ
    * 2. 수정모드이고 기존이미지 변화존재, 기존 이미지 서버에 없을때도 재등록만 실행
    * 3. 수정모드이고 기존이미지 변화존재, 기존 이미지 서버에 있을때는 삭제 => 등록으로 이어짐*/
    private void removeCompanyImage() {
        // Example traces: edit mode with the image changed and no server image to delete skips
        // straight to the upload. With deletedProfile set, the request below deletes it first.
        if (isEditMode && !isProfImgChanged) {
            finishEditing();
            return;
        } else if (isEditMode && isProfImgChanged && deletedProfile == null) {
            requestEngineerImage();
            return;
        }

        if (!Utility.getInstance().isNetworkAvailable(this.getContext())) return; // 네트워크 체크
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            json.put("temp_type_idx", TypeIndexValue.FILE_EMPLOYEE_PROFILE);
            // The file index identifies which stored image to delete.
            json.put("file_idx", deletedProfile.getFileIdx());

            NetworkManager.getInstance().createApi().requestRemoveImage(Utility.getInstance().convertJsonData(json))
                    .enqueue(new Callback<CommonResult>() {
                        @Override
                        public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                    // Upload starts only after the server confirms the delete. A
                                    // failed delete shows a toast and stops the chain, so the
                                    // basic info is saved but the image is not replaced.
                                    requestEngineerImage();
                                } else {
                                    if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) {
                                        return;
                                    } else { // 에러 값

                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResult> call, Throwable t) {
                            if (getContext() != null) Toast.makeText(getContext(), "이미지 삭제에 실패했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the OK button and the cancel listener call doBack, which in edit mode finishes the
     * activity. Any way of closing the dialog therefore leaves the screen.
     */
    private void finishEditing() {
        CustomDialog dialog = new CustomDialog(getContext());
        dialog.setMessage("수정되었습니다")
                .setOneButton("확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressedListener.doBack();
                        // The button handler dismisses the inner dialog itself after going back.
                        dialog.dialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(false)
                .setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onBackPressedListener.doBack();
                    }
                })
                .create().show();
    }

    /**
     * Uploads profileImage as its base64 data and type name under FILE_EMPLOYEE_PROFILE, with an
     * empty sort value. It is the last network step of both the sign-up and the edit flows.
     */
    private void requestEngineerImage() {
        if (!Utility.getInstance().isNetworkAvailable(this.getContext())) return; // 네트워크 체크
        // Sets a StrictMode thread policy that permits all operations on the calling thread before
        // the body is built.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        /* 회원사이드 이미지 : temp_type_idx : 4 */
        JSONObject json = new JSONObject();
        try {
            Common.log(Log.DEBUG, TAG, "registerDefaultInfo() sessionID = " + LoginedUser.getInstance().sessionID);
            json.put("session_id", LoginedUser.getInstance().sessionID);
            json.put("temp_type_idx", TypeIndexValue.FILE_EMPLOYEE_PROFILE);
            json.put("sort", "");
            // profileImage must be non-null here. The button that starts either chain is only
            // enabled when checkEnable has seen an image.
            json.put("type_name", profileImage.getTypeName());
            json.put("imageData", profileImage.getStrBase64());
            Common.log(TAG, "image \n" + Common.toJson(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<FileCRUDResult> call = null;

        try {
            call = NetworkManager.getInstance().createApi().
                    requestRegisterImageFile(Utility.getInstance().convertJsonData(json));
        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<FileCRUDResult>() {
            @Override
            public void onResponse(Call<FileCRUDResult> call, Response<FileCRUDResult> response) {

                if (response.isSuccessful()) {
                    Common.log(Log.DEBUG, "v3_engineer_default", "respCode = " + response.code() + ", serviceCode = " + response.body().getServiceCode()
                            + ", dataCnt = " + response.body().getDataCnt());
                    String serviceCode = response.body().getServiceCode();
                    // A missing service code ends the callback with no action.
                    if (serviceCode != null) {
                        if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                            Common.log(Log.DEBUG, TAG, "onResponse() success -> code = " + response.code() + response.body().toString());
                            // Edit mode ends with the done dialog. Sign-up continues to the detail
                            // fragment.
                            if (isEditMode) {
                                finishEditing();
                            } else {
                                moveToLoginEngineerDetailFragment();
                            }
                        } else {
                            if (BaseTool.handleErrorCode(getContext(), serviceCode)) {
                                return;
                            } else {
                                Common.log(Log.ERROR, TAG, "onResponse() fail -> code = " + response.code() + response.errorBody());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<FileCRUDResult> call, Throwable t) {
                Common.log(Log.ERROR, "v3_engineer_default", "onFailure() -> code = " + t.getMessage());
                // The toast is skipped when the fragment is detached.
                if (getContext() != null) Toast.makeText(getContext(), "이미지 등록 실패", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The warning text and the red underline are toggled together, and the underline returns to
     * light gray when cleared.
     */
    private void setEmailWarning(boolean isWarning) {
        if (isWarning) {
            tvEmailWarning.setVisibility(View.VISIBLE);
            vEmailLine.setBackgroundColor(getContext().getResources().getColor(R.color.warningRed));
        } else {
            tvEmailWarning.setVisibility(View.GONE);
            vEmailLine.setBackgroundColor(getContext().getResources().getColor(R.color.agreelightgray));
        }
    }

    /**
     * Email is checked first: a non-empty invalid email disables the button and returns, even if
     * every other field is filled. An empty email just clears the warning. Required values are
     * then checked in order (image, name, address, areas), and the first missing one disables the
     * button. For example, a valid email with everything set but zero areas stays disabled.
     */
    private void checkEnable() {
        if (email != null && email.length() > 0) {
            if (!BaseTool.isValidEmailAddress(email)) {
                Common.log(TAG, "이메일 유효성 안맞아서 빽!");
                setEmailWarning(true);
                tvBtn.setEnabled(false);
                return;
            } else {
                Common.log(TAG, "이메일 유효성 맞음!");
                setEmailWarning(false);
            }
        } else {
            if (email == null) {
                Common.log(TAG, "email null 이다");
            } else {
                Common.log(TAG, "email length : " + email.length());

            }
            // No email is allowed, so validation is skipped and the required checks still run.
            setEmailWarning(false);
        }

        if (profileImage == null) {
            Common.log(TAG, "프사 없어서 백!");
            tvBtn.setEnabled(false);
            return;
        } else if (workerName == null || workerName.length() == 0) {
            Common.log(TAG, "성함 없어서 백!");
            tvBtn.setEnabled(false);
            return;
        } else if (addressItem == null) {
            Common.log(TAG, "주소 없어서 백!");
            tvBtn.setEnabled(false);
            return;
        } else if (selectedAreaList == null || selectedAreaList.size() == 0) {
            Common.log(TAG, "활동지역 없어서 백!");
            tvBtn.setEnabled(false);
            return;
        } else {
            Common.log(TAG, "활동지역 갯수 : " + selectedAreaList.size());
            Common.log(TAG, "모든 정보가 존재!");
            // Reached only when the email is empty or valid and all four required values are
            // present.
            tvBtn.setEnabled(true);
        }
    }
}
