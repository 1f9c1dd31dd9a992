package com.quadeno.inputmethod.labankey.addon.transformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K23: words typed into the transformer add-on come out in the new spelling and its commit button writes them to the field. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTextTransformerTest {

    @Test
    public void typedWordsAreCommittedInTheNewSpelling() {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        ime.onStripEvent(24, new KeyboardTextTransformer());
        StartKeyboard.idle();
        // opened empty: nothing to commit yet, so the commit button is hidden
        View commit = KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.add_ons_commit_button);
        assertEquals(View.INVISIBLE, commit.getVisibility());
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : "khoong phai".toCharArray()) {
            assertTrue("no key for " + c, StartKeyboard.tap(view, c));
        }
        commit.performClick();
        StartKeyboard.idle();
        assertEquals("xôq fai ", field[0].getText().toString());
    }
}
