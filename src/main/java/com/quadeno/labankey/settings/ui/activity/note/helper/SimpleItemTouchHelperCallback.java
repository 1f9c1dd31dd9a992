/*
 * Connects ItemTouchHelper to NoteAdapter. Drag steps become onItemMove calls and swipes become
 * onItemDismiss calls, while the holder gets onItemSelected and onItemClear around each gesture.
 * Drags start only when requested from outside, because long-press dragging is off.
 */
package com.quadeno.labankey.settings.ui.activity.note.helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.settings.ui.activity.note.NoteAdapter;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Typed as the interface, though only a NoteAdapter can be passed in.
     */
    private final ItemTouchHelperAdapter adapter;

    public SimpleItemTouchHelperCallback(NoteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // NoteAdapter starts drags itself from a row's long click, via OnStartDragListener.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipe flags are still returned, but with this false, ItemTouchHelper does not start
        // swipes from touch.
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The holder must implement ItemTouchHelperViewHolder, or the cast below throws.
        super.clearView(recyclerView, viewHolder);

        ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // Passes the adapter positions of both rows. NoteAdapter skips the move if the target is
        // an event title.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder may be null when the state returns to idle, so only active gestures cast and
        // notify it.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ItemTouchHelperViewHolder itemViewHolder =
                (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemSelected();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }
}
