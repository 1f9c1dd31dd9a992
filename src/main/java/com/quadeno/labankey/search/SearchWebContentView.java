/*
 * Compound view that lets the user search YouTube or the MP3ZING source from inside the keyboard
 * and pick a result. Typing fills a suggestion list from search history and, on the YouTube tab,
 * live suggestions; search sends the query to the shared FunctionBar with this view as its
 * OnSearchWebContent callback, and onStart and onResults switch between progress, result list and
 * empty or error states. The selected tab is saved under toolbar_type_selected, and setupAdapters
 * rebuilds both adapters whenever it changes. Picked results and actions reach the keyboard
 * through the AddOnActionListener set by setActionListener and cleared by detach.
 */
package com.quadeno.labankey.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.labankey.note.list.helper.NoteUtils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.search.functionbar.SearchHistory;
import com.quadeno.labankey.search.functionbar.YoutubeSuggestionContent;
import com.quadeno.labankey.toolbar.OnSearchWebContent;
import com.quadeno.labankey.toolbar.ToolbarType;
import com.quadeno.labankey.toolbar.api.YouTubeSuggestionApi;
import com.quadeno.labankey.toolbar.controller.FunctionBar;
import com.quadeno.labankey.toolbar.model.BaseTB;

import java.util.ArrayList;
import java.util.HashSet;

public class SearchWebContentView extends LinearLayout implements TextWatcher, View.OnClickListener, OnSearchWebContent {
    /**
     * Package-visible so listeners and row holders read the query directly.
     */
    EditText searchInput;
    private ImageButton clearButton;
    private ImageButton eraseButton;

    /**
     * Default shared preferences holding the selected tab, the last keyword and its timestamp.
     */
    SharedPreferences prefs;

    /**
     * Current tab; searches, history lookups, empty-state texts and adapter choice all follow it.
     */
    ToolbarType toolbarType;
    private TextView mp3Tab;
    private TextView youtubeTab;

    ListView suggestionList;
    /**
     * True while the suggestion list should show instead of results; search sets it false, and
     * touching, editing or clearing the box sets it back.
     */
    boolean showSuggestions = true;
    private RecyclerView resultList;
    private View progressView;
    private View emptyContainer;
    private ImageView emptyIcon;
    private TextView emptyTitle;
    private TextView emptyMessage;
    private Button retryButton;
    private TextView linkText;
    private FunctionBar functionBar;
    /**
     * Created on first use by getInputConnection and then reused.
     */
    private InputConnection inputConnection;
    AddOnActionListener actionListener;
    /**
     * Shared by reference with resultAdapter; onResults clears and refills it.
     */
    private ArrayList<BaseTB> results = new ArrayList<>();
    private SearchWebContentView$ResultAdapter resultAdapter;
    SearchWebContentView$SuggesstionAdapter suggestionAdapter;
    /**
     * At most one popup at a time: the long-press handler replaces it and detach dismisses it.
     */
    PopupWindow popup;


    public SearchWebContentView(Context context) {
        super(context);
    }

