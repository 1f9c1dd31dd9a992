/*
 * Holds the preview ImageView of a key-style item in the custom key list, found once when the
 * holder is created.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CustomizationActivity$BtnCustomBgAdapter$ButtonViewHolder extends RecyclerView.ViewHolder {
    ImageView image;

    public CustomizationActivity$BtnCustomBgAdapter$ButtonViewHolder(@NonNull View view) {
        super(view);
        // The same image id is used by both layouts this holder is created for.
        this.image = (ImageView) view.findViewById(2131362372);
        View handle = view.findViewById(2131362146);
    }
}
