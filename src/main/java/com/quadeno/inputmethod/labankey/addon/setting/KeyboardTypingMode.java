/*
 * Hosts the typing-mode panel. createView inflates a KeyboardTypingModeView and wires its back
 * button to this class, attachListener passes the host listener into the view, and detachListener
 * makes the view unregister its preference listener. Pressing back asks the listener to attach a
 * fresh KeyboardSettings add-on.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.AddOnUtils;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;

public class KeyboardTypingMode extends KeyboardAddOn implements View.OnClickListener {

    private KeyboardTypingModeView typingModeView;

    @Override
    public final View createView(final LayoutInflater inflater, final ViewGroup container) {
        typingModeView = (KeyboardTypingModeView) inflater.inflate(R.layout.addon_keyboard_typing_mode, container, false);
        AddOnUtils.setupView(container.getContext(), typingModeView, true);
        typingModeView.findViewById(R.id.back_button).setOnClickListener(this);

        return typingModeView;
    }

    @Override
    public final void attachListener(final AddOnActionListener listener, final EditorInfo editorInfo) {
        super.attachListener(listener, editorInfo);
        typingModeView.setActionListener(listener);
    }

    @Override
    public final void detachListener() {
        typingModeView.release();
    }

    @Override
    public final void onClick(final View v) {
        // Uses the listener stored by attachListener, so a click before attachment would fail on a
        // null listener.
        listener.onAddOnAttached(new KeyboardSettings());
    }
}
