/*
 * Theme-store search screen with a toolbar SearchView, a suggestion list and a SearchFragment
 * holding results, showing either the list or the results. Each accepted text change stores
 * queryText, shows the suggestion list and launches DoGetSuggestion. Submitting, or picking a
 * suggestion, goes through performSearch: it saves the query to history, writes it into the field,
 * asks the fragment to search and shows the results. skipNextQueryChange links the two paths so
 * that writing the field during a search does not reopen suggestions. Collapsing the search view
 * or pressing up closes the screen.
 */
package com.quadeno.labankey.themestore.activity;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;
import com.quadeno.labankey.themestore.fragment.SearchFragment;
import com.quadeno.labankey.themestore.model.ThemeStoreSearchHistory;

public class SearchThemeActivity extends TransitionActivity implements SearchView.OnQueryTextListener {
    /**
     * Used as the zero left margin given to the search edit frame.
     */
    public static final int NONE = 0;
    private MenuItem mSearchMenuItem;
    private SearchView mSearchView;
    private Toolbar toolbar;
    private SearchFragment searchFragment = new SearchFragment();
    private View fragmentContainer;
    /**
     * suggestionList, suggestionAdapter, suggestionPopup and queryText are package-visible because
     * the nested task, adapter and holders read or replace them.
     */
    RecyclerView suggestionList;
    SearchThemeActivity$SearchSuggestionAdapter suggestionAdapter;
    PopupWindow suggestionPopup;
    /**
     * Starts empty, so rows render without highlighting until the first text change.
     */
    String queryText = "";
    // When we are doing a search, it causes the query text change listener to be called. But we consider a new query to be one typed in by the user, so that it can continue to update suggestions.
    // This is therefore used to skip query changes triggered by performing a search.
    private boolean skipNextQueryChange = false;

    // -------------------------------------------------------------------------
    // Initialize
    // -------------------------------------------------------------------------

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance with saved state closes right away, so the layout and fragment are
        // only set up on a fresh launch.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_search_theme);

        toolbar = findViewById(R.id.toolbar);
        final Drawable homeIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black);
        toolbar.setNavigationIcon(homeIcon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");
        suggestionList = findViewById(R.id.list_suggest);
        suggestionList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The fragment is placed once here; later searches only toggle the container's visibility.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, searchFragment);
        transaction.commit();

        fragmentContainer = findViewById(R.id.fragment_container);

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated menu creation from adding the search item twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_vgl_theme_store_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is prepared, re-reading the action view and re-attaching
        // listeners before expanding it.
        mSearchMenuItem = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView = null;

        if (mSearchMenuItem != null) {
            mSearchView = (SearchView) mSearchMenuItem.getActionView();


            View id_search_edittext = mSearchView.findViewById(R.id.search_edit_frame);
            if (id_search_edittext != null) {
                ViewGroup.LayoutParams layoutParams = id_search_edittext.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams)
                {
                    ((LinearLayout.LayoutParams) layoutParams).leftMargin = NONE;
                    id_search_edittext.setLayoutParams(layoutParams);
                }
            }
        }

        if (mSearchView != null) {
            // Lets the search view take the toolbar's full width.
            mSearchView.setMaxWidth(Integer.MAX_VALUE);
            mSearchView.setIconifiedByDefault(true);


            // Assumes current activity is the searchable activity
            mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            mSearchView.setOnQueryTextListener(this);
            mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    return false;
                }
            });

            final ImageView imgClose = mSearchView.findViewById(R.id.search_close_btn);
            imgClose.setImageResource(R.drawable.ic_clear_opaque);
            // Expanding here shows the search field on open; the collapse listener below ties
            // closing it to finishing the screen.
            mSearchMenuItem.expandActionView();
        }


        final EditText editSearch = mSearchView.findViewById(R.id.search_src_text);
        editSearch.setTextColor(Color.BLACK);
        editSearch.setHintTextColor(Color.GRAY);
        // Caps typed queries at 50 characters.
        editSearch.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        editSearch.setPadding(0,0,0,0);

        mSearchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search field leaves the screen instead of returning to an icon.
                finish();
                return true;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow simply closes this screen.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Paired with the setCurrentLanguage call in onResume, so the marker is set only while
        // this screen is in the foreground.
        com.quadeno.labankey.LabanKeyApp.clearCurrentLanguage();
        if (mSearchView != null) {
            mSearchView.clearFocus();
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        com.quadeno.labankey.LabanKeyApp.setCurrentLanguage("SearchThemeActivity");
    }

    // -------------------------------------------------------------------------
    // Search
    // -------------------------------------------------------------------------

    final void performSearch(String query) {
        // Empty queries, or a search view not yet prepared, are ignored.
        if (!TextUtils.isEmpty(query) && mSearchView != null) {
            // The flag is set only when setQuery will change the field's text. Example: the field
            // shows "hoa" and the suggestion "hoa hong" is picked, so the flag becomes true and
            // the one change callback is consumed; submitting the typed "hoa" leaves it false.
            skipNextQueryChange = !query.equals(mSearchView.getQuery().toString());
            // Saved before the search, so the next suggestion fetch includes this query.
            ThemeStoreSearchHistory.getInstance(getApplicationContext()).addQuery(query);
            // false writes the text without submitting, so onQueryTextSubmit is not re-entered.
            mSearchView.setQuery(query, false);
            mSearchView.clearFocus();
            searchFragment.search(query);
            fragmentContainer.setVisibility(View.VISIBLE);
            suggestionList.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Consumes the one callback caused by performSearch's setQuery, leaving the results
        // visible.
        if(skipNextQueryChange) {
            skipNextQueryChange = false;
            return true;
        }

        // Every accepted change, including clearing the field, starts a new task; an empty query
        // lists history and the unfiltered keyword list.
        queryText = newText;
        fragmentContainer.setVisibility(View.GONE);
        suggestionList.setVisibility(View.VISIBLE);
        new SearchThemeActivity$DoGetSuggestion(this).execute();
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(final String query) {
        // Stored before searching so rows bound afterwards highlight against the submitted text.
        this.queryText = query;

        performSearch(query);
        return true;
    }
}
