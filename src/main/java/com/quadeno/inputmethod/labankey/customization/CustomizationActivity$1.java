/*
 * Click listener that clears the selected state of the activity's btnCustomBgAdapter whenever the
 * attached view is tapped.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.view.View;

class CustomizationActivity$1 implements View.OnClickListener {
    CustomizationActivity this$0;

    CustomizationActivity$1(CustomizationActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View layout) {
        this.this$0.btnCustomBgAdapter.setSelected(false);
    }
}
