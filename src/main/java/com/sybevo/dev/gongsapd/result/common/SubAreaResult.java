/*
 * Gson model for a list of sub-area address entries. Each SubAreaItem holds an index, two address
 * parts, a location index and a selection flag. getFullAddr joins the address parts on first use
 * and caches the result. Equality depends on code_idx alone, so list lookups such as contains or
 * indexOf match items that share an index.
 */
package com.sybevo.dev.gongsapd.result.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubAreaResult {
    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("Data_cnt")
    private String dataCnt;

    @SerializedName("Data")
    private List<SubAreaItem> subAreaList;

    public List<SubAreaItem> getSubAreaList() {
        return subAreaList;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public void setDataCnt(String dataCnt) {
        this.dataCnt = dataCnt;
    }

    /**
     * Static nested class, so it can be built directly with the two-argument constructor as well
     * as by Gson.
     */
    public static class SubAreaItem {

        /**
         * Supplying fullAddr here means getFullAddr returns it as given and never reads addr1 or
         * addr2.
         */
        public SubAreaItem(String codeIdx, String fullAddr) {
            this.fullAddr = fullAddr;
            this.code_idx = codeIdx;
        }

        @SerializedName("code_idx")
        private String code_idx;

        @SerializedName("addr1")
        private String addr1;

        @SerializedName("addr2")
        private String addr2;

        String fullAddr;

        @SerializedName("m_location_idx")
        private String myLocation_idx;

        private boolean isSelected;

        /**
         * When fullAddr is null or empty, it is built from the two parts and stored, so later
         * calls reuse it. For example, addr1 "Seoul" and addr2 "Gangnam" give "Seoul Gangnam".
         */
        public String getFullAddr() {
            if (fullAddr == null || fullAddr.length() == 0) {
                fullAddr = addr1 + " " + addr2;
            }
            return fullAddr;
        }

        public String getAddr1() {
            return addr1;
        }

        public String getAddr2() {
            return addr2;
        }

        public String getCode_idx() {
            return code_idx;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * Two items are equal when their code_idx strings match, whatever their address text or
         * selection state.
         */
        @Override
        public boolean equals(Object obj) {
            return code_idx.equals(((SubAreaItem) obj).code_idx);
        }

        public String getMyLocation_idx() {
            return myLocation_idx;
        }
    }

}
