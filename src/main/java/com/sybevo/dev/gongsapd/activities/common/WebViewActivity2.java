/*
 * Shows a web page in a WebView and links it to native screens, the image picker, location lookup
 * and sharing. onCreate reads the launch bundle before anything else, because the app bar, the
 * first URL (either webAddress or a link taken from push data) and the share button all depend on
 * it. The page calls native code through the object registered as "android". Those methods run on
 * a WebView background thread and post UI work to the handler or the WebView. Native code replies
 * by loading "javascript:" URLs that call page functions such as setLocationHandler. State set by
 * the page is kept in fields and read later by onPageFinished, onBackPressed and onActivityResult:
 * the image limit, the custom back script, the repeat and login scripts, and the video overlay id.
 */
package com.sybevo.dev.gongsapd.activities.common;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rennevio.imagepicker.features.ImagePicker;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.contract.NetworkRetryInterface;
import com.sybevo.dev.gongsapd.contract.PermissionGrantContract;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.dialogs.ShareDialog;
import com.sybevo.dev.gongsapd.fragments.main.MainHomeFragment;
import com.sybevo.dev.gongsapd.model.ImgFile;
import com.sybevo.dev.gongsapd.model.KakaoData;
import com.sybevo.dev.gongsapd.network.KakaoClient;
import com.sybevo.dev.gongsapd.network.Kakao_APIService;
import com.sybevo.dev.gongsapd.network.NetworkManager;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.parents.DynamicLinkCreateListener;
import com.sybevo.dev.gongsapd.result.CommonResult;
import com.sybevo.dev.gongsapd.singleton.LoginedUser;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.ChromeClient;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.DynamicLinkMgr;
import com.sybevo.dev.gongsapd.tools.GPS_Manager;
import com.sybevo.dev.gongsapd.tools.JavaScriptHandler;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;
import com.sybevo.dev.gongsapd.tools.Utility;
import com.sybevo.dev.gongsapd.tools.VideoEnabledWebChromeClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebViewActivity2 extends BaseActivity {
    private String TAG = "webview2_ac";
    WebView wv;
    ProgressBar pb;
    /**
     * Created together with the activity on the main thread, so runnables posted here from the
     * JavaScript bridge run on the main thread, where views may be changed and finish() called.
     */
    Handler handler = new Handler();

    /**
     * Read from the launch bundle. onPageFinished uses it once, either to forward push data or to
     * call the page's entryByMypage(), and then clears it. pushFinished also clears it.
     */
    boolean isFromMypage = false;
    boolean isFromPush;
    String pushData;
    String pushType;

    KakaoData.Item item;
    RelativeLayout rlVideo, rlNonVideo;

    /**
     * File-chooser answers the page is still waiting for. The chooser, pick and cancel paths hand
     * each pending callback a result or null and then set the field to null, so the page's file
     * input can be used again.
     */
    public ValueCallback<Uri> filePathCallbackNormal;
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    private Uri cameraImageUri = null;
    private String filePath = null;

    String idx, contents, title, imageUrl, productMgrIdx, feedType, distributorIdx, channelIdx;
    boolean isSharable, isFdInterview, isSettingShortLink;
    String communityIdx, createdShareType, shareType;
    VideoEnabledWebChromeClient videoEnabledWebChromeClient;

    String webAddress;

    /**
     * Starts as true and becomes false once a page finishes loading.
     */
    boolean gradeBtnNotClickable = true;

    /**
     * Overlays for an embedded video. youtubeIdHandler shows them together with youtubeId and
     * index. Back navigation inside the WebView hides them again.
     */
    View vCover, vBack;
    int index;
    String youtubeUrl;
    String youtubeId;
    /**
     * Maximum number of images the gallery picker may return for the page's next file input. It is
     * reset to 1 after every page load and recomputed by imageLimitHandler.
     */
    int imageLimit = 1;
    /**
     * While isWvCustomBack is true, back presses run customBackScript in the page instead of
     * navigating. customBackHandler sets both fields.
     */
    boolean isWvCustomBack = false;
    String customBackScript = null;

    long startingTime, finishingTime;

    ShareDialog dialog;
    /**
     * repeatScript runs after every page load until the page sends CLEAR_REPEAT. loginScript runs
     * after the next page load only and is then set to null.
     */
    String repeatScript;
    String loginScript;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // The order matters. Views must exist before anything uses them. The bundle must be read
        // before setAppBar, which uses isSharable, and before setWebViewSettings, which uses
        // webAddress and the push data. setVideoSettings must run before any back press, because
        // onBackPressed reads vCover. setPush runs last, so the first load has already started
        // with the push link before the push fields are cleared.
        setViews();
        setBundleData();
        setListeners();
        setAppBar();
        setWebViewSettings();
        setVideoSettings();
        setPush();
    }

    /**
     * vCover opens the full-screen player for the id and index recorded by youtubeIdHandler. vBack
     * acts like the system back button.
     */
    private void setVideoSettings() {
        vCover = (View) findViewById(R.id.v_cover);
        vBack = (View) findViewById(R.id.v_back);

        vCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationActivities.goToYoutubeFullScreenActivity(getContext(), false, youtubeId, index);
            }
        });


        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        // When the caller asks for no app bar, the back arrow, title, customer-service and share
        // controls are all skipped.
        if (getIntent().getBooleanExtra("bundle_hide_appbar", false)) {
            Common.log(TAG, "appbar 숨겼다!");
            hideAppBar();
            return;
        }
        setBackArrow();

        String title1 = getIntent().getStringExtra("title");
        if (title1 != null)
            setTitle(title1);
        if (getIntent().getBooleanExtra("isCustomerServiceAvailable", false)) {
            setCustomerService();
        }

        // isSharable comes from setBundleData, which onCreate runs before this method.
        if (isSharable) {
            setRightShare(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                }
            });
        }
    }

    /**
     * Only FD interview pages get a dialog. A short dynamic link is built from the community index
     * and the page address, and the dialog opens in the listener once the link exists. For any
     * other page the share button does nothing.
     */
    private void showShareDialog() {
        Common.log(TAG, "fdInterview인가아 : " + isFdInterview);
        if (isFdInterview) {
            Map<String, String> idxMap = new HashMap<>();
            idxMap.put("community_idx", communityIdx);
            idxMap.put("community_link", webAddress);
            DynamicLinkCreateListener dynamicLinkListener = new DynamicLinkCreateListener() {
                @Override
                public void createShortLinkSuccess(Uri link) {
                    // Keeps a second dialog from opening when the link callback fires while an
                    // earlier share dialog still holds its Dialog.
                    if (dialog != null && dialog.getDialog() != null) {
                        return;
                    }
                    dialog = new ShareDialog();

                    // The same idxMap that built the link is passed on, so the dialog carries the
                    // same community index and page link.
                    dialog.initDefaultShare("fd_interview",
                            link.toString(),
                            "인터뷰 인터뷰",
                            "인터뷰 인터뷰내용요요용",
                            "",
                            idxMap
                            );
                    dialog.setCancelable(false);
                    if (getSupportFragmentManager() == null) {
                        return;
                    }
                    dialog.show(getSupportFragmentManager(), "");
                }
            };

            // The call is asynchronous. The dialog is created only when the listener receives
            // createShortLinkSuccess.
            DynamicLinkMgr.getInstance().createDynamicLink("fd_interview", "인터뷰 인터뷰", "인터뷰 인터뷰내용요요용", "", idxMap, dynamicLinkListener);

        }
    }

    @Override
    protected void setViews() {
        wv = (WebView) findViewById(R.id.wv);

        pb = (ProgressBar) findViewById(R.id.pb);
        // Tints the spinning progress drawable. onPageFinished hides the bar.
        pb.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.mainYellow), android.graphics.PorterDuff.Mode.MULTIPLY);

        rlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        rlNonVideo = (RelativeLayout) findViewById(R.id.rl_non_video);
    }

    /**
     * The launch bundle is kept as a field. pushFinished removes keys from it, and
     * fdChannelHandler and goToFdMainActivity add keys to it before passing it on.
     */
    Bundle bundle;
    @Override
    public void setBundleData() {
        super.setBundleData();
        // The launch intent must carry a "bundle" extra. getBundleExtra returns null without it,
        // and the reads below would then throw.
        bundle = getIntent().getBundleExtra("bundle");
        webAddress = bundle.getString("bundle_webAddress", null);
        isFdInterview = bundle.getBoolean("bundle_is_fd_interview", false);
        communityIdx = bundle.getString("bundle_community_idx", null);
        isSharable = bundle.getBoolean("bundle_is_sharable", false);
        isFromPush = bundle.getBoolean("is_from_push", false);
        // Push type and push data default to empty strings rather than null, so setPush can switch
        // on pushType directly.
        pushType = bundle.getString("bundle_push_type", "");
        pushData = bundle.getString("bundle_push_data", "");
        isFromMypage = bundle.getBoolean("isFromMypage", false);
        loginScript = bundle.getString("bundle_login_main_script", null);
        repeatScript = bundle.getString("bundle_repeat_script", null);
    }

    private void setPush() {
        Common.log(TAG, "[PPUSH] push여부 : " + isFromPush + ", pushType : " + pushType + ", pushData : " + pushData );
        // For types 3, 5 and 6, only the push state is cleared. Type 4 also opens customer
        // service. Any other type keeps the push fields, and onPageFinished forwards them through
        // setTmpPushData only when the page was also opened from my page.
        if (!isFromPush) {
            return;
        }

        switch (pushType) {
            case "3":
            case "5":
            case "6":
                pushFinished();
                break;
            case "4":
                BaseTool.beginCustomerService(getContext());
                pushFinished();

                break;
        }
    }

    /**
     * Clears the push and my-page markers in both the stored bundle and the fields, so a push is
     * acted on at most once. After this, onPageFinished enters its my-page branch only if the
     * separate intent extra isFromMypage is set.
     */
    private void pushFinished() {
        Common.log(TAG, "[PPUSH] 푸시작업 끝");
        bundle.remove("is_from_push");
        bundle.remove("bundle_push_type");
        bundle.remove("isFromMypage");
        isFromMypage = false;
        pushData = null;
        isFromPush = false;
        pushType = null;
    }


    /**
     * Passes the raw push JSON and the session id to the page's setPushDataHandler. A missing or
     * empty pushData only shows a toast, and the method still goes on to parse it. A JSONException
     * is printed and nothing is sent. The finally block clears the push state whether or not
     * parsing succeeded.
     */
    private void setTmpPushData() {
        if (pushData == null || pushData.length() == 0) {
            Common.log(TAG, "push데이터 없어서 셋팅해줌");
            Toast.makeText(getContext(), "push데이터 없습니다!", Toast.LENGTH_SHORT).show();
        }
        Common.log(TAG, "setTmpPushData()들어왔다 : " + pushData);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(pushData);
            wv.post(new Runnable() {
                @Override
                public void run() {
                    // The JSONObject is joined in through toString, so the page receives an object
                    // literal, and the session id is quoted as a string. For example:
                    // setPushDataHandler({"k":1}, 'abc').
                    wv.loadUrl("javascript: setPushDataHandler(" + jsonObject + ", '" + LoginedUser.getInstance().sessionID + "')");
                    Common.log(TAG, "이거 보냄 : " + "javascript: setPushDataHandler(" + Common.toJson(jsonObject) + ", '" + LoginedUser.getInstance().sessionID + "')");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            pushFinished();
        }

    }

    private void setWebViewSettings() {

        // Lets https pages load http subresources. The setting exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Remote inspection of the page is turned on only when the app itself is built as
        // debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);
        wv.setBackgroundColor(getResources().getColor(R.color.defaultWhite));
        // client sends special URL schemes and YouTube links to native screens and runs the
        // scripts that follow each load. See the client field below.
        wv.setWebViewClient(client);

        Common.log(TAG, "webAddress 받은것 : " + webAddress);

        WebSettings webSettings = wv.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(false);

        // From API 19, media may start without a user tap, so embedded videos can play on their
        // own.
        if (Build.VERSION.SDK_INT >= 19) {
            wv.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        Common.log(TAG, "mediaPlaybackRequiresUserGesture : " + wv.getSettings().getMediaPlaybackRequiresUserGesture());

        //chromeclient 설정
        wv.setWebChromeClient(new ChromeClient(this){

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
                Common.log(TAG, "onShowFileCHooser 열었다.");
                // A new chooser request first answers any older pending callback with null, so the
                // earlier file input is released rather than left waiting, and only the newest
                // callback is kept.
                if (filePathCallbackLollipop != null){
                    Common.log(TAG, "filePathCallbackLollipop 초기화");
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }
                filePathCallbackLollipop = filePath;
                // isCapture is only logged. runCamera always opens the gallery picker, limited to
                // imageLimit images, with request code 2002, which onActivityResult matches.
                boolean isCapture = fileChooserParams.isCaptureEnabled();
                runCamera(isCapture);

                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Replaces the browser alert with an app dialog. Returning true tells the WebView
                // that the app handles the alert. The page's script stays blocked until the button
                // calls result.confirm() or the cancel listener calls result.cancel().
                CustomDialog dialog = new CustomDialog(getContext());
                dialog.setMessage(message)
                        .setOneButton("확인", new View.OnClickListener() {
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


        // A push launch loads the server link from the push payload instead of webAddress. Links
        // are scanned from last to first, so the last entry with Area_Type "W" wins. For [W "/a",
        // A "/x", W "/b"] the URL becomes the server URL + "/b?session_id=...". With no "W" entry,
        // the link stays empty and only the server URL plus the session id is loaded. A JSON error
        // loads nothing.
        if (isFromPush) {
            try {
                JSONObject jsonObject = new JSONObject(pushData);
                JSONArray links = jsonObject.getJSONArray("Links");
                String link = "";
                for (int i = links.length() - 1; i >= 0 ; i--) {
                    if (links.getJSONObject(i).getString("Area_Type").equals("W")) {
                        link = links.getJSONObject(i).getString("App_Link");
                        break;
                    }
                }
                // Both load paths send the headers built by MainHomeFragment.CreateWebHeader.
                wv.loadUrl(Data.URL_SERVER_URL + link + "?session_id=" + LoginedUser.getInstance().sessionID, MainHomeFragment.CreateWebHeader());
            } catch (JSONException e) {

            }

        } else
            wv.loadUrl(webAddress, MainHomeFragment.CreateWebHeader());

        // Makes the JavascriptInterface methods that carry the @JavascriptInterface annotation
        // callable from page scripts as window.android.
        wv.addJavascriptInterface(new JavascriptInterface(), "android");
        Common.log(TAG, "Cookie 값 : " + CookieManager.getInstance().getCookie(webAddress));
    }

    private void runCamera(boolean isCapture) {
        Common.log(TAG, "_isCaptere : " + isCapture);
        BaseTool.getImageFromGallery(WebViewActivity2.this, 2002, imageLimit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Common.log(TAG, "requestCode : " + requestCode + ", resultCode : " + resultCode);

        // Request code 2 is AddressActivity, started by moveToAddressActivity. The chosen address
        // is read from GPS_Manager, stored on the logged-in user, and its coordinates are sent to
        // the page's setLocationHandler.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            item = GPS_Manager.getInstance().getUserAddressItem();
            LoginedUser.getInstance().setAddressItem(item);
            wv.post(new Runnable() {
                @Override
                public void run() {
                    wv.loadUrl("javascript:setLocationHandler(" + item.lat + "," + item.lon + ")");
                }
            });
        }

        // Request code 2002 is the gallery picker started by runCamera. The picked images pass
        // through BaseTool.getImageListWithoutGif, and the resulting URIs are stored in reverse
        // order, so a list [a, b, c] reaches the page as [c, b, a].
        if (requestCode == 2002) {
            if (resultCode == RESULT_OK && data != null) {
                List<ImgFile> list = BaseTool.getImageListWithoutGif(getContext(), ImagePicker.getImages(data));

                Uri[] uris = new Uri[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    Common.log(TAG, "uri 뽑아보자 : " + list.get(i).getImageUri().toString());
                    uris[list.size() - 1 - i] = list.get(i).getImageUri();
                    Common.log(TAG, "스킴 뽑았다 : " + uris[list.size() - 1 - i].getScheme());
                }
                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop.onReceiveValue(uris);
                    filePathCallbackLollipop = null;
                }
            }
        }
        // Result code 0 is RESULT_CANCELED. For any request code, a cancelled result answers both
        // pending chooser callbacks with null so the page's input is released.
        if (resultCode == 0) {
            Common.log(TAG, "result canceled임");
            if (filePathCallbackLollipop != null){
                Common.log(TAG, "액티비티 결과에서 지움 롤리팝");
                filePathCallbackLollipop.onReceiveValue(null);
                filePathCallbackLollipop = null;
            }
            if (filePathCallbackNormal != null){
                Common.log(TAG, "액티비티 결과에서 지움 보통");
                filePathCallbackNormal.onReceiveValue(null);
                filePathCallbackNormal = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the legacy cookie sync while the activity is in front. startingTime pairs with
        // finishingTime, which onPageFinished sets.
        CookieSyncManager.getInstance().startSync();

        startingTime = System.currentTimeMillis();

    }

    /**
     * Sends the chosen grade as bz_step_idx, together with the session id. Without network the
     * method returns, and the retry callback calls it again with the same argument. On a success
     * service code, the grade is stored on LoginedUser. The activity then closes if it was
     * launched with isFromMypage, and otherwise moves to the main activity. Other codes go to
     * BaseTool.handleErrorCode, and a transport failure shows a toast.
     */
    public void registerMembershipGrade(String _membershipGrade) {
        Common.log(TAG, "registerMembershipGrade 들어왔다.");
        if (!Utility.getInstance().isNetworkAvailable(this, new NetworkRetryInterface() {
            @Override
            public void retry() {
                registerMembershipGrade(_membershipGrade);
            }
        })) return;
        final String membershipGrade = _membershipGrade;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
            jsonObject.put("bz_step_idx", membershipGrade);

            Common.log(TAG, " \nregisterMembershipType 보내는 값 : \n" + Common.toJson(jsonObject));

            // The request runs asynchronously, so the callbacks below run after this method has
            // already returned.
            NetworkManager.getInstance().createApi().registerMembershipType(Utility.getInstance().convertJsonData(jsonObject))
                    .enqueue(new Callback<CommonResult>() {
                        @Override
                        public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    Common.log(TAG, " \nregisterMembershipType 결과 값 : \n" + Common.toJson(response.body()));

                                    if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
                                        LoginedUser.getInstance().membershipGrade = membershipGrade;
                                        if (getIntent().getBooleanExtra("isFromMypage", false))
                                            finish();
                                        else
                                            moveToMainActivity();
                                    } else {
                                        if (BaseTool.handleErrorCode(WebViewActivity2.this, response.body().getServiceCode())) {
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResult> call, Throwable t) {
                            Toast.makeText(getContext(), "등급 등록에 실패했습니다. 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Order of precedence: a custom back script registered by the page, then the WebView's
     * history, then closing the activity with finish(). super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        if (isWvCustomBack) {
            wv.post(new Runnable() {
                @Override
                public void run() {
                    // customBackScript is run in the page as given. While isWvCustomBack stays
                    // true, the page alone decides what back does.
                    wv.loadUrl("javascript:" + customBackScript);
                }
            });
        } else {
            if (wv.canGoBack()) {
                Common.log(TAG, "wv can go back");
                // Leaving a page hides the video overlay that youtubeIdHandler showed, so it does
                // not remain over the earlier page.
                if (vCover.getVisibility() == View.VISIBLE) {
                    vCover.setVisibility(View.GONE);
                    vBack.setVisibility(View.GONE);
                }
                wv.goBack();
                Common.log(TAG, "goBack 했을때 URL : " + wv.getUrl());

            } else {
                finish();
            }
        }

    }

    /**
     * Returning true from shouldOverrideUrlLoading stops the WebView from loading the URL.
     * intent:, sms:, tel: and mailto: URLs and YouTube links with a usable video id go to other
     * activities. Everything else falls through to super and loads in place.
     */
    WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Common.log(TAG, "youtube urllllllll : " + url);

            // The intent: URI is parsed into an Intent. Adding CATEGORY_BROWSABLE and clearing the
            // component and selector leave the target to be resolved from the package, action and
            // data in the URI rather than from an explicit class.
            if (url.startsWith("intent:")) {

                try {

                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= 15) {
                        intent.setSelector(null);
                    }

                    if (getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                        startActivity(intent);
                    } else {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        startActivity(intent2);
                    }

                    return true;

                } catch (Exception e) {

                    e.printStackTrace();
                    return true;

                }

            } else if (url.startsWith("sms:")) {//문자보내기 기능을 사용하는 경우

                // sms:, tel: and mailto: are handed to the system. When no app can take the
                // intent, the URL is only logged, and true is still returned so the WebView does
                // not try to load it.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Common.log(TAG, "no activity for : " + url);
                }

                return true;

            } else if (url.startsWith("tel:")) {//전화걸기 기능을 사용하는 경우
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Common.log(TAG, "no activity for : " + url);
                }

                return true;

            } else if (url.startsWith("mailto:")) {//메일 보내기 기능을 사용하는 경우
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Common.log(TAG, "no activity for : " + url);
                }

                return true;

            } else if(BaseTool.isYoutubeUrl(url)) {
                Common.log(TAG, "youtube url은 : " + url + ", isYoutubeVideoId : " + BaseTool.isPlayList(url) + ", videoId : " + BaseTool.getVideoId(url));
                boolean isPlayList = BaseTool.isPlayList(url);
                String videoId = BaseTool.getVideoId(url);
                int youtubeIndex = BaseTool.getYoutubeIndex(url);
                if (videoId != null && videoId.length() > 0) {
                    NavigationActivities.goToYoutubeFullScreenActivity(WebViewActivity2.this, isPlayList, videoId, youtubeIndex);
                    return true;
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Common.log(TAG, "onPageStarted");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Common.log(TAG, "onPageFinished");
            // Every new page starts with a one-image limit until it calls imageLimitHandler.
            imageLimit = 1;
            // The intent extra is never cleared here, so when it is set this branch runs after
            // every page load, while the field is cleared on first use. Pending push data goes to
            // the page through setTmpPushData. Otherwise the page's entryByMypage() is called.
            if (getIntent().getBooleanExtra("isFromMypage", false) || isFromMypage) {
                isFromMypage = false;
                if (isFromPush) {
                    setTmpPushData();
                    isFromPush = false;
                } else {
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            wv.loadUrl("javascript:" + "entryByMypage();");
                        }
                    });
                }
            }
            // The scripts are posted to the WebView's queue, so they run after this callback
            // returns, against the page that just finished. loginScript is set to null inside the
            // runnable, so it runs once.
            if (loginScript != null) {
                wv.post(new Runnable() {
                    @Override
                    public void run() {
                        Common.log(TAG, "loginScript 실행했다 : " + loginScript);
                        wv.loadUrl("javascript: " + loginScript);
                        loginScript = null;
                    }
                });
            }
            // repeatScript is kept, so it runs again after each later page load until CLEAR_REPEAT
            // sets it to null.
            if (repeatScript != null) {
                wv.post(new Runnable() {
                    @Override
                    public void run() {
                        Common.log(TAG, "loginScript 실행했다 : " + repeatScript);
                        wv.loadUrl("javascript: " + repeatScript);
                    }
                });
            }

            finishingTime = System.currentTimeMillis();

            gradeBtnNotClickable = false;
            // Once any page finishes, the progress bar shown during the first load is hidden for
            // good.
            pb.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // getDescription is read only on API 23 and above, so older devices log nothing here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Common.error(TAG, "에러났다!! : " + error.getDescription().toString());
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    };

    /**
     * Looks up the address for a pair of coordinates, turns the first result into the user's
     * address item, stores it on LoginedUser, and sends the coordinates to the page. Like
     * registerMembershipGrade, it returns early without network and retries through the callback.
     */
    public void searchCurrentAddress(final double latitude,final double longitude) {
        if (!Utility.getInstance().isNetworkAvailable(this, new NetworkRetryInterface() {
            @Override
            public void retry() {
                searchCurrentAddress(latitude, longitude);
            }
        })) return;
        Common.log(TAG, "lat : " + latitude + ", long : " + longitude);
        final double lat = latitude;
        final double lon = longitude;
        // The lookup takes longitude before latitude, in the WGS84 coordinate system.
        KakaoClient.getClient().create(Kakao_APIService.class).findLocationAddress(Data.KAKAO_REST_API_KEY, longitude, latitude, "WGS84").enqueue(new Callback<KakaoData>() {
            @Override
            public void onResponse(Call<KakaoData> call, Response<KakaoData> response) {
                if (response.isSuccessful()) {
                    KakaoData kakaoData = response.body();
                    Common.log(TAG, "검색 결과 : " + kakaoData.toJson());

                    // With an empty result list, nothing is stored or sent.
                    if (kakaoData.items.size() > 0) {
                        item = kakaoData.items.get(0);

                        //위도경도셋팅하기
                        item.lat = "" + lat;
                        item.lon = "" + lon;

                        //장소명 셋팅하기
                        if (item.roadAddress == null || item.roadAddress.buildingName == null || item.roadAddress.buildingName.length() <= 0) {
                            item.placeName = null;
                        } else {
                            item.placeName = item.roadAddress.buildingName;
                        }

                        //도로명주소, 지번주소 셋팅하기
                        if (item.roadAddress == null || item.roadAddress.addressName.length() <= 0) {
                            item.addressName = item.address.addressName;
                            item.region3DepthName = item.address.region3DepthName;
                            item.region2DepthName = item.address.region2DepthName;
                            item.region1DepthName = item.address.region1DepthName;

                                if (item.placeName == null || item.placeName.length() <= 0) {
                                } else {
                                    item.detailAddress = item.addressName + ", " + item.placeName;
                                }

                        } else {
                            item.roadAddressName = item.roadAddress.addressName;
                            item.region3DepthName = item.roadAddress.region3DepthName;
                            item.region2DepthName = item.roadAddress.region2DepthName;
                            item.region1DepthName = item.roadAddress.region1DepthName;


                            if (item.placeName == null || item.placeName.length() <= 0) {
                            } else {
                                item.detailAddress = item.roadAddressName + ", " + item.placeName;
                            }
                        }

                        // The nested address objects are dropped after copying, so the stored item
                        // carries only the flattened fields.
                        item.address = null;
                        item.roadAddress = null;

                        // The runnable reads the item field when it runs. Its coordinates were
                        // already set above.
                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                wv.loadUrl("javascript:" + "setLocationHandler(" + item.lat + "," + item.lon + ")");
                            }
                        });
                        //넣은데이터 수정해서 넣기
                        LoginedUser.getInstance().setAddressItem(item);
                    }
                } else {
                    Common.log(TAG, "searchCurrentAddress -> fail" + response.errorBody());
                    if (response.errorBody() != null)
                        Common.log(TAG, "에러내역 : " + response.errorBody().toString());

                }
            }

            @Override
            public void onFailure(Call<KakaoData> call, Throwable t) {
                Common.error(TAG, "searchCurrentAddress -> onFailure()");
                Common.error(TAG, "" + t.getMessage());
            }
        });
    }

    final class JavascriptInterface {
        boolean isSettingShortLink;

        @android.webkit.JavascriptInterface
        public void doNativeHandler(final String str) {
            Common.log(TAG, "doNativeHandler str : " + str);
            if (JavaScriptHandler.NATIVE_WEB_HANDLER(getContext(), TAG, wv, handler, str)) {

            } else {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(str);
                    String callback = jsonObject.getString("callback");
                    String data = jsonObject.getString("data");

                    if (jsonObject.has("cmd")) {
                        switch (jsonObject.getString("cmd")) {
                            case "APP_BACK" :
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Common.log(TAG, "appBackHandler str : " + str);
                                        finish();
                                    }
                                });
                                break;
                            case "CLEAR_REPEAT" :
                                repeatScript = null;
                                break;
                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        @android.webkit.JavascriptInterface
        public void appBackHandler(final String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Common.log(TAG, "appBackHandler str : " + str);
                    finish();
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void imageLimitHandler(String param) {
            Common.log(TAG, "imageLimit 변경 : " + param);
            if (param != null) {
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    int total = jsonObject.getInt("total_image");
                    int selected = jsonObject.getInt("selected_image");
                    int limit = jsonObject.getInt("limit_image");
                    int available = total - selected;
                    Common.log(TAG, "total : " + total + ", selected : " + selected + ", limit : " + limit + ", available : " + available);
                    if (total == 0 ) {
                        imageLimit = 0;
                    } else if (available >= limit) {
                        imageLimit = limit;
                    } else {
                        imageLimit = available;
                    }
                    Common.log(TAG, "imageLimit 설정됨 : " + imageLimit);
                } catch (JSONException e) {
                    Common.error(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        @android.webkit.JavascriptInterface
        public void clearCacheHandler(String param) {
            Common.log(TAG, "clearCacheHandler");
            try {
                JSONObject jsonObject = new JSONObject(param);
                boolean isOnlyCacheClear = jsonObject.has("clear_only_cache") ? jsonObject.getBoolean("clear_only_cache") : false;
                BaseTool.clearWebDatas(wv, isOnlyCacheClear, TAG);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @android.webkit.JavascriptInterface
        public void callLocationHandler() {
            moveToAddressActivity();
        }

        @android.webkit.JavascriptInterface
        public void userInfoHandler(final String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.userInfoHandler(getContext());
                }
            });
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
            Common.log(TAG, "csHandler 탔다");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BaseTool.beginCustomerService(getContext());
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void sendUrlHandler(final String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Common.log(TAG, "sendUrlHandler : " + str);
                    JavaScriptHandler.sendUrlHandler(getContext(), wv, TAG, str);
                }
            });

        }

        @android.webkit.JavascriptInterface
        public void getLocationHandlerFromGpsSensor(final String str) {
            Common.log(TAG, "getLocationHandlerFromGpsSensor");
            GPS_Manager.getInstance().requestLocation(new LocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    Common.log(TAG, "GPS 구했다 lat : " + location.getLatitude() + ", lon : " + location.getLongitude() );
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            wv.loadUrl("javascript:" + "setGpsSensorLocationNativeToWeb(" + location.getLatitude() + "," + location.getLongitude() + ")");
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
                    Common.log(TAG, "GPS 못 구했다 기본lat : 37.5666671, 기본lon : 126.978427");
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            wv.loadUrl("javascript:" + "setGpsSensorLocationNativeToWeb(37.5666671,126.978427)");
                        }
                    });
                }
            }, new PermissionGrantContract() {
                @Override
                public void permissionGranted() {

                }

                @Override
                public void permissionRejected() {
                    Common.log(TAG, "GPS 못 구했다 권한 안되어서기본lat : 37.5666671, 기본lon : 126.978427");
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            wv.loadUrl("javascript:" + "setGpsSensorLocationNativeToWeb(37.5666671,126.978427)");
                        }
                    });
                }

                @Override
                public void executeAfterPermissionCheck() {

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
        public void fdHandler(String jsonValue) {
            goToFdMapIntroActivity();
        }

        @android.webkit.JavascriptInterface
        public void fdChannelHandler(String jsonValue) {
            Common.log(TAG, "fdChannelHandler : " + jsonValue);
            try {
                JSONObject jsonObject = new JSONObject(jsonValue);
                if (bundle == null)
                    bundle = new Bundle();
                if (jsonObject.has("distributor_idx")) {
                    distributorIdx = jsonObject.getString("distributor_idx");
                    bundle.putString("bundle_distributor_idx", distributorIdx);
                    Common.log(TAG, "distributorIdx 있다 : " + distributorIdx);
                }
                if (jsonObject.has("feed_type"))
                    feedType = jsonObject.getString("feed_type");
                if (jsonObject.has("m_master_idx")){
                    channelIdx = jsonObject.getString("m_master_idx");
                    bundle.putString("bundle_channel_idx", channelIdx);
                    Common.log(TAG, "channelIdx : " + channelIdx);
                }

                if (feedType == null)
                    return;
                // share_type starts as fd_station, and types 5 to 8 replace it with the value for
                // their detail screen.
                bundle.putBoolean("from_dyna", true);
                bundle.putString("share_type", "fd_station");

                switch (feedType) {
                    case "5":
                        productMgrIdx = jsonObject.getString("master_idx");
                        bundle.putString("bundle_product_mgr_idx", productMgrIdx);
                        bundle.putString("share_type", "fd_shop_detail");
                        break;
                    case "6":
                        bundle.putString("bundle_project_master_idx", jsonObject.getString("master_idx"));
                        bundle.putString("bundle_project_detail_idx", jsonObject.getString("detail_idx"));
                        bundle.putString("share_type", "fd_project_detail");
                        break;
                    case "7":
                        bundle.putString("bundle_project_master_idx", jsonObject.getString("master_idx"));
                        bundle.putString("bundle_project_detail_idx", jsonObject.getString("detail_idx"));
                        bundle.putString("share_type", "fd_work_detail");
                        break;
                    case "8":
                        bundle.putString("bundle_article_idx", jsonObject.getString("master_idx"));
                        bundle.putString("share_type", "fd_communication_detail");
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Common.error(TAG, e.getMessage());
            }
            // The dispatch also runs when parsing failed after feed_type was read, using whatever
            // the bundle already holds. "0" opens FD main with the whole bundle, types 5 to 8 open
            // their detail screens, and any other value opens nothing. Because the bundle is
            // reused, keys from earlier calls stay in it.
            switch (feedType) {
                case "0":
                    goToFdMainActivity();
                    break;
                case "5":
                    NavigationActivities.goToFdShopDetailActivity(getContext(), bundle.getString("bundle_distributor_idx", ""), bundle.getString("bundle_channel_idx", ""), bundle.getString("bundle_product_mgr_idx", ""));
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
        }

        @android.webkit.JavascriptInterface
        public void noticeHandler(String jsonValue) {
            Common.log(TAG, "noticeHandler : " + jsonValue);
            JSONObject jsonObject;
            String noticeTitle = null, noticeDate = null, noticeUrl = null;
            try {
                jsonObject = new JSONObject(jsonValue);
                noticeTitle = jsonObject.getString("title");
                noticeDate = jsonObject.getString("date");
                noticeUrl = jsonObject.getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            goToNoticeDetailActivity(noticeTitle, noticeDate, noticeUrl);
        }

        @android.webkit.JavascriptInterface
        public void tabMoveHandler(String jsonValue){
        }

        @android.webkit.JavascriptInterface
        public void customBackHandler(String jsonValue) {
            Common.log(TAG, "customBackHandler : " + jsonValue);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonValue);
                isWvCustomBack = Boolean.parseBoolean(jsonObject.getString("is_custom"));
                customBackScript = jsonObject.getString("script");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @android.webkit.JavascriptInterface
        public void keyboardHandler(String jsonValue) {
            Common.log(TAG, "키보드 올리라 : " + jsonValue);
            // BaseTool.keyboardShow is posted to the main thread because this method runs on the
            // bridge thread.
            handler.post(() -> BaseTool.keyboardShow(wv));
        }

    }



    /////////////// goTo~ 액티비티들


    private void moveToPurchaseChannelActivity() {
        // Opens the main activity, exactly like moveToMainActivity.
        NavigationActivities.goToMainActivity(this);
    }

    private void moveToMainActivity() {
        NavigationActivities.goToMainActivity(this);
    }

    private void moveToAddressActivity() {
        // Request code 2 is the one onActivityResult matches to read the chosen address.
        Intent intent = new Intent(this, AddressActivity.class);
        startActivityForResult(intent, 2);
    }

    private void goToFdMapIntroActivity(){
        NavigationActivities.goToFdMapIntroActivity(this);
    }

    private void goToNoticeDetailActivity(String noticeTitle, String noticeDate, String noticeUrl){
        NavigationActivities.goToNoticeDetailActivity(this, noticeTitle, noticeDate, noticeUrl);
    }

    /**
     * Puts the given distributor index into the shared bundle, creating the bundle if needed,
     * before opening FD main. The overload without arguments passes the bundle as it is.
     */
    private void goToFdMainActivity(String distributorIdx) {
        Common.log(TAG, "fdmainActivyty 로 간다" + "   distributorIdx : " + distributorIdx + ", channelIdx : null");
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("bundle_distributor_idx", distributorIdx);
        NavigationActivities.goToFdMainActivity(this, bundle);
    }

    private void goToFdMainActivity() {
        Common.log(TAG, "fdmainActivyty 로 간다" + "   distributorIdx : " + distributorIdx + ", channelIdx : " + channelIdx );
        NavigationActivities.goToFdMainActivity(this, bundle);
    }

    @Override
    public void setListeners() {

    }

    @Override
    protected void onDestroy() {
        // History and cache are cleared first; the true argument also removes cached files on
        // disk. destroy() comes last because the WebView cannot be used after it.
        super.onDestroy();
        wv.clearHistory();
        wv.clearCache(true);
        wv.clearView();
        wv.destroy();
    }
}
