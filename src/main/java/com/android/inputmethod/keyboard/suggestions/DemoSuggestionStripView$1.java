/*
 * One-shot pre-draw hook that lays the strip out again just before the next frame.
 */
package com.android.inputmethod.keyboard.suggestions;

import android.view.ViewTreeObserver;

class DemoSuggestionStripView$1 implements ViewTreeObserver.OnPreDrawListener
{
    final DemoSuggestionStripView view;
    
    DemoSuggestionStripView$1(final DemoSuggestionStripView view) {
        this.view = view;
    }
    
    @Override
    public final boolean onPreDraw() {
        final DemoSuggestionStripView view = this.view;
        // Removing itself first limits the relayout to one run per scheduling; returning true lets
        // the frame draw.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        view.relayoutStrip();
        return true;
    }
}
