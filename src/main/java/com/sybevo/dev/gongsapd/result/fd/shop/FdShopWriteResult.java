/*
 * Holds the reply Gson reads from a shop write call: the service code and product index, both kept
 * as strings that stay null when the key is missing.
 */
package com.sybevo.dev.gongsapd.result.fd.shop;

import com.google.gson.annotations.SerializedName;

public class FdShopWriteResult {
    @SerializedName("ServiceCode")
    private String serviceCode;
    @SerializedName("product_idx")
    private String productIdx;

    public String getServiceCode() {
        return serviceCode;
    }

    public String getProductIdx() {
        return productIdx;
    }
}
