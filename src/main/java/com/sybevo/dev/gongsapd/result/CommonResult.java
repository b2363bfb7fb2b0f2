/*
 * Holds the two fields shared by server replies, the service code and the data count, both kept as
 * JSON strings that Gson maps by name.
 */
package com.sybevo.dev.gongsapd.result;

import com.google.gson.annotations.SerializedName;

public class CommonResult {
    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("Data_cnt")
    private String dataCnt;

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }
}
