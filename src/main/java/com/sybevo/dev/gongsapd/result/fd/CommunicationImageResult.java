/*
 * Gson model of an image list reply. It holds a service code, a count string and Data entries that
 * each pair a temporary type index with a file index, all kept as strings.
 */
package com.sybevo.dev.gongsapd.result.fd;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunicationImageResult {
    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("Data_cnt")
    private String dataCnt;

    @SerializedName("Data")
    private List<ImageItem> images;

    public List<ImageItem> getImages() {
        return images;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    /**
     * Inner class that carries only the two identifiers; no image content or path comes with it.
     */
    public class ImageItem {
        @SerializedName("temp_type_idx")
        private String tempTypeIdx;

        @SerializedName("file_idx")
        private String fileIdx;

        public String getFileIdx() {
            return fileIdx;
        }

        public String getTempTypeIdx() {
            return tempTypeIdx;
        }
    }
}
