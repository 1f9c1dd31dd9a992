package com.quadeno.labankey.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.ShortcutDefinition;
import com.quadeno.inputmethod.labankey.ShortcutManager;
import com.quadeno.labankey.settings.importer.GotvSetting;
import com.quadeno.labankey.settings.ui.activity.ActivateLabanKeyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings import: paging through the first-run screen to its last page offers it (checkImportSettings); another
 * keyboard's preferences file on external storage is read through ImportGotvSettingsAsync and its values land under the
 * keys the keyboard reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsImportTest {

    /** A finger drags the pager from right to left over most of its width, then the page settles. */
    private static void swipeLeft(ViewPager pager) {
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 270, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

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

        // a new user pages through the onboarding: its last page offers the import
        ActivateLabanKeyActivity onboarding = Robolectric.buildActivity(ActivateLabanKeyActivity.class).setup().get();
        ViewPager pager = onboarding.findViewById(R.id.viewPager);
        for (int page = 1; page <= 3; page++) {
            swipeLeft(pager);
            assertEquals(page, pager.getCurrentItem());
        }
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {   // 500 ms on, the import runs in the background
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(app.getString(R.string.import_settings_success), ShadowToast.getTextOfLatestToast());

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
