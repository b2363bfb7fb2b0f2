/*
 * Maps a project-list response: ServiceCode and Data_cnt sit at the top level, and each element of
 * the "Data" array becomes a self-contained ProjectItem. Unlike
 * ProjectDetailResult.ProjectDetailItem, each ProjectItem carries its own name, dates, money,
 * rate, address and coordinates, so it needs no link back to the result and its getters return its
 * own fields. Values stay as strings, and absent keys leave fields null.
 */
package com.sybevo.dev.gongsapd.result.fd.project;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProjectResult {
    @SerializedName("ServiceCode")          private String              serviceCode;
    @SerializedName("Data")                 private List<ProjectItem>   projectList;
    @SerializedName("Data_cnt")             private String              dataCnt;


    public List<ProjectItem> getProjectList() {
        return projectList;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    /**
     * Holds one project of the list, keyed by "project_master_idx", the same key
     * ProjectDetailResult and ProjectWriteResult read.
     */
    public class ProjectItem {
        @SerializedName("project_master_idx")   private String        projectMasterIdx;
        @SerializedName("admin_nm")             private String        adminName;      //관리자명
        @SerializedName("mod_date")             private String        modDate;
        @SerializedName("start_date")           private String        startDate;
        @SerializedName("end_date")             private String        endDate;
        @SerializedName("latitude")             private String        latitude;
        /**
         * The longitude is taken from the "hardness" key, as in ProjectDetailResult, so a
         * "longitude" key in the JSON is ignored by Gson and leaves this null.
         */
        @SerializedName("hardness")           private String        longitude;
        @SerializedName("full_addr")            private String        fullAddr;
        @SerializedName("addr1")                private String        addr1;
        @SerializedName("addr2")                private String        addr2;
        @SerializedName("addr3")                private String        addr3;
        @SerializedName("money")                private String        money;
        @SerializedName("process_rate")         private String        processRate;
        @SerializedName("project_stats")        private String        projectStats;
        @SerializedName("project_nm")           private String        projectName;
        /**
         * getIsUser returns this as raw text with no conversion, unlike
         * FollowerItem.getIsVerified, which turns its flag into a boolean.
         */
        @SerializedName("is_user")              private String        isUser;
        @SerializedName("main_src")             private String        mainSrc;
        @SerializedName("total_cnt")            private String        totalCnt;           //총게시물 개수
        /**
         * lastRow and nextRow repeat on every item alongside total_cnt, so paging values come from
         * an item, and an empty list carries none.
         */
        @SerializedName("lastRow")              private String        lastRow;
        @SerializedName("nextRow")              private String        nextRow;

        public String getAddr1() {
            return addr1;
        }
        public String getAddr2() {
            return addr2;
        }
        public String getAddr3() {
            return addr3;
        }
        public String getAdminName() {
            return adminName;
        }
        public String getEndDate() {
            return endDate;
        }
        public String getFullAddr() {
            return fullAddr;
        }
        public String getLongitude() {
            return longitude;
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
            return projectName;
        }
        public String getProjectStats() {
            return projectStats;
        }
        public String getStartDate() {
            return startDate;
        }
        public String getTotalCnt() {
            return totalCnt;
        }
    }
}
