/*
 * Base fragment that loads pages of store themes on a background task and hands the parsed result
 * to a subclass. startLoading cancels any earlier task and runs a GetThemes task. That task calls
 * showLoading, sends getRequestUrl and getParams to the store, parses a successful reply with
 * parseResponse, then clears the loading flag and passes the result to onThemesLoaded. Paging
 * state is shared with subclasses through currentPage, the loading flag and the last-page flag.
 * The lifecycle methods connect billing and register the subclass's broadcast receiver in onStart,
 * undo both in onStop, and cancel loading in onDestroy.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.billing.BillingHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseThemeFragment extends Fragment {
    public BillingHelper billingHelper;
    public ThemeDownloadManager downloadManager;
    public Activity activity;

    public int pageSize = 6;
    /**
     * Starts at 1 and is raised by loadNextPage before each further request, so it always names
     * the page being fetched or just fetched.
     */
    public int currentPage = 1;
    /**
     * Set to true by callers before they page, and cleared only in onPostExecute, so it stays true
     * while a request is in flight.
     */
    private boolean loading = false;
    /**
     * Latches to true once the last page is seen; nothing here sets it back to false.
     */
    private boolean lastPage = false;
    private GetThemes loadTask;

    class GetThemes extends AsyncTask<Object, Object, Object> {
        final BaseThemeFragment fragment;
        /**
         * The parsed value is kept here rather than returned, so onPostExecute reads this field
         * and ignores its argument. It stays null if the activity is null, the reply is empty, the
         * server reports failure, or the JSON cannot be read.
         */
        private Object result;

        private GetThemes(BaseThemeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragment.showLoading();
        }

        @Override
        protected Object doInBackground(Object... params) {
            if (fragment.activity != null) {
                String response = StoreApi$ThemeStore.requestWithParams(fragment.activity, fragment.getRequestUrl(), fragment.getParams());
                try {
                    if (!TextUtils.isEmpty(response)){
                        JSONObject json = new JSONObject(response);
                        if (StoreApi$ThemeStore.isSuccess(json)) {
                            result = fragment.parseResponse(json);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Once the activity reference is missing, neither the loading flag is reset nor the
            // subclass is called back.
            if (fragment.activity == null) {
                return;
            }
            fragment.setLoading(false); //reset loading state
            fragment.onThemesLoaded(result);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        billingHelper = new BillingHelper(activity);
        downloadManager = ThemeDownloadManager.getInstance(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (billingHelper != null) {
            billingHelper.connect(activity, BillingHelper.noOpListener);
        }
        // getReceiver is called again in onStop, so it must return the same instance each time, or
        // that receiver cannot be unregistered.
        if (getReceiver() != null){
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.quadeno.labankey.action.download.completed");
            filter.addAction("com.quadeno.labankey.action.download.start");
            filter.addAction("com.quadeno.labankey.action.deleted");
            filter.addAction("extra_purchase_theme");
            // With RECEIVER_NOT_EXPORTED, broadcasts sent by other apps are not delivered to this
            // receiver.
            activity.registerReceiver(getReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (billingHelper != null) {
            billingHelper.disconnect();
        }
        if (getReceiver() != null){
            // unregisterReceiver throws if the receiver is not registered, so that case is only
            // logged.
            try {
                if (activity != null) {
                    activity.unregisterReceiver(getReceiver());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling first keeps the task from calling back into the fragment after it is
        // destroyed.
        cancelLoading();
        super.onDestroy();
    }

    protected final void cancelLoading() {
        if (loadTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so neither
            // setLoading(false) nor onThemesLoaded runs for it.
            loadTask.cancel(true);
        }
    }

    protected final void startLoading() {
        // Cancelling before replacing loadTask means only one tracked task runs at a time.
        cancelLoading();
        loadTask = new GetThemes(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void loadNextPage() {
        // The page number is raised before the request, so getParams in a subclass already sees
        // the next page.
        currentPage++;
        startLoading();
    }

    protected Object parseResponse(JSONObject response) {
        // Example: with total_page 3, the first load and two loadNextPage calls bring currentPage
        // to 3, which marks the last page. A missing total_page leaves the flag unchanged.
        if (response.has("total_page")) {
            try {
                int totalPage = response.getInt("total_page");
                if (currentPage == totalPage) {
                    lastPage = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return StoreApi$ThemeStore.parseLabanThemes(response);
    }

    /**
     * Action to take when loading is done
     * @param result parsed result of the task, may be null
     */
    abstract void onThemesLoaded(Object result);

    /**
     * Action to take before loading starts
     */
    abstract void showLoading();

    /**
     *
     * @return url to request sub-class must override this method
     */
    abstract String getRequestUrl();

    /**
     *
     * @return params to pass to server
     */
    abstract HashMap<String, String> getParams();

    /**
     *
     * @return to handle broadcast sub-class must override this
     */
    abstract BroadcastReceiver getReceiver();

    /**
     *
     * @return themeAdapter used to display themes
     */
    abstract RecyclerView.Adapter createAdapter();

    /**
     * Whether more pages may be loaded
     */
    protected boolean canLoadMore(){
        // The scroll listener in subclasses checks this before paging, so a subclass can return
        // false to stop further loads.
        return true;
    }

    public final boolean isLastPage() {
        return lastPage;
    }

    public final void markLastPage(){
        lastPage = true;
    }

    public final boolean isLoading(){
        return loading;
    }

    public final void setLoading(boolean isLoading){
        loading = isLoading;
    }

}
