/*
 * Shows a theme store user's profile: either the signed-in user's own, chosen by extra_my_theme,
 * or another user named by email and name extras. onCreate binds the views, starts loadProfile and
 * wires the refresh button to reload the same email. ProfileLoadListener then fills the views and
 * picks a state, and onThemeCountChanged, the ThemeCountCallback method, switches between content
 * and empty from a theme count. The loading, error, empty and content states each set the
 * visibility of the same five views. The isCollapsed flag and titleAnimator fade the toolbar title
 * in or out as the app bar collapses.
 */
package com.quadeno.labankey.themestore.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;
import com.quadeno.labankey.themestore.StoreApi$UserProfile;
import com.quadeno.labankey.themestore.fragment.UserProfileFragment;
import com.quadeno.labankey.themestore.utils.Utils;
import com.quadeno.labankey.user.model.UserInfo;

public class UserProfileActivity extends TransitionActivity implements UserProfileFragment.ThemeCountCallback {
    /**
     * This is set only when the intent carries extra_my_theme. ProfileLoadListener reads it to
     * choose between the own-profile and other-user fragment paths.
     */
    boolean isMyProfile = false;
    public static final int DEFAULT_STATE = 0;

    /**
     * True while the toolbar title is meant to be shown. It is set before each titleAnimator
     * start, so the update listener knows whether to fade in or out.
     */
    private boolean isCollapsed = false;
    private ValueAnimator titleAnimator;
    private View contentView;
    View loadingView;
    private View errorView;
    private View refreshButton;
    View achievementsSection;
    LinearLayout achievementsContainer;
    private int titleColor;
    TextView levelView;
    TextView approvedCountView;
    TextView downloadedCountView;
    TextView likedCountView;
    private Toolbar toolbar;
    Dialog achievementDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            finish();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // get the information from the intent
        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        TextView collapsingToolbarTitle = findViewById(R.id.collapsing_toolbar_title);
        toolbar = findViewById(R.id.toolbar);

        String userEmail;
        // For your own profile, the email and header name come from UserInfo and the toolbar shows
        // a fixed string. Otherwise both extras are required, and a missing or empty one finishes
        // the activity.
        if (intent.hasExtra("extra_my_theme")) {
            isMyProfile = true;
            UserInfo userInfo = UserInfo.getInstance(this);
            userEmail = userInfo.getEmail();
            collapsingToolbarTitle.setText(UserInfo.getInstance(this).getName());
            toolbar.setTitle(R.string.you);
        } else {
            final String userName = intent.getStringExtra("extra_user_name");
            userEmail = intent.getStringExtra("extra_user_email");
            if (TextUtils.isEmpty(userEmail) || TextUtils.isEmpty(userName)) {
                finish();
                return;
            }
            collapsingToolbarTitle.setText(userName);
            toolbar.setTitle(userName);
        }

