/*
 * Inflates the settings row, picking one of two layouts by whether the device has a vibrator, and
 * forwards the add-on listener to it. createView must run first, because attachListener and
 * detachListener both use settingViews, which stays null until then.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.AddOnUtils;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.inputmethod.labankey.feedback.VibratorUtils;

/**
 * Show sound, vibration switches
 */
public class KeyboardSettings extends KeyboardAddOn {
    private KeyboardSettingViews settingViews;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        int resId = VibratorUtils.getInstance(inflater.getContext()).hasVibrator()
                ? 2131558741 : 2131558742;
        settingViews = (KeyboardSettingViews) inflater.inflate(resId, container, false);

        AddOnUtils.setupAddOnView(container.getContext(), settingViews, true);

        return settingViews;
    }

    @Override
    public final void attachListener(AddOnActionListener listener, EditorInfo editorInfo) {
        super.attachListener(listener, editorInfo);
        settingViews.setActionListener(listener);
    }

    @Override
    public final void detachListener() {
        // Removes the row's preference listener, balancing the registration made when the row was
        // constructed.
        settingViews.unregisterPrefs();
    }
}
