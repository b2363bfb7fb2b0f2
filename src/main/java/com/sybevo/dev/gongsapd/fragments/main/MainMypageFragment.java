/*
 * Hosts the my-page web content in a WebView and links it to native screens. The page calls
 * methods on an object registered as "android", and the fragment answers by opening activities,
 * changing its own state or running JavaScript back in the page. Fragment fields carry state
 * between the two sides: bridge methods write values such as needReload, imageLimit,
 * isWvCustomBack and the share fields, and onResume, the WebViewClient, the back listener and the
 * file chooser read them later. Arguments are read before the first page load, so a pending push
 * payload or short-link target is acted on once in onPageFinished and then cleared.
 */
package com.sybevo.dev.gongsapd.fragments.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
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
import com.sybevo.dev.gongsapd.network.TypeIndexValue;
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
import com.sybevo.dev.gongsapd.tools.Utility;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fragment whose view holds one WebView, a progress spinner and a video cover overlay; most fields
 * are scratch state handed from bridge callbacks to WebView and lifecycle callbacks.
 */
public class MainMypageFragment extends BaseFragment {

    private final String TAG = "main_mypage_frag";
    WebView wv;
    Bundle bundle;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; bridge methods use it to move work off the thread that calls them.
     */
    Handler handler = new Handler();

    private Uri cameraImageUri = null;
    private String filePath = null;
    /**
     * A cancelled activity result answers this single-Uri callback with null and clears it
     * whenever it is set.
     */
    public ValueCallback<Uri> filePathCallbackNormal;
    /**
     * Pending multi-file chooser answer: onShowFileChooser stores it, and onActivityResult answers
     * it with picked URIs or with null and then clears it, so each request is answered at most
     * once.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;

    ShareDialog dialog;
    CookieSyncManager cookieSyncManager;

    /**
     * Push state filled by getBundleData, sent to the page in onPageFinished and reset by
     * pushFinished.
     */
    boolean isFromPush;
    String pushType;
    String pushData;

    /**
     * Maximum number of images the gallery picker may return; it is reset to 1 after every
     * finished page and changed by imageLimitHandler.
     */
    int imageLimit = 1;
    boolean locationCreatedSet = true;

    long startingTime, finishingTime;
    ProgressBar pb;
    /**
     * When true, back presses run customBackScript in the page instead of plain history
     * navigation; customBackHandler sets both values.
     */
    boolean isWvCustomBack = false;
    String customBackScript = null;

    /**
     * Set by youtubeIdHandler; a tap on the cover overlay opens the full-screen player with
     * youtubeId and index.
     */
    String youtubeUrl;
    String youtubeId;
    int index;
    View vCover, vBack;

    /**
     * Set from the page's reload flag in userInfoHandler; onResume reloads once and clears it.
     */
    boolean needReload = false;

    /**
     * shareType comes from the arguments' "share_type" and drives a one-time redirect in
     * onPageFinished; fdChannelHandler writes the other values alongside matching bundle keys.
     */
    String shareType, distributorIdx, feedType, channelIdx, productMgrIdx, storyIdx;

    /**
     * Written by appShareHandler and read later by its short-link callback; idx is also filled
     * from the arguments' "request_idx".
     */
    String idx, title, contents, profileURL, imageUrl, imageUrl2, imageUrl3, createdShareType,
            like_cnt, comment_cnt, user_nm;

    /**
     * setViews runs first because every later step touches wv or pb; getBundleData runs before
     * setWebViewSettings, so the push and short-link fields are already set when the first page
     * finishes loading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_home, container, false);
        Common.log(TAG, "FLOWW onCreateView");
        setViews(view);
        setAppBar();
        hideAppBar();
        setListeners();
        getBundleData();
        setPush();
        setWebViewSettings();
        setVideoSettings(view);

        return view;
    }

    /**
     * Only logs the push state; the payload itself is sent to the page from onPageFinished.
     */
    private void setPush() {
        Common.log(TAG, "[PPUSH] push여부 : " + isFromPush + ", pushType : " + pushType + ", pushData : " + pushData);

        if (isFromPush) {
        }
    }

    /**
     * Removes the push keys from both the arguments and the fields, so later page loads do not
     * deliver the same payload again. bundle is non-null here because isFromPush only becomes true
     * when getArguments returned a bundle.
     */
    private void pushFinished() {
        Common.log(TAG, "[PPUSH] 푸시작업 끝");
        bundle.remove("is_from_push");
        bundle.remove("bundle_push_type");
        bundle.remove("bundle_push_data");
        isFromPush = false;
        pushType = null;
        pushData = null;
    }

