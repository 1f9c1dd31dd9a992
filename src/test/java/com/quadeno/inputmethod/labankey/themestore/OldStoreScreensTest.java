package com.quadeno.inputmethod.labankey.themestore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeFullActivity;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeSettingsActivity;
import com.quadeno.inputmethod.labankey.themestore.activity.NewThemeStoreActivity;
import com.quadeno.labankey.themestore.customization.PhotoThemeActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;
import standin.StoreStandIn;

/** Issue 12: the old store screens that are screens in their own right, opened as the system opens them. */
@RunWith(RobolectricTestRunner.class)
public class OldStoreScreensTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StoreStandIn.register();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static View findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void themeSettingsListsStoreThemesAndAppliesALibraryTheme() throws Exception {
        Intent notification = new Intent("action_download_notification_click");
        ThemeSettingsActivity settings = Robolectric.buildActivity(ThemeSettingsActivity.class, notification).setup().get();
        View root = settings.getWindow().getDecorView();
        waitFor("the store and category pages", () -> findText(root, "Ocean") != null && findText(root, "Thiên nhiên") != null);

        // the categories page: a category opens the full list of its themes (ThemeFullActivity)
        View category = findText(root, "Thiên nhiên");
        while (!(category.getParent() instanceof RecyclerView)) category = (View) category.getParent();
        category.performClick();
        Intent full = shadowOf(settings).getNextStartedActivity();
        assertEquals(ThemeFullActivity.class.getName(), full.getComponent().getClassName());
        Activity themes = Robolectric.buildActivity(ThemeFullActivity.class, full).setup().get();
        waitFor("the category's themes", () -> findText(themes.getWindow().getDecorView(), "Sunset") != null);

        // the library page: a built-in theme tapped is applied and the keyboard takes it
        ((ViewPager) settings.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        waitFor("the library", () -> findText(root, "Swift") != null);
        View cell = findText(root, "Swift");
        while (!(cell.getParent() instanceof RecyclerView)) cell = (View) cell.getParent();
        cell.findViewById(R.id.cover).performClick();
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        assertEquals("swift", KeyboardSwitcher.getInstance().getCurrentTheme().name);
    }

    @Test
    public void storeDeepLinkListsThemesAndMakesAPhotoTheme() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("labankey://store"));
        Activity store = Robolectric.buildActivity(NewThemeStoreActivity.class, link).setup().get();
        View root = store.getWindow().getDecorView();
        waitFor("the store's themes", () -> findText(root, "Ocean") != null);

        store.findViewById(R.id.create_photo_theme_fab).performClick();
        Intent started = shadowOf(store).getNextStartedActivity();
        assertEquals(PhotoThemeActivity.class.getName(), started.getComponent().getClassName());
    }
}
