/*
 * Shows the details of one shared or social theme, started with either a theme-id extra or a
 * social-theme-id extra. loadThemeInfo reads whichever extra is present and runs the matching
 * background loader on the thread pool. That loader hands its result back through setTheme, which
 * stores it as sharedTheme. Nearly every override reads sharedTheme directly, so they can only run
 * after setTheme; onResume is the one place that checks for null.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.customization.SharedCustomizationInfo;
import com.quadeno.inputmethod.labankey.customization.persistent.CustomizationDb;
import com.quadeno.inputmethod.labankey.themestore.ThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme;
import com.quadeno.inputmethod.labankey.themestore.model.DownloadableTheme$InstallStatus;
import com.quadeno.inputmethod.labankey.themestore.model.SharedThemeInfo;
import com.quadeno.inputmethod.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;

/**
 * The preview screen to show shared theme details.
 */
public class ThemeSocialSharedPreviewActivity extends ThemePreviewActivity {

    private SharedThemeInfo sharedTheme;
    private String[] previewUrls;

    /**
     * The caller gets the outcome back in onActivityResult with request code 100.
     */
    public static void startWithThemeId(Activity activity, String themeId) {
        Intent intent = new Intent(activity, ThemeSocialSharedPreviewActivity.class);
        intent.putExtra("extra_theme_id", themeId);

        activity.startActivityForResult(intent, 100);
    }

    /**
     * Same as startWithThemeId, except that the id goes under the social extra, which selects the
     * social-theme loader.
     */
    public static void startWithSocialThemeId(Activity activity, String themeId) {
        Intent intent = new Intent(activity, ThemeSocialSharedPreviewActivity.class);
        intent.putExtra("extra_social_theme_id", themeId);

        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // INVISIBLE rather than GONE hides the category title, size and price but keeps their
        // space in the layout.
        findViewById(R.id.category_title).setVisibility(View.INVISIBLE);
        findViewById(R.id.size_view).setVisibility(View.INVISIBLE);
        findViewById(R.id.price_view).setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void loadThemeInfo() {

        // Counts every load attempt, including launches that carry neither extra.
        CounterLogger.increaseCount(this, "lbk_op_fb");
        Intent intent = getIntent();
        // The theme-id extra is checked first, so an intent that carries both ids loads the shared
        // theme. With neither extra the screen closes at once.
        if (intent.hasExtra("extra_theme_id")) {
            String themeId = intent.getExtras().getString("extra_theme_id");
            new ThemeSocialSharedPreviewActivity$1(this, themeId, themeId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (intent.hasExtra("extra_social_theme_id")) {
            String socialThemeId = intent.getExtras().getString("extra_social_theme_id");
            new ThemeSocialSharedPreviewActivity$2(this, socialThemeId, socialThemeId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (sharedTheme != null) {
            sharedTheme.updateInstallStatus(this);
            updateInstallState();
        }
    }

    @Override
    protected final void updateDescriptionVisibility() {
        super.updateDescriptionVisibility();
        // TextUtils.isEmpty treats both null and "" as no owner; in that case the category row is
        // removed from the layout.
        if (TextUtils.isEmpty(sharedTheme.ownerName)) {
            findViewById(R.id.category).setVisibility(View.GONE);
        }
    }

    @Override
    public final DownloadableTheme$InstallStatus getInstallStatus() {
        return sharedTheme.getInstallStatus(getApplicationContext());
    }

    @Override
    protected final String getThemeId() {
        return sharedTheme.themeId;
    }

    @Override
    protected final String getThemeName() {
        // Falls back to the string resource when the preview URL is null or empty, or when the
        // platform is anonymous; otherwise the preview URL itself is shown as the name.
        if (TextUtils.isEmpty(sharedTheme.getPreviewUrl()) || sharedTheme.getPlatform().isAnonymous()) {
            return getString(R.string.shared_theme_name);
        }

        return sharedTheme.getPreviewUrl();
    }

    @Override
    protected final String[] getPreviewUrls() {
        // Built once from the title and then cached, so a later change to the title is not
        // reflected.
        if (previewUrls == null) {
            previewUrls = new String[]{sharedTheme.title};
        }

        return previewUrls;
    }

    @Override
    protected final int getPreviewType() {
        return 1;
    }

    @Override
    protected final String getDescription() {
        return sharedTheme.ownerName;
    }

    @Override
    protected final String getThemeKey() {
        return sharedTheme.themeId;
    }

    @Override
    protected final void installTheme() {
        // Only refreshes the stored install status; nothing is downloaded here.
        sharedTheme.updateInstallStatus(getApplicationContext());
    }

    @Override
    protected final long getThemeTimestamp() {
        return sharedTheme.lastUpdated;
    }

    @Override
    protected final int getThemeCategory() {
        // The value the base screen treats as the category is the theme's install count.
        return sharedTheme.installCount;
    }

    @Override
    protected final void loadCustomizationInfo() {
        SharedCustomizationInfo customizationInfo = CustomizationDb.getInstance(
                getApplicationContext()).customThemes.getSharedCustomization(sharedTheme.themeId);

        // A null result means no saved customization exists for this id, so nothing is added to
        // themeInfos.
        if (customizationInfo != null) {
            ThemeInfo info = customizationInfo.toThemeInfo();
            themeInfos.add(info);
        }
    }

    @Override
    protected final void onDownloadClicked() {
        // Without a connection only a long toast is shown. With one, the download is queued and
        // the install state is redrawn at once, so the button shows the change.
        if (NetworkUtils.isNetworkConnected(this)) {
            ThemeDownloadManager.getInstance(getApplicationContext()).startDownload(sharedTheme);

            updateInstallState();
        } else {
            Toast.makeText(this, getString(R.string.error_no_network), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void setTheme(final DownloadableTheme downloadableTheme) {
        // The cast throws ClassCastException if a loader delivers a theme that is not a
        // SharedThemeInfo.
        sharedTheme = (SharedThemeInfo) downloadableTheme;
    }
}
