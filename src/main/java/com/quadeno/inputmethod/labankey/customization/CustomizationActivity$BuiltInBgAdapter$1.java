/*
 * Minimal view holder for built-in background rows that only keeps its adapter; BuiltInBgAdapter
 * finds the row's image view by id when binding.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView$ViewHolder;

class CustomizationActivity$BuiltInBgAdapter$1 extends RecyclerView$ViewHolder {
    final CustomizationActivity$BuiltInBgAdapter adapter;

    CustomizationActivity$BuiltInBgAdapter$1(CustomizationActivity$BuiltInBgAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
