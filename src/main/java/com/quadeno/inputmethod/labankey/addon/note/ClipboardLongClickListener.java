/*
 * Toggles the pinned flag of a clipboard entry on long press, shows or hides the row's pin icon to
 * match, and writes the entry through ClipboardDb. Demo entries are left untouched. The owner's
 * adapter is told to redraw the row only when the database reports an updated row.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.view.View;

import com.quadeno.inputmethod.labankey.addon.note.db.ClipboardDb;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteClipboard;

public final class ClipboardLongClickListener implements View.OnLongClickListener {
    public final ClipboardView.ClipboardAdapter adapter;
    public final NoteClipboard clipboard;
    public final ClipboardView.ClipboardAdapter.NoteClipboardViewHolder holder;
    /**
     * The position at the time the listener was built; it is passed to notifyItemChanged.
     */
    public final int position;

    public ClipboardLongClickListener(final ClipboardView.ClipboardAdapter adapter, final NoteClipboard clipboard, final ClipboardView.ClipboardAdapter.NoteClipboardViewHolder holder, int position) {
        this.adapter = adapter;
        this.clipboard = clipboard;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(final View v) {
        ClipboardView.ClipboardAdapter adapter = this.adapter;
        NoteClipboard clipboard = this.clipboard;

        // Returning false leaves the long press unconsumed, so demo entries get no pin toggle.
        if (clipboard.getDemo() == 1) {
            return false;
        } else {
            // Only 0 counts as unpinned; any other stored value is treated as pinned and reset to
            // 0.
            if (clipboard.getPinned() == 0) {
                clipboard.setPinned(1);
                this.holder.pinIcon.setVisibility(View.VISIBLE);
            } else {
                clipboard.setPinned(0);
                this.holder.pinIcon.setVisibility(View.GONE);
            }

            // The icon is already changed at this point; the row is refreshed only when update
            // returns a count above 0 and the owner has an adapter.
            if (ClipboardDb.getInstance(adapter.owner.getContext()).update(clipboard) > 0 && adapter.owner.adapter != null) {
                adapter.owner.adapter.notifyItemChanged(this.position);
            }

            return true;
        }
    }
}
