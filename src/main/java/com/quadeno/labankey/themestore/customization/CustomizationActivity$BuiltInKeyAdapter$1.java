package com.quadeno.labankey.themestore.customization;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain holder with no cached views; the built-in key adapter looks up the image view each time it
 * binds.
 */
class CustomizationActivity$BuiltInKeyAdapter$1 extends RecyclerView.ViewHolder {
    protected CustomizationActivity$BuiltInKeyAdapter$1(View itemView) {
        super(itemView);
    }
}
