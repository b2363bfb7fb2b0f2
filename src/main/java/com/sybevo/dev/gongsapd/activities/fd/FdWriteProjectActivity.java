/*
 * Shows a form for adding or editing a project: name, site address, start and finish dates, cost
 * and manager name. The bundle's mode decides which: mode "1" fetches the existing project and
 * fills the form through the same setters and text watchers that handle user input. Every input
 * handler stores its value in a field and then calls checkEnable, which turns on the app bar's
 * done button only while all six values are present. Done asks for confirmation and then calls
 * registerProject, which posts the fields with the same mode and closes the screen on a success
 * code. Back also needs confirmation before the screen closes.
 */
package com.sybevo.dev.gongsapd.activities.fd;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.AddressActivity;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.dialogs.fd.FdDatePickerDialog;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.fd.project.ProjectDetailResult;
import com.sybevo.dev.gongsapd.result.fd.project.ProjectWriteResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.GPS_Manager;
import com.sybevo.dev.gongsapd.tools.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FdWriteProjectActivity extends BaseActivity {

    private final String TAG = "fd_write_project_ac";

    /**
     * Raw mode string from the bundle, sent unchanged as "mode" in registerProject; isEditMode is
     * true only when it equals "1".
     */
    String mode;
    boolean isEditMode;
    /**
     * channelIdx is used only by the detail request in setData, while projectMasterIdx is sent
     * with both the detail request and the save request.
     */
    String channelIdx, projectMasterIdx;

    EditText etName;
    LinearLayout llAddress;
    TextView tvAddress;

    LinearLayout llDateStart;
    TextView tvDateStart;
    LinearLayout llDateFinish;
    TextView tvDateFinish;

    EditText etCost;
    EditText etAdmin;

    /**
     * Current form values, kept in step with the views by the watchers and setters, read by
     * checkEnable and sent by registerProject; null or empty means not filled yet.
     */
    String name;
    /**
     * Site address with coordinates and three region names; built from GPS_Manager after an
     * address pick, or from the detail response in edit mode.
     */
    KakaoData.Item addressItem;
    /**
     * Dates are kept as zero-padded "yyyy-MM-dd" strings, so removing the dashes yields yyyyMMdd
     * digits that compare correctly as integers.
     */
    String dateStart;
    String dateFinish;
    String cost;
    String admin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setViews has to run before setListeners because the listeners are attached to the views
        // it looks up, and setBundleData has to run before setAppBar because the title depends on
        // isEditMode.
        setContentView(R.layout.activity_fd_write_project);

        setViews();
        setListeners();
        setBundleData();
        setAppBar();
    }

    @Override
    protected void setViews() {
        super.setViews();

        etName = findViewById(R.id.et_name);
        llAddress = findViewById(R.id.ll_address);
        tvAddress = findViewById(R.id.tv_address);

        llDateStart = findViewById(R.id.ll_date_start);
        tvDateStart = findViewById(R.id.tv_date_start);
        llDateFinish = findViewById(R.id.ll_date_finish);
        tvDateFinish = findViewById(R.id.tv_date_finish);

        etCost = findViewById(R.id.et_cost);
        etAdmin = findViewById(R.id.et_admin);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // The name is kept as whatever BaseTool.checkLength returns for a limit of 100;
                // the admin watcher below does the same with a limit of 50.
                name = BaseTool.checkLength(100, etName, editable.toString(), FdWriteProjectActivity.this);
                checkEnable();
            }
        });

        llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToAddressActivity();
            }
        });

        llDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDatePicker();
            }
        });

        llDateFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishDatePicker();
            }
        });

        etCost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // BaseTool.checkMaxNum may return text that differs from what was typed; in that
                // case the field is overwritten and the cursor is moved to the end.
                cost = BaseTool.checkMaxNum(FdWriteProjectActivity.this, editable.toString());
                // Writing the text back fires this watcher again; on that second pass the text
                // equals cost, so this comparison is what stops it from writing the field a second
                // time.
                if (!editable.toString().equals(cost)) {
                    etCost.setText(cost);
                    etCost.setSelection(etCost.length());
                }
                checkEnable();
            }
        });

        etAdmin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                admin = BaseTool.checkLength(50, etAdmin, editable.toString(), FdWriteProjectActivity.this);
                checkEnable();
            }
        });

    }

    @Override
    public void setAppBar() {
        super.setAppBar();

        setBackArrow();
        if(isEditMode){
            setTitle("프로젝트 수정");
        }else {
            setTitle("프로젝트 추가");
        }
        // The done button is enabled or disabled by checkEnable; tapping it opens a confirmation
        // dialog, and only its positive button starts registerProject.
        setRightDone(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog dialog = new CustomDialog(getContext());
                dialog.setMessage("등록하시겠습니까?")
                        .setPositiveButton("확인", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                registerProject();
                                dialog.dialog.dismiss();
                            }
                        })
                        .setNegativeButton("취소", null)
                        .create().show();
            }
        });

    }

    @Override
    public void setBundleData() {
        super.setBundleData();

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // getBundleExtra is read without a null check, so the launching Intent must carry a
        // "bundle" extra that holds "bundle_mode"; otherwise mode.equals throws here.
        mode = bundle.getString("bundle_mode");
        projectMasterIdx = bundle.getString("bundle_project_master_idx");
        channelIdx = bundle.getString("bundle_channel_idx");

        isEditMode = mode.equals("1");

        if(isEditMode){
            // Only edit mode fetches existing values; in add mode every field starts empty and the
            // done button stays disabled until checkEnable passes.
            setData();
        }

    }

    @Override
    public void setData() {
        super.setData();

        // Without a network connection the form simply stays empty and no message is shown here.
        if (!Utility.getInstance().isNetworkAvailable(this)) { // NETWORK CHECK
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("session_id", LoginedUser.getInstance().sessionID);
            params.put("channel_idx", channelIdx);
            params.put("project_master_idx", projectMasterIdx);
            // lastRow "0" with pageSize "1" asks the list endpoint for a single row: the detail of
            // this one project.
            params.put("lastRow", "0");
            params.put("pageSize", "1");

            Common.log(TAG, " \nrequestFdProjectDetailList 보내는 값 : \n" + Common.toJson(params));
            NetworkManager.getInstance().createApi()
                    .requestFdProjectDetailList(Utility.getInstance().convertJsonData(params))
                    .enqueue(new Callback<ProjectDetailResult>() {
                        @Override
                        public void onResponse(Call<ProjectDetailResult> call, Response<ProjectDetailResult> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                ProjectDetailResult resultData = response.body();
                                Common.log(TAG, " \nrequestFdProjectDetailList 결과 값 : \n" + Common.toJson(resultData));
                                if (resultData.getServiceCode().equals(RespCode.RESP_SUCCESS)) { // 응답 값 정상
                                    name = resultData.getProjectName();
                                    // setText runs the name watcher, which sets name again through
                                    // checkLength and calls checkEnable.
                                    etName.setText(name);
                                    etName.setSelection(name.length());

                                    addressItem = new KakaoData.Item();
                                    addressItem.addressName = resultData.getFullAddr();
                                    addressItem.lat = resultData.getLatitude();
                                    addressItem.lon = resultData.getLongitude();
                                    addressItem.region1DepthName = resultData.getAddr1();
                                    addressItem.region2DepthName = resultData.getAddr2();
                                    addressItem.region3DepthName = resultData.getAddr3();
                                    // The address style is changed from its placeholder look
                                    // because checkEnable checks the address text color to decide
                                    // whether an address has been chosen.
                                    tvAddress.setText(resultData.getFullAddr());
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                        tvAddress.setTextAppearance(FdWriteProjectActivity.this, R.style.NormalBlack_Bold_15sp);
                                    } else {
                                        tvAddress.setTextAppearance(R.style.NormalBlack_Bold_15sp);
                                    }

                                    // The server dates go through the string overloads, which
                                    // parse them and reuse the same formatting and range check as
                                    // the picker.
                                    setStartDate(resultData.getStartDate());
                                    setFinishDate(resultData.getEndDate());

                                    // Setting the cost and admin text runs their watchers, and
                                    // those watchers are what fill the cost and admin fields;
                                    // those two fields are never assigned directly here.
                                    etCost.setText(resultData.getMoney());
                                    etAdmin.setText(resultData.getAdminName());

                                    // The watchers above each ran checkEnable, so this final call
                                    // is the one that sees every field filled in.
                                    checkEnable();
                                } else {
                                    // Non-success service codes are passed to
                                    // BaseTool.handleErrorCode, and its boolean result is not
                                    // used.
                                    if (BaseTool.handleErrorCode(FdWriteProjectActivity.this, response.body().getServiceCode())) {}
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ProjectDetailResult> call, Throwable t) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void moveToAddressActivity() {
        Intent intent = new Intent(this, AddressActivity.class);
        // Request code 2 is the one onActivityResult checks before it reads the chosen address.
        startActivityForResult(intent, 2);
    }

    private void setAddress() {
        // The chosen address is read from the GPS_Manager singleton, not from the result Intent,
        // so the address screen must store it there before it returns.
        addressItem = GPS_Manager.getInstance().getUserAddressItem();
        Common.log(TAG, "addressItem : " + Common.toJson(addressItem));
        String address = addressItem.addressName;
        // A non-empty road address is shown in place of the plain address name, and a non-empty
        // detail address is appended after a comma; this combined text is later sent as full_addr.
        if (addressItem.roadAddressName != null && addressItem.roadAddressName.length() > 0) {
            address = addressItem.roadAddressName;
        }
        if (addressItem.detailAddress != null && addressItem.detailAddress.length() > 0) {
            address += ", " + addressItem.detailAddress;
        }
        tvAddress.setText(address);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tvAddress.setTextAppearance(this, R.style.NormalBlack_Bold_15sp);
        } else {
            tvAddress.setTextAppearance(R.style.NormalBlack_Bold_15sp);
        }
        checkEnable();
    }

    private void startDatePicker() {
        FdDatePickerDialog dialog = new FdDatePickerDialog();
        dialog.setDialogResult(new FdDatePickerDialog.OnDialogResult() {

            @Override
            public void finish(int year, int month, int dayOfMonth) {
                setStartDate(year, month, dayOfMonth);
            }
        });
        dialog.show(getSupportFragmentManager(), "date_picker");
    }

    /**
     * month is zero-based, as DatePicker uses, so one is added before padding: month 0 becomes
     * "01" and day 7 becomes "07", giving "yyyy-01-07".
     */
    private void setStartDate(int year, int month, int day) {
        dateStart = year + "-";
        if ((month + 1) < 10) {
            dateStart += "0" + (month + 1);
        } else {
            dateStart += (month + 1);
        }
        dateStart += "-";
        if (day < 10) {
            dateStart += "0" + day;
        } else {
            dateStart += day;
        }
        tvDateStart.setText(dateStart);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tvDateStart.setTextAppearance(this, R.style.NormalBlack_Bold_15sp);
        } else {
            tvDateStart.setTextAppearance(R.style.NormalBlack_Bold_15sp);
        }
        // The order check runs only when a finish date already exists, so the first date picked is
        // never rejected.
        if(dateFinish != null && dateFinish.length() > 0) {
            checkDates();
        }
        checkEnable();
    }
    private void setStartDate(String startDate){
        // expects "yyyy-MM-dd..." format
        int year = Integer.parseInt(startDate.substring(0 , 4));
        // Characters 5 to 7 hold the one-based month, for example "04" gives 4; one is subtracted
        // before the call because setStartDate(int, int, int) adds it back, which turns "04" into
        // "04" again.
        int month = Integer.parseInt(startDate.substring(5 , 7));
        int day = Integer.parseInt(startDate.substring(8 , 10));
        Common.log(TAG,"시작일 설정한다 : year : ["+startDate.substring(0 , 4)+"], month : ["+startDate.substring(5 , 7)+"], dayOfMonth : ["+startDate.substring(8 , 10)+"]");
        setStartDate(year, month - 1, day);
    }

    private void finishDatePicker() {
        FdDatePickerDialog dialog = new FdDatePickerDialog();
        dialog.setDialogResult(new FdDatePickerDialog.OnDialogResult() {

            @Override
            public void finish(int year, int month, int dayOfMonth) {
                setFinishDate(year, month, dayOfMonth);
            }
        });
        dialog.show(getSupportFragmentManager(), "date_picker");
    }

    private void setFinishDate(int year, int month, int day) {
        // Builds the finish string the same way as setStartDate, from a zero-based month, with
        // zero padding for the month and the day.
        dateFinish = year + "-";
        if ((month + 1) < 10) {
            dateFinish += "0" + (month + 1);
        } else {
            dateFinish += (month + 1);
        }
        dateFinish += "-";
        if (day < 10) {
            dateFinish += "0" + day;
        } else {
            dateFinish += day;
        }
        tvDateFinish.setText(dateFinish);
        Common.log(TAG, "ejflwjlf wlfwjlfjw          마감일 tv에 넣었다! : " + dateFinish);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tvDateFinish.setTextAppearance(this, R.style.NormalBlack_Bold_15sp);
        } else {
            tvDateFinish.setTextAppearance(R.style.NormalBlack_Bold_15sp);
        }
        // The check runs only when a start date exists, so a finish date picked first is kept
        // until a start date is chosen.
        if(dateStart != null && dateStart.length() > 0) {
            checkDates();
        }
        checkEnable();
    }

    private void setFinishDate(String finishDate){
        // Expects "yyyy-MM-dd..." like setStartDate(String); a shorter string throws from
        // substring and a non-digit part throws from parseInt.
        int year = Integer.parseInt(finishDate.substring(0 , 4));
        int month = Integer.parseInt(finishDate.substring(5 , 7));
        int day = Integer.parseInt(finishDate.substring(8 , 10));
        Common.log(TAG,"마감일 설정!!! year : ["+finishDate.substring(0 , 4)+"], month : ["+finishDate.substring(5 , 7)+"], dayOfMonth : ["+finishDate.substring(8 , 10)+"]");
        setFinishDate(year, month - 1, day);
    }

    /**
     * When the order is wrong, only the finish date is cleared: the field returns to its
     * placeholder text and gray style, and since checkEnable finds dateFinish empty, done stays
     * off.
     */
    private void checkDates() {
        Common.log(TAG, "가능한 날짜인지 체크한다!!!! dateStart : " + dateStart + ", dateFinish : " + dateFinish);
        if(dateFinish != null && dateFinish.length() > 0) {
            if (isFinishingDateNotBiggerThanStartingDate()) {
                new CustomDialog(this)
                        .setMessage("기간 설정을 다시 해주세요")
                        .setOneButton("확인", null)
                        .create().show();

                dateFinish = "";
                tvDateFinish.setText("공사 마감일");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    tvDateFinish.setTextAppearance(this, R.style.AgreeLightGray_Bold_15sp);
                } else {
                    tvDateFinish.setTextAppearance(R.style.AgreeLightGray_Bold_15sp);
                }
            }
        }
    }

    private boolean isFinishingDateNotBiggerThanStartingDate(){
        if(dateStart == null || dateStart.length() == 0 || dateFinish == null || dateFinish.length() == 0){
            return false;
        }
        Common.log(TAG,"비교한다 start : "+dateStart+", finish : "+dateFinish);
        // compare yyyyMMdd as integers
        if(Integer.parseInt(dateStart.replace("-","")) > Integer.parseInt(dateFinish.replace("-",""))){
            return true;
        }else{
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This branch does nothing when an Intent came back; setAddress runs only for request code
        // 2 with RESULT_OK and a null Intent.
        if (resultCode == RESULT_OK && data != null) {

        } else if (resultCode == RESULT_OK && requestCode == 2) {
            setAddress();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkEnable() {
        // The button is disabled first, so any early return below leaves it off and only a
        // complete form reaches the enable at the end.
        setEnableRightDone(false);

        if (name == null || name.length() == 0) {
            Common.log(TAG, "프로젝트명 없어서 빽!");
            return;
        }

        // The address counts as chosen only when addressItem is set and the text no longer shows
        // the light gray placeholder color; both setAddress and setData apply a black style for
        // this reason.
        if (addressItem == null || tvAddress.getCurrentTextColor() == getResources().getColor(R.color.agreelightgray)) {
            Common.log(TAG, "현장 지역 없어서 빽!");
            return;
        }

        if (dateStart == null || dateStart.length() == 0) {
            Common.log(TAG, "공사시작일 없어서 빽!");
            return;
        }

        if (dateFinish == null || dateFinish.length() == 0) {
            Common.log(TAG, "공사마감일 없어서 빽!");
            return;
        }

        if (cost == null || cost.length() == 0) {
            Common.log(TAG, "공사금액 없어서 빽!");
            return;
        }

        if (admin == null || admin.length() == 0) {
            Common.log(TAG, "관리사/관리자 없어서 빽!");
            return;
        }

        setEnableRightDone(true);
    }

    private void registerProject() {
        // Returns without any request when the network is down; the confirmation dialog still
        // closes.
        if (!Utility.getInstance().isNetworkAvailable(this)) { // NETWORK CHECK
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("session_id",LoginedUser.getInstance().sessionID);
            params.put("mode", mode);
            params.put("project_master_idx", projectMasterIdx);
            params.put("project_nm", name);
            // Dates are sent as "yyyy-MM-dd 00:00"; the strings built here contain dashes only, so
            // the replace leaves them unchanged.
            params.put("start_date", dateStart.replace(".","-")+" 00:00");
            params.put("end_date", dateFinish.replace(".","-")+" 00:00");
            params.put("money", cost);
            // process_rate and project_stats are fixed values, the same for both add and edit.
            params.put("process_rate", "100");
            params.put("project_stats", "1");
            params.put("admin_nm", admin);
            params.put("latitude", addressItem.lat);
            // The longitude is sent under the key "hardness".
            params.put("hardness", addressItem.lon);
            // full_addr is taken from the visible label, so in add mode it includes the detail
            // address appended by setAddress.
            params.put("full_addr", tvAddress.getText().toString());
            params.put("addr1", addressItem.region1DepthName);
            params.put("addr2", addressItem.region2DepthName);
            params.put("addr3", addressItem.region3DepthName);

            Common.log(TAG, " \nregisterProject 보내는 값 : \n" + Common.toJson(params));
            NetworkManager.getInstance().createApi()
                    .registerProject(Utility.getInstance().convertJsonData(params))
                    .enqueue(new Callback<ProjectWriteResult>() {
                        @Override
                        public void onResponse(Call<ProjectWriteResult> call, Response<ProjectWriteResult> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                Common.log(TAG, " \nregisterProject 결과 값 : \n" + Common.toJson(response.body()));
                                if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) { // 응답 값 정상
                                    // The screen closes only when the service code is a success;
                                    // any other code goes to handleErrorCode and the form stays
                                    // open.
                                    finish();
                                } else {
                                    if (BaseTool.handleErrorCode(FdWriteProjectActivity.this, response.body().getServiceCode())) {}
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ProjectWriteResult> call, Throwable t) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog text depends on the mode, but either way the activity closes only through the
        // positive button, which calls the parent onBackPressed.
        final CustomDialog dialog = new CustomDialog(getContext());
        if(isEditMode){
            dialog.setMessage("수정을 정말 중단하시겠습니까?");
        }else {
            dialog.setMessage("작성을 정말 중단하시겠습니까?");
        }
        dialog.setPositiveButton("확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FdWriteProjectActivity.super.onBackPressed();
                        dialog.dialog.dismiss();
                    }
                }).setNegativeButton("취소", null)
                .create().show();
    }
}
