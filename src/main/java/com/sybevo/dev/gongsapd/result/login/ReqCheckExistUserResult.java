package com.sybevo.dev.gongsapd.result.login;

import com.google.gson.annotations.SerializedName;
import com.sybevo.dev.gongsapd.result.CommonResult;

/**
 * Answer of Set_Member_overlap_ck: an existing member's profile picture.
 */
public class ReqCheckExistUserResult extends CommonResult {

    @SerializedName("prof_img")
    private String profImage;

    public String getProfImage() {
        return profImage;
    }
}
