/*
 * Minimal view holder for built-in key style rows that only keeps its adapter; BuiltInKeyAdapter
 * finds the row's image view by id when binding.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView$ViewHolder;

class CustomizationActivity$BuiltInKeyAdapter$1 extends RecyclerView$ViewHolder {
    final CustomizationActivity$BuiltInKeyAdapter adapter;

    CustomizationActivity$BuiltInKeyAdapter$1(CustomizationActivity$BuiltInKeyAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
