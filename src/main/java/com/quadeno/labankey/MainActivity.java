package com.quadeno.labankey;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.settings.ui.activity.SettingsFragment;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.labankey.themestore.model.EventBase;
import com.quadeno.labankey.themestore.fragment.ThemesFragment;
import com.quadeno.labankey.view.slidingpager.SlidingTabLayout;

/**
 * The main screen. Two tabs, built by MainTabProvider: 0 the themes (ThemesFragment, which holds
 * the store and the theme select list) and 1 the settings hub (SettingsFragment).
 */
public class MainActivity extends TransitionActivity {

    /** Int extra: 0 opens the store, 1 the theme select list, 2 the settings. */
    public static final String EXTRA_OPEN_MODE = "MainActivity.EXTRA_OPEN_MODE";
    /** Parcelable EventBase opened once the screen is shown. */
    public static final String EXTRA_EVENT = "MainActivity.EXTRA_EVENT";
    public static final String LBKEY_SETTINGS_DISABLE_ANIMATION = "LBKEY_SETTING.disableAnimation";
    public static final String ACTION_BACK_FROM_EXTERNAL_DOWNLOAD_DICTIONARY = "LBKEY_SETTING.backFromExternalDownloadDictionary";
    public static final String CREATE_THEME = "NewThemeStoreActivity.CREATE_THEME";

    public static final int OPEN_MODE_STORE = 0;
    public static final int OPEN_MODE_THEMES = 1;
    public static final int OPEN_MODE_SETTINGS = 2;

