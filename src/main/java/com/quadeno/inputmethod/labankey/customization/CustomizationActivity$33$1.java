/*
 * Runnable that, through the owner's activity, first applies the current information to the views
 * and then refreshes the alternate preview, in that order on every run.
 */
package com.quadeno.inputmethod.labankey.customization;

class CustomizationActivity$33$1 implements Runnable {
    private CustomizationActivity$33 owner;

    CustomizationActivity$33$1(CustomizationActivity$33 customizationActivity$33) {
        this.owner = customizationActivity$33;
    }

    @Override
    public void run() {
        this.owner.activity.applyInfoToViews();
        this.owner.activity.refreshPreviewAlt();
    }
}
