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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rennevio.imagepicker.features.ImagePicker;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.KeywordActivity;
import com.sybevo.dev.gongsapd.adapters.ThreeSquaresImageAdapter;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.dialogs.user_info.WorkYearDialog;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.model.KeyWord;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.parents.OnBackPressedListener;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.result.common.FileCRUDResult;
import com.sybevo.dev.gongsapd.result.common.ImageDownloadResult;
import com.sybevo.dev.gongsapd.result.login.RegisterDetailInfoResult;
import com.sybevo.dev.gongsapd.result.mypage.DetailInfoResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterEngineerDetailFragment extends BaseFragment {
    /**
     * Request codes for startActivityForResult, matched in onActivityResult to send each result to
     * its setter (license picker, evidence picker, keyword screen); they must stay distinct.
     */
    private static final int LICENSE = 10;
    private static final int EVIDENCE = 20;
    private static final int KEYWORDS = 30;

    private final String TAG = "register_engineer_detail_frag";

    ScrollView sv;
    EditText etIntroduction;
    /**
     * tvWorkType and cbWorkType are parallel four-slot arrays: position i in both belongs to the
     * same work type, filled in setViews from consecutive resource IDs.
     */
    TextView tvBtn, tvKeyWords, tvWorkYear, tvWorkType[] = new TextView[4];
    CheckBox[] cbWorkType = new CheckBox[4];
    RecyclerView rvLicense, rvProof;
    LinearLayout llSpecializedField, llWorkYear;
    RelativeLayout rlLicense01, rlLicense02, rlProof01, rlProof02;
    ImageView ivAddImagesLicense, ivAddImagesProof, ivLicenseImg01, ivLicenseImg02, ivProofImg01, ivProofImg02, ivLicenseDelete01, ivLicenseDelete02, ivProofDelete01, ivProofDelete02;

    ArrayList<KeyWord> keyWords;
    String introduction, workYear;
    /**
     * Index 0 to 3 of the chosen work type, not the server code. It starts at 0, so the first
     * position's code "3" is sent if the user never picks another, and it becomes -1 when a loaded
     * code is none of the four.
     */
    int selectedType = 0;
    /**
     * isSetting is a re-entrancy guard: changeType checks and unchecks boxes, which fires
     * onCheckedChanged again, and both listeners return early while it is true.
     */
    boolean isEditMode, isSetting = false;


    /**
     * Each list is handed by reference to its ThreeSquaresImageAdapter, so adding to or removing
     * from it here only needs notifyDataSetChanged. An entry with a non-empty file index is
     * treated as already stored on the server.
     */
    ArrayList<ImgFile> licenseImages = new ArrayList<>();
    ArrayList<ImgFile> evidenceImages = new ArrayList<>();

    // 수정을 할 때 사용할 변수들
    ArrayList<ImgFile> deletedImages = new ArrayList<>();                   // 삭제해야 할 이미지들을 모아놓을 변수
    int deletedImageIndex = 0;                                              // 삭제해야 할 이미지들을 삭제하기 위해 사용되는 변수
    ThreeSquaresImageAdapter licenseImageAdapter, evidenceAdapter;          // RecyclerView 의 어댑터를 설정하기 위한 변수
    /**
     * licenseImageIndex walks the license list first. evidenceImageIndex starts at -1 because it
     * is incremented once when the license list is finished, which moves it to 0 for the first
     * evidence image. Both are reset before every submit.
     */
    int licenseImageIndex = 0, evidenceImageIndex = -1;                     // 그림 사진을 받고, 업로드 하기 위해 필요한 인덱스 변수
    /**
     * Set only when the user adds images from the gallery; removing an image does not set them. In
     * edit mode, a false flag lets registerImages skip that whole list.
     */
    boolean isLicenseImgChanged = false, isEvidenceImgChanged = false;

    /**
     * Maps a checkbox ID back to its array index by its distance from cb_type04, which relies on
     * the four IDs being consecutive.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if(isSetting) return;
            isSetting = true;
            // Worked example: for cb_type02, whose ID is cb_type04 - 2, the index is 4 - 1 - 2 =
            // 1, so the second slot becomes the only checked box.
            changeType(cbWorkType.length - 1 - (R.id.cb_type04 - compoundButton.getId()));
            isSetting = false;
        }
    };
    /**
     * Label taps select the same work type as tapping its checkbox, but they also enforce the
     * approved-user lock that the checkboxes get by being disabled after loading.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 수정 불가 상태 확인 == 재확인 불가하며 고객센터로 문의 해달라는 안내 팝업 띄우기
            if (LoginedUser.getInstance().isApproved()) {
                showNotEditableDialog();
                return;
            }
            if(isSetting) return;
            isSetting = true;
            // Worked example: tv_type01 is three IDs below tv_type04, so the index is 4 - 3 - 1 =
            // 0, the first work type.
            changeType(cbWorkType.length - (R.id.tv_type04 - view.getId()) - 1);
            isSetting = false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_engineer_detail, container, false);

        setKeyboardSetting(view);

        setViews(view);

        setListeners();

        // setData must run before setAppBar and setOnBackPressedListener, because it sets
        // isEditMode from the arguments and both of those methods read it.
        setData();

        setAppBar();

        setOnBackPressedListener();

        return view;
    }

    @Override
    protected void setViews(View view) {
        super.setViews(view);

        tvBtn = view.findViewById(R.id.tv_btn);
        llSpecializedField = view.findViewById(R.id.ll_specialized_field);
        llWorkYear = view.findViewById(R.id.ll_work_year);

        ivAddImagesLicense = view.findViewById(R.id.iv_add_images_license);
        ivAddImagesProof = view.findViewById(R.id.iv_add_images_proof);

        ivLicenseImg01 = view.findViewById(R.id.iv_license_img_01);
        ivLicenseImg02 = view.findViewById(R.id.iv_license_img_02);
        ivLicenseDelete01 = view.findViewById(R.id.iv_license_delete_01);
        ivLicenseDelete02 = view.findViewById(R.id.iv_license_delete_02);
        rvLicense = view.findViewById(R.id.rv_license);

        ivProofImg01 = view.findViewById(R.id.iv_proof_img_01);
        ivProofImg02 = view.findViewById(R.id.iv_proof_img_02);
        ivProofDelete01 = view.findViewById(R.id.iv_proof_delete_01);
        ivProofDelete02 = view.findViewById(R.id.iv_proof_delete_02);
        rvProof = view.findViewById(R.id.rv_proof);

        rlLicense01 = view.findViewById(R.id.rl_license_img_01);
        rlLicense02 = view.findViewById(R.id.rl_license_img_02);
        rlProof01 = view.findViewById(R.id.rl_proof_img_01);
        rlProof02 = view.findViewById(R.id.rl_proof_img_02);

        tvKeyWords = view.findViewById(R.id.tv_specialized_field);

        // IDs are computed as cb_type01 + i and tv_type01 + i, so each group of four IDs must be
        // consecutive in R. The listeners use the same layout when they map an ID back to an
        // index.
        for (int i = 0; i < 4; i++) {
            cbWorkType[i] = view.findViewById(R.id.cb_type01 + i);
            tvWorkType[i] = view.findViewById(R.id.tv_type01 + i);
        }
        tvWorkYear = view.findViewById(R.id.tv_work_year);

        etIntroduction = view.findViewById(R.id.et_engineer_introduction);
        sv = view.findViewById(R.id.sv);
    }

    @Override
    public void setListeners() {
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is only enabled by checkEnable, so a submit starts with keywords,
                // work years, an introduction and at least one image in each list.
                registerRegisterEngineerDetailInfo();
            }
        });

        llSpecializedField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToHashTagActivity();
            }
        });

        llWorkYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectWorkYear();
            }
        });

        ivAddImagesLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLicenseImagesFromGallery();
            }
        });

        ivAddImagesProof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProofImagesFromGallery();
            }
        });

        // The two delete icons sit on the fixed preview slots, which always show the first two
        // list items, so they remove position 0 or 1. The type "5" selects the license list and
        // any other type selects the evidence list.
        ivLicenseDelete01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeImage(0, "5");
            }
        });

        ivLicenseDelete02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeImage(1, "5");
            }
        });

        ivProofDelete01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeImage(0, "6");
            }
        });

        ivProofDelete02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeImage(1, "6");
            }
        });

        // Each box and its label get the shared listeners; the box index and the label index come
        // from matching ID offsets.
        for (int i = 0; i < cbWorkType.length; i++) {
            cbWorkType[i].setOnCheckedChangeListener(onCheckedChangeListener);
            tvWorkType[i].setOnClickListener(onClickListener);
        }

        etIntroduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // introduction mirrors the field on every edit, so clearing the text disables the
                // submit button straight away through checkEnable.
                introduction = editable.toString();
                checkEnable();
            }
        });

        etIntroduction.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // On the keyboard action the view scrolls 500 px past the bottom of the license
                // list. Returning false lets the default editor action run as well.
                sv.scrollTo(0, rvLicense.getBottom() + 500);
                return false;
            }
        });
    }

    /**
     * Shown instead of a work-type change for an approved user. Its only button has no listener,
     * so it just closes the dialog.
     */
    private void showNotEditableDialog() {
        new CustomDialog(getContext())
                .setMessage("근로형태는 변경 할 수 없습니다\n변경을 원할 경우 고객센터로 문의주세요")
                .setPositiveButton("확인", null)
                .setCanceledOnTouchOutside(false)
                .create().show();
    }

    /**
     * Removes the image at position index from the list chosen by type. The server is not
     * contacted here: a stored image is only queued, and the delete requests run after a
     * successful edit submit.
     */
    private void removeImage(int index, String type) {

        //삭제할 이미지
        ImgFile imgFile;

        if (type.equals("5")) {
            imgFile = licenseImages.get(index);
        } else
            imgFile = evidenceImages.get(index);

        // Only images with a non-empty file index exist on the server, so only those are queued
        // for deletion. A freshly picked image is simply dropped from the list.
        if (imgFile.getFileIdx() != null && imgFile.getFileIdx().length() > 0)
            deletedImages.add(imgFile);

        // The adapter and the two preview slots both show this list, so both are refreshed after
        // the removal.
        if (type.equals("5")) {
            licenseImages.remove(index);
            licenseImageAdapter.notifyDataSetChanged();
            setTwoLicenseImages();
        } else {
            evidenceImages.remove(index);
            evidenceAdapter.notifyDataSetChanged();
            setTwoEvidenceImages();
        }
        // Removing the last image of either list disables the submit button again.
        checkEnable();
    }

    /**
     * Deletes the queued images one per request, in the order they were queued. Each successful
     * response advances deletedImageIndex and calls this method again, and after the last one
     * finishEditing closes the screen.
     */
    private void requestRemoveImage() {
        if (!Utility.getInstance().isNetworkAvailable(getContext())) return;

        JSONObject submitData = new JSONObject();

        try {
            submitData.put("session_id", LoginedUser.getInstance().sessionID);
            // The image at deletedImageIndex is the one sent; the caller only enters here when
            // deletedImages is not empty, so the first call has a valid position.
            submitData.put("temp_type_idx", deletedImages.get(deletedImageIndex).getImageTypeIndex());
            submitData.put("file_idx", deletedImages.get(deletedImageIndex).getFileIdx());

            Common.log(TAG, " \nrequestProfileImage 보내는 값 : \n" + Common.toJson(submitData));

            NetworkManager.getInstance().createApi().requestRemoveImage(Utility.getInstance().convertJsonData(submitData)).enqueue(new Callback<CommonResult>() {
                @Override
                public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Common.log(TAG, " \nrequestRemoveImage 결과 값 : \n" + Common.toJson(response.body()));

                        if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                            // Worked example: with two queued images, the first success moves the
                            // index to 1 and sends the second, and the second success reaches 2,
                            // equal to the size, so the edit is finished.
                            deletedImageIndex++;
                            if (deletedImageIndex >= deletedImages.size())
                                finishEditing();
                            else
                                requestRemoveImage();
                        } else {
                            // 오류 처리
                            if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode()))
                                return;
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResult> call, Throwable t) {
                    // A transport failure only shows a toast; the chain stops, and the screen
                    // stays open for the user to try again.
                    Toast.makeText(getContext(), "이미지 삭제에 실패했습니다. 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                    Common.log(Log.ERROR, TAG, "requestRemoveImage onFailure() -> " + t.getMessage());
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelled pickers and empty results are ignored, so the lists and the keywords change only
     * on RESULT_OK with data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)
            return;

        if (data == null)
            return;

        switch (requestCode) {
            case LICENSE: {
                setLicenseImage(data);
                break;
            }

            case EVIDENCE: {
                setEvidenceImages(data);
                break;
            }

            case KEYWORDS: {
                setKeyWords(data);
                break;
            }
        }
        // Every handled result can fill a required part, so the submit button is re-checked after
        // each one.
        checkEnable();
    }

    /**
     * Takes the comma-joined tags returned by the keyword screen, shows them as they are, and
     * rebuilds keyWords from them.
     */
    public void setKeyWords(Intent intent) {
        String bundle_tags = intent.getStringExtra("bundle_tags");
        tvKeyWords.setText(bundle_tags);

        keyWords = new ArrayList<>();
        // Worked example: "a,b,c" becomes three KeyWord entries. An empty string still yields one
        // entry, since split returns a one-element array.
        String[] strings = bundle_tags.split(",");

        for (String item : strings) {
            keyWords.add(new KeyWord(item));
        }

        // The one-argument setTextAppearance exists only from API 23 (M); older devices need the
        // overload that takes a Context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            tvKeyWords.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
        else
            tvKeyWords.setTextAppearance(R.style.NormalBlack_Regular_15sp);

        // After the keywords are set, the view scrolls 500 px past the introduction field.
        sv.scrollTo(0, etIntroduction.getBottom() + 500);
    }


    /**
     * Adds the picked license images, passed through BaseTool.getImageListWithoutGif, to the end
     * of licenseImages, then refreshes the preview slots and the adapter.
     */
    private void setLicenseImage(Intent intent) {

        Common.log(Log.DEBUG, "license", "setLicenseImage탔다.");

        List<ImgFile> tempImages = BaseTool.getImageListWithoutGif(getContext(), ImagePicker.getImages(intent));
        licenseImages.addAll(tempImages);

        setTwoLicenseImages();

        // The adapter is created once and keeps the same list, so later calls only need to notify
        // it.
        if (licenseImageAdapter == null) {
            licenseImageAdapter = new ThreeSquaresImageAdapter(this, licenseImages, "5");
            rvLicense.setAdapter(licenseImageAdapter);
        }
        licenseImageAdapter.notifyDataSetChanged();

        // Marks the license list as changed, so that in edit mode registerImages walks it instead
        // of skipping it.
        isLicenseImgChanged = true;
        sv.scrollTo(0, tvBtn.getBottom());
    }

    /**
     * Evidence counterpart of setLicenseImage, using the adapter created with type "6" and the
     * proof preview slots.
     */
    public void setEvidenceImages(Intent intent) {
        List<ImgFile> tempImages = BaseTool.getImageListWithoutGif(getContext(), ImagePicker.getImages(intent));
        evidenceImages.addAll(tempImages);
        setTwoEvidenceImages();

        if (evidenceAdapter == null) {
            // RecycleView 설정
            evidenceAdapter = new ThreeSquaresImageAdapter(this, evidenceImages, "6");
            rvProof.setAdapter(evidenceAdapter);
        }
        evidenceAdapter.notifyDataSetChanged();

        isEvidenceImgChanged = true;
        sv.scrollTo(0, tvBtn.getBottom());
    }

    /**
     * Mirrors the first two license images into the two fixed preview slots. Worked example: with
     * one image, slot one shows it and slot two is hidden; with zero images, both are hidden.
     */
    private void setTwoLicenseImages() {

        Common.log(Log.DEBUG, "license", "setTwoLicenseImages 탔다.");
        if (licenseImages.size() > 0) {
            Common.log(Log.DEBUG, "license", "0보다 크네");
            rlLicense01.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(licenseImages.get(0).getBitmap()).into(ivLicenseImg01);
        } else {
            Common.log(Log.DEBUG, "license", "0보다 작네");
            // INVISIBLE rather than GONE keeps the slot's space, so the layout does not shift when
            // images are removed.
            rlLicense01.setVisibility(View.INVISIBLE);
        }

        if (licenseImages.size() > 1) {
            Common.log(Log.DEBUG, "license", "1보다 크넹");
            rlLicense02.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(licenseImages.get(1).getBitmap()).into(ivLicenseImg02);
        } else {
            Common.log(Log.DEBUG, "license", "1보다 작네");
            rlLicense02.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same two-slot preview as setTwoLicenseImages, for the evidence list.
     */
    private void setTwoEvidenceImages() {
        if (evidenceImages.size() > 0) {
            rlProof01.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(evidenceImages.get(0).getBitmap()).into(ivProofImg01);
        } else
            rlProof01.setVisibility(View.INVISIBLE);

        if (evidenceImages.size() > 1) {
            rlProof02.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(evidenceImages.get(1).getBitmap()).into(ivProofImg02);
        } else
            rlProof02.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setTitle("사업 정보 입력");
        setCustomerService();

        // 수정 모드에 나올 경우에만 뒤로가기 버튼이 있다.
        if (isEditMode)
            setBackArrow();
    }

    /**
     * Edit mode comes only from the "isEditMode" argument; without arguments the screen is a first
     * registration with empty fields.
     */
    @Override
    public void setData() {
        super.setData();

        // 수정 관련된 처리
        if (getArguments() != null && getArguments().getBoolean("isEditMode", false)) {
            isEditMode = true;
            // The three requests run in parallel and can finish in any order. Each callback that
            // fills data calls checkEnable, so the button state is correct once the last one
            // arrives.
            requestEngineerDetailInfo();    // 엔지니어 상세 정보 받기 및 설정
            requestImages(TypeIndexValue.FILE_EMPLOYEE_LICENSE);         // 자격증 이미지
            requestImages(TypeIndexValue.FILE_EMPLOYEE_CONSTRUCTION);    // 공사 경력 증명 이미지
        } else
            isEditMode = false;
    }

    /**
     * Loads the saved engineer details into the form fields in edit mode and locks the work-type
     * checkboxes for approved users. Failures are silent and leave the fields empty.
     */
    private void requestEngineerDetailInfo() {
        if (!Utility.getInstance().isNetworkAvailable(getContext())) return;

        JSONObject submitData = new JSONObject();

        try {
            submitData.put("session_id", LoginedUser.getInstance().sessionID);
            NetworkManager.getInstance().createApi().requestDetailedInfo(Utility.getInstance().convertJsonData(submitData)).enqueue(new Callback<DetailInfoResult>() {
                @Override
                public void onResponse(Call<DetailInfoResult> call, Response<DetailInfoResult> response) {

                    if (response.isSuccessful() && response.body() != null) {
                        Common.log(TAG, " \nrequestDetailedInfo 결과 값 : \n" + Common.toJson(response.body()));

                        if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                            // An engineer type of "0" or empty means none was chosen. Any other
                            // value is the code saved for a position ("3", "2", "1", "4"), so "2" selects index 1.
                            DetailInfoResult data = response.body();

                            // 근로 형태 설정 --------------------------------------------------------------------------------------------------------------------
                            if (data.getEngineerType().length() > 0 && !data.getEngineerType().equals("0"))
                                changeType(Arrays.asList("3", "2", "1", "4").indexOf(data.getEngineerType()));

                            // 전문분야 설정 --------------------------------------------------------------------------------------------------------------------
                            if (Integer.parseInt(data.getKeywordCnt()) > 0) {
                                // keyWords and the displayed text are rebuilt together, so the
                                // comma-joined text matches the format setKeyWords reads back from
                                // the keyword screen.
                                keyWords = new ArrayList<>();
                                String tags = "";
                                int keywordCnt = Integer.parseInt(data.getKeywordCnt());

                                // Worked example: with a count of 2 and items "a" and "b", the
                                // comma is added only before the second item, giving "a,b". The
                                // count is trusted to be no larger than the item list.
                                for (int i = 0; i < keywordCnt; i++) {
                                    if (i != 0)
                                        tags += ",";

                                    String item = data.getKeywordItemList().get(i).getKeywordText();
                                    keyWords.add(new KeyWord(item));
                                    tags += item;
                                }
                                tvKeyWords.setText(tags);

                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                                    tvKeyWords.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
                                else
                                    tvKeyWords.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                            }

                            // 경력 근무연수 설정 --------------------------------------------------------------------------------------------------------------------
                            if (data.getEngineerWorkYear().length() > 0) {
                                // workYear holds the saved value so that checkEnable and the
                                // work-year dialog see it as already chosen.
                                workYear = data.getEngineerWorkYear();
                                tvWorkYear.setText(workYear);

                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                                    tvWorkYear.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
                                else
                                    tvWorkYear.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                            }

                            // 소개 설정 --------------------------------------------------------------------------------------------------------------------
                            if (data.getInformation().length() > 0) {
                                // setText fires the TextWatcher, which stores the same text in
                                // introduction and calls checkEnable.
                                introduction = data.getInformation();
                                etIntroduction.setText(introduction);
                            }

                            checkEnable();

                            // Approved users cannot change the work type: disabling the boxes
                            // blocks direct taps, and the label listener shows the notice instead.
                            if (LoginedUser.getInstance().isApproved()) {
                                for (int i = 0; i < 4; i++)
                                    cbWorkType[i].setEnabled(false);
                            }

                        } else {
                            // 오류 처리
                            if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode()))
                                return;
                        }
                    }
                }

                @Override
                public void onFailure(Call<DetailInfoResult> call, Throwable t) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 공사 경력 증명과 자격증 사진들을 받아오는 함수
    private void requestImages(String imageType) {
        // Fetches the saved images of one type and appends them to the matching list. The type
        // string chooses which list, adapter and preview slots receive them. Images built from the
        // response are the ones that carry server file indexes.
        if (!Utility.getInstance().isNetworkAvailable(getContext())) return;

        JSONObject submitData = new JSONObject();

        try {
            submitData.put("session_id", LoginedUser.getInstance().sessionID);
            submitData.put("temp_type_idx", imageType);

            Common.log(TAG, " \nrequestProfileImage 보내는 값 : \n" + Common.toJson(submitData));

            NetworkManager.getInstance().createApi().requestImages(Utility.getInstance().convertJsonData(submitData)).enqueue(new Callback<ImageDownloadResult>() {
                @Override
                public void onResponse(Call<ImageDownloadResult> call, Response<ImageDownloadResult> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Common.log(TAG, " \nrequestProfileImage 결과 값 : \n" + Common.toJson(response.body()));

                        if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                            List<ImageDownloadResult.ImageBase64> list = response.body().getImageList();
                            // An empty result returns before checkEnable, so the button stays as
                            // it was.
                            if (list.size() <= 0) return;

                            if (imageType == "5") {
                                for (int i = 0; i < list.size(); i++)
                                    licenseImages.add(new ImgFile(list.get(i), imageType));

                                // The adapter may already exist if the user picked images before
                                // this response arrived; in that case it is reused and notified.
                                if (licenseImageAdapter == null) {
                                    // RecycleView 설정
                                    licenseImageAdapter = new ThreeSquaresImageAdapter(RegisterEngineerDetailFragment.this, licenseImages, "5");
                                    rvLicense.setAdapter(licenseImageAdapter);
                                }
                                setTwoLicenseImages();
                                licenseImageAdapter.notifyDataSetChanged();
                            } else {
                                for (int i = 0; i < list.size(); i++)
                                    evidenceImages.add(new ImgFile(list.get(i), imageType));

                                if (evidenceAdapter == null) {
                                    // RecycleView 설정
                                    evidenceAdapter = new ThreeSquaresImageAdapter(RegisterEngineerDetailFragment.this, evidenceImages, "6");
                                    rvProof.setAdapter(evidenceAdapter);
                                }
                                setTwoEvidenceImages();
                                evidenceAdapter.notifyDataSetChanged();
                            }

                            // The images arrive after the text fields, so the button state is
                            // checked again here.
                            checkEnable();
                        } else {
                            if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode()))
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

    /**
     * A back handler is installed only in edit mode, where it closes the whole activity.
     * finishEditing relies on it, and it is only reached in edit mode.
     */
    @Override
    protected void setOnBackPressedListener() {
        if (isEditMode) {
            onBackPressedListener = new OnBackPressedListener() {
                @Override
                public boolean doBack() {
                    getActivity().finish();
                    return true;
                }
            };
        }
    }

    /**
     * Opens the keyword screen for a result with code KEYWORDS, passing a limit of 30 under "max".
     */
    private void moveToHashTagActivity() {
        Intent intent = new Intent(getActivity(), KeywordActivity.class);
        intent.putExtra("title", "검색 키워드");
        intent.putExtra("right_okay", true);
        intent.putExtra("max", 30);

        // The current tags are forwarded only when the field has text drawn in
        // R.color.normalblack; otherwise the keyword screen opens with none.
        if (tvKeyWords.getText() != null && tvKeyWords.getText().length() > 0 && tvKeyWords.getCurrentTextColor() == getResources().getColor(R.color.normalblack))
            intent.putExtra("bundle_tags", tvKeyWords.getText().toString().split(","));

        startActivityForResult(intent, KEYWORDS);
    }

    /**
     * Shows WorkYearDialog, preset with the current value when there is one, and stores the chosen
     * value through the result callback.
     */
    private void selectWorkYear() {
        WorkYearDialog dialog = new WorkYearDialog();

        if (workYear != null && workYear.length() > 0) {
            Bundle bundle = new Bundle();
            Common.log("year", "bundle에 집어넣음 " + workYear);
            bundle.putString("year", workYear);
            dialog.setArguments(bundle);
        }

        // The callback restyles the text, re-checks the button, and opens the keyboard on the
        // introduction as the next field to fill.
        dialog.setDialogResult(new WorkYearDialog.OnWorkDialogResult() {
            @Override
            public void finish(String s) {
                workYear = s;
                tvWorkYear.setText(workYear);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    tvWorkYear.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
                else
                    tvWorkYear.setTextAppearance(R.style.NormalBlack_Regular_15sp);

                checkEnable();
                BaseTool.keyboardShow(etIntroduction);
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    private void getLicenseImagesFromGallery() {
        //자격증 이미지는 최대 5개까지
        int availableImages = 5 - licenseImages.size();

        // Worked example: with 3 license images, up to 2 more can be picked; at 5 the picker is
        // not opened and a toast explains the limit.
        if (availableImages == 0) {
            Toast.makeText(getContext(), "이미지는 최대 5장까지 넣을 수 있습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The remaining count is passed on as the picker's limit, so one pick cannot go past five.
        BaseTool.getImageFromGallery(this, LICENSE, availableImages);
    }

    /**
     * Same five-image limit as for license images, counted on the evidence list.
     */
    private void getProofImagesFromGallery() {
        //증빙 이미지는 최대 5개까지
        int availableImages = 5 - evidenceImages.size();

        if (availableImages == 0) {
            Toast.makeText(getContext(), "이미지는 최대 5장까지 넣을 수 있습니다.", Toast.LENGTH_SHORT).show();
            return;
        }

        BaseTool.getImageFromGallery(this, EVIDENCE, availableImages);
    }


    /* <---------------------------------------------- 엔지니어 이미지 업로드 관련 함수 시작 -------------------------------------------------->*/
    private void registerRegisterEngineerDetailInfo() {
        // Sends the text details first; only after the server accepts them does the image upload
        // chain start.
        if (!Utility.getInstance().isNetworkAvailable(getContext())) return;

        Common.log(TAG, "전송 시작 시간 : " + System.currentTimeMillis());

        // Resetting both cursors means that a repeated tap restarts the upload chain from the
        // first license image.
        licenseImageIndex = 0;
        evidenceImageIndex = -1;

        JSONObject jsonObject = new JSONObject();
        try {
            Common.log(Log.DEBUG, "v3", "requestRegisterDetailInfo()");

            // A session ID of "0" is treated as an ended session: a toast asks the user to log in
            // again and nothing is sent.
            if (LoginedUser.getInstance().sessionID.equals("0")) {
                Toast.makeText(getContext(), "세션이 종료되었습니다. 다시 로그인 해주세요.", Toast.LENGTH_SHORT).show();
                return;
            }

            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("step_cnt", "1");
            jsonObject.put("operator_type_idx", "0");

            // 근로 형태 1 ~ 4
            switch (selectedType + 1) {
                // The index-to-code mapping (0→"3", 1→"2", 2→"1", 3→"4") must match the list that
                // requestEngineerDetailInfo uses to turn a saved code back into an index. With
                // selectedType -1, no work_type_idx is put.
                case 1:
                    jsonObject.put("work_type_idx", "3");
                    break;
                case 2:
                    jsonObject.put("work_type_idx", "2");
                    break;
                case 3:
                    jsonObject.put("work_type_idx", "1");
                    break;
                case 4:
                    jsonObject.put("work_type_idx", "4");
                    break;
            }
            // checkEnable only enables the button when workYear is non-empty, so the string
            // concatenation always carries a real value here.
            jsonObject.put("career", "" + workYear);
            jsonObject.put("job_str", "");
            jsonObject.put("specialty_str", "");
            // The keywords are sent as the displayed comma-joined text, not built from the
            // keyWords list.
            jsonObject.put("Member_search_keyword_str", tvKeyWords.getText().toString());
            jsonObject.put("info", introduction);

            Common.log(TAG, Common.toJson(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<RegisterDetailInfoResult> call = null;
        try {
            call = NetworkManager.getInstance().createApi().requestRegisterDetailInfo(Utility.getInstance().convertJsonData(jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<RegisterDetailInfoResult>() {
            @Override
            public void onResponse(Call<RegisterDetailInfoResult> call, Response<RegisterDetailInfoResult> response) {
                // A non-success HTTP status only logs, so the user sees no message and the images
                // are not sent.
                if (response.isSuccessful()) {
                    Common.log(Log.DEBUG, TAG, "respCode = " + response.code() + ", serviceCode = " + response.body().getServiceCode() + ", dataCnt = " + response.body().getDataCnt());
                    String serviceCode = response.body().getServiceCode();

                    if (!serviceCode.equals(RespCode.RESP_SUCCESS)) {
                        // 오류 처리
                        BaseTool.handleErrorCode(getContext(), serviceCode);
                        return;
                    }

                    Common.log(Log.DEBUG, TAG, "onResponse() success -> code = " + response.code() + response.body().toString());

                    // In both modes a saved detail record leads to registerImages; the mode only
                    // matters where the image chain ends.
                    if (isEditMode) {
                        registerImages();
                    } else {
                        // 공사  경력 증명 이미지 및 자격증 이미지들 보냄.
                        registerImages();
                    }
                } else
                    Common.log(Log.ERROR, TAG, "onResponse() fail -> code = " + response.code() + response.errorBody().toString());
            }

            @Override
            public void onFailure(Call<RegisterDetailInfoResult> call, Throwable t) {
                Common.log(Log.ERROR, TAG, "onFailure() -> code = " + t.getMessage());
            }
        });
    }

    /**
     * Last step of an edit: with nothing queued the screen closes at once, otherwise the queued
     * server images are deleted first.
     */
    private void removeImages() {
        if (deletedImages.size() == 0)
            finishEditing();
        else
            requestRemoveImage();
    }

    /**
     * Confirms the edit and closes the activity through onBackPressedListener. The button and a
     * cancel of the dialog both take that path.
     */
    private void finishEditing() {
        // 수정 완료를 알리고 화면을 닫는다
        CustomDialog dialog = new CustomDialog(getContext());
        dialog.setMessage("수정되었습니다")
                .setOneButton("확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressedListener.doBack();
                        dialog.dialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(false)
                .setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        onBackPressedListener.doBack();
                    }
                })
                .create().show();
    }

    /**
     * Uploads the image at the current cursor, license list first, and advances the cursors the
     * same way registerImages does. Unlike registerImages, it has no edit-mode skipping, uses
     * getImageTypeIndex for type_name, and shows a toast for an image with no Base64 data.
     */
    private void requestByteImages() {
        if (licenseImageIndex < licenseImages.size()) {
            Common.log(Log.ERROR, TAG, licenseImageIndex + "번째 자격증 사진 업로드");
        } else {
            Common.log(Log.ERROR, TAG, evidenceImageIndex + "번째 공사 경력 증거 사진 업로드");
        }
        // Relaxes the StrictMode thread policy for the calling thread, so nothing done on that
        // thread afterwards is flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        JSONObject params = new JSONObject();
        try {
            params.put("session_id", LoginedUser.getInstance().sessionID);
            params.put("temp_type_idx", "1");

            if (licenseImageIndex < licenseImages.size()) {
                // 자격증 사진을 받을 경우
                params.put("temp_type_idx", TypeIndexValue.FILE_EMPLOYEE_LICENSE);
                params.put("sort", "");
            } else {
                // 공사 경력 증빙을 받을 경우
                params.put("temp_type_idx", TypeIndexValue.FILE_EMPLOYEE_CONSTRUCTION);
                params.put("sort", "");
            }

            String imgType, strBase64;
            // The same test as above decides the list: while licenseImageIndex is inside the
            // license list, that list is read, otherwise evidenceImageIndex is used.
            if (licenseImageIndex < licenseImages.size()) {             // 자격 증 이미지들 업로드
                imgType = licenseImages.get(licenseImageIndex).getImageTypeIndex();
                strBase64 = licenseImages.get(licenseImageIndex).getStrBase64();
            } else {                                                    // 공사 경력 증빙 이미지들 업로드
                imgType = evidenceImages.get(evidenceImageIndex).getImageTypeIndex();
                strBase64 = evidenceImages.get(evidenceImageIndex).getStrBase64();
            }

            // An image without Base64 data stops the chain here, before any request is made.
            if (strBase64 == null) {
                Toast.makeText(getContext(), "지원되지 않는 파일형식입니다.", Toast.LENGTH_SHORT).show();
                Common.error("v3_company_default", "requestEngineerImage() -> no support image file type");
                return;
            }

            params.put("type_name", imgType);
            params.put("imageData", strBase64);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<FileCRUDResult> call = null;
        try {
            call = NetworkManager.getInstance().createApi().requestRegisterImageFile(Utility.getInstance().convertJsonData(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<FileCRUDResult>() {
            @Override
            public void onResponse(Call<FileCRUDResult> call, Response<FileCRUDResult> response) {
                if (response.isSuccessful()) {
                    Common.log(Log.DEBUG, TAG, "respCode = " + response.code() + ", serviceCode = " + response.body().getServiceCode() + ", dataCnt = " + response.body().getDataCnt());
                    String serviceCode = response.body().getServiceCode();

                    // A null service code ends the chain without a message.
                    if (serviceCode == null) {
                        int licenseImageIndex__ = licenseImageIndex;
                        int licenseImagesSize__ = licenseImages.size();
                    } else if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                        // 다음 이미지 업로드
                        int licenseImageIndex__ = licenseImageIndex;
                        int licenseImagesSize__ = licenseImages.size();

                        Common.log(Log.DEBUG, TAG, "onResponse() success -> code = " + response.code() + response.body().toString());
                        // The license cursor moves only while it is inside the list; after that,
                        // only the evidence cursor moves, so the evidence phase begins when the
                        // license list runs out.
                        if (licenseImageIndex < licenseImages.size())
                            licenseImageIndex++;

                        if (licenseImageIndex < licenseImages.size())
                            registerImages();
                        else {
                            evidenceImageIndex++;
                            if (evidenceImageIndex < evidenceImages.size())
                                registerImages();
                            else {
                                // 엔지니어 이미지 등록 끝
                                Common.log(TAG, "전송 완료 시간 : " + System.currentTimeMillis());
                                // Completing both lists ends in the delete step for an edit, or in
                                // the membership screen for a first registration.
                                if (isEditMode)
                                    removeImages();
                                else
                                    goToMembershipTypeActivity();
                            }
                        }
                    } else {
                        // 오류 처리
                        if (BaseTool.handleErrorCode(getContext(), serviceCode))
                            return;

                        Common.log(Log.ERROR, "v3_company_default", "onResponse() fail -> code = " + response.code() + response.errorBody().toString());
                    }

                }
            }

            @Override
            public void onFailure(Call<FileCRUDResult> call, Throwable t) {
                Common.log(Log.ERROR, TAG, "onFailure() -> code = " + t.getMessage());
            }
        });
    }

    /**
     * Uploads the images one request per call, moving through the license list and then the
     * evidence list, and calls itself again from each success callback. In edit mode it skips a
     * list whose flag shows no change and skips single images that already have a file index, then
     * ends with removeImages. A first registration ends with goToMembershipTypeActivity. Both
     * lists are non-empty here, because the submit button requires them.
     */
    private void registerImages() {
        if (licenseImageIndex < licenseImages.size()) {
            Common.log(TAG, "라이센스 이미지 작업 할차례 입니다. ");
            // Worked example: in edit mode with 3 unchanged license images, the cursor jumps to 3,
            // evidenceImageIndex moves from -1 to 0, and the recursive call handles the evidence
            // list.
            if (isEditMode && isLicenseImgChanged == false) {
                Common.log(TAG, "라이센스 이미지는 바뀐게 없기 때문에 넘어갑니다.");
                licenseImageIndex = licenseImages.size();
                // 증거 사진의 첫 번째부터 처리한다.
                evidenceImageIndex++;
                registerImages();
                return;
            }
            // 수정 처리를 위한 사진인지 보고 처리할건지 따져봐야 함.
            if (isEditMode) {
                // An image with a file index is already stored, so no request is made; the cursor
                // moves on and this method decides the next step itself.
                if (licenseImages.get(licenseImageIndex).getFileIdx() != null &&
                        licenseImages.get(licenseImageIndex).getFileIdx().length() > 0) {
                    //해당 이미지는 이미 등록되어 있는 상태이므로, 서버에 올리지 않음.
                    Common.log(TAG, licenseImageIndex + "번째 라이센스 파일 인덱스 : " + licenseImages.get(licenseImageIndex).getFileIdx());
                    licenseImageIndex++;
                    if (licenseImageIndex < licenseImages.size()) {
                        Common.log(TAG, "아직 라이센스 할게 남았다");
                        registerImages();
                    } else {
                        // 다음 증거 사진을 처리한다.
                        evidenceImageIndex++;
                        // Once the license list is finished by skipping, the evidence list is
                        // walked only if it changed; otherwise the chain goes straight to the
                        // deletes.
                        if (isEvidenceImgChanged && evidenceImageIndex < evidenceImages.size()) {
                            Common.log(TAG, "증거는 변경되었기 때문에 증거로 넘어간다.");
                            registerImages();
                        } else {
                            Common.log(TAG, "증거 변경된기 없기 때문에 지우기로 넘어간다.");
                            removeImages();
                        }
                    }
                    return;
                }
            }
        } else {
            Common.log(TAG, "증거 이미지 작업 할차례 입니다. ");
            // Unchanged evidence in edit mode means nothing is left to upload, so the cursor is
            // moved to the end and the queued deletes run.
            if (isEditMode && evidenceImageIndex < evidenceImages.size() && isEvidenceImgChanged == false) {
                Common.log(TAG, "증거 이미지는 바뀐게 없기 때문에 넘어갑니다.");
                evidenceImageIndex = evidenceImages.size();
                removeImages();
                return;
            }
            // 수정 처리를 위한 사진인지 보고 처리할건지 따져봐야 함.
            if (isEditMode) {
                // Worked example: evidence [stored, new] with the changed flag set: position 0 is
                // skipped, the cursor moves to 1 and the recursive call uploads the new image.
                if (evidenceImages.get(evidenceImageIndex).getFileIdx() != null &&
                        evidenceImages.get(evidenceImageIndex).getFileIdx().length() > 0) {
                    //해당 이미지는 이미 등록되어 있는 상태이므로, 서버에 올리지 않음.
                    Common.log(TAG, evidenceImageIndex + "번째 증거 파일 인덱스 : " + evidenceImages.get(evidenceImageIndex).getFileIdx());
                    evidenceImageIndex++;
                    // After a skipped evidence image the chain continues to the next one while any
                    // remain, and otherwise moves on to the deletes.
                    if (evidenceImageIndex < evidenceImages.size()) {
                        Common.log(TAG, "증거는 변경되었기 때문에 증거로 넘어간다.");
                        registerImages();
                    } else {
                        Common.log(TAG, "증거 변경된기 없기 때문에 지우기로 넘어간다.");
                        removeImages();
                    }
                    return;
                }
            }
        }

        // Only reached when the image at the cursor has to be sent; every skip path above returned
        // earlier.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        JSONObject params = new JSONObject();
        try {
            params.put("session_id", LoginedUser.getInstance().sessionID);
            // The "1" placed here is always overwritten by the branch below, which chooses the
            // license or construction type constant.
            params.put("temp_type_idx", "1");

            if (licenseImageIndex < licenseImages.size()) {
                // 자격증 사진을 받을 경우
                Common.log(Log.ERROR, "v3_company_default", licenseImageIndex + "번째 자격증 사진 업로드");
                params.put("temp_type_idx", TypeIndexValue.FILE_EMPLOYEE_LICENSE);
                params.put("sort", "");
            } else {
                // 공사 경력 증빙을 받을 경우
                Common.log(Log.ERROR, TAG, evidenceImageIndex + "번째 공사 경력 증거 사진 업로드");
                params.put("temp_type_idx", TypeIndexValue.FILE_EMPLOYEE_CONSTRUCTION);
                params.put("sort", "");
            }

            String imgType, strBase64;
            if (licenseImageIndex < licenseImages.size()) {             // 자격 증 이미지들 업로드
                // type_name comes from getTypeName here, so it is the image's own type name that
                // is sent with the Base64 data.
                imgType = licenseImages.get(licenseImageIndex).getTypeName();
                strBase64 = licenseImages.get(licenseImageIndex).getStrBase64();
            } else {                                                    // 공사 경력 증빙 이미지들 업로드
                imgType = evidenceImages.get(evidenceImageIndex).getTypeName();
                strBase64 = evidenceImages.get(evidenceImageIndex).getStrBase64();
            }

            // An image without Base64 data stops the chain silently; tapping the button again
            // restarts it from the first image.
            if (strBase64 == null) {
                Common.error("v3_company_default", "requestEngineerImage() -> no support image file type");
                return;
            }

            params.put("type_name", imgType);
            params.put("imageData", strBase64);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<FileCRUDResult> call = null;
        try {
            call = NetworkManager.getInstance().createApi().requestRegisterImageFile(Utility.getInstance().convertJsonData(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<FileCRUDResult>() {
            @Override
            public void onResponse(Call<FileCRUDResult> call, Response<FileCRUDResult> response) {
                if (response.isSuccessful()) {
                    Common.log(Log.DEBUG, TAG, "respCode = " + response.code() + ", serviceCode = " + response.body().getServiceCode() + ", dataCnt = " + response.body().getDataCnt());
                    String serviceCode = response.body().getServiceCode();

                    // A null service code ends the chain with no message and no retry.
                    if (serviceCode == null) {
                        int licenseImageIndex__ = licenseImageIndex;
                        int licenseImagesSize__ = licenseImages.size();
                    } else if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                        // 다음 이미지 업로드
                        int licenseImageIndex__ = licenseImageIndex;
                        int licenseImagesSize__ = licenseImages.size();

                        Common.log(Log.DEBUG, TAG, "onResponse() success -> code = " + response.code() + response.body().toString());
                        // Worked example: 2 license and 1 evidence image. The first success moves
                        // the license cursor to 1 and uploads again, the second reaches 2, the
                        // evidence cursor moves from -1 to 0 and uploads, and the third moves it
                        // to 1, which ends the chain.
                        if (licenseImageIndex < licenseImages.size())
                            licenseImageIndex++;

                        if (licenseImageIndex < licenseImages.size())
                            registerImages();
                        else {
                            // The evidence cursor moves once per success in the evidence phase,
                            // and once at the switch from the license phase.
                            evidenceImageIndex++;
                            if (evidenceImageIndex < evidenceImages.size())
                                registerImages();
                            else {
                                // 엔지니어 이미지 등록 끝
                                Common.log(TAG, "전송 완료 시간 : " + System.currentTimeMillis());
                                // The two modes end differently: an edit still has to apply the
                                // queued deletes, while a first registration goes on to the
                                // membership screen.
                                if (isEditMode)
                                    removeImages();
                                else
                                    goToMembershipTypeActivity();
                            }
                        }
                    } else {
                        // 오류 처리
                        if (BaseTool.handleErrorCode(getContext(), serviceCode))
                            return;

                        // When BaseTool.handleErrorCode returns false, the toast names the cursor
                        // position of the failed image so the user knows where the upload stopped.
                        if (licenseImageIndex < licenseImages.size()) {
                            CharSequence message = licenseImageIndex + "번째 자격증 이미지 등록 실패 serviceCode null";
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        } else {
                            CharSequence message = evidenceImageIndex + "번째 공사 경력 증거 이미지 등록 실패 serviceCode null";
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                        if (response.errorBody() != null)
                            Common.log(Log.ERROR, "v3_company_default", "onResponse() fail -> code = " + response.code() + response.errorBody().toString());
                    }

                }
            }

            @Override
            public void onFailure(Call<FileCRUDResult> call, Throwable t) {
                // A transport failure also stops the chain. The cursors stay where they were, but
                // the next submit resets them to the start.
                if (licenseImageIndex < licenseImages.size()) {
                    CharSequence message = licenseImageIndex + "번째 자격증 이미지 등록 실패 serviceCode null";
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                } else {
                    CharSequence message = evidenceImageIndex + "번째 공사 경력 증거 이미지 등록 실패 serviceCode null";
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }

                Common.log(Log.ERROR, TAG, "onFailure() -> code = " + t.getMessage());
            }
        });
    }

    /**
     * Marks the user's information as registered before leaving, then opens the membership screen.
     */
    private void goToMembershipTypeActivity() {
        LoginedUser.getInstance().userInfoRegistered = true;
        NavigationActivities.goToMembershipTypeActivity(getActivity(), "채널 신청 및 결제", false);
    }
    /* <---------------------------------------------- 엔지니어 이미지 업로드 관련 함수 끝 -------------------------------------------------->*/


    // 등록 버튼을 활성화 시키기 위한 함수
    public void checkEnable() {
        // Checks run in a fixed order and stop at the first missing part, so the button is enabled
        // only when keywords, work years, introduction text and at least one image in each list
        // are all present. Text made only of spaces still counts as present.
        if (keyWords == null || keyWords.size() == 0) {
            Common.log(TAG, "검색 키워드 없어서 백!");
            tvBtn.setEnabled(false);
            return;
        }

        if (workYear == null || workYear.length() == 0) {
            Common.log(TAG, "경력 없어서 백!");
            tvBtn.setEnabled(false);
            return;
        }

        if (introduction == null || introduction.length() == 0) {
            Common.log(TAG, "소개 없어서 백!");
            tvBtn.setEnabled(false);
            return;
        }
        if (licenseImages.size() == 0) {
            Common.log(TAG, "자격증 없어서 백!");
            tvBtn.setEnabled(false);
            return;
        }
        if (evidenceImages.size() == 0) {
            Common.log(TAG, "증거 없어서 백!");
            tvBtn.setEnabled(false);
            return;
        }
        Common.log(TAG, "모든 정보가 존재!");
        tvBtn.setEnabled(true);
    }

    /**
     * Makes num the only checked box and disables it, so tapping it again cannot uncheck it; the
     * other boxes are unchecked and re-enabled. For num -1 all boxes end up unchecked and enabled.
     */
    void changeType(int num) {
        // The flag is set here as well, so calls made from the detail loader, outside the
        // listeners, do not trigger them through setChecked.
        isSetting = true;

        selectedType = num;
        Common.log(TAG, num + "번째꺼 선택됨");
        for (int i = 0; i < cbWorkType.length; i++) {
            if (i == num) {
                cbWorkType[num].setChecked(true);
                cbWorkType[num].setEnabled(false);
            } else {
                cbWorkType[i].setChecked(false);
                cbWorkType[i].setEnabled(true);
            }
        }
        isSetting = false;
    }
}
