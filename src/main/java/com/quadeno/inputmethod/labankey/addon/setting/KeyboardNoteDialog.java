/*
 * Shows a quick-note dialog as a keyboard input add-on whose own InputConnection receives the
 * typed text. A note chosen with setNote or setNoteAtPosition is loaded when createView inflates
 * the dialog. While a LatinIME listener is attached, typing is marked active, and detach resets
 * that flag before releasing the dialog.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.inputmethod.labankey.addon.note.QuickNoteDialogView;
import com.quadeno.labankey.note.db.Note;

public class KeyboardNoteDialog extends KeyboardInputAddOn {

    private Note note;
    private QuickNoteDialogView dialogView;
    /**
     * positionSet picks how createView opens the note: loadNote at position when it is set,
     * otherwise loadNote at offset 0.
     */
    private boolean positionSet;
    /**
     * Read only when positionSet is true.
     */
    private int position;

    public final void setNote(Note note) {
        this.note = note;
        // Clearing the flag stops a position stored by an earlier setNoteAtPosition from being
        // reused.
        this.positionSet = false;
    }

    public final void setNoteAtPosition(Note note, int index) {
        this.note = note;
        this.position = index;
        this.positionSet = true;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        // The layout root must be a QuickNoteDialogView, or this cast throws.
        this.dialogView = (QuickNoteDialogView) inflater.inflate(R.layout.keyboard_setting_note_dialog, parent, false);
        // With no note set, the dialog opens without loading anything.
        if (this.note != null) {
            if (!this.positionSet) this.dialogView.loadNote(this.note, 0);
            else this.dialogView.loadNote(this.note, this.position);
        }

        return this.dialogView;
    }

    @Override
    public final void attachListener(AddOnActionListener listener, EditorInfo info) {
        super.attachListener(listener, info);
        this.dialogView.setActionListener(listener);
        // The instanceof check lets listeners other than LatinIME attach without touching the
        // typing flag.
        if (actionListener instanceof LatinIME) {
            ((LatinIME) actionListener).setTypingActive(true);
        }
    }

    @Override
    public final void detachListener() {
        // Read before super.detachListener, so the same listener made active in attach is the
        // one reset.
        if (actionListener instanceof LatinIME) {
            ((LatinIME) actionListener).setTypingActive(false);
        }
        super.detachListener();
        this.dialogView.release();
    }

    @Override
    public final InputConnection getInputConnection() {
        // Valid only after createView has set dialogView.
        return this.dialogView.getInputConnection();
    }

    @Override
    public final int mapKeyCode(int keyCode) {
        // Every key code maps to -1.
        return -1;
    }
}
