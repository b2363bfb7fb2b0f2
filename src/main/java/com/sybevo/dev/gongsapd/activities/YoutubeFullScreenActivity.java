/*
 * Plays a YouTube video or playlist full screen through the YouTube player library. onCreate sets
 * the fullscreen window flag, then checks that the YouTube app is installed; if it is missing, a
 * dialog offers the store page and the activity closes. If it is present, getBundledData fills the
 * fields from the intent, and setYoutube initializes the player view with the API key from the
 * manifest meta-data. The initialization callbacks then either load the content or show error
 * dialogs. onWindowFocusChanged re-applies immersive flags each time the window gains focus.
 */
package com.sybevo.dev.gongsapd.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.custom.CustomDialog;
import com.sybevo.dev.gongsapd.parents.BaseYoutubeActivity;
import com.sybevo.dev.gongsapd.tools.BaseTool;
import com.sybevo.dev.gongsapd.tools.Common;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeFullScreenActivity extends BaseYoutubeActivity {

    private final String TAG = "youtube_fullscreen_ac";

    /**
     * videoId, isPlayList and index are set by getBundledData before setYoutube and are read in
     * onInitializationSuccess.
     */
    String videoId;
    Bundle bundle;
    boolean isPlayList;
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_youtube_full_screen);

        //FullScreen 을 구현
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        checkYoutubeInstalled();
    }


    private void checkYoutubeInstalled(){

        // The check is by package name only, so any package with that name counts as installed.
        if(BaseTool.isInstalledApp(getApplicationContext(), "com.google.android.youtube")){
            getBundledData();
            setYoutube();
        }else {
            //앱 설치 페이지로 이동
            final CustomDialog dialog = new CustomDialog(this);
            dialog.setMessage("Youtube 앱 설치가 필요합니다")
            .setPositiveButton("앱 설치", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the YouTube store entry through the market: scheme and closes this
                    // activity right away.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube")));
                    finish();
                }
            })
            .setNegativeButton("취소", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the CustomDialog's inner dialog before finishing, so the dialog
                    // does not outlive the activity.
                    dialog.dialog.dismiss();
                    finish();
                }
            })
            .setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            })
            .create().show();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window gains focus, hide the system UI.
        if (hasFocus){
            // The flags are set again on every focus gain, because the system can bring the bars
            // back, for example after a dialog or notification shade takes focus.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();



        Common.log(TAG, "화면 방향 : " + getRequestedOrientation());
    }

    private void getBundledData(){
        // Reads a nested Bundle stored under the extra key "bundle"; the defaults apply only to
        // keys missing inside it.
        bundle = getIntent().getBundleExtra("bundle");
        isPlayList = bundle.getBoolean("bundle_is_playlist", false);
        videoId = bundle.getString("bundle_video_id", "");
        index = bundle.getInt("bundle_idx", 0);

        // A missing or empty video ID requests finish, since there is nothing to load.
        if(videoId == null || videoId.length() == 0){
            finish();
        }
    }

    private void setYoutube(){

        String apikey = null;
        try {
            // The key is read from the application meta-data entry
            // "com.google.android.geo.API_KEY"; if the package lookup fails, apikey stays null and
            // initialize still receives it.
            apikey = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.google.android.geo.API_KEY");
            Common.log(TAG, "유튜브 apikey 존재 : " + (apikey != null));
        } catch (PackageManager.NameNotFoundException e){
            Common.error(TAG, "setyoutube NameNotFoundException : " + e.getMessage());
            e.printStackTrace();
        }

        // Passes this activity as the listener, so the result arrives in onInitializationSuccess
        // or onInitializationFailure.
        getYouTubePlayerProvider().initialize(apikey, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        Common.log(TAG, "유튜브 onInitializationSuccess");
        // When the player restores its own state, nothing is reloaded and the fullscreen listener
        // is not set again.
        if(!wasRestored){

            if(isPlayList){

                // Index 0 loads the playlist from its start; any other index starts there at 0 ms.
                // For example, index 3 starts at the fourth item from the beginning.
                if(index == 0){
                    player.loadPlaylist(videoId);
                }else {
                    player.loadPlaylist(videoId, index, 0); //0 이 시작 포지션이다.
                }

            }else {

                player.loadVideo(videoId);
            }


            player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                @Override
                public void onFullscreen(boolean b) {
                    // The activity is already full screen, so the player switching its own
                    // fullscreen on closes this activity instead.
                    if(b){
                        finish();
                    }
                    Common.log(TAG, "fullScreen되었나 : " + b);
                }
            });
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Common.error(TAG, "유튜브 onInitializationFailure : " + result.toString() + ", isUserRecoverable : " + result.isUserRecoverableError());

        // For errors the user can resolve, the library's own dialog is shown with request code 0.
        if(result.isUserRecoverableError()){
            result.getErrorDialog(this, 0).show();
        }

        // Matches the error by its enum name; on NETWORK_ERROR this update dialog can appear on
        // top of the library dialog.
        if(result.toString().equals("NETWORK_ERROR")){
            final CustomDialog dialog = new CustomDialog(this);
            dialog.setMessage("오류가 발생했습니다\nYoutube 앱 업데이트 후\n다시 시도해주세요")
                    .setPositiveButton("앱 업데이트", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube")));
                            finish();
                        }
                    }).setNegativeButton("취소", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dialog.dismiss();
                    finish();
                }
            }).setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            }).create().show();
        }

    }

    /**
     * The provider is the YouTubePlayerView with id yp in activity_youtube_full_screen.
     */
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.yp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new orientation is only logged; no layout or player state is changed here.
        Common.log(TAG, "onCinfigrationChanged : " + newConfig.orientation);

    }
}
