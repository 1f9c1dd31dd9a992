/*
 * Feedback form screen where the user fills in subject, email and message, with submit enabled
 * only while the message holds text. Submitting first checks that no earlier send is running and
 * that the network is up. It then packs the fields and a device string into a FeedbackInfo and
 * sends it on the thread pool through SendUserFeedbackAsync. The send's callback toasts the result
 * and clears the form on success. The screen also opens the licences and privacy pages, registers
 * its name with LabanKeyApp while resumed, and treats repeated taps on the version label as a
 * hidden trigger.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.LabanKeyApp;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.settings.async.SendUserFeedbackAsync;
import com.quadeno.labankey.settings.async.SendUserFeedbackAsync.FeedbackInfo;
import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;

public class UserFeedbackActivity extends TransitionActivity implements View.OnClickListener {
    private View submitButton;

    private TextView subjectInput;
    private TextView emailInput;
    private TextView messageInput;

    /**
     * Most recent send, kept only so a second submit can be blocked while its status is RUNNING.
     */
    private SendUserFeedbackAsync sendTask;
    /**
     * Assigned at the end of onCreate, before any click can reach onClick, and reused for every
     * send.
     */
    private SendUserFeedbackAsync.UserFeedbackCallBack feedbackCallback;

    private void showToast(String message) {
        // Uses the application context, so the toast can still show if the send completes after
        // this activity closes.
        Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void clearInputs() {
        messageInput.setText("");
        subjectInput.setText("");
        emailInput.setText("");
    }

    private void updateSubmitButton() {
        CharSequence message = messageInput.getText();
        boolean isEmptyMessage;
        // For example, an empty message leaves the button disabled, while a single character "a"
        // enables it; whitespace counts as text.
        if (!TextUtils.isEmpty(message) && message.length() >= 1) {
            isEmptyMessage = false;
        } else {
            isEmptyMessage = true;
        }

        if (!isEmptyMessage) {
            if (submitButton != null) {
                submitButton.setEnabled(true);
            }
        } else {
            if (submitButton != null) {
                submitButton.setEnabled(false);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_button:
                // A task that is pending or finished lets the click through; only a RUNNING task
                // blocks a double submit.
                if (sendTask != null)
                    if (sendTask.getStatus() == AsyncTask.Status.RUNNING) return;
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    String message = getString(2131886613);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    return;
                }

                String subject = subjectInput.getText().toString();
                String email = emailInput.getText().toString();
                String message = messageInput.getText().toString();
                // The device field is read from a string resource, not queried from the system.
                String device = getString(2131887119);
                FeedbackInfo feedbackInfo = new FeedbackInfo(subject, email, message, device);
                sendTask = new SendUserFeedbackAsync(feedbackInfo, feedbackCallback, getApplicationContext());
                // THREAD_POOL_EXECUTOR runs this send in parallel with other AsyncTasks instead of
                // queuing it on the default serial executor.
                sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                View currentFocus = this.getCurrentFocus();
                // Hides the keyboard using the focused view's window token; with no focused view
                // there is no token to pass.
                if (currentFocus != null) {
                    ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                break;
            case R.id.open_source_link:
                Intent openSourceIntent = new Intent(this, OpenSourceLicencesActivity.class);
                // Opens the licences screen as a new task, clearing any copy of it that sits above
                // it in the stack.
                openSourceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(openSourceIntent);
                break;
            case R.id.privacy_policy_link:
                // The policy page opens in whichever app handles ACTION_VIEW for that web address.
                Uri privacyPolicyLink = Uri.parse("http://app.keyboard.example/keyboard/privacy");
                startActivity(new Intent(Intent.ACTION_VIEW, privacyPolicyLink));
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String toolbarTitle = getString(2131886108);
        setTitle(toolbarTitle);
        setContentView(2131558450);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            Drawable icon = getResources().getDrawable(2131231173);
            toolbar.setNavigationIcon(icon);
            setSupportActionBar(toolbar);
        }

        submitButton = findViewById(R.id.submit_button);
        subjectInput = findViewById(R.id.subject_input);
        emailInput = findViewById(R.id.email_input);
        messageInput = findViewById(R.id.message_input);
        findViewById(R.id.open_source_link).setOnClickListener(this);
        findViewById(R.id.privacy_policy_link).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Starts disabled because the message field begins empty; the watcher below updates the
        // state after every edit.
        submitButton.setEnabled(false);
        messageInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                updateSubmitButton();
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });

        TextView appVersion = findViewById(R.id.user_feedback_app_version);
        // The displayed version is a fixed string, not read from the package info.
        appVersion.setText("24.10.01");
        appVersion.setOnClickListener(new View.OnClickListener() {
            // Tap counter kept for the life of the activity. It never resets, so from the eighth
            // tap on every tap fires: taps 8, 9 and 10 make three calls.
            private int i = 0;

            @Override
            public void onClick(View view) {
                i++;
                if (i >= 8) {
                    // Passes a SettingsCallbackListener bound to this activity to the analytics
                    // singleton's isPreload call.
                    ZingAnalyticsManager.getInstance().isPreload(UserFeedbackActivity.this, new SettingsCallbackListener(UserFeedbackActivity.this));
                }
            }
        });

        feedbackCallback = new SendUserFeedbackAsync.UserFeedbackCallBack() {
            @Override
            public void onSendFailure() {
                showToast(getString(2131886113));
            }

            @Override
            public void onSendSuccess() {
                showToast(getString(2131886114));
                // Inputs are cleared only on success, so a failed send keeps the user's text for a
                // retry.
                clearInputs();
            }
        };
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Only delegates to the superclass, so no menu of its own is inflated.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            case android.R.id.home:
                // Home clears the form before going back, so any typed text is discarded.
                clearInputs();
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        LabanKeyApp.clearCurrentLanguage();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Paired with clearCurrentLanguage in onPause, so the name stays set only while this
        // screen is in the foreground.
        LabanKeyApp.setCurrentLanguage("UserFeedbackActivity");
    }
}
