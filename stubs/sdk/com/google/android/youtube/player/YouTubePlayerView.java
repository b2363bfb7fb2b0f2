// Stand-in for the YouTube Android Player API: the player view. It is a plain FrameLayout that
// acts as a YouTubePlayer.Provider; initialize() always succeeds, reporting one player per view
// through a main-thread handler, and that player just keeps what it is told.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StandInPlayer player = new StandInPlayer();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        // Always reports success, with wasRestored false and the developer key ignored; the real
        // view can report a failure instead, for example when the YouTube service is missing.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    /** The player handed out by this view. It only records the requests it receives. */
    static final class StandInPlayer implements YouTubePlayer {
        private String videoId;
        private String playlistId;
        private int playlistIndex;
        private int startTimeMillis;
        private boolean fullscreen;
        private OnFullscreenListener fullscreenListener;

        /**
         * Only records the request and plays nothing, unlike the real player, which loads and
         * plays the video.
         */
        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            this.playlistId = null;
            this.playlistIndex = 0;
            this.startTimeMillis = 0;
        }

        @Override
        public void loadPlaylist(String playlistId) {
            loadPlaylist(playlistId, 0, 0);
        }

        @Override
        public void loadPlaylist(String playlistId, int startIndex, int startTimeMillis) {
            this.videoId = null;
            this.playlistId = playlistId;
            this.playlistIndex = startIndex;
            this.startTimeMillis = startTimeMillis;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            this.fullscreenListener = listener;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public String toString() {
            return "YouTubePlayer{videoId=" + videoId + ", playlistId=" + playlistId
                    + ", index=" + playlistIndex + ", startTimeMillis=" + startTimeMillis
                    + ", fullscreen=" + fullscreen + "}";
        }
    }
}
