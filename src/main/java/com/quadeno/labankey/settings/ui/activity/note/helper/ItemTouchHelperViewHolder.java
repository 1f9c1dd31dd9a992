/*
 * Hooks a row holder receives when a drag or swipe starts and ends.
 */
package com.quadeno.labankey.settings.ui.activity.note.helper;

public interface ItemTouchHelperViewHolder {
    void onItemClear();

    void onItemSelected();
}
