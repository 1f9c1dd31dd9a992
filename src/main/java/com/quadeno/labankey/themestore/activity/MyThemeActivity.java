/*
 * Hosts a MyDownloadedThemeFragment below a toolbar and a switch, and keeps a boolean preference,
 * the fragment's argument and the switch in step. On a fresh start onCreate reads
 * "pref_switch_state" (false if absent), passes it to the fragment as "show_downloaded_themes" and
 * sets the switch to match. Each later toggle writes the preference and pushes the new value into
 * the live fragment through applySwitchState. The toolbar's up arrow closes the activity.
 */
package com.quadeno.labankey.themestore.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;
import com.quadeno.labankey.themestore.fragment.MyDownloadedThemeFragment;

public class MyThemeActivity extends TransitionActivity {

    private MyDownloadedThemeFragment downloadedThemeFragment;
    private SharedPreferences preferences;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A non-null saved state means the system is recreating this activity, so it closes
        // instead of rebuilding. Everything below runs only on a first launch, and the recreated
        // instance keeps null fields.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_downloaded_themes);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow));
        setSupportActionBar(toolbar);
        setTitle(R.string.my_download_title);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both fields are assigned before the switch listener is registered below, so
        // applySwitchState finds them set when the listener calls it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean showDownloaded = preferences.getBoolean("pref_switch_state", false);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        downloadedThemeFragment = new MyDownloadedThemeFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean("show_downloaded_themes", showDownloaded);
        downloadedThemeFragment.setArguments(arguments);

        // replace swaps out any fragment already in the R.id.fragment container instead of
        // stacking a second one on top.
        transaction.replace(R.id.fragment, downloadedThemeFragment);
        transaction.commit();

        SwitchCompat switchCompat = findViewById(R.id.switch_compat);
        // The switch is checked before the listener is attached, so setting the initial value does
        // not fire a write back to the preference.
        switchCompat.setChecked(showDownloaded);
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> applySwitchState(this, isChecked));
    }

    /**
     * Saves the new state first, then tells the fragment. It does nothing if preferences was never
     * set, which is the case in an instance whose onCreate returned early.
     */
    public static void applySwitchState(MyThemeActivity myThemeActivity, boolean isChecked) {
        if (myThemeActivity.preferences != null) {
            myThemeActivity.preferences.edit().putBoolean("pref_switch_state", isChecked).apply();
            myThemeActivity.downloadedThemeFragment.setShowDownloadedThemes(isChecked);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
