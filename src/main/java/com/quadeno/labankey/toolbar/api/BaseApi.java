package com.quadeno.labankey.toolbar.api;

import android.content.Context;
import android.os.AsyncTask;

import com.quadeno.labankey.toolbar.OnSearchWebContent;
import com.quadeno.labankey.toolbar.util.HttpConnectionUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Runs one search at a time in the background: a new search cancels the running one, and a
 * cancelled search reports nothing.
 */
public abstract class BaseApi {
    protected final Context context;
    private SearchTask task;

    protected BaseApi(Context context) {
        this.context = context;
    }

    /** Thrown by search when the source refuses because its quota is used up. */
    protected static class QuotaException extends Exception {
    }

    /**
     * Runs in the background. Returns the results (empty when nothing matches) or null when the
     * request failed.
     */
    protected abstract ArrayList search(String query) throws QuotaException;

    protected static String fetch(String url) {
        return HttpConnectionUtils.getInstance().fetch(url);
    }

    protected static String encode(String query) {
        try {
            return URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            return query;
        }
    }

    public final void startSearch(String query, OnSearchWebContent listener) {
        cancelSearch();
        task = new SearchTask(this, query, listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void cancelSearch() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    private static class SearchTask extends AsyncTask<Void, Void, ArrayList> {
        private final BaseApi api;
        private final String query;
        private final OnSearchWebContent listener;
        private OnSearchWebContent.ResultCode code = OnSearchWebContent.ResultCode.SUCCESS;

        SearchTask(BaseApi api, String query, OnSearchWebContent listener) {
            this.api = api;
            this.query = query;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            if (listener != null) listener.onStart();
        }

        @Override
        protected ArrayList doInBackground(Void... voids) {
            try {
                ArrayList result = api.search(query);
                if (result == null) code = OnSearchWebContent.ResultCode.FAILED;
                return result;
            } catch (QuotaException e) {
                code = OnSearchWebContent.ResultCode.LIMIT_QUOTA;
            } catch (Exception e) {
                e.printStackTrace();
                code = OnSearchWebContent.ResultCode.FAILED;
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList result) {
            if (listener != null) listener.onResults(result, code);
        }
    }
}
