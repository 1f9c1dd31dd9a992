/*
 * Bare view holder for the leading add-background cell; it has no fields because that cell needs
 * no per-position binding.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class CustomizationActivity$UserBgAdapter$1 extends RecyclerView.ViewHolder {

    protected CustomizationActivity$UserBgAdapter$1(View view) {
        super(view);
    }
}
