/*
 * Gson model for a list of master areas, where each item carries an index and a name from JSON
 * plus a selection flag kept on the client. The code and count have setters but the list has none,
 * so only parsing fills it.
 */
package com.sybevo.dev.gongsapd.result.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MasterAreaResult {
    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("Data_cnt")
    private String dataCnt;

    @SerializedName("Data")
    private List<MasterAreaItem> masterAreaList;

    public List<MasterAreaItem> getMasterAreaList() {
        return masterAreaList;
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
     * Non-static inner class, so building one with new needs an enclosing MasterAreaResult; in
     * practice Gson creates these while parsing.
     */
    public class MasterAreaItem {
        @SerializedName("c_area_idx")
        private String masterAreaIdx;

        @SerializedName("c_area_nm")
        private String masterAreaName;

        /**
         * Selection state starts false and changes only through setSelected; the server's area
         * fields stay untouched when it flips.
         */
        private boolean isSelected = false;

        public String getMasterAreaIdx() {
            return masterAreaIdx;
        }

        public String getMasterAreaName() {
            return masterAreaName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

    }
}
