/*
 * Hosts a two-page pager of downloaded and shared themes with a tab indicator and a back button,
 * and logs a counter event for whichever page is shown. onCreate creates both fragments before it
 * builds MyThemeActivity$MyPagerAdapter, which returns those same instances. Permission results
 * with request codes 1 and 3 start a download of Utils.sharedThemeInfo or Utils.labanThemeInfo
 * once permission is granted, and show a denial message otherwise.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.quadeno.inputmethod.labankey.DownloadUtils;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.themestore.fragment.MyDownloadedThemeFragment;
import com.quadeno.inputmethod.labankey.themestore.fragment.MySharedThemeFragment;
import com.quadeno.inputmethod.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.inputmethod.labankey.themestore.utils.Utils;
import com.quadeno.inputmethod.labankey.themestore.view.TabPageIndicator;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;

import android.view.View;

public class MyThemeActivity extends TransitionActivity implements ViewPager.OnPageChangeListener {

    MyDownloadedThemeFragment downloadedThemeFragment;
    MySharedThemeFragment sharedThemeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_theme);
        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(this);

        // The fragments are created before the adapter because its getItem returns these fields.
        downloadedThemeFragment = MyDownloadedThemeFragment.newInstance();
        sharedThemeFragment = MySharedThemeFragment.newInstance();

        MyThemeActivity$MyPagerAdapter adapter = new MyThemeActivity$MyPagerAdapter(this, getSupportFragmentManager());

        viewPager.setAdapter(adapter);

        TabPageIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        View backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Counts the first page at start, using the same event that onPageSelected logs for page
        // 0.
        CounterLogger.log(this, "lbk_olp");
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            CounterLogger.log(this, "lbk_olp");
        } else {
            CounterLogger.log(this, "lbk_ols");
        }
    }

    /**
     * The button's handler is empty; the dialog still closes through AlertDialog's default
     * dismiss.
     */
    private void showMessageDialog(String msg) {
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any exception while handling the result is caught and only printed, for example an empty
        // grantResults array when a request is cancelled.
        try {
            switch (requestCode) {
                case 1:
                    // Only the first grant result is checked.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        CounterLogger.log(this, "pms_dnl_theme_acpt");
                        ThemeDownloadManager downloadManager = ThemeDownloadManager.getInstance(MyThemeActivity.this);
                        // When the system download manager is unavailable, the user is asked to
                        // enable it and no download starts.
                        if (DownloadUtils.isDownloadManagerAvailable(this)) {
                            downloadManager.startDownload(Utils.sharedThemeInfo);
                            // Request 1 passes the shared theme's themeKey to
                            // sendDeletedBroadcast, while request 3 below passes themeId.
                            downloadManager.sendDeletedBroadcast(Utils.sharedThemeInfo.themeKey);
                            CounterLogger.log(this, "lbk_dfi");
                        } else {
                            DownloadUtils.requestEnableDownloadManager(this);
                        }
                    } else {
                        CounterLogger.log(this, "pms_dnl_theme_deny");
                        showMessageDialog(getResources().getString(R.string.download_permission_denied));
                    }
                    break;
                // Same flow as request 1, but using Utils.labanThemeInfo.
                case 3:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        CounterLogger.log(this, "pms_dnl_theme_acpt");
                        ThemeDownloadManager downloadManager = ThemeDownloadManager.getInstance(MyThemeActivity.this);
                        if (DownloadUtils.isDownloadManagerAvailable(this)) {
                            downloadManager.startDownload(Utils.labanThemeInfo);
                            downloadManager.sendDeletedBroadcast(Utils.labanThemeInfo.themeId);
                            CounterLogger.log(this, "lbk_dfi");
                        } else {
                            DownloadUtils.requestEnableDownloadManager(this);
                        }
                    } else {
                        CounterLogger.log(this, "pms_dnl_theme_deny");
                        showMessageDialog(getResources().getString(R.string.download_permission_denied));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only page selection is tracked, so scroll events need no handling.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
