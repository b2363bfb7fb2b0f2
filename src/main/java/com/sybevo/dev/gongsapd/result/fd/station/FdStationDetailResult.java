/*
 * Holds one station's detail as Gson reads it from JSON, with every value a string. Most getters
 * return their field untouched; getStationPhoneNum prefers the second phone key over the first.
 * changeMyFollowStatus is the only mutator, and it updates amIFollowing and followCnt together so
 * the follow flag and count stay in step after a local follow or unfollow. Before any change
 * getAmIFollowing returns the raw is_follow value; after one it returns a TypeIndexValue constant.
 */
package com.sybevo.dev.gongsapd.result.fd.station;

import com.sybevo.dev.gongsapd.network.TypeIndexValue;
import com.google.gson.annotations.SerializedName;

public class FdStationDetailResult {

    @SerializedName("ServiceCode")
    private String serviceCode;
    @SerializedName("Data_cnt")
    private String dataCnt;

    @SerializedName("Distributor_id")
    private String distributorId;
    @SerializedName("m_master_idx")
    private String masterIdx;

    @SerializedName("Distributor_idx")
    private String distributorIdx;

    @SerializedName("Distributor_name")
    private String distributorName;
    @SerializedName("Distributor_word")
    private String distributorWord;

    @SerializedName("Station_Email")
    private String stationEmail;
    @SerializedName("Station_addr")
    private String stationAddr;
    @SerializedName("Station_area")
    private String stationArea;
    @SerializedName("Station_name")
    private String stationName;
    @SerializedName("Station_phone_num")
    private String stationPhoneNum;
    /**
     * Preferred over Station_phone_num by getStationPhoneNum whenever it is non-empty.
     */
    @SerializedName("Station_phone_num2")
    private String stationPhoneNum2;

    @SerializedName("view_cnt")
    private String viewCnt;
    @SerializedName("active_cnt")
    private String activeCnt;
    @SerializedName("follow_cnt")
    private String followCnt;
    @SerializedName("profile_img")
    private String profileImg;              //등록된 로고

    /**
     * The is_user key is stored as isMine and read through getIsMine.
     */
    @SerializedName("is_user")
    private String isMine;                  //본인 소속인지에 대한 구분
    @SerializedName("is_follow")            //관심 등록했는지 상태
    private String amIFollowing;

    @SerializedName("c_corporation_num")
    private String companyCorporationNum;       //스테이션에 등록된 기업중 유효 법인체 여부

    @SerializedName("c_corporation_money")
    private String companyCorporationMoney;

    @SerializedName("p_corporation_num")
    private String personCorporationNum;

    @SerializedName("total_corporation_num")
    private String totalCorporationNum;

    public String getCompanyCorporationNum() {
        return companyCorporationNum;
    }

    public String getPersonCorporationNum() {
        return personCorporationNum;
    }

    public String getCompanyCorporationMoney() {
        return companyCorporationMoney;
    }

    public String getTotalCorporationNum() {
        return totalCorporationNum;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public String getDistributorId() {
        return distributorId;
    }

    public String getMasterIdx() {
        return masterIdx;
    }

    public String getDistributorIdx() {
        return distributorIdx;
    }

    public String getDistributorName() {
        return distributorName;
    }

    public String getDistributorWord() {
        return distributorWord;
    }

    public String getStationEmail() {
        return stationEmail;
    }

    public String getStationAddr() {
        return stationAddr;
    }

    public String getStationArea() {
        return stationArea;
    }

    public String getStationName() {
        return stationName;
    }

    /**
     * Example: Station_phone_num2 null or "" falls back to Station_phone_num; any non-empty
     * Station_phone_num2 is returned instead.
     */
    public String getStationPhoneNum() {
        return (stationPhoneNum2 != null && stationPhoneNum2.length() > 0) ? stationPhoneNum2 : stationPhoneNum;
    }

    public String getViewCnt() {
        return viewCnt;
    }

    public String getActiveCnt() {
        return activeCnt;
    }

    public String getFollowCnt() {
        return followCnt;
    }

    /**
     * Sets amIFollowing to FD_FOLLOWING_OK or FD_FOLLOWING_NO and moves followCnt by one.
     * followCnt must hold a decimal int, since Integer.parseInt throws NumberFormatException on
     * null or other text, and that throw comes after amIFollowing has already changed. Example:
     * "5" with true becomes "6" and with false becomes "4", while "0" with false becomes "-1". Two
     * calls with the same argument count twice.
     */
    public void changeMyFollowStatus(boolean isFollow) {
        amIFollowing = isFollow ? TypeIndexValue.FD_FOLLOWING_OK : TypeIndexValue.FD_FOLLOWING_NO;
        int followCntInt = Integer.parseInt(followCnt);
        followCntInt = isFollow ? followCntInt +1 : followCntInt -1;
        // Concatenating with "" turns the int back into the decimal string form that the other
        // count fields use.
        followCnt = "" +followCntInt;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public String getIsMine() {
        return isMine;
    }

    public String getAmIFollowing() {
        return amIFollowing;
    }
}
