/*
 * Maps a message-list response through Gson: the top-level keys give a service code, a count and a
 * "Data" array, each element of that array becomes a CommunicationItem, and each item's
 * "Data_image" array becomes ImageItem objects. The types only hold values, and each getter
 * returns its stored field as-is, so counts, indexes and dates stay as the strings the server
 * sent. A key absent from the JSON leaves its field null, and the list getters then return null
 * rather than an empty list.
 */
package com.sybevo.dev.gongsapd.result.fd;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunicationResult {
    @SerializedName("ServiceCode")          private String                     serviceCode;
    @SerializedName("Data")                 private List<CommunicationItem>    communicationList;
    /**
     * "Data_cnt" is kept as text and is never compared with the size of communicationList, so the
     * two values are independent of each other.
     */
    @SerializedName("Data_cnt")             private String                     dataCnt;

    public List<CommunicationItem> getCommunicationList() {
        return communicationList;
    }
    public String getServiceCode() {
        return serviceCode;
    }
    public String getDataCnt() {
        return dataCnt;
    }





    /**
     * Holds one message. Sender values (the s_ and send_ keys) and receiver values (the r_ and
     * rev_ keys) are stored side by side, and the item holds nothing that marks which side is the
     * current user, so that has to be worked out from rID or sId.
     */
    public class CommunicationItem {
        @SerializedName("Message_idx")          private String      messageIdx;
        @SerializedName("Room_num")             private String      roomNum;
        @SerializedName("body")                 private String      body;
        /**
         * Attached images arrive as a nested array, while imageCnt is sent separately as a string
         * and is not derived from this list's size.
         */
        @SerializedName("Data_image")           private List<ImageItem>     dataImages;

        @SerializedName("image_cnt")            private String      imageCnt;
        /**
         * total_cnt is repeated on every message instead of being sent once for the list.
         */
        @SerializedName("total_cnt")            private String      totalCnt;           //총게시물 개수
        @SerializedName("product_mgr_idx")      private String      productMgrIdx;      //상품 Idx
        @SerializedName("r_id")                 private String      rID;                //받은 회원Idx
        @SerializedName("r_m_mutual_nm")        private String      rCompanyName;       //받은 회원 회사명
        @SerializedName("s_id")                 private String      sId;                //보낸 회원 Idx
        @SerializedName("s_m_mutual_nm")        private String      sCompanyName;       //보낸 회원 회사명
        @SerializedName("reg_date")             private String      regDate;            //최종 등록일
        @SerializedName("rev_m_upload_src")    private String      revUploadSrc;       //받은 회원 업로드 주소
        @SerializedName("send_m_upload_src")   private String      sendUploadSrc;      //보낸 회원 업로드 주소
        @SerializedName("view_ck")              private String      viewCk;

        public String getMessageIdx() {
            return messageIdx;
        }
        public String getRoomNum() {
            return roomNum;
        }
        public String getBody() {
            return body;
        }
        public String getImageCnt() {
            return imageCnt;
        }
        public String getProductMgrIdx() {
            return productMgrIdx;
        }
        public String getrID() {
            return rID;
        }
        public String getrCompanyName() {
            return rCompanyName;
        }
        public String getRegDate() {
            return regDate;
        }
        public String getRevUploadSrc() {
            return revUploadSrc;
        }
        public String getsId() {
            return sId;
        }
        public String getsCompanyName() {
            return sCompanyName;
        }
        public String getSendUploadSrc() {
            return sendUploadSrc;
        }
        public String getTotalCnt() {
            return totalCnt;
        }
        public String getViewCk() {
            return viewCk;
        }
        public List<ImageItem> getDataImages() {
            return dataImages;
        }
    }

    /**
     * Holds one image attached to a message; it carries the same "Message_idx" key as its
     * CommunicationItem, so an image can be matched to its message without the parent object.
     */
    public class ImageItem {
        @SerializedName("Message_src")         private String         messageSrc;
        @SerializedName("Message_image_idx")   private String         messageImageIdx;
        @SerializedName("Message_idx")         private String         messageIdx;

        public String getMessageIdx() {
            return messageIdx;
        }
        public String getMessageImageIdx() {
            return messageImageIdx;
        }
        public String getMessageSrc() {
            return messageSrc;
        }

    }


}
