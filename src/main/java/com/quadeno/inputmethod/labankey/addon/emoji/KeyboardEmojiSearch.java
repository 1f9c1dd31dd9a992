/*
 * Add-on that puts an emoji search strip over the keyboard and shows matches in a result view.
 * createView inflates one of two layouts and finds the result container and the strip. attach
 * requires the host to be an emoji content provider; it builds a fresh result view, wires it and
 * this object into the strip as listeners, and marks typing active. From then on the strip's
 * callbacks drive the host: item clicks go to the provider, search clicks refresh the suggestions, and
 * finishing a search resets composing state. Back posts a key code to the host.
 */
package com.quadeno.inputmethod.labankey.addon.emoji;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.labankey.search.SearchStripView;
import com.quadeno.labankey.search.SearchStripView$SearchResultItem;
import com.quadeno.labankey.search.SearchStripView$SearchResultView;
import com.quadeno.labankey.search.SearchStripView$SearchResultViewOnClickListener;
import com.quadeno.labankey.search.SearchStripView$SearchViewOnClickListener;
import com.quadeno.labankey.search.emoji.SearchEmojiResultView;
import com.quadeno.labankey.search.emoji.SearchEmojiResultView$SearchEmojiContentProvider;

public class KeyboardEmojiSearch extends KeyboardInputAddOn implements SearchStripView$SearchResultViewOnClickListener,
        SearchStripView$SearchViewOnClickListener {
    
    private SearchStripView searchStrip;
    private LinearLayout resultContainer;
    private ViewGroup rootView;

    public KeyboardEmojiSearch() {

    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        // The alternate layout is used only when the device is in landscape and split layout is
        // enabled for that orientation.
        View view = inflater.inflate(
                isLandscape(inflater.getContext().getResources().getConfiguration().orientation)
                ? 2131558693 : 2131558692, parent, false);

        resultContainer = (LinearLayout) view.findViewById(R.id.result_container);
        // Both fields point at the same result_container view. rootView is the one handed to the
        // strip and used for posting.
        rootView = (ViewGroup) view.findViewById(R.id.result_container);
        searchStrip = (SearchStripView) view.findViewById(R.id.search_strip);

        return view;
    }
    private static boolean isLandscape(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE && SettingsValues.getInstance().isSplitLayoutEnabled(orientation);
    }

    @Override
    public final int mapKeyCode(int keyCode) {
        return isLandscape(keyCode) ? -1 : -2;
    }

    @Override
    public final void attachListener(AddOnActionListener actionListener, EditorInfo editorInfo) {
        // The check runs before super.attachListener, so a wrong host throws without ever being
        // stored as actionListener.
        if (!(actionListener instanceof SearchEmojiResultView$SearchEmojiContentProvider)) {
            throw new IllegalStateException("MUST ATTACH TO EMOJI CONTENT PROVIDER");
        }
        
        super.attachListener(actionListener, editorInfo);


        // The result view is created with the host as its Context, so the host must also be a
        // Context or this cast fails.
        SearchStripView$SearchResultView resultView = new SearchEmojiResultView((Context) actionListener);
        ((SearchEmojiResultView)resultView).setLayoutParams(
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((SearchEmojiResultView)resultView).setContentProvider((SearchEmojiResultView$SearchEmojiContentProvider)actionListener);
        resultContainer.addView((SearchEmojiResultView) resultView);
        
        resultView.setOnItemClickListener(this);

        searchStrip.setContainer(rootView);
        searchStrip.setSearchViewListener(this);
        searchStrip.setResultView(resultView);
        
        ((SearchEmojiResultView) resultView).setVisibility(View.GONE);
        searchStrip.setVisibility(View.VISIBLE);
        
        if (this.actionListener instanceof LatinIME) {
            ((LatinIME) this.actionListener).setTypingActive(true);
        }
    }

    @Override
    public final void detachListener() {
        if (actionListener instanceof LatinIME) {
            ((SearchEmojiResultView$SearchEmojiContentProvider)actionListener).refresh();
            ((LatinIME) actionListener).setTypingActive(false);
        }
        
        super.detachListener();
    }

    @Override
    public final InputConnection getInputConnection() {
        // Typed text goes to the search strip's own connection, not to the host editor.
        return searchStrip.getInputConnection();
    }

    @Override
    public final void onResultItemClick(SearchStripView$SearchResultItem item) {
        ((SearchEmojiResultView$SearchEmojiContentProvider)this.actionListener).onItemClick(item);
    }

    @Override
    public final void onSearchClick() {
        if (actionListener instanceof LatinIME) {
            ((LatinIME) actionListener).updateSuggestionStrip();
        }
    }

    @Override
    public final void onSearchDone() {
        // The type check guards only finishSearch; refreshKeyboard checks for null itself.
        if (actionListener instanceof LatinIME) {
            ((LatinIME) actionListener).finishSearch();
        }
        refreshKeyboard();
    }

    @Override
    public final void onBackClick() {
        // Posting to rootView runs the key code and refresh on a later pass of the UI thread,
        // after the current click has been handled.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                actionListener.handleKeyCode(-18);
                if (actionListener instanceof LatinIME) {
                    ((LatinIME) actionListener).updateSuggestionStrip();
                }
            }
        });
    }

}
