/*
 * Hosts the "my construction status" screen: a tabbed pager of feed lists with a WebView layered
 * over it that pages can open. onCreateView wires the views, reads the push extras from the
 * arguments, builds the tabs and then configures the WebView. The WebView talks back through a
 * JavaScript bridge named "android", whose handlers post their work to the main thread and then
 * share a dialog, open native screens or push location data into the page. Image picks and camera
 * shots for page file inputs leave through runCamera and come back in onActivityResult, which
 * completes the pending chooser callback. The back key first unwinds the WebView history, then
 * hides the WebView, and only then finishes the activity.
 */
package com.sybevo.dev.gongsapd.fragments.mypage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.AddressActivity;
import com.sybevo.dev.gongsapd.adapters.FeedFragmentPagerAdapter;
import com.sybevo.dev.gongsapd.contract.PermissionGrantContract;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.dialogs.ShareDialog;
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
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyListFragment extends BaseFragment {

    private final String TAG = "my_list_frag";

    /**
     * Built in setFragments from the argument bundle, so it only exists once onCreateView has run.
     */
    FeedFragmentPagerAdapter pagerAdapter;
    ViewPager vpViewPager;
    TabLayout tlTab;
    /**
     * Stays hidden until showWebView makes it visible. The back listener hides it again once its
     * history is used up.
     */
    WebView wv;
    /**
     * Built when the fragment is built, so it posts to that thread's looper. The bridge handlers
     * use it to move work off the WebView's JavaScript bridge thread and onto the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Single-Uri chooser callback. It is only answered and cleared, with null, when a chooser
     * result comes back cancelled.
     */
    public ValueCallback<Uri> filePathCallbackNormal;
    /**
     * Pending multi-Uri callback from onShowFileChooser. At most one is held at a time, and it is
     * set back to null once it has been answered.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;

    private String filePath = null;
    /**
     * Target file for camera captures. onActivityResult falls back to it when the camera result
     * carries no data Uri.
     */
    private Uri cameraImageUri = null;

    /**
     * Set from the arguments and cleared in onPageFinished after the push payload reaches the
     * page, so the payload is delivered once.
     */
    boolean isFromPush;
    /**
     * Guards appShareHandler so that only one short-link request runs at a time. It is reset on a
     * JSON error and in the success callback.
     */
    boolean isSettingShortLink;

    String pushType;
    String pushData;
    String idx;

    String feedType;
    String distributorIdx;
    String channelIdx;

    /**
     * Share fields written by appShareHandler and read later by the asynchronous short-link
     * callback, which sees the values from the latest request.
     */
    String title;
    String contents;
    String imageUrl;
    String productMgrIdx;

    String shareType;
    String pushUrl;
    String createdShareType;
    String youtubeId;
    /**
     * Start index handed to the full-screen player from the cover tap. youtubeIdHandler sets it to
     * 0.
     */
    int index;
    String youtubeUrl;

    Bundle bundle;
    ShareDialog dialog;

    View vBack;
    View vCover;
    CookieSyncManager cookieSyncManager;
    /**
     * Set by customBackHandler from the page. When it is true, a back press runs customBackScript
     * in the page instead of going back in the WebView history.
     */
    boolean isWvCustomBack = false;
    String customBackScript = null;

    public MyListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_my_list, container, false);


        // Order matters here. The views must be found before the listeners and the WebView are set
        // up. The bundle must be read before setFragments, which passes it to the adapter and
        // picks the first tab from isFromPush.
        setViews(v);
        setListeners();
        setAppBar();
        setBundledData();
        setPush();
        setFragments();

        Common.log(TAG, "v3_floww CREATE");

        setOnBackPressedListener();
        setIsPressAgainToClose();

        setWebViewSettings();
        setVideoSettings(v);
        return v;
    }

    /**
     * The two views set up here form an overlay shown by youtubeIdHandler. Tapping the cover opens
     * the full-screen player for the stored video id at the stored index. Tapping back runs the
     * same path as the back key.
     */
    private void setVideoSettings(View view) {
        vCover = view.findViewById(R.id.v_cover);
        vBack = view.findViewById(R.id.v_back);

        vCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //유튜브 전체화면으로 이동
                NavigationActivities.goToYoutubeFullScreenActivity(getContext(), false, youtubeId, index);
            }
        });

        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doBack hides both overlay views whenever the WebView can still go back.
                onBackPressedListener.doBack();
            }
        });

    }

    @Override
    protected void setViews(View view) {
        super.setViews(view);

        vpViewPager = (ViewPager) view.findViewById(R.id.vp);
        tlTab = (TabLayout) view.findViewById(R.id.tabs);
        wv = (WebView) view.findViewById(R.id.wv);
    }

    @Override
    public void onResume() {
        super.onResume();
        Common.log(TAG, "v3_floww RESUME");
    }

    @Override
    public void setListeners() {
        super.setListeners();
    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setTitle("내 공사 현황");
        setBackArrow();
    }

    @Override
    public void setBundledData() {
        // With no arguments, the push fields keep their defaults: isFromPush is false and pushType
        // stays null. setFragments checks isFromPush first, so it never reads the null pushType.
        super.setBundledData();
        bundle = getArguments();

        if(bundle == null) return;
        isFromPush = bundle.getBoolean("is_from_push", false);
        // Defaults to an empty string when the key is absent, so later equals calls on pushType do
        // not fail when a bundle exists.
        pushType = bundle.getString("bundle_push_type", "");
        pushData = bundle.getString("bundle_push_data", null);
    }

    public void setPush() {
        if (isFromPush && pushData != null && pushData.length() == 0) {
        }
    }

    /**
     * Configures JavaScript, file chooser handling, native alert dialogs, caching and cookies for
     * the one WebView this fragment uses. It must run after setViews has assigned wv.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setWebViewSettings() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP subresources instead of blocking all of them,
            // which is the strict default on Lollipop and later.
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Enable Javascript
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);

        wv.setBackgroundColor(getResources().getColor(R.color.defaultWhite));
        wv.clearCache(true);

        // The client field is assigned in a field initializer, so it is already set before
        // onCreateView runs.
        wv.setWebViewClient(client);
        wv.setWebChromeClient(new ChromeClient(getActivity()) {

            // For Android 5.0++
            @Override
            public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
                Common.log(TAG, "onShowFileCHooser 열었다.");

                // A callback left from an earlier request is answered with null before the new one
                // is stored. Without this, the earlier request would never complete.
                if (filePathCallbackLollipop != null) {

                    Common.log(TAG, "filePathCallbackLollipop 초기화");
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }

                filePathCallbackLollipop = filePathCallback;
                // A capture hint from the page's file input sends runCamera to the camera.
                // Otherwise it opens the gallery picker.
                boolean isCapture = fileChooserParams.isCaptureEnabled();

                runCamera(isCapture);
                // Returning true tells the WebView that the app owns this request and will answer
                // the callback itself, here in onActivityResult.
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Shows page alerts in the app's own dialog. The JsResult must be confirmed or
                // cancelled, or the page's script stays blocked on the alert.
                CustomDialog dialog = new CustomDialog(getContext());
                dialog.setMessage(message).setOneButton("확인", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.confirm();
                        dialog.dialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(false).setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                }).create().show();
                // True means the alert was handled here, so the WebView does not show its own
                // dialog.
                return true;
            }
        });

        // API 19 and up render the WebView on a hardware layer, and older versions use a software
        // layer.
        if (Build.VERSION.SDK_INT >= 19) wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else if (Build.VERSION.SDK_INT < 19) wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        WebSettings Setting = wv.getSettings();
        Setting.setSupportZoom(true);                   //화면 줌 허용 여부
        Setting.setSupportMultipleWindows(true);        //새창 띄우기 허용 여부
        Setting.setJavaScriptCanOpenWindowsAutomatically(true); //자바스크립트 새창 띄우기(멀티뷰) 허용 여부

        Setting.setDomStorageEnabled(true);             //로컬 저장소 허여 여부

        Setting.setUseWideViewPort(true);               //화면 사이즈 맞추기 허용 여부
        Setting.setAppCacheEnabled(true);               //웹뷰 캐시 허용 여부
        Setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        Setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        Setting.setDatabaseEnabled(true);
        Setting.setLoadWithOverviewMode(true);
        Setting.setAppCacheEnabled(true);
        Setting.setTextZoom(100);


        // createInstance is the older cookie sync setup. onPageFinished calls both
        // CookieSyncManager.sync and CookieManager.flush after every page.
        cookieSyncManager = CookieSyncManager.createInstance(getContext());
        android.webkit.CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are dropped each time the WebView is configured, so a new screen starts
        // without earlier session cookies.
        cookieManager.removeSessionCookie();
        // Third-party cookies are accepted for this WebView, in addition to first-party ones.
        cookieManager.setAcceptThirdPartyCookies(wv, true);

    }

    /**
     * Starts the picker or the camera for a page file input. Both use request code 2002, so one
     * branch of onActivityResult handles the results of both.
     */
    private void runCamera(boolean isCapture) {
        Common.log(TAG, "_isCaptere : " + isCapture);

        if (!isCapture) {
            Intent Photo = new Intent(Intent.ACTION_PICK);
            Photo.setType("vnd.android.cursor.dir/image");
            Photo.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The return ends the method after launching the gallery chooser, so the camera setup
            // below runs only for capture requests.
            startActivityForResult(Intent.createChooser(Photo, "사진 가져올 방법을 선택하세요."), 2002);
            return;
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The capture file sits in app-private storage under one fixed name, so each new
            // capture overwrites the last one.
            File path = getActivity().getFilesDir();
            File file = new File(path, "fokCamera.png");

            if (Build.VERSION.SDK_INT >= 24) {
                getContext().getPackageName();
                cameraImageUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", file);

            } else {
                cameraImageUri = Uri.fromFile(file);
            }

            // With EXTRA_OUTPUT set, the camera writes into cameraImageUri and usually returns no
            // data Uri, which is why onActivityResult falls back to cameraImageUri.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

            if (!isCapture) {
                Intent Photo = new Intent(Intent.ACTION_PICK);
                Photo.setType("vnd.android.cursor.dir/image");
                Photo.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                Intent chooserIntent = Intent.createChooser(Photo, "사진 가져올 방법을 선택하세요.");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{takePictureIntent});
                startActivityForResult(chooserIntent, 2002);
            } else {
                startActivityForResult(takePictureIntent, 2002);
            }
        }
    }

    /**
     * Opens the address picker with request code 2. The picked address is read back from
     * GPS_Manager in onActivityResult, not from the result intent.
     */
    private void moveToAddressActivity() {
        Intent intent = new Intent(getActivity(), AddressActivity.class);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 2 comes from moveToAddressActivity. The chosen item's latitude and longitude are
        // passed to the page's setLocationHandler as two numeric arguments.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                final KakaoData.Item addressItem = GPS_Manager.getInstance().getUserAddressItem();
                // The load is posted to the WebView so that the script runs on its thread once the
                // result has come back.
                wv.post(new Runnable() {
                    @Override
                    public void run() {
                        wv.loadUrl("javascript:setLocationHandler(" + addressItem.lat + "," + addressItem.lon + ")");
                    }
                });
            }

        } else if (requestCode == 2002) {

                if (requestCode == 2001) {
                    if (filePathCallbackNormal == null) return;

                    Uri result = (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
                    //업로드 결과
                    filePathCallbackNormal.onReceiveValue(result);
                    filePathCallbackNormal = null;

                } else if (requestCode == 2002) {
                    if(resultCode == Activity.RESULT_OK){
                        // This return also skips the super call at the end when no chooser
                        // callback is pending.
                        if (filePathCallbackLollipop == null) return;
                        if (intent == null) {
                            intent = new Intent();
                        }
                        // Camera captures usually carry no data Uri, so the prepared output Uri is
                        // used instead. Gallery picks keep the Uri they return.
                        if (intent.getData() == null) {
                            intent.setData(cameraImageUri);
                        }

                        String sData = intent.getData().toString();
                        String _sPath = sData.replace("content", "file");

                        String displayName = null;
                        // For content Uris, the display name comes from the first row of an
                        // OpenableColumns query. The cursor is closed in finally even if the
                        // lookup throws.
                        if (intent.getData().getScheme().equals("content")) {
                            Cursor cursor = null;
                            try {
                                cursor = getActivity().getContentResolver().query(intent.getData(), null, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        String fileName;
                        // Without a display name, for example with a file Uri or an empty cursor,
                        // the last path segment is used as the name.
                        if (null == displayName) {
                            fileName = intent.getData().getLastPathSegment();
                        } else {
                            fileName = displayName;
                        }

                        filePath = _sPath + "/" + fileName;
                        final String realPath = BaseTool.getRealPathFromURI(intent.getData(), getContext());

                        Common.log(TAG, "uri : " + intent.getData());
                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                // The resolved path is passed through JSONObject.quote so that it
                                // becomes a valid JavaScript string literal. A null path becomes
                                // the quoted text "null".
                                wv.evaluateJavascript("aaa(" + JSONObject.quote(String.valueOf(realPath)) + ")", null);
                            }
                        });
                        intent.putExtra("path", filePath);

                        //업로드 결과
                        filePathCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                        filePathCallbackLollipop = null;
                    }else{
                        // On cancel or failure, both kinds of pending callback are answered with
                        // null, so the page's file input finishes and can be used again.
                        if (filePathCallbackLollipop != null) {
                            filePathCallbackLollipop.onReceiveValue(null);
                            filePathCallbackLollipop = null;
                        }

                        if (filePathCallbackNormal != null) {
                            filePathCallbackNormal.onReceiveValue(null);
                            filePathCallbackNormal = null;
                        }
                    }

                }

        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Builds the pager from the argument bundle and connects the tabs to it. The tab count depends
     * on what FeedFragmentPagerAdapter returns.
     */
    private void setFragments() {
        Common.log(TAG, "v3_floww SET FRAGMENTS");

        pagerAdapter = new FeedFragmentPagerAdapter(getChildFragmentManager(), bundle);
        vpViewPager.setAdapter(pagerAdapter);
        tlTab.setupWithViewPager(vpViewPager);

        tlTab.getTabAt(0).setText("견적");

        // Non-general members get a label on the second tab. General members have the whole tab
        // strip hidden, so only the first page can be reached by tab.
        if(!LoginedUser.getInstance().isGeneralMember())
            tlTab.getTabAt(1).setText("의뢰");
        else{
            tlTab.setVisibility(View.GONE);
        }

        tlTab.setSelectedTabIndicatorColor(getResources().getColor(R.color.normalblack));

        // A push other than type "11" opens on the second page. The isFromPush check runs first,
        // so pushType is only read when push arguments exist.
        if (isFromPush && !pushType.equals("11"))
            vpViewPager.setCurrentItem(1);
    }

    @Override
    protected void setOnBackPressedListener() {
        // Back handling goes in three stages. First, a visible WebView with history goes back one
        // step, either through the page's custom script or through goBack. Second, a visible
        // WebView with no history is rewound, cleared and hidden, and the app bar comes back.
        // Third, with the WebView hidden, the activity finishes.
        onBackPressedListener = new OnBackPressedListener() {
            @Override
            public boolean doBack() {
                // The list is copied before any navigation, so its current index describes where
                // the WebView was when back was pressed.
                WebBackForwardList list = wv.copyBackForwardList();
                if (wv.getVisibility() == View.VISIBLE && wv.canGoBack()) {
                    Common.log(TAG, "wv can go back");

                    if (vCover.getVisibility() == View.VISIBLE) {
                        vCover.setVisibility(View.GONE);
                        vBack.setVisibility(View.GONE);
                    }

                    // When the page has registered a custom back script, the script decides what
                    // back means and the WebView history is left alone.
                    if(isWvCustomBack){
                        wv.post(new Runnable() {
                            @Override
                            public void run() {
                                wv.loadUrl("javascript:" + customBackScript);
                            }
                        });
                    }else{
                        wv.goBack();
                    }

                    Common.log(TAG, "goBack 했을때 URL : " + wv.getUrl());
                    return true;
                } else {
                    Common.log(TAG, "웹뷰 뒤로 못간다");
                    if (wv.getVisibility() == View.VISIBLE) {
                        Common.log(TAG, "wv 안보이게 돌렸다");
                        // Moving by minus the current index lands on the first history entry. For
                        // example, from index 3 the move is -3, ending at index 0.
                        wv.goBackOrForward(-list.getCurrentIndex());// 10이면 현재위치에서 마이너스 10
                        // The history and cache are cleared so that the next showWebView starts
                        // from a fresh state.
                        wv.clearHistory();
                        wv.clearCache(true);
                        wv.setVisibility(View.GONE);
                        showAppbar();
                        return true;
                    } else {
                        Common.log(TAG, "마지막 뒤로가기이이");
                        getActivity().finish();
                        // Returns false only after finishing the activity, when there is no
                        // WebView layer left to close.
                        return false;
                    }
                }
            }
        };
    }
    /**
     * Opens a server page in the WebView over the pager. Relative paths get the server prefix: if
     * "a/b" does not start with Data.URL_SERVER_URL, it becomes that prefix plus "a/b".
     */
    public void showWebView(String url) {
        // Before the new page loads, the WebView steps back once if it has history.
        if(wv.canGoBack()){
            Common.log(TAG, "wv 새로 키기 전에 백했다.");
            wv.goBack();
        }


        wv.setVisibility(View.VISIBLE);
        if (!url.startsWith(Data.URL_SERVER_URL))
            url = Data.URL_SERVER_URL + url;

        Common.log(TAG,"showWebView에서 띄움 : "+ url);
        // The bridge is exposed to page scripts under the name "android", so its methods are
        // called from the page as android.methodName.
        wv.addJavascriptInterface(new JavascriptInterface(), "android");
        wv.loadUrl(url);
        wv.clearHistory();
    }

    /**
     * Methods called by the page's JavaScript. They run on the WebView's bridge thread, which is
     * why most of them post to the handler before touching views or fragment state.
     */
    final class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void appBackHandler(String str){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Common.log(TAG, "appBackHandler str : " + str);
                    // The page's own back button goes through the same three-stage back handling
                    // as the device back key.
                    onBackPressedListener.doBack();
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void appShareHandler(String str) {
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

                    try {
                        JSONObject jObject = new JSONObject(str);
                        createdShareType = jObject.getString("share_type");

                        switch (createdShareType) {

                            case "pd_work_detail":
                                idxMap.put("channel_idx", jObject.getString("channel_idx"));
                                idxMap.put("project_master_idx", jObject.getString("project_master_idx"));
                                idxMap.put("project_detail_idx", jObject.getString("project_detail_idx"));

                                title = jObject.getString("title");
                                contents = jObject.getString("description");
                                imageUrl = jObject.getString("imageURL");

                                break;
                            case "pd_shop_detail":
                                idxMap.put("channel_idx", jObject.getString("channel_idx"));
                                idxMap.put("product_mgr_idx", jObject.getString("product_mgr_idx"));

                                // Shop shares get a newline added after the title. The other share
                                // types keep the title as sent.
                                title = jObject.getString("title") + "\n";
                                contents = jObject.getString("description");
                                imageUrl = jObject.getString("imageURL");

                                break;

                            case "pd_channel":
                                idxMap.put("channel_idx", jObject.getString("channel_idx"));

                                title = jObject.getString("title");
                                contents = jObject.getString("description");
                                imageUrl = jObject.getString("imageURL");

                                break;


                            case "request":

                                createdShareType = "request";
                                idx = jObject.getString("idx");
                                idxMap.put("request_idx", idx);

                                title = jObject.getString("title");
                                contents = jObject.getString("description");
                                imageUrl = jObject.getString("imageURL");

                                break;

                            // Unknown share types are treated as "request". The idx value is
                            // stored under distributor_idx, and the check after the switch adds it
                            // under request_idx too. For example, idx "7" gives both keys the
                            // value "7".
                            default:
                                createdShareType = "request";
                                idx = jObject.getString("idx");
                                idxMap.put("distributor_idx", idx);

                                title = jObject.getString("title");
                                contents = jObject.getString("description");
                                imageUrl = jObject.getString("imageURL");

                                break;
                        }

                        // This also covers the explicit "request" case, which simply writes
                        // request_idx a second time with the same value.
                        if ("request".equals(createdShareType))
                            idxMap.put("request_idx", idx);
                    } catch (JSONException e) {

                        e.printStackTrace();

                        isSettingShortLink = false;
                        Common.log(TAG, "isSettingShortLink 에러났다");
                        return;
                    }


                    Common.log(TAG, "appShareHandler : " + str);


                    // The listener reads the share fields when the link arrives, so it uses the
                    // latest values written by appShareHandler.
                    DynamicLinkCreateListener dynamicCreateListener = new DynamicLinkCreateListener() {
                        @Override
                        public void createShortLinkSuccess(Uri uri) {
                            Common.log(TAG, "shareDialog 만들어서 생성한다.");
                            isSettingShortLink = false;


                            // When a share dialog is already showing, no second one is opened. The
                            // guard has already been reset, so another share can be requested.
                            if (dialog != null && dialog.getDialog() != null)
                                return;
                            dialog = new ShareDialog();
                            dialog.initDefaultShare(createdShareType, uri.toString(), title, contents, imageUrl, idxMap);
                            dialog.setCancelable(false);

                            if (getFragmentManager() == null)
                                return;

                            dialog.show(getChildFragmentManager(), "");
                            isSettingShortLink = false;
                            Common.log(TAG, "isSettingShortLink false됬다");

                        }
                    };

                    Common.log(TAG, "dynamicCreateListener 만들었다.");
                    DynamicLinkMgr.getInstance().createDynamicLink(createdShareType, title, contents, imageUrl, idxMap, dynamicCreateListener);
                    Common.log(TAG, "dynamicLink 생성했다.");

                }
            });
        }



        @android.webkit.JavascriptInterface
        public void callLocationHandler() {

            moveToAddressActivity();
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
        public void errorHandler(final String serviceCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.errorHandler(getContext(), TAG, serviceCode);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void userInfoHandler(String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.userInfoHandler(getContext());
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void sendUrlHandler(final String json) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The WebView itself is passed along so that the shared handler can act on
                    // this page.
                    JavaScriptHandler.sendUrlHandler(getContext(), wv, TAG, json);
                }
            });

        }

        /**
         * Fills the bundle from a feed JSON and then opens the matching native screen. Unlike most
         * handlers here, it runs directly on the bridge thread. Keys that are missing leave the
         * fields from earlier calls unchanged.
         */
        @android.webkit.JavascriptInterface
        public void fdChannelHandler(final String str) {
            Common.log(TAG, "fdChannelHandler : " + str);
            try {
                JSONObject jObject = new JSONObject(str);

                // When no arguments were given, a new bundle is created here. It is then used by
                // the feed screens and by onPageFinished.
                if(bundle == null)bundle= new Bundle();

                if(jObject.has("distributor_idx")) {
                    distributorIdx = jObject.getString("distributor_idx");
                    bundle.putString("bundle_distributor_idx", distributorIdx);
                    Common.log(TAG, "distributorIdx 있다 : " + distributorIdx);
                }
                if(jObject.has("feed_type"))
                    feedType = jObject.getString("feed_type");
                // Without a feed type, from this call or an earlier one, nothing is opened.
                if (feedType == null) return;

                if(jObject.has("m_master_idx")){
                    channelIdx = jObject.getString("m_master_idx");
                    bundle.putString("bundle_channel_idx", channelIdx);
                    Common.log(TAG, "channelIdx : " + channelIdx);
                }

                // The share_type is "fd_station" unless the feed type below replaces it. Types 5
                // to 8 each set their own type and the index keys they need.
                bundle.putBoolean("from_dyna", true);
                bundle.putString("share_type", "fd_station");
                switch (feedType) {
                    case "5":
                        productMgrIdx = jObject.getString("master_idx");
                        bundle.putString("bundle_product_mgr_idx", productMgrIdx);
                        bundle.putString("share_type", "fd_shop_detail");
                        break;
                    case "6":
                        bundle.putString("bundle_project_master_idx", jObject.getString("master_idx"));
                        bundle.putString("bundle_project_detail_idx", jObject.getString("detail_idx"));
                        bundle.putString("share_type", "fd_project_detail");
                        break;
                    case "7":
                        bundle.putString("bundle_project_master_idx", jObject.getString("master_idx"));
                        bundle.putString("bundle_project_detail_idx", jObject.getString("detail_idx"));
                        bundle.putString("share_type", "fd_work_detail");
                        break;
                    case "8":
                        bundle.putString("bundle_article_idx", jObject.getString("master_idx"));
                        bundle.putString("share_type", "fd_communication_detail");
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Common.error(TAG, e.getMessage());
            }

            // Type "0" opens the main feed screen. Type "5" reads its three indices from the
            // bundle, with empty strings for any that are missing. Types "6" to "8" pass the whole
            // bundle. Any other type opens nothing.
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
        public void fdHandler(String data) {
            goToFdMapIntroActivity();
        }

        @android.webkit.JavascriptInterface
        public void getLocationHandlerFromGpsSensor(String data) {

            // The location result is pushed to the page's setGpsSensorLocationNativeToWeb. A
            // disabled provider or a refused permission sends fixed fallback coordinates instead,
            // so the page always gets a pair of numbers.
            GPS_Manager.getInstance().requestLocation(new LocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    // The callback is posted to the WebView so that loadUrl runs on the WebView's
                    // thread.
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
                            wv.loadUrl("javascript:setGpsSensorLocationNativeToWeb(" + 37.5666671 + "," + 126.978427 + ")");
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
                            wv.loadUrl("javascript:setGpsSensorLocationNativeToWeb(" + 37.5666671 + "," + 126.978427 + ")");
                        }
                    });
                }

                @Override
                public void executeAfterPermissionCheck() {

                }
            });

        }

        @android.webkit.JavascriptInterface
        public void keyboardHandler(String top) {
            Common.log(TAG, "키보드 올리라 : " + top);
            // The keyboard is shown for the WebView on the main thread. The page's argument is
            // only logged.
            handler.post(() -> BaseTool.keyboardShow(wv));
        }

        /**
         * All three keys are required. If any one is missing, the notice screen is not opened.
         */
        @android.webkit.JavascriptInterface
        public void noticeHandler(String str) {
            String title = null;
            String date = null;
            String url = null;

            Common.log(TAG, "noticeHandler : " + str);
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

        /**
         * Saves the video id and the current page URL, resets the start index to 0, and shows the
         * cover and back overlay. Tapping the cover opens that video in full screen.
         */
        @android.webkit.JavascriptInterface
        public void youtubeIdHandler(final String id) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //1. id얻는다
                    youtubeUrl = wv.getUrl();
                    youtubeId = id;
                    index = 0;
                    Common.log(TAG,"youtubeIdHandler id값 넘어온거 : " + id + ", url : " + youtubeUrl);

                    vCover.setVisibility(View.VISIBLE);
                    vBack.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * The "is_custom" value is read as a string. It is true only for "true", in any letter
         * case, and false for anything else. If the JSON fails to parse, the earlier values stay
         * in place.
         */
        @android.webkit.JavascriptInterface
        public void customBackHandler(String json) {
            Common.log(TAG, "customBackHandler : " + json);
            try {
                JSONObject jsonObject = new JSONObject(json);

                isWvCustomBack = Boolean.parseBoolean(jsonObject.getString("is_custom"));
                customBackScript = jsonObject.getString("script");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Handles page loads. Push delivery and app bar changes happen only while the WebView is
     * shown. Some URLs clear the history. Special schemes and video links are sent to native
     * screens.
     */
    WebViewClient client = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Common.log(TAG, "onPageFinishedURL : " + url);


            // When the WebView is hidden, the push payload and app bar changes are skipped. The
            // push then waits for the next page that finishes while the WebView is visible.
            if (!wv.isShown()) {

            } else {
                if (isFromPush) {
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            // toJsonLiteral lets JSON push data reach the page as an object or
                            // number rather than a string. The session ID is always passed as a
                            // quoted string.
                            wv.evaluateJavascript("setPushDataHandler(" + toJsonLiteral(pushData) + ", " + JSONObject.quote(String.valueOf(LoginedUser.getInstance().sessionID)) + ")", null);
                            Common.log(TAG, "이거 보냄 : " + "javascript: setPushDataHandler(" + Common.toJson(pushData) + ")");

                            // Clearing the fields and the argument keys makes sure the push is
                            // delivered only once, even if the fragment is rebuilt from the same
                            // arguments.
                            isFromPush = false;
                            pushType = "";
                            pushData = "";
                            bundle.remove("is_from_push");
                            bundle.remove("bundle_push_data");
                            bundle.remove("bundle_push_type");
                        }
                    });
                }

                // The app bar shows only on home-page URLs. Every other page hides it. The
                // search_work/list case hides it as well.
                if (url.startsWith(Data.URL_HOME)) {
                    showAppbar();
                } else if (url.startsWith(getString(R.string.server_url) + "search_work/list")) {
                    hideAppbar();
                } else {
                    hideAppbar();
                }

            }

            // Clearing the history on these pages means back never returns to the pages visited
            // before them.
            if (url.startsWith(Data.URL_SERVER_URL + "comm/show_order/")) {
                wv.clearHistory();
            }

            CookieSyncManager.getInstance().sync();
            CookieManager.getInstance().flush();
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            Common.log(TAG, "shouldOverrideURL : " + url);

            // The sms, tel and mailto schemes go to system apps. A missing app is only logged, and
            // true is still returned so that the WebView does not try to load the scheme.
            String protocol = "sms:";

            if (url.startsWith(protocol)) {
                Intent smsSendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));

                try {
                    startActivity(smsSendIntent);
                } catch (ActivityNotFoundException e) {
                    Common.log(TAG, "no activity for : " + url);
                }


                return true;
            }

            protocol = "tel:";
            if (url.startsWith(protocol)) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    startActivity(callIntent);
                } catch (ActivityNotFoundException e) {
                    Common.log(TAG, "no activity for : " + url);
                }

                return true;

            }

            protocol = "mailto:";
            if (url.startsWith(protocol)) {
                Intent emailSendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    startActivity(emailSendIntent);
                } catch (ActivityNotFoundException e) {
                    Common.log(TAG, "no activity for : " + url);
                }

                return true;
            }

            // Video links that yield a non-empty id open the full-screen player instead of loading
            // in the page. A link without an id falls through to the default handling.
            if (BaseTool.isYoutubeUrl(url)) {
                Common.log(TAG, "url은 : " + url + ", isYoutubeVideoId : " + BaseTool.isPlayList(url) + ", videoId : " + BaseTool.getVideoId(url));

                boolean isPlayList = BaseTool.isPlayList(url);
                String videoId = BaseTool.getVideoId(url);
                int index = BaseTool.getYoutubeIndex(url);

                if (videoId != null && videoId.length() > 0) {
                    NavigationActivities.goToYoutubeFullScreenActivity(getContext(), isPlayList, videoId, index);
                    return true;
                }
            }

            // The default handling returns false, which lets the WebView load the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any of the listed network, file, authentication or scheme errors sends the user to
            // the main activity. Other codes are ignored.
            switch (errorCode) {
                case WebViewClient.ERROR_BAD_URL:
                case WebViewClient.ERROR_CONNECT:
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                case WebViewClient.ERROR_FILE:
                case WebViewClient.ERROR_FILE_NOT_FOUND:
                case WebViewClient.ERROR_HOST_LOOKUP:
                case WebViewClient.ERROR_IO:
                case WebViewClient.ERROR_AUTHENTICATION:
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                case WebViewClient.ERROR_REDIRECT_LOOP:
                case WebViewClient.ERROR_TIMEOUT:
                case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                case WebViewClient.ERROR_UNKNOWN:
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                    NavigationActivities.goToMainActivity(getContext());
            }
        }

        @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view,
                                        WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    };

    /**
     * Makes push data safe to embed in a script call. Null or JSON null gives null. An object,
     * array, number or boolean gives its JSON text, so "42" stays 42. Anything else, including
     * unparseable text, is quoted, so hello becomes "hello".
     */
    private static String toJsonLiteral(String data) {
        if (data == null) return "null";
        try {
            Object value = new JSONTokener(data).nextValue();
            if (value == JSONObject.NULL) return "null";
            if (value instanceof JSONObject || value instanceof JSONArray
                    || value instanceof Number || value instanceof Boolean) {
                return value.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONObject.quote(data);
    }

    private void goToFdMainActivity(){
        Common.log(TAG, "fdmainActivyty 로 간다   distributorIdx : " + distributorIdx + ", channelIdx : " + channelIdx);
        // The bundle passed on holds whatever fdChannelHandler stored, such as the distributor and
        // channel indices.
        NavigationActivities.goToFdMainActivity(getContext(), bundle);

    }

    private void goToFdMapIntroActivity(){
        NavigationActivities.goToFdMapIntroActivity(getContext());
    }


    private void goToNoticeDetailActivity(String title, String date, String url){
        NavigationActivities.goToNoticeDetailActivity(getContext(), title,date,url);
    }
}
