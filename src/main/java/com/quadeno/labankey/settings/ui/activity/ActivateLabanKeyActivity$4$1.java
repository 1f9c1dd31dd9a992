/*
 * Runnable that page 3 of the pager listener posts with a 500 ms delay; it only calls the
 * activity's checkImportSettings.
 */
package com.quadeno.labankey.settings.ui.activity;

class ActivateLabanKeyActivity$4$1 implements Runnable {
    private ActivateLabanKeyActivity$4 parent;

    ActivateLabanKeyActivity$4$1(ActivateLabanKeyActivity$4 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.checkImportSettings();
    }
}
