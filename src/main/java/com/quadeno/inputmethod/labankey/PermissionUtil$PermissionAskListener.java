/*
 * Receives the outcome that PermissionUtil.requestPermission picks; exactly one method is called
 * per request.
 */
package com.quadeno.inputmethod.labankey;

/**
 * Callback of asking permission
 */
public interface PermissionUtil$PermissionAskListener {
    /**
     * Callback to ask permission
     */
    public void onFirstRequest();

    /**
     * Callback on denied
     */
    public void onPermissionDenied();

    /**
     * Called when the permission is already held.
     */
    public void onPermissionGranted();

    /**
     * Callback to show permission rationale, when permission is denied by user
     */
    public void onShowRationale();
}
