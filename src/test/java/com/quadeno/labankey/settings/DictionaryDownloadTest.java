package com.quadeno.labankey.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;

import com.quadeno.inputmethod.labankey.DictionaryDownloadManager;
import com.quadeno.inputmethod.labankey.DictionaryDownloadManager$Dictionary;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.labankey.settings.service.ExternalBinaryDictionaryDownloader;
import com.quadeno.labankey.settings.ui.activity.LanguageAndInputSettingsActivity;
import com.quadeno.labankey.settings.ui.activity.SuggestionDictionaryDownloadActivity;
import com.quadeno.labankey.settings.ui.suggestion.ExternalDictionary;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.DictionaryStandIn;
import standin.StandInServer;

/**
 * A9, K6: the suggestion dictionary download screen fetches the English dictionary from the dictionary server (stand-in)
 * through ExternalBinaryDictionaryDownloader and the keyboard's English suggestions then take it; the dictionary service
 * (DictionaryDownloadManager) fetches the data list and installs the files it names.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryDownloadTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        DictionaryStandIn.register();
    }

    /** A layout pass of the screen as a phone's window gives it. */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void downloadScreenFetchesTheEnglishDictionaryAndTheKeyboardUsesIt() throws Exception {
        assertTrue(!ExternalDictionary.isEnabled(app, "en"));
        // Language and input -> "suggestion external library" opens the download screen
        Activity languages = Robolectric.buildActivity(LanguageAndInputSettingsActivity.class).setup().get();
        idle();
        PreferenceFragmentCompat settings = null;
        for (Fragment f : ((FragmentActivity) languages).getSupportFragmentManager().getFragments()) {
            if (f instanceof PreferenceFragmentCompat) settings = (PreferenceFragmentCompat) f;
        }
        settings.findPreference("pref_suggestion_external_library").performClick();
        Intent open = shadowOf(languages).getNextStartedActivity();
        assertEquals(SuggestionDictionaryDownloadActivity.class.getName(), open.getComponent().getClassName());
        SuggestionDictionaryDownloadActivity screen = Robolectric.buildActivity(SuggestionDictionaryDownloadActivity.class, open).setup().get();
        idle();

        // the downloader service the screen binds to
        ExternalBinaryDictionaryDownloader service = Robolectric.buildService(ExternalBinaryDictionaryDownloader.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ExternalBinaryDictionaryDownloader.class), service.onBind(null));

        ListView available = screen.findViewById(R.id.available_dictionary_list);
        ListView downloaded = screen.findViewById(R.id.downloaded_dictionary_list);
        int downloadedBefore = downloaded.getAdapter().getCount();
        ListAdapter adapter = available.getAdapter();
        int english = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (String.valueOf((Object) ReflectionHelpers.getField(adapter.getItem(i), "language")).startsWith("en")) english = i;
        }
        assertTrue("English is offered for download", english >= 0);
        available.setSelection(english);
        View root = screen.getWindow().getDecorView();
        layout(root);
        View row = available.getChildAt(english - available.getFirstVisiblePosition());
        String name = ((TextView) row.findViewById(R.id.label)).getText().toString();
        View button = row.findViewById(R.id.action_download);
        assertTrue("the download button shows", button.isShown() && button.getHeight() > 0);
        button.performClick();
        idle();
        Intent download = shadowOf(app).getNextStartedService();
        assertNotNull(download);
        // the service's work on the main thread: Robolectric's ResultReceiver calls onReceiveResult on the sending thread,
        // where Android posts it to the receiver's handler (here the main thread), and the screen's rows are on that thread
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, download));
        idle();
        assertTrue("downloaded and verified", ExternalDictionary.isDictionaryVerified(app, "en"));

        // the row moved to the downloaded list; the keyboard's English suggestions take the download ("weather" is only there)
        assertEquals(downloadedBefore + 1, downloaded.getAdapter().getCount());
        layout(root);
        boolean shown = false;
        for (int i = 0; i < downloaded.getChildCount(); i++) {
            TextView label = downloaded.getChildAt(i).findViewById(R.id.label);
            shown |= label.isShown() && label.getText().toString().equals(name);
        }
        assertTrue("the downloaded list shows the dictionary", shown);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putStringSet("enabled_subtypes", new HashSet<>(Arrays.asList("vi", "en_US"))).commit();
        LatinIME ime = StartKeyboard.start(new EditText[1]);
        SubtypeManager.getInstance(ime).updateEnabledSubtypes(ime);
        try {
            assertTrue(ime.onStripEvent(3, null));   // the language switch
            StartKeyboard.idle();
            MainKeyboardView keys = KeyboardSwitcher.getInstance().getMainKeyboardView();
            for (char c : "weat".toCharArray()) assertTrue(StartKeyboard.tap(keys, c));
            assertTrue(ime.getSuggestedWords().toString(), ime.getSuggestedWords().getWords().toString().contains("weather"));
        } finally {
            ime.onStripEvent(3, null);   // back to Vietnamese
            StartKeyboard.idle();
        }
    }

    @Test
    public void dictionaryServiceInstallsTheListedDataFiles() throws Exception {
        File target = new File(DictionaryDownloadManager$Dictionary.getFilePath(app, 11));
        assertTrue(!target.exists());
        DictionaryDownloadManager service = Robolectric.buildService(DictionaryDownloadManager.class).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(app, DictionaryDownloadManager.class)));
        assertTrue("teencode list installed", target.isFile());
        assertEquals(new String(Files.readAllBytes(new File("stubs/server/data/dictionary/teencode_v2.dict").toPath()), "UTF-8"),
                new String(Files.readAllBytes(target.toPath()), "UTF-8"));
        assertTrue(DictionaryDownloadManager$Dictionary.isInstalled(app, 11));
    }
}
