/*
 * Gson model of the reply to writing a product comment, giving the service code and the new
 * comment's index, both read from the JSON root.
 */
package com.sybevo.dev.gongsapd.result.fd;

import com.google.gson.annotations.SerializedName;

public class CommentWriteResult {
    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("product_comment_idx")
    private String productCommentIdx;

    public String getServiceCode() {
        return serviceCode;
    }

    public String getProductCommentIdx() {
        return productCommentIdx;
    }
}
