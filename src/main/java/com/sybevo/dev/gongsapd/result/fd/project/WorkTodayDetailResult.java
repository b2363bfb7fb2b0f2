/*
 * Gson-mapped reply holding only a ServiceCode and a project_detail_item_idx string; each stays
 * null if its key is missing.
 */
package com.sybevo.dev.gongsapd.result.fd.project;

import com.google.gson.annotations.SerializedName;

public class WorkTodayDetailResult {

    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("project_detail_item_idx")
    private String projectDetailItemIdx;


    public String getServiceCode() {
        return serviceCode;
    }

    public String getProjectDetailItemIdx() {
        return projectDetailItemIdx;
    }
}
