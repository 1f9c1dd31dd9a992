/*
 * A checkbox preference that always inflates the small-icon checkbox layout, whichever constructor
 * builds it. On every bind it sets the icon view to GONE when no icon is set, so the row takes no
 * space for a missing icon.
 */
package com.quadeno.labankey.view.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import com.quadeno.inputmethod.labankey.R;

public class SimpleSmallIconCheckboxPreference extends CheckBoxPreference {
    public SimpleSmallIconCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setLayoutResource(R.layout.view_preference_small_icon_checkbox);
    }

    public SimpleSmallIconCheckboxPreference(Context context, AttributeSet attrs,
                                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.view_preference_small_icon_checkbox);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // A layout without an android.R.id.icon view is skipped, because findViewById would return
        // null there.
        if (getIcon() == null && holder.itemView.findViewById(android.R.id.icon) != null) {
            holder.itemView.findViewById(android.R.id.icon).setVisibility(View.GONE);
        }
    }
}
