/*
 * Builds a fresh BaseDataSource around the same PagingCallback each time the paging library asks,
 * for example after invalidation, and publishes it so observers can follow that source's state
 * LiveData.
 */
package com.quadeno.labankey.themestore.adapter.paging;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

public class BaseDataSourceFactory extends DataSource.Factory {
    private final PagingCallback callback;
    private final MutableLiveData dataSourceLiveData = new MutableLiveData();

    public BaseDataSourceFactory(Context context, PagingCallback callback) {
        this.callback = callback;
    }

    public MutableLiveData getDataSourceLiveData() {
        return dataSourceLiveData;
    }

    @Override
    public DataSource create() {
        BaseDataSource dataSource = new BaseDataSource(callback);
        // postValue delivers on the main thread later, so observers see the new source after
        // create has returned.
        dataSourceLiveData.postValue(dataSource);
        return dataSource;
    }
}
