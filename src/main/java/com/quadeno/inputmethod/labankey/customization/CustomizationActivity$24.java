/*
 * Saves the edited theme after its snapshot image has been written. An existing theme
 * (non-negative id) is updated in place. A new theme is inserted, either as a plain record or,
 * when an email is present, as a shared copy. The new theme is then made the current custom theme
 * and counted. Both the update path and the insert path end by setting the result and calling
 * access$5400. A snapshot failure goes to access$5500 instead.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class CustomizationActivity$24 implements CustomThemeUtils.SnapshotCallback {
    CustomizationActivity this$0;

    CustomizationActivity$24(CustomizationActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onSuccess(String path) {
        CustomizationDb dao = CustomizationDb.getInstance(this.this$0);
        // The snapshot path is set before any database write, so the stored record includes it.
        this.this$0.customizationInfo.snapshotPath = path;
        // A negative id means the theme has never been stored; any id of zero or more comes from
        // an earlier insert.
        if (this.this$0.customizationInfo.id >= 0) {
            dao.dao.update(this.this$0.customizationInfo);
            dao.dao.updateMetadata(this.this$0.customizationInfo);
        } else {
            if (TextUtils.isEmpty(this.this$0.email)) {
                // Storing the returned id means a later save of this same info takes the update
                // branch instead of inserting a duplicate.
                this.this$0.customizationInfo.id = dao.dao.insert(this.this$0.customizationInfo);
            } else {
                SharedCustomizationInfo sharedInfo = new SharedCustomizationInfo(this.this$0.customizationInfo);
                sharedInfo.sharedId = this.this$0.sharedThemeId;
                sharedInfo.sharedVersion = this.this$0.themeVersion;
                sharedInfo.sharingUser = this.this$0.email;
                // For example, themeName "Ocean" with themeVersion 3 gives the shared name "Ocean
                // (-3)".
                sharedInfo.sharedName = this$0.themeName + " (" + String.valueOf(0 - this.this$0.themeVersion) + ")";
                this.this$0.customizationInfo.id = dao.dao.insert(sharedInfo);
            }
            // These steps run only for newly inserted themes, so an edit never counts as a
            // creation.
            SettingsValues.setCustomTheme(this.this$0, this.this$0.customizationInfo.toThemeInfo());
            CounterLogger.increase(this.this$0.getApplicationContext(), "lbk_cct");
            Gamification.getInstance().onThemeCreated(this.this$0);
            FirebaseAnalytics.logEventWithContent(this.this$0, "THEME", "CREATE_CUSTOM");
        }
        // -1 is Activity.RESULT_OK, which tells the caller that a save happened.
        this.this$0.setResult(-1);
        CustomizationActivity.access$5400(this.this$0);
    }

    @Override
    public final void onFailure(Throwable e) {
        e.printStackTrace();
        CustomizationActivity.access$5500(this.this$0);
    }
}
