package com.google.android.material.internal;

import com.android.inputmethod.keyboard.suggestions.DemoSuggestionStripView;

/**
 * The app's own task the compiler moved here (DemoKeyboard.showSuggestionStrip), run after the
 * demo strip became visible: with the flag set the toolbar buttons fade in, and the suggestion
 * cells are reset so the strip is laid out anew (the same steps as the keyboard's own
 * showSuggestionStrip).
 */
public final class DemoStripRefreshTask implements Runnable {
    private final boolean animate;
    private final DemoSuggestionStripView strip;

    public DemoStripRefreshTask(boolean animate, DemoSuggestionStripView strip) {
        this.animate = animate;
        this.strip = strip;
    }

    @Override
    public void run() {
        if (animate) {
            strip.animateSuggestions();
        }
        strip.refreshSuggestionViews();
    }
}
