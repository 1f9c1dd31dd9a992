/*
 * Hosts the theme screens as four tabs in a ViewPager and routes the toolbar menu, deep links,
 * account prompts and permission results that those tabs depend on. onCreate builds the four tab
 * fragments once, and MyPagerAdapter hands out those same instances, so onActivityResult can
 * forward results to two of them directly. Other code finds tab fragments through the
 * "android:switcher:<viewpager id>:<position>" tags that FragmentPagerAdapter assigns. Actions
 * that need an account go through showAccountDialog, which stores a request code; that code later
 * comes back through onActivityResult or the READ_PHONE_STATE grant (code 6) and resumes the
 * original action. CheckUnreadNotifications, started on every onStart, maintains three preference
 * keys that decide which menu is inflated and whether the notifications row shows its icon.
 */
package com.quadeno.inputmethod.labankey.themestore.activity;

import com.quadeno.labankey.themestore.activity.MyThemeActivity;
import com.quadeno.labankey.themestore.activity.NotificationActivity;
import com.quadeno.labankey.themestore.activity.SearchThemeActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import com.google.android.material.tabs.TabLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.customviews.NewRobotoTextView;
import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.inputmethod.labankey.DownloadUtils;
import com.quadeno.inputmethod.labankey.Installation;
import com.quadeno.labankey.LabanKeyApp;
import com.quadeno.inputmethod.labankey.PermissionUtil;
import com.quadeno.inputmethod.labankey.PermissionUtil$PermissionAskListener;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.themestore.StoreApi;
import com.quadeno.labankey.themestore.activity.ThemeDetailActivity;
import com.quadeno.labankey.themestore.StoreApi$ThemeStore;
import com.quadeno.inputmethod.labankey.themestore.fragment.CategoryFragment;
import com.quadeno.inputmethod.labankey.themestore.fragment.CommunityThemeFragment;
import com.quadeno.labankey.themestore.fragment.ThemeStoreFragment;
import com.quadeno.labankey.themestore.fragment.ThemeSelectFragment;
import com.quadeno.labankey.themestore.model.EventBase;
import com.quadeno.labankey.themestore.model.LabanThemeInfo;
import com.quadeno.labankey.themestore.utils.ThemeDownloadManager;
import com.quadeno.labankey.themestore.utils.Utils;
import com.quadeno.labankey.user.UserAPI;
import com.quadeno.labankey.user.UserAPI$OnRequestAPI;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.inputmethod.labankeycloud.DriveAuthActivity;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.billing.BillingUtils;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.settings.ui.activity.TransitionActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The fields viewPager, tabLayout and pagerAdapter are declared near the end of the class but
 * assigned in onCreate, so every method that touches them assumes onCreate has already run.
 */
public class ThemeSettingsActivity extends TransitionActivity {
    private Toolbar toolbar;

    private ThemeSelectFragment themeSelectFragment;
    private ThemeStoreFragment themeMainFragment;
    private CategoryFragment categoryFragment;
    private CommunityThemeFragment socialThemeFragment;

    private BillingHelper billingHelper;
    /**
     * Last code passed to showAccountDialog. It is read again when the READ_PHONE_STATE result
     * arrives (case 6), because that callback carries only the permission request code. A second
     * showAccountDialog call before the grant replaces the value.
     */
    private int requestCode;
    /**
     * Set to this in onCreate and used by listeners for preferences and UserAPI calls; it stays
     * null until onCreate runs.
     */
    private Context context;

    /* unread notifications check task */
    private CheckUnreadNotifications unreadCheckTask;

