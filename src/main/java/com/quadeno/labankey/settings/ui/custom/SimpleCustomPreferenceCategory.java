package com.quadeno.labankey.settings.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.quadeno.inputmethod.labankey.R;

/**
 * Preference category use custom UI
 */
public class SimpleCustomPreferenceCategory extends PreferenceCategory {
    // Category divider
    private boolean showDivider;

    /**
     * Keeps the default category layout, and showDivider stays false.
     */
    public SimpleCustomPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SimpleCustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setLayoutResource(R.layout.custom_preference_category_header_layout_simple);

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.SimpleCustomPreferenceCategory, 0, 0);
        // The divider stays off unless the attribute is true.
        showDivider = attributes.getBoolean(0,
                false);
        attributes.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        // Init UI
        View divider = viewHolder.findViewById(R.id.preference_category_divider);
        // Shows the divider when the flag is true and hides it otherwise, if the layout has one.
        if (this.showDivider) {
            divider.setVisibility(View.VISIBLE);
        } else if (divider != null) {
            divider.setVisibility(View.GONE);
        }
        // With no icon drawable the icon view is hidden so the header text is not indented.
        // Layouts without that id are skipped.
        if (getIcon() == null) {
            // If the row has no icon, then remove space for the icon
            if (viewHolder.itemView.findViewById(android.R.id.icon) != null) {
                viewHolder.itemView.findViewById(android.R.id.icon).
                        setVisibility(View.GONE);
            }
        }
    }
}
