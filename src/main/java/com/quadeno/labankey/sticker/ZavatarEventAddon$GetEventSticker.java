/*
 * Background task that fetches the stickers for one event or avatar id into the addon's adapter,
 * with adapter placeholders showing while it runs. doInBackground only stores the list or records
 * the error. onResult then shows the list, or the empty view when nothing came back. onError
 * handles a failed fetch.
 */
package com.quadeno.labankey.sticker;

import android.view.View;

import com.quadeno.labankey.themestore.ApiException;
import com.quadeno.labankey.themestore.StoreApi$Event;
import com.quadeno.inputmethod.labankeycloud.StatedAsyncTask;
import com.quadeno.laban.sticker.provider.ISticker;

import java.util.ArrayList;

class ZavatarEventAddon$GetEventSticker extends StatedAsyncTask
{
   ArrayList<ISticker> stickers;
   String eventId;
   final ZavatarEventAddon addon;

   public ZavatarEventAddon$GetEventSticker(ZavatarEventAddon addon, String eventId)
   {
      this.addon = addon;
      this.eventId = eventId;
   }

   @Override
   protected void onPreExecute()
   {
      addon.adapter.setShowPlaceholder(true);
      super.onPreExecute();
   }

   @Override
   protected Object doInBackground(Object aobj[])
   {
      try
      {
         // Any exception is passed to setError instead of being thrown, which leaves stickers
         // null.
         stickers = StoreApi$Event.fetchEventStickers(addon.context, eventId);
      }
      catch(Exception exception)
      {
         setError(exception);

      }
      return null;
   }

   @Override
   public final void onResult(Object result)
   {
      addon.adapter.setShowPlaceholder(false);
      if(stickers != null)
      {
         addon.adapter.setStickers(stickers);
         addon.adapter.notifyDataSetChanged();
         return;
      } else
      {
         addon.emptyView.setVisibility(View.VISIBLE);
         return;
      }
   }

   @Override
   public final void onError(Throwable throwable)
   {
      addon.adapter.setShowPlaceholder(false);
      throwable.printStackTrace();
      if(throwable instanceof ApiException)
      {
         addon.eventFailed = true;
         // An ApiException sets eventFailed and overwrites the stored event JSON. This changes the
         // event code that the close button later sends.
         addon.prefs.edit().putString("ZAVATAR_EVENT_JSON", "").commit();
         addon.emptyView.setVisibility(View.VISIBLE);
      }
   }
}
