/*
 * Static helpers for an activity's window and tasks. hideSoftKey adds navigation-hiding,
 * fullscreen and sticky-immersive flags to the decor view's current system UI flags.
 * GetRunActivity lists the running tasks and logs each task's top activity.
 */
package com.sybevo.dev.gongsapd.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;

import java.util.List;

public class AndroidUtils {
    public static void hideSoftKey(Activity activity) {
        if (activity == null) return;

        View decorView = activity.getWindow().getDecorView();

        // The current flags are read first, so flags already on stay on after the OR steps below.
        int uiOption = activity.getWindow().getDecorView().getSystemUiVisibility();

        // Each flag is added only from the API level that defines it. Example: on API 16 to 18
        // only HIDE_NAVIGATION and FULLSCREEN are added.
        if (Build.VERSION.SDK_INT >= 14) {
            uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= 16) {
            uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= 19) {
            uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        decorView.setSystemUiVisibility(uiOption);

    }

    public static List<ActivityManager.RunningTaskInfo> GetRunActivity(Context context ) {
        ActivityManager activity = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to 9999 tasks, and the list may be shorter.
        List<ActivityManager.RunningTaskInfo> list = activity.getRunningTasks( 9999 );

        for( int i = 0; i < list.size(); i++ ) {
            Log.e("test","[" + i + "] activity:" + list.get(i).topActivity.getPackageName() + " >> " + list.get(i).topActivity.getClassName());
        }
        return list;
    }
}
