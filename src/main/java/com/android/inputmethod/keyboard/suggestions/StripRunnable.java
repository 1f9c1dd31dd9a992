package com.android.inputmethod.keyboard.suggestions;

/**
 * Work the suggestion strip posts to its own message queue, by kind:
 * 0 and 2 lay the cells out again (after inflation; after a size change, 2 also shows the held words
 * again in the new cells), 1 restores the strip
 * once an ad ended unless another ad is held, 3 ends the ad shown (its hide timer), 4 shows the
 * strip with the ad just placed, over the toolbar row that hideSuggestions may have left, and hides
 * the strip's own toolbar buttons.
 */
final class StripRunnable implements Runnable {
    private final SuggestionStripView view;
    private final int kind;

    StripRunnable(final SuggestionStripView view, final int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
        case 0:
            view.relayoutStrip();
            break;
        case 2:
            view.relayoutStrip();
            view.refreshSuggestions();
            break;
        case 1:
            SuggestionStripView.restoreIfNoAd(view);
            break;
        case 3:
            SuggestionStripView.closeAdAndRefresh(view);
            break;
        case 4:
            view.setVisibility(SuggestionStripView.VISIBLE);
            view.updateToolbarVisibility(false);
            break;
        default:
            break;
        }
    }
}
