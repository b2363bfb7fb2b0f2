/*
 * Lets the user view and change two push preferences: an advertising toggle and an
 * all-notifications toggle. On start, requestPushSetting loads the saved values and checks each
 * toggle whose server value is NOTIFICATION_CHECKED. A change made by the user sends both toggles'
 * current states through registerPushSetting. After the advertising toggle is saved, a dialog
 * confirms consent or refusal with today's date. The isSetting flag is shared by both paths: it
 * blocks the change listeners while toggles are set from the server response, and it keeps a
 * second save from starting while one is still pending.
 */
package com.sybevo.dev.gongsapd.activities.mypage;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.result.mypage.PushSettingResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushSettingActivity extends BaseActivity {

    public static final String TAG = "push_setting_ac";

    ToggleButton tbAd, tbAll;

    /**
     * True while toggles are being set from code or while a save is pending; both change listeners
     * return early while it is set.
     */
    boolean isSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        setViews();
        setListeners();
        setAppBar();
        requestPushSetting();
    }

    @Override
    protected void setViews() {
        super.setViews();
        tbAd = findViewById(R.id.tb_ad);
        tbAll = findViewById(R.id.tb_all);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        tbAd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Changes made from code or during a pending save are ignored here; the toggle
                // still flips, and its state is sent only when a later save reads it.
                if(isSetting) return;
                isSetting = true;
                // true marks the advertising toggle as the source, which is what makes a
                // successful save show the confirmation dialog.
                registerPushSetting(true);
            }
        });
        tbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(isSetting) return;
                isSetting = true;
                // false: the all-notifications toggle changed, and its save shows no dialog.
                registerPushSetting(false);
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setTitle("알림 수신 설정");
        setBackArrow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void requestPushSetting() {
        // Without a network nothing is loaded and both toggles keep their layout state.
        if(!Utility.getInstance().isNetworkAvailable(this)) {
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("session_id", LoginedUser.getInstance().sessionID);
            Common.log(TAG, " \n 보내는 값 : \n" + Common.toJson(object));

            NetworkManager.getInstance().createApi()
                    .requestPushSetting(Utility.getInstance().convertJsonData(object))
                    .enqueue(new Callback<PushSettingResult>() {
                        @Override
                        public void onResponse(Call<PushSettingResult> call, Response<PushSettingResult> response) {
                            if(response.isSuccessful()) {
                                if(response.body() != null) {
                                    Common.log(TAG, " \n 결과 값 : \n" + Common.toJson(response.body()));
                                    if(response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                        // Raise the flag before setChecked so the listeners it
                                        // triggers do not send the loaded values back as a new
                                        // save.
                                        isSetting = true;
                                        // Only the first data item is read. A toggle is only ever
                                        // checked here, never cleared, so any other value leaves
                                        // it as the layout set it.
                                        if(response.body().getData().get(0).getAdvertisingCk().equals(TypeIndexValue.NOTIFICATION_CHECKED)) {
                                            tbAd.setChecked(true);
                                        }
                                        if(response.body().getData().get(0).getPushCk().equals(TypeIndexValue.NOTIFICATION_CHECKED)) {
                                            tbAll.setChecked(true);
                                        }
                                        // Lower the flag so later changes by the user are saved
                                        // again.
                                        isSetting = false;
                                    } else if(BaseTool.handleErrorCode(PushSettingActivity.this, response.body().getServiceCode())) {
                                        return;
                                    }
                                } else {
                                    Common.log(TAG, "결과 값 널");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<PushSettingResult> call, Throwable t) {
                            Common.error(TAG, t.getMessage());
                            t.printStackTrace();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerPushSetting(final boolean isTbAd) {
        if(!Utility.getInstance().isNetworkAvailable(this)) {
            // Clear the flag so the next change can try again; the toggle keeps its new state on
            // screen.
            isSetting = false;
            return;
        }

        JSONObject object = new JSONObject();
        try {
            // Both states are read at send time and sent together, so each save writes the full
            // pair, not just the toggle that changed.
            String adCheck = tbAd.isChecked() ? TypeIndexValue.NOTIFICATION_CHECKED : TypeIndexValue.NOTIFICATION_UNCHECKED;
            String pushCheck = tbAll.isChecked() ? TypeIndexValue.NOTIFICATION_CHECKED : TypeIndexValue.NOTIFICATION_UNCHECKED;

            object.put("session_id", LoginedUser.getInstance().sessionID);
            object.put("Advertising_ck", adCheck);
            object.put("push_ck", pushCheck);
            // work_stats is sent as "1" for every save from this screen.
            object.put("work_stats", "1");
            Common.log(TAG, " \n 보내는 값 : \n" + Common.toJson(object));

            NetworkManager.getInstance().createApi()
                    .registerPushSetting(Utility.getInstance().convertJsonData(object))
                    .enqueue(new Callback<CommonResult>() {
                        @Override
                        public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                            // Clear the flag first so any response, error codes included, lets the
                            // next change through.
                            isSetting = false;
                            if(response.isSuccessful()) {
                                if(response.body() != null) {
                                    Common.log(TAG, " \n 결과 값 : \n" + Common.toJson(response.body()));
                                    if(response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                        // Only advertising changes show a dialog, and its wording
                                        // follows tbAd's state when the response arrives.
                                        if(isTbAd) {
                                            Date date = new Date(System.currentTimeMillis()) ;
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                            // Format then split on "-" to get zero-padded parts in
                                            // the device's time zone; for the 5th of March, month
                                            // is "03" and day is "05".
                                            String[] dateArr = sdf.format(date).split("-");
                                            String year = dateArr[0];
                                            String month = dateArr[1];
                                            String day = dateArr[2];

                                            CustomDialog dialog = new CustomDialog(getContext());
                                            if(tbAd.isChecked()) {
                                                dialog.setTitle("마케팅 정보 수신 동의 안내");
                                                dialog.setMessage("일자 : " + year +"년 " + month +"월 " + day + "일" +
                                                        "\n전송자 : (주)샘플테크" +
                                                        "\n처리내용 : 수신동의 처리완료");
                                            } else {
                                                dialog.setTitle("마케팅 정보 수신 거부 안내");
                                                dialog.setMessage("일자 : " + year +"년 " + month +"월 " + day + "일" +
                                                        "\n전송자 : (주)샘플테크" +
                                                        "\n처리내용 : 수신거부 처리완료");
                                                // Only the refusal dialog also gets
                                                // setMarketingGuide.
                                                dialog.setMarketingGuide();
                                            }
                                            // A single confirm button with no listener attached.
                                            dialog.setOneButton("확인", null).create().show();
                                        }
                                    } else if(BaseTool.handleErrorCode(PushSettingActivity.this, response.body().getServiceCode())) {
                                        return;
                                    }
                                } else {
                                    Common.log(TAG, "결과 값 널");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResult> call, Throwable t) {
                            // Clear the flag so a failed call does not block later changes; the
                            // toggle keeps its changed state on screen.
                            isSetting = false;
                            Common.error(TAG, t.getMessage());
                            t.printStackTrace();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
