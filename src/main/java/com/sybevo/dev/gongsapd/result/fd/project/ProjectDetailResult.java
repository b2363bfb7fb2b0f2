/*
 * Reads a project detail response through Gson. Project-wide values such as name, dates, money,
 * rate, address and coordinates sit at the top level, and the "Project_Details" array becomes
 * ProjectDetailItem entries holding per-entry work records. Each item has its own fields plus
 * getters that forward to the project-wide values through header(). getProjectList sets each
 * item's header to this result before returning the list, so the forwarding getters should be
 * called after it. Before that, header is null and they fall back to the item's enclosing
 * instance.
 */
package com.sybevo.dev.gongsapd.result.fd.project;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProjectDetailResult {
    @SerializedName("ServiceCode")       private String                 serviceCode;
    @SerializedName("Project_Details")   private List<ProjectDetailItem>    projectList;
    @SerializedName("Data_cnt")          private String                 dataCnt;

    /**
     * A string flag kept as sent; it is returned without interpretation here and from each item's
     * getIsUser.
     */
    @SerializedName("is_user")           private String                 isUser;
    @SerializedName("latitude")          private String                 latitude;
    @SerializedName("full_addr")         private String                 fullAddr;
    @SerializedName("process_rate")      private String                 processRate;
    /**
     * Longitude is read from the "hardness" key; ProjectResult.ProjectItem uses the same key for
     * its longitude.
     */
    @SerializedName("hardness")        private String                 longitude;
    @SerializedName("addr3")             private String                 addr3;
    @SerializedName("addr2")             private String                 addr2;
    @SerializedName("addr1")             private String                 addr1;
    @SerializedName("money")             private String                 money;
    @SerializedName("project_stats")     private String                 projectStats;
    @SerializedName("project_nm")        private String                 projectName;
    @SerializedName("end_date")          private String                 endDate;
    @SerializedName("admin_nm")          private String                 adminName;
    @SerializedName("project_master_idx")private String                 projectMasterIdx;
    @SerializedName("start_date")        private String                 startDate;

    public String getProjectMasterIdx() {
        return projectMasterIdx;
    }
    public String getIsUser() {
        return isUser;
    }
    public String getProjectName() {
        return projectName;
    }
    public String getStartDate() {
        return startDate;
    }
    public String getEndDate() {
        return endDate;
    }
    public String getMoney() {
        return money;
    }
    public String getProcessRate() {
        return processRate;
    }
    public String getAdminName() {
        return adminName;
    }
    public String getLatitude() {
        return latitude;
    }
    public String getLongitude() {
        return longitude;
    }
    public String getFullAddr() {
        return fullAddr;
    }
    public String getProjectStats() {
        return projectStats;
    }
    /**
     * Sets each non-null item's header to this result, then returns the same list rather than a
     * copy. Null entries are skipped, and a null list is returned as null. Calling it again just
     * resets the links to this instance. For example, a response with three details yields three
     * items whose getProjectName all return this object's projectName.
     */
    public List<ProjectDetailItem> getProjectList() {
        if (projectList != null) {
            for (ProjectDetailItem item : projectList) {
                if (item != null) item.header = this;
            }
        }
        return projectList;
    }
    public String getServiceCode() {
        return serviceCode;
    }
    public String getAddr1() {
        return addr1;
    }
    public String getAddr2() {
        return addr2;
    }
    public String getAddr3() {
        return addr3;
    }
    public String getDataCnt() {
        return dataCnt;
    }






























    /**
     * Holds one dated work entry of the project. The array element's own fields (index, counts,
     * date, body, paging rows, use mode, main image and image count) are returned directly, while
     * project-level values are not stored here.
     */
    public class ProjectDetailItem {
        @SerializedName("project_detail_idx")      private String          projectDetailIdx;
        /**
         * Read from the array element itself and returned directly, unlike the header-based
         * getters; it is separate from the result's own project_master_idx value.
         */
        @SerializedName("project_master_idx")      private String          projectMasterIdx;
        @SerializedName("total_cnt")               private String          totalCnt;           //총게시물 개수
        @SerializedName("view_cnt")                private String          viewCnt;            //보여지는 게시물
        @SerializedName("work_date")               private String          workDate;
        @SerializedName("work_body")               private String          workBody;
        @SerializedName("lastRow")                 private String          lastRow;
        @SerializedName("nextRow")                 private String          nextRow;
        @SerializedName("use_mode")                private String          useMode;
        @SerializedName("main_src")                private String          mainSrc;
        @SerializedName("image_cnt")               private String          imageCnt;
        /**
         * Being transient, Gson neither reads nor writes it; it is assigned only by getProjectList
         * of the owning result.
         */
        private transient ProjectDetailResult header;

        /**
         * Prefers the result linked by getProjectList and otherwise uses the enclosing instance;
         * every header-based getter goes through here, so changing this choice changes what they
         * all return.
         */
        private ProjectDetailResult header() {
            return header != null ? header : ProjectDetailResult.this;
        }






        /**
         * This reads from the enclosing result, so every entry of one response returns the same
         * admin name. The same holds for every getter that uses header().
         */
        public String getAdminName() {
            return header().adminName;
        }

        public String getEndDate() {
            return header().endDate;
        }

        public String getFullAddr() {
            return header().fullAddr;
        }

        public String getLongitude() {
            return header().longitude;
        }

        public String getImageCnt() {
            return imageCnt;
        }

        public String getIsUser() {
            return header().isUser;
        }

        public String getLastRow() {
            return lastRow;
        }

        public String getLatitude() {
            return header().latitude;
        }

        public String getMainSrc() {
            return mainSrc;
        }

        public String getMoney() {
            return header().money;
        }

        public String getNextRow() {
            return nextRow;
        }

        public String getProcessRate() {
            return header().processRate;
        }

        public String getProjectMasterIdx() {
            return projectMasterIdx;
        }

        public String getProjectName() {
            return header().projectName;
        }

        public String getProjectStats() {
            return header().projectStats;
        }

        public String getStartDate() {
            return header().startDate;
        }

        public String getTotalCnt() {
            return totalCnt;
        }

        public String getProjectDetailIdx() {
            return projectDetailIdx;
        }

        public String getUseMode() {
            return useMode;
        }

        public String getViewCnt() {
            return viewCnt;
        }

        public String getWorkBody() {
            return workBody;
        }

        public String getWorkDate() {
            return workDate;
        }
    }
}
