/*
 * Shows one keyboard theme's details in a bottom panel that slides up over a dimmed window, and
 * lets the user download, buy, redeem with reward balance, apply, like or share the theme. A
 * launch passes either a parcelled theme, which is bound at once and then refreshed, or only an
 * id, which DoGetThemeDetails fetches; in both cases bindThemeDetails fills the header, preview
 * pager and related sections from the shared themeInfo field. Download broadcasts, registered in
 * onStart, re-read the theme's package into themeInfos and, while the screen is resumed, apply the
 * pager's current theme. updateActionButton turns install state, pending downloads, price and
 * balance into the action button's state, and most actions call it afterwards.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadeno.customviews.CustomDialog;
import com.quadeno.inputmethod.labankey.DownloadUtils;
import com.quadeno.inputmethod.labankey.PermissionUtil;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;
import com.quadeno.inputmethod.labankey.database.DBHelper;
import com.quadeno.inputmethod.labankey.themestore.StoreApi;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.ThemePackInfo;
import com.quadeno.inputmethod.labankey.themestore.adapter.NewThemeStoreAdapter;
import com.quadeno.inputmethod.labankey.themestore.fragment.ThemeSelectFragment;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.ExternalThemeObject;
import com.quadeno.inputmethod.labankey.themestore.model.Group;
import com.quadeno.inputmethod.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.slidinguppanel.SlidingUpPanelLayout;
import com.quadeno.inputmethod.labankey.themestore.utils.AdsUtils;
import com.quadeno.inputmethod.labankey.themestore.utils.AdsUtilsListener;
import com.quadeno.inputmethod.labankey.themestore.utils.DividerItemDecoration;
import com.quadeno.inputmethod.labankey.themestore.utils.KeyboardTheme;
import com.quadeno.inputmethod.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.inputmethod.labankey.themestore.utils.ThemesParser;
import com.quadeno.inputmethod.labankey.themestore.utils.Utils;
import com.quadeno.inputmethod.labankey.themestore.view.CirclePageIndicator;
import com.quadeno.inputmethod.labankey.user.UserAPI;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.labankey.CheckVersionInfoAsync;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.gamification.Achievement;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.service.APIDataUpdater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The nested AsyncTask classes are static but hold the activity in a final field, which is the
 * pattern this lint suppression covers. Their onPreExecute and onPostExecute read and write the
 * activity's views and fields on the main thread, while parseResponse writes activity fields from
 * the worker thread.
 */
@SuppressLint("StaticFieldLeak")
public class ThemePreviewActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        AdsUtilsListener {
    /**
     * Whole detail area. It is hidden while a fetch runs and shown again only when a theme with a
     * non-empty id arrives, so a failed fetch never reveals half-bound views.
     */
    View contentView;

    /**
     * Related theme lists keyed by the section's display name. Each server fetch replaces this map
     * and groups together, and bindThemeDetails reads them only to build the section adapter.
     */
    HashMap<String, ArrayList<? extends DownloadableTheme>> themeSections;
    /**
     * One Group per related section, in the order the server listed them, carrying the section id,
     * name, type and background.
     */
    ArrayList<Group> groups = new ArrayList<>();

    /**
     * One ThemeInfo per theme found in the downloaded or installed package. isCurrentTheme and
     * applyTheme treat entry i as the theme on pager page i, so the list stays empty until the
     * package exists and must be rebuilt whenever the package changes.
     */
    public ArrayList<ThemeInfo> themeInfos = new ArrayList<>();

    /*package*/ Handler handler;

    private View headerView;
    private TextView titleView, subtitleView;
    TextView sizeView;
    private TextView downloadsView;
    private TextView likesView;
    private ImageButton favoriteIcon;
    private ImageButton sharedIcon;
    TextView actionButton;
    View shareButton;
    private ImageView expandButton;
    TextView redeemButton;
    private NestedScrollView scrollView;
    private RecyclerView themeListView;
    private ThemeDownloadManager downloadManager;
    /**
     * Theme on display, set from the intent parcel or by setTheme after a fetch. Most getters
     * below dereference it without a null check, so it must be set before bindThemeDetails or
     * updateActionButton runs.
     */
    LabanThemeInfo themeInfo;
    AdsUtils adsUtils;
    /**
     * True when the launcher was the notification or my-theme screen. It makes parseResponse skip
     * related sections and makes readIntent show the extra toolbar strip and hide the list and
     * expand button.
     */
    public boolean myThemeNoti;

    /**
     * Read only by the share menu, and only when themeInfo is null.
     */
    public SharedThemeInfo sharedThemeInfo;
    SharedPreferences preferences;
    private final int defaultMode = 0;
    private final int alternateMode = 1;
    SlidingUpPanelLayout slidingPanel;
    /**
     * Lets the panel-release counter fire once per screen, however often the panel is dragged.
     */
    boolean panelReleased = false;
    /**
     * bindThemeDetails runs once from a parcelled intent and again after each fetch; this flag
     * keeps the server view count to one increase per activity instance.
     */
    boolean viewCounted = false;
    private ViewPager viewPager;
    /**
     * True between onResume and onPause. The download receiver's delayed apply checks it, so a
     * broadcast arriving while the screen is hidden never changes the keyboard theme.
     */
    boolean resumed;

    private BillingHelper billingHelper;
    /**
     * Reward dialog built in onRewardClaimed and not yet shown; while it is non-null,
     * onAdsDismissed shows it instead of logging a cancelled ad.
     */
    private Dialog rewardDialog = null;
    /**
     * Non-null while the watch-ad prompt is open; the redeem handler returns early while it is
     * set, which blocks a second prompt from repeated taps.
     */
    Dialog adsDialog = null;
    Dialog achievementDialog;
    /**
     * Guards finish so the closing animation and the delayed real finish start once, even when
     * finish is reached twice, as from onBackPressed.
     */
    private boolean finishing = false;

    /**
     * Opens the preview for a theme object the caller already holds, with request code 100. The
     * extra_my_theme_noti flag is true only when the caller is a NotificationActivity or
     * MyThemeActivity and false for every other caller.
     */
    public static void launchWithTheme(Activity caller, LabanThemeInfo themeInfo) {
        Intent intent = new Intent(caller, ThemePreviewActivity.class);
        intent.putExtra("extra_theme_info", themeInfo);
        if (caller instanceof NotificationActivity || caller instanceof MyThemeActivity) {
            intent.putExtra("extra_my_theme_noti", true);
        } else {
            intent.putExtra("extra_my_theme_noti", false);
        }

        caller.startActivityForResult(intent, 100);
    }

