/*
 * Abstract clickable text span that keeps its owning dialog and offers a helper mapping a
 * character offset in a TextView's layout to screen coordinates, using the view's on-screen
 * location, padding and scroll.
 */
package com.quadeno.inputmethod.labankey.addon.bestwishes;

import android.graphics.Rect;
import android.text.Layout;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

abstract class WishDialogView$TrackableClickableSpan extends ClickableSpan {
    final WishDialogView dialog;

    WishDialogView$TrackableClickableSpan(WishDialogView dialog) {
        this.dialog = dialog;
    }

    // Screen position of the bottom-left corner of the character at charOffset
    static int[] computeSpanBounds(View view, int charOffset) {
        final TextView textView = (TextView)view;
        final Rect bounds = new Rect();
        Layout layout = textView.getLayout();
        final float horizontalOffset = layout.getPrimaryHorizontal(charOffset);
        final int line = layout.getLineForOffset(charOffset);
        layout.getLineBounds(line, bounds);
        final int[] location = new int[] { 0, 0 };

        textView.getLocationOnScreen(location);
        // Line bounds from the layout are relative to the text area, so screen y plus top compound
        // padding minus scroll converts them to screen space.
        final float textOffset = location[1] - textView.getScrollY() + textView.getCompoundPaddingTop();
        bounds.top += textOffset;
        bounds.bottom += textOffset;
        // The x also adds the character's horizontal position within its line.
        bounds.left += location[0] + horizontalOffset + textView.getCompoundPaddingLeft() - textView.getScrollX();

        return new int[] { bounds.left, bounds.bottom };
    }
}
