package com.quadeno.labankey.themestore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.fragment.ThemeListFragment;
import com.quadeno.labankey.themestore.fragment.ThemeSectionFragment;

import java.util.HashMap;

/**
 * One store section in full: the new / most downloaded / most liked tabs of ThemeSectionFragment,
 * or, for a search type, one list of that type's results.
 * Extras: the fragment's keys (key_groupId, key_sectionId, key_Type, key_requestUrl), or
 * extra_section_theme (a home banner's section number), or key_keyword with key_searchType;
 * key_groupName is the toolbar title.
 */
public class ThemeSectionActivity extends TransitionActivity {
    public static final String EXTRA_SECTION_THEME = "extra_section_theme";
    static final String EXTRA_TITLE = "key_groupName";
    static final String EXTRA_SEARCH_KEYWORD = "key_keyword";
    static final String EXTRA_SEARCH_TYPE = "key_searchType";
    static final String EXTRA_MODE = "extra_mode";

    /**
     * Opens a section. mode says where it was opened from (0 home, 1 event, 2 search) and only
     * goes to the logs' open source.
     */
    public static void startSection(Context context, String groupId, String sectionId, String type,
                                    String title, String requestUrl, int mode) {
        Intent intent = new Intent(context, ThemeSectionActivity.class);
        intent.putExtra("key_groupId", groupId);
        intent.putExtra("key_sectionId", sectionId);
        intent.putExtra("key_Type", type);
        intent.putExtra("key_requestUrl", requestUrl);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MODE, mode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** All results of one search type for a keyword. */
    public static void startSearch(Context context, String type, String title, String keyword) {
        Intent intent = new Intent(context, ThemeSectionActivity.class);
        intent.putExtra(EXTRA_SEARCH_TYPE, type);
        intent.putExtra(EXTRA_SEARCH_KEYWORD, keyword);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_section);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.theme_store_title) : title);
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment;
        if (intent.hasExtra(EXTRA_SEARCH_KEYWORD)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("keyword", intent.getStringExtra(EXTRA_SEARCH_KEYWORD));
            params.put("type", intent.getStringExtra(EXTRA_SEARCH_TYPE));
            params.put("sort", "1");
            fragment = ThemeListFragment.newInstance(title, StoreApi$ThemeStore.URL_SEARCH, params, "Search");
        } else {
            fragment = new ThemeSectionFragment();
            Bundle arguments = intent.getExtras();
            fragment.setArguments(arguments != null ? arguments : new Bundle());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
