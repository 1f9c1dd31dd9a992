/*
 * Binds ClipboardView.displayData to clipboard rows, showing each NoteClipboard's content, its
 * time or a demo label, and its pin state. A tap commits the content through the view's action
 * listener and logs usage, and a long press toggles the pin, saves it through ClipboardDb and
 * refreshes that row. The adapter keeps no list of its own, so it relies on the view updating
 * displayData before notifying it.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.note.db.ClipboardDb;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteClipboard;
import com.quadeno.inputmethod.labankey.addon.note.item.NoteDisplayData;
import com.quadeno.inputmethod.labankey.addon.note.item.NoteViewHolder;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;

class ClipboardView$ClipboardAdapter extends RecyclerView.Adapter {
    final ClipboardView clipboardView;
    private float textSize;

    public ClipboardView$ClipboardAdapter(ClipboardView clipboardView, Resources resources, float scale) {
        this.clipboardView = clipboardView;
        // Size is computed once for all rows, e.g. a 40 px dimension at scale 0.5 gives 20 px.
        textSize = resources.getDimension(R.dimen.text_size_content_toolbar) * scale;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        // The view type is the layout resource id from getItemViewType, so it is inflated
        // directly.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        return new ClipboardView$ClipboardAdapter$NoteClipboardViewHolder(this, view, textSize);
    }

    private void onItemClick(NoteClipboard clipboard, ClipboardView$ClipboardAdapter$NoteClipboardViewHolder vh, View v) {
        // Without a listener a tap does nothing, not even logging.
        if (clipboardView.actionListener != null) {
            clipboardView.actionListener.commitText(clipboard.getContent(), 1);
            CounterLogger.logCount(vh.itemView.getContext(), "lbk_note_clipboard");
            FirebaseAnalytics.logEvent(vh.itemView.getContext(), "lbk_use_clipboard");
        }
    }

    private boolean onItemLongClick(NoteClipboard clipboard, ClipboardView$ClipboardAdapter$NoteClipboardViewHolder vh, int position, View v) {
        // Demo entries return false, so the long press is not consumed and they can never be
        // pinned.
        if (clipboard.getDemo() == 1) {
            return false;
        }
        if (clipboard.getPinned() == 0) {
            clipboard.setPinned(1);
            vh.setPinned(true);
        } else {
            clipboard.setPinned(0);
            vh.setPinned(false);
        }
        // The pin state changes in memory and on screen before saving, and the row is rebound only
        // when the update reports a changed row.
        int ret = ClipboardDb.getInstance(clipboardView.getContext()).update(clipboard);
        if (ret > 0 && clipboardView.adapter != null) {
            clipboardView.adapter.notifyItemChanged(position);
        }
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NoteViewHolder bindHolder = (NoteViewHolder) holder;
        NoteDisplayData data = clipboardView.displayData.get(position);
        ClipboardView$ClipboardAdapter$NoteClipboardViewHolder viewHolder = (ClipboardView$ClipboardAdapter$NoteClipboardViewHolder) bindHolder;
        NoteClipboard clipboard = data.getClipboard();

        viewHolder.setTitle(clipboard.getContent());
        // Demo entries are given time 0 so they share the demo branch, and a real entry stored
        // with time 0 shows the demo label too.
        long createdTime = clipboard.getDemo() == 1 ? 0 : clipboard.getCreatedTime();
        if (createdTime == 0) {
            // demo
            viewHolder.timeView.setText(viewHolder.adapter.clipboardView.getResources()
                    .getString(R.string.NOTE_DEMO));
        } else {
            viewHolder.timeView.setText(NoteUtils.formatTime(createdTime));
        }
        viewHolder.setPinned(clipboard.getPinned() == 1);
        viewHolder.itemView.setOnClickListener(v -> onItemClick(clipboard, viewHolder, v));
        // The position is captured at bind time and is what notifyItemChanged receives after a
        // toggle.
        viewHolder.itemView.setOnLongClickListener(v -> onItemLongClick(clipboard, viewHolder, position, v));
    }

    @Override
    public int getItemCount() {
        return clipboardView.displayData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.clipboard_item_layout;
    }

}
