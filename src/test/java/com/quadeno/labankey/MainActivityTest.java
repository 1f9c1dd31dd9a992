package com.quadeno.labankey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.settings.ui.activity.SettingsFragment;
import com.quadeno.labankey.themestore.ScreenWait;
import com.quadeno.labankey.themestore.fragment.ThemesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** Job A2: the main screen with the tabs MainTabProvider gives, opened in the modes its callers ask for. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    private static MainActivity start(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static String tabTitle(ViewGroup strip, int i) {
        return ((TextView) strip.getChildAt(i).findViewById(R.id.tab_title)).getText().toString();
    }

    @Test
    public void showsTheThemesAndSettingsTabs() {
        MainActivity main = start(new Intent());
        ViewGroup strip = (ViewGroup) main.tabLayout.getChildAt(0);
        assertEquals(2, strip.getChildCount());
        assertEquals(main.getString(R.string.themes), tabTitle(strip, 0));
        assertEquals(main.getString(R.string.store), tabTitle(strip, 1));
        assertEquals(MainActivity.TAB_THEMES, main.viewPager.getCurrentItem());
        assertTrue(main.themesFragment.isResumed());
        // the themes tab holds the store and the user's library
        ViewGroup inner = (ViewGroup) ((ViewGroup) main.themesFragment.getView().findViewById(R.id.tl_type_theme)).getChildAt(0);
        assertEquals("Store", ((TextView) inner.getChildAt(0)).getText().toString());   // an English device
        assertEquals("Library", ((TextView) inner.getChildAt(1)).getText().toString());

        // a tap on the settings tab shows the settings hub
        strip.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_SETTINGS, main.viewPager.getCurrentItem());
        assertTrue(main.settingsFragment.isResumed());
    }

    @Test
    public void opensTheTabItsCallerAsksFor() throws Exception {
        // the keyboard's settings button (LatinIME.openMainActivity): mode 2
        MainActivity main = start(new Intent().putExtra(MainActivity.EXTRA_OPEN_MODE, MainActivity.OPEN_MODE_SETTINGS));
        assertEquals(MainActivity.TAB_SETTINGS, main.viewPager.getCurrentItem());
        assertTrue(main.settingsFragment instanceof SettingsFragment && main.settingsFragment.isResumed());
        assertFalse("read once: a recreation does not open it again", main.getIntent().hasExtra(MainActivity.EXTRA_OPEN_MODE));

        // mode 1: the user's theme library (second page of the themes tab)
        main.onNewIntent(new Intent().putExtra(MainActivity.EXTRA_OPEN_MODE, MainActivity.OPEN_MODE_THEMES));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_THEMES, main.viewPager.getCurrentItem());
        ThemesFragment themes = main.themesFragment;
        assertEquals(1, themes.getCurrentPage());
        // it lists the built-in themes under their header, in English on an English device
        View library = themes.getView();
        ScreenWait.waitFor("the library", () -> ScreenWait.findText(library, "Built-in") != null);
        assertFalse(main.isAllThemesTabSelected());

        // back from the external dictionary download: settings
        main.onNewIntent(new Intent(MainActivity.ACTION_BACK_FROM_EXTERNAL_DOWNLOAD_DICTIONARY));
        assertEquals(MainActivity.TAB_SETTINGS, main.viewPager.getCurrentItem());
    }
}
