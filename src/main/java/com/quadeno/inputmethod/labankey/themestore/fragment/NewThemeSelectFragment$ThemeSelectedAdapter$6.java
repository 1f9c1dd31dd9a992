/*
 * Confirmation listener that deletes one stored theme and then refreshes the screen. It first
 * removes the theme's favorite entry by package name and snapshot. It then looks up the theme in
 * CustomizationDb by its numeric themeId: custom themes in customizations, all others in
 * themePacks. It reports the theme to SettingsValues.onThemeDeleted and deletes the record.
 * Afterwards the fragment reloads, redraws and restarts its loader, and the activity's list
 * refresh is posted 100 ms later.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.DialogInterface;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.customization.CustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.ThemePackInfo;

class NewThemeSelectFragment$ThemeSelectedAdapter$6 implements DialogInterface.OnClickListener {
    final NewThemeSelectFragment$ThemeSelectedAdapter this$1;
    final ThemeInfo val$themeInfo;

    NewThemeSelectFragment$ThemeSelectedAdapter$6(NewThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo themeInfo) {
        this$1 = adapter;
        val$themeInfo = themeInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CustomizationDb customizationDb = CustomizationDb.getInstance(this$1.fragment.activity);
        DBHelper.getInstance(this$1.fragment.activity).removeFavoriteBySnapshot(val$themeInfo.packageName, val$themeInfo.snapshot);
        if (val$themeInfo.isCustom()) {
            // themeId must parse as a long. A non-numeric id throws NumberFormatException here,
            // after the favorite has already been removed.
            CustomizationInfo customizationInfo = customizationDb.customizations.get(Long.parseLong(val$themeInfo.themeId), false);
            // SettingsValues is notified before the delete, while the record still exists in the
            // database.
            SettingsValues.onThemeDeleted(this$1.fragment.activity, customizationInfo);
            customizationDb.customizations.delete(customizationInfo);
        } else {
            ThemePackInfo themePackInfo = customizationDb.themePacks.get(Long.parseLong(val$themeInfo.themeId));
            SettingsValues.onThemeDeleted(this$1.fragment.activity, themePackInfo);
            customizationDb.themePacks.delete(themePackInfo);
        }
        this$1.fragment.reloadThemes();
        this$1.fragment.updateViews();
        this$1.fragment.themeLoader.load("");
        // The activity refresh is posted with a 100 ms delay through the fragment's handler, so it
        // runs after this callback and the reloads above have returned.
        this$1.fragment.handler.postDelayed(new NewThemeSelectFragment$ThemeSelectedAdapter$6$1(this), 100L);
    }
}
