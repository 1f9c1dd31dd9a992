package com.quadeno.inputmethod.labankey.themestore;

import static com.quadeno.labankey.themestore.ScreenWait.cellOf;
import static com.quadeno.labankey.themestore.ScreenWait.waitFor;
import static com.quadeno.labankey.themestore.ScreenWait.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.viewpager.widget.ViewPager;
import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeFullActivity;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeSettingsActivity;
import com.quadeno.inputmethod.labankey.themestore.activity.ThemeSettingsActivity.MyPagerAdapter;
import com.quadeno.inputmethod.labankey.themestore.activity.NewThemeStoreActivity;
import com.quadeno.labankey.themestore.activity.ThemeDetailActivity;
import com.quadeno.labankey.themestore.customization.CustomizationActivity;
import com.quadeno.labankey.themestore.customization.PhotoCropActivity;
import com.quadeno.labankey.themestore.customization.PhotoThemeActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;
import standin.StoreStandIn;

/** The old store screens that are screens in their own right, opened as the system opens them. */
@RunWith(RobolectricTestRunner.class)
public class OldStoreScreensTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StoreStandIn.register();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void themeSettingsListsStoreThemesAndAppliesALibraryTheme() throws Exception {
        Intent notification = new Intent("action_download_notification_click");
        ThemeSettingsActivity settings = Robolectric.buildActivity(ThemeSettingsActivity.class, notification).setup().get();
        View root = settings.getWindow().getDecorView();
        waitFor("the store and category pages", () -> findText(root, "Ocean") != null && findText(root, "Thiên nhiên") != null);

        // the categories page: a category opens the full list of its themes (ThemeFullActivity)
        cellOf(findText(root, "Thiên nhiên")).performClick();
        Intent full = shadowOf(settings).getNextStartedActivity();
        assertEquals(ThemeFullActivity.class.getName(), full.getComponent().getClassName());
        Activity themes = Robolectric.buildActivity(ThemeFullActivity.class, full).setup().get();
        waitFor("the category's themes", () -> findText(themes.getWindow().getDecorView(), "Sunset") != null);

        // the library page: a built-in theme tapped is applied and the keyboard takes it
        ((ViewPager) settings.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        waitFor("the library", () -> findText(root, "Swift") != null);
        cellOf(findText(root, "Swift")).findViewById(R.id.cover).performClick();
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        assertEquals("swift", KeyboardSwitcher.getInstance().getCurrentTheme().name);
    }

    @Test
    public void communityTabListsTheSharedThemesAndARowOpens() throws Exception {
        ThemeSettingsActivity settings = Robolectric.buildActivity(ThemeSettingsActivity.class).setup().get();
        View root = settings.getWindow().getDecorView();
        waitFor("the tabs", () -> findText(root, "Cộng đồng") != null);
        ((View) findText(root, "Cộng đồng").getParent()).performClick();
        ViewPager pager = settings.findViewById(R.id.viewpager);
        assertEquals("the community page is shown", 1, pager.getCurrentItem());
        View tab = ((MyPagerAdapter) pager.getAdapter()).getItem(1).getView();
        waitFor("the community's shared theme", () -> findText(tab, "Biển đêm") != null);
        cellOf(findText(tab, "Biển đêm")).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ThemeDetailActivity.class, opened).setup().get();
        waitFor("the shared theme's page", () -> findText(detail.getWindow().getDecorView(), "Biển đêm") != null);
    }

    @Test
    public void storeDeepLinkListsThemesAndMakesAPhotoTheme() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("labankey://store"));
        Activity store = Robolectric.buildActivity(NewThemeStoreActivity.class, link).setup().get();
        View root = store.getWindow().getDecorView();
        waitFor("the store's themes", () -> findText(root, "Ocean") != null);

        // "+" opens the create menu; the button by the photo theme's label starts that screen
        store.findViewById(R.id.fab).performClick();
        waitFor("the create menu", () -> findText(root, store.getString(R.string.create_photo_theme)) != null);
        View row = (View) findText(root, store.getString(R.string.create_photo_theme)).getParent();
        row.findViewById(R.id.create_photo_theme_fab).performClick();
        Intent started = shadowOf(store).getNextStartedActivity();
        assertEquals(PhotoThemeActivity.class.getName(), started.getComponent().getClassName());
        // which opens on the crop screen, to pick the photo
        shadowOf(store.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity photoTheme = Robolectric.buildActivity(PhotoThemeActivity.class, started).setup().get();
        assertEquals(PhotoCropActivity.class.getName(), shadowOf(photoTheme).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeMadeFromTheStoreBringsTheShareTipOnce() throws Exception {
        Activity store = Robolectric.buildActivity(NewThemeStoreActivity.class).setup().get();
        // "+", then the new-theme button: the theme editor starts for a result
        store.findViewById(R.id.fab).performClick();
        waitFor("the create menu", () -> store.findViewById(R.id.create_theme_fab).isShown());
        store.findViewById(R.id.create_theme_fab).performClick();
        Intent editor = shadowOf(store).getNextStartedActivity();
        assertEquals(CustomizationActivity.class.getName(), editor.getComponent().getClassName());

        // the editor saves the theme and answers OK: the store shows the tip on sharing it
        shadowOf(store).receiveResult(editor, Activity.RESULT_OK, new Intent());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(findText(tip.getWindow().getDecorView(), store.getString(R.string.share_theme_tip_message)));
        findText(tip.getWindow().getDecorView(), "OK").performClick();

        // the next theme made brings no tip
        shadowOf(store).receiveResult(editor, Activity.RESULT_OK, new Intent());
        assertSame(tip, ShadowDialog.getLatestDialog());
    }
}
