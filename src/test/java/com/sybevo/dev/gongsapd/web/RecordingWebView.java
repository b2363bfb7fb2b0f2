/*
 * Records each loadUrl call on a WebView in tests that use it as the shadow, so tests can read
 * page loads and javascript: scripts in order.
 */
package com.sybevo.dev.gongsapd.web;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Robolectric's WebView shadow that also keeps every URL and script loaded, in order. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

    /**
     * Kept per WebView, since each instance gets its own shadow.
     */
    public final List<String> loaded = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Recorded first, then passed on so ShadowWebView's own load handling still runs.
        loaded.add(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    public static List<String> loaded(WebView webView) {
        // The cast holds only while this class is the configured WebView shadow, as
        // WebShellTestCase's @Config sets.
        return ((RecordingWebView) Shadow.extract(webView)).loaded;
    }
}
