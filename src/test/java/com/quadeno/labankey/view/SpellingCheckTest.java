package com.quadeno.labankey.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SearchStandIn;
import standin.StandInServer;

/** A16: the toolbar's spelling check sends the typed text to the checker and marks the misspelled word. */
@RunWith(RobolectricTestRunner.class)
public class SpellingCheckTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        SearchStandIn.register();
    }

    @Test
    public void aMisspelledWordIsFlagged() throws Exception {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : "xin chaof bann".toCharArray()) StartKeyboard.tap(view, c);
        ime.onStripEvent(58, null);   // the toolbar's spelling-check button
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView original = popup.getContentView().findViewById(R.id.original_text);
        View progress = popup.getContentView().findViewById(R.id.processing);
        for (int i = 0; i < 200 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            StartKeyboard.idle();
        }
        Spanned text = (Spanned) original.getText();
        assertEquals("xin chào bann", text.toString());
        ForegroundColorSpan[] marks = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("bann", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());

        // the apply button asks to confirm; confirming puts the corrected text in the field
        View root = popup.getContentView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        TextView apply = root.findViewById(R.id.apply_view);
        assertTrue("the apply button shows its word", apply.isShown() && apply.getHeight() > 0 && apply.length() > 0);
        apply.performClick();
        View confirm = root.findViewById(R.id.confirm_apply_button);
        assertTrue(confirm.isShown());
        confirm.performClick();
        StartKeyboard.idle();
        assertEquals("xin chào bạn", field[0].getText().toString().trim());
    }

    @Test
    public void twoMisspelledWordsAreBothCorrected() throws Exception {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : "xin chaof bann bann".toCharArray()) StartKeyboard.tap(view, c);
        ime.onStripEvent(58, null);
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < 200 && root.findViewById(R.id.processing).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            StartKeyboard.idle();
        }
        root.findViewById(R.id.apply_view).performClick();
        root.findViewById(R.id.confirm_apply_button).performClick();
        StartKeyboard.idle();
        assertEquals("xin chào bạn bạn", field[0].getText().toString().trim());
    }
}
