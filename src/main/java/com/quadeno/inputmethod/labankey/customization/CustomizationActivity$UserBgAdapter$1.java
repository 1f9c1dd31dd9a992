/*
 * Minimal view holder for user background rows that only keeps its adapter.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView$ViewHolder;

class CustomizationActivity$UserBgAdapter$1 extends RecyclerView$ViewHolder {
    final CustomizationActivity$UserBgAdapter adapter;

    CustomizationActivity$UserBgAdapter$1(CustomizationActivity$UserBgAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
