/*
 * Gson model of a version check reply, holding only a service code and the version text string
 * sent by the server.
 */
package com.sybevo.dev.gongsapd.result.common;

import com.google.gson.annotations.SerializedName;

public class VersionCheckResult {

    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("version_text")
    private String versionName;

    public String getServiceCode() {
        return serviceCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
