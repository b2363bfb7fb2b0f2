/*
 * Drives YoutubeFullScreenActivity with and without the YouTube app registered in the shadow
 * package manager. When the app is present, the player receives either a video id or a playlist id
 * with a start index. Without the app, an install dialog appears whose positive button opens the
 * store page and closes the screen. A recoverable initialization failure shows an error dialog,
 * checked for both the player screen and MembershipTypeActivity.
 */
package com.sybevo.dev.gongsapd.pickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;
import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.YoutubeFullScreenActivity;
import com.sybevo.dev.gongsapd.activities.mypage.MembershipTypeActivity;
import com.sybevo.dev.gongsapd.tools.NavigationActivities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class YoutubeFullScreenActivityTest extends AppTestCase {

    private static final String YOUTUBE = "com.google.android.youtube";

    /**
     * Registers a launcher activity for the YouTube package so the package manager reports the app
     * as installed. The test that skips this call takes the not-installed path.
     */
    private static void installYoutube() {
        ComponentName launcher = new ComponentName(YOUTUBE, YOUTUBE + ".HomeActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Builds a throwaway host activity, navigates to the player with the given flag, id and index,
     * and returns the started player screen.
     */
    private static YoutubeFullScreenActivity play(boolean playlist, String id, int index) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationActivities.goToYoutubeFullScreenActivity(host, playlist, id, index);
        return follow(host, YoutubeFullScreenActivity.class);
    }

    private static String player(Activity screen) {
        // Reads the private player field of the view by reflection and uses its toString, so the
        // assertions match on the text form of that object.
        return ReflectionHelpers.getField(screen.findViewById(R.id.yp), "player").toString();
    }

    @Test
    public void playsTheVideoOrThePlaylistFromTheIndex() throws Exception {
        installYoutube();

        YoutubeFullScreenActivity video = play(false, "dQw4w9WgXcQ", 0);
        YoutubeFullScreenActivity playlist = play(true, "PLstandin", 3);

        // The plain video carries a null playlist id, and the playlist case carries the index
        // passed to play.
        assertTrue(player(video).contains("videoId=dQw4w9WgXcQ, playlistId=null"));
        assertTrue(player(playlist).contains("playlistId=PLstandin, index=3"));
    }

    @Test
    public void withoutTheYoutubeAppOffersItsStorePage() throws Exception {
        YoutubeFullScreenActivity screen = play(false, "dQw4w9WgXcQ", 0);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Youtube 앱 설치가 필요합니다", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.tv_positive).performClick();

        // The store is reached through a market: URI naming the YouTube package, and the screen
        // finishes after launching it.
        assertEquals("market://details?id=" + YOUTUBE, shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recoverableInitializationErrorShowsTheErrorDialog() throws Exception {
        installYoutube();
        YoutubeFullScreenActivity screen = play(false, "dQw4w9WgXcQ", 0);
        // The failure callback is called directly with SERVICE_MISSING, which the player library
        // counts as user-recoverable, so an error dialog is expected.
        screen.onInitializationFailure(screen.findViewById(R.id.yp), YouTubeInitializationResult.SERVICE_MISSING);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissing this dialog matters: if the membership screen raised none, getLatestDialog
        // would return this dismissed one and the later check would fail.
        ShadowDialog.getLatestDialog().dismiss();

        MembershipTypeActivity membership = start(MembershipTypeActivity.class, new Intent());
        membership.onInitializationFailure((YouTubePlayerView) membership.findViewById(R.id.yp), YouTubeInitializationResult.SERVICE_MISSING);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