    /**
     * vCover and vBack stay hidden until youtubeIdHandler shows them. The cover opens the last
     * reported video as a single video, not a playlist, and vBack runs the fragment's back
     * listener.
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

    @Override
    protected void setViews(View view) {
        super.setViews(view);
        wv = (WebView) view.findViewById(R.id.wv);
        pb = (ProgressBar) view.findViewById(R.id.pb);
        // MULTIPLY tints the indeterminate spinner drawable with the mainYellow colour.
        pb.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.mainYellow), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void setListeners() {
        super.setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        Common.log(TAG, "FLOWW onResume");
        // The flag is cleared before the reload, so one resume triggers at most one reload, and
        // the page has to report reload again to get another.
        if (needReload) {
            needReload = false;
            wv.reload();
        }
    }

    /**
     * Reads the fragment arguments into fields. The three branches are exclusive and checked in
     * this order, so a bundle with both from_dyna and is_from_push set is treated only as a short
     * link. A null bundle leaves every field at its default.
     */
    private void getBundleData() {
        bundle = getArguments();

        if (bundle == null) {
            Common.log(TAG, "다이나믹 링크 번들 널널널");
            return;
        } else {
            Common.log(TAG, "다이나믹 링크 번들 널아님");
        }

        // Missing keys default to "", and onPageFinished skips a zero-length shareType, so a
        // from_dyna bundle without share_type causes no redirect.
        if (bundle.getBoolean("from_dyna", false)) {
            shareType = bundle.getString("share_type", "");
            idx = bundle.getString("request_idx", "");
            Common.log(TAG, "다이나믹 링크 로부터 온거 맞음, shareType : " + shareType + ", idx : " + idx);
        } else if (bundle.getBoolean("is_from_push", false)) {
            isFromPush = bundle.getBoolean("is_from_push", false);
            pushType = bundle.getString("bundle_push_type", "");
            pushData = bundle.getString("bundle_push_data", "");
        } else if (!bundle.getString("bundle_login_ok_script", "").equals("")) {
            String result = bundle.getString("bundle_login_ok_script", "");
            wv.loadUrl("javascript: " + result);
        }

    }

    private void setWebViewSettings() {

        // Mixed-content modes exist from API 21; compatibility mode lets a secure page load some
        // insecure subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Remote debugging of page content is switched on only when the FLAG_DEBUGGABLE bit is set
        // in the app's flags.
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);
        wv.setBackgroundColor(getResources().getColor(R.color.defaultWhite));
        wv.requestFocus();
        wv.setFocusable(true);
        wv.setFocusableInTouchMode(true);
        wv.requestFocusFromTouch();

