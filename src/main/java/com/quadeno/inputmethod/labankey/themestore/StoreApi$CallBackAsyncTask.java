/*
 * Base AsyncTask that carries one listener and an optional error: subclasses run their work in
 * doInBackground and call setError on failure, then onPostExecute, on the main thread, sends
 * either onError or onResponse.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.os.AsyncTask;

public abstract class StoreApi$CallBackAsyncTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {
    private Exception error;
    private ResponseListener<Result> listener;

    protected final void setError(Exception error) {
        this.error = error;
    }

    @Override
    protected void onPostExecute(Result result) {
        if (this.error != null) {
            this.listener.onError(this.error);
        } else {
            this.listener.onResponse(result);
        }
    }

    /**
     * Sets the listener before starting, since onPostExecute calls it without a null check; the
     * thread pool executor lets several tasks run in parallel.
     */
    public final void executeWithListener(ResponseListener<Result> listener, Params... params) {
        this.listener = listener;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }
}
