/*
 * Screen for composing and submitting an FD request: the user enters a name, a phone number, an
 * address, request text, up to five images, and agreement to a policy list fetched from the
 * server. Every input change funnels into checkEnable, which enables the submit button only while
 * all six conditions hold. Programmatic updates among the phone field, the same-number checkbox
 * and the policy toggles share the isSetting flag so their listeners do not re-enter one another.
 * Submission is a chain of callbacks: registerFdRequest obtains fdIdx, registerFdAddress sends the
 * location for it, and registerFdImages uploads the images one at a time before opening the done
 * screen.
 */
package com.sybevo.dev.gongsapd.activities.fd;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennevio.imagepicker.features.ImagePicker;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.AddressActivity;
import com.sybevo.dev.gongsapd.adapters.PolicyListAdapter;
import com.sybevo.dev.gongsapd.adapters.fd.FdOneImagesAdapter;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.result.fd.FdRequestImageResult;
import com.sybevo.dev.gongsapd.result.fd.FdRequestResult;
import com.sybevo.dev.gongsapd.result.more.PolicyListResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.GPS_Manager;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class FdRegisterActivity extends BaseActivity {
    private final String TAG = "fd_register_ac";

    /**
     * Its enabled state is recomputed from scratch by checkEnable and is also switched off
     * directly by the image adapter's callback in setImages.
     */
    TextView tvBtn; // 등록하기

    EditText etName;
    EditText etPhone;
    CheckBox cbEqualPhoneNum;
    TextView tvEqualPhoneNum;

    LinearLayout llAddress;
    TextView tvAddress;

    LinearLayout llContents;
    TextView tvContents;

    ImageView ivAddImages;
    RecyclerView rvImages;

    /**
     * Cap on imageList; getImagesFromGallery asks the picker only for the free slots, and the
     * toast text there repeats the same number, so both have to change together.
     */
    int maxImageCnt = 5;

    View ly_policy;
    RecyclerView rvPolicy;
    /**
     * Backing list handed to policyAdapter; the all-agree toggle writes checked flags into these
     * items and checkPolicy reads them back, so both work on the same objects the adapter shows.
     */
    ArrayList<PolicyListResult.PolicyItem> policyListItems = new ArrayList<>();
    PolicyListAdapter policyAdapter;
    TextView tvPolicyAll;
    ToggleButton tgPolicyAll;

    /**
     * Mirrors of the input fields kept by their listeners; phoneNum holds whatever the last writer
     * stored, which is the dash-converted text when typed and the stored user number when filled
     * in by the checkbox or label.
     */
    String name;
    String phoneNum;
    /**
     * Set only by setAddress; registerFdAddress reads its coordinates and region names, so
     * submission relies on checkEnable having seen it non-null.
     */
    KakaoData.Item addressItem;
    /**
     * Becomes true when the toggle is switched on or when checkPolicy finds every required item
     * checked; an unchecked optional item does not clear it.
     */
    boolean isPolicyChecked = false;

    FdOneImagesAdapter adapter;

    /* 자동 체크로 세팅중인지 */
    boolean isSetting;
    /**
     * Position of the next image to upload; reset to 0 when the request is created and advanced
     * only after a successful upload response.
     */
    int imageIndex = 0;

    String contents;
    /**
     * Holds the picked images in order; it drives both the image list view and the upload loop,
     * and an empty list fails the photo check in checkEnable.
     */
    ArrayList<ImgFile> imageList = new ArrayList<>();


    // intent
    String distributorIdx;
    /**
     * Server id of the created request, taken from the registerFdRequest response and sent with
     * the address and with every image upload.
     */
    String fdIdx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fd_register);

        // Views must be bound before listeners are attached to them, and setData runs last because
        // its policy response fills rvPolicy.
        setViews();
        setListeners();
        setAppBar();
        setBundleData();
        setData();
    }

    @Override
    protected void setViews() {
        super.setViews();
        tvBtn = findViewById(R.id.tv_btn);

        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        cbEqualPhoneNum = findViewById(R.id.cb_equal_phone_num);
        tvEqualPhoneNum = findViewById(R.id.tv_equal_phone_num);

        llAddress = findViewById(R.id.ll_address);
        tvAddress = findViewById(R.id.tv_address);

        llContents = findViewById(R.id.ll_contents);
        tvContents = findViewById(R.id.tv_contents);

        ivAddImages = findViewById(R.id.iv_add_images);
        rvImages = findViewById(R.id.rv_images);

        ly_policy = findViewById(R.id.ly_policy);
        rvPolicy = findViewById(R.id.rv_policy);
        tvPolicyAll = findViewById(R.id.tv_policy_all);
        tgPolicyAll = findViewById(R.id.tg_policy_all);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        /* 등록하기 */
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission always goes through a confirmation dialog; the button itself only
                // becomes clickable once checkEnable has passed every check.
                final CustomDialog dialog = new CustomDialog(FdRegisterActivity.this);
                dialog.setMessage("등록 하시겠습니까?")
                        .setPositiveButton("확인", new View.OnClickListener() {
                            @Override
                            public void onClick(View v1) {
                                // A number that fails the strict mobile format is not rejected; a
                                // second dialog lets the user send it anyway.
                                if (BaseTool.isValidStrictCellPhoneNumber(phoneNum)) {
                                    registerFdRequest();
                                } else {
                                    final CustomDialog dialog1 = new CustomDialog(FdRegisterActivity.this);
                                    dialog1.setMessage("연락처가 핸드폰 형식이 아닙니다\n그대로 진행하시겠습니까?")
                                            .setPositiveButton("확인", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v1) {
                                                    registerFdRequest();
                                                    dialog1.dialog.dismiss();
                                                }
                                            })
                                            .setNegativeButton("취소", null)
                                            .setCanceledOnTouchOutside(false)
                                            .setCancelListener(new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(DialogInterface dialog) {
                                                }
                                            })
                                            .create()
                                            .show();
                                }
                                // The outer dialog is dismissed in both branches, so when the
                                // format warning appears it replaces the first dialog rather than
                                // stacking on it.
                                dialog.dialog.dismiss();
                            }
                        })
                        .setNegativeButton("취소", null)
                        .create()
                        .show();
            }
        });

        /* 이름 입력 */
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing the field, re-evaluates the button; an empty
                // string fails the name check just like null.
                name = editable.toString();
                checkEnable();
            }
        });

        /* 연락처 입력 */
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Returning here lets the checkbox and label handlers call setText without this
                // watcher overwriting phoneNum or toggling the checkbox back.
                if (isSetting) {
                    return;
                }
                isSetting = true;
                // phoneNum stores the converted string, not the raw field text, so the comparison
                // below and the value sent to the server use the converted form.
                phoneNum = Utility.getInstance().convertphonNumDash(editable.toString());
                // Keeps the checkbox in step with typing; because isSetting is already true,
                // setChecked triggers the checkbox listener but it returns at once and leaves the
                // field alone.
                if (phoneNum.equals(LoginedUser.getInstance().phoneNum)) {
                    cbEqualPhoneNum.setChecked(true);
                } else {
                    cbEqualPhoneNum.setChecked(false);
                }
                checkEnable();
                isSetting = false;
            }
        });

        /* 본인의 번호와 같은가 */
        cbEqualPhoneNum.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isSetting) {
                    return;
                }
                isSetting = true;
                // Checking copies the logged-in user's number into the field; the text watcher
                // fired by setText returns early, so phoneNum keeps that number unconverted.
                if (isChecked) {
                    phoneNum = LoginedUser.getInstance().phoneNum;
                    etPhone.setText(phoneNum);
                    BaseTool.keyboardHide(FdRegisterActivity.this);
                } else {
                    // Unchecking clears both the stored number and the field, which makes the
                    // contact check in checkEnable fail until something is typed again.
                    phoneNum = "";
                    etPhone.setText(phoneNum);
                }
                checkEnable();
                isSetting = false;
            }
        });

        /* 텍스트뷰 눌러도 본인 번호 작성 */
        tvEqualPhoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to do when the box is already checked, and the isSetting test stops this
                // from running inside another handler's update.
                if (cbEqualPhoneNum.isChecked() || isSetting) {
                    return;
                }
                isSetting = true;
                phoneNum = LoginedUser.getInstance().phoneNum;
                // The text watcher fired here also returns early, so phoneNum stays exactly the
                // stored user number.
                etPhone.setText(phoneNum);
                // The checkbox listener fired by this call returns early because of the guard,
                // which is why phoneNum and the text are set above, and the button is rechecked
                // here.
                cbEqualPhoneNum.setChecked(true);
                checkEnable();
                isSetting = false;
            }
        });

        /* 주소 설정 */
        llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToAddressActivity();
            }
        });

        /* 내용 작성 */
        llContents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFdWriteSimpleActivity();
            }
        });

        /* 그림 추가 */
        ivAddImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImagesFromGallery();
            }
        });

        /* 모두 약관 동의 */
        tgPolicyAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The guard stops this handler when checkPolicy sets the toggle itself, which
                // would otherwise overwrite every item with that value.
                if (isSetting) {
                    return;
                }
                isSetting = true;
                Timber.d("isSetting아니라서 토글 들어옴 " + isChecked);
                Common.log(TAG, "isSetting아니라서 토글 들어옴 " + isChecked);
                // Forces every item, optional ones included, to the toggle's state, so switching
                // it off also unchecks the optional items.
                for (int i = 0; i < policyListItems.size(); i++) {
                    policyListItems.get(i).setChecked(isChecked);
                }
                // The adapter is only created once the policy response arrives; before that the
                // list is empty and there is nothing to redraw.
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
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
        setTitle("FD 의뢰");
        setCustomerService();
    }

    @Override
    public void setBundleData() {
        distributorIdx = getIntent().getStringExtra("bundle_distributor_idx");
    }

    @Override
    public void setData() {
        super.setData();

        setPolicyData();
    }

    private void setPolicyData() {
        // Without a network the fetch is skipped, so the list and rvPolicy stay empty.
        if (!Utility.getInstance().isNetworkAvailable(this)) {
            return;
        }

        try {
            // Cleared before the asynchronous request so the items added in the response replace,
            // rather than extend, any earlier list.
            policyListItems.clear();

            Common.log(TAG, " \nrequestPolicyList 보내는 값 " + ": " + "없음");
            NetworkManager.getInstance().createApi().requestFdPolicyList().enqueue(new Callback<PolicyListResult>() {
                @Override
                public void onResponse(@NonNull Call<PolicyListResult> call, @NonNull Response<PolicyListResult> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            Common.log(TAG, "respCode = " + response.code() + ", dataCnt = " + response.body().getDataCnt());
                            if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                Common.log(TAG, " \nrequestPolicyList result: \n" + Common.toJson(response.body()));

                                // A fixed required item is put first, ahead of the server's items,
                                // so it is always shown and always has to be checked for
                                // isPolicyChecked to become true.
                                policyListItems.add(new PolicyListResult.PolicyItem(TypeIndexValue.TERMS_REQUIRED_TRUE, "만 14세 이상입니다."));

                                policyListItems.addAll(response.body().getPolicyItemList());

                                // The adapter is built once over policyListItems itself; later
                                // responses only refill the list and call notifyDataSetChanged.
                                if(policyAdapter == null){

                                    policyAdapter = new PolicyListAdapter(policyListItems, FdRegisterActivity.this, 1, new PolicyListAdapter.OnTgPolicyChangedInterface() {
                                        @Override
                                        public void onChanged(int index, boolean isChecked) {
                                            Common.log(TAG, "adapter에서 받아옴 index : " + index + ", isChecked : " + isChecked);
                                            // The reported index and value are only logged;
                                            // checkPolicy rescans the whole list to derive the
                                            // overall state.
                                            checkPolicy();
                                        }
                                    });
                                    rvPolicy.setAdapter(policyAdapter);
                                }
                                policyAdapter.notifyDataSetChanged();
                            } else {
                                // Error codes are handed to BaseTool; the callback ends after this
                                // either way, so the list stays empty.
                                if (BaseTool.handleErrorCode(FdRegisterActivity.this, response.body().getServiceCode())) {
                                    return;
                                }
                            }
                        }
                    } else {
                        Toast.makeText(FdRegisterActivity.this, "실패쓰", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<PolicyListResult> call, @NonNull Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveToAddressActivity() {
        Intent intent = new Intent(this, AddressActivity.class);
        // Request code 2 is matched in onActivityResult, which then reads the chosen address
        // through setAddress.
        startActivityForResult(intent, 2);
    }

    private void setAddress() {
        // The address comes from the GPS_Manager singleton rather than from the returned intent,
        // so the address screen has to store its choice there before returning.
        addressItem = GPS_Manager.getInstance().getUserAddressItem();
        Common.log(TAG, "addressItem : " + Common.toJson(addressItem));

        String addressText = "";
        // The road address is preferred and the plain address is used when it is null or empty; a
        // detail part is appended after a comma, so for example a road address with detail "101"
        // becomes "<road address>, 101".
        if (addressItem.roadAddressName != null && addressItem.roadAddressName.length() > 0) {
            addressText = addressItem.roadAddressName;
        } else {
            addressText = addressItem.addressName;
        }

        if (addressItem.detailAddress != null && addressItem.detailAddress.length() > 0) {
            addressText += ", " + addressItem.detailAddress;
        }
        tvAddress.setText(addressText);

        // The two-argument form of setTextAppearance is required below API 23, where the
        // single-argument overload is not available.
        if (Build.VERSION.SDK_INT < 23) {
            tvAddress.setTextAppearance(this, R.style.NormalBlack_Regular_15sp);
        } else {
            tvAddress.setTextAppearance(R.style.NormalBlack_Regular_15sp);
        }
        checkEnable();
    }

    private void getImagesFromGallery() {
        // Counts the free slots: with 3 images already chosen, imgCnt is 5 - 3 = 2 and the picker
        // is asked for at most two more; with 5 chosen it is 0 and only the toast is shown.
        int imgCnt = this.maxImageCnt - imageList.size();
        if (imgCnt <= 0) {
            Toast.makeText(this, "이미지는 최대 5장까지 넣을 수 있습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        BaseTool.getImageFromGallery(this, 5, imgCnt);
    }

    private void setImages(Intent data) {
        List<com.rennevio.imagepicker.model.Image> images = ImagePicker.getImages(data);
        // GIF images are dropped here, so fewer images than were picked may be added.
        List<ImgFile> exceptGifImages = BaseTool.getImageListWithoutGif(this, images);
        Common.log(TAG, "이미지 갯수 : " + exceptGifImages.size());

        // 이미지 추가
        imageList.addAll(exceptGifImages);

        // The adapter is created once and bound to imageList itself, so images appended by later
        // picks show up after notifyDataSetChanged.
        if(adapter == null){
            adapter = new FdOneImagesAdapter(this, imageList, new FdOneImagesAdapter.CheckEnableInterface() {
                @Override
                public void checkNum(int size, int imageNum) {
                    // size is the count before this removal, so 1 means the last image is going
                    // and the button is turned off.
                    if (size - 1 <= 0) {
                        tvBtn.setEnabled(false);
                    }
                }
            });

            rvImages.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();

        // 등록하기 버튼 체크
        checkEnable();
    }

    private void setContents(Intent data) {
        // Replaces the previous text entirely with what the write screen returned under
        // bundle_content.
        contents = data.getStringExtra("bundle_content");
        tvContents.setText(contents);

        // An empty result shows placeholder text in the gray style, while contents stays empty, so
        // checkEnable still keeps the button off.
        if (contents.length() > 0) {
            if (Build.VERSION.SDK_INT < 23) {
                tvContents.setTextAppearance(this, R.style.NormalBlack_Regular_15sp);
            } else {
                tvContents.setTextAppearance(R.style.NormalBlack_Regular_15sp);
            }
        } else {
            tvContents.setText("의뢰내용을 작성해주세요");
            if (Build.VERSION.SDK_INT < 23) {
                tvContents.setTextAppearance(this, R.style.AgreeLightGray_Regular_15sp);
            } else {
                tvContents.setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
            }
        }
        checkEnable();
    }

    private void checkPolicy() {
        // The guard also keeps the toggle's own listener from running when tgPolicyAll.setChecked
        // is called below, and stops this method while the toggle handler is updating the items.
        if (isSetting) {
            return;
        }
        isSetting = true;
        // Starts from the all-agreed state and lets the scan below take it back.
        isPolicyChecked = true;
        tgPolicyAll.setChecked(true);

        Common.log(TAG, "isSetting 아니라서 들어옴");
        for (int i = 0; i < policyListItems.size(); i++) {
            PolicyListResult.PolicyItem item = policyListItems.get(i);
            Common.log(TAG, "체크체크 전체체크 " + i + "번째꺼 : " + item.isChecked());
            // The first unchecked required item clears both the toggle and isPolicyChecked and
            // ends the scan; isSetting must be reset before this early return or every later
            // guarded handler would stay blocked.
            if (item.getPolicyRequired().equals(TypeIndexValue.TERMS_REQUIRED_TRUE) && !item.isChecked()) {
                isPolicyChecked = false;
                Common.log(TAG, "앙 이거 체크 안되있어서 끝냄.");
                tgPolicyAll.setChecked(false);
                isSetting = false;
                checkEnable();
                return;
            }
            // An unchecked optional item only turns the toggle off; for example, with all required
            // items checked and one optional item unchecked, isPolicyChecked stays true and the
            // button can still be enabled.
            if (!item.isChecked()) {
                tgPolicyAll.setChecked(false);
                Common.log(TAG, "앙! 전체체크 취소됬다!!");
            }
        }
        isSetting = false;
        checkEnable();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Common.log(TAG, "onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode + ", data존재 : " + (data != null));
        // Image and content results carry their payload in the intent, so they are handled only
        // when data is present.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 5:
                    setImages(data);
                    break;
                case 9:
                    BaseTool.keyboardHide(this);
                    setContents(data);
                    break;
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            setAddress();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkEnable() {
        // The button starts disabled on every call and each failed check returns early, so it ends
        // enabled only when all six checks pass.
        tvBtn.setEnabled(false);
        Common.log(TAG, "checkEnable 들어왔다.");

        // 이름체크
        if (name == null || name.length() == 0) {
            Common.log(TAG, "이름 없어서 뺑!");
            return;
        }

        // 연락처체크
        if (phoneNum == null || phoneNum.length() == 0) {
            Common.log(TAG, "연락처 없어서 뺑!");
            return;
        }

        // 주소체크
        if (addressItem == null || tvAddress.getCurrentTextColor() == getResources().getColor(R.color.agreelightgray)) {
            Common.log(TAG, "주소가 없어서 뺑!");
            return;
        }

        // 의뢰내용
        if (contents == null || contents.length() == 0) {
            Common.log(TAG, "의뢰 내용이 없어서 뺑!");
            return;
        }

        // 사진체크
        if (imageList == null || imageList.size() == 0) {
            Common.log(TAG, "사진 없어서 뺑!");
            return;
        }

        // 약관체크
        if (!isPolicyChecked) {
            Common.log(TAG, "동의가 안되서 뺑!");
            return;
        }

        tvBtn.setEnabled(true);
    }

    private void registerFdRequest() {
        if (!Utility.getInstance().isNetworkAvailable(this)) {
            return;
        }

        // Fields not collected on this screen are sent as empty strings; the address is sent as
        // the label's display text.
        JSONObject parameter = new JSONObject();

        try {
            parameter.put("session_id", LoginedUser.getInstance().sessionID);
            parameter.put("mode", "0");
            parameter.put("space_category_idx", "");
            parameter.put("space_division_idx", "");
            parameter.put("class_category_idx", "");
            parameter.put("Class_division_idx", "");
            parameter.put("Class_section_idx", "");
            parameter.put("r_start_date", "");
            parameter.put("r_end_date", "");
            parameter.put("r_phone_num", phoneNum);
            parameter.put("r_name", name);
            parameter.put("r_memo", contents);
            parameter.put("r_amount", "");
            parameter.put("r_addr", tvAddress.getText().toString());
            parameter.put("Distributor_idx", distributorIdx);

            Common.log(TAG, " \nregisterFdRequest 보내는 값 " + ": \n" + Common.toJson(parameter));
            NetworkManager.getInstance().createApi().registerFdRequest(Utility.getInstance().convertJsonData(parameter)).enqueue(new Callback<FdRequestResult>() {
                @Override
                public void onResponse(@NonNull Call<FdRequestResult> call, @NonNull Response<FdRequestResult> response) {
                    if(response.isSuccessful()){
                        if(response.body()!=null){
                            if(response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)){
                                Common.log(TAG, " \nregisterFdRequest 결과 값: \n" + Common.toJson(response.body()));
                                // The new id is saved and the image index reset before the address
                                // step, because the address call and every image upload need
                                // fdIdx.
                                fdIdx = response.body().getFdIdx();
                                imageIndex = 0;
                                registerFdAddress();
                            }else {
                                if(BaseTool.handleErrorCode(FdRegisterActivity.this, response.body().getServiceCode())){
                                    return;
                                }
                            }
                        }
                    } else {
                        Toast.makeText(FdRegisterActivity.this, "실패쓰", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<FdRequestResult> call, @NonNull Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerFdAddress() {
        if (!Utility.getInstance().isNetworkAvailable(this)) {
            return;
        }

        JSONObject parameter = new JSONObject();

        try {
            parameter.put("session_id", LoginedUser.getInstance().sessionID);
            parameter.put("FD_r_idx", fdIdx);
            parameter.put("latitude", addressItem.lat);
            // The longitude is sent under the key hardness and the latitude under latitude.
            parameter.put("hardness", addressItem.lon);
            parameter.put("altitude", "");
            parameter.put("addr1", addressItem.region1DepthName);
            parameter.put("addr2", addressItem.region2DepthName);
            parameter.put("addr3", addressItem.region3DepthName);
            // full_addr is the same combined text shown in tvAddress, including any detail part
            // appended by setAddress.
            parameter.put("full_addr", tvAddress.getText().toString());

            Common.log(TAG, " \nregisterFdRequestGps 보내는 값 " + ": \n" + Common.toJson(parameter));
            NetworkManager.getInstance().createApi().registerFdRequestGps(Utility.getInstance().convertJsonData(parameter)).enqueue(new Callback<CommonResult>() {
                @Override
                public void onResponse(@NonNull Call<CommonResult> call, @NonNull Response<CommonResult> response) {
                    if(response.isSuccessful()){
                        if(response.body() != null){
                            if(response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)){
                                // With no images the done screen opens right away; otherwise the
                                // upload loop starts at imageIndex 0.
                                if (imageList.size() > 0) {
                                    registerFdImages();
                                } else {
                                    goToFdRegisterDoneActivity();
                                    finish();
                                }
                            }else {
                                if(BaseTool.handleErrorCode(FdRegisterActivity.this, response.body().getServiceCode())){
                                    return;
                                }
                            }
                        }
                    } else {
                        Toast.makeText(FdRegisterActivity.this, "실패쓰", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CommonResult> call, @NonNull Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 사진 등록 */
    private void registerFdImages() {
        // Exit case of the upload loop: with 3 images the calls use indices 0, 1 and 2, and the
        // call with index 3 opens the done screen.
        if (imageIndex >= imageList.size()) {
            goToFdRegisterDoneActivity();
            finish();
            return;
        }

        if (!Utility.getInstance().isNetworkAvailable(this)) {
            return;
        }

        JSONObject parameter = new JSONObject();
        try {
            parameter.put("session_id", LoginedUser.getInstance().sessionID);
            parameter.put("sort", "");
            parameter.put("temp_type_idx", TypeIndexValue.FILE_FD_REGISTER);
            parameter.put("type_name", imageList.get(imageIndex).getTypeName());
            // Each call sends a single image as a Base64 string, tied to the request by any_idx
            // and to this upload type by temp_type_idx.
            parameter.put("imageData", imageList.get(imageIndex).getStrBase64());
            parameter.put("any_idx", fdIdx);

            Common.log(TAG, " \nregisterFdAllCommunicationImages 보내는 값 " + ": \n" + Common.toJson(parameter));
            NetworkManager.getInstance().createApi().registerFdAllCommunicationImages(Utility.getInstance().convertJsonData(parameter)).enqueue(new Callback<FdRequestImageResult>() {
                @Override
                public void onResponse(@NonNull Call<FdRequestImageResult> call, @NonNull Response<FdRequestImageResult> response) {
                    if(response.isSuccessful()){
                        if(response.body()!=null){
                            if(response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)){
                                Common.log(TAG, " \nregisterFdAllCommunicationImages 결과 값: \n" + Common.toJson(response.body()));
                                // The next upload starts only from the previous success callback,
                                // so images are sent strictly one after another and in list order.
                                imageIndex++;
                                registerFdImages();
                            }else {
                                if(BaseTool.handleErrorCode(FdRegisterActivity.this, response.body().getServiceCode())){
                                    return;
                                }
                            }
                        }
                    } else {
                        Toast.makeText(FdRegisterActivity.this, "실패쓰", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<FdRequestImageResult> call, @NonNull Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage("작성을 정말 중단하시겠습니까?")
                .setPositiveButton("확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dialog.dismiss();
                        // The qualified super call runs the default back handling from inside the
                        // anonymous listener, so the screen closes only after the user confirms.
                        FdRegisterActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton("취소", null)
                .create()
                .show();
    }

    private void goToFdWriteSimpleActivity() {
        Bundle bundle = new Bundle();
        // The current text is passed along so the write screen can continue editing it instead of
        // starting empty.
        if (contents != null) {
            bundle.putString("bundle_content", contents);
        }
        NavigationActivities.goToFdWriteSimpleActivityForResult(this, 4, bundle);
    }

    private void goToFdRegisterDoneActivity() {
        NavigationActivities.goToFdRegisterDoneActivity(this);
        finish();
    }
}
