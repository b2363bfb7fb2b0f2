/*
 * Runs a three-step profile form for the logged-in member: one fragment per step, under a progress
 * bar of two lines and three bubbles, and everything is submitted after the last step. The step
 * fragments and this activity share data through the UserInfo singleton, while LoginedUser
 * supplies the session, the member type and the approval flag. Submission is a chain of
 * asynchronous calls in which each success starts the next call: a login-info refresh, the profile
 * data, one upload per image that has no file index yet, one removal per deleted image, and
 * finally a closing dialog. The isSendingData flag blocks a second profile submission while the
 * chain runs, and every failure path after it is set clears it so the user can press the button
 * again.
 */
package com.sybevo.dev.gongsapd.activities.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.fragments.register.UserInfo1Fragment;
import com.sybevo.dev.gongsapd.fragments.register.UserInfo2Fragment;
import com.sybevo.dev.gongsapd.fragments.register.UserInfo3Fragment;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.result.common.FileCRUDResult;
import com.sybevo.dev.gongsapd.result.login.RegisterUserInfoResult;
import com.sybevo.dev.gongsapd.result.login.RequestLoginResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.singleton.UserInfo;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoActivity extends BaseActivity {

    private final String TAG = "user_info_ac";

    /**
     * Approval state captured once, at the end of onCreate. Later code compares it with
     * LoginedUser, which requestLoginInfo refreshes, to tell whether approval changed while the
     * form was open.
     */
    boolean isApproved;
    boolean isEditMode;
    boolean isFirstRegistering;

    /**
     * currentFragment is the step on screen and is what the next button asks for completeness. The
     * three step fragments are created lazily by replaceFragment(int) and reused when the user
     * moves back and forth.
     */
    BaseFragment currentFragment, userInfo1Fragment, userInfo2Fragment, userInfo3Fragment;

    TextView tvPrev, tvNext;
    /**
     * The array sizes fix the step count at three: two connecting lines and three bubbles, each
     * with a number, a check icon and a caption.
     */
    View[] vLine = new View[2];
    RelativeLayout[] rlBubble = new RelativeLayout[3];
    TextView[] tvBubble = new TextView[3];
    ImageView[] ivBubble = new ImageView[3];
    TextView[] tvBubbleText = new TextView[3];
    /**
     * Holds the index of the step currently shown, despite its name; it stays -1 until
     * setFragments shows the first step.
     */
    int prevTab = -1;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setViews();
        setListeners();
        setData();
        setAppBar();
        setTop();
        setFragments();
        getIsApprovedInfo();
    }

    private void getIsApprovedInfo() {
        isApproved = LoginedUser.getInstance().isApproved();
    }

    private void setTop() {

    }

    @Override
    protected void setViews() {
        super.setViews();
        // Looking views up by adding i to the first id relies on v_line0, rl_bubble0 and the other
        // id groups having consecutive integer values in the generated R class.
        for (int i = 0; i < vLine.length; i++)
            vLine[i] = findViewById(R.id.v_line0 + i);

        for (int i = 0; i < 3; i++) {
            rlBubble[i] = findViewById(R.id.rl_bubble0 + i);
            tvBubble[i] = findViewById(R.id.tv_bubble0 + i);
            ivBubble[i] = findViewById(R.id.iv_bubble0 + i);
            tvBubbleText[i] = findViewById(R.id.tv_bubble0_text + i);
        }
        tvPrev = findViewById(R.id.tv_prev);
        tvNext = findViewById(R.id.tv_next);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        tvPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On step 0 the previous button is hidden, and this check also blocks any move
                // below step 0.
                if (prevTab > 0) {
                    replaceFragment(prevTab - 1);
                }
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the current fragment reports all of its fields filled.
                // Step 0 goes through the second-phone check, step 1 advances directly, and step 2
                // starts the submission chain.
                if (currentFragment.isAllDataExists()) {
                    if (prevTab < 2) {
                        if (prevTab == 0) {
                            checkPhone2();
                        } else {
                            replaceFragment(prevTab + 1);
                        }
                    } else {

                        requestLoginInfo();

                    }
                }
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();

        // Edit and first-registration screens get a back arrow, and leaving them asks for
        // confirmation in onBackPressed. Other entries use the press-again-to-close behaviour.
        if (isEditMode || isFirstRegistering) {
            setBackArrow();
        } else {
            setIsPressAgainToClose();
        }

        if (LoginedUser.getInstance().isEngineerMember()) {
            if (isEditMode) {
                setTitle("근로자 수정");
            } else {
                setTitle("근로자 가입");
            }
        } else {
            if (isEditMode) {
                setTitle("사업자 수정");
            } else {
                setTitle("사업자 가입");
            }
        }
    }

    @Override
    public void setData() {
        super.setData();
        // Engineer members get their own captions under the three bubbles. Other members keep the
        // captions from the layout.
        if (LoginedUser.getInstance().isEngineerMember()) {
            tvBubbleText[0].setText("근로 정보");
            tvBubbleText[1].setText("영업 정보");
            tvBubbleText[2].setText("공PD 검증");
        }

        // The launching intent must carry a bundle under "bundle". It is read here without a null
        // check and is later passed as the arguments of every step fragment.
        bundle = getIntent().getBundleExtra("bundle");
        isEditMode = bundle.getBoolean("bundle_is_edit_mode", false);
        isFirstRegistering = bundle.getBoolean("bundle_is_first_registering", false);

        // For a new registration by a member not yet approved, the name held in UserInfo is
        // cleared before the form is shown.
        if (!isEditMode && !LoginedUser.getInstance().isApproved()) {
            UserInfo.getInstance().setName(null);
        }
    }

    @Override
    protected void setFragments() {
        // The starting step comes from the bundle and defaults to 0, so a caller can open the form
        // directly at step 1 or 2.
        int newTabIdx = bundle.getInt("bundle_fragment", 0);
        replaceFragment(newTabIdx);
    }

    private void replaceFragment(int newTab) {
        // Recorded first so the navigation listeners always see the step now on screen.
        prevTab = newTab;

        // 아래 선 설정
        for (int i = 0; i < vLine.length; i++) {
            if (i < newTab) {
                vLine[i].setBackgroundColor(getResources().getColor(R.color.mainYellow));
            } else {
                vLine[i].setBackgroundColor(getResources().getColor(R.color.d9Gray));
            }
        }

        // 버블 색설정
        for (int i = 0; i < tvBubbleText.length; i++) {

            // The current bubble is yellow and shows its number, finished steps are yellow with
            // the icon in place of the number, and later steps are gray with their number.
            if (i == newTab) {
                rlBubble[i].setBackgroundResource(R.drawable.circle_yellow);
                tvBubble[i].setVisibility(View.VISIBLE);
                ivBubble[i].setVisibility(View.GONE);
            } else if (i < newTab) {
                rlBubble[i].setBackgroundResource(R.drawable.circle_yellow);
                tvBubble[i].setVisibility(View.GONE);
                ivBubble[i].setVisibility(View.VISIBLE);
            } else {
                rlBubble[i].setBackgroundResource(R.drawable.circle_d9gray);
                tvBubble[i].setVisibility(View.VISIBLE);
                ivBubble[i].setVisibility(View.GONE);
            }
        }

        // An index outside 0..2 updates the progress bar but matches no case, so the previous
        // fragment stays shown and remains currentFragment.
        switch (newTab) {

            case 0: // userInfo1
                if (userInfo1Fragment == null) {
                    userInfo1Fragment = new UserInfo1Fragment();
                    userInfo1Fragment.setArguments(bundle);
                }
                Common.log(TAG, "userInfo1 셋팅하는데 들어왓다");
                tvPrev.setVisibility(View.GONE);
                tvNext.setText("다음");

                replaceFragment(userInfo1Fragment);


                break;
            case 1: // userInfo2

                if (userInfo2Fragment == null) {
                    userInfo2Fragment = new UserInfo2Fragment();
                    userInfo2Fragment.setArguments(bundle);
                }
                Common.log(TAG, "userInfo2 셋팅하는데 들어왓다");
                tvPrev.setVisibility(View.VISIBLE);
                tvNext.setText("다음");
                replaceFragment(userInfo2Fragment);
                break;
            case 2: // userInfo3

                if (userInfo3Fragment == null) {
                    userInfo3Fragment = new UserInfo3Fragment();
                    userInfo3Fragment.setArguments(bundle);
                }
                Common.log(TAG, "userInfo3 셋팅하는데 들어왓다");
                tvPrev.setVisibility(View.VISIBLE);
                // The last step's button label tells whether pressing it will update an existing
                // profile or finish a new one.
                if (isEditMode) {
                    tvNext.setText("수정완료");
                } else {
                    tvNext.setText("작성완료");
                }

                replaceFragment(userInfo3Fragment);
                break;
        }
    }

    private void checkPhone2() {

        // An empty second phone passes straight to the next step. A non-empty one that fails the
        // cell-phone format check opens a confirm dialog: the positive button advances, and
        // cancelling leaves the user on step 0.
        if (UserInfo.getInstance().getPhone2().length() > 0) {
            if (!BaseTool.isValidCellPhoneNumber(UserInfo.getInstance().getPhone2())) {
                CustomDialog dialog = new CustomDialog(this);
                dialog.setMessage("연락처가 핸드폰 형식이 아닙니다\n그대로 진행하시겠습니까?")
                        .setPositiveButton("확인", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                replaceFragment(prevTab + 1);
                                dialog.dialog.dismiss();
                            }
                        })
                        .setNegativeButton("취소", null)
                        .setCanceledOnTouchOutside(false)
                        .setCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        })
                        .create().show();
            } else {
                replaceFragment(prevTab + 1);
            }
        } else {
            replaceFragment(prevTab + 1);
        }


    }

    /**
     * First link of the submission chain: asks the server for the current login state of this
     * session. Without a network it returns silently.
     */
    private void requestLoginInfo() {
        Utility utility = Utility.getInstance();
        if (!utility.isNetworkAvailable(this)) return;
        JSONObject object = new JSONObject();
        try {
            object.put("session_id", LoginedUser.getInstance().sessionID);

            NetworkManager.getInstance().createApi().requestLoginInfo(utility.convertJsonData(object))
                    .enqueue(new Callback<RequestLoginResult>() {
                        @Override
                        public void onResponse(Call<RequestLoginResult> call, Response<RequestLoginResult> response) {
                            if (response.isSuccessful()) {
                                Common.log(TAG, " \nrequestLoginInfo 결과 : \n" + Common.toJson(response.body()));
                                if (response.body() != null) {
                                    if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                        // If the server reports a different user type, BaseTool
                                        // handles it and the chain stops here. Otherwise the
                                        // refreshed result replaces the LoginedUser data, keeping
                                        // the stored phone number and password, before the profile
                                        // is sent.
                                        if (BaseTool.isUserTypeChanged(UserInfoActivity.this, response.body().getUserType()))
                                            return;
                                        LoginedUser.getInstance().setLoginedUser(response.body(), LoginedUser.getInstance().phoneNum, LoginedUser.getInstance().password);
                                        registerUserInfo();

                                    } else {
                                        if (BaseTool.handleErrorCode(UserInfoActivity.this, response.body().getServiceCode()))
                                            return;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<RequestLoginResult> call, Throwable t) {

                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * True from the start of registerUserInfo until a failure. On full success it is never
     * cleared, because the activity finishes at the end of the chain.
     */
    boolean isSendingData;

    private void registerUserInfo() {

        // Guards against a second submission while requests are still running. Every early exit
        // below must reset the flag, or the next button would stay dead.
        if (isSendingData) return;
        isSendingData = true;

        Utility utility = Utility.getInstance();
        if (!utility.isNetworkAvailable(this)) {
            isSendingData = false;
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("session_id", LoginedUser.getInstance().sessionID);
            object.put("step_cnt", "4");
            object.put("bz_step_idx", UserInfo.getInstance().getBzStepIdx());

            // When approval changed since the screen opened (for example false at start and true
            // after the refresh), the original values kept in UserInfo are sent for some fields
            // instead of the edited ones. Company members get the original operator type, every
            // member the original name, engineers the original work types, and all members the
            // original address.
            if (isApproved != LoginedUser.getInstance().isApproved() && LoginedUser.getInstance().isCompanyMember()) {
                object.put("operator_type_idx", "" + UserInfo.getInstance().getOriginalCompanyType());
            } else {
                object.put("operator_type_idx", "" + UserInfo.getInstance().getCompanyType());
            }
            if (isApproved != LoginedUser.getInstance().isApproved()) {
                object.put("m_mutual_nm", "" + UserInfo.getInstance().getOriginalName());

            } else {
                object.put("m_mutual_nm", "" + UserInfo.getInstance().getName());
            }
            object.put("m_admin_nm", "" + UserInfo.getInstance().getAdminName());
            object.put("m_phone1", "" + UserInfo.getInstance().getPhone1());
            object.put("m_phone2", "" + UserInfo.getInstance().getPhone2());

            if (isApproved != LoginedUser.getInstance().isApproved() && LoginedUser.getInstance().isEngineerMember()) {

                JSONArray workJsonArray = new JSONArray(Arrays.asList(
                        UserInfo.getInstance().getOriginalEngineerJsonType().toArray()));

                object.put("work_type_idx", workJsonArray);
            } else {

                JSONArray workJsonArray = new JSONArray(Arrays.asList(
                        UserInfo.getInstance().getEngineerJsonType().toArray()));

                object.put("work_type_idx", workJsonArray);
            }

            object.put("career", UserInfo.getInstance().getWorkYear());
            object.put("user_email", UserInfo.getInstance().getEmail());
            object.put("info", "");
            object.put("m_registration_num", "" + UserInfo.getInstance().getCompanyNumber());
            // Only work_stats differs between the modes: a new registration always sends "0",
            // while an edit sends the stored value.
            if (isEditMode) {
                object.put("Advertising_ck", UserInfo.getInstance().getAdvertisingCk());
                object.put("push_ck", UserInfo.getInstance().getPushCk());
                object.put("work_stats", UserInfo.getInstance().getWorkStats());
            } else {
                object.put("Advertising_ck", UserInfo.getInstance().getAdvertisingCk());
                object.put("push_ck", UserInfo.getInstance().getPushCk());
                object.put("work_stats", "0");
            }

            if(isApproved != LoginedUser.getInstance().isApproved()) {
                object.put("latitude", "" + UserInfo.getInstance().getOriginalAddressItem().lat);
                object.put("hardness", "" + UserInfo.getInstance().getOriginalAddressItem().lon);
                object.put("addr1", "" + UserInfo.getInstance().getOriginalAddressItem().region1DepthName);
                object.put("addr2", "" + UserInfo.getInstance().getOriginalAddressItem().region2DepthName);
                object.put("addr3", "" + UserInfo.getInstance().getOriginalAddressItem().region3DepthName);
                object.put("m_addr", "" + UserInfo.getInstance().getOriginalAddressItem().getFullAddress());
            } else {
                object.put("latitude", "" + UserInfo.getInstance().getAddressItem().lat);
                object.put("hardness", "" + UserInfo.getInstance().getAddressItem().lon);
                object.put("addr1", "" + UserInfo.getInstance().getAddressItem().region1DepthName);
                object.put("addr2", "" + UserInfo.getInstance().getAddressItem().region2DepthName);
                object.put("addr3", "" + UserInfo.getInstance().getAddressItem().region3DepthName);
                object.put("m_addr", "" + UserInfo.getInstance().getAddressItem().getFullAddress());
            }

            // Each list is turned into an array with toArray and wrapped in a JSONArray, so it is
            // sent as a JSON array rather than as one string.
            JSONArray keywordJsonArray = new JSONArray(Arrays.asList(
                    UserInfo.getInstance().getKeyWordsInStringArrayList().toArray()));

            object.put("m_search_keyword_nm", keywordJsonArray);

            object.put("locations", UserInfo.getInstance().getWorkAreaNameJsonArray());

            object.put("Biz_Cate_Seq_0", new JSONArray(Arrays.asList(
                    UserInfo.getInstance().getCompanyAreaStringList().toArray())));

            object.put("Biz_Cate_Seq_1", new JSONArray(Arrays.asList(
                    UserInfo.getInstance().getEngineerSkillStringList().toArray())));

            object.put("Biz_Cate_Seq_2", new JSONArray(Arrays.asList(
                    UserInfo.getInstance().getEngineerWorkAreaStringList().toArray())));

            // 세션 아이디는 로그에 남기지 않는다
            JSONObject logObject = new JSONObject(object.toString());
            logObject.remove("session_id");
            Common.log(TAG, " \nregisterUserInfo 보내는 값 : \n" + Common.toJson(logObject));

            NetworkManager.getInstance().createApi().registerUserInfo(utility.convertJsonData(object))
                    .enqueue(new Callback<RegisterUserInfoResult>() {
                        @Override
                        public void onResponse(Call<RegisterUserInfoResult> call, Response<RegisterUserInfoResult> response) {
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    Common.log(TAG, " \nregisterUserInfo 결과 값 : \n" + Common.toJson(response.body()));
                                    if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                        // The profile data is saved; image uploads continue the
                                        // chain. isSendingData stays true for the rest of it.
                                        registerImages();
                                    } else {
                                        isSendingData = false;
                                        Common.error(TAG, "에러났다!" + response.body().getServiceCode());
                                        if (BaseTool.handleErrorCode(UserInfoActivity.this, response.body().getServiceCode()))
                                            return;
                                    }
                                } else {
                                    Common.log(TAG, "response.body() 널이담 : " + Common.toJson(response.errorBody()));
                                    isSendingData = false;
                                }

                            } else {
                                Common.log(TAG, "unccessful : " + Common.toJson(response));
                                isSendingData = false;
                            }
                        }

                        @Override
                        public void onFailure(Call<RegisterUserInfoResult> call, Throwable t) {
                            Common.error(TAG, " \nregisterUserInfo 에러 값 : \n" + t.getMessage());
                            isSendingData = false;
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
            isSendingData = false;
        } catch (Exception e) {
            e.printStackTrace();
            isSendingData = false;
        }

    }


    /**
     * Cursors into the profile list, image list 1 and image list 2. They are fields that nothing
     * here resets, so after a failed upload a new submission resumes at the item that failed
     * instead of starting over.
     */
    int profileImageIndex, imageIndex1, imageIndex2;

    /**
     * Uploads one image per call, taking the profile list first, then list 1, then list 2, and
     * calls itself again from the success callback until every list is done. Then it moves on to
     * removals. Example: a profile of one new image and a list 1 of two, the first already
     * uploaded. Call one uploads profile 0 and its success moves the profile cursor to 1. The next
     * call skips list 1 entry 0 and uploads entry 1. The cursor then reaches 2, and with list 2
     * empty, requestRemoveImage runs.
     */
    private void registerImages() {

        ImgFile file;
        String imageTypeInfo = null;

        if (profileImageIndex < UserInfo.getInstance().getProfile().size()) {

            Common.log(TAG, "프로필 사진 이미지 작업 할 차례");
            file = UserInfo.getInstance().getProfile().get(profileImageIndex);
            // A file index that is non-empty means the server already has this image, so it is
            // skipped without a request.
            if (file.getFileIdx() != null && file.getFileIdx().length() > 0) {
                // 이름이 있다 즉 이미 업로드 된 사진이다 ( 파일 DB상에 접근할 수 있는 이름
                ++profileImageIndex;
                registerImages();
                return;
            }

            // The image type index stored on the file depends on the member type and the list, and
            // it is sent as temp_type_idx in the upload.
            if (LoginedUser.getInstance().isCompanyMember()) {
                file.setImageTypeIndex(TypeIndexValue.FILE_BUSINESS_PROFILE);
                imageTypeInfo = "사업자 프사 ";
            } else if (LoginedUser.getInstance().isEngineerMember()) {
                file.setImageTypeIndex(TypeIndexValue.FILE_EMPLOYEE_PROFILE);
                imageTypeInfo = "근로자 프사 ";
            }
            imageTypeInfo += profileImageIndex + "번째꺼 ";

        } else if (imageIndex1 < UserInfo.getInstance().getImageList1().size()) {

            Common.log(TAG, "1번 사진 이미지 작업 할 차례");

            // A company member whose approval changed while the form was open has list 1 skipped
            // entirely, by moving its cursor to the end. Nothing from that list is uploaded.
            if (isApproved != LoginedUser.getInstance().isApproved() && LoginedUser.getInstance().isCompanyMember()) {

                imageIndex1 = UserInfo.getInstance().getImageList1().size();
                registerImages();
                return;
            } else {


                file = UserInfo.getInstance().getImageList1().get(imageIndex1);
                if (file.getFileIdx() != null && file.getFileIdx().length() > 0) {
                    // 이름이 있다 즉 이미 업로드 된 사진이다 ( 파일 DB상에 접근할 수 있는 이름
                    ++imageIndex1;
                    registerImages();
                    return;
                }

                if (LoginedUser.getInstance().isCompanyMember()) {
                    file.setImageTypeIndex(TypeIndexValue.FILE_BUSINESS_LICENSE);
                    imageTypeInfo = "사업자 등록증 ";
                } else if (LoginedUser.getInstance().isEngineerMember()) {
                    file.setImageTypeIndex(TypeIndexValue.FILE_EMPLOYEE_LICENSE);
                    imageTypeInfo = "자격증 ";
                }
                imageTypeInfo += imageIndex1 + "번째꺼 ";
            }

        } else if (imageIndex2 < UserInfo.getInstance().getImageList2().size()) {

            Common.log(TAG, "2번 사진 이미지 작업 할 차례");
            file = UserInfo.getInstance().getImageList2().get(imageIndex2);
            if (file.getFileIdx() != null && file.getFileIdx().length() > 0) {
                // 이름이 있다 즉 이미 업로드 된 사진이다 ( 파일 DB상에 접근할 수 있는 이름
                ++imageIndex2;
                registerImages();
                return;
            }

            if (LoginedUser.getInstance().isCompanyMember()) {
                file.setImageTypeIndex(TypeIndexValue.FILE_BUSINESS_CONSTRUCTION);
                imageTypeInfo = "전문 건설업 확인 사진 ";
            } else if (LoginedUser.getInstance().isEngineerMember()) {
                file.setImageTypeIndex(TypeIndexValue.FILE_EMPLOYEE_CONSTRUCTION);
                imageTypeInfo = "공사 경력 사진 ";
            }
            imageTypeInfo += imageIndex2 + "번째꺼 ";
        } else {
            requestRemoveImage();
            return;
        }

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        JSONObject object = new JSONObject();

        try {
            object.put("session_id", LoginedUser.getInstance().sessionID);
            object.put("temp_type_idx", file.getImageTypeIndex());
            object.put("sort", "");
            object.put("type_name", file.getTypeName());
            // The image goes up inline, as the file's Base64 string, in the JSON body.
            object.put("imageData", file.getStrBase64());
            // 세션 아이디는 로그에 남기지 않는다
            JSONObject logObject = new JSONObject(object.toString());
            logObject.remove("session_id");
            Common.log(TAG, " \nrequestRegisterImageFile 보내는 값 : " + Common.toJson(logObject));
            String finalImageTypeInfo = imageTypeInfo;
            NetworkManager.getInstance().createApi().requestRegisterImageFile(Utility.getInstance().convertJsonData(object))
                    .enqueue(new Callback<FileCRUDResult>() {
                        @Override
                        public void onResponse(Call<FileCRUDResult> call, Response<FileCRUDResult> response) {
                            if (response.isSuccessful()) {
                                if (response.body() != null) {

                                    FileCRUDResult result = response.body();

                                    Common.log(TAG, finalImageTypeInfo + " 업로드 완료!!");

                                    Common.log(TAG, " \nrequestRegisterImageFile 결과 값 : " + Common.toJson(result));

                                    if (result.getServiceCode().equals(RespCode.RESP_SUCCESS)) {

                                        // Advances the first unfinished cursor. The order is the
                                        // same one used to pick the file, so it is always the
                                        // cursor of the image just uploaded.
                                        if (profileImageIndex < UserInfo.getInstance().getProfile().size()) {
                                            ++profileImageIndex;
                                        } else if (imageIndex1 < UserInfo.getInstance().getImageList1().size()) {
                                            ++imageIndex1;
                                        } else if (imageIndex2 < UserInfo.getInstance().getImageList2().size()) {
                                            ++imageIndex2;
                                        }

                                        registerImages();

                                    } else {
                                        // Upload failures only reset the flag. The cursors stay
                                        // put, so a retry continues with this image.
                                        isSendingData = false;
                                        // 에러!!
                                    }
                                } else {
                                    isSendingData = false;
                                }
                            } else {
                                isSendingData = false;
                                // 실패
                            }
                        }

                        @Override
                        public void onFailure(Call<FileCRUDResult> call, Throwable t) {
                            Common.error(TAG, " \nrequestRegisterImageFile 에러 값 : " + t.getMessage());
                            isSendingData = false;
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            isSendingData = false;
        }

    }

    /**
     * Cursor into the deleted-image list, handled like the upload cursors: it moves only on
     * success or skip and is not reset here.
     */
    int deletedImageIndex;


    /**
     * Removes deleted images one request at a time, calling itself after each success. When the
     * list is exhausted it closes the flow: edit mode goes to finishEditing, a new registration to
     * goToMembershipTypeActivity.
     */
    private void requestRemoveImage() {

        if (deletedImageIndex < UserInfo.getInstance().getDeletedImageList().size()) {
            // 보내야될 이미지가 더 있다면, 즉 서버에 요청해서 끊긴 이미지가 더 있다면

            ImgFile file = UserInfo.getInstance().getDeletedImageList().get(deletedImageIndex);

            // Entries of type "2", and images picked here but never saved (no type index), are
            // skipped without a request.
            if (file.getImageTypeIndex() == null || file.getImageTypeIndex().equals("2")) {
                // 사업자 등록증은 삭제하지 않는다.
                ++deletedImageIndex;
                requestRemoveImage();
                return;
            }


            Utility utility = Utility.getInstance();
            // Losing the network mid-chain stops it with the flag cleared, so pressing the button
            // again re-sends the profile and resumes at this cursor.
            if (!utility.isNetworkAvailable(this)) {
                isSendingData = false;
                return;
            }
            JSONObject object = new JSONObject();
            try {
                object.put("session_id", LoginedUser.getInstance().sessionID);

                object.put("temp_type_idx", file.getImageTypeIndex());
                // The server identifies the image to delete by its file index together with the
                // type index.
                object.put("file_idx", file.getFileIdx());
                // 세션 아이디는 로그에 남기지 않는다
                JSONObject logObject = new JSONObject(object.toString());
                logObject.remove("session_id");
                Common.log(TAG, " \nrequestProfileImage 보내는 값 : \n" + Common.toJson(logObject));
                NetworkManager.getInstance().createApi().requestRemoveImage(utility.convertJsonData(object))
                        .enqueue(new Callback<CommonResult>() {
                            @Override
                            public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                                if (response.isSuccessful()) {
                                    if (response.body() != null) {
                                        Common.log(TAG, " \nrequestRemoveImage 결과 값 : \n" + Common.toJson(response.body()));
                                        if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {

                                            ++deletedImageIndex;
                                            requestRemoveImage();

                                        } else {
                                            isSendingData = false;
                                            if (BaseTool.handleErrorCode(UserInfoActivity.this, response.body().getServiceCode()))
                                                return;
                                        }
                                    } else {
                                        isSendingData = false;
                                    }
                                } else {
                                    isSendingData = false;
                                }
                            }

                            @Override
                            public void onFailure(Call<CommonResult> call, Throwable t) {
                                isSendingData = false;
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
                isSendingData = false;
            } catch (Exception e) {
                e.printStackTrace();
                isSendingData = false;
            }



        } else {
            if (isEditMode) {
                finishEditing();
            } else {
                goToMembershipTypeActivity();
            }
        }
    }

    @Override
    public void replaceFragment(BaseFragment fragment) {
        // Tracked so the next button can ask this fragment whether its fields are complete. The
        // commit is queued and applied asynchronously by the fragment manager.
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Common.log(TAG, "clearUserInfo 호출");
    }


    @Override
    public void onBackPressed() {

        // Only edit and first-registration screens ask for confirmation. Confirming calls the
        // superclass method directly, which bypasses this override, so the dialog does not open
        // again.
        if (isEditMode || isFirstRegistering) {

            CustomDialog dialog = new CustomDialog(this);
            if (isEditMode) {
                dialog.setMessage("수정을 정말 중단하시겠습니까?");
            } else if (isFirstRegistering) {
                dialog.setMessage("작성을 정말 중단하시겠습니까?");
            }
            dialog.setPositiveButton("확인", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoActivity.super.onBackPressed();
                }
            })
                    .setNegativeButton("취소", null)
                    .setCanceledOnTouchOutside(false)
                    .create().show();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Shows the final message for edit mode. When approval changed during editing, it lists the
     * fields that must be changed through an administrator, which differ for company members and
     * for the rest. Both the button and cancelling the dialog finish the activity.
     */
    private void finishEditing() {
        CustomDialog dialog = new CustomDialog(UserInfoActivity.this);

        if (isApproved != LoginedUser.getInstance().isApproved()) {
            if (LoginedUser.getInstance().isCompanyMember()) {
                dialog.setMessage("정보 수정이 완료되었습니다\n\n*사업자 유형, 주소, 사업자 등록증/등록번호의 변경을 원할경우 관리자에게 문의해주세요");
            } else {
                dialog.setMessage("정보 수정이 완료되었습니다\n\n*성함, 주소, 근로형태의 변경을 원할경우 관리자에게 문의해주세요");
            }
        } else {
            dialog.setMessage("모든 정보 수정이\n완료되었습니다");
        }
        dialog.setOneButton("확인", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.this.finish();
                dialog.dialog.dismiss();
            }
        }).setCanceledOnTouchOutside(false).setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                UserInfoActivity.this.finish();
            }
        }).create().show();
        // Runs right after the dialog is shown, not when it is closed, so the shared form data is
        // already cleared while the message is on screen.
        UserInfo.getInstance().clearUserInfo();
    }

    /**
     * Ends a new registration. Whether the user taps the button or cancels the dialog, the member
     * is marked as having registered profile info, the membership-type screen opens, and this
     * activity finishes.
     */
    private void goToMembershipTypeActivity() {
        CustomDialog dialog = new CustomDialog(UserInfoActivity.this);
        dialog.setMessage("모든 정보 작성이\n완료되었습니다")
                .setOneButton("확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginedUser.getInstance().userInfoRegistered = true;
                        NavigationActivities.goToMembershipTypeActivity(UserInfoActivity.this, "채널 신청 및 결제", false);
                        UserInfoActivity.this.finish();
                        dialog.dialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(false).setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoginedUser.getInstance().userInfoRegistered = true;
                NavigationActivities.goToMembershipTypeActivity(UserInfoActivity.this, "채널 신청 및 결제", false);
                UserInfoActivity.this.finish();
            }
        }).create().show();
        // As in finishEditing, the shared form data is cleared as soon as the dialog appears.
        UserInfo.getInstance().clearUserInfo();
    }

}
