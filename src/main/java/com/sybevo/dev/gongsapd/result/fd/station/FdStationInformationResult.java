/*
 * Holds a station's information reply as Gson reads it: contact and company fields, totals,
 * identifiers and location. All values are kept as strings behind plain getters, with no derived
 * values. Unlike FdStationDetailResult, the two phone numbers are exposed separately through
 * getPhone1 and getPhone2, with no preference between them. Keys missing from the reply leave
 * their fields null.
 */
package com.sybevo.dev.gongsapd.result.fd.station;

import com.google.gson.annotations.SerializedName;

public class FdStationInformationResult {

    @SerializedName("ServiceCode")
    private String serviceCode;
    @SerializedName("Data_cnt")
    private String dataCnt;

    /**
     * The m_admin_nm key is stored as name and read through getName.
     */
    @SerializedName("m_admin_nm")
    private String name;


    @SerializedName("m_mutual_nm")
    private String companyName;

    @SerializedName("user_email")
    private String userEmail;

    @SerializedName("m_addr")
    private String addr;
    @SerializedName("Station_addr")
    private String stationAddr;

    /**
     * m_registration_num is kept exactly as sent, with no formatting applied here.
     */
    @SerializedName("m_registration_num")
    private String registrationNum;



    @SerializedName("m_phone1")
    private String phone1;
    @SerializedName("m_phone2")
    private String phone2;



    /**
     * Filled from the link_url key and returned by getInterviewLink.
     */
    @SerializedName("link_url")
    private String interviewLink;           //인터뷰 데이터
    /**
     * The totals below arrive as strings, so callers must parse them before doing any arithmetic.
     */
    @SerializedName("commerce_cnt")
    private String commerceCnt;             //총 거래액
    @SerializedName("manpower_cnt")
    private String manpowerCnt;             //총 거래인력
    @SerializedName("company_cnt")
    private String companyCnt;          //총 거래기업
    @SerializedName("FD_agent_cnt")      //총 FD 에이전트 수
    private String fdAgentCnt;

    @SerializedName("Distributor_idx")
    private String distributorIdx;
    @SerializedName("community_idx")
    private String communityIdx;
    @SerializedName("partner_cnt")
    private String partnerCnt;


    /**
     * latitude, hardness and gps_km arrive as strings, so callers parse them to get numbers; the
     * value under hardness is read through getLon.
     */
    @SerializedName("latitude")
    private String lat;
    @SerializedName("hardness")
    private String lon;
    @SerializedName("gps_km")
    private String distance;

    public String getName() {
        return name;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public String getDistributorIdx() {
        return distributorIdx;
    }

    public String getCommerceCnt() {
        return commerceCnt;
    }

    public String getManpowerCnt() {
        return manpowerCnt;
    }

    public String getCompanyCnt() {
        return companyCnt;
    }

    public String getFdAgentCnt() {
        return fdAgentCnt;
    }

    public String getCommunityIdx() {
        return communityIdx;
    }

    public String getPartnerCnt() {
        return partnerCnt;
    }

    public String getInterviewLink() {
        return interviewLink;
    }

    public String getStationAddr() {
        return stationAddr;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getDistance() {
        return distance;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getAddr() {
        return addr;
    }

    public String getPhone1() {
        return phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public String getRegistrationNum() {
        return registrationNum;
    }


    public String getUserEmail() {
        return userEmail;
    }
}
