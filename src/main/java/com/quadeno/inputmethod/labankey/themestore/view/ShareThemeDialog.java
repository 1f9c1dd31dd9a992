/*
 * Runs the form for sharing a custom theme. showShareDialog must come first: it loads the shared
 * record, builds every view, applies length caps and prefills, and opens a dialog that stays up
 * after its buttons are pressed. Share in onClick locks the form and checks terms and network.
 * When no user name is stored it also checks name and title, and registers the name through
 * ShareThemeDialog$2 before calling submitTheme; otherwise it calls submitTheme directly.
 * submitTheme checks title and description, writes them into the record and uploads it, and
 * ShareThemeDialog$3 handles the reply. Failures unlock the form through enableInputs or
 * showError.
 */
package com.quadeno.inputmethod.labankey.themestore.view;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.customviews.SimpleInputLayout;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.SharedCustomizationInfo;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;
import com.quadeno.labankey.themestore.StoreApi$CustomTheme;
import com.quadeno.labankey.themestore.StoreApi$User;
import com.quadeno.inputmethod.labankey.user.model.UserInfo;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.service.WorkerServiceScheduler;

import java.io.IOException;
import java.util.regex.Pattern;

public class ShareThemeDialog implements DialogInterface.OnClickListener {
    /**
     * Package-private so ShareThemeDialog$1 can scroll it.
     */
    ScrollView scrollView;

    private SimpleInputLayout usernameLayout;
    private SimpleInputLayout titleLayout;
    private SimpleInputLayout descriptionLayout;

    /**
     * Package-private, like context and dialog, because ShareThemeDialog$3 hides it and closes the
     * dialog on success.
     */
    ProgressBar progressBar;
    private TextView errorText;
    /**
     * Guards against a second share press while validation or a request is in progress. Only
     * enableInputs sets it back to false.
     */
    private boolean isSubmitting = false;
    private CheckBox termsCheckBox;

    Context context;
    CustomDialog dialog;
    private UserInfo userInfo;

    // Matches emoji and other symbol characters
    private static final Pattern emojiPattern = Pattern.compile("\\p{So}+");
    /**
     * The shared record for the theme being shared. showShareDialog loads it, and submitTheme
     * overwrites its name, tags and user before uploading.
     */
    private SharedCustomizationInfo customization;

    public ShareThemeDialog(Context context) {
        this.context = context;
        userInfo = UserInfo.getInstance(context);
    }

    public final void showShareDialog(CustomizationInfo customizationInfo) {
        // Fetches the shared record keyed by the customization's id; this same object is later
        // mutated and sent by submitTheme.
        customization = CustomizationDb.getInstance(context).customThemes.getSharedById(customizationInfo.customizationId);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_theme_store_submit_theme, null);
        scrollView = view.findViewById(R.id.scroll_view);
        usernameLayout = view.findViewById(R.id.username_layout);
        titleLayout = view.findViewById(R.id.title_layout);
        descriptionLayout = view.findViewById(R.id.description_layout);
        progressBar = view.findViewById(R.id.progress_bar);
        errorText = view.findViewById(R.id.error_text);

        // The caps of 30, 18 and 100 equal the upper bounds checked later in onClick and
        // submitTheme. The lower bound of 4 for name and title is checked only at submit time.
        titleLayout.addTextWatcher(createLengthLimiter(titleLayout.getEditText(), 30));
        usernameLayout.addTextWatcher(createLengthLimiter(usernameLayout.getEditText(), 18));
        descriptionLayout.addTextWatcher(createLengthLimiter(descriptionLayout.getEditText(), 100));

        // Prefills from an earlier share, if there was one, and puts the cursor after the text so
        // typing appends.
        if (!TextUtils.isEmpty(customization.sharedName)) {
            titleLayout.setText(customization.sharedName);
            titleLayout.setCursorPosition(customization.sharedName.length());
        }

        // The description field holds the tags: submitTheme saves its text back as sharedTags.
        if (!TextUtils.isEmpty(customization.sharedTags)) {
            descriptionLayout.setText(customization.sharedTags);
            descriptionLayout.setCursorPosition(customization.sharedTags.length());
        }

        final ImageView themeImage = view.findViewById(R.id.thumbnail);
        // The snapshot string is parsed as a Uri and loaded directly into the thumbnail.
        themeImage.setImageURI(Uri.parse(customizationInfo.snapshot));

