/*
 * Holds a list of notice entries as Gson fills it, together with the service code and count. Each
 * entry gets its values from keys with the qna_ prefix but exposes them under notice names.
 */
package com.sybevo.dev.gongsapd.result.mypage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoticeListResult {

    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("Data_cnt")
    private String dataCnt;

    /**
     * Stays null when the Data key is missing, because it has no initializer.
     */
    @SerializedName("Data")
    private List<NoticeItem> noticeList;

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public List<NoticeItem> getNoticeList() {
        return noticeList;
    }

    /**
     * Non-static inner class whose fields are mapped from keys that differ from their names, for
     * example qna_content to noticeContent and qna_category_nm to noticeCategoryName.
     */
    public class NoticeItem {

        @SerializedName("qna_idx")
        private String noticeIdx;

        @SerializedName("qna_content")
        private String noticeContent;

        @SerializedName("reg_date")
        private String registeredDate;

        /**
         * totalCnt and rowNum repeat paging values on every entry, both kept as strings.
         */
        @SerializedName("total_cnt")
        private String totalCnt;

        @SerializedName("subject")
        private String subject;

        @SerializedName("qna_category_idx")
        private String noticeCategoryIdx;

        @SerializedName("qna_category_nm")
        private String noticeCategoryName;

        @SerializedName("rownum")
        private String rowNum;

        /**
         * Stored and returned exactly as sent.
         */
        @SerializedName("open_key")
        private String openKey;

        public String getOpenKey() {
            return openKey;
        }

        public String getNoticeCategoryIdx() {
            return noticeCategoryIdx;
        }

        public String getTotalCnt() {
            return totalCnt;
        }

        public String getRowNum() {
            return rowNum;
        }

        public String getNoticeCategoryName() {
            return noticeCategoryName;
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        public String getNoticeIdx() {
            return noticeIdx;
        }

        public String getRegisteredDate() {
            return registeredDate;
        }

        public String getSubject() {
            return subject;
        }
    }
}
