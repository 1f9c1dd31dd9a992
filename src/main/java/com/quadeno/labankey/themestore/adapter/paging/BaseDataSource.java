/*
 * Page-keyed paging source that loads pages by a 1-based index through a PagingCallback on the
 * AsyncTask thread pool and reports progress through two LiveData values. Every load posts RUNNING
 * to networkState, and the first load posts it to initialState as well. GetListData then fetches
 * the page in the background and, on the main thread, hands it to the paging callback and posts
 * the outcome. Only forward paging is supported, and the page to fetch comes from the shared
 * pageIndex, which advances only after a non-empty page.
 */
package com.quadeno.labankey.themestore.adapter.paging;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import java.util.List;

public class BaseDataSource<T> extends PageKeyedDataSource<Integer, T> {
    final PagingCallback callback;
    final MutableLiveData networkState;
    final MutableLiveData initialState;
    /**
     * Next page to fetch; the keys handed back by the paging library are not read.
     */
    int pageIndex = 1;

    public BaseDataSource(PagingCallback callback) {
        this.callback = callback;
        networkState = new MutableLiveData();
        initialState = new MutableLiveData();
    }

    public MutableLiveData getInitialState() {
        return initialState;
    }

    public MutableLiveData getNetworkState() {
        return networkState;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, T> callback) {
        // When the callback reports no more pages, nothing is posted and no load starts.
        if (!this.callback.hasMore()) return;
        networkState.postValue(NetworkState.RUNNING);
        initialState.postValue(NetworkState.RUNNING);
        new GetListData(this, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, T> callback) {
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, T> callback) {
        if (!this.callback.hasMore()) return;
        networkState.postValue(NetworkState.RUNNING);
        new GetListData(this, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class GetListData extends AsyncTask<Void, Void, List> {
        PageKeyedDataSource.LoadInitialCallback initialCallback;
        PageKeyedDataSource.LoadCallback afterCallback;
        final BaseDataSource dataSource;

        GetListData(BaseDataSource dataSource, PageKeyedDataSource.LoadInitialCallback initialCallback) {
            this.dataSource = dataSource;
            this.initialCallback = initialCallback;
        }

        GetListData(BaseDataSource dataSource, PageKeyedDataSource.LoadCallback afterCallback) {
            this.dataSource = dataSource;
            this.afterCallback = afterCallback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List doInBackground(Void... voids) {
            // Runs off the main thread, so loadPage may block; it reads pageIndex at the moment
            // the task runs.
            return dataSource.callback.loadPage(dataSource.pageIndex);
        }

        @Override
        protected void onPostExecute(List data) {
            super.onPostExecute(data);
            NetworkState success = NetworkState.SUCCESS;
            NetworkState fail = NetworkState.FAILED;
            // A null page counts as failure and an empty one as no data. In both cases
            // networkState goes to SUCCESS so the status row is removed, the first load sets
            // initialState to FAILED or EMPTY, no result is delivered, and pageIndex stays put.
            if (data == null || data.size() == 0) {
                dataSource.networkState.postValue(success);
                if (initialCallback != null) {
                    if (data == null) dataSource.initialState.postValue(fail);
                    else dataSource.initialState.postValue(NetworkState.EMPTY);
                }
                return;
            }
            if (initialCallback != null) {
                // A null previous key means loadBefore is never requested; next key 2 follows page
                // 1.
                initialCallback.onResult(data, null, 2);
                dataSource.initialState.postValue(success);
                dataSource.networkState.postValue(success);
            }
            if (afterCallback != null) {
                // With pageIndex 2 the next key is 3, which matches the page fetched after the
                // increment below.
                afterCallback.onResult(data, dataSource.pageIndex + 1);
                dataSource.networkState.postValue(success);
            }
            dataSource.pageIndex++;
        }
    }
}
