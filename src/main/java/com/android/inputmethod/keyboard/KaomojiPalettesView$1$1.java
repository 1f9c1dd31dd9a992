/*
 * Plain view holder for one tab. It keeps a reference to the adapter that created it and adds no
 * behavior.
 */
package com.android.inputmethod.keyboard;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class KaomojiPalettesView$1$1 extends RecyclerView.ViewHolder {
    final KaomojiPalettesView$1 adapter;
    KaomojiPalettesView$1$1(KaomojiPalettesView$1 adapter , View view) {
        super(view);
        this.adapter = adapter;
    }
}
