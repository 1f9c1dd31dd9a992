/*
 * Outcomes of PermissionUtil.checkPermission; each check calls exactly one of these four.
 */
package com.quadeno.inputmethod.labankey.utils;

public interface PermissionUtil$PermissionAskListener {
    void onRationale();

    void onGranted();

    void onDenied();

    void onRequestPermission();
}
