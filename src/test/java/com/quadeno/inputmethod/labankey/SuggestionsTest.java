package com.quadeno.inputmethod.labankey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.suggestions.MoreSuggestionsView;
import com.quadeno.inputmethod.labankey.suggestions.SuggestionTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.DictionaryStandIn;
import standin.StandInServer;

/**
 * K5: the typed prefix gets words of the bundled dictionary through Suggest, shown on the strip; a tapped
 * one is committed, and so is one tapped in the more-suggestions pane; a typed word goes into the user history.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

    private static void type(String keys) {
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : keys.toCharArray()) assertTrue("no key for " + c, StartKeyboard.tap(view, c));
    }

    private static List<String> words(LatinIME ime) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < ime.getSuggestedWords().size(); i++) words.add(ime.getSuggestedWords().getWord(i));
        return words;
    }

    /** The strip cell that shows word (the cells draw their own text). */
    private static View cellShowing(View v, String word) {
        if (v instanceof SuggestionTextView && word.equals(String.valueOf((Object) ReflectionHelpers.getField(v, "text")))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = cellShowing(((ViewGroup) v).getChildAt(i), word);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void typedPrefixGetsDictionaryWordsAndATappedOneIsCommitted() {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        type("ban");
        String shown = ime.getSuggestedWords().getWords().toString();
        assertTrue(shown, shown.contains("bạn") && shown.contains("bán"));
        View cell = cellShowing(KeyboardSwitcher.getInstance().getInputView(), "bạn");
        assertNotNull("no cell shows bạn: " + shown, cell);
        cell.performClick();
        StartKeyboard.idle();
        assertEquals("bạn", field[0].getText().toString());   // typed in lower case (the field asks no capitals), picked so
        String next = ime.getSuggestedWords().getWord(0);   // the words after it: a tapped one goes after a space
        cellShowing(KeyboardSwitcher.getInstance().getInputView(), next).performClick();
        StartKeyboard.idle();
        assertEquals("bạn " + next, field[0].getText().toString());
    }

    @Test
    public void aWordTappedInTheMoreSuggestionsPaneIsCommitted() {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        type("ban");
        assertTrue(cellShowing(KeyboardSwitcher.getInstance().getInputView(), "bạn").performLongClick());   // opens the pane
        MoreSuggestionsView pane = ReflectionHelpers.getField(ReflectionHelpers.getField(ime, "suggestionStripView"), "moreSuggestionsView");
        Key word = null;
        for (Key k : pane.getKeyboard().getKeys()) if ("văn".equals(k.label)) word = k;
        assertNotNull(ime.getSuggestedWords().toString(), word);
        float x = word.hitBox.exactCenterX() + pane.getPaddingLeft(), y = word.hitBox.exactCenterY() + pane.getPaddingTop();
        long t = SystemClock.uptimeMillis();
        pane.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pane.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        StartKeyboard.idle();
        assertEquals("văn", field[0].getText().toString());
    }

    @Test
    public void aTeencodeOfTheDownloadedListSuggestsItsWord() throws Exception {
        // K6 hands on to K5: the dictionary service installs the teencode list, the keyboard's Suggest reads it
        StandInServer.start();
        DictionaryStandIn.register();
        Application app = RuntimeEnvironment.getApplication();
        DictionaryDownloadManager service = Robolectric.buildService(DictionaryDownloadManager.class).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(app, DictionaryDownloadManager.class)));
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        type("ko");
        // without the list the first word is "khi" (prefix and near-key matches of the bundled dictionary)
        assertEquals(ime.getSuggestedWords().toString(), "không", ime.getSuggestedWords().getWord(0));
        assertEquals(ime.getSuggestedWords().toString(), 1, Collections.frequency(words(ime), "không"));
    }

    @Test
    public void aWordOfTheMainAndTheSecondaryDictionaryIsOfferedOnce() {
        LatinIME ime = StartKeyboard.start(new EditText[1]);
        type("nam");   // "Nam" is in both; the secondary's own "Nẵng" follows the main's words
        List<String> words = words(ime);
        assertEquals(words.toString(), new LinkedHashSet<>(words).size(), words.size());
        assertTrue(words.toString(), words.contains("Nam") && words.contains("Nẵng"));
    }

    @Test
    public void aTypedWordIsLearnedByTheUserHistory() throws InterruptedException {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        Dictionary history = ReflectionHelpers.getField(ime, "userHistoryDictionary");
        assertFalse(history.isValidWord("zxqv"));
        type("zxqv zxqw ");
        assertEquals("zxqv zxqw ", field[0].getText().toString());
        for (int i = 0; i < 200 && !history.isValidWord("zxqw"); i++) Thread.sleep(50);   // learned on the dictionary's thread
        assertTrue(history.isValidWord("zxqv") && history.isValidWord("zxqw"));
        // the learned words are offered for their prefix, on the strip; each deleted there (long press, tap, yes), no more
        type("zxqv zxqw zxq");
        for (String word : new String[] {"zxqv", "zxqw"}) {   // the second within the hour of the first
            View cell = cellShowing(KeyboardSwitcher.getInstance().getInputView(), word);
            assertNotNull("no cell shows " + word + ": " + ime.getSuggestedWords(), cell);
            cell.performLongClick();
            cell.performClick();
            PopupWindow popup = ReflectionHelpers.getField(ReflectionHelpers.getField(ime, "suggestionStripView"), "deletePopup");
            Button delete = popup.getContentView().findViewById(R.id.button_ok);   // its action is the delete (onPositiveClick)
            assertEquals(ime.getString(R.string.txt_tip_delete_main_yes_vi), delete.getText().toString());
            delete.performClick();
            type("v zxq");
        }
        assertFalse(ime.getSuggestedWords().toString(), ime.getSuggestedWords().getWords().toString().contains("zxq"));
        // the keyboard closed and started again still knows the words, and still keeps them off the strip
        ime.hideWindow();
        ime.onDestroy();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("UserBlacklistThread")) t.join();   // the user list's writer
        }
        ime = StartKeyboard.start(field);
        history = ReflectionHelpers.getField(ime, "userHistoryDictionary");
        for (int i = 0; i < 200 && !history.isValidWord("zxqw"); i++) Thread.sleep(50);   // read on the dictionary's thread
        type("zxq");
        assertTrue(history.isValidWord("zxqv") && history.isValidWord("zxqw"));
        assertFalse(ime.getSuggestedWords().toString(), ime.getSuggestedWords().getWords().toString().contains("zxq"));
    }

    @Test
    public void afterASpaceTheStripOffersTheNextWordsOrIsClearedWhenTheSettingIsOff() {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        type("hocj sinh ");   // "Gợi ý từ tiếp theo" is on by default: the engine's words after "học sinh"
        assertNotNull(ime.getSuggestedWords().toString(), cellShowing(KeyboardSwitcher.getInstance().getInputView(), "viên"));
        assertNull(ime.getSuggestedWords().toString(), cellShowing(KeyboardSwitcher.getInstance().getInputView(), "sinh"));
        type("hocj sinh");
        StartKeyboard.showAgain(ime);   // the word before the cursor is finished, the words after it offered: one goes after a space
        String next = ime.getSuggestedWords().getWord(0);
        StartKeyboard.touch(cellShowing(KeyboardSwitcher.getInstance().getInputView(), next));
        assertEquals("học sinh học sinh " + next, field[0].getText().toString());
        ime.hideWindow();
        ime.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(ime).edit().putBoolean("next_word_prediction_force_enable", false).commit();
        ime = StartKeyboard.start(new EditText[1]);
        type("hocj sinh ");
        assertTrue(words(ime).toString(), words(ime).isEmpty());
        assertNull(cellShowing(KeyboardSwitcher.getInstance().getInputView(), "sinh"));
    }

    @Test
    public void aWordOutsideTheDictionaryIsAutoCorrectedOnSpace() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        type("xin cam on ");
        assertEquals("xin cảm ơn ", field[0].getText().toString());
        // one backspace right after the correction gives back the word as typed
        assertTrue(StartKeyboard.tap(KeyboardSwitcher.getInstance().getMainKeyboardView(), -4));
        assertEquals("xin cảm on", field[0].getText().toString());
        // the strip offers its alternatives (here [ơn]): a touched one takes the place of the word given back
        StartKeyboard.touch(cellShowing(KeyboardSwitcher.getInstance().getInputView(), "ơn"));
        assertEquals("xin cảm ơn", field[0].getText().toString());
    }

    @Test
    public void suggestionsSetToLandscapeOnlyLeaveTheStripEmptyInPortrait() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_toolbox_show_suggestions", "1").commit();   // "landscape only"; the test runs in portrait
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        type("ban");
        assertEquals("ban", field[0].getText().toString());
        assertNull(cellShowing(KeyboardSwitcher.getInstance().getInputView(), "bạn"));
    }
}
