/*
 * View holder for one keyword cell; it keeps its adapter but adds no behaviour of its own.
 */
package com.quadeno.labankey.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class StickerSearchAddon$KeywordAdapter$1 extends RecyclerView.ViewHolder {
   final StickerSearchAddon$KeywordAdapter adapter;

   StickerSearchAddon$KeywordAdapter$1(StickerSearchAddon$KeywordAdapter adapter, View itemView) {
      super(itemView);
      this.adapter = adapter;
   }
}
