/*
 * Delete confirmation handler: it removes the theme's file and, only when File.delete reports
 * success, clears its favorite, reloads the list, updates the empty state, tells the theme
 * controller that the package was removed and the selection cleared, then logs a counter and shows
 * a short toast.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class ThemeSelectFragment$ThemeSelectedAdapter$7 implements DialogInterface.OnClickListener {
    final ThemeSelectFragment$ThemeSelectedAdapter adapter;
    final ThemeInfo themeInfo;

    ThemeSelectFragment$ThemeSelectedAdapter$7(ThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo themeInfo) {
        this.adapter = adapter;
        this.themeInfo = themeInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If delete returns false, nothing else runs: no notice, no reload and no toast.
        if (themeInfo.getFile().delete()) {
            DBHelper.getInstance(this.adapter.fragment.activity).removeFavoriteByName(themeInfo.packageName, null);
            this.adapter.fragment.reloadThemes();
            this.adapter.fragment.updateEmptyState();
            this.adapter.fragment.themeController.notifyThemeRemoved(themeInfo.packageName);
            this.adapter.fragment.themeController.notifySelectionChanged("");
            // Type 2 logs the lbk_dst counter and names the theme by title in the toast; every
            // other type logs lbk_dtk and uses name.
            if (themeInfo.type == 2) {
                CounterLogger.count(adapter.fragment.activity, "lbk_dst");
                Toast.makeText(adapter.fragment.activity, adapter.fragment.getString(2131821334, themeInfo.title), Toast.LENGTH_SHORT).show();
            } else {
                CounterLogger.count(adapter.fragment.activity, "lbk_dtk");
                Toast.makeText(adapter.fragment.activity, adapter.fragment.getString(2131821334, themeInfo.name), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
