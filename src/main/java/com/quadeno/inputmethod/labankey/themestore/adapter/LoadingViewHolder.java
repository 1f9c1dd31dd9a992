/*
 * Row holder for the list's loading indicator; it keeps a reference to the owning store adapter
 * and exposes the progress bar found in the inflated row.
 */
package com.quadeno.inputmethod.labankey.themestore.adapter;

import android.view.View;
import android.widget.ProgressBar;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.autoplayvideo.AAH_CustomViewHolder;

class LoadingViewHolder extends AAH_CustomViewHolder {

    final NewThemeStoreAdapter adapter;

    public ProgressBar progressBar;

    public LoadingViewHolder(NewThemeStoreAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }
}
