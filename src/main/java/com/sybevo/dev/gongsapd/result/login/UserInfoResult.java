/*
 * Holds the reply to a user-info request as Gson fills it from JSON, with one field per top-level
 * key and one inner class per kind of list item. Most getters hand back the parsed lists as they
 * are. Four getters instead build a new list on each call, turning the raw items into other app
 * types: work type codes are remapped, areas become SubAreaResult.SubAreaItem, keywords become
 * KeyWord, and categories are filtered by type into InfoListResult.InfoItem. Those four read their
 * source list without a null check, so the matching JSON key must be present before they are
 * called.
 */
package com.sybevo.dev.gongsapd.result.login;

import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.model.KeyWord;
import com.sybevo.dev.gongsapd.result.common.SubAreaResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserInfoResult {

    @SerializedName("ServiceCode")
    private String serviceCode;
    @SerializedName("Data_cnt")
    private String dataCnt;
    @SerializedName("ServiceMessage")
    private String serviceMessage;

    @SerializedName("detail_info")
    private List<DetailInfoItem> detailInfoList;

    /**
     * Raw server codes, read only through getEngineerTypeList, which remaps them before returning.
     */
    @SerializedName("work_types")
    private List<EngineerTypeItem> engineerTypeList;

    @SerializedName("config_info")
    private List<ConfigInfoItem> configInfoList;

    @SerializedName("gps_info")
    private List<AddressInfo> addressInfoList;

    /**
     * Raw area items, exposed only after conversion by getWorkAreaList.
     */
    @SerializedName("areas")
    private List<WorkAreaItem> workAreaList;

    @SerializedName("keywords")
    private List<KeywordItem> keywordList;

    @SerializedName("community_info")
    private List<CommunityInfoItem> communityInfoList;

    /**
     * Categories of every type in one list; getCategoryList picks out one type at a time.
     */
    @SerializedName("biz_cates")
    private List<CategoryItem> categoryList;

    @SerializedName("images")
    private List<ImageItem> imageList;

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public String getServiceMessage() {
        return serviceMessage;
    }

    public List<DetailInfoItem> getDetailInfoList() {
        return detailInfoList;
    }

    // Maps server work type codes to local engineer type indices
    public List<String> getEngineerTypeList() {

        // A fresh list on every call, in the same order as the server items, so changes to the
        // returned list never reach this object.
        List<String> list = new ArrayList<>();

        // Throws NullPointerException if the work_types key was absent and the list was never
        // filled.
        for(int i=0; i<engineerTypeList.size(); i++) {
            String type = engineerTypeList.get(i).getEngineerType();
            // A switch on a null String throws NullPointerException, and there is no default
            // branch, so any code other than "1" to "4" is dropped. For example ["3","1","9"]
            // gives ["0","2"], which is shorter than the input.
            switch (type) {
                // The mapping swaps 1 and 2, sends 3 to 0 and 4 to 3, so local values run 0 to 3
                // while server codes run 1 to 4.
                case "1":
                    list.add("2");
                    break;
                case "2":
                    list.add("1");
                    break;
                case "3":
                    list.add("0");
                    break;
                case "4":
                    list.add("3");
                    break;
            }
        }

        return list;
    }

    public List<ConfigInfoItem> getConfigInfoList() {
        return configInfoList;
    }

    public List<AddressInfo> getAddressInfoList() {
        return addressInfoList;
    }

    public List<SubAreaResult.SubAreaItem> getWorkAreaList() {

        // Copies each area's code and name into a new SubAreaItem in server order; the private
        // fields of the inner class are read directly because it is nested in this class.
        List<SubAreaResult.SubAreaItem> list = new ArrayList<>();

        for(int i=0; i<workAreaList.size(); i++) {
            list.add(new SubAreaResult.SubAreaItem(workAreaList.get(i).workAreaCode, workAreaList.get(i).workAreaName));
        }

        return list;
    }

    public List<KeyWord> getKeywordList() {
        // Wraps only the text of each keyword in a new KeyWord; throws NullPointerException if the
        // keywords key was absent.
        List<KeyWord> list = new ArrayList<>();

        for( int i=0; i<keywordList.size(); i++) {
            list.add(new KeyWord(keywordList.get(i).keywordText));
        }

        return list;
    }

    public List<CommunityInfoItem> getCommunityInfoList() {
        return communityInfoList;
    }

    public List<InfoListResult.InfoItem> getCategoryList(String type) {
        // Keeps only categories whose categoryType equals the given type, in server order. A null
        // argument matches nothing, while an item with a null categoryType throws
        // NullPointerException.
        List<InfoListResult.InfoItem> list = new ArrayList<>();

        for( int i=0; i<categoryList.size(); i++) {
            if(categoryList.get(i).categoryType.equals(type)) {
                CategoryItem item =categoryList.get(i);
                // The whole CategoryItem is handed to InfoItem, so every code field travels with
                // the name.
                list.add(new InfoListResult.InfoItem(item));
            }
        }

        return list;
    }

    /**
     * One block of member detail, with every value kept as the string the server sent. Several
     * fields have names that differ from their keys, so check the annotation rather than the field
     * name when mapping.
     */
    public class DetailInfoItem {

        @SerializedName("m_master_idx")
        private String mMasterIdx;

        @SerializedName("m_mutual_nm")
        private String name;

        @SerializedName("m_addr")
        private String fullAddress;

        @SerializedName("m_admin_nm")
        private String adminName;

        @SerializedName("m_phone1")
        private String phone1;

        @SerializedName("m_phone2")
        private String phone2;

        @SerializedName("bz_step_idx")
        private String bzStepIdx;

        /**
         * The key operator_type_idx is exposed as companyType, and career below as workYear.
         */
        @SerializedName("operator_type_idx")
        private String companyType;

        @SerializedName("career")
        private String workYear;

        @SerializedName("user_email")
        private String email;

        @SerializedName("info")
        private String info;

        @SerializedName("m_registration_num")
        private String companyNumber;

        @SerializedName("reg_date")
        private String registeredDate;

        @SerializedName("update_date")
        private String updateDate;


        public String getUpdateDate() {
            return updateDate;
        }

        public String getRegisteredDate() {
            return registeredDate;
        }

        public String getmMasterIdx() {
            return mMasterIdx;
        }

        public String getName() {
            return name;
        }

        public String getFullAddress() {
            return fullAddress;
        }

        public String getAdminName() {
            return adminName;
        }

        public String getPhone1() {
            return phone1;
        }

        public String getPhone2() {
            return phone2;
        }

        public String getBzStepIdx() {
            return bzStepIdx;
        }

        public String getCompanyType() {
            return companyType;
        }

        public String getWorkYear() {
            return workYear;
        }

        public String getEmail() {
            return email;
        }

        public String getInfo() {
            return info;
        }

        public String getCompanyNumber() {
            return companyNumber;
        }
    }

    /**
     * Carries one raw work type code, which getEngineerTypeList converts.
     */
    public class EngineerTypeItem {

        @SerializedName("Work_Type_Cd")
        private String engineerType;

        public String getEngineerType() {
            return engineerType;
        }
    }

    /**
     * Settings flags, kept as the strings the server sends with no conversion to boolean.
     */
    public class ConfigInfoItem {

        @SerializedName("work_stats")
        private String workStats;

        @SerializedName("push_ck")
        private String pushCk;

        @SerializedName("Advertising_ck")
        private String advertisingCk;

        public String getAdvertisingCk() {
            return advertisingCk;
        }

        public String getPushCk() {
            return pushCk;
        }

        public String getWorkStats() {
            return workStats;
        }
    }

    public class AddressInfo {

        @SerializedName("latitude")
        private String lat;

        /**
         * The value under the key hardness is stored as lon and copied to item.lon by
         * getAddressItem.
         */
        @SerializedName("hardness")
        private String lon;

        @SerializedName("altitude")
        private String alt;

        @SerializedName("addr1")
        private String addr1;

        @SerializedName("addr2")
        private String addr2;

        @SerializedName("addr3")
        private String addr3;

        @SerializedName("full_addr")
        private String fullAddress;

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getAlt() {
            return alt;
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

        public String getFullAddress() {
            return fullAddress;
        }

        /**
         * Builds a new KakaoData.Item on every call: addr1 to addr3 become the region depth names
         * 1 to 3, and the full address goes through setFullAddress rather than a direct field
         * write.
         */
        public KakaoData.Item getAddressItem() {
            KakaoData.Item item = new KakaoData.Item();
            item.lat = lat;
            item.lon = lon;
            item.region1DepthName = addr1;
            item.region2DepthName = addr2;
            item.region3DepthName = addr3;
            item.setFullAddress(fullAddress);

            return item;
        }
    }

    /**
     * Read directly by getWorkAreaList, which uses the code and name fields rather than these
     * getters.
     */
    public class WorkAreaItem {

        @SerializedName("location_num")
        private String workAreaCode;

        @SerializedName("location_nm")
        private String workAreaName;

        public String getWorkAreaName() {
            return workAreaName;
        }

        public String getWorkAreaCode() {
            return workAreaCode;
        }
    }

    /**
     * Only the text is read, by getKeywordList.
     */
    public class KeywordItem {

        @SerializedName("m_search_keyword_nm")
        private String keywordText;

        public String getKeywordText() {
            return keywordText;
        }
    }

    /**
     * Counts arrive as strings and must be parsed before any arithmetic.
     */
    public class CommunityInfoItem {

        @SerializedName("follow_cnt")
        private String followCnt;

        @SerializedName("view_cnt")
        private String viewCnt;

        @SerializedName("write_cnt")
        private String writeCnt;

        @SerializedName("fd_user_is")
        private String isFdUser;

        @SerializedName("link_url")
        private String linkUrl;

        @SerializedName("admin_comment")
        private String adminComment;

        public String getFollowCnt() {
            return followCnt;
        }

        public String getViewCnt() {
            return viewCnt;
        }

        public String getWriteCnt() {
            return writeCnt;
        }

        public String getIsFdUser() {
            return isFdUser;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getAdminComment() {
            return adminComment;
        }
    }

    /**
     * categoryType is the value getCategoryList compares against its argument.
     */
    public class CategoryItem {

        @SerializedName("Biz_Cate_Seq")
        private String categoryItemKey;

        @SerializedName("Biz_Cate_Nm")
        private String categoryName;

        @SerializedName("Biz_Cate_Type_Cd")
        private String categoryType;

        @SerializedName("LCate_Cd")
        private String lCateCd;

        @SerializedName("MCate_Cd")
        private String mCateCd;

        @SerializedName("SCate_Cd")
        private String sCateCd;

        public String getCategoryName() {
            return categoryName;
        }

        public String getlCateCd() {
            return lCateCd;
        }

        public String getmCateCd() {
            return mCateCd;
        }

        public String getsCateCd() {
            return sCateCd;
        }

        public String getCategoryType() {
            return categoryType;
        }

        public String getCategoryItemKey() {
            return categoryItemKey;
        }
    }

    /**
     * sort is a string, so ordering by it as text puts "10" before "2".
     */
    public class ImageItem {

        @SerializedName("temp_type_idx")
        private String imageTypeIndex;

        @SerializedName("file_idx")
        private String fileIdx;

        @SerializedName("nm")
        private String name;

        @SerializedName("sort")
        private String sort;

        @SerializedName("m_upload_src")
        private String imageUrl;

        public String getImageTypeIndex() {
            return imageTypeIndex;
        }

        public String getFileIdx() {
            return fileIdx;
        }

        public String getName() {
            return name;
        }

        public String getSort() {
            return sort;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /**
     * Returns the parsed list itself, or null when the images key was absent.
     */
    public List<ImageItem> getImageList() {
        return imageList;
    }


}
