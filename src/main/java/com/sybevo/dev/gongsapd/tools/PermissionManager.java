/*
 * Declares a static method taking an activity and a callback with one no-argument action.
 */
package com.sybevo.dev.gongsapd.tools;

import android.app.Activity;

public class PermissionManager {
    public static void checkSmsPermission(Activity activity, OnPermissionGrantedListener listener) {
    }

    public interface OnPermissionGrantedListener {
        void doAction();
    }
}
