package com.quadeno.inputmethod.labankey.addon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.quadeno.inputmethod.labankey.LatinIME;

public abstract class KeyboardAddOn {
    public AddOnActionListener listener;
    /**
     * The same listener under the name the toolbar add-ons use; set by attach and cleared by
     * detach.
     */
    public AddOnActionListener actionListener;

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * The base class ignores editorInfo; subclasses may use it.
     */
    public void attachListener(AddOnActionListener listener, EditorInfo editorInfo) {
        attach(listener, editorInfo);
    }

    /**
     * The listener field is not cleared here, so it stays set after detaching.
     */
    public void detachListener() {
        detach(listener);
    }

    /**
     * Called through attachListener when the keyboard shows the add-on; add-ons that override it
     * call super first.
     */
    public void attach(AddOnActionListener listener, EditorInfo editorInfo) {
        this.listener = listener;
        this.actionListener = listener;
    }

    /** Called through detachListener; only actionListener is cleared. */
    public void detach(AddOnActionListener listener) {
        this.actionListener = null;
    }

    public void onActivate(AddOnActionListener listener, EditorInfo editorInfo) {
        attach(listener, editorInfo);
    }

    public void onDeactivate(AddOnActionListener listener) {
        detach(listener);
    }

    /** The input in the app's editor starts (or restarts) while the add-on is shown. */
    public void startInput(LatinIME ime, EditorInfo editorInfo) {
    }

    public void finishInput() {
    }

    /** The keyboard drops the add-on for good: views and resources can go. */
    public void release() {
    }
}
