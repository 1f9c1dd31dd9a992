/*
 * Runnable that calls BaseLayoutSettingsActivity.refreshLayoutNow for its activity, so a handler
 * can post the refresh to run later.
 */
package com.quadeno.labankey.settings.ui.activity;

class KeySettingsActivity$3 implements Runnable {
    final KeySettingsActivity activity;

    KeySettingsActivity$3(KeySettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BaseLayoutSettingsActivity.refreshLayoutNow(activity);
    }
}
