// Stand-in for TedPermission 2.x's own screen: asks the system for the permissions that
// TedPermission found missing and reports the user's answer to the waiting listener, then closes.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TedPermissionActivity extends Activity {

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_REQUEST = "request";
    private static final Map<Integer, PermissionListener> waiting = new HashMap<>();
    private static int lastRequest;

    /** Opens this screen from any context (an application's too) to ask for the permissions. */
    static void ask(Context context, ArrayList<String> permissions, PermissionListener listener) {
        int request = ++lastRequest;
        waiting.put(request, listener);
        context.startActivity(new Intent(context, TedPermissionActivity.class)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, permissions)
                .putExtra(EXTRA_REQUEST, request)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
            // Asks the system straight away; TedPermission itself can first show a rationale
            // dialog and, after a denial, a dialog leading to the app's settings when those
            // messages are set, and this stub shows neither.
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionListener listener = waiting.remove(getIntent().getIntExtra(EXTRA_REQUEST, 0));
        finish();
        if (listener == null) {
            return;
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied);
        }
    }
}
