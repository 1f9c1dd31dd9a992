/*
 * A horizontal row of emoji search results driven by the search strip. The constructor builds a
 * pool of 18 tagged TextViews once. search asks the content provider for matches and hides the row
 * when there are none; otherwise it refills the container from the pool. When the row was hidden,
 * the first fill waits 50 ms, because populate sizes items from getWidth(), which is only
 * meaningful once the row has been laid out. A click maps the tapped view's tag back to the
 * current suggestions and hands the word to the click listener as a SearchResultItem.
 */
package com.quadeno.inputmethod.labankey.addon.emojisearch;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.SuggestedWords;
import com.quadeno.inputmethod.labankey.utils.EmojiCompatChecker;
import com.quadeno.labankey.report.KeyLogger;

import java.util.ArrayList;

public class SearchEmojiResultView extends LinearLayout implements SearchStripView.SearchResultView, View.OnClickListener {
    /**
     * Holds the list most recently shown, which onClick reads words from by index.
     */
    SuggestedWords suggestions;

    /**
     * A fixed pool of 18 views that are reused: each refill detaches and re-adds them instead of
     * creating new ones.
     */
    private final ArrayList itemViews;
    private final ViewGroup itemContainer;
    private final int itemHeight;

    private SearchEmojiContentProvider contentProvider;
    private SearchStripView.SearchResultViewOnClickListener clickListener;
    private final Handler handler = new Handler();

    public SearchEmojiResultView(Context context) {
        super(context, null, 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(2131558705, this);

        itemContainer = (ViewGroup) findViewById(2131362237);
        itemViews = new ArrayList(18);

        itemHeight = getResources().getDimensionPixelSize(2131166194);

        // Each view's tag is its pool index, which onClick uses as the suggestion index; these
        // views stay in the container until the first refill removes them.
        for (int i = 0; i < 18; i++) {
            TextView wordText = (TextView) inflater.inflate(2131558706, null);
            wordText.setTag(i);
            wordText.setOnClickListener(this);
            itemViews.add(wordText);
            itemContainer.addView(wordText);
        }
    }

    /**
     * This static entry point is used by the delayed post in search, and a null list just leaves
     * the row empty.
     */
    public static void updateResults(SearchEmojiResultView view, SuggestedWords suggestedWords) {
        view.itemContainer.removeAllViews();

        if (suggestedWords != null) {
            view.populate(suggestedWords);
        }
    }

    private void populate(SuggestedWords suggestedWords) {
        suggestions = suggestedWords;
        // Each item gets a seventh of the row width, so a 700px row gives 100px items. An
        // unmeasured container, with height 0, falls back to the dimension resource.
        int width = getWidth() / 7;
        int height = itemContainer.getHeight();
        if (height == 0) {
            height = itemHeight;
        }

        int length = suggestedWords.size();
        for (int i = 0; i < length; ++i) {
            TextView wordText = (TextView) itemViews.get(i);
            // Fresh params are set on each refill and then adjusted through getLayoutParams.
            wordText.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            ViewGroup.LayoutParams layoutParams = wordText.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;

            // Emoji the device cannot render keep their slot and stay clickable, but show blank
            // text.
            if (EmojiCompatChecker.isEmojiSupported(suggestedWords.getWord(i))) {
                wordText.setText(suggestedWords.getWord(i));
            } else {
                wordText.setText("");
            }

            itemContainer.addView(wordText);
        }
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void search(String query) {
        // Cancels any pending delayed fill, so an older result cannot overwrite a newer one.
        handler.removeCallbacksAndMessages(null);
        try {
            if (contentProvider != null) {
                final SuggestedWords words = contentProvider.search(query);
                if (words.size() == 0) {
                    setVisibility(GONE);
                } else {
                    if(getVisibility() == GONE) {
                        setVisibility(VISIBLE);
                        handler.postDelayed(() -> updateResults(this, words), 50);
                    }
                    else {
                        itemContainer.removeAllViews();
                        populate(words);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while searching or filling simply hides the row.
            setVisibility(GONE);
        }
    }

    public final void setContentProvider(SearchEmojiContentProvider p) {
        contentProvider = p;
    }

    public final void setClickListener(SearchStripView.SearchResultViewOnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View view) {
        final int index = (Integer) view.getTag();
        // The index check ignores taps on views beyond the current suggestions, and the emoji
        // search is logged before the callback.
        if (clickListener != null && suggestions != null && index < suggestions.size()) {
            KeyLogger.getInstance().recordEmojiSearch();

            clickListener.onResultItemSelected(new SearchStripView.SearchResultItem() {
                @Override
                public String getText() {
                    // The word is read when getText is called, so it comes from whatever
                    // suggestions holds at that moment.
                    return suggestions.getInfo(index).word;
                }
            });
        }
    }

    /**
     * Supplies search results and receives the chosen item and reset calls; KeyboardEmojiSearch
     * requires its listener to implement this.
     */
    public interface SearchEmojiContentProvider {
        SuggestedWords search(String utterance);
        void onItemSelected(SearchStripView.SearchResultItem item);
        void reset();
    }
}
