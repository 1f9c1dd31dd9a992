package com.quadeno.labankey.themestore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The detail card's body: its first child is always shown, the others only while isExpanded.
 * Set isExpanded, then call replaceLayout.
 */
public class ExpandableContentView extends LinearLayout {
    public boolean isExpanded;

    public ExpandableContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void replaceLayout() {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        }
        requestLayout();
    }
}
