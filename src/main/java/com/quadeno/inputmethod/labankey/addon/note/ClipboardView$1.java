/*
 * Handles left swipes on the clipboard list. The swiped entry is announced in a toast and its
 * stored clipboard is deleted from the database and from the view's clipboards list straight away,
 * while the displayed row is removed 200 ms later. It reads and changes the owning ClipboardView's
 * displayData, clipboards, adapter and recyclerView fields directly.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.graphics.Canvas;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.note.db.ClipboardDb;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteClipboard;

class ClipboardView$1 extends ItemTouchHelper.SimpleCallback {
    final ClipboardView clipboardView;

    ClipboardView$1(ClipboardView view) {
        // Drag directions of 0 turn reordering off, and only leftward swipes reach onSwiped.
        super(0, ItemTouchHelper.LEFT);
        this.clipboardView = view;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The item is read now because the delayed removal looks it up again 200 ms later.
        final int adapterPosition = viewHolder.getAdapterPosition();
        try {
            final Object item = clipboardView.displayData.get(adapterPosition);
            String title = clipboardView.displayData.get(adapterPosition).getSubtitle();
            // Text over 100 characters is cut to its first 100 and followed by "...", so a
            // 250-character clip shows 100 characters and the ellipsis.
            if (title.length() > 100) {
                Toast.makeText(clipboardView.getContext(), clipboardView.getResources().getString(R.string.NOTE_CLIPBOARD_MESS_DElETED) + ": " + title.substring(0, 100) + "...", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(clipboardView.getContext(), clipboardView.getResources().getString(R.string.NOTE_CLIPBOARD_MESS_DElETED) + ": " + title, Toast.LENGTH_SHORT).show();
            }

            for (NoteClipboard clipboard : clipboardView.clipboards) {
                // The stored entry is matched by content against the displayed subtitle, and only
                // the first identical match is deleted; if none matches, the row still leaves the
                // screen.
                if (clipboard.getContent().equals(title)) {
                    ClipboardDb.getInstance(clipboardView.getContext()).deleteById(clipboard.getId());
                    clipboardView.clipboards.remove(clipboard);
                    break;
                }
            }
            // The row leaves the list 200 ms after the database delete. Its position is looked up
            // again then, since the list may have changed in between.
            clipboardView.recyclerView.postDelayed(() -> {
                int currentPosition = clipboardView.displayData.indexOf(item);
                if (currentPosition >= 0) {
                    removeItem(currentPosition);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, such as a stale position, nothing is removed and the list is
            // rebound, which redraws the swiped row in place.
            clipboardView.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the row from displayData; the stored entry is dropped from clipboards in onSwiped.
     */
    private void removeItem(int adapterPosition) {
        clipboardView.displayData.remove(adapterPosition);
        clipboardView.adapter.notifyDataSetChanged();
        clipboardView.refreshVisibility();
        if (clipboardView.actionListener != null) {
            clipboardView.actionListener.isKeyEnabled(51);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only the default swipe drawing runs; nothing is painted behind the moving row.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

    }
}
