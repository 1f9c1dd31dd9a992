/*
 * Hosts a preference settings fragment beside a keyboard preview that slides in from the top.
 * onCreate loads settings for the current subtype locale, builds the preview helper and a
 * main-thread handler, and installs the root fragment once. The preview toolbar action toggles the
 * preview, building a keyboard view from the stored theme, which becomes the default theme when
 * the size screen is current and the theme is custom. scheduleRefresh and refreshLayoutNow rebuild
 * the preview with fresh settings, the first after a 200 ms debounce. Back hides a visible preview
 * before anything else.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeSwitcher;
import com.quadeno.labankey.DemoKeyboard;
import com.quadeno.labankey.themestore.KeyboardTheme;

import androidx.preference.PreferenceFragmentCompat;

public abstract class BaseLayoutSettingsActivity extends TransitionActivity
    implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {
  protected SharedPreferences prefs;
  protected SettingsValues settings;
  protected SettingsCallbackListener keyboardSizeListener;
  protected BaseLayoutSettingsActivity$OnPreferenceScreenChangedListener screenChangedListener;

  protected DemoKeyboard previewHelper;
  protected Handler handler;

  protected DispatchRunnable refreshTask;

  /**
   * With the preview visible, back only hides it and stays on the screen; otherwise a
   * BackableFragment tagged SettingsFragment.TAG is told before the normal back runs.
   */
  @Override public final void onBackPressed() {
    if (isPreviewShown()) {
      hidePreview();
    } else {
      Fragment fragment = getSupportFragmentManager().findFragmentByTag("SettingsFragment.TAG");
      if (fragment instanceof BaseLayoutSettingsActivity$BackableFragment) {
        ((BaseLayoutSettingsActivity$BackableFragment) fragment).onBackRequested();
      }
      super.onBackPressed();
    }
  }

  protected abstract Fragment createSettingsFragment();

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Made before super.onCreate, which restores the fragments after a recreation; their onAttach
    // takes these listeners.
    screenChangedListener = new BaseLayoutSettingsActivity$OnPreferenceScreenChangedListener();
    keyboardSizeListener = new SettingsCallbackListener(this);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_settings_layout);
    Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_back));
      setSupportActionBar(toolbar);
    }

    SubtypeSwitcher.ensureInitialized(this);
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    keyboardContainer = findViewById(R.id.preview_keyboard_view);
    // Initial values for the preview; applyLayout reloads them so later preference changes reach
    // it.
    settings = SettingsValues.loadForLocale(this, SubtypeSwitcher.getInstance().getCurrentLocale());
    handler = new Handler(Looper.getMainLooper());
    previewHelper = new DemoKeyboard(this);
    // Kept in a field so scheduleRefresh can remove this same pending instance before posting it
    // again.
    refreshTask = new DispatchRunnable(this, APPLY_LAYOUT);

    // Only on a fresh start; after a recreation the fragment manager has already restored the
    // fragment.
    if (savedInstanceState == null) {
      Fragment fragment = getSupportFragmentManager().findFragmentByTag("SettingsFragment.TAG");
      if (fragment == null) {
        fragment = createSettingsFragment();
      }
      getSupportFragmentManager().beginTransaction().replace(R.id.settings, fragment, "SettingsFragment.TAG").commit();
    }
  }

  @Override protected final void onDestroy() {
    SettingsValues.setThemeOverride(-1);
    super.onDestroy();
  }

  /**
   * Opens a nested screen by adding a new settings fragment rooted at that screen's key over the
   * current one, with the key as tag and back stack name, so back pops it. Adding rather than
   * replacing keeps the parent fragment in place under it.
   */
  @Override
  public final boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen) {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    Fragment fragment = createSettingsFragment();
    Bundle args = new Bundle();
    args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, preferenceScreen.getKey());
    fragment.setArguments(args);
    ft.add(R.id.settings, fragment, preferenceScreen.getKey());
    ft.addToBackStack(preferenceScreen.getKey());
    ft.commit();
    return true;
  }

  @Override public final boolean onPrepareOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    // Clearing first keeps the items from being inflated again on every prepare call.
    menu.clear();
    inflater.inflate(R.menu.menu_layout_settings, menu);
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Unlike onBackPressed, home hides the preview and still leaves; it calls
      // super.onBackPressed directly, so the fragment is told only once.
      case android.R.id.home:
        if (isPreviewShown()) {
          hidePreview();
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("SettingsFragment.TAG");
        if (fragment instanceof BaseLayoutSettingsActivity$BackableFragment) {
          ((BaseLayoutSettingsActivity$BackableFragment) fragment).onBackRequested();
        }
        super.onBackPressed();
        return true;
      case R.id.action_preview:
        if (isPreviewShown()) {
          hidePreview();
        } else {
          if (!isPreviewShown()) {
            keyboardContainer.setVisibility(View.VISIBLE);
            keyboardContainer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
            KeyboardTheme theme = SettingsValues.getKeyboardTheme(this, prefs);
            // On the keyboard size screen, a theme for which isCustomTheme() holds is swapped for
            // KeyboardTheme.getDefault() in the preview.
            if (theme.isCustomTheme() && "pref_keyboard_size_settings".equals(screenChangedListener.screenKey)) {
              theme = KeyboardTheme.getDefault();
            }
            // A new keyboard view is built in the container each time the preview opens.
            keyboardView = previewHelper.createKeyboardView(this, keyboardContainer, settings, theme);
            previewHelper.setLocale(this, SettingsValues.getThemeKeyboardSound(this, theme));
            previewHelper.setKeyboardView(keyboardView);
          }
        }
        break;
    }
    // Both cases end here, so the superclass also sees the item.
    return super.onOptionsItemSelected(item);
  }

  private boolean isPreviewShown() {
    // A null container counts as hidden, so callers need no null check.
    return keyboardContainer != null && keyboardContainer.getVisibility() == View.VISIBLE;
  }

  protected FrameLayout keyboardContainer;
  protected MainKeyboardView keyboardView;

  //region UTILITIES
  private void applyLayout() {
    // Rebuilds the preview with freshly loaded settings and the same theme rule as the preview
    // action, without changing visibility, so a hidden preview stays hidden.
    settings = SettingsValues.loadForLocale(this, SubtypeSwitcher.getInstance().getCurrentLocale());
    KeyboardTheme theme = SettingsValues.getKeyboardTheme(this, prefs);
    if (theme.isCustomTheme() && "pref_keyboard_size_settings".equals(screenChangedListener.screenKey)) {
      theme = KeyboardTheme.getDefault();
    }
    keyboardView = previewHelper.createKeyboardView(this, keyboardContainer, settings, theme);
    previewHelper.setLocale(this, SettingsValues.getThemeKeyboardSound(this, theme));
    previewHelper.setKeyboardView(keyboardView);
  }

  private void hidePreview() {
    if (keyboardContainer != null) {
      if (keyboardContainer.getVisibility() == View.VISIBLE) {
        keyboardContainer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_top));
        keyboardContainer.setVisibility(View.GONE);
      }
    }
  }
  //endregion

  private static final int APPLY_LAYOUT = 1;

  /**
   * Debounces rebuilds: each call removes the pending refreshTask and posts it again 200 ms later,
   * so calls made 100 ms apart give one run, 200 ms after the last call. With no handler the
   * layout is applied at once.
   */
  public static void scheduleRefresh(BaseLayoutSettingsActivity activity) {
    if (activity.handler != null) {
      activity.handler.removeCallbacks(activity.refreshTask);
      activity.handler.postDelayed(activity.refreshTask, 200);
    } else {
      activity.applyLayout();
    }
  }


  /**
   * Rebuilds at once, skipping the debounce; a refresh already scheduled still runs later.
   */
  public static void refreshLayoutNow(BaseLayoutSettingsActivity activity) {
    activity.applyLayout();
  }
}
