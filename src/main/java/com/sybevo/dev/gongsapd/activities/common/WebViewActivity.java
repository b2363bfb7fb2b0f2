/*
 * Hosts a WebView that loads either the address passed in the launching Intent's "bundle" extra
 * or, when opened from a push, a link taken from the push JSON, and connects the page to native
 * features. The page calls into the activity through the JavascriptInterface registered as
 * "android", which sets shared fields such as imageLimit, customScript, customBackScript and
 * youtubeId. The WebViewClient and onPageFinished read those fields and post queued scripts back
 * into the page as javascript: URLs. File choosing runs from onShowFileChooser to an image picker
 * and back through onActivityResult to the stored callback, and location flows from
 * AddressActivity or GPS_Manager to page functions. onCreate must fill the bundle fields before
 * setAppBar and setWebViewSettings read them.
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

public class WebViewActivity extends BaseActivity {

	/**
	 * The single WebView for this screen; onDestroy clears and destroys it, so nothing may touch
	 * it afterwards.
	 */
	WebView wv;
	ProgressBar pb;
	/**
	 * Pending result for the page's file input. It is answered with the picked URIs or with null
	 * and then set to null, so a later chooser never reuses a completed callback.
	 */
	public ValueCallback<Uri[]> filePathCallbackLollipop;
	public ValueCallback<Uri> filePathCallbackNormal;
	private String TAG = "webview_ac";
	String title, contents, webAddress, feedType;
	/**
	 * Created during construction on the main thread; bridge methods in JavascriptInterface post
	 * UI work through it.
	 */
	Handler handler = new Handler();
	/**
	 * startingTime is stamped in onResume and finishingTime when a page finishes loading.
	 */
	long startingTime, finishingTime;
	Bundle bundle;
	boolean isFdInterview, isFromPush, isSharable, isSettingShortLink;
	ShareDialog dialog;
	String communityIdx, shareType, createdShareType, pushType, pushData;
	String distributorIdx, channelIdx, productMgrIdx, idx, imageUrl;
	KakaoData.Item item;
	/**
	 * Stays true until the first onPageFinished, then false for the rest of the activity's life.
	 */
	boolean gradeBtnNotClickable = true;
	RelativeLayout rlVideo, rlNonVideo;
	VideoEnabledWebChromeClient videoEnabledWebChromeClient;
	private Uri cameraImageUri = null;
	private String filePath = null;
	/**
	 * Maximum number of images the picker lets the user select. imageLimitHandler changes it, and
	 * every page finish resets it to 1.
	 */
	int imageLimit = 1;
	/**
	 * One-shot script run and cleared at the next page finish; doNativeHandler's
	 * CURRENT_APP_VERSION command sets it.
	 */
	String customScript;
	/**
	 * One-shot script from the bundle, run at the first page finish and then nulled.
	 */
	String loginScript;
	/**
	 * Unlike loginScript, this is not cleared after running, so it runs on every page finish until
	 * the page sends CLEAR_REPEAT.
	 */
	String repeatScript;
	/**
	 * youtubeId is set by youtubeIdHandler and read by the vCover click to open the full-screen
	 * player.
	 */
	String youtubeUrl, youtubeId;
	View vCover, vBack;
	/**
	 * Start position handed to the full-screen player; youtubeIdHandler resets it to 0.
	 */
	int index;
	/**
	 * When true, set by customBackHandler, back presses run customBackScript in the page instead
	 * of navigating.
	 */
	boolean isWvCustomBack = false;
	String customBackScript = null;
	boolean isFromMypage = false;

	/**
	 * Order matters: setBundleData fills isSharable, webAddress and the push fields that setAppBar
	 * and setWebViewSettings read. setPush runs last, after the first URL has already been
	 * requested.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		setViews();
		setBundleData();
		setListeners();
		setAppBar();
		setWebViewSettings();
		setVideoSettings();
		setPush();
	}

	/**
	 * vCover is an overlay that youtubeIdHandler makes visible. Tapping it opens the full-screen
	 * player with the current youtubeId and index, and vBack routes to the same logic as the
	 * system back key.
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

	/**
	 * "bundle_hide_appbar" is read from the Intent's top-level extras, not from the nested bundle,
	 * and hiding returns early, so title, customer service and share buttons are skipped. The
	 * share button depends on isSharable, which setBundleData has already filled.
	 */
	@Override
	public void setAppBar() {
		super.setAppBar();
		if (getIntent().getBooleanExtra("bundle_hide_appbar", false)) {
			Common.log(TAG, "appbar 숨겼다!");
			hideAppBar();
			return;
		}
		setBackArrow();
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setTitle(title);
		}
		if (getIntent().getBooleanExtra("isCustomerServiceAvailable", false)) {
			setCustomerService();
		}
		if (isSharable) {
			setRightShare(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showShareDialog();
				}
			});
		}
	}

	/**
	 * Sharing is wired only for the interview case. A short dynamic link is built from
	 * community_idx and the page address, and the ShareDialog opens only once that link arrives;
	 * for any other page the share button does nothing.
	 */
	private void showShareDialog() {
		Common.log(TAG, "fdInterview인가아 : " + isFdInterview);

		if (isFdInterview) {
			Map<String, String> idxMap = new HashMap<>();
			idxMap.put("community_idx", communityIdx);
			idxMap.put("community_link", webAddress);
			DynamicLinkCreateListener listener = new DynamicLinkCreateListener() {
				@Override
				public void createShortLinkSuccess(Uri shortLink) {
					// A click while an earlier dialog is still showing does not open a second one.
					if (dialog != null && dialog.getDialog() != null) return;

					dialog = new ShareDialog();
					dialog.initDefaultShare(
							"fd_interview",
							shortLink.toString(),
							"인터뷰 인터뷰",
							"인터뷰 인터뷰내용요요용",
							"",
							idxMap);
					dialog.setCancelable(false);
					if (getSupportFragmentManager() == null) return;
					dialog.show(getSupportFragmentManager(), "");
				}
			};

			DynamicLinkMgr.getInstance()
					.createDynamicLink(
							"fd_interview",
							"인터뷰 인터뷰",
							"인터뷰 인터뷰내용요요용",
							"",
							idxMap,
							listener);
		}
	}

	/**
	 * Tints the indeterminate spinner with the main colour; onPageFinished hides this bar.
	 */
	@Override
	protected void setViews() {
		wv = (WebView) findViewById(R.id.wv);
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.mainYellow), PorterDuff.Mode.MULTIPLY);
		rlVideo = (RelativeLayout) findViewById(R.id.rl_video);
		rlNonVideo = (RelativeLayout) findViewById(R.id.rl_non_video);
	}

	/**
	 * Requires the launching Intent to carry a Bundle under "bundle". Every later read, and the
	 * keys the bridge adds, go through this same Bundle object.
	 */
	@Override
	public void setBundleData() {
		super.setBundleData();
		bundle = getIntent().getBundleExtra("bundle");
		webAddress = bundle.getString("bundle_webAddress", null);
		isFdInterview = bundle.getBoolean("bundle_is_fd_interview", false);
		communityIdx = bundle.getString("bundle_community_idx", null);
		isSharable = bundle.getBoolean("bundle_is_sharable", false);
		isFromPush = bundle.getBoolean("is_from_push", false);
		pushType = bundle.getString("bundle_push_type", "");
		pushData = bundle.getString("bundle_push_data", "");
		isFromMypage = bundle.getBoolean("isFromMypage", false);
		loginScript = bundle.getString("bundle_login_main_script", null);
		repeatScript = bundle.getString("bundle_repeat_script", null);
	}

	/**
	 * Push types "3" to "6" clear the push state at once, and "4" also opens customer service.
	 * Because setWebViewSettings already loaded the push link, only other types keep isFromPush
	 * true, so a later onPageFinished can hand pushData to the page through setTmpPushData.
	 */
	private void setPush() {
		Common.log(TAG, "[PPUSH] push여부 : " + isFromPush + ", pushType : " + pushType + ", pushData : " + pushData);
		if (!isFromPush) return;

		switch (pushType) {
			case "3":
				pushFinished();
				break;
			case "4": //고객센터
				BaseTool.beginCustomerService(getContext());
				pushFinished();
				break;

			case "5":
				pushFinished();
				break;
			case "6":
				pushFinished();
				break;
		}
	}

	/**
	 * Clears the push state in both the fields and the bundle, so the same push is not replayed on
	 * a later page finish.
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
	 * Parses pushData and passes it to the page with the session id. For example, {"a":1} with
	 * session abc gives javascript: setPushDataHandler({"a":1}, 'abc'). The finally block calls
	 * pushFinished even when parsing fails, so push data is handed over at most once.
	 */
	private void setTmpPushData() {
		if (pushData == null || pushData.length() == 0) {
			Common.log(TAG, "push데이터 없어서 셋팅해줌");
			Toast.makeText(getContext(), "push데이터 없습니다!", Toast.LENGTH_SHORT).show();
		}
		Common.log(TAG, "setTmpPushData()들어왔다 : " + pushData);
		try {
			JSONObject jsonObject = new JSONObject(pushData);
			wv.post(new Runnable() {
				@Override
				public void run() {
					wv.loadUrl("javascript: " + "setPushDataHandler("+ jsonObject + ", '" + LoginedUser.getInstance().sessionID + "')");
					Common.log(TAG, "이거 보냄 : javascript: " + "setPushDataHandler("+ Common.toJson(jsonObject) + ", '" + LoginedUser.getInstance().sessionID + "')");
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			pushFinished();
		}

	}

	/**
	 * Configures the WebView, installs the navigation and chrome clients, picks the first URL and
	 * registers the JavaScript bridge as "android".
	 */
	private void setWebViewSettings() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Remote debugging of page contents is on only when the app is built debuggable.
		WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setHorizontalScrollBarEnabled(false);
		wv.setVerticalScrollBarEnabled(false);
		wv.setBackgroundColor(getResources().getColor(R.color.defaultWhite));

		// client is a field initializer, so it already exists when onCreate reaches this call.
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

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			wv.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}
		Common.log(TAG, "mediaPlaybackRequiresUserGesture : " + wv.getSettings().getMediaPlaybackRequiresUserGesture());

		wv.setWebChromeClient(new ChromeClient(this) {
			@Override
			public boolean onShowFileChooser(WebView webView,
											 ValueCallback<Uri[]> filePathCallback,
											 WebChromeClient.FileChooserParams fileChooserParams) {
				Common.log(TAG, "onShowFileCHooser 열었다.");
				// A chooser still waiting from an earlier request is answered with null first, so
				// the page's earlier file input is released before the new callback replaces it.
				if (filePathCallbackLollipop != null) {
					Common.log(TAG, "filePathCallbackLollipop 초기화");
					filePathCallbackLollipop.onReceiveValue(null);
					filePathCallbackLollipop = null;
				}

				filePathCallbackLollipop = filePathCallback;
				boolean isCapture = fileChooserParams.isCaptureEnabled();
				runCamera(isCapture);

				// Returning true tells the WebView that the result will come later through the
				// stored callback, delivered by onActivityResult.
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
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
							public void onCancel(DialogInterface dialog) {
								result.cancel();
							}
						})
						.create()
						.show();

				return true;
			}
		});

		// Scans "Links" from last to first and takes the first entry whose Area_Type is "W". For
		// example, [{W,"/a"},{X,..},{W,"/b"}] loads server URL + "/b?session_id=" + id. With no
		// "W" entry linkURL stays empty, and malformed JSON falls back to the server root with the
		// session id.
		if (isFromPush) {
			try {
				JSONArray jsonArray = new JSONObject(pushData).getJSONArray("Links");
				String linkURL = "";

				for (int idx = jsonArray.length() - 1; idx >= 0; idx--) {
					if (jsonArray.getJSONObject(idx).getString("Area_Type").equals("W")) {
						linkURL = jsonArray.getJSONObject(idx).getString("App_Link");
						break;
					}
				}
				wv.loadUrl(Data.URL_SERVER_URL + linkURL + "?session_id=" + LoginedUser.getInstance().sessionID, MainHomeFragment.CreateWebHeader());

			} catch (JSONException e) {
				e.printStackTrace();
				wv.loadUrl(Data.URL_SERVER_URL + "?session_id=" + LoginedUser.getInstance().sessionID, MainHomeFragment.CreateWebHeader());
			}
		} else {
			wv.loadUrl(webAddress, MainHomeFragment.CreateWebHeader());
		}

		wv.addJavascriptInterface(new JavascriptInterface(), "android");
		Common.log(TAG, "Cookie 값 : " + CookieManager.getInstance().getCookie(webAddress));
	}

	/**
	 * Opens the gallery picker under request code 2002 with the current imageLimit;
	 * onActivityResult matches that code.
	 */
	private void runCamera(boolean isCapture) {
		Common.log(TAG, "_isCaptere : " + isCapture);
		BaseTool.getImageFromGallery(this, 2002, imageLimit);
	}

	/**
	 * Request 2 comes from AddressActivity: the address item GPS_Manager holds is stored on the
	 * user and its coordinates are passed to setLocationHandler. Request 2002 returns picked
	 * images, with GIFs filtered out, to the file chooser. A cancel with any request code answers
	 * both pending file callbacks with null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Common.log(TAG, "requestCode : " + requestCode + ", resultCode : " + resultCode);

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

		if (requestCode == 2002) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					List<ImgFile> list = BaseTool.getImageListWithoutGif(getContext(), ImagePicker.getImages(data));
					Uri[] fileUri = new Uri[list.size()];
					for (int idx = 0; idx < list.size(); idx++) {
						Common.log(TAG, "uri 뽑아보자 : " + list.get(idx).getImageUri().toString());
						// Fills the array back to front, so the order is reversed. Picks [a, b, c]
						// reach the page as [c, b, a].
						fileUri[list.size() - 1 - idx] = list.get(idx).getImageUri();
						Common.log(TAG, "스킴 뽑았다 : " + fileUri[list.size() - 1 - idx].getScheme());
					}

					if (filePathCallbackLollipop != null) {
						filePathCallbackLollipop.onReceiveValue(fileUri);
						filePathCallbackLollipop = null;
					}
				}
			}
		}

		// Applies to a cancel of any request, not only the picker, so a pending file input is
		// always released when the user backs out.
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

		super.onActivityResult(requestCode, resultCode, data);
	}

	WebViewClient client = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Common.log(TAG, "youtube urllllllll : " + url);
			if (url.startsWith("intent:")) {
				Intent intent;

				try {
					//웹에서 intent로 들어온 실행을 처리하기 위한 구문
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					// Clearing component and selector leaves only the package and data from the
					// URI, so the page cannot aim the intent at a named component.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					// If the package has no launcher entry, the store's details page for that
					// package opens instead. Any failure, including an intent without a package,
					// is caught, and the URL is still consumed.
					if (getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) { //실행이 가능한 앱이 있으면 시작
						startActivity(intent);
					} else { //없으면 해당 intent로 안드로이드 플레이 스토어 이동
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
						startActivity(marketIntent);
					}

					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}
			} else if (url.startsWith("sms:")) {
				//문자
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				try {
					// A device with no matching app only logs; the URL is still consumed.
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Common.log(TAG, "no activity for : " + url);
				}

				return true;

			} else if (url.startsWith("tel:")) {
				//전화
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Common.log(TAG, "no activity for : " + url);
				}

				return true;

			} else if (url.startsWith("mailto:")) {
				//이메일
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Common.log(TAG, "no activity for : " + url);
				}

				return true;

			} else if (BaseTool.isYoutubeUrl(url)) {
				Common.log(TAG, "youtube url은 : " + url + ", isYoutubeVideoId : " + BaseTool.isPlayList(url) + ", videoId : " + BaseTool.getVideoId(url));
				boolean isPlayList = BaseTool.isPlayList(url);
				String videoId = BaseTool.getVideoId(url);
				int index = BaseTool.getYoutubeIndex(url);
				// A video URL without an id is not intercepted and loads normally in the WebView.
				if (videoId != null && videoId.length() > 0) {
					NavigationActivities.goToYoutubeFullScreenActivity(WebViewActivity.this, isPlayList, videoId, index);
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

			imageLimit = 1;
			// The Intent extra is never removed, so when the activity was started with it this
			// branch runs on every page finish. The field form is cleared after its first use.
			if (getIntent().getBooleanExtra("isFromMypage", false) || isFromMypage) {
				isFromMypage = false;
				// Push data goes to the page instead of entryByMypage, and only for push types
				// setPush left unhandled.
				if (isFromPush) {
					//이제 push데이터 셋팅해야함.
					setTmpPushData();
					isFromPush = false;

				} else {
					wv.post(new Runnable() {
						@Override
						public void run() {
							String script = "entryByMypage();";
							wv.loadUrl("javascript:" + script);
						}
					});
				}
			}
			if (loginScript != null) {
				wv.post(new Runnable() {
					@Override
					public void run() {
						Common.log(TAG, "loginScript 실행했다 : " + loginScript);
						wv.loadUrl("javascript: " + loginScript);
						// Nulled inside the posted task, so the login script reaches the page only
						// once even if several pages finish.
						loginScript = null;
					}
				});
			}
			if (repeatScript != null) {
				wv.post(new Runnable() {
					@Override
					public void run() {
						Common.log(TAG, "repeatScript 실행했다 : " + repeatScript);
						wv.loadUrl("javascript: " + repeatScript);
					}
				});
			}

			if (customScript != null) {
				wv.post(new Runnable() {
					@Override
					public void run() {
						Common.log(TAG, "customScript 실행했다 : " + customScript);
						wv.loadUrl("javascript: " + customScript);
						// A script queued by a bridge call runs only at the next page finish, not
						// when it is queued.
						customScript = null;
					}
				});
			}

			finishingTime = System.currentTimeMillis();
			gradeBtnNotClickable = false;
			pb.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
			super.onReceivedError(view, req, rerr);
			// getDescription is read only on Android M and newer.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Common.error(TAG, "에러났다!! : " + rerr.getDescription().toString());
			}
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes cookie syncing each time the screen returns to the foreground; startingTime
		// marks that moment.
		CookieSyncManager.getInstance().startSync();
		startingTime = System.currentTimeMillis();
	}

	/**
	 * Methods here are called by page script as android.name(str) on a WebView background thread.
	 * Work that touches views or finishes the activity is posted to handler. Several methods only
	 * set fields or start activities directly.
	 */
	final class JavascriptInterface {
		boolean isSettingShortLink;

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
		public void userInfoHandler(final String str) {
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
					Common.log(TAG, "sendUrlHandler : " + str);
					JavaScriptHandler.sendUrlHandler(getContext(), wv, TAG, str);
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void doNativeHandler(final String str) {
			Common.log(TAG, "doNativeHandler str : " + str);
			boolean result = JavaScriptHandler.NATIVE_WEB_HANDLER(WebViewActivity.this, TAG, wv, handler, str);

			if (result) return;

			try {
				JSONObject jsonObject = new JSONObject(str);
				final String funcName = jsonObject.getString("callback");
				final String data = jsonObject.getString("data");
				String cmd = null;

				if (jsonObject.has("cmd")) {
					cmd = jsonObject.getString("cmd");
					switch (cmd) {
						case "APP_BACK":
							handler.post(new Runnable() {
								@Override
								public void run() {
									Common.log(TAG, "appBackHandler str : " + str);
									finish();
								}
							});
							break;

						case "CURRENT_APP_VERSION":
							try {
								if (data != null && !data.equals("")) {
									// rejects a malformed data payload
									new JSONObject(data);
								}

								// With version v, callback foo("$_CALL_BACK_DATA_$") becomes
								// foo("{BACKTICK}v{BACKTICK}"), and the two quote replacements
								// turn it into foo(`v`). A placeholder without surrounding quotes
								// keeps the {BACKTICK} markers.
								String script = funcName
										.replace("$_CALL_BACK_DATA_$", "{BACKTICK}" + Data.VERSION_NAME() + "{BACKTICK}")
										.replace("\"{BACKTICK}", "`")
										.replace("{BACKTICK}\"", "`");

								customScript = script;

							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;

						case "CLEAR_REPEAT":
							// Stops repeatScript from running on later page finishes.
							repeatScript = null;
							break;

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@android.webkit.JavascriptInterface
		public void keyboardHandler(final String str) {
			Common.log(TAG, "키보드 올리라 : " + str);
			handler.post(() -> BaseTool.keyboardShow(wv));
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
		public void fdHandler(final String str) {
			goToFdMapIntroActivity();
		}

		@android.webkit.JavascriptInterface
		public void noticeHandler(String str) {
			Common.log(TAG, "noticeHandler : " + str);

			String title = null, date = null, url = null;

			try {
				JSONObject jsonObject = new JSONObject(str);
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
		public void imageLimitHandler(String imageLimit) {
			Common.log(TAG, "imageLimit 변경 : " + imageLimit);
			if (imageLimit != null) {

				try {
					JSONObject jsonObject = new JSONObject(imageLimit);

					int totalImageCount = jsonObject.getInt("total_image");
					int selectedImageCount = jsonObject.getInt("selected_image");
					int limitImageCount = jsonObject.getInt("limit_image");
					int availableCount = totalImageCount - selectedImageCount;

					Common.log(TAG, "total : " + totalImageCount + ", selected : " + selectedImageCount + ", limit : " + limitImageCount + ", available : " + availableCount);
					if (totalImageCount == 0) {
						WebViewActivity.this.imageLimit = 0;
					} else {
						if (availableCount >= limitImageCount) {
							WebViewActivity.this.imageLimit = limitImageCount;

						} else { //선택가능한 이미지가 한정값보다 적다면?
							WebViewActivity.this.imageLimit = availableCount;
						}
					}

					Common.log(TAG, "imageLimit 설정됨 : " + WebViewActivity.this.imageLimit);

				} catch (JSONException e) {
					Common.error(TAG, e.getMessage());
					e.printStackTrace();
				}
			}
		}

		@android.webkit.JavascriptInterface
		public void fdChannelHandler(final String str) {
			Common.log(TAG, "fdChannelHandler : " + str);
			try {
				JSONObject jsonObject = new JSONObject(str);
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
				// feedType is a field, so a payload without feed_type reuses the type from an
				// earlier call. With none ever set, the method stops after storing
				// distributor_idx.
				if (feedType == null) return;

				if (jsonObject.has("m_master_idx")) {
					channelIdx = jsonObject.getString("m_master_idx");
					bundle.putString("bundle_channel_idx", channelIdx);
					Common.log(TAG, "channelIdx : " + channelIdx);
				}

				// "fd_station" is the default share type, replaced below for feed types "5" to
				// "8".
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
				// A missing master_idx or detail_idx ends the call without navigating, though keys
				// written before the failure stay in the bundle.
				e.printStackTrace();
				Common.error(TAG, e.getMessage());
				return;
			}

			// Other feed types update the bundle but open nothing.
			switch (feedType) {
				case "0":
					goToFdMainActivity();
					break;

				case "5":
					NavigationActivities.goToFdShopDetailActivity(getContext(),
							bundle.getString("bundle_distributor_idx", ""),
							bundle.getString("bundle_channel_idx", ""),
							bundle.getString("bundle_product_mgr_idx", ""));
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
		public void getLocationHandlerFromGpsSensor(final String str) {
			Common.log(TAG, "getLocationHandlerFromGpsSensor");
			LocationListener locationListener = new LocationListener() {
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
							wv.loadUrl("javascript:setGpsSensorLocationNativeToWeb(37.5666671,126.978427)");
						}
					});
				}
			};

			PermissionGrantContract permissionGrantContract = new PermissionGrantContract() {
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

				@Override
				public void executeAfterPermissionCheck() {


				}
			};

			GPS_Manager.getInstance().requestLocation(locationListener, permissionGrantContract);
		}

		@android.webkit.JavascriptInterface
		public void callLocationHandler() {
			moveToAddressActivity();
		}

		@android.webkit.JavascriptInterface
		public void csHandler(String str) {
			Common.log(TAG, "csHandler 탔다");
			handler.post(new Runnable() {
				@Override
				public void run() {
					BaseTool.beginCustomerService(getContext());
				}
			});

		}

		@android.webkit.JavascriptInterface
		public void customBackHandler(String str) {
			Common.log(TAG, "customBackHandler : " + str);

			try {
				JSONObject jsonObject = new JSONObject(str);
				isWvCustomBack = Boolean.parseBoolean(jsonObject.getString("is_custom"));
				customBackScript = jsonObject.getString("script");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@android.webkit.JavascriptInterface
		public void clearCacheHandler(String str) {
			Common.log(TAG, "clearCacheHandler");
			try {
				JSONObject jsonObject = new JSONObject(str);
				boolean clearOnlyCache = jsonObject.has("clear_only_cache") ? jsonObject.getBoolean("clear_only_cache") : false;
				BaseTool.clearWebDatas(wv, clearOnlyCache, TAG);
			} catch (JSONException e) {
				e.printStackTrace();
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

					Common.log(TAG, "youtubeIdHandler id값 넘어온거 : " + youtubeId + ", url : " + youtubeUrl);

					vCover.setVisibility(View.VISIBLE);
					vBack.setVisibility(View.VISIBLE);
				}
			});


		}

		@android.webkit.JavascriptInterface
		public void tabMoveHandler(final String str) {

		}
	}

	/**
	 * Sends session_id and bz_step_idx to the server. Without a network connection it returns and
	 * leaves a retry that calls this method again with the same grade. On success the grade is
	 * stored on the user, and the screen then either closes, when opened with "isFromMypage", or
	 * goes to the main screen. Other service codes are handed to handleErrorCode, and transport
	 * failures are ignored.
	 */
	public void registerMembershipGrade(final String membershipGrade) {
		Common.log(TAG, "registerMembershipGrade 들어왔다.");
		if (!Utility.getInstance().isNetworkAvailable(WebViewActivity.this, new NetworkRetryInterface() {
			@Override
			public void retry() {
				registerMembershipGrade(membershipGrade);
			}
		})) return;

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("session_id", LoginedUser.getInstance().sessionID);
			jsonObject.put("bz_step_idx", membershipGrade);

			Common.log(TAG, " \nregisterMembershipType 보내는 값 : \n" + Common.toJson(jsonObject));

			NetworkManager.getInstance()
					.createApi()
					.registerMembershipType(Utility.getInstance().convertJsonData(jsonObject))
					.enqueue(new Callback<CommonResult>() {
						@Override
						public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
							if (response.isSuccessful() && response.body() != null) {
								Common.log(TAG, " \nregisterMembershipType 결과 값 : \n" + Common.toJson(response.body()));

								if (response.body().getServiceCode().equals(RespCode.RESP_SUCCESS)) {
									LoginedUser.getInstance().membershipGrade = membershipGrade;
									if (getIntent().getBooleanExtra("isFromMypage", false)) {
										finish();
									} else {
										moveToMainActivity();
									}
								} else {
									if (BaseTool.handleErrorCode(WebViewActivity.this, response.body().getServiceCode())) {
										//do nothing
									}
								}
							}
						}

						@Override
						public void onFailure(Call<CommonResult> call, Throwable t) {

						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setListeners() {

	}

	@Override
	public void onBackPressed() {
		if (isWvCustomBack) {
			wv.post(new Runnable() {
				@Override
				public void run() {
					wv.loadUrl("javascript:" + customBackScript);
				}
			});
		} else {
			if (wv.canGoBack()) {
				Common.log(TAG, "wv can go back");

				// Hides the video overlay so it does not stay over the previous page.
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
	 * Reverse-geocodes the coordinates, noting that the service call takes longitude before
	 * latitude. It keeps the first result, prefers the road address over the lot address, stores
	 * the item on the user and passes the coordinates to setLocationHandler. An empty result list
	 * changes nothing.
	 */
	public void searchCurrentAddress(final double latitude, final double longitude) {

		if (!Utility.getInstance().isNetworkAvailable(WebViewActivity.this, new NetworkRetryInterface() {
			@Override
			public void retry() {
				searchCurrentAddress(latitude, longitude);
			}
		})) return;

		Common.log(TAG, "lat : " + latitude + ", long : " + longitude);

		Call<KakaoData> call = KakaoClient.getClient().create(Kakao_APIService.class).findLocationAddress(Data.KAKAO_REST_API_KEY, longitude, latitude, "WGS84");

		call.enqueue(new Callback<KakaoData>() {
			@Override
			public void onResponse(Call<KakaoData> call, Response<KakaoData> response) {
				if (response.isSuccessful()) {
					KakaoData data = response.body();

					Common.log(TAG, "검색 결과 : " + data.toJson());
					if (data.items.size() > 0) {
						item = data.items.get(0);
						// Coordinates are stored as strings, for example "37.5" from 37.5.
						item.lat = "" + latitude;
						item.lon = "" + longitude;

						if (item.roadAddress != null && item.roadAddress.buildingName != null && item.roadAddress.buildingName.length() > 0) {
							item.placeName = item.roadAddress.buildingName;
						} else item.placeName = null;

						// For road address "A-ro 1" with building "Tower", the result is
						// detailAddress "A-ro 1, Tower". Without a building name detailAddress is
						// not set.
						if (item.roadAddress != null && item.roadAddress.addressName.length() > 0) {
							item.roadAddressName = item.roadAddress.addressName;
							item.region3DepthName = item.roadAddress.region3DepthName;
							item.region2DepthName = item.roadAddress.region2DepthName;
							item.region1DepthName = item.roadAddress.region1DepthName;

							if (item.placeName != null && item.placeName.length() > 0) {
								item.detailAddress = item.roadAddressName + ", " + item.placeName;
							}
						} else {
							// This branch requires the lot address to be present when the road
							// address is missing or empty.
							item.addressName = item.address.addressName;
							item.region3DepthName = item.address.region3DepthName;
							item.region2DepthName = item.address.region2DepthName;
							item.region1DepthName = item.address.region1DepthName;

							if (item.placeName != null && item.placeName.length() > 0) {
								item.detailAddress = item.addressName + ", " + item.placeName;
							}
						}

						// The nested address objects are dropped once their fields are copied, so
						// the stored item carries only the flattened values.
						item.address = null;
						item.roadAddress = null;
						wv.post(new Runnable() {
							@Override
							public void run() {
								wv.loadUrl("javascript:" + "setLocationHandler(" + item.lat + "," + item.lon + ")");
							}
						});

						LoginedUser.getInstance().setAddressItem(item);
					}

				} else {

					Common.log(TAG, "searchCurrentAddress -> fail" + response.errorBody());
					if(response.errorBody() != null) Common.log(TAG, "에러내역 : " + response.errorBody().toString());
				}
			}

			@Override
			public void onFailure(Call<KakaoData> call, Throwable t) {
				Common.error(TAG, "searchCurrentAddress -> onFailure()");
				Common.error(TAG, "" + t.getMessage());
			}
		});

	}

	/**
	 * Opens the main activity, the same destination as moveToMainActivity.
	 */
	private void moveToPurchaseChannelActivity() {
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

	private void goToFdMapIntroActivity() {
		NavigationActivities.goToFdMapIntroActivity(this);
	}

	private void goToNoticeDetailActivity(String title, String date, String url) {
		NavigationActivities.goToNoticeDetailActivity(this, title, date, url);
	}

	/**
	 * Adds the distributor id to the shared bundle, creating it if needed, and passes the whole
	 * bundle on.
	 */
	private void goToFdMainActivity(String distributorIdx) {
		Common.log(TAG, "fdmainActivyty 로 간다   distributorIdx : " + distributorIdx + ", channelIdx : " + null);
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("bundle_distributor_idx", distributorIdx);
		NavigationActivities.goToFdMainActivity(this, bundle);
	}

	/**
	 * Passes the bundle as it stands, including any ids and share type fdChannelHandler wrote into
	 * it.
	 */
	private void goToFdMainActivity() {
		Common.log(TAG, "fdmainActivyty 로 간다   distributorIdx : " + distributorIdx + ", channelIdx : " + channelIdx);

		NavigationActivities.goToFdMainActivity(this, bundle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		wv.clearHistory();
		wv.clearCache(true);
		wv.clearView();
		wv.destroy();
	}
}
