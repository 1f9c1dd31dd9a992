/*
 * Best-wishes add-on built on a themed WishDialogView. The dialog's search field and editor info
 * fill the base class fields, and the dialog's own input connection replaces the base one. While a
 * LatinIME listener is attached it is told to skip updates, and detaching turns updates back on
 * and clears the dialog's listener.
 */
package com.quadeno.inputmethod.labankey.addon.bestwishes;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;

public class KeyboardBestWishes extends KeyboardInputAddOn {
    private WishDialogView dialogView;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        // createView must run before attachListener, detachListener or getInputConnection, since
        // all three use dialogView.
        LayoutInflater themeInflater = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), 2131952513));
        dialogView = (WishDialogView) themeInflater.inflate(2131558585, container, false);
        searchEditText = dialogView.getSearchEditText();
        editorInfo = dialogView.getEditorInfo();
        return dialogView;
    }

    @Override
    public final void attachListener(AddOnActionListener listener, EditorInfo editorInfo) {
        // super runs first so that this.listener is set before the LatinIME check below.
        super.attachListener(listener, editorInfo);

        dialogView.setListener(listener);

        if (this.listener instanceof LatinIME) {
            ((LatinIME) this.listener).setSkipUpdate(true);
        }
    }

    @Override
    public final void detachListener() {
        if (this.listener instanceof LatinIME) {
            ((LatinIME) this.listener).setSkipUpdate(false);
        }
        dialogView.clearListener();
    }

    @Override
    public final int mapKeyCode(int keyCode) {
        // Key code 2 maps to -2; every other code maps to -1.
        if (keyCode == 2) {
            return -2;
        }
        return -1;
    }

    @Override
    public final InputConnection getInputConnection() {
        // Uses the dialog's connection and not the cached one from the base class.
        return dialogView.getInputConnection();
    }
}
