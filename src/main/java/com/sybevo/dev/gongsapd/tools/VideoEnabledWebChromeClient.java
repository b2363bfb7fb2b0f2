package com.sybevo.dev.gongsapd.tools;

import android.app.Activity;

/**
 * The web screens' chrome client with fullscreen video: ChromeClient already hosts a page's
 * fullscreen view over the decor view.
 */
public class VideoEnabledWebChromeClient extends ChromeClient {

    public VideoEnabledWebChromeClient(Activity activity) {
        super(activity);
    }
}
