package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;

import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.CustomizationThemeObject;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** K19: a custom theme with a touch effect; a key press on the keyboard starts the effect. */
@RunWith(RobolectricTestRunner.class)
public class KeyTouchEffectTest {

    @Test
    public void aKeyPressStartsTheThemesRipple() {
        Context app = RuntimeEnvironment.getApplication();
        CustomizationInfo custom = new CustomizationInfo();
        custom.fancyEffect = "ripple";
        long id = CustomizationDb.getInstance(app).customThemes.insert(custom);
        // the custom theme applied, as the theme screens store it
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_keyboard_theme_pack", CustomizationThemeObject.customThemeId)
                .putString("pref_keyboard_layout_20140103", Long.toString(id)).commit();
        EditText[] field = new EditText[1];
        StartKeyboard.start(field);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        Object effect = ReflectionHelpers.getField(view, "mBackgroundAnimation");
        assertEquals("RippleDrawable", effect.getClass().getSimpleName());
        List<?> running = ReflectionHelpers.getField(effect, "active");
        assertTrue(running.isEmpty());
        Key a = view.getKeyboard().getKey('a');
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.hitBox.exactCenterX(), a.hitBox.exactCenterY(), 0));
        assertEquals(1, running.size());
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, a.hitBox.exactCenterX(), a.hitBox.exactCenterY(), 0));
        StartKeyboard.idle();
        assertEquals("a", field[0].getText().toString());
    }
}
