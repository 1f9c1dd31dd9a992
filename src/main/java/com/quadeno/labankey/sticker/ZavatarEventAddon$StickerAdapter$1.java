/*
 * Plain view holder for a sticker_item row; it keeps only its adapter, and binding finds the child
 * views by id.
 */
package com.quadeno.labankey.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ZavatarEventAddon$StickerAdapter$1 extends RecyclerView.ViewHolder
{
   final ZavatarEventAddon$StickerAdapter adapter;

   ZavatarEventAddon$StickerAdapter$1(ZavatarEventAddon$StickerAdapter stickeradapter, View view)
   {
      super(view);
      this.adapter = stickeradapter;
   }
}
