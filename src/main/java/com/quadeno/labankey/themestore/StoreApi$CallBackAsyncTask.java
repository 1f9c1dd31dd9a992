package com.quadeno.labankey.themestore;

import android.os.AsyncTask;

/**
 * AsyncTask that reports its result, or the error set during the background work,
 * to a ResponseListener on the main thread.
 */
public abstract class StoreApi$CallBackAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private Exception error;
    private ResponseListener listener;

    public final void executeWithListener(ResponseListener listener, Params... params) {
        this.listener = listener;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    protected final void setError(Exception error) {
        this.error = error;
    }

    protected final void setException(Exception error) {
        setError(error);
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onSuccess(result);
        }
    }
}
