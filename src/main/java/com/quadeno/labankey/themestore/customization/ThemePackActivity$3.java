/*
 * Finishes a pack save once the snapshot image is written. It stores the snapshot path on the
 * pack, writes the pack to the customization database and signals the theme list to refresh. It
 * then leaves the screen without the confirmation dialog and clears two saved preference keys.
 * Errors are only printed.
 */
package com.quadeno.labankey.themestore.customization;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;

class ThemePackActivity$3 implements CustomThemeUtils$SnapshotCallback {
    ThemePackActivity$3(ThemePackActivity themePackActivity) {
        activity = themePackActivity;
    }

    final ThemePackActivity activity;

    @Override
    public final void onError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public final void onSuccess(String themePath) {
        ThemePackActivity themePackActivity = activity;
        CustomizationDb db = CustomizationDb.getInstance(themePackActivity);
        activity.pack.snapshot = themePath;
        // A non-negative id means the pack is already stored, so it is updated; a pack with a
        // negative id is inserted, takes the returned id, is applied as the current theme and is
        // counted as a creation.
        if (activity.pack.id >= 0) {
            db.themePack.updateThemePack(activity.pack);
        } else {
            activity.pack.id = db.themePack.insertThemePack(activity.pack);
            SettingsValues.applyTheme(themePackActivity, activity.pack.toThemeInfo(themePackActivity));
            CounterLogger.logCounter(themePackActivity, "lbk_cre_pck");
        }

        activity.setResult(Activity.RESULT_OK);
        ThemeDownloadManager.getInstance(themePackActivity).notifyThemeDownloaded("ACTION_UPDATE_ALL_THEME");
        ThemePackActivity.callSuperOnBackPressed(themePackActivity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(themePackActivity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("THEME_PACK_LAST_DATE");
        editor.remove("THEME_PACK_LAST_THEME");
        editor.apply();
    }
}
