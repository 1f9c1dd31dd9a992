/*
 * Checkbox preference with its own row layout, where the icon and the divider can each be turned
 * off from XML attributes. The two-argument constructor sets that layout and reads both flags,
 * which default to shown. Binding then applies the flags to the row, and also hides the icon view
 * whenever the preference has no icon.
 */
package com.quadeno.labankey.settings.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import com.quadeno.inputmethod.labankey.R;

/**
 * CheckBoxPreference which use simple UI with icon and divider
 */
public class SimpleCheckboxPreference extends CheckBoxPreference {
    // CheckboxPreference's icon and divider
    private boolean showIcon;
    private boolean showDivider;

    // UI
    private View divider;

    public SimpleCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setLayoutResource(R.layout.custom_checkbox_preference_simple);

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.SimpleCheckboxPreference, 0, 0);
        showIcon = attributes.getBoolean(0,
                true);
        showDivider = attributes.getBoolean(1,
                true);
        attributes.recycle();
    }

    /**
     * This constructor keeps the default layout and leaves showIcon and showDivider false, which
     * onBindViewHolder treats as hide.
     */
    public SimpleCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);

        // Init UI
        ImageView iconView = (ImageView) viewHolder.findViewById(android.R.id.icon);
        divider = viewHolder.findViewById(R.id.divider);
        if (!showIcon) {
            iconView.setVisibility(View.GONE);
        }
        if (!showDivider) {
            // INVISIBLE keeps the divider's space in the row, unlike the GONE used for the icon.
            divider.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set in both branches because bound row views can be reused by other
            // preferences.
            divider.setVisibility(View.VISIBLE);
        }
        // This applies even when showIcon is true: with no icon set, the icon view collapses
        // anyway.
        if (getIcon() == null) {
            // If the row has no icon, then remove space for the icon
            if (viewHolder.itemView.findViewById(android.R.id.icon) != null) {
                viewHolder.itemView.findViewById(android.R.id.icon).
                        setVisibility(View.GONE);
            }
        }
    }
}
