/*
 * Collects the company-detail step of sign-up, or edits it when the fragment's arguments carry
 * isEditMode: business type, work field, search keywords, introduction, a license image and up to
 * five evidence images. In edit mode setData loads the saved details and both image sets from the
 * server in separate requests. Every input path ends in checkEnable, which turns the next button
 * on only when all required values are present. Pressing that button runs a chain of callbacks in
 * a fixed order: detail info, then the license image, then evidence images one at a time. In edit
 * mode the chain then deletes removed images on the server and finishes the activity; in sign-up
 * mode it opens the membership type screen.
 */
package com.sybevo.dev.gongsapd.fragments.register;

import android.app.Activity;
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
import com.sybevo.dev.gongsapd.adapters.ThreeSquaresImageAdapter;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.dialogs.user_info.WorkFieldDialog;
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
import com.sybevo.dev.gongsapd.activities.common.KeywordActivity;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterCompanyDetailFragment extends BaseFragment {
    /**
     * Request codes that onActivityResult uses to route gallery results; keyword results come back
     * under the literal code 3 that moveToHashTagActivity uses.
     */
    private static final int LICENSE = 10, EVIDENCE = 20; // startActivityForResult 호출 시 구분자
    final String TAG = "register_company_detail_frag";
    /**
     * Read by registerCompanyDetailInfo to choose the operator type index, and kept in step with
     * the two checkboxes by changeType.
     */
    boolean typeAloneSelected = true; // 단독/공동 여부. 단독:true, 공동:false
    /**
     * Display text of the chosen work fields; a null or empty value keeps the next button disabled
     * in checkEnable.
     */
    String workArea; // 작업 영역
    /**
     * Comma-joined indices sent as job_str; set together with workArea by the field dialog or by
     * the loaded detail info.
     */
    String workIntArea; // int로 변환된 작업영역
    /**
     * Updated on every text change of etIntroduction and sent as info; checkEnable requires it to
     * be non-empty.
     */
    String introduction; // 회사소개
    /**
     * In sign-up mode checkEnable requires this and registerLicenseImage uploads it; in edit mode
     * it holds the server copy until the user picks a new one.
     */
    ImgFile licenseImage; // 면허 이미지
    /**
     * Backs both the adapter and the two preview slots; items with a non-empty file index came
     * from the server, and the others are new picks awaiting upload.
     */
    ArrayList<ImgFile> evidenceImages = new ArrayList<>();
    /**
     * checkEnable looks only at its size; the request sends the keyword text view's contents
     * instead.
     */
    ArrayList<KeyWord> keyWords; // 선택한 키워드 리스트
    ThreeSquaresImageAdapter threeSquaresImageAdapter; // 전문 시공 관련 증명 사진 어댑터. 3열 정사각형 리사이클러뷰이잖아요.
    /**
     * Set in setData from the fragment arguments and read by setAppBar, setOnBackPressedListener,
     * the upload chain and checkEnable, so setData must run before all of them.
     */
    boolean isEditMode; // 수정모드 여부

    // 추가요청 처리에 필요한 변수들
    boolean isTypeAloneChanged = false;
    /**
     * These change flags are set only while isEditMode is true; registerLicenseImage reads
     * isLicenseImgChanged to skip re-uploading a license that was not replaced.
     */
    boolean isWorkAreaChanged = false;
    boolean isKeyWordsChanged = false;
    boolean isLicenseImgChanged = false;
    boolean isEvidenceImagesChanged = false;
    /**
     * Server-backed images the user replaced or removed; they are deleted on the server only after
     * the uploads finish, through removeImages.
     */
    ArrayList<ImgFile> deletedImages = new ArrayList<>();
    /**
     * Cursor into deletedImages for the sequential delete requests in requestRemoveImage.
     */
    int deletedImageIndex = 0;
    /**
     * Cursor into evidenceImages for the sequential uploads; reset to zero each time the next
     * button starts a new submission.
     */
    int imageIndex = 0;

    TextView tvBtn;
    LinearLayout llField, llTypeAlone, llTypeCom, llKeywords, llEvidenceImages, llNoDocs;
    ImageView ivLicense, ivAddImages, ivImg01, ivDelete01, ivImg02, ivDelete02;
    RelativeLayout rlImg01, rlImg02;
    CheckBox cbAlone, cbCom, cbNoDocs;
    TextView tvKeyWords, tvWorkArea;
    RecyclerView rvEvidenceImages; // 전문건설업 증명자료
    EditText etIntroduction;
    ScrollView sv;


    private static final String COMPANY_WORK_TYPE_INDEX = "0"; // 회사 업무구분 값_ 0:건설, 1:용역(고정)
    private static final String BUSINESS_REGISTRATION_SORT_NUM = "1"; // 사업자 등록증 사진 sort
    private static final String COMPLETE_STEP_CNT = "1"; // 완료된 단계 번호 : 1단계(고정)
    int business_construction_sort_cnt = 1; // 전문건설업 증빙 자료 사진 수 ( cnt 번호 ) 

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_company_detail, container, false);

        // Views are bound before the listeners and the data loading use them. setData runs before
        // setAppBar and setOnBackPressedListener because both read the isEditMode value that
        // setData sets.
        setKeyboardSetting(view);
        setViews(view);
        setListeners();
        setData();
        setAppBar();

        setOnBackPressedListener();

        return view;
    }

    @Override
    protected void setViews(View v) { // 화면 위젯 세팅
        super.setViews(v);

        // Later methods use these widget fields without null checks, so setViews must run before
        // anything else touches them.
        tvBtn = (TextView) v.findViewById(R.id.tv_btn);
        llField = (LinearLayout) v.findViewById(R.id.ll_field);
        llKeywords = (LinearLayout) v.findViewById(R.id.ll_specialized_field);
        ivLicense = (ImageView) v.findViewById(R.id.iv_license);
        ivAddImages = (ImageView) v.findViewById(R.id.iv_add_images);
        rvEvidenceImages = (RecyclerView) v.findViewById(R.id.rv_evidence_images);
        rlImg01 = (RelativeLayout) v.findViewById(R.id.rl_img_01);
        rlImg02 = (RelativeLayout) v.findViewById(R.id.rl_img_02);
        ivImg01 = (ImageView) v.findViewById(R.id.iv_img01);
        ivDelete01 = (ImageView) v.findViewById(R.id.iv_delete01);
        ivImg02 = (ImageView) v.findViewById(R.id.iv_img02);
        ivDelete02 = (ImageView) v.findViewById(R.id.iv_delete02);
        tvKeyWords = (TextView) v.findViewById(R.id.tv_specialized_field);
        llTypeAlone = (LinearLayout) v.findViewById(R.id.ll_type_alone);
        llTypeCom = (LinearLayout) v.findViewById(R.id.ll_type_com);
        cbAlone = (CheckBox) v.findViewById(R.id.cb_alone);
        cbCom = (CheckBox) v.findViewById(R.id.cb_com);
        tvWorkArea = (TextView) v.findViewById(R.id.tv_work_area);
        llNoDocs = (LinearLayout) v.findViewById(R.id.ll_no_docs);
        cbNoDocs = (CheckBox) v.findViewById(R.id.cb_no_docs);
        llEvidenceImages = (LinearLayout) v.findViewById(R.id.ll_evidence_images);
        etIntroduction = (EditText) v.findViewById(R.id.et_company_introduction);
        sv = (ScrollView) v.findViewById(R.id.sv);
    }


    @Override
    public void setListeners() {

        tvBtn.setOnClickListener(new View.OnClickListener() { // 다음버튼
            @Override
            public void onClick(View v) {
                // Starts the submission chain; the button can only be clicked once checkEnable has
                // enabled it.
                registerCompanyDetailInfo(); // 키워드, 일한 영역 요청
            }
        });

        llTypeAlone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approved users may not change the business type, so a dialog explains this
                // instead of calling changeType.
                if(LoginedUser.getInstance().isApproved()) {showNotEditableDialog();}
                else changeType(true);
            }
        });

        llTypeCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LoginedUser.getInstance().isApproved()) {showNotEditableDialog();}
                else changeType(false);
            }
        });


        llField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWorkField();
            }
        });

        llKeywords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToHashTagActivity();
            }
        });

        ivLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the user is approved, the license image is locked in the same way as the
                // business type.
                if(LoginedUser.getInstance().isApproved()) {showNotEditableDialog();}
                else getLicenseImageFromGallery();
            }
        });

        ivAddImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImagesFromGallery();
            }
        });

        ivDelete01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete icons belong to the two fixed preview slots, so they remove positions
                // 0 and 1 of evidenceImages.
                removeEvidenceImage(0);
            }
        });

        ivDelete02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEvidenceImage(1);
            }
        });

        cbAlone.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // changeType calls setChecked on both boxes, and these listeners fire again only
                // for a box whose state actually changes, so the calls settle. For example,
                // checking cbCom runs changeType(false), which unchecks cbAlone; that box's
                // listener calls changeType(false) once more and nothing further changes.
                changeType(isChecked);
            }
        });

        cbCom.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Inverted because a checked joint box means the alone type is not selected.
                changeType(!isChecked);
            }
        });

        cbNoDocs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox already holds its new state here, so checkEnable sees it.
                checkEnable();
                // Marking no documents hides the evidence widgets and empties the evidence list;
                // in edit mode each server-backed image is first queued in deletedImages so the
                // submission chain deletes it on the server.
                if(isChecked) {
                    rvEvidenceImages.setVisibility(View.GONE);
                    llEvidenceImages.setVisibility(View.GONE);
                    // 체크하면 기존에 등록된 이미지 다 삭제해야!!
                    if(isEditMode) {
                        for(int i = 0; i < evidenceImages.size(); i++) {
                            if(evidenceImages.get(i).getFileIdx() != null && evidenceImages.get(i).getFileIdx().length() > 0)
                                deletedImages.add(evidenceImages.get(i));
                        }
                    }
                    evidenceImages.clear();
                    // The adapter is created only once images arrive, so it may still be null when
                    // the box is checked.
                    if(threeSquaresImageAdapter != null) threeSquaresImageAdapter.notifyDataSetChanged();
                    // Redraws the two preview slots, which both become invisible once the list is
                    // empty.
                    setTwoImages(); // 뷰 새로 구성
                } else {
                    rvEvidenceImages.setVisibility(View.VISIBLE);
                    llEvidenceImages.setVisibility(View.VISIBLE);
                }
                // Recorded as a change on both check and uncheck.
                if(isEditMode) isEvidenceImagesChanged = true;
            }
        });

        llNoDocs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { cbNoDocs.setChecked(!cbNoDocs.isChecked()); }
        });

        etIntroduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the field in sync on every edit, including the setText done when loaded
                // detail info fills the box.
                introduction = s.toString();
                checkEnable();
            }
        });

        etIntroduction.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Scrolls to 700 pixels below the license image; returning false leaves the editor
                // action unconsumed, so its default handling still applies.
                sv.scrollTo(0, ivLicense.getBottom() + 700);
                return false;
            }
        });

    }

    private void showNotEditableDialog() {
        // Shown instead of making an edit when LoginedUser reports the account as approved; both
        // the business type and the license image are guarded this way.
        new CustomDialog(getContext()).setMessage("사업자 유형, 사업자 등록증은\n변경 할 수 없습니다\n변경을 원할 경우 고객센터로 문의주세요")
                .setPositiveButton("확인", null).setCanceledOnTouchOutside(false).create().show();
    }


    /**
     * Called only for positions 0 and 1, from the preview delete icons. A server-backed image, one
     * with a non-empty file index, is queued for deletion on the server, while a new pick is
     * simply dropped. The adapter and previews are then refreshed and checkEnable re-runs; for
     * example, removing the last image while no-documents is unchecked disables the button.
     */
    private void removeEvidenceImage(int pos) {
        ImgFile imgFile = evidenceImages.get(pos);
        if(imgFile.getFileIdx() != null && imgFile.getFileIdx().length() > 0)
            deletedImages.add(evidenceImages.get(pos));
        evidenceImages.remove(pos);
        threeSquaresImageAdapter.notifyDataSetChanged();
        setTwoImages();
        checkEnable();
    }

    // 세션 아이디를 뺀 로그용 JSON 문자열
    private String toLogJson(JSONObject json) {
        try {
            // Copies through a string round trip so that removing session_id leaves the request
            // object untouched; returns an empty string if the copy cannot be parsed.
            JSONObject copy = new JSONObject(json.toString());
            copy.remove("session_id");
            return Common.toJson(copy);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Deletes deletedImages one at a time, starting at deletedImageIndex. Each successful response
     * advances the cursor and calls this method again until the list is done, then finishEditing
     * closes the screen; with two queued images that is two requests followed by finishEditing. A
     * failure shows a toast and ends the chain, leaving the screen open.
     */
    private void requestRemoveImage() {
        // With no network the method returns silently and the chain stops here.
        if(!Utility.getInstance().isNetworkAvailable(getContext())) return;

        JSONObject json = new JSONObject();
        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            json.put("temp_type_idx", deletedImages.get(deletedImageIndex).getImageTypeIndex());
            json.put("file_idx", deletedImages.get(deletedImageIndex).getFileIdx());

            // Logged through toLogJson so the session id stays out of the log.
            Common.log(TAG, " \nrequestRemoveImage 보내는 값 : \n" + toLogJson(json));

            NetworkManager.getInstance().createApi()
                    .requestRemoveImage(Utility.getInstance().convertJsonData(json))
                    .enqueue(new Callback<CommonResult>() {
                        @Override
                        public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                Common.log(TAG, " \nrequestRemoveImage 결과 값 : \n" + Common.toJson(response.body()));

                                String serviceCode = response.body().getServiceCode();
                                if (response.body() == null) return;
                                if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                                    deletedImageIndex++;
                                    if (deletedImageIndex < deletedImages.size()) requestRemoveImage();
                                    else finishEditing();
                                } else {
                                    // Error codes go to BaseTool.handleErrorCode, and the chain
                                    // stops without finishing.
                                    if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) return;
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

    @Override
    public void setAppBar() {
        super.setAppBar();
        // The back arrow appears only in edit mode, where setOnBackPressedListener supplies a
        // handler.
        if(isEditMode) setBackArrow();
        setTitle("사업 정보 입력");
        setCustomerService();
    }

    @Override
    protected void setOnBackPressedListener() {
        // Sign-up mode gets no handler here. finishEditing relies on this one, and it is reached
        // only through removeImages, which the upload chain calls only in edit mode.
        if(isEditMode) {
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
     * Updates the selection and both checkboxes together. The selected box is checked and disabled
     * so it cannot be unchecked directly, and the other stays enabled for switching. Edit mode
     * records the change.
     */
    private void changeType(boolean isAlone) {
        typeAloneSelected = isAlone;
        if (isAlone) {
            cbAlone.setChecked(true);
            cbCom.setChecked(false);
            cbAlone.setEnabled(false);
            cbCom.setEnabled(true);
        } else {
            cbCom.setChecked(true);
            cbAlone.setChecked(false);
            cbCom.setEnabled(false);
            cbAlone.setEnabled(true);
        }
        if(isEditMode) isTypeAloneChanged = true;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Opens WorkFieldDialog, pre-filled through the area argument when a field was chosen before.
     * A null area from the dialog clears workArea, restores the placeholder text and gray style,
     * and returns. Otherwise the name and index strings are stored, the black style is applied,
     * and the button state is checked again.
     */
    private void selectWorkField() {
        WorkFieldDialog dialog = new WorkFieldDialog();
        if(workArea != null && workArea.length() > 0) {
            Bundle bundle = new Bundle();
            Common.log("v3_company_detail_field", "bundle에 집어넣음 " + workArea);
            bundle.putString("area", workArea); // 이전에 선택했던 값 띄워주기 위해 번들 세팅
            dialog.setArguments(bundle);
        }
        dialog.setDialogResult(new WorkFieldDialog.OnWorkFieldDialogResult() {
            @Override
            public void finish(String area, String areaInt) {
                if(area == null) {
                    workArea = "";
                    tvWorkArea.setText("직종선택");
                    // setTextAppearance(int) exists only from API 23; older devices use the
                    // overload that takes a Context.
                    if(Build.VERSION.SDK_INT < 23) {
                        tvWorkArea.setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
                    } else {
                        tvWorkArea.setTextAppearance(R.style.AgreeLightGray_Regular_15sp);
                    }
                    return;
                }
                workArea = area;
                workIntArea = areaInt;
                tvWorkArea.setText(workArea);
                if(Build.VERSION.SDK_INT < 23) {
                    tvWorkArea.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
                } else {
                    tvWorkArea.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                }

                if(isEditMode) isWorkAreaChanged = true;
                checkEnable();
                // Scrolls so the bottom of the field row sits at the top of the scroll view.
                sv.scrollTo(0, llField.getBottom()); // 스크롤
            }
        });

        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dispatched only for RESULT_OK with non-null data; checkEnable still runs in
        // every case, including a cancelled picker.
        if (resultCode == Activity.RESULT_OK) {
            if(data != null)
            switch (requestCode) {
                case 3:  // 전문 영역 키워드 입력 onActivityResult
                    Common.log("v3_company_detail_hashtag", "data 있고 RESULT_OK다.");
                    setKeywords(data);
                    break;
                case LICENSE:
                    setLicenseImage(data);
                    break;
                case EVIDENCE:
                    setEvidenceImages(data);
                    break;

            }
        }
        checkEnable();
    }

    /**
     * Keywords come back as one comma-separated string under bundle_tags and are shown as is.
     * Splitting on commas rebuilds keyWords, so "a,b" gives two entries. Afterwards the keyboard
     * is raised on the introduction field.
     */
    public void setKeywords(Intent data) {
        String keywords = data.getStringExtra("bundle_tags");
        Common.log(TAG, "받은 것 : " + keywords);
        tvKeyWords.setText(keywords);
        String[] keywordArray = keywords.split(",");
        keyWords = new ArrayList<>();
        for(String keyword : keywordArray)
            keyWords.add(new KeyWord(keyword));

        if(Build.VERSION.SDK_INT < 23) {
            tvKeyWords.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
        } else {
            tvKeyWords.setTextAppearance(R.style.NormalBlack_Regular_15sp);
        }
        if(isEditMode) isKeyWordsChanged = true;

        BaseTool.keyboardShow(etIntroduction);
    }


    /**
     * Uses the first non-GIF image the picker returned; if only GIFs came back, nothing changes
     * except the scroll. In edit mode a replaced server-backed license is queued in deletedImages,
     * and the change flag tells registerLicenseImage to upload the new one.
     */
    private void setLicenseImage(Intent data) {
        List<ImgFile> images = BaseTool.getImageListWithoutGif(getContext(), ImagePicker.getImages(data));
        if(images.size() > 0) {
            if(isEditMode && licenseImage != null && licenseImage.getFileIdx() != null && licenseImage.getFileIdx().length() > 0)
                deletedImages.add(licenseImage);
            licenseImage = images.get(0);
            Glide.with(this).load(licenseImage.getBitmap()).into(ivLicense);
            if(isEditMode) isLicenseImgChanged = true;
        }
        sv.scrollTo(0, tvBtn.getBottom()); // 스크롤
    }

    /**
     * Appends the picked non-GIF images to evidenceImages and creates the adapter on first use so
     * that it shares that same list; the adapter and both preview slots are then refreshed.
     */
    public void setEvidenceImages(Intent data) {
        List<ImgFile> images = BaseTool.getImageListWithoutGif(getContext(), ImagePicker.getImages(data));

        if(threeSquaresImageAdapter == null) {
            threeSquaresImageAdapter = new ThreeSquaresImageAdapter(this, evidenceImages, "3");
            rvEvidenceImages.setAdapter(threeSquaresImageAdapter);
        }
        evidenceImages.addAll(images);
        Common.log("v3_three어쩌구", " images 갯수 : " + threeSquaresImageAdapter.getItemCount()
                + ", 실제 : " + evidenceImages.size() + "\n rv 보이는지 여부 : " + rvEvidenceImages.getVisibility());
        setTwoImages();
        threeSquaresImageAdapter.notifyDataSetChanged();
        if(isEditMode) isEvidenceImagesChanged = true;
        checkEnable();
        sv.scrollTo(0, tvBtn.getBottom()); // 스크롤
    }
    /**
     * Mirrors the first two evidence images into fixed preview slots. An empty slot becomes
     * INVISIBLE rather than GONE, so it keeps its layout space. With one image, only the first
     * slot shows.
     */
    private void setTwoImages() {
        if(evidenceImages.size() > 0) {
            rlImg01.setVisibility(View.VISIBLE);
            Glide.with(this).load(evidenceImages.get(0).getBitmap()).into(ivImg01);
        } else {
            rlImg01.setVisibility(View.INVISIBLE);
        }

        if(evidenceImages.size() > 1) {
            rlImg02.setVisibility(View.VISIBLE);
            Glide.with(this).load(evidenceImages.get(1).getBitmap()).into(ivImg02);
        } else {
            rlImg02.setVisibility(View.INVISIBLE);
        }
    }
    private void getLicenseImageFromGallery() {
        // Asks the picker for a single image under the LICENSE request code.
        BaseTool.getImageFromGallery(this, LICENSE, 1);
    }

    private void getImagesFromGallery() {
        // Limits the picker to the room left under five evidence images: with three already chosen
        // it allows two more, and with five it shows a toast instead of opening the gallery.
        int remainImage = 5 - (evidenceImages.size());
        if(remainImage == 0) {
            Toast.makeText(getContext(), "이미지는 최대 5장까지 넣을 수 있습니다.", Toast.LENGTH_SHORT).show();
        } else {
            BaseTool.getImageFromGallery(this, EVIDENCE, remainImage);
        }

    }

    private void goToMembershipTypeActivity() {
        // Ends the sign-up path by marking the user's info as registered before opening the
        // membership type screen.
        LoginedUser.getInstance().userInfoRegistered = true;
        NavigationActivities.goToMembershipTypeActivity(getActivity(), "채널 신청 및 결제", false);
    }

    private void removeImages() {
        // With nothing removed, no request is made and editing finishes at once.
        if(deletedImages.size() == 0) finishEditing();
        else requestRemoveImage();
    }

    private void finishEditing() {
        // Depends on the listener set in setOnBackPressedListener, which finishes the activity.
        onBackPressedListener.doBack();
    }

    private void moveToHashTagActivity() {
        String[] array = null;
        // The current keywords are passed for prefilling only when the text view's current color
        // equals R.color.normalblack; otherwise a null array is sent. The result comes back to
        // onActivityResult under code 3.
        if(tvKeyWords.getText() != null && tvKeyWords.getText().length() > 0
                && tvKeyWords.getCurrentTextColor() == getResources().getColor(R.color.normalblack))
            array = tvKeyWords.getText().toString().split(","); // 이미 선택된 키워드 전달
        // Started from this fragment, so the keywords come back to its onActivityResult (case 3).
        Intent intent = new Intent(getContext(), KeywordActivity.class);
        intent.putExtra("title", "검색 키워드");
        intent.putExtra("right_okay", true);
        intent.putExtra("max", 30);
        intent.putExtra("bundle_tags", array);
        startActivityForResult(intent, 3);
    }

    @Override
    public void setData() {
        // The isEditMode argument decides the mode. In edit mode the detail info and the two image
        // types are requested at once, and their responses can arrive in any order, so each
        // handler fills only its own fields and then calls checkEnable.
        if(getArguments() != null && getArguments().getBoolean("isEditMode", false)) {
            isEditMode = true;
            requestDetailInfo();
            requestImages(TypeIndexValue.FILE_BUSINESS_LICENSE);
            requestImages(TypeIndexValue.FILE_BUSINESS_CONSTRUCTION);
        } else {
            isEditMode = false;
        }
    }

    /**
     * Fills the form from the saved details: business type, work fields, keywords and
     * introduction. Nothing is shown when the network is unavailable or the request fails.
     */
    private void requestDetailInfo() {
        if(!Utility.getInstance().isNetworkAvailable(getContext())) return;
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);

            NetworkManager.getInstance().createApi().requestDetailedInfo(Utility.getInstance().convertJsonData(json))
                    .enqueue(new Callback<DetailInfoResult>() {
                        @Override
                        public void onResponse(Call<DetailInfoResult> call, Response<DetailInfoResult> response) {
                            if (response.isSuccessful()) {
                                if (response.body() == null) return;
                                Common.log(TAG, " \nrequestDetailedInfo 결과 값 : \n" + Common.toJson(response.body()));

                                if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {

                                    DetailInfoResult result = response.body();

                                    // isEditMode is already true here, so this call also sets
                                    // isTypeAloneChanged.
                                    changeType(result.getCompanyType().equals(TypeIndexValue.BUSINESS_TYPE_INDIVIDUAL));
                                    if(result.getWorkAreaItemList().size() > 0) {
                                        String workArea = "";
                                        String workIntArea = "";
                                        // Joins names and indices in the same order; for example,
                                        // items named A and B with indices 1 and 4 give "A,B" and
                                        // "1,4".
                                        for(int i = 0; i < result.getWorkAreaItemList().size(); i++) {
                                            if(i != 0) {
                                                workArea += ",";
                                                workIntArea += ",";
                                            }
                                            workArea += result.getWorkAreaItemList().get(i).getWorkAreaName();
                                            workIntArea += result.getWorkAreaItemList().get(i).getWorkAreaIdx();
                                        }
                                        // Qualified with the fragment name because the local
                                        // variables above shadow the fields.
                                        RegisterCompanyDetailFragment.this.workArea = workArea;
                                        RegisterCompanyDetailFragment.this.workIntArea = workIntArea;
                                        tvWorkArea.setText(workArea);
                                        if(Build.VERSION.SDK_INT < 23) {
                                            tvWorkArea.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
                                        } else {
                                            tvWorkArea.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                                        }
                                    }

                                    // The loop count comes from the parsed keyword count, and the
                                    // keywords are joined with commas, the same form that
                                    // setKeywords splits.
                                    if(Integer.parseInt(result.getKeywordCnt()) > 0) {
                                        keyWords = new ArrayList<>();
                                        int keyCount = Integer.parseInt(result.getKeywordCnt());
                                        String keyList = "";
                                        for(int i = 0; i < keyCount; i++) {
                                            if(i != 0) keyList += ",";
                                            String key = result.getKeywordItemList().get(i).getKeywordText();
                                            keyWords.add(new KeyWord(key));
                                            keyList += key;
                                        }
                                        tvKeyWords.setText(keyList);
                                        if(Build.VERSION.SDK_INT < 23) {
                                            tvKeyWords.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
                                        } else {
                                            tvKeyWords.setTextAppearance(R.style.NormalBlack_Regular_15sp);
                                        }
                                    }

                                    if(result.getInformation().length() > 0) {
                                        introduction = result.getInformation();
                                        etIntroduction.setText(introduction);
                                    }

                                    checkEnable();
                                    // Approved accounts get both type checkboxes disabled,
                                    // matching the dialog shown by the row listeners.
                                    if(LoginedUser.getInstance().isApproved()) {
                                        cbAlone.setEnabled(false);
                                        cbCom.setEnabled(false);
                                    }

                                } else {
                                    if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) return;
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


    /**
     * Loads the saved images of one type. For type "2", only the first returned image becomes
     * licenseImage; for any other type, every returned image is appended to evidenceImages and the
     * adapter and previews are set up. An empty list for type "3" checks the no-documents box,
     * which runs that box's listener.
     */
    private void requestImages(String imageType) {
        if(!Utility.getInstance().isNetworkAvailable(getContext())) return;

        JSONObject json = new JSONObject();
        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            json.put("temp_type_idx", imageType);

            Common.log(TAG, " \nrequestProfileImage 보내는 값 : \n" + toLogJson(json));

            NetworkManager.getInstance().createApi()
                    .requestImages(Utility.getInstance().convertJsonData(json))
                    .enqueue(new Callback<ImageDownloadResult>() {
                        @Override
                        public void onResponse(Call<ImageDownloadResult> call, Response<ImageDownloadResult> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                Common.log(TAG, " \nrequestProfileImage 결과 값 : \n" + Common.toJson(response.body()));

                                String serviceCode = response.body().getServiceCode();
                                if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                                    List<ImageDownloadResult.ImageBase64> imageList = response.body().getImageList();
                                    if(imageList.size() <= 0) {
                                        if(imageType.equals("3")) {
                                            cbNoDocs.setChecked(true);
                                        }
                                        return;
                                    }

                                    if(imageType.equals("2")) {
                                        licenseImage = new ImgFile(imageList.get(0), imageType);
                                        Glide.with(getContext()).load(licenseImage.getBitmap()).into(ivLicense);
                                    } else {
                                        for (int i = 0; i < imageList.size(); i++) {
                                            evidenceImages.add(new ImgFile(imageList.get(i), imageType));
                                        }

                                        // The adapter may already exist if evidence was picked
                                        // before this response arrived; because it wraps
                                        // evidenceImages, the new items appear after
                                        // notifyDataSetChanged.
                                        if(threeSquaresImageAdapter == null) {
                                            threeSquaresImageAdapter = new ThreeSquaresImageAdapter(RegisterCompanyDetailFragment.this, evidenceImages, "3");
                                            rvEvidenceImages.setAdapter(threeSquaresImageAdapter);
                                        }
                                        setTwoImages();
                                        threeSquaresImageAdapter.notifyDataSetChanged();
                                        if(evidenceImages.size() == 0)
                                            cbNoDocs.setChecked(true);
                                    }

                                    checkEnable();


                                } else {
                                    if (BaseTool.handleErrorCode(getContext(), response.body().getServiceCode())) return;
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
     * First step of the submit chain. It resets imageIndex, sends the detail fields, and on a
     * success code moves on to registerLicenseImage in both modes; failure codes and network
     * failures end the chain here.
     */
    private void registerCompanyDetailInfo() {

        if(!Utility.getInstance().isNetworkAvailable(getContext())) return;

        imageIndex = 0;

        Common.log("v3_company_detail_time", "전송 시작 시간 : " + System.currentTimeMillis());

        JSONObject json = new JSONObject();
        try {
            // A session id of "0" ends the attempt with a toast before anything is sent.
            if (LoginedUser.getInstance().sessionID.equals("0")) {
                Toast.makeText(getContext(), "세션이 종료되었습니다. 다시 로그인 해주세요.", Toast.LENGTH_SHORT).show();
                return;
            }
            json.put("session_id", LoginedUser.getInstance().sessionID);
            json.put("step_cnt", COMPLETE_STEP_CNT); // 완료된 단계 번호 : 1단계(고정)
            if (typeAloneSelected) {
                json.put("operator_type_idx", TypeIndexValue.BUSINESS_TYPE_INDIVIDUAL);
            } else {
                json.put("operator_type_idx", TypeIndexValue.BUSINESS_TYPE_CORPORATION);
            }
            json.put("work_type_idx", COMPANY_WORK_TYPE_INDEX); // 회사 업무구분 값_ 0:건설, 1:용역(고정)
            json.put("career", ""); // 사업자 경력
            json.put("job_str", workIntArea); // 전문 건설업를 숫자로 '1111001,111101,0000101헤바..'처럼 보내야 됌
            json.put("specialty_str", ""); //전문 시공영역를 숫자로 '1111001,111101,0000101헤바..'처럼 보내야 됌
            // Keywords are sent as the text view's comma-joined text, not built from keyWords.
            json.put("Member_search_keyword_str", tvKeyWords.getText().toString()); // 회원검색 키워드를 ','를 구분자로 한 문자열식으로 (userKeywordStr)
            json.put("info", introduction); // 소개(회원소개) (string)
            Common.log("v3_company_detail_v3_company_detail", toLogJson(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<RegisterDetailInfoResult> call = null;

        try {
            call = NetworkManager.getInstance().createApi()
                    .requestRegisterDetailInfo(Utility.getInstance().convertJsonData(json));
        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<RegisterDetailInfoResult>() {
            @Override
            public void onResponse(Call<RegisterDetailInfoResult> call, Response<RegisterDetailInfoResult> response) {
                if (response.isSuccessful()) {
                    Common.log(Log.DEBUG, TAG, "respCode = " + response.code() + ", serviceCode = " + response.body().getServiceCode() + ", dataCnt = " + response.body().getDataCnt());
                    String serviceCode = response.body().getServiceCode();
                    if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                        Common.log(Log.DEBUG, TAG, "onResponse() success" + " -> code = " + response.code() + response.body().toString());
                        // Both modes continue with the license image; registerLicenseImage checks
                        // the mode itself.
                        if (isEditMode) registerLicenseImage();
                        else registerLicenseImage();

                    } else {
                        if (BaseTool.handleErrorCode(getContext(), serviceCode)) return;
                    }
                } else {
                    Common.log(Log.ERROR, TAG, "onResponse() fail" + " -> code = " + response.code() + response.errorBody().toString());
                }

            }

            @Override
            public void onFailure(Call<RegisterDetailInfoResult> call, Throwable t) {
                Common.log(Log.ERROR, TAG, "onFailure()" + " -> code = " + t.getMessage());
            }
        });
    }

    /**
     * Second step of the chain. In edit mode with an unchanged license, it passes straight to
     * registerEvidenceImage. Otherwise it uploads licenseImage as base64 with its type name. On
     * success, a checked no-documents box finishes the chain (removeImages in edit mode, the
     * membership screen otherwise); an unchecked box continues with the evidence uploads.
     */
    private void registerLicenseImage() {
        if(isEditMode && !isLicenseImgChanged) {
            registerEvidenceImage();
            return;
        }
        if(!Utility.getInstance().isNetworkAvailable(getContext())) return;

        // Replaces the current thread policy with one that permits all operations before the
        // request is built.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            json.put("temp_type_idx", TypeIndexValue.FILE_BUSINESS_LICENSE);
            json.put("sort", "");
            json.put("type_name", licenseImage.getTypeName());
            json.put("imageData", licenseImage.getStrBase64());
            Common.log(TAG, "image \n" + toLogJson(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Call<FileCRUDResult> call = null;

        try {
            call = NetworkManager.getInstance().createApi()
                    .requestRegisterImageFile(Utility.getInstance().convertJsonData(json));
        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<FileCRUDResult>() {
                         @Override
                         public void onResponse(Call<FileCRUDResult> call, Response<FileCRUDResult> response) {
                             if (response.isSuccessful()) {
                                 Common.log(Log.DEBUG, TAG, "respCode = " + response.code() + ", serviceCode = " + response.body().getServiceCode() + ", dataCnt = " + response.body().getDataCnt());
                                 String serviceCode = response.body().getServiceCode();
                                 if (serviceCode != null) {
                                     if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                                         Common.log(Log.DEBUG, TAG, "onResponse() success" + " -> code = " + response.code() + response.body().toString());

                                         if(cbNoDocs.isChecked()) {
                                             if(isEditMode) removeImages();
                                             else goToMembershipTypeActivity();
                                         } else registerEvidenceImage();

                                     } else {
                                         // When handleErrorCode returns true it has handled the
                                         // code; otherwise a failure toast follows.
                                         if (BaseTool.handleErrorCode(getContext(), serviceCode)) return;
                                         Toast.makeText(getContext(), "이미지 등록 실패", Toast.LENGTH_SHORT).show();

                                         Common.log(Log.ERROR, TAG, "onResponse() fail" + " -> code = " + response.code() + response.errorBody().toString());
                                     }
                                 }
                             }
                         }

                         @Override
                         public void onFailure(Call<FileCRUDResult> call, Throwable t) {
                             Toast.makeText(getContext(), "이미지 등록 실패", Toast.LENGTH_SHORT).show();

                             Common.log(Log.ERROR, TAG, "onFailure()" + " -> code = " + t.getMessage());
                         }
                     }
        );

    }

    /**
     * Uploads evidenceImages one at a time from imageIndex and re-enters itself after each
     * success. In edit mode, items with a non-empty file index are already on the server and are
     * skipped without a request. Once the index passes the end, edit mode goes to removeImages and
     * sign-up mode opens the membership screen. For example, in edit mode with one server image
     * followed by two new ones, index 0 is skipped, indexes 1 and 2 are uploaded, and then
     * removeImages runs.
     */
    private void registerEvidenceImage() {
        if(isEditMode && evidenceImages.size() > 0) { // 수정모드이고 이미지 있을 때
            if(evidenceImages.get(imageIndex).getFileIdx() != null && evidenceImages.get(imageIndex).getFileIdx().length() > 0) {
                // 이미 서버에 있는 이미지는 건너뜀
                imageIndex++;
                business_construction_sort_cnt++;
                if(imageIndex < evidenceImages.size()) registerEvidenceImage();
                else {
                    Common.log("v3_company_detail_time", "전송 완료 시간 : " + System.currentTimeMillis());
                    if(isEditMode) removeImages();
                    else goToMembershipTypeActivity();
                }
                return;
            }
        } else if(evidenceImages.size() == 0) {
            // An empty list has nothing to upload, so the chain moves straight to its final step.
            if(isEditMode) removeImages();
            else goToMembershipTypeActivity();
            return;
        }

        if(!Utility.getInstance().isNetworkAvailable(getContext())) return;

        if(evidenceImages.size() == 0) {
            if(isEditMode) removeImages();
            else goToMembershipTypeActivity();
            return;
        }

        Common.log(Log.ERROR, TAG, imageIndex + "번째 전문건설업 사진 업로드");
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            json.put("sort", "");
            json.put("temp_type_idx", TypeIndexValue.FILE_BUSINESS_CONSTRUCTION);
            json.put("type_name", evidenceImages.get(imageIndex).getTypeName());
            json.put("imageData", evidenceImages.get(imageIndex).getStrBase64());
            Common.log(TAG, "image \n" + toLogJson(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<FileCRUDResult> call = null;

        try {
            call = NetworkManager.getInstance().createApi()
                    .requestRegisterImageFile(Utility.getInstance().convertJsonData(json));
        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<FileCRUDResult>() {
                        @Override
                        public void onResponse(Call<FileCRUDResult> call, Response<FileCRUDResult> response) {
                            if (response.isSuccessful()) {
                                Common.log(Log.DEBUG, TAG, "respCode = " + response.code() + ", serviceCode = " + response.body().getServiceCode() + ", dataCnt = " + response.body().getDataCnt());
                                String serviceCode = response.body().getServiceCode();
                                if (serviceCode != null) {
                                    if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                                        Common.log(Log.DEBUG, TAG, "onResponse() success" + " -> code = " + response.code() + response.body().toString());
                                        // The cursor advances only on success, so a failed upload
                                        // stops the chain at that image.
                                        imageIndex++;
                                        business_construction_sort_cnt++;
                                        if(imageIndex < evidenceImages.size())
                                            registerEvidenceImage();
                                        else {
                                            Common.log("v3_company_detail_time", "전송 완료 시간 : " + System.currentTimeMillis());
                                            if(isEditMode) removeImages();
                                            else goToMembershipTypeActivity();
                                        }
                                    } else {
                                        if (BaseTool.handleErrorCode(getContext(), serviceCode)) return;

                                        if (response.errorBody() != null)
                                            Common.log(Log.ERROR, TAG, "onResponse() fail" + " -> code = " + response.code() + response.errorBody().toString());
                                    }
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<FileCRUDResult> call, Throwable t) {
                            Common.log(Log.ERROR, TAG, "onFailure()" + " -> code = " + t.getMessage());
                        }
                    }
        );

    }



    @Override
    public void setDebugData() {
        // Fills in a sample work field and sample keywords so those checks in checkEnable pass
        // without the dialogs; the introduction and images still have to be supplied.
        typeAloneSelected = true;
        workArea = "설계";
        tvWorkArea.setText(workArea);
        if(Build.VERSION.SDK_INT < 23) {
            tvWorkArea.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
        } else {
            tvWorkArea.setTextAppearance(R.style.NormalBlack_Regular_15sp);
        }

        // 암튼 있으면됌
        keyWords = new ArrayList<>();
        keyWords.add(new KeyWord("후훗"));
        keyWords.add(new KeyWord("뚜룽!"));
        tvKeyWords.setText("후훗, 뚜룽!");
        if(Build.VERSION.SDK_INT < 23) {
            tvKeyWords.setTextAppearance(getActivity(), R.style.NormalBlack_Regular_15sp);
        } else {
            tvKeyWords.setTextAppearance(R.style.NormalBlack_Regular_15sp);
        }
        checkEnable();
    }

    /**
     * Enables the next button only when every check passes, testing in order the work field,
     * keywords, introduction, license (sign-up mode only) and evidence images. The first failing
     * check logs its reason and disables the button. Evidence is satisfied either by at least one
     * image or by the no-documents box, so in edit mode, with the other fields filled, an empty
     * list and the box checked, the button turns on even without a license image.
     */
    public void checkEnable() {
        if (workArea == null || workArea.length() <= 0) {
            Common.log(TAG, "직종 없어서 빽!");
            tvBtn.setEnabled(false);
        } else if (keyWords == null || keyWords.size() <= 0) {
            Common.log(TAG, "키워드 없어서 빽!");
            tvBtn.setEnabled(false);
        } else if (introduction == null || introduction.length() <= 0) {
            Common.log(TAG, "소개 없어서 빽!");
            tvBtn.setEnabled(false);
        } else if(!isEditMode && licenseImage == null) {
            Common.log(TAG, "자격증 사진 없어서 빽!");
            tvBtn.setEnabled(false);
        } else if (evidenceImages == null && !cbNoDocs.isChecked() || (evidenceImages.size() <= 0 && !cbNoDocs.isChecked())) {
            Common.log(TAG, "전문 건설업 사진 없어서 빽!, 서류없음 체크여부 : " + cbNoDocs.isChecked());
            tvBtn.setEnabled(false);
        } else {
            Common.log(TAG, "모든 정보 있음");
            tvBtn.setEnabled(true);
        }
    }
}
