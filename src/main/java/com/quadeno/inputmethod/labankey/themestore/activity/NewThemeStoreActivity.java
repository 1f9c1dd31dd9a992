/*
 * Hosts the theme store's tabs (store, theme selection, settings, account) in a ViewPager kept in
 * step with a bottom navigation bar, and routes launch intents, deep links and activity results to
 * the right tab. The tab fragments are created once in onCreate and handed out by the pager
 * adapter, so the refresh methods reach them through the adapter. Pager pages 0–3 map to bar items
 * 0, 1, 3 and 4 because the bar carries a placeholder at index 2. A floating button opens a menu
 * of theme-creation screens, and a demo keyboard panel can appear over the store. Back closes the
 * panel, then the menu, before leaving. Sign-in, promotion-code top-up, paid theme purchase and
 * theme downloads start here, with the last sign-in request code kept for the permission callback.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import com.quadeno.labankey.themestore.activity.ThemeDetailActivity;

import com.quadeno.labankey.themestore.activity.MyThemeActivity;
import com.quadeno.labankey.themestore.activity.SearchThemeActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.inputmethod.labankey.DemoKeyboard;
import com.quadeno.inputmethod.labankey.DownloadUtils;
import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeSwitcher;
import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;
import com.quadeno.labankey.themestore.customization.CustomizationActivity;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.PhotoThemeActivity;
import com.quadeno.labankey.themestore.customization.ThemePackActivity;
import com.quadeno.labankey.themestore.ThemePackInfo;
import com.quadeno.inputmethod.labankey.themestore.fragment.NewAccountFragment;
import com.quadeno.inputmethod.labankey.themestore.fragment.NewSettingsFragment;
import com.quadeno.labankey.themestore.fragment.ThemeStoreFragment;
import com.quadeno.labankey.themestore.fragment.ThemeSelectFragment;
import com.quadeno.labankey.themestore.model.EventBase;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.themestore.utils.Utils;
import com.quadeno.inputmethod.labankey.themestore.view.BottomNavigationViewEx;
import com.quadeno.inputmethod.labankey.themestore.view.ShareThemeDialog;
import com.quadeno.labankey.user.UserAPI;
import com.quadeno.labankey.user.UserAPI$OnRequestAPI;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.inputmethod.labankeycloud.DriveAuthActivity;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.labankey.KeyPressSoundManager;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.AuthenUtils;
import com.quadeno.labankey.CheckVersionInfoAsync;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.activity.BackupActivity;
import com.quadeno.labankey.settings.ui.activity.KeyboardDemoDialog;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;

import org.json.JSONException;
import org.json.JSONObject;

import io.fabric.sdk.android.Fabric;

import me.zalo.startuphelper.StartupHelperUtil;

public class NewThemeStoreActivity extends TransitionActivity {

    /**
     * Extras read by the launch routine posted in onCreate. EXTRA_EVENT and
     * EXTRA_EVENT_FROM_ACCOUNT carry a parcelable EventBase; the others only need to be present.
     */
    public static final String EXTRA_EVENT = "ThemeSlideActivity.EXTRA_EVENT";
    public static final String EXTRA_EVENT_FROM_ACCOUNT = "ThemeSlideActivity.EXTRA_EVENT_FROM_ACCOUNT";
    public static final String EXTRA_OPEN_STORE = "ThemeSlideActivity.EXTRA_OPEN_STORE";
    public static final String EXTRA_OPEN_SETTING = "ThemeSlideActivity.EXTRA_OPEN_SETTING";
    public static final String EXTRA_OPEN_ACCOUNT = "ThemeSlideActivity.EXTRA_OPEN_ACCOUNT";
    /**
     * Boolean extra; when true, onCreate starts DriveAuthActivity.
     */
    private static final String EXTRA_OPEN_SETTING_WITH_SIGN_IN = "open_setting_with_sign_in_request";

    /**
     * Intent actions handled by the posted launch routine. Both open a new customization with
     * defaults and customizationId -1, one in CustomizationActivity and one in PhotoThemeActivity.
     */
    public static final String CREATE_THEME = "NewThemeStoreActivity.CREATE_THEME";
    public static final String CREATE_PHOTO_THEME = "NewThemeStoreActivity.CREATE_PHOTO_THEME";
    /**
     * Request codes checked in onActivityResult. On success, SETTINGS_ACTIVITY_REQUEST restarts at
     * the theme tab and REQUEST_LOGIN restarts at the account tab. REQUEST_LOGIN_FROM_BUY_THEME
     * reopens the buy dialog if the user is now signed in.
     */
    public static final int SETTINGS_ACTIVITY_REQUEST = 102;
    public static final int REQUEST_LOGIN_FROM_BUY_THEME = 103;
    private static final int REQUEST_LOGIN = 101;

    /**
     * Extras put by restartAtPage. The last position is read back in onCreate as the page to open,
     * defaulting to 0.
     */
    public static final String LBKEY_SETTINGS_LAST_POSITION =  "LBKEY_SETTING.lastPosition";
    public static final String LBKEY_SETTINGS_DISABLE_ANIMATION =  "LBKEY_SETTING.disableAnimation";

    /**
     * Pager positions. The settings page has no constant and is written as the literal 2 here and
     * in the adapter.
     */
    public static final int POS_STORE = 0;
    public static final int POS_THEME_SELECT = 1;
    public static final int POS_ACCOUNT = 3;

    /**
     * Request codes handled in onActivityResult. The account and imported-theme codes restart the
     * activity at a page. The store code only switches to the theme tab and may show the share
     * tip.
     */
    private static final int RESTART_TO_REFRESH_ACCOUNT_ACTIVITY = 19000;
    public static final int RESTART_TO_REFRESH_STORE_ACTIVITY = 19001;
    public static final int RESTART_TO_REFRESH_IMPORTED_THEME = 19002;

    private BillingHelper billingHelper;
    /**
     * Main-thread handler used by refreshAccount for its 300 ms delayed refresh.
     */
    Handler mHandler;
    NewThemeStoreActivity$MyPagerAdapter pagerAdapter;
    ViewPager viewPager;
    BottomNavigationViewEx bottomNavigation;

    /**
     * The tab fragments, created once in onCreate. The pager adapter returns these same instances
     * rather than building new ones.
     */
    ThemeStoreFragment storeFragment;
    ThemeSelectFragment themeSelectFragment;
    NewSettingsFragment settingsFragment;
    NewAccountFragment accountFragment;

    /**
     * Full-screen overlay behind the creation buttons. Its clickable flag doubles as the open
     * state of the FAB menu, checked by showFabMenu and hideFabMenu.
     */
    View fabOverlay;
    private FloatingActionButton fab;

    /**
     * Elapsed-realtime of the last store-page selection that was acted on. A store reselection
     * less than 1000 ms later is dropped.
     */
    long lastPageSwitchTime = 0;

    /**
     * Unread check of the current start; onStart cancels the previous one before starting a new
     * one.
     */
    private NewThemeStoreActivity$CheckUnreadNotifications unreadTask;

    /**
     * Demo keyboard drawn into panel by showPanel, using the settingsValues loaded in onStart.
     */
    private DemoKeyboard demoKeyboard;
    private SettingsValues settingsValues;
    /**
     * Set by isImeSetUp from this IME's info and the default_input_method secure setting.
     */
    private boolean imeAvailable;
    private boolean isDefaultIme;
    /**
     * Request code of the last sign-in prompt; permission result 6 starts login with it.
     */
    private int pendingRequestCode;
    FrameLayout panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // started again from the launcher on top of an existing task
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
                // Finishing leaves the task's existing screen in front instead of stacking a
                // second store on it. The return skips all setup, so no field below is initialized
                // in this case.
                finish();
                return;
            }
        }

        SettingsValues.init(this);

        mHandler = new Handler();
        storeFragment = new ThemeStoreFragment();
        themeSelectFragment = ThemeSelectFragment.newInstance();
        settingsFragment = NewSettingsFragment.newInstance();
        accountFragment = NewAccountFragment.newInstance();

        billingHelper = new BillingHelper(this);
        UserAPI.getInstance(getApplicationContext()).refreshUserInfo(false);

        setTitle(getResources().getString(R.string.store));
        setContentView(R.layout.activity_store);

        // No ad SDK in this build (labankey.themestore.ads.AdsUtils offers no rewarded ads), so no ad init here.

        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        viewPager = findViewById(R.id.view_pager);
        // A limit of 4 keeps up to four pages on each side of the current one alive, so the tab
        // fragments are not torn down on tab switches.
        viewPager.setOffscreenPageLimit(4);

        bottomNavigation = findViewById(R.id.bottom_navigation);

        // The bar's first child is its menu view. Each item's small label loses its padding, and
        // its icon is resized to 16 dp converted to pixels for the screen density, e.g. 32 px at
        // density 2.0.
        BottomNavigationMenuView menu = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            BottomNavigationItemView itemView = (BottomNavigationItemView) menu.getChildAt(i);
            View smallLabel = itemView.findViewById(R.id.navigation_bar_item_small_label_view);
            if (smallLabel instanceof TextView) {
                TextView tv = (TextView) smallLabel;
                tv.setPadding(0, 0, 0, 0);
            }
            View iconView = menu.getChildAt(i).findViewById(R.id.navigation_bar_item_icon_view);
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics);
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics);
            iconView.setLayoutParams(layoutParams);
        }

        bottomNavigation.enableAnimation(false);
        bottomNavigation.enableShiftingMode(false);
        bottomNavigation.enableItemShiftingMode(false);

        bottomNavigation.setupWithViewPager(viewPager);
        // A null tint list leaves the item icons in their own colors.
        bottomNavigation.setItemIconTintList(null);
        // Runs after onCreate returns, so a page chosen here overrides the one selected from
        // LBKEY_SETTINGS_LAST_POSITION below. While this IME is not enabled and default, all
        // launch routing is skipped, and onResume starts the setup flow instead.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (isImeSetUp(false)) {
                    return;
                }
                final Intent intent = getIntent();
                if (intent != null) {
                    String action = intent.getAction();
                    if (Intent.ACTION_VIEW.equals(action)) {
                        Uri data = intent.getData();
                        if (data != null) {
                            // A URI containing "shared" is checked first, so one with both
                            // "shared" and "social" opens as a shared theme with source
                            // "deeplink". "social" alone uses source "store", and any other themes
                            // link is treated as a theme id. The last path segment is the id in
                            // all three.
                            if ("themes".equals(data.getHost())) {
                                if (data.toString().contains("shared")) {
                                    ThemeDetailActivity.startForSharedId(NewThemeStoreActivity.this, data.getLastPathSegment(), "deeplink");
                                } else if (data.toString().contains("social")) {
                                    ThemeDetailActivity.startForSharedId(NewThemeStoreActivity.this, data.getLastPathSegment(), "store");
                                } else {
                                    ThemeDetailActivity.startForThemeId(NewThemeStoreActivity.this, data.getLastPathSegment(), "deeplink");
                                }
                            } else {
                                // Other hosts choose a tab from the page query parameter, e.g.
                                // page=2 opens settings. A missing or empty value opens the store.
                                String pageQuery = data.getQueryParameter("page");
                                if (!TextUtils.isEmpty(pageQuery)) {
                                    try {
                                        int pageId = Integer.valueOf(pageQuery);
                                        selectPage(pageId);
                                    }catch (Exception e) {
                                        // an invalid page number is ignored
                                    }
                                } else {
                                    selectPage(0);
                                }
                            }
                        }
                        // A VIEW intent ends routing here even with no data, so the extras below
                        // are only read for other actions.
                        return;
                    } else if (CREATE_THEME.equals(action)) {
                        CustomizationInfo info = new CustomizationInfo();
                        info.setDefaults(NewThemeStoreActivity.this);
                        info.customizationId = -1;
                        CustomizationActivity.startForResult(NewThemeStoreActivity.this, info, RESTART_TO_REFRESH_STORE_ACTIVITY);
                        return;
                    } else if (CREATE_PHOTO_THEME.equals(action)) {
                        CustomizationInfo info = new CustomizationInfo();
                        info.setDefaults(NewThemeStoreActivity.this);
                        info.customizationId = -1;
                        PhotoThemeActivity.launch(NewThemeStoreActivity.this, info);
                        return;
                    }

                    // Only the first present extra in this order is acted on: store, settings,
                    // event, event from account, account.
                    if (intent.hasExtra(EXTRA_OPEN_STORE)) {
                        selectPage(POS_STORE);
                    } else if (intent.hasExtra(EXTRA_OPEN_SETTING)) {
                        selectPage(2);
                    } else if (intent.hasExtra(EXTRA_EVENT)) {
                        Bundle bundle = intent.getExtras();
                        EventBase event = bundle.getParcelable(EXTRA_EVENT);
                        // The extra is removed from the activity's intent so a later read of that
                        // intent does not open the event again. The account tab is then refreshed.
                        getIntent().removeExtra(EXTRA_EVENT);
                        if (event != null) {
                            EventBase.openEvent(NewThemeStoreActivity.this, event, "");
                            refreshAccount();
                        }
                    } else if (intent.hasExtra(EXTRA_EVENT_FROM_ACCOUNT)) {
                        selectPage(POS_ACCOUNT);
                        Bundle bundle = intent.getExtras();
                        // Unlike EXTRA_EVENT, this path first switches to the account tab and does
                        // not refresh it.
                        EventBase event = bundle.getParcelable(EXTRA_EVENT_FROM_ACCOUNT);
                        getIntent().removeExtra(EXTRA_EVENT_FROM_ACCOUNT);
                        if (event != null) {
                            EventBase.openEvent(NewThemeStoreActivity.this, event, "");
                        }
                    } else if (intent.hasExtra(EXTRA_OPEN_ACCOUNT)) {
                        selectPage(POS_ACCOUNT);
                    }
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == POS_STORE) {
                    // Only store selections are throttled. One within 1000 ms of the last accepted
                    // one returns early, skipping the bar sync, menu rebuild, and panel and menu
                    // closing below.
                    if (SystemClock.elapsedRealtime() - lastPageSwitchTime < 1000) {
                        //ignore selecting the store page again within a second
                        return;
                    }
                    lastPageSwitchTime = SystemClock.elapsedRealtime();
                }
                // the bottom navigation has a placeholder item at index 2
                if (position >= 2) {
                    // E.g. pager page 3 (account) becomes bar item 4, and page 2 (settings)
                    // becomes item 3.
                    position += 1;
                }
                bottomNavigation.setCurrentItem(position);
                supportInvalidateOptionsMenu();
                hidePanel();
                hideFabMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any change of scroll state, such as the start of a swipe, closes the FAB menu.
                hideFabMenu();
            }
        });

        pagerAdapter = new NewThemeStoreActivity$MyPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            // Index of the last item acted on. It starts at -1, so the first selection always
            // moves the pager.
            private int lastNavIndex = -1;

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int itemId = item.getItemId();
                // Returning false keeps the placeholder item from becoming selected.
                if (itemId == R.id.hidden_item) {
                    return false;
                }
                int index;
                // Menu ids map to pager positions: profile 3, themes 1, settings 2, and anything
                // else the store at 0.
                switch (itemId) {
                    case R.id.navigation_profile:
                        index = 3;
                        break;
                    case R.id.navigation_themes:
                        index = 1;
                        break;
                    case R.id.navigation_settings:
                        index = 2;
                        break;
                    default:
                        index = 0;
                        break;
                }
                supportInvalidateOptionsMenu();
                hideFabMenu();

                // Reselecting the same item only rebuilds the menu and closes the FAB menu. The
                // pager, the title and the account fragment's active flag are left as they are.
                if (lastNavIndex != index) {
                    // When the page changes, this fires onPageSelected, which sets the bar back to
                    // the matching item.
                    viewPager.setCurrentItem(index, false);
                    lastNavIndex = index;
                    switch (index) {
                        case POS_THEME_SELECT:
                            setTitle(getResources().getString(R.string.bottom_nav_themes));
                            break;
                        case 2:
                            setTitle(getResources().getString(R.string.bottom_nav_settings));
                            break;
                        case POS_ACCOUNT:
                            accountFragment.setActive(true);
                            setTitle(getResources().getString(R.string.bottom_nav_profile));
                            break;
                        default:
                            setTitle(getResources().getString(R.string.store));
                            break;
                    }
                }

                return true;
            }
        });

        if (getActionBar() != null) {
            getActionBar().setHomeButtonEnabled(true);
        }

        // The demo keyboard and its panel must exist before showPanel or hidePanel run. hidePanel
        // is reached from onPause and from every page change.
        demoKeyboard = new DemoKeyboard(this);
        panel = (FrameLayout) findViewById(R.id.theme_demo_panel);
        KeyPressSoundManager.getInstance().init(getApplicationContext());

        Intent startIntent = getIntent();
        if (startIntent != null) {
            Bundle bundle = startIntent.getExtras();
            if (bundle != null) {
                // Any launch intent with extras selects a page here, the store when
                // LBKEY_SETTINGS_LAST_POSITION is absent. restartAtPage sets it to reopen at a
                // given tab.
                int pos = bundle.getInt(LBKEY_SETTINGS_LAST_POSITION, 0);
                bundle.remove(LBKEY_SETTINGS_LAST_POSITION);
                selectPage(pos);
            }
        }

        Intent settingsIntent = getIntent();
        if (settingsIntent != null) {
            settingsIntent.getExtras();
        }

        //open Sign in if request login
        Intent openSettingIntent = getIntent();
        if (openSettingIntent != null) {
            Bundle bundle = openSettingIntent.getExtras();
            if (bundle != null && bundle.getBoolean(EXTRA_OPEN_SETTING_WITH_SIGN_IN)) {
                DriveAuthActivity.start(this);
            }
        }

        DemoKeyboard.prepare(this);

        Utils.onStoreOpened(this);

        // One listener serves all four buttons and dispatches by view id. showFabMenu and
        // hideFabMenu later swap the main button's listener between opening and closing the menu.
        View.OnClickListener fabAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.fab) {
                    CounterLogger.log(NewThemeStoreActivity.this, "fab_open");
                    showFabMenu();
                } else if (v.getId() == R.id.create_theme_fab) {
                    CounterLogger.log(NewThemeStoreActivity.this, "fab_ct");
                    hideFabMenu();
                    CustomizationInfo info = new CustomizationInfo();
                    info.setDefaults(NewThemeStoreActivity.this);
                    info.customizationId = -1;
                    // RESTART_TO_REFRESH_STORE_ACTIVITY makes a successful result switch to the
                    // theme tab and possibly show the share tip.
                    CustomizationActivity.startForResult(NewThemeStoreActivity.this, info, RESTART_TO_REFRESH_STORE_ACTIVITY);
                } else if (v.getId() == R.id.create_photo_theme_fab) {
                    CounterLogger.log(NewThemeStoreActivity.this, "fab_cbg");
                    hideFabMenu();
                    CustomizationInfo info = new CustomizationInfo();
                    info.setDefaults(NewThemeStoreActivity.this);
                    info.customizationId = -1;
                    PhotoThemeActivity.launch(NewThemeStoreActivity.this, info);
                } else if (v.getId() == R.id.create_lbk_pack_fab) {
                    hideFabMenu();
                    ThemePackInfo packInfo = new ThemePackInfo();
                    packInfo.id = -1;
                    // A new pack gets id -1, as new customizations get customizationId -1.
                    ThemePackActivity.startForPack(NewThemeStoreActivity.this, packInfo);
                    CounterLogger.log(NewThemeStoreActivity.this, "lbk_cl_cre_pck");
                }
            }
        };
        findViewById(R.id.fab).setOnClickListener(fabAction);
        findViewById(R.id.create_theme_fab).setOnClickListener(fabAction);
        findViewById(R.id.create_photo_theme_fab).setOnClickListener(fabAction);
        findViewById(R.id.create_lbk_pack_fab).setOnClickListener(fabAction);

        fab = findViewById(R.id.fab);

        fabOverlay = findViewById(R.id.fab_overlay);
        // The overlay is hidden after the first layout pass. The menu's open state is the
        // overlay's clickable flag, not its visibility.
        fabOverlay.post(new Runnable() {
            @Override
            public void run() {
                fabOverlay.setVisibility(View.GONE);
            }
        });

        CounterLogger.log(this, "lbk_ot");
        FirebaseAnalytics.logEvent(this, "THEME", "VISIT_STORE");

        CheckVersionInfoAsync.checkIfNeeded(this, PreferenceManager.getDefaultSharedPreferences(this));

        Intent startupIntent = getIntent();
        if (startupIntent != null && StartupHelperUtil.b(this, startupIntent)) {
            StartupHelperUtil.a(this, startupIntent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A check still running from an earlier start is cancelled, so one task at a time writes
        // the unread preferences. The new one runs on the thread pool rather than the serial
        // AsyncTask executor.
        if (unreadTask != null) {
            unreadTask.cancel(true);
        }
        unreadTask = new NewThemeStoreActivity$CheckUnreadNotifications(this);
        unreadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        SubtypeSwitcher.init(this);
        settingsValues = SettingsValues.load(this, SubtypeSwitcher.getInstance().getCurrentLocale());

        // In landscape, the demo keyboard's settings drop one-handed mode, split keyboard and the
        // height offset. The values change on the loaded object and are not written back here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            settingsValues.oneHandedModeEnabled = false;
            settingsValues.splitKeyboardEnabled = false;
            settingsValues.keyboardHeightOffset = 0;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.hidePanel();
    }

    public final void startClearTopActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(this, activity);
        // NEW_TASK with CLEAR_TOP: if the target already runs in the task, the screens above it
        // are closed and it comes forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // Returns true while Laban Key is not yet enabled and chosen as the default input method.
    private boolean isImeSetUp(boolean needLaunchSettings) {
        Context ctx = this.getBaseContext();

        // With no info for this IME, imeAvailable is false, isDefaultIme keeps its previous value,
        // and true is returned below.
        InputMethodInfo iminfo = ImfUtils.getThisImeInfo(ctx);
        this.imeAvailable = iminfo != null;

        if(this.imeAvailable) {
            String id = iminfo.getId();
            // The id of the system's current default keyboard. If another keyboard is default, the
            // ids differ and true is returned.
            String selectedInputMethodId =
                    Settings.Secure.getString(ctx.getContentResolver(), "default_input_method");

            this.isDefaultIme = id.equals(selectedInputMethodId);
        }

        if(this.imeAvailable && this.isDefaultIme)
        {
            return false;
        }

        // Only onResume passes true, so the setup screen opens on every resume while setup is
        // incomplete.
        if (needLaunchSettings) {
            LabanKeyUtils.startSetupActivity(this);
        }

        return true;
    }

    /**
     * Moves the pager without animation and selects the matching bar item. That also runs the
     * bar's selection listener, which sets the title.
     */
    final void selectPage(int page) {
        viewPager.setCurrentItem(page, false);
        selectBottomNavItem(page);
    }

    private void selectBottomNavItem(int page) {
        int id = page;
        // Pager positions 0–3 become menu ids. Any other value is passed on unchanged as an item
        // id.
        switch (page) {
            case POS_STORE:
                id = R.id.navigation_store;
                break;
            case POS_THEME_SELECT:
                id = R.id.navigation_themes;
                break;
            case 2:
                id = R.id.navigation_settings;
                break;
            case POS_ACCOUNT:
                id = R.id.navigation_profile;
                break;
        }
        bottomNavigation.setSelectedItemId(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the store fragment first, whatever the request code, then to the
        // cases below.
        if(storeFragment != null) storeFragment.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            // Request code 1234 with RESULT_OK restarts into the settings tab through
            // restartWithSettings.
            case 1234:
                if (resultCode == RESULT_OK) {
                    restartWithSettings();
                }
                break;
            case REQUEST_LOGIN :
                if (resultCode == RESULT_OK) {
                    restartAtPage(3);
                }
                break;
            case SETTINGS_ACTIVITY_REQUEST :
                if (resultCode == RESULT_OK) {
                    restartAtPage(1);
                }
                break;
            case REQUEST_LOGIN_FROM_BUY_THEME :
                // The result code is ignored here; the buy dialog is shown again only if sign-in
                // left the user logged in.
                UserInfo user = UserInfo.getInstance(getApplicationContext());
                if(user.isLoggedIn()) {
                    showBuyTheme(REQUEST_LOGIN_FROM_BUY_THEME);
                }
                break;
            case RESTART_TO_REFRESH_ACCOUNT_ACTIVITY :
                // Any result except RESULT_CANCELED, including custom codes, restarts at the
                // account tab.
                if (resultCode != RESULT_CANCELED) {
                    restartAtPage(POS_ACCOUNT);
                }
                break;
            case RESTART_TO_REFRESH_STORE_ACTIVITY :
                if(resultCode == RESULT_OK) {
                    selectPage(POS_THEME_SELECT);
                    // The share tip appears only while SHARE_THEME_TIP_SHOWN is unset, and the
                    // flag is stored right after showing it.
                    final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                    if(!mPrefs.getBoolean("SHARE_THEME_TIP_SHOWN", false)) {
                        ShareThemeDialog.show(this);
                        mPrefs.edit().putBoolean("SHARE_THEME_TIP_SHOWN", true).apply();
                    }
                }
                break;
            case RESTART_TO_REFRESH_IMPORTED_THEME :
                if(resultCode == RESULT_OK) {
                    restartAtPage(POS_THEME_SELECT);
                }
                break;
        }
    }

    public final void restartAtPage(int startPage) {
        // Starts a fresh copy of this activity at startPage through the
        // LBKEY_SETTINGS_LAST_POSITION extra read in onCreate, e.g. restartAtPage(3) reopens at
        // the account tab. finish runs before the start.
        Intent intent = new Intent(this, NewThemeStoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(LBKEY_SETTINGS_LAST_POSITION, startPage);
        intent.putExtra(LBKEY_SETTINGS_DISABLE_ANIMATION, true);
        finish();
        startActivity(intent);
    }

    public final void restartWithSettings() {
        // CLEAR_TASK with NEW_TASK empties the whole task first. EXTRA_OPEN_SETTING makes the
        // posted launch routine select page 2.
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_OPEN_SETTING, true);

        Intent intent = new Intent();
        intent.setClass(this, NewThemeStoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        finish();
        startActivity(intent);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The menu is cleared and rebuilt on every call, which supportInvalidateOptionsMenu
        // triggers after each tab change. The profile tab gets no items, only its title.
        MenuInflater inflater = getMenuInflater();
        menu.clear();

        switch (bottomNavigation.getSelectedItemId()) {
            case R.id.navigation_profile :
                setTitle(getResources().getString(R.string.bottom_nav_profile));
                break;
            case R.id.navigation_store :
                inflater.inflate(R.menu.navigation, menu);
                break;
            case R.id.navigation_themes :
                // On the themes tab, signed-in users get the account menu and others the store
                // menu.
                if (UserInfo.getInstance(this).isLoggedIn()) {
                    inflater.inflate(R.menu.menu_account, menu);
                } else {
                    inflater.inflate(R.menu.navigation, menu);
                }
                break;
            case R.id.navigation_settings :
                inflater.inflate(R.menu.demo, menu);
                setTitle(getResources().getString(R.string.bottom_nav_settings));
                break;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only home consumes the event here; the other items still fall through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.open_search :
                startActivity(new Intent(this, SearchThemeActivity.class));
                break;
            case R.id.show_demo_keyboard_dialog :
                if (Fabric.isInitialized()) {
                    Crashlytics.log("Open Demo keyboard dialog");
                }
                new KeyboardDemoDialog(this).show();
                break;
            case R.id.show_account_activity:
                startActivity(new Intent(this, MyThemeActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showBuyTheme(final int requestCode) {
        showBuyThemeDialog(requestCode, 0);
    }

    public final void showBuyThemeDialog(final int requestCode, int iconId) {

        // Kept so permission result 6 can resume login with this code.
        pendingRequestCode = requestCode;

        UserInfo info = UserInfo.getInstance(this);
        // Signed-out users get a sign-in prompt. Signed-in users get the promotion-code form
        // instead, including when reached through requestSignIn.
        if(!info.isLoggedIn()) {
            // not login

            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
            TextView titleTxv = dialogView.findViewById(R.id.first_line_txt);
            TextView subLineTxv = dialogView.findViewById(R.id.second_line_txt);

            if (iconId != 0) {
                ((ImageView) dialogView.findViewById(R.id.dialog_icon)).setImageResource(iconId);
            }

            subLineTxv.setText(getString(R.string.msg_sign_in_to_buy));
            titleTxv.setText(getString(R.string.buy_theme));

            final Dialog dialog = CustomDialog.create(this, dialogView);

            // Clicking the view with id close starts login with requestCode, then dismisses the
            // prompt.
            View close = dialogView.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AuthenUtils.startLogin(NewThemeStoreActivity.this, requestCode);
                    dialog.dismiss();
                }
            });

            // clicks inside the dialog body must not dismiss it
            dialogView.findViewById(R.id.dialog_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Taps on the root view outside the content dismiss the dialog.
            dialogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            // already signed in

            View topupForm = LayoutInflater.from(this).inflate(R.layout.dialog_layout_topup_form, null);
            final TextView accountBalanceTxv = topupForm.findViewById(R.id.account_balance);
            final EditText input = topupForm.findViewById(R.id.amount_txt);
            final View confirmButton = topupForm.findViewById(R.id.confirm_btn);

            // The balance comes from the cached UserInfo and is formatted by
            // BillingHelper.formatPrice.
            accountBalanceTxv.setText(getString(R.string.account_balance,
                    BillingHelper.formatPrice(UserInfo.getInstance(this).getMoney()))
            );

            confirmButton.setEnabled(false);

            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Lengths 4 to 16 enable confirm, and shorter ones disable it. A 17th
                    // character is cut off; that setText fires this method again with 16
                    // characters, which enables the button.
                    int txtLength = input.getText().length();
                    if (txtLength > 16) {
                        input.setText(input.getText().subSequence(0, 16));
                        input.setSelection(16);
                    } else if (txtLength >= 4) {
                        confirmButton.setEnabled(true);
                    } else {
                        confirmButton.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog stays up until the redeem callback dismisses it on the
                    // UI thread.
                    final ProgressDialog progressDialog = new ProgressDialog(NewThemeStoreActivity.this, R.style.AppCompatAlertDialogStyle);
                    progressDialog.setMessage(getString(R.string.please_wait));
                    progressDialog.show();

                    String topupAmountStr = input.getText().toString();
                    // The code typed in the form is redeemed on the account; the answer carries
                    // the credited "value".
                    UserAPI.redeemPromotionAsync(UserAPI.getInstance(NewThemeStoreActivity.this), topupAmountStr, new UserAPI$OnRequestAPI() {
                                @Override
                                public void onResult(final int errorCode, final JSONObject data) {
                                    // All view work is posted with runOnUiThread, so the callback
                                    // may come from any thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            if (errorCode == 0) {
                                                input.setText("");
                                                // On success, the new balance is read again from
                                                // UserInfo, not from the response, and the store is
                                                // refreshed. The toast shows the response's "value";
                                                // if that is missing, only a stack trace is printed.
                                                String newBalanceStr =
                                                        BillingHelper.formatPrice(UserInfo.getInstance(NewThemeStoreActivity.this).getMoney());
                                                accountBalanceTxv.setText(getString(R.string.account_balance, newBalanceStr));

                                                refreshStore();
                                                try {
                                                    String topupAmount = BillingHelper.formatPrice(data.getDouble("value"));
                                                    Toast.makeText(NewThemeStoreActivity.this, getString(R.string.message_receipt_success, topupAmount), Toast.LENGTH_LONG).show();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                return;
                                            }

                                            // Any nonzero errorCode is shown as an error toast,
                                            // and the form stays open with its text.
                                            UserAPI.getInstance(NewThemeStoreActivity.this).showErrorToast(errorCode);
                                        }
                                    });
                                }
                            });
                }
            });


            final Dialog dialog = CustomDialog.create(this, topupForm);

            // As in the sign-in prompt, taps on the root outside the content dismiss the form.
            topupForm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // clicks inside the dialog body must not dismiss it
            topupForm.findViewById(R.id.dialog_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            dialog.show();
        }
    }

    /** Starts a screen of the app from a tab (e.g. the account tab's backup). */
    public final void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /** Sign-in from the account tab's toolbar button. */
    public final void signIn() {
        requestSignIn();
    }

    /**
     * Sign-in asked for by a feature (backup, sync): the sign-in dialog with that feature's
     * picture; the result comes back under requestCode.
     */
    public final void requestSignIn(int requestCode, int iconId) {
        // If the user is already signed in, this shows the top-up form rather than a sign-in
        // prompt.
        pendingRequestCode = requestCode;
        showBuyThemeDialog(requestCode, iconId);
    }

    /** Syncs the user's data with the cloud: the backup screen does it (result under requestCode). */
    public final void syncData(int requestCode) {
        startActivityForResult(new Intent(this, BackupActivity.class), requestCode);
    }

    public final void selectTab(int position) {
        selectPage(position);
    }

    /** The account tab found nobody signed in: redraw the menu and the store (prices, purchases). */
    public final void onSignedOut() {
        supportInvalidateOptionsMenu();
        refreshStore();
    }

    /** The UI language was changed in the settings tab: rebuild the screen in it. */
    public final void onLanguageChanged() {
        recreate();
    }

    public final void requestSignIn() {
        // Uses REQUEST_LOGIN, so a successful sign-in restarts at the account tab.
        pendingRequestCode = REQUEST_LOGIN;
        AuthenUtils.startLogin(this, pendingRequestCode);
    }

    private void showMessageDialog(String message) {
        // A single OK button. An AlertDialog closes itself when its button is pressed, so the
        // handler is empty.
        new AlertDialog.Builder(this, R.style.AppCompatDialogStyle)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .show();
    }

    @Override
    public void onBackPressed() {

        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, e.g.
        // position 1 gives android:switcher:<view_pager id>:1, so this finds the current tab's
        // fragment.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + viewPager.getCurrentItem());
        boolean inSearching = false;

        // Back first closes a visible demo panel, but only on the store or theme tab. Next it
        // closes an open FAB menu, and only then leaves.
        if ((viewPager.getCurrentItem() == POS_STORE  || viewPager.getCurrentItem() == POS_THEME_SELECT)
                && currentFragment != null && (currentFragment instanceof ThemeStoreFragment || currentFragment instanceof ThemeSelectFragment)) {
            if (panel != null && panel.getVisibility() == View.VISIBLE) {
                inSearching = true;
            }

            if (inSearching) {
                hidePanel();
                return;
            }
        }
        if (hideFabMenu()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (billingHelper != null) {
            // Billing reconnects on every resume, and onDestroy disconnects it.
            billingHelper.connect(this, BillingHelper.noOpListener);
        }

        // navigation index 4 is the account item
        if (bottomNavigation.getCurrentItem() != 4) {
            // The account tab is refreshed on resume only while another tab is shown.
            refreshAccount();
        }
        // Opens the keyboard setup screen whenever this IME is not enabled and default.
        isImeSetUp(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the adapter null, refresh runnables still queued or delayed return without touching
        // the fragments.
        pagerAdapter = null;
        if (billingHelper != null) {
            billingHelper.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The whole handler sits in a try block. An exception, such as indexing an empty
        // grantResults after a cancelled request, is printed and the result is ignored.
        try {
            switch (requestCode) {

                case 3:
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        CounterLogger.log(this, "pms_dnl_theme_acpt");
                        final ThemeDownloadManager downloadManager = ThemeDownloadManager.getInstance(this);
                        // Utils.labanThemeInfo must already be set when this permission request is
                        // made.
                        final LabanThemeInfo labanThemeInfo = Utils.labanThemeInfo;
                        // Paid themes not yet bought are purchased before download. Free or
                        // already bought themes download directly when the system download manager
                        // is enabled.
                        if (labanThemeInfo.isPaid() && !labanThemeInfo.isPurchased(this)) {

                            // The account balance is compared with the theme's rating field. If it
                            // is enough, the purchase is confirmed through UserAPI, and the
                            // download starts only when errorCode is 0.
                            if (UserInfo.getInstance(this).getMoney() >= labanThemeInfo.rating) {
                                final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
                                progressDialog.setMessage(getString(R.string.please_wait));
                                UserAPI.confirmPurchase(this, labanThemeInfo, progressDialog, new UserAPI$OnRequestAPI() {
                                    @Override
                                    public void onResult(final int errorCode, final JSONObject data) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                if (errorCode == 0) {
                                                    ThemeDownloadManager.getInstance(NewThemeStoreActivity.this)
                                                            .startDownload(labanThemeInfo);
                                                    return;
                                                }

                                                UserAPI.getInstance(NewThemeStoreActivity.this).showErrorToast(errorCode);
                                            }
                                        });
                                    }
                                });
                            } else {
                                // Otherwise the purchase goes through BillingHelper with the
                                // theme's productId, and an intent carrying the theme under
                                // extra_purchase_theme is broadcast.
                                billingHelper.purchaseItem(Utils.labanThemeInfo.productId, this);
                                Intent intent = new Intent();
                                intent.putExtra("extra_purchase_theme", Utils.labanThemeInfo);
                                sendBroadcast(intent);
                            }
                        } else {

                            if (DownloadUtils.isDownloadManagerEnabled(this)) {

                                downloadManager.startDownload(Utils.labanThemeInfo);
                                CounterLogger.log(this, "lbk_dfi");
                            } else {

                                DownloadUtils.showEnableDownloadsDialog(this);
                            }
                        }
                    } else {
                        CounterLogger.log(this, "pms_dnl_theme_deny");
                        showMessageDialog(getResources().getString(R.string.permission_require_message));
                    }
                    break;
                // Request code 1 downloads Utils.sharedThemeInfo with no purchase check.
                case 1:
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        CounterLogger.log(this, "pms_dnl_theme_acpt");
                        ThemeDownloadManager downloadManager = ThemeDownloadManager.getInstance(this);
                        if (DownloadUtils.isDownloadManagerEnabled(this)) {

                            // Utils.sharedThemeInfo must already be set when request 1 is made.
                            downloadManager.startDownload(Utils.sharedThemeInfo);
                            CounterLogger.log(this, "lbk_dfi");
                        } else {

                            DownloadUtils.showEnableDownloadsDialog(this);
                        }
                    } else {
                        CounterLogger.log(this, "pms_dnl_theme_deny");
                        showMessageDialog(getResources().getString(R.string.permission_require_message));
                    }
                    break;
                // Request code 6 resumes login with pendingRequestCode, the code of the last
                // sign-in prompt.
                case 6:
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        CounterLogger.log(this, "pms_id_acpt");
                        AuthenUtils.startLogin(this, pendingRequestCode);
                    } else {
                        CounterLogger.log(this, "pms_id_deny");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The panel stays VISIBLE during the fade-out and goes GONE only when it ends, so a call
     * during the fade starts it again.
     */
    public final void hidePanel() {
        if(panel.getVisibility() == View.VISIBLE) {

            Animation anim = AnimationUtils.loadAnimation(this,R.anim.fade_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    panel.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            panel.startAnimation(anim);
        }
    }

    public final void showPanel() {

        // The fade-in runs only from GONE, but the demo keyboard is redrawn on every call. It uses
        // the saved theme and the settingsValues loaded in onStart, so onStart must have run
        // first.
        if(panel.getVisibility() == View.GONE) {

            panel.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this,R.anim.fade_in);
            panel.startAnimation(anim);
        }

        // Set theme demo for panel
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        KeyboardTheme keyboardTheme = SettingsValues.getKeyboardTheme(this, mPrefs);
        demoKeyboard.showKeyboard(this, panel, settingsValues, keyboardTheme);
    }

    public final void showFabMenu() {
        // Opens only when the overlay is not clickable, i.e. the menu is closed; a call while it
        // is open does nothing.
        if ((fabOverlay != null) && (!fabOverlay.isClickable())) {
            hidePanel();
            fabOverlay.setVisibility(View.VISIBLE);

            // Over 150 ms the overlay background cross-fades from a fully transparent color to a
            // near-opaque one, while the main button turns 45 degrees over 300 ms.
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(0x00ffffff),
                    new ColorDrawable(0xeeffffff)
            });
            transition.setCrossFadeEnabled(true);
            transition.startTransition(150);
            fabOverlay.setBackgroundDrawable(transition);

            fab.animate().rotation(45).setDuration(300).setInterpolator(
                    new AccelerateDecelerateInterpolator()).start();

            final int[] ids = new int[]{R.id.create_photo_theme_fab, R.id.create_theme_fab, R.id.create_lbk_pack_fab};
            final int[] labels = new int[]{R.id.create_photo_theme_label, R.id.create_theme_label, R.id.create_lbk_pack_label};
            // Buttons are staggered by 70 ms per index, and each label starts 100 ms after its
            // button. The third button (i = 2) starts at 140 ms and its label at 240 ms, sliding
            // down 6 dp as it fades in.
            for (int i = 0; i < ids.length; i++) {
                View fabChild = findViewById(ids[i]);
                fabChild.setRotation(-45);
                fabChild.setScaleY(0);
                fabChild.setScaleX(0);
                fabChild.animate()
                        .scaleY(1).scaleX(1)
                        .rotation(0)
                        .setInterpolator(new OvershootInterpolator())
                        .setDuration(350)
                        .setStartDelay(i * 70);

                View label = findViewById(labels[i]);
                label.setAlpha(0);
                label.setTranslationY(-6 * Resources.getSystem().getDisplayMetrics().density);
                label.animate()
                        .alpha(1)
                        .translationY(0)
                        .setDuration(200)
                        .setStartDelay(i * 70 + 100);
            }

            View.OnClickListener fabCloseClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFabMenu();
                }
            };
            // While the menu is open, both the main button and the overlay close it. hideFabMenu
            // sets the main button back to opening it.
            fab.setOnClickListener(fabCloseClickListener);
            fabOverlay.setOnClickListener(fabCloseClickListener);
            fabOverlay.setClickable(true);
        }
    }

    public final boolean hideFabMenu() {
        // Returns false when the menu is already closed, which lets onBackPressed fall through.
        // True means a close was started.
        if (fabOverlay == null || !fabOverlay.isClickable()) {
            return false;
        }

        int[] ids = new int[]{R.id.create_photo_theme_fab, R.id.create_theme_fab, R.id.create_lbk_pack_fab};
        for (int i = 0; i < ids.length; i++) {
            View fabChild = findViewById(ids[i]);
            fabChild.animate()
                    .scaleY(0).scaleX(0)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(200)
                    .setStartDelay(0);
        }

        // The overlay fades out over 300 ms, then is hidden with alpha reset to 1 so the next
        // opening starts visible.
        fabOverlay.animate()
                .alpha(0)
                .setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        fabOverlay.setVisibility(View.GONE);
                        fabOverlay.setAlpha(1);
                    }
                });
        // The clickable flag drops at once rather than at the end of the fade, so a second call
        // during the animation returns false.
        fabOverlay.setClickable(false);
        fab.animate().rotation(0)
                .setDuration(300)
                .start();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFabMenu();
            }
        });

        return true;
    }

    public final void refreshThemeSelect() {
        // runOnUiThread lets these refresh methods be called from any thread. After onDestroy, the
        // null adapter makes them do nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pagerAdapter == null) {
                    return;
                }
                // getItem returns the activity's own themeSelectFragment, so this refreshes that
                // instance directly.
                Fragment fragment = pagerAdapter.getItem(POS_THEME_SELECT);
                if (fragment instanceof ThemeSelectFragment) {
                    ((ThemeSelectFragment) fragment).refresh();
                }
            }
        });
    }

    public final void refreshAccount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pagerAdapter == null) {
                    return;
                }
                final Fragment item = pagerAdapter.getItem(POS_ACCOUNT);
                if (item instanceof NewAccountFragment) {
                    // The account refresh waits 300 ms on mHandler and checks again that the
                    // activity is not finishing and the adapter is still set.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pagerAdapter == null || isFinishing()) {
                                return;
                            }
                            ((NewAccountFragment) item).refresh();
                        }
                    }, 300);
                }
            }
        });
    }

    public final void refreshStore() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pagerAdapter == null) {
                    return;
                }
                Fragment item = pagerAdapter.getItem(POS_STORE);
                // Reloads all store items, e.g. after a top-up or a sign-out changes balances and
                // purchases.
                if (item instanceof ThemeStoreFragment) {
                    ((ThemeStoreFragment) item).refreshAllItems();
                }
            }
        });
    }
}
