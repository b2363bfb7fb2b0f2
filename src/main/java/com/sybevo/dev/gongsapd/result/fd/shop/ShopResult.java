/*
 * Represents a shop listing reply as Gson reads it: a service code, a Data_cnt string and the
 * Data1 array turned into ShopItem objects. ShopItem is a plain holder with one getter per field
 * and no logic of its own. Each value, including counts, dates and prices, stays a string exactly
 * as the reply sent it, so callers parse whatever they need as numbers or dates. Keys absent from
 * the reply leave their field null.
 */
package com.sybevo.dev.gongsapd.result.fd.shop;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopResult {
    @SerializedName("ServiceCode")
    private String serviceCode;
    @SerializedName("Data_cnt")
    private String dataCnt;
    /**
     * Stays null when Data1 is absent; getShopList hands out this list itself rather than a copy,
     * so changes callers make alter this result.
     */
    @SerializedName("Data1")
    private List<ShopItem> shopList;

    /**
     * Non-static inner class, one instance per Data1 entry; each entry carries its own total_cnt
     * and rownum strings as sent.
     */
    public class ShopItem {
        @SerializedName("channel_idx")
        private String channelIdx;
        @SerializedName("end_date")
        private String endDate;
        @SerializedName("is_like")
        private String isLike; // 관심등록 여부
        @SerializedName("like_cnt")
        private String likeCnt;
        @SerializedName("main_image")
        private String mainImageUrl;
        @SerializedName("product_mgr_idx")
        private String productMgrIdx;
        @SerializedName("product_price")
        private String productPrice;
        @SerializedName("product_stats")
        private String productStats;
        @SerializedName("product_type_idx")
        private String productTypeIdx;
        @SerializedName("product_unit_value")
        private String productUnitValue;
        /**
         * The key here is product_unity_idx, unlike product_unit_idx in ShopDetailResult, and it
         * is read through getProductUnityIdx.
         */
        @SerializedName("product_unity_idx")
        private String productUnityIdx;
        @SerializedName("rownum")
        private String rowNum;
        @SerializedName("start_date")
        private String startDate;
        @SerializedName("title")
        private String title;
        @SerializedName("total_cnt")
        private String totalCnt;
        @SerializedName("use_mode")
        private String useMode;
        @SerializedName("view_cnt")
        private String viewCnt;

        /**
         * Returns the is_like string as sent; no conversion to a boolean is made here.
         */
        public String getIsLike() {
            return isLike;
        }

        public String getProductUnitValue() {
            return productUnitValue;
        }

        public String getChannelIdx() {
            return channelIdx;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getLikeCnt() {
            return likeCnt;
        }

        public String getMainImageUrl() {
            return mainImageUrl;
        }

        public String getProductMgrIdx() {
            return productMgrIdx;
        }

        public String getProductPrice() {
            return productPrice;
        }

        public String getProductStats() {
            return productStats;
        }

        public String getProductTypeIdx() {
            return productTypeIdx;
        }

        public String getProductUnityIdx() {
            return productUnityIdx;
        }

        public String getRowNum() {
            return rowNum;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getTitle() {
            return title;
        }

        public String getTotalCnt() {
            return totalCnt;
        }

        public String getUseMode() {
            return useMode;
        }

        public String getViewCnt() {
            return viewCnt;
        }
    }

    /**
     * Returns the deserialized list directly, or null if the reply had no Data1 key.
     */
    public List<ShopItem> getShopList() {
        return shopList;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }
}
