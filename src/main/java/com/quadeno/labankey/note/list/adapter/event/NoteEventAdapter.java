package com.quadeno.labankey.note.list.adapter.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.note.db.event.NoteEventContent;
import com.quadeno.labankey.note.list.item.NoteEventViewHolder;

import java.util.List;

/**
 * Lists note events with a single layout. The style given here is applied to every row, and clicks
 * go to the listener.
 */
public class NoteEventAdapter extends RecyclerView.Adapter {
    private List<NoteEventContent> events;
    /**
     * May be null, in which case row clicks are ignored.
     */
    NoteEventAdapter$NoteEventOnclickListener listener;

    private int itemStyle;

    public NoteEventAdapter(List<NoteEventContent> noteEventTexts, int itemStyle) {

        this.events = noteEventTexts;
        this.itemStyle = itemStyle;
    }

    /**
     * The layout id doubles as the view type, so onCreateViewHolder inflates the type directly.
     */
    @Override
    public int getItemViewType(int position) {
        return (R.layout.note_item_event);
    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        NoteEventViewHolder vh = new NoteEventViewHolder(v);
        // The width is applied once when the holder is created, not on each bind; the view passes
        // its item width as the style.
        vh.setAvailableWidth(itemStyle);
        return vh;
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at the given
     * position.
     * <p>
     * Note that unlike {@link ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which will
     * have the updated adapter position.
     * <p>
     * Override {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        NoteEventViewHolder noteEventHolder = (NoteEventViewHolder) holder;
        // getItemViewType always returns this layout, so this check always passes.
        if (noteEventHolder.getItemViewType() == R.layout.note_item_event) {
            final NoteEventContent content = events.get(position);
            noteEventHolder.setText(content.getNote());
            // The listener field is read at click time, so setting or clearing it later applies to
            // rows already bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the event captured at bind time, not the item at the current
                        // position.
                        listener.onEventClick(content);
                    }
                }
            });
        }

    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Return the stable ID for the item at <code>position</code>. If {@link #hasStableIds()}
     * would return false this method should return {@link #NO_ID}. The default implementation
     * of this method returns {@link #NO_ID}.
     *
     * @param position Adapter position to query
     * @return the stable ID of the item at position
     */
    @Override
    public long getItemId(int position) {
        // Same as the default, so the adapter has no stable ids.
        return super.getItemId(position);
    }

    public final void setOnItemClickListener(NoteEventAdapter$NoteEventOnclickListener listener) {
        this.listener = listener;
    }

    /**
     * Stops row clicks from being reported without any rebind.
     */
    public final void clearOnItemClickListener(){
        this.listener = null;
    }
}
