// Stand-in for TedPermission 2.x: TedPermission.with(context).setPermissionListener(...)
// .setPermissions(...).check() checks the permissions for real with
// ContextCompat.checkSelfPermission: onPermissionGranted at once when all are granted, otherwise
// TedPermissionActivity asks the user for the missing ones and reports the answer.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class TedPermission {

    private TedPermission() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String[] permissions = new String[0];

        Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("context must not be null");
            }
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /** Sets the permissions to check, replacing any set before. */
        public Builder setPermissions(String... permissions) {
            this.permissions = permissions == null ? new String[0] : permissions.clone();
            return this;
        }

        public void check() {
            if (listener == null) {
                throw new IllegalStateException("setPermissionListener must be called before check");
            }
            ArrayList<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (permission != null && !denied.contains(permission)
                        && ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                TedPermissionActivity.ask(context, denied, listener);
            }
        }
    }
}
