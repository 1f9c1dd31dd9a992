/*
 * Adapter for the user's shared themes that hides prices and builds every row, whatever its view
 * type, from the my-theme layout with the my-theme holder.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.adapter.SharedThemeAdapter;

class MySharedThemeFragment$MySharedThemeAdapter extends SharedThemeAdapter {

        /**
         * Read by the holder and its listeners for strings, the theme list and the host activity.
         */
        final MySharedThemeFragment fragment;

        public MySharedThemeFragment$MySharedThemeAdapter(MySharedThemeFragment fragment, Activity activity) {
            super(activity);
            this.fragment = fragment;
        }

        @Override
        protected final boolean isPriceVisible() {
            // Prices are never shown in this list.
            return false;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(activity)
                    .inflate(R.layout.store_item_my_theme, parent, false);
            return new MySharedThemeFragment$MySharedThemeAdapter$MyThemeViewHolder(this, v);
        }

    }
