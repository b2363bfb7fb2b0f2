/*
 * Shows the phone identity-check page from Data.URL_PG_URL in a WebView, sending a Tradeid header
 * taken from the arguments, and acts on the result the page reports. The page calls back through a
 * JavaScript bridge named "android". callbackHandler reads ServiceCode and certify_idx; on success
 * it opens RegisterUserSetNewPswFragment, and otherwise it shows a toast and pops the back stack.
 * MyWebViewClient sends non-web schemes to external apps or store pages and loads the rest in the
 * same view. The chrome client handles file picking, geolocation and alerts. Bridge calls are
 * posted to handler, and the pending file-chooser callback is shared between onShowFileChooser and
 * onActivityResult.
 */
package com.sybevo.dev.gongsapd.fragments.register;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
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
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.network.RespCode;
import com.sybevo.dev.gongsapd.parents.BaseFragment;
import com.sybevo.dev.gongsapd.parents.OnBackPressedListener;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.JavaScriptHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterWebViewSmsAuthFragment extends BaseFragment {
    private static final String TAG = "register_wv_sms_auth_frag";
    WebView wvSms;
    private Map<String,String> webHeader;
    /**
     * At most one file-chooser request is pending at a time. It is set in onShowFileChooser and
     * answered and cleared in onActivityResult.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private final static int INPUT_FILE_REQUEST_CODE = 1;

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; the bridge
     * methods use it to leave the WebView's background thread.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_webview_sms, container, false);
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
    }

    @Override public void setListeners() {
        super.setListeners();
    }

    @Override public void setAppBar() {
        super.setAppBar();
        setBackArrow();
    }

    @Override protected void setOnBackPressedListener() {
        // Returns false when there is no FragmentManager or the back stack is empty, so the caller
        // handles Back itself; otherwise it pops one entry and reports the event as handled.
        onBackPressedListener = new OnBackPressedListener() {
            @Override
            public boolean doBack() {
                if ( getFragmentManager() != null) {
                    Log.d("v3", "Listener getBackStackEntryCount = " + getFragmentManager().getBackStackEntryCount());
                    if ( getFragmentManager().getBackStackEntryCount() == 0 ) return false;
                    getFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        };
    }

    private void setWebView() {
        // Setup is posted to the view's queue, so it runs on the main thread after onCreateView
        // has returned the view.
        wvSms.post(new Runnable() {
            @Override
            public void run() {
                Common.log("v3_wv_sms","posttttttt");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    wvSms.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
                wvSms.setHorizontalScrollBarEnabled(false);
                wvSms.setVerticalScrollBarEnabled(false);
                wvSms.setFocusable(true);
                wvSms.setFocusableInTouchMode(true);
                //웹 설정
                WebSettings webSettings = wvSms.getSettings();
                // JavaScript is required: the page reports its result through the "android" bridge
                // added below.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setAllowFileAccess(false);
                webSettings.setAllowContentAccess(true);

                webSettings.setUseWideViewPort(true);
                webSettings.setGeolocationEnabled(true);
                webSettings.setLoadWithOverviewMode(true);       //웹 뷰안에 내용 넓이에 비례하여 크기 조정
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                //내부 DB 시용결정
                webSettings.setDatabaseEnabled(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 웹뷰 랜더링 우선순위 높게
                webSettings.setDomStorageEnabled(true);
                // Web database files go to the app-private "databases" directory, opened with mode
                // 0 (private).
                webSettings.setDatabasePath(getContext().getDir("databases", 0).getPath());

                wvSms.setWebViewClient(new WebViewClient());

                Common.log("v3_wv_sms","loadUrl호출");
                //웹뷰에 전달할 파라미터 데이터 + URL
                String postData;
                String targetUrl = Data.URL_PG_URL + "phoneCheck.asp";
                // Tradeid is sent as an HTTP request header on the first load through loadUrl(url,
                // headers). Later pages loaded by view.loadUrl(url) in shouldOverrideUrlLoading do
                // not carry it.
                postData = getArguments().getString("Tradeid");
                webHeader = new HashMap<>();
                webHeader.put("Tradeid", postData);
                Common.log("v3_wv_sms", "postData : " + postData);
                // Page script can call errorHandler, sendUrlHandler and callbackHandler as
                // window.android methods.
                wvSms.addJavascriptInterface(new JavascriptInterface(), "android");
                wvSms.clearHistory();
                wvSms.clearCache(true);
                wvSms.clearView();

                CookieSyncManager.createInstance(getContext());
                CookieManager cookieManager = CookieManager.getInstance(); // 현재 프로세스의 cookie 사용
                cookieManager.setAcceptCookie(true); // 쿠키를 사용한다
                // Session cookies are removed before the first load, so the identity check starts
                // without an earlier session.
                cookieManager.removeSessionCookie(); // 현재 프로세서의 session 이용 쿠키 모두 삭제
                CookieSyncManager.getInstance().sync();
                // This client replaces the plain WebViewClient set above, so scheme routing
                // applies to every navigation from the first page on.
                wvSms.setWebViewClient(new MyWebViewClient());
                wvSms.setWebChromeClient(webChromeClient);
                wvSms.loadUrl(targetUrl,webHeader);
                wvSms.getUrl();
            }

        });
    }

    @Override
    public void onStart() {
        Common.log("v3_wv_sms","onStart");
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseResult turns the picker result into a Uri array, or null when the user cancels. The
        // callback is cleared so the next chooser starts fresh.
        if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mFilePathCallback = null;
        }
    }

    /**
     * Only the host is compared; scheme, port and path are ignored. For example, any path on the
     * Data.URL_PG_URL host passes, and a page with no URL yet returns false.
     */
    private boolean isPgPage() {
        String url = wvSms.getUrl();
        if (url == null) return false;
        String host = Uri.parse(url).getHost();
        return host != null && host.equals(Uri.parse(Data.URL_PG_URL).getHost());
    }

    WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks
            if (mFilePathCallback != null) {
                // Any earlier pending request is answered with null first, so the page's previous
                // chooser finishes before it is replaced.
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePath;

            Intent filterintent = new Intent(Intent.ACTION_GET_CONTENT);
            filterintent.addCategory(Intent.CATEGORY_OPENABLE);
            filterintent.setType("image/*");

            // Returning true tells the WebView the app is handling the chooser; the answer arrives
            // later through onActivityResult.
            startActivityForResult(filterintent, INPUT_FILE_REQUEST_CODE);
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                final GeolocationPermissions.Callback callback) {
            // Grants location to the requesting origin for this request only; the last argument
            // asks the WebView not to remember the grant.
            callback.invoke(origin, true, false);
        }

        @Override   //웹뷰 window.alert() 사용
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            final CustomDialog dialog = new CustomDialog(getContext());
            dialog.setMessage(message).setOneButton("확인", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.confirm();
                    dialog.dialog.dismiss();
                }
            }).setCanceledOnTouchOutside(false).setCancelListener(new DialogInterface.OnCancelListener() {
                @Override public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            }).create().show();
            return true;
        }
    };


    //WebviewClient
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Replaces the WebView's own error page with a blank page; the error code is only
            // logged.
            wvSms.loadUrl("about:blank");
            Common.error("v3_wv_sms", "onReceivedError error : " + errorCode);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Common.log("v3_wv_sms", "onPage Started url : " + url );
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Common.log("v3_wv_sms", "onPage Finished url : " + url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Common.log("v3_wv_sms", "onLoad Resource url : " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Common.log("v3_wv_sms", "shouldOverrideUrlLoading : " + url);
            if (url.startsWith("ispmobile:"))
            {
                //ISP 앱 호출, 실패하면 ISP 설치 페이지로 이동
                Intent intentispmobile = new Intent();
                intentispmobile.setAction(Intent.ACTION_VIEW);
                intentispmobile.setData(Uri.parse(url));
                intentispmobile.addCategory(Intent.CATEGORY_BROWSABLE);
                Common.log("v3_wv_sms", "ispmobile:");

                try {
                    startActivity(intentispmobile);
                } catch (ActivityNotFoundException e) {
                    // When no app handles the ispmobile: scheme, a fixed download page is opened
                    // in an external browser instead.
                    Intent intentismobile = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp"));
                    startActivity(intentismobile);
                }
                return true;
            }

            //intent: 스킴 처리
            else if(url.startsWith("intent:"))
            {
                Intent intent = null;

                Common.log("v3_wv_sms", "intent:");
                try{
                    // A malformed intent: URI returns false, leaving the URL to the WebView.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                }catch (URISyntaxException e){
                    return false;
                }

                //처리할 앱이 없으면 해당 패키지의 마켓 페이지로 이동
                if(getActivity().getPackageManager().resolveActivity(intent, 0) == null)
                {
                    String packagename = intent.getPackage();
                    if (packagename != null)
                    {
                        Common.log("v3_wv_sms", "ispmobile:");
                        Uri uri = Uri.parse("market://details?id="+packagename);
                        Common.log("v3_wv_sms", "market : "+uri);
                        Intent intentmarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intentmarket);
                        } catch (ActivityNotFoundException e) {
                            return false;
                        }
                        return true;
                    }
                    return false;
                }
                else
                {
                    //intent plain format에서 추출한 package정보를 통해서 패키지를 호출하는 부분입니다.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        // startActivityIfNeeded returns false when this activity itself would
                        // handle the intent, and the method then returns false.
                        if (getActivity().startActivityIfNeeded(intent, -1) == true)
                        {
                            return true;
                        }
                    } catch (ActivityNotFoundException ex) {
                        return false;
                    }
                    return false;
                }
            }
            else if (url.startsWith("ahnlabv3mobileplus:") || url.startsWith("vguardend:"))
            {
                Common.log("v3_wv_sms", "ahnlabejfwojfow:");
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    return false;
                }
                return true;
            }
            else if (url.startsWith("https:") && url.contains("play.google.com"))
            {
                // Store links are mapped to one of three fixed package names by searching the URL.
                // The starting value matches the first branch, and a URL that matches none of them
                // is dropped by returning true.
                String apkPackageName = "com.sktelecom.tauth";
                if(url.contains("com.sktelecom.tauth")){
                    apkPackageName = "com.sktelecom.tauth";
                }
                else if(url.contains("com.kt.ktauth")){
                    apkPackageName = "com.kt.ktauth";
                }
                else if(url.contains("com.lguplus.smartotp")){
                    apkPackageName = "com.lguplus.smartotp";
                }
                else{ //예외상황 - 선언된 APK정보가 없는 경우
                    return true;
                }
                Uri uri = Uri.parse("market://details?id="+apkPackageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    return false;
                }
                return true;
            }
            else if( url.startsWith("sms:"))
            {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // For sms:, tel: and mailto:, failure still returns true, so the WebView never
                    // tries to load these schemes as pages.
                    return true;
                }
                return true;
            }
            else if( url.startsWith("tel:"))
            {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    return true;
                }
                return true;
            }
            else if( url.startsWith("mailto:"))
            {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    return true;
                }
                return true;
            }
            else
            {
                // Every other URL is loaded in the same view; the Tradeid header is not re-sent.
                view.loadUrl(url);
                return true;
            }
        }
    }

    final class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void errorHandler(final String serviceCode) {
            // Bridge methods run on a WebView thread, so each posts its work to handler before
            // touching the context or the view.
            handler.post(new Runnable() {
                @Override public void run() {
                    JavaScriptHandler.errorHandler(getContext(), TAG, serviceCode);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void sendUrlHandler(final String json) {
            handler.post(new Runnable() {
                @Override public void run() {
                    JavaScriptHandler.sendUrlHandler(getContext(), wvSms, TAG, json);
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void callbackHandler(final String result) {
            handler.post(new Runnable() {
                @Override public void run() {
                    // Callbacks are ignored unless the current page is on the Data.URL_PG_URL
                    // host.
                    if (!isPgPage()) return;
                    if (result == null) {
                        Common.log("v3_wv_sms","result 널이다");
                    }
                    else {
                        Common.log("v3_wv_sms", "result : " + result );
                    }

                    // The empty default means a JSON failure or a missing key falls through to the
                    // default branch below, and certifyIdx then stays null.
                    String serviceCode = "";
                    String certifyIdx = null;
                    try {
                        JSONObject object = new JSONObject(result);
                        serviceCode = object.getString("ServiceCode");
                        certifyIdx = object.getString("certify_idx");
                        Common.log("v3_wv_sms", "object : " + object.toString());
                        Common.log("v3_wv_sms", "Service Code : " + serviceCode + ", certifyIdx : " + certifyIdx);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // The Gson parse is used only for the log line that follows.
                    JsonElement jsonElement = new JsonParser().parse(result);
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    Common.log("v3_wv_sms", "respCode : " + jsonObject.toString());

                    int iServiceCode;
                    // String codes are mapped to 0, 1, 2 or -1 before acting. RespCode values must
                    // be compile-time constants to be used as case labels.
                    switch (serviceCode) {
                        case RespCode.RESP_SUCCESS:
                            iServiceCode = 0;
                            break;
                        case RespCode.RESP_EXIST_USER:
                            iServiceCode = 1;
                            break;
                        case RespCode.RESP_AUTH_CANCELED:
                            iServiceCode = 2;
                            break;
                        default:
                            iServiceCode = -1;
                            break;
                    }

                    switch (iServiceCode) {
                        case 0: //본인인증 성공
                            Toast.makeText(getContext(), "본인인증 성공", Toast.LENGTH_SHORT).show();
                            goToRegisterUserSetNewPswFragment(certifyIdx);
                            break;
                        case 1: //이미 존재하는 회원
                            Toast.makeText(getContext(), "이미 존재하는 회원입니다.", Toast.LENGTH_SHORT).show();
                            // For an existing member the back stack is popped, returning to the
                            // previous screen.
                            onBackPressedListener.doBack();
                            break;
                        case 2:
                        default:
                            // Code 2 (cancelled) and unknown codes share this branch, which shows
                            // the raw service code.
                            Toast.makeText(getContext(), "다른 코드 : " + serviceCode, Toast.LENGTH_SHORT).show();
                            onBackPressedListener.doBack();
                            break;
                    }
                }
            });
        }
    }

    /**
     * 본인인증 성공시 비밀번호 지정 화면으로 이동
     */
    private void goToRegisterUserSetNewPswFragment(String certifyIdx) {
        // This fragment's own argument Bundle, with certify_idx added, becomes the new fragment's
        // arguments, so c_sms_send_idx and user_phone come along. The add transaction is not put
        // on the back stack, so Back cannot undo it.
        BaseFragment fragment = new RegisterUserSetNewPswFragment();
        Bundle args = getArguments();
        args.putString("certify_idx", certifyIdx);
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().add(R.id.fl_fragment, fragment).disallowAddToBackStack().commit();
    }
}
