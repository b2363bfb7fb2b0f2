package com.sybevo.dev.gongsapd.result.login;

import com.sybevo.dev.gongsapd.result.CommonResult;

/**
 * Answer of SET_Full_Add_info_step2: the envelope only.
 */
public class RegisterDetailInfoResult extends CommonResult {
}
