/*
 * Shows a full screen of theme search results. The static starter puts the search type, title,
 * request URL, keyword and theme type into intent extras, and onCreate reads them to set the
 * toolbar title and place a NewBaseSearchFullFragment that runs the search. The activity also
 * handles the storage-permission result for theme downloads, reading the chosen theme from the
 * static fields Utils.labanThemeInfo or Utils.sharedThemeInfo, which must be set before the
 * request. A paid theme not yet bought is paid for with user points through UserAPI.buyTheme when
 * they cover the price, and through BillingHelper otherwise. BillingHelper's lifecycle follows
 * onResume and onDestroy.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadeno.inputmethod.labankey.DownloadUtils;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.fragment.NewBaseSearchFullFragment;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.themestore.utils.Utils;
import com.quadeno.labankey.user.UserAPI;
import com.quadeno.labankey.user.UserAPI$OnRequestAPI;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;

import org.json.JSONObject;

public class ThemeSearchFullActivity extends TransitionActivity {

    /**
     * Stays null when onCreate finishes early, which is why onResume and onDestroy check it.
     */
    private BillingHelper billingHelper;

    /**
     * Logs the arguments and a counter event, then opens the activity. Unlike the group starter,
     * this call does not catch ActivityNotFoundException.
     */
    public static void start(Activity activity, String searchType, String title, String requestUrl, String keyword, int themeType) {
        Log.e("start", "searchType: " + searchType + " // groupName: " + title + " // requestUrl: " + requestUrl + " // keyword: " + keyword);

        CounterLogger.log(activity, "lbk_cels");

        Intent intent = new Intent(activity, ThemeSearchFullActivity.class);
        intent.putExtra("key_requestUrl", requestUrl);
        intent.putExtra("key_searchType", searchType);
        intent.putExtra("key_groupName", title);
        intent.putExtra("key_keyword", keyword);
        intent.putExtra("key_themeType", themeType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_theme_full);

        // Leaves at once when there is no intent, or when it carries neither an action nor extras.
        if (getIntent()==null || (TextUtils.isEmpty(getIntent().getAction())&&getIntent().getExtras()==null))
        {
            finish();
            return;
        }

        billingHelper = new BillingHelper(this);

        Bundle bundle = getIntent().getExtras();

        String groupName = bundle.getString("key_groupName");
        String requestUrl = bundle.getString("key_requestUrl");
        String searchType = bundle.getString("key_searchType");
        String keyword = bundle.getString("key_keyword");
        // A missing theme type reads as 0.
        int themeType = bundle.getInt("key_themeType");

        TextView title = findViewById(R.id.toolbar_title);
        title.setText(groupName);
        // The toolbar's up button closes the activity.
        findViewById(R.id.toolbar_home_as_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The group name is passed to the fragment as well as shown in the toolbar.
        NewBaseSearchFullFragment fragment = NewBaseSearchFullFragment.newInstance(searchType, groupName, requestUrl, keyword, themeType);
        // replace rather than add, so only this fragment sits in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.full_fragment_container, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the message in a dialog whose single button only closes it.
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
     * Code 3 is a store theme in Utils.labanThemeInfo and code 1 is a shared theme in
     * Utils.sharedThemeInfo. Other codes are ignored, and only the first grant result is checked.
     * All exceptions, including one from an empty grant array, are printed and swallowed.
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

                        // Purchase is needed only when the theme is paid and not yet bought.
                        // Otherwise the theme downloads directly, subject to
                        // DownloadUtils.canDownload.
                        if (Utils.labanThemeInfo.isPaid() && !Utils.labanThemeInfo.isPurchased(this)) {
                            UserInfo user = UserInfo.getInstance(this);

                            // Points must be at least the price. A price of 50 with 50 points buys
                            // with points, while 49 points goes to store billing.
                            if (user.getPoints() >= Utils.labanThemeInfo.rating) {
                                final ProgressDialog dialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
                                dialog.setMessage(getString(R.string.please_wait));

                                // The dialog is passed to confirmPurchase, and the callback dismisses it
                                // once a result arrives.
                                UserAPI.confirmPurchase(this, Utils.labanThemeInfo, dialog, new UserAPI$OnRequestAPI() {
                                    @Override
                                    public void onResult(final int resultCode, final JSONObject data) {
                                        // The callback's work runs through runOnUiThread, so the
                                        // dialog is dismissed and the download started on the main
                                        // thread.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                dialog.dismiss();
                                                // A result code of 0 queues and starts the download.
                                                // Any other code goes to UserAPI's error handling.
                                                if (resultCode == 0) {

                                                    ThemeDownloadManager.getInstance(ThemeSearchFullActivity.this).startDownload(Utils.labanThemeInfo);
                                                } else {
                                                    UserAPI.getInstance(ThemeSearchFullActivity.this).showErrorToast(resultCode);
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {
                                // Store billing is started with the theme's productId, followed by
                                // a broadcast carrying the theme under "extra_purchase_theme".
                                billingHelper.purchaseItem(Utils.labanThemeInfo.productId, this);

                                Intent intent = new Intent();
                                intent.putExtra("extra_purchase_theme", Utils.labanThemeInfo);
                                sendBroadcast(intent);
                            }
                        } else {
                            // When downloading is not possible, nothing is queued and the user
                            // sees the unavailable notice.
                            if (DownloadUtils.isDownloadManagerEnabled(this))
                            {
                                manager.startDownload(Utils.labanThemeInfo);

                                // The download counter is logged only once the download has
                                // started.
                                CounterLogger.log(this, "lbk_dfi");
                            } else
                            {
                                DownloadUtils.showEnableDownloadsDialog(this);
                            }
                        }
                    } else
                    {
                        // On denial, the refusal is logged and the storage explanation is shown.
                        CounterLogger.log(this, "pms_dnl_theme_deny");

                        String message = getResources().getString(R.string.permission_explaination_storage);
                        showError(message);
                    }
                    break;
                // Shared themes skip payment and are started by themeId.
                case 1: // shared theme download
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        CounterLogger.log(this, "pms_dnl_theme_acpt");

                        ThemeDownloadManager manager = ThemeDownloadManager.getInstance(this);
                        if (DownloadUtils.isDownloadManagerEnabled(this))
                        {
                            // Shared themes go through addSharedThemeDownload rather than
                            // addThemeDownload.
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
        // Resumed each time the activity returns to the front. The null check covers an early
        // finish.
        if(billingHelper != null) billingHelper.connect(this, BillingHelper.noOpListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing helper at destroy, but only if onCreate created it.
        if(billingHelper != null) billingHelper.disconnect();
    }
}
