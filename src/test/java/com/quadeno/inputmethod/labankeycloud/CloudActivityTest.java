package com.quadeno.inputmethod.labankeycloud;

import com.quadeno.labankey.labankeycloud.SignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.labankey.AppSingletons;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudStandIn;
import standin.StandInServer;

/** The Drive screen: its backup button stores the settings on Drive, its restore button brings them back. */
@RunWith(RobolectricTestRunner.class)
public class CloudActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        CloudStandIn.register();
        AppSingletons.reset();
        Context context = RuntimeEnvironment.getApplication();
        SignIn.connectWifi(context);
        // a Drive account linked as DriveAuthActivity links it
        GoogleAuthUtil.setToken("tuan@example.com", "token-tuan");
        Config.setString(context, CloudActivity.accountKey, "tuan@example.com");
        Config.setBoolean(context, CloudActivity.driveConnectedKey, true);
    }

    private static void waitIdle(CloudActivity activity) throws InterruptedException {
        for (int i = 0; i < 200 && activity.busy; i++) {
            Thread.sleep(50);
            StartKeyboard.idle();
        }
        StartKeyboard.idle();
    }

    @Test
    public void backupThenRestoreThroughTheButtons() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // the settings file the platform keeps for the default preferences (Robolectric keeps them in memory only)
        File prefsFile = new File(context.getApplicationInfo().dataDir, "shared_prefs/" + context.getPackageName() + "_preferences.xml");
        prefsFile.getParentFile().mkdirs();
        Files.write(prefsFile.toPath(), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "<string name=\"pref_cloud_test_word\">phím</string>\n</map>\n").getBytes(StandardCharsets.UTF_8));

        CloudActivity activity = Robolectric.buildActivity(CloudActivity.class).setup().get();
        waitIdle(activity);   // the device folder is made on Drive
        activity.findViewById(R.id.backup_now_button).performClick();
        waitIdle(activity);
        assertEquals(context.getString(R.string.backup_success), ShadowToast.getTextOfLatestToast());

        prefsFile.delete();
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        activity.findViewById(R.id.restore_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positiveButton).performClick();
        waitIdle(activity);
        assertTrue(ShadowToast.showedToast(context.getString(R.string.restore_success)));
        assertEquals("phím", PreferenceManager.getDefaultSharedPreferences(context).getString("pref_cloud_test_word", null));
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void openingMergesTheAppFoldersOfEarlierInstalls() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // two app folders on Drive, each with the settings of another device
        DriveBackupManager drive = DriveBackupManager.getInstance(context);
        String[] words = {"phím", "gõ"};
        for (int i = 0; i < words.length; i++) {
            String app = drive.createFolder("root", CloudActivity.appName).id;
            String device = drive.createFolder(app, CloudActivity.devicePrefix + i).id;
            drive.writeFile(CloudActivity.preferencesFileName, "<map>" + words[i] + "</map>", device);
        }

        CloudActivity activity = Robolectric.buildActivity(CloudActivity.class).setup().get();
        waitIdle(activity);   // one app folder is kept, holding every device's files
        List<DriveBackupManager$DriveInfo> apps = drive.listFiles("root", CloudActivity.appName, false);
        assertEquals(1, apps.size());
        for (int i = 0; i < words.length; i++) {
            String device = drive.getFileId(apps.get(0).id, CloudActivity.devicePrefix + i);
            assertEquals("<map>" + words[i] + "</map>", drive.getFileInfo(device, CloudActivity.preferencesFileName).content);
        }
    }
}
