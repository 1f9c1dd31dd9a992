package com.quadeno.labankey.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import com.quadeno.labankey.view.KeyboardSearchEditText;

/**
 * Search bar of the emoji search add-on (same layout as the add-on's own strip): a search field the
 * keyboard types into, a clear button, a back button and a done button. Every text change updates
 * the result view.
 */
public class SearchStripView extends LinearLayout implements View.OnClickListener {
    /** Queries longer than this are cut, e.g. 60 typed characters search on the first 48. */
    private static final int MAX_QUERY_LENGTH = 48;

    private final KeyboardSearchEditText searchEditText;
    private final View clearButton;
    private final TextWatcher textWatcher;
    private SearchStripView$SearchResultView resultView;
    private SearchStripView$SearchViewOnClickListener searchViewListener;
    /** The add-on's result area; kept for the add-on, the strip does not lay it out. */
    private ViewGroup container;
    private InputConnection inputConnection;

    public SearchStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(2131558707, this);
        clearButton = findViewById(2131362235);
        searchEditText = (KeyboardSearchEditText) findViewById(2131362239);
        clearButton.setOnClickListener(this);
        searchEditText.setOnClickListener(this);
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
                updateSearch();
            }
        };
        searchEditText.addTextChangedListener(textWatcher);
    }

    public final void setContainer(ViewGroup container) {
        this.container = container;
    }

    public final ViewGroup getContainer() {
        return container;
    }

    public final void setSearchViewListener(SearchStripView$SearchViewOnClickListener listener) {
        this.searchViewListener = listener;
    }

    public final void setResultView(SearchStripView$SearchResultView resultView) {
        this.resultView = resultView;
    }

    /** The connection the keyboard types into while the strip is shown (created once). */
    public final InputConnection getInputConnection() {
        if (inputConnection == null) {
            EditorInfo info = new EditorInfo();
            info.inputType = searchEditText.getInputType();
            info.imeOptions = searchEditText.getImeOptions();
            inputConnection = searchEditText.onCreateInputConnection(info);
        }
        return inputConnection;
    }

    final void updateSearch() {
        String query = searchEditText.getText().toString();
        if (!TextUtils.isEmpty(query)) {
            if (query.length() > MAX_QUERY_LENGTH) {
                query = TextUtils.substring(query, 0, MAX_QUERY_LENGTH);
            }
            clearButton.setVisibility(VISIBLE);
            if (resultView != null) {
                resultView.updateResults(query);
            }
        } else {
            clearButton.setVisibility(INVISIBLE);
            if (resultView != null) {
                resultView.hide();
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == 2131362235) {
            // The watcher is detached so clearing does not search; the results are hidden here.
            searchEditText.removeTextChangedListener(textWatcher);
            searchEditText.setText("");
            searchEditText.addTextChangedListener(textWatcher);
            clearButton.setVisibility(INVISIBLE);
            if (resultView != null) {
                resultView.hide();
            }
            if (searchViewListener != null) {
                searchViewListener.onSearchClick();
            }
        } else if (view == searchEditText) {
            if (searchViewListener != null) {
                searchViewListener.onSearchClick();
            }
        } else if (id == 2131361937) {
            if (searchViewListener != null) {
                searchViewListener.onBackClick();
            }
        } else if (id == 2131361936) {
            if (searchViewListener != null) {
                searchViewListener.onSearchDone();
            }
        }
    }
}
