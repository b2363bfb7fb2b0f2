/*
 * Fragment that shows a bundled test page in a WebView, hands sms:, tel: and mailto: links to
 * other apps, and lets the page and the app call each other through JavaScript. onCreateView
 * inflates the layout and finds the views, then wires the button, app bar and back handler, and
 * last posts the WebView setup to the view's queue. The field wvSms is shared by the client
 * callbacks, the button and the setup, so it must be assigned before any of them run. The page
 * reaches the app through the object registered as "android", and the app reaches the page by
 * loading javascript: URLs.
 */
package com.sybevo.dev.gongsapd.fragments.register;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.parents.OnBackPressedListener;
import com.sybevo.dev.gongsapd.tools.Common;

import java.util.Hashtable;

public class RegisterWebViewTest extends BaseFragment {
    private final String TAG = "register_webview_test_frag";
    private Hashtable<String, String> mCustomHeaders;

    /**
     * Assigned in setViews; every other use of it (client, button, setup) depends on that having
     * run first.
     */
    WebView wvSms;
    Button btChange;
    // 자바스크립트 핸들러
    Handler handler = new Handler();
    private ValueCallback<Uri[]> mFilePathCallback;
    private final static int INPUT_FILE_REQUEST_CODE = 1;

    /**
     * Only the URL-loading and error callbacks change behaviour; the page-start, page-finish and
     * resource callbacks are left empty.
     */
    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onLoadResource (WebView view, String url){
        }

        // Returning true stops the WebView from loading the URL itself. For "tel:0123",
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
        // while sms: and mailto: use ACTION_SENDTO. If no app can take the intent, the exception
        // is only logged and true is still returned, so the page stays where it was.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Common.log("v3_TEST","TEST url : " + url);

