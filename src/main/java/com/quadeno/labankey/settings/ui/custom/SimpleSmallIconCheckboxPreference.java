/*
 * Checkbox preference that uses a small-icon row layout from both constructors. On each bind it
 * collapses the icon view when no icon is set, so the empty slot takes no space.
 */
package com.quadeno.labankey.settings.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import com.quadeno.inputmethod.labankey.R;

/**
 * CheckBoxPreference using simple UI with small icon
 */
public class SimpleSmallIconCheckboxPreference extends CheckBoxPreference {
    public SimpleSmallIconCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        setLayoutResource(R.layout.simple_checkbox_preference_custom_layout);
    }

    public SimpleSmallIconCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.simple_checkbox_preference_custom_layout);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);

        // When an icon is present, the icon view is left exactly as the superclass bind set it.
        if (getIcon() == null) {
            // This lookup covers layouts that have no android.R.id.icon view.
            if (viewHolder.itemView.findViewById(android.R.id.icon) != null
                    ) {
                viewHolder.itemView.findViewById(android.R.id.icon).
                        setVisibility(View.GONE);
            }
        }
    }
}
