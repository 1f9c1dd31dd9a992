/*
 * Runs when deleting the pack being edited is confirmed. It reports the deletion to settings,
 * removes the pack's favorite entry and deletes the pack from CustomizationDb. It then leaves
 * through superOnBackPressed, so the discard confirmation is not shown.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.DialogInterface;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.database.DBHelper;

class ThemePackActivity$2 implements DialogInterface.OnClickListener {
    final ThemePackActivity activity;

    ThemePackActivity$2(ThemePackActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        SettingsValues.onThemePackDeleted(this.activity, this.activity.packInfo);
        DBHelper dbHelper = DBHelper.getInstance(this.activity);
        dbHelper.removeFavorite(this.activity.packInfo.toThemeInfo(this.activity));
        CustomizationDb.getInstance(this.activity).themePacks.delete(this.activity.packInfo);
        this.activity.superOnBackPressed();
    }
}
