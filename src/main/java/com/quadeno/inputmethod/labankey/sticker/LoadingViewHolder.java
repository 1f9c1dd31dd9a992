/*
 * Plain view holder for the full-width loading cell that follows a partly revealed sticker grid.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class LoadingViewHolder extends RecyclerView.ViewHolder {
    protected LoadingViewHolder(View itemView) {
        super(itemView);
    }
}
