/*
 * An input add-on that shows an emoji search strip with a row of results. createView inflates one
 * of two layouts, depending on landscape compact mode, and keeps the result container, the strip
 * and its edit text. attachListener must come after it, because it adds a SearchEmojiResultView to
 * that container and wires the strip and the result view back to this object. The listener must be
 * a SearchEmojiContentProvider, which both answers searches and receives the chosen result. Strip
 * button taps come back here to reset composing state, dismiss, or restart the search.
 */
package com.quadeno.inputmethod.labankey.addon.emojisearch;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;

public class KeyboardEmojiSearch extends KeyboardInputAddOn implements SearchStripView.SearchViewOnClickListener,
        SearchStripView.SearchResultViewOnClickListener {
    private SearchStripView searchStrip;
    private LinearLayout resultLayout;

    private ViewGroup resultContainer;

    @Override
    public final int mapKeyCode(int orientation) {
        // Returns -1 in landscape with a compact layout and -2 otherwise, using the same test
        // createView uses to pick its layout.
        return orientation == Configuration.ORIENTATION_LANDSCAPE
                && SettingsValues.getInstance().isCompactLayout(orientation) ? -1 : -2;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        Context context = inflater.getContext();
        Configuration currentConfig = context.getResources().getConfiguration();
        int keyboardMode = currentConfig.orientation;

        int mode = keyboardMode == Configuration.ORIENTATION_LANDSCAPE && SettingsValues.getInstance().isCompactLayout(keyboardMode) ? 1 : 0;

        // Mode 1, landscape compact, selects the first layout id; every other case uses the
        // second.
        int layout = mode == 1 ? 2131558740 : 2131558739;

        View rootView = inflater.inflate(layout, container, false);

        // resultLayout and resultContainer refer to the same view: one receives the result row,
        // the other only posts the reset in onSearchOpened.
        resultLayout = (LinearLayout) rootView.findViewById(2131362449);

        resultContainer = rootView.findViewById(2131362449);

        searchStrip = (SearchStripView) rootView.findViewById(2131362816);
        searchEditText = searchStrip.getSearchEditText();

        // searchEditText and editorInfo come from KeyboardInputAddOn; the editor info is built for
        // the search box, so typed keys can target it.
        editorInfo = createEditorInfo(searchEditText);

        return rootView;
    }

    @Override
    public final void attachListener(AddOnActionListener listener, EditorInfo editorInfo) {
        // Any other listener type throws before anything is wired, which keeps the later casts to
        // SearchEmojiContentProvider valid.
        if (listener instanceof SearchEmojiResultView.SearchEmojiContentProvider) {
            super.attachListener(listener, editorInfo);
        } else {
            throw new IllegalStateException("MUST ATTACH TO EMOJI CONTENT PROVIDER");
        }

        // The listener is also cast to Context, so it must be a Context as well as a content
        // provider.
        SearchEmojiResultView emojiResultView = new SearchEmojiResultView((Context) this.listener);
        emojiResultView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        emojiResultView.setContentProvider((SearchEmojiResultView.SearchEmojiContentProvider) this.listener);
        resultLayout.addView(emojiResultView);

        emojiResultView.setClickListener(this);

        searchStrip.setClickListener(this);
        searchStrip.setResultView(emojiResultView);

        // The result row starts hidden and only appears once a search returns words.
        emojiResultView.setVisibility(View.GONE);
        searchStrip.setVisibility(View.VISIBLE);

        // While attached to LatinIME, setSkipUpdate(true) stays on; detachListener turns it off
        // again.
        if (this.listener instanceof LatinIME) {
            ((LatinIME) this.listener).setSkipUpdate(true);
        }
    }

    @Override
    public final void detachListener() {
        // The provider reset and the skip-update cleanup happen only when the listener is a
        // LatinIME.
        if (listener instanceof LatinIME) {
            ((SearchEmojiResultView.SearchEmojiContentProvider) listener).reset();
            ((LatinIME) listener).setSkipUpdate(false);
        }
    }

    @Override
    public final void onSearchTapped() {
        if (listener != null) {
            ((LatinIME) listener).resetComposingState();
        }

        // Clears the host's composing state first, then resets this add-on's IME state.
        resetImeState();
    }

    /**
     * Sends key code -18 through the listener's canHandle, then dismisses the add-on.
     */
    public static void resetSearch(KeyboardEmojiSearch input) {
        input.listener.canHandle(-18);
        input.listener.dismiss();
    }

    @Override
    public final void onSearchClosed() {
        listener.dismiss();
    }

    @Override
    public final void onSearchOpened() {
        // Posting defers the reset to the container's message queue, so it runs after the current
        // click handling returns.
        resultContainer.post(() -> resetSearch(this));
    }

    @Override
    public final void onResultItemSelected(SearchStripView.SearchResultItem item) {
        ((SearchEmojiResultView.SearchEmojiContentProvider) this.listener).onItemSelected(item);
    }
}
