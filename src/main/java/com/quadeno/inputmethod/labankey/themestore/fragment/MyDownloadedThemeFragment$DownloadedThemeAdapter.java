/*
 * Theme list adapter that builds view holders for two kinds of rows. View type 1 gets the my-theme
 * row layout with the downloaded-theme holder, and every other type is built by the base theme
 * adapter.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.adapter.ThemeAdapter;

class MyDownloadedThemeFragment$DownloadedThemeAdapter extends ThemeAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // The row is inflated with attachToRoot false so the RecyclerView can attach it
            // itself.
            if (viewType == 1) {
                View v = LayoutInflater.from(activity).inflate(
                        R.layout.store_item_my_theme, parent, false);
                viewHolder = new MyDownloadedThemeFragment$DownloadedThemeAdapter$ViewHolderDownloadedTheme(this, v);
            } else {
                // Any type other than 1, such as 0 or 2, falls through to the base adapter's
                // holders.
                viewHolder = super.onCreateViewHolder(parent, viewType);
            }
            return viewHolder;
        }


        public MyDownloadedThemeFragment$DownloadedThemeAdapter(MyDownloadedThemeFragment fragment, Activity activity) {
            super(activity);
        }

}
