/*
 * Tells the result adapter that its data changed so the list redraws; resultAdapter must be
 * non-null when this runs.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

class SearchActivity$3 implements Runnable {
    final SearchActivity activity;

    SearchActivity$3(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.resultAdapter.notifyDataSetChanged();
    }
}
