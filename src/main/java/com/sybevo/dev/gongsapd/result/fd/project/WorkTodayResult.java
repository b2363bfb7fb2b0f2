/*
 * Gson-mapped reply with a ServiceCode and word_content_idx, the same key ProjectWorkItem reads as
 * its content idx.
 */
package com.sybevo.dev.gongsapd.result.fd.project;

import com.google.gson.annotations.SerializedName;

public class WorkTodayResult {

    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("word_content_idx")
    private String wordContentIdx;


    public String getServiceCode() {
        return serviceCode;
    }

    public String getWordContentIdx() {
        return wordContentIdx;
    }
}
