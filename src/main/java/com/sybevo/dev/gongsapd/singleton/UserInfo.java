/*
 * Holds the signed-in user's profile as one shared object that is filled from a server response
 * and then edited by screens. requestUserInfo posts the session id through NetworkManager's API.
 * On success, setUserInfoData wipes all state with clearUserInfo and copies in detail, address,
 * area, keyword, category, image and config data, choosing fields by whether LoginedUser reports a
 * company or engineer member. Name, address, the first image list, company type, company number
 * and engineer type also keep an "original" copy taken at load time, so callers can compare edits
 * against what the server sent. Other getters turn the stored lists into string lists, maps or
 * JSON arrays for outgoing requests.
 */
package com.sybevo.dev.gongsapd.singleton;

import android.content.Context;

import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.model.KeyWord;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.sybevo.dev.gongsapd.result.common.ImageDownloadResult;
import com.sybevo.dev.gongsapd.result.common.SubAreaResult;
import com.sybevo.dev.gongsapd.result.login.InfoListResult;
import com.sybevo.dev.gongsapd.result.login.UserInfoResult;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfo {
    private final String TAG = "user_info";
    /**
     * Created lazily by getInstance. The constructor is public, so new UserInfo() makes a separate
     * object that getInstance never returns.
     */
    private static UserInfo instance = null; //싱글톤 선언
    /**
     * Set to false by clearUserInfo and to true only as the last step of setUserInfoData. An
     * exception partway through a load leaves it false, so readers can tell whether a full
     * response was applied.
     */
    private boolean gotData = false;
    /**
     * Invoked by requestUserInfo only after a successful response has been copied in. It is never
     * called on network failure or on an error service code.
     */
    public interface DoneSettingInterface {
        void doneSetting();
    }
    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    private String name = "";
    private String originalName = "";
    /**
     * On load, both address fields receive the same item reference from the response.
     * setAddressItem replaces only the editable one, so the original keeps the loaded value.
     */
    private KakaoData.Item addressItem;
    private KakaoData.Item originalAddressItem;
    private String phone1 = "";
    private String phone2 = "";
    private String email = "";
    private String emergency = "";
    private String adminName = "";
    private List<SubAreaResult.SubAreaItem> workAreaList;
    private List<KeyWord> keyWords;
    private List<ImgFile> profile;
    private List<ImgFile> imageList1;
    /**
     * Filled with separate ImgFile objects built from the same server images as imageList1, so
     * changing an entry in imageList1 does not change this list.
     */
    private List<ImgFile> originalImageList1;
    private List<ImgFile> imageList2;
    private String workYear = "";
    /**
     * Defaults to the general member grade. clearUserInfo resets it to that grade, and
     * getBzStepIdx falls back to it when the value is null or empty.
     */
    private String bzStepIdx = TypeIndexValue.MEMBER_GRADE_GENERAL;
    private String companyType = "";
    private String originalCompanyType = "";
    private List<InfoListResult.InfoItem> companyAreaList;
    private String companyNumber = "";
    private String originalCompanyNumber = "";
    private List<String> engineerType; //0 : 자격 없음 / 1 : 산업기사 / 2 : 기사 / 3 : // 일반 회사 > 해당없음
    private List<InfoListResult.InfoItem> engineerWorkAreaList;
    private List<String> originalEngineerType;
    private List<InfoListResult.InfoItem> engineerSkillList;
    /**
     * Emptied by clearUserInfo. Otherwise it is filled only by callers through the live list that
     * getDeletedImageList returns.
     */
    private List<ImgFile> deletedImageList;

    //설정 관련 (푸시,광고,업무 상태)
    private boolean neverSawPushDialog = true;
    /**
     * These three config values come from the first config entry of the response. clearUserInfo
     * does not reset them, and it does not reset neverSawPushDialog either, so they keep their
     * earlier values until the next successful load.
     */
    private String advertisingCk;
    private String pushCk;
    private String workStats;

    /**
     * Every list starts as an empty ArrayList so that clearUserInfo and setUserInfoData can call
     * clear, addAll and add without null checks. Company type starts as individual for both the
     * editable and original copy.
     */
    public UserInfo() {
        companyType = TypeIndexValue.BUSINESS_TYPE_INDIVIDUAL;
        originalCompanyType = companyType;
        workAreaList = new ArrayList<>();
        profile = new ArrayList<>();
        imageList1 = new ArrayList<>();
        originalImageList1 = new ArrayList<>();
        imageList2 = new ArrayList<>();
        keyWords = new ArrayList<>();
        companyAreaList = new ArrayList<>();
        engineerSkillList = new ArrayList<>();
        engineerWorkAreaList = new ArrayList<>();
        engineerType = new ArrayList<>();
        originalEngineerType = new ArrayList<>();
        deletedImageList = new ArrayList<>();
    }


    /**
     * Same request as the two-argument form, with no completion callback.
     */
    public void getUserInfo(Context context) {
        getUserInfo(context, null);
    }

    public void getUserInfo(Context context, DoneSettingInterface i) {
        requestUserInfo(context, i);
    }

    /**
     * Returns without doing anything when no network is available. Otherwise it sends
     * {"session_id": ...} and the call completes asynchronously, so data is applied later on the
     * callback thread and not before this method returns.
     */
    private void requestUserInfo(Context context, DoneSettingInterface i) {
        if (!Utility.getInstance().isNetworkAvailable(context))
            return;

        try {
            JSONObject sendData = new JSONObject();
            sendData.put("session_id", LoginedUser.getInstance().sessionID);
            Common.log(TAG, " \nrequestUserInfo 보내는 값 : \n" + Common.toJson(sendData));

            NetworkManager.getInstance().createApi().requestUserInfo(Utility.getInstance().convertJsonData(sendData)).enqueue(new Callback<UserInfoResult>() {
                @Override
                public void onResponse(Call<UserInfoResult> call, Response<UserInfoResult> response) {
                    // Data is applied only when the HTTP call succeeded, the body is present and
                    // the service code equals RESP_SUCCESS. Any other service code goes to
                    // BaseTool.handleErrorCode instead.
                    if (response.isSuccessful() && response.body() != null) {
                        Common.log(TAG, " \nrequestUserInfo 결과 값 : \n" + Common.toJson(response.body()));

                        if(response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                            UserInfoResult result = response.body();
                            setUserInfoData(result);
                            if(i != null)
                                i.doneSetting();
                        }
                        else {
                            if(BaseTool.handleErrorCode(context, response.body().getServiceCode()))
                                return;
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserInfoResult> call, Throwable t) {
                    // Transport failures are only logged: state is left untouched and the callback
                    // is not called.
                    Common.error(TAG, " \nrequestUserInfo 에러 값 : \n" + t.getMessage());
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets every profile field to its default and empties all lists. Bitmaps in the four image
     * lists are recycled and nulled before the lists are cleared, because once the entries are
     * cleared they are no longer reachable from here. Since the setters store the caller's list
     * object itself, this also clears any list a caller handed in through setProfile,
     * setImageList1 and similar setters.
     */
    public void clearUserInfo() {
        name = "";
        originalName ="";
        addressItem = null;
        originalAddressItem = null;
        phone1 = "";
        phone2 = "";
        email = "";
        emergency = "";
        adminName = "";
        Common.log(TAG, "gotData false되었다아");
        gotData = false;
        workAreaList.clear();
        keyWords.clear();
        for(ImgFile i : profile) {
            if(i.getBitmap() != null) {
                i.getBitmap().recycle();
                i.setBitmap(null);
            }
        }
        for(ImgFile i : imageList1) {
            if(i.getBitmap() != null) {
                i.getBitmap().recycle();
                i.setBitmap(null);
            }
        }
        for(ImgFile i : originalImageList1) {
            if(i.getBitmap() != null) {
                i.getBitmap().recycle();
                i.setBitmap(null);
            }
        }
        for(ImgFile i : imageList2) {
            if(i.getBitmap() != null) {
                i.getBitmap().recycle();
                i.setBitmap(null);
            }
        }
        profile.clear();
        imageList1.clear();
        originalImageList1.clear();
        imageList2.clear();
        workYear = "";
        bzStepIdx = TypeIndexValue.MEMBER_GRADE_GENERAL;
        companyType = TypeIndexValue.BUSINESS_TYPE_INDIVIDUAL;
        originalCompanyType = TypeIndexValue.BUSINESS_TYPE_INDIVIDUAL;
        companyAreaList.clear();
        companyNumber = "";
        originalCompanyNumber = "";
        engineerType.clear();
        originalEngineerType.clear();
        engineerSkillList.clear();
        engineerWorkAreaList.clear();
        deletedImageList.clear();
    }

    /**
     * Expects at least one entry in the detail list and in the config list, because index 0 is
     * read without a size check; the address list may be empty. Optional strings overwrite the
     * defaults set by clearUserInfo only when they are non-null and non-empty; for example, an
     * empty phone2 stays "". The name is copied without that check. Emergency is not read here, so
     * after this call it is the "" left by clearUserInfo.
     */
    public void setUserInfoData(UserInfoResult result) {
        clearUserInfo();
        name = result.getDetailInfoList().get(0).getName();
        originalName = result.getDetailInfoList().get(0).getName();
        if(result.getAddressInfoList().size() > 0) {
            addressItem = result.getAddressInfoList().get(0).getAddressItem();
            originalAddressItem = result.getAddressInfoList().get(0).getAddressItem();
        }
        if(result.getDetailInfoList().get(0).getPhone1() != null && result.getDetailInfoList().get(0).getPhone1().length() > 0)
            phone1 = result.getDetailInfoList().get(0).getPhone1();
        if(result.getDetailInfoList().get(0).getPhone2() != null && result.getDetailInfoList().get(0).getPhone2().length() > 0)
            phone2 = result.getDetailInfoList().get(0).getPhone2();
        if(result.getDetailInfoList().get(0).getEmail() != null && result.getDetailInfoList().get(0).getEmail().length() > 0)
            email = result.getDetailInfoList().get(0).getEmail();
        if(result.getDetailInfoList().get(0).getAdminName() != null && result.getDetailInfoList().get(0).getAdminName().length() > 0)
            adminName = result.getDetailInfoList().get(0).getAdminName();
        // Already empty after clearUserInfo. Work areas and keywords are copied for every member
        // kind, unlike the category lists below.
        workAreaList.clear();
        if(result.getWorkAreaList() != null && result.getWorkAreaList().size() > 0) {
            workAreaList.addAll(result.getWorkAreaList());
            Common.log(TAG, "workAreaList온것들 : " + Common.toJson(workAreaList));
        }
        keyWords.clear();
        if(result.getKeywordList() != null && result.getKeywordList().size() > 0) {
            keyWords.addAll(result.getKeywordList());
        }
        if(result.getDetailInfoList().get(0).getWorkYear() != null && result.getDetailInfoList().get(0).getWorkYear().length() > 0)
            workYear = result.getDetailInfoList().get(0).getWorkYear();
        if(result.getDetailInfoList().get(0).getBzStepIdx() != null && result.getDetailInfoList().get(0).getBzStepIdx().length() > 0)
            bzStepIdx = result.getDetailInfoList().get(0).getBzStepIdx();

        // Company fields are filled only for company members. companyType is copied without a null
        // check, unlike the other strings. Category "0" becomes companyAreaList, and the company
        // number fills both the editable and original copies.
        if(LoginedUser.getInstance().isCompanyMember()) {
            companyType = result.getDetailInfoList().get(0).getCompanyType();
            originalCompanyType = result.getDetailInfoList().get(0).getCompanyType();
            if(result.getCategoryList("0") != null
                    && result.getCategoryList("0").size() > 0) {
                companyAreaList.addAll(result.getCategoryList("0"));
            }
            if(result.getDetailInfoList().get(0).getCompanyNumber() != null
                    && result.getDetailInfoList().get(0).getCompanyNumber().length() > 0) {
                companyNumber = result.getDetailInfoList().get(0).getCompanyNumber();
                originalCompanyNumber = result.getDetailInfoList().get(0).getCompanyNumber();
            }
        }

        // This check is independent of the company branch, so a user reported as both kinds gets
        // both sets of fields. Category "1" becomes skills and category "2" becomes engineer work
        // areas. Engineer types fill both the editable and original lists.
        if(LoginedUser.getInstance().isEngineerMember()) {
            if(result.getEngineerTypeList() != null && result.getEngineerTypeList().size() > 0) {
                engineerType.addAll(result.getEngineerTypeList());
                originalEngineerType.addAll(result.getEngineerTypeList());
            }
            if(result.getCategoryList("1") != null
                    && result.getCategoryList("1").size() > 0) {
                engineerSkillList.addAll(result.getCategoryList("1"));
            }
            if(result.getCategoryList("2") != null
                    && result.getCategoryList("2").size() > 0) {
                engineerWorkAreaList.addAll(result.getCategoryList("2"));
            }

        }

        // Sorts each server image by its type index into profile, imageList1 or imageList2.
        // Company members use "1"/"2"/"3" and engineers use "4"/"5"/"6"; any other code leaves
        // flag at -1 and the image is skipped. For example, an engineer image with type "5" gives
        // flag 1 and is added to imageList1, with a second ImgFile added to originalImageList1.
        for(int i=0; i<result.getImageList().size(); i++) {
            int flag = -1;
            // The company test comes first, so a user reported as both company and engineer has
            // images sorted by the company codes only.
            if(LoginedUser.getInstance().isCompanyMember()) {
                switch (result.getImageList().get(i).getImageTypeIndex()) {
                    case "1" :
                        flag = 0; //프로필
                        break;
                    case "2" :
                        flag = 1; //이미지
                        break;
                    case "3" :
                        flag = 2; //자격증
                        break;
                }

                switch (flag) {
                    case 0 :
                        profile.add(new ImgFile(result.getImageList().get(i)));
                        break;
                    case 1 :
                        imageList1.add(new ImgFile(result.getImageList().get(i)));
                        originalImageList1.add(new ImgFile(result.getImageList().get(i)));
                        break;
                    case 2 :
                        imageList2.add(new ImgFile(result.getImageList().get(i)));
                        break;
                }
            } else if(LoginedUser.getInstance().isEngineerMember()) {
                switch (result.getImageList().get(i).getImageTypeIndex()) {
                    case "4" :
                        flag = 0; //프로필
                        break;
                    case "5" :
                        flag = 1; //이미지
                        break;
                    case "6" :
                        flag = 2; //자격증
                        break;
                }

                switch (flag) {
                    case 0 :
                        profile.add(new ImgFile(result.getImageList().get(i)));
                        break;
                    case 1 :
                        imageList1.add(new ImgFile(result.getImageList().get(i)));
                        originalImageList1.add(new ImgFile(result.getImageList().get(i)));
                        break;
                    case 2 :
                        imageList2.add(new ImgFile(result.getImageList().get(i)));
                        break;
                }
            } else {
                if(result.getImageList().get(i).getImageTypeIndex().equals("9")) { //기타 회원은 프로필 이미지만 받음
                    profile.add(new ImgFile(result.getImageList().get(i)));
                }
            }
        }

        // Taken from the first config entry without a null check, so null values from the server
        // are stored as null.
        advertisingCk = result.getConfigInfoList().get(0).getAdvertisingCk();
        pushCk = result.getConfigInfoList().get(0).getPushCk();
        workStats = result.getConfigInfoList().get(0).getWorkStats();

        Common.log(TAG, "다 받아서 gotData true로 변경되었다");
        // Reached only after every field above is set, which makes isGotData a signal that a full
        // load completed.
        gotData = true;
    }

    /**
     * Asks for images with temp_type_idx "1". On success, only the first returned image is
     * appended to profile, wrapped as an ImgFile with "4"; any extra entries are ignored. Failures
     * are silent, and nothing is cleared before the append.
     */
    private void requestProfileImages(Context context) {
        if (!Utility.getInstance().isNetworkAvailable(context))
            return;

        try {
            JSONObject sendData = new JSONObject();
            sendData.put("session_id", LoginedUser.getInstance().sessionID);
            sendData.put("temp_type_idx", "1");
            Common.log(TAG, " \nrequestProfileImage 보내는 값 : \n" + Common.toJson(sendData));

            NetworkManager.getInstance().createApi().requestImages(Utility.getInstance().convertJsonData(sendData)).enqueue(new Callback<ImageDownloadResult>() {
                @Override
                public void onResponse(Call<ImageDownloadResult> call, Response<ImageDownloadResult> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Common.log(TAG, " \nrequestProfileImage 결과 값 : \n" + Common.toJson(response.body()));

                        if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                            List<ImageDownloadResult.ImageBase64> list = response.body().getImageList();
                            if(list.size() > 0) {
                                profile.add(new ImgFile(list.get(0), "4"));
                            }
                        } else {
                            if(BaseTool.handleErrorCode(context, response.body().getServiceCode()))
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public KakaoData.Item getAddressItem() {
        return addressItem;
    }

    public KakaoData.Item getOriginalAddressItem() {return originalAddressItem;}

    public void setAddressItem(KakaoData.Item addressItem) {
        this.addressItem = addressItem;
    }

    /**
     * Replaces the stored phone1 with LoginedUser's phoneNum on every read, so a value from
     * setPhone1 or from the server is overwritten whenever this getter runs.
     */
    public String getPhone1() {
        phone1 = LoginedUser.getInstance().phoneNum;
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    /**
     * A null value set through setPhone2 is turned into "" and stored, so callers never receive
     * null.
     */
    public String getPhone2() {
        if(phone2 == null)
            phone2 = "";

        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public List<SubAreaResult.SubAreaItem> getWorkAreaList() {
        return workAreaList;
    }

    /**
     * Builds one map per work area, with getAddr2 as location_nm and getCode_idx as location_num.
     * For example, two stored areas give two maps in the same order. getWorkAreaNameJsonArray uses
     * getFullAddr instead of getAddr2.
     */
    public List<Map<String, String>> getWorkAreaNameJsonList() {
        List<Map<String, String>> list = new ArrayList<>();
        for(int i=0; i<workAreaList.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("location_nm", workAreaList.get(i).getAddr2());
            map.put("location_num", workAreaList.get(i).getCode_idx());
            list.add(map);
        }
        return list;
    }

    /**
     * Produces one JSONObject per work area using the full address. If a put fails, only that
     * entry is left out and the rest are still added.
     */
    public JSONArray getWorkAreaNameJsonArray() {
        JSONArray jsonArray = new JSONArray();
        List<Map<String, String>> list = new ArrayList<>();
        for(int i=0; i<workAreaList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("location_nm", workAreaList.get(i).getFullAddr());
                jsonObject.put("location_num", workAreaList.get(i).getCode_idx());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Stores the given list object itself, so later changes the caller makes to it, and the clear
     * done by clearUserInfo, are shared with it.
     */
    public void setWorkAreaList(ArrayList<SubAreaResult.SubAreaItem> workAreaList) {
        this.workAreaList = workAreaList;
    }

    public List<ImgFile> getImageList1() {
        return imageList1;
    }

    public List<ImgFile> getOriginalImageList1() {
        return originalImageList1;
    }

    public void setImageList1(ArrayList<ImgFile> imageList1) {
        this.imageList1 = imageList1;
    }

    public List<ImgFile> getImageList2() {
        return imageList2;
    }

    public void setImageList2(ArrayList<ImgFile> imageList2) {
        this.imageList2 = imageList2;
    }

    public String getWorkYear() {
        if(workYear == null) {
            workYear = "";
        }

        return workYear;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }

    /**
     * Non-company members always get the individual type, whatever value is stored; only company
     * members see the loaded or edited type.
     */
    public String getCompanyType() {
        if(LoginedUser.getInstance().isCompanyMember())
            return companyType;
        else
            return TypeIndexValue.BUSINESS_TYPE_INDIVIDUAL;
    }

    /**
     * Uses the same rule as getCompanyType, applied to the value captured at load time.
     */
    public String getOriginalCompanyType() {
        if(LoginedUser.getInstance().isCompanyMember())
            return originalCompanyType;
        else
            return TypeIndexValue.BUSINESS_TYPE_INDIVIDUAL;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    /**
     * A null value is turned into "" and stored, so callers always get a string.
     */
    public String getCompanyNumber() {
        if(companyNumber == null)
            companyNumber = "";
        return companyNumber;
    }

    public String getOriginalCompanyNumber() {
        if(originalCompanyNumber == null)
            originalCompanyNumber = "";
        return originalCompanyNumber;
    }

    public void setCompanyNumber(String companyNumber) {
        this.companyNumber = companyNumber;
    }

    public List<String> getEngineerType() {
        return engineerType;
    }

    public List<String> getOriginalEngineerType() {
        return originalEngineerType;
    }

    /**
     * Translates each stored engineer code into the request code: "0"→"3", "1"→"2", "2"→"1",
     * "3"→"4". Any other code is dropped and order is kept. For example, ["0","2","x"] gives
     * ["3","1"].
     */
    public List<String> getEngineerJsonType() {
        int flag;
        List<String> jsonList = new ArrayList<>();
        for(int i=0; i<engineerType.size(); i++) {
            switch (engineerType.get(i)) {
                case "0" :
                    flag = 0;
                    break;
                case "1" :
                    flag = 1;
                    break;
                case "2" :
                    flag = 2;
                    break;
                case "3" :
                    flag = 3;
                    break;
                default:
                    flag = -1;
            }

            switch (flag) {
                case 0 :
                    jsonList.add("3"); //3 : 자격없음
                    break;
                case 1 :
                    jsonList.add("2"); //2 : 기사
                    break;
                case 2 :
                    jsonList.add("1");
                    break;
                case 3 :
                    jsonList.add("4"); //4 : 해당없음
                    break;
            }
        }
        return jsonList;
    }

    /**
     * Applies the same code translation as getEngineerJsonType to the list captured at load time,
     * so the two results can be compared entry by entry.
     */
    public List<String> getOriginalEngineerJsonType() {
        int flag;
        List<String> jsonList = new ArrayList<>();
        for(int i=0; i<originalEngineerType.size(); i++) {
            switch (originalEngineerType.get(i)) {
                case "0" :
                    flag = 0;
                    break;
                case "1" :
                    flag = 1;
                    break;
                case "2" :
                    flag = 2;
                    break;
                case "3" :
                    flag = 3;
                    break;
                default:
                    flag = -1;
            }

            switch (flag) {
                case 0 :
                    jsonList.add("3"); //3 : 자격없음
                    break;
                case 1 :
                    jsonList.add("2"); //2 : 기사
                    break;
                case 2 :
                    jsonList.add("1");
                    break;
                case 3 :
                    jsonList.add("4"); //4 : 해당없음
                    break;
            }
        }
        return jsonList;
    }

    /**
     * Replaces the editable list only; originalEngineerType keeps the values captured at load
     * time.
     */
    public void setEngineerType(List<String> engineerType) {
        this.engineerType = engineerType;
    }

    public String getEmergency() {
        return emergency;
    }

    public void setEmergency(String emergency) {
        this.emergency = emergency;
    }

    public List<KeyWord> getKeyWords() {
        return keyWords;
    }

    /**
     * Collects each keyword's text in stored order; no keywords gives an empty list.
     */
    public List<String> getKeyWordsInStringArrayList() {
        List<String> keyWordText = new ArrayList<>();
        for(int i=0; i<keyWords.size(); i++) {
            keyWordText.add(keyWords.get(i).getText());
        }

        return keyWordText;
    }

    public void setKeyWords(ArrayList<KeyWord> keyWords) {
        this.keyWords = keyWords;
    }

    public List<ImgFile> getProfile() {
        return profile;
    }

    public void setProfile(ArrayList<ImgFile> profile) {
        this.profile = profile;
    }

    public List<InfoListResult.InfoItem> getCompanyAreaList() {
        return companyAreaList;
    }

    /**
     * Returns only the category keys of the company areas, in stored order.
     */
    public List<String> getCompanyAreaStringList() {
        List<String> list = new ArrayList();
        for(int i=0; i<companyAreaList.size(); i++) {
            list.add(companyAreaList.get(i).getCategoryKey());
        }
        return list;
    }

    public void setCompanyAreaList(List<InfoListResult.InfoItem> companyAreaList) {
        this.companyAreaList = companyAreaList;
    }

    public List<InfoListResult.InfoItem> getEngineerSkillList() {
        return engineerSkillList;
    }

    /**
     * Same key extraction as getCompanyAreaStringList, applied to the engineer skill categories.
     */
    public List<String> getEngineerSkillStringList() {
        List<String> list = new ArrayList();
        for(int i=0; i<engineerSkillList.size(); i++) {
            list.add(engineerSkillList.get(i).getCategoryKey());
        }
        return list;
    }

    public void setEngineerSkillList(List<InfoListResult.InfoItem> engineerSkillList) {
        this.engineerSkillList = engineerSkillList;
    }

    public List<InfoListResult.InfoItem> getEngineerWorkAreaList() {
        return engineerWorkAreaList;
    }

    /**
     * Same key extraction, applied to the engineer work area categories.
     */
    public List<String> getEngineerWorkAreaStringList() {
        List<String> list = new ArrayList();
        for(int i=0; i<engineerWorkAreaList.size(); i++) {
            list.add(engineerWorkAreaList.get(i).getCategoryKey());
        }
        return list;
    }

    public void setEngineerWorkAreaList(List<InfoListResult.InfoItem> engineerWorkAreaList) {
        this.engineerWorkAreaList = engineerWorkAreaList;
    }

    /**
     * Returns the live list, so callers add removed images to it directly. It is emptied on the
     * next clearUserInfo or load.
     */
    public List<ImgFile> getDeletedImageList() {
        return deletedImageList;
    }

    /**
     * Starts true and is not touched by clearUserInfo or setUserInfoData, so it keeps its value
     * across reloads for the life of the instance.
     */
    public boolean isNeverSawPushDialog() {
        return neverSawPushDialog;
    }

    public void setNeverSawPushDialog(boolean neverSawPushDialog) {
        this.neverSawPushDialog = neverSawPushDialog;
    }

    public String getAdvertisingCk() {
        return advertisingCk;
    }

    public String getPushCk() {
        return pushCk;
    }

    public String getWorkStats() {
        return workStats;
    }
    public boolean isGotData() {
        return gotData;
    }

    /**
     * A null or empty grade is replaced with the general grade and stored, so callers always get a
     * non-empty value.
     */
    public String getBzStepIdx() {
        if(bzStepIdx == null || bzStepIdx.length() == 0) {
            bzStepIdx = TypeIndexValue.MEMBER_GRADE_GENERAL;
        }
        return bzStepIdx;
    }
}
