/*
 * Hosts the suggestion and correction preference fragment and opens its nested preference screens.
 * onCreate places the root fragment under a fixed tag. When a nested screen is tapped,
 * onPreferenceStartScreen stacks a new fragment rooted at that screen's key, so Back returns to
 * the parent.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.quadeno.inputmethod.labankey.R;

public class SuggestionAndCorrectionSettingsActivity extends TransitionActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.suggestions_and_correction_settings);
        setContentView(R.layout.activity_suggest_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null){
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationIcon(upArrow);
            setSupportActionBar(toolbar);
        }

        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // a fresh start. Adding it again would put a duplicate in the container.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("SuggestionAndCorrectionFragment.TAG");
            if (fragment == null) {
                fragment = new SuggestionAndCorrectionSettingsActivity$SuggestionAndCorrectionFragment();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "SuggestionAndCorrectionFragment.TAG").commit();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        // The new fragment reads the root-key argument and shows only that sub-screen. It is added
        // over the parent rather than replacing it. The back-stack entry named by the screen key
        // lets Back pop it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment frg = new SuggestionAndCorrectionSettingsActivity$SuggestionAndCorrectionFragment();
        Bundle args = new Bundle();
        args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", pref.getKey());
        frg.setArguments(args);
        ft.add(R.id.container, frg, pref.getKey());
        ft.addToBackStack(pref.getKey());
        ft.commit();
        return true;
    }
}
