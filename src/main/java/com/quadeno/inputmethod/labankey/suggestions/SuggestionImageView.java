/*
 * An ImageView whose layout requests are ignored between suspendLayout and resumeLayout, so
 * changes made meanwhile do not trigger a relayout. resumeLayout only clears the flag and does not
 * request a layout itself.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SuggestionImageView extends ImageView {

    private boolean layoutSuppressed;

    public SuggestionImageView(Context context) {
        super(context);
    }

    public SuggestionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {
        if (!layoutSuppressed) {
            super.requestLayout();
        }
    }

    public final void suspendLayout() {
        this.layoutSuppressed = true;
    }

    public final void resumeLayout() {
        this.layoutSuppressed = false;
    }
}
