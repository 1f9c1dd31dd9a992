/*
 * Callback for the direct image share path. Once the exported sticker has a content uri, it asks
 * the action listener to open that uri as image/png when the editor's spec supports png, or as
 * image/gif otherwise. An export failure shows a long toast instead.
 */
package com.quadeno.labankey.sticker;

import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.laban.sticker.provider.StickerExporter;

class ZavatarEventAddon$StickerAdapter$3$1 extends StickerExporter.GetUriCallbackImpl
{
   final ZavatarEventAddon$StickerAdapter$3 clickListener;

   ZavatarEventAddon$StickerAdapter$3$1(ZavatarEventAddon$StickerAdapter$3 listener)
   {
      clickListener = listener;
   }

   @Override
   public final void onUriReady(@NonNull Uri uri)
   {
      clickListener.adapter.addon.actionListener.openLink(uri, clickListener.adapter.addon.spec.supportsPng() ? "image/png" : "image/gif", "Sticker");
   }

   @Override
   public final void onError(@NonNull Exception exception)
   {
      Toast.makeText(clickListener.adapter.addon.context, R.string.sticker_export_error, Toast.LENGTH_LONG).show();
   }
}
