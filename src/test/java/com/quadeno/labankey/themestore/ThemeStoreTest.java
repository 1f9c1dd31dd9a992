package com.quadeno.labankey.themestore;

import static com.quadeno.labankey.themestore.ScreenWait.cellOf;
import static com.quadeno.labankey.themestore.ScreenWait.waitFor;
import static com.quadeno.labankey.themestore.ScreenWait.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.themestore.activity.SearchThemeActivity;
import com.quadeno.labankey.themestore.activity.ThemeDetailActivity;
import com.quadeno.labankey.themestore.activity.ThemeSectionActivity;
import com.quadeno.labankey.themestore.database.DBHelper;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.labankey.themestore.model.ThemeStoreSearchHistory;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.StoreStandIn;

/** A4, K18: the theme store against its stand-in server, from the main screen to a theme on the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StoreStandIn.register();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // one process per test: the download manager's folders are the ones of this test's application
        ReflectionHelpers.setStaticField(ThemeDownloadManager.class, "instance", null);
    }

    /** What the system's download manager does: fetches the enqueued file, then broadcasts DOWNLOAD_COMPLETE. */
    static void completeDownload(Context context, long id) throws Exception {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        File destination = new File(request.getDestination().getPath());
        destination.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream();
             OutputStream out = new FileOutputStream(destination)) {
            in.transferTo(out);
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id).setPackage(context.getPackageName()));
    }

    /** The store's search screen with query submitted. */
    static Activity search(String query) throws InterruptedException {
        Activity search = Robolectric.buildActivity(SearchThemeActivity.class).setup().get();
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        waitFor("the search field", () -> toolbar.getMenu().findItem(R.id.action_search) != null);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        searchView.setIconified(false);
        searchView.setQuery(query, true);
        return search;
    }

    /** The download completes, the detail's action turns to "apply" and is pressed: the theme the keyboard then shows. */
    static ExternalKeyboardTheme installApplyAndShow(Context context, Activity detail, View sheet, long id) throws Exception {
        completeDownload(context, id);
        waitFor("the theme installed", () -> detail.getString(R.string.apply).contentEquals(
                ((TextView) sheet.findViewById(R.id.detail_action)).getText()));
        ((TextView) sheet.findViewById(R.id.detail_action)).performClick();
        LatinIME ime = StartKeyboard.start(new EditText[1]);
        KeyboardTheme theme = KeyboardSwitcher.getInstance().getCurrentTheme();
        assertTrue(theme instanceof ExternalKeyboardTheme);
        // the keyboard is drawn in it
        View input = ime.getWindow().getWindow().getDecorView();
        input.draw(new Canvas(Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888)));
        return (ExternalKeyboardTheme) theme;
    }

    @Test
    public void browseSectionOpenDetailDownloadApplyAndLike() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();

        // the home feed: the sections of the store and their themes
        waitFor("the store home", () -> findText(root, "Giao diện mới") != null && findText(root, "Ocean") != null);

        // a section in full (its own screen, sorted lists from the section's themes)
        Intent section = new Intent(main, ThemeSectionActivity.class).putExtra("key_groupId", "s-new")
                .putExtra("key_sectionId", "2").putExtra("key_Type", "3").putExtra("key_groupName", "Giao diện mới");
        Activity sectionScreen = Robolectric.buildActivity(ThemeSectionActivity.class, section).setup().get();
        View sectionRoot = sectionScreen.getWindow().getDecorView();
        waitFor("the section's themes", () -> findText(sectionRoot, "Forest") != null && findText(sectionRoot, "Sunset") != null);
        // a paid theme shows its price
        assertEquals("20,000 \u0111", ((TextView) cellOf(findText(sectionRoot, "Sunset")).findViewById(R.id.price)).getText().toString());

        // a theme cell opens its detail (the home hides its list for 200 ms when its second page, loading meanwhile, comes in)
        waitFor("the home's themes", () -> findText(root, "Ocean") != null);
        cellOf(findText(root, "Ocean")).performClick();
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ThemeDetailActivity.class, detailIntent).setup().get();
        View sheet = detail.getWindow().getDecorView();
        waitFor("the detail card", () -> sheet.findViewById(R.id.detail_action) != null
                && sheet.findViewById(R.id.detail_action).isShown());
        TextView action = sheet.findViewById(R.id.detail_action);
        assertEquals(detail.getString(R.string.download), action.getText().toString());
        assertEquals("Ocean", ((TextView) sheet.findViewById(R.id.detail_title)).getText().toString());

        // share, copy the link: the store's share link is on the clipboard
        sheet.findViewById(R.id.detail_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.card_link_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://links.example/themes/101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // like it: stored on the device (the store is told on a worker thread)
        sheet.findViewById(R.id.detail_like).performClick();
        assertTrue(DBHelper.getInstance(context).isLiked("101"));

        // download through the download manager, then apply
        action.performClick();
        long id = ThemeDownloadManager.getInstance(context).downloadId;
        assertTrue("no download enqueued", id != -1);

        // the keyboard shows it
        ExternalKeyboardTheme theme = installApplyAndShow(context, detail, sheet, id);
        assertEquals("ocean", theme.name);
        assertEquals(0xff0e4d92, theme.getColor(0, "keyTextColor"));
    }

    @Test
    public void searchListsMatchingThemes() throws Exception {
        View root = search("bien").getWindow().getDecorView();
        // the store theme and a community theme match
        waitFor("the results", () -> findText(root, "Ocean") != null && findText(root, "Biển đêm") != null);
        assertTrue(findText(root, "Forest") == null);
    }

    @Test
    public void aStoreRequestIsSignedWithoutSendingTheSecret() throws Exception {
        Map<String, String> sent = new ConcurrentHashMap<>();
        StandInServer.handle("api.themestore.example", "/lbk/themes/search-v3", ex -> {
            StandInServer.params(sent, new String(StandInServer.body(ex), StandardCharsets.UTF_8));
            StandInServer.reply(ex, 200, "application/json; charset=utf-8", "{\"error\":0,\"data\":[]}");
        });
        search("bien");
        waitFor("the search request", () -> sent.containsKey("hash"));
        assertFalse(sent.containsKey("secretKey"));
    }

    @Test
    public void anEditAfterAKeyboardSearchShowsItsSuggestions() throws Exception {
        // "xanh" is searched from the keyboard, then edited to "oce"
        Activity search = search("xanh");
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("oce", false);
        RecyclerView list = search.findViewById(R.id.list_suggest);
        waitFor("the suggestions for the edit", () -> {
            if (!list.isShown() || list.getChildCount() == 0) return false;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView row = list.getChildAt(i).findViewById(R.id.suggestion_row_text_view);
                if (!row.getText().toString().toLowerCase().contains("oce")) return false;
            }
            return true;
        });
        assertNotNull(findText(list, "Ocean"));
    }

    @Test
    public void toolbarThemeSwitcherAppliesATheme() throws Exception {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        View input = KeyboardSwitcher.getInstance().getMainKeyboardView().getRootView();
        input.findViewById(R.id.toolbar_mode_theme_store).performClick();
        waitFor("the themes panel", () -> findText(input, "Swift") != null);
        View card = findText(input, "Swift");
        while (card.getId() != R.id.layout_theme_root) card = (View) card.getParent();
        card.performClick();
        StartKeyboard.idle();
        // the next input view (another field) comes up in the picked theme
        StartKeyboard.start(field);
        assertEquals("swift", KeyboardSwitcher.getInstance().getCurrentTheme().name);
    }

    @Test
    public void communityThemeFromSearchDownloadsAsACustomThemeAndApplies() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity search = search("dem");
        View root = search.getWindow().getDecorView();
        waitFor("the results", () -> findText(root, "Biển đêm") != null);
        cellOf(findText(root, "Biển đêm")).performClick();
        Intent detailIntent = shadowOf(search).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(ThemeDetailActivity.class, detailIntent).setup().get();
        View sheet = detail.getWindow().getDecorView();
        waitFor("the detail card", () -> sheet.findViewById(R.id.detail_action) != null
                && sheet.findViewById(R.id.detail_action).isShown());
        ((TextView) sheet.findViewById(R.id.detail_action)).performClick();
        ExternalKeyboardTheme theme = installApplyAndShow(context, detail, sheet, ThemeDownloadManager.getInstance(context).downloadId);
        assertEquals(Color.WHITE, theme.getColor(0, "keyTextColor"));
    }

    @Test
    public void searchHistoryKeepsTheNewestQueriesAfterARestart() {
        Context context = RuntimeEnvironment.getApplication();
        ThemeStoreSearchHistory history = new ThemeStoreSearchHistory(context);
        for (int i = 0; i <= 50; i++) {
            history.addQuery("theme " + i);
        }
        // the next run reads the 51 stored queries back: the 50 newest stay, newest first
        List<String> loaded = new ThemeStoreSearchHistory(context).getHistory();
        assertEquals(50, loaded.size());
        assertEquals("theme 50", loaded.get(0));
        assertEquals("theme 1", loaded.get(49));
    }
}
