/*
 * Click listener that passes every click to an activity helper, whichever view was clicked; it
 * keeps the adapter only to reach its activity.
 */
package com.quadeno.inputmethod.labankey.customization;

import android.view.View;

class CustomizationActivity$UserBgAdapter$2 implements View.OnClickListener {
    final CustomizationActivity$UserBgAdapter adapter;

    CustomizationActivity$UserBgAdapter$2(CustomizationActivity$UserBgAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        CustomizationActivity.access$6900(this.adapter.activity);
    }
}
