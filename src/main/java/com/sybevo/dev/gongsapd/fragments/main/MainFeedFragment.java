/*
 * Hosts a feed screen rendered in a WebView and connects it to the app in both directions. The
 * page calls native code through a bridge registered as "android", whose methods move UI work onto
 * the handler and answer by loading "javascript:" URLs into the same WebView. A WebViewClient
 * decides per page which bars to show, pushes the stored location and pending push data once a
 * page finishes, and hands sms, tel, mailto and YouTube links to other activities. Fields such as
 * imageLimit, the arguments bundle, the share text and the custom back state are shared between
 * the bridge, the client and onActivityResult. onCreateView reads the arguments before configuring
 * the WebView because the push flag chooses which feed URL is loaded.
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
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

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

import org.json.JSONException;
import org.json.JSONObject;

public class MainFeedFragment extends BaseFragment {

    private final String TAG = "main_feed_frag";
    WebView wv;
    ProgressBar pb;
    /**
     * Bound to the looper of the thread that constructs the fragment; bridge methods, which the
     * WebView invokes on its own background thread, post their view work through it.
     */
    Handler handler = new Handler();

    CookieSyncManager cookieSyncManager;

    /**
     * Holds the fragment arguments, or a bundle made on demand; fdChannelHandler and
     * goToFdMainActivity also use it as scratch space for navigation extras, and keys are removed
     * once used so they are not read again.
     */
    Bundle bundle;
    String channelIdx;
    String productMgrIdx;
    String createdShareType;
    private String filePath = null;
    private Uri cameraImageUri = null;

    // dynamic data
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    /**
     * Pending file chooser replies for the page. The array form is stored by onShowFileChooser and
     * answered in onActivityResult with picked URIs; both forms are answered with null and cleared
     * when any request is canceled.
     */
    public ValueCallback<Uri> filePathCallbackNormal;

    // 앨범에서 얻어오는 이미지 리미트값
    int imageLimit = 1;

    String shareType;
    String pushType, pushData;
    boolean isFromDynamicLink;
    /**
     * True while push data from the arguments still has to be delivered; it picks the second feed
     * URL on load and is cleared after the first visible page finishes.
     */
    boolean isFromPush;

    ShareDialog dialog;
    /**
     * Share text and ids filled by appShareHandler; kept in fields because the short link arrives
     * later through an asynchronous callback that reads them.
     */
    String title, contents, imageUrl, idx;
    String distributorIdx, feedType;

    // youtube
    String youtubeId;
    /**
     * Position passed with youtubeId to the full-screen player from the cover click;
     * youtubeIdHandler always resets it to 0.
     */
    int index;
    String youtubeUrl;
    /**
     * Overlay pair shown when the page reports a video id: the cover opens the full-screen player
     * and the back view runs the back listener; back navigation with WebView history hides both.
     */
    View vCover, vBack;
    String profileURL, like_cnt, comment_cnt, user_nm, storyIdx, imageUrl2, imageUrl3;

    /**
     * Last address chosen in the address screen; onActivityResult fills it before setLocationText
     * reads it, so setLocationText depends on a request-code-2 result having arrived first.
     */
    KakaoData.Item myAddressItem;
    /**
     * When true, back runs customBackScript inside the page instead of wv.goBack(); both fields
     * are set only by customBackHandler.
     */
    boolean isWvCustomBack = false;
    String customBackScript = null;

    public MainFeedFragment() {
        // Required empty public constructor
    }

    /**
     * Runs setup in a fixed order: views first so later steps find wv and pb, arguments before
     * WebView settings because isFromPush chooses the loaded URL. The back listener set here is
     * shared by the overlay, the page's APP_BACK command and appBackHandler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_feed, container, false);

        setViews(v);
        getBundleData();
        setAppBar();
        setListeners();
        setWebViewSettings();
        setPush();
        checkOSVersion();
        setOnBackPressedListener();
        setVideoSettings(v);

        return v;
    }


    /**
     * Only logs the push state and returns; the push data itself is delivered later by
     * setTmpPushData, once a visible page finishes loading.
     */
    private void setPush() {
        Common.log(TAG, "[PPUSH] push여부 : " + isFromPush + ", pushType : " + pushType + ", pushData : " + pushData);
        if (!isFromPush) return;

    }

    /**
     * Removes the push keys from the arguments and resets the fields, so getBundleData on a
     * recreated view does not re-arm the push; pushData itself is left as it is.
     */
    private void pushFinished() {
        Common.log(TAG, "[PPUSH] 푸시작업 끝");
        bundle.remove("is_from_push");
        bundle.remove("bundle_push_type");
        isFromPush = false;
        pushType = null;
    }

    /**
     * Sends the push payload to the page as a JSON object literal plus the session id in quotes,
     * e.g. pushData {"a":1} with session s becomes javascript: setPushDataHandler({"a":1}, 's').
     * An empty pushData only shows a toast, then parsing throws JSONException, so nothing is sent
     * and the push fields stay as they were.
     */
    private void setTmpPushData() {
        if (pushData == null || pushData.length() == 0) {
            Common.log(TAG, "push데이터 없어서 셋팅해줌");
            Toast.makeText(getContext(), "push데이터 없습니다!", Toast.LENGTH_SHORT).show();
        }
        Common.log(TAG, "setTmpPushData()들어왔다 : " + pushData);
        try {
            final JSONObject jsonObject = new JSONObject(pushData);
            // Deferred with post so the call runs after the current callback returns; the Runnable
            // already holds jsonObject, so clearing the fields right after does not change what is
            // sent.
            wv.post(new Runnable() {
                @Override
                public void run() {
                    wv.loadUrl("javascript: setPushDataHandler(" + jsonObject + ", '" + LoginedUser.getInstance().sessionID + "')");
                    Common.log(TAG, "이거 보냄 : javascript: setPushDataHandler(" + Common.toJson(jsonObject) + ")");
                }
            });
            pushType = "";
            isFromPush = false;
            pushData = null;
            // Dropping is_from_push from the arguments stops a later onCreateView from loading the
            // push feed URL and resending the payload.
            bundle.remove("is_from_push");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the video overlay: the cover opens the full-screen player as a single video (playlist
     * flag false) with the id and index from youtubeIdHandler, and the back view routes through
     * onBackPressedListener like every other back path here.
     */
    private void setVideoSettings(View v) {
        vCover = v.findViewById(R.id.v_cover);
        vBack = v.findViewById(R.id.v_back);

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

    /*
    OS 버전이 지원되지 않으면 다이얼로그 띄우는거
    */
    private void checkOSVersion() {
        // BaseTool decides whether the dialog is needed; its button switches MainActivity to tab
        // 0.
        BaseTool.showOSNotSupportedDialog(getContext(), new BaseTool.OnOsSupportedClickInterface() {
            @Override
            public void onClick() {
                ((MainActivity) getActivity()).changeTab(0);
            }
        });
    }

    @Override
    protected void setViews(View v) {
        super.setViews(v);
        wv = (WebView) v.findViewById(R.id.wv);
        pb = (ProgressBar) v.findViewById(R.id.pb);
        pb.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.mainYellow), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Reads arguments with defaults for absent keys: share type null, flags false, push type and
     * data empty strings. With no arguments at all every field keeps its Java default (null or
     * false) and bundle stays null, which later code checks for.
     */
    private void getBundleData() {
        bundle = getArguments();
        if (bundle != null) {
            shareType = bundle.getString("share_type", null);
            isFromDynamicLink = bundle.getBoolean("from_dyna", false);
            isFromPush = bundle.getBoolean("is_from_push", false);
            pushType = bundle.getString("bundle_push_type", "");
            pushData = bundle.getString("bundle_push_data", "");
            if (isFromPush) {
                Common.log(TAG, "다이나믹 링크 로부터 온거 맞음, shareType : " + shareType + ", idx : " + idx);

            }
        }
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
        // On API 21 and later, lets HTTPS pages load some HTTP content in compatibility mode
        // instead of blocking all of it.
        if (Build.VERSION.SDK_INT >= 21) {
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);
        wv.setBackgroundColor(getResources().getColor(R.color.defaultWhite));
        wv.requestFocus();
        wv.setFocusable(true);
        wv.setFocusableInTouchMode(true);
        wv.requestFocusFromTouch();

        // Requests focus on every down and up touch so text fields in the page can receive
        // keyboard input; returning false leaves the event for the WebView to handle as usual.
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

        // Remote debugging of page content is switched on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // client is a field initializer, so it already exists when this runs inside onCreateView.
        wv.setWebViewClient(client);
        wv.setNetworkAvailable(true);
        wv.setWebChromeClient(new ChromeClient(getActivity()) {

            // For Android >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Any earlier chooser reply still pending is answered with null first, so each
                // request from the page gets one reply. The capture flag is only logged: runCamera
                // opens the gallery picker either way, and returning true tells the WebView the
                // answer will come later through the stored callback.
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

            // Replaces the page's alert with the app dialog. Returning true means the page waits
            // until result.confirm() from the button or result.cancel() from the cancel listener;
            // touching outside does not dismiss it.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                CustomDialog dialog = new CustomDialog(getContext());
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
                        .create()
                        .show();
                return true;
            }
        });

        // Hardware layer from KitKat on, software rendering on older versions.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings webSettings = wv.getSettings();
        // Zoom is off, DOM storage and databases are on, and LOAD_NO_CACHE makes every load go to
        // the network rather than reuse cached copies; setTextZoom(100) keeps page text at its
        // designed size whatever the system font scale.
        webSettings.setSupportZoom(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(true);
        webSettings.setTextZoom(100);

        // createInstance has to run before CookieSyncManager.getInstance() in onPageFinished,
        // which throws otherwise. Session cookies are removed on each setup, and third-party
        // cookies are accepted for this WebView.
        cookieSyncManager = CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setAcceptThirdPartyCookies(wv, true);

        // Page scripts reach the bridge as window.android; only methods marked
        // @JavascriptInterface are callable from the page.
        wv.addJavascriptInterface(new JavascriptInterface(), "android");

        // The push flag from getBundleData selects the feed variant. Either way the session id
        // goes in the query, e.g. session abc gives URL_FEED + "?session_id=abc", sent with the
        // headers built by MainHomeFragment.
        if(isFromPush){
            wv.loadUrl(Data.URL_FEED2 + "?session_id=" + LoginedUser.getInstance().sessionID, MainHomeFragment.CreateWebHeader());
        }else {
            wv.loadUrl(Data.URL_FEED + "?session_id=" + LoginedUser.getInstance().sessionID, MainHomeFragment.CreateWebHeader());
        }
    }

    /**
     * Opens the gallery picker under request code 2002, passing imageLimit, the count last set by
     * the page or the default 1; the picked images come back through onActivityResult, which feeds
     * the pending chooser callback.
     */
    private void runCamera(boolean isCapture) {
        Common.log(TAG, "_isCaptere : " + isCapture);
        BaseTool.getImageFromGallery(this, 2002, imageLimit);
    }


    /**
     * Request code 2 ties the address screen's result to the location branch in onActivityResult.
     */
    private void moveToAddressActivity() {
        startActivityForResult(new Intent(getActivity(), AddressActivity.class), 2);
    }

    private void goToFdMapIntroActivity() {
        NavigationActivities.goToFdMapIntroActivity(getContext());
    }

    private void goToNoticeDetailActivity(String title, String date, String url) {
        NavigationActivities.goToNoticeDetailActivity(getContext(), title, date, url);
    }

    /**
     * Handles three independent checks in turn: an address pick (code 2), a gallery pick (code
     * 2002), and any cancellation, which clears both pending chooser callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Common.log(TAG, "requestCode : " + requestCode + ", resultCode : " + resultCode);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The chosen address is stored in LoginedUser so later page loads resend it, shown in
            // the app bar, and pushed to the page, e.g. lat 1.5 and lon 2.5 become
            // javascript:setLocationHandler(1.5,2.5).
            myAddressItem = GPS_Manager.getInstance().getUserAddressItem();
            LoginedUser.getInstance().setAddressItem(myAddressItem);
            setLocationText();
            wv.post(new Runnable() {
                @Override
                public void run() {
                    wv.loadUrl("javascript:setLocationHandler(" + myAddressItem.lat + "," + myAddressItem.lon + ")");
                }
            });

        }

        if (requestCode == 2002 && resultCode == Activity.RESULT_OK) {
            if (data != null) {

                // GIF images are dropped from the picker result before the URIs are handed to the
                // page.
                List<ImgFile> mDataList = BaseTool.getImageListWithoutGif(getContext(), ImagePicker.getImages(data));

                // for lollipop
                Uri[] results = new Uri[mDataList.size()];
                // Fills results back to front, so the page receives the picks in reverse order:
                // picked A, B, C arrive as C, B, A.
                for (int i = 0; i < mDataList.size(); i++) {
                    Common.log(TAG, "uri 뽑아보자 : " + mDataList.get(i).getImageUri().toString());
                    results[mDataList.size() - 1 - i] = mDataList.get(i).getImageUri();
                    Common.log(TAG, "스킴 뽑았다 : " + results[mDataList.size() - 1 - i].getScheme());
                }
                // Cleared after answering so that a later cancel or chooser request does not
                // answer the same callback again.
                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop.onReceiveValue(results);
                    filePathCallbackLollipop = null;
                }
            }
        }

        // Any canceled request, whatever its code, answers pending chooser callbacks with null so
        // the page's file input receives an empty selection.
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
     * Shows the most specific non-empty region name: level 3, else 2, else 1. With level 3 empty
     * and level 2 "X", the bar shows "X"; with all three empty the text is left unchanged.
     */
    private void setLocationText() {
        if (myAddressItem.region3DepthName != null && myAddressItem.region3DepthName.length() > 0) {
            Common.log(TAG, "3번재 : " + myAddressItem.region3DepthName);
            setLeftLocationText(myAddressItem.region3DepthName);
        } else if (myAddressItem.region2DepthName != null && myAddressItem.region2DepthName.length() > 0) {
            Common.log(TAG, "2번재 : " + myAddressItem.region2DepthName);
            setLeftLocationText(myAddressItem.region2DepthName);
        } else if (myAddressItem.region1DepthName != null && myAddressItem.region1DepthName.length() > 0) {
            Common.log(TAG, "1번재 : " + myAddressItem.region1DepthName);
            setLeftLocationText(myAddressItem.region1DepthName);
        }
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


                    if (isWvCustomBack) {
                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                // The script from customBackHandler is run as-is as a javascript:
                                // URL, so the page decides what back means.
                                wv.loadUrl("javascript:" + customBackScript);
                            }
                        });
                    } else {
                        wv.goBack();
                    }

                    Common.log(TAG, "goBack 했을때 URL : " + wv.getUrl());
                    return true;
                } else {
                    // Only consulted when the WebView has no history; popping reverses the last
                    // fragment transaction on that stack.
                    if (getFragmentManager() != null) {
                        Common.log(TAG, "백백 들어옴 Listener getBackStackEntryCount = " + getFragmentManager().getBackStackEntryCount());
                        if (getFragmentManager().getBackStackEntryCount() != 0) {
                            getFragmentManager().popBackStack();
                            Common.log(TAG, "백백 들어옴 popBackStack()");
                            return true;
                        }
                    }
                }
                Common.log(TAG, "백백 들어옴 false false");
                ((MainActivity) getActivity()).changeTab(0);
                return true;
            }
        };
    }

    /**
     * Starts the feed_type 0 screen with the shared bundle, making an empty one when there are no
     * arguments; fdChannelHandler fills the extras before calling this and removes them
     * afterwards.
     */
    private void goToFdMainActivity() {
        Common.log(TAG, "fdmainActivyty 로 간다   distributorIdx : " + distributorIdx + ", channelIdx : " + channelIdx);
        if (bundle == null) {
            bundle = new Bundle();
        }
        NavigationActivities.goToFdMainActivity(getContext(), bundle);
    }

    /**
     * Tracks each finished page to adjust the app bar and tab bar, and intercepts links that
     * should leave the WebView.
     */
    WebViewClient client = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Common.log(TAG, "onPageFInishedURL : " + url);
            // Reset on every finished page, so a limit from imageLimitHandler lasts only until the
            // next page loads.
            imageLimit = 1;
            // Bar changes, push delivery and location pushes happen only while the WebView is on
            // screen; cookie persistence and hiding the progress bar run regardless.
            if (wv.isShown()) {

                // Sent only after a page has finished, so the page's setPushDataHandler exists
                // when called; the flag is cleared so later pages do not repeat it.
                if (isFromPush) {
                    setTmpPushData();
                    isFromPush = false;
                }

                // HOME일때만 앱바를 보여준다.
                if (url.startsWith(Data.URL_HOME)) {

                    // Home pages get the stored location and both bars; prefixes are tested in
                    // order, so a URL matching URL_HOME never reaches the search or feed branch.
                    if (LoginedUser.getInstance().getAddressItem() != null) {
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

                } else if (url.startsWith(Data.URL_SEARCH_WORK_LIST) || url.startsWith(Data.URL_SEARCH_PARTNER_LIST) || url.startsWith(Data.URL_FEED) || url.startsWith(Data.URL_FEED2)) {
                    // Search lists and feed pages keep the tab bar but hide the app bar; any other
                    // URL hides both.
                    hideAppbar();
                    ((MainActivity) getActivity()).showTabbar();

                } else {

                    hideAppbar();
                    ((MainActivity) getActivity()).hideTabbar();

                }

                // Checked independently of the branch above, so every page whose URL starts with
                // URL_FEED receives the stored location when one exists.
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

            // 쿠키 동기화
            CookieSyncManager.getInstance().sync();
            // Persists cookies after each page through both the older sync manager and
            // CookieManager.flush, then hides the progress bar.
            CookieManager.getInstance().flush();
            // 프로그래스바 다 끝남
            pb.setVisibility(View.GONE);
        }


        // Runs for link navigations. The app bar is shown only on an exact match with URL_HOME,
        // unlike the prefix test in onPageFinished. sms, tel and mailto links open external
        // activities, and returning true keeps the WebView from loading them; a missing handler is
        // only logged.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Common.log(TAG, "shouldOverrideURL : " + url);

            try {

                if (url.equals(Data.URL_HOME)) {
                    showAppbar();
                } else {
                    hideAppbar();
                }


                if (url.startsWith("sms:")) {
                    // sms 기능
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(sendIntent);
                    } catch (ActivityNotFoundException e) {
                        Common.log(TAG, "no activity for : " + url);
                    }
                    return true;

                } else if (url.startsWith("tel:")) {
                    // call기능
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(callIntent);
                    } catch (ActivityNotFoundException e) {
                        Common.log(TAG, "no activity for : " + url);
                    }
                    return true;

                } else if (url.startsWith("mailto:")) {
                    // email 기능
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(emailIntent);
                    } catch (ActivityNotFoundException e) {
                        Common.log(TAG, "no activity for : " + url);
                    }
                    return true;
                }

                else if (BaseTool.isYoutubeUrl(url)) {
                    // 유튜브 풀스크린으로 플레이 되야 한다면 해당 액티비티 띄워준다.

                    Common.log(TAG, "url은 : " + url + ", isYoutubeVideoId : " + BaseTool.isPlayList(url) + ", youtubeId : " + BaseTool.getVideoId(url));

                    // YouTube links with a non-empty video id open the full-screen player and are
                    // not loaded here; otherwise they fall through to the default, which lets the
                    // WebView load the URL.
                    boolean isPlayList = BaseTool.isPlayList(url);
                    String youtubeId = BaseTool.getVideoId(url);
                    int index = BaseTool.getYoutubeIndex(url);
                    if (youtubeId != null && youtubeId.length() > 0) {
                        NavigationActivities.goToYoutubeFullScreenActivity(getContext(), isPlayList, youtubeId, index);
                        return true;
                    }
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException, such as startActivity on a fragment no longer
                // attached, is logged and the URL falls through to the default handling.
                e.printStackTrace();
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        /*
        onReceivedError : 로딩 오류가 나면 홈 탭으로 이동한다.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Listed error codes send the user to tab 0; codes not listed only reach the base
            // implementation.
            switch (errorCode) {
                case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                case WebViewClient.ERROR_FILE_NOT_FOUND:
                case WebViewClient.ERROR_FILE:
                case WebViewClient.ERROR_BAD_URL:
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                case WebViewClient.ERROR_REDIRECT_LOOP:
                case WebViewClient.ERROR_TIMEOUT:
                case WebViewClient.ERROR_IO:
                case WebViewClient.ERROR_CONNECT:
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                case WebViewClient.ERROR_AUTHENTICATION:
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                case WebViewClient.ERROR_HOST_LOOKUP:
                case WebViewClient.ERROR_UNKNOWN:
                    ((MainActivity) getActivity()).changeTab(0);
                    break;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }


        /*
        onReceivedHttpError : API 23 이상 부터 이게 호출된다.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Only defers to the base implementation; HTTP status errors do not change tabs.
            super.onReceivedHttpError(view, request, errorResponse);
        }
    };


    /*
JavaScriptHandler
*/
    final class JavascriptInterface {
        /**
         * Guard for appShareHandler: set while a short link is being built so repeated requests
         * are ignored, and reset on a parse failure, when the link arrives, or when the share
         * dialog is canceled.
         */
        boolean isSettingShortLink;

        @android.webkit.JavascriptInterface
        public void doNativeHandler(final String str) {
            Common.log(TAG, "doNativeHandler str : " + str);
            if (!JavaScriptHandler.NATIVE_WEB_HANDLER(getActivity(), TAG, wv, handler, str)) {
                try {
                    JSONObject json = new JSONObject(str);
                    String callback = json.getString("callback");
                    String data = json.getString("data");
                    if (json.has("cmd")) {
                        String command = json.getString("cmd");
                        switch (command) {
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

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
        public void keyboardHandler(String str) {
            Common.log(TAG, "키보드 올리라 : " + str);
            handler.post(() -> BaseTool.keyboardShow(wv));
        }

        @android.webkit.JavascriptInterface
        public void getLocationHandlerFromGpsSensor(String str) {
            GPS_Manager.getInstance().requestLocation(new LocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            wv.loadUrl("javascript:setGpsSensorLocationNativeToWeb(" + location.getLatitude() + "," + location.getLongitude() + ")");
                        }
                    });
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
            }, new PermissionGrantContract() {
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

                @Override
                public void executeAfterPermissionCheck() {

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
        public void fdHandler(String temp) {
            goToFdMapIntroActivity();
        }

        /*
         * feed_type 에 따라 이동할 화면이 정해진다.
         * 0 : fd station 메인
         * 5 : 상품 상세
         * 6 : 프로젝트 상세
         * 7 : 작업 상세
         * 8 : 소통 상세
         */
        @android.webkit.JavascriptInterface
        public void fdChannelHandler(final String str) {
            // Two passes over feedType: the first fills the shared bundle, the second navigates,
            // then every key this method adds is removed. E.g. feed_type "5" with distributor_idx
            // d, m_master_idx c and master_idx p opens shop detail with d, c and p. A
            // JSONException mid-parse keeps keys already put, and navigation still follows
            // whatever feedType was read.
            Common.log(TAG, "fdChannelHandler : " + str);

            try {
                JSONObject json = new JSONObject(str);

                // A bundle is created when there are no arguments, so the puts below have a
                // target.
                if (bundle == null) bundle = new Bundle();
                if (json.has("distributor_idx")) {
                    distributorIdx = json.getString("distributor_idx");
                    bundle.putString("bundle_distributor_idx", distributorIdx);
                    Common.log(TAG, "distributorIdx 있다 : " + distributorIdx);
                }

                if (json.has("feed_type")) {
                    feedType = json.getString("feed_type");
                }

                if (json.has("m_master_idx")) {
                    channelIdx = json.getString("m_master_idx");
                    bundle.putString("bundle_channel_idx", channelIdx);
                    Common.log(TAG, "channelIdx : " + channelIdx);
                }

                bundle.putBoolean("from_dyna", true);
                bundle.putString("share_type", "fd_station");

                // A null feedType maps to "", which matches no case; type 0 and unknown types keep
                // only the common extras and share_type fd_station.
                switch (feedType == null ? "" : feedType) {
                    case "5":
                        productMgrIdx = json.getString("master_idx");
                        bundle.putString("bundle_product_mgr_idx", productMgrIdx);
                        bundle.putString("share_type", "fd_shop_detail");
                        break;
                    case "6":
                        bundle.putString("bundle_project_master_idx", json.getString("master_idx"));
                        bundle.putString("bundle_project_detail_idx", json.getString("detail_idx"));
                        bundle.putString("share_type", "fd_project_detail");
                        break;
                    case "7":
                        bundle.putString("bundle_project_master_idx", json.getString("master_idx"));
                        bundle.putString("bundle_project_detail_idx", json.getString("detail_idx"));
                        bundle.putString("share_type", "fd_work_detail");
                        break;
                    case "8":
                        bundle.putString("bundle_article_idx", json.getString("master_idx"));
                        bundle.putString("share_type", "fd_communication_detail");
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Common.error(TAG, e.getMessage());
            }
            switch (feedType == null ? "" : feedType) {
                case "0":
                    goToFdMainActivity();
                    break;
                case "5":
                    NavigationActivities.goToFdShopDetailActivity(getContext(), bundle.getString("bundle_distributor_idx"), bundle.getString("bundle_channel_idx"), bundle.getString("bundle_product_mgr_idx"));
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


            // bundle can still be null only if the JSON failed to parse before it was created and
            // there were no arguments.
            if (bundle == null) {
                return;
            }
            // Clears every extra this method may add, plus the matching fields, so they do not
            // carry into the next call or a later goToFdMainActivity; from_dyna and share_type go
            // too, even if they came with the fragment arguments.
            bundle.remove("bundle_distributor_idx");
            feedType = null;
            channelIdx = null;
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
        public void errorHandler(final String errorCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.errorHandler(getContext(), TAG, errorCode);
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
        public void tabMoveHandler(String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @android.webkit.JavascriptInterface
        public void callLocationHandler() {
            moveToAddressActivity();
        }

        @android.webkit.JavascriptInterface
        public void userInfoHandler(String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.userInfoHandler(getContext());
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void clearCacheHandler(String str) {
            Common.log(TAG, "clearCacheHandler");
            try {
                JSONObject json = new JSONObject(str);
                boolean clearOnlyCache = false;

                if (json.has("clear_only_cache")) {
                    clearOnlyCache = json.getBoolean("clear_only_cache");
                }

                BaseTool.clearWebDatas(wv, clearOnlyCache, TAG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @android.webkit.JavascriptInterface
        public void imageLimitHandler(String str) {
            Common.log(TAG, "imageLimit 변경 : " + str);

            if (str != null) {
                try {
                    JSONObject json = new JSONObject(str);
                    int total = json.getInt("total_image");
                    int selected = json.getInt("selected_image");
                    int limit = json.getInt("limit_image");
                    int available = total - selected;

                    Common.log(TAG, "total : " + total + ", selected : " + selected + ", limit : " + limit + ", available : " + available);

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

        @android.webkit.JavascriptInterface
        public void noticeHandler(final String str) {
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
                    final HashMap<String, String> idxMap = new HashMap<>();

                    JSONObject json = null;
                    try {
                        json = new JSONObject(str);

                        createdShareType = json.getString("share_type");

                        switch (createdShareType) {
                            case "pd_story_detail":
                                // channel_idx / story idx
                                idxMap.put("channel_idx", json.getString("channel_idx"));
                                idxMap.put("story_idx", json.getString("story_idx"));


                                title = json.getString("title");
                                contents = json.getString("description");
                                imageUrl = json.getString("imageURL");
                                profileURL = json.getString("profileURL");
                                like_cnt = json.getString("like_cnt");
                                comment_cnt = json.getString("comment_cnt");
                                user_nm = json.getString("user_nm");
                                imageUrl2 = json.getString("imageURL2");
                                imageUrl3 = json.getString("imageURL3");
                                break;

                            case "pd_shop_detail":
                                idxMap.put("channel_idx", json.getString("channel_idx"));
                                idxMap.put("product_mgr_idx", json.getString("product_mgr_idx"));

                                // A trailing newline is added to the title only for this share
                                // type.
                                title = json.getString("title") + "\n";
                                contents = json.getString("description");
                                imageUrl = json.getString("imageURL");
                                break;

                            case "pd_channel":
                                idxMap.put("channel_idx", json.getString("channel_idx"));
                                title = json.getString("title");
                                contents = json.getString("description");
                                imageUrl = json.getString("imageURL");
                                break;

                            case "request":
                                createdShareType = "request";
                                idx = json.getString("idx");
                                idxMap.put("request_idx", idx);
                                title = json.getString("title");
                                contents = json.getString("description");
                                imageUrl = json.getString("imageURL");
                                break;

                            case "pd_work_detail":

                                idxMap.put("channel_idx", json.getString("channel_idx"));

                                idxMap.put("project_master_idx", json.getString("project_master_idx"));
                                idxMap.put("project_detail_idx", json.getString("project_detail_idx"));

                                title = json.getString("title");
                                contents = json.getString("description");
                                imageUrl = json.getString("imageURL");
                                break;

                            default:
                                createdShareType = "request";
                                idx = json.getString("idx");
                                idxMap.put("distributor_idx", idx);
                                title = json.getString("title");
                                contents = json.getString("description");
                                imageUrl = json.getString("imageURL");
                                break;

                        }

                        // Covers both the explicit request case and the default case, which also
                        // set createdShareType to "request".
                        if ("request".equals(createdShareType)) {
                            idxMap.put("request_idx", idx);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        isSettingShortLink = false;
                        Common.log(TAG, "isSettingShortLink 에러났다 : " + e.toString());
                        return;
                    }

                    Common.log(TAG, "appShareHandler : " + str);

                    DynamicLinkCreateListener dynamicCreateListener = new DynamicLinkCreateListener() {
                        @Override
                        public void createShortLinkSuccess(Uri shortLink) {
                            // The guard is reset first, so returning below for a detached fragment
                            // does not block later shares.
                            isSettingShortLink = false;
                            Common.log(TAG, "shareDialog 만들어서 생성한다.");
                            // A new dialog is built only when no earlier dialog exists or its
                            // inner dialog is gone; otherwise this link is not shown.
                            if (dialog == null || dialog.getDialog() == null) {
                                dialog = new ShareDialog();

                                // Story shares pass the profile, extra images, counts and user
                                // name; all other types use the default layout with title, text
                                // and image.
                                if (createdShareType.equals("pd_story_detail")) {
                                    dialog.initChannelStoryShare(createdShareType, shortLink.toString(), title, contents, imageUrl, profileURL, imageUrl2, imageUrl3, like_cnt, comment_cnt, user_nm, idxMap);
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

                                // With no fragment manager the fragment is not attached, so the
                                // dialog is not shown.
                                if (getFragmentManager() == null) {
                                    return;
                                }

                                // Shown through the child fragment manager, so it belongs to this
                                // fragment.
                                dialog.show(getChildFragmentManager(), "");
                                isSettingShortLink = false;
                                Common.log(TAG, "isSettingShortLink false됬다");
                            }
                        }
                    };
                    Common.log(TAG, "dynamicCreateListener 만들었다.");
                    // Uses the share fields and idxMap set above; the listener runs once the link
                    // is ready.
                    DynamicLinkMgr.getInstance().createDynamicLink(createdShareType, title, contents, imageUrl, idxMap, dynamicCreateListener);
                    Common.log(TAG, "dynamicLink 생성했다.");
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void youtubeIdHandler(final String id) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    youtubeUrl = wv.getUrl();
                    youtubeId = id;
                    index = 0;

                    Common.log(TAG, "youtubeIdHandler id값 넘어온거 : " + id + ", url : " + youtubeUrl);
                    vCover.setVisibility(View.VISIBLE);
                    vBack.setVisibility(View.VISIBLE);
                }
            });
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
            }
        }
    }
}
