/*
 * Holds the reply to a sign-up request as read by Gson: a service code, a data count and a service
 * message, all kept as the raw strings from the JSON.
 */
package com.sybevo.dev.gongsapd.result.login;

import com.google.gson.annotations.SerializedName;

/**
 *  회원 가입 작업 요청 결과 객체
 */
public class RegisterUserInfoResult {

    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("Data_cnt")
    private String dataCnt;

    @SerializedName("ServiceMessage")
    private String serviceMessage;

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public String getServiceMessage() {
        return serviceMessage;
    }
}
