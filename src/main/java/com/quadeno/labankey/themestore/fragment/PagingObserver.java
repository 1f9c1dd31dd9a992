package com.quadeno.labankey.themestore.fragment;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.quadeno.labankey.themestore.adapter.paging.NetworkState;

/**
 * The type is fixed at construction. The value passed to onChanged must match it, or the cast
 * throws.
 */
public final class PagingObserver implements Observer {
    /**
     * Type of Paging Observer: 0 passes a network state to the fragment,
     * 1 passes a paged list to the adapter, anything else passes a network state to the adapter.
     */
    public final int type;
    public final BasePagingFragment fragment;

    public PagingObserver(BasePagingFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onChanged(Object arg) {
        switch (type) {
            case 0:
                fragment.updateState((NetworkState) arg);
                break;
            case 1:
                PagedList resultList = (PagedList) arg;
                // Hands the new page list to the adapter, which takes over displaying it.
                fragment.adapter.submitList(resultList);
                break;
            default:
                fragment.adapter.setNetworkState((NetworkState) arg);
                break;
        }
    }
}
