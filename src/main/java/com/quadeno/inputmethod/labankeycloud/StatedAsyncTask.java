package com.quadeno.inputmethod.labankeycloud;

import android.os.AsyncTask;

/**
 * An <code>AsyncTask</code> that can record an error with
 * {@link #setError(Throwable)}. When the task finishes,
 * {@link #onError(Throwable)} is called if an error was recorded, otherwise
 * {@link #onResult(Object)} with the result.
 *
 * @param <Params>
 *            the type of the parameters to be passed to the task
 * @param <Progress>
 *            the type of the progress to be passed to the task
 * @param <Result>
 *            the type of the result to be passed to the task
 *
 */
public abstract class StatedAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private Throwable error;

	protected final void setError(Throwable error) {
		this.error = error;
	}

	/**
	 * An error that was set wins and the result is then dropped. AsyncTask makes writes from
	 * doInBackground visible here without extra synchronization.
	 */
	@Override
	protected void onPostExecute(Result result) {
		if (error != null) {
			onError(error);
		} else {
			onResult(result);
		}
	}

	public abstract void onResult(Result result);
	public abstract void onError(Throwable error);

	/** Starts the task on the shared thread pool. */
	@SuppressWarnings("unchecked")
	public final AsyncTask<Params, Progress, Result> executeTask(Params... params) {
		return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

}
