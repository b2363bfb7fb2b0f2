// Stand-in for the YouTube Android Player API: the player interface with the members the app
// calls, its provider and its listener interfaces. No video is actually played.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads and plays one video. */
    void loadVideo(String videoId);

    /** Loads and plays a playlist from its start. */
    void loadPlaylist(String playlistId);

    /** Loads and plays a playlist from the given position, startTimeMillis into that video. */
    void loadPlaylist(String playlistId, int startIndex, int startTimeMillis);

    void setOnFullscreenListener(OnFullscreenListener listener);

    /** Changes the fullscreen state and reports it to the fullscreen listener. */
    void setFullscreen(boolean fullscreen);

    /** Something (a view) that can hand out an initialized player. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }
}
