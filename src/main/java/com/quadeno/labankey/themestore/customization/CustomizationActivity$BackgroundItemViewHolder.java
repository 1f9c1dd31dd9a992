/*
 * Holds the single ImageView of a swatch item so that the color adapters can set its drawable
 * without looking it up again on each bind.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

class CustomizationActivity$BackgroundItemViewHolder extends RecyclerView.ViewHolder {
    ImageView image;

    CustomizationActivity$BackgroundItemViewHolder(View itemView) {
        super(itemView);
        this.image = (ImageView) itemView.findViewById(2131362139);
    }
}
