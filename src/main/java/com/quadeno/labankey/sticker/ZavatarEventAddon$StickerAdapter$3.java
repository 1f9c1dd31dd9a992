/*
 * Click handler for one sticker image that delivers that sticker to the current editor. When the
 * editor accepts images, it exports the sticker and shares it directly. Otherwise it needs storage
 * permission and opens a permission activity when that is missing. With permission and a network
 * connection, it downloads and saves the sticker by url, and the callbacks flash the saved label
 * or show a no-connection toast. Each started send updates the counters and gamification, and it
 * also records the sticker as recent when a Zavatar id exists.
 */
package com.quadeno.labankey.sticker;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.PermissionUtil;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.RecentStickerProvider;
import com.quadeno.laban.sticker.provider.StickerExporter;
import com.quadeno.laban.sticker.provider.StickerExporterImpl;
import com.quadeno.labankey.GetPermissionsActivity;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class ZavatarEventAddon$StickerAdapter$3
   implements android.view.View.OnClickListener
{
   final ZavatarEventAddon$StickerAdapter adapter;
   final ISticker sticker;

   ZavatarEventAddon$StickerAdapter$3(ZavatarEventAddon$StickerAdapter stickeradapter, ISticker istickerr)
   {
      adapter = stickeradapter;
      sticker = istickerr;
   }

   @Override
   public void onClick(View view)
   {
      // Counted only where a send is actually started below.
      // While placeholders show, the bound sticker comes from the list being replaced, so nothing
      // is sent.
      if(adapter.showPlaceholder)
         return;
      // With no listener there is nowhere to deliver the sticker, so the click does nothing.
      if(adapter.addon.actionListener != null)
         if(adapter.addon.spec.supportsImages())
         {
            // Recent stickers are saved only when the user has a Zavatar id. Event stickers shown
            // without one are never added.
            if(!TextUtils.isEmpty(adapter.addon.zavatarId))
            {
               RecentStickerProvider.getInstance().addSticker(sticker);
               RecentStickerProvider.getInstance().saveToDatabase(adapter.addon.context);
            }
            CounterLogger.count(adapter.addon.context, "zvt_ev_send");
            Gamification.getInstance().onStickerSent();
            StickerExporter.shareSticker(adapter.addon.context, sticker, new ZavatarEventAddon$StickerAdapter$3$1(this));
         } else
         if(PermissionUtil.isPermissionMissing(adapter.addon.context, "android.permission.WRITE_EXTERNAL_STORAGE"))
         {
            Intent intent = new Intent(adapter.addon.context, GetPermissionsActivity.class);
            intent.putExtra("permission_name", "android.permission.WRITE_EXTERNAL_STORAGE");
            // Together with NEW_TASK, CLEAR_TASK clears any existing task for the activity before
            // it starts, so the permission screen always opens fresh.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            adapter.addon.context.startActivity(intent);
         } else
         {
            // In this path the recent entry is saved before the network check. It is kept even if
            // the tap then ends in the no-connection toast.
            if(!TextUtils.isEmpty(adapter.addon.zavatarId))
            {
               RecentStickerProvider.getInstance().addSticker(sticker);
               RecentStickerProvider.getInstance().saveToDatabase(adapter.addon.context);
            }
            if(NetworkUtils.isNetworkAvailable(adapter.addon.context))
            {
               CounterLogger.count(adapter.addon.context, "zvt_ev_send");
               Gamification.getInstance().onStickerSent();
               // Any url containing gif, for example a path ending in anim.gif, goes to the link
               // export with the 1500 ms label callback. Every other url goes to the url export
               // with the 1000 ms callback.
               if(sticker.url.contains("gif"))
               {
                  StickerExporterImpl.shareStickerFromLink(adapter.addon.context, sticker.url, new ZavatarEventAddon$1(adapter.addon));
               } else
               {
                  StickerExporterImpl.shareStickerFromUrl(adapter.addon.context, sticker.url, new ZavatarEventAddon$2(adapter.addon));
               }
            } else
            {
               // Cancelling the previous toast first keeps repeated taps from queuing several
               // messages. The toast field is shared with the export callbacks.
               if(adapter.addon.toast != null)
                  adapter.addon.toast.cancel();
               adapter.addon.toast = Toast.makeText(adapter.addon.context, adapter.addon.context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT);
               adapter.addon.toast.setGravity(Gravity.BOTTOM, 0, 100);
               adapter.addon.toast.show();
               return;
            }
         }
   }
}
