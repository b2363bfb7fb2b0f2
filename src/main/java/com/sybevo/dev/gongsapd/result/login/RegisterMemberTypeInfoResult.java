package com.sybevo.dev.gongsapd.result.login;

import com.sybevo.dev.gongsapd.result.CommonResult;

/**
 * Answer of SET_Member_type_Info_insert: the envelope only.
 */
public class RegisterMemberTypeInfoResult extends CommonResult {
}
