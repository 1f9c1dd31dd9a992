/*
 * Click handler for one search result. It records the send for gamification and a usage counter.
 * If the addon still has a listener, it exports the sticker and lets the nested callback open the
 * resulting URI.
 */
package com.quadeno.labankey.sticker;

import android.view.View;

import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.StickerExporter;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class StickerSearchAddon$SearchResultAdapter$2 implements View.OnClickListener {
   final StickerSearchAddon$SearchResultAdapter adapter;
   final ISticker sticker;

   StickerSearchAddon$SearchResultAdapter$2(StickerSearchAddon$SearchResultAdapter adapter, ISticker sticker) {
      this.adapter = adapter;
      this.sticker = sticker;
   }

   public void onClick(View view) {
      Gamification.getInstance().onStickerSent();
      CounterLogger.count(this.adapter.addon.context, "stick_s_strk");
      // Counting happens before this check, so a tap after detach is still logged but nothing is
      // shared.
      if (this.adapter.addon.actionListener != null) {
         StickerSearchAddon$SearchResultAdapter$2$1 callback = new StickerSearchAddon$SearchResultAdapter$2$1(this);
         StickerExporter.shareSticker(this.adapter.addon.context, this.sticker, callback);
      }

   }
}
