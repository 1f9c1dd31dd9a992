/*
 * Holds a sticker cell's image, its badge and the overlay that marks a sticker as sent.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;

class StickerViewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    ImageView badge;
    View overlay;

    StickerViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        badge = itemView.findViewById(R.id.badge);
        // The sent overlay is looked up under the progress id.
        overlay = itemView.findViewById(R.id.progress);
    }
}
