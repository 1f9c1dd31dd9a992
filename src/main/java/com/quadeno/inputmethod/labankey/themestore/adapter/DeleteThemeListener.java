/*
 * Handles the confirm button of a theme delete dialog: once the theme's local file is removed it
 * clears the stored theme data, shows a toast, tells the download manager and logs one of two
 * counters.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class DeleteThemeListener implements DialogInterface.OnClickListener {
    LabanThemeInfo theme;

    NewThemeStoreAdapter adapter;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing happens, not even the toast, when the file cannot be deleted.
        if (theme.getLocalFile().delete()) {
            DBHelper.getInstance(adapter.activity).updateThemeData(theme.packageName, null);
            Toast.makeText(adapter.activity, adapter.activity.getString(R.string.customized_theme_deleted, theme.getTitle()), Toast.LENGTH_SHORT).show();

            adapter.downloadManager.notifyDeleted(theme.packageName);

            // A theme with exactly one tag logs the first counter; any other tag count logs the
            // second.
            if (theme.tags.length == 1) {
                CounterLogger.logCount(adapter.activity, "lbk_dst");
            } else {
                CounterLogger.logCount(adapter.activity, "lbk_dtk");
            }
        }
    }
}
