/*
 * Receives the result of saving a theme snapshot. On success it records the snapshot path and then
 * inserts a new theme or updates an existing one in the customization database. It then broadcasts
 * a theme update, sets the result and finishes the save. On error it prints the stack trace and
 * reports the failure to the activity.
 */
package com.quadeno.labankey.themestore.customization;

import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;

final class SaveCompleteCallback implements CustomThemeUtils$SnapshotCallback
{
    final CustomizationActivity activity;

    SaveCompleteCallback(CustomizationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable throwable)
    {
        throwable.printStackTrace();
        CustomizationActivity.onSnapshotFailed(activity);
    }

    @Override
    public final void onSuccess(String snapshotPath)
    {
        CustomizationActivity customizationActivity = activity;
        CustomizationDb db = CustomizationDb.getInstance(customizationActivity);
        customizationActivity.customization.snapshotPath = snapshotPath;
        // A negative id marks a theme that has not been stored yet. The id returned by insert is
        // written back to the customization.
        if(customizationActivity.customization.id < 0L)
        {
            // With no sharing user, the plain info is inserted. Otherwise a shared copy is
            // inserted that carries the shared id, version, user and a derived name.
            if(TextUtils.isEmpty(customizationActivity.sharingUser))
            {
                CustomizationInfo info = customizationActivity.customization;
                info.id = db.dao.insert(info);
            } else
            {
                SharedCustomizationInfo sharedInfo = new SharedCustomizationInfo(customizationActivity.customization);
                sharedInfo.sharedId = customizationActivity.sharedId;
                sharedInfo.sharedVersion = customizationActivity.sharedVersion;
                sharedInfo.sharingUser = customizationActivity.sharingUser;
                // The name gets the negated shared version in brackets. For example, sharedName
                // "Sky" with sharedVersion -3 gives "Sky (3)".
                sharedInfo.name = (new StringBuilder()).append(customizationActivity.sharedName).append(" (").append(-customizationActivity.sharedVersion).append(")").toString();
                customizationActivity.customization.id = db.dao.insert(sharedInfo);
            }
            // Only new themes are applied, counted and logged; existing themes are just updated in
            // the database.
            SettingsValues.applyTheme(customizationActivity, customizationActivity.customization.toThemeInfo());
            CounterLogger.count(customizationActivity.getApplicationContext(), "lbk_cct");
            Gamification.getInstance().onThemeCreated(customizationActivity);
            FirebaseAnalytics.logEvent(customizationActivity, "lbk_create_theme");
        } else
        {
            db.dao.updateTheme(customizationActivity.customization);
            db.dao.updateThemeData(customizationActivity.customization);
        }
        ThemeDownloadManager.getInstance(customizationActivity).notifyThemeDownloaded("ACTION_UPDATE_ALL_THEME");
        // -1 is the value of Activity.RESULT_OK.
        customizationActivity.setResult(-1);
        CustomizationActivity.onSaveFinished(activity);
    }
}
