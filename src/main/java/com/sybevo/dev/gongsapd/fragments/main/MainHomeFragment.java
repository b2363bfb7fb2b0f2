/*
 * Hosts the app's main web page in a WebView inside a fragment and bridges it to native screens,
 * location, sharing and image picking. Creation runs a fixed chain that binds views, sets up the
 * app bar, reads the argument bundle, configures and loads the WebView, and resolves the address
 * label. The page calls into the inner JavascriptInterface on a background thread; most of its
 * methods hop to the UI thread before touching views. Native code answers through "javascript:"
 * URLs. onPageFinished consumes one-shot state that earlier steps store in fields: pending
 * scripts, push data, dynamic-link targets and app-bar/tab-bar flags. Location state is shared
 * through the LoginedUser item and the item field.
 */
package com.sybevo.dev.gongsapd.fragments.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import com.sybevo.dev.gongsapd.contract.NetworkRetryInterface;
import com.sybevo.dev.gongsapd.contract.PermissionGrantContract;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.dialogs.ShareDialog;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.network.KakaoClient;
import com.sybevo.dev.gongsapd.network.Kakao_APIService;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base screen helpers it relies on (setLeftLocation, setLeftLocationText, hideAppBar/showAppbar,
 * onBackPressedListener, getRootView, isHideAppBar, isHideTabBar) come from BaseFragment.
 */
public class MainHomeFragment extends BaseFragment {

    private final String TAG = "main_home_frag";
    private WebView wv;
    ProgressBar pb;

    /**
     * Built when the fragment is constructed, so it posts to that thread's looper. Bridge methods
     * use it to move work off the WebView's JavaBridge thread before they touch views or start
     * activities.
     */
    Handler handler = new Handler();
    boolean addressIsNotSent = true;

    /**
     * Kept across share requests. A new ShareDialog is only built when this is null or has no live
     * dialog, so a second share tap while one is showing does nothing.
     */
    ShareDialog dialog;

    /**
     * Set by youtubeIdHandler and read by the cover view's click listener; index is always reset
     * to 0 there, so the full-screen player starts from the first item.
     */
    String youtubeUrl, youtubeId;
    int index;
    View vCover, vBack;

    /**
     * Call order matters: views must be bound before the app bar and listeners use them, and
     * getBundleData must fill the push, share and script fields before setWebViewSettings starts
     * the first load whose onPageFinished consumes them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_home, container, false);
        Common.log(TAG, "FLOWW onCreateView");

        setViews(view);

        setAppBar();

        setListeners();

        getBundleData();

        setPush();

        setWebViewSettings();

        setLocationText();

        setVideoSettings(view);

        return view;
    }

    /**
     * Only logs the push state read by getBundleData. The push is actually delivered in
     * onPageFinished, which passes pushData to the page and then calls pushFinished.
     */
    private void setPush() {
        Common.log(TAG, "[PPUSH] push여부 : " + isFromPush + ", pushType : " + pushType + ", pushData : " + pushData);
    }

