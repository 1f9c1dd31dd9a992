/*
 * Confirmation listener that deletes a downloaded theme's file. Only if File.delete succeeds does
 * it clear the theme's favorite, reload the fragment's themes and views, drop the package from the
 * theme loader and then reload it, log a counter and show a toast. The counter key and the name
 * shown depend on the theme type. The activity's list refresh is posted to the fragment handler
 * 100 ms later.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class NewThemeSelectFragment$ThemeSelectedAdapter$7 implements DialogInterface.OnClickListener {
    final NewThemeSelectFragment$ThemeSelectedAdapter this$1;
    final ThemeInfo val$themeInfo;

    NewThemeSelectFragment$ThemeSelectedAdapter$7(NewThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo themeInfo) {
        this$1 = adapter;
        val$themeInfo = themeInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If the file cannot be deleted, the method returns silently: no favorite, list or loader
        // change, and no toast.
        boolean success = val$themeInfo.getFile().delete();
        if (success) {
            DBHelper.getInstance(this$1.fragment.activity).removeFavoriteBySnapshot(val$themeInfo.packageName, val$themeInfo.snapshot);
            this$1.fragment.reloadThemes();
            this$1.fragment.updateViews();
            // remove comes before load, so the reload starts without the deleted package.
            this$1.fragment.themeLoader.remove(val$themeInfo.packageName);
            this$1.fragment.themeLoader.load("");
            // Type 2 logs lbk_dst and formats the toast with title. Any other type logs lbk_dtk
            // and uses name.
            if (val$themeInfo.type == 2) {
                CounterLogger.log(this$1.fragment.activity, "lbk_dst");
                Toast.makeText(this$1.fragment.activity, this$1.fragment.getString(2131821334, val$themeInfo.title), Toast.LENGTH_SHORT).show();
            } else {
                CounterLogger.log(this$1.fragment.activity, "lbk_dtk");
                Toast.makeText(this$1.fragment.activity, this$1.fragment.getString(2131821334, val$themeInfo.name), Toast.LENGTH_SHORT).show();
            }
            this$1.fragment.handler.postDelayed(new NewThemeSelectFragment$ThemeSelectedAdapter$7$1(this), 100L);
        }
    }
}
