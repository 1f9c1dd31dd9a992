/*
 * Runnable that passes the captured SnapshotCallback to the activity's access$3800 helper when
 * run.
 */
package com.quadeno.inputmethod.labankey.customization;

class CustomizationActivity$33 implements Runnable {
    CustomizationActivity this$0;
    /**
     * The callback is captured at construction so it can be handed on later.
     */
    final CustomThemeUtils.SnapshotCallback val$exportListener;

    CustomizationActivity$33(CustomizationActivity this$0, CustomThemeUtils.SnapshotCallback snapshotCallback) {
        this.this$0 = this$0;
        this.val$exportListener = snapshotCallback;
    }

    @Override
    public void run() {
        CustomizationActivity.access$3800(this.this$0, this.val$exportListener);
    }
}
