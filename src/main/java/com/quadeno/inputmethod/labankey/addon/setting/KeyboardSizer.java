/*
 * Shows a keyboard resize view with a back control that returns to the settings row by attaching a
 * new KeyboardSettings. On attach, the add-on listener is passed to the resize view, and on detach
 * the resize view's listener is removed. Both steps need createView to have run first.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.AddOnUtils;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;

/**
 * Keyboard sizer settings
 */
public class KeyboardSizer extends KeyboardAddOn implements View.OnClickListener {
    private KeyboardResizeView resizeView;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(2131558737, container, false);
        AddOnUtils.setupAddOnView(container.getContext(), view, true);

        view.findViewById(2131361985).setOnClickListener(this);
        resizeView = (KeyboardResizeView) view.findViewById(2131362766);
        return view;
    }

    @Override
    public final void attachListener(AddOnActionListener listener, EditorInfo editorInfo) {
        super.attachListener(listener, editorInfo);
        resizeView.setActionListener(listener);
    }

    @Override
    public final void detachListener() {
        resizeView.unregisterListener();
    }

    /**
     * Only the back control has this listener, so no id check is needed. listener is the inherited
     * field set by super.attachListener.
     */
    @Override
    public final void onClick(View v) {
        listener.onAddOnAttached(new KeyboardSettings());
    }
}
