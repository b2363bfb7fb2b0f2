package com.sybevo.dev.gongsapd.result.login;

import com.sybevo.dev.gongsapd.result.CommonResult;

/**
 * Answer of SET_Full_Add_info_step1 and Member_update_step1: the envelope only.
 */
public class RegisterDefaultInfoResult extends CommonResult {
}
