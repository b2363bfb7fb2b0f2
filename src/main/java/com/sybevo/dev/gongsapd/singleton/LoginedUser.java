/*
 * Process-wide record of the signed-in user, mirrored in the "login_info" SharedPreferences. The
 * eager singleton's constructor loads every saved field and starts a repeating timer that reports
 * session activity to the server. Login results come in through setLoginedUser or
 * setRegisteredUser, which fill the profile fields and then call setLoginInfo to write them all
 * back. logOut clears both memory and preferences, including the saved address. App.getContext()
 * must already return a context when this class is first touched, because the constructor reads
 * preferences.
 */
package com.sybevo.dev.gongsapd.singleton;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybevo.dev.gongsapd.App;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.result.login.RegisterUserResult;
import com.sybevo.dev.gongsapd.result.login.RequestLoginResult;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginedUser {
    private final String TAG = "logined_user";

    /**
     * Returns the stored "is_fd_user" flag from the login result. IsFdUser below instead derives
     * its answer from distributorTypeCd, so the two can differ.
     */
    public boolean is_fd_channel()
    {
        return isFdUser;
    }

    public boolean IsFdUser(){
        return !TypeIndexValue.FD_NOT_USER.equals(distributorTypeCd);
    }

    public boolean IsFdStationUser(){
        return TypeIndexValue.FD_STATION_USER.equals(distributorTypeCd);
    }

    public boolean IsFdBranchUser(){
        return TypeIndexValue.FD_BRANCH_USER.equals(distributorTypeCd);
    }

    public boolean IsFdAgentUser(){
        return TypeIndexValue.FD_AGENT_USER.equals(distributorTypeCd);
    }


    /**
     * Created during class initialization, so the first access to LoginedUser runs the
     * constructor: it loads preferences and starts the activity timer.
     */
    private static final LoginedUser ourInstance = new LoginedUser();
    public boolean isLoginDataExists;
    public boolean isLogined;

    public boolean userInfoRegistered;
    public String membershipGrade;

    public String phoneNum;
    public String password;
    public String sessionID;
    public String uuid;
    public String fcmToken;
    private String userType;
    public boolean isFdUser;
    public String distributorTypeCd;
    public String adminCheck;
    public String engineerWorkYear;
    public String nameForBoth;
    public String subNameForCompany;
    public String firstPhoneNum;
    public String secondPhoneNum;
    public String companyType;
    public String email;

    public String channelIdx;
    public String distributorIdx;

    /**
     * Cached address. It is filled lazily by getAddressItem from the SP_ADDR_* keys and reset to
     * null on logout.
     */
    KakaoData.Item addressItem;

    public static LoginedUser getInstance() {
        return ourInstance;
    }

    private LoginedUser() {
        getSavedLoginInfo();
        setUserInfoTimer();
    }

    /**
     * The first run has no delay and happens on the Timer's own background thread, then repeats
     * every 180000 ms. The timer is never cancelled, so reports continue for the life of the
     * process and are skipped while no session exists.
     */
    private void setUserInfoTimer() {
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {

                registerUserActivity();

            }
        };

        // 180 * 1000 ms -> 3 min
        new Timer().schedule(timerTask, 0, 60*3*1000);
    }

    /**
     * Does nothing when the network is down or there is no session id, so it is a no-op for
     * logged-out users. Otherwise it posts the session id with an empty "Lately_Info_Val" and lets
     * the response pass through the shared error-code handler.
     */
    private void registerUserActivity() {

        if (!Utility.getInstance().isNetworkAvailable(App.getContext())) {
            return;
        }

        String currentSessionID = getInstance().sessionID;
        if (currentSessionID == null || currentSessionID.length() == 0)
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", currentSessionID);
            jsonObject.put("Lately_Info_Val", "");


            Common.log(TAG, " \nregisterUserActivity 보내는 값 : \n" + Common.toJson(jsonObject));

            NetworkManager.getInstance()
                    .createApi()
                    .registerUserActivity (
                            Utility.getInstance().convertJsonData(jsonObject)
                    )
                    .enqueue(new Callback<CommonResult>() {
                        @Override
                        public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                            if(response.isSuccessful()) {
                                if (response.body() != null) {

                                    Common.log(TAG, " \nregisterUserActivity 결과 값 : \n" + Common.toJson(response.body()));

                                    String serviceCode = response.body().getServiceCode();

                                    // Because of the short-circuit, handleErrorCode runs only when
                                    // the service code is not RESP_SUCCESS. Either way nothing
                                    // further happens here; the call is made for its side effects.
                                    if (serviceCode.equals(RespCode.RESP_SUCCESS) || BaseTool.handleErrorCode(App.getContext(), response.body().getServiceCode()))
                                        return;

                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResult> call, Throwable t) {

                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Used when the credentials are already held in the fields. It passes the current phoneNum and
     * password back through the three-argument overload, so they are re-saved unchanged.
     */
    public void setLoginedUser(RequestLoginResult result) {
        setLoginedUser(result, phoneNum, password);
        saveSubInformation(result);
    }

    public void setLoginedUser(RequestLoginResult result, String phoneNum, String password) {
        Common.log(TAG, "setLoginedUser : " + "sessionId : " + result.getSessionID() + ", phone : " + phoneNum + ", psw : " + (password == null ? "null" : "****"));
        // Must come before setLoginInfo, because setLoginInfo writes the profile fields that this
        // call has just filled (isFdUser, adminCheck, channelIdx and so on) into preferences.
        saveSubInformation(result);
        setLoginInfo(result.getSessionID(), phoneNum, password, result.getUserType());
    }

    /**
     * Copies profile data from a login result into memory only; nothing is persisted until
     * setLoginInfo runs.
     */
    public void saveSubInformation(RequestLoginResult result)
    {
        adminCheck = result.getAdminCheck();
        engineerWorkYear = result.getEngineerWorkYear();
        nameForBoth = result.getNameForBoth();
        subNameForCompany = result.getSubNameForCompany();
        firstPhoneNum = result.getFirstPhoneNum();
        secondPhoneNum = result.getSecondPhoneNum();
        companyType = result.getCompanyType();
        email = result.getEmail();

        membershipGrade = result.getMembershipGrade();
        // The string concatenation turns a null user type into the text "null", so userType is
        // never null after this line.
        userType = result.getUserType() + "";

        // Only the exact string "1" counts as an FD user; any other value means false.
        isFdUser = (result.getIsFdUser().equals("1") ? true : false);
        distributorTypeCd = result.getDisTypeCd();

        channelIdx = result.getChannelIndex();
        distributorIdx = result.getDistributorIdx();

        // Only non-FD users whose step count equals USERINFO_UNREGISTERED are marked unregistered;
        // FD users always count as registered.
        if (!isFdUser && result.getStepCnt().equals(TypeIndexValue.USERINFO_UNREGISTERED))
            userInfoRegistered = false;
        else
            userInfoRegistered = true;
    }

    /**
     * Passes null as the user type, so setLoginInfo stores null under "user_type". The field is
     * set afterwards in memory only, so after a restart getSavedLoginInfo reads the "" default.
     */
    public void setRegisteredUser(RegisterUserResult result, String phoneNum, String password) {
        setLoginInfo(result.getSessionID(), phoneNum, password, null);
        userType = result.getTypeIndex() + "";
    }

    /**
     * Restores every field from preferences, with null or false defaults when a key is missing.
     * adminCheck defaults to CHANNEL_REGISTERED and userType defaults to "".
     */
    public void getSavedLoginInfo() {
        SharedPreferences sharedPreferences = App.getContext().getSharedPreferences("login_info", Context.MODE_PRIVATE);
        sessionID = sharedPreferences.getString("session_id", null);
        phoneNum = sharedPreferences.getString("phone_num", null);
        password = sharedPreferences.getString("password", null);
        fcmToken = sharedPreferences.getString("fcm_token", null);
        uuid = sharedPreferences.getString("device_id", null);

        userType = sharedPreferences.getString("user_type", "");
        userInfoRegistered = sharedPreferences.getBoolean("user_info_registered", false);
        membershipGrade = sharedPreferences.getString("membership_grade", null);

        isFdUser = sharedPreferences.getBoolean("is_fd_user", false);
        distributorTypeCd = sharedPreferences.getString("distributor_type", null);

        adminCheck = sharedPreferences.getString("admin_check", TypeIndexValue.CHANNEL_REGISTERED);
        engineerWorkYear = sharedPreferences.getString("engineer_work_year", null);
        nameForBoth = sharedPreferences.getString("name_for_both", null);
        subNameForCompany = sharedPreferences.getString("sub_name_for_company", null);
        firstPhoneNum = sharedPreferences.getString("first_phone_num", null);
        secondPhoneNum = sharedPreferences.getString("second_phone_num", null);
        companyType = sharedPreferences.getString("company_type", null);
        email = sharedPreferences.getString("email", null);

        channelIdx = sharedPreferences.getString("channel_idx", null);
        distributorIdx = sharedPreferences.getString("distributor_idx", null);

        Common.log(TAG, "데이터 " + "sessionID : " + sessionID + ", phoneNum : " + phoneNum + ", password : " + (password == null ? "null" : "****") + ", fcm : " + fcmToken + ", uuid : " + uuid);
        // When a phone number and password are both saved, only isLoginDataExists is set;
        // isLogined is left as it was, so a fresh process is not logged in until setLoginInfo
        // runs.
        if (phoneNum == null || password == null) {
            isLoginDataExists = false;
            isLogined = false;
        } else {
            isLoginDataExists = true;
        }

        displayLoginedUser();
    }

    /**
     * Local data is wiped before UserInfo is cleared.
     */
    public void logOut() {
        removeLoginInfo();

        Common.log(TAG, "clearUserInfo 호출");
        UserInfo.getInstance().clearUserInfo();
    }

    /**
     * Writes the full profile to preferences and marks the user as logged in. The stored
     * "fcm_token" and "device_id" come from Utility rather than the fcmToken and uuid fields, and
     * those two fields are not updated here.
     */
    public void setLoginInfo(String sessionID, String phoneNum, String password, String userType) {
        this.sessionID = sessionID;
        this.phoneNum = phoneNum;
        this.password = password;

        Common.log(TAG, "session : " + this.sessionID + ", phoneNum : " + this.phoneNum + ", password : " + (this.password == null ? "null" : "****") + ", fcm : " + Utility.getInstance().getFcmToken(App.getContext()) + ", uuid : " + Utility.getInstance().getUUID(App.getContext()));

        SharedPreferences sp = App.getContext().getSharedPreferences("login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("session_id", this.sessionID);
        editor.putString("phone_num", this.phoneNum);
        editor.putString("password", this.password);
        editor.putString("fcm_token", Utility.getInstance().getFcmToken(App.getContext()));
        editor.putString("device_id", Utility.getInstance().getUUID(App.getContext()));

        // Stores the userType parameter, not the field. Callers that pass null leave this key
        // without a value.
        editor.putString("user_type", userType);
        editor.putBoolean("user_info_registered", userInfoRegistered);
        editor.putString("membership_grade", membershipGrade);
        editor.putBoolean("is_fd_user", isFdUser);
        editor.putString("admin_check", adminCheck);
        editor.putString("engineer_work_year", engineerWorkYear);
        editor.putString("name_for_both", nameForBoth);
        editor.putString("sub_name_for_company", subNameForCompany);
        editor.putString("first_phone_num", firstPhoneNum);
        editor.putString("second_phone_num", secondPhoneNum);
        editor.putString("company_type", companyType);
        editor.putString("email", email);

        editor.putString("channel_idx", channelIdx);
        editor.putString("distributor_idx", distributorIdx);
        editor.putString("distributor_type", distributorTypeCd);

        editor.apply();

        // Set only after the apply() call; apply() writes to disk asynchronously, but the
        // in-memory preferences already hold the new values.
        isLogined = true;
        isLoginDataExists = true;

        displayLoginedUser();
    }

    /**
     * Rewrites only the credential, session, token and device keys, so the profile keys already
     * saved stay as they are.
     */
    public void changePsw(String newPsw) {

        this.password = newPsw;

        SharedPreferences sp = App.getContext().getSharedPreferences("login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("phone_num", this.phoneNum);
        editor.putString("password", this.password);
        editor.putString("session_id", sessionID);
        editor.putString("fcm_token", Utility.getInstance().getFcmToken(App.getContext()));
        editor.putString("device_id", Utility.getInstance().getUUID(App.getContext()));

        editor.apply();

    }


    /**
     * Clears every field and preference key that setLoginInfo and setAddressItem write. Removing
     * the SP_ADDR_* keys makes the next getAddressItem return null.
     */
    private void removeLoginInfo() {

        this.sessionID = null;
        this.phoneNum = null;
        this.password = null;
        this.fcmToken = null;
        this.uuid = null;

        this.isLoginDataExists = false;
        this.isLogined = false;

        this.userType = "";
        this.userInfoRegistered = false;
        this.membershipGrade = null;
        this.isFdUser = false;
        // Reset to "" rather than the null that getSavedLoginInfo uses when the key is missing.
        this.distributorTypeCd = "";

        this.adminCheck = null;
        this.engineerWorkYear = null;
        this.nameForBoth = null;
        this.subNameForCompany = null;
        this.firstPhoneNum = null;
        this.secondPhoneNum = null;
        this.companyType = null;
        this.email = null;

        this.channelIdx = null;
        this.distributorIdx = null;

        addressItem = null;

        SharedPreferences sp = App.getContext().getSharedPreferences("login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.remove("session_id");
        editor.remove("password");
        editor.remove("phone_num");
        editor.remove("fcm_token");
        editor.remove("device_id");

        editor.remove("user_type");
        editor.remove("user_info_registered");
        editor.remove("membership_grade");
        editor.remove("is_fd_user");
        editor.remove("distributor_type");

        editor.remove("admin_check");
        editor.remove("engineer_work_year");
        editor.remove("name_for_both");
        editor.remove("sub_name_for_company");
        editor.remove("first_phone_num");
        editor.remove("second_phone_num");
        editor.remove("company_type");
        editor.remove("email");

        editor.remove("channel_idx");
        editor.remove("distributor_idx");

        editor.remove("SP_ADDR_ADDRESS_NAME");
        editor.remove("SP_ADDR_ROAD_ADDRESS_NAME");
        editor.remove("SP_ADDR_PLACE_NAME");
        editor.remove("SP_ADDR_LAT");
        editor.remove("SP_ADDR_LON");
        editor.remove("SP_ADDR_DETAIL_ADDR");
        editor.remove("SP_ADDR_1DEPTH");
        editor.remove("SP_ADDR_2DEPTH");
        editor.remove("SP_ADDR_3DEPTH");

        editor.apply();

        displayLoginedUser();
    }


    public void displayLoginedUser() {
        Common.log(TAG, Common.toJson(this));
    }

    /**
     * Returns the cached item if present. Otherwise it rebuilds the item from preferences only
     * when both SP_ADDR_LAT and SP_ADDR_LON exist, and returns null when either is missing. The
     * rebuilt item is cached until setAddressItem or logout.
     */
    public KakaoData.Item getAddressItem() {

        if (addressItem != null)
            return addressItem;

        KakaoData.Item spItem = new KakaoData.Item();
        SharedPreferences sharedPreferences = App.getContext().getSharedPreferences("login_info", Context.MODE_PRIVATE);
        if (!sharedPreferences.contains("SP_ADDR_LAT") || !sharedPreferences.contains("SP_ADDR_LON"))
            return null;

        spItem.addressName = sharedPreferences.getString("SP_ADDR_ADDRESS_NAME", "");
        spItem.roadAddressName = sharedPreferences.getString("SP_ADDR_ROAD_ADDRESS_NAME", "");
        spItem.placeName = sharedPreferences.getString("SP_ADDR_PLACE_NAME", "");
        spItem.lat = sharedPreferences.getString("SP_ADDR_LAT", "");
        spItem.lon = sharedPreferences.getString("SP_ADDR_LON", "");
        spItem.detailAddress = sharedPreferences.getString("SP_ADDR_DETAIL_ADDR", "");
        spItem.region1DepthName = sharedPreferences.getString("SP_ADDR_1DEPTH", "");
        spItem.region2DepthName = sharedPreferences.getString("SP_ADDR_2DEPTH", "");
        spItem.region3DepthName = sharedPreferences.getString("SP_ADDR_3DEPTH", "");

        this.addressItem = spItem;

        Common.log(TAG, "SP에서 꺼내왔다 정보오오오오 : " + Common.toJson(this.addressItem));

        return addressItem;
    }



    /**
     * Sets the cache and the SP_ADDR_* keys together, so getAddressItem returns the same data
     * after a restart.
     */
    public void setAddressItem(KakaoData.Item item) {
        this.addressItem = item;

        // shared preference에도~!
        SharedPreferences sp = App.getContext().getSharedPreferences("login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("SP_ADDR_ADDRESS_NAME", item.addressName);
        editor.putString("SP_ADDR_ROAD_ADDRESS_NAME", item.roadAddressName);
        editor.putString("SP_ADDR_PLACE_NAME", item.placeName);
        editor.putString("SP_ADDR_LAT", item.lat);
        editor.putString("SP_ADDR_LON", item.lon);

        editor.putString("SP_ADDR_DETAIL_ADDR", item.detailAddress);
        editor.putString("SP_ADDR_1DEPTH", item.region1DepthName);
        editor.putString("SP_ADDR_2DEPTH", item.region2DepthName);
        editor.putString("SP_ADDR_3DEPTH", item.region3DepthName);

        Common.log(TAG, "SP에 집어넣는다 정보오오오오 : " + Common.toJson(item));

        editor.apply();

    }

    /**
     * Replaces a null adminCheck with CHANNEL_REGISTERED, the same default getSavedLoginInfo uses.
     * Only CHANNEL_APPROVED returns true.
     */
    public boolean isApproved(){
        if (adminCheck == null)
            adminCheck = TypeIndexValue.CHANNEL_REGISTERED;
        if (adminCheck.equals(TypeIndexValue.CHANNEL_APPROVED))
            return true;
        else
            return false;
    }


    public boolean isEngineerMember() {
        return userType.equals(TypeIndexValue.USER_TYPE_EMPLOYEE);
    }

    public boolean isCompanyMember() {
        return userType.equals(TypeIndexValue.USER_TYPE_BUSINESS);
    }

    /**
     * Also matches USER_TYPE_NONE, so a user for whom isUnregisteredMember is true also counts as
     * a general member.
     */
    public boolean isGeneralMember() {
        return userType.equals(TypeIndexValue.USER_TYPE_GENERAL) || userType.equals(TypeIndexValue.USER_TYPE_NONE);
    }

    public boolean isGuestMember() {
        return userType.equals(TypeIndexValue.USER_TYPE_GUEST);
    }

    public boolean isUnregisteredMember() {
        return userType.equals(TypeIndexValue.USER_TYPE_NONE);
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
