/*
 * Shows the dialog that asks whether to import the other keyboard's settings and passes the button
 * choice to a listener. It also stores a flag recording that the question was answered.
 */
package com.quadeno.labankey.settings.importer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.inputmethod.labankey.R;

public class ImportGotvSettingsUtils {
	@SuppressWarnings("unused")
	private final static String TAG = ImportGotvSettingsUtils.class.getSimpleName();

	/**
	 * Both buttons call listener with no null check, so it must be non-null. The dialog is already
	 * shown when it is returned.
	 */
	public static CustomDialog showImportDialog(Context context, final ImportGotvSettingsUtils$ImportGotvResponseListener listener) {
		CustomDialog dialog = new CustomDialog(context);

		dialog.setTitleText(R.string.import_settings_dialog_title);

		dialog.setMessageText(R.string.import_settings_dialog_msg);
		dialog.setPositiveButton(R.string.string_import_gotv_settings_utils_0127, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onImportAccepted();
			}
		});
		dialog.setNegativeButton(R.string.string_import_gotv_settings_utils_01a4, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onImportDeclined();
			}
		});

		dialog.show();
		return dialog;
	}

	public static void markImportQuestionReplied(SharedPreferences prefs) {
		// commit writes synchronously, and this flag is only ever set to true.
		prefs.edit().putBoolean("replied_import_settings_question", true).commit();
	}

}
