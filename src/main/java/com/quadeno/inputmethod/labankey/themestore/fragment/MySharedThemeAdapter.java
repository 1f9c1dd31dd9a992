/*
 * Adapter for the user's shared themes that builds every row as a MyThemeViewHolder. It hands each
 * holder this adapter, so row actions can reach the activity and the owning fragment.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.themestore.adapter.MoreThemeAdapter;

class MySharedThemeAdapter extends MoreThemeAdapter {
    final MySharedThemeFragment fragment;

    public MySharedThemeAdapter(MySharedThemeFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout parameters.
        View view = LayoutInflater.from(activity).inflate(2131558590, parent, false);
        MyThemeViewHolder holder = new MyThemeViewHolder(this, view);
        return holder;
    }
}