            if (url.startsWith("sms:"))
            {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Common.log(TAG, "no activity for : " + url);
                }
                return true;
            }
            else if (url.startsWith("tel:"))
            {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Common.log(TAG, "no activity for : " + url);
                }
                return true;
            }
            else if (url.startsWith("mailto:"))
            {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Common.log(TAG, "no activity for : " + url);
                }
                return true;
            }

            // Any other scheme, such as file: or http:, goes to the default, which lets the
            // WebView load it.
            return super.shouldOverrideUrlLoading(view, url);

        }



        // The default implementation passes request.getUrl() as a string to the overload above, so
        // the sms:, tel: and mailto: handling still applies on devices that call this version.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Common.log(TAG,"TEST url : " + request.toString());


            return super.shouldOverrideUrlLoading(view, request);
        }

        // Replaces the WebView's own error page with an empty document.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            wvSms.loadUrl("about:blank");
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_login_webview_test, container, false);
        // setViews must come first, because setListeners and setWebView dereference btChange and
        // wvSms.
        setViews(view);
        setListeners();
        setAppBar();
        setOnBackPressedListener();
        setWebView();
        return view;
    }

    @Override
    protected void setViews(View view) {
        super.setViews(view);
        wvSms = view.findViewById(R.id.wv_sms);
        btChange = view.findViewById(R.id.bt_change);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        btChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting runs the call on the WebView's UI queue. The javascript: URL runs
                // redHeader() inside whatever page is loaded at that moment.
                wvSms.post(new Runnable() {
                    @Override
                    public void run() {
                        // 안드로이드에서 웹의 자바스크립트 함수 호출했음. 여기처럼
                        wvSms.loadUrl("javascript:redHeader()");
                    }
                });
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setBackArrow();
    }

    @Override
    protected void setOnBackPressedListener() {
        // For example, with 2 back-stack entries the top one is popped and true reports the press
        // as handled. With 0 entries, or when the fragment has no manager, it returns false so the
        // caller handles the press.
        this.onBackPressedListener = new OnBackPressedListener() {
            @Override
            public boolean doBack() {
                if(getFragmentManager()!=null){
                    Log.d(TAG, "Listener getBackStackEntryCount = " + getFragmentManager().getBackStackEntryCount());
                    if ( getFragmentManager().getBackStackEntryCount() != 0) {
                        // 백스택에 프래그먼트가 있다면 pop
                        getFragmentManager().popBackStack();
                        return true;
                    }
                }
                return false;
            }
        };
    }

    @Override
    public void onResume() {



        super.onResume();
    }

    // 웹뷰 세팅 및 로딩
    private void setWebView() {
        // Deferring with post makes this run on the UI thread after onCreateView has returned the
        // view.
        wvSms.post(new Runnable() {
            @Override
            public void run() {
                Common.log(TAG, "posttttttt");
                // setMixedContentMode exists only from API 21, so older devices skip it.
                if (Build.VERSION.SDK_INT >= 21) {
                    // MIXED_CONTENT_ALWAYS_ALLOW
                    wvSms.getSettings().setMixedContentMode(0);
                }

                wvSms.setHorizontalScrollBarEnabled(false);
                wvSms.setVerticalScrollBarEnabled(false);
                // Passing true also clears the disk cache, so the asset is read again instead of
                // coming from the cache.
                wvSms.clearCache(true);

                // 포커스 가능하게
                wvSms.setFocusable(true);
                wvSms.setFocusableInTouchMode(true);
                // 배경색 지정
                wvSms.setBackgroundColor(getResources().getColor(R.color.defaultWhite));
                wvSms.setWebViewClient(webViewClient); // 웹뷰클라이언트 등록
                wvSms.setWebChromeClient(webChromeClient);

                // JavaScript must be on for both the redHeader() call from the button and the
                // "android" bridge.
                wvSms.getSettings().setJavaScriptEnabled(true);
                wvSms.getSettings().setAllowFileAccess(true);
                wvSms.getSettings().setAllowContentAccess(true);


                wvSms.getSettings().setUseWideViewPort(true);
                wvSms.getSettings().setGeolocationEnabled(true);
                wvSms.getSettings().setLoadWithOverviewMode(true);
                wvSms.getSettings().setAllowUniversalAccessFromFileURLs(true);
                wvSms.getSettings().setAllowUniversalAccessFromFileURLs(true);
                wvSms.getSettings().setDatabaseEnabled(true);
                wvSms.getSettings().setDomStorageEnabled(true);


                // getDir gives an app-private directory, creating it if needed, and the WebView
                // keeps its database storage there.
                String dir = getContext().getDir("databases", Context.MODE_PRIVATE).getPath();
                wvSms.getSettings().setDatabasePath(dir);


                wvSms.setWebViewClient(webViewClient);
                wvSms.loadUrl("file:///android_asset/test.html");

                // Page scripts see this object as window.android and can call
                // android.callbackHandler(text). Only methods marked with the @JavascriptInterface
                // annotation are reachable from the page.
                wvSms.addJavascriptInterface(
                        new JavascriptInterface(""),
                        "android");

                Common.log(TAG, "url : " + wvSms.getUrl());
            }
        });
    }

    /**
     * Object exposed to the page. It stores the string given to its constructor in json.
     */
    final class JavascriptInterface {
        String json;

        public JavascriptInterface(String json) {
            this.json = json;
        }

        /**
         * The bridge calls this on a WebView background thread, not the main thread. The handler
         * was created with the fragment, so posting to it moves the logging onto that thread. The
         * bridge hands over only primitives and strings, so the page passes its data as JSON text.
         */
        @android.webkit.JavascriptInterface
        public void callbackHandler(final String data) {

            handler.post(new Runnable() {

                @Override
                public void run() {
                    Common.log(TAG, "진입 ");
                    // String.valueOf would print the text "null" here, so the null case gets its
                    // own log line instead.
                    if(data!=null)
                    {
                        Common.log(TAG,"objedt : " + String.valueOf(data));

                    }
                    else
                    {
                        Common.log(TAG,"널");
                    }

                }
            });
        }
    }

    @Override
    public void onStart() {
        // Logs entry before delegating, so the log shows when the fragment becomes visible
        // relative to the posted WebView setup.
        Common.log(TAG, "onStart");
        super.onStart();
    }
}