        // Touch down and touch up take focus back if the WebView lost it, so page inputs can
        // receive keyboard input; returning false leaves the touch to the WebView's own handling.
        wv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_DOWN:
                        if (v.hasFocus() == false) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        wv.requestFocus(View.FOCUS_DOWN);
        wv.setWebViewClient(client);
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
            public boolean onJsAlert(WebView wview, String url, String message, final JsResult result) {

                final CustomDialog dialog = new CustomDialog(getContext());
                dialog.setMessage(message)
                    .setOneButton("확인", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            result.confirm();
                            dialog.dialog.dismiss();
                        }
                    })
                    .setCanceledOnTouchOutside(false)
                    .setCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            result.cancel();
                        }
                    })
                    .create().show();
                return true;
            }
        });

        // Uses a hardware layer from KitKat on and a software layer on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        WebSettings settings = wv.getSettings();

        settings.setSupportZoom(false);
        //다중 윈도우 가능
        settings.setSupportMultipleWindows(true);
        //자바 스크립트로 윈도우 열수 있게 세팅
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //웹페이지 로컬 스토리지 사용가능
        settings.setDomStorageEnabled(true);

        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //자바스크립트로 db관련 세팅 가능
        settings.setDatabaseEnabled(true);

        settings.setLoadWithOverviewMode(false);
        //화면 줌 기능 해제
        settings.setBuiltInZoomControls(false);
        // LOAD_NO_CACHE skips the HTTP cache and fetches every page from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(true);
        // A fixed text zoom of 100 percent keeps page font sizes independent of the system
        // font-size setting.
        settings.setTextZoom(100);

        /** Cookie 세팅 ***/
        cookieSyncManager = CookieSyncManager.createInstance(getContext());
        // Cookies are accepted, including third-party ones for this WebView, while session cookies
        // are removed each time settings are built, so the fragment starts without the previous
        // session's non-persistent cookies.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setAcceptThirdPartyCookies(wv, true);

        // Pages reach the bridge as window.android; only the methods marked @JavascriptInterface
        // on the inner class can be called.
        wv.addJavascriptInterface(new JavascriptInterface(), "android");
        // The first load comes last, after the clients and the bridge are registered, so its
        // callbacks and page scripts already see them.
        wv.loadUrl(Data.URL_MYPAGE());
    }

    /**
     * Shared client that does the bookkeeping after each page finishes, sends non-web URL schemes
     * to other apps and falls back on load errors.
     */
    WebViewClient client = new WebViewClient() {

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            Common.log(TAG, "onPageFInishedURL : " + url);
            // Every finished page, including redirects and about:blank, resets the picker limit to
            // one image.
            imageLimit = 1;

            // Push delivery, app-bar hiding and tab-bar state are updated only while the WebView
            // is shown.
            if (wv.isShown()) {
                if (isFromPush) {
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            // The payload becomes a JavaScript literal through toScriptValue, and
                            // the session ID follows in single quotes. For example, pushData hello
                            // is passed as the string "hello". pushFinished runs in the same
                            // posted task, so the next finished page does not send it again.
                            wv.loadUrl("javascript: setPushDataHandler(" + toScriptValue(pushData) + ", '" + LoginedUser.getInstance().sessionID + "')");
                            Common.log(TAG, "이거 보냄 : javascript: setPushDataHandler(" + Common.toJson(pushData) + ")");
                            pushFinished();
                        }
                    });
                }

                hideAppBar();
                // The tab bar is shown for the my-page URL and any URL that starts with it, such
                // as the same page with a query string, and for about:blank; every other page
                // hides it.
                if (url.startsWith(Data.URL_MYPAGE())) {
                    ((MainActivity) getActivity()).showTabbar();
                } else if (url.equals("about:blank")) {
                    ((MainActivity) getActivity()).showTabbar();
                } else {
                    ((MainActivity) getActivity()).hideTabbar();
                }

                wv.requestFocus();
            }

            // 다이나믹 링크로부터 받은 공유 타입에 맞는 페이지로 이동
            if (getContext() != null) {
                // One-shot redirect to a short-link target. The share type picks the detail URL,
                // whose indices come from the arguments bundle; for example "fd_station" and
                // "pd_channel" both open the channel page for bundle_channel_idx. shareType and
                // idx are cleared afterwards, so the redirected page's own finish does not
                // redirect again. A share type with no case, such as "fd_project_detail", loads
                // nothing but is still cleared.
                if (shareType != null && shareType.length() > 0) {
                    Common.log(TAG, "다이나믹링크 shareType, idx 널 아니다");
                    switch (shareType) {
                        case "fd_work_detail":
                        case "pd_work_detail":
                            String workDetailUrl = Data.URL_WORK_DETAIL(bundle.getString("bundle_channel_idx"),
                                    bundle.getString("bundle_project_master_idx"),
                                    bundle.getString("bundle_project_detail_idx"));
                            Common.log(TAG, "dynamicUrl : " + workDetailUrl);
                            wv.loadUrl(workDetailUrl);
                            break;
                        case "pd_story_detail":
                        case "fd_story_detail":
                            String storyDetailUrl = Data.URL_STORY_DETAIL(bundle.getString("bundle_channel_idx"), bundle.getString("bundle_story_idx"));
                            Common.log(TAG, "dynamicUrl : " + storyDetailUrl);
                            wv.loadUrl(storyDetailUrl);
                            break;
                        case "pd_channel":
                        case "fd_station":
                            String channelUrl = Data.URL_PARTNER_CHANNEL(bundle.getString("bundle_channel_idx"));
                            Common.log(TAG, "dynamicUrl : " + channelUrl);
                            wv.loadUrl(channelUrl);
                            break;
                        case "pd_shop_detail":
                        case "fd_shop_detail":
                            String shopDetailUrl = Data.URL_SHOP_DETAIL(bundle.getString("bundle_channel_idx"), bundle.getString("bundle_product_mgr_idx"));
                            Common.log(TAG, "dynamicUrl : " + shopDetailUrl);
                            wv.loadUrl(shopDetailUrl);
                            break;
                        case "request":
                            String requestUrl = Data.URL_REQUESTED_ITEM(bundle.getString("bundle_request_idx"));
                            Common.log(TAG, "다이나믹링크로 재로드 : " + requestUrl);
                            wv.loadUrl(requestUrl);
                            break;
                    }

                    //다이나믹 링크에서 처리 끝났음. 이제 깔끔하게 nullㅇ로 만들자.
                    shareType = null;
                    idx = null;
                }
            }
            pb.setVisibility(View.GONE);

            // Writes in-memory cookies to persistent storage after each page, through both the
            // legacy sync manager and CookieManager.flush.
            CookieSyncManager.getInstance().sync();
            CookieManager.getInstance().flush();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Common.log(TAG, "shouldOverrideURL : " + url);
            hideAppbar();

            // intent: URLs are parsed into an Intent. BROWSABLE is added and the explicit
            // component and selector are removed, so it only resolves the way a link opened from a
            // browser would. If the target package has no launch intent, the store's market:
            // details page for that package opens instead. Any parse or launch failure is caught
            // and still returns true, so the WebView never tries to load the intent: URL.
            if (url.startsWith("intent:")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    PackageManager manager = getActivity().getPackageManager();

                    if (manager.getLaunchIntentForPackage(intent.getPackage()) != null) {
                        startActivity(intent);
                    } else {
                        //설치가 안되어있으면 구글 플레이스토어로 이동합니다.
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        startActivity(marketIntent);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            } else {

                // sms:, tel: and mailto: URLs go to the matching system action. When no app
                // handles one, the failure is only logged, and true is returned either way.
                if (url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Common.log(TAG, "no activity for : " + url);
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Common.log(TAG, "no activity for : " + url);
                    }
                    return true;
                } else if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Common.log(TAG, "no activity for : " + url);
                    }
                    return true;
                } else if (BaseTool.isYoutubeUrl(url)) {
                    Common.log(TAG, "url은 : " + url + ", isYoutubeVideoId : " + BaseTool.isPlayList(url) + ", youtubeId : " + BaseTool.getVideoId(url));

                    boolean isPlaylist = BaseTool.isPlayList(url);
                    String youtubeId = BaseTool.getVideoId(url);
                    int index = BaseTool.getYoutubeIndex(url);

                    if (youtubeId != null && youtubeId.length() > 0) {
                        NavigationActivities.goToYoutubeFullScreenActivity(getContext(), isPlaylist, youtubeId, index);
                        return true;
                    }
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            Common.log(TAG, "error받았다1 errorCode : " + errorCode + ", description : " + description + ", failingUrl : " + failingUrl);
            switch (errorCode) {
                case WebViewClient.ERROR_CONNECT:// 서버 연결 오류
                case WebViewClient.ERROR_UNKNOWN:
                case WebViewClient.ERROR_BAD_URL:
                case WebViewClient.ERROR_AUTHENTICATION:
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                case WebViewClient.ERROR_IO:
                case WebViewClient.ERROR_REDIRECT_LOOP:
                case WebViewClient.ERROR_TIMEOUT:
                case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                case WebViewClient.ERROR_FILE:
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                case WebViewClient.ERROR_FILE_NOT_FOUND:
                    if (failingUrl == null || !failingUrl.startsWith(Data.URL_HOME)) {
                        wv.loadUrl(Data.URL_HOME + "?session_id=" + LoginedUser.getInstance().sessionID, CreateWebHeader());
                    }
                    break;

                // A failed host lookup stops loading and switches to about:blank unless the
                // current URL is already blank, then runs the network availability check.
                case ERROR_HOST_LOOKUP: // 네트워크 상태 불안정
                    wv.stopLoading();
                    if (wv.getUrl() != null) {
                        if (!wv.getUrl().contains("about:blank")) {
                            wv.loadUrl("about:blank");
                            Common.log(TAG, "error1에서 about:blank로 바꿈");
                        }
                    }

                    Utility.getInstance().isNetworkAvailable(getContext());
                    break;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Common.log(TAG, "error받았다2 errorCode : " + error.getErrorCode() + ", description : " + error.getDescription());
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                switch (error.getErrorCode()) {
                    case ERROR_HOST_LOOKUP: // 네트워크 상태 불안정
                        wv.stopLoading();
                        if (wv.getUrl() != null && !wv.getUrl().contains("about:blank")) {
                            Common.log(TAG, "error2에서 about:blank로 바꿈");
                            wv.loadUrl("about:blank");
                        }

                        Utility.getInstance().isNetworkAvailable(getContext());
                        break;
                }
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

    };

    /**
     * Turns a push payload into a JavaScript expression. null becomes the literal null. Text whose
     * first JSON value is an object, array, number, boolean or JSON null is inserted in its JSON
     * form. Anything else, including plain words and text that fails to parse, becomes a quoted
     * JSON string. For example, {"a":1} stays {"a":1}, 42 stays 42, and hello becomes "hello".
     */
    private static String toScriptValue(String data) {
        if (data == null) {
            return "null";
        }
        try {
            Object value = new JSONTokener(data).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Number
                    || value instanceof Boolean || value == JSONObject.NULL) {
                return value.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONObject.quote(data);
    }

    /**
     * Builds the single sybevo_key header. The session ID, platform index, phone number, device ID
     * and channel index go into a JSON object, which is UTF-8 encoded and then Base64 encoded.
     * uuid and channelIdx are appended to "" so they are stored as strings. A failed put leaves
     * the object partly filled, and an encoding failure leaves the header value null.
     */
    public static HashMap<String, String> CreateWebHeader() {
        JSONObject object = new JSONObject();
        try {
            object.put("session_id", LoginedUser.getInstance().sessionID);
            object.put("platform_idx", TypeIndexValue.PLATFORM_ANDROID);
            object.put("user_phone", LoginedUser.getInstance().phoneNum);
            object.put("device_id", LoginedUser.getInstance().uuid + "");
            object.put("channel_idx", LoginedUser.getInstance().channelIdx + "");
        } catch (Exception ex) {

        }

        String sybevoKey = null;
        try {
            sybevoKey = Base64.encodeToString(object.toString().getBytes("UTF-8"), Base64.DEFAULT);
            // Base64.DEFAULT inserts line breaks every 76 characters, and a header value has to be
            // a single line.
            sybevoKey = sybevoKey.replaceAll("\n", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HashMap<String, String> header = new HashMap<>();
        header.put("sybevo_key", sybevoKey);

        return header;
    }


    /**
     * Always opens the gallery image picker with request code 2002 and the current imageLimit; the
     * capture flag is only logged. The chosen images come back in onActivityResult.
     */
    private void runCamera(boolean _isCapture) {
        Common.log(TAG, "_isCaptere : " + _isCapture);
        BaseTool.getImageFromGallery(this, 2002, imageLimit);
    }

    @Override
    public void onPause() {
        super.onPause();
        Common.log(TAG, "FLOWW onPause");
        Common.log(TAG, "cookie onPause되었다.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Common.log(TAG, "FLOWW onDestroy");

        // Clears the cache, including files on disk, and the back history; loading about:blank
        // afterwards replaces the page that was running.
        wv.clearCache(true);
        wv.clearHistory();

        final ViewParent parent = (ViewParent) getActivity().getParent();

        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(getRootView());
        }
        wv.loadUrl("about:blank");
    }

    /**
     * Opens the address screen for a result under request code 2.
     */
    private void moveToAddressActivity() {
        Intent intent = new Intent(getActivity(), AddressActivity.class);
        startActivityForResult(intent, 2);
    }

    private void goToFdMapIntroActivity() {
        NavigationActivities.goToFdMapIntroActivity(getContext());
    }

    private void goToNoticeDetailActivity(String title, String date, String url) {
        NavigationActivities.goToNoticeDetailActivity(getContext(), title, date, url);
    }

    /**
     * Picker results come back under 2002. With RESULT_OK and data present, the images are reduced
     * by getImageListWithoutGif and their URIs are handed to the pending chooser callback, which
     * is then cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Common.log(TAG, "requestCode : " + requestCode + ", resultCode : " + resultCode);
        if (requestCode == 2002) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // 선택한 이미지 경로 리스트
                    List<com.rennevio.imagepicker.model.Image> images = ImagePicker.getImages(data);
                    List<ImgFile> origin = BaseTool.getImageListWithoutGif(getContext(), images);

                    Uri[] uris = new Uri[origin.size()];
                    for (int i = 0; i < origin.size(); i++) {
                        Common.log(TAG, "uri 뽑아보자 : " + origin.get(i).getImageUri().toString());
                        // Fills the array back to front: with three images, i = 0 goes to slot 2,
                        // i = 1 to slot 1 and i = 2 to slot 0, so a list a, b, c is delivered as
                        // c, b, a.
                        uris[origin.size() - 1 - i] = origin.get(i).getImageUri();
                        Common.log(TAG, "스킴 뽑았다 : " + uris[origin.size() - 1 - i].getScheme());
                    }

                    if (filePathCallbackLollipop != null) {
                        filePathCallbackLollipop.onReceiveValue(uris);
                        filePathCallbackLollipop = null;
                    }
                }
            }
        }

        // A result code of 0 is RESULT_CANCELED; whatever the request code, it answers every
        // pending chooser callback with null and clears it.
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
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setOnBackPressedListener() {
        onBackPressedListener = new OnBackPressedListener() {
            @Override
            public boolean doBack() {

                if (wv.canGoBack()) {
                    Common.log(TAG, "wv can go back");

                    if (vCover.getVisibility() == View.VISIBLE) {
                        vCover.setVisibility(View.GONE);
                        vBack.setVisibility(View.GONE);
                    }

                    // The custom script replaces history navigation, so the page decides what back
                    // does; it is posted to the WebView's queue.
                    if (isWvCustomBack) {
                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                wv.loadUrl("javascript:" + customBackScript);
                            }
                        });
                    } else {
                        wv.goBack();
                    }
                    Common.log(TAG, "goBack 했을때 URL : " + wv.getUrl());
                    return true;
                } else if (isWvCustomBack) {
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            wv.loadUrl("javascript:" + customBackScript);
                        }
                    });
                    return true;
                } else {
                    if (getFragmentManager() != null) {
                        Log.d("v3", "Listener getBackStackEntryCount = " + getFragmentManager().getBackStackEntryCount());
                        if (getFragmentManager().getBackStackEntryCount() != 0) {
                            getFragmentManager().popBackStack();
                            return true;
                        }
                    }
                    return false;
                }
            }
        };
    }

    /**
     * Bridge object registered as "android". Its annotated methods are called on a WebView
     * background thread, so work that touches views is posted to handler or wv. isSettingShortLink
     * stops appShareHandler requests from overlapping.
     */
    final class JavascriptInterface {

        boolean isSettingShortLink;

        @android.webkit.JavascriptInterface
        public void noticeHandler(String str) {
            Common.log(TAG, "noticeHandler : " + str);
            String title = null;
            String date = null;
            String url = null;
            try {
                JSONObject object = new JSONObject(str);
                title = object.getString("title");
                date = object.getString("date");
                url = object.getString("url");

            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            goToNoticeDetailActivity(title, date, url);
        }

        @android.webkit.JavascriptInterface
        public void appBackHandler(String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Common.log(TAG, "appBackHandler str : " + str);
                    onBackPressedListener.doBack();
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void sendUrlHandler(String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.sendUrlHandler(getContext(), wv, TAG, str);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void updateHandler(String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.UpdateAppInPlayStore(getActivity());
                }
            });
        }

        /**
         * Expects string fields such as {"reload":"true","idx":"2"}, which sets needReload to true
         * (compared without regard to case) and passes tab index 2 on. If parsing fails, even
         * after reload was read, needReload is reset to false and the index stays 0. A null
         * argument leaves needReload unchanged and sends tab 0.
         */
        @android.webkit.JavascriptInterface
        public void userInfoHandler(String str) {
            Common.log(TAG, "userInfoHandler : " + str);

            int tabIdx = 0;

            if (str != null) {
                try {
                    JSONObject object = new JSONObject(str);
                    needReload = Boolean.parseBoolean(object.getString("reload"));
                    tabIdx = Integer.parseInt(object.getString("idx"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    needReload = false;
                }
            }

            final int finalTabIdx = tabIdx;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.userInfoHandler(getContext(), finalTabIdx);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void fdHandler(String str) {
            goToFdMapIntroActivity();
        }

        @android.webkit.JavascriptInterface
        public void keyboardHandler(String str) {
            Common.log(TAG, "키보드 올리라 : " + str);
            // Posted so the keyboard is requested for the WebView from the handler's thread.
            handler.post(() -> BaseTool.keyboardShow(wv));
        }

        /**
         * Turns a feed item from the page into a detail screen. It writes the indices into bundle,
         * creating one when the fragment had no arguments, starts share_type at "fd_station" and
         * overrides it for feed types 5 (shop), 7 (work), 6 (project) and 8 (communication).
         * feedType is a field, so a payload without feed_type reuses the previous call's value;
         * before any call sets it, String.valueOf gives "null" and no screen opens.
         */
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

                String storyIdx = null;
                if (object.has("story_idx")) {
                    storyIdx = object.getString("story_idx");
                }

                bundle.putBoolean("from_dyna", true);
                bundle.putString("share_type", "fd_station");

                // Example: {"feed_type":"7","master_idx":"3","detail_idx":"4"} stores both project
                // indices and share_type "fd_work_detail", and the second switch then opens the
                // work detail screen with the bundle.
                switch (String.valueOf(feedType)) {
                    case "5":
                        productMgrIdx = object.getString("master_idx");
                        bundle.putString("bundle_product_mgr_idx", productMgrIdx);
                        bundle.putString("share_type", "fd_shop_detail");
                        break;
                    case "7":
                        bundle.putString("bundle_project_master_idx", object.getString("master_idx"));
                        bundle.putString("bundle_project_detail_idx", object.getString("detail_idx"));
                        bundle.putString("share_type", "fd_work_detail");
                        break;
                    case "6":
                        bundle.putString("bundle_project_master_idx", object.getString("master_idx"));
                        bundle.putString("bundle_project_detail_idx", object.getString("detail_idx"));
                        bundle.putString("share_type", "fd_project_detail");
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

            // Navigation sits outside the try, so after a parse error it still runs with whatever
            // fields and bundle keys were written before the failure.
            switch (String.valueOf(feedType)) {

                case "5":
                    NavigationActivities.goToFdShopDetailActivity(getContext(), bundle.getString("bundle_distributor_idx"),
                        bundle.getString("bundle_channel_idx"), bundle.getString("bundle_product_mgr_idx"));
                    break;

                case "7":
                    NavigationActivities.goToFdWorkDetailActivity(getContext(), bundle);
                    break;
                case "6":
                    NavigationActivities.goToFdProjectDetailActivity(getContext(), bundle);
                    break;
                case "8":
                    NavigationActivities.goToFdCommunicationDetailActivity(getContext(), bundle);
                    break;
            }
        }

        @android.webkit.JavascriptInterface
        public void tabMoveHandler(String str) {
            // Only logs the request on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Common.log(TAG, "tabMoveHandler " + str);
                }
            });
        }

        /**
         * The shared JavaScriptHandler gets the first chance, and the payload is parsed here only
         * when it returns false. callback and data are read before cmd, so {"cmd":"APP_BACK"}
         * alone does nothing, while {"callback":"cb","data":"x","cmd":"APP_BACK"} runs the back
         * logic on the handler's thread.
         */
        @android.webkit.JavascriptInterface
        public void doNativeHandler(String str) {
            Common.log(TAG, "doNativeHandler strr : " + str);

            if (!JavaScriptHandler.NATIVE_WEB_HANDLER(getActivity(), TAG, wv, handler, str)) {
                try {
                    JSONObject object = new JSONObject(str);
                    String callback = object.getString("callback");

                    Object data = object.getString("data");

                    if (object.has("cmd")) {
                        String cmd = object.getString("cmd");
                        switch (cmd) {
                            case "APP_BACK":
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Common.log(TAG, "appBackHandler str : " + str);
                                        onBackPressedListener.doBack();
                                    }
                                });
                                break;
                        }
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @android.webkit.JavascriptInterface
        public void csHandler(String str) {
            // Posted so the customer-service screen opens from the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BaseTool.beginCustomerService(getContext());
                }
            });
        }

        /**
         * The limit becomes the smaller of limit_image and total_image minus selected_image,
         * except that a total of 0 forces 0. For example, total 5, selected 3 and limit 4 give 2
         * available, so imageLimit is 2; total 10, selected 2 and limit 4 give 4. Invalid JSON
         * keeps the previous value, and the next finished page resets it to 1.
         */
        @android.webkit.JavascriptInterface
        public void imageLimitHandler(String str) {
            Common.log(TAG, "imageLimit 변경 : " + str);
            if (str != null) {
                try {
                    JSONObject object = new JSONObject(str);
                    int total = object.getInt("total_image");
                    int selected = object.getInt("selected_image");
                    int limit = object.getInt("limit_image");
                    int avaible = total - selected;

                    Common.log(TAG, "total : " + total + ", selected : " + selected + ", limit : " + limit + ", available : " + avaible);

                    if (total == 0) {
                        imageLimit = 0;
                    } else {
                        if (avaible >= limit) {
                            imageLimit = limit;
                        } else {
                            imageLimit = avaible;
                        }
                    }

                    Common.log(TAG, "imageLimit 설정됨 : " + imageLimit);

                } catch (JSONException e) {
                    Common.error(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        @android.webkit.JavascriptInterface
        public void callLocationHandler() {
            // Opens the address screen straight from the bridge call.
            moveToAddressActivity();
        }

        /**
         * Posted because it changes view visibility. It records the current page URL and the video
         * ID, resets the start index to 0 and shows the cover and back views over the page.
         */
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

        /**
         * Expects {"is_custom":"true","script":"..."}; is_custom is parsed without regard to case,
         * so any other text turns custom back off. If script is missing, isWvCustomBack has
         * already been updated while customBackScript keeps its old value.
         */
        @android.webkit.JavascriptInterface
        public void customBackHandler(String str) {
            Common.log(TAG, "customBackHandler : " + str);

            try {
                JSONObject object = new JSONObject(str);
                isWvCustomBack = Boolean.parseBoolean(object.getString("is_custom"));
                customBackScript = object.getString("script");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        /**
         * clear_only_cache is optional and defaults to false. Data is cleared only when the
         * argument parses as JSON, so text that is not JSON clears nothing.
         */
        @android.webkit.JavascriptInterface
        public void clearCacheHandler(String str) {
            Common.log(TAG, "clearCacheHandler");
            boolean isClearOnlyCache = false;
            try {
                JSONObject object = new JSONObject(str);
                if (object.has("clear_only_cache")) {
                    isClearOnlyCache = object.getBoolean("clear_only_cache");
                }

                BaseTool.clearWebDatas(wv, isClearOnlyCache, TAG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @android.webkit.JavascriptInterface
        public void errorHandler(final String serviceCode) {
            // Passes the service code to the shared error handling on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.errorHandler(getContext(), TAG, serviceCode);
                }
            });
        }

        /**
         * Each location update from GPS_Manager goes to the page through
         * setGpsSensorLocationNativeToWeb(latitude, longitude), posted to the WebView's queue.
         * When the provider is disabled or permission is rejected, the page gets the same fixed
         * coordinate pair instead, so it still receives a location in those cases.
         */
        @android.webkit.JavascriptInterface
        public void getLocationHandlerFromGpsSensor(String str) {
            GPS_Manager.getInstance().requestLocation(new LocationListener() {
                        @Override
                        public void onLocationChanged(final Location location) {
                            try {
                                wv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        wv.loadUrl("javascript:setGpsSensorLocationNativeToWeb(" + location.getLatitude() + "," + location.getLongitude() + ")");
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {

                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                            Common.log(TAG, "provider enabled");
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                            wv.post(new Runnable() {
                                @Override
                                public void run() {
                                    wv.loadUrl("javascript:setGpsSensorLocationNativeToWeb(37.5666671,126.978427)");
                                }
                            });
                        }
                    },
                    new PermissionGrantContract() {
                        @Override
                        public void executeAfterPermissionCheck() {

                        }

                        @Override
                        public void permissionGranted() {

                        }

                        @Override
                        public void permissionRejected() {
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
        public void appShareHandler(final String str) {
            // Posted to the handler's thread. isSettingShortLink is set before parsing, so a
            // second share call that arrives before the link is ready is dropped. The flag is
            // cleared on a JSON error, when a share dialog is already showing, when the fragment
            // has no fragment manager, and after the dialog is shown.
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
                    JSONObject object = null;


                    try {
                        object = new JSONObject(str);
                        createdShareType = object.getString("share_type");
                        // Each known share type copies its indices into idxMap and its texts into
                        // fields. Story shares also copy the profile URL, counts, user name and
                        // two extra images, and shop titles get a trailing newline. Any other type
                        // is rewritten to "request", and its idx is stored as distributor_idx.
                        switch (createdShareType) {
                            case "pd_story_detail":
                                idxMap.put("channel_idx", object.getString("channel_idx"));
                                idxMap.put("story_idx", object.getString("story_idx"));
                                title = object.getString("title");
                                contents = object.getString("description");
                                imageUrl = object.getString("imageURL");
                                profileURL = object.getString("profileURL");
                                like_cnt = object.getString("like_cnt");
                                comment_cnt = object.getString("comment_cnt");
                                user_nm = object.getString("user_nm");
                                imageUrl2 = object.getString("imageURL2");
                                imageUrl3 = object.getString("imageURL3");

                                break;
                            case "pd_channel":
                                idxMap.put("channel_idx", object.getString("channel_idx"));
                                title = object.getString("title");
                                contents = object.getString("description");
                                imageUrl = object.getString("imageURL");
                                break;
                            case "pd_shop_detail":
                                idxMap.put("channel_idx", object.getString("channel_idx"));
                                idxMap.put("product_mgr_idx", object.getString("product_mgr_idx"));

                                title = object.getString("title") + "\n";
                                contents = object.getString("description");
                                imageUrl = object.getString("imageURL");
                                break;
                            case "pd_work_detail":
                                idxMap.put("channel_idx", object.getString("channel_idx"));
                                idxMap.put("project_master_idx", object.getString("project_master_idx"));
                                idxMap.put("project_detail_idx", object.getString("project_detail_idx"));
                                title = object.getString("title");
                                contents = object.getString("description");
                                imageUrl = object.getString("imageURL");
                                break;
                            case "request":
                                createdShareType = "request";
                                idx = object.getString("idx");
                                idxMap.put("request_idx", idx);
                                title = object.getString("title");
                                contents = object.getString("description");
                                imageUrl = object.getString("imageURL");
                                break;
                            default:
                                createdShareType = "request";
                                idx = object.getString("idx");
                                idxMap.put("distributor_idx", idx);
                                title = object.getString("title");
                                contents = object.getString("description");
                                imageUrl = object.getString("imageURL");
                                break;
                        }

                        // Request shares always carry request_idx. For example, an unknown type
                        // with idx "9" ends with createdShareType "request" and idxMap
                        // {distributor_idx=9, request_idx=9}; the "request" case writes the same
                        // entry twice.
                        if (createdShareType.equals("request")) idxMap.put("request_idx", idx);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isSettingShortLink = false;
                        Common.log(TAG, "isSettingShortLink 에러났다 : " + e.toString());
                        return;
                    }

                    Common.log(TAG, "appShareHandler : " + str);

                    DynamicLinkCreateListener dynamicCreateListener = new DynamicLinkCreateListener() {

                        @Override
                        public void createShortLinkSuccess(final Uri shortLink) {
                            Common.log(TAG, "shareDialog 만들어서 생성한다.");

                            // If an earlier ShareDialog still holds a live Dialog, no second
                            // dialog is created and the guard is released.
                            if (dialog != null) {
                                if (dialog.getDialog() != null) {
                                    isSettingShortLink = false;
                                    return;
                                }
                            }

                            dialog = new ShareDialog();
                            // Only story shares use the richer layout with profile, counts and
                            // extra images; every other type uses the default share layout.
                            if (createdShareType.equals("pd_story_detail")) {
                                dialog.initChannelStoryShare(createdShareType, shortLink.toString(), title, contents, imageUrl,
                                        profileURL, imageUrl2, imageUrl3, like_cnt, comment_cnt, user_nm, idxMap);
                            } else {
                                dialog.initDefaultShare(createdShareType, shortLink.toString(), title, contents, imageUrl, idxMap);
                            }
                            dialog.setCancelable(false);
                            dialog.setCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    isSettingShortLink = false;
                                }
                            });

                            // A null fragment manager means the fragment is no longer attached, so
                            // nothing is shown; otherwise the dialog is shown on the child
                            // fragment manager.
                            if (getFragmentManager() == null) {
                                isSettingShortLink = false;
                                return;
                            }

                            dialog.show(getChildFragmentManager(), "");
                            isSettingShortLink = false;
                            Common.log(TAG, "isSettingShortLink false됬다");
                        }
                    };

                    Common.log(TAG, "dynamicCreateListener 만들었다.");
                    // The link is reported through dynamicCreateListener, whose callback reads the
                    // fields set above; the guard flag keeps another share call from overwriting
                    // them until it is cleared.
                    DynamicLinkMgr.getInstance().createDynamicLink(createdShareType, title, contents, imageUrl, idxMap, dynamicCreateListener);
                    Common.log(TAG, "dynamicLink 생성했다.");
                }
            });
        }
    }
}
