/*
 * Gson model of a single post's detail, where Data is one object rather than an array. Its
 * CommunicationItem holds the post text, author indices, company name and profile image.
 * getImageList converts the raw image entries into ImgFile objects on the first call and returns
 * the same cached list after that.
 */
package com.sybevo.dev.gongsapd.result.fd;

import com.sybevo.dev.gongsapd.model.ImgFile;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AllCommunicationDetailResult {
    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("ServiceMessage")
    private String serviceMessage;

    @SerializedName("Data_cnt")
    private String dataCnt;

    /**
     * Holds a single object; Gson reports a parse error if the server sends an array under Data.
     */
    @SerializedName("Data")
    private CommunicationItem communicationItem;

    public CommunicationItem getCommunicationItem() {
        return communicationItem;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public String getServiceMessage() {
        return serviceMessage;
    }

    public class CommunicationItem {

        @SerializedName("article_idx")
        private String articleIdx;

        @SerializedName("article_title")
        private String articleTitle;

        @SerializedName("article_content")
        private String articleContents;

        @SerializedName("reg_date")
        private String regDate;

        @SerializedName("m_master_idx")
        private String masterIdx;

        @SerializedName("user_master_idx")
        private String userMasterIdx;

        /**
         * Ownership flag kept as a string; this class does not interpret it.
         */
        @SerializedName("is_article_user")
        private String isArticleUser;

        @SerializedName("m_mutual_nm")
        private String companyName;


        @SerializedName("Data_Image")
        private List<ImageItem> imageList;

        /**
         * Cache filled by getImageList; it stays null until the first call.
         */
        private List<ImgFile> imgFilelist;

        @SerializedName("Profile_image")
        private String profileImage;

        public String getMasterIdx() {
            return masterIdx;
        }

        public String getUserMasterIdx() {
            return userMasterIdx;
        }

        public String getIsArticleUser() {
            return isArticleUser;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public String getArticleIdx() {
            return articleIdx;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public String getArticleContents() {
            return articleContents;
        }

        public String getRegDate() {
            return regDate;
        }

        /**
         * Converts each raw ImageItem into an ImgFile using its service source, its image index
         * and the fixed type "19", and does this only once. For example, two parsed entries give a
         * two-element list. Later calls return that same list, so changes to imageList made
         * afterwards are not reflected.
         */
        public List<ImgFile> getImageList() {
            if (imgFilelist == null) {
                imgFilelist = new ArrayList<>();
                // The index loop keeps the output in the same order as the server's image entries.
                for (int i = 0; i < imageList.size(); i++) {
                    ImageItem imageItem = imageList.get(i);
                    imgFilelist.add(new ImgFile(imageItem.getServiceSrc(), imageItem.getArticleImageIdx(), "19"));
                }
            }
            return imgFilelist;
        }
    }

    /**
     * Raw image entry as sent in Data_Image; inside this class only getImageList reads it.
     */
    public class ImageItem {
        @SerializedName("article_idx")
        private String articleIdx;

        @SerializedName("article_image_idx")
        private String articleImageIdx;

        @SerializedName("service_src")
        private String serviceSrc;

        public String getArticleIdx() {
            return articleIdx;
        }

        public String getArticleImageIdx() {
            return articleImageIdx;
        }

        public String getServiceSrc() {
            return serviceSrc;
        }
    }
}
