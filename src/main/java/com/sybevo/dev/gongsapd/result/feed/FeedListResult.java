/*
 * Holds one page of a feed list read by Gson from a JSON reply: a service code, a count and a list
 * of FeedItem rows. hasMore and getLastRow both look only at the last row, either comparing its
 * rownum with the overall total or handing that rownum back for paging. FeedItem turns raw strings
 * into display values: a hashtag line from the keyword list, a day/hour/min/sec countdown to the
 * end date, and a zero default for the amount.
 */
package com.sybevo.dev.gongsapd.result.feed;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  피드 리스트 조회 결과 객체
 */
public class FeedListResult {
    private static String TAG = "feed_list_result";

    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("Data_cnt")
    private String dataCnt;

    @SerializedName("Data")
    private List<FeedItem> feedItemList = null;

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public List<FeedItem> getFeedItemList() {
        return this.feedItemList;
    }

    // 마지막 행 인지 체크 용도
    public boolean hasMore(){
        if(feedItemList == null || feedItemList.isEmpty())
            return false;
        // Only the last row is read; rownum 20 against tatol_cnt 45 gives true, 45 against 45
        // gives false, and a null or non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        FeedItem item = feedItemList.get(feedItemList.size() - 1);
        return Integer.parseInt(item.rowNum) < Integer.parseInt(item.getTotalCnt());
    }

    public String getLastRow(){
        // A null or empty list yields the string "1" instead of null; otherwise the last row's
        // rownum is returned unchanged.
        return (feedItemList != null && feedItemList.size() != 0)?feedItemList.get(feedItemList.size()-1).getRowNum() : "1";
    }

    public static class FeedItem {
        @SerializedName("rownum")
        private String rowNum;

        /**
         * The JSON key is spelled tatol_cnt and must stay that way to be mapped; it is the total
         * that hasMore compares against.
         */
        @SerializedName("tatol_cnt")
        private String totalCnt;

        @SerializedName("PD_r_idx")
        private String pdId;

        @SerializedName("file_src")
        private String imageUrl;

        @SerializedName("class_category_nm")
        private String classCategoryName;

        @SerializedName("Class_division_nm")
        private String classDivisionName;

        @SerializedName("Class_section_nm")
        private String classSectionName;

        @SerializedName("space_category_nm")
        private String spaceCategoryName;

        @SerializedName("space_division_nm")
        private String spaceDivisionName;

        @SerializedName("addr1")
        private String addr1;

        @SerializedName("addr2")
        private String addr2;

        @SerializedName("addr3")
        private String addr3;

        @SerializedName("total_amount")
        private String totalAmount;

        @SerializedName("r_stats")
        private String states;

        @SerializedName("r_start_date")
        private String startDate;


        @SerializedName("r_end_date")
        private String endDate;

        @SerializedName("Estimate_cnt")
        private String estimateCnt;

        @SerializedName("m_request_keyword_nm")
        private String keywordsName;


        public String getClassDivisionName() {
            return classDivisionName;
        }

        public String getClassSectionName() {
            return classSectionName;
        }

        public String getEstimateCnt(){
            return estimateCnt;
        }

        public String getPdId() {
            return pdId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getClassCategoryName() {
            return classCategoryName;
        }

        public String getKeywordsName() {
            // Splits the comma list, keeps at most the first three positions, joins them with "
            // #" and appends " 외 N건", where N counts every split part past the third. For
            // "a,b,c,d,e": a, then "   #b", "   #c"; at index 3, N = 5 - 3 = 2 is appended and the
            // loop stops; a leading "#" is then added, giving "#a   #b   #c 외 2건". Null or empty
            // input returns "" with no "#".
            String keywordsName = "";
            if(this.keywordsName == null || this.keywordsName.length() == 0){return keywordsName;}
            String[] keywords = this.keywordsName.trim().split(",");
            for (int i = 0 ; i < keywords.length ; i++) {
                if(keywords[i].length() == 0)
                    continue;
                if(i == 3){
                    if(keywords.length > 3){
                        int extensionIndex = keywords.length - 3;
                        keywordsName += " 외 "+ extensionIndex +"건";
                    }
                    break;
                }
                    else if(i != 0)
                        keywordsName += "   #";
                keywordsName += keywords[i];
            }
            if(!keywordsName.startsWith("#"))
                keywordsName = "#"+keywordsName;
            return keywordsName;
        }

        // 해당 피드의 마감까지 남은 시간 레이블의 데이터 생산
        public Map<String, Integer> getLeftTime(){
            Map<String, Integer> map = new HashMap<>();
            // The pattern is parsed in the device's default time zone; an endDate in another
            // format throws ParseException, which is caught below, so the caller gets an empty
            // map.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // 마감 시간
                Long endDate = format.parse(this.endDate).getTime();
                // 현재 시간
                Long today = System.currentTimeMillis();

                // Milliseconds become whole seconds, then each step keeps the remainder and
                // divides down. For 93,784 s left: sec = 4, then 1,563 min gives min = 3, then 26
                // h gives hour = 2, and day = 1. Past the deadline the difference is negative;
                // Math.abs makes sec, min and hour positive, but day keeps its sign and is 0 when
                // less than a day has passed.
                Long leftTime = (endDate - today) / 1000;
                map.put("sec", Math.abs((int) (leftTime % 60)));
                leftTime = leftTime / 60;
                map.put("min", Math.abs((int) (leftTime % 60)));
                leftTime = leftTime / 60;
                map.put("hour", Math.abs((int) (leftTime % 24)));
                leftTime = leftTime / 24;
                map.put("day", leftTime.intValue());

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return map;
        }

        public String getStates() {
            return states;
        }

        public String getRowNum() {
            return rowNum;
        }

        public String getSpaceCategoryName() {
            return spaceCategoryName;
        }

        public String getSpaceDivisionName() {
            return spaceDivisionName;
        }

        public String getTotalAmount() {
            // A null or empty amount is replaced by "0" and written back to the field, so this
            // read and every later read see "0".
            if(totalAmount == null || totalAmount.length() == 0)
                totalAmount = "0";
            return totalAmount;
        }

        public String getTotalCnt() {
            return totalCnt;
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

    }

}
