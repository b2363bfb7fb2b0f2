package com.sybevo.dev.gongsapd.result.login;

import com.sybevo.dev.gongsapd.result.CommonResult;

/**
 * Answer of Member_password_find: the envelope only.
 */
public class ReqRegisterNewPassResult extends CommonResult {
}
