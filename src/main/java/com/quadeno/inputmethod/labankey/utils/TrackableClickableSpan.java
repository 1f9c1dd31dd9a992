/*
 * An abstract ClickableSpan with a static helper that turns a character offset in a TextView into
 * screen coordinates: the character's left edge and the bottom of its line.
 */
package com.quadeno.inputmethod.labankey.utils;

import android.graphics.Rect;
import android.text.Layout;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public abstract class TrackableClickableSpan extends ClickableSpan {
    /**
     * The view must be a TextView that has already been laid out. Otherwise the cast throws, or
     * getLayout returns null and the call fails.
     */
    public static int[] getOffsetLocationOnScreen(int i, View view) {
        int[] m = {0, 0};
        TextView tv = (TextView) view;
        Rect bounds = new Rect();

        Layout layout = tv.getLayout();
        float x = layout.getPrimaryHorizontal(i);
        int line = layout.getLineForOffset(i);
        layout.getLineBounds(line, bounds);

        int[] location = {0, 0};
        tv.getLocationOnScreen(location);

        // Line bounds are in layout coordinates, so the view's screen position, scroll and
        // compound padding are added to convert them. For example, a view at screen y 500 with
        // scrollY 20 and top padding 10 shifts the line down by 490.
        float lineBaseline = location[1] - tv.getScrollY() + tv.getCompoundPaddingTop();
        bounds.top += lineBaseline;
        bounds.bottom += lineBaseline;
        bounds.left += x + location[0] + tv.getCompoundPaddingLeft() - tv.getScrollX();
        m[0] = bounds.left;
        m[1] = bounds.bottom;
        return  m;
    }
}
