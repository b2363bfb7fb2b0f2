/*
 * Reads a request reply through Gson into a service code and the "FD_r_idx" value held in fdIdx;
 * both are returned as the raw strings.
 */
package com.sybevo.dev.gongsapd.result.fd;

import com.google.gson.annotations.SerializedName;

public class FdRequestResult {
    @SerializedName("ServiceCode")                         private String   serviceCode;
    @SerializedName("FD_r_idx")                            private String   fdIdx;



    public String getServiceCode() {
        return serviceCode;
    }
    public String getFdIdx() {
        return fdIdx;
    }
}
