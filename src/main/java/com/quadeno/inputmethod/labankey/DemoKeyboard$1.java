/*
 * When run, fills a suggestion strip with sample suggestions and refreshes its emoji views. If the
 * animated flag is set, the strip is cleared first.
 */
package com.quadeno.inputmethod.labankey;

import com.quadeno.inputmethod.labankey.suggestions.SuggestionStripView;

class DemoKeyboard$1 implements Runnable {
    private boolean animated;
    private SuggestionStripView strip;

    DemoKeyboard$1(DemoKeyboard keyboard, boolean animated, SuggestionStripView strip) {
        this.animated = animated;
        this.strip = strip;
    }

    @Override
    public void run() {
        // The strip is cleared first only in the animated case, so its old suggestions go before
        // the samples appear.
        if (this.animated) {
            this.strip.clearSuggestions();
        }

        this.strip.showSampleSuggestions();
        this.strip.refreshEmojiViews();
    }
}
