/*
 * Turns a response into a service code, a count and a "Data" array of ImageItem pairs
 * (temp_type_idx, file_idx); the getters expose the top-level values.
 */
package com.sybevo.dev.gongsapd.result.fd;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FdRequestImageResult {
    @SerializedName("ServiceCode")                         private String   serviceCode;
    @SerializedName("Data_cnt")                            private String   dataCnt;
    /**
     * If "Data" is absent, imageData stays null and getImageData returns null.
     */
    @SerializedName("Data")                                private List<ImageItem>   imageData;


    public class ImageItem {
        @SerializedName("temp_type_idx")         private        String          tempTypeIdx;
        @SerializedName("file_idx")              private        String          fileIdx;
    }


    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public List<ImageItem> getImageData() {
        return imageData;
    }
}
