/*
 * Clickable, focusable horizontal row that inflates an icon-and-title layout into itself and fills
 * it from XML attributes. It expects the inflated views to be its child 0, an ImageView, and child
 * 1, a TextView, because both the constructor and setTitle reach them by child index.
 */
package com.quadeno.labankey.settings.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;

/**
 * Clickable settings header row with an icon and a title
 */
public class SimpleIconSettingHeader extends LinearLayout {
    /**
     * Inflates nothing, so the view has no children and setTitle's getChildAt(1) returns null.
     */
    public SimpleIconSettingHeader(Context context) {
        super(context);
    }

    public SimpleIconSettingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.SimpleIconSettingHeader, 0, 0);

        String title = attributes.getString(1);
        Drawable drawable = attributes.getDrawable(0);

        attributes.recycle();

        setClickable(true);
        setFocusable(true);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.LEFT);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.simple_list_item_1_custom, this, true);

        // The layout's own image and text are replaced only when the matching attribute was given.
        if (drawable != null) {
            ((ImageView) getChildAt(0)).setImageDrawable(drawable);
        }
        if (!TextUtils.isEmpty(title)) {
            ((TextView) getChildAt(1)).setText(title);
        }

    }

    /**
     * Depends on the attribute constructor having inflated the row first.
     */
    public final void setTitle(CharSequence title) {
        ((TextView) getChildAt(1)).setText(title);
    }
}
