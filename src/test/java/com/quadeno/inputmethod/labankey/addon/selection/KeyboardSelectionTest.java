package com.quadeno.inputmethod.labankey.addon.selection;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** K15: the selection pad opened from the toolbar moves the field's cursor (end, then home). */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSelectionTest {

    private static void press(View button) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        StartKeyboard.idle();
    }

    @Test
    public void padButtonsMoveTheCursor() {
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        field[0].setText("xin chao");
        field[0].requestFocus();
        // as on a device, the edited app's window has the focus (key events from the keyboard go to it)
        ReflectionHelpers.callInstanceMethod(field[0].getViewRootImpl(), "windowFocusChanged",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        StartKeyboard.idle();
        field[0].setSelection(3);
        View inputView = KeyboardSwitcher.getInstance().getInputView();
        inputView.findViewById(R.id.toolbar_mode_selection).performClick();
        StartKeyboard.idle();
        ViewGroup pad = (ViewGroup) ((ViewGroup) inputView.findViewById(R.id.keyboard_selection_view)).getChildAt(0);
        press(pad.getChildAt(4));   // end
        assertEquals(8, field[0].getSelectionStart());
        press(pad.getChildAt(5));   // home
        assertEquals(0, field[0].getSelectionStart());
    }
}
