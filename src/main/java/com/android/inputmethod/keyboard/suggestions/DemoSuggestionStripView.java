/*
 * Suggestion strip whose refreshes wait for the next pre-draw pass and whose relayout is fixed at
 * three suggestions.
 */
package com.android.inputmethod.keyboard.suggestions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class DemoSuggestionStripView extends SuggestionStripView
{
    public DemoSuggestionStripView(final Context context, final AttributeSet set) {
        super(context, set);
    }
    
    @Override
    protected final void scheduleStripRefresh() {
        this.getViewTreeObserver().addOnPreDrawListener(new DemoSuggestionStripView$1(this));
    }
    
    @Override
    protected final void relayoutStrip() {
        // The count is set even when the guard below skips the superclass relayout.
        this.params.setSuggestionCount(3);
        final ViewGroup viewGroup = (ViewGroup)this.findViewById(2131362919);
        // The superclass layout runs only when that child group exists and is still empty.
        if (viewGroup != null && viewGroup.getChildCount() <= 0) {
            super.relayoutStrip();
        }
    }
}
