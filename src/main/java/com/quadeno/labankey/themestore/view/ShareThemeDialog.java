/*
 * Bottom-sheet form that publishes a locally saved custom theme to the store. show loads the
 * shared record for the given customization from CustomizationDb, binds the views and pre-fills
 * title and description from that record; it must run before any other method, because all of them
 * use the views it binds. A submit tap reaches onClick, which locks the form and validates it, and
 * for an account without a user name registers one through StoreApi$User before calling
 * submitTheme. submitTheme writes the form into the shared record and uploads it. Failures go
 * through showError or resetViews, which unlock the form, and success ends in onShareSuccess.
 */
package com.quadeno.labankey.themestore.view;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.service.WorkerServiceScheduler;
import com.quadeno.labankey.themestore.ResponseListener;
import com.quadeno.labankey.themestore.StoreApi$CustomTheme;
import com.quadeno.labankey.themestore.StoreApi$User;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.user.model.UserInfo;
import com.quadeno.labankey.view.CustomBottomSheetDialog;
import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.labankey.view.SimpleInputLayout;

import java.io.IOException;
import java.util.regex.Pattern;

public class ShareThemeDialog implements View.OnClickListener {
    public static final int DEFAULT_STATE = 0;
    final Context context;
    private final UserInfo userInfo;
    /**
     * Shared record for the theme being published, loaded in show; submitTheme overwrites its
     * user, name and tags fields before uploading it.
     */
    private SharedCustomizationInfo customization;
    CustomBottomSheetDialog bottomSheet;
    private SimpleInputLayout usernameLayout;
    private SimpleInputLayout titleLayout;
    private SimpleInputLayout descriptionLayout;
    private CheckBox agreeCheckBox;
    private ProgressBar progressBar;
    private TextView errorText;
    private View footerView;
    private View submitButton;
    View cancelButton;
    View rootView;
    View warningView;
    /**
     * True from an accepted submit tap until resetViews clears it; onClick returns at once while
     * it is set, so repeated taps cannot start a second request.
     */
    private boolean submitting = false;
    /**
     * Matches any run of Unicode "other symbol" characters (category So, which covers most emoji);
     * onClick and submitTheme reject a field if find() hits anywhere in it, so "Cool ★ theme"
     * fails while "Theme 2" passes.
     */
    private static final Pattern NUMBER_SYMBOL_PATTERN = Pattern.compile("[\\p{So}]+");

