/*
 * Export callback for a tapped sticker. On failure it shows a long toast; when the URI is ready,
 * it asks the action listener to open it with a MIME type.
 */
package com.quadeno.labankey.sticker;

import android.net.Uri;
import android.widget.Toast;

import com.quadeno.laban.sticker.provider.StickerExporter;

class StickerSearchAddon$SearchResultAdapter$2$1 extends StickerExporter.GetUriCallbackImpl {
   final StickerSearchAddon$SearchResultAdapter$2 outer;

   StickerSearchAddon$SearchResultAdapter$2$1(StickerSearchAddon$SearchResultAdapter$2 outer) {
      this.outer = outer;
   }

   public final void onError(Exception e) {
      Toast.makeText(this.outer.adapter.addon.context, R.string.string_search_result_adapter_0105, Toast.LENGTH_LONG).show();
   }

   public final void onUriReady(Uri uri) {
      String mimeType;
      // PNG is chosen when the editor accepts it; otherwise GIF is used, including when the editor
      // declared neither type.
      if (this.outer.adapter.addon.stickerSpec.supportsPng()) {
         mimeType = "image/png";
      } else {
         mimeType = "image/gif";
      }

      this.outer.adapter.addon.actionListener.openLink(uri, mimeType, "Sticker");
   }
}
