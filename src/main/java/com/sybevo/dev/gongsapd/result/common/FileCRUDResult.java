package com.sybevo.dev.gongsapd.result.common;

import com.sybevo.dev.gongsapd.result.CommonResult;

/**
 * Answer of File_image_Base64 and File_image_del: the envelope only.
 */
public class FileCRUDResult extends CommonResult {
}
