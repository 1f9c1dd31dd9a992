/*
 * Click listener for three kinds of rows chosen by type. Type 0 commits a clipboard entry's
 * content through the clipboard view's listener and records usage counts. Type 1 forwards an
 * event, and any other type a note, to static handlers on MainKeyboardNoteAdapter, along with the
 * holder.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.addon.note.db.Note;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteClipboard;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEvent;
import com.quadeno.inputmethod.labankey.addon.note.item.NoteViewHolder;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;

public final class NoteClickListener implements View.OnClickListener {
    public final int type;
    public final RecyclerView.Adapter adapter;
    public final Object data;
    /**
     * Declared as NoteViewHolder; the clipboard branch casts it down to NoteClipboardViewHolder.
     */
    public final NoteViewHolder holder;

    public NoteClickListener(final RecyclerView.Adapter adapter, final Object data, final NoteViewHolder holder, int type) {
        this.type = type;
        this.adapter = adapter;
        this.data = data;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View v) {
        switch (type) {
            case 0:
                ClipboardView.ClipboardAdapter clipboardAdapter = (ClipboardView.ClipboardAdapter)this.adapter;
                NoteClipboard clipboard = (NoteClipboard)this.data;
                ClipboardView.ClipboardAdapter.NoteClipboardViewHolder viewHolder = (ClipboardView.ClipboardAdapter.NoteClipboardViewHolder)this.holder;
                // With no listener set, a tap commits nothing and nothing is logged.
                if (clipboardAdapter.owner.listener != null) {
                    // Text is committed before the counters, so the logging uses the context of
                    // the row that was tapped.
                    clipboardAdapter.owner.listener.commitText(1, clipboard.getContent());
                    // The holder is used here only to get a context for the two loggers.
                    CounterLogger.logCount(viewHolder.itemView.getContext(), "lbk_note_clipboard");
                    FirebaseAnalytics.logEvent(viewHolder.itemView.getContext(), "lbk_use_clipboard");
                }

                return;
            case 1:
                MainKeyboardNoteAdapter.onEventClick((MainKeyboardNoteAdapter) this.adapter, (NoteEvent) this.data, this.holder);
                return;
            // Any type other than 0 and 1 lands here, so adapter must be a MainKeyboardNoteAdapter
            // and data a Note.
            default:
                MainKeyboardNoteAdapter.onNoteClick((MainKeyboardNoteAdapter) this.adapter, (Note) this.data, this.holder);
                return;
        }
    }
}
