/*
 * Gson model of a product comment list. The envelope has a service code and a count string, and
 * the comments come from the Data1 key rather than Data. Each CommentItem holds the comment body,
 * the author's company name, the registration date, a row number, a total count and an is_user
 * flag exposed as isMine.
 */
package com.sybevo.dev.gongsapd.result.fd;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentResult {
    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("Data_cnt")
    private String dataCnt;

    /**
     * Mapped from Data1; if the reply has no Data1 key, Gson leaves this null and getCommentList
     * returns null.
     */
    @SerializedName("Data1")
    private List<CommentItem> commentList;

    public List<CommentItem> getCommentList() {
        return commentList;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    /**
     * Static nested class, so items can be created without an enclosing CommentResult.
     */
    public static class CommentItem {
        @SerializedName("product_comment_idx")
        private String productCommentIdx;

        @SerializedName("product_mgr_idx")
        private String productMgrIdx;

        @SerializedName("write_url")
        private String writeUrl;

        @SerializedName("m_mutual_nm")
        private String companyName;

        @SerializedName("comment_body")
        private String commentBody;

        @SerializedName("reg_date")
        private String regDate;

        /**
         * Index sent under write_send_idx, kept as a string and returned unchanged by
         * getWriteSendIdx.
         */
        @SerializedName("write_send_idx")
        private String writeSendIdx;

        /**
         * Row number and total count are per-row strings and must be parsed before numeric use.
         */
        @SerializedName("rownum")
        private String rownum;

        @SerializedName("total_cnt")
        private String totalCnt;

        /**
         * Stored under the name isMine; the value stays the raw is_user string, not a boolean.
         */
        @SerializedName("is_user")
        private String isMine;

        public String getCommentBody() {
            return commentBody;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getProductCommentIdx() {
            return productCommentIdx;
        }

        public String getProductMgrIdx() {
            return productMgrIdx;
        }

        public String getRegDate() {
            return regDate;
        }

        public String getRownum() {
            return rownum;
        }

        public String getTotalCnt() {
            return totalCnt;
        }

        public String getWriteSendIdx() {
            return writeSendIdx;
        }

        public String getWriteUrl() {
            return writeUrl;
        }

        public String getIsMine() {
            return isMine;
        }
    }
}
