/*
 * Reads a room-list response through Gson: ServiceCode and Data_cnt sit at the top level, and each
 * element of the "Data" array becomes a RoomItem describing one conversation room. The getters
 * return the raw strings unchanged, and a missing key leaves its field null.
 */
package com.sybevo.dev.gongsapd.result.fd;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunicationRoomResult {
    @SerializedName("ServiceCode")          private String           serviceCode;
    @SerializedName("Data_cnt")             private String           dataCnt;
    @SerializedName("Data")                 private List<RoomItem>   roomList;


    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public List<RoomItem> getRoomList() {
        return roomList;
    }

    public class RoomItem {

        /**
         * Several JSON keys differ from their field names: "m_upload_src" lands in profileImage,
         * "m_mutual_nm" in companyName, "reg_date" in registeredDate and "is_root" in isMine.
         * Search by the quoted key when matching server output.
         */
        @SerializedName("m_upload_src")         private String               profileImage;
        @SerializedName("m_mutual_nm")            private String              companyName;
        @SerializedName("reg_date")             private String              registeredDate;
        @SerializedName("Room_num")             private String              roomNum;
        @SerializedName("rev_master_idx")       private String              revMasterIdx;      //받을 회원idx(보낸사람)
        @SerializedName("is_root")              private String              isMine;
        /**
         * The key here is camel case, "rowNum", while FollowerItem reads "row_num".
         */
        @SerializedName("rowNum")               private String              rowNum;
        @SerializedName("total_cnt")            private String              totalCnt;           //총게시물 개수
        /**
         * Kept as a string like the other counts, so a numeric check needs parsing, and null means
         * the key was absent.
         */
        @SerializedName("is_new_cnt")           private String              isNewCnt;

        public String getRoomNum() {
            return roomNum;
        }
        public String getIsNewCnt() {
            return isNewCnt;
        }
        public String getIsMine() {
            return isMine;
        }
        public String getCompanyName() {
            return companyName;
        }
        public String getProfileImage() {
            return profileImage;
        }
        public String getRegisteredDate() {
            return registeredDate;
        }
        public String getRevMasterIdx() {
            return revMasterIdx;
        }
        public String getRowNum() {
            return rowNum;
        }
        public String getTotalCnt() {
            return totalCnt;
        }
    }
}
