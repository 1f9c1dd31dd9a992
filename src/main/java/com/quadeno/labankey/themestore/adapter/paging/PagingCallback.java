/*
 * Contract the paging classes call into: BaseDataSource checks hasMore before each load and calls
 * loadPage off the main thread with a 1-based index, treating null as failure, while
 * BasePagingAdapter uses the view type, holder and bind methods.
 */
package com.quadeno.labankey.themestore.adapter.paging;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public interface PagingCallback<T> {
    void bindItem(RecyclerView.ViewHolder holder, T item, int position);

    ArrayList loadPage(int pageIndex);

    int getItemViewType(T item);

    String getTag();

    HashMap getPageParams(int pageIndex);

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType);

    boolean hasMore();

    void bindViewHolder(RecyclerView.ViewHolder holder, T item);
}
