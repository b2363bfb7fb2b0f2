/*
 * Gson model of the reply to creating a post, giving the service code, the message, the count and
 * the index assigned to the new post.
 */
package com.sybevo.dev.gongsapd.result.fd;

import com.google.gson.annotations.SerializedName;

public class AllCommunicationWriteResult {
    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("ServiceMessage")
    private String serviceMessage;

    @SerializedName("Data_cnt")
    private String dataCnt;

    /**
     * Read from the JSON root, not from a nested Data object.
     */
    @SerializedName("article_idx")
    private String articleIdx;

    public String getServiceMessage() {
        return serviceMessage;
    }

    public String getArticleIdx() {
        return articleIdx;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }
}
