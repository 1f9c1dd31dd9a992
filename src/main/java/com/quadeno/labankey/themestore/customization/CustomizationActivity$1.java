/*
 * Shows or hides a shadow view as a NestedScrollView in CustomizationActivity scrolls. The shadow
 * view is looked up once when the listener is built. Each scroll step then calls
 * CustomizationActivity.setBarVisible, choosing by scroll direction and by the current background
 * URI.
 */
package com.quadeno.labankey.themestore.customization;

import android.text.TextUtils;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.quadeno.inputmethod.labankey.R;

class CustomizationActivity$1 implements NestedScrollView.OnScrollChangeListener {
    final CustomizationActivity activity;
    View shadowView;

    CustomizationActivity$1(CustomizationActivity customizationActivity) {
        activity = customizationActivity;
        shadowView = activity.findViewById(R.id.shadow_opts);
    }

    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
    {
        // Scrolling up shows the shadow only over image backgrounds; patterns never get it
        if (scrollY < oldScrollY) {
            // A null or empty bgUri, or one starting with "pattern", leaves the shadow as it was
            // rather than hiding it.
            if (!TextUtils.isEmpty(activity.customization.bgUri) && !activity.customization.bgUri.startsWith("pattern")) {
                CustomizationActivity.setBarVisible(activity, shadowView, true);
            }
        } else {
            // Any scroll that is not upward hides the shadow, including one where scrollY equals
            // oldScrollY.
            CustomizationActivity.setBarVisible(activity, shadowView, false);
        }
    }
}
