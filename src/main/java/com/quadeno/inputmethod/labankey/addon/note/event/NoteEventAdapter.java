/*
 * Shows the text contents of a note event as a grid of text cells, all built from one layout and
 * given the same fixed width. NoteEventView creates the adapter with the contents and a column
 * width, and sets a click listener. onCreateViewHolder passes that width to each new holder, and
 * onBindViewHolder fits the content text into it and sends clicks on the row back to the listener.
 */
package com.quadeno.inputmethod.labankey.addon.note.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEventContent;

import java.util.ArrayList;
import java.util.List;

public class NoteEventAdapter extends RecyclerView.Adapter<NoteEventViewHolder> {

    private int itemWidth;
    private List<NoteEventContent> items;
    private NoteEventOnclickListener listener;

    public NoteEventAdapter(ArrayList<NoteEventContent> items, int width) {
        this.items = items;
        this.itemWidth = width;
    }

    public void setOnNoteEventClickListener(NoteEventOnclickListener listener) {
        this.listener = listener;
    }

    public void clearOnNoteEventClickListener() {
        listener = null;
    }

    @Override
    public void onBindViewHolder(@NonNull NoteEventViewHolder holder, int position) {
        int itemViewType = holder.getItemViewType();
        // The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
        // directly; a row of any other type would bind nothing.
        if (itemViewType == R.layout.note_event_content_item) {
            NoteEventContent content = items.get(position);
            holder.bindFittedText(content.getText());

            // The listener is read when the click happens, not when the row is bound, so
            // clearOnNoteEventClickListener also stops rows already on screen from reporting
            // clicks.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNoteEventClicked(content);
                }
            });
        }
    }

    @NonNull
    @Override
    public NoteEventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contentView = inflater.inflate(viewType, parent, false);
        NoteEventViewHolder holder = new NoteEventViewHolder(contentView);
        holder.setAvailableWidth(itemWidth);

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.note_event_content_item;
    }

    @Override
    public long getItemId(int index) {
        return super.getItemId(index);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface NoteEventOnclickListener {

        void onNoteEventClicked(NoteEventContent content);
    }
}
