/*
 * Reports whether a restore succeeded and, separately, whether shortcuts were restored.
 */
package com.quadeno.labankey.settings.ui.activity;

public interface BackupActivity$RestoreCallBack {
	void onRestoreDone(boolean succeeded, boolean shortcutRestored);
}
