/*
 * Represents a station list reply as Gson reads it: a service code, a Data_cnt string and the
 * Data1 array turned into FdStationItem objects. Each FdStationItem is a string-only holder with
 * plain getters and no logic, and it is declared Serializable. Field names differ from the JSON
 * keys in several places, so the @SerializedName value, not the field name, decides which key
 * fills a field. Missing keys leave their fields null, and the list itself is null when Data1 is
 * absent.
 */
package com.sybevo.dev.gongsapd.result.fd.station;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FdStationResult {

    @SerializedName("ServiceCode")
    private String serviceCode;
    @SerializedName("Data_cnt")
    private String dataCnt;
    /**
     * Returned directly by getFdStationList rather than as a copy, so changes callers make alter
     * this result.
     */
    @SerializedName("Data1")
    private List<FdStationItem> fdStationList;

    /**
     * Non-static inner class, one instance per Data1 entry.
     */
    public class FdStationItem implements Serializable {

        @SerializedName("Distributor_id")
        private String distributorId;

        @SerializedName("Distributor_idx")
        private String distributorIdx;

        @SerializedName("Distributor_name")
        private String distributorName;
        @SerializedName("Distributor_word")
        private String distributorWord;

        @SerializedName("Station_Email")
        private String stationEmail;
        @SerializedName("Station_addr")
        private String stationAddr;
        @SerializedName("Station_area")
        private String stationArea;
        @SerializedName("Station_name")
        private String stationName;
        @SerializedName("Station_phone_num")
        private String stationPhoneNum;

        @SerializedName("full_addr")
        private String fullAddr;
        /**
         * gps_km is kept as the string sent and read through getGpsKm.
         */
        @SerializedName("gps_km")
        private String gpsKm;
        /**
         * The value under hardness is stored as longitude and read through getLongitude.
         */
        @SerializedName("hardness")
        private String longitude;
        @SerializedName("latitude")
        private String latitude;
        /**
         * m_master_idx is stored here as channelIdx, the same key that FdStationDetailResult keeps
         * as masterIdx.
         */
        @SerializedName("m_master_idx")
        private String channelIdx;
        @SerializedName("profile_img")
        private String profileImg;

        public String getDistributorId() {
            return distributorId;
        }

        public String getDistributorIdx() {
            return distributorIdx;
        }

        public String getDistributorName() {
            return distributorName;
        }

        public String getDistributorWord() {
            return distributorWord;
        }

        public String getStationEmail() {
            return stationEmail;
        }

        public String getStationAddr() {
            return stationAddr;
        }

        public String getStationArea() {
            return stationArea;
        }

        public String getStationName() {
            return stationName;
        }

        public String getStationPhoneNum() {
            return stationPhoneNum;
        }

        public String getFullAddr() {
            return fullAddr;
        }

        public String getGpsKm() {
            return gpsKm;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getProfileImg() {
            return profileImg;
        }

        public String getChannelIdx() {
            return channelIdx;
        }
    }

    /**
     * Returns null when the reply had no Data1 key.
     */
    public List<FdStationItem> getFdStationList() {
        return fdStationList;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }


}
