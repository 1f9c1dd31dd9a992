/*
 * Abstract RecyclerView adapter base that keeps the Context it was built with and a LayoutInflater
 * created from that Context once in the constructor, so subclasses can inflate item views without
 * looking up an inflater on each bind.
 */
package com.quadeno.inputmethod.labankey.customization.imagepicker.common;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private final Context context;
    private final LayoutInflater inflater;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public final Context getContext() {
        return context;
    }

    public final LayoutInflater getInflater() {
        return inflater;
    }
}
