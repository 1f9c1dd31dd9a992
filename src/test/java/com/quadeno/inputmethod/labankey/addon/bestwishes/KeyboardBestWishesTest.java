package com.quadeno.inputmethod.labankey.addon.bestwishes;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K21: the best-wishes add-on shows the first greeting of res/raw's list with the default pronouns and sends it to the field. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardBestWishesTest {

    @Test
    public void sendCommitsTheWishFromTheRawList() {
        EditText[] field = new EditText[1];
        LatinIME ime = StartKeyboard.start(field);
        ime.onStripEvent(24, new KeyboardBestWishes());
        StartKeyboard.idle();
        KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.btSend).performClick();
        StartKeyboard.idle();
        // raw_api_003c.json's first traditional wish, "{2}" read as the first second-person pronoun
        assertEquals("Chúc em năm mới an khang thịnh vượng, vạn sự như ý!", field[0].getText().toString());
    }
}
