/*
 * Holds a paged list of push-notification log rows as Gson fills it, together with the service
 * code and count. Each row carries its own title, body, date, read flag and paging values, and
 * rows can also be built in the app and have their read flag changed locally.
 */
package com.sybevo.dev.gongsapd.result.mypage;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FcmListResult {

    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("Data_cnt")
    private String dataCnt;

    /**
     * Starts as an empty list, because Gson runs field initializers through the implicit
     * no-argument constructor, so a reply without the Data key gives an empty list rather than
     * null.
     */
    @SerializedName("Data")
    private List<FcmListItem> data = new ArrayList<>();

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public List<FcmListItem> getData() {
        return data;
    }

    /**
     * Static, so rows can be created with new outside any FcmListResult.
     */
    public static class FcmListItem {

        @SerializedName("FCM_log_idx")
        private String fcmLogIdx;

        @SerializedName("regdate")
        private String registeredDate;

        @SerializedName("title")
        private String title;

        @SerializedName("body")
        private String body;

        /**
         * rownum and total_cnt repeat paging values on every row rather than once for the whole
         * reply.
         */
        @SerializedName("rownum")
        private String rowNum;

        @SerializedName("total_cnt")
        private String total_cnt;

        @SerializedName("read_bit")
        private String isRead;

        /**
         * For rows built in the app: only the body, read flag and date are set, so the index,
         * title and paging values stay null.
         */
        public FcmListItem(String body, String isRead, String regdate) {
            this.body = body;
            this.isRead = isRead;
            this.registeredDate = regdate;
        }

        public String getFcmLogIdx() {
            return fcmLogIdx;
        }

        public String getBody() {
            return body;
        }

        public String getIsRead() {
            return isRead;
        }

        public String getRegisteredDate() {
            return registeredDate;
        }

        public String getRowNum() {
            return rowNum;
        }

        public String getTitle() {
            return title;
        }

        public String getTotal_cnt() {
            return total_cnt;
        }

        /**
         * Changes only this object's read flag; nothing here sends the change anywhere.
         */
        public void setIsRead(String read) {
            isRead = read;
        }
    }
}
