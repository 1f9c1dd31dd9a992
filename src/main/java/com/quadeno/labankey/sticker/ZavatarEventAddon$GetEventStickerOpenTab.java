/*
 * Variant of the event sticker fetch that loadAvatars starts for the last viewed avatar. It shows
 * the loading view instead of adapter placeholders. On success it also scrolls the list and stores
 * the id as the last viewed avatar. Its error handling matches the plain fetch.
 */
package com.quadeno.labankey.sticker;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.ApiException;
import com.quadeno.labankey.themestore.StoreApi$Event;
import com.quadeno.inputmethod.labankeycloud.StatedAsyncTask;
import com.quadeno.laban.sticker.provider.ISticker;

import java.util.ArrayList;

class ZavatarEventAddon$GetEventStickerOpenTab extends StatedAsyncTask
{
   ArrayList<ISticker> stickers;
   String eventId;
   final ZavatarEventAddon addon;
   
   public ZavatarEventAddon$GetEventStickerOpenTab(ZavatarEventAddon addon, String eventId)
   {
      this.addon = addon;
      this.eventId = eventId;
   }

   @Override
   protected void onPreExecute()
   {
      addon.loadingView.setVisibility(View.VISIBLE);
      super.onPreExecute();
   }

   @Override
   protected Object doInBackground(Object aobj[])
   {
      try
      {
         // Runs off the UI thread. A failure is recorded through setError and leaves stickers
         // null, and onResult then sends a null list to the empty view.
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
      addon.loadingView.setVisibility(View.GONE);
      if(stickers != null)
      {
         addon.adapter.setStickers(stickers);
         addon.adapter.notifyDataSetChanged();
         LinearLayoutManager linearlayoutmanager = (LinearLayoutManager)addon.stickerList.getLayoutManager();
         // Places row 1 margin_50 pixels from the start edge, the same layout loadAvatars uses for
         // cached event stickers. Row 0 is the only row that can show the more button.
         linearlayoutmanager.scrollToPositionWithOffset(1, addon.context.getResources().getDimensionPixelOffset(R.dimen.margin_50));
         // The id is stored only after a successful fetch, so createView reopens this avatar next
         // time.
         addon.prefs.edit().putString("ZAVATAR_LAST_AVATAR_ID", eventId).commit();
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
      addon.loadingView.setVisibility(View.GONE);
      throwable.printStackTrace();
      if(throwable instanceof ApiException)
      {
         addon.eventFailed = true;
         addon.prefs.edit().putString("ZAVATAR_EVENT_JSON", "").commit();
         addon.emptyView.setVisibility(View.VISIBLE);
      }
   }
}