    @Override
    protected void onStart() {
        super.onStart();

        // Cancels a check left running from an earlier start. A cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so the older task cannot overwrite the unread
        // preferences after the newer one.
        if (unreadCheckTask != null) {
            unreadCheckTask.cancel(true);
        }
        unreadCheckTask = new CheckUnreadNotifications(ThemeSettingsActivity.this);
        // THREAD_POOL_EXECUTOR runs this check in parallel instead of queuing it behind other
        // AsyncTasks on the default serial executor.
        unreadCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;
        // The tab fragments are created on every onCreate and kept in fields.
        // MyPagerAdapter.getItem returns these exact instances, which lets onActivityResult call
        // them without a tag lookup.
        themeSelectFragment = ThemeSelectFragment.newInstance();
        themeMainFragment = new ThemeStoreFragment();
        categoryFragment = CategoryFragment.newInstance();
        socialThemeFragment = CommunityThemeFragment.newInstance();

        // Connected in onResume and disconnected in onDestroy; case 3 of
        // onRequestPermissionsResult uses it to start a purchase.
        billingHelper = new BillingHelper(this);
        UserAPI.getInstance(getApplicationContext()).refreshUserInfo(false);

        setTitle(getApplication().getString(R.string.laban_theme));

        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.themeslide);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_action_menu);
            setSupportActionBar(toolbar);
        }

        // Give the TabLayout the ViewPager
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // Scrollable mode lets the tab strip scroll horizontally when the titles do not fit across
        // the screen.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Get the ViewPager and set it's PagerAdapter so that it can display items
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With four pages, an offscreen limit of 3 keeps every tab's fragment attached once it has
        // been created. The position-3 tag lookups therefore still find that fragment while
        // another tab is showing.
        viewPager.setOffscreenPageLimit(3);

        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        // The posted runnable runs only after onCreate returns, by which time setAdapter below has
        // run, so the tabs are built from the adapter's titles.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });

        // Registered before setAdapter so that later page changes, including those made by
        // setCurrentItem from the launch intent, reach this listener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int currentPage) {
                // Pages 0, 1 and 3 each log a counter event. Page 2 logs nothing and instead
                // returns the position-3 fragment to normal mode, so leaving the select tab for
                // the neighbouring tab drops any selection state.
                switch (currentPage) {
                    case 0:
                        CounterLogger.log(ThemeSettingsActivity.this, "lbk_cttt");
                        break;
                    case 1:
                        CounterLogger.log(ThemeSettingsActivity.this, "lbk_ccmt");
                        break;
                    case 2:
                        // set select tab in normal mode
                        Fragment editFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 3);
                        if (editFragment != null) {
                            ((ThemeSelectFragment) editFragment).setNormalMode();
                        }
                        break;
                    case 3:
                        CounterLogger.log(ThemeSettingsActivity.this, "lbk_cmtt");
                        break;
                }
                ThemeSettingsActivity.this.isThemeSelectInEditMode();
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isThemeSelectInEditMode();
                }
            }
        });

        // Setting the adapter after the listener and the tab setup post means the first page and
        // the tab strip both come from MyPagerAdapter.
        viewPager.setAdapter(pagerAdapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (getActionBar() != null) {
                getActionBar().setHomeButtonEnabled(true);
            }
        }

        // A VIEW intent whose host is "themes" opens a detail screen, using the last path segment
        // as the id. URIs containing "shared" or "social" use startForSharedId, and all others use
        // startForThemeId, each with source "deeplink". Any other host selects a tab from the
        // "page" query parameter.
        Intent intent = this.getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && Intent.ACTION_VIEW.equals(action)) {
                Uri data = intent.getData();
                if ("themes".equals(data.getHost())) {
                    if (data.toString().contains("shared")) {
                        ThemeDetailActivity.startForSharedId(this, data.getLastPathSegment(), "deeplink");
                    } else if (data.toString().contains("social")) {
                        ThemeDetailActivity.startForSharedId(this, data.getLastPathSegment(), "deeplink");
                    } else {
                        ThemeDetailActivity.startForThemeId(this, data.getLastPathSegment(), "deeplink");
                    }
                } else {
                    // With no page parameter, tab 1 (community) opens. For example, page=3 opens
                    // the theme select tab. A non-numeric value throws NumberFormatException,
                    // which is swallowed and leaves the pager on its current page. ViewPager
                    // clamps an out-of-range index such as 9 to the last tab.
                    String page = data.getQueryParameter("page");
                    if (TextUtils.isEmpty(page)) {
                        viewPager.setCurrentItem(1);
                    } else {
                        try {
                            int pageIndex = Integer.valueOf(page);
                            viewPager.setCurrentItem(pageIndex);
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else if (intent.hasExtra("ThemeSlideActivity.EXTRA_OPEN_STORE")) {
                // These extras are checked only when the intent is not a VIEW action; an intent
                // carrying both extras takes the OPEN_STORE branch.
                viewPager.setCurrentItem(0);
            } else if (intent.hasExtra("ThemeSlideActivity.EXTRA_EVENT")) {
                // The event comes from the extras as a Parcelable and is opened with an empty
                // source string.
                EventBase event = intent.getExtras().getParcelable("ThemeSlideActivity.EXTRA_EVENT");
                if (event != null) {
                    EventBase.openEvent(this, event, "");
                }
            }
        }
        // Logged once per onCreate, so recreating the activity (for example on rotation) logs it
        // again.
        CounterLogger.log(ThemeSettingsActivity.this, "lbk_ot");
    }

    @Override
    public void finish() {
        // When the launch intent came from a download notification click, MainActivity is started
        // before this activity finishes, so closing this screen leaves MainActivity in its place.
        // Every path that calls finish(), including the home button, goes through this check.
        Intent i = getIntent();
        if (TextUtils.equals("action_download_notification_click", i.getAction())) {
            Intent myIntent = new Intent(this, MainActivity.class);
            startActivity(myIntent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the theme select and store fragments, and before the
        // account handling below, so they see every request code, including 103 to 105.
        if (themeSelectFragment != null) {
            themeSelectFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (themeMainFragment != null) {
            themeMainFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Codes 103, 104 and 105 are the ones showAccountDialog passes to DriveAuthActivity, and
        // each acts only if the user is logged in by now. 103 reopens the account dialog, which
        // now shows the promotion form. 104 opens MyThemeActivity. 105 clears the row-level unread
        // flag, opens notifications and rebuilds the menu.
        switch (requestCode) {
            case 103:
                if (UserInfo.getInstance(getApplicationContext()).isLoggedIn()) {
                    showAccountDialog(103);
                }
                break;

            case 104:
                if (UserInfo.getInstance(getApplicationContext()).isLoggedIn()) {
                    Intent myTheme = new Intent(ThemeSettingsActivity.this, MyThemeActivity.class);
                    startActivity(myTheme);
                }
                break;

            case 105:
                if (UserInfo.getInstance(getApplicationContext()).isLoggedIn()) {
                    CheckUnreadNotifications.setUnreadItemEnabled(context, false);
                    startActivity(new Intent(this, NotificationActivity.class));
                    supportInvalidateOptionsMenu();
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The menu resource depends on the unread flag, so each supportInvalidateOptionsMenu call
        // after that flag changes swaps between the unread and the plain menu.
        boolean unreadEnabled = CheckUnreadNotifications.isUnreadEnabled(context);
        if (unreadEnabled) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_theme_settings_unread, menu);
        } else {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_theme_settings, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only home returns true directly. Search and the popup menu break out and fall through to
        // the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_search:
                Intent searchIntent = new Intent(this, SearchThemeActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.action_menu:
                // The popup is anchored to the toolbar view of the menu item itself.
                View v = findViewById(R.id.action_menu);
                final ListPopupWindow popup = new ListPopupWindow(this);
                final ListMenuAdapter adapter = new ListMenuAdapter();
                popup.setAdapter(adapter);
                popup.setAnchorView(v);
                // The dimension sets the popup's content width.
                int padding = getResources().getDimensionPixelSize(R.dimen.popup_menu_width);
                popup.setContentWidth(padding);
                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        popup.dismiss();

                        // getItem returns the string resource id, so this switch matches on
                        // R.string values rather than positions. Reordering menuItemIds changes
                        // only the display order, except for the position-2 icon check in getView.
                        int item = (Integer) adapter.getItem(position);
                        switch (item) {
                            case R.string.my_theme:
                                if (UserInfo.getInstance(getApplicationContext()).isLoggedIn()) {
                                    Intent myTheme = new Intent(ThemeSettingsActivity.this, MyThemeActivity.class);
                                    startActivity(myTheme);
                                } else {
                                    // A logged-out user is sent through the account dialog with
                                    // code 104; onActivityResult opens MyThemeActivity if the
                                    // sign-in succeeds.
                                    showAccountDialog(104);
                                }
                                break;

                            case R.string.progress:
                                // Progress always goes through the account dialog: logged-out
                                // users get the register prompt and logged-in users get the
                                // promotion form.
                                showAccountDialog(103);
                                break;

                            case R.string.notifications:
                                if (UserInfo.getInstance(getApplicationContext()).isLoggedIn()) {
                                    // Clearing the row-level flag before notifyDataSetChanged
                                    // hides the icon on the notifications row; the popup itself
                                    // was already dismissed above.
                                    CheckUnreadNotifications.setUnreadItemEnabled(context, false);
                                    startActivity(new Intent(ThemeSettingsActivity.this, NotificationActivity.class));
                                    supportInvalidateOptionsMenu();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    showAccountDialog(105);
                                }
                                break;
                        }
                    }
                });
                popup.show();
                // Opening the popup clears the menu-level unread flag, so the invalidate below
                // inflates the plain menu. The row-level flag stays set until notifications are
                // opened, so the popup can still mark that row.
                CheckUnreadNotifications.setUnreadEnabled(this, false);
                supportInvalidateOptionsMenu();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one of two dialogs from the current login state: a register prompt for logged-out
     * users, or a promotion-code form showing the balance for logged-in users. The request code is
     * stored first because the register path may continue asynchronously through permission result
     * 6, which reads this field.
     */
    public final void showAccountDialog(final int requestCode) {
        this.requestCode = requestCode;

        final CustomDialog dialog = new CustomDialog(this);
        View v;
        if (!UserInfo.getInstance(context).isLoggedIn()) {
            v = LayoutInflater.from(this).inflate(R.layout.dialog_have_no_account, null);
            Button btnRegister = (Button) v.findViewById(R.id.btnRegister);
            TextView tvTitle = (TextView) v.findViewById(R.id.title);
            TextView tvBody = (TextView) v.findViewById(R.id.message);
            tvTitle.setText(getString(R.string.require_register_text));
            tvBody.setText(getString(R.string.register_account));
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A stored device id is required before DriveAuthActivity starts. With none
                    // saved, READ_PHONE_STATE is requested first, and sign-in starts from the
                    // grant callback. The register dialog is dismissed right after either branch.
                    if (Installation.getImeiId(ThemeSettingsActivity.this) == null) {
                        PermissionUtil.requestPermission(ThemeSettingsActivity.this,
                                Manifest.permission.READ_PHONE_STATE, new PermissionUtil$PermissionAskListener() {
                                    @Override
                                    public void onFirstRequest() {
                                        // The first-request and rationale callbacks both show the
                                        // same explanation and request the permission with code 6
                                        // only when the user accepts. The system result then
                                        // arrives in onRequestPermissionsResult, case 6.
                                        new AlertDialog.Builder(ThemeSettingsActivity.this, R.style.AlertDialogTheme)
                                                .setMessage(getResources().getString(R.string.permission_read_phone_state_rationale))
                                                .setPositiveButton(R.string.permissions_get_accept, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        ActivityCompat.requestPermissions(ThemeSettingsActivity.this,
                                                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                                                6);
                                                    }
                                                })
                                                .show();
                                    }

                                    @Override
                                    public void onShowRationale() {
                                        new AlertDialog.Builder(ThemeSettingsActivity.this, R.style.AlertDialogTheme)
                                                .setMessage(getResources().getString(R.string.permission_read_phone_state_rationale))
                                                .setPositiveButton(R.string.permissions_get_accept, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        ActivityCompat.requestPermissions(ThemeSettingsActivity.this,
                                                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                                                6);
                                                    }
                                                })
                                                .show();
                                    }

                                    @Override
                                    public void onPermissionDenied() {
                                        String permissionsText;
                                        // Picks the labels for the settings path in Vietnamese
                                        // when the system locale language is "vi", otherwise in
                                        // English, and fills them into the permission_denied
                                        // format string.
                                        if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("vi")) {
                                            permissionsText = getResources().getString(R.string.permission_denied, "Quyền/Cho phép", "Điện thoại");
                                        } else {
                                            permissionsText = getResources().getString(R.string.permission_denied, "Permissions", "Phone");
                                        }

                                        final CustomDialog permissionDeniedDialog = new CustomDialog(ThemeSettingsActivity.this);
                                        View layout = LayoutInflater.from(ThemeSettingsActivity.this).inflate(R.layout.dialog_permission_denied, null);
                                        permissionDeniedDialog.setView(layout);
                                        NewRobotoTextView textView = (NewRobotoTextView) layout.findViewById(R.id.message);
                                        textView.setText(permissionsText);
                                        ImageView imageView = (ImageView) layout.findViewById(R.id.icon);
                                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_settings_apps));
                                        Button btnClosePermissionDeniedDialog = (Button) layout.findViewById(R.id.close_button);
                                        btnClosePermissionDeniedDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Opens the system app-details screen for this
                                                // package so the user can grant the permission by
                                                // hand; the dialog closes after the screen is
                                                // launched.
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                        Uri.fromParts("package", getPackageName(), null));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                permissionDeniedDialog.dismiss();
                                            }
                                        });

                                        permissionDeniedDialog.show();
                                    }

                                    @Override
                                    public void onPermissionGranted() {
                                        // Falls back to Settings.Secure.ANDROID_ID when the
                                        // telephony id is null or empty. The id is kept in
                                        // LabanKeyApp.deviceId and saved; a save failure is only
                                        // printed, so sign-in still starts.
                                        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                        String imei = telephonyManager.getDeviceId();
                                        if (TextUtils.isEmpty(imei)) {
                                            imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                                        }
                                        LabanKeyApp.deviceId = imei;
                                        try {
                                            Installation.saveImeiId(ThemeSettingsActivity.this, imei);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                        // Reads the field rather than the parameter; they hold the
                                        // same value unless showAccountDialog has been called
                                        // again in the meantime.
                                        DriveAuthActivity.startWithRequestCode(ThemeSettingsActivity.this, ThemeSettingsActivity.this.requestCode);
                                    }
                                });
                    } else {
                        DriveAuthActivity.startWithRequestCode(ThemeSettingsActivity.this, requestCode);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            // Logged-in branch: a promotion-code form with the current balance and an Apply
            // button.
            v = LayoutInflater.from(this).inflate(R.layout.dialog_input_promotion, null);

            final TextView tvCurrentAmount = (TextView) v.findViewById(R.id.tvCurrentAmount);
            final EditText etPromotionCode = (EditText) v.findViewById(R.id.etPromotionCode);
            final Button btnApply = (Button) v.findViewById(R.id.btnApply);

            // The balance comes from the cached UserInfo and is formatted by
            // BillingUtils.formatPrice.
            tvCurrentAmount.setText(
                    getString(R.string.current_amount, BillingUtils.formatPrice(UserInfo.getInstance(this).getMoney())));

            etPromotionCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Caps the code at 16 characters and enables Apply only for lengths 4 to 16.
                    // Pasting 20 characters keeps the first 16 and moves the cursor to the end;
                    // setText re-enters this listener with length 16, which enables Apply. A
                    // 3-character code leaves Apply disabled.
                    int length = etPromotionCode.getText().length();
                    if (length > 16) {
                        etPromotionCode.setText(etPromotionCode.getText().subSequence(0, 16));
                        etPromotionCode.setSelection(16);
                    } else if (length < 4) {
                        btnApply.setEnabled(false);
                    } else {
                        btnApply.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            btnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog stays up until the redeem callback runs. Its work is
                    // posted with runOnUiThread because the views and the dialog must be touched
                    // on the UI thread.
                    final ProgressDialog progress = new ProgressDialog(ThemeSettingsActivity.this,
                            R.style.AppCompatAlertDialogStyle);
                    progress.setMessage(getString(R.string.please_wait));
                    progress.show();
                    UserAPI.redeemPromotionAsync(UserAPI.getInstance(context),
                            etPromotionCode.getText().toString(), new UserAPI$OnRequestAPI() {
                                @Override
                                public void onResult(final int result, final JSONObject jsonObject) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress.dismiss();
                                            // A result of 0 takes the success path: the field is
                                            // cleared, the balance is re-read from UserInfo, and
                                            // the redeemed "value" from the response is shown. A
                                            // missing "value" only skips the toast. Any other
                                            // result is passed to showErrorToast.
                                            if (result == 0) {
                                                etPromotionCode.setText("");
                                                tvCurrentAmount.setText(getString(R.string.current_amount,
                                                        BillingUtils.formatPrice(UserInfo.getInstance(context).getMoney())));

                                                try {
                                                    double redeemPromotionValue = jsonObject.getDouble("value");
                                                    Toast.makeText(context, getString(R.string.redeem_promotion_success,
                                                            BillingUtils.formatPrice(redeemPromotionValue)), Toast.LENGTH_LONG).show();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                UserAPI.getInstance(context).showErrorToast(result);
                                            }
                                        }
                                    });
                                }
                            });
                }
            });
        }

        // Both branches fill v, so the same CustomDialog shows whichever layout was chosen.
        dialog.setView(v);
        dialog.show();
    }

    /**
     * Shows a message with a single button whose listener is empty; pressing it just closes the
     * dialog.
     */
    private void showMessageDialog(String message) {
        new AlertDialog.Builder(ThemeSettingsActivity.this, R.style.AlertDialogTheme)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
    }

    /**
     * True only when the position-3 fragment exists and reports edit mode. The cast relies on
     * getItem placing themeSelectFragment at position 3.
     */
    public final boolean isThemeSelectInEditMode() {
        Fragment editFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 3);
        return editFragment != null && ((ThemeSelectFragment) editFragment).isInEditMode();
    }

    @Override
    public void onBackPressed() {
        // Looks up the fragment for the page currently shown, using the pager's tag format.
        Fragment themeFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
        // When the current page is 3 and the fragment under that tag is a ThemeSelectFragment in
        // select mode, back only returns it to normal mode.
        if (viewPager.getCurrentItem() == 3 && (themeFragment != null) && (themeFragment instanceof ThemeSelectFragment)) {
            ThemeSelectFragment selectFragment = ((ThemeSelectFragment) themeFragment);
            if (selectFragment.isInSelectMode()) {
                selectFragment.setNormalMode();
                return;
            }
        }
        // While the position-3 fragment is in edit mode, back is consumed and nothing happens
        // here; otherwise the default back handling runs.
        if (!isThemeSelectInEditMode()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connects on every resume with a listener that ignores the outcome; disconnect happens
        // only in onDestroy.
        if (billingHelper != null) {
            billingHelper.connect(this, BillingHelper.noOpListener);
        }
        // The extra is read once and then removed from the launch intent, so a later resume does
        // not jump back to the custom tab. The value "custom" selects tab 3 and moves the tab
        // indicator with it.
        String activity = getIntent().getStringExtra("activity");
        getIntent().removeExtra("activity");
        if (activity != null && activity.equals("custom")) {
            tabLayout.setScrollPosition(3, 0f, true);
            viewPager.setCurrentItem(3);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingHelper != null) {
            billingHelper.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The whole handler is wrapped in a try, so any exception, such as an index error on an
        // empty grantResults array from an interrupted request, is only printed.
        try {
            switch (requestCode) {
                // Case 1 downloads the theme held in the static Utils.sharedThemeInfo once the
                // permission is granted, or asks the user to enable the system download manager
                // when it is off. The deleted broadcast is keyed by themeId here, but by fileName
                // in case 3.
                case 1: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        CounterLogger.log(this, "pms_dnl_theme_acpt");
                        ThemeDownloadManager downloadManager = ThemeDownloadManager.getInstance(this);
                        if (DownloadUtils.isDownloadManagerEnabled(this)) {
                            downloadManager.startDownload(Utils.sharedThemeInfo);
                            downloadManager.sendDeletedBroadcast(Utils.sharedThemeInfo.themeId);
                            CounterLogger.log(this, "lbk_dfi");
                        } else {
                            DownloadUtils.showEnableDownloadsDialog(this);
                        }
                    } else {
                        CounterLogger.log(this, "pms_dnl_theme_deny");
                        showMessageDialog(getResources().getString(R.string.permission_msg_theme));
                    }
                    break;
                }

                case 3: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        CounterLogger.log(this, "pms_dnl_theme_acpt");
                        final ThemeDownloadManager downloadManager = ThemeDownloadManager.getInstance(this);
                        // Utils.labanThemeInfo must likewise be set before request 3 is made.
                        final LabanThemeInfo labanThemeInfo = Utils.labanThemeInfo;
                        // Paid, unpurchased themes are bought with the account balance when
                        // getMoney covers the theme's rating field, and downloaded on result 0.
                        // Otherwise the billing flow starts for productId. For example, balance 20
                        // and rating 15 takes the confirmPurchase path, while balance 10 goes to
                        // billing. Free or already-purchased themes download directly.
                        if (labanThemeInfo.isPaid() && !labanThemeInfo.isPurchased(this)) {
                            double userProgress = UserInfo.getInstance(this).getMoney();
                            if (userProgress >= labanThemeInfo.rating) {
                                final ProgressDialog progress = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
                                progress.setMessage(getString(R.string.please_wait));
                                UserAPI.confirmPurchase(this, labanThemeInfo, progress, new UserAPI$OnRequestAPI() {
                                    @Override
                                    public void onResult(final int result, final JSONObject json) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progress.dismiss();
                                                if (result == 0) {
                                                    // The download starts only after confirmPurchase
                                                    // reports 0; any other result shows an error toast
                                                    // and nothing is downloaded.
                                                    ThemeDownloadManager.getInstance(ThemeSettingsActivity.this).startDownload(labanThemeInfo);
                                                    downloadManager.sendDeletedBroadcast(labanThemeInfo.fileName);
                                                } else {
                                                    UserAPI.getInstance(ThemeSettingsActivity.this).showErrorToast(result);
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {
                                billingHelper.purchaseItem(Utils.labanThemeInfo.productId, this);

                                Intent iThemeAction = new Intent();
                                iThemeAction.putExtra("extra_purchase_theme", Utils.labanThemeInfo);
                                sendBroadcast(iThemeAction);
                            }
                        } else {
                            if (DownloadUtils.isDownloadManagerEnabled(this)) {
                                downloadManager.startDownload(Utils.labanThemeInfo);
                                downloadManager.sendDeletedBroadcast(Utils.labanThemeInfo.fileName);
                                CounterLogger.log(this, "lbk_dfi");
                            } else {
                                DownloadUtils.showEnableDownloadsDialog(this);
                            }
                        }
                    } else {
                        CounterLogger.log(this, "pms_dnl_theme_deny");
                        showMessageDialog(getResources().getString(R.string.permission_msg_theme));
                    }
                    break;
                }

                case 6:
                    // Same device-id capture as onPermissionGranted in showAccountDialog, then
                    // sign-in resumes with the request code stored by showAccountDialog. A denial
                    // is only logged.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        CounterLogger.log(this, "pms_id_acpt");
                        TelephonyManager telephonyManager = (TelephonyManager)
                                getSystemService(Context.TELEPHONY_SERVICE);
                        String imei = telephonyManager.getDeviceId();
                        if (TextUtils.isEmpty(imei)) {
                            imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        }
                        LabanKeyApp.deviceId = imei;
                        try {
                            Installation.saveImeiId(this, imei);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        DriveAuthActivity.startWithRequestCode(this, this.requestCode);
                    } else {
                        CounterLogger.log(this, "pms_id_deny");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private and assigned in onCreate; the listeners and lifecycle methods above read
     * them.
     */
    ViewPager viewPager;
    TabLayout tabLayout;
    private ThemeSettingsActivity.MyPagerAdapter pagerAdapter;

    /**
     * Fetches the notification count on a worker thread and reconciles it with stored preferences
     * in onPostExecute. The static helpers read and write the same three keys: the count, the
     * menu-level flag and the row-level flag.
     */
    public static class CheckUnreadNotifications extends AsyncTask {

        private AppCompatActivity activity;
        private int unreadCount = 0;

        public CheckUnreadNotifications(AppCompatActivity activity) {
            this.activity = activity;
        }

        public static void setUnreadCount(Context context, int count) {
            PrefUtils.putIntSync(context, "key_unread_count", count);
        }

        public static void setUnreadEnabled(Context context, boolean enabled) {
            PrefUtils.putBooleanSync(context, "key_unread_enable", enabled);
        }

        public static boolean isUnreadEnabled(Context context) {
            return PrefUtils.getBoolean(context, "key_unread_enable", false);
        }

        public static void setUnreadItemEnabled(Context context, boolean enabled) {
            PrefUtils.putBooleanSync(context, "key_unread_item_enable", enabled);
        }

        public static boolean isUnreadItemEnabled(Context context) {
            return PrefUtils.getBoolean(context, "key_unread_item_enable", false);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a worker thread. The count is kept in a field for onPostExecute rather than
            // returned, which is why the raw AsyncTask types are enough.
            unreadCount = StoreApi$ThemeStore.checkNotificationCount(activity);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // A count above the stored one turns on both flags and saves the new count; for
            // example, stored 2 and fetched 5 sets both flags and saves 5. A count of 0 clears
            // both flags and the count. A count from 1 up to the stored value changes nothing, so
            // flags the user already cleared stay off until a higher count arrives.
            int saved = PrefUtils.getInt(activity, "key_unread_count", 0);
            if (unreadCount > saved) {
                PrefUtils.putBooleanSync(activity, "key_unread_enable", true);
                PrefUtils.putBooleanSync(activity, "key_unread_item_enable", true);
                PrefUtils.putIntSync(activity, "key_unread_count", unreadCount);
                // Rebuilding the menu lets onCreateOptionsMenu pick the menu that matches the new
                // flag.
                activity.supportInvalidateOptionsMenu();
            } else if (unreadCount == 0) {
                PrefUtils.putBooleanSync(activity, "key_unread_enable", false);
                PrefUtils.putBooleanSync(activity, "key_unread_item_enable", false);
                PrefUtils.putIntSync(activity, "key_unread_count", 0);
                activity.supportInvalidateOptionsMenu();
            }
        }
    }

    /**
     * Supplies the three popup rows; each item is a string resource id used both as the row title
     * and as the click key.
     */
    class ListMenuAdapter extends BaseAdapter {

        private int[] menuItemIds = new int[]{R.string.progress, R.string.my_theme, R.string.notifications};

        private ListMenuAdapter() {
        }

        @Override
        public int getCount() {
            return menuItemIds.length;
        }

        @Override
        public Object getItem(int position) {
            // The int is boxed to an Integer, which the click listener casts back.
            return menuItemIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view-holder reuse: a row is inflated once and its title and icon views are
            // cached in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ThemeSettingsActivity.this).inflate(R.layout.dropdown_item, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleView.setText(menuItemIds[position]);

            // Position 2 is the notifications row in menuItemIds. Its icon shows only while the
            // row-level unread flag is set, and setting GONE in every other case hides the icon on
            // recycled rows.
            if (position == 2 && CheckUnreadNotifications.isUnreadItemEnabled(ThemeSettingsActivity.this)) {
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            ImageView iconView;
        }
    }

    /**
     * The tab count and titles come from R.array.arrayThemeTabs, while getItem maps only positions
     * 0 to 3.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles = getResources().getStringArray(R.array.arrayThemeTabs);

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public final int getCount() {
            return titles.length;
        }

        @Override
        public final Fragment getItem(int position) {
            // Tab order is 0 store, 1 community, 2 category, 3 theme select. The page-change
            // logging, the position-3 tag lookups, the "custom" extra and the deep-link page index
            // all depend on this order. Any position past 3 reuses themeSelectFragment.
            switch (position) {
                case 0:
                    return themeMainFragment;

                case 1:
                    return socialThemeFragment;

                case 2:
                    return categoryFragment;

                case 3:
                    return themeSelectFragment;

                default:
                    return themeSelectFragment;
            }
        }
    }

}
