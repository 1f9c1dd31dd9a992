package com.quadeno.inputmethod.labankey.addon.setting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** K16: the toolbox's number-row panel turns the keyboard's number row on, and off again in portrait with "landscape only". */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSettingsTest {

    @Test
    public void numberRowToggledFromTheToolbox() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        assertNull(switcher.getMainKeyboardView().getKeyboard().getKey('1'));
        View inputView = switcher.getInputView();
        inputView.findViewById(R.id.toolbar_mode_settings).performClick();
        StartKeyboard.idle();
        inputView.findViewById(R.id.id_keyboard_setting_views_010d).performClick();   // number row
        StartKeyboard.idle();
        inputView.findViewById(R.id.group_footer).performClick();                  // always
        StartKeyboard.idle();
        assertNotNull(switcher.getMainKeyboardView().getKeyboard().getKey('1'));
        inputView.findViewById(R.id.id_keyboard_sub_key_row_view_00fd).performClick(); // landscape only: not in portrait
        StartKeyboard.idle();
        assertNull(switcher.getMainKeyboardView().getKeyboard().getKey('1'));
    }
}
