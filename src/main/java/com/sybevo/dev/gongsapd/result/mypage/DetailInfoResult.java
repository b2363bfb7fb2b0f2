/*
 * Holds a member's detail reply as Gson fills it: scalar type and profile fields, a list of job
 * entries under Data1 and a list of keywords under Data2. Each list has a count key beside it, and
 * the count fields are exposed under names that do not say so. Every value is kept as the string
 * the server sent.
 */
package com.sybevo.dev.gongsapd.result.mypage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetailInfoResult {

    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("m_type_idx")
    private String memberType;

    @SerializedName("operator_type_idx")
    private String companyType;

    /**
     * A single work type value here, where UserInfoResult receives a list of codes.
     */
    @SerializedName("work_type_idx")
    private String engineerType;

    @SerializedName("career")
    private String engineerWorkYear;

    @SerializedName("info")
    private String information;

    /**
     * Despite its name, this holds Data1_cnt, the count that goes with the Data1 list of work area
     * items.
     */
    @SerializedName("Data1_cnt")
    private String companyWorkField;

    @SerializedName("Data1")
    private List<WorkAreaItem> workAreaItemList;

    /**
     * Count key that pairs with the Data2 keyword list.
     */
    @SerializedName("Data2_cnt")
    private String keywordCnt;

    @SerializedName("Data2")
    private List<KeywordItem> keywordItemList;

    public List<WorkAreaItem> getWorkAreaItemList() {
        return workAreaItemList;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getEngineerType() {
        return engineerType;
    }

    public String getEngineerWorkYear() {
        return engineerWorkYear;
    }

    public String getInformation() {
        return information;
    }

    public String getCompanyWorkField() {
        return companyWorkField;
    }

    public String getKeywordCnt() {
        return keywordCnt;
    }

    public List<KeywordItem> getKeywordItemList() {
        return keywordItemList;
    }

    /**
     * Built from keys with the job_ prefix and carrying two separate indexes, job_idx and
     * m_job_idx, besides the name.
     */
    public class WorkAreaItem {

        @SerializedName("job_idx")
        private String workAreaIdx;

        @SerializedName("job_type_nm")
        private String workAreaName;

        @SerializedName("m_job_idx")
        private String mJobIdx;

        public String getWorkAreaIdx() {
            return workAreaIdx;
        }

        public String getWorkAreaName() {
            return workAreaName;
        }

        public String getmJobIdx() {
            return mJobIdx;
        }
    }

    /**
     * Carries the keyword's index as well as its text, unlike the keyword item in UserInfoResult,
     * which reads only the text.
     */
    public class KeywordItem {

        @SerializedName("m_search_keyword_idx")
        private String keywordIdx;

        @SerializedName("m_search_keyword_nm")
        private String keywordText;

        public String getKeywordIdx() {
            return keywordIdx;
        }

        public String getKeywordText() {
            return keywordText;
        }
    }
}
