/*
 * Carries one shop product's detail as Gson reads it from JSON, each value kept as a string under
 * the key named in its @SerializedName. Two getters derive their result instead of returning a
 * field: getPhoneNum chooses between the two phone keys, and getProductImageList converts the
 * nested Product_Images entries into ImgFile objects once and caches them in imgFileList.
 * imgFileList starts null after parsing unless the JSON carries a key of that exact name, and that
 * null is what triggers the first conversion.
 */
package com.sybevo.dev.gongsapd.result.fd.shop;

import com.sybevo.dev.gongsapd.model.ImgFile;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailResult {
    @SerializedName("ServiceCode")
    private String serviceCode;
    @SerializedName("is_users")
    private String isUsers;                     //관리자 혹은 Fd 담당자 여부 == 1
    @SerializedName("product_mgr_idx")
    private String productMgrIdx;
    @SerializedName("product_type_idx")
    private String productTypeIdx;
    @SerializedName("product_unit_idx")
    private String productUnitIdx;
    @SerializedName("product_price")
    private String productPrice;
    @SerializedName("title")
    private String title;
    @SerializedName("body")
    private String body;
    @SerializedName("view_cnt")
    private String viewCnt;
    @SerializedName("like_cnt")
    private String likeCnt;

    @SerializedName("product_comment_cnt")
    private String productCommentCnt;               //리뷰 개수

    @SerializedName("product_keyword_cnt")
    private String productKeywordCnt;               //키워드 개수

    /**
     * m_phone2 is preferred over m_hp by getPhoneNum whenever it is non-empty.
     */
    @SerializedName("m_phone2")
    private String phoneNum2;
    @SerializedName("m_hp")
    private String phoneNum;

    @SerializedName("reg_date")
    private String regDate;
    @SerializedName("service_src")
    private String serviceSrc;

    @SerializedName("product_keywords")
    private String productKeywords;

    @SerializedName("product_unit_value")
    private String productUnitValue;

    @SerializedName("is_user_like")
    private String isUserLike;              //해당 아이템을 찜했는지..

    @SerializedName("Product_Images")
    private List<ProductImageItem> productImageList;

    /**
     * Cache built lazily by getProductImageList; null means it has not been built yet.
     */
    private List<ImgFile> imgFileList;

    /**
     * Non-static inner class, one instance per entry of the Product_Images array.
     */
    public class ProductImageItem {

        @SerializedName("service_src")
        private String serviceSrc;

        @SerializedName("Product_image_idx")
        private String productImageIdx;

        public String getProductImageIdx() {
            return productImageIdx;
        }

        public String getServiceSrc() {
            return serviceSrc;
        }
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getIsUsers() {
        return isUsers;
    }

    public String getProductMgrIdx() {
        return productMgrIdx;
    }

    public String getProductTypeIdx() {
        return productTypeIdx;
    }

    public String getProductUnitIdx() {
        return productUnitIdx;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getViewCnt() {
        return viewCnt;
    }

    public String getLikeCnt() {
        return likeCnt;
    }

    public String getRegDate() {
        return regDate;
    }

    public String getProductCommentCnt() {
        return productCommentCnt;
    }

    /**
     * Example: m_phone2 null or "" returns the m_hp value; m_phone2 "x" returns "x" whatever m_hp
     * holds.
     */
    public String getPhoneNum() {
        return (phoneNum2 != null && phoneNum2.length() > 0) ? phoneNum2 : phoneNum;
    }

    public String getServiceSrc() {
        return serviceSrc;
    }

    public String getProductKeywordCnt() {
        return productKeywordCnt;
    }

    public String getProductUnitValue() {
        return productUnitValue;
    }

    public String getIsUserLike() {
        return isUserLike;
    }

    public String getProductKeywords() {
        return productKeywords;
    }

    /**
     * On the first call builds imgFileList with one ImgFile per Product_Images entry in the same
     * order, passing its service_src, its Product_image_idx and the fixed string "14". Later calls
     * return that same cached list, so edits callers make to it persist, and changes to
     * productImageList after the first call are not seen. productImageList must be non-null on the
     * first call because its size() is read directly.
     */
    public List<ImgFile> getProductImageList() {

        if (imgFileList == null) {
            imgFileList = new ArrayList<>();
            ProductImageItem item;

            for (int i = 0; i < productImageList.size(); i++) {
                item = productImageList.get(i);
                imgFileList.add(new ImgFile(item.getServiceSrc(), item.getProductImageIdx(), "14"));
            }
        }
        return imgFileList;
    }
}