    public static final int TAB_THEMES = 0;
    public static final int TAB_SETTINGS = 1;

    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    Toolbar toolbar;
    FrameLayout demoPanel;
    ThemesFragment themesFragment;
    SettingsFragment settingsFragment;
    private boolean settingsVisible;
    private CheckUnreadNotifications unreadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.inflateMenu(R.menu.main_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_settings) {
                    viewPager.setCurrentItem(TAB_SETTINGS, false);
                    return true;
                }
                return false;
            }
        });
        updateSettingsMenu();

        viewPager = findViewById(R.id.main_view_pager);
        demoPanel = findViewById(R.id.theme_demo_panel);

        // After recreation the fragment manager already holds the pages under their pager tags.
        FragmentManager fm = getSupportFragmentManager();
        Fragment themes = fm.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + TAB_THEMES);
        Fragment settings = fm.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + TAB_SETTINGS);
        themesFragment = themes instanceof ThemesFragment ? (ThemesFragment) themes : new ThemesFragment();
        settingsFragment = settings instanceof SettingsFragment ? (SettingsFragment) settings : new SettingsFragment();

        viewPager.setAdapter(new FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                return position == TAB_SETTINGS ? settingsFragment : themesFragment;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                hideDemoKeyboard();
                updateSettingsMenu();
            }
        });

        MainTabProvider tabProvider = new MainTabProvider(this);
        tabLayout = findViewById(R.id.main_tab_layout);
        tabLayout.setTabProvider(tabProvider);
        tabLayout.setOnTabClickListener(tabProvider);
        tabLayout.setViewPager(viewPager);

        if (getIntent().getBooleanExtra(LBKEY_SETTINGS_DISABLE_ANIMATION, false)) {
            overridePendingTransition(0, 0);
        }
        // Routing is posted so the pages exist before a tab or an inner page is picked.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                handleIntent(getIntent());
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (unreadTask != null) {
            unreadTask.cancel(true);
        }
        unreadTask = new CheckUnreadNotifications(this);
        unreadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideDemoKeyboard();
    }

    @Override
    public void onBackPressed() {
        if (demoPanel != null && demoPanel.getVisibility() == View.VISIBLE) {
            hideDemoKeyboard();
            return;
        }
        super.onBackPressed();
    }

    final void handleIntent(Intent intent) {
        if (intent == null || viewPager == null) {
            return;
        }
        if (ACTION_BACK_FROM_EXTERNAL_DOWNLOAD_DICTIONARY.equals(intent.getAction())) {
            viewPager.setCurrentItem(TAB_SETTINGS, false);
            return;
        }
        if (CREATE_THEME.equals(intent.getAction())) {
            // New themes are made from the theme select list.
            openMode(OPEN_MODE_THEMES);
            return;
        }
        if (intent.hasExtra(EXTRA_OPEN_MODE)) {
            openMode(intent.getIntExtra(EXTRA_OPEN_MODE, OPEN_MODE_STORE));
            intent.removeExtra(EXTRA_OPEN_MODE);
        }
        if (intent.hasExtra(EXTRA_EVENT)) {
            Parcelable event = intent.getParcelableExtra(EXTRA_EVENT);
            // Removed once read, so a recreation does not open it again.
            intent.removeExtra(EXTRA_EVENT);
            if (event instanceof EventBase) {
                viewPager.setCurrentItem(TAB_THEMES, false);
                EventBase.openEvent(this, (EventBase) event, "Main");
            }
        }
    }

    final void openMode(int mode) {
        if (mode == OPEN_MODE_SETTINGS) {
            viewPager.setCurrentItem(TAB_SETTINGS, false);
            return;
        }
        viewPager.setCurrentItem(TAB_THEMES, false);
        if (mode == OPEN_MODE_THEMES) {
            themesFragment.selectSecondTab(1);
        }
    }

    /**
     * A click on the tab already shown scrolls its page back to the top; the pager moves to any
     * other tab itself.
     */
    public static void onTabReselected(MainActivity activity, int position) {
        if (activity.viewPager.getCurrentItem() != position) {
            return;
        }
        if (position == TAB_THEMES && activity.themesFragment.isAdded()) {
            activity.themesFragment.refreshCurrentItem();
        }
    }

    /** Called after the settings were reset: the theme select list reloads. */
    public final void refreshThemes() {
        if (themesFragment != null && themesFragment.isAdded()) {
            themesFragment.refreshSecondPage();
        }
    }

    /** True while the themes tab shows its store page (ThemesFragment page 0). */
    public final boolean isAllThemesTabSelected() {
        return viewPager != null && viewPager.getCurrentItem() == TAB_THEMES
                && themesFragment != null && themesFragment.getCurrentPage() == 0;
    }

    /** The store list is at its top: the settings shortcut in the toolbar is hidden. */
    public final void onSettingsHidden() {
        if (settingsVisible) {
            settingsVisible = false;
            updateSettingsMenu();
        }
    }

    /** The store list is scrolled down: the settings shortcut in the toolbar is shown. */
    public final void onSettingsVisible() {
        if (!settingsVisible) {
            settingsVisible = true;
            updateSettingsMenu();
        }
    }

    private void updateSettingsMenu() {
        MenuItem item = toolbar.getMenu().findItem(R.id.action_settings);
        if (item != null) {
            item.setVisible(settingsVisible && (viewPager == null || viewPager.getCurrentItem() == TAB_THEMES));
        }
    }

    /** Closes the keyboard preview panel, if one is shown. */
    public final void hideDemoKeyboard() {
        if (demoPanel != null) {
            demoPanel.removeAllViews();
            demoPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the unread notification count in the background and keeps the badge state in
     * preferences: key_unread_enable, key_unread_item_enable and key_unread_count.
     */
    public static class CheckUnreadNotifications extends AsyncTask<Void, Void, Integer> {
        private final MainActivity activity;

        public CheckUnreadNotifications(MainActivity activity) {
            this.activity = activity;
        }

        public static void saveUnreadCount(Context context, int count) {
            PrefUtils.putIntSync(context, "key_unread_count", count);
        }

        public static int getUnreadCount(Context context) {
            return PrefUtils.getInt(context, "key_unread_count", 0);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return StoreApi$ThemeStore.checkNotificationCount(activity);
        }

        @Override
        protected void onPostExecute(Integer unreadCount) {
            // Only a count above the saved one raises the badges, and only 0 clears them.
            if (unreadCount > getUnreadCount(activity)) {
                PrefUtils.putBooleanSync(activity, "key_unread_enable", true);
                PrefUtils.putBooleanSync(activity, "key_unread_item_enable", true);
                saveUnreadCount(activity, unreadCount);
            } else if (unreadCount == 0) {
                PrefUtils.putBooleanSync(activity, "key_unread_enable", false);
                PrefUtils.putBooleanSync(activity, "key_unread_item_enable", false);
                saveUnreadCount(activity, 0);
            }
        }
    }
}
