/*
 * Holds the login reply read by Gson: the service code and session id, plus the member's type,
 * channel, partnership step, payment and contact fields, all kept as the strings the reply sends.
 * Only the first seven fields have setters; the others have none and get their values from the
 * JSON. toString prints just those seven and leaves out the phone numbers, names and email.
 */
package com.sybevo.dev.gongsapd.result.login;

import com.google.gson.annotations.SerializedName;

/**
 *  로그인 작업 요청 결과 객체
 */
public class RequestLoginResult {
    // Service Area
    @SerializedName("ServiceCode")
    private String serviceCode;

    /**
     * Session id from the Session_id key; it is null if the reply lacks that key.
     */
    @SerializedName("Session_id")
    private String sessionID;

    // 서비스 타입
    @SerializedName("type_idx")
    private String userType;

    /**
     * The channel index is kept as a string, so callers that need a number must parse it.
     */
    @SerializedName("channel_idx")
    private String channelIndex;

    // 파트너쉽 세부(자격) 분류 인덱스
    @SerializedName("M_Detail_idx")
    private String detailIndex;

    // 파트너쉽 인증 작업 단계 인덱스
    @SerializedName("step_cnt")
    private String stepCnt;

    // 파트너쉽 이용 결재 방법 인덱스
    @SerializedName("payment_type_idx")
    private String channelPaymentTypeIndex;

    // 공사피디 카드추가 유무
    @SerializedName("fd_user_is")
    private String isFdUser;

    // 공사피디 admin 유무
    @SerializedName("admin_ck")
    private String adminCheck;

    // 유통 타입 코드
    @SerializedName("Dis_Type_Cd")
    private String disTypeCd;

    // 업체 유형 2가지 기업회원, 개인회원
    @SerializedName("tmp_operator_type_idx")
    private String companyType;

    // 파트너쉽 등급
    @SerializedName("tmp_bz_step_idx")
    private String membershipGrade;

    // 유통사 인덱스
    @SerializedName("Distributor_idx")
    private String distributorIdx;

    /**
     * The first and second phone numbers come from the separate keys tmp_m_phone1 and tmp_m_phone2
     * and are returned without being joined.
     */
    @SerializedName("tmp_m_phone1")
    private String firstPhoneNum;

    @SerializedName("tmp_m_phone2")
    private String secondPhoneNum;

    // 기업회원 성명(업체)
    @SerializedName("tmp_m_admin_nm")
    private String subNameForCompany;

    // 개인회원 성명(개인)
    @SerializedName("tmp_m_mutual_nm")
    private String nameForBoth;

    // 우선 경력은 엔지니어회원만 해당
    @SerializedName("tmp_career")
    private String engineerWorkYear;

    /**
     * Email from tmp_user_email; like the other tmp_ fields it has only a getter.
     */
    @SerializedName("tmp_user_email")
    private String email;

    public String getDistributorIdx() {
        return distributorIdx;
    }

    public String getMembershipGrade() {
        return membershipGrade;
    }

    public String getAdminCheck() {
        return adminCheck;
    }

    public String getEngineerWorkYear() {
        return engineerWorkYear;
    }

    public String getNameForBoth() {
        return nameForBoth;
    }

    public String getSubNameForCompany() {
        return subNameForCompany;
    }

    public String getFirstPhoneNum() {
        return firstPhoneNum;
    }

    public String getSecondPhoneNum() {
        return secondPhoneNum;
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getEmail() {
        return email;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    /**
     * Returns the value last set, either from Session_id or through setSessionID.
     */
    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(String channelIndex) {
        this.channelIndex = channelIndex;
    }

    public String getDetailIndex() {
        return detailIndex;
    }

    public void setDetailIndex(String detailIndex) {
        this.detailIndex = detailIndex;
    }

    public String getStepCnt() {
        return stepCnt;
    }

    public void setStepCnt(String stepCnt) {
        this.stepCnt = stepCnt;
    }

    public String getChannelPaymentTypeIndex() {
        return channelPaymentTypeIndex;
    }

    public void setChannelPaymentTypeIndex(String channelPaymentTypeIndex) {
        this.channelPaymentTypeIndex = channelPaymentTypeIndex;
    }

    /**
     * Returns the raw string from fd_user_is, not a boolean, so callers compare the text
     * themselves.
     */
    public String getIsFdUser() {
        return isFdUser;
    }

    public String getDisTypeCd() {
        return disTypeCd;
    }

    /**
     * Prints only the seven settable fields; a null field appears as the text null inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "RequestLoginResult{" +
                "serviceCode='" + serviceCode + '\'' +
                ", sessionID='" + sessionID + '\'' +
                ", userType='" + userType + '\'' +
                ", channelIndex='" + channelIndex + '\'' +
                ", detailIndex='" + detailIndex + '\'' +
                ", stepCnt='" + stepCnt + '\'' +
                ", channelPaymentTypeIndex='" + channelPaymentTypeIndex + '\'' +
                '}';
    }
}
