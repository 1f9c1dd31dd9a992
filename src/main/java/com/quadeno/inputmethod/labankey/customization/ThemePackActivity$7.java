/*
 * Receives the thumbnail URI produced by ThemePackActivity$4 and saves the pack. An existing pack
 * is updated, while a new one is inserted, made the current theme and counted. It then returns
 * RESULT_OK, leaves without the back confirmation and refreshes the pack shuffler.
 */
package com.quadeno.inputmethod.labankey.customization;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.themestore.ThemePackInfo;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class ThemePackActivity$7 implements CustomThemeUtils.SnapshotCallback {
    final ThemePackActivity activity;

    ThemePackActivity$7(ThemePackActivity activity) {
        this.activity = activity;
    }

    public final void onSuccess(String thumbnailUri) {
        CustomizationDb db = CustomizationDb.getInstance(this.activity);
        this.activity.packInfo.thumbnailUri = thumbnailUri;
        // A negative id marks a pack not yet stored. The id returned by insert is written back, so
        // a later save updates instead of inserting again.
        if (this.activity.packInfo.id >= 0L) {
            db.themePacks.update(this.activity.packInfo);
        } else {
            this.activity.packInfo.id = db.themePacks.insert(this.activity.packInfo);
            SettingsValues.setCurrentTheme(this.activity, this.activity.packInfo.toThemeInfo(this.activity));
            CounterLogger.count(this.activity, "lbk_cre_pck");
        }

        this.activity.setResult(-1);
        this.activity.superOnBackPressed();
        ThemePackInfo.Shuffler.refresh(this.activity);
    }

    /**
     * Only the stack trace is printed: nothing is saved and the screen stays open.
     */
    public final void onFailure(Throwable throwable) {
        throwable.printStackTrace();
    }
}
