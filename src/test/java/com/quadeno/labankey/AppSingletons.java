package com.quadeno.labankey;

import com.quadeno.inputmethod.labankey.UserHistoryHelper;
import com.quadeno.inputmethod.labankey.utils.LocaleUtils;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.labankeycloud.DriveBackupManager;
import com.quadeno.labankey.labankeycloud.GgUserSettingBackupHelper;
import com.quadeno.labankey.labankeycloud.LabanBackupManager;
import com.quadeno.labankey.labankeycloud.UserHistoryBackupHelper;
import com.quadeno.labankey.report.KeyLogger;
import com.quadeno.labankey.report.actionlog.LogDb;
import com.quadeno.labankey.user.UserAPI;
import com.quadeno.labankey.user.model.UserInfo;

import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: Robolectric gives each test a new Application in the same JVM, but the app's process-wide singletons
 * (account, cloud managers, loggers and counters, the user-history dictionaries) keep the first test's Context and
 * counts. Dropping them gives a test the state of a freshly started app process.
 */
public final class AppSingletons {
    private AppSingletons() {}

    public static void reset() {
        UserInfo.clearInstance();
        UserAPI.clearInstance();
        LabanBackupManager.clearInstance();
        DriveBackupManager.releaseInstance();
        UserHistoryHelper.removeForLocale(LocaleUtils.vietnameseLocale);
        ReflectionHelpers.setStaticField(UserHistoryBackupHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(GgUserSettingBackupHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(Gamification.class, "instance", null);
        ReflectionHelpers.setStaticField(KeyLogger.class, "instance", null);
        ReflectionHelpers.setStaticField(LogDb.class, "instance", null);
    }
}
