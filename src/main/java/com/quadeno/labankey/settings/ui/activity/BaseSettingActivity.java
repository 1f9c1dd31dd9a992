/*
 * Base for settings screens that show one preference fragment under a toolbar. Subclasses supply
 * the fragment through createSettingsFragment, which also builds the fragment for every nested
 * preference screen, rooted at that screen's key.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

public abstract class BaseSettingActivity extends TransitionActivity
    implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_back));
      setSupportActionBar(toolbar);
    }
    // Installs the root fragment only on a fresh start; after a recreation the fragment manager
    // has already restored it.
    if (savedInstanceState == null) {
      Fragment fragment = getSupportFragmentManager().findFragmentByTag("SettingsFragment.TAG");
      if (fragment == null) {
        fragment = createSettingsFragment();
      }
      getSupportFragmentManager().beginTransaction().replace(R.id.settings, fragment, "SettingsFragment.TAG").commit();
    }
  }

  @Override
  public final boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen) {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    Fragment fragment = createSettingsFragment();
    Bundle args = new Bundle();
    args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, preferenceScreen.getKey());
    fragment.setArguments(args);
    // Replace, unlike the add in BaseLayoutSettingsActivity, takes the parent screen's fragment
    // out of the container; the back stack entry named by the key brings it back on back.
    ft.replace(R.id.settings, fragment, preferenceScreen.getKey());
    ft.addToBackStack(preferenceScreen.getKey());
    ft.commit();
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar home arrow acts like the back button.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  protected abstract Fragment createSettingsFragment();
}
