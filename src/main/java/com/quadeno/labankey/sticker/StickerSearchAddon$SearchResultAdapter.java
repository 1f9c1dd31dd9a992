/*
 * Adapter for sticker search results. The search task pushes each result array in through
 * setStickers, which refreshes the whole list. Each bound cell loads its sticker image and gets a
 * click handler that shares that sticker.
 */
package com.quadeno.labankey.sticker;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.StickerImageLoader;

class StickerSearchAddon$SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   final StickerSearchAddon addon;
   /**
    * Null before the first result, or after setStickers receives null; getItemCount then reports
    * zero.
    */
   private ISticker[] stickers;

   StickerSearchAddon$SearchResultAdapter(StickerSearchAddon addon) {
      this.addon = addon;
   }

   public int getItemCount() {
      ISticker[] current = this.stickers;
      int count;
      // A null array counts as empty, so the list shows no cells instead of failing.
      if (current != null) {
         count = current.length;
      } else {
         count = 0;
      }

      return count;
   }

   @NonNull
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new StickerSearchAddon$SearchResultAdapter$1(this, LayoutInflater.from(this.addon.context).inflate(2131558561, parent, false));
   }

   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      ISticker sticker = this.stickers[position];
      // Each result layout must contain an ImageView with this id; the loader draws the sticker
      // into it.
      ImageView imageView = (ImageView) holder.itemView.findViewById(2131362214);
      StickerImageLoader.loadSticker(this.addon.context, sticker, imageView);
      holder.itemView.setOnClickListener(new StickerSearchAddon$SearchResultAdapter$2(this, sticker));
   }

   final void setStickers(ISticker[] stickers) {
      this.stickers = stickers;
      // The new array replaces the old one wholesale, so every cell is rebound rather than diffed.
      this.notifyDataSetChanged();
   }
}
