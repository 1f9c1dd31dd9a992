/*
 * Completion callback for saving a custom theme once its snapshot has been produced. On success it
 * stores the snapshot in the customization and writes it to CustomizationDb. It updates an
 * existing row, or inserts a new one, as a shared copy when a sharing user is set. It then
 * broadcasts a theme update and finishes with RESULT_OK. On error it prints the stack trace and
 * calls showSaveError.
 */
package com.quadeno.labankey.themestore.customization;

import android.app.Activity;
import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;

class CustomizationActivity$5 implements CustomThemeUtils$SnapshotCallback {
    final CustomizationActivity activity;

    CustomizationActivity$5(CustomizationActivity customizationActivity) {
        activity = customizationActivity;
    }

    public final void onError(Throwable throwable) {
        throwable.printStackTrace();
        CustomizationActivity.showSaveError(activity);
    }

    public final void onSuccess(String snapshot) {
        CustomizationDb db = CustomizationDb.getInstance(activity);
        activity.customization.snapshot = snapshot;
        // A non-negative customizationId marks a theme that was already saved. Only its stored
        // info is updated, and it is not applied, counted or logged again.
        if (activity.customization.customizationId >= 0L) {
            db.customThemes.updateInfo(activity.customization);
        } else {
            if (TextUtils.isEmpty(activity.sharingUser)) {
                // The id returned by insert is kept in customization, so a later save of the same
                // object takes the update path.
                activity.customization.customizationId = db.customThemes.insert(activity.customization);
            } else {
                SharedCustomizationInfo sharedInfo = new SharedCustomizationInfo(activity.customization);
                sharedInfo.sharedId = activity.sharedId;
                sharedInfo.sharedVersion = activity.sharedVersion;
                sharedInfo.sharingUser = activity.sharingUser;
                // The shared name gets the negated version in brackets. For example, the name
                // "Sky" with sharedVersion -3 becomes "Sky (3)", and with 3 it becomes "Sky (-3)".
                sharedInfo.sharedName = (activity.sharedName + " (" + -activity.sharedVersion + ")");
                activity.customization.customizationId = db.customThemes.insert(sharedInfo);
            }
            // Only a newly created theme is applied as the current theme and reported to the
            // counter, gamification and analytics.
            SettingsValues.applyTheme(activity, activity.customization.toThemeInfo());
            CounterLogger.logCount(activity.getApplicationContext(), "lbk_cct");
            Gamification.getInstance().onThemeCreated(activity);
            FirebaseAnalytics.logEvent(activity, "lbk_create_theme");
        }
        // The broadcast runs for updates and inserts alike, after the database write and before
        // the activity finishes.
        ThemeDownloadManager.getInstance(activity).notifyThemeDownloaded("ACTION_UPDATE_ALL_THEME");
        activity.setResult(Activity.RESULT_OK);
        CustomizationActivity.finishWithResult(activity);
    }
}
