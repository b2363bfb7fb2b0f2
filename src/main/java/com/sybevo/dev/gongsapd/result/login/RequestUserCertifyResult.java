/*
 * Holds the reply to a member certification request: the service code and the certify_idx value,
 * both kept as raw strings read by Gson.
 */
package com.sybevo.dev.gongsapd.result.login;

import com.google.gson.annotations.SerializedName;

/**
 *  회원 인증 작업 요청 결과 객체
 */
public class RequestUserCertifyResult {

    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("certify_idx")
    private String certifyIdx;

    public String getServiceCode() {
        return serviceCode;
    }

    public String getCertifyIdx() {
        return certifyIdx;
    }
}
