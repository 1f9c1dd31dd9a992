/*
 * A preference category header that uses a custom layout when built from XML with the two-argument
 * constructor. On every bind it hides the standard icon view when no icon is set, so the header
 * does not leave blank room for an icon.
 */
package com.quadeno.labankey.view.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.quadeno.inputmethod.labankey.R;

public class SimpleCustomPreferenceCategory extends PreferenceCategory {
    public SimpleCustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setLayoutResource(R.layout.view_preference_category_custom);
    }

    public SimpleCustomPreferenceCategory(Context context, AttributeSet attrs,
                                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Both checks are needed: the icon must be unset, and the bound layout must actually
        // contain an android.R.id.icon view, or findViewById returns null.
        if (getIcon() == null && holder.itemView.findViewById(android.R.id.icon) != null) {
            holder.itemView.findViewById(android.R.id.icon).setVisibility(View.GONE);
        }
    }
}
