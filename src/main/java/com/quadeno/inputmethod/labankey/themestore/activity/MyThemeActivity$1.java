/*
 * Posted from onCreate so that the tab layout is bound to the pager only after the activity has
 * set its adapter.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

/**
 * Binds the tab layout to the view pager once the layout is ready.
 */
class TabSetupRunnable implements Runnable {

    TabSetupRunnable(MyThemeActivity a) {
        activity = a;
    }
    private MyThemeActivity activity;
    @Override
    public void run() {
        activity.tabLayout.setupWithViewPager(activity.viewPager);
    }
}
