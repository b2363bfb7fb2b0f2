/*
 * Declares three no-argument callbacks: one run after a permission check, one on grant, one on
 * rejection.
 */
package com.sybevo.dev.gongsapd.contract;

public interface PermissionGrantContract {

    void executeAfterPermissionCheck();
    void permissionGranted();
    void permissionRejected();
}
