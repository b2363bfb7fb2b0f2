/*
 * Shows one notice: onCreate copies the title, date and page address from the launching Intent
 * into the header, then sets up a WebView and loads that address with a JavaScript bridge
 * registered as "android". The page drives native behaviour through the bridge methods. It can go
 * back, open customer service, report errors, ask for a GPS fix that is pushed back through
 * setGpsSensorLocationNativeToWeb, or register a YouTube id that shows a tap-to-fullscreen cover.
 * onBackPressed walks web history or runs a page-supplied back script before closing, and
 * onActivityResult hands picked or captured images to pending WebView file-chooser callbacks.
 */
package com.sybevo.dev.gongsapd.activities.more;

import android.content.ActivityNotFoundException;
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
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.contract.PermissionGrantContract;
import com.sybevo.dev.gongsapd.parents.BaseActivity;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.ChromeClient;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.GPS_Manager;
import com.sybevo.dev.gongsapd.tools.JavaScriptHandler;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailActivity extends BaseActivity {

    /**
     * setViews must run before setData and setWebView because both use the views it looks up.
     * setData must run before setWebView because setWebView loads the url field that setData reads
     * from the Intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);

        setViews();
        setListeners();
        setAppBar();
        setData();

        setWebView();

        setVideoSettings();
    }

    TextView tvTitle, tvDate;

    WebView wv;

    private final String TAG = "notice_detail_ac";

    /**
     * Page address taken from the "url" Intent extra; null when the extra is absent.
     */
    String url;

    //youtube settings
    View vCover, vBack;
    /**
     * Set by youtubeIdHandler; youtubeId and index are what a tap on the cover passes to the
     * full-screen player.
     */
    String youtubeUrl, youtubeId;
    int index;


    /**
     * Wires the overlay views. Tapping vCover opens the full-screen player with the last id the
     * page reported, as a single video (playlist false). vBack behaves like the system back key,
     * so it goes through the web-history logic in onBackPressed.
     */
    private void setVideoSettings() {
        vCover = findViewById(R.id.v_cover);
        vBack = findViewById(R.id.v_back);

        vCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
    protected void setViews() {
        super.setViews();

        tvTitle = (TextView) findViewById(R.id.tv_notice_title);
        tvDate = (TextView) findViewById(R.id.tv_date);
        wv = (WebView) findViewById(R.id.wv);
    }


    @Override
    public void setListeners() {
        super.setListeners();

    }

    @Override
    public void setAppBar() {
        super.setAppBar();
        setTitle("공지사항");
        setBackArrow();
    }

    /**
     * Created on the thread that builds the activity, the main thread. WebView calls bridge
     * methods on a background thread, so they post work here before touching views or the
     * activity.
     */
    Handler handler = new Handler();

    final class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void appBackHandler(final String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Common.log(TAG, "appBackHandler str : " + str);
                    onBackPressed();
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void csHandler(String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BaseTool.beginCustomerService(getContext());
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void errorHandler(final String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.errorHandler(NoticeDetailActivity.this, TAG, str);
                }
            });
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
        public void sendUrlHandler(final String str) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JavaScriptHandler.sendUrlHandler(getContext(), wv, TAG, str);
                }
            });
        }


        @android.webkit.JavascriptInterface
        public void getLocationHandlerFromGpsSensor(String str) {
            GPS_Manager.getInstance().requestLocation(new LocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            wv.loadUrl(
                                    "javascript:setGpsSensorLocationNativeToWeb(" +
                                            location.getLatitude() + "," + location.getLongitude() +
                                            ")");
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
        public void keyboardHandler(final String str) {
            Common.log(TAG, "키보드 올리라 : " + str);
            // Showing the keyboard touches the view, so it is posted to the main thread.
            handler.post(() -> BaseTool.keyboardShow(wv));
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

        @android.webkit.JavascriptInterface
        public void customBackHandler(String str) {
            Common.log(TAG, "customBackHandler : " + str);
            //{"is_custom" : "false", "script" : "scriptfdkfdkfkfdkfdfk"}
            try {
                JSONObject json = new JSONObject(str);
                isWvCustomBack = Boolean.parseBoolean(json.getString("is_custom"));
                customBackScript = json.getString("script");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * When true and the WebView has history, onBackPressed runs customBackScript in the page
     * instead of going back.
     */
    boolean isWvCustomBack = false;
    String customBackScript = null;

    WebViewClient client = new WebViewClient() {

        // Returning true tells the WebView the link was handled here and must not load in place.
        // sms:, tel: and mailto: links go to SENDTO or DIAL intents, and they are consumed even
        // when no app can take them; that failure is only logged.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Common.log(TAG, "urllllllll : " + url);

            if (url.startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Common.log(TAG, "no activity for : " + url);
                }
                return true;
            }
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(
                        Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Common.log(TAG, "no activity for : " + url);
                }
                return true;
            }
            if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Common.log(TAG, "no activity for : " + url);
                }
                return true;
            }

            // YouTube links open the native full-screen player only when a non-empty video id can
            // be extracted. Otherwise they fall through to the generic ACTION_VIEW path below.
            if (BaseTool.isYoutubeUrl(url)) {

                Common.log(TAG, "url은 : " + url + ", isYoutubeVideoId : " + BaseTool.isPlayList(url) + ", videoId : " + BaseTool.getVideoId(url));

                boolean playlist = BaseTool.isPlayList(url);
                String videoId = BaseTool.getVideoId(url);
                int index = BaseTool.getYoutubeIndex(url);

                if (videoId != null && videoId.length() > 0) {
                    NavigationActivities.goToYoutubeFullScreenActivity(NoticeDetailActivity.this, playlist, videoId, index);
                    return true;
                }
            }


            // Every other URL, http and https included, is offered to an outside app. The
            // WebView's default handling is used only if starting that intent throws.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (Exception e) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    /**
     * The bridge is registered before loadUrl, so the page can call window.android from its first
     * scripts.
     */
    private void setWebView(){

        wv.getSettings().setJavaScriptEnabled(true);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setVerticalScrollBarEnabled(false);
        wv.setBackgroundColor(getResources().getColor(R.color.defaultWhite));

        wv.setWebChromeClient(new ChromeClient(this));

        WebSettings ws = wv.getSettings();

        ws.setSupportZoom(true);
        ws.setSupportMultipleWindows(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setUseWideViewPort(true);
        ws.setAppCacheEnabled(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setEnableSmoothTransition(true);
        ws.setDatabaseEnabled(true);
        ws.setLoadWithOverviewMode(true);
        // Each load goes to the network instead of reusing cached responses. A text zoom of 100
        // keeps page text from scaling with the system font size.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setAppCacheEnabled(true);
        ws.setTextZoom(100);


        Common.log(TAG, "url 로딩했다 : " + url);
        wv.addJavascriptInterface(new JavascriptInterface(), "android");
        wv.loadUrl(url);

    }

    /**
     * Where the camera app is told to write the photo; onActivityResult substitutes it when the
     * result Intent carries no data Uri.
     */
    private Uri cameraImageUri = null;

    private String filePath = null;

    /**
     * Opens an image picker when isCapture is false, or the camera when it is true. Both use
     * request code 2002, so onActivityResult handles them the same way. The camera writes to
     * fokCamera.png in the app's internal files directory.
     */
    private void runCamera(boolean isCapture) {
        Common.log(TAG, "_isCaptere : " + isCapture);
        if (!isCapture) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType(MediaStore.Images.Media.CONTENT_TYPE);
            pickIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(Intent.createChooser(pickIntent, "사진 가져올 방법을 선택하세요."), 2002);
            return;
        }


        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File path = this.getFilesDir();
        File file = new File(path, "fokCamera.png");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            String packageName = this.getPackageName();
            cameraImageUri = FileProvider.getUriForFile(this,
                    packageName + ".fileprovider",
                    file);
        } else {
            cameraImageUri = Uri.fromFile(file);
        }


        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

        if (!isCapture) {

            Intent pickIntent = new Intent(Intent.ACTION_PICK);

            pickIntent.setType(MediaStore.Images.Media.CONTENT_TYPE);

            pickIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);


            String pickTitle = "사진 가져올 방법을 선택하세요.";
            Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);

            chooserIntent.putExtra
                    (
                            Intent.EXTRA_INITIAL_INTENTS,
                            new Parcelable[]{cameraIntent}
                    );


            startActivityForResult(chooserIntent, 2002);
        } else {
            startActivityForResult(cameraIntent, 2002);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode == 2002 && resultCode == RESULT_OK && intent != null) {
            switch (requestCode){
                case 2002:
                    if(resultCode == RESULT_OK) {
                        //카메라 혐식이나 카메라와 갤러리 둘 다 보이는 형식
                        if (filePathCallbackLollipop == null) {
                            return;
                        }

                        if (intent == null) {
                            intent = new Intent();
                        }

                        // A capture returns no data Uri because the photo went to EXTRA_OUTPUT, so
                        // cameraImageUri is used instead.
                        if (intent.getData() == null) {
                            intent.setData(cameraImageUri);
                        }

                        String scheme = intent.getData().toString().replace("content", "file");


                        String fileName = null;
                        // For content Uris the name comes from the provider's DISPLAY_NAME column.
                        // If that yields nothing, or the scheme is not content, the last path
                        // segment is used, e.g. 42 in the example above.
                        if (intent.getData().getScheme().equals("content")) {
                            Cursor cursor = getContentResolver().query(intent.getData(), null, null, null, null);
                            try {
                                if (cursor != null && cursor.moveToFirst()) {
                                    fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }

                        if (fileName == null) {
                            fileName = intent.getData().getLastPathSegment();
                        }

                        filePath = scheme + "/" + fileName;
                        BaseTool.getRealPathFromURI(intent.getData(), NoticeDetailActivity.this);
                        Common.log(TAG, "uri : " + intent.getData());
                        intent.putExtra("path", this.filePath);
                        // parseResult turns the Intent's data Uri into the Uri array the WebView
                        // expects. The field is then nulled so a later result cannot answer the
                        // same request again.
                        filePathCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));

                        filePathCallbackLollipop = null;

                    } else {
                        if (filePathCallbackLollipop != null) {
                            filePathCallbackLollipop.onReceiveValue(null);
                            filePathCallbackLollipop = null;
                        }
                        if (filePathCallbackNormal != null) {
                            filePathCallbackNormal.onReceiveValue(null);
                            filePathCallbackNormal = null;
                        }
                    }
                    break;
                case 2001:
                    if (resultCode == RESULT_OK) {

                        if (filePathCallbackNormal == null) return;

                        Uri result = null;

                        if (intent != null && resultCode == RESULT_OK) {
                            result = intent.getData();
                        }

                        filePathCallbackNormal.onReceiveValue(result);
                        filePathCallbackNormal = null;
                    }

                    break;
            }

        }

        if (resultCode == RESULT_CANCELED) {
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

    /**
     * Pending WebView file-chooser callbacks answered in onActivityResult: the array form gets the
     * chosen image for request 2002, and either form gets null when the result is cancelled.
     */
    public ValueCallback<Uri> filePathCallbackNormal;
    public ValueCallback<Uri[]> filePathCallbackLollipop;

    @Override
    public void setData() {
        super.setData();

        Intent i = getIntent();

        tvTitle.setText(i.getStringExtra("title"));
        tvDate.setText(BaseTool.timeFormatChange(i.getStringExtra("date"), false));
        url = i.getStringExtra("url");
    }


    @Override
    public void onBackPressed() {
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

            Common.log(TAG, "goBack 했을때 URL : " + wv.getUrl());
        } else {
            super.onBackPressed();
        }
    }
}
