package com.android.inputmethod.keyboard.suggestions;

import com.android.inputmethod.keyboard.MoreKeysPanel$Controller;
import com.quadeno.inputmethod.labankey.ads.displayer.DialogAdsView$DialogAdOnclickListener;
import com.quadeno.inputmethod.labankey.ads.displayer.ExpandableAdsView$ExpandableAdOnClickListener;

/**
 * The suggestion strip as controller of its more-suggestions pane and as listener of the close
 * buttons of its ad popups.
 */
final class StripCallback implements MoreKeysPanel$Controller, ExpandableAdsView$ExpandableAdOnClickListener,
        DialogAdsView$DialogAdOnclickListener {
    private final SuggestionStripView view;

    StripCallback(final SuggestionStripView view) {
        this.view = view;
    }

    @Override
    public boolean dismissPanel() {
        return SuggestionStripView.dismissMoreSuggestionsFrom(view);
    }

    @Override
    public void onCloseIconClicked() {
        SuggestionStripView.closeAdAndRefresh(view);
    }

    @Override
    public void onCloseIconClick() {
        SuggestionStripView.closeAdAndRefresh(view);
    }
}
