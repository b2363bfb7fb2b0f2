/*
 * Holds the basic member information from a single server reply as Gson fills it: member type,
 * name, address, admin name, phone, email and a list of areas. Unlike UserInfoResult, the area
 * list is parsed directly into SubAreaResult.SubAreaItem with no conversion step.
 */
package com.sybevo.dev.gongsapd.result.mypage;

import com.sybevo.dev.gongsapd.result.common.SubAreaResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DefaultInfoResult {

    @SerializedName("ServiceCode")
    private String serviceCode;

    /**
     * The count comes from the key Data1_cnt and pairs with the Data1 list below.
     */
    @SerializedName("Data1_cnt")
    private String dataCnt;

    @SerializedName("m_type_idx")
    private String memberType;

    @SerializedName("m_mutual_nm")
    private String name;

    @SerializedName("m_addr")
    private String fullAddress;

    @SerializedName("m_admin_nm")
    private String adminName;

    /**
     * Only the m_phone1 key is read here.
     */
    @SerializedName("m_phone1")
    private String phoneNum;

    @SerializedName("user_email")
    private String email;

    /**
     * Gson builds SubAreaItem objects straight from the Data1 array, so their JSON keys must match
     * that class's annotations.
     */
    @SerializedName("Data1")
    private List<SubAreaResult.SubAreaItem> areaList;

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getName() {
        return name;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getAdminName() {
        return adminName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getEmail() {
        return email;
    }

    public List<SubAreaResult.SubAreaItem> getAreaList() {
        return areaList;
    }
}
