/*
 * Runs the theme store search screen. Typing drives a suggestion dropdown built from search
 * history, promoted keywords and server suggestions, and a submitted search fills a result list
 * grouped into typed sections. Background tasks write into this activity's fields, either directly
 * or through parseSearchResults, and their onPostExecute callbacks then call setupInputListeners,
 * showResults and loadHistory. The TextWatcher callbacks decide on each change whether to show
 * history only, filter locally or fetch server suggestions. Billing and a download broadcast
 * receiver are connected in onStart and released in onStop.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.legacy.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.themestore.StoreApi;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$CustomTheme;
import com.quadeno.inputmethod.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.adapter.ThemeSearchAdapter;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.SearchResultType;
import com.quadeno.inputmethod.labankey.themestore.model.SearchType;
import com.quadeno.inputmethod.labankey.themestore.model.ThemeStoreSearchHistory;
import com.quadeno.inputmethod.labankey.themestore.utils.DividerItemDecoration;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends TransitionActivity implements TextWatcher {

    ListView suggestionList;
    RecyclerView resultList;

    /**
     * Maps each section name to its parsed themes. parseSearchResults rebuilds it, and showResults
     * reads it to choose between showing results and showing the empty-state box.
     */
    private HashMap<String, ArrayList<? extends DownloadableTheme>> themeResults;
    /**
     * Holds one entry for each section of the last search response, in response order, including
     * sections whose type is not handled.
     */
    ArrayList<SearchResultType> resultTypes = new ArrayList<>();

    SearchType searchType = SearchType.THEME;

    /**
     * Set true by parseSearchResults for section types 2 and 3 only, and reset by DoGetThemes
     * before each search. When it is false, showResults shows the error icon and title next to the
     * results.
     */
    boolean hasThemeResults;
    /**
     * True when the last search received no response at all. showResults then loads the store
     * error texts into the error box.
     */
    boolean loadFailed;

    /**
     * Stays null until DoGetPromote succeeds. While it is null, emptying the input triggers
     * another fetch attempt.
     */
    CopyOnWriteArrayList<String> promoteKeywords;
    boolean searchPending = false;

    /**
     * Holds the server suggestions for the latest query, filled by DoGetSuggestion. The same list
     * object is reused from one query to the next.
     */
    CopyOnWriteArrayList<String> suggestions;
    EditText searchInput;
    /**
     * History for the current search type and input text as returned by ThemeStoreSearchHistory.
     * Each loadHistory call replaces it.
     */
    ArrayList<String> searchHistory;
    String lastKeyword;

    // Toggled after every text change
    boolean skipNextChange = false;

    public BillingHelper billingHelper;
    /*
    parameters for the search request
    *  */
    public int sortOrder = 1;
    public int typeFilter = 0;
    public int pageNumber = 1;
    /**
     * Text of the last handled change or search. It is used to highlight suggestions and is sent
     * as the search keyword.
     */
    String currentQuery;
    private ImageView clearButton;

    /**
     * Only one delete popup is kept; the adapter dismisses the old one before storing a new one.
     */
    PopupWindow deletePopup;
    SearchActivity$SuggesstionAdapter suggestionAdapter;
    View progressView;
    /**
     * Null until the first search that returns sections, and replaced on each such search.
     */
    ThemeSearchAdapter resultAdapter;
    ImageView errorIcon;
    TextView errorTitle;
    TextView errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        billingHelper = new BillingHelper(this);
        findViewById(R.id.ivBack).setOnClickListener(new SearchActivity$4(this));
        resultList = (RecyclerView) findViewById(R.id.rcvResults);
        resultList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        resultList.setHasFixedSize(true);
        resultList.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_list_item));
        resultList.setItemAnimator(new DefaultItemAnimator());
        progressView = findViewById(R.id.progressBar);
        errorIcon = (ImageView) findViewById(R.id.imgErrorIcon);
        errorTitle = (TextView) findViewById(R.id.txtErrorTitle);
        errorMessage = (TextView) findViewById(R.id.txtErrorMessage);
        errorIcon.setVisibility(View.GONE);
        errorTitle.setVisibility(View.GONE);
        errorMessage.setVisibility(View.GONE);


        searchInput = (EditText) findViewById(R.id.edtSearchInput);
        clearButton = (ImageView)findViewById(R.id.imgClear);
        clearButton.setOnClickListener(new SearchActivity$5(this));
        suggestionList = (ListView) findViewById(R.id.lvSuggestions);

        ViewCompat.setNestedScrollingEnabled(suggestionList, true);

        // Posts the focus work to run 150 ms later instead of running it immediately.
        focusInputDelayed();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The hint follows the saved language setting and falls back to Vietnamese when no setting
        // is stored.
        String language = preferences.getString("pref_user_settings_language", "vi");
        if("vi".equals(language)) searchInput.setHint("Tìm kiếm Chủ đề");
        else searchInput.setHint("Search Themes");
        // Installs the watcher and the first adapter before any promoted keywords exist.
        // DoGetPromote repeats this step once they arrive.
        setupInputListeners();

        // Promoted keywords are requested only while a network is available. Otherwise
        // promoteKeywords stays null until the input is emptied while online.
        if (NetworkUtils.isNetworkAvailable(this))
            new SearchActivity$DoGetPromote(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onStart() {
        super.onStart();
        if(billingHelper != null )
        {
            billingHelper.connect();
        }
        // getDownloadReceiver creates the receiver when first needed and never returns null, so
        // the same instance is registered here and unregistered in onStop.
        if (getDownloadReceiver() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.quadeno.labankey.action.download.completed");
            filter.addAction("com.quadeno.labankey.action.download.start");
            filter.addAction("com.quadeno.labankey.action.deleted");
            filter.addAction("extra_purchase_theme");
            registerReceiver(getDownloadReceiver(), filter);
        }
    }
    @Override
    public void onStop() {
        super.onStop();

        if(billingHelper != null) {
            billingHelper.disconnect();
        }

        if (getDownloadReceiver() != null) {
            // unregisterReceiver throws if the receiver is not registered. The exception is
            // printed and otherwise ignored.
            try {
                unregisterReceiver(getDownloadReceiver());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver downloadReceiver;
    private BroadcastReceiver getDownloadReceiver() {
        if (downloadReceiver == null) {
            downloadReceiver = new SearchActivity$1(this);
        }
        return downloadReceiver;
    }

    /**
     * Each call registers this activity as the text watcher once and installs a new suggestion
     * adapter. DoGetPromote calls it again after loading.
     */
    final void setupInputListeners() {
        searchInput.removeTextChangedListener(SearchActivity.this);
        searchInput.addTextChangedListener(SearchActivity.this);
        searchInput.setOnTouchListener(new SearchActivity$6(this));
        // setupSuggestions creates a new adapter, which drops the rows of the previous one, and
        // refreshes it from history.
        setupSuggestions();
        searchInput.setOnEditorActionListener(new SearchActivity$7(this));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Input longer than 50 characters is cut back to 50 and the cursor moves to the end. For
        // example, pasting 60 characters leaves 50. setText triggers the watcher again with the
        // shortened text, which passes this check.
        if (searchInput.getText().length() > 50) {
            searchInput.setText(searchInput.getText().subSequence(0, 50));
            searchInput.setSelection(50);
            return;
        }

        if (s.length() > 0)
        {
            clearButton.setVisibility(View.VISIBLE);
        }
        else {
            clearButton.setVisibility(View.INVISIBLE);
            // When the input is emptied and promoted keywords are still missing, the fetch is
            // retried if online. The dropdown is filled right away from whatever promoteKeywords
            // holds now, which may be null.
            if(promoteKeywords == null)
            {
                if (NetworkUtils.isNetworkAvailable(this))
                    new SearchActivity$DoGetPromote(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            ArrayList<String> keywords = loadHistory();
            // Uses the same rule as elsewhere: ten or more history entries leave out promoted
            // keywords.
            if (keywords.size() >= 10)
                suggestionAdapter.updateSuggestions(keywords, null);
            else suggestionAdapter.updateSuggestions(keywords, promoteKeywords);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Every change is handled. Text of exactly 50 characters is never handled here.
        if (searchInput.getText().length() < 50) {
            String s = editable.toString();
            currentQuery = s;

            // In case there's an error box displayed, hide it
            errorIcon.setVisibility(View.GONE);
            errorTitle.setVisibility(View.GONE);
            errorMessage.setVisibility(View.GONE);

            // For empty or whitespace-only text, only the error box is hidden here. The
            // suggestions for empty text are set in onTextChanged.
            if (!TextUtils.isEmpty(s.trim())) {
                suggestionList.smoothScrollToPosition(0);
                // If there are result listed, clear them
                if (resultAdapter != null) {
                    resultAdapter.clearResults();
                }
                // Load history
                loadHistory();
                // Offline, history and promoted keywords are loaded without a redraw and the typed
                // text is passed to the adapter's filter. The dropdown's visibility is left as it
                // is on this path.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    // If there's no connection, just show history
                    if (searchHistory.size() >= 10)
                        suggestionAdapter.updateSuggestionsQuietly(searchHistory, null);
                    else suggestionAdapter.updateSuggestionsQuietly(searchHistory, promoteKeywords);
                    suggestionAdapter.getFilter().filter(s);
                    return;
                } else {
                    // Online, three or more characters request server suggestions, while fewer
                    // only filter locally. For example, "cat" triggers a request and "ca" does
                    // not. The length counts spaces, so " ca" also triggers a request.
                    if (s.length() >= 3) {
                        suggestionList.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(s)) {
                            currentQuery = s;
                            if (NetworkUtils.isNetworkAvailable(this))
                                new SearchActivity$DoGetSuggestion(this, s).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        if (searchHistory.size() >= 10)
                            suggestionAdapter.updateSuggestionsQuietly(searchHistory, null);
                        else
                            suggestionAdapter.updateSuggestionsQuietly(searchHistory, promoteKeywords);
                        // Filter if length < 3
                        suggestionAdapter.getFilter().filter(s);
                        suggestionList.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        skipNextChange = !skipNextChange;
    }

    @Override
    public void onBackPressed() {
        searchInput.clearFocus();
        hideKeyboard(searchInput);
        super.onBackPressed();
    }

    private void setupSuggestions() {
        suggestionAdapter = new SearchActivity$SuggesstionAdapter(SearchActivity.this, SearchActivity.this);
        suggestionList.setAdapter(suggestionAdapter);
        refreshSuggestions();

    }

    final void refreshSuggestions() {
        // Update suggesstion based on history
        loadHistory();
        // Hides the result list so the suggestion dropdown takes its place.
        resultList.setVisibility(View.GONE);
        if (searchHistory.size() >= 10) suggestionAdapter.updateSuggestions(searchHistory, null);
        else suggestionAdapter.updateSuggestions(searchHistory, promoteKeywords);
        // The dropdown is hidden when both history and promoted keywords are empty.
        if (suggestionAdapter.getCount() == 0)
            suggestionList.setVisibility(View.GONE);
        else suggestionList.setVisibility(View.VISIBLE);
    }

    final String getQuery() {
        return searchInput.getText().toString();
    }

    final ArrayList<String> loadHistory() {
        // Passes the current input text, so the result depends on what is typed now. Each call
        // replaces searchHistory and returns that same list.
        searchHistory = ThemeStoreSearchHistory.getInstance(this).getHistory(searchType, getQuery());
        return searchHistory;
    }

    private void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
    }

    private boolean searchStarted = false;

    final void showResults() {
        // A failed load only swaps in the store error texts here. The code below decides which
        // parts of the error box are visible.
        if (loadFailed) {
            errorTitle.setText(getResources().getString(R.string.error_theme_store_title));
            errorMessage.setText(getResources().getString(R.string.error_theme_store_message));
        }
        suggestionList.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        // Each search that returns sections builds a new adapter rather than updating the previous
        // one.
        if (themeResults != null && themeResults.size() > 0) {
            resultAdapter = new ThemeSearchAdapter(this);
            resultAdapter.setBillingHelper(billingHelper);
            resultList.setAdapter(resultAdapter);
            resultAdapter.setRecyclerView(resultList);
            resultAdapter.setResults(resultTypes);
            resultAdapter.setThemesByKey(themeResults);
            resultAdapter.setQuery(currentQuery);
            hideKeyboard(searchInput);
            // When sections exist but none is of type 2 or 3, the error icon and title appear
            // while the result list also stays visible.
            if (!hasThemeResults) {
                errorIcon.setVisibility(View.VISIBLE);
                errorTitle.setVisibility(View.VISIBLE);
                return;
            }
            errorIcon.setVisibility(View.GONE);
            errorTitle.setVisibility(View.GONE);
            errorMessage.setVisibility(View.GONE);
            return;
        }
        // When there are no sections at all, the whole error box is shown with whatever texts were
        // set last.
        errorIcon.setVisibility(View.VISIBLE);
        errorTitle.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds themeResults and resultTypes from the response's data array, creating one
     * SearchResultType per entry. Types 2 and 3 take their name and theme list from the entry
     * itself. Types 4 and 5 read a nested data object whose own type selects the content, and only
     * nested types 3, 4 and 6 produce a theme list. Names come from name_vi or name_en depending
     * on the language setting. Called from DoGetThemes' background step, and the return value is
     * always null.
     */
    protected final Object parseSearchResults(JSONObject searchResultObject) {
        themeResults = new HashMap<>();
        resultTypes = new ArrayList<>();
        try {
            JSONArray array = searchResultObject.getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {
                JSONObject sectionObject = array.getJSONObject(i);
                SearchResultType resultType = new SearchResultType();
                int type = sectionObject.getInt("type");
                // Entries of any other type keep this empty name and are still added to
                // resultTypes.
                String key = "";
                switch (type) {
                    case 2:
                        hasThemeResults = true;
                        if (SettingsValues.isVietnameseLanguage(this))
                            key = sectionObject.getString("name_vi");
                        else key = sectionObject.getString("name_en");
                        // Sections with the same name overwrite each other in themeResults, but
                        // both remain in resultTypes.
                        themeResults.put(key, StoreApi$ThemeStore.parseLabanThemes(sectionObject));
                        resultType.setTypeId(String.valueOf(type));
                        resultType.setDataType(sectionObject.getInt("data_type"));
                        break;
                    case 3:
                        hasThemeResults = true;
                        if (SettingsValues.isVietnameseLanguage(this))
                            key = sectionObject.getString("name_vi");
                        else key = sectionObject.getString("name_en");
                        themeResults.put(key, StoreApi$CustomTheme.parseSharedThemes(sectionObject));
                        resultType.setTypeId(String.valueOf(type));
                        resultType.setDataType(sectionObject.getInt("data_type"));
                        break;
                    case 4:
                    case 5:
                        JSONObject object = sectionObject.getJSONObject("data");
                        if (SettingsValues.isVietnameseLanguage(this))
                            key = object.getString("name_vi");
                        else key = object.getString("name_en");
                        // Here the nested type, not the outer one, becomes the type id. For
                        // example, an outer 4 wrapping a nested 6 gets type id "6".
                        int dataType = object.getInt("type");

                        if (dataType == 3
                                || dataType == 4
                                || dataType == 6) {
                            ArrayList<? extends DownloadableTheme> downloadableThemes =
                                    StoreApi.parseDownloadableThemes(object);
                            themeResults.put(key, downloadableThemes);
                        }

                        if (object.has("data-section-id")) {
                            resultType.setSectionId(object.getString("data-section-id"));
                        }
                        resultType.setContentType(dataType);
                        resultType.setTypeId(String.valueOf(dataType));
                        break;

                    default: break;
                }
                resultType.setType(type);
                resultType.setName(key);
                resultTypes.add(resultType);
            }

        } catch (JSONException e) {
            // A JSON error stops parsing at the entry that failed. Sections parsed before it are
            // kept.
            e.printStackTrace();
        }
        return null;
    }

    final void focusInputDelayed() {
        searchInput.postDelayed(new SearchActivity$8(this), 150);
    }

    static void access$2500(SearchActivity activity, View view) {
        activity.hideKeyboard(view);
    }

    static void access$3800(SearchActivity activity) {
        new Thread(new SearchActivity$2(activity)).start();
    }

    static void access$3900(SearchActivity activity) {
        activity.runOnUiThread(new SearchActivity$3(activity));
    }

    // Shows the error box that fits the current network state
    static void access$4000(SearchActivity activity) {
        // When online, every panel and the error box are hidden, and the icon and texts are only
        // prepared, not shown. When offline, the error box is shown with the store error texts and
        // the dropdown is hidden.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            activity.resultList.setVisibility(View.GONE);
            activity.suggestionList.setVisibility(View.GONE);
            activity.errorIcon.setVisibility(View.GONE);
            activity.errorTitle.setVisibility(View.GONE);
            activity.errorMessage.setVisibility(View.GONE);
            activity.errorIcon.setImageResource(2131231213);
            activity.errorTitle.setText(activity.getResources().getString(2131820969));
            activity.errorMessage.setText(activity.getResources().getString(2131820970));
            return;
        }
        activity.errorIcon.setVisibility(View.VISIBLE);
        activity.errorTitle.setVisibility(View.VISIBLE);
        activity.errorMessage.setVisibility(View.VISIBLE);
        activity.suggestionList.setVisibility(View.GONE);
        activity.errorIcon.setImageResource(2131231087);
        activity.errorTitle.setText(activity.getResources().getString(R.string.error_theme_store_title));
        activity.errorMessage.setText(activity.getResources().getString(R.string.error_theme_store_message));
    }

    /**
     * Builds the same four search parameters as DoGetThemes, but takes the keyword from the input
     * box rather than from currentQuery.
     */
    static HashMap<String, String> access$4100(SearchActivity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", activity.searchInput.getText().toString());
        params.put("type", String.valueOf(activity.typeFilter));
        params.put("sort", String.valueOf(activity.sortOrder));
        params.put("page", String.valueOf(activity.pageNumber));
        return params;
    }

    /**
     * Applies the same cleanup as DoGetThemes.onPostExecute, but for a given type and keyword.
     * Line breaks become spaces, blank keywords are not saved, and history is reloaded in either
     * case.
     */
    static void access$4200(SearchActivity activity, SearchType type, String keyword) {
        String cleaned = keyword.replace("\n", " ").replace("\r", " ");
        if (cleaned.trim().length() > 0) {
            ThemeStoreSearchHistory.getInstance(activity).addKeyword(type, cleaned);
        }
        activity.loadHistory();
    }

    /**
     * Setting the text triggers the TextWatcher callbacks, so the suggestions update as if the
     * text had been typed. The cursor is then moved to the end.
     */
    static void access$4300(SearchActivity activity, String query) {
        activity.searchInput.setText(query);
        activity.searchInput.setSelection(activity.searchInput.getText().length());
    }
}
