/*
 * A WebChromeClient bound to one activity that shows JavaScript alerts as CustomDialogs and shows
 * a page's full-screen custom view, such as a video, over the window's decor view.
 * onShowCustomView stores the view, its callback and the current system UI flags in uiOptions,
 * then adds a black FullscreenHolder. onHideCustomView removes the holder, tells the stored
 * callback and writes uiOptions back. Hiding therefore depends on an earlier show having set
 * mCustomView.
 */
package com.sybevo.dev.gongsapd.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sybevo.dev.gongsapd.custom.CustomDialog;

public class ChromeClient extends WebChromeClient {

    private String TAG = "chrome_client";
    protected FrameLayout mFullscreenContainer;
    private Activity mActivity;
    private View mCustomView;
    /**
     * Callback from the accepted onShowCustomView call, told when the view is hidden.
     */
    private CustomViewCallback mCustomViewCollback;
    private CustomViewCallback getmCustomViewCollback;
    /**
     * Orientation requested by the activity at the moment a custom view was shown.
     */
    private int mOriginalOrientation;

    public ChromeClient(Activity activity) {
        mActivity = activity;
    }

    /**
     * Shows javascript alerts in a CustomDialog.
     *
     * @param view WebView
     * @param url String
     * @param message String
     * @param result JsResult
     * @return Boolean
     */
    @Override
    public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
        result.confirm();

        // One exact message gets its own dialog, whose button finishes the hosting activity. Any
        // other message goes to the generic dialog below.
        if (message.equals("\ubb38\uc758 \ud574 \uc8fc\uc154\uc11c \uac10\uc0ac\ud569\ub2c8\ub2e4.")) {
            new CustomDialog(mActivity)
                    .setMessage(" \ubb38\uc758\ud574 \uc8fc\uc154\uc11c \uac10\uc0ac\ud569\ub2c8\ub2e4.")
                    .setOneButton("\ud655\uc778", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mActivity.finish();
                        }
                    }).create().show();
        }
        else {
            // This dialog uses the WebView's context, while the branch above uses the activity.
            // Touches outside it don't close it, and a cancel, such as the back key, cancels the
            // result.
            CustomDialog dialog = new CustomDialog(view.getContext());
            dialog
                    .setMessage(message)
                    .setOneButton("\ud655\uc778", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            result.confirm();
                            // The click listener only receives the clicked view, so the dialog is
                            // closed through CustomDialog's dialog field.
                            dialog.dialog.dismiss();
                        }
                    }).setCanceledOnTouchOutside(false).setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    result.cancel();
                }
            }).create().show();
        }

        // Returning true tells WebView the alert was handled here, so its default alert dialog is
        // not shown.
        return true;

    }


    /**
     * Handles web pages requesting custom views, which happens usually with
     * video views. Full screen
     *
     * @param view View
     * @param callback CustomViewCallback
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view is shown at a time. A second request is refused at once by telling
        // its callback the view is hidden.
        if (this.mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        mOriginalOrientation = mActivity.getRequestedOrientation();

        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        mFullscreenContainer = new FullscreenHolder(mActivity);
        // Index -1 appends the view at the end of the child list, both here and on the decor view
        // below.
        mFullscreenContainer.addView(view, -1);

        decor.addView(mFullscreenContainer, -1);

        mCustomView = view;
        mCustomViewCollback = callback;

        // The flags read here are saved in uiOptions, which onHideCustomView restores.
        uiOptions = mActivity.getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // ORing in IMMERSIVE_STICKY leaves the value unchanged only if that bit is already set.
        // Example: if the flags hold only HIDE_NAVIGATION, ORing adds a bit, the two values differ
        // and the mode counts as off.
        boolean isImmersiveModeEnabled = ((newUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == newUiOptions);

        if (isImmersiveModeEnabled) {
            Common.log(TAG,"Turning immersive mode mode off. ");
        } else {
            Common.log(TAG,"Turning immersive mode mode on.");
        }

        // OR sets each flag. Flags that were off turn on, and flags already set, for example
        // by hideSoftKey, stay on.
        newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        mActivity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        mActivity.setRequestedOrientation(mOriginalOrientation);
    }



    /**
     * System UI flags saved by onShowCustomView. The field is zero until the first show.
     */
    int uiOptions ;

    /**
     * 
     * Handles video views, fullscreen to small screen.
     */
    @Override
    public void onHideCustomView() {

        // With no custom view shown, there is no holder to remove and no callback to call.
        if (mCustomView == null)
            return;

        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        decor.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mCustomView = null;
        // mCustomView is cleared before the callback runs, so a later onShowCustomView is accepted
        // again.
        mCustomViewCollback.onCustomViewHidden();
        // Orientation is set to portrait here, not back to mOriginalOrientation.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mActivity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);

    }

    /**
     * Black container for the custom view. onTouchEvent returns true, so touches that reach the
     * holder are consumed there.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
