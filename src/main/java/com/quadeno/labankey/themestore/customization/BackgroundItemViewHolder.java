/*
 * Keeps a swatch item's ImageView, looked up once at creation, so binding can set its drawable
 * directly.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;

class BackgroundItemViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;

    BackgroundItemViewHolder(View view) {
        super(view);
        imageView = view.findViewById(R.id.iv_background);
    }
}
