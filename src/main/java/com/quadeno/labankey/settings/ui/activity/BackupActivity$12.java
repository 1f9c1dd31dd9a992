/*
 * Dialog button listener whose onClick takes no action.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.DialogInterface;

class BackupActivity$12 implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
	}
}
