/*
 * Third step of a form that collects a profile photo, two image sets, a company number and a
 * work-year choice, writing each into the UserInfo singleton as the user acts. onCreateView binds
 * views, wires listeners and applies labels for the member type. onResume rebuilds or reattaches
 * the image adapters from UserInfo and restores the company number and year selection. The add
 * buttons open a gallery picker under request codes 11, 5 and 10, and onActivityResult sends the
 * picked images through setImages into the matching list. In edit mode, an approved company member
 * finds the first image set and the company number locked behind a dialog, and isAllDataExists
 * checks the required inputs before the form moves on.
 */
package com.sybevo.dev.gongsapd.fragments.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.rennevio.imagepicker.features.ImagePicker;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.adapters.fd.FdOneImagesAdapter;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.singleton.UserInfo;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;

import java.util.List;

public class UserInfo3Fragment extends BaseFragment{

    private final String TAG = "user_info3_frag";
    NestedScrollView nsv;
    TextView tvProfile;
    ImageView ivAddProfile;
    RecyclerView rvProfile;
    TextView tvWarProfile;
    TextView tvProfileHint;
    TextView tvImages1;
    ImageView ivAddImages1;
    RecyclerView rvImages1;
    TextView tvWarImages1;
    TextView tvImages1Choice;
    LinearLayout llCompanyInfo;
    EditText etNum;
    TextView tvNum;
    TextView tvImages2;
    ImageView ivAddImages2;
    RecyclerView rvImages2;
    TextView tvWarImages2;
    TextView tvImages2Choice;

    TextView tvYear;
    TextView tvYearHint;
    /**
     * Exactly four year buttons; setViews fills them from consecutive ids, and every loop over
     * years uses this length.
     */
    TextView[] tvYears = new TextView[4];
    /**
     * Index into tvYears of the highlighted year, kept in 0..3; setYear reads it to unstyle the
     * old choice before replacing it.
     */
    int selectedYear = 0;
    TextView tvWarYear;

    /**
     * Adapters are fields of the fragment, not of the view, so they outlive a view recreation;
     * onResume reattaches them to the newly found RecyclerViews instead of building new ones. Each
     * wraps the live UserInfo list, so adding to that list and notifying is enough to refresh it.
     */
    FdOneImagesAdapter profileAdapter;
    FdOneImagesAdapter adapter1;
    FdOneImagesAdapter adapter2;

    /**
     * Read from the arguments in setData. Together with approval and company membership, it
     * decides whether the first image set and the company number are locked.
     */
    boolean isEditMode;


    public UserInfo3Fragment() {
        // Required empty public constructor
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be found before listeners attach to them. setData runs after both, so
        // isEditMode is set before any click or adapter callback reads it.
        View v = inflater.inflate(R.layout.fragment_user_info_step3, container, false);

        setViews(v);
        setListeners();
        setData();

        return v;
    }

    @Override
    protected void setViews(View v) {
        super.setViews(v);

        setKeyboardSetting(v);
        nsv = v.findViewById(R.id.nsv);
        tvProfile = v.findViewById(R.id.tv_profile);
        ivAddProfile = v.findViewById(R.id.iv_add_profile);
        rvProfile = v.findViewById(R.id.rv_profile);
        tvWarProfile = v.findViewById(R.id.tv_war_profile);
        tvProfileHint = v.findViewById(R.id.tv_profile_hint);
        tvImages1 = v.findViewById(R.id.tv_images1);
        ivAddImages1 = v.findViewById(R.id.iv_add_images1);
        rvImages1 = v.findViewById(R.id.rv_images1);
        tvWarImages1 = v.findViewById(R.id.tv_war_images1);
        tvImages1Choice = v.findViewById(R.id.tv_images1_choice);
        llCompanyInfo = v.findViewById(R.id.ll_company_info);
        etNum = v.findViewById(R.id.et_num);
        tvNum = v.findViewById(R.id.tv_num);
        tvImages2 = v.findViewById(R.id.tv_images2);
        ivAddImages2 = v.findViewById(R.id.iv_add_images2);
        rvImages2 = v.findViewById(R.id.rv_images2);
        tvWarImages2 = v.findViewById(R.id.tv_war_images2);
        tvImages2Choice = v.findViewById(R.id.tv_images2_choice);
        tvYear = v.findViewById(R.id.tv_year);
        tvYearHint = v.findViewById(R.id.tv_year_hint);

        // year buttons have consecutive ids starting at tv_year1
        for(int i = 0; i < tvYears.length; i++) {
            tvYears[i] = v.findViewById(R.id.tv_year1 + i);
        }

        tvWarYear = v.findViewById(R.id.tv_war_year);

    }


