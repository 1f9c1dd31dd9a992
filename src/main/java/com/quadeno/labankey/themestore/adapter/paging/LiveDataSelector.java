/*
 * switchMap function that picks which state LiveData of a BaseDataSource to follow: index 0
 * selects getNetworkState, and any other index selects getInitialState.
 */
package com.quadeno.labankey.themestore.adapter.paging;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

public final class LiveDataSelector implements Function<Object, LiveData<Object>> {
    public final int index;

    public LiveDataSelector(int index) {
        this.index = index;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final LiveData<Object> apply(Object dataSource) {
        switch (index) {
            case 0:
                // The double cast turns the raw MutableLiveData into LiveData<Object>.
                return (LiveData<Object>) (LiveData<?>) ((BaseDataSource) dataSource).getNetworkState();

            default:
                return (LiveData<Object>) (LiveData<?>) ((BaseDataSource) dataSource).getInitialState();
        }
    }
}