    /**
     * Makes push delivery one-shot. The keys are removed from the argument bundle as well as the
     * fields, so a later reload or a re-read of getArguments does not send the same push again.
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
     * The cover and back views start hidden in the layout as far as this code is concerned and
     * only become visible after youtubeIdHandler. doBack hides them again when the WebView
     * navigates back.
     */
    private void setVideoSettings(View view) {
        vCover = view.findViewById(R.id.v_cover);
        vBack = view.findViewById(R.id.v_back);
        // Opens the full-screen player as a single video (playlist flag false), using the id and
        // index that youtubeIdHandler stored.
        vCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationActivities.goToYoutubeFullScreenActivity(getContext(), false, youtubeId, index);
            }
        });
        // Routes the overlay back button through the same listener the system back key uses, so
        // the custom-back script and history rules in doBack apply.
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedListener.doBack();
            }
        });
    }

    /**
     * Binds the WebView and progress bar once per view creation; every other method assumes wv is
     * non-null after this runs.
     */
    @Override
    protected void setViews(View _view) {
        super.setViews(_view);
        wv = (WebView) _view.findViewById(R.id.wv);
        pb = (ProgressBar) _view.findViewById(R.id.pb);
        // MULTIPLY tints the spinner's drawable with the main yellow colour instead of replacing
        // it outright.
        pb.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.mainYellow), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * The left slot opens AddressActivity with request code 2, handled in onActivityResult. The
     * two right buttons navigate the same WebView instead of opening new screens.
     */
    @Override
    public void setAppBar() {
        super.setAppBar();

        setLeftLocation(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToAddressActivity();
            }
        });

        setRightMainBtns(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wv.loadUrl(Data.URL_PD_FD_CHOOSE);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wv.loadUrl(Data.URL_SEARCH_WORK);
            }
        });
    }


    @Override
    public void setListeners() {
        super.setListeners();
    }

    /**
     * Runs after every return to this screen. It replays the stored coordinates to the home page
     * and refreshes the address label, skipping the first resume because onCreateView already did
     * it.
     */
    @Override
    public void onResume() {
        super.onResume();
        Common.log(TAG, "FLOWW onResume");

        // needReload is set by the page through userInfoHandler before it opens the user screen,
        // so the page reloads once when the user comes back.
        if (needReload) {
            needReload = false;
            wv.reload();
        }

        // Only the home page defines setLocationHandler. When no address item exists yet, fixed
        // fallback coordinates are sent so the page always gets a location.
        if (wv.getUrl() != null && wv.getUrl().startsWith(Data.URL_HOME)) {
            if (item != null) {
                wv.post(new Runnable() {
                    @Override
                    public void run() {
                        wv.loadUrl("javascript:setLocationHandler(" + item.lat + "," + item.lon + ")");
                        Common.log(TAG, "setLocationHandler보냈다, lat : " + item.lat + ", long : " + item.lon);
                    }
                });
            } else {
                wv.post(new Runnable() {
                    @Override
                    public void run() {
                        wv.loadUrl("javascript:setLocationHandler(37.5666671,126.978427)");
                        Common.log(TAG, "setLocationHandler보냈다, lat : 37.5666671, long : 126.978427");
                    }
                });
            }
            hideAppBar();
        }
        // locationCreatedSet starts true, so the first onResume after onCreateView returns here
        // instead of running setLocationText a second time. Every later resume reaches
        // setLocationText.
        if (locationCreatedSet) {
            locationCreatedSet = false;
            return;
        }
        setLocationText();
        locationCreatedSet = false;
    }

    /**
     * Holds the fragment's argument bundle when there is one. fdChannelHandler creates it if it is
     * null, and onPageFinished reads dynamic-link ids from it.
     */
    Bundle bundle;

    boolean locationCreatedSet = true;

    boolean isFromPush;
    String pushType;
    String pushData;


    /**
     * The three entry sources are exclusive, checked in this order: a dynamic link (from_dyna),
     * then a push (is_from_push), then a post-login script. The app-bar, tab-bar and first-login
     * flags are read independently of which source matched. With no arguments, nothing is set and
     * the defaults stay.
     */
    private void getBundleData() {
        bundle = getArguments();
        if (bundle == null) {
            Common.log(TAG, "다이나믹 링크 번들 널널널");
        } else {
            Common.log(TAG, "다이나믹 링크 번들 널아님");
            // A dynamic link stores shareType and idx. onPageFinished then routes the WebView to
            // the matching detail page once and clears both.
            if (bundle.getBoolean("from_dyna", false)) {
                shareType = bundle.getString("share_type", "");
                idx = bundle.getString("request_idx", "");
                Common.log(TAG, "다이나믹 링크 로부터 온거 맞음, shareType : " + shareType + ", idx : " + idx);
            } else if (bundle.getBoolean("is_from_push", false)) {
                isFromPush = bundle.getBoolean("is_from_push", false);
                pushType = bundle.getString("bundle_push_type", "");
                pushData = bundle.getString("bundle_push_data", "");
            } else if (!bundle.getString("bundle_login_ok_script", "").equals("")) {
                pageScript = bundle.getString("bundle_login_ok_script", "");
            }
            // The flags are only ever raised here, never lowered, so a false or missing key keeps
            // the value inherited from BaseFragment.
            if (bundle.getBoolean("bundle_hide_appbar", false)) {
                isHideAppBar = bundle.getBoolean("bundle_hide_appbar", false);
            }

            if (bundle.getBoolean("bundle_hide_tab_bar", false)) {
                isHideTabBar = bundle.getBoolean("bundle_hide_tab_bar", false);
            }

            // Shows the sign-up reason dialog right away, before the first page has loaded.
            if (bundle.getBoolean("bundle_login_ok_first_flag", false)) {
                ShowRegisterReasonDialog(getContext());
            }

        }
    }

    /**
     * Static so other screens can show the same dialog with any Context. The only button opens a
     * web form in the external browser and dismisses the dialog. Outside touches do not close it,
     * so that button is the only way out.
     */
    public static void ShowRegisterReasonDialog(final Context context) {
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setRegisteredReason()
                .setOneButton("공사피디 가입경로 작성하기", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseTool.openWebBrowser(context, "https://docs.google.com/forms/d/e/1FAIpQLScFPByhGUo0IUrZ-ZPfuqEtvPVq6MardULbejs-pSjNmt2Ahw/viewform");
                        dialog.dialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(false)
                .create()
                .show();

    }

    /**
     * Configures the WebView, attaches both clients, clears session cookies and starts loading
     * Data.URL_HOME. It must run after setViews, because every statement dereferences wv.
     */
    private void setWebViewSettings() {

        // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images, that
        // strict mode would block. The call only exists from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Remote debugging of page content is on only when the installed build has the debuggable
        // flag set, so release builds keep it off.
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        wv.getSettings().setJavaScriptEnabled(true);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);
        wv.setBackgroundColor(getResources().getColor(R.color.defaultWhite));
        wv.requestFocus();
        wv.setFocusable(true);
        wv.setFocusableInTouchMode(true);
        wv.requestFocusFromTouch();

        // Re-requests focus on each press and release so tapped inputs in the page can raise the
        // soft keyboard. Returning false leaves the touch for the WebView to handle as normal.
        wv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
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

        wv.setWebViewClient(client);
        // Extends the shared ChromeClient and overrides only file choosing and alert handling;
        // everything else falls back to that class.
        wv.setWebChromeClient(new ChromeClient(getActivity()) {

            // WebView only opens a new chooser after the previous callback has been answered. A
            // pending callback is therefore answered with null before the new one is stored. The
            // stored callback is answered in onActivityResult. Returning true tells WebView the
            // app owns the callback.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Common.log(TAG, "onShowFileCHooser 열었다.");
                if (filePathCallbackLollipop != null) {
                    Common.log(TAG, "filePathCallbackLollipop 초기화");
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }
                filePathCallbackLollipop = filePathCallback;
                // The capture flag is only passed to runCamera, which logs it and always opens the
                // gallery picker.
                boolean isCapture = fileChooserParams.isCaptureEnabled();

                runCamera(isCapture);
                return true;
            }

            // Replaces the stock alert with the app dialog. Returning true keeps the page's script
            // blocked until result.confirm or result.cancel is called. The button confirms, and a
            // back-key cancel cancels, so the page is never left waiting.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                final CustomDialog dialog = new CustomDialog(getContext());
                dialog.setMessage(message);
                dialog.setOneButton("확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.confirm();
                        dialog.dialog.dismiss();
                    }
                })
                        .setCanceledOnTouchOutside(false)
                        .setCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                        .create()
                        .show();

                return true;
            }

        });
        // Hardware layers from KitKat on, software below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Multiple windows and automatic window opening are enabled so page scripts can call
        // window.open. LOAD_NO_CACHE makes every load fetch from the network. Text zoom fixed at
        // 100 keeps the system font-size setting from rescaling the page layout.
        WebSettings settings = wv.getSettings();
        settings.setSupportZoom(false);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(false);
        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(true);
        settings.setTextZoom(100);

        // The sync manager is created once here. onPageFinished later calls
        // CookieSyncManager.getInstance().sync(), which needs an instance to exist.
        cookieSyncManager = CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Drops session cookies left from a previous WebView session, so the page starts without
        // them. Persistent cookies stay.
        cookieManager.removeSessionCookie();
        cookieManager.setAcceptThirdPartyCookies(wv, true);

        // The JavascriptInterface is exposed to page scripts as window.android. Each method
        // annotated with @JavascriptInterface is callable as android.methodName(json).
        wv.loadUrl(Data.URL_HOME);
        wv.addJavascriptInterface(new JavascriptInterface(), "android");
    }

    CookieSyncManager cookieSyncManager;

    /**
     * Builds the custom request header used when reloading home after a load error. The logged-in
     * user's session, phone, device id and channel are written into a JSON object, encoded as
     * UTF-8 Base64, and returned under the single key "sybevo_key". Exceptions while filling the
     * JSON are swallowed, so any fields put before the failure are still sent.
     */
    public static HashMap<String, String> CreateWebHeader() {
        JSONObject data = new JSONObject();
        try {
            data.put("session_id", LoginedUser.getInstance().sessionID);
            data.put("platform_idx", TypeIndexValue.PLATFORM_ANDROID);
            data.put("user_phone", LoginedUser.getInstance().phoneNum);
            data.put("device_id", LoginedUser.getInstance().uuid + "");
            data.put("channel_idx", LoginedUser.getInstance().channelIdx + "");
        } catch (Exception e) {
        }

        String sybevo_key = null;
        try {
            // Base64.DEFAULT inserts a line break every 76 output characters. Removing the "\n"
            // keeps the header value on one line, which HTTP headers require. If encoding throws,
            // the map still gets the key with a null value.
            sybevo_key = Base64.encodeToString(data.toString().getBytes("UTF-8"), Base64.DEFAULT).replaceAll("\n", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HashMap<String, String> customHeader = new HashMap<String, String>();
        customHeader.put("sybevo_key", sybevo_key);
        return customHeader;
    }

    String comment_cnt;
    String like_cnt;
    String profileURL;
    String user_nm;
    String imageUrl2;
    String imageUrl3;
    String storyIdx;
    String channelIdx;
    String contents;

    String createdShareType;
    String title;
    String imageUrl;

    String distributorIdx;
    String productMgrIdx;
    String feedType;

    /**
     * Only one of these is used by the chooser in this class: onShowFileChooser fills the Lollipop
     * callback. Both are answered with null when a picker is cancelled.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    public ValueCallback<Uri> filePathCallbackNormal;
    long startingTime;
    long finishingTime;
    private Uri cameraImageUri = null;
    private String filePath = null;

    /**
     * Every public annotated method here is callable by the page. WebView invokes them on its own
     * bridge thread, not the UI thread, which is why most of them post to handler or wv before
     * touching views.
     */
    final class JavascriptInterface {
        /**
         * A re-entry guard for appShareHandler. It is raised before link creation starts and
         * lowered on a JSON error, on link success, or on share-dialog cancel. While it is up,
         * further share calls are ignored.
         */
        boolean isSettingShortLink;

        /**
         * The path runs: parse the share JSON, fill the share fields and an idx map, ask
         * DynamicLinkMgr for a short link, and when that succeeds, show a ShareDialog with the
         * link. Story shares use the richer channel-story layout; all other types use the default
         * layout.
         */
        @android.webkit.JavascriptInterface
        public void appShareHandler(String json) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Common.log(TAG, "shareHandler타고 왔다 : " + json);

                    // The check and the flag set both run on the handler thread, so two quick taps
                    // cannot both pass. The second sees the flag already raised and returns.
                    if (isSettingShortLink) {
                        Common.log(TAG, "shortLink 이미 만들고 있어서 취소");
                        return;
                    } else {
                        isSettingShortLink = true;
                    }

                    Map<String, String> idxMap = new HashMap<>();
                    try {
                        JSONObject jsonData = new JSONObject(json);
                        createdShareType = jsonData.getString("share_type");
                        // Each case requires its keys. A missing key throws JSONException, which
                        // resets the guard and aborts the share.
                        switch (createdShareType) {
                            case "pd_story_detail":
                                idxMap.put("channel_idx", jsonData.getString("channel_idx"));
                                idxMap.put("story_idx", jsonData.getString("story_idx"));

                                title = jsonData.getString("title");
                                contents = jsonData.getString("description");
                                imageUrl = jsonData.getString("imageURL");
                                profileURL = jsonData.getString("profileURL");
                                like_cnt = jsonData.getString("like_cnt");
                                comment_cnt = jsonData.getString("comment_cnt");
                                user_nm = jsonData.getString("user_nm");
                                imageUrl2 = jsonData.getString("imageURL2");
                                imageUrl3 = jsonData.getString("imageURL3");
                                break;
                            case "pd_channel":
                                idxMap.put("channel_idx", jsonData.getString("channel_idx"));

                                title = jsonData.getString("title");
                                contents = jsonData.getString("description");
                                imageUrl = jsonData.getString("imageURL");
                                break;
                            case "pd_shop_detail":
                                idxMap.put("channel_idx", jsonData.getString("channel_idx"));
                                idxMap.put("product_mgr_idx", jsonData.getString("product_mgr_idx"));

                                // A trailing newline is appended to the title for shop shares
                                // only.
                                title = jsonData.getString("title") + "\n";
                                contents = jsonData.getString("description");
                                imageUrl = jsonData.getString("imageURL");
                                break;
                            case "pd_work_detail":
                                idxMap.put("channel_idx", jsonData.getString("channel_idx"));
                                idxMap.put("project_master_idx", jsonData.getString("project_master_idx"));
                                idxMap.put("project_detail_idx", jsonData.getString("project_detail_idx"));

                                title = jsonData.getString("title");
                                contents = jsonData.getString("description");
                                imageUrl = jsonData.getString("imageURL");
                                break;
                            // Any share_type that does not match a case is rewritten to "request"
                            // in the default branch and its idx is stored as distributor_idx. For
                            // example, share_type "foo" with idx "9" yields createdShareType
                            // "request", with distributor_idx=9 and request_idx=9 after the line
                            // below.
                            case "request":
                                createdShareType = "request";
                                idx = jsonData.getString("idx");
                                idxMap.put("request_idx", idx);

                                title = jsonData.getString("title");
                                contents = jsonData.getString("description");
                                imageUrl = jsonData.getString("imageURL");
                                break;
                            default:
                                createdShareType = "request";
                                idx = jsonData.getString("idx");
                                idxMap.put("distributor_idx", idx);

                                title = jsonData.getString("title");
                                contents = jsonData.getString("description");
                                imageUrl = jsonData.getString("imageURL");
                                break;
                        }

                        // Every share that ends up as "request" carries request_idx, whichever
                        // branch produced it.
                        if ("request".equals(createdShareType)) idxMap.put("request_idx", idx);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isSettingShortLink = false;
                        Common.log(TAG, "isSettingShortLink 에러났다 : " + e.toString());
                        return;
                    }
                    Common.log(TAG, "appShareHandler : " + json);

                    // Only a success callback is implemented. If link creation never succeeds,
                    // isSettingShortLink stays true and later share calls are ignored.
                    DynamicLinkCreateListener dynamicCreateListener = new DynamicLinkCreateListener() {
                        @Override
                        public void createShortLinkSuccess(Uri shortLink) {
                            isSettingShortLink = false;
                            Common.log(TAG, "shareDialog 만들어서 생성한다.");
                            // The success callback resets the guard first, so the flag is lowered
                            // even when a dialog is already showing and no new one is built.
                            if (dialog == null || dialog.getDialog() == null) {
                                dialog = new ShareDialog();
                                if (createdShareType.equals("pd_story_detail")) {
                                    dialog.initChannelStoryShare(createdShareType, shortLink.toString(), title, contents, imageUrl, profileURL, imageUrl2, imageUrl3, like_cnt, comment_cnt, user_nm, idxMap);
                                } else {
                                    dialog.initDefaultShare(createdShareType, shortLink.toString(), title, contents, imageUrl, idxMap);
                                }
                                dialog.setCancelable(false);
                                dialog.setCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        isSettingShortLink = false;
                                    }
                                });
                                // Without a fragment manager the fragment is detached, so the
                                // dialog is not shown. The guard was already lowered above.
                                if (getFragmentManager() == null) {
                                    return;
                                }
                                dialog.show(getChildFragmentManager(), "");
                                isSettingShortLink = false;
                                Common.log(TAG, "isSettingShortLink false됬다");
                            }
                        }
                    };
                    Common.log(TAG, "dynamicCreateListener 만들었다.");
                    DynamicLinkMgr.getInstance().createDynamicLink(createdShareType, title, contents, imageUrl, idxMap, dynamicCreateListener);
                    Common.log(TAG, "dynamicLink 생성했다.");
                }
            });
        }

        /**
         * The page reports a user-chosen location as JSON with string lat, lng and addr fields.
         * Only the coordinates are used: they go through searchCurrentAddress, which rebuilds the
         * address itself. addr is only logged.
         */
        @android.webkit.JavascriptInterface
        public void locationChangedHandler(String json) {
            String lat = "";
            String lon = "";
            String addressName = "";

            try {
                JSONObject jsonData = new JSONObject(json);
                lat = jsonData.getString("lat");
                lon = jsonData.getString("lng");
                addressName = jsonData.getString("addr");

                Common.log(TAG, "웹뷰서 변경됨! lat : " + lat + ", lon : " + lon + ", addr : " + addressName);
                searchCurrentAddress(Double.parseDouble(lat), Double.parseDouble(lon));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens the map intro screen directly from the bridge thread, without posting to handler.
         */
        @android.webkit.JavascriptInterface
        public void fdHandler(String json) {
            goToFdMapIntroActivity();
        }

        /**
         * Lets the page trigger the same back handling as the system back key, run on the UI
         * thread because doBack touches views.
         */
        @android.webkit.JavascriptInterface
        public void appBackHandler(String json) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Common.log(TAG, "appBackHandler str : " + json);
                    onBackPressedListener.doBack();
                }
            });

        }

        @android.webkit.JavascriptInterface
        public void updateHandler(String json) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.UpdateAppInPlayStore(getActivity());
                }
            });
        }

        /**
         * Expects JSON such as {"reload":"true","idx":"2"}. The reload flag is consumed in the
         * next onResume, and idx selects the tab of the user screen opened by JavaScriptHandler. A
         * null argument opens tab 0 without changing needReload. Bad JSON also resets needReload
         * to false.
         */
        @android.webkit.JavascriptInterface
        public void userInfoHandler(String concatOn) {
            Common.log(TAG, "userInfoHandler : " + concatOn);
            int userTabIdx = 0;
            if (concatOn != null) {
                try {
                    JSONObject jsonData = new JSONObject(concatOn);
                    needReload = Boolean.parseBoolean(jsonData.getString("reload"));
                    userTabIdx = Integer.parseInt(jsonData.getString("idx"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    needReload = false;
                }
            }
            // Copied to a final local because the Runnable below captures it.
            final int finalUserTabIdx = userTabIdx;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.userInfoHandler(getContext(), finalUserTabIdx);
                }
            });
        }

        /**
         * Answers the page's request for a device position by calling
         * setGpsSensorLocationNativeToWeb(lat,lng). A disabled provider or a rejected permission
         * sends fixed fallback coordinates instead, so the page still gets a reply.
         */
        @android.webkit.JavascriptInterface
        public void getLocationHandlerFromGpsSensor(String json) {
            GPS_Manager.getInstance().requestLocation(new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    try {
                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                wv.loadUrl("javascript:setGpsSensorLocationNativeToWeb(" + location.getLatitude() + "," + location.getLongitude() + ")");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {
                    Common.log(TAG, "provider enabled");
                }

                // The fallback is sent again each time the provider reports disabled.
                @Override
                public void onProviderDisabled(String provider) {
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            wv.loadUrl("javascript:setGpsSensorLocationNativeToWeb(37.5666671,126.978427)");
                        }
                    });
                }
            }, new PermissionGrantContract() {
                @Override
                public void permissionRejected() {
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            wv.loadUrl("javascript:setGpsSensorLocationNativeToWeb(37.5666671,126.978427)");
                        }
                    });
                }

                @Override
                public void permissionGranted() {

                }

                @Override
                public void executeAfterPermissionCheck() {

                }
            });
        }

        /**
         * Lets the page open the same address picker as the app bar's left button; the result
         * returns through onActivityResult with request code 2.
         */
        @android.webkit.JavascriptInterface
        public void callLocationHandler() {
            moveToAddressActivity();
        }

        @android.webkit.JavascriptInterface
        public void tabMoveHandler(String json) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

        /**
         * Turns a feed item tap on the page into a native screen. The ids are written into the
         * bundle field, feed_type chooses the share_type and extra keys, and the second switch
         * opens the matching activity. For example, feed_type "5" with master_idx "12" stores
         * bundle_product_mgr_idx=12, sets share_type fd_shop_detail and opens the shop detail
         * screen.
         */
        @android.webkit.JavascriptInterface
        public void fdChannelHandler(String json) {
            Common.log(TAG, "fdChannelHandler : " + json);
            try {
                JSONObject jsonObject = new JSONObject(json);

                // The bundle field is shared. When arguments were given it is the fragment's own
                // argument bundle, so keys written here stay there for later readers.
                if (bundle == null) {
                    bundle = new Bundle();
                }

                if (jsonObject.has("distributor_idx")) {
                    distributorIdx = jsonObject.getString("distributor_idx");
                    bundle.putString("bundle_distributor_idx", distributorIdx);
                    Common.log(TAG, "distributorIdx 있다 : " + distributorIdx);
                }

                if (jsonObject.has("feed_type")) {
                    feedType = jsonObject.getString("feed_type");
                }
                // feedType is a field, so a message without feed_type reuses the previous call's
                // value. If none was ever set, nothing happens.
                if (feedType == null) return;

                if (jsonObject.has("m_master_idx")) {
                    channelIdx = jsonObject.getString("m_master_idx");
                    bundle.putString("bundle_channel_idx", channelIdx);
                    Common.log(TAG, "channelIdx : " + channelIdx);
                }

                // Marks the bundle as coming from a dynamic link, with fd_station as the default
                // share_type. The feed-type cases below override share_type for detail screens;
                // types 0 and any unlisted value keep fd_station.
                bundle.putBoolean("from_dyna", true);
                bundle.putString("share_type", "fd_station");

                switch (feedType) {
                    case "5":
                        productMgrIdx = jsonObject.getString("master_idx");
                        bundle.putString("bundle_product_mgr_idx", productMgrIdx);
                        bundle.putString("share_type", "fd_shop_detail");
                        break;
                    case "8":
                        bundle.putString("bundle_article_idx", jsonObject.getString("master_idx"));
                        bundle.putString("share_type", "fd_communication_detail");
                        break;
                    case "7":
                        bundle.putString("bundle_project_master_idx", jsonObject.getString("master_idx"));
                        bundle.putString("bundle_project_detail_idx", jsonObject.getString("detail_idx"));
                        bundle.putString("share_type", "fd_work_detail");
                        break;
                    case "6":
                        bundle.putString("bundle_project_master_idx", jsonObject.getString("master_idx"));
                        bundle.putString("bundle_project_detail_idx", jsonObject.getString("detail_idx"));
                        bundle.putString("share_type", "fd_project_detail");
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Common.error(TAG, e.getMessage());
            }

            // Type "0" opens the main FD screen with the whole bundle. Any other unlisted type
            // only updates the bundle and opens nothing.
            switch (feedType) {
                case "0":
                    goToFdMainActivity();
                    break;
                case "5":
                    NavigationActivities.goToFdShopDetailActivity(getContext(), bundle.getString("bundle_distributor_idx"), bundle.getString("bundle_channel_idx"), bundle.getString("bundle_product_mgr_idx"));
                    break;
                case "8":
                    NavigationActivities.goToFdCommunicationDetailActivity(getContext(), bundle);
                    break;
                case "7":
                    NavigationActivities.goToFdWorkDetailActivity(getContext(), bundle);
                    break;
                case "6":
                    NavigationActivities.goToFdProjectDetailActivity(getContext(), bundle);
                    break;
            }
        }

        /**
         * Passes the raw JSON, the WebView and the log tag to the shared JavaScriptHandler on the
         * UI thread.
         */
        @android.webkit.JavascriptInterface
        public void sendUrlHandler(String json) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.sendUrlHandler(getContext(), wv, TAG, json);
                }
            });
        }

        /**
         * Opens customer service from the UI thread; the argument is ignored.
         */
        @android.webkit.JavascriptInterface
        public void csHandler(String toString) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BaseTool.beginCustomerService(getContext());
                }
            });
        }

        /**
         * Sets how many images the next file chooser may return: the smaller of the page's
         * per-pick limit and the remaining room (total minus selected), or 0 when total is 0. For
         * example, total 10, selected 7, limit 5 gives available 3 and imageLimit 3.
         * onPageFinished resets the limit to 1 on each new page.
         */
        @android.webkit.JavascriptInterface
        public void imageLimitHandler(String json) {
            Common.log(TAG, "imageLimit 변경 : " + json);
            if (json != null) {
                int total;
                int selected;
                int limit;
                int available;
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    total = jsonObj.getInt("total_image");
                    selected = jsonObj.getInt("selected_image");
                    limit = jsonObj.getInt("limit_image");
                    available = total - selected;
                    Common.log(TAG, "total : " + total + ", selected : " + selected + ", limit : " + limit + ", available : " + available);

                    // A total of 0 forces the limit to 0 even if limit_image is positive.
                    if (total == 0) {
                        imageLimit = 0;
                    } else {
                        if (available >= limit) {
                            imageLimit = limit;
                        } else {
                            imageLimit = available;
                        }
                    }
                    Common.log(TAG, "imageLimit 설정됨 : " + imageLimit);

                } catch (JSONException e) {
                    Common.error(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        /**
         * Delegates the page's service error code to the shared handler on the UI thread.
         */
        @android.webkit.JavascriptInterface
        public void errorHandler(String serviceCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.errorHandler(getContext(), TAG, serviceCode);
                }
            });
        }

        /**
         * Called by the page when it shows a YouTube video. Storing the id and revealing the cover
         * lets a tap on the cover open the native full-screen player.
         */
        @android.webkit.JavascriptInterface
        public void youtubeIdHandler(final String id) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The current page URL is recorded alongside the id for logging; the cover
                    // click only uses youtubeId and index.
                    youtubeUrl = wv.getUrl();
                    youtubeId = id;
                    index = 0;
                    Common.log(TAG, "youtubeIdHandler id값 넘어온거 : " + id + ", url : " + youtubeUrl);

                    vCover.setVisibility(View.VISIBLE);
                    vBack.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * Lets the page take over the back key. When is_custom is "true", doBack runs the given
         * script instead of navigating, both with and without WebView history. A parse error
         * leaves the previous settings unchanged.
         */
        @android.webkit.JavascriptInterface
        public void customBackHandler(String json) {
            Common.log(TAG, "customBackHandler : " + json);
            try {
                JSONObject jsonData = new JSONObject(json);
                isWvCustomBack = Boolean.parseBoolean(jsonData.getString("is_custom"));
                customBackScript = jsonData.getString("script");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * clear_only_cache defaults to false when the key is absent; the flag is passed to
         * BaseTool.clearWebDatas along with the WebView.
         */
        @android.webkit.JavascriptInterface
        public void clearCacheHandler(String json) {
            Common.log(TAG, "clearCacheHandler");
            try {
                JSONObject jsonObject = new JSONObject(json);
                boolean onlyClearCache = false;
                if (jsonObject.has("clear_only_cache")) {
                    onlyClearCache = jsonObject.getBoolean("clear_only_cache");
                }
                BaseTool.clearWebDatas(wv, onlyClearCache, TAG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * All three fields are required. If any is missing, the method returns without opening the
         * notice screen.
         */
        @android.webkit.JavascriptInterface
        public void noticeHandler(String json) {
            Common.log(TAG, "noticeHandler : " + json);
            String title = null, date = null, url = null;
            try {
                JSONObject jsonObject = new JSONObject(json);
                title = jsonObject.getString("title");
                date = jsonObject.getString("date");
                url = jsonObject.getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            goToNoticeDetailActivity(title, date, url);
        }

        /**
         * Shows the soft keyboard for the WebView; the call is posted because it touches the view.
         */
        @android.webkit.JavascriptInterface
        public void keyboardHandler(String json) {
            Common.log(TAG, "키보드 올리라 : " + json);
            handler.post(() -> BaseTool.keyboardShow(wv));
        }

        /**
         * Generic command channel. The shared JavaScriptHandler gets the first chance. Only when
         * it returns false does this class look at "cmd". Both "callback" and "data" are required
         * even if the command ignores data, because a missing key throws and the exception is
         * swallowed.
         */
        @android.webkit.JavascriptInterface
        public void doNativeHandler(String json) {
            Common.log(TAG, "doNativeHandler str : " + json);
            if (!JavaScriptHandler.NATIVE_WEB_HANDLER(getActivity(), TAG, wv, handler, json)) {
                try {
                    JSONObject jsonData = new JSONObject(json);
                    String callback = jsonData.getString("callback");
                    String data = jsonData.getString("data");
                    if (jsonData.has("cmd")) {
                        String cmd = jsonData.getString("cmd");
                        switch (cmd) {
                            case "CURRENT_APP_VERSION":
                                JSONObject dataJson = null;
                                if (data != null && !data.equals("")) {
                                    dataJson = new JSONObject(data);
                                }
                                // Puts the app version into the callback script as a JS template
                                // literal. For example, cb("$_CALL_BACK_DATA_$") becomes
                                // cb("{BACKTICK}V{BACKTICK}") and then cb(`V`), because the
                                // surrounding quotes are folded into backticks.
                                callback = callback.replace("$_CALL_BACK_DATA_$", "{BACKTICK}" + Data.VERSION_NAME() + "{BACKTICK}");
                                callback = callback.replace("\"{BACKTICK}", "`");
                                callback = callback.replace("{BACKTICK}\"", "`");
                                // The script is not run now. onPageFinished runs customScript once
                                // on the next page finish and then clears it.
                                customScript = callback;
                                break;
                            case "APP_BACK":
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Common.log(TAG, "appBackHandler str : " + json);
                                        onBackPressedListener.doBack();
                                    }
                                });
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * idx and shareType come from a dynamic link in getBundleData. onPageFinished routes on
     * shareType and clears both afterwards, so the redirect happens once.
     */
    String idx;
    String shareType;

    String customBackScript;

    /**
     * Opens the gallery picker, not the camera, with request code 2002 and the current imageLimit.
     * The chosen images come back through onActivityResult into filePathCallbackLollipop.
     */
    private void runCamera(boolean _isCapture) {
        Common.log(TAG, "_isCaptere : " + _isCapture);

        BaseTool.getImageFromGallery(MainHomeFragment.this, 2002, imageLimit);
    }

    boolean isWvCustomBack;

    /**
     * Back handling, in order: with WebView history, hide the video overlay and either run the
     * custom-back script or go back one page. Without history, run the custom-back script if one
     * is set, otherwise pop this fragment manager's back stack. Returns true when something was
     * handled, false when the caller should do the default action.
     */
    @Override
    protected void setOnBackPressedListener() {
        onBackPressedListener = new OnBackPressedListener() {
            @Override
            public boolean doBack() {
                // canGoBack is checked before any navigation, so the page reached by goBack is
                // decided from the history as it was before this call.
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
                    } else {
                        wv.goBack();
                    }
                    // goBack is asynchronous, so getUrl here may still report the page being left.
                    Common.log(TAG, "goBack 했을때 URL : " + wv.getUrl());
                    return true;
                }
                else {
                    if (isWvCustomBack) {
                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                wv.loadUrl("javascript:" + customBackScript);
                            }
                        });

                        return true;
                    }

                    // A detached fragment has no fragment manager, and a back stack of 0 means
                    // there is nothing to pop. Both fall through to false.
                    if (getFragmentManager() != null) {
                        Log.d("v3", "Listener getBackStackEntryCount = " + getFragmentManager().getBackStackEntryCount());

                        if (getFragmentManager().getBackStackEntryCount() != 0) {
                            getFragmentManager().popBackStack();
                            return true;
                        }
                    }
                }
                return false;
            }
        };
    }

    public WebView getWv() {
        return wv;
    }

    @Override
    public void onPause() {
        super.onPause();
        Common.log(TAG, "FLOWW onPause");

        Common.log(TAG, "cookie onPause되었다.");
    }

    /**
     * Clears cache and history, detaches the root view, then loads about:blank and destroys the
     * WebView. Loading a blank page first stops the current page's scripts and media before
     * destroy. wv must not be used after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Common.log(TAG, "FLOWW onDestroy");

        wv.clearCache(true);
        wv.clearHistory();

        ViewParent vp = (ViewParent) getActivity().getParent();
        if (vp instanceof ViewGroup) {
            ((ViewGroup) vp).removeView(getRootView());
        }

        wv.loadUrl("about:blank");
        wv.destroy();
    }

    /**
     * The address currently shown. It is replaced from LoginedUser, from a reverse-geocoding
     * result or from the address picker. Several asynchronous callbacks write it, and it is read
     * when sending setLocationHandler.
     */
    KakaoData.Item item;

    /**
     * Seeds item from the stored address, then asks GPS_Manager for a fix. A fix goes through
     * searchCurrentAddress. A disabled provider or a rejected permission stores the default
     * address data and geocodes its coordinates, so the label is filled either way.
     */
    public void getGPSLocation() {
        Common.log(TAG, "getGPSLocation 들어 왔다.");
        item = LoginedUser.getInstance().getAddressItem();

        GPS_Manager.getInstance().requestLocation(new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Common.log(TAG, "lon : " + location.getLatitude() + ", lng: " + location.getLongitude());

                searchCurrentAddress(location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {
                Common.log(TAG, "provider enabled");
            }

            // Assumes the default data carries numeric lat and lon strings, since they are parsed
            // straight to doubles.
            @Override
            public void onProviderDisabled(String provider) {
                Common.error(TAG, "GPS Manager안된다");

                LoginedUser.getInstance().setAddressItem(Data.getDefaultKakaoData());
                item = LoginedUser.getInstance().getAddressItem();

                searchCurrentAddress(Double.parseDouble(item.lat), Double.parseDouble(item.lon));
            }
        }, new PermissionGrantContract() {
            @Override
            public void permissionRejected() {
                LoginedUser.getInstance().setAddressItem(Data.getDefaultKakaoData());
                item = LoginedUser.getInstance().getAddressItem();

                searchCurrentAddress(Double.parseDouble(item.lat), Double.parseDouble(item.lon));
            }

            @Override
            public void permissionGranted() {

            }

            @Override
            public void executeAfterPermissionCheck() {

            }
        });
    }

    /**
     * Reverse-geocodes a coordinate and makes it the user's current address. Without a network it
     * returns at once, registering a retry that reruns with the same coordinates. On success the
     * first result is normalised, sent to the page, stored in LoginedUser and shown in the app
     * bar. An empty result or an HTTP error stores the default address. A transport failure is
     * only logged.
     */
    public void searchCurrentAddress(final double latitude, final double longitude) {
        if (!Utility.getInstance().isNetworkAvailable(getContext(), new NetworkRetryInterface() {
            @Override
            public void retry() {
                searchCurrentAddress(latitude, longitude);
            }
        })) {
            return;
        }

        Common.log(TAG, "lat : " + latitude + ", long : " + longitude);

        // The service takes longitude before latitude. WGS84 matches the coordinate system used by
        // device GPS.
        KakaoClient.getClient().create(Kakao_APIService.class)
                .findLocationAddress(Data.KAKAO_REST_API_KEY, longitude, latitude, "WGS84")
                .enqueue(new Callback<KakaoData>() {
                    @Override
                    public void onResponse(Call<KakaoData> call, Response<KakaoData> response) {
                        if (response.isSuccessful()) {
                            KakaoData data = response.body();

                            Common.log(TAG, "검색 결과 : " + data.toJson());
                            // Only the first result is used.
                            if (data.items.size() > 0) {
                                item = data.items.get(0);
                                // The queried coordinates overwrite whatever the result carried,
                                // so later setLocationHandler calls send exactly what was looked
                                // up.
                                item.lat = latitude + "";
                                item.lon = longitude + "";

                                // placeName is the building name when the road address has one,
                                // otherwise null. It is only appended to detailAddress below.
                                if (item.roadAddress != null && item.roadAddress.buildingName != null && item.roadAddress.buildingName.length() > 0) {
                                    item.placeName = item.roadAddress.buildingName;
                                } else {
                                    item.placeName = null;
                                }

                                // The road address wins when present. Otherwise the parcel address
                                // fills the name and region fields. Either way detailAddress
                                // becomes "<address>, <building>" only when a building name
                                // exists. For example, road "Main-ro 1" with building "Tower"
                                // gives "Main-ro 1, Tower".
                                if (item.roadAddress != null && item.roadAddress.addressName.length() > 0) {
                                    item.roadAddressName = item.roadAddress.addressName;
                                    item.region3DepthName = item.roadAddress.region3DepthName;
                                    item.region2DepthName = item.roadAddress.region2DepthName;
                                    item.region1DepthName = item.roadAddress.region1DepthName;
                                    if (item.placeName != null && item.placeName.length() > 0) {
                                        item.detailAddress = item.roadAddressName + ", " + item.placeName;
                                    }
                                } else {
                                    item.addressName = item.address.addressName;
                                    item.region3DepthName = item.address.region3DepthName;
                                    item.region2DepthName = item.address.region2DepthName;
                                    item.region1DepthName = item.address.region1DepthName;
                                    if (item.placeName != null && item.placeName.length() > 0) {
                                        item.detailAddress = item.addressName + ", " + item.placeName;
                                    }
                                }
                                // The nested address objects are dropped after their fields are
                                // copied up, so the item stored in LoginedUser holds only the
                                // flattened fields.
                                item.address = null;
                                item.roadAddress = null;

                                // Posted because Retrofit callbacks may run on a background thread
                                // in some setups; the post keeps the loadUrl on the WebView's
                                // thread.
                                wv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        wv.loadUrl("javascript:setLocationHandler(" + item.lat + "," + item.lon + ")");
                                    }
                                });
                                // Stored before setLocationText runs, because setLocationText
                                // reads the item back from LoginedUser.
                                LoginedUser.getInstance().setAddressItem(item);

                                setLocationText();
                            } else {
                                // An empty result falls back to the default address but, unlike
                                // the success path, does not send setLocationHandler to the page.
                                LoginedUser.getInstance().setAddressItem(Data.getDefaultKakaoData());
                                setLocationText();
                            }
                        } else {
                            LoginedUser.getInstance().setAddressItem(Data.getDefaultKakaoData());
                            setLocationText();
                            Common.log(TAG, "searchCurrentAddress -> fail" + response.errorBody());
                            if (response.errorBody() != null) {
                                Common.log(TAG, "에러내역 : " + response.errorBody().toString());
                            }
                        }
                    }

                    // Network failures leave the stored address and the label unchanged.
                    @Override
                    public void onFailure(Call<KakaoData> call, Throwable t) {
                        Common.error(TAG, "searchCurrentAddress -> onFailure()");
                        Common.error(TAG, t.getMessage() + "");
                    }
                });
    }

    /**
     * Chooses among three paths. With no stored coordinates it starts a GPS lookup. With
     * coordinates but no main address it reverse-geocodes them. Otherwise it shows the address at
     * once. The lookups call back into this method after storing their result.
     */
    private void setLocationText() {
        item = LoginedUser.getInstance().getAddressItem();
        // Empty strings count as missing, so an item with lat "" goes to GPS rather than failing
        // in parseDouble below.
        if (item == null || item.lat == null || item.lat.length() == 0 || item.lon == null || item.lon.length() == 0) {
            getGPSLocation();
        } else {
            if (item.getMainAddress() == null || item.getMainAddress().length() == 0) {
                searchCurrentAddress(Double.parseDouble(item.lat), Double.parseDouble(item.lon));
            } else {
                setLeftLocationText(item.getMainAddress());
            }
        }
    }

    /**
     * A one-shot script from the login flow. onPageFinished runs it once and resets it to "".
     */
    String pageScript = "";

    /**
     * Drives the state that depends on page loads: one-shot scripts, push delivery, location
     * replay, bar visibility by URL, dynamic-link redirects, scheme handling, and recovery from
     * load errors.
     */
    WebViewClient client = new WebViewClient() {

        // Runs for every finished page, including about:blank and redirect targets, so each
        // one-shot value is cleared as it is consumed to keep it from running again.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Common.log(TAG, "onPageFInishedURL : " + url);
            // The image limit falls back to 1 on every new page, so a higher limit set by
            // imageLimitHandler applies only to the page that set it.
            imageLimit = 1;

            // customScript is read on the client thread but run and cleared inside the posted
            // Runnable, so it runs against the page that just finished.
            if (customScript != null) {
                wv.post(new Runnable() {
                    @Override
                    public void run() {
                        Common.log(TAG, "customScript 실행했다 : " + customScript);
                        wv.loadUrl("javascript: " +customScript);
                        customScript = null;
                    }
                });
            }

            // Push data, page scripts, location replay and bar changes are applied only while the
            // WebView is on screen. While hidden, these one-shot values wait for a later page
            // finish.
            if (wv.isShown()) {
                // pushData is inserted raw as a JavaScript argument, so it must already be a valid
                // JS expression such as a JSON object. The session id is passed as a quoted
                // string. pushFinished then clears the push so it is sent once.
                if (isFromPush) {
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            wv.loadUrl("javascript: setPushDataHandler(" + pushData + ", '" + LoginedUser.getInstance().sessionID + "')");
                            Common.log(TAG, "이거 보냄 : javascript: setPushDataHandler(" + Common.toJson(pushData) + ")");
                            pushFinished();
                        }
                    });
                }
                try {
                    // pageScript is never null here, because the field starts as "" and is only
                    // set from a default of "".
                    if (!pageScript.equals("")) {
                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                Common.log(TAG, "pageScript 실행했다 : " + pageScript);
                                wv.loadUrl("javascript: " + pageScript);
                                pageScript = "";
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Bar visibility by URL: home follows the flags from the arguments, the list and
                // feed pages hide the app bar but keep tabs, about:blank shows tabs, and every
                // other page hides both.
                if (url.startsWith(Data.URL_HOME)) {
                    if (item != null) {
                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                wv.loadUrl("javascript:setLocationHandler(" + item.lat + "," + item.lon + ")");
                                Common.log(TAG, "setLocationHandler보냈다, lat : " + item.lat + ", long : " + item.lon);

                            }
                        });
                    } else {
                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                wv.loadUrl("javascript:setLocationHandler(37.5666671,126.978427)");
                                Common.log(TAG, "setLocationHandler보냈다, lat : 37.5666671, long : 126.978427");

                            }
                        });
                    }
                    if (isHideAppBar) {
                        hideAppBar();
                    } else {
                        showAppbar();
                    }
                    // The cast assumes the fragment is hosted by MainActivity.
                    if (isHideTabBar) {
                        ((MainActivity) getActivity()).hideTabbar();
                    } else {
                        ((MainActivity) getActivity()).showTabbar();
                    }
                } else if (url.startsWith(Data.URL_SEARCH_WORK_LIST) || url.startsWith(Data.URL_SEARCH_PARTNER_LIST) || url.startsWith(Data.URL_FEED)) {
                    hideAppbar();
                    ((MainActivity) getActivity()).showTabbar();
                } else {
                    // about:blank is what the host-lookup error path loads, so the tab bar stays
                    // reachable while offline.
                    if(url.equals("about:blank")){
                        ((MainActivity) getActivity()).showTabbar();
                    }else {
                        hideAppbar();
                        ((MainActivity) getActivity()).hideTabbar();
                    }
                }

                wv.requestFocus();
            }

            // A redirect needs a Context, because fd_interview starts an activity. The other cases
            // read ids from the bundle with keys such as bundle_channel_idx, written by whoever
            // built the arguments or by fdChannelHandler.
            if (getContext() != null) {
                // pd_* and fd_* types open the same detail URL builders; "request" opens the
                // requested-item page. An unknown type loads nothing, but shareType and idx are
                // still cleared.
                if (shareType != null && shareType.length() > 0) {
                    Common.log(TAG, "다이나믹링크 shareType, idx 널 아니다");
                    String dynamicUrl = "";
                    switch (shareType) {
                        case "pd_channel":
                        case "fd_station":
                            dynamicUrl = Data.URL_PARTNER_CHANNEL(bundle.getString("bundle_channel_idx"));
                            Common.log(TAG, "dynamicUrl : " + dynamicUrl);
                            wv.loadUrl(dynamicUrl);
                            break;
                        case "pd_story_detail":
                        case "fd_story_detail":
                            dynamicUrl = Data.URL_STORY_DETAIL(bundle.getString("bundle_channel_idx"), bundle.getString("bundle_story_idx"));
                            Common.log(TAG, "dynamicUrl : " + dynamicUrl);
                            wv.loadUrl(dynamicUrl);
                            break;
                        case "pd_shop_detail":
                        case "fd_shop_detail":
                            dynamicUrl = Data.URL_SHOP_DETAIL(bundle.getString("bundle_channel_idx"), bundle.getString("bundle_product_mgr_idx"));
                            Common.log(TAG, "dynamicUrl : " + dynamicUrl);
                            wv.loadUrl(dynamicUrl);
                            break;
                        case "pd_work_detail":
                        case "fd_work_detail":
                            dynamicUrl = Data.URL_WORK_DETAIL(bundle.getString("bundle_channel_idx"), bundle.getString("bundle_project_master_idx"), bundle.getString("bundle_project_detail_idx"));
                            Common.log(TAG, "dynamicUrl : " + dynamicUrl);
                            wv.loadUrl(dynamicUrl);
                            break;
                        // This type opens a native screen instead of a web page.
                        case "fd_interview":
                            goToFdMainActivity();
                            break;
                        case "request":
                            dynamicUrl = Data.URL_REQUESTED_ITEM(bundle.getString("bundle_request_idx"));
                            Common.log(TAG, "다이나믹링크로 재로드 : " + dynamicUrl);
                            wv.loadUrl(dynamicUrl);
                            break;
                    }
                    // Cleared after the switch so the redirect's own onPageFinished does not
                    // redirect again.
                    shareType = null;
                    idx = null;
                }
            }

            // The progress bar is hidden after each finished page. Cookies are flushed so the
            // session survives the process being killed.
            pb.setVisibility(View.GONE);
            CookieSyncManager.getInstance().sync();
            CookieManager.getInstance().flush();
        }

        // Decides per navigation whether the WebView loads a URL or the app handles it. The app
        // bar is shown only for the exact home URL. intent:, sms:, tel:, mailto:, external: and
        // YouTube links with an id are handled natively and return true. Everything else goes to
        // the default behaviour.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            try {
                Common.log(TAG, "Current Activity : " + getActivity().getLocalClassName() + "shouldOverrideURL : " + url);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (url.equals(Data.URL_HOME)) {
                showAppbar();
            } else {
                hideAppbar();
            }

            //Handle url about SMS, phone call, youtube in scheme beginning
            if (url.startsWith("intent:")) {
                try {
                    // BROWSABLE plus null component and selector keep the parsed intent from
                    // naming a specific internal component. It can only open activities that
                    // accept browsable intents.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // The package comes from the intent URI's package field. It decides whether
                    // the target app is installed.
                    String packageName = intent.getPackage();

                    // getLaunchIntentForPackage returns null when the package is not installed.
                    Intent existPackage = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                    // Exist another app for intent scheme
                    if (existPackage != null) {
                        startActivity(intent);
                    }
                    // Otherwise, Move to the store
                    else {
                        // Opens the store page for the missing package through a market: URI.
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        startActivity(marketIntent);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse or launch failure still returns true, so the intent: URL is never
                    // handed to the WebView, which cannot load it.
                    return true;
                }

            } else if (url.startsWith("sms:")) {
                // ACTION_SENDTO and ACTION_DIAL only open the composer or dialer with the address
                // filled in. A device without a matching app just logs, and the URL is still
                // consumed.
                Intent sendMessageIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    startActivity(sendMessageIntent);
                } catch (ActivityNotFoundException e) {
                    Common.log(TAG, "no activity for : " + url);
                }
                return true;
            } else if (url.startsWith("tel:")) {
                Intent callingIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    startActivity(callingIntent);
                } catch (ActivityNotFoundException e) {
                    Common.log(TAG, "no activity for : " + url);
                }
                return true;
            } else if (url.startsWith("mailto:")) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    Common.log(TAG, "no activity for : " + url);
                }
                return true;
            } else if (BaseTool.isYoutubeUrl(url)) {
                Common.log(TAG, "url은 : " + url + ", isYoutubeVideoId : " + BaseTool.isPlayList(url) + ", youtubeId : " + BaseTool.getVideoId(url));
                // The playlist flag, video id and index are all taken from the URL. Without a
                // usable id the link falls through to the default behaviour, so the WebView loads
                // the YouTube page itself.
                boolean isYoutubeVideoId = BaseTool.isPlayList(url);
                String youtubeId = BaseTool.getVideoId(url);
                int index = BaseTool.getYoutubeIndex(url);
                // A missing or empty id skips this block and reaches the super call at the end.
                if (youtubeId != null && youtubeId.length() > 0) {
                    NavigationActivities.goToYoutubeFullScreenActivity(getContext(), isYoutubeVideoId, youtubeId, index);
                    return true;
                }
            } else if (url.startsWith("external:")) {
                url = url.replace("external:", "");
                BaseTool.openWebBrowser(getContext(), url);
                return true;
            }


            // Returns the default behaviour for http(s) and any other scheme not handled above.
            return super.shouldOverrideUrlLoading(webview, url);
        }

        // Older error callback that reports only main-frame failures. Most errors reload home with
        // the session id as a query parameter plus the CreateWebHeader header. A failure that is
        // already on home is not reloaded, which avoids a retry loop. A DNS failure instead blanks
        // the page and runs the network check.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Common.log(TAG, "error받았다1 errorCode : " + errorCode + ", description : " + description + ", failingUrl : " + failingUrl);
            switch (errorCode) {
                case WebViewClient.ERROR_BAD_URL:
                case WebViewClient.ERROR_CONNECT:
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                case WebViewClient.ERROR_TIMEOUT:
                case WebViewClient.ERROR_REDIRECT_LOOP:
                case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                case WebViewClient.ERROR_UNKNOWN:
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                case WebViewClient.ERROR_AUTHENTICATION:
                case WebViewClient.ERROR_IO:
                case WebViewClient.ERROR_FILE_NOT_FOUND:
                case WebViewClient.ERROR_FILE:
                    // The startsWith check stops a failing home load from reloading itself
                    // forever.
                    if (failingUrl == null || !failingUrl.startsWith(Data.URL_HOME)) {
                        wv.loadUrl(Data.URL_HOME + "?session_id=" + LoginedUser.getInstance().sessionID, CreateWebHeader());
                    }
                    break;
                // about:blank is loaded only when the current URL is not already blank, so
                // repeated lookup errors do not reload it again and again.
                case WebViewClient.ERROR_HOST_LOOKUP:
                    wv.stopLoading();
                    if (wv.getUrl() != null && !wv.getUrl().contains("about:blank")) {
                        wv.loadUrl("about:blank");
                        Common.log(TAG, "error1에서 about:blank로 바꿈");
                    }
                    // A null retry means the availability check runs without registering any retry
                    // action.
                    Utility.getInstance().isNetworkAvailable(getContext(), null);
                    break;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        // Newer error callback, also called for subresources. Only a host-lookup error reacts
        // here: it stops loading, hides the tab bar and runs the network check. getErrorCode needs
        // API 23, hence the guards.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Common.log(TAG, "error받았다2 errorCode : " + error.getErrorCode() + ", description : " + error.getDescription());
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                switch (error.getErrorCode()) {
                    case WebViewClient.ERROR_HOST_LOOKUP:
                        wv.stopLoading();
                        ((MainActivity) getActivity()).hideTabbar();
                        Utility.getInstance().isNetworkAvailable(getContext(), null);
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
     * Request code 2 identifies the address-picker result in onActivityResult.
     */
    private void moveToAddressActivity() {
        startActivityForResult(new Intent(getActivity(), AddressActivity.class), 2);
    }

    private void goToFdMapIntroActivity() {
        NavigationActivities.goToFdMapIntroActivity(getContext());
    }

    private void goToFdMainActivity() {
        Common.log(TAG, "fdmainActivyty 로 간다   distributorIdx : " + distributorIdx + ", channelIdx : " + channelIdx);
        NavigationActivities.goToFdMainActivity(getContext(), bundle);
    }

    private void goToNoticeDetailActivity(String title, String date, String url) {
        NavigationActivities.goToNoticeDetailActivity(getContext(), title, date, url);
    }


    /**
     * Handles three cases. Request 2 takes the address chosen in AddressActivity from GPS_Manager,
     * stores and shows it, and sends it to the page. Request 2002 hands the picked images to the
     * pending file-chooser callback. A cancelled result of any request answers pending file
     * callbacks with null so WebView can open a chooser again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Common.log(TAG, "requestCode : " + requestCode + ", resultCode : " + resultCode);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // AddressActivity leaves its choice in GPS_Manager instead of the result Intent, so
            // data is not read for this request.
            item = GPS_Manager.getInstance().getUserAddressItem();
            LoginedUser.getInstance().setAddressItem(item);
            setLocationText();

            wv.post(new Runnable() {
                @Override
                public void run() {
                    Common.log(TAG, "웹에 보냈다 : javascript:setLocationHandler(" + item.lat + "," + item.lon + ")");
                    wv.loadUrl("javascript:setLocationHandler(" + item.lat + "," + item.lon + ")");
                }
            });
        } else if (requestCode == 2002 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // GIFs are filtered out before the URIs are built, so the page may get fewer files
                // than were picked.
                List<ImgFile> images = BaseTool.getImageListWithoutGif(getContext(), ImagePicker.getImages(data));
                Uri[] uri = new Uri[images.size()];
                for (int i = 0; i < images.size(); i++) {
                    Common.log(TAG, "uri 뽑아보자 : " + images.get(i).getImageUri().toString());
                    // Fills the array back to front, reversing the picker order. For example,
                    // picks a, b, c are delivered as [c, b, a].
                    uri[images.size() - 1 - i] = images.get(i).getImageUri();
                    Common.log(TAG, "스킴 뽑았다 : " + uri[images.size() - 1 - i].getScheme());
                }
                // The callback is answered exactly once and cleared, so the next onShowFileChooser
                // starts with no pending callback.
                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop.onReceiveValue(uri);
                    filePathCallbackLollipop = null;
                }
            }
        }
        // Runs for every request code, so cancelling the address picker also answers any pending
        // file chooser.
        if (resultCode == Activity.RESULT_CANCELED) {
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

    /**
     * Maximum images for the next chooser. Starts at 1, is reset to 1 on every page finish, and is
     * changed only by imageLimitHandler.
     */
    int imageLimit = 1;
    /**
     * A script queued by doNativeHandler and run once at the next onPageFinished.
     */
    String customScript;
    /**
     * Set from the page through userInfoHandler, consumed and reset by the next onResume, which
     * reloads the WebView.
     */
    boolean needReload = false;

    public boolean showReasonDialog = false;
}
