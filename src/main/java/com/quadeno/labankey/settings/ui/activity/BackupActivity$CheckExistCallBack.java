/*
 * Reports whether the check for an existing Drive folder succeeded; implemented by
 * BackupActivity$6.
 */
package com.quadeno.labankey.settings.ui.activity;

public interface BackupActivity$CheckExistCallBack {
	void onCheckExistDone(boolean succeeded);
}
