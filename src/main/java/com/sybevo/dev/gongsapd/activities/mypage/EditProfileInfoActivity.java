/*
 * Lets the signed-in user change their nickname and profile picture. setData shows the stored
 * picture from the shared UserInfo profile list and fetches the current nickname from the server,
 * and the text watcher and gallery picker record edits in fields. The app-bar OK button starts a
 * chain of server calls: the nickname update first, then, only if a new picture was picked,
 * deletion of the previous server image when one was recorded, then upload of the new image. Only
 * the last successful step calls finishEditing, which confirms and closes the screen. The
 * isSetting flag keeps programmatic text changes from counting as user edits.
 */
package com.sybevo.dev.gongsapd.activities.mypage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rennevio.imagepicker.features.ImagePicker;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.result.common.FileCRUDResult;
import com.sybevo.dev.gongsapd.result.common.ImageDownloadResult;
import com.sybevo.dev.gongsapd.result.mypage.DefaultInfoResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.singleton.UserInfo;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileInfoActivity extends BaseActivity {

    /**
     * Tag passed to the Common log and error calls in this class.
     */
    private String TAG = "edit_profile_info_ac";

    /**
     * Request code handed to the gallery picker; onActivityResult acts only on results carrying
     * this code.
     */
    private static final int PROFILE = 10;

    ImageView ivProf;
    EditText etNickname;
    ImageView ivDelete;

    /**
     * True while the nickname field is being changed by code, so the text watcher ignores that
     * change.
     */
    boolean isSetting;
    /**
     * Nickname sent to the server as m_mutual_nm. It stays null until the server nickname arrives
     * or the user types, and the OK button treats null the same as empty.
     */
    String nickname;
    /**
     * Set only after a non-GIF image is picked. It decides whether a successful nickname update
     * goes on to the image delete and upload steps.
     */
    boolean isProfileImgChanged = false;
    /**
     * Set to true by the text watcher when the user leaves non-empty text in the field.
     */
    boolean isNicknameChanged = false;

    /**
     * Earlier profile image that has a server file index. removeProfileImage deletes it before the
     * replacement is uploaded.
     */
    ImgFile deletedProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_info);
        // Views must be bound first, because the later steps and the asynchronous nickname
        // response write to ivProf and etNickname.
        setViews();
        setAppBar();
        setData();
        setListeners();
    }

    @Override
    protected void setViews() {
        super.setViews();
        ivProf = (ImageView) findViewById(R.id.iv_prof);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        etNickname = (EditText) findViewById(R.id.et_nickname);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Programmatic writes, such as the server nickname inside requestNickname, set
                // isSetting beforehand. They therefore neither mark the nickname as changed nor
                // show the delete icon.
                if(isSetting) {
                    return;
                }
                // Raises the guard for the duration of this handler, so any text change made while
                // it runs is ignored.
                isSetting = true;
                // Non-empty text is copied into nickname. An empty field clears nickname and
                // leaves isNicknameChanged as it was.
                if(editable != null && editable.toString().length() > 0) {
                    nickname = editable.toString();
                    isNicknameChanged = true;
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    nickname = "";
                }
                isSetting = false;
            }
        });
        ivProf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProfileImageFromGallery();
            }
        });
        // Clears the field only when it has text. The watcher then sets nickname to "", so OK
        // shows the enter-nickname dialog until the user types again.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(etNickname.getText() != null && etNickname.getText().toString().length() > 0) {
                    setNickname("");
                    ivDelete.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
        setTitle("프로필 수정");
        setRightOkay();
        setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent while nickname is null or empty. A one-button dialog asks for
                // a nickname instead.
                if(nickname != null && nickname.length() > 0){
                    registerUpdateCompanyDefaultInfo();
                } else {
                    CustomDialog dialog = new CustomDialog(EditProfileInfoActivity.this);
                    dialog.setMessage("닉네임을 입력해주세요")
                            .setOneButton("확인", null).create().show();
                }
            }
        });
    }

    @Override
    public void setData() {
        super.setData();
        // Loads the stored picture only when the shared list has a first entry with a non-empty
        // URL. Otherwise ivProf keeps whatever the layout gives it.
        if(UserInfo.getInstance().getProfile().size() > 0 && UserInfo.getInstance().getProfile().get(0).getImageUrl().length() > 0) {
            Glide.with(this)
                    .load(UserInfo.getInstance().getProfile().get(0).getImageUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.bg_profile).fitCenter())
                    .into(ivProf);
        }

        // A fresh screen starts with no picture change, so saving sends only the nickname update.
        isProfileImgChanged = false;

        requestNickname();
    }

    /**
     * 닉네임 가져오기
     */
    private void requestNickname() {
        // Without a network connection the nickname is not loaded and the field stays as the
        // layout left it.
        if(!Utility.getInstance().isNetworkAvailable(this)) return;

        JSONObject json = new JSONObject();

        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);

            NetworkManager.getInstance().createApi()
                    .requestDefaultInfo(Utility.getInstance().convertJsonData(json)).enqueue(new Callback<DefaultInfoResult>() {
                @Override
                public void onResponse(Call<DefaultInfoResult> call, Response<DefaultInfoResult> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Common.log(TAG, " \nrequestDefaultInfo 결과 값 : \n" +  Common.toJson(response.body()));
                        String code = response.body().getServiceCode();
                        if (code.equals(RespCode.RESP_SUCCESS)) {
                            DefaultInfoResult result = response.body();

                            // The local nickname shadows the field, but setNickname writes the
                            // field. Raising isSetting keeps the watcher from treating the loaded
                            // name as a user edit.
                            isSetting = true;
                            String nickname = result.getName();

                            setNickname(nickname);
                            isSetting = false;

                        } else {
                            // Error codes go to BaseTool.handleErrorCode. The return adds nothing,
                            // because no code follows it in this callback.
                            if (BaseTool.handleErrorCode(EditProfileInfoActivity.this, code)) {
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<DefaultInfoResult> call, Throwable t) {
                    Common.error(TAG, "\nrequestDefaultInfo 결과 값 : \n" + t.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestProfilePic() {
        // Same session and network checks as the other requests, asking for the image list of the
        // profile file type.
        if(!Utility.getInstance().isNetworkAvailable(this)) return;

        JSONObject json = new JSONObject();

        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            // The same profile file type is used by the delete and upload requests further down.
            json.put("temp_type_idx", TypeIndexValue.FILE_GENERAL_PROFILE);

            Common.log(TAG, " \nrequestProfileImage 보내는 값 : \n" +  Common.toJson(json));

            NetworkManager.getInstance().createApi()
                    .requestImages(Utility.getInstance().convertJsonData(json))
                    .enqueue(new Callback<ImageDownloadResult>() {
                        @Override
                        public void onResponse(Call<ImageDownloadResult> call, Response<ImageDownloadResult> response) {
                            if(response.isSuccessful() && response.body() != null) {
                                Common.log(TAG, " \nrequestProfileImage 결과 값 : \n" +  Common.toJson(response.body()));
                                String code = response.body().getServiceCode();
                                if(code.equals(RespCode.RESP_SUCCESS)){
                                    List<ImageDownloadResult.ImageBase64> list = response.body().getImageList();
                                    if(list != null) {
                                        list.size();
                                    }
                                } else {
                                    if(BaseTool.handleErrorCode(EditProfileInfoActivity.this, code)) return;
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

    private void setNickname(String name) {
        // name must not be null, since its length is read below. Setting the text while isSetting
        // is false also runs the watcher.
        this.nickname = name;
        etNickname.setText(nickname);
        // Moves the cursor to the end only when there is text. For example, the server name "abc"
        // leaves the cursor at position 3.
        if(name.length() > 0) {
            etNickname.setSelection(name.length());
        }
    }

    /**
     * 갤러리에서 프로필 사진 가져오기
     */
    public void getProfileImageFromGallery() {
        // Opens the gallery through BaseTool with request code PROFILE. The chosen image comes
        // back through onActivityResult.
        BaseTool.getImageFromGallery(this, PROFILE, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, a cancelled pick and null data. super is still called in
        // every case.
        if (requestCode == PROFILE && resultCode == RESULT_OK && data != null) {
            List<ImgFile> list = BaseTool.getImageListWithoutGif(this, ImagePicker.getImages(data));
            // Set only when a non-GIF image was picked. If every picked image was filtered out as
            // GIF, the profile list and the flag keep their previous state.
            if (list.size() > 0) {
                setProfileImage(list.get(0));
                isProfileImgChanged = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setProfileImage(ImgFile file) {
        ImgFile prof = null;
        // Reads the entry currently shown, if there is one, so it can be kept as the server image
        // to delete.
        if(UserInfo.getInstance().getProfile().size() > 0) {
            prof = UserInfo.getInstance().getProfile().get(0);
        }

        // Records only entries with a file index. For example, with server image A, picking B sets
        // deletedProfile to A. Picking C afterwards reads B, which has no index, so deletedProfile
        // stays A and the list becomes just C.
        if(prof != null && prof.getFileIdx() != null && prof.getFileIdx().length() > 0){
            deletedProfile = prof;
        }

        // The shared singleton list is replaced right away, before any save. registerProfileImage
        // later reads the upload data from entry 0.
        UserInfo.getInstance().getProfile().clear();
        UserInfo.getInstance().getProfile().add(file);

        // The picked image is shown from its bitmap, not a URL, because it has not been uploaded
        // yet.
        Glide.with(this)
                .load(UserInfo.getInstance().getProfile().get(0).getBitmap())
                .apply(new RequestOptions().placeholder(R.drawable.bg_profile).fitCenter())
                .into(ivProf);
    }

    private void registerUpdateCompanyDefaultInfo() {
        // Without a network connection the method returns silently, so OK does nothing.
        if(!Utility.getInstance().isNetworkAvailable(this)) return;

        JSONObject json = new JSONObject();

        try {
            // The "" + concatenation always produces a String. A null value becomes the text
            // "null".
            json.put("session_id", "" + LoginedUser.getInstance().sessionID);
            json.put("master_pass", "" + LoginedUser.getInstance().password);

            // Only the nickname carries user data. The other profile fields below are sent as
            // empty strings.
            json.put("m_mutual_nm", "" + nickname);
            json.put("m_admin_nm", "");
            json.put("m_phone1", "");
            json.put("m_phone2", "");

            json.put("location_cnt", "");

            // Adds location_num1..3 and location_nm1..3. For example, i = 0 gives location_num1
            // and location_nm1.
            for (int i = 0; i < 3; i++) {
                json.put("location_num" + (i + 1), "");
                json.put("location_nm" + (i + 1), "");
            }

            json.put("latitude", "");
            json.put("hardness", "");
            json.put("altitude", "");

            json.put("addr1", "");
            json.put("addr2", "");
            json.put("addr3", "");
            json.put("full_add", "");

            json.put("User_Email", "");
            json.put("device_id", "" + LoginedUser.getInstance().uuid);

            // the password is left out of the logged copy
            JSONObject logged = new JSONObject(json.toString());
            logged.remove("master_pass");
            Common.log(TAG," \n registerUpdateDefaultInfo 보내는 값 : \n" +  Common.toJson(logged));

            NetworkManager.getInstance().createApi()
                    .registerUpdateDefaultInfo(Utility.getInstance().convertJsonData(json))
                    .enqueue(new Callback<CommonResult>() {
                        @Override
                        public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                            if(response.isSuccessful() && response.body() != null){
                                Common.log(TAG, " \n registerUpdateDefaultInfo 결과 값 : \n" +  Common.toJson(response.body()));
                                String code = response.body().getServiceCode();
                                if(code.equals(RespCode.RESP_SUCCESS)){
                                    // After a successful nickname update, a picture change
                                    // continues to the delete and upload steps. Otherwise the edit
                                    // is done.
                                    if(isProfileImgChanged) {
                                        removeProfileImage();
                                    } else {
                                        finishEditing();
                                    }
                                } else {
                                    if (BaseTool.handleErrorCode(EditProfileInfoActivity.this, response.body().getServiceCode())) {
                                        return;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResult> call, Throwable t) {
                            // Only a transport failure shows this toast. An error service code
                            // goes to handleErrorCode instead.
                            Toast.makeText(EditProfileInfoActivity.this, "프로필 수정 실패", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeProfileImage() {
        // With no earlier server image to remove, the upload starts directly.
        if(deletedProfile == null) {
            registerProfileImage();
            return;
        }

        // This check comes after the null test, so the direct path to registerProfileImage runs
        // its own network check instead.
        if(!Utility.getInstance().isNetworkAvailable(this)) return;

        JSONObject json = new JSONObject();
        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            json.put("temp_type_idx", TypeIndexValue.FILE_GENERAL_PROFILE);
            // Identifies the earlier image by the file index recorded in setProfileImage.
            json.put("file_idx", deletedProfile.getFileIdx());

            NetworkManager.getInstance().createApi()
                    .requestRemoveImage(Utility.getInstance().convertJsonData(json)).enqueue(new Callback<CommonResult>() {
                @Override
                public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        String code = response.body().getServiceCode();
                        if (code.equals(RespCode.RESP_SUCCESS)) {
                            // The upload waits for a successful delete. On any other code, or on a
                            // network failure, nothing further happens; the failure shows a toast.
                            registerProfileImage();
                        } else {
                            if (BaseTool.handleErrorCode(EditProfileInfoActivity.this, response.body().getServiceCode())) {
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResult> call, Throwable t) {
                    Toast.makeText(EditProfileInfoActivity.this, "프로필 수정 실패", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerProfileImage() {
        if(!Utility.getInstance().isNetworkAvailable(this)) return;

        // Replaces the calling thread's StrictMode policy with one that permits everything. The
        // change stays in effect after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        JSONObject json = new JSONObject();
        try {
            json.put("session_id", LoginedUser.getInstance().sessionID);
            json.put("temp_type_idx", TypeIndexValue.FILE_GENERAL_PROFILE);
            json.put("sort", "");
            // Entry 0 is present here, because this method is reached only when
            // isProfileImgChanged is true, and that flag is set only after setProfileImage adds a
            // file.
            json.put("type_name", UserInfo.getInstance().getProfile().get(0).getTypeName());
            json.put("imageData", UserInfo.getInstance().getProfile().get(0).getStrBase64());

            Common.log(TAG, " \n requestCompanyImage() 보내는 값 : \n" + Common.toJson(json));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<FileCRUDResult> call = null;
        try {
            call = NetworkManager.getInstance().createApi().requestRegisterImageFile(
                    Utility.getInstance().convertJsonData(json));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs the upload start time, which pairs with the completion time logged on success.
        Common.log(TAG, "서버 전송 시작 시간 : " + System.currentTimeMillis());

        call.enqueue(new Callback<FileCRUDResult>() {
            @Override
            public void onResponse(Call<FileCRUDResult> call, Response<FileCRUDResult> response) {
                if (response.isSuccessful()) {
                    Common.log(Log.DEBUG, TAG, "respCode = " + response.code() + ", serviceCode = " + response.body().getServiceCode() + ", dataCnt = " + response.body().getDataCnt());

                    String serviceCode = response.body().getServiceCode();
                    // A null service code is reported as a failed upload before equals is called
                    // on it.
                    if (serviceCode == null) {
                        Toast.makeText(EditProfileInfoActivity.this, "프로필 이미지 등록 실패", Toast.LENGTH_SHORT).show();
                    } else {
                        Common.log(TAG, " \n requestCompanyImage() 결과 값 : \n" + Common.toJson(response.body()));
                        if (serviceCode.equals(RespCode.RESP_SUCCESS)) {
                            Common.log(Log.DEBUG, TAG, "onResponse() success -> code = " + response.code() + response.body().toString());
                            Common.log(TAG, "서버 전송 완료 시간 : " + System.currentTimeMillis());

                            finishEditing();
                        } else {
                            // When handleErrorCode reports the code as handled, no toast is shown.
                            // Any other code shows the failure toast and is logged.
                            if (BaseTool.handleErrorCode(EditProfileInfoActivity.this, serviceCode)) {
                                return;
                            }
                            Toast.makeText(EditProfileInfoActivity.this, "프로필 이미지 등록 실패", Toast.LENGTH_SHORT).show();
                            Common.log(Log.ERROR, "v3_company_default", "onResponse() fail -> code = " + response.code() + response.body().toString());
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<FileCRUDResult> call, Throwable t) {
                // A transport failure leaves the new image in the shared list with
                // isProfileImgChanged still true. Pressing OK again repeats the whole chain.
                Toast.makeText(EditProfileInfoActivity.this, "프로필 이미지 등록 실패", Toast.LENGTH_SHORT).show();
                Common.log(Log.ERROR, TAG, "onFailure() -> code = " + t.getMessage());
            }
        });
    }

    private void finishEditing() {
        // Confirms the save with a one-button dialog. Outside touches are blocked, and both the
        // button and a cancel close the activity.
        CustomDialog dialog = new CustomDialog(EditProfileInfoActivity.this);
        dialog.setMessage("수정되었습니다").setOneButton("확인", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the activity and then dismisses the dialog.
                finish();
                dialog.dialog.dismiss();
            }
        }).setCanceledOnTouchOutside(false)
                .setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // A cancel, such as pressing back, also ends the screen, so the user
                        // cannot stay on an already saved form.
                        finish();
                    }
                }).create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
