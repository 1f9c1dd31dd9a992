/*
 * Click handler for one keyword cell: it empties the search box, then types the keyword plus a
 * trailing space into the editor through the IME.
 */
package com.quadeno.labankey.sticker;

import android.view.View;

import com.quadeno.inputmethod.labankey.LatinIME;

class StickerSearchAddon$KeywordAdapter$2 implements View.OnClickListener {
   final int position;
   final StickerSearchAddon$KeywordAdapter adapter;

   StickerSearchAddon$KeywordAdapter$2(StickerSearchAddon$KeywordAdapter adapter, int position) {
      this.adapter = adapter;
      // The position is fixed when the cell is bound; each rebind installs a new listener.
      this.position = position;
   }

   public void onClick(View view) {
      if (this.adapter.addon.actionListener != null) {
         // clearSearch runs before onTextInput, so the box and composing text are reset before the
         // keyword arrives.
         this.adapter.addon.clearSearch();
         ((LatinIME) this.adapter.addon.actionListener).onTextInput((CharSequence) (this.adapter.keywords[this.position] + " "));
      }
   }
}
