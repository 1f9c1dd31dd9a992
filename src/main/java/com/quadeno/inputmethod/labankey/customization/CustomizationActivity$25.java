/*
 * Confirm handler for deleting the current custom theme.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.content.DialogInterface;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.database.DBHelper;

class CustomizationActivity$25 implements DialogInterface.OnClickListener {
    CustomizationActivity this$0;

    CustomizationActivity$25(CustomizationActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The theme is removed from settings, then from favorites, then from the customization
        // database, and only after that is access$5600 called.
        SettingsValues.removeCustomTheme(this.this$0, this.this$0.customizationInfo);
        // toThemeInfo is derived from the in-memory info, so the favorite can still be matched
        // even though the record is deleted next.
        DBHelper.getInstance(this.this$0).removeFavorite(this.this$0.customizationInfo.toThemeInfo());
        CustomizationDb.getInstance(this.this$0).dao.delete(this.this$0.customizationInfo);
        CustomizationActivity.access$5600(this.this$0);
    }
}
