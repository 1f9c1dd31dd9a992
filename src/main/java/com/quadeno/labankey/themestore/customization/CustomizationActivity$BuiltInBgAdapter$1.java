package com.quadeno.labankey.themestore.customization;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain holder with no cached views; the built-in background adapter looks up the image on each
 * bind.
 */
class CustomizationActivity$BuiltInBgAdapter$1 extends RecyclerView.ViewHolder {
    protected CustomizationActivity$BuiltInBgAdapter$1(View itemView) {
        super(itemView);
    }
}
