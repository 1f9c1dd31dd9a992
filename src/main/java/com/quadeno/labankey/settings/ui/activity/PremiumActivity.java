/*
 * Sells the premium upgrade through BillingHelper and reports the outcome in a dialog. onCreate
 * builds the helper. onStart connects it with this activity as the setup listener and adds it as
 * purchase listener, and onStop disconnects and removes it, so the connection lives only between
 * those two callbacks. Once setup finishes the premium details are queried, and tapping the plan
 * queries the upgrade SKU. onPurchasesUpdated shows the success dialog only when BillingHelper
 * then reports premium. Login and the permission granted under request 2 both open an auth screen
 * with request code 101, and its result reruns billing work when the user is logged in.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.utils.DeviceUtils;
import com.quadeno.labankey.AuthenUtils;
import com.quadeno.labankey.billing.BillingHelper;
import com.quadeno.labankey.labankeycloud.DriveAuthActivity;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.labankey.view.CustomDialog;

import java.util.List;

public class PremiumActivity extends TransitionActivity implements View.OnClickListener, PurchasesUpdatedListener,
        BillingClientStateListener {
    /**
     * Created in onCreate and used by onStart, onStop, the billing callbacks and upgradePremium,
     * so none of them may run before onCreate.
     */
    public BillingHelper mBillingHelper;

    /** Opens the premium purchase screen. */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PremiumActivity.class));
    }

    /**
     * A user who is already premium gets the notice variant of the result dialog instead of a
     * second purchase. Everyone else goes through the same upgrade SKU query as the plan tap in
     * onClick.
     */
    public static void upgradePremium(PremiumActivity premiumActivity) {
        if (BillingHelper.isPremium(premiumActivity)) {
            premiumActivity.showPremiumDialog(false);
        } else {
            premiumActivity.mBillingHelper.querySkuDetails(premiumActivity, "labankey_premium_upgrade");
        }
    }

    /** The purchase result dialog (the name the older listeners use). */
    static void showCongratDialog(PremiumActivity activity, boolean success) {
        activity.showPremiumDialog(success);
    }

    /** Id of the store event shown after an upgrade. */
    static String getDefaultEventId() {
        return "0";
    }

    /** Explains why the phone-state permission is asked; Continue asks for it (request 2). */
    static void showPermissionAccessDialog(PremiumActivity activity, String message) {
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setMessageText(message);
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.setPositiveButton(android.R.string.ok, new PremiumActivity$3(activity));
        dialog.show();
    }

    /** The permission was refused for good: the button opens this app's system settings. */
    static void showPermissionDenyDialog(PremiumActivity activity, String message) {
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setMessageText(message);
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.setPositiveButton(android.R.string.ok, null);
        // The positive button first gets a null listener, and then its click handler is set
        // directly on the button view, with both the activity and the dialog handed to
        // PremiumActivity$4.
        dialog.findViewById(R.id.positiveButton).setOnClickListener(new PremiumActivity$4(activity, dialog));
        dialog.show();
    }

    /**
     * success picks the variant. True keeps the layout's own text, sub-text and button label.
     * False hides the sub-text but keeps its space (INVISIBLE, not GONE), shows the notice title
     * and turns the button into Close. PremiumCloseClickListener receives the same flag.
     */
    private void showPremiumDialog(final boolean success) {
        CustomDialog builder = new CustomDialog(this);
        View content = LayoutInflater.from(this).inflate(R.layout.premium_dialog, null);
        content.setBackgroundResource(android.R.color.transparent);

        TextView textView = (TextView) content.findViewById(R.id.premium_dialog_text);
        TextView tvSub = (TextView) content.findViewById(R.id.premium_dialog_text_sub);
        TextView dialogOk = (TextView) content.findViewById(R.id.premium_dialog_ok);
        if (!success) {
            tvSub.setVisibility(View.INVISIBLE);
            textView.setText(getString(R.string.text_thong_bao));
            dialogOk.setText(getString(R.string.close));
        }
        dialogOk.setOnClickListener(new PremiumCloseClickListener(this, success, builder));
        builder.setCustomView(content);
        // The premium drawable becomes the window background, and it shows through because the
        // inflated content's background was made transparent above.
        builder.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_premium_dialog));
        // Dismissal by any route goes to DialogDismissFinishListener with code 0.
        builder.setOnDismissListener(new DialogDismissFinishListener(this, 0));
        builder.show();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // The purchase list and result are not read. Success is read back from
        // BillingHelper.isPremium, so an update that leaves the user non-premium, such as a
        // cancelled purchase, shows nothing.
        if (BillingHelper.isPremium(getApplicationContext())) {
            showPremiumDialog(true);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
            // The setup result code is not examined, so the premium details query is issued for
            // any setup outcome, and SettingsCallbackListener receives the answer.
            mBillingHelper.queryPremiumDetails(new SettingsCallbackListener(this));
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code passed to both AuthenUtils.startAuth and
        // DriveAuthActivity.startAuth. After either one, only the login state is checked, not
        // resultCode, and a logged-in user triggers DispatchRunnable action 3 through
        // BillingHelper.connectAndRun.
        if (requestCode == 101) {
            if (UserInfo.getInstance(this).isLoggedIn()) {
                BillingHelper.connectAndRun(this, new DispatchRunnable(this, 3));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.premium_individual_container:
                mBillingHelper.querySkuDetails(this, "labankey_premium_upgrade");
                break;
            case R.id.premium_close:
                // Reports RESULT_CANCELED to any caller waiting for a result from this screen.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.premium_login:
                AuthenUtils.startAuth(this, 101);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before onStart, which connects this helper and registers the activity on it.
        mBillingHelper = new BillingHelper(this);
        SettingsValues.updateLocale(this);
        setContentView(R.layout.activity_premium);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (null != toolbar) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
            toolbar.setTitle("");
        }
        TextView loginTextView = (TextView) findViewById(R.id.premium_login);
        SpannableString spanString = new SpannableString( this.getString(R.string.text_labanid_nguoidung) );
        // The underline spans the whole string, from index 0 to its length.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        loginTextView.setText(spanString);
        loginTextView.setOnClickListener(this);

        findViewById(R.id.premium_individual_container).setOnClickListener(this);
        findViewById(R.id.premium_close).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the screen, and the superclass result is still returned for
        // every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                              int[] grantResults) {
        if (requestCode == 2) {
            // grantResults is empty when the permission request is interrupted. grantResults[0]
            // then throws, and the catch only prints the trace, so nothing is logged or opened.
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CounterLogger.logCount(PremiumActivity.this, "pms_id_acpt");
                    // The stored device id is cleared and read again now that the permission is
                    // granted. After that, the auth screen opens with request 101, whose result
                    // onActivityResult handles.
                    DeviceUtils.resetDeviceId();
                    DeviceUtils.getDeviceId(PremiumActivity.this);
                    DriveAuthActivity.startAuth(PremiumActivity.this, 101);
                } else {
                    CounterLogger.logCount(PremiumActivity.this, "pms_id_deny");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with onStop: each start connects and registers, and each stop disconnects and
        // unregisters, so purchase updates are only received while the screen is started.
        mBillingHelper.connect(this, this);
        mBillingHelper.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mBillingHelper.disconnect();
        mBillingHelper.removeListener(this);
    }

}
