/*
 * Holds the Gson-mapped reply for a list of projects: a Data_cnt count, a ServiceCode and a Data
 * array where each WorkItem row carries one project's summary together with its own nextRow,
 * lastRow and total_cnt values. Every value is kept as the string received, and the getters hand
 * back the fields unchanged with no parsing or defaults, so a missing key reads as null. Field
 * names do not affect parsing, because every field takes its JSON key from its annotation.
 */
package com.sybevo.dev.gongsapd.result.fd.project;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkResult {

    /**
     * Count of rows as sent, still a string; callers must parse it themselves.
     */
    @SerializedName("Data_cnt")
    private String dataCnt;

    @SerializedName("ServiceCode")
    private String serviceCode;

    /**
     * Stays null when the Data key is absent, so callers should check before iterating.
     */
    @SerializedName("Data")
    private List<WorkItem> workList;

    /**
     * One project row; nextRow, lastRow and total_cnt are repeated on each row instead of
     * appearing once at the top level.
     */
    public class WorkItem {
        @SerializedName("nextRow")
        private String nextRow;

        @SerializedName("lastRow")
        private String lastRow;

        @SerializedName("project_master_idx")
        private String projectMasterIdx;

        @SerializedName("is_user")
        private String isUser;

        @SerializedName("main_src")
        private String mainSrc;

        /**
         * The capitalized field name does not matter for JSON, since the key comes from the
         * annotation.
         */
        @SerializedName("project_nm")
        private String ProjectName;

        @SerializedName("admin_nm")
        private String adminName;

        @SerializedName("money")
        private String money;

        @SerializedName("start_date")
        private String StartDate;

        @SerializedName("end_date")
        private String endDate;

        @SerializedName("mod_date")
        private String modDate;

        @SerializedName("process_rate")
        private String processRate;

        @SerializedName("latitude")
        private String latitude;

        /**
         * Filled from the key "hardness", not "latitude"; getLat and getLatitude therefore return
         * values from two different keys and are not interchangeable.
         */
        @SerializedName("hardness")
        private String lat;

        @SerializedName("full_addr")
        private String fullAddr;

        @SerializedName("project_stats")
        private String ProjectStats;

        /**
         * Row-level total kept apart from the top-level Data_cnt; both are unparsed strings.
         */
        @SerializedName("total_cnt")
        private String TotalCnt;

        public String getAdminName() {
            return adminName;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getFullAddr() {
            return fullAddr;
        }

        public String getLat() {
            return lat;
        }

        public String getIsUser() {
            return isUser;
        }

        public String getLastRow() {
            return lastRow;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getMainSrc() {
            return mainSrc;
        }

        public String getModDate() {
            return modDate;
        }

        public String getMoney() {
            return money;
        }

        public String getNextRow() {
            return nextRow;
        }

        public String getProcessRate() {
            return processRate;
        }

        public String getProjectMasterIdx() {
            return projectMasterIdx;
        }

        public String getProjectName() {
            return ProjectName;
        }

        public String getProjectStats() {
            return ProjectStats;
        }

        public String getStartDate() {
            return StartDate;
        }

        public String getTotalCnt() {
            return TotalCnt;
        }
    }

    public List<WorkItem> getWorkList() {
        return workList;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }


}