        titleColor = ContextCompat.getColor(this, R.color.white);
        // The toolbar title starts fully transparent and becomes visible only through
        // titleAnimator.
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.transparent));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_back));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        final AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this, collapsingToolbarTitle));


        errorView = findViewById(R.id.error_container);
        refreshButton = findViewById(R.id.btn_refresh);

        contentView = findViewById(R.id.profile_content_container);
        loadingView = findViewById(R.id.loading_indicator);
        levelView = findViewById(R.id.profile_level);
        approvedCountView = findViewById(R.id.approved_themes_count);
        downloadedCountView = findViewById(R.id.downloaded_themes_count);
        likedCountView = findViewById(R.id.liked_themes_count);
        achievementsContainer = findViewById(R.id.profile_achievements);
        achievementsSection = findViewById(R.id.profile_achievements_section);

        loadProfile(userEmail);
        // The captured email is reused on every refresh, so a reload always fetches the same
        // profile as the first load.
        refreshButton.setOnClickListener(new ActionClickListener(ActionClickListener.KIND_RELOAD,this, userEmail));

        // setup animator to animate the toolbar title color
        titleAnimator = ValueAnimator.ofInt(0, 255);
        titleAnimator.setDuration(200);
        titleAnimator.setInterpolator(new AccelerateInterpolator());
        // The color components are read once, so each frame changes only the alpha.
        int r = Color.red(titleColor);
        int g = Color.green(titleColor);
        int b = Color.blue(titleColor);
        // Each frame rebuilds the white title color with the animated alpha. When isCollapsed is
        // false the value is inverted, so 64 becomes alpha 191, and the same 0 to 255 animation
        // serves both fades.
        titleAnimator.addUpdateListener(animator -> {
            int value = (int) animator.getAnimatedValue();
            if (!isCollapsed) { // fade the title out when expanding
                value = 255 - value;
            }
            toolbar.setTitleTextColor(Color.argb(value, r, g, b));
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the update listeners stops an animation that is still running from setting the
        // toolbar color after destruction.
        if (titleAnimator != null) {
            titleAnimator.removeAllUpdateListeners();
        }
    }

    /**
     * Resets the screen to loading only before each fetch, so a refresh from the error view hides
     * that view again. The result arrives through a new ProfileLoadListener.
     */
    private void loadProfile(String userEmail) {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        findViewById(R.id.profile_empty_container).setVisibility(View.GONE);
        findViewById(R.id.user_profile_fragment_container).setVisibility(View.GONE);

        StoreApi$UserProfile.fetchUserProfileAsync(this, userEmail, new ProfileLoadListener(this, userEmail));
    }

    public static void reloadProfile(UserProfileActivity activity, String userEmail) {
        activity.loadProfile(userEmail);
    }

    // fades the toolbar title in or out depending on how far the app bar is collapsed
    public static void onAppBarOffsetChanged(UserProfileActivity activity, TextView titleView, int offset) {
        // AppBarLayout offsets are zero when fully expanded and grow negative while collapsing.
        // With a 60 px title, an offset of -40 gives 20 and fades the title out, and an offset of
        // -80 gives -20 and fades it in. Exactly zero changes nothing.
        int visibleHeight = titleView.getMeasuredHeight() + offset;
        if (visibleHeight > 0) {
            // While the empty state is shown, the title stays visible even when the header scrolls
            // back into view.
            if (activity.isCollapsed
                    && activity.findViewById(R.id.profile_empty_container).getVisibility() != View.VISIBLE) {
                activity.isCollapsed = false;
                activity.titleAnimator.start();
            }
        } else if (visibleHeight < 0 && !activity.isCollapsed) {
            activity.isCollapsed = true;
            activity.titleAnimator.start();
        }
    }

    final void showErrorState() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        findViewById(R.id.profile_empty_container).setVisibility(View.GONE);
        findViewById(R.id.user_profile_fragment_container).setVisibility(View.GONE);
        // The error and empty states force the title visible, fading it in only if it was not
        // already shown.
        if (!isCollapsed) {
            isCollapsed = true;
            titleAnimator.start();
        }
    }

    final void showEmptyState() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        findViewById(R.id.profile_empty_container).setVisibility(View.VISIBLE);
        findViewById(R.id.user_profile_fragment_container).setVisibility(View.GONE);
        if (!isCollapsed) {
            isCollapsed = true;
            titleAnimator.start();
        }
    }

    final void showContentState() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        findViewById(R.id.profile_empty_container).setVisibility(View.GONE);
        findViewById(R.id.user_profile_fragment_container).setVisibility(View.VISIBLE);
        // The content state hides the title at once, without animating, and clears isCollapsed
        // directly, so the next collapse past the title fades it in again.
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.transparent));
        isCollapsed = false;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onThemeCountChanged(int count) {
        // The work is posted to the UI thread so callers on other threads can report a count. A
        // positive count also overwrites the approved count taken from the profile response.
        runOnUiThread(() -> {
            if (count > 0) {
                showContentState();
                approvedCountView.setText(Utils.abbreviateCount(count));
            } else {
                showEmptyState();
            }
        });
    }
}
