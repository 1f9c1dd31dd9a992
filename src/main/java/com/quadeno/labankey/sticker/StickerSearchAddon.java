/*
 * Keyboard add-on that searches stickers inside the keyboard. attachListener reads which image
 * types the editor accepts and binds the sticker provider; the bind callback then loads keywords
 * in the background. createView builds the search box and result list. afterTextChanged switches
 * the list between the keyword grid for empty text and search results for other text, starting a
 * background search for each change. Keys from the keyboard reach the search box through the
 * connection getInputConnection returns, and detachListener unbinds the provider.
 */
package com.quadeno.labankey.sticker;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.laban.sticker.provider.IStickerProvider;
import com.quadeno.laban.sticker.provider.StickerProviderInfo;
import com.quadeno.labankey.note.list.helper.NoteUtils;

public class StickerSearchAddon extends KeyboardInputAddOn implements TextWatcher, View.OnClickListener {
    final Context context;
    StickerSpec stickerSpec = new StickerSpec();
    /**
     * Set by the bind callback's onBound; the background keyword and search tasks read it from
     * here.
     */
    IStickerProvider stickerProvider;
    StickerSearchAddon$SearchResultAdapter searchResultAdapter;
    /**
     * Built by a background task after bind and null until then, which afterTextChanged checks
     * before installing it.
     */
    StickerSearchAddon$KeywordAdapter keywordAdapter;
    RecyclerView recyclerView;
    private StickerProviderInfo providerInfo;
    private View clearButton;
    private EditText searchInput;
    /**
     * Created on first request for the search box and reused afterwards.
     */
    private InputConnection inputConnection;
    /**
     * Shown by the tasks' onError; the next text change hides it again.
     */
    TextView placeholderView;

    /** Text the search starts with (a query picked from the suggestion strip), or null. */
    private String initialQuery;

    public StickerSearchAddon(Context context, StickerProviderInfo providerInfo) {
        this.context = context;
        this.providerInfo = providerInfo;
    }

    public StickerSearchAddon(Context context, StickerProviderInfo providerInfo, String query) {
        this(context, providerInfo);
        this.initialQuery = query;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.sticker_search_keyboard, parent, false);

        recyclerView = view.findViewById(R.id.search_result);
        searchResultAdapter = new StickerSearchAddon$SearchResultAdapter(this);

        clearButton = view.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);

        placeholderView = view.findViewById(R.id.placeholder_view);

        View closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);

        // Both fields point to the same box; the keyword loader's onResult reads it through
        // searchEditText.
        searchInput = searchEditText = view.findViewById(R.id.search_input);
        // Long-press, selection and clicks are turned off, and a tap moves the cursor to the end
        // instead.
        searchInput.setLongClickable(false);
        searchInput.setTextIsSelectable(false);
        searchInput.setClickable(false);
        NoteUtils.disableSelectionActionMode(searchInput);
        NoteUtils.moveCursorToEndOnClick(searchInput);
        // Must come before the initial setText below, or the starting query would not trigger a
        // search.
        searchInput.addTextChangedListener(this);
        if (!TextUtils.isEmpty(initialQuery)) {
            // goes through afterTextChanged like typed text
            searchInput.setText(initialQuery);
        }

        return view;
    }

    @Override
    public final void attachListener(final AddOnActionListener actionListener, EditorInfo editorInfo) {
        super.attachListener(actionListener, editorInfo);
        // Parsed on every attach, so the PNG or GIF choice when sharing follows the current
        // editor.
        this.stickerSpec.parseMimeTypes(editorInfo);
        // A new callback per attach; its onBound stores the provider and starts keyword loading.
        providerInfo.bind(context, new StickerSearchAddon$1(this));
    }

    @Override
    public final void detachListener() {
        super.detachListener();
        providerInfo.unbind(context);
    }

    @Override
    public final InputConnection getInputConnection() {
        // Built lazily because searchInput exists only after createView has run.
        if (inputConnection == null) {
            inputConnection = this.createInputConnection(searchInput);
        }

        return inputConnection;
    }

    @Override
    public void onClick(View view) {
        // Any other click comes from the close button, which sends event 31 to the listener.
        if (view == clearButton) {
            this.clearSearch();
        } else {
            actionListener.onEvent(31, null);
        }
    }

    final void clearSearch() {
        this.searchInput.setText("");
        // Without a listener only the box is emptied; the composing text and keyboard are left
        // alone.
        if (actionListener != null) {
            ((LatinIME) actionListener).resetComposingText();
            this.refreshKeyboard();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any text change hides an error placeholder and brings the list back.
        if (placeholderView.getVisibility() == View.VISIBLE) {
            placeholderView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(editable)) {
            // The identity check avoids reinstalling the adapter and layout manager on every
            // empty-text event.
            if (keywordAdapter != null && recyclerView.getAdapter() != keywordAdapter) {
                recyclerView.setAdapter(keywordAdapter);
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.HORIZONTAL));
            }
            clearButton.setVisibility(View.GONE);
            return;
        }

        // The search results use a single horizontal row, unlike the keyword grid.
        if (recyclerView.getAdapter() != searchResultAdapter) {
            recyclerView.setAdapter(searchResultAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }

        // Each non-empty change searches the whole text again; typing "ca" then "t" runs searches
        // for "ca" and then "cat".
        new StickerSearchAddon$2(this).execute(editable.toString());

        clearButton.setVisibility(View.VISIBLE);
    }

    // Number of rows in the horizontal keyword grid
    final int getSpanCount() {
        // Portrait, or landscape with the compact layout, gives 2 rows; plain landscape gives 3.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT || SettingsValues.getInstance().isCompactLayout(orientation)) {
            return 2;
        }

        return 3;
    }

    @Override
    public final int mapKeyCode(int primaryCode) {
        // Only key code 1 is told apart; every other code maps to the same value.
        return primaryCode == 1 ? -2 : -1;
    }
}
