/*
 * Gson-mapped reply holding a ServiceCode and the project_detail_idx string, both returned exactly
 * as received.
 */
package com.sybevo.dev.gongsapd.result.fd.project;

import com.google.gson.annotations.SerializedName;

public class WorkWriteResult {

    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("project_detail_idx")
    private String projectDetailIdx;


    public String getServiceCode() {
        return serviceCode;
    }

    public String getProjectDetailIdx() {
        return projectDetailIdx;
    }
}
