/*
 * Delivers the config's last backup date, which may be null, plus a success flag.
 */
package com.quadeno.labankey.settings.ui.activity;

public interface BackupActivity$GetConfigCallBack {
	void onConfigLoaded(String dateString, boolean succeeded);
}
