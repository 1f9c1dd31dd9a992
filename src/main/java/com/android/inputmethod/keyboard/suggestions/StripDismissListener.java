package com.android.inputmethod.keyboard.suggestions;

import android.widget.PopupWindow;

/**
 * A popup of the suggestion strip closed: kind 0 the ad popup (the ad leaves the strip), kind 1
 * the more-suggestions pane (the keyboard is undimmed and the cells refreshed).
 */
final class StripDismissListener implements PopupWindow.OnDismissListener {
    private final SuggestionStripView view;
    private final int kind;

    StripDismissListener(final SuggestionStripView view, final int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onDismiss() {
        if (kind == 0) {
            SuggestionStripView.removeAdFromStrip(view);
        } else {
            SuggestionStripView.onSuggestionsStripShown(view);
        }
    }
}
