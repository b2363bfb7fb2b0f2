/*
 * Hosts a WebView that shows the logged-in user's channel page and bridges that page to native
 * screens. onCreateView reads the fragment arguments and configures the WebView, then loads the
 * channel URL with session and channel parameters. A WebViewClient switches the app bar and tab
 * bar by URL prefix and sends intent, sms, tel, mailto and YouTube links to native activities. A
 * chrome client opens an image picker for file inputs and shows JS alerts in a CustomDialog. The
 * page calls back through the inner JavascriptInterface registered as "android". Shared fields
 * carry state between these paths: push flags, imageLimit, the pending file-chooser callback and
 * the custom back script.
 */
package com.sybevo.dev.gongsapd.fragments.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMyChannelFragment extends BaseFragment {
    /****************************************** Vars *********************************************************/
    private final String TAG = "v3_main_my_channel_frag";
    /**
     * Handler() with no arguments binds to the looper of the thread that builds the fragment.
     * Bridge methods below post through it so they can touch views and start dialogs from the
     * page's callbacks.
     */
    Handler handler = new Handler();

    /**
     * wv and pb are assigned in setViews. Every WebView call below assumes setViews has already
     * run.
     */
    WebView wv;
    ProgressBar pb;
    /**
     * Looked up only at the end of onCreateView in setVideoSettings. youtubeIdHandler shows them,
     * and the back listener hides them again when the WebView can go back.
     */
    View vCover, vBack;

    /**
     * Kept after showing, so a later short-link success does not open a second share dialog while
     * this one still has a live Dialog.
     */
    ShareDialog dialog;
    /**
     * Filled from GPS_Manager when AddressActivity returns RESULT_OK. It is then copied into
     * LoginedUser and sent to the page.
     */
    KakaoData.Item myAddressItem;

    /****************************************** WebView vars *********************************************************/
    int index;
    /**
     * youtubeId and index are written by youtubeIdHandler and read by the vCover click, which
     * opens the full-screen player. youtubeUrl is only recorded and logged.
     */
    String youtubeId, youtubeUrl;

    /**
     * The share type after normalisation: any type not matched in appShareHandler becomes
     * "request". The asynchronous short-link callback reads it to choose the story layout or the
     * default layout.
     */
    String createdShareType;
    /**
     * Share payload fields are overwritten by each appShareHandler call and read later inside the
     * dynamic-link success callback. The callback therefore sees the values from the most recent
     * parse.
     */
    String shareType, idx, title, contents, imageUrl, imageUrl2, imageUrl3, profileURL, like_cnt, comment_cnt, user_nm;
    /**
     * Pending upload callbacks. Only the Lollipop one is assigned in this class. Both are answered
     * with null when an activity result comes back as cancelled.
     */
    public ValueCallback<Uri> filePathCallbackNormal;
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    /**
     * Request codes that let onActivityResult tell an image-picker result from an AddressActivity
     * result.
     */
    private final static int FILECHOOSER_LOLLIPOP_REQ_CODE = 2002;
    private final static int REQUEST_ADDRESS_ACTIVITY = 2;
    private String filePath = null;
    private Uri cameraImageUri = null;
    /**
     * Maximum number of images the picker may return. onPageFinished resets it to 1 on every page
     * load, and imageLimitHandler can raise or lower it for the current page.
     */
    int imageLimit = 1;
    /**
     * Set together by customBackHandler. While isWvCustomBack is true, the back listener runs
     * customBackScript in the page instead of navigating.
     */
    boolean isWvCustomBack = false;
    String customBackScript = null;
    CookieSyncManager cookieSyncManager;
    /**
     * Written on the JS bridge thread by userInfoHandler. onResume consumes it: it clears the flag
     * before reloading so the reload happens only once.
     */
    boolean needReload    =   false;

    /************************** for push 및 번들 벨류 ****************************/
    boolean isFromPush;
    /**
     * Read from the arguments in setBundleData. pushType decides what setPush does, and pushData
     * is sent to the page on the first visible page finish while isFromPush is still true.
     */
    String pushType, pushData;
    /**
     * The fragment's argument Bundle, the same object getArguments returns. Keys removed here are
     * therefore gone if the view is created again. fdChannelHandler also reuses it to carry extras
     * to the next activity.
     */
    Bundle bundle;

    /************************** for 디스테이션 번들벨류들 ****************************/
    String distributorIdx, channelIdx, productMgrIdx, feedType = "";



    /****************************************** Override Methods *********************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the feed layout. This fragment finds wv, pb, v_cover and v_back in it.
        View v = inflater.inflate(R.layout.fragment_main_feed, container, false);

        // Order matters here. setViews assigns wv and pb before setWebViewSettings uses them.
        // setBundleData fills the push fields before setPush reads them. vCover and vBack stay
        // null until setVideoSettings runs last.
        setViews(v);
        setBundleData();
        setAppBar();
        setListeners();
        // BaseTool decides whether to show the unsupported-OS dialog. Clicking its button switches
        // MainActivity to tab 0.
        checkOSVersion();
        setWebViewSettings();

        // setPush runs before the page has loaded. Any payload that still needs sending waits for
        // onPageFinished.
        setPush();
        setVideoSettings(v);

        return v;
    }

    /**
     * Parses pushData into a JSONObject and inlines its text as a JS object literal, followed by
     * the session ID in single quotes. Example: pushData {"a":1} with session "s1" becomes
     * javascript: setPushDataHandler({"a":1}, 's1'). An empty payload shows a toast and then fails
     * to parse. The JSONException is caught, so the clearing steps are skipped.
     */
    private void setTmpPushData() {
        if (pushData == null || pushData.length() == 0) {
            Common.log(TAG, "push데이터 없어서 셋팅해줌");
            Toast.makeText(getContext(), "push데이터 없습니다!", Toast.LENGTH_SHORT).show();
        }

        Common.log(TAG, "setTmpPushData()들어왔다 : " + pushData);
        try {
            final JSONObject jsonObject = new JSONObject(pushData);
            // loadUrl has to run on the UI thread, so the script is queued through the WebView's
            // own post.
            wv.post(new Runnable() {
                @Override
                public void run() {
                    wv.loadUrl("javascript: setPushDataHandler(" + jsonObject + ", '" + LoginedUser.getInstance().sessionID + "')");
                    Common.log(TAG, "이거 보냄 : javascript: setPushDataHandler(" + Common.toJson(jsonObject) + ")");
                }
            });
            // Clears the fields and the argument key so a recreated view does not replay the same
            // push.
            pushType = "";
            isFromPush = false;
            pushData = null;
            bundle.remove("is_from_push");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the push type string to a code and then acts on it. Only type "4" performs native work,
     * opening customer service. Types "3", "5" and "6" just call pushFinished.
     */
    private void setPush() {
        Common.log(TAG, "[PPUSH] push여부 : " + isFromPush + ", pushType : " + pushType + ", pushData : " + pushData);
        if (!isFromPush) {
            return;
        }
        // Stays -1 for any type not listed. Trace: pushType "3" gives code 0, pushFinished sets
        // isFromPush to false, and onPageFinished then skips setTmpPushData. An unknown type such
        // as "9" leaves isFromPush true, so its pushData is sent to the page on the first visible
        // page finish.
        int code = -1;
        switch (pushType) {
            case "3"://공지사항
              code = 0;
                break;

            case "5": // 채널스토리
                code = 1;
                break;

            case "6": // 공지사항(all, distributor)
                code = 2;
                break;

            case "4" : // 상담하기
                code = 3;
                break;
        }

        switch (code) {
            case 0:
                // 공지사항
                pushFinished();
                break;
            case 1:
                // 채널 스토리
                pushFinished();
                break;
            case 2:
                // 공지사항(all, distributor)
                pushFinished();
                break;

            case 3:
                // 상담하기
                BaseTool.beginCustomerService(getContext());
                pushFinished();
                break;

            default:
                break;
        }
    }

    /**
     * Removes the push flag and type from the argument Bundle and the fields. pushData is left as
     * it is.
     */
    private void pushFinished() {
        Common.log(TAG, "[PPUSH] 푸시작업 끝");
        bundle.remove("is_from_push");
        bundle.remove("bundle_push_type");
        isFromPush = false;
        pushType = null;
    }

    /**
     * Wires the YouTube overlay. Tapping vCover opens the full-screen player with the stored id
     * and index, with the playlist flag set to false. Tapping vBack runs the same logic as the
     * hardware back button.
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
                // Uses the listener built in setOnBackPressedListener, so the overlay back button
                // follows the custom-script and back-stack rules there.
                onBackPressedListener.doBack();
            }
        });
    }

    private void checkOSVersion() {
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
        wv = v.findViewById(R.id.wv);
        pb = v.findViewById(R.id.pb);

        // Tints the indeterminate spinner with mainYellow using MULTIPLY blending. pb is hidden in
        // onPageFinished once a page finishes.
        pb.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.mainYellow), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the page asked for it through userInfoHandler. The flag is reset
        // first, so the next resume does not reload again.
        if(needReload){
            needReload  =   false;
            wv.reload();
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

    /**
     * Missing keys fall back to false, "" and "". setPush can therefore switch on pushType without
     * it being null.
     */
    private void setBundleData() {
        bundle = getArguments();
        isFromPush = bundle.getBoolean("is_from_push", false);
        pushType = bundle.getString("bundle_push_type", "");
        pushData = bundle.getString("bundle_push_data", "");
    }

    private void setWebViewSettings() {
        // Mixed-content mode exists only from API 21. Older WebViews keep their default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);
        wv.setBackgroundColor(getResources().getColor(R.color.defaultWhite));
        // client is a field initialised when the fragment instance is built, so it is already
        // non-null here.
        wv.setWebViewClient(client);
        wv.setWebChromeClient(new ChromeClient(getActivity()){
            // file upload 지원하기 위해 선언
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback2, FileChooserParams fileChooserParams) {
                Common.log(TAG, "onShowFileCHooser 열었다.");
                if(filePathCallbackLollipop != null){
                    Common.log(TAG, "filePathCallbackLollipop 초기화");
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop  = null;
                }
                filePathCallbackLollipop = filePathCallback2;
                boolean _isCapture = fileChooserParams.isCaptureEnabled();
                runCamera(_isCapture);

                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Replaces the browser alert with CustomDialog. The JS alert stays blocked until
                // result.confirm or result.cancel is called. Turning off outside-touch dismissal
                // keeps the dialog from closing without resolving the result. Returning true marks
                // the alert as handled.
                final CustomDialog dialog = new CustomDialog(getContext());
                dialog
                        .setMessage(message)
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

        // Uses a hardware layer from KitKat onward and a software layer below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        WebSettings webSettings = wv.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);

        // Disk 캐시 설정
        webSettings.setAppCacheEnabled(true);
        // 우선순위를 높게 설정
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 배율은 얼마로 할 것인지
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 애니메이션 효과를 줄 것인지
        webSettings.setEnableSmoothTransition(true);
        // 웹뷰도 세션 캐시를 사용할 수 있도록
        webSettings.setDatabaseEnabled(true);
        // zoom level을 화면전체 사이즈로
        webSettings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every request go to the network even though app cache and DOM
        // storage are enabled.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(true);
        // A fixed 100 percent text zoom keeps the page's font size independent of the system font
        // scale.
        webSettings.setTextZoom(100);

        // createInstance must come before the CookieSyncManager.getInstance call in
        // onPageFinished. Without it, getInstance throws IllegalStateException.
        cookieSyncManager = CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager   =   CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        // Session cookies are dropped before the first load. The session is passed in the query
        // string of the URL below instead.
        cookieManager.removeSessionCookie();
        cookieManager.setAcceptThirdPartyCookies(wv, true);

        // Exposes the inner bridge to page scripts as window.android. Only methods marked
        // @android.webkit.JavascriptInterface can be called.
        wv.addJavascriptInterface(new JavascriptInterface(), "android");

        // Example: channelIdx "12" and session "s1" produce URL_PARTNER_CHANNEL("12") +
        // "?tab=my_channel&session_id=s1&channel_idx=12". The request uses the extra headers from
        // MainHomeFragment.CreateWebHeader.
        String url = Data.URL_PARTNER_CHANNEL(LoginedUser.getInstance().channelIdx) + "?tab=my_channel&session_id=" +  LoginedUser.getInstance().sessionID + "&channel_idx=" +  LoginedUser.getInstance().channelIdx;

        Common.log(TAG, "내 채널 링크다 : "+url);
        wv.loadUrl(url, MainHomeFragment.CreateWebHeader());
    }



    WebViewClient client  =   new WebViewClient(){

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Common.log(TAG, "onPageFInishedURL : "+url);
            imageLimit = 1;
            Common.log(TAG, "imageLimit 1로 초기화 되었다");
            // Push delivery and bar changes happen only while the WebView is on screen. Hiding pb
            // and syncing cookies below happen for every finished page.
            if(wv.isShown()){
                if(isFromPush){
                    setTmpPushData();
                    isFromPush = false;
                }
                // Routes by URL prefix. Home and error pages get the saved location and show both
                // the app bar and the tab bar. Search lists and the feed hide the app bar but keep
                // the tab bar. Any other page hides both.
                if(url.startsWith(Data.URL_HOME)
                        || url.startsWith(Data.URL_ERROR)
                        || url.startsWith(Data.URL_ERROR_REDIRECTION)){
                    if(LoginedUser.getInstance().getAddressItem() != null){
                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                // Coordinates are concatenated straight into the call. Example:
                                // lat 37.5 and lon 127.0 give
                                // javascript:setLocationHandler(37.5,127.0).
                                wv.loadUrl("javascript:setLocationHandler("+ LoginedUser.getInstance().getAddressItem().lat + "," +  LoginedUser.getInstance().getAddressItem().lon + ")");
                                Common.log(TAG, "setLocationHandler보냈다, lat : "+LoginedUser.getInstance().getAddressItem().lat + ", long : "+LoginedUser.getInstance().getAddressItem().lon);
                            }
                        });
                    }
                    ((MainActivity)getActivity()).showTabbar();
                    showAppbar();
                }else if( url.startsWith(Data.URL_SEARCH_WORK_LIST)
                        ||url.startsWith(Data.URL_SEARCH_PARTNER_LIST)
                        || url.startsWith(Data.URL_FEED)){
                    hideAppbar();
                    ((MainActivity)getActivity()).showTabbar();
                }
                else{
                    hideAppbar();
                    ((MainActivity)getActivity()).hideTabbar();
                }

                // The channel page gets the saved location whether or not it also matched one of
                // the prefixes above.
                if( url.startsWith(Data.URL_PARTNER_CHANNEL(LoginedUser.getInstance().channelIdx)) ) {
                    if(LoginedUser.getInstance().getAddressItem() != null){
                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                wv.loadUrl("javascript:setLocationHandler("+ LoginedUser.getInstance().getAddressItem().lat + "," +  LoginedUser.getInstance().getAddressItem().lon + ")");
                                Common.log(TAG, "setLocationHandler보냈다, lat : "+LoginedUser.getInstance().getAddressItem().lat + ", long : "+LoginedUser.getInstance().getAddressItem().lon);
                            }
                        });
                    }
                }
            }
            // The spinner is hidden even for pages finishing while the view is off screen. Cookies
            // are then written from memory to storage through sync and flush.
            pb.setVisibility(View.GONE);
            CookieSyncManager.getInstance().sync();
            CookieManager.getInstance().flush();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Common.log(TAG, "shouldOverrideURL : "+url);

            try {
                if (url.equals(Data.URL_HOME)) {
                    showAppbar();
                } else {
                    hideAppbar();
                }
            } catch (IllegalStateException e) {
                Common.error(TAG, e.getMessage());
            }

            // Component and selector are cleared so the page can reach apps only by package and
            // action, never by an explicit component. If the package has no launch intent, a
            // market details URI for that package is opened. Every path, including exceptions,
            // returns true so the WebView never tries to load an intent: URL itself.
            if(url.startsWith("intent:")){
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (getActivity().getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                        startActivity(intent);
                    } else {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id="+intent.getPackage()));
                        startActivity(marketIntent);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }else if (url.startsWith("sms:")) {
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
                boolean isYoutubePlaylist = BaseTool.isPlayList(url);
                String youtubeId = BaseTool.getVideoId(url);
                int index = BaseTool.getYoutubeIndex(url);
                if (youtubeId != null && youtubeId.length() > 0) {
                    NavigationActivities.goToYoutubeFullScreenActivity(getContext(), isYoutubePlaylist, youtubeId, index);
                    return true;
                }
            }

            // Reaching this line means no native route matched, and the WebView loads the URL
            // itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Handle the error
            switch (errorCode) {
                case ERROR_AUTHENTICATION:
                case ERROR_BAD_URL:
                case ERROR_CONNECT:
                case ERROR_FAILED_SSL_HANDSHAKE:
                case ERROR_FILE:
                case ERROR_FILE_NOT_FOUND:
                case ERROR_HOST_LOOKUP:
                case ERROR_IO:
                case ERROR_PROXY_AUTHENTICATION:
                case ERROR_REDIRECT_LOOP:
                case ERROR_TIMEOUT:
                case ERROR_TOO_MANY_REQUESTS:
                case ERROR_UNKNOWN:
                case ERROR_UNSUPPORTED_AUTH_SCHEME:
                case ERROR_UNSUPPORTED_SCHEME:
                    ((MainActivity) getActivity()).changeTab(0);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    };



    /**
     * The capture flag only appears in the log. The gallery picker always opens with the current
     * imageLimit, and its result returns under FILECHOOSER_LOLLIPOP_REQ_CODE.
     */
    private void runCamera(boolean _isCapture) {
        Common.log(TAG, "_isCaptere : "+_isCapture+", imageLimit : "+imageLimit);

        BaseTool.getImageFromGallery(this, FILECHOOSER_LOLLIPOP_REQ_CODE, imageLimit);
    }


    /************************************** startActivity해서 화면 전환 ***********************/
    private void goToFdMainActivity() {

        // The whole argument Bundle is handed on, including any extras fdChannelHandler put into
        // it.
        Common.log(TAG, "fdmainActivyty 로 간다   distributorIdx : "+distributorIdx + ", channelIdx : "+channelIdx);

        NavigationActivities.goToFdMainActivity(getContext(), bundle);
    }

    /**
     * The result returns under REQUEST_ADDRESS_ACTIVITY and is read from GPS_Manager, not from the
     * result Intent.
     */
    private void moveToAddressActivity() {
        Intent intent = new Intent(getActivity(), AddressActivity.class);
        startActivityForResult(intent, REQUEST_ADDRESS_ACTIVITY);
    }

    private void goToFdMapIntroActivity() {
        NavigationActivities.goToFdMapIntroActivity(getContext());
    }

    private void goToNoticeDetailActivity(String title, String date, String contents) {
        NavigationActivities.goToNoticeDetailActivity(getContext(), title, date, contents);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches below are followed by a separate cancel check that does not depend on the
        // request code.
        Common.log(TAG, "requestCode : " + requestCode + ", resultCode : " + resultCode);

        // On a successful address pick, the address is read from the GPS_Manager singleton, saved
        // to LoginedUser, shown as the left location text and sent to the page.
        if(requestCode == REQUEST_ADDRESS_ACTIVITY && resultCode == Activity.RESULT_OK) {
            myAddressItem = GPS_Manager.getInstance().getUserAddressItem();
            LoginedUser.getInstance().setAddressItem(myAddressItem);
            setLocationText();
            wv.post(new Runnable() {
                @Override
                public void run() {
                    wv.loadUrl("javascript:setLocationHandler(" + myAddressItem.lat + "," + myAddressItem.lon + ")");
                }
            });
        }else if (requestCode == FILECHOOSER_LOLLIPOP_REQ_CODE && resultCode == Activity.RESULT_OK && null != data) {//GallaryGo
            // 이미지 경로 리스트
            List<ImgFile> imgFiles = BaseTool.getImageListWithoutGif(getContext(), ImagePicker.getImages(data));
            // Builds the array in reverse picker order. Example: images [A, B, C] give results [C,
            // B, A], since i=0 writes index 2. The list comes from
            // BaseTool.getImageListWithoutGif, so its size can be smaller than the raw picker
            // result.
            Uri[] results = new Uri[imgFiles.size()];
            for(int i=0; i<imgFiles.size();i++){
                Common.log(TAG, "uri 뽑아보자 : "+imgFiles.get(i).getImageUri().toString());
                results[imgFiles.size()-1-i] = imgFiles.get(i).getImageUri();
                Common.log(TAG, "스킴 뽑았다 : "+results[imgFiles.size()-1-i].getScheme());
            }

            // The callback is answered once and then cleared, so the next onShowFileChooser starts
            // without a pending callback.
            if(filePathCallbackLollipop != null) {
                filePathCallbackLollipop.onReceiveValue(results);
                filePathCallbackLollipop = null;
            }

        }

        // Any cancelled result releases both upload callbacks with null, including a cancelled
        // AddressActivity. A RESULT_OK with null data for the picker leaves the callback pending
        // until the next chooser answers it with null.
        if (resultCode == Activity.RESULT_CANCELED) {
            Common.log(TAG, "result canceled임");
            if (filePathCallbackLollipop != null) {
                Common.log(TAG, "액티비티 결과에서 지움 롤리팝");
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }if (filePathCallbackNormal != null) {
                Common.log(TAG, "액티비티 결과에서 지움 보통");
                filePathCallbackNormal.onReceiveValue(null);
                filePathCallbackNormal = null;
            }
        }

        // The superclass is called last, after this fragment has handled both request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }



    private void goToWebviewActivity(String url) {
        // Appends the page-supplied path to the server base. Example: "/notice" opens
        // URL_SERVER_URL + "/notice" in the WebView activity.
        NavigationActivities.goToWebViewActivity(getContext(), Data.URL_SERVER_URL + url, true);
    }

    private void setLocationText() {
         // Shows the most specific non-empty region name. Example: an empty region3 with region2
         // "X" shows X. If all three are empty or null, the text is left unchanged.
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

    private void setFragments() {

    }

    @Override
    protected void setOnBackPressedListener() {

        // Every path returns true, so this listener always consumes the back press.
        this.onBackPressedListener = new OnBackPressedListener() {


            @Override
            public boolean doBack() {
                // When the WebView has history, the YouTube overlay is hidden first. Then either
                // the custom script runs or the WebView goes back one page.
                if(wv.canGoBack()){
                    Common.log(TAG, "wv can go back");
                    if(vCover.getVisibility() == View.VISIBLE){
                        vCover.setVisibility(View.GONE);
                        vBack.setVisibility(View.GONE);
                    }
                    if(isWvCustomBack){
                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                wv.loadUrl("javascript:"+customBackScript);
                            }
                        });
                    }else{
                        wv.goBack();
                    }
                    // goBack navigates asynchronously, so the logged URL can still be the page
                    // being left.
                    Common.log(TAG, "goBack 했을때 URL : " +wv.getUrl());
                    return true;
                }

                // With no WebView history, a custom back script still takes priority. Otherwise
                // the fragment back stack is popped if it has entries, and if it is empty the
                // activity switches to tab 0.
                if (isWvCustomBack) {
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            wv.loadUrl("javascript:" + customBackScript);
                        }
                    });
                } else {
                    if(getFragmentManager() != null) {
                        Log.d("v3", "Listener getBackStackEntryCount = " + getFragmentManager().getBackStackEntryCount());
                        if(getFragmentManager().getBackStackEntryCount() != 0) {
                            getFragmentManager().popBackStack();
                            return true;
                        }
                    }
                    ((MainActivity) getActivity()).changeTab(0);
                }
                return true;
            }


        };
    }




    /***************************************************** Inner Classes ***************************/
    final class JavascriptInterface{
        /**
         * Guards against building two short links at once. It is set before a link is requested
         * and cleared on parse failure, on dialog cancel, when a dialog is already open, when
         * there is no fragment manager, and after the dialog is shown.
         */
        boolean    isSettingShortLink;
        /**************************** 네이터브 핸들러 **********************************/
        @android.webkit.JavascriptInterface
        public void tabMoveHandler(final String tab) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Common.log(TAG, "tabMoveHandler " + tab);
                    if (!(getActivity() instanceof MainActivity)) {
                        Common.log(TAG, "tabMoveHandler에서 activity가 MainActivity가 아니다.");
                    }
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void userInfoHandler(String data) {
            Common.log(TAG, "userInfoHandler : " + data);
            int userIdx = 0;
            if (data != null) {
                try {
                    JSONObject jo = new JSONObject(data);
                    needReload    =   Boolean.parseBoolean(jo.getString("reload"));
                    userIdx = Integer.parseInt(jo.getString("idx"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    needReload  =   false;
                }
            }
            final int finalUserTabIdx = userIdx;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.userInfoHandler(getContext(), finalUserTabIdx);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void sendUrlHandler(final String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Common.log(TAG, "sendUrlHandler : " + data);
                    JavaScriptHandler.sendUrlHandler(getContext(), wv, TAG, data);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void appShareHandler(final String data) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Common.log(TAG, "shareHandler타고 왔다 : " + data);
                    if(isSettingShortLink){
                        Common.log(TAG, "shortLink 이미 만들고 있어서 취소");
                        return;
                    }
                    isSettingShortLink  = true;
                    JSONObject jo;
                    final Map<String, String> params = new HashMap<>();
                    try {
                        jo = new JSONObject(data);
                        createdShareType = jo.getString("share_type");
                        // Example: "pd_channel" with channel_idx "3" gives params {channel_idx=3}
                        // and keeps the type. An unlisted type is renamed "request" and stores its
                        // idx under distributor_idx. Any missing key throws and aborts the share.
                        switch (createdShareType) {
                            case "request":
                                createdShareType = "request";
                                idx = jo.getString("idx");
                                params.put("request_idx", idx);

                                title = jo.getString("title");
                                contents = jo.getString("description");
                                imageUrl = jo.getString("imageURL");
                                break;

                            case "pd_work_detail":
                                params.put("channel_idx", jo.getString("channel_idx"));
                                params.put("project_master_idx", jo.getString("project_master_idx"));
                                params.put("project_detail_idx", jo.getString("project_detail_idx"));

                                title = jo.getString("title");
                                contents = jo.getString("description");
                                imageUrl = jo.getString("imageURL");
                                break;

                            case "pd_shop_detail":
                                params.put("channel_idx", jo.getString("channel_idx"));

                                params.put("product_mgr_idx", jo.getString("product_mgr_idx"));

                                // Only the shop-detail share appends a newline to the title.
                                title = jo.getString("title")+"\n";
                                contents = jo.getString("description");
                                imageUrl = jo.getString("imageURL");
                                break;

                            case "pd_channel":
                                params.put("channel_idx", jo.getString("channel_idx"));

                                title = jo.getString("title");
                                contents = jo.getString("description");
                                imageUrl = jo.getString("imageURL");
                                break;

                            // The story share also needs profileURL, like_cnt, comment_cnt,
                            // user_nm, imageURL2 and imageURL3. initChannelStoryShare uses them,
                            // and a missing one aborts the share.
                            case "pd_story_detail":
                                params.put("channel_idx", jo.getString("channel_idx"));
                                params.put("story_idx", jo.getString("story_idx"));

                                title = jo.getString("title");
                                contents = jo.getString("description");
                                imageUrl = jo.getString("imageURL");
                                profileURL	=	jo.getString("profileURL");
                                like_cnt	=	jo.getString("like_cnt");
                                comment_cnt	=	jo.getString("comment_cnt");
                                user_nm		=	jo.getString("user_nm");
                                imageUrl2	=	jo.getString("imageURL2");
                                imageUrl3	=	jo.getString("imageURL3");

                                break;

                            default:
                                createdShareType = "request";
                                idx = jo.getString("idx");
                                params.put("distributor_idx", idx);

                                title = jo.getString("title");
                                contents = jo.getString("description");
                                imageUrl = jo.getString("imageURL");
                                break;
                        }
                        // Every "request" share, including the unlisted-type branch, ends up with
                        // request_idx. So an unlisted type carries the same idx under both
                        // distributor_idx and request_idx.
                        if ("request".equals(createdShareType)) params.put("request_idx", idx);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isSettingShortLink  =   false;
                        Common.log(TAG, "isSettingShortLink 에러났다 : " + e.toString());
                        return;
                    }

                    Common.log(TAG, "appShareHandler : " + data);

                    DynamicLinkCreateListener dynamicCreateListener = new DynamicLinkCreateListener() {
                        @Override
                        public void createShortLinkSuccess(Uri shortLink) {
                            Common.log(TAG, "shareDialog 만들어서 생성한다.");
                            // An existing dialog that still holds a Dialog blocks a new one. The
                            // guard is released so later shares are not locked out.
                            if(dialog != null && dialog.getDialog() != null){
                                isSettingShortLink  = false;
                                return;
                            }
                            dialog = new ShareDialog();
                            if (createdShareType.equals("pd_story_detail")) {
                                dialog.initChannelStoryShare(createdShareType, shortLink.toString(), title, contents, imageUrl,
                                        profileURL, imageUrl2, imageUrl3, like_cnt, comment_cnt, user_nm, params);
                            } else {
                                dialog.initDefaultShare(createdShareType, shortLink.toString(), title, contents, imageUrl, params);
                            }
                            dialog.setCancelable(false);
                            dialog.setCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    isSettingShortLink  = false;
                                }
                            });
                            // Without a fragment manager the fragment is not attached, so the
                            // guard is released and nothing is shown. The dialog itself goes on
                            // the child fragment manager.
                            if(getFragmentManager() == null){
                                isSettingShortLink  = false;
                                return;
                            }
                            dialog.show(getChildFragmentManager(), "");
                            isSettingShortLink  = false;
                            Common.log(TAG, "isSettingShortLink false됬다");
                        }
                    };
                    Common.log(TAG, "dynamicCreateListener 만들었다.");

                    // Passes the same params that the dialog receives. DynamicLinkMgr invokes
                    // dynamicCreateListener when the short link is ready.
                    DynamicLinkMgr.getInstance().createDynamicLink(createdShareType, title, contents, imageUrl, params, dynamicCreateListener);
                    Common.log(TAG, "dynamicLink 생성했다.");
                }
            });
        }



        @android.webkit.JavascriptInterface
        public void csHandler(String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BaseTool.beginCustomerService(getContext());
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void updateHandler(String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.UpdateAppInPlayStore(getActivity());
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void fdHandler(String str) {
            goToFdMapIntroActivity();
        }

        @android.webkit.JavascriptInterface
        public void fdChannelHandler(String data) {

            Common.log(TAG, "fdChannelHandler : " + data);
            try {
                JSONObject jo = new JSONObject(data);

                if (bundle == null) {
                    bundle = new Bundle();
                }

                if (jo.has("distributor_idx")) {
                    distributorIdx = jo.getString("distributor_idx");
                    bundle.putString("bundle_distributor_idx", distributorIdx);
                    Common.log(TAG, "distributorIdx 있다 : " + distributorIdx);
                }
                // feedType is a field with a default of "". If the JSON lacks feed_type, the value
                // from the previous call decides the navigation below.
                if (jo.has("feed_type")) {
                    feedType = jo.getString("feed_type");
                }
                if (jo.has("m_master_idx")) {
                    channelIdx = jo.getString("m_master_idx");
                    bundle.putString("bundle_channel_idx", channelIdx);
                    Common.log(TAG, "channelIdx : " + channelIdx);
                }

                // These defaults are written first. Feed types 5 to 8 then overwrite share_type,
                // while type "0" keeps fd_station.
                bundle.putBoolean("from_dyna", true);
                bundle.putString("share_type", "fd_station");

                switch (feedType) {
                    case "5":
                        // 제품정보
                        productMgrIdx = jo.getString("master_idx");
                        bundle.putString("bundle_product_mgr_idx", productMgrIdx);
                        bundle.putString("share_type", "fd_shop_detail");

                        break;

                    case "6":
                        bundle.putString("bundle_project_master_idx", jo.getString("master_idx"));
                        bundle.putString("bundle_project_detail_idx", jo.getString("detail_idx"));
                        bundle.putString("share_type", "fd_project_detail");

                        break;

                    case "7":
                        bundle.putString("bundle_project_master_idx", jo.getString("master_idx"));
                        bundle.putString("bundle_project_detail_idx", jo.getString("detail_idx"));
                        bundle.putString("share_type", "fd_work_detail");

                        break;

                    case "8":
                        // 공지사항
                        bundle.putString("bundle_article_idx", jo.getString("master_idx"));
                        bundle.putString("share_type", "fd_communication_detail");

                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Common.error(TAG, e.getMessage());
            }

            // Only feed types 0, 5, 6, 7 and 8 navigate. Any other value, including "", opens
            // nothing.
            switch (feedType) {
                case "0":
                    goToFdMainActivity();
                    break;

                case "5":
                    NavigationActivities.goToFdShopDetailActivity(getContext(), bundle.getString("bundle_distributor_idx", ""),
                            bundle.getString("bundle_channel_idx", ""), bundle.getString("bundle_product_mgr_idx", ""));
                    break;

                case "6":
                    NavigationActivities.goToFdProjectDetailActivity(getContext(), bundle);
                    break;

                case "7":
                    NavigationActivities.goToFdWorkDetailActivity(getContext(), bundle);
                    break;

                case "8":
                    // 공지사항
                    NavigationActivities.goToFdCommunicationDetailActivity(getContext(), bundle);
                    break;
            }
        }

        @android.webkit.JavascriptInterface
        public void callLocationHandler() {
            moveToAddressActivity();
        }

        @android.webkit.JavascriptInterface
        public void errorHandler(final String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.errorHandler(getContext(), TAG, data);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void getLocationHandlerFromGpsSensor(String str) {
            Common.log(TAG, "getLocationHandlerFromGpsSensor");
            GPS_Manager.getInstance().requestLocation(new LocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    Common.log(TAG, "GPS 구했다 lat : " + location.getLatitude() + ", lon : " + location.getLongitude());
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            wv.loadUrl("javascript:setGpsSensorLocationNativeToWeb(" + location.getLatitude() + "," + location.getLongitude() + ")");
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
                    Common.log(TAG, "GPS 못 구했다 기본lat : 37.5666671, 기본lon : 126.978427");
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
                    Common.log(TAG, "GPS 못 구했다 권한 안되어서기본lat : 37.5666671, 기본lon : 126.978427");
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
        public void keyboardHandler(String data) {
            Common.log(TAG, "키보드 올리라 : " + data);
            handler.post(() -> BaseTool.keyboardShow(wv));
        }

        @android.webkit.JavascriptInterface
        public void noticeHandler(String data) {
            Common.log(TAG, "noticeHandler : " + data);
            String title = null, date = null, url = null;
            try {
                JSONObject jsonObject = new JSONObject(data);
                title = jsonObject.getString("title");
                date = jsonObject.getString("date");
                url = jsonObject.getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            goToNoticeDetailActivity(title, date, url);
        }

        @android.webkit.JavascriptInterface
        public void youtubeIdHandler(final String id) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    youtubeUrl = wv.getUrl();
                    youtubeId = id;
                    index = 0;
                    Common.log(TAG, "youtubeIdHandler id값 넘어온거 : " + id + ", url : "+youtubeUrl);

                    vCover.setVisibility(View.VISIBLE);
                    vBack.setVisibility(View.VISIBLE);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void imageLimitHandler(String data) {
            Common.log(TAG, "imageLimit 변경 : "+data);
            if (data != null) {
                try {
                    JSONObject jo = new JSONObject(data);
                    int totalImage = jo.getInt("total_image");
                    int selectedImage = jo.getInt("selected_image");
                    int limitImage = jo.getInt("limit_image");
                    int leftImage = totalImage - selectedImage;

                    Common.log(TAG, "total : "+totalImage+", selected : "+selectedImage+", limit : "+limitImage+", available : "+leftImage);
                    if(totalImage == 0){
                        imageLimit = 0;
                    }else if (leftImage >= limitImage) {
                        imageLimit = limitImage;
                    } else {
                        imageLimit = leftImage;
                    }

                    Common.log(TAG, "imageLimit 설정됨 : " + imageLimit);
                } catch (JSONException e) {
                    Common.error(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        @android.webkit.JavascriptInterface
        public void clearCacheHandler(String data) {
            Common.log(TAG, "clearCacheHandler");

            try {
                JSONObject jsonObject = new JSONObject(data);
                boolean clearOnlyCache = false;

                if (jsonObject.has("clear_only_cache")) {
                    clearOnlyCache = jsonObject.getBoolean("clear_only_cache");
                }

                BaseTool.clearWebDatas(wv, clearOnlyCache, TAG);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @android.webkit.JavascriptInterface
        public void customBackHandler(String data) {
            Common.log(TAG, "customBackHandler : " + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                isWvCustomBack = Boolean.parseBoolean(jsonObject.getString("is_custom"));
                customBackScript = jsonObject.getString("script");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @android.webkit.JavascriptInterface
        public void openWebviewHandler(String data) {
            Common.log(TAG, "openWebviewHandler : " + data);
            try {
                goToWebviewActivity(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @android.webkit.JavascriptInterface
        public void appBackHandler(final String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Common.log(TAG, "appBackHandler str : " + data);
                    onBackPressedListener.doBack();
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void doNativeHandler(final String data) {
            Common.log(TAG, "doNativeHandler strr : " + data);
            if (!JavaScriptHandler.NATIVE_WEB_HANDLER(getActivity(), TAG, wv, handler, data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // both keys are required; a missing one aborts the command
                    jsonObject.getString("callback");
                    jsonObject.getString("data");
                    if (jsonObject.has("cmd")) {
                        String cmd = jsonObject.getString("cmd");
                        switch (cmd) {
                            case "APP_BACK":
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Common.log(TAG, "appBackHandler str : " + data);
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
}
