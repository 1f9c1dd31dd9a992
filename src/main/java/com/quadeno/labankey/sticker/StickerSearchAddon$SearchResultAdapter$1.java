/*
 * View holder for one search result cell; it keeps its adapter and adds no behaviour.
 */
package com.quadeno.labankey.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class StickerSearchAddon$SearchResultAdapter$1 extends RecyclerView.ViewHolder {
   final StickerSearchAddon$SearchResultAdapter adapter;

   StickerSearchAddon$SearchResultAdapter$1(StickerSearchAddon$SearchResultAdapter adapter, View itemView) {
      super(itemView);
      this.adapter = adapter;
   }
}
