/*
 * Callbacks a drag or swipe helper uses to move or remove rows.
 */
package com.quadeno.labankey.settings.ui.activity.note.helper;

public interface ItemTouchHelperAdapter {
    void onItemDismiss(int position);

    void onItemMove(int fromPosition, int toPosition);
}
