package com.quadeno.inputmethod.labankey.addon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;

/**
 * Sizes an add-on's view to the keyboard it replaces.
 */
public class AddOnUtils {
    private AddOnUtils() {
    }

    /**
     * Gives the view the current keyboard height (with its bottom gap). With coverStrip the view
     * also takes the place of the suggestion strip above the keys, so it gets the strip's height
     * on top.
     */
    public static void setupView(Context context, View view, boolean coverStrip) {
        if (context == null || view == null) return;
        int height = SettingsValues.getKeyboardHeight(context, true, false);
        if (coverStrip) {
            height += context.getResources().getDimensionPixelSize(R.dimen.config_suggestions_strip_standard_height);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void setupAddOnView(Context context, View view, boolean coverStrip) {
        setupView(context, view, coverStrip);
    }

    public static void setUpAddOnView(Context context, View view, boolean coverStrip) {
        setupView(context, view, coverStrip);
    }
}
