/*
 * Adapter that creates no holders, binds nothing and reports zero items. Subclasses override these
 * methods to supply real content.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseThemeAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null, so any subclass that reports items must also override this method.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
