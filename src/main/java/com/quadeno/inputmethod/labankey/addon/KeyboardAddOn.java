package com.quadeno.inputmethod.labankey.addon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

public abstract class KeyboardAddOn {
    public AddOnActionListener listener;

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * The base class ignores editorInfo; subclasses may use it.
     */
    public void attachListener(AddOnActionListener listener, EditorInfo editorInfo) {
        this.listener = listener;
    }

    /**
     * The listener field is not cleared here, so it stays set after detaching.
     */
    public void detachListener() {
    }
}
