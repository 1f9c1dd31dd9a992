package com.quadeno.labankey.themestore.adapter.paging;

import kotlin.jvm.functions.Function1;

/**
 * This maps a BaseDataSource to one of its state LiveData for switchMap. Index 0 gives the network
 * state and any other index gives the initial state.
 */
public final class LiveDataSelector implements Function1 {
    public final int index;

    public LiveDataSelector(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (index) {
            case 0:
                return ((BaseDataSource) p1).getNetworkState();

            default:
                return ((BaseDataSource) p1).getInitialState();
        }
    }
}
