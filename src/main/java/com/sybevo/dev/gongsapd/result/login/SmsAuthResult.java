/*
 * Gson fills the one field from the key "c_sms_send_idx"; it stays null when the answer lacks that
 * key.
 */
package com.sybevo.dev.gongsapd.result.login;

import com.google.gson.annotations.SerializedName;
import com.sybevo.dev.gongsapd.result.CommonResult;

/**
 * Answer of Set_comm_sms_auth: the checked send's index.
 */
public class SmsAuthResult extends CommonResult {

    @SerializedName("c_sms_send_idx")
    private String smsSendIdx;

    public String getSmsSendIdx() {
        return smsSendIdx;
    }
}
