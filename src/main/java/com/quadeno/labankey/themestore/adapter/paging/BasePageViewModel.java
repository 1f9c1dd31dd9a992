/*
 * Holds a LiveData paged list built from BaseDataSourceFactory, plus network and initial-load
 * state that follow the newest data source. Through switchMap with LiveDataSelector, the state
 * LiveData drop the old source and subscribe to the new one whenever the factory posts it.
 */
package com.quadeno.labankey.themestore.adapter.paging;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BasePageViewModel<T> extends ViewModel {
    private LiveData pagedList;
    private LiveData networkState;
    private LiveData initialState;
    private BaseDataSourceFactory dataSourceFactory;
    private ExecutorService executorService;

    public BasePageViewModel(@NonNull Context context, PagingCallback callback) {
        dataSourceFactory = new BaseDataSourceFactory(context, callback);
        networkState = Transformations.switchMap(dataSourceFactory.getDataSourceLiveData(), new LiveDataSelector(0));
        initialState = Transformations.switchMap(dataSourceFactory.getDataSourceLiveData(), new LiveDataSelector(1));

        // Placeholders are off, so the adapter's count covers only loaded items and its status row
        // sits right after them; the size hints never reach loadPage, which takes only a page
        // index.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(10)
                .setPageSize(20)
                .build();

        executorService = Executors.newFixedThreadPool(5);

        LivePagedListBuilder pagedListBuilder =
                new LivePagedListBuilder(dataSourceFactory, config)
                        .setFetchExecutor(executorService);

        pagedList = pagedListBuilder.build();
    }

    public LiveData getInitialState() {
        return initialState;
    }

    public LiveData getPagedList() {
        return pagedList;
    }

    public LiveData getNetworkState() {
        return networkState;
    }

    /**
     * Invalidation makes the paged list ask the factory for a new source, whose pageIndex starts
     * again at 1.
     */
    public void invalidateDataSource() {
        ((BaseDataSource)dataSourceFactory.getDataSourceLiveData().getValue()).invalidate();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Stops the fetch threads when the ViewModel is cleared.
        executorService.shutdown();
    }
}
