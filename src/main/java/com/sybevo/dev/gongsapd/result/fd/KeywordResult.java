/*
 * Reads a keyword-list response in which the entries arrive under "Data1" rather than "Data", each
 * becoming a KeywordItem; ServiceCode and Data_cnt are read from the top level. Every getter
 * returns its string untouched.
 */
package com.sybevo.dev.gongsapd.result.fd;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KeywordResult {
    @SerializedName("ServiceCode")          private String          serviceCode;
    /**
     * The key is "Data1", so a response that carries the list under "Data" leaves keywordList
     * null.
     */
    @SerializedName("Data1")                private List<KeywordItem>  keywordList;
    @SerializedName("Data_cnt")             private String          dataCnt;


    public List<KeywordItem> getKeywordList() {
        return keywordList;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public class KeywordItem {
        @SerializedName("m_master_idx")         private String        masterIdx;
        @SerializedName("product_keyword_nm")   private String        productKeywordName;
        @SerializedName("product_mgr_idx")      private String        productMgrIdx;
        /**
         * The getter keeps the lowercase "k" of this field's name, unlike getProductKeywordName.
         */
        @SerializedName("product_keyword_idx")  private String        productkeywordIdx;
        @SerializedName("reg_date")             private String        regDate;
        @SerializedName("total_cnt")            private String        totalCnt;
        @SerializedName("use_mode")             private String        useMode;
        /**
         * lastRow, nextRow and total_cnt come with each item rather than once for the list, so
         * paging values have to be read from an item, and an empty list carries none.
         */
        @SerializedName("lastRow")              private String        lastRow;
        @SerializedName("nextRow")              private String        nextRow;

        public String getLastRow() {
            return lastRow;
        }
        public String getMasterIdx() {
            return masterIdx;
        }
        public String getNextRow() {
            return nextRow;
        }
        public String getProductkeywordIdx() {
            return productkeywordIdx;
        }
        public String getProductKeywordName() {
            return productKeywordName;
        }
        public String getProductMgrIdx() {
            return productMgrIdx;
        }
        public String getRegDate() {
            return regDate;
        }
        public String getTotalCnt() {
            return totalCnt;
        }
        public String getUseMode() {
            return useMode;
        }

    }
}
