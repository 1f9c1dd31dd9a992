/*
 * Background thread that runs ThemeVersionChecker.checkVersions with the given context, so that
 * folder scanning, archive parsing and the version request stay off the calling thread.
 */
package com.quadeno.inputmethod.labankey.themestore;

import android.content.Context;

/**
 * @class ThemeLoaderThread
 */
class ThemeLoaderThread extends Thread {
    /**
     * Checker object for callback: @see checkVersions method.
     */
    private ThemeVersionChecker checker;
    /**
     * Context.
     */
    private Context context;

    /**
     * Constructor.
     * @param context Context.
     */
    ThemeLoaderThread (ThemeVersionChecker checker, Context context) {
        this.checker = checker;
        this.context = context;
    }

    /**
     * Load list installed themes information and
     * their version.
     */
    @Override
    public void run() {
        // The map result is discarded, because the checker stores versions in its own field.
        checker.checkVersions(context);
    }
}
