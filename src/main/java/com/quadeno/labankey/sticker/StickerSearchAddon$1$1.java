package com.quadeno.labankey.sticker;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quadeno.inputmethod.labankeycloud.StatedAsyncTask;

/**
 * Loads the keyword list in the background once the provider is bound.
 */
class StickerSearchAddon$1$1 extends StatedAsyncTask {
   final StickerSearchAddon$1 bindListener;

   StickerSearchAddon$1$1(StickerSearchAddon$1 bindListener) {
      this.bindListener = bindListener;
   }

   protected Object doInBackground(Object[] params) {
      try {
         // The adapter is built off the main thread and stored on the addon; onResult installs
         // it. Any exception is kept via setError.
         this.bindListener.addon.keywordAdapter = new StickerSearchAddon$KeywordAdapter(this.bindListener.addon, this.bindListener.addon.stickerProvider.getKeywords());
         return null;
      } catch (Exception e) {
         this.setError(e);
         return null;
      }
   }

   public final void onError(Throwable throwable) {
      throwable.printStackTrace();
      // 8 and 0 are View.GONE and View.VISIBLE: the placeholder replaces the list.
      if (this.bindListener.addon.placeholderView.getVisibility() == View.GONE) {
         this.bindListener.addon.placeholderView.setVisibility(View.VISIBLE);
         this.bindListener.addon.recyclerView.setVisibility(View.GONE);
      }

   }

   public final void onResult(Object result) {
      // Text typed or set before the load keeps its search results, searched again now that the
      // provider is bound; afterTextChanged shows the keywords once the text is emptied.
      if (!TextUtils.isEmpty(this.bindListener.addon.searchEditText.getText())) {
         this.bindListener.addon.afterTextChanged(this.bindListener.addon.searchEditText.getText());
         return;
      }
      // Uses the same span count and horizontal orientation (0) as afterTextChanged does for the
      // keyword grid.
      this.bindListener.addon.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(this.bindListener.addon.getSpanCount(), 0));
      this.bindListener.addon.recyclerView.setAdapter(this.bindListener.addon.keywordAdapter);
   }
}
