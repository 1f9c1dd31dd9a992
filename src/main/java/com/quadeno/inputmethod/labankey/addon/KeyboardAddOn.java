package com.quadeno.inputmethod.labankey.addon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.quadeno.inputmethod.labankey.LatinIME;

public abstract class KeyboardAddOn {
    public AddOnActionListener listener;
    /**
     * The same listener under the name the toolbar add-ons use; set by attachListener and cleared
     * by detachListener.
     */
    public AddOnActionListener actionListener;

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * The base class ignores editorInfo; subclasses may use it.
     */
    public void attachListener(AddOnActionListener listener, EditorInfo editorInfo) {
        this.listener = listener;
        this.actionListener = listener;
    }

    /**
     * The listener field is not cleared here, so it stays set after detaching.
     */
    public void detachListener() {
        this.actionListener = null;
    }

    /** The input in the app's editor starts (or restarts) while the add-on is shown. */
    public void startInput(LatinIME ime, EditorInfo editorInfo) {
    }

    public void finishInput() {
    }
}
