package com.quadeno.labankey.themestore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;
import com.quadeno.labankey.themestore.fragment.ThemeDetailFragment;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.themestore.model.SharedThemeInfo;

/**
 * Shows one store theme: ThemeDetailFragment in a bottom sheet over a dimmed backdrop. The
 * fragment reads the extras below as its arguments; dragging the sheet down or tapping the
 * backdrop closes the screen.
 */
public class ThemeDetailActivity extends TransitionActivity {
    static final String EXTRA_THEME_ID = "extra_theme_id";
    static final String EXTRA_THEME_INFO = "extra_theme_info";
    static final String EXTRA_OPEN_SOURCE = "extra_open_source";
    static final String EXTRA_SHOW_TYPE = "extra_show_type";
    static final String EXTRA_SHOW_SHARE = "extra_show_share";
    static final String EXTRA_MY_THEME_NOTI = "extra_my_theme_noti";

    /** extra_show_type of a theme shared by a user (the fragment asks for its social detail). */
    static final int SHOW_TYPE_SHARED = 2;

    private BottomSheetBehavior<View> sheetBehavior;
    private View sheet;

    public static void launch(Context context, String themeId, String source) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra(EXTRA_THEME_ID, themeId);
        intent.putExtra(EXTRA_OPEN_SOURCE, source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchById(Activity activity, String themeId, String source) {
        launch(activity, themeId, source);
    }

    public static void startForThemeId(Activity activity, String themeId, String source) {
        launch(activity, themeId, source);
    }

    /** A theme of the user's own list: the detail shows the "my theme" notice. */
    public static void startForThemeIdDefault(Activity activity, String themeId, String source) {
        Intent intent = new Intent(activity, ThemeDetailActivity.class);
        intent.putExtra(EXTRA_THEME_ID, themeId);
        intent.putExtra(EXTRA_OPEN_SOURCE, source);
        intent.putExtra(EXTRA_MY_THEME_NOTI, true);
        activity.startActivity(intent);
    }

    public static void startWithThemeInfo(Activity activity, LabanThemeInfo theme, String source) {
        Intent intent = new Intent(activity, ThemeDetailActivity.class);
        intent.putExtra(EXTRA_THEME_INFO, theme);
        intent.putExtra(EXTRA_OPEN_SOURCE, source);
        activity.startActivity(intent);
    }

    public static void startWithSharedInfo(Activity activity, SharedThemeInfo theme, String source) {
        Intent intent = new Intent(activity, ThemeDetailActivity.class);
        intent.putExtra(EXTRA_THEME_INFO, theme);
        intent.putExtra(EXTRA_OPEN_SOURCE, source);
        intent.putExtra(EXTRA_SHOW_TYPE, SHOW_TYPE_SHARED);
        intent.putExtra(EXTRA_SHOW_SHARE, true);
        activity.startActivity(intent);
    }

    /** A shared (user-made) theme known only by its id, e.g. from a labankey://themes/shared/<id> link. */
    public static void startForSharedId(Activity activity, String sharedId, String source) {
        Intent intent = new Intent(activity, ThemeDetailActivity.class);
        intent.putExtra(EXTRA_THEME_ID, sharedId);
        intent.putExtra(EXTRA_OPEN_SOURCE, source);
        intent.putExtra(EXTRA_SHOW_TYPE, SHOW_TYPE_SHARED);
        intent.putExtra(EXTRA_SHOW_SHARE, true);
        activity.startActivity(intent);
    }

    /** A store theme or a shared theme object, each to its own detail mode. */
    public static void startWithTheme(Activity activity, DownloadableTheme theme, String source) {
        if (theme instanceof SharedThemeInfo) {
            startWithSharedInfo(activity, (SharedThemeInfo) theme, source);
        } else if (theme instanceof LabanThemeInfo) {
            startWithThemeInfo(activity, (LabanThemeInfo) theme, source);
        } else if (theme != null) {
            startForThemeId(activity, theme.themeId, source);
        }
    }

    /** An event banner or notice that points at one theme. */
    public static void openEventDetail(Activity activity, String themeId, String source) {
        launch(activity, themeId, source);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_theme_detail);
        findViewById(R.id.detail_backdrop).setOnClickListener(v -> hideSheet());
        sheet = findViewById(R.id.detail_sheet);
        sheetBehavior = BottomSheetBehavior.from(sheet);
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    finish();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        if (savedInstanceState == null) {
            Fragment fragment = new ThemeDetailFragment();
            Bundle extras = getIntent().getExtras();
            fragment.setArguments(extras != null ? extras : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.detail_fragment_container, fragment)
                    .commit();
        }
    }

    /** Called once the detail card has been measured: the sheet first shows that much. */
    public void applyPeekHeight(int height) {
        sheetBehavior.setPeekHeight(height);
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /** Closes the sheet; the screen finishes when it is hidden. */
    public void hideSheet() {
        sheetBehavior.setHideable(true);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /** The content changed size (a shared theme was removed): lay the sheet out again, expanded. */
    public void refreshBottomSheetDialog() {
        sheet.requestLayout();
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onBackPressed() {
        if (sheetBehavior != null && sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            hideSheet();
            return;
        }
        super.onBackPressed();
    }
}
