package com.sybevo.dev.gongsapd.tools;

import android.app.Activity;
import android.widget.Toast;

/**
 * Back twice to close: the first Back shows a toast, a second one within two seconds finishes
 * the activity.
 */
public class BackPressCloseHandler {

    private static final long INTERVAL = 2000;

    private final Activity activity;
    private long backKeyPressedTime = 0;
    private Toast toast;

    public BackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        long now = System.currentTimeMillis();
        if (now > backKeyPressedTime + INTERVAL) {
            backKeyPressedTime = now;
            toast = Toast.makeText(activity, "'뒤로' 버튼을 한 번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        activity.finish();
    }
}
