/*
 * Handles the confirm click of a theme-deletion dialog. It deletes the theme's file, and only if
 * that succeeds does it clear the theme's stored path in the database, show a success toast, tell
 * the download manager that the theme's status changed, and log a counter event picked by the
 * theme's part count.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class NewThemeStoreAdapter$13 implements DialogInterface.OnClickListener {
    private LabanThemeInfo info;
    private NewThemeStoreAdapter owner;

    NewThemeStoreAdapter$13(NewThemeStoreAdapter owner, LabanThemeInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If the delete fails, nothing else runs, so the database path, the status and the
        // counters stay as they were.
        if (info.getFile().delete()) {
            DBHelper.getInstance(owner.activity).updateThemePath(info.id, null);
            Toast.makeText(owner.activity, owner.activity.getString(R.string.toast_delete_theme_builtin_success, info.getName()), Toast.LENGTH_SHORT).show();
            owner.downloadManager.notifyStatusChanged(info.id);

            // A theme with exactly one part logs one event name, and any other part count logs the
            // other.
            if (info.parts.length == 1)
                CounterLogger.log(owner.activity, "lbk_dst");
            else
                CounterLogger.log(owner.activity, "lbk_dtk");
        }
    }
}
