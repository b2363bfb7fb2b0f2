/*
 * Holds the list of policy or terms entries returned by the server, as filled by Gson, together
 * with the reply's service code and count. Each PolicyItem also carries a local checked flag that
 * the app toggles, and it can be built by hand from a required flag and a title.
 */
package com.sybevo.dev.gongsapd.result.more;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PolicyListResult {

    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("Data_cnt")
    private String dataCnt;

    @SerializedName("Data")
    private List<PolicyItem> policyItemList;

    public List<PolicyItem> getPolicyItemList() {
        return policyItemList;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    /**
     * Static, so it can be created with new outside a PolicyListResult instance, as the
     * constructor allows.
     */
    public static class PolicyItem {

        @SerializedName("c_terms_idx")
        private String policyIdx = "1";

        @SerializedName("c_terms_required")
        private String policyRequired;

        @SerializedName("c_terms_title")
        private String policyTitle;

        @SerializedName("c_terms_info")
        private String policyText;

        @SerializedName("sort_num")
        private String policyOrder;

        boolean isChecked = false;

        /**
         * For items built in the app: only the required flag and title are set, so the text and
         * order stay null.
         */
        public PolicyItem(String essential, String title) {
            this.policyRequired = essential;
            this.policyTitle = title;
        }

        public String getPolicyOrder() {
            return policyOrder;
        }

        public String getPolicyRequired() {
            return policyRequired;
        }

        public String getPolicyText() {
            return policyText;
        }

        public String getPolicyTitle() {
            return policyTitle;
        }

        public String getPolicyIdx() {
            return policyIdx;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
