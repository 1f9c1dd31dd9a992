/*
 * Click handler for the more button on row 0. It counts the tap and builds an intent that launches
 * the Zavatar app when it is installed, or opens its store page when it is not.
 */
package com.quadeno.labankey.sticker;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

class ZavatarEventAddon$StickerAdapter$2
   implements android.view.View.OnClickListener
{

   final ZavatarEventAddon$StickerAdapter adapter;

   ZavatarEventAddon$StickerAdapter$2(ZavatarEventAddon$StickerAdapter stickeradapter)
   {
      this.adapter = stickeradapter;
   }

   @Override
   public void onClick(View view)
   {
      CounterLogger.count(this.adapter.addon.context, "zvt_ev_link");
      Intent intent;
      if(ZavatarEventAddon.isZavatarInstalled(this.adapter.addon.context))
      {
         intent = this.adapter.addon.context.getPackageManager().getLaunchIntentForPackage("com.quadeno.laban.zavatar");
      } else
      {
         intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.quadeno.laban.zavatar"));
      }
      // NEW_TASK lets the intent start outside an existing activity task. The action listener
      // receives the intent under event code 22 and decides what to do with it.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.adapter.addon.actionListener.onEvent(22, intent);
   }
}
