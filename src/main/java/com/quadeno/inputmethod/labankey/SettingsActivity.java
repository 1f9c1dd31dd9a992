/*
 * Hosts the keyboard settings as a header-less preference activity that always opens a fragment,
 * and it uses the Settings fragment when the launching intent names none. On creation it sets the
 * import prompt flag when an import file exists and "show_number_row" is absent, enables the
 * action bar home button, applies the saved locale and initializes key press sounds. Transitions
 * are suppressed on create, start and pause. The current language is set on start and cleared on
 * stop. A single registered listener is told of every window focus change.
 */
package com.quadeno.inputmethod.labankey;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.android.inputmethod.latin.utils.FragmentUtils;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.labankey.settings.importer.GotvSettingImporter;
import com.quadeno.labankey.KeyPressSoundManager;
import com.quadeno.labankey.LabanKeyApp;

/**
 * Preference activity hosting the keyboard settings fragment.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class SettingsActivity extends PreferenceActivity {
    private static final String fragmentName = Settings.class.getName();
    private SettingsOnWindowFocusChangeListener focusChangeListener;

    public interface SettingsOnWindowFocusChangeListener {
        void onWindowFocused();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(0, 0);
        if (GotvSettingImporter.hasSettingsFile()) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The flag is set only while "show_number_row" is absent, and commit() writes it
            // synchronously before onCreate goes on.
            if (prefs != null && !prefs.contains("show_number_row")) {
                prefs.edit().putBoolean("should_show_import_settings", true).commit();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && this.getActionBar() != null) {
            this.getActionBar().setHomeButtonEnabled(true);
        }

        SettingsValues.applyLocale(this);
        KeyPressSoundManager.getInstance().init(this);
    }

    @Override
    public Intent getIntent() {
        // The activity's own intent is edited on each call, so the default fragment is added only
        // when no fragment is named, and EXTRA_NO_HEADERS is reapplied every time.
        final Intent intent = super.getIntent();
        final String fragment = intent.getStringExtra(EXTRA_SHOW_FRAGMENT);
        if (fragment == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra(EXTRA_SHOW_FRAGMENT, fragmentName);
        }
        intent.putExtra(EXTRA_NO_HEADERS, true);

        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button in the action bar behaves the same as the back key.
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Fragment names arriving in the intent are accepted only when FragmentUtils approves
        // them.
        return FragmentUtils.isValidFragment(fragmentName);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.overridePendingTransition(0, 0);
        LabanKeyApp.setCurrentLanguage(getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        LabanKeyApp.clearCurrentLanguage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.overridePendingTransition(0, 0);
    }

    public void setFocusChangeListener(final SettingsOnWindowFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only one listener is kept, and it is called on gaining and on losing focus alike,
        // because hasFocus is not checked.
        if (this.focusChangeListener != null) {
            this.focusChangeListener.onWindowFocused();
        }
    }
}
