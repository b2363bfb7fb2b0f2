/*
 * Holds the reply to a project write, read through Gson: a service code and the
 * "project_master_idx" the server returned, both passed back unchanged by their getters.
 */
package com.sybevo.dev.gongsapd.result.fd.project;

import com.google.gson.annotations.SerializedName;

public class ProjectWriteResult {
    @SerializedName("ServiceCode")         private String serviceCode;
    @SerializedName("project_master_idx")  private String projectMasterIdx;

    public String getServiceCode() {
        return serviceCode;
    }

    public String getProjectMasterIdx() {
        return projectMasterIdx;
    }
}
