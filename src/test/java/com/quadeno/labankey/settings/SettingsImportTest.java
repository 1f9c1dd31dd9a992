package com.quadeno.labankey.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.ShortcutDefinition;
import com.quadeno.inputmethod.labankey.ShortcutManager;
import com.quadeno.labankey.settings.async.ImportGotvSettingsAsync;
import com.quadeno.labankey.settings.importer.GotvSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Settings import (the first-run screen's checkImportSettings): another keyboard's preferences file on external storage
 * is read through ImportGotvSettingsAsync and its values land under the keys the keyboard reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsImportTest {

    @Test
    public void anotherKeyboardsPreferencesLandInTheKeyboardSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GotvSetting.getInstance();   // fixes the file's path on external storage
        File file = new File(GotvSetting.getSettingsPath());
        file.getParentFile().mkdirs();
        String xml = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "    <boolean name=\"auto_cap\" value=\"false\" />\n"
                + "    <boolean name=\"NumbersRow\" value=\"true\" />\n"
                + "    <boolean name=\"Arrows\" value=\"false\" />\n"
                + "    <string name=\"KeyMap\">vni</string>\n"
                + "    <int name=\"LongPressKeyTimeout\" value=\"1000000\" />\n"
                + "    <boolean name=\"IsInitialSyllableMacroEnabled\" value=\"true\" />\n"
                + "    <string name=\"Macros\">ko=không\nđc=được</string>\n"
                + "    <boolean name=\"UnknownOption\" value=\"true\" />\n"
                + "</map>\n";
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }

        boolean[] result = new boolean[2];
        new ImportGotvSettingsAsync(app, new ImportGotvSettingsAsync.ImportGotvSettingsCallback() {
            @Override public void onSuccess() { result[0] = true; }
            @Override public void onFailure() { result[1] = true; }
        }).start();
        for (int i = 0; i < 300 && !result[0] && !result[1]; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("import succeeded", result[0]);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("imported_settings", false));
        SettingsValues.reload(app);
        SettingsValues keyboard = SettingsValues.getInstance();
        assertFalse(keyboard.autoCapEnabled);
        assertTrue(keyboard.viQuickPrefix);
        assertEquals(R.string.show_number_row_always_value, keyboard.numberRowVisibility);
        assertFalse(keyboard.navigationKeysVisible);
        assertEquals(2, keyboard.vietnameseInputMethodId);
        // out-of-range timeouts are clamped to the keyboard's range
        assertEquals(app.getResources().getInteger(R.integer.key_longpress_timeout_max_ms), keyboard.longpressTimeout);
        boolean macro = false;
        for (ShortcutDefinition d : ShortcutManager.getShortcuts(app)) {
            macro |= "ko".equals(d.shortcut) && "không".equals(d.word);
        }
        assertTrue("macros become shortcuts", macro);
        SettingsValues.reload(app);
        assertTrue(SettingsValues.getInstance().shortcutAllowed);
    }
}
