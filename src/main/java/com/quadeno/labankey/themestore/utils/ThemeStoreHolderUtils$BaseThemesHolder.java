/*
 * Abstract RecyclerView holder for theme-store items. Each subclass implements rebind to redraw
 * itself from the state it keeps.
 */
package com.quadeno.labankey.themestore.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ThemeStoreHolderUtils$BaseThemesHolder extends RecyclerView.ViewHolder {
    protected ThemeStoreHolderUtils$BaseThemesHolder() {
        super(null);
    }

    protected ThemeStoreHolderUtils$BaseThemesHolder(View itemView) {
        super(itemView);
    }

    public abstract void rebind();
}
