/*
 * Confirmation handler that drops the theme from favorites, re-applies its stored record and then
 * refreshes the fragment. A customization is loaded from the customizations table and a theme pack
 * from the themePacks table, both keyed by themeId parsed as a long; the record is passed to
 * SettingsValues and then written back with update.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.DialogInterface;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.customization.CustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.ThemePackInfo;

class ThemeSelectFragment$ThemeSelectedAdapter$6 implements DialogInterface.OnClickListener {
    final ThemeSelectFragment$ThemeSelectedAdapter adapter;
    final ThemeInfo themeInfo;

    ThemeSelectFragment$ThemeSelectedAdapter$6(ThemeSelectFragment$ThemeSelectedAdapter adapter, ThemeInfo themeInfo) {
        this.adapter = adapter;
        this.themeInfo = themeInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CustomizationDb db = CustomizationDb.getInstance(this.adapter.fragment.activity);
        DBHelper.getInstance(this.adapter.fragment.activity).removeFavoriteByName(themeInfo.packageName, null);
        if (themeInfo.isCustomization()) {
            // themeId must hold a decimal long; otherwise Long.parseLong throws
            // NumberFormatException after the favorite has already been removed.
            CustomizationInfo info = db.customizations.getById(Long.parseLong(themeInfo.themeId), false);

            SettingsValues.applyCustomization(this.adapter.fragment.activity, info);
            db.customizations.update(info);
        } else {
            ThemePackInfo themePackInfo = db.themePacks.getById(Long.parseLong(themeInfo.themeId));
            SettingsValues.applyThemePack(adapter.fragment.activity, themePackInfo);
            db.themePacks.update(themePackInfo);
        }
        // The list is reloaded and its empty state updated before listeners get the empty-string
        // selection change.
        this.adapter.fragment.reloadThemes();
        this.adapter.fragment.updateEmptyState();
        this.adapter.fragment.themeController.notifySelectionChanged("");
    }
}
