// Stand-in for the YouTube Android Player API: the base activity that hosts a YouTubePlayerView.
// It is a plain Activity; the stand-in player needs no extra lifecycle wiring.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
