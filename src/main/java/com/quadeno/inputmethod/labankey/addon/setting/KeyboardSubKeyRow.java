/*
 * Shows the sub-key row settings page: a KeyboardSubKeyRowView framed by a back control and an
 * emoji bar button. The back control attaches a new KeyboardSettings, and the emoji button passes
 * the EmojiBarSettingActivity class to the listener with event code 56. On attach, the add-on
 * listener is forwarded to the row view, and on detach its preference listener is removed. Both
 * need createView to have run first, since subKeyRowView is null before it.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.AddOnUtils;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.labankey.settings.ui.activity.EmojiBarSettingActivity;
import com.quadeno.labankey.themestore.utils.Utils;

/**
 * Keyboard sub key rows settings
 */
public class KeyboardSubKeyRow extends KeyboardAddOn implements View.OnClickListener {
    private KeyboardSubKeyRowView subKeyRowView;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(2131558735, container, false);
        AddOnUtils.setupAddOnView(container.getContext(), view, true);

        ViewGroup.LayoutParams params;

        View backButton = view.findViewById(2131361985);
        backButton.setOnClickListener(this);
        // The back control is resized only in portrait with one-hand mode, to a square of 48 dp
        // times the keyboard scale. For example, if dpToPx returns 96 and the scale is 0.75, the
        // side becomes 72 px.
        if (SettingsValues.isOneHandForKeyboard(view.getResources().getConfiguration().orientation)
                && view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int orientation = view.getResources().getConfiguration().orientation;
            float scale = SettingsValues.getKeyboardScale(orientation);
            float size = Utils.dpToPx(view.getContext(), 48.0F) * scale;
            params = backButton.getLayoutParams();
            params.height = params.width = (int) size;
            // Setting the changed params back makes the button request a new layout at the new
            // size.
            backButton.setLayoutParams(params);
        }

        View emojiButton = view.findViewById(2131362005);
        emojiButton.setOnClickListener(this);

        subKeyRowView = (KeyboardSubKeyRowView) view.findViewById(2131362280);

        return view;
    }

    @Override
    public final void attachListener(AddOnActionListener listener, EditorInfo editorInfo) {
        super.attachListener(listener, editorInfo);
        subKeyRowView.setActionListener(listener);
    }

    @Override
    public final void detachListener() {
        subKeyRowView.unregisterPrefs();
    }

    @Override
    public final void onClick(View v) {
        // A clicked id without a case does nothing.
        switch (v.getId()) {
            case 2131361985:
                listener.onAddOnAttached(new KeyboardSettings());
                break;

            case 2131362005:
                listener.onStripEvent(56,
                        EmojiBarSettingActivity.class);
                break;
        }
    }
}
