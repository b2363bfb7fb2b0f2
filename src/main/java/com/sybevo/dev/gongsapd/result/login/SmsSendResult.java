/*
 * Holds the reply to an SMS send request as read by Gson, with setters for every field and a
 * toString that prints all four fields.
 */
package com.sybevo.dev.gongsapd.result.login;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SmsSendResult {

    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("Data_cnt")
    private String dataCnt;

    /**
     * Data is a single string here, unlike the lists that other replies carry under the same key.
     */
    @SerializedName("Data")
    private String data;

    /**
     * The send_log_idx key must be a JSON array of strings; Gson reads it into sms_send_idx, and a
     * non-array value makes parsing fail.
     */
    @SerializedName("send_log_idx")
    private List<String> sms_send_idx;

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public void setDataCnt(String dataCnt) {
        this.dataCnt = dataCnt;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<String> getSms_send_idx() {
        return sms_send_idx;
    }

    public void setSms_send_idx(List<String> sms_send_idx) {
        this.sms_send_idx = sms_send_idx;
    }

    @Override
    public String toString() {
        return "SmsSendResult{" +
                "serviceCode='" + serviceCode + '\'' +
                ", dataCnt='" + dataCnt + '\'' +
                ", data='" + data + '\'' +
                ", sms_send_idx=" + sms_send_idx +
                '}';
    }
}
