/*
 * Asked to begin dragging a given row holder, here on long click.
 */
package com.quadeno.labankey.settings.ui.activity.note.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
