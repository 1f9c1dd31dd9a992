/*
 * Reports Drive initialisation: an error code on failure, or both folder ids.
 */
package com.quadeno.labankey.settings.ui.activity;

public interface BackupActivity$InitCallBack {
	void onInitFailed(int error);
	void onInitDone(String folderId, String deviceFolderId);
}