    // refreshes the bottom sheet once after the content visibility changed
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout()
        {
            // The listener removes itself on its first call, so each registration from onClick or
            // resetViews gives one updateLayout after the next layout pass instead of one per
            // pass.
            if (rootView != null) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            bottomSheet.updateLayout();
        }
    };

    /**
     * Only keeps the activity as context and the shared UserInfo; no view exists until show runs.
     */
    public ShareThemeDialog(FragmentActivity activity) {
        context = activity;
        userInfo = UserInfo.getInstance(activity);
    }

    public void show(CustomizationInfo customizationInfo) {
        Context context = this.context;
        // The CustomizationInfo argument supplies only this id and the snapshot image; everything
        // else in the form comes from the shared record.
        customization = CustomizationDb.getInstance(context).customThemes.getSharedById(customizationInfo.customizationId);

        rootView = LayoutInflater.from(context).inflate(2131558499, null);
        usernameLayout = (SimpleInputLayout) rootView.findViewById(2131362393);
        titleLayout = (SimpleInputLayout) rootView.findViewById(2131362391);
        descriptionLayout = (SimpleInputLayout) rootView.findViewById(2131362392);
        progressBar = (ProgressBar) rootView.findViewById(2131362715);
        errorText = (TextView) rootView.findViewById(2131362973);
        warningView = rootView.findViewById(2131363090);

        final EditText titleText = titleLayout.getTextField();
        titleLayout.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the title at 30 characters: pasting 35 keeps the first 30 with the cursor
                // after them. setText fires this watcher again, but the text is then exactly 30
                // long, so the check stops there.
                if (titleText.getText().length() > 30) {
                    titleText.setText(titleText.getText().subSequence(0, 30));
                    titleText.setSelection(30);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final EditText usernameText = usernameLayout.getTextField();
        usernameLayout.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same truncation at 18, the upper bound onClick checks for a new user name.
                if (usernameText.getText().length() > 18) {
                    usernameText.setText(usernameText.getText().subSequence(0, 18));
                    usernameText.setSelection(18);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final EditText descriptionText = descriptionLayout.getTextField();
        descriptionLayout.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same truncation at 100, the description limit submitTheme checks.
                if (descriptionText.getText().length() > 100) {
                    descriptionText.setText(descriptionText.getText().subSequence(0, 100));
                    descriptionText.setSelection(100);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Pre-fills from the previous share; sharedTags holds the description because submitTheme
        // stores the description there.
        if (!TextUtils.isEmpty(customization.sharedName)) {
            titleLayout.setText(customization.sharedName);
            titleLayout.setCursorPosition(customization.sharedName.length());
        }

        if (!TextUtils.isEmpty(customization.sharedTags)) {
            descriptionLayout.setText(customization.sharedTags);
            descriptionLayout.setCursorPosition(customization.sharedTags.length());
        }

        ImageView snapShotView = (ImageView) rootView.findViewById(2131362379);
        snapShotView.setImageURI(Uri.parse(customizationInfo.snapshot));
        // The name field stays visible only for accounts without a user name, the only case in
        // which onClick reads it.
        if (!TextUtils.isEmpty(userInfo.getUserName()))
        {
            usernameLayout.setVisibility(View.GONE);
        }
        agreeCheckBox = (CheckBox) rootView.findViewById(2131362094);
        TextView policyTextView = (TextView) rootView.findViewById(2131362987);
        String privacyAnchorText = context.getString(2131886963);
        SpannableString spannableString = new SpannableString(privacyAnchorText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(2131099673));
        URLSpan urlSpan = new URLSpan("http://keyboard.example/privacy");
        // The whole privacy string gets one link span and one color span; the LinkMovementMethod
        // set below makes the URLSpan tappable.
        spannableString.setSpan(urlSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(spannableString);

        policyTextView.setText(spannableStringBuilder);
        policyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        footerView = rootView.findViewById(2131363161);
        cancelButton = rootView.findViewById(2131361986);
        submitButton = rootView.findViewById(2131362050);

        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // hides the warning when the buttons do not fit into the measured content
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                Rect frame = new Rect();
                cancelButton.getDrawingRect(frame);
                ((ViewGroup) rootView).offsetDescendantRectToMyCoords(cancelButton, frame);
                // Compares the cancel button's bottom, converted into rootView coordinates, with
                // the measured height. Returning false cancels this one draw, so the next pass
                // already reflects the warning's visibility.
                if (frame.bottom > rootView.getMeasuredHeight()) {
                    warningView.setVisibility(View.GONE);
                }
                return false;
            }
        });
        // A new sheet is built on each show, so bottomSheet always refers to the one shown last.
        bottomSheet = new CustomBottomSheetDialog(context);
        bottomSheet.setContentLayout(rootView);
        bottomSheet.setupBehavior();
        bottomSheet.show();
    }

    /**
     * Unlocks the form through resetViews before showing the message, so the user can edit and tap
     * submit again.
     */
    final void showError(Exception exception) {
        resetViews();
        errorText.setVisibility(View.VISIBLE);
        String errorMessage = exception.getMessage();
        errorText.setText(errorMessage);
    }

    /**
     * Undoes the lock-down onClick applies when a submit starts, and registers layoutListener
     * again so the sheet resizes for the footer and buttons that reappear.
     */
    private void resetViews() {
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        usernameLayout.setEnabled(true);
        titleLayout.setEnabled(true);
        descriptionLayout.setEnabled(true);
        submitting = false;
        footerView.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == 2131361986) {
            bottomSheet.dismiss();
        } else if (view.getId() == 2131362050) {
            if (submitting) {
                return;
            }
            // The form is locked and the progress bar shown before any check runs, so every
            // failure path below calls resetViews, directly or through showError, to bring the
            // buttons back.
            submitting = true;
            usernameLayout.setEnabled(false);
            titleLayout.setEnabled(false);
            descriptionLayout.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            usernameLayout.setErrorEnabled(false);
            titleLayout.setErrorEnabled(false);
            descriptionLayout.setErrorEnabled(false);
            footerView.setVisibility(View.GONE);
            submitButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

            final Context context = this.context;
            // The agreement and network checks come first; each fails through showError, with the
            // message carried in an IOException.
            if (!agreeCheckBox.isChecked()) {
                IOException exception = new IOException(context.getString(2131886340));
                showError(exception);
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(context)) {
                IOException exception = new IOException(context.getString(2131886342));
                showError(exception);
                return;
            }

            // Order of checks for an account without a name: symbol in username, symbol in title,
            // username length 4 to 18, title length 4 to 30. The first failure resets the form and
            // marks that field, so "abc" as username gets the username length error.
            if (TextUtils.isEmpty(userInfo.getUserName())) {
                if (NUMBER_SYMBOL_PATTERN.matcher(usernameLayout.getText()).find())
                {
                    resetViews();
                    usernameLayout.setError(context.getString(2131886351));
                }
                else if (NUMBER_SYMBOL_PATTERN.matcher(titleLayout.getText()).find())
                {
                    resetViews();
                    titleLayout.setError(context.getString(2131886351));
                }
                else if (usernameLayout.getText().length() < 4 || usernameLayout.getText().length() > 18) {
                    resetViews();
                    usernameLayout.setError(context.getString(2131886356));
                } else if (titleLayout.getText().length() < 4 || titleLayout.getText().length() > 30) {
                    resetViews();
                    titleLayout.setError(context.getString(2131886354));
                } else {
                    ResponseListener<String> responseListener = new ResponseListener<String>() {
                        @Override
                        public void onError(Exception exception) {
                            showError(exception);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // The name the server returns is stored on the account before
                            // submitTheme runs, so submitTheme copies it into sharingUser.
                            UserInfo userInfo = UserInfo.getInstance(context);
                            userInfo.setUserName(response);
                            submitTheme();
                        }
                    };
                    StoreApi$User.updateUserInfoAsync(context, usernameLayout.getText(), responseListener);
                }
            } else {
                // Accounts that already have a name go straight to submitTheme, which runs its own
                // title and description checks.
                submitTheme();
            }
        }
    }

    /**
     * Checks title length 4 to 30, description length up to 100, then symbols in title and in
     * description; the first failure resets the form and marks that field. Only when every check
     * passes is the record changed and shareThemeAsync called.
     */
    final void submitTheme()
    {
        Context context = this.context;
        if (titleLayout.getText().length() < 4 || titleLayout.getText().length() > 30) {
            resetViews();
            titleLayout.setError(context.getString(2131886354));
        }
        else if (descriptionLayout.getText().length() > 100) {
            resetViews();
            descriptionLayout.setError(context.getString(2131886355));
        }
        else if (NUMBER_SYMBOL_PATTERN.matcher(titleLayout.getText()).find())
        {
            resetViews();
            titleLayout.setError(context.getString(2131886351));
        }
        else if (NUMBER_SYMBOL_PATTERN.matcher(descriptionLayout.getText()).find())
        {
            resetViews();
            descriptionLayout.setError(context.getString(2131886352));
        }
        else {
            final String description = descriptionLayout.getText();
            final String title = titleLayout.getText();
            // The in-memory record is updated before the upload and is not rolled back if the
            // upload fails.
            customization.sharingUser = userInfo.getUserName();
            customization.sharedTags = description;
            customization.sharedName = title;
            // A negative sharedVersion clears sharedId before the record is sent.
            if (customization.sharedVersion < 0)
            {
                customization.sharedId = null;
            }
            StoreApi$CustomTheme.shareThemeAsync(context, customization, title, description, new ResponseListener<Void>() {
                @Override
                public void onError(Exception exception) {
                    String exceptionMessage = exception.getMessage();
                    // Failures whose message contains either phrase get their own message; every
                    // other failure, including one with a null message, gets the generic one.
                    if (exceptionMessage != null
                            && (exceptionMessage.contains("The target server failed to respond")
                            || exceptionMessage.contains("Broken pipe")))
                    {
                        IOException e = new IOException(context.getString(2131886622));
                        showError(e);
                        return;
                    }
                    IOException e = new IOException(context.getString(2131886350));
                    showError(e);
                }

                @Override
                public void onSuccess(Void unused) {
                    onShareSuccess(ShareThemeDialog.this);
                }
            });
    }}

    /**
     * Static and given the dialog explicitly: it hides progress and dismisses the sheet, then
     * shows the confirmation, starts worker action 9003 and logs the share event.
     */
    static void onShareSuccess(final ShareThemeDialog shareDialog) {
        final Context context = shareDialog.context;
        shareDialog.progressBar.setVisibility(View.GONE);
        shareDialog.bottomSheet.dismiss();

        CustomDialog.showMessageDialog(context, context.getString(2131886536), context.getString(2131886823));
        WorkerServiceScheduler.startWorkerAction(context, 9003);
        FirebaseAnalytics.logEvent(context, "lbk_share_custom_theme");
    }
}
