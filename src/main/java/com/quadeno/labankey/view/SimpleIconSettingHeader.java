/*
 * A clickable, focusable horizontal header that shows an optional icon and title from XML
 * attributes. It inflates its layout into itself and then reaches the icon and label by child
 * position, so the first child of the layout must be an ImageView and the second a TextView.
 */
package com.quadeno.labankey.view;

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

public class SimpleIconSettingHeader extends LinearLayout {
    public SimpleIconSettingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        String title;
        Drawable icon;

        // Styleable index 1 is the title and index 0 the icon, and either one may be absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleIconSettingHeader, 0, 0);
        title = typedArray.getString(1);
        icon = typedArray.getDrawable(0);
        typedArray.recycle();

        setClickable(true);
        setFocusable(true);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.LEFT);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_simple_icon_setting_header, this, true);

        // A missing icon or an empty title leaves what the layout already shows.
        if (icon != null) {
            ((ImageView) getChildAt(0)).setImageDrawable(icon);
        }
        if (!TextUtils.isEmpty(title)) {
            ((TextView) getChildAt(1)).setText(title);
        }
    }

    /**
     * Unlike the constructor, this sets the label even when it is empty or null.
     */
    public final void setLabel(String label) {
        ((TextView) getChildAt(1)).setText(label);
    }
}
