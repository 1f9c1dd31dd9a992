/*
 * Bind callback for the sticker provider. On bind it stores the provider on the addon and starts a
 * background task that builds the keyword list. Unbinding does nothing.
 */
package com.quadeno.labankey.sticker;

import com.quadeno.laban.sticker.provider.IStickerProvider;
import com.quadeno.laban.sticker.provider.OnBindListener;
import com.quadeno.laban.sticker.provider.StickerProviderInfo;

class StickerSearchAddon$1 implements OnBindListener {
   final StickerSearchAddon addon;

   StickerSearchAddon$1(StickerSearchAddon addon) {
      this.addon = addon;
   }

   public final void onUnbound() {
   }

   public final void onBound(StickerProviderInfo providerInfo, IStickerProvider provider) {
      // The provider must be stored first, because the task reads it from the addon.
      this.addon.stickerProvider = provider;
      (new StickerSearchAddon$1$1(this)).execute(new Void[0]);
   }
}
