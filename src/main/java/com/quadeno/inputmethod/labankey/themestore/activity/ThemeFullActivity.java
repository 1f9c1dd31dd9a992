/*
 * Shows the full list of one theme group or section. The static starters put the group, section
 * and request URL into intent extras, and onCreate reads them back to set the toolbar title and
 * place a NewBaseThemeStoreFullFragment that does the listing. The activity also handles the
 * storage-permission result for theme downloads. It reads the chosen theme from the static fields
 * Utils.labanThemeInfo or Utils.sharedThemeInfo, so those must be set before the permission is
 * requested. For a paid theme not yet bought, it either spends user points through
 * UserAPI.buyTheme or hands off to BillingHelper, whose lifecycle follows onResume and onDestroy.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadeno.inputmethod.labankey.DownloadUtils;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.fragment.NewBaseThemeStoreFullFragment;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.themestore.utils.Utils;
import com.quadeno.labankey.user.UserAPI;
import com.quadeno.labankey.user.UserAPI$OnRequestAPI;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;

import org.json.JSONObject;

public class ThemeFullActivity extends TransitionActivity {

    /**
     * Created in onCreate only after the intent check passes, so it stays null when the activity
     * finishes early. onResume and onDestroy test for that.
     */
    private BillingHelper billingHelper;

    /**
     * Opens a group with no section data. The fragment then gets null sectionId and type, and
     * theme type 0, because Bundle.getInt returns 0 for a missing key. A counter event is logged
     * first, and an ActivityNotFoundException is printed and swallowed so the caller carries on.
     */
    public static void start(Activity activity, String id, String title, String requestUrl) {

        try {
            CounterLogger.log(activity, "lbk_cels");

            Intent intent = new Intent(activity, ThemeFullActivity.class);
            intent.putExtra("key_requestUrl", requestUrl);
            intent.putExtra("key_groupId", id);
            intent.putExtra("key_groupName", title);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as start, but it also passes the section id, section title and theme type, and logs a
     * different counter event.
     */
    public static void startWithSections(Activity activity, String id, String sectionId, String sectionTitle, String title, String requestUrl, int themeType) {
        try {
            CounterLogger.log(activity, "lbk_cecs");

            Intent intent = new Intent(activity, ThemeFullActivity.class);
            intent.putExtra("key_requestUrl", requestUrl);
            intent.putExtra("key_groupId", id);
            intent.putExtra("key_groupName", title);
            intent.putExtra("key_sectionId", sectionId);
            // The section title travels under "key_Type" and reaches the fragment as its type
            // argument.
            intent.putExtra("key_Type", sectionTitle);
            intent.putExtra("theme_type", themeType);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_theme_full);

        // Leaves at once when there is no intent, or when the intent has no extras, since there
        // would be nothing to build the list from.
        if (getIntent()==null || getIntent().getExtras()==null)
        {
            finish();
            return;
        }

        billingHelper = new BillingHelper(this);

        Bundle bundle = getIntent().getExtras();

        String groupName = bundle.getString("key_groupName");
        String requestUrl = bundle.getString("key_requestUrl");
        String id = bundle.getString("key_groupId");
        String sectionId = bundle.getString("key_sectionId");
        String type = bundle.getString("key_Type");

        TextView title = findViewById(R.id.toolbar_title);
        title.setText(groupName);
         findViewById(R.id.toolbar_home_as_up).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 finish();
             }
         });

        // Intents built by start never set "theme_type", so for them this reads 0.
        int themeType = bundle.getInt("theme_type");
        NewBaseThemeStoreFullFragment fragment = NewBaseThemeStoreFullFragment.newInstance(requestUrl, id, sectionId, type, themeType);
        // replace rather than add, so the container holds only this one fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.full_fragment_container, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home/up item closes the activity, and the event still goes on to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the message in a dialog whose only button just closes it.
     */
    private void showError(String message)
    {
        new AlertDialog.Builder(this, R.style.MyAlertDialogTheme)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {}
                })
                .show();
    }

    /**
     * Request code 3 is a store theme held in Utils.labanThemeInfo, and request code 1 is a shared
     * theme held in Utils.sharedThemeInfo. Other codes are ignored. Only the first grant result is
     * checked. Any exception, including the index error from an empty grant array, is printed and
     * swallowed, so the callback never throws.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            switch (requestCode)
            {
                case 3: // store theme download
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        CounterLogger.log(this, "pms_dnl_theme_acpt");

                        final ThemeDownloadManager manager = ThemeDownloadManager.getInstance(this);

                        // A theme that is paid and not yet bought goes through purchase first.
                        // Free or already-bought themes download directly if
                        // DownloadUtils.canDownload allows it.
                        if (Utils.labanThemeInfo.isPaid() && !Utils.labanThemeInfo.isPurchased(this)) {
                            UserInfo user = UserInfo.getInstance(this);

                            // With 120 points and a price of 100, the theme is bought with points.
                            // With 80 points, it falls through to store billing below.
                            if (user.getPoints() >= Utils.labanThemeInfo.rating) {
                                final ProgressDialog dialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
                                dialog.setMessage(getString(R.string.please_wait));

                                UserAPI.confirmPurchase(this, Utils.labanThemeInfo, dialog, new UserAPI$OnRequestAPI() {
                                    @Override
                                    public void onResult(final int resultCode, final JSONObject data) {
                                        // runOnUiThread runs the block at once on the main thread
                                        // and posts it there otherwise, so the dialog and download
                                        // calls always run on the main thread.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                dialog.dismiss();
                                                // Only result code 0 leads to a download. Any other
                                                // code goes to UserAPI's error handling, and nothing
                                                // is queued.
                                                if (resultCode == 0) {

                                                    ThemeDownloadManager.getInstance(ThemeFullActivity.this).startDownload(Utils.labanThemeInfo);
                                                } else {
                                                    UserAPI.getInstance(ThemeFullActivity.this).showErrorToast(resultCode);
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {
                                // Not enough points: store billing starts for the theme's
                                // productId, and the theme is then broadcast under
                                // "extra_purchase_theme".
                                billingHelper.purchaseItem(Utils.labanThemeInfo.productId, this);

                                Intent intent = new Intent();
                                intent.putExtra("extra_purchase_theme", Utils.labanThemeInfo);
                                sendBroadcast(intent);
                            }
                        } else {
                            // When canDownload returns false, nothing is queued and the user is
                            // told that downloading is unavailable.
                            if (DownloadUtils.isDownloadManagerEnabled(this))
                            {
                                manager.startDownload(Utils.labanThemeInfo);

                                // The download counter is logged only after the download has been
                                // started.
                                CounterLogger.log(this, "lbk_dfi");
                            } else
                            {
                                DownloadUtils.showEnableDownloadsDialog(this);
                            }
                        }
                    } else
                    {
                        // Denied: the refusal is logged and a dialog explains why storage access
                        // is needed.
                        CounterLogger.log(this, "pms_dnl_theme_deny");

                        String message = getResources().getString(R.string.permission_explaination_storage);
                        showError(message);
                    }
                    break;
                // A shared theme has no payment step and is started by its themeId rather than id.
                case 1: // shared theme download
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        CounterLogger.log(this, "pms_dnl_theme_acpt");

                        ThemeDownloadManager manager = ThemeDownloadManager.getInstance(this);
                        if (DownloadUtils.isDownloadManagerEnabled(this))
                        {
                            // Shared themes are registered through addSharedThemeDownload instead
                            // of addThemeDownload.
                            manager.startDownload(Utils.sharedThemeInfo);

                            CounterLogger.log(this, "lbk_dfi");
                        } else
                        {
                            DownloadUtils.showEnableDownloadsDialog(this);
                        }
                    } else
                    {
                        CounterLogger.log(this, "pms_dnl_theme_deny");

                        String message = getResources().getString(R.string.permission_explaination_storage);
                        showError(message);
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumed every time the activity comes to the front. The null check covers an activity
        // that finished in onCreate.
        if(billingHelper != null) billingHelper.connect(this, BillingHelper.noOpListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing helper when the activity is destroyed. It is skipped if the helper
        // was never created.
        if(billingHelper != null) billingHelper.disconnect();
    }
}
