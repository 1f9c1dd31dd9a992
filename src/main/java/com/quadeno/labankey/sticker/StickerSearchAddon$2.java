/*
 * Runs one sticker search off the main thread. doInBackground queries the addon's provider,
 * onResult hands the stickers to the search result adapter, and onError swaps the list for the
 * placeholder.
 */
package com.quadeno.labankey.sticker;

import android.view.View;

import com.quadeno.inputmethod.labankeycloud.StatedAsyncTask;
import com.quadeno.laban.sticker.provider.ISticker;

class StickerSearchAddon$2 extends StatedAsyncTask<String, Void, ISticker[]> {
   final StickerSearchAddon addon;

   StickerSearchAddon$2(StickerSearchAddon addon) {
      this.addon = addon;
   }

   protected ISticker[] doInBackground(String... keywords) {
      try {
         // Only the first argument is used; afterTextChanged passes the whole search text as that
         // single argument.
         return this.addon.stickerProvider.searchStickers(keywords[0]);
      } catch (Exception e) {
         this.setError(e);
         return null;
      }
   }

   public final void onResult(ISticker[] result) {
      this.addon.searchResultAdapter.setStickers(result);
   }

   public final void onError(Throwable throwable) {
      throwable.printStackTrace();
      // Views are switched only when the list is showing, so a later failure leaves the
      // placeholder as it is.
      if (this.addon.placeholderView.getVisibility() == View.GONE) {
         this.addon.placeholderView.setVisibility(View.VISIBLE);
         this.addon.recyclerView.setVisibility(View.GONE);
      }

   }
}
