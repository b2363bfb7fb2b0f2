/*
 * Gson fills the two fields from the JSON keys "Session_id" and "type_idx"; the getters only read
 * them back.
 */
package com.sybevo.dev.gongsapd.result.login;

import com.google.gson.annotations.SerializedName;
import com.sybevo.dev.gongsapd.result.CommonResult;

/**
 * Answer of Set_register: the new session and member type.
 */
public class RegisterUserResult extends CommonResult {

    @SerializedName("Session_id")
    private String sessionID;

    /**
     * Left at 0 when the answer carries no "type_idx".
     */
    @SerializedName("type_idx")
    private int typeIndex;

    public String getSessionID() {
        return sessionID;
    }

    public int getTypeIndex() {
        return typeIndex;
    }
}