    public SearchWebContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchWebContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pairs with the last_time_search_keyword timestamp the play listeners write; setupAdapters
     * reads the keyword and then clears it.
     */
    final void saveLastKeyword(String lastKeyWord) {
        this.prefs.edit().putString("last_keyword_search_toolbar", lastKeyWord).apply();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Below Lollipop an extra top-margin view is made visible.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.labanote_action_margin_top).setVisibility(View.VISIBLE);
        }

        functionBar = FunctionBar.getInstance(getContext());
        // prefs must be set before loadToolbarType and setupAdapters, which both read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        mp3Tab = (TextView) findViewById(R.id.tab_mp3zing);
        youtubeTab = (TextView) findViewById(R.id.tab_youtube);
        mp3Tab.setOnClickListener(this);
        youtubeTab.setOnClickListener(this);
        mp3Tab.setSelected(true);

        clearButton = (ImageButton) findViewById(R.id.labanote_action_delete);
        eraseButton = (ImageButton) findViewById(R.id.labanote_action_erase);

        searchInput = (EditText) findViewById(R.id.labanote_search_title);
        // Long click, text selection and the selection action mode are all turned off on the
        // search box.
        searchInput.setLongClickable(false);
        searchInput.setTextIsSelectable(false);
        searchInput.setClickable(false);
        NoteUtils.disableSelectionActionMode(searchInput);
        searchInput.requestFocus();

        suggestionList = (ListView)findViewById(R.id.container_suggestion_list);

        resultList = (RecyclerView) findViewById(R.id.search_list);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));

        progressView = findViewById(R.id.container_listview_loading);

        emptyContainer = findViewById(R.id.search_empty_container);
        emptyContainer.setVisibility(View.GONE);
        emptyIcon = (ImageView) findViewById(R.id.search_empty_icon);
        emptyTitle = (TextView) findViewById(R.id.search_empty_tile);
        emptyMessage = (TextView) findViewById(R.id.search_empty_message);
        retryButton = (Button) findViewById(R.id.search_view_retry_button);
        linkText = (TextView) findViewById(R.id.link_full_chart);

        clearButton.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        linkText.setOnClickListener(this);

        resultList.addOnScrollListener(new SearchWebContentView$1(this));

        searchInput.setOnEditorActionListener(new SearchWebContentView$2(this));
        searchInput.setOnKeyListener(new SearchWebContentView$3(this));

        // Order matters: the saved type is loaded, updateTabVisibility may switch it if its tab is
        // hidden, and only then do setupAdapters and its first search use it.
        toolbarType = loadToolbarType();

        updateTabVisibility();

        setupAdapters();

        updateIconForScreen(getResources().getConfiguration());

        // The link label is the string wrapped in underline markup; if building it throws, the
        // label stays as the layout defined it.
        Context context = getContext();
        if(context != null){
            try {
                String string = "<u>" + context.getString(R.string.search_video_full_charts) + "</u>";
                linkText.setText(Html.fromHtml(string));
            } catch (Exception e){}
        }
    }

    /**
     * Rebuilds the view for the current toolbarType: hint and selected tab, a new suggestion
     * adapter filled from history, a new result adapter over the emptied results list, then an
     * optional keyword restore and a search of the box text.
     */
    private void setupAdapters() {
        if(toolbarType == ToolbarType.YOUTUBE) {
            searchInput.setHint(R.string.search_video_hint);
            youtubeTab.setSelected(true);
            mp3Tab.setSelected(false);
        } else if(toolbarType == ToolbarType.MP3ZING) {
            searchInput.setHint(R.string.search_mp3_hint);
            youtubeTab.setSelected(false);
            mp3Tab.setSelected(true);
        }

        suggestionAdapter = new SearchWebContentView$SuggesstionAdapter(this, getContext());
        suggestionList.setAdapter(suggestionAdapter);
        refreshSuggestions();
        // Removing first keeps this view from being registered twice as a TextWatcher when
        // setupAdapters runs again after a tab switch.
        searchInput.removeTextChangedListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setOnTouchListener(new SearchWebContentView$4(this));

        ToolbarType type = toolbarType;
        results.clear();
        resultAdapter = new SearchWebContentView$ResultAdapter(this, getContext(), results, type);
        resultList.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();

        // try to restore recent search data
        long now = System.currentTimeMillis();
        String lastKeyWord = this.prefs.getString("last_keyword_search_toolbar", "");
        // A saved keyword is used only while its timestamp is at most 3600000 ms (one hour) old;
        // e.g. saved 30 minutes ago it is restored, saved 2 hours ago it is dropped. Either way
        // the stored keyword is cleared, so it is restored at most once.
        if(!TextUtils.isEmpty(lastKeyWord)) {
            long lastTime = this.prefs.getLong("last_time_search_keyword", 0L);
            long distance  = now - lastTime;
            if(distance > 3600000L) {
                lastKeyWord = "";
            }
            // clear data
            saveLastKeyword("");
        }

        if (!TextUtils.isEmpty(lastKeyWord)) {
            setQueryText(lastKeyWord);
        }
        // setQueryText above already fires afterTextChanged because the watcher is registered;
        // this call then searches explicitly, and search ignores an empty or blank box.
        String query = getQuery();
        search(query);
    }

    /**
     * Shows only the tabs whose key, "mp3" or "youtube", is in the enabled set, and if the current
     * tab is hidden switches once to the other type and saves it. When both tabs are hidden the
     * type still switches once.
     */
    private void updateTabVisibility() {
        HashSet<String> enabledTypes = YoutubeSuggestionContent.getInstance(getContext()).getTypes();

        if(enabledTypes.contains("mp3")) {
            mp3Tab.setVisibility(VISIBLE);
        } else {
            mp3Tab.setVisibility(GONE);
        }

        if(enabledTypes.contains("youtube")) {
            youtubeTab.setVisibility(VISIBLE);
        } else  {
            youtubeTab.setVisibility(GONE);
        }

        if(toolbarType == ToolbarType.MP3ZING && mp3Tab.getVisibility() == GONE) {
            toolbarType = ToolbarType.YOUTUBE;
            saveToolbarType(toolbarType);
        } else if(toolbarType == ToolbarType.YOUTUBE && youtubeTab.getVisibility() == GONE) {
            toolbarType = ToolbarType.MP3ZING;
            saveToolbarType(toolbarType);
        }

    }
    /**
     * Stores 0 for MP3ZING and 1 for YOUTUBE; other types are not saved.
     */
    private void saveToolbarType(ToolbarType type) {
        if( type == ToolbarType.MP3ZING) {
            this.prefs.edit().putInt("toolbar_type_selected", 0).apply();
        } else if(type == ToolbarType.YOUTUBE) {
            this.prefs.edit().putInt("toolbar_type_selected", 1).apply();
        }
    }

    /**
     * Any stored value other than 1, including a missing key, gives MP3ZING.
     */
    private ToolbarType loadToolbarType() {
        int typeInt = this.prefs.getInt("toolbar_type_selected", 0);
        return typeInt == 1 ? ToolbarType.YOUTUBE : ToolbarType.MP3ZING;
    }

    public final void setActionListener(AddOnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Dropping the listener makes later closeIme and notifyActionDone calls do nothing; any delete
     * popup is closed too.
     */
    public final void detach() {
        this.actionListener =null;
        if(popup != null)
            popup.dismiss();
    }

    final void clearSearchText() {
        searchInput.setText("");
        showSuggestions = true;
        closeIme();
    }

    final void closeIme() {
        // The cast requires the listener to be a LatinIME; the search input is closed before the
        // keyboard is refreshed.
        if(actionListener != null) {
            ((LatinIME)actionListener).closeSearchInput();
            ((LatinIME)actionListener).refreshKeyboard();
        }
    }

    final String getQuery() {
        return searchInput.getText().toString();
    }

    /**
     * Appends a space and puts the cursor after it, e.g. "abc" becomes "abc " with the cursor at
     * 4. With the watcher registered this also fires afterTextChanged.
     */
    final void setQueryText(String query) {
        searchInput.setText(query + " ");
        searchInput.setSelection(query.length()+1);
    }

    /**
     * An empty query returns the whole history of the current tab; otherwise entries containing
     * the lower-cased query, e.g. query "Ab" matches "xab" but not "xAb".
     */
    final ArrayList<String> getHistoryMatches() {
        SearchHistory searchHistory = SearchHistory.getInstance(getContext());
        ToolbarType type = toolbarType;
        String query = getQuery();
        ArrayList<String> results;
        if (TextUtils.isEmpty(query)) {
            results = searchHistory.getHistory(type);
        } else {
            ArrayList<String> history = searchHistory.getHistory(type);
            results = new ArrayList();
            query = query.toLowerCase();
            for (String s: history) {
                if (s.contains(query)) {
                    results.add(s);
                }
            }
        }
        return results;
    }

    void saveHistory(ToolbarType type, String query) {
        SearchHistory.getInstance(getContext()).add(type, query);
    }

    public final void notifyActionDone() {
        if(actionListener != null) {
            actionListener.onActionDone();
        }
    }

    /**
     * Built once from the search box with TYPE_CLASS_TEXT so the keyboard can type into it; later
     * calls return the same connection.
     */
    public final InputConnection getInputConnection() {
        if(inputConnection == null) {
            EditorInfo editorInfo = new EditorInfo();
            editorInfo.inputType = EditorInfo.TYPE_CLASS_TEXT;
            this.inputConnection = searchInput.onCreateInputConnection(editorInfo);
        }

        return this.inputConnection;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.labanote_action_delete:
                notifyActionDone();
                break;
            case R.id.labanote_action_erase:
                clearSearchText();
                break;
            // Retry searches again with whatever the box holds.
            case R.id.search_view_retry_button:
                search(getQuery());
                break;
            case R.id.link_full_chart:
                if(actionListener != null) {
                    actionListener.onAction(37);
                }
                break;
            case R.id.tab_mp3zing:
                // Tab switch: cancel the request of the previously saved type, save the new type,
                // then rebuild adapters, which also reruns the search for the box text.
                functionBar.cancel(loadToolbarType());
                toolbarType = ToolbarType.MP3ZING;
                saveToolbarType(toolbarType);
                setupAdapters();
                break;
            case R.id.tab_youtube:
                functionBar.cancel(loadToolbarType());
                toolbarType = ToolbarType.YOUTUBE;
                saveToolbarType(toolbarType);
                setupAdapters();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE rather than GONE keeps the erase button's space in the layout while the box is
        // empty.
        int length = s.length();
        if (length > 0) {
            eraseButton.setVisibility(VISIBLE);
        } else {
            eraseButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text cancels pending work and shows history. Text with a newline counts as Enter:
        // the newline is removed and a search runs, returning before the suggestion reset below.
        // Otherwise YOUTUBE starts a live suggestion lookup, while MP3ZING searches on every edit.
        int length = s.length();
        String keyword = s.toString();
        if (TextUtils.isEmpty(keyword) || length <= 0) {
            if(toolbarType == ToolbarType.YOUTUBE) {
                YouTubeSuggestionApi.getInstance(getContext()).cancelSearch();
            } else {
                functionBar.cancel(toolbarType);
            }
            refreshSuggestions();
        } else {
            boolean enterKeyPressed = !TextUtils.isEmpty(keyword) && keyword.contains("\n");
            if (enterKeyPressed) {
                keyword = keyword.replace("\n", "");
                search(keyword);
                return;
            } else if(toolbarType == ToolbarType.YOUTUBE) {
                YouTubeSuggestionApi.getInstance(getContext()).startSearch(keyword, new SearchWebContentView$5(this));
            } else  {
                search(keyword);
            }
        }
        // Any edit other than an Enter search brings the suggestions back if results were showing.
        if(!showSuggestions ) {
            showSuggestions = true;
            updateResultsVisibility();
        }
    }

    /**
     * The type is set without being saved unless updateTabVisibility switches it; setupAdapters
     * runs its own search on the box text before this search for text.
     */
    public final void setToolbarAndSearch(String text, ToolbarType type) {
        this.toolbarType = type;
        updateTabVisibility();
        setupAdapters();
        search(text);
    }

    public final void search(String query) { //find for result youtube/Mp3 follow your funtion bar
        // Blank input such as "   " is ignored. Otherwise the box is synced to the query,
        // FunctionBar is called with this view as callback, and the suggestion list gives way to
        // results.
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(query.trim())) {
            if(emptyContainer.getVisibility() == View.VISIBLE) {
                emptyContainer.setVisibility(View.GONE);
            }
            // The box is rewritten only when its text differs from query, since setQueryText fires
            // afterTextChanged.
            if(!query.equals(searchInput.getText().toString())) {
                setQueryText(query);
            }
            functionBar.search(toolbarType, query, null, this);

            // Only YouTube queries go into history here; MP3ZING history gets the track's artist
            // when a row or play button is used.
            if(toolbarType == ToolbarType.YOUTUBE) {
                saveHistory(toolbarType, query);
                showSuggestions = false;

                CounterLogger.count(getContext(), "lbk_sytn");
            } else  if(toolbarType == ToolbarType.MP3ZING) {
                showSuggestions = false;
            }

            updateResultsVisibility();
        }
    }

    final void updateResultsVisibility() {
        // Suggestions show only when wanted and not empty. Otherwise the empty texts are reset to
        // the no-result wording and the suggestion list is hidden, while the result list and empty
        // container keep their current visibility.
        if(showSuggestions && suggestionAdapter.getCount() > 0) {
            suggestionList.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
        } else {
            emptyIcon.setImageResource(R.drawable.search_empty_state_icon);
            emptyTitle.setText(getResources().getString(R.string.empty_search_title));
            emptyMessage.setText(getResources().getString(R.string.empty_search_message));
            linkText.setVisibility(View.GONE);
            suggestionList.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any request for the current tab and shows history matches only; an empty list falls
     * back to the initial empty state.
     */
    private void refreshSuggestions() {
        functionBar.cancel(toolbarType);
        suggestionAdapter.setSuggestions(getHistoryMatches(), null);
        if(suggestionAdapter.getCount() == 0) {
            suggestionList.setVisibility(GONE);
            showEmptyState();
        } else {
            suggestionList.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onStart() {
        // Called by FunctionBar when a search starts; the suggestion list is hidden here only when
        // the saved type is MP3ZING, and on the YouTube tab search has already hidden it.
        if(loadToolbarType() == ToolbarType.MP3ZING) {
            suggestionList.setVisibility(View.GONE);
        }
        progressView.setVisibility(View.VISIBLE); //show progress
        resultList.setVisibility(View.GONE); //hide result list
    }

    @Override
    public final void onResults(ArrayList result, ResultCode code) {
       //show data in screen
        suggestionList.setVisibility(View.GONE);
        // Progress is hidden and the result list shown for every response, even one for an earlier
        // tab.
        progressView.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        resultList.scrollToPosition(0);
        // Results are applied only if the adapter was built for the current tab, so a late
        // response after a tab switch leaves the list and empty state as they were.
        if(toolbarType ==resultAdapter.getToolbarType()) {
            results.clear();
            // SUCCESS with items fills the shared list; SUCCESS with an empty list, FAILED and
            // LIMIT_QUOTA each show their own empty state, with retry only for FAILED. SUCCESS
            // with a null list just leaves the list cleared.
            if (code == ResultCode.SUCCESS && result != null) {
                if(result.size() > 0) {
                    results.addAll(result);
                } else {
                    // empty display
                    emptyContainer.setVisibility(View.VISIBLE);
                    emptyIcon.setImageResource(R.drawable.search_empty_state_icon);
                    emptyTitle.setText(getResources().getString(R.string.empty_search_title));
                    emptyMessage.setText(getResources().getString(R.string.empty_search_message));
                    retryButton.setVisibility(View.GONE);
                    linkText.setVisibility(GONE);
                }
            } else if (code == ResultCode.FAILED) {
                emptyContainer.setVisibility(View.VISIBLE);
                emptyIcon.setImageResource(R.drawable.search_error_state_icon);
                emptyTitle.setText(getResources().getString(R.string.error_search_title));
                emptyMessage.setText(getResources().getString(R.string.retry_message));
                retryButton.setVisibility(View.VISIBLE);
                linkText.setVisibility(GONE);
            } else if (code == ResultCode.LIMIT_QUOTA) {
                emptyContainer.setVisibility(View.VISIBLE);
                emptyIcon.setImageResource(R.drawable.search_limit_state_icon);
                emptyTitle.setText(getResources().getString(R.string.limit_search_title));
                emptyMessage.setText(getResources().getString(R.string.limit_search_message));
                retryButton.setVisibility(View.GONE);
                linkText.setVisibility(GONE);
            }
            resultAdapter.notifyDataSetChanged();
        }
    }

    //region orientatation event
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateIconForScreen(newConfig);
    }

    private void updateIconForScreen(Configuration newConfig) {
        // The diagonal in inches is sqrt((w/dpi)^2 + (h/dpi)^2); e.g. 720x1280 at 320 dpi gives
        // 2.25 and 4.0, about 4.59 inches. The empty icon is hidden in landscape or under 4
        // inches, shown in portrait otherwise, and left alone for other orientations.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        int dens = dm.densityDpi;
        double wi = (double) widthPixels / (double) dens;
        double hi = (double) heightPixels / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenDiagonal = Math.sqrt(x + y);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || screenDiagonal < 4)// 4 inches)
        {
            //hide logo
            emptyIcon.setVisibility(GONE);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //show logo
            emptyIcon.setVisibility(VISIBLE);
        }
    }
    //endregion

    final void showEmptyState() {
        // Initial state shown when there are no suggestions: the tab's own title and message, no
        // retry button, and the full-chart link visible.
        emptyContainer.setVisibility(View.VISIBLE);//empty display
        emptyIcon.setImageResource(R.drawable.search_init_state_icon);
        if (toolbarType == ToolbarType.MP3ZING) {
            emptyTitle.setText(getResources().getString(R.string.search_mp3_title));
            emptyMessage.setText(getResources().getString(R.string.search_mp3_message));
        } else if (toolbarType == ToolbarType.YOUTUBE) {
            emptyTitle.setText(getResources().getString(R.string.empty_suggestion_video_title));
            emptyMessage.setText(getResources().getString(R.string.empty_suggestion_video_message));
        }
        retryButton.setVisibility(View.GONE);
        linkText.setVisibility(View.VISIBLE);
    }
}
