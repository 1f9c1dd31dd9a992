/*
 * RecyclerView adapter for the horizontal sticker strip. It holds the current sticker list and a
 * placeholder flag that the fetch tasks set. For each row it binds the image and a send click
 * handler. On row 0 it may also show a more button, whose text and visibility depend on whether
 * the Zavatar app is installed and on its version.
 */
package com.quadeno.labankey.sticker;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.StickerImageLoader;

import java.util.ArrayList;

class ZavatarEventAddon$StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

   private ArrayList<ISticker> stickers;
   boolean showPlaceholder;
   final ZavatarEventAddon addon;

   ZavatarEventAddon$StickerAdapter(ZavatarEventAddon zavatarEventAddon)
   {
      super();
      addon = zavatarEventAddon;
   }
   
   /**
    * Stores the list reference itself and does not copy it, then refreshes every row.
    */
   void setStickers(ArrayList<ISticker> liststicker)
   {
      stickers = liststicker;
      notifyDataSetChanged();
   }

   /**
    * While the flag is true, rows keep their items but draw place_holder instead of loading
    * images, and sticker taps are ignored.
    */
   void setShowPlaceholder(boolean show)
   {
      showPlaceholder = show;
      notifyDataSetChanged();
   }

   @Override
   @NonNull
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
   {
      return new ZavatarEventAddon$StickerAdapter$1(this, 
         LayoutInflater.from(addon.context).inflate(R.layout.sticker_item, parent, false));
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position)
   {
      View moreView = viewHolder.itemView.findViewById(R.id.more);
      TextView moreText = (TextView) viewHolder.itemView.findViewById(R.id.more_text);
      // With the app installed, row 0 shows the button only when the version is supported and no
      // avatar id exists yet. Without the app, row 0 always shows it.
      if (ZavatarEventAddon.isZavatarInstalled(this.addon.context))
      {
         moreText.setText("T\u1ea0O NH\u00c2N V\u1eacT");
         if(position == 0 && ZavatarEventAddon.isZavatarVersionSupported(this.addon.context) && TextUtils.isEmpty(this.addon.zavatarId))
            moreView.setVisibility(View.VISIBLE);
         else
            moreView.setVisibility(View.GONE);
      }
      else
      {
         moreText.setText("T\u1ea2I NGAY");
         if(position == 0)
            moreView.setVisibility(View.VISIBLE);
         else
            moreView.setVisibility(View.GONE);
      }
      // Every row gets the listener, but only row 0 ever makes the button visible.
      moreView.setOnClickListener(new ZavatarEventAddon$StickerAdapter$2(this));
      ImageView imageView = (ImageView) viewHolder.itemView.findViewById(R.id.sticker);
      // getItemCount returns 0 for a null list, so binding only happens with a list and an
      // in-range position.
      final ISticker sticker = stickers.get(position);
      if(showPlaceholder)
         imageView.setImageResource(R.drawable.place_holder);
      else
         StickerImageLoader.loadSticker(addon.context, sticker, imageView);
      imageView.setOnClickListener(new ZavatarEventAddon$StickerAdapter$3(this, sticker));
   }

   @Override
   public int getItemCount()
   {
      return stickers == null ? 0 : stickers.size();
   }
}
