/*
 * Dispatches a view click to one of three actions chosen by the type code given at construction,
 * casting the held adapter to the class that action needs. Type 0 applies a custom colour through
 * the custom background adapter. Type 1 switches the keys from a built-in key set back to the
 * custom key text colour. Any other value forwards to the user background click handler. An
 * adapter of the wrong class for the type makes the click fail with a ClassCastException.
 */
package com.quadeno.labankey.themestore.customization;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;

public final class AdapterClickListener implements View.OnClickListener {

    public final int type;

    public final RecyclerView.Adapter adapter;

    public AdapterClickListener(int type, RecyclerView.Adapter adapter) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0:
                CustomizationActivity$BtnCustomBgAdapter adapter0
                        = (CustomizationActivity$BtnCustomBgAdapter)adapter;
                CustomizationActivity$BtnCustomBgAdapter.applyCustomColor(adapter0);
                break;
            case 1:
                CustomizationActivity$BtnCustomBgAdapter adapter1
                        = (CustomizationActivity$BtnCustomBgAdapter)adapter;
                CustomizationActivity activity = adapter1.activity;
                // Acts only while a built-in key set is selected, so a click while custom keys are
                // already active changes nothing.
                if (activity.builtInKeySelected) {
                    activity.builtInKeySelected = false;
                    activity.findViewById(R.id.key_color_choose_container).setVisibility(View.GONE);
                    activity.customization.keyTextColor = activity.customKeyTextColor;
                    adapter1.selectedPosition = 1;
                    adapter1.notifyDataSetChanged();
                    CustomizationActivity$BuiltInKeyAdapter keyAdapter = activity.builtInKeyAdapter;
                    // -1 leaves the built-in key list with no selected entry, matching position 1
                    // now chosen in the custom list.
                    keyAdapter.selectedIndex = -1;
                    keyAdapter.notifyDataSetChanged();
                    activity.applyThemeChanges();
                    activity.updateKeyboardPreview();
                }
                break;
            default:
                CustomizationActivity$UserBgAdapter adapter2
                        = (CustomizationActivity$UserBgAdapter)adapter;
                CustomizationActivity.onUserBackgroundClick(adapter2.activity2);
                break;
        }
    }

}
