/*
 * Reports whether a backup run succeeded; BackupActivity$8 implements it.
 */
package com.quadeno.labankey.settings.ui.activity;

public interface BackupActivity$BackupCallBack {
	void onBackupDone(boolean succeeded);
}
