package com.quadeno.labankey.themestore.customization;

import android.text.TextUtils;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;

/**
 * Stores the customization once its snapshot image has been written.
 */
final class SaveCompleteCallback implements CustomThemeUtils$SnapshotCallback
{
    final CustomizationActivity activity;

    SaveCompleteCallback(CustomizationActivity activity1)
    {
        activity = activity1;
    }

    @Override
    public final void onError(Throwable throwable)
    {
        throwable.printStackTrace();
        // A failed snapshot saves nothing and is reported to the activity.
        CustomizationActivity.onSnapshotFailed(activity);
    }

    @Override
    public final void onSuccess(String s)
    {
        CustomizationActivity customizationactivity = activity;
        CustomizationDb customizationdb = CustomizationDb.getInstance(customizationactivity);
        // The snapshot path must be set before insert or update so it is stored with the row.
        customizationactivity.customization.snapshotPath = s;
        // A negative id means the row is not stored yet. The insert result becomes the id.
        if(customizationactivity.customization.id < 0L)
        {
            if(TextUtils.isEmpty(customizationactivity.sharingUser))
            {
                CustomizationInfo customizationinfo = customizationactivity.customization;
                customizationinfo.id = customizationdb.dao.insert(customizationinfo);
            } else
            {
                SharedCustomizationInfo sharedcustomizationinfo = new SharedCustomizationInfo(customizationactivity.customization);
                sharedcustomizationinfo.sharedId = customizationactivity.sharedId;
                sharedcustomizationinfo.sharedVersion = customizationactivity.sharedVersion;
                sharedcustomizationinfo.sharingUser = customizationactivity.sharingUser;
                // The name gets the negated shared version. For example, "Sky" with sharedVersion
                // -2 gives "Sky (2)".
                sharedcustomizationinfo.name = (new StringBuilder()).append(customizationactivity.sharedName).append(" (").append(-customizationactivity.sharedVersion).append(")").toString();
                customizationactivity.customization.id = customizationdb.dao.insert(sharedcustomizationinfo);
            }
            // Applying the theme and logging the counts happen only on first creation, never on
            // edits.
            SettingsValues.applyTheme(customizationactivity, customizationactivity.customization.toThemeInfo());
            CounterLogger.count(customizationactivity.getApplicationContext(), "lbk_cct");
            Gamification.getInstance().onThemeCreated(customizationactivity);
            FirebaseAnalytics.logEvent(customizationactivity, "lbk_create_theme");
        } else
        {
            // An edit updates both the theme row and its data row.
            customizationdb.dao.updateTheme(customizationactivity.customization);
            customizationdb.dao.updateThemeData(customizationactivity.customization);
        }
        ThemeDownloadManager.getInstance(customizationactivity).notifyThemeDownloaded("ACTION_UPDATE_ALL_THEME");
        // -1 is Activity.RESULT_OK.
        customizationactivity.setResult(-1);
        CustomizationActivity.onSaveFinished(activity);
    }
}
