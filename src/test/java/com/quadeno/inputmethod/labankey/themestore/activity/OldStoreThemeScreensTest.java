package com.quadeno.inputmethod.labankey.themestore.activity;

import static com.quadeno.labankey.themestore.ScreenWait.waitFor;
import static com.quadeno.labankey.themestore.ScreenWait.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.model.DownloadableTheme;

import java.io.InputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.StoreStandIn;

/** The old store's full search list and its theme mockup (preview image, shared as a picture). */
@RunWith(RobolectricTestRunner.class)
public class OldStoreThemeScreensTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StoreStandIn.register();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void searchShowAllListsTheMatchingThemes() throws Exception {
        // a search result section's "show all", as the old search adapter starts it (type 2: themes; its SEARCH_URL is search-v3)
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThemeSearchFullActivity.start(host, "2", "Chủ đề", StoreApi$ThemeStore.searchUrl, "xanh", 0);
        ThemeSearchFullActivity screen = Robolectric.buildActivity(ThemeSearchFullActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor("the matching themes", () -> findText(root, "Ocean") != null && findText(root, "Forest") != null);
        assertEquals(null, findText(root, "Sunset"));
    }

    @Test
    public void mockupShowsTheThemeAndSharesItAsAPicture() throws Exception {
        StartKeyboard.start(new EditText[1]);   // the keyboard runs in the app's process (its subtype)
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DownloadableTheme theme = StoreApi$ThemeStore.getThemeDetail(host, "101");
        ThemeMockupActivity.startWithTheme(host, theme);
        ThemeMockupActivity mockup = Robolectric.buildActivity(ThemeMockupActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor("the preview", () -> ((ImageView) mockup.findViewById(R.id.iv_theme_full_screen)).getDrawable() != null);

        // FileProvider keeps its roots in a static cache: drop an earlier test's (its files dir is gone)
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        mockup.findViewById(R.id.iv_theme_share).performClick();
        Intent share = shadowOf(mockup).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(picture);
        try (InputStream in = mockup.getContentResolver().openInputStream(picture)) {
            assertTrue(in.read() == 0xFF && in.read() == 0xD8);   // a JPEG
        }
    }

    @Test
    public void mockupRecreatedInANewProcessStillShowsTheTheme() throws Exception {
        StartKeyboard.start(new EditText[1]);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThemeMockupActivity.startWithTheme(host, StoreApi$ThemeStore.getThemeDetail(host, "101"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        ReflectionHelpers.setStaticField(ThemeMockupActivity.class, "mode", 0);   // a new process: the static is 0 again
        ThemeMockupActivity mockup = Robolectric.buildActivity(ThemeMockupActivity.class, intent).setup().get();
        waitFor("the preview", () -> ((ImageView) mockup.findViewById(R.id.iv_theme_full_screen)).getDrawable() != null);
    }
}