    @Override
    public void onResume() {
        super.onResume();

        // Profile adapter: reuse it if it exists, otherwise create one only when UserInfo already
        // holds profile images. With an empty list no adapter is set, and setImages creates one on
        // the first pick.
        if(profileAdapter != null) {
            rvProfile.setAdapter(profileAdapter);
            profileAdapter.notifyDataSetChanged();
        } else {
            if(UserInfo.getInstance().getProfile() != null && UserInfo.getInstance().getProfile().size() > 0){
                profileAdapter = new FdOneImagesAdapter(getContext(), UserInfo.getInstance().getProfile(), new FdOneImagesAdapter.CheckEnableInterface() {
                    @Override
                    public void checkNum(int num, int position) {
                        // Records the tapped image in the shared deleted-image list; the profile
                        // list has no edit lock.
                        UserInfo.getInstance().getDeletedImageList().add(UserInfo.getInstance().getProfile().get(position));
                    }
                }, R.layout.item_register_image_square);
                rvProfile.setAdapter(profileAdapter);
            }
        }


        if(adapter1 != null) {
            rvImages1.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();
            Common.log(TAG, "사업자등록증 / 자격증 "+UserInfo.getInstance().getImageList1().size()+"개 있다. 아답터 있눈지 : " +
                    (rvImages1.getAdapter() != null));
        }
        else {
            if (UserInfo.getInstance().getImageList1() != null && UserInfo.getInstance().getImageList1().size() > 0) {
                adapter1 = new FdOneImagesAdapter(getContext(), UserInfo.getInstance().getImageList1(), new FdOneImagesAdapter.CheckEnableInterface() {
                    @Override
                    public void checkNum(int num, int position) {
                        // Same lock as the add button: an approved company member in edit mode
                        // gets the dialog, and nothing is recorded as deleted.
                        if (isEditMode && LoginedUser.getInstance().isApproved() && LoginedUser.getInstance().isCompanyMember()) {
                            // 변경 불가능 다이얼로그 띄우기
                            showNotEditableDialog();
                            return;
                        }

                        UserInfo.getInstance().getDeletedImageList().add(UserInfo.getInstance().getImageList1().get(position));
                    }
                }, R.layout.item_register_image_square, true);
                rvImages1.setAdapter(adapter1);
            }
        }

        if(adapter2 != null) {
            rvImages2.setAdapter(adapter2);
            adapter2.notifyDataSetChanged();
            Common.log(TAG, "전문 건설업 확인 사진 / 공사 경력 사진 "+UserInfo.getInstance().getImageList2().size()+"개 있다. 아답터 있는가 : " +
                    (rvImages2.getAdapter() != null ? true : false));
        }
        else {
            if (UserInfo.getInstance().getImageList2() != null && UserInfo.getInstance().getImageList2().size() > 0) {
                adapter2 = new FdOneImagesAdapter(getContext(), UserInfo.getInstance().getImageList2(), new FdOneImagesAdapter.CheckEnableInterface() {
                    @Override
                    public void checkNum(int num, int position) {
                        UserInfo.getInstance().getDeletedImageList().add(UserInfo.getInstance().getImageList2().get(position));
                    }
                }, R.layout.item_register_image_square);
                rvImages2.setAdapter(adapter2);
            }
        }

        // Both the editable field and the read-only label show the stored number; setData decides
        // which one is visible.
        etNum.setText(UserInfo.getInstance().getCompanyNumber());
        tvNum.setText(UserInfo.getInstance().getCompanyNumber());

        // Restores the year by matching each button's text against the stored work year; for
        // example, a stored value equal to the third button's text highlights index 2. If nothing
        // matches, no button is restyled.
        if(UserInfo.getInstance().getWorkYear() != null && UserInfo.getInstance().getWorkYear().length() > 0) {
            for(int i = 0; i < tvYears.length; i++) {
                if(tvYears[i].getText().toString().equals(UserInfo.getInstance().getWorkYear())) {
                    selectedYear = i;
                    setYear(selectedYear);
                }
            }
        }
        else {
            // With no stored year the first button is selected, and setYear also writes its text
            // back into UserInfo, so a work year is stored from then on.
            selectedYear = 0;
            setYear(selectedYear);
        }

    }



