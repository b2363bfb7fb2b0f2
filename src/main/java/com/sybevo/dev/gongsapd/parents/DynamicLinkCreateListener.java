/*
 * Callback that receives a generated short link as a Uri.
 */
package com.sybevo.dev.gongsapd.parents;

import android.net.Uri;

public interface DynamicLinkCreateListener {
    void createShortLinkSuccess(Uri shortLink);
}
