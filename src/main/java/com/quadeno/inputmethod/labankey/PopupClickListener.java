/*
 * Handles a click inside a keyboard popup, with the behaviour picked by the mode fixed at
 * construction. Mode 0 turns incognito off only when its disable button was hit, and any click
 * closes the popup. Mode 1 closes the popup and hands the listener an intent for the feedback
 * screen as a strip event. Any other mode clears the spelling checker's first-time flag, sends a
 * custom request, then closes the popup.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.quadeno.labankey.settings.ui.activity.UserFeedbackActivity;
import com.quadeno.labankey.view.SpellCheckPopup;

public final class PopupClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0, 1, or any other value for the spelling checker case.
     */
    public final int mode;
    public final Context context;
    public final KeyboardActionListener listener;
    public final PopupWindow popup;

    public PopupClickListener(final Context context, final KeyboardActionListener keyboardActionListener, final PopupWindow popupWindow, int mode) {
        this.mode = mode;
        this.context = context;
        this.listener = keyboardActionListener;
        this.popup = popupWindow;
    }

    /**
     * This constructor always uses mode 1, the feedback branch.
     */
    public PopupClickListener(final PopupWindow popupWindow, final KeyboardActionListener keyboardActionListener, final Context context) {
        this.mode = 1;
        this.popup = popupWindow;
        this.listener = keyboardActionListener;
        this.context = context;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 0:
                // Clicks on any other view in this popup only dismiss it.
                if (view.getId() == R.id.incognito_disable_btn) {
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so the listener already reads the new value when request 55 arrives.
                    PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean("incognito_on", false).apply();
                    this.listener.onCustomRequest(55);
                }
                this.popup.dismiss();
                return;
            case 1:
                this.popup.dismiss();
                final Intent intent = new Intent(context, UserFeedbackActivity.class);
                // The flag lets the intent be started from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.listener.onStripEvent(22, intent);
                return;
            // Covers every mode other than 0 and 1; unlike mode 0, the popup is dismissed after
            // the custom request, not before.
            default:
                int initialState = SpellCheckPopup.INITIAL_STATE;
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean("open_spelling_checker_first_time", false).apply();
                this.listener.onCustomRequest(58);
                this.popup.dismiss();
        }
    }
}
