/*
 * The search bar for emoji search: an edit text, a clear button and two other buttons. A text
 * watcher calls updateSearch after every edit. updateSearch trims the query to 48 characters,
 * shows or hides the clear button, and sends the query to the result view, or hides the result
 * view when the query is empty. Button clicks are reported through SearchViewOnClickListener.
 * setResultView and setClickListener need to be called before the user types or taps, since the
 * empty-query path and onClick use these fields directly.
 */
package com.quadeno.inputmethod.labankey.addon.emojisearch;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quadeno.labankey.view.KeyboardSearchEditText;

public class SearchStripView extends LinearLayout implements View.OnClickListener {

    private KeyboardSearchEditText searchEditText;
    private View clearButton;
    private TextWatcher textWatcher;
    private SearchResultView resultView;
    private SearchViewOnClickListener clickListener;

    public SearchStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(2131558707, this);
        clearButton = findViewById(2131362235);
        searchEditText = (KeyboardSearchEditText) findViewById(2131362239);
        clearButton.setOnClickListener(this);

        // These two buttons are also handled by onClick and are told apart by view id.
        findViewById(2131361937).setOnClickListener(this);
        findViewById(2131361936).setOnClickListener(this);

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged acts, so each edit triggers exactly one search.
                updateSearch();
            }
        };
        searchEditText.addTextChangedListener(textWatcher);
    }


    public final void setResultView(SearchEmojiResultView resultView) {
        this.resultView = resultView;
    }

    public final KeyboardSearchEditText getSearchEditText() {
        return searchEditText;
    }

    public final void updateSearch() {
        if (searchEditText != null) {
            String query = searchEditText.getText().toString();
            if (!TextUtils.isEmpty(query)) {
                // Longer queries are cut, so a 60-character query searches on its first 48
                // characters.
                if (query.length() > 48) {
                    query = TextUtils.substring(query, 0, 48);
                }

                if (clearButton != null && clearButton.getVisibility() != VISIBLE) {
                    clearButton.setVisibility(VISIBLE);
                }

                if (resultView != null) {
                    resultView.search(query);
                }

            } else {
                if (clearButton != null) {
                    clearButton.setVisibility(INVISIBLE);
                }
                // An empty query hides the results.
                resultView.hide();
            }
        }
    }

    public final void setClickListener(SearchViewOnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case 2131362235:
                // The watcher is removed while the text is cleared, so setText("") does not
                // trigger updateSearch; the clear button and results are then hidden here instead.
                searchEditText.removeTextChangedListener(textWatcher);
                searchEditText.setText("");
                searchEditText.addTextChangedListener(textWatcher);

                clickListener.onSearchTapped();
                if (clearButton != null && clearButton.getVisibility() != INVISIBLE) {
                    clearButton.setVisibility(INVISIBLE);
                }

                resultView.hide();

                break;
            // Reports the tap and hides the clear button before onSearchClosed, but leaves the
            // typed text in place.
            case 2131361937:
                clickListener.onSearchTapped();

                if (clearButton != null && clearButton.getVisibility() != INVISIBLE) {
                    clearButton.setVisibility(INVISIBLE);
                }
                clickListener.onSearchClosed();
                break;
            // Follows the same steps as the previous case, then calls onSearchOpened.
            case 2131361936:
                clickListener.onSearchTapped();

                if (clearButton != null && clearButton.getVisibility() != INVISIBLE) {
                    clearButton.setVisibility(INVISIBLE);
                }
                clickListener.onSearchOpened();
                break;
        }
    }

    /**
     * Wraps the text of a chosen result; SearchEmojiResultView builds it to pass the tapped word
     * to onResultItemSelected.
     */
    public interface SearchResultItem {
        String getText();
    }

    /**
     * The view the strip drives: search runs for a non-empty query and hide for an empty one or a
     * clear.
     */
    public interface SearchResultView {
        void search(String query);
        void hide();
    }

    public interface SearchViewOnClickListener {
        void onSearchTapped();

        void onSearchClosed();

        void onSearchOpened();
    }

    public interface SearchResultViewOnClickListener {
        void onResultItemSelected(SearchResultItem item);
    }
}
