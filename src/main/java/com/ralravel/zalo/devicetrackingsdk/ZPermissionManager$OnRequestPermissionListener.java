/*
 * Callback for the request code, permissions and grant results of a permission request.
 */
package com.ralravel.zalo.devicetrackingsdk;

public interface ZPermissionManager$OnRequestPermissionListener
{
  public abstract void OnRequestPermissionCallback(int requestCode, String[] permissions, int[] grantResults);
}
