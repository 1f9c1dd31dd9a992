/*
 * Export callback used for sticker urls without gif. When the file is ready, it registers the file
 * with the media scanner and shows the saved label for about a second. On failure it shows the
 * same no-connection toast as the gif callback.
 */
package com.quadeno.labankey.sticker;

import android.media.MediaScannerConnection;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.laban.sticker.provider.StickerExporter;

import java.io.File;

class ZavatarEventAddon$2 extends StickerExporter.GetUriCallbackImpl
{
   final ZavatarEventAddon addon;

   ZavatarEventAddon$2(ZavatarEventAddon zavatarEventAddon)
   {
      super();
      addon = zavatarEventAddon;
   }


   @Override
   public final void onFileReady(@NonNull File file)
   {
      MediaScannerConnection.scanFile(addon.context, new String[]{file.getPath()}, null, null);
      // The label is made visible on every ready file. Only a file arriving while the flag is
      // clear posts the 1000 ms hide, and that hide also ends the label for any later file.
      addon.savedLabel.setVisibility(View.VISIBLE);
      if (!addon.labelShown) {
         addon.labelShown = true;
         addon.handler.postDelayed(new ZavatarEventAddon$2$1(this), 1000L);
      }
   }

   @Override
   public final void onError(@NonNull Exception exception)
   {
      exception.printStackTrace();
      if (addon.toast != null)
         addon.toast.cancel();
      addon.toast = Toast.makeText(addon.context, addon.context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
      addon.toast.setGravity(Gravity.BOTTOM, 0, 100);
      addon.toast.show();
   }
}
