/*
 * One-shot pre-draw hook on the view switcher, the same as the other such hook.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.view.ViewTreeObserver;

class CustomizationActivity$27 implements ViewTreeObserver.OnPreDrawListener {
    CustomizationActivity this$0;

    CustomizationActivity$27(CustomizationActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean onPreDraw() {
        // It unregisters itself before acting, so access$6700 runs once.
        this.this$0.viewSwitcher.getViewTreeObserver().removeOnPreDrawListener(this);
        CustomizationActivity.access$6700(this.this$0);
        // Returning false cancels this draw pass.
        return false;
    }
}
