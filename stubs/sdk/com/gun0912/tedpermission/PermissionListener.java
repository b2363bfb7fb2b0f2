// Stand-in for TedPermission 2.x: receives the result of TedPermission's permission check.
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    /** Every requested permission is granted. */
    void onPermissionGranted();

    /** At least one requested permission is not granted; these are the ones. */
    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
