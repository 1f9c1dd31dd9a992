/*
 * Shows the about screen: it applies settings to the activity, puts the package's version name
 * into the title view as a tappable link, opens the open-source licences screen from a button,
 * sets up promoted-app links, and lets the action bar's home button close the screen.
 */
package com.quadeno.inputmethod.labankey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import com.quadeno.labankey.settings.ui.activity.OpenSourceLicencesActivity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadeno.labankey.PromoteApps;

/**
 * Displays information about the keyboard and its license.
 */
public class AboutActivity extends Activity {
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsValues.applyToActivity(this);
        setTitle(getString(R.string.app_name));
        setContentView(R.layout.about);

        // Set the version name.
        final TextView versionView = (TextView)findViewById(R.id.about_title);
        if (versionView != null) {
            try {
                // Looks up this package's own info with no extra flags; on NameNotFoundException
                // the trace is printed and the title keeps its layout text.
                final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String text = "<a href=\"http://www.keyboard-app.example/about\">Example Keyboard " + packageInfo.versionName + "</a>";
                // Html.fromHtml turns the anchor into a link span; the LinkMovementMethod on the
                // next line is what makes tapping it open the link.
                versionView.setText(Html.fromHtml(text));
                versionView.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        ((Button) findViewById(R.id.opensource_licenses)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, OpenSourceLicencesActivity.class));
            }
        });

        // Set up promote apps.
        new PromoteApps(this).setUpLinks();

        // getActionBar needs API 11, so the home button is enabled only from ICE_CREAM_SANDWICH
        // and only when the theme provides an action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && getActionBar() != null) {
            getActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        // Home in the action bar simply finishes the activity, returning to the previous screen.
        case android.R.id.home:
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
