/*
 * Shows a checkbox setting with its own row layout and an option to hide its icon. The constructor
 * reads the option from XML, and onBindViewHolder hides the icon view when the option is off or
 * when no icon is set.
 */
package com.quadeno.labankey.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import com.quadeno.inputmethod.labankey.R;

public class SimpleCheckboxPreference extends CheckBoxPreference {
    private boolean showIcon;

    public SimpleCheckboxPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        setLayoutResource(R.layout.checkbox_preference);
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.SimpleCheckboxPreference, 0, 0);
        // Styleable index 0 decides whether the icon may be shown; it defaults to true.
        showIcon = a.getBoolean(0, true);
        a.recycle();
    }

    /**
     * Neither sets the layout nor reads the attribute, so showIcon stays false and the icon is
     * hidden on bind.
     */
    public SimpleCheckboxPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        ImageView imageView = (ImageView) preferenceViewHolder.findViewById(android.R.id.icon);
        if (!showIcon) {
            imageView.setVisibility(View.GONE);
        }
        // Even with showIcon true, an empty icon slot is hidden so the row text is not shifted.
        if (getIcon() == null && preferenceViewHolder.itemView.findViewById(android.R.id.icon) != null) {
            preferenceViewHolder.itemView.findViewById(android.R.id.icon).setVisibility(View.GONE);
        }
    }
}
