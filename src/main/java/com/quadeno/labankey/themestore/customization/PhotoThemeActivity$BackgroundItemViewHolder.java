/*
 * Holds the thumbnail ImageView of one colour-list item, looked up once by R.id.imageView so
 * binding never searches again.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;

class PhotoThemeActivity$BackgroundItemViewHolder extends RecyclerView.ViewHolder {
    ImageView thumbnail;

    PhotoThemeActivity$BackgroundItemViewHolder(View v) {
        super(v);
        this.thumbnail = (ImageView) v.findViewById(R.id.imageView);
    }
}
