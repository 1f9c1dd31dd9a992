package com.quadeno.inputmethod.labankey.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.ads.content.data.AdFrequencyTracker;
import com.quadeno.inputmethod.labankey.ads.content.data.AdsDb;
import com.quadeno.inputmethod.labankey.ads.controller.AdsController;
import com.quadeno.inputmethod.labankey.ads.displayer.SuggestionAdsView;
import com.quadeno.inputmethod.labankey.suggestions.SuggestionTextView;
import com.quadeno.labankey.report.adlog.AdFrequency;
import com.quadeno.labankey.report.adlog.AdUtils;
import com.quadeno.labankey.service.WorkerService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.AdsStandIn;
import standin.StandInServer;

/** A13, K26: the ads the data job fetches from the ads server show in the suggestion strip for their typed keyword, on
 *  screen over the toolbar row while the rounds after each space run, with or without next words; a touch opens the
 *  ad's link, and typing then shows words in the strip again; an ad that runs out gives the strip to the typed word. */
@RunWith(RobolectricTestRunner.class)
public class KeywordAdTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        AdsStandIn.register();
        ReflectionHelpers.setStaticField(AdsController.class, "instance", null);   // it allows one ad a minute: a fresh one
        Context context = RuntimeEnvironment.getApplication();   // the update job fetches the ads
        Intent intent = new Intent(context, WorkerService.class).putExtra("WorkerService.ACTION", 9007);
        WorkerService service = Robolectric.buildService(WorkerService.class, intent).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
    }

    @Test
    public void aKeywordAdShowsForItsTypedWord() throws Exception {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : "mua xe  ".toCharArray()) StartKeyboard.tap(view, c);   // two spaces end the sentence
        StartKeyboard.idle();
        SuggestionAdsView ad = ReflectionHelpers.getField(ReflectionHelpers.getField(ime, "suggestionStripView"), "adsView");
        assertTrue("the ad's strip is not shown", ad.isShown());
        assertEquals("Xe đạp gấp giảm 20% hôm nay", ((TextView) ad.findViewById(R.id.view_suggestion_ads_title)).getText().toString());
        for (char c : "mua ".toCharArray()) StartKeyboard.tap(view, c);   // a word with no next words: the strip keeps the ad
        StartKeyboard.touch(ad);   // a finger on the ad, where it shows over the toolbar row
        assertEquals("https://store.example/xe-dap", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        for (char c : "xin chaof".toCharArray()) StartKeyboard.tap(view, c);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));   // past the touched ad's display time: the word's list stays
        StartKeyboard.idle();
        assertTrue("the strip's cells after the ad: " + shownWords(), shownWords().contains("chào"));
    }

    @Test
    public void withNextWordsOffTheAdShowsAndWhenItRunsOutTheTypedWordsListComesBack() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("next_word_prediction_force_enable", false).commit();   // "Gợi ý từ tiếp theo" off
        LatinIME ime = StartKeyboard.start(new EditText[1]);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : "mua xe  ".toCharArray()) StartKeyboard.tap(view, c);
        SuggestionAdsView ad = ReflectionHelpers.getField(ReflectionHelpers.getField(ime, "suggestionStripView"), "adsView");
        assertTrue("the ad's strip is not shown", ad.isShown());
        for (char c : "ddi hocj".toCharArray()) StartKeyboard.tap(view, c);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));   // the ad runs out while "học" is typed
        StartKeyboard.idle();
        assertTrue("the strip's cells after the ad: " + shownWords(), shownWords().contains("học"));
    }

    @Test
    public void withTheSentenceEndTriggerOnASpaceTypesOn() {
        Context context = RuntimeEnvironment.getApplication();
        AdConfig.getInstance().setTriggerCharCodeEnabled(true);   // the ads server's "show_when_sentence_end": 1, as the update job stores it
        AdUtils.saveConfig(context);
        try {
            EditText[] field = new EditText[1];
            StartKeyboard.start(field);
            MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
            for (char c : "mua xe ".toCharArray()) StartKeyboard.tap(view, c);
            StartKeyboard.idle();
            assertEquals("mua xe ", field[0].getText().toString());
        } finally {
            AdConfig.getInstance().setTriggerCharCodeEnabled(false);
            AdUtils.saveConfig(context);
        }
    }

    @Test
    public void anAdCappedOnTheLastThreeDaysStaysExpiredWhenShownAfterAnOlderClickedDay() {
        AdsDb db = AdsDb.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 4; i++) {   // 5 shows (the cap) on each of the last three days, a click the day before
            AdFrequency day = new AdFrequency();
            day.setAdId(101);
            day.setImpressions(i < 4 ? 5 : 1);
            day.setClicks(i < 4 ? 0 : 1);
            day.setDate(System.currentTimeMillis() - i * DateUtils.DAY_IN_MILLIS);
            db.insertFrequency(day);
        }
        try {
            StartKeyboard.start(new EditText[1]);
            for (char c : "mua xe  ".toCharArray()) StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), c);
            assertTrue("the ad is not expired after it shows", AdFrequencyTracker.getInstance().isExpiredAd(101));
        } finally {
            db.deleteFrequencyNotIn(new ArrayList<>(List.of(0L)));   // the ads database outlives the test
        }
    }

    /** The words of the strip's shown cells. */
    private static List<String> shownWords() {
        ViewGroup row = KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.suggestions_strip);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof SuggestionTextView && row.getChildAt(i).isShown()) {
                shown.add(String.valueOf((Object) ReflectionHelpers.getField(row.getChildAt(i), "text")));   // the cells draw their own text
            }
        }
        return shown;
    }
}
