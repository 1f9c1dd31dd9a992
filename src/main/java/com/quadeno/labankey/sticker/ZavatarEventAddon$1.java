/*
 * Export callback used for stickers whose url contains gif. When the file is ready, it registers
 * the file with the media scanner and briefly shows the addon's saved label. When the export
 * fails, it replaces any current toast with a no-connection message.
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

class ZavatarEventAddon$1 extends StickerExporter.GetUriCallbackImpl
{

   final ZavatarEventAddon addon;

   ZavatarEventAddon$1(ZavatarEventAddon zavatarEventAddon)
   {
      addon = zavatarEventAddon;
   }

   @Override
   public final void onFileReady(@NonNull File file)
   {
      MediaScannerConnection.scanFile(addon.context, new String[] {
         file.getPath()
      }, null, null);
      // The flag stops overlapping timers. While the label is already up, another ready file
      // neither re-shows it nor posts a second hide, so the first 1500 ms timer still ends it.
      if(!addon.labelShown)
      {
         addon.savedLabel.setVisibility(View.VISIBLE);
         addon.labelShown = true;
         addon.handler.postDelayed(new ZavatarEventAddon$1$1(this), 1500L);
      }
   }

   @Override
   public final void onError(@NonNull Exception exception)
   {
      exception.printStackTrace();
      if(addon.toast != null)
         addon.toast.cancel();
      addon.toast = Toast.makeText(addon.context, addon.context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
      addon.toast.setGravity(Gravity.BOTTOM, 0, 100);
      addon.toast.show();
   }
}
