/*
 * Reads a follower-list response through Gson: the "Data" array becomes FollowerItem entries,
 * while ServiceCode and Data_cnt stay at the top level. Each FollowerItem getter returns its JSON
 * string unchanged, except getIsVerified, which turns the "is_Verification" flag into a boolean.
 */
package com.sybevo.dev.gongsapd.result.fd;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowerResult {
    @SerializedName("ServiceCode")          private String  serviceCode;
    @SerializedName("Data")                 private List<FollowerItem> followerList;
    @SerializedName("Data_cnt")             private String  dataCnt;


    public List<FollowerItem> getFollowerList() {
        return followerList;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    /**
     * Holds one row of the list. The field filled from "reg_data" is exposed as getRegDate, so the
     * key and the getter name differ by one letter; match on the quoted key when reading server
     * output.
     */
    public class FollowerItem{
        @SerializedName("bz_step_idx")          private String  bzStepIdx;
        @SerializedName("user_channel_idx")     private String  userChannelIdx;
        @SerializedName("row_num")              private String  rowNum;
        @SerializedName("Distributor_idx")      private String  distributorIdx;
        @SerializedName("send_url")             private String  sendUrl;
        @SerializedName("send_nm")              private String  sendNm;
        @SerializedName("biz_step")             private String  bizStep;
        @SerializedName("m_type_nm")            private String  typeName;   //타입명
        @SerializedName("is_Verification")      private String  isVerified;
        @SerializedName("total_cnt")            private String  totalCnt;
        @SerializedName("bz_step_nm")           private String  bzStepName;
        @SerializedName("reg_data")             private String  regDate;
        @SerializedName("m_type_idx")           private String  typeIdx;
        /**
         * "fd_user_is" is mapped to isFdUser and returned as a string rather than a boolean, so
         * any test of it compares the text.
         */
        @SerializedName("fd_user_is")           private String  isFdUser;
        @SerializedName("follow_idx")           private String  followIdx;

        public String getIsFdUser() {
            return isFdUser;
        }
        public String getDistributorIdx() {
            return distributorIdx;
        }
        public String getFollowIdx() {
            return followIdx;
        }

        public String getRegDate() {
            return regDate;
        }

        public String getRowNum() {
            return rowNum;
        }

        public String getSendNm() {
            return sendNm;
        }

        public String getSendUrl() {
            return sendUrl;
        }

        public String getTotalCnt() {
            return totalCnt;
        }

        public String getBizStep() {
            return bizStep;
        }

        public String getBzStepIdx() {
            return bzStepIdx;
        }

        public String getBzStepName() {
            return bzStepName;
        }

        public String getTypeIdx() {
            return typeIdx;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getUserChannelIdx() {
            return userChannelIdx;
        }

        /**
         * Returns true only when the stored text is exactly "1"; "0", "true" or any other string
         * gives false. Because equals is called on the field itself, the JSON must include
         * "is_Verification" before this getter is used. For example, {"is_Verification":"1"} gives
         * true and {"is_Verification":" 1"} gives false.
         */
        public boolean getIsVerified() {
            return isVerified.equals("1");
        }
    }
}
