package com.quadeno.inputmethod.labankeycloud.async;

import com.quadeno.labankey.labankeycloud.SignIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.UserHistoryDictionary;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.inputmethod.labankeycloud.CloudConfig;
import com.quadeno.inputmethod.labankeycloud.Config;
import com.quadeno.inputmethod.labankeycloud.UserHistoryBackupHelper;
import com.quadeno.labankey.AppSingletons;
import com.quadeno.labankey.settings.ui.activity.BackupActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.CloudStandIn;
import standin.StandInServer;

/** The Drive backup service: a sign-in backup uploads the learned words, a restore intent brings them back. */
@RunWith(RobolectricTestRunner.class)
public class UserHistoryBackupRestoreServiceTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        CloudStandIn.register();
        AppSingletons.reset();
        ReflectionHelpers.setStaticField(UserHistoryBackupHelper.class, "instance", null);
    }

    private static void run(Intent intent) {
        UserHistoryBackupRestoreService service = Robolectric.buildService(UserHistoryBackupRestoreService.class, intent).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
    }

    @Test
    public void backupThenRestoreBringsTheLearnedWordBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignIn.connectWifi(context);
        // a Drive account linked as DriveAuthActivity links it
        GoogleAuthUtil.setToken("hoa@example.com", "token-hoa");
        CloudConfig.putString(context, CloudConfig.accountAuthenKey, "hoa@example.com");
        Config.setBoolean(context, BackupActivity.KEY_BACKUP_ENABLED, true);
        File dict = new File(context.getFilesDir(), UserHistoryBackupHelper.dictionaryFileName);
        File body = SignIn.writeUserHistory(dict, "!locale=vi\nthương\t80\n");

        LatinIME ime = StartKeyboard.start(new EditText[1]);   // the restore reloads the running keyboard's suggestions
        run(UserHistoryBackupRestoreService.createBackupIntent(context, true));   // first restore (none), then backup

        FileUtils.deleteRecursively(dict);
        CloudConfig.putBoolean(context, "pref_restore_flag", false);
        assertFalse(body.exists());
        run(UserHistoryBackupRestoreService.createRestoreIntent(context));
        assertTrue(body.exists());
        assertTrue(new String(Files.readAllBytes(body.toPath()), StandardCharsets.UTF_8).contains("thương"));
        UserHistoryDictionary history = ime.getUserHistoryDictionary();
        for (int i = 0; i < 200 && !history.isInDictionary("thương"); i++) Thread.sleep(50);
        assertTrue(history.isInDictionary("thương"));
    }

    @Test
    public void aSecondManualBackupTheSameDayUploadsTheNewWords() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignIn.connectWifi(context);
        GoogleAuthUtil.setToken("lan@example.com", "token-lan");
        CloudConfig.putString(context, CloudConfig.accountAuthenKey, "lan@example.com");
        Config.setBoolean(context, BackupActivity.KEY_BACKUP_ENABLED, true);
        File dict = new File(context.getFilesDir(), UserHistoryBackupHelper.dictionaryFileName);
        SignIn.writeUserHistory(dict, "!locale=vi\nthương\t80\n");
        StartKeyboard.start(new EditText[1]);
        run(UserHistoryBackupRestoreService.createBackupIntent(context, true));

        File body = SignIn.writeUserHistory(dict, "!locale=vi\nthương\t80\nnhớ\t60\n");
        run(UserHistoryBackupRestoreService.createBackupIntent(context, true));   // the user asks again the same day

        FileUtils.deleteRecursively(dict);
        CloudConfig.putBoolean(context, "pref_restore_flag", false);
        run(UserHistoryBackupRestoreService.createRestoreIntent(context));
        assertTrue(new String(Files.readAllBytes(body.toPath()), StandardCharsets.UTF_8).contains("nhớ"));
    }
}
