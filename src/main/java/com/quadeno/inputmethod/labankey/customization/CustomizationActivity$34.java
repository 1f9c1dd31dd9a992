/*
 * Click listener that switches the view switcher to the page index stored in the clicked view's
 * tag.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.view.View;

class CustomizationActivity$34 implements View.OnClickListener {
    CustomizationActivity this$0;

    CustomizationActivity$34(CustomizationActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a non-null Integer; any other value throws here.
        this.this$0.viewSwitcher.showPage(((Integer) v.getTag()).intValue());
    }
}
