/*
 * Holds the push and advertising settings reply as Gson fills it, as a list of items carrying two
 * flags each, kept as the strings the server sends.
 */
package com.sybevo.dev.gongsapd.result.mypage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushSettingResult {

    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("Data_cnt")
    private String dataCnt;

    @SerializedName("Data")
    private List<PushSettingItem> data;

    public String getDataCnt() {
        return dataCnt;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public List<PushSettingItem> getData() {
        return data;
    }

    /**
     * Carries the same two keys as UserInfoResult.ConfigInfoItem, but without work_stats.
     */
    public class PushSettingItem {

        @SerializedName("push_ck")
        private String pushCk;

        @SerializedName("Advertising_ck")
        private String advertisingCk;

        public String getAdvertisingCk() {
            return advertisingCk;
        }

        public String getPushCk() {
            return pushCk;
        }
    }
}
