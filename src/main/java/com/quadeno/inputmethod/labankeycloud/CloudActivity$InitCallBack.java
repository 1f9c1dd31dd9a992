/*
 * Callback for device-folder setup, giving both folder ids or an error code; CloudActivity$5
 * implements it.
 */
package com.quadeno.inputmethod.labankeycloud;

public interface CloudActivity$InitCallBack
{
    public abstract void onInitSuccess(String folderId, String deviceFolderId);

    public abstract void onInitError(int errorCode);
}
