/*
 * Gson model of an image download reply: a service code, a count string and a list of images whose
 * content arrives as Base64 text. The outer class only exposes what was parsed and has no setters,
 * so parsing is the only way these fields are filled.
 */
package com.sybevo.dev.gongsapd.result.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageDownloadResult {
    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("Data_cnt")
    private String dataCnt;

    @SerializedName("Data")
    private List<ImageBase64> imageList;

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public List<ImageBase64> getImageList() {
        return imageList;
    }

    /**
     * One image entry; every field is a JSON string, including the file index and the sort number,
     * so numeric use needs parsing first.
     */
    public class ImageBase64 {
        @SerializedName("file_idx")
        private String fileIdx;

        @SerializedName("type_nm")
        private String imgType;

        @SerializedName("nm")
        private String imageSort;

        @SerializedName("sort")
        private String sortNum;

        /**
         * Raw Base64 text as sent; this class does not decode it into bytes.
         */
        @SerializedName("download_base64")
        private String imgStr;

        public String getImgStr() {
            return imgStr;
        }

        public String getFileIdx() {
            return fileIdx;
        }

        public String getImageSort() {
            return imageSort;
        }

        public String getSortNum() {
            return sortNum;
        }

        public String getImgType() {
            return imgType;
        }
    }
}
