/*
 * Adapter that shows the provider's keywords as text cells. The addon installs it while the search
 * text is empty, and tapping a cell types that keyword.
 */
package com.quadeno.labankey.sticker;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class StickerSearchAddon$KeywordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   final StickerSearchAddon addon;
   /**
    * Filled once from the provider; it must not be null, since getItemCount reads its length
    * directly.
    */
   String[] keywords;

   StickerSearchAddon$KeywordAdapter(StickerSearchAddon addon, String[] keywords) {
      this.addon = addon;
      this.keywords = keywords;
   }

   public int getItemCount() {
      return this.keywords.length;
   }

   @NonNull
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // onBindViewHolder casts the inflated root to TextView, so this layout's root must be one.
      return new StickerSearchAddon$KeywordAdapter$1(this, LayoutInflater.from(this.addon.context).inflate(2131558560, parent, false));
   }

   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      ((TextView) holder.itemView).setText(this.keywords[position]);
      // A fresh listener on each bind keeps the clicked position matched to recycled holders.
      holder.itemView.setOnClickListener(new StickerSearchAddon$KeywordAdapter$2(this, position));
   }
}
