/*
 * Gson model of one page of community posts. The envelope carries a service code, a message and a
 * count string. Each CommunicationItem carries post and comment text, author indices, a company
 * name, string flags, paging values and a profile image. getImageList turns an item's raw
 * Data_Image entries into ImgFile objects on the first call and reuses that list afterwards.
 */
package com.sybevo.dev.gongsapd.result.fd;

import com.sybevo.dev.gongsapd.model.ImgFile;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AllCommunicationResult {

    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("ServiceMessage")
    private String serviceMessage;

    @SerializedName("Data_cnt")
    private String dataCnt;

    @SerializedName("Data")
    private List<CommunicationItem> communicationList;

    public List<CommunicationItem> getCommunicationList() {
        return communicationList;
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

    /**
     * One post row from the Data array; every value, including counts, flags and row markers, is a
     * string as sent.
     */
    public class CommunicationItem {
        @SerializedName("is_article_user")
        private String isArticleUser;

        @SerializedName("is_comment_user")
        private String isCommentUser;

        @SerializedName("m_mutual_nm")
        private String companyName;

        @SerializedName("article_idx")
        private String articleIdx;

        @SerializedName("comment_idx")
        private String commentIdx;

        @SerializedName("article_title")
        private String articleTitle;

        @SerializedName("article_content")
        private String articleContent;

        @SerializedName("comment_content")
        private String commentContent;

        /**
         * Registration date passed through as the server's text, with no parsing.
         */
        @SerializedName("reg_date")
        private String regDate;

        @SerializedName("user_master_idx")
        private String userMasterIdx;

        @SerializedName("m_master_idx")
        private String masterIdx;

        @SerializedName("isComment")
        private String isComment;

        /**
         * Paging values sit on each row rather than on the envelope and must be parsed before
         * numeric use.
         */
        @SerializedName("total_cnt")
        private String totalCnt;

        @SerializedName("lastRow")
        private String lastRow;

        @SerializedName("nextRow")
        private String nextRow;


        @SerializedName("Data_Image")
        private List<ImageItem> imageList;

        /**
         * Profile image value passed through exactly as sent.
         */
        @SerializedName("Profile_image")
        private String profileImage;

        /**
         * Package-private cache filled by getImageList; it stays null until the first call.
         */
        List<ImgFile> imgFileList;

        /**
         * Builds the ImgFile list once from imageList, passing each entry's service source and
         * image index together with the fixed type "19". For example, three parsed images give
         * three ImgFile objects in server order. Later calls return the same list, so edits a
         * caller makes to it persist, and later changes to imageList are not seen.
         */
        public List<ImgFile> getImageList() {
            if (imgFileList == null) {
                imgFileList = new ArrayList<>();
                // The index loop preserves the server's image order in the built list.
                for (int i=0;i<imageList.size();i++) {
                    ImageItem imageItem = imageList.get(i);
                    imgFileList.add(new ImgFile(imageItem.getServiceSrc(), imageItem.getArticleImageIdx(), "19"));
                }
            }
            return imgFileList;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public String getArticleContent() {
            return articleContent;
        }

        public String getArticleIdx() {
            return articleIdx;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public String getCommentIdx() {
            return commentIdx;
        }

        public String getIsArticleUser() {
            return isArticleUser;
        }

        public String getIsComment() {
            return isComment;
        }

        public String getIsCommentUser() {
            return isCommentUser;
        }

        public String getLastRow() {
            return lastRow;
        }

        public String getMasterIdx() {
            return masterIdx;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getNextRow() {
            return nextRow;
        }

        public String getRegDate() {
            return regDate;
        }

        public String getTotalCnt() {
            return totalCnt;
        }

        public String getUserMasterIdx() {
            return userMasterIdx;
        }
    }

    /**
     * Raw Data_Image entry; getImageList reads its serviceSrc and articleImageIdx, while
     * articleIdx is reachable only through its getter.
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
