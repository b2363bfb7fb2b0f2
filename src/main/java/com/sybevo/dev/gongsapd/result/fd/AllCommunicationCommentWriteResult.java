/*
 * Gson model of the reply to posting a comment, giving the service code, the message, the count
 * and the index assigned to the new comment.
 */
package com.sybevo.dev.gongsapd.result.fd;

import com.google.gson.annotations.SerializedName;

public class AllCommunicationCommentWriteResult {
    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("ServiceMessage")
    private String serviceMessage;

    @SerializedName("Data_cnt")
    private String dataCnt;

    /**
     * Read from the top level of the JSON, not from a nested Data object.
     */
    @SerializedName("comment_idx")
    private String commentIdx;

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public String getCommentIdx() {
        return commentIdx;
    }

    public String getServiceMessage() {
        return serviceMessage;
    }
}
