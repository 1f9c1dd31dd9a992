/*
 * Handles clicks on option tabs. Each tab view must carry its page index as an Integer tag, and a
 * click shows that page in the activity's pagerView.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;

class CustomizationActivity$7 implements View.OnClickListener {
    final CustomizationActivity activity;

    CustomizationActivity$7(CustomizationActivity customizationActivity) {
        activity = customizationActivity;
    }

    public void onClick(View view) {
        Integer itemPos = (Integer) view.getTag();
        activity.pagerView.showChild(itemPos);
    }
}
