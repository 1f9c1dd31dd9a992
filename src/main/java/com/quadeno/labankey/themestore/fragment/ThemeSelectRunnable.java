/*
 * Refreshes a ThemeSelectFragment when run: action 0 calls the static refreshAll, and every other
 * action calls the fragment's own refresh.
 */
package com.quadeno.labankey.themestore.fragment;

public final class ThemeSelectRunnable implements Runnable {

    public final int action;
    public final ThemeSelectFragment fragment;
    public ThemeSelectRunnable(ThemeSelectFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch(action) {
            case 0:
                ThemeSelectFragment.refreshAll(fragment);
                break;
            case 1: fragment.refresh(); break;
            default: fragment.refresh(); break;
        }
    }
}
