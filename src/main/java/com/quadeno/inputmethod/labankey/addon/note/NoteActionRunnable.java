/*
 * Deferred action chosen by type: type 0 passes a note view holder to
 * MainKeyboardNoteAdapter.measureItemHeight, and any other type passes a view to
 * TabIndicator.scrollToTab.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.view.View;

import com.quadeno.inputmethod.labankey.addon.note.item.NoteViewHolder;

public final class NoteActionRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object arg;

    public NoteActionRunnable(final int type, final Object target, final Object arg) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                MainKeyboardNoteAdapter.measureItemHeight((MainKeyboardNoteAdapter) this.target, (NoteViewHolder) arg);
                return;

            // Any type other than 0 lands here, so target must be a TabIndicator and arg a View.
            default:
                TabIndicator.scrollToTab((TabIndicator) this.target, (View) arg);
        }

    }
}
