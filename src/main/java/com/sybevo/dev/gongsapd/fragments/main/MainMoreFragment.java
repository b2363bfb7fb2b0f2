/*
 * Runs the app's "more" section as a WebView page and connects that page to the native app. The
 * page loads once with the session id and app version in its query. The WebViewClient sends
 * intent, sms, tel and mailto links and recognised video links to native screens. On each finished
 * page it sets the app bar and tab bar from the URL and passes the stored latitude and longitude
 * to the page's setLocationHandler. The page calls back through an object named "android" to
 * share, navigate, pick images, ask for location and override back. These calls share fields with
 * the rest of the fragment: imageLimit, the pending file-chooser callback, the custom-back flag
 * and script, and the arguments bundle. Back presses try WebView history first, then the fragment
 * back stack, then switch to tab 0.
 */
package com.sybevo.dev.gongsapd.fragments.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rennevio.imagepicker.features.ImagePicker;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.MainActivity;
import com.sybevo.dev.gongsapd.activities.common.AddressActivity;
import com.sybevo.dev.gongsapd.contract.PermissionGrantContract;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.dialogs.ShareDialog;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.parents.DynamicLinkCreateListener;
import com.sybevo.dev.gongsapd.parents.OnBackPressedListener;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.ChromeClient;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.DynamicLinkMgr;
import com.sybevo.dev.gongsapd.tools.GPS_Manager;
import com.sybevo.dev.gongsapd.tools.JavaScriptHandler;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMoreFragment extends BaseFragment {
    private final String TAG = "main_more_frag";
    WebView wv;
    /**
     * Built with no arguments, so it is bound to the Looper of the thread that creates the
     * fragment. The bridge methods post through it to run view work there instead of on the
     * WebView's JavaScript thread.
     */
    Handler handler = new Handler();
    ProgressBar pb;
    /**
     * Holds the fragment arguments when present. fdChannelHandler writes into this same object, so
     * it can change the arguments themselves.
     */
    Bundle bundle;
    public ValueCallback<Uri> filePathCallbackNormal;
    /**
     * Pending answer for the page's file input. It is stored in onShowFileChooser and answered in
     * onActivityResult, with the picked URIs or null, then cleared. WebView expects each callback
     * to be answered once.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    String shareType;
    boolean isFromDynamicLink;
    ShareDialog dialog;
    String distributorIdx;
    String channelIdx;
    String feedType;
    CookieSyncManager cookieSyncManager;
    private String filePath = null;
    private Uri cameraImageUri = null;
    /**
     * Most images the gallery picker may return. It is reset to 1 whenever a page finishes and
     * changed by imageLimitHandler.
     */
    int imageLimit = 1;

    /**
     * Set by customBackHandler. While true, back runs customBackScript in the page instead of
     * going back in WebView history. It is not reset when a page finishes.
     */
    boolean isWvCustomBack = false;
    String customBackScript = null;

    WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Common.log(TAG, "shouldOverrideURL : " + url);

            try {
                if (url.equals(Data.URL_HOME)) {
                    showAppbar();
                } else {
                    hideAppbar();
                }
                // The parsed intent gets the BROWSABLE category and has its component and selector
                // cleared, so only the package and data choose the target. If the package has no
                // launch intent, the market details page for that package opens instead.
                if (url.startsWith("intent:")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        Intent existPackage = getActivity().getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                        if (existPackage != null) { // 해당 패키지를 가지고 있는 앱이 설치되어 있으면 startActivity
                            startActivity(intent);
                        } else { // 해당 패키지를 가지고 있는 앱이 없으면 마켓이동
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("market://details?id="+intent.getPackage()));
                            startActivity(marketIntent);
                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returns true even on a parse or start failure, so the WebView never
                        // tries to load the intent: URL itself.
                        return true;
                    }
                } else if (url.startsWith("sms:")) {
                    Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(sms);
                    } catch (ActivityNotFoundException e) {
                        Common.log(TAG, "no activity for : " + url);
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(phone);
                    } catch (ActivityNotFoundException e) {
                        Common.log(TAG, "no activity for : " + url);
                    }
                    return true;
                } else if (url.startsWith("mailto:")) {
                    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(email);
                    } catch (ActivityNotFoundException e) {
                        Common.log(TAG, "no activity for : " + url);
                    }
                    return true;
                } else {
                    if (BaseTool.isYoutubeUrl(url)) {
                        Common.log(TAG, "url은 : " + url + ", isYoutubeVideoId : " + BaseTool.isPlayList(url) + ", youtubeId : " + BaseTool.getVideoId(url));
                        boolean isPlayList = BaseTool.isPlayList(url);
                        String id = BaseTool.getVideoId(url);
                        int idx = BaseTool.getYoutubeIndex(url);

                        // The link is consumed only when BaseTool extracts a non-empty id. Other
                        // video URLs fall through and load in the WebView.
                        if (id != null && id.length() > 0) {
                            NavigationActivities.goToYoutubeFullScreenActivity(getContext(), isPlayList, id, idx);
                            return true;
                        }
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Common.log(TAG, "onPageFInishedURL : " + url);
            // A new page starts with single-image picking until it reports its own limit through
            // imageLimitHandler.
            imageLimit = 1;
            // Bars are only adjusted while the WebView is visible. The cookie sync and hiding the
            // progress bar below still run either way.
            if (wv.isShown()) {
                // These startsWith checks run in order, so when a URL matches several prefixes the
                // first matching branch decides the bars. The URL_FEED check further down is
                // separate and can also fire.
                if (url.startsWith(Data.URL_HOME)) {
                    if (LoginedUser.getInstance().getAddressItem() != null) {
                        // Posted so the script runs after this callback returns. The page gets the
                        // address saved in LoginedUser, which onActivityResult updates.
                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                wv.loadUrl("javascript:setLocationHandler(" + LoginedUser.getInstance().getAddressItem().lat + "," + LoginedUser.getInstance().getAddressItem().lon + ")");
                                Common.log(TAG, "setLocationHandler보냈다, lat : " + LoginedUser.getInstance().getAddressItem().lat + ", long : " + LoginedUser.getInstance().getAddressItem().lon);
                            }
                        });
                    }

                    ((MainActivity) getActivity()).showTabbar();
                    showAppbar();
                } else if (url.startsWith(Data.URL_MORE)) {
                    hideAppbar();
                    ((MainActivity) getActivity()).showTabbar();
                } else if (url.startsWith(Data.URL_SEARCH_WORK_LIST) ||
                        url.startsWith(Data.URL_SEARCH_PARTNER_LIST) || url.startsWith(Data.URL_FEED) ||
                        url.startsWith(Data.URL_FEED2)) {
                    hideAppbar();
                    ((MainActivity) getActivity()).showTabbar();
                } else {
                    hideAppbar();
                    ((MainActivity) getActivity()).hideTabbar();
                }

                if (url.startsWith(Data.URL_FEED)) {
                    if (LoginedUser.getInstance().getAddressItem() != null) {
                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                wv.loadUrl("javascript:setLocationHandler(" + LoginedUser.getInstance().getAddressItem().lat + "," + LoginedUser.getInstance().getAddressItem().lon + ")");
                                Common.log(TAG, "setLocationHandler보냈다, lat : " + LoginedUser.getInstance().getAddressItem().lat + ", long : " + LoginedUser.getInstance().getAddressItem().lon);
                            }
                        });
                    }
                }
            }

            // Writes cookies to storage after each page so the session survives a restart.
            // CookieSyncManager.getInstance only works because createInstance was called in
            // setWebViewSettings.
            CookieSyncManager.getInstance().sync();
            CookieManager.getInstance().flush();

            pb.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Each of the listed load errors sends the user back to tab 0. Any other code leaves
            // the page as it is.
            switch (errorCode) {
                case WebViewClient.ERROR_AUTHENTICATION:
                case WebViewClient.ERROR_BAD_URL:
                case WebViewClient.ERROR_CONNECT:
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                case WebViewClient.ERROR_FILE:
                case WebViewClient.ERROR_FILE_NOT_FOUND:
                case WebViewClient.ERROR_HOST_LOOKUP:
                case WebViewClient.ERROR_IO:
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                case WebViewClient.ERROR_REDIRECT_LOOP:
                case WebViewClient.ERROR_TIMEOUT:
                case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                case WebViewClient.ERROR_UNKNOWN:
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                    ((MainActivity) getActivity()).changeTab(0);
                    break;
                    default:
                        break;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters here. setViews assigns wv and pb before setWebViewSettings starts the load
        // whose callbacks use them. setVideoSettings assigns vCover and vBack, which the back
        // listener and youtubeIdHandler use later.
        View view = inflater.inflate(R.layout.fragment_main_feed, container, false);
        setViews(view);

        getBundleData();
        setAppBar();
        setListeners();
        setWebViewSettings();
        checkOSVersion();
        // backbutton
        setOnBackPressedListener();
        setVideoSettings(view);
        return view;
    }

    /**
     * youtubeId and index are set by youtubeIdHandler and read by the cover click. youtubeUrl only
     * records the page URL at that moment.
     */
    String youtubeUrl;
    String youtubeId;
    int index;
    View vCover;
    View vBack;

    /**
     * The cover opens the full-screen player for the id the page last reported, always as a single
     * video, never as a playlist. The back view runs the same logic as the hardware back button.
     */
    private void setVideoSettings(View view) {
        vCover = view.findViewById(R.id.v_cover);
        vBack = view.findViewById(R.id.v_back);

        vCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationActivities.goToYoutubeFullScreenActivity(getContext(), false, youtubeId, index);
            }
        });

        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedListener.doBack();
            }
        });
    }

    private void checkOSVersion() {
        // BaseTool decides whether the dialog appears. Clicking it here switches to tab 0.
        BaseTool.showOSNotSupportedDialog(getContext(), new BaseTool.OnOsSupportedClickInterface() {
            @Override
            public void onClick() {
                ((MainActivity) getActivity()).changeTab(0);
            }
        });
    }

    @Override
    protected void setViews(View view) {
        super.setViews(view);

        wv = (WebView) view.findViewById(R.id.wv);
        pb = (ProgressBar) view.findViewById(R.id.pb);
        // Tints the spinner with the mainYellow colour, which it multiplies with the drawable's
        // own colours.
        pb.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.mainYellow), PorterDuff.Mode.MULTIPLY);

    }

    /**
     * When there are no arguments, shareType stays null and isFromDynamicLink stays false.
     */
    private void getBundleData() {
        bundle = getArguments();
        if (bundle != null) {
            shareType = bundle.getString("share_type", null);
            isFromDynamicLink = bundle.getBoolean("from_dyna", false);
        }
        Common.log(TAG, "다이나믹 링크 로부터 온거 맞음, shareType : " + shareType + ", idx : " + idx);
    }

    @Override
    public void setAppBar() {
        super.setAppBar();

    }

    @Override
    public void setListeners() {
        super.setListeners();
    }

    private void setWebViewSettings() {
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources. The setting
            // exists from API 21, hence the version check.
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // JavaScript must be on for the page scripts and for the "android" interface added at the
        // end of this method.
        wv.getSettings().setJavaScriptEnabled(true); // 자바 스크립트 온
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);

        wv.setBackgroundColor(getResources().getColor(R.color.defaultWhite));
        wv.requestFocus();
        wv.setFocusable(true);
        wv.setFocusableInTouchMode(true);
        wv.requestFocusFromTouch();

        // 터지하면 - 포커스 설정
        wv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        wv.requestFocus(View.FOCUS_DOWN);

        // Remote debugging of the page is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        wv.setWebViewClient(client);
        wv.setNetworkAvailable(true);

        wv.setWebChromeClient(new ChromeClient(getActivity()) {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Common.log(TAG, "onShowFileCHooser 열었다.");

                if (filePathCallbackLollipop != null) {
                    Common.log(TAG, "filePathCallbackLollipop 초기화");
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }
                filePathCallbackLollipop = filePathCallback;
                boolean isCapture = fileChooserParams.isCaptureEnabled();
                runCamera(isCapture);
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                final CustomDialog dialog = new CustomDialog(getContext());
                dialog.setMessage(message).setOneButton("확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        result.confirm();
                        dialog.dialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(false).setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        result.cancel();
                    }
                }).create().show();

                return true;
            }
        });

        // Hardware layer on API 19 and above, software layer below.
        if (Build.VERSION.SDK_INT >= 19) {
            wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (Build.VERSION.SDK_INT >= 19) {
            wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        WebSettings settings =  wv.getSettings();

        settings.setSupportZoom(false);
        // Together with the next setting, this allows the page to open new windows from script.
        settings.setSupportMultipleWindows(true); // 새창 띄우기 허용여부
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true); //  true 일때만 viewport 바뀜
        settings.setAppCacheEnabled(true);  //  응용프로그램의 캐시를 사용함.
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setEnableSmoothTransition(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(false);
        settings.setBuiltInZoomControls(false);
        // Resources are always fetched from the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(true);
        // Fixes text scaling at 100 percent, so the system font size does not resize the page
        // text.
        settings.setTextZoom(100);

        // createInstance must run before the CookieSyncManager.getInstance call in onPageFinished.
        // Session cookies are removed before the first load, and third-party cookies are accepted
        // for this WebView.
        cookieSyncManager = CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();

        cookieManager.setAcceptThirdPartyCookies(wv, true);

        // The session id and version name are appended straight into the query string of the first
        // page.
        wv.loadUrl(Data.URL_MORE
                + "?session_id=" + LoginedUser.getInstance().sessionID  // 로그인정보
                + "&current_ver=" + BaseTool.myVersionName);


        // Exposes the @JavascriptInterface methods of JavascriptInterface to the page as
        // window.android.
        wv.addJavascriptInterface(new JavascriptInterface(), "android");
    }

    // 갤러리 이미지 선택창 오픈
    private void runCamera(boolean isCapture) {
        Common.log(TAG, "_isCaptere : " + isCapture);

        // The result comes back to onActivityResult with request code 2002 and at most imageLimit
        // images. For example, with imageLimit 3 the picker allows three images.
        BaseTool.getImageFromGallery(this, 2002, imageLimit);
    }

    private void moveToAddressActivity() {
        Intent intent = new Intent(getActivity(), AddressActivity.class);
        // Request code 2 is handled in onActivityResult, which sends the chosen address to the
        // page.
        startActivityForResult(intent, 2);
    }

    private void goToFdMapIntroActivity() {
        NavigationActivities.goToFdMapIntroActivity(getContext());
    }

    private void goToNoticeDetailActivity(String title, String date, String filePath) {
        NavigationActivities.goToNoticeDetailActivity(getContext(), title, date, filePath);
    }

    /**
     * Last address chosen in AddressActivity. setLocationText and the script posted in
     * onActivityResult both read it.
     */
    KakaoData.Item myAddressItem;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Common.log(TAG, "requestCode : " + requestCode + ", resultCode : " + resultCode);

        // The new address is saved to LoginedUser so later page loads send it again, then shown in
        // the app bar and pushed to the current page.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            myAddressItem = GPS_Manager.getInstance().getUserAddressItem();
            LoginedUser.getInstance().setAddressItem(myAddressItem);
            setLocationText();
            wv.post(new Runnable() {
                @Override
                public void run() {
                    wv.loadUrl("javascript:setLocationHandler(" + myAddressItem.lat + "," + myAddressItem.lon + ")");
                }
            });
        }  else if (requestCode == 2002 && resultCode == Activity.RESULT_OK && intent != null) {
            // GIFs are filtered out, then the URIs are stored in reverse order. For example,
            // picked images a, b, c are delivered as c, b, a. If every pick was a GIF, an empty
            // array is delivered.
            List<ImgFile> images = BaseTool.getImageListWithoutGif(getContext(), ImagePicker.getImages(intent));
            Uri[] uris = new Uri[images.size()];

            for (int i = 0; i < images.size(); i++) {
                Common.log(TAG, "uri 뽑아보자 : " + images.get(i).getImageUri().toString());
                uris[images.size() - 1 - i] = images.get(i).getImageUri();
                Common.log(TAG, "스킴 뽑았다 : " + uris[images.size() - 1 - i].getScheme());
            }

            if (filePathCallbackLollipop != null) {
                filePathCallbackLollipop.onReceiveValue(uris);
                filePathCallbackLollipop = null;
            }
        }

        // 취소했을 경우
        if (resultCode == 0) {
            Common.log(TAG, "result canceled임");

            if (filePathCallbackLollipop != null) {
                Common.log(TAG, "액티비티 결과에서 지움 롤리팝");
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }
            if (filePathCallbackNormal != null) {
                Common.log(TAG, "액티비티 결과에서 지움 보통");
                filePathCallbackNormal.onReceiveValue(null);
                filePathCallbackNormal = null;
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void setLocationText() {
        // Uses the most specific non-empty region name: depth 3, then 2, then 1. For example, an
        // empty depth 3 with depth 2 "X" shows "X". If all three are empty, the label stays as it
        // was.
        if (myAddressItem.region3DepthName != null && myAddressItem.region3DepthName.length() > 0) {
            Common.log(TAG, "3번재 : " + myAddressItem.region3DepthName);
            setLeftLocationText(myAddressItem.region3DepthName);
        } else {
            if (myAddressItem.region2DepthName != null && myAddressItem.region2DepthName.length() > 0) {
                Common.log(TAG, "2번재 : " + myAddressItem.region2DepthName);
                setLeftLocationText(myAddressItem.region2DepthName);
            } else {
                if (myAddressItem.region1DepthName != null && myAddressItem.region1DepthName.length() > 0) {
                    Common.log(TAG, "1번재 : " + myAddressItem.region1DepthName);
                    setLeftLocationText(myAddressItem.region1DepthName);
                }
            }
        }
    }

    /**
     * Filled by appShareHandler and read later in the dynamic link success callback. A new share
     * overwrites them, so isSettingShortLink blocks a second share while one is still being built.
     */
    String createdShareType;
    String idx, storyIdx;
    String title;
    String contents;
    String imageUrl, imageUrl2, imageUrl3;
    String like_cnt;
    String comment_cnt;
    String user_nm;
    String profileURL;
    String productMgrIdx;

    /**
     * WebView calls these methods on its own background thread, not the UI thread. Several post to
     * handler before touching views or navigating. fdHandler, fdChannelHandler,
     * callLocationHandler, noticeHandler, getLocationHandlerFromGpsSensor, imageLimitHandler and
     * customBackHandler run directly on that thread.
     */
    final class JavascriptInterface {
        /**
         * True from the start of appShareHandler until the share dialog is shown or cancelled, or
         * the JSON fails to parse. While true, further share requests are dropped.
         */
        boolean isSettingShortLink;

        @android.webkit.JavascriptInterface
        public void userInfoHandler(String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.userInfoHandler(getContext());
                }
            });
        }

        public JavascriptInterface() {

        }

        // 최신번전 체크 함수 (웹에서 호출)
        @android.webkit.JavascriptInterface
        public void updateHandler(final String str) {
            Common.log(TAG, "updateHandler : " + str);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.UpdateAppInPlayStore(getActivity());
                }
            });
        }

        // 뒤로가기
        @android.webkit.JavascriptInterface
        public void appBackHandler(final String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Common.log(TAG, "appBackHandler str : " + str);
                    onBackPressedListener.doBack();
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void errorHandler(final String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.errorHandler(getContext(), TAG, str);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void sendUrlHandler(final String str) {
            Common.log(TAG, "sendUrlHandler : " + str);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.sendUrlHandler(getContext(), wv, TAG, str);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void appShareHandler(final String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Common.log(TAG, "shareHandler타고 왔다 : " + str);

                    if (isSettingShortLink) {
                        Common.log(TAG, "shortLink 이미 만들고 있어서 취소");
                        return;
                    }

                    isSettingShortLink = true;
                    final Map<String, String> idxMap = new HashMap<>();
                    // 카카오 세팅
                    try {
                        JSONObject jsonObject = new JSONObject(str);

                        createdShareType = jsonObject.getString("share_type");

                        switch (createdShareType) {
                            case "pd_story_detail":
                                idxMap.put("channel_idx", jsonObject.getString("channel_idx"));
                                idxMap.put("story_idx", jsonObject.getString("story_idx"));
                                title = jsonObject.getString("title");
                                contents = jsonObject.getString("description");
                                imageUrl = jsonObject.getString("imageURL");
                                profileURL = jsonObject.getString("profileURL");
                                like_cnt = jsonObject.getString("like_cnt");
                                comment_cnt = jsonObject.getString("comment_cnt");
                                user_nm = jsonObject.getString("user_nm");
                                imageUrl2 = jsonObject.getString("imageURL2");
                                imageUrl3 = jsonObject.getString("imageURL3");
                                break;
                            case "pd_channel":
                                idxMap.put("channel_idx", jsonObject.getString("channel_idx"));
                                title = jsonObject.getString("title");
                                contents = jsonObject.getString("description");
                                imageUrl = jsonObject.getString("imageURL");
                                break;
                            case "pd_shop_detail":
                                idxMap.put("channel_idx", jsonObject.getString("channel_idx"));
                                idxMap.put("product_mgr_idx", jsonObject.getString("product_mgr_idx"));
                                title = jsonObject.getString("title") + "\n";
                                contents = jsonObject.getString("description");
                                imageUrl = jsonObject.getString("imageURL");
                                break;
                            case "pd_work_detail":
                                idxMap.put("channel_idx", jsonObject.getString("channel_idx"));
                                idxMap.put("project_master_idx", jsonObject.getString("project_master_idx"));
                                idxMap.put("project_detail_idx", jsonObject.getString("project_detail_idx"));
                                title = jsonObject.getString("title");
                                contents = jsonObject.getString("description");
                                imageUrl = jsonObject.getString("imageURL");
                                break;
                            case "request":
                                createdShareType = "request";
                                idx = jsonObject.getString("idx");
                                idxMap.put("request_idx", idx);
                                title = jsonObject.getString("title");
                                contents = jsonObject.getString("description");
                                imageUrl = jsonObject.getString("imageURL");
                                break;
                            default:
                                createdShareType = "request";
                                idx = jsonObject.getString("idx");
                                idxMap.put("distributor_idx", idx);
                                title = jsonObject.getString("title");
                                contents = jsonObject.getString("description");
                                imageUrl = jsonObject.getString("imageURL");
                        }

                        if ("request".equals(createdShareType)) idxMap.put("request_idx", idx);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isSettingShortLink = false;
                        Common.log(TAG, "isSettingShortLink 에러났다 : " + e.toString());
                        return;
                    }
                    Common.log(TAG, "appShareHandler : " + str);

                    DynamicLinkCreateListener dynamicCreateListener = new DynamicLinkCreateListener() {
                        @Override
                        public void createShortLinkSuccess(Uri p_url) {
                            isSettingShortLink = false;
                            Common.log(TAG, "shareDialog 만들어서 생성한다.");
                            if (dialog != null && dialog.getDialog() != null) {
                                return;
                            }

                            dialog = new ShareDialog();
                            if (createdShareType.equals("pd_story_detail")) {
                                dialog.initChannelStoryShare(createdShareType, p_url.toString(), title, contents, imageUrl, profileURL, imageUrl2, imageUrl3,
                                        like_cnt, comment_cnt, user_nm, idxMap);
                            }
                            else {
                                dialog.initDefaultShare(createdShareType, p_url.toString(), title, contents, imageUrl, idxMap);
                            }
                            dialog.setCancelable(false);
                            // The dialog is not cancelable, but a cancel still resets the flag so
                            // sharing can start again.
                            dialog.setCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    isSettingShortLink = false;
                                }
                            });

                            // ResultStateLoss 방지. Nullpointer
                            if (getFragmentManager() == null) {
                                return;
                            }

                            dialog.show(getChildFragmentManager(), "");
                            isSettingShortLink = false;
                            Common.log(TAG, "isSettingShortLink false됬다");
                        }
                    };

                    Common.log(TAG, "dynamicCreateListener 만들었다.");
                    // The short link is built from the parsed fields. The dialog appears only
                    // through createShortLinkSuccess.
                    DynamicLinkMgr.getInstance().
                            createDynamicLink(createdShareType, title, contents, imageUrl, idxMap, dynamicCreateListener);
                    Common.log(TAG, "dynamicLink 생성했다.");
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void csHandler(final String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BaseTool.beginCustomerService(getContext());
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void tabMoveHandler(final String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Common.log(TAG, "tabMoveHandler " + str);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void fdHandler(String str) {
            goToFdMapIntroActivity();
        }

        @android.webkit.JavascriptInterface
        public void fdChannelHandler(String str) {
            Common.log(TAG, "fdChannelHandler : " + str);

            try {
                JSONObject object = new JSONObject(str);
                if (bundle == null) {
                    bundle = new Bundle();
                }

                if (object.has("distributor_idx")) {
                    distributorIdx = object.getString("distributor_idx");
                    bundle.putString("bundle_distributor_idx", distributorIdx);
                    Common.log(TAG, "distributorIdx 있다 : " + distributorIdx);
                }
                if (object.has("feed_type")) {
                    feedType = object.getString("feed_type");
                }

                if (object.has("m_master_idx")) {
                    channelIdx = object.getString("m_master_idx");
                    bundle.putString("bundle_channel_idx", channelIdx);
                    Common.log(TAG, "channelIdx : " + channelIdx);
                }

                bundle.putBoolean("from_dyna", true);
                bundle.putString("share_type", "fd_station");

                switch (feedType == null ? "" : feedType) {
                    case "5":
                        productMgrIdx = object.getString("master_idx");
                        bundle.putString("bundle_product_mgr_idx", productMgrIdx);
                        bundle.putString("share_type", "fd_shop_detail");
                        break;
                    case "6":
                        bundle.putString("bundle_project_master_idx", object.getString("master_idx"));
                        bundle.putString("bundle_project_detail_idx", object.getString("detail_idx"));
                        bundle.putString("share_type", "fd_project_detail");
                        break;
                    case "7":
                        bundle.putString("bundle_project_master_idx", object.getString("master_idx"));
                        bundle.putString("bundle_project_detail_idx", object.getString("detail_idx"));
                        bundle.putString("share_type", "fd_work_detail");
                        break;
                    case "8":
                        bundle.putString("bundle_article_idx", object.getString("master_idx"));
                        bundle.putString("share_type", "fd_communication_detail");
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Common.error(TAG, e.getMessage());
            }

            // Runs even after a JSON error, using whatever feedType and bundle keys were set
            // before the failure.
            switch (feedType == null ? "" : feedType) {
                case "0":
                    goToFdMainActivity();
                    break;
                case "5":
                    NavigationActivities.goToFdShopDetailActivity(getContext(), bundle.getString("bundle_distributor_idx"),
                            bundle.getString("bundle_channel_idx"), bundle.getString("bundle_product_mgr_idx"));
                    break;
                case "6":
                    NavigationActivities.goToFdProjectDetailActivity(getContext(), bundle);
                    break;
                case "7":
                    NavigationActivities.goToFdWorkDetailActivity(getContext(), bundle);
                    break;
                case "8":
                    NavigationActivities.goToFdCommunicationDetailActivity(getContext(), bundle);
                    break;
            }

            if (bundle == null) {
                return;
            }
            // The keys and fields added above are removed after navigating, so the next call
            // starts clean. This also removes from_dyna and share_type, including any values that
            // came with the original arguments.
            bundle.remove("bundle_distributor_idx");
            channelIdx = null;
            feedType = null;
            bundle.remove("bundle_channel_idx");
            bundle.remove("from_dyna");
            bundle.remove("share_type");

            productMgrIdx = null;
            bundle.remove("bundle_product_mgr_idx");

            bundle.remove("bundle_project_master_idx");
            bundle.remove("bundle_project_detail_idx");

            bundle.remove("bundle_article_idx");
        }

        @android.webkit.JavascriptInterface
        public void callLocationHandler() {
            // The picked address comes back through onActivityResult with request code 2.
            moveToAddressActivity();
        }

        @android.webkit.JavascriptInterface
        public void noticeHandler(String str) {
            Common.log(TAG, "noticeHandler : " + str);
            String title = null;
            String date = null;
            String url = null;
            try {
                JSONObject json = new JSONObject(str);
                title = json.getString("title");
                date = json.getString("date");
                url = json.getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            goToNoticeDetailActivity(title, date, url);
        }

        @android.webkit.JavascriptInterface
        public void keyboardHandler(String str) {
            Common.log(TAG, "키보드 올리라 : " + str);
            // Posted so the keyboard is shown from the handler's thread rather than the bridge
            // thread.
            handler.post(() -> BaseTool.keyboardShow(wv));
        }

        // 웹에서 네이티브 gps 센서 가져오라고 할 때
        @android.webkit.JavascriptInterface
        public void getLocationHandlerFromGpsSensor(String str) {
            GPS_Manager.getInstance().requestLocation(new LocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    // 위도 경도 보내주기
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            wv.loadUrl("javascript:setGpsSensorLocationNativeToWeb("+location.getLatitude()+","+location.getLongitude()+")");
                        }
                    });
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {
                    Common.log(TAG, "provider enabled");
                }

                @Override
                public void onProviderDisabled(String s) {
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            wv.loadUrl("javascript:setGpsSensorLocationNativeToWeb(37.5666671,126.978427)");
                        }
                    });
                }
            }, new PermissionGrantContract() {
                @Override
                public void executeAfterPermissionCheck() {

                }

                @Override
                public void permissionGranted() {
                }

                @Override
                public void permissionRejected() {
                    // 기본 위치 전달
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            wv.loadUrl("javascript:setGpsSensorLocationNativeToWeb(37.5666671,126.978427)");
                        }
                    });
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void imageLimitHandler(String str) {
            Common.log(TAG, "imageLimit 변경 : " + str);

            if (str == null) {
                return;
            }

            try {
                JSONObject json = new JSONObject(str);
                int total = json.getInt("total_image");
                int selected = json.getInt("selected_image");
                int limit = json.getInt("limit_image");
                int available = total - selected;

                Common.log(TAG, "total : " + total + ", selected : " + selected + ", limit : " + limit + ", available : " + available);
                if (total == 0) {
                    imageLimit = 0;
                }
                else {
                    if (available >= limit) {
                        imageLimit = limit;
                    }
                    else {
                        imageLimit = available;
                    }
                }

                Common.log(TAG, "imageLimit 설정됨 : " + imageLimit);
            } catch (JSONException e) {
                Common.error(TAG, e.getMessage());
                e.printStackTrace();
            }
        }

        @android.webkit.JavascriptInterface
        public void customBackHandler(String str) {
            Common.log(TAG, "customBackHandler : " + str);
            try {
                JSONObject json = new JSONObject(str);
                isWvCustomBack = Boolean.parseBoolean(json.getString("is_custom"));
                customBackScript = json.getString("script");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }

        @android.webkit.JavascriptInterface
        public void youtubeIdHandler(final String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    youtubeUrl = wv.getUrl();
                    youtubeId = str;
                    index = 0;
                    Common.log(TAG, "youtubeIdHandler id값 넘어온거 : " + str + ", url : " + youtubeUrl);
                    vCover.setVisibility(View.VISIBLE);
                    vBack.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void goToFdMainActivity() {
        Common.log(TAG, "fdmainActivyty 로 간다   distributorIdx : " + distributorIdx + ", channelIdx : " + channelIdx);
        // Creates an empty bundle when the fragment had no arguments, so navigation always gets a
        // bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }

        NavigationActivities.goToFdMainActivity(getContext(), bundle);
    }



    @Override
    protected void setOnBackPressedListener() {
        // Back steps in this order: if the WebView can go back, hide the video overlays and run
        // the custom script or go back in history. If not, pop the fragment back stack when it has
        // entries. Otherwise switch to tab 0. It returns true in every case, so the activity's
        // default back never runs. The custom script only runs when WebView history exists.
        onBackPressedListener = new OnBackPressedListener() {
            @Override
            public boolean doBack() {
                if (wv.canGoBack()) {
                    Common.log(TAG, "wv can go back");
                    if (vCover.getVisibility() == View.VISIBLE) {
                        vCover.setVisibility(View.GONE);
                        vBack.setVisibility(View.GONE);
                    }

                    if (isWvCustomBack) {
                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                wv.loadUrl("javascript:" + customBackScript);
                            }
                        });
                    }
                    else {
                        wv.goBack();
                    }


                    Common.log(TAG, "goBack 했을때 URL : " + wv.getUrl());
                    return true;
                }

                if (getFragmentManager() != null) {
                    Common.log(TAG, "백백 들어옴 Listener getBackStackEntryCount = " + getFragmentManager().getBackStackEntryCount());
                    if (getFragmentManager().getBackStackEntryCount() != 0) {
                        getFragmentManager().popBackStack();
                        Common.log(TAG, "백백 들어옴 popBackStack()");
                        return true;
                    }
                }

                Common.log(TAG, "백백 들어옴 false false");
                ((MainActivity) getActivity()).changeTab(0);
                return true;
            }
        };
    }
}
