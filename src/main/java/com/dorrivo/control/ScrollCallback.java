package com.dorrivo.control;

/**
 * Implement in the activity/fragment/view that you want to listen to the webview
 */
public interface ScrollCallback {
    /**
     * Receives only the scroll changes that pass ObservableWebView's distance and speed filter.
     */
    public void onScrolled(final int l, final int t, final int oldl, final int oldt);
}
