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

	/** Called with the result when no error was recorded; forwards to onSuccess by default. */
	public void onResult(Result result) {
		onSuccess(result);
	}

	/** The name most tasks override instead of onResult. */
	public void onSuccess(Result result) {
	}

	/** Called with the recorded error; forwards to onFailure by default. */
	public void onError(Throwable error) {
		onFailure(error);
	}

	/** The name most tasks override instead of onError. */
	public void onFailure(Throwable error) {
	}

	/** Records the error from doInBackground; the task then ends in onError. */
	protected final void reportError(Throwable error) {
		setError(error);
	}

	/** Starts the task on the shared thread pool. */
	@SuppressWarnings("unchecked")
	public final AsyncTask<Params, Progress, Result> executeTask(Params... params) {
		return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

}
