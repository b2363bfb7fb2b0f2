/*
 * Holds a member-info reply read by Gson, whose Data list is made of InfoItem category entries. An
 * InfoItem comes from the JSON, from a UserInfoResult.CategoryItem whose ">"-separated name is
 * split into depth names, or from the boolean constructor as a "전체" entry carrying the check-all
 * flag. Items can be passed between Android components as a Parcelable. equals matches them by
 * categoryKey alone, so list lookups such as contains or indexOf find an item by its key.
 */
package com.sybevo.dev.gongsapd.result.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  로그인 회원 정보 작업 요청 결과 객체
 */
public class InfoListResult {

    @SerializedName("ServiceCode")
    private String serviceCode;

    @SerializedName("Data_cnt")
    private String dataCnt;

    @SerializedName("ServiceMessage")
    private String serviceMessage;

    @SerializedName("Data")
    private List<InfoItem> infoItemList;

    public String getServiceCode() {
        return serviceCode;
    }

    public String getDataCnt() {
        return dataCnt;
    }

    public String getServiceMessage() {
        return serviceMessage;
    }

    public List<InfoItem> getInfoItemList() {
        return infoItemList;
    }

    public static class InfoItem implements Parcelable {

        /*
          카테고리 key값 즉 카테고리 시퀀스
         */
        @SerializedName("Biz_Cate_Seq")
        private String categoryKey;

        @SerializedName("Cate_Cd")
        private String categoryCode;
        @SerializedName("Cate_Nm")
        private String categoryName;

        private String firstDepthName;

        private String secondDepthName;

        private boolean isCheckAll;

        // 해당 카테고리 코드의 하위 카테고리가 존재하는지 여부
        private int showRv = 0;

        @SerializedName("Last_Yn")
        private String isLastItem;

        public String getCategoryKey() {
            return categoryKey;
        }

        public String getCategoryCode() {
            return categoryCode;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getFirstDepthName() {
            return firstDepthName;
        }

        public boolean isCheckAll() {
            return isCheckAll;
        }

        public void setCheckAll(boolean checkAll) {
            isCheckAll = checkAll;
        }

        public void setFirstDepthName(String firstDepthName) {
            this.firstDepthName = firstDepthName;
        }

        public String getSecondDepthName() {
            return secondDepthName;
        }

        public void setSecondDepthName(String secondDepthName) {
            this.secondDepthName = secondDepthName;
        }

        public int getShowRv() {
            return showRv;
        }

        public void setShowRv(int showRv) {
            this.showRv = showRv;
        }

        public String getIsLastItem() {
            return isLastItem;
        }


        public InfoItem(UserInfoResult.CategoryItem categoryItem) {
            this.categoryKey = categoryItem.getCategoryItemKey();
            // "대분류>중분류>소분류" 형태의 이름을 단계별로 분리
            String[] categoryNames = categoryItem.getCategoryName().split(">");
            this.categoryCode = categoryItem.getsCateCd();
            // first depth
            this.firstDepthName = categoryNames[0];
            // Two parts ("A>B") give firstDepthName A and categoryName B, with secondDepthName
            // left null; "A>B>C" gives A, B and C, and any parts after the third are ignored. A
            // name without ">" has one part, so reading categoryNames[1] throws
            // ArrayIndexOutOfBoundsException.
            if (categoryNames.length == 2) {
                // 하위 카테고리 가 없는 대분류 카테고리 등록용도
                this.categoryName = categoryNames[1];
            } else {
                // 하위 카테고리 가 있는 대분류 카테고리 등록용도
                this.secondDepthName = categoryNames[1];
                this.categoryName = categoryNames[2];
            }

        }

        public InfoItem(boolean isCheckAll) {
            // This entry has no categoryKey, so any item compared against it with equals gets
            // false; isLastItem is set to the string "true".
            this.isCheckAll = isCheckAll;
            this.categoryName = "전체";
            this.isLastItem = "true";
        }

    /*
      Parcelable Area
     */

        protected InfoItem(Parcel in) {
            // Reads in exactly the order writeToParcel writes, so a change on one side must be
            // mirrored on the other. isCheckAll is not in the parcel, so an item rebuilt here has
            // it false.
            this.categoryKey = in.readString();
            this.categoryCode = in.readString();
            this.categoryName = in.readString();
            this.firstDepthName = in.readString();
            this.secondDepthName = in.readString();
            this.showRv = in.readInt();
            this.isLastItem = in.readString();
        }

        public static final Creator<InfoItem> CREATOR = new Creator<InfoItem>() {
            @Override
            public InfoItem createFromParcel(Parcel in) {
                return new InfoItem(in);
            }

            @Override
            public InfoItem[] newArray(int size) {
                return new InfoItem[size];
            }
        };

        @Override
        public int describeContents() {
            // Zero because the parcel holds only strings and an int, with no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.categoryKey);
            dest.writeString(this.categoryCode);
            dest.writeString(this.categoryName);
            dest.writeString(this.firstDepthName);
            dest.writeString(this.secondDepthName);
            dest.writeInt(this.showRv);
            dest.writeString(this.isLastItem);
        }


        /*
          Compare
         */
        @Override
        public boolean equals(Object obj) {
            // Equality depends on categoryKey only; the argument must be a non-null InfoItem, and
            // an argument with a null or empty key is never equal.
            InfoItem tCate = ((InfoItem) obj);
            if (tCate.categoryKey == null || tCate.categoryKey.length() == 0)
                return false;
            return this.getCategoryKey().equals(tCate.categoryKey);
        }
    }
}