    /**
     * Same as launchWithTheme but passes only the id, so the screen has nothing to bind until
     * DoGetThemeDetails returns and stays blank during the fetch.
     */
    public static void launchWithThemeId(Activity caller, String themeId) {
        Intent intent = new Intent(caller, ThemePreviewActivity.class);
        intent.putExtra("extra_theme_id", themeId);

        if (caller instanceof NotificationActivity || caller instanceof MyThemeActivity) {
            intent.putExtra("extra_my_theme_noti", true);
        } else {
            intent.putExtra("extra_my_theme_noti", false);
        }
        caller.startActivityForResult(intent, 100);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The system transition is switched off because the fade and slide are run by hand, in the
        // pre-draw hook of onCreate and in finish.
        overridePendingTransition(0, 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadeno.labankey.action.download.completed");
        filter.addAction("com.quadeno.labankey.action.downloading");
        filter.addAction("com.quadeno.labankey.action.deleted");
        // The receiver is unregistered in onStop and in finish().
        registerReceiver(downloadReceiver, filter);
        // Ads start and stop with visibility, matching stopAds in onStop.
        adsUtils.startAds();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adsUtils.stopAds();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is no longer
            // registered, which happens when the end action in finish already removed it; the
            // catch absorbs that.
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Once the closing animation has started, further calls return here without restarting it.
        if (finishing) {
            return;
        }
        finishing = true;
        // Plays the opening animation in reverse: the window background fades from the 0x99 black
        // scrim to transparent while the panel slides down by its own height, both over 300 ms.
        TransitionDrawable background = new TransitionDrawable(new Drawable[]{
                new ColorDrawable(0x99000000),
                new ColorDrawable(0x00000000)
        });
        background.setCrossFadeEnabled(true);
        getWindow().getDecorView().setBackground(background);
        background.startTransition(300);
        slidingPanel.animate().translationY(slidingPanel.getHeight()).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The real finish waits for the slide to end, so the activity and its receiver
                // stay alive for about 300 ms after finish is first called.
                ThemePreviewActivity.super.finish();
                overridePendingTransition(0, 0);
                try {
                    unregisterReceiver(downloadReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
        // The invite bar lies outside the sliding panel, so when it is showing it gets its own
        // shorter 200 ms slide down.
        View inviteBar = findViewById(R.id.layout_invite_login);
        if (inviteBar.getVisibility() == View.VISIBLE) {
            inviteBar.animate().translationY(inviteBar.getHeight()).setDuration(200)
                    .setInterpolator(new AccelerateInterpolator()).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adsUtils != null) {
            adsUtils.resumeAds();
        }
        // Settings are reloaded before the button update below reads the selected keyboard theme,
        // so the activated state matches the stored choice.
        SettingsValues.reload(this);
        if (billingHelper != null) {
            billingHelper.connect();
        }
        // pagerAdapter exists only after bindThemeDetails. Rebuilding the pages and the button
        // here picks up install, purchase or theme changes made while the screen was hidden.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            updateActionButton();
        }
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (adsUtils != null) {
            adsUtils.pauseAds();
        }
    }

    @Override
    protected void onDestroy() {
        // Ads are destroyed before the activity's own teardown; the billing helper that onResume
        // connects is disconnected after it.
        if (adsUtils != null) {
            adsUtils.destroyAds();
        }
        super.onDestroy();
        if (billingHelper != null) {
            billingHelper.disconnect();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already calls finish, which starts the animation; the explicit call
        // then returns at once because the finishing flag is set.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Settings are loaded before any view is bound, since section names and the action button
        // read them.
        SettingsValues.reload(this);
        setContentView(R.layout.activity_theme_preview);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A zero dim amount leaves all dimming to the decor-view background that the pre-draw hook
        // animates, so the scrim can fade in and out with the panel.
        lp.dimAmount = 0f;
        getWindow().setAttributes(lp);

        // AdsUtils gets the activity as both context and listener, so reward results come back
        // through onRewardClaimed and onAdsDismissed.
        adsUtils = new AdsUtils(this, this);
        adsUtils.createAd();

        handler = new Handler();
        downloadManager = ThemeDownloadManager.getInstance(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        billingHelper = new BillingHelper(this);

        contentView = findViewById(R.id.content_view);

        headerView = findViewById(R.id.theme_header);
        titleView = findViewById(R.id.theme_name);
        subtitleView = findViewById(R.id.theme_description);
        sizeView = findViewById(R.id.theme_size);
        downloadsView = findViewById(R.id.theme_downloads);
        likesView = findViewById(R.id.theme_likes);

        favoriteIcon = findViewById(R.id.theme_favorite);
        sharedIcon = findViewById(R.id.theme_shared);

        actionButton = findViewById(R.id.theme_action);
        expandButton = findViewById(R.id.theme_expand);

        scrollView = findViewById(R.id.theme_scroll);

        redeemButton = findViewById(R.id.redeem_button);
        slidingPanel = findViewById(R.id.sliding_panel);

        // Logs only the first time the user drags and releases the panel; later releases are
        // ignored through panelReleased.
        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public final void onPanelReleased() {
                if (!panelReleased) {
                    panelReleased = true;
                    CounterLogger.log(ThemePreviewActivity.this, "rel_from_dtl");
                }
            }
        });

        // Tapping the faded area collapses the panel rather than closing the screen.
        slidingPanel.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        expandButton.setOnClickListener(this);
        findViewById(R.id.layout_action).setOnClickListener(this);
        actionButton.setOnClickListener(this);

        favoriteButton = findViewById(R.id.layout_favorite);

        // Toggles the like: it reads the current state from the local database, sends the opposite
        // state to the store API, then redraws the icon from the database.
        findViewById(R.id.layout_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean liked = DBHelper.getInstance(getApplicationContext()).isLiked(getThemeId());
                StoreApi.ThemeStore.likeTheme(getApplicationContext(), getThemeId(), !liked);
                updateFavoriteIcon();
            }
        });

        shareButton = findViewById(R.id.layout_share);
        themeListView = findViewById(R.id.theme_list);
        themeListView.setHasFixedSize(true);
        themeListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        themeListView.setItemAnimator(new DefaultItemAnimator());
        themeListView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider));

        redeemButton.setOnClickListener(this);

        // From Lollipop on, the panel is padded at the top by the status bar height, read from the
        // platform dimen; if that resource is missing, the padding stays 0.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Padding for status bar
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            slidingPanel.setPadding(0, statusBarHeight, 0, 0);
        }

        // readIntent runs after every view lookup because it may bind the theme and start a fetch
        // that touches these views.
        readIntent();

        // One-shot pre-draw hook: the listener removes itself, fades the background from
        // transparent to the 0x99 black scrim, and places the panel one panel height below its
        // place before sliding it to 0 over 300 ms.
        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                TransitionDrawable background = new TransitionDrawable(new Drawable[]{
                        new ColorDrawable(0x00000000),
                        new ColorDrawable(0x99000000)
                });
                background.setCrossFadeEnabled(true);
                getWindow().getDecorView().setBackground(background);
                background.startTransition(300);
                slidingPanel.setTranslationY(slidingPanel.getHeight());
                slidingPanel.animate().translationY(0).setDuration(300)
                        .setInterpolator(new AccelerateDecelerateInterpolator()).start();
                // Returning false drops this first frame, so the panel is never drawn at its
                // resting position before the slide begins.
                return false;
            }
        });
    }

    /**
     * Container of the like button; DoGetThemeDetails hides it while loading and shows it again
     * afterwards.
     */
    View favoriteButton;

    /**
     * Fetches a theme's full detail JSON on a worker thread and parses the theme, the related
     * sections and, for shared themes, the owner's level and achievements. onPostExecute then
     * binds them on the main thread or closes the screen with an error.
     */
    public static class DoGetThemeDetails extends AsyncTask {
        private DownloadableTheme theme;
        private boolean valid;
        private String errorMessage;
        private int errorCode;
        private int themeType;
        final ThemePreviewActivity activity;
        private String themeId;
        /**
         * Server error code for which onPostExecute shows the version update dialog instead of a
         * toast with the server message.
         */
        private final int defaultErrorCode = -4;
        private int level = 0;
        ArrayList<Achievement> achievements = new ArrayList<>();

        public DoGetThemeDetails(ThemePreviewActivity activity, String Id) {
            this.activity = activity;
            // valid starts true, so a null response or a body without download_info leaves it
            // true, and a missing theme then takes the unexpected-error path.
            valid = true;
            themeId = Id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Everything actionable is hidden until the fetch finishes, so no button can act on
            // stale or missing theme data.
            activity.contentView.setVisibility(View.INVISIBLE);
            activity.actionButton.setVisibility(View.INVISIBLE);
            activity.favoriteButton.setVisibility(View.INVISIBLE);
            activity.shareButton.setVisibility(View.INVISIBLE);
            activity.redeemButton.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // A null response returns early: theme stays null and onPostExecute closes the screen
            // with the unexpected-error toast.
            JSONObject object = StoreApi.ThemeStore.fetchDetailTheme(activity, themeId);
            if (object == null) {
                return null;

            }
            parseResponse(object);
            // Remote settings are refreshed on the same worker thread, after parsing and only when
            // a response arrived.
            new APIDataUpdater(activity).updateRemoteSettings(activity);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // These controls come back before the outcome is known, including on paths that then
            // close the screen.
            activity.shareButton.setVisibility(View.VISIBLE);
            activity.favoriteButton.setVisibility(View.VISIBLE);
            activity.sizeView.setVisibility(View.VISIBLE);
            activity.actionButton.setVisibility(View.VISIBLE);
            if (valid) {
                if (theme != null) {
                    // A theme parsed without an id is treated as unavailable: the screen closes
                    // and the not-available message is shown.
                    if (TextUtils.isEmpty(theme.getThemeId())) {
                        activity.finish();
                        String msg = activity.getString(R.string.err_theme_not_available);
                        Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    } else {
                        activity.contentView.setVisibility(View.VISIBLE);
                        activity.setTheme(theme);
                        activity.bindThemeDetails();
                        // The level row is only for shared themes, type 3, with a positive level.
                        // The icon thresholds are checked from the top, so level 25 gets the
                        // level-20 icon, level 7 gets no icon, and the text still reads Level 7.
                        if (themeType == 3 && level > 0) {
                            View layoutLevel = activity.findViewById(R.id.view_level);
                            if (layoutLevel != null) {
                                layoutLevel.setVisibility(View.VISIBLE);
                            }
                            TextView level_txt = activity.findViewById(R.id.theme_level);
                            Drawable levelImage = null;
                            if (level >= 30) {
                                levelImage = activity.getResources().getDrawable(R.drawable.ic_level_30);
                            } else if (level >= 20) {
                                levelImage = activity.getResources().getDrawable(R.drawable.ic_level_20);
                            } else if (level >= 10) {
                                levelImage = activity.getResources().getDrawable(R.drawable.ic_level_10);
                            }
                            if (levelImage != null) {
                                // setCompoundDrawables needs explicit bounds, so the icon is sized
                                // to 16 dp, for example (int)(2.0 × 16) = 32 px at density 2.0.
                                float density = activity.getResources().getDisplayMetrics().density;
                                int res = (int) (density * 16);
                                levelImage.setBounds(0, 0, res, res);
                            }
                            level_txt.setCompoundDrawables(levelImage, null, null, null);
                            level_txt.setText("Level " + level);
                            // A spaced middle dot separates the level text from the achievement
                            // icons that follow.
                            if (achievements.size() > 0) {
                                level_txt.setText(level_txt.getText() + "  \u00B7  ");
                            }
                            ImageView achievement_first = activity.findViewById(R.id.achievement_first);
                            ImageView achievement_second = activity.findViewById(R.id.achievement_second);
                            ImageView achievement_third = activity.findViewById(R.id.achievement_third);
                            // At most three achievements get icons and any further entries are
                            // ignored. Each icon opens that achievement's dialog, which is stored
                            // on the activity.
                            for (int i = 0; i < achievements.size(); i++) {
                                if (i == 0) {
                                    achievement_first.setVisibility(View.VISIBLE);
                                    achievement_first.setImageResource(AchievementUtils.getAchievementIconRes(achievements.get(0).getId()));
                                    achievement_first.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            activity.achievementDialog = AchievementUtils.createAchievementDialog(activity,
                                                    achievements.get(0), false, false);
                                            activity.achievementDialog.show();
                                        }
                                    });
                                } else if (i == 1) {
                                    achievement_second.setVisibility(View.VISIBLE);
                                    achievement_second.setImageResource(AchievementUtils.getAchievementIconRes(achievements.get(1).getId()));
                                    achievement_second.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            activity.achievementDialog = AchievementUtils.createAchievementDialog(activity,
                                                    achievements.get(1), false, false);
                                            activity.achievementDialog.show();
                                        }
                                    });
                                } else if (i == 2) {
                                    achievement_third.setVisibility(View.VISIBLE);
                                    achievement_third.setImageResource(AchievementUtils.getAchievementIconRes(achievements.get(2).getId()));
                                    achievement_third.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            activity.achievementDialog = AchievementUtils.createAchievementDialog(activity,
                                                    achievements.get(2), false, false);
                                            activity.achievementDialog.show();
                                        }
                                    });
                                }
                            }
                        }
                    }
                } else {
                    // Reached when theme is null while valid is still true: the fetch returned
                    // nothing, JSON parsing failed, or the type was neither 2 nor 3.
                    activity.finish();
                    String errormsg = activity.getString(R.string.unexpected_msg);
                    Toast.makeText(activity.getApplicationContext(), errormsg, Toast.LENGTH_SHORT).show();
                }
            } else {
                // The server refused the theme: its message is shown as a toast, or, for error -4,
                // as the update dialog.
                activity.finish();
                if (errorCode != defaultErrorCode) {
                    Toast.makeText(activity.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    CheckVersionInfoAsync.showUpdateDialog(activity, activity.getPackageName(), errorMessage, 1);
                }
            }
            // For a paid theme that is not installed and needs no update, the redeem button is
            // hidden only when the balance is below the price and reward ads are off, so neither
            // redeem nor a reward ad is offered.
            if (activity.themeInfo != null && activity.themeInfo.isPaid() &&
                    !activity.themeInfo.needsUpdate(activity) &&
                    activity.getInstallStatus() == DownloadableTheme.InstallStatus.NOT_INSTALLED) {
                if (UserInfo.getInstance(activity).getBalance() < activity.themeInfo.price && !AdsUtils.isAdViewEnabled(activity)) {

                    activity.redeemButton.setVisibility(View.INVISIBLE);
                } else {
                    activity.redeemButton.setVisibility(View.VISIBLE);
                }
            }
            Log.e("ThemePreview", "onPostExecute: SHOW");
        }

        private Object parseResponse(JSONObject object) {
            if (object == null) {
                return null;
            }
            // themeSections and groups are rebuilt on every fetch.
            activity.themeSections = new HashMap<>();
            activity.groups = new ArrayList<>();

            try {
                // download_info decides validity; when its valid flag is false, the server's
                // message and error code are kept for onPostExecute.
                if (object.has("download_info")) {
                    JSONObject download_info = object.getJSONObject("download_info");
                    if (download_info.getBoolean("valid")) {
                        valid = true;
                    } else {
                        valid = false;
                        errorMessage = download_info.getString("message");
                        errorCode = download_info.getInt("error");
                    }
                }

                // getJSONArray throws when sections is missing, which also skips the theme parsing
                // below and leaves theme null.
                JSONArray sections = object.getJSONArray("sections");
                // Sections are skipped for notification and my-theme launches. Names come from
                // name_vi or name_en by the app's language; two sections with the same name share
                // one map entry, where the later list wins, while both groups stay in the list.
                if (!activity.myThemeNoti && sections.length() > 0) {
                    for (int pos = 0; pos < sections.length(); pos++) {
                        JSONObject oSection = sections.getJSONObject(pos);
                        String section;
                        if (SettingsValues.isVietnamese(activity)) {
                            section = oSection.getString("name_vi");
                        } else {
                            section = oSection.getString("name_en");
                        }
                        String background = oSection.getString("background");
                        int type = oSection.getInt("type");
                        String section_id = "";
                        // data-section-id is optional and defaults to an empty string.
                        if(oSection.has("data-section-id")){
                            section_id = oSection.getString("data-section-id");
                        }
                        Group group = new Group();
                        group.setSectionId(section_id);
                        group.setName(section);
                        group.setType(type);
                        group.setBackground(background);
                        activity.themeSections.put(section, StoreApi.parseThemeList(oSection));
                        activity.groups.add(group);
                    }
                }
                JSONObject jsonObject = object.getJSONObject("data");
                // Type 2 is parsed as a store theme and type 3 as a shared theme; any other type
                // leaves theme null.
                themeType = object.getInt("type");
                if (themeType == 2) {
                    theme = StoreApi.ThemeStore.parseLabanTheme(jsonObject);
                } else if (themeType == 3) {
                    theme = StoreApi.CustomTheme.parseSharedTheme(jsonObject);

                    // Achievement data is optional; without a level field the level stays 0, which
                    // keeps the level row hidden.
                    if (object.has("achievements")) {
                        JSONObject jsonObjectachievemnt = object.getJSONObject("achievements");
                        if (jsonObjectachievemnt.has("level")) {
                            level = jsonObjectachievemnt.getInt("level");
                        }
                        if (jsonObjectachievemnt.has("achievements")) {
                            JSONArray jsonArray = jsonObjectachievemnt.getJSONArray("achievements");
                            // The list is replaced before the loop, so each entry goes through
                            // addAchievement against only the entries parsed before it.
                            achievements = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Achievement current = AchievementUtils.parseAchievement(jsonArray.getJSONObject(i));
                                addAchievement(current);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        // Replaces the achievement it follows, otherwise appends it; keeps the list sorted by priority
        private void addAchievement(Achievement achievement) {
            // Scans once and acts on the first relation found. If the new entry's previous id
            // matches an entry, it takes that entry's place; if an entry's previous id is the new
            // entry's id, the new one is dropped; otherwise it is appended. Example: the list
            // holds id 5 and the new entry has previous id 5, so id 5 is replaced at its index.
            boolean skip = false;
            for (int i = 0; i < achievements.size(); i++) {
                if (achievement.getPreviousId() == achievements.get(i).getId()) {
                    achievements.remove(i);
                    achievements.add(i, achievement);
                    skip = true;
                    break;
                } else if (achievements.get(i).getPreviousId() == achievement.getId()) {
                    skip = true;
                    break;
                } else {
                    if (achievements.get(i).getId() < achievement.getPreviousId()) {

                    }
                }
            }
            if (!skip) {
                achievements.add(achievement);
            }
            // Sorted by priority in descending order (o2 minus o1), so the three icons shown are
            // the highest-priority achievements.
            if (achievements.size() > 1) {
                Collections.sort(achievements, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return ((Achievement) o2).getPriority() - ((Achievement) o1).getPriority();
                    }
                });
            }

        }

    }

    /**
     * Loads a theme by id on a worker thread and binds it, or closes the screen when the theme is
     * missing or has no id. loadTheme and showTheme are the hooks that the share menu overrides to
     * act on the fetched result.
     */
    public static class GetThemeInfo extends AsyncTask {
        final ThemePreviewActivity activity;
        private String themeId;

        public GetThemeInfo(ThemePreviewActivity activity, String Id) {
            this.activity = activity;
            themeId = Id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.contentView.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadTheme();
        }

        @Override
        protected void onPostExecute(Object object) {
            showTheme((DownloadableTheme) object);
        }

        protected DownloadableTheme loadTheme() {
            return StoreApi.ThemeStore.fetchThemeDetail(activity.getApplicationContext(), themeId);
        }

        protected void showTheme(DownloadableTheme theme) {
            // AsyncTask's base onPostExecute does nothing by default, so this call has no effect
            // on the result handling below.
            super.onPostExecute(theme);
            if (theme != null) {
                if (TextUtils.isEmpty(theme.getThemeId())) {
                    activity.finish();
                    String msg = activity.getString(R.string.err_theme_not_available);
                    Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.contentView.setVisibility(View.VISIBLE);
                activity.setTheme(theme);
                activity.bindThemeDetails();
            } else {
                activity.finish();
                String msg = activity.getString(R.string.unexpected_msg);
                Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Records a share of one theme: onPreExecute adds the local database row on the main thread,
     * then the share is reported to the store API on a worker thread.
     */
    public static class PushShareTheme extends AsyncTask {
        final ThemePreviewActivity activity;
        private String themeId;

        public PushShareTheme(ThemePreviewActivity activity, String id) {
            this.activity = activity;
            themeId = id;
        }

        @Override
        protected void onPreExecute() {
            // execute runs onPreExecute synchronously, so the row already exists when the caller's
            // next line calls setupShareClick, and the share icon it refreshes shows the shared
            // state.
            if(!DBHelper.getInstance(activity).isShared(themeId)){
                DBHelper.getInstance(activity).addShare(themeId);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            StoreApi.ThemeStore.trackSharedThemes(activity, themeId);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute((Void) o);
        }
    }

    /**
     * Full-screen transparent dialog offering three share choices. It reports the chosen one to
     * the caller through a DialogInterface listener, passing 103, 104 or 105 as the which
     * argument.
     */
    static class ShareMenu extends Dialog implements View.OnClickListener {
        private DialogInterface.OnClickListener listener;

        public static void showShareMenu(Context context, boolean hasMultiplePreviews, DialogInterface.OnClickListener listener) {
            ShareMenu dialog = new ShareMenu(context, hasMultiplePreviews);
            dialog.listener = listener;
            dialog.show();
        }


        private ShareMenu(Context context, boolean hasMultiplePreviews) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_share);
            Window window = getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = R.style.DialogFullscreen_Animation;
            findViewById(R.id.layout_outside).setOnClickListener(this);
            findViewById(R.id.btn_get_link).setOnClickListener(this);
            findViewById(R.id.btn_copy_link).setOnClickListener(this);
            findViewById(R.id.btn_my_look).setOnClickListener(this);
            // The my-look button is hidden when the theme has more than one preview image and
            // shown otherwise.
            if(hasMultiplePreviews){findViewById(R.id.btn_my_look).setVisibility(View.GONE);} else {findViewById(R.id.btn_my_look).setVisibility(View.VISIBLE);}
            // The spacer is always hidden in this menu.
            findViewById(R.id.spacer).setVisibility(View.GONE);
        }

        /**
         * Codes passed as which; the switches in setupShareClick match on these constants.
         */
        private static final int MENU_GET_LINK = 103;
        private static final int MENU_COPY_LINK = 104;
        private static final int MENU_MY_LOOK = 105;

        @Override
        public void onClick(View v) {
            // Every click dismisses first; a tap on the outside layout matches no branch, so it
            // only closes the menu.
            dismiss();
            if(v.getId() == R.id.btn_get_link){
                CounterLogger.log(getContext(), "lbk_sh_lnk");
                listener.onClick(this, MENU_GET_LINK);
            } else if (v.getId() == R.id.btn_copy_link){
                CounterLogger.log(getContext(), "lbk_cp_lnk");
                listener.onClick(this, MENU_COPY_LINK);
            } else if (v.getId() == R.id.btn_my_look){
                CounterLogger.log(getContext(), "lbk_tk_scr");
                listener.onClick(this, MENU_MY_LOOK);
            }
        }
    }

    /**
     * Rebuilds themeInfos from the theme's package so pager pages can be matched to keyboard
     * themes. When the theme is not installed it returns before clearing, so any earlier list
     * stays as it was.
     */
    protected void loadThemesFromPackage() {
        DownloadableTheme.InstallStatus installStatus = getInstallStatus();
        if (installStatus == DownloadableTheme.InstallStatus.NOT_INSTALLED) {
            return;
        }
        themeInfos.clear();
        PackageInfo packageInfo;
        ApplicationInfo applicationInfo = null;
        PackageManager pm = getPackageManager();
        try {
            // A downloaded APK file comes first: its archive info is read, and both source dirs
            // point at the file so getResourcesForApplication can load resources from it.
            String apkPath = themeInfo.getApkFile().getPath();
            if (themeInfo.getApkFile().exists()) {
                packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
                applicationInfo = packageInfo.applicationInfo;
                applicationInfo.sourceDir = apkPath;
                applicationInfo.publicSourceDir = apkPath;
            } else if (ThemeSelectFragment.ThemePackInfo.packageNames.contains(themeInfo.packageName)) {
                packageInfo = pm.getPackageInfo(themeInfo.packageName, PackageManager.GET_META_DATA);
                applicationInfo = packageInfo.applicationInfo;
            } else {
                packageInfo = null;
            }

            if (packageInfo != null && applicationInfo != null) {
                Resources resources = pm.getResourcesForApplication(applicationInfo);
                List<ExternalThemeObject> themeMappings = ThemesParser.parseThemesMapping(this, resources, packageInfo);
                for (ExternalThemeObject themeMap : themeMappings) {
                    // The APK path goes to ThemeInfo.create only in the file case; installed
                    // packages get an empty path.
                    ThemeInfo parsedTheme = ThemeInfo.create(pm, packageInfo, themeMap,
                            themeInfo.getApkFile().exists() ? apkPath : "");
                    themeInfos.add(parsedTheme);
                }
            }
        } catch (Exception x) {
            // Any failure, such as an unparsable archive giving null package info or a missing
            // package, is logged and leaves themeInfos empty or partly filled.
            x.printStackTrace();
        }
    }

    protected void readIntent() {
        // Reads the launch extras. It runs from onCreate and again after a successful login result
        // with code 101, and each run starts a new detail fetch.
        Intent intent = getIntent();
        if (intent.hasExtra("extra_show_share")) {
            // The share button is hidden only when extra_show_share is present and false.
            if (!intent.getExtras().getBoolean("extra_show_share", true)) {
                shareButton.setVisibility(View.INVISIBLE);
            }
        }
        if (intent.hasExtra("extra_theme_info")) {
            // With a parcelled theme, the cached data is shown at once and then refreshed by the
            // fetch; a null parcel closes the screen.
            themeInfo = intent.getExtras().getParcelable("extra_theme_info");
            if (themeInfo != null) {
                bindThemeDetails();
                new DoGetThemeDetails(this, themeInfo.id)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                finish();
            }
            setupShareClick();

        } else if (intent.hasExtra("extra_theme_id")) {
            // With only an id, nothing is bound until the fetch completes and bindThemeDetails
            // runs from there.
            String themeId = intent.getExtras().getString("extra_theme_id");
            new DoGetThemeDetails(this, themeId)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        if (intent.hasExtra("extra_my_theme_noti")) {
            myThemeNoti = intent.getExtras().getBoolean("extra_my_theme_noti", true);
            if (myThemeNoti) {
                // The strip is sized after a 40 ms delay so the header has been measured: its
                // height is the toolbar dimen minus the header height, for example 120 px minus 80
                // px gives 40 px.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View actionBarView = findViewById(R.id.theme_header);
                        int heightHeader = actionBarView.getMeasuredHeight();

                        int noti_height = getResources().getDimensionPixelSize(R.dimen.toolbar_height_header);
                        View noti_bar = findViewById(R.id.rl_toolbar_detail);
                        noti_bar.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutParams = noti_bar.getLayoutParams();
                        layoutParams.height = noti_height - heightHeader;
                        noti_bar.setLayoutParams(layoutParams);
                    }
                }, 40);

                // Notification and my-theme launches show no related list, so the list and its
                // expand button are removed.
                themeListView.setVisibility(View.GONE);
                findViewById(R.id.theme_expand).setVisibility(View.GONE);
            } else {
                findViewById(R.id.theme_expand).setVisibility(View.VISIBLE);
            }
        }
    }

    protected final void setupShareClick() {
        // Reinstalls the share listener; it is called again after each first share so the icon
        // refresh at the end runs with the new database state.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses themeInfo when present; otherwise it falls back to sharedThemeInfo, whose
                // link has to be fetched first.
                final DownloadableTheme theme = themeInfo;
                if (theme != null) {
                    ShareMenu.showShareMenu(ThemePreviewActivity.this, themeInfo.previewUrls != null && themeInfo.previewUrls.length > 1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            switch (which) {
                                case ShareMenu.MENU_GET_LINK:
                                    // Only the first share of a theme is reported; later shares
                                    // find the database row and skip PushShareTheme.
                                    if(theme.id != null && !DBHelper.getInstance(ThemePreviewActivity.this).isShared(theme.id)){
                                        new PushShareTheme(ThemePreviewActivity.this, theme.id).execute();
                                        setupShareClick();
                                    }
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    // The shared link is the theme's previewUrl, sent as plain
                                    // text to any app that accepts ACTION_SEND.
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, theme.previewUrl);
                                    shareIntent.setType("text/plain");

                                    startActivity(shareIntent);
                                    break;

                                case ShareMenu.MENU_COPY_LINK:
                                    if(theme.id != null && !DBHelper.getInstance(ThemePreviewActivity.this).isShared(theme.id)){
                                        new PushShareTheme(ThemePreviewActivity.this, theme.id).execute();
                                        setupShareClick();
                                    }
                                    ClipboardManager copyLink = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(theme.previewUrl, theme.previewUrl);
                                    copyLink.setPrimaryClip(clip);
                                    Toast.makeText(ThemePreviewActivity.this, R.string.msg_copy_link_success, Toast.LENGTH_SHORT).show();
                                    break;

                                case ShareMenu.MENU_MY_LOOK:
                                    // The mockup screen is given the first preview image when
                                    // there is one.
                                    if (themeInfo.previewUrls != null && themeInfo.previewUrls.length > 0) {
                                        themeInfo.mockupImage = themeInfo.previewUrls[0];
                                    }
                                    if(theme.id != null && !DBHelper.getInstance(ThemePreviewActivity.this).isShared(theme.id)){
                                        new PushShareTheme(ThemePreviewActivity.this, theme.id).execute();
                                        setupShareClick();
                                    }
                                    ThemeMockupActivity.startWithTheme(ThemePreviewActivity.this, theme);
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    ShareMenu.showShareMenu(ThemePreviewActivity.this, false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // This branch runs only when themeInfo is null and dereferences
                            // sharedThemeInfo for the id.
                            final String themeId = sharedThemeInfo.id;
                            switch (which) {
                                case ShareMenu.MENU_GET_LINK:
                                    if(themeId != null && !DBHelper.getInstance(ThemePreviewActivity.this).isShared(themeId)){
                                        new PushShareTheme(ThemePreviewActivity.this, themeId).execute();

                                    }
                                    // The shared theme's link is not held locally, so it is
                                    // fetched through GetThemeInfo; its showTheme binds the
                                    // fetched theme into the screen before sharing, and a null
                                    // result closes the screen.
                                    new GetThemeInfo(ThemePreviewActivity.this, themeId) {
                                        @Override
                                        protected DownloadableTheme loadTheme() {
                                            return StoreApi.ThemeStore.fetchThemeDetail(ThemePreviewActivity.this, themeId);
                                        }

                                        @Override
                                        protected void showTheme(DownloadableTheme theme) {
                                            super.showTheme(theme);
                                            if (theme == null) {
                                                return;
                                            }
                                            // The link is used only when previewUrl is non-null
                                            // and non-empty; otherwise a network error toast is
                                            // shown.
                                            if (theme.previewUrl != null && (theme.previewUrl == null || !TextUtils.isEmpty(theme.previewUrl))) {
                                                
                                                if(themeId != null && !DBHelper.getInstance(ThemePreviewActivity.this).isShared(themeId)){
                                                    new PushShareTheme(ThemePreviewActivity.this, theme.id).execute();
                                                    setupShareClick();
                                                }
                                                
                                                Intent shareIntent = new Intent();
                                                shareIntent.setAction(Intent.ACTION_SEND);
                                                shareIntent.putExtra(Intent.EXTRA_TEXT, theme.previewUrl);
                                                shareIntent.setType("text/plain");

                                                startActivity(shareIntent);
                                            } else {
                                                Toast.makeText(ThemePreviewActivity.this,
                                                        getString(R.string.msg_error_connect_network), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    break;

                                case ShareMenu.MENU_COPY_LINK:
                                    if(themeId != null && !DBHelper.getInstance(ThemePreviewActivity.this).isShared(themeId)){
                                        new PushShareTheme(ThemePreviewActivity.this, themeId).execute();

                                    }
                                    new GetThemeInfo(ThemePreviewActivity.this, themeId) {
                                        @Override
                                        protected DownloadableTheme loadTheme() {
                                            return StoreApi.ThemeStore.fetchThemeDetail(ThemePreviewActivity.this, themeId);
                                        }

                                        @Override
                                        protected void showTheme(DownloadableTheme theme) {
                                            super.showTheme(theme);
                                            if (theme == null) {
                                                return;
                                            }
                                            // Same check as the get-link case: a null or empty
                                            // previewUrl gives the network error toast instead of
                                            // a clipboard entry.
                                            if (theme.previewUrl != null && (theme.previewUrl == null || !TextUtils.isEmpty(theme.previewUrl))) {
                                                ClipboardManager copyLink1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                ClipData clip1 = ClipData.newPlainText(theme.previewUrl, theme.previewUrl);
                                                copyLink1.setPrimaryClip(clip1);
                                                if (theme.previewUrl != null)
                                                    Toast.makeText(ThemePreviewActivity.this, R.string.msg_copy_link_success, Toast.LENGTH_SHORT).show();

                                                if(themeId != null && !DBHelper.getInstance(ThemePreviewActivity.this).isShared(themeId)){
                                                    new PushShareTheme(ThemePreviewActivity.this, theme.id).execute();
                                                    setupShareClick();
                                                }
                                            } else {
                                                Toast.makeText(ThemePreviewActivity.this,
                                                        getString(R.string.msg_error_connect_network), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                    break;

                                case ShareMenu.MENU_MY_LOOK:
                                    // My look works from the sharedThemeInfo already held, with no
                                    // fetch.
                                    DownloadableTheme theme = sharedThemeInfo;
                                    if(theme.id != null && !DBHelper.getInstance(ThemePreviewActivity.this).isShared(theme.id)){
                                        new PushShareTheme(ThemePreviewActivity.this, theme.id).execute();
                                        setupShareClick();
                                    }
                                    ThemeMockupActivity.startWithTheme(ThemePreviewActivity.this, theme);
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
                }
            }
        });
        updateShareIcon();
    }

    /**
     * Handles the completed, downloading and deleted broadcasts alike: it refreshes the button and
     * the package theme list, then 300 ms later applies the current page's theme if the screen is
     * resumed. Only the completed action passes true, which allows the login invite.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            try {
                attachContext();
                updateActionButton();
                loadThemesFromPackage();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (resumed) {
                            applyTheme(intent.getAction().equals("com.quadeno.labankey.action.download.completed"));
                        }
                    }
                }, 300);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Fills every detail view from the current theme. It runs once from a parcelled intent and
     * again after each fetch, rebuilding the pager adapter each time.
     */
    protected void bindThemeDetails() {
        attachContext();

        titleView.setText(getThemeName());

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen width in dp decides the bullet: 1080 px at density 3.0 is 360 dp, so the
        // separator is appended; narrower screens get none.
        int width = (int) (metrics.widthPixels / metrics.density);
        // getSubtitle returns null here, so the subtitle is the plural image-count label for
        // imageCount unless a subclass supplies its own text.
        String sub = TextUtils.isEmpty(getSubtitle()) ? getResources().getQuantityString(R.plurals.label_images, getImageCount(), getImageCount())
                + (width >= 360 ? "  \u2022  " : "") : getSubtitle() + (width >= 360 ? "  \u2022  " : "");
        subtitleView.setText(sub);

        downloadsView.setText(Utils.formatCompactNumber(getDownloadCount()));
        sizeView.setText(Utils.formatCompactNumber(getThemeSize()));
        likesView.setText(Utils.formatCompactNumber(getLikeCount()));

        updateFavoriteIcon();
        setupShareClick();
        // Package themes are loaded before the pager and the button update, so updateActionButton
        // can match the current page to a keyboard theme.
        loadThemesFromPackage();

        pagerAdapter = new MyPagerAdapter(this);
        viewPager = findViewById(R.id.theme_pager);
        viewPager.setAdapter(pagerAdapter);

        CirclePageIndicator pageIndicator = findViewById(R.id.pager_indicator);

        // The indicator shows only for more than one page. A single preview makes it invisible
        // rather than gone, so it keeps its space; no previews leave it gone.
        if (pagerAdapter.getCount() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setViewPager(viewPager);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }

        viewPager.addOnPageChangeListener(this);
        // Two pages on each side of the current one stay built, so swiping through up to five
        // previews does not reload images.
        viewPager.setOffscreenPageLimit(2);

        if (getPreviewUrls() != null) {
            if (getPreviewUrls().length == 1) {
                pageIndicator.setVisibility(View.INVISIBLE);
            } else {
                viewPager.setClipToPadding(false);
                // A negative page margin with padding left unclipped lets neighbouring previews
                // overlap the pager edges.
                viewPager.setPageMargin(-20);
            }
        }

        //count view info
        if (!viewCounted) {
            viewCounted = true;
            StoreApi.ThemeStore.increaseThemeView(this, getThemeId());
        }

        updateActionButton();

        // Sections exist only after a fetch and never for notification launches; without them, the
        // expand button is removed.
        if (themeSections != null && themeSections.size() > 0) {
            NewThemeStoreAdapter themeStoreAdapter = new NewThemeStoreAdapter(this);
            themeStoreAdapter.billingHelper = billingHelper;
            themeStoreAdapter.setRecyclerView(themeListView);
            themeStoreAdapter.setGroups(groups);
            themeStoreAdapter.setSections(themeSections);
            themeStoreAdapter.notifyDataSetChanged();
            themeListView.setAdapter(themeStoreAdapter);
            // Focus goes to the header and the scroll resets to the top, so the new list does not
            // pull the view down.
            scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            scrollView.scrollTo(0, 0);
            headerView.requestFocus();
        } else {
            expandButton.setVisibility(View.GONE);
        }
    }

    /**
     * These getters read themeInfo directly and need it non-null; the count getters further down
     * fall back to 0 instead.
     */
    protected int getImageCount() {
        return themeInfo.imageCount;
    }

    protected String getSubtitle() {
        return null;
    }

    protected int getDownloadCount() {
        return themeInfo != null ? themeInfo.downloadCount : 0;
    }

    protected int getLikeCount() {
        return themeInfo != null ? themeInfo.likeCount : 0;
    }

    protected long getThemeSize() {
        return themeInfo.size;
    }

    protected String getThemeId() {

        // A null theme closes the screen and returns an empty id, so callers such as the like
        // toggle and share icon still receive a string.
        if (themeInfo == null) {
            finish();
            Toast.makeText(this, getString(R.string.unexpected_msg), Toast.LENGTH_LONG).show();
            return "";
        } else {
            return themeInfo.id;
        }
    }

    protected String getThemeName() {
        return themeInfo.getDisplayName();
    }

    protected DownloadableTheme.InstallStatus getInstallStatus() {
        // A null theme closes the screen and reports NOT_INSTALLED, which makes
        // loadThemesFromPackage and the download path do nothing.
        if (themeInfo == null) {
            Toast.makeText(this, getString(R.string.unexpected_msg), Toast.LENGTH_LONG).show();
            finish();
            return DownloadableTheme.InstallStatus.NOT_INSTALLED;
        } else {
            return themeInfo.getInstallStatus(this);
        }
    }

    protected String[] getPreviewUrls() {
        return themeInfo.previewUrls;
    }

    protected String getThemePackage() {
        return themeInfo.packageName;
    }

    protected void attachContext() {
        // Passes the application context to the theme; bindThemeDetails and the download receiver
        // call this before reading its install state.
        themeInfo.install(getApplicationContext());
    }

    final void updateFavoriteIcon() {
        // The icon follows the local database, filled when liked and outlined when not.
        boolean liked = DBHelper.getInstance(getApplicationContext()).isLiked(getThemeId());
        if (liked) {
            favoriteIcon.setImageResource(R.drawable.ic_favorite_24);
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_favorite_border_24);
        }
    }

    private void updateShareIcon() {
        // Picks the icon from the local share record for the current theme id.
        boolean iShare = DBHelper.getInstance(getApplicationContext()).isShared(getThemeId());
        if (iShare) {
            sharedIcon.setImageResource(R.drawable.ic_back_24);
        } else {
            sharedIcon.setImageResource(R.drawable.ic_share_64);
        }
    }

    protected final void updateActionButton() {
        // Resets the button to its enabled default first, because an earlier call may have left it
        // disabled in the activated state.
        actionButton.setEnabled(true);
        actionButton.setBackgroundResource(R.drawable.bg_theme_action_indicator);

        DownloadableTheme.InstallStatus status = getInstallStatus();
        redeemButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        actionButton.setTextColor(getResources().getColor(R.color.brand_color_text_selected));

        // A pending download for the theme's package overrides every install status and shows the
        // downloading text.
        if (downloadManager.getPendingThemes().containsKey(getThemePackage())) {
            actionButton.setText(R.string.btn_downloading);
        } else {
            switch (status) {
                case INSTALLED:
                    actionButton.setText(getString(R.string.btn_apply));

                    // An installed theme reads Apply unless the pager's current page is the
                    // keyboard theme in use, which shows a disabled activated state.
                    if (viewPager != null && isCurrentTheme(viewPager.getCurrentItem())) {
                        actionButton.setText(getString(R.string.txt_activated));
                        actionButton.setBackgroundResource(R.drawable.bg_theme_action_disabled);
                        actionButton.setTextColor(getResources().getColor(R.color.textColorSecondary));
                        actionButton.setEnabled(false);
                    }
                    break;

                case UPDATE:
                    actionButton.setText(getString(R.string.download_update));
                    break;

                default:
                    // Not installed: a paid theme that needs no update shows Purchase and the
                    // formatted price. A logged-in user without the premium upgrade gets an ad
                    // loaded, and the redeem button gets a tick once the balance covers the price.
                    if (themeInfo != null && themeInfo.isPaid() && !themeInfo.needsUpdate(this)) {
                        String price = BillingHelper.formatPrice(themeInfo.price);
                        String text = getString(R.string.btn_purchase) + " " + price;
                        actionButton.setText(text);
                        if (UserInfo.getInstance(this).isLoggedIn()) {
                            if (!BillingHelper.hasPremiumUpgrade(this)) {
                                adsUtils.loadAd();
                            }
                            if (UserInfo.getInstance(this).getBalance() >= themeInfo.price) {
                                redeemButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_20, 0, 0, 0);
                            }
                        }
                    } else {
                        actionButton.setText(getString(R.string.btn_download));
                    }
                    break;
            }
        }
    }

    protected void startDownload() {
        // Without a network only a toast is shown. The status check lets UPDATE and NOT_INSTALLED
        // through, so an installed theme does nothing.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (getInstallStatus() == DownloadableTheme.InstallStatus.UPDATE
                    || getInstallStatus() == DownloadableTheme.InstallStatus.NOT_INSTALLED) {
                // The condition holds only when the theme is paid and needsUpdate returns true,
                // which goes to billing; every other case starts the download directly when
                // DownloadUtils allows it.
                if (themeInfo.isPaid() && !(themeInfo.isPaid()
                        && !themeInfo.needsUpdate(getApplicationContext()))) {
                    CounterLogger.log(ThemePreviewActivity.this, "lbk_bfd");
                    billingHelper.purchaseItem(themeInfo.productId, this);
                } else {
                    CounterLogger.log(ThemePreviewActivity.this, "lbk_dfd");
                    if (DownloadUtils.canDownload(ThemePreviewActivity.this)) {
                        ThemeDownloadManager.getInstance(ThemePreviewActivity.this).startDownload(themeInfo);
                        updateActionButton();
                    } else {
                        DownloadUtils.showDownloadError(ThemePreviewActivity.this);
                    }
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.unexpected_msg), Toast.LENGTH_LONG).show();
        }
    }

    // Request Permission Callback
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult) {
        // Code 1 is the storage request from the action button and code 6 leads to device-id login
        // with result code 101. An empty grant array, as from a cancelled request, throws on
        // grantResult[0] and is swallowed by the catch.
        try {
            switch (requestCode) {
                case 1: {
                    if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                        CounterLogger.log(ThemePreviewActivity.this, "pms_dnl_theme_acpt");
                        startDownload();
                    } else {
                        CounterLogger.log(ThemePreviewActivity.this, "pms_dnl_theme_deny");

                        String message = getResources().getString(R.string.err_sdcard_not_available);
                        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                    }
                                })
                                .show();
                    }
                    break;
                }

                case 6: {
                    if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                        com.quadeno.inputmethod.labankey.Utils.loginWithDeviceId(this, 101);
                    } else {
                        CounterLogger.log(ThemePreviewActivity.this, "pms_id_deny");
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping layout_action closes the screen with the slide-down animation.
            case R.id.layout_action:
                finish();
                break;

            case R.id.theme_action:
                switch (getInstallStatus()) {
                    case NOT_INSTALLED:
                    case UPDATE:
                        // Downloading needs storage permission: first ask and rationale both
                        // request it with code 1, a permanent denial opens the settings guide, and
                        // an existing grant downloads at once.
                        PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil.PermissionAskListener() {
                            @Override
                            public void onFirstRequest() {
                                ActivityCompat.requestPermissions(ThemePreviewActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            }

                            @Override
                            public void onShowRationale() {
                                ActivityCompat.requestPermissions(ThemePreviewActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            }

                            @Override
                            public void onPermissionDenied() {
                                String messagePermissionBody;
                                // The system locale, not the app setting, picks the language of
                                // the settings labels inserted into the guide text.
                                if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("vi")) {
                                    messagePermissionBody = getResources().getString(R.string.permission_theme, "Quyền/Cho phép", "Bộ nhớ");
                                    showPermissionGuide(messagePermissionBody);
                                } else {
                                    messagePermissionBody = getResources().getString(R.string.permission_theme, "Permissions", "Storage");
                                    showPermissionGuide(messagePermissionBody);
                                }
                            }

                            @Override
                            public void onPermissionGranted() {
                                startDownload();
                            }
                        });
                        break;

                    case INSTALLED:
                        // An installed theme is applied without the login invite.
                        applyTheme(false);
                        break;
                }
                break;

            case R.id.theme_expand:
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                break;

            // Redeem has three outcomes: a logged-out user gets a login prompt, a sufficient
            // balance confirms the purchase through UserAPI, and a short balance offers a reward
            // ad, or a plain message when ads are off.
            case R.id.redeem_button:
                UserInfo userInfo = UserInfo.getInstance(this);
                double balance = userInfo.getBalance();
                if (!userInfo.isLoggedIn()) {
                    CounterLogger.log(this, "ar_not_login_click");
                    FirebaseAnalytics.logEvent(this, "ADS_REWARD", "Click button redeem not login");
                    final CustomDialog dialog = new CustomDialog(this);
                    dialog.setMessage(getString(R.string.reward_hint));
                    dialog.setTitle(getString(R.string.dialog_title_login));
                    dialog.setNegativeButton(getString(R.string.negative_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.setPositiveButton(getString(R.string.title_login), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            CounterLogger.log(ThemePreviewActivity.this, "ar_not_login_click_accept");
                            FirebaseAnalytics.logEvent(ThemePreviewActivity.this, "ADS_REWARD", "Click button redeem not login accept");
                            // Accepting starts login through the phone-state permission with code
                            // 101, whose OK result reruns readIntent.
                            com.quadeno.inputmethod.labankey.Utils.checkPhoneStatePermission(ThemePreviewActivity.this, 101);

                        }
                    });
                    dialog.show();
                } else if (balance >= themeInfo.price) {
                    final LabanThemeInfo theme = themeInfo;
                    final ProgressDialog dialog = new ProgressDialog(this, R.style.AlertDialogProgress);
                    dialog.setMessage(getString(R.string.loading_dialog_content));
                    UserAPI.confirmPurchase(this, theme, dialog, new UserAPI.OnRequestAPI() {
                        @Override
                        public void onResult(final int status, final JSONObject response) {
                            // The result is posted to the main thread because it dismisses the
                            // dialog and updates views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // Status 0 is success: the new balance comes from the
                                    // response's money field, the download starts, the redeem
                                    // button hides, and the theme is applied 300 ms later.
                                    if (status == 0) {
                                        FirebaseAnalytics.logEvent(ThemePreviewActivity.this, "ADS_REWARD", "Redeem theme success");
                                        CounterLogger.log(ThemePreviewActivity.this, "ar_redeem_theme_success");
                                        try {
                                            int money = response.getInt("money");
                                            UserInfo.getInstance(ThemePreviewActivity.this).setBalance(money);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        ThemeDownloadManager.getInstance(ThemePreviewActivity.this).startDownload(theme);
                                        updateActionButton();
                                        redeemButton.setVisibility(View.INVISIBLE);
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                applyTheme(false);
                                            }
                                        }, 300);
                                    } else {
                                        FirebaseAnalytics.logEvent(ThemePreviewActivity.this, "ADS_REWARD",
                                                "Redeem theme fail:" + status);
                                        CounterLogger.log(ThemePreviewActivity.this, "ar_redeem_theme_fail");
                                        // Any other status is turned into an error toast by
                                        // UserAPI.
                                        UserAPI.getInstance(ThemePreviewActivity.this).showErrorToast(status);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    if (AdsUtils.isAdViewEnabled(this)) {
                        FirebaseAnalytics.logEvent(this, "ADS_REWARD", "Click button redeem");
                        CounterLogger.log(this, "ar_click_redeem");
                        // Watching an ad needs a network, so without one the tap only shows a
                        // toast.
                        if (!NetworkUtils.isNetworkAvailable(this)) {
                            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Ignores taps while the prompt is open or an ad is waiting to show or
                        // already showing.
                        if (adsDialog != null || adsUtils.isWaitingToShow() || adsUtils.isRewardShown()) {
                            return;
                        }
                        FirebaseAnalytics.logEvent(this, "ADS_REWARD", "Show Ads dialog");
                        View view1 = getLayoutInflater().inflate(R.layout.dialog_get_reward, null);
                        adsDialog = CustomDialog.createViewDialog(this, view1);
                        TextView tv_desc = view1.findViewById(R.id.tv_desc);
                        // The prompt text is HTML built from the string resource with the
                        // formatted current balance.
                        tv_desc.setText(Html.fromHtml(String.format(getString(R.string.msg_not_enough_money), BillingHelper.formatPrice(balance))));
                        view1.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                adsDialog.dismiss();
                                adsDialog = null;
                                FirebaseAnalytics.logEvent(ThemePreviewActivity.this, "ADS_REWARD", "Click cancel watch");
                                CounterLogger.log(ThemePreviewActivity.this, "ar_not_watch");
                            }
                        });

                        view1.findViewById(R.id.redeem_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The ad is requested first, then the prompt is closed and cleared
                                // so a later tap can open a new one.
                                AdsUtils.requestReward(ThemePreviewActivity.this, adsUtils);
                                adsDialog.dismiss();
                                adsDialog = null;
                                FirebaseAnalytics.logEvent(ThemePreviewActivity.this, "ADS_REWARD", "Click to watch ads");
                                CounterLogger.log(ThemePreviewActivity.this, "ar_watch_ads");
                            }
                        });
                        adsDialog.show();
                    } else {
                        // Without reward ads the user only learns the balance is short.
                        CustomDialog.createMessageDialog(this, getString(R.string.error_not_enough_money),
                                getString(R.string.reward_hint)).show();
                    }
                }
                break;
        }
    }

    private boolean isCurrentTheme(int currentItem) {
        // Pages and themeInfos are matched by index, so page i is compared with themeInfos[i]. It
        // returns true only when that entry's keyboard theme id equals the selected keyboard
        // theme's id; an empty list or an empty id gives false.
        if (themeInfos.size() > 0) {
            KeyboardTheme.ThemeId selectedThemeId = ThemePackInfo.getThemeId(this,
                    SettingsValues.getKeyboardThemeKey(getApplicationContext(), preferences));
            ThemeInfo themeInfo = themeInfos.get(currentItem);
            if (!TextUtils.isEmpty(themeInfo.keyboardThemeId)) {
                return themeInfo.keyboardThemeId.equals(selectedThemeId.themeId);
            }
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The button is recomputed because each page can be a different keyboard theme, one of
        // which may already be active.
        updateActionButton();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private MyPagerAdapter pagerAdapter;

    @Override
    public final void onRewardClaimed(int money, int type, boolean dirty) {
        // Stores the new balance and builds the reward dialog. When the claim is dirty and the
        // screen is still alive, the dialog is shown at once; otherwise it is kept for
        // onAdsDismissed.
        UserInfo.getInstance(this).setBalance(money);
        rewardDialog = AdsUtils.createRewardDialog(this, type);
        if (dirty && !isFinishing()) {
            // A balance that now covers the price puts the tick on the redeem button.
            if (UserInfo.getInstance(this).getBalance() >= themeInfo.price) {
                redeemButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_done_20, 0, 0, 0);
            }
            rewardDialog.show();
            rewardDialog = null;
        }
    }

    @Override
    public final void onAdsDismissed() {
        // A pending reward dialog is shown now and cleared; without one, the dismissal is logged
        // as a cancelled ad.
        if (rewardDialog != null && !isFinishing()) {
            rewardDialog.show();
            rewardDialog = null;
        } else {
            FirebaseAnalytics.logEvent(this, "ADS_REWARD", "Ads cancel");
            CounterLogger.log(this, "ar_cancel_ads");
        }
    }

    /**
     * Pager adapter with one page per preview URL, read live from the activity, so the count
     * follows whichever theme is currently set.
     */
    public static class MyPagerAdapter extends PagerAdapter {
        LayoutInflater inflater;
        final ThemePreviewActivity activity;
        private int screenWidth;
        private int itemHeight;

        public MyPagerAdapter(ThemePreviewActivity activity) {
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
            screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            // Width comes from the system display metrics, not the activity window.
            itemHeight = screenWidth * 160 / 98;
        }

        @Override
        public int getCount() {
            return activity.getPreviewUrls() != null ? activity.getPreviewUrls().length : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            String imageUrl = activity.getPreviewUrls()[position];
            View view = inflater.inflate(R.layout.item_slider_theme, null);
            ImageView imageView = view.findViewById(R.id.theme_image);
            View premiumBadge = view.findViewById(R.id.premium_badge);
            // Every page of a paid theme carries the premium badge.
            if (activity.themeInfo != null && activity.themeInfo.isPaid()) {
                premiumBadge.setVisibility(View.VISIBLE);
            } else {
                premiumBadge.setVisibility(View.GONE);
            }
            // Each preview loads with a placeholder and a center crop into the page's image view.
            ImageUtils
                    .with(activity.getApplicationContext())
                    .load(imageUrl)
                    .placeholder(Integer.valueOf(R.drawable.theme_place_holder))
                    .centerCrop()
                    .into(imageView);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((FrameLayout) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so badges
            // and images follow a replaced theme or a changed purchase state.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 with OK starts the download and applies the theme 300 ms later; code 101 with
        // OK reruns readIntent, fetching the details again after login.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    ThemeDownloadManager.getInstance(ThemePreviewActivity.this).startDownload(themeInfo);
                    updateActionButton();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            applyTheme(false);
                        }
                    }, 300);
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    readIntent();
                }
                break;
        }
    }


    public void setTheme(DownloadableTheme theme) {
        // An overload taking a theme object, separate from Activity.setTheme(int). The cast needs
        // a LabanThemeInfo and throws ClassCastException for any other DownloadableTheme.
        themeInfo = (LabanThemeInfo) theme;
    }

    private void applyTheme(boolean showInvite) {
        // Applies the theme on the pager's current page; while themeInfos is empty, nothing
        // happens and nothing is logged.
        if (themeInfos.size() > 0) {
            ThemeInfo themeInfoSelected = themeInfos.get(viewPager.getCurrentItem());
            Log.e("selectTheme", "themeInfoSelected: " + themeInfoSelected.keyboardThemeId + " // pos: " + viewPager.getCurrentItem());
            SettingsValues.setKeyboardTheme(this, themeInfoSelected);
            if (titleView != null) {
                // The confirmation toast uses the title text already bound to the header.
                String msg = getString(R.string.message_use_theme, titleView.getText().toString());
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                // The login invite appears at most once: only when showInvite is true, the user is
                // logged out and the invite_login preference is unset; showing it sets the
                // preference.
                if (!UserInfo.getInstance(this).isLoggedIn() && showInvite && !preferences.getBoolean("invite_login", false)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final View inviteBar = findViewById(R.id.layout_invite_login);
                            // The bar is shown after a 400 ms delay and only if it is still gone,
                            // so an invite already on screen is not animated again.
                            if (inviteBar.getVisibility() == View.GONE) {
                                preferences.edit().putBoolean("invite_login", true).apply();
                                inviteBar.setVisibility(View.VISIBLE);
                                inviteBar.startAnimation(AnimationUtils.loadAnimation(ThemePreviewActivity.this, R.anim.bottom_up));
                                inviteBar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        com.quadeno.inputmethod.labankey.Utils.checkPhoneStatePermission(ThemePreviewActivity.this, 101);
                                        inviteBar.animate().translationY(inviteBar.getHeight()).withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                inviteBar.setVisibility(View.GONE);
                                            }
                                        }).setDuration(300);
                                    }
                                });
                            }
                        }
                    }, 400);
                }
            }
            // Refreshing the pages and the button turns the button into the disabled activated
            // state for the applied page.
            pagerAdapter.notifyDataSetChanged();
            updateActionButton();
            CounterLogger.log(ThemePreviewActivity.this, "lbk_afd");
        }
    }

    // Explains the denied storage permission and offers to open the app's system settings
    private void showPermissionGuide(String message) {
        final CustomDialog dialog = new CustomDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_permission, null);
        dialog.setView(view);
        ((TextView) view.findViewById(R.id.theme_description)).setText(message);
        view.findViewById(R.id.btn_open_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's details page in system settings; the NEW_TASK flag starts it in
                // its own task, and the guide closes right after.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