    @Override
    public void setListeners() {
        super.setListeners();

        ivAddProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Profile photo: request code 11, one image in total.
                getImagesFromGallery(11, 1);
            }
        });

        ivAddImages1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEditMode && LoginedUser.getInstance().isApproved() && LoginedUser.getInstance().isCompanyMember()) {
                    // 변경 불가능 다이얼로그 띄우기
                    showNotEditableDialog();
                    return;
                }

                // First image set: request code 5 with maxNum 5, reached only when the edit lock
                // above does not apply.
                getImagesFromGallery(5, 5);
            }
        });

        ivAddImages2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Second image set: request code 10 with maxNum 5; it has no edit lock.
                getImagesFromGallery(10, 5);
            }
        });

        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit is written straight into UserInfo, so the company number needs no
                // separate save step.
                UserInfo.getInstance().setCompanyNumber(editable.toString());
            }
        });

        tvNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tvNum is visible only in the locked case, so tapping it explains why the number
                // can't change.
                showNotEditableDialog();
            }
        });

        for(int i = 0; i < tvYears.length; i++) {
            // Copied into an effectively final local so that each listener captures its own index.
            int finalI = i;
            tvYears[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setYear(finalI);
                }
            });
        }


    }


    @Override
    public void setData() {
        super.setData();

        // Engineer members get different labels and hide the company block and the year hint;
        // other members keep the layout's defaults.
        if(LoginedUser.getInstance().isEngineerMember()) {
            tvProfileHint.setText("(본인 얼굴 사진을 등록해주세요)");
            tvImages1.setText("자격증");
            tvWarImages1.setText("자격증을 올려주세요");
            llCompanyInfo.setVisibility(View.GONE);
            tvImages1Choice.setVisibility(View.VISIBLE);
            tvImages2.setText("공사 경력 증거 사진");
            tvWarImages2.setText("공사 경력 증거 사진을 등록해주세요");
            tvImages2Choice.setText("(본인의 실제 작업 사진을 등록해주세요)");
            tvYear.setText("기술경력");
            tvYearHint.setVisibility(View.GONE);
            tvWarYear.setText("기술경력을 선택해주세요");
        }


        // Throws if the fragment was created without an arguments bundle; the key defaults to
        // false when absent.
        isEditMode = getArguments().getBoolean("bundle_is_edit_mode", false);
        if(isEditMode && LoginedUser.getInstance().isApproved() && LoginedUser.getInstance().isCompanyMember()) {
            etNum.setVisibility(View.GONE);
            tvNum.setVisibility(View.VISIBLE);
        }



    }


    /**
     * Works out how many images the picker may return. Only the profile request (11) subtracts
     * what is already stored: with maxNum 1 and one profile image, num is 0 and a dialog shows
     * instead of the picker. For any other code num stays 100, so it is positive and the picker
     * opens with a limit of 100.
     */
    private void getImagesFromGallery(int requestCode, int maxNum) {
        int num = 100;
        if(requestCode == 11){
            num = maxNum - UserInfo.getInstance().getProfile().size();
        }

        if(num <= 0) {
            CustomDialog dialog = new CustomDialog(getContext());
            if(requestCode == 11)
                dialog.setMessage("한장만 등록 가능합니다");
            else
                dialog.setMessage("최대 "+maxNum+"장까지 등록 가능합니다");

            dialog
                    .setOneButton("확인", null)
                    .create()
                    .show();
        }
        else {
            BaseTool.getImageFromGallery(this, requestCode, num);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Common.log(TAG, "requestCode : "+requestCode +", result Code : "+resultCode+", data 있는가? : "+ (data != null));

        // Only successful results that carry an Intent and use one of this fragment's three
        // request codes are handled; super is called for every result.
        if(resultCode == Activity.RESULT_OK  &&  data != null) {
            if(requestCode == 5 || requestCode == 10 || requestCode == 11)
                setImages(requestCode, data);
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Appends picked images to the UserInfo list that matches the request code. It creates that
     * list's adapter on first use and clears the list's red warning state once the list is
     * non-empty.
     */
    private void setImages(int requestCode, Intent data) {

        // Images are read from the picker's result Intent and passed through
        // BaseTool.getImageListWithoutGif before being stored.
        List imageSources = BaseTool.getImageListWithoutGif(getContext(), ImagePicker.getImages(data));
        Common.log(TAG, "requestCode : "+requestCode+", 이미지 갯수 : "+imageSources.size());

        if (requestCode == 5) {
            // The adapter wraps this same list, so after appending, notifyDataSetChanged is enough
            // to show the new images, whether the adapter is old or was just created.
            UserInfo.getInstance().getImageList1().addAll(imageSources);
            if(adapter1 == null) {
                Common.log(TAG, "adapter1비었다");
                adapter1 = new FdOneImagesAdapter(getContext(), UserInfo.getInstance().getImageList1(), new FdOneImagesAdapter.CheckEnableInterface() {
                    @Override
                    public void checkNum(int num, int position) {
                        if (isEditMode && LoginedUser.getInstance().isApproved() && LoginedUser.getInstance().isCompanyMember()) {
                            // 변경 불가능 다이얼로그 띄우기
                            showNotEditableDialog();
                            return;
                        }

                        UserInfo.getInstance().getDeletedImageList().add(UserInfo.getInstance().getImageList1().get(position));
                    }
                }, R.layout.item_register_image_square, true);
                rvImages1.setAdapter(adapter1);
            }
            adapter1.notifyDataSetChanged();

            // Undoes the red background and the warning that isAllDataExists set while this list
            // was empty.
            if(UserInfo.getInstance().getImageList1().size() > 0) {
                ivAddImages1.setBackgroundResource(R.drawable.ic_new_empty_img_bg);
                tvWarImages1.setVisibility(View.GONE);
            }
        }
        else if(requestCode == 10) {
            Common.log(TAG, "adapter2비었다");
            UserInfo.getInstance().getImageList2().addAll(imageSources);
            if(adapter2 == null) {
                adapter2 = new FdOneImagesAdapter(getContext(), UserInfo.getInstance().getImageList2(), new FdOneImagesAdapter.CheckEnableInterface() {
                    @Override
                    public void checkNum(int num, int position) {
                        UserInfo.getInstance().getDeletedImageList().add(UserInfo.getInstance().getImageList2().get(position));
                    }
                }, R.layout.item_register_image_square);
                rvImages2.setAdapter(adapter2);
            }
            adapter2.notifyDataSetChanged();

            if(UserInfo.getInstance().getImageList2().size() > 0) {
                ivAddImages2.setBackgroundResource(R.drawable.ic_new_empty_img_bg);
                tvWarImages2.setVisibility(View.GONE);
            }
        }
        else if(requestCode == 11) {
            Common.log(TAG, "프사adapter비었다");
            UserInfo.getInstance().getProfile().addAll(imageSources);
            if(profileAdapter == null) {
                profileAdapter = new FdOneImagesAdapter(getContext(), UserInfo.getInstance().getProfile(), new FdOneImagesAdapter.CheckEnableInterface() {
                    @Override
                    public void checkNum(int num, int position) {
                        UserInfo.getInstance().getDeletedImageList().add(UserInfo.getInstance().getProfile().get(position));
                    }
                }, R.layout.item_register_image_square);
                rvProfile.setAdapter(profileAdapter);
            }
            profileAdapter.notifyDataSetChanged();

            if(UserInfo.getInstance().getProfile().size() > 0) {
                ivAddProfile.setBackgroundResource(R.drawable.ic_new_empty_img_bg);
                tvWarProfile.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Restyles the previous choice as unselected, then styles position as selected and stores its
     * text as the work year. For example, with selectedYear 0, setYear(2) greys button 0,
     * highlights button 2 and saves button 2's text.
     */
    private void setYear(int position) {

        tvYears[selectedYear].setBackgroundResource(R.drawable.semi_round_border_agreelightgray_7_5);

        // setTextAppearance(int) needs API 23; older versions use the overload that takes a
        // Context.
        if(Build.VERSION.SDK_INT < 23) tvYears[selectedYear].setTextAppearance(getActivity(), R.style.AgreeLightGray_Regular_15sp);
        else tvYears[selectedYear].setTextAppearance(R.style.AgreeLightGray_Regular_15sp);

        selectedYear = position;
        tvYears[selectedYear].setBackgroundResource(R.drawable.semi_round_button_33gray_7_5);
        if(Build.VERSION.SDK_INT < 23) tvYears[selectedYear].setTextAppearance(getActivity(), R.style.DefaultWhite_Bold_15sp);
        else tvYears[selectedYear].setTextAppearance(R.style.DefaultWhite_Bold_15sp);

        UserInfo.getInstance().setWorkYear(tvYears[position].getText().toString());
    }



    /**
     * Offers a button that starts customer service and a cancel button; the dialog is set not to
     * cancel on a touch outside it.
     */
    private void showNotEditableDialog() {
        new CustomDialog(getContext())
                .setMessage("해당 정보는 변경시\n관리자의 재승인이 필요합니다\n변경을 원할 경우 고객센터로 문의해주세요")
                .setPositiveButton("문의하기", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseTool.beginCustomerService(getContext());
                    }
                })
                .setNegativeButton("취소", null)
                .setCanceledOnTouchOutside(false)
                .create()
                .show();
    }




    /**
     * Checks required inputs in order and stops at the first gap: it turns that add button red,
     * shows its warning, scrolls the NestedScrollView toward it and returns false. The profile
     * photo is required for every member, the first image set only for company members and the
     * second only for engineer members.
     */
    @Override
    public boolean isAllDataExists() {


        if(UserInfo.getInstance().getProfile().size() == 0) {
            ivAddProfile.setBackgroundResource(R.drawable.ic_new_empty_img_bg_red);
            tvWarProfile.setVisibility(View.VISIBLE);
            nsv.scrollTo(0, tvWarProfile.getScrollY());
            return false;
        }

        if(LoginedUser.getInstance().isCompanyMember() && UserInfo.getInstance().getImageList1().size() == 0) {
            ivAddImages1.setBackgroundResource(R.drawable.ic_new_empty_img_bg_red);
            tvWarImages1.setVisibility(View.VISIBLE);
            nsv.scrollTo(0, tvWarImages1.getBottom());
            return false;
        }

        if(LoginedUser.getInstance().isEngineerMember() && UserInfo.getInstance().getImageList2().size() == 0) {
            ivAddImages2.setBackgroundResource(R.drawable.ic_new_empty_img_bg_red);
            tvWarImages2.setVisibility(View.VISIBLE);
            nsv.scrollTo(0, tvWarImages2.getBottom());
            return false;
        }

        if(UserInfo.getInstance().getWorkYear().length() == 0) {
            for(int i = 0; i < tvYears.length; i++) {

            }
        }

        return true;

    }

}
