package com.quadeno.labankey.labankeycloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.ShortcutDefinition;
import com.quadeno.inputmethod.labankey.ShortcutManager;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.UserHistoryDictionary;
import com.quadeno.inputmethod.labankey.utils.FileUtils;
import com.quadeno.labankey.service.WorkerService;

import java.io.File;

import com.quadeno.labankey.AppSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.CloudStandIn;
import standin.StandInServer;

/**
 * A8: the words the keyboard learned (user history, on the backup server) and the user's shortcuts (on Drive) go to
 * the cloud with the background backup job and come back on a new device with the restore job.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        CloudStandIn.register();
        AppSingletons.reset();
    }

    private static void runJob(Context context, int id) {
        Intent intent = new Intent(context, WorkerService.class).putExtra("WorkerService.ACTION", id);
        WorkerService service = Robolectric.buildService(WorkerService.class, intent).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
        StartKeyboard.idle();
    }

    /** Whether the keyboard's user history knows word, once its (re)load on the dictionary thread is done. */
    private static boolean learned(UserHistoryDictionary history, String word, boolean expected) throws InterruptedException {
        for (int i = 0; i < 200 && history.isInDictionary(word) != expected; i++) Thread.sleep(50);
        return history.isInDictionary(word);
    }

    @Test
    public void backupThenRestoreBringsTheUserWordsBack() throws Exception {
        // a device whose keyboard learned "nhớ" (the user history in the engine's format-402 directory)
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));   // backups wait for an unmetered network
        File dict = new File(context.getFilesDir(), UserHistoryBackupHelper.dictFileName);
        SignIn.writeUserHistory(dict, "!locale=vi\nnhớ\t120\n");
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        UserHistoryDictionary history = ime.getUserHistoryDictionary();
        assertTrue(learned(history, "nhớ", true));
        ShortcutManager.getInstance().addShortcut(context, "bp", "bàn phím");
        SignIn.signIn("nam@example.com");

        runJob(context, 9004);   // the first sync of this device: nothing stored yet
        runJob(context, 9005);   // backup

        // a new device: nothing learned, no shortcuts, not restored yet
        FileUtils.deleteRecursively(dict);
        new File(context.getFilesDir(), ShortcutManager.SHORTCUT_FILE_NAME).delete();
        new File(context.getFilesDir(), ShortcutManager.MACRO_FILE_NAME).delete();
        ShortcutManager.getInstance().reload();
        history.reloadDictionary();
        CloudConfig.putBooleanValue(context, "pref_restore_flag", false);
        assertFalse(learned(history, "nhớ", false));

        runJob(context, 9004);   // restore
        assertTrue(learned(ime.getUserHistoryDictionary(), "nhớ", true));
        ShortcutDefinition shortcut = ShortcutManager.getShortcuts(context).get(0);
        assertEquals("bp", shortcut.shortcut);
        assertEquals("bàn phím", shortcut.word);
    }

    @Test
    public void aBackgroundBackupRunsAtMostOnceADay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignIn.connectWifi(context);
        File dict = new File(context.getFilesDir(), UserHistoryBackupHelper.dictFileName);
        SignIn.writeUserHistory(dict, "!locale=vi\nnhớ\t120\n");
        SignIn.signIn("mai@example.com");
        runJob(context, 9004);   // first sync: marks the device restored
        runJob(context, 9005);
        assertTrue(CloudStandIn.histories.remove("mai@example.com") != null);
        runJob(context, 9005);   // the same day: skipped
        assertFalse(CloudStandIn.histories.containsKey("mai@example.com"));
    }
}