        // When a name is already stored, the name field is hidden. onClick then skips the name
        // checks and calls submitTheme directly.
        if (!TextUtils.isEmpty(userInfo.getUserName())) {
            usernameLayout.setVisibility(View.GONE);
        }
        termsCheckBox = view.findViewById(R.id.checkbox);
        TextView termsText = view.findViewById(R.id.term);
        // The whole terms string becomes a single link, coloured with theme_color_primary.
        // LinkMovementMethod is needed for taps on the URLSpan to open it.
        SpannableString ss = new SpannableString(context.getString(R.string.terms));
        ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color_primary));
        ss.setSpan(new URLSpan("http://app.keyboard.example/key/dieu-khoan"), 0, ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(fcs, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(ss);
        termsText.setText(builder);
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        // One listener, this object, handles both buttons. disableAutoDismiss keeps the dialog
        // open after share is pressed so errors can be shown. That leaves dismissal to the cancel
        // branch of onClick and to ShareThemeDialog$3.
        dialog = new CustomDialog(context);
        dialog.setTitle(R.string.theme_store_menu_submit_theme);
        dialog.setView(view);
        dialog.setPositiveButton(R.string.custom_menu_share, this);
        dialog.setNegativeButton(R.string.custom_menu_cancel, this);
        dialog.disableAutoDismiss();
        dialog.show();
    }

    /**
     * Cancel closes the dialog. Share runs the submit flow unless one is already running.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            this.dialog.dismiss();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            if (isSubmitting) {
                return;
            }

            // Inputs are locked and the spinner is shown before any check. Every failing branch
            // below unlocks them again through enableInputs or showError.
            isSubmitting = true;
            usernameLayout.setEnabled(false);
            titleLayout.setEnabled(false);
            descriptionLayout.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);

            if (!termsCheckBox.isChecked()) {
                showError(new IOException(context.getString(R.string.terms_error)));
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(context)) {
                showError(new IOException(context.getString(R.string.message_internet_fail)));
                return;
            }

            // A known user goes straight to submitTheme, which does its own checks. A new user is
            // checked here, in this order: symbols in the name, symbols in the title, name length,
            // then title length. Only the first failure is shown; for example, a 3-character name
            // reports theme_store_name_input_hint even when the title is also bad.
            if (!TextUtils.isEmpty(userInfo.getUserName())) {
                submitTheme();
            } else {
                if (emojiPattern.matcher(usernameLayout.getText()).find()) {
                    enableInputs();
                    usernameLayout.showError(context.getString(R.string.theme_store_emoji_error));
                    scrollDown();
                } else if (emojiPattern.matcher(titleLayout.getText()).find()) {
                    enableInputs();
                    titleLayout.showError(context.getString(R.string.theme_store_emoji_error));
                    scrollDown();
                } else if (usernameLayout.getText().length() < 4 || usernameLayout.getText().length() > 18) {
                    enableInputs();
                    usernameLayout.showError(context.getString(R.string.theme_store_name_input_hint));
                    scrollDown();
                } else if (titleLayout.getText().length() < 4 || titleLayout.getText().length() > 30) {
                    enableInputs();
                    titleLayout.showError(context.getString(R.string.theme_store_title_input_hint));
                    scrollDown();
                } else {
                    // Registers the name first. ShareThemeDialog$2 stores it and then calls
                    // submitTheme, which checks the title again and also checks the description.
                    StoreApi$User.updateUserInfoAsync(context, usernameLayout.getText(), new ShareThemeDialog$2(this));
                }
            }
        }
    }

    /**
     * Returns the form to an editable state: hides the spinner and the error text, clears the name
     * and title field errors, and resets isSubmitting so share can be pressed again.
     */
    private void enableInputs() {
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);

        usernameLayout.setEnabled(true);
        usernameLayout.hideError();
        titleLayout.setEnabled(true);
        titleLayout.hideError();
        descriptionLayout.setEnabled(true);

        isSubmitting = false;
    }

    /**
     * Unlocks the inputs, shows the exception's message in the shared error text below the form,
     * and scrolls down so it is visible. It is called from onClick and from both network
     * callbacks.
     */
    void showError(Exception e) {
        enableInputs();

        errorText.setVisibility(View.VISIBLE);
        errorText.setText(e.getMessage());
        scrollDown();
    }

    /**
     * The scroll runs 200 ms later on the scroll view's handler, through ShareThemeDialog$1.
     */
    private void scrollDown() {
        scrollView.postDelayed(new ShareThemeDialog$1(this), 200);
    }

    /**
     * The checks run in order: title length 4 to 30, description at most 100, then no symbol
     * characters in title or description. It stops at the first failure. When all pass, it copies
     * the stored user name, the tags and the title into the shared record and uploads it.
     */
    final void submitTheme() {
        if (titleLayout.getText().length() < 4 || titleLayout.getText().length() > 30) {
            enableInputs();
            titleLayout.showError(context.getString(R.string.theme_store_title_input_hint));
            scrollDown();
            return;
        }

        if (descriptionLayout.getText().length() > 100) {
            enableInputs();
            descriptionLayout.showError(context.getString(R.string.theme_store_desc_error));
            scrollDown();
            return;
        }

        if (emojiPattern.matcher(titleLayout.getText()).find()) {
            enableInputs();
            titleLayout.showError(context.getString(R.string.theme_store_emoji_error));
            scrollDown();
            return;
        }

        if (emojiPattern.matcher(descriptionLayout.getText()).find()) {
            enableInputs();
            descriptionLayout.showError(context.getString(R.string.theme_store_emoji_description_error));
            scrollDown();
            return;
        }

        String tags = descriptionLayout.getText().toString();
        String name = titleLayout.getText().toString();

        customization.sharingUser = userInfo.getUserName();
        customization.sharedTags = tags;
        customization.sharedName = name;
        // A negative sharedVersion clears sharedId before the record is sent.
        if (customization.sharedVersion < 0) {
            customization.sharedId = null;
        }
        // ShareThemeDialog$3 handles the reply, and isSubmitting stays true until that reply
        // arrives.
        StoreApi$CustomTheme.shareThemeAsync(context, customization, name, tags, new ShareThemeDialog$3(this));
    }

    /**
     * Each call returns a new watcher bound to one field and its cap.
     */
    private TextWatcher createLengthLimiter(final EditText text, final int maxLength) {
        return new ShareThemeDialog$4(this, text, maxLength);
    }

    /**
     * A separate informational dialog using the view_popup_info layout, with an OK button that has
     * no listener. It uses none of the instance state.
     */
    public static void show(Context context) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setView(LayoutInflater.from(context).inflate(R.layout.view_popup_info, null));
        dialog.setTitle(R.string.theme_store_menu_submit_theme);
        dialog.setPositiveButton(R.string.custom_menu_ok, null);
        dialog.show();
    }
}
