/*
 * A single class implementing eight unrelated callback interfaces for different settings screens,
 * with each callback casting the single target field to the type it expects. It answers a
 * preload-source lookup with a dialog, opens sound settings, refreshes layout sizes, restarts the
 * language screen, copies a note, shows a premium price and pads a view for window insets. An
 * instance works only for the callbacks that match the object it was built with; any other call
 * throws ClassCastException.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.quadeno.inputmethod.labankey.addon.note.NoteUtils;
import com.quadeno.inputmethod.labankey.addon.note.db.event.NoteEventContent;
import com.quadeno.inputmethod.labankey.addon.note.event.NoteEventAdapter;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.ralravel.zalo.zalosdk.core.helper.DeviceHelper;

import java.util.List;

public final class SettingsCallbackListener implements DeviceHelper.PreloadReadListener, BaseLayoutSettingsActivity$KeyboardSizeSettingsChangeListener, Preference.OnPreferenceClickListener, LanguageSettingsActivity.LanguageSettingsFragment.OnUserSettingLanguageChangListener, Preference.OnPreferenceChangeListener, NoteEventAdapter.NoteEventOnclickListener, SkuDetailsResponseListener, OnApplyWindowInsetsListener {
    public final Object target;

    public SettingsCallbackListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onResult(boolean found, String channelName) {
        UserFeedbackActivity activity = (UserFeedbackActivity) this.target;
        if (found) {
            new AlertDialog.Builder(activity).setMessage("Pre-installed channel number: Zalo.")
                    .setPositiveButton(2131886655, null).show();
        } else {
            new AlertDialog.Builder(activity).setMessage("No local source found.").setPositiveButton(2131886655, null).show();
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Fragment fragment = (FeedbackSettingsActivity.FeedbackSettingsFragment)this.target;
        fragment.startActivity(new Intent(fragment.getActivity(), SoundSettingActivity.class));
        return false;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        LayoutSettingsActivity.LayoutSettingsFragment.refreshSizePreferences((LayoutSettingsActivity.LayoutSettingsFragment)this.target);
        // Returning true lets the preference persist newValue, which happens after this method
        // returns and so after the refresh call.
        return true;
    }

    @Override
    public final void onKeyboardSizeChanged() {
        BaseLayoutSettingsActivity.scheduleRefresh((BaseLayoutSettingsActivity)this.target);
    }

    @Override
    public final void onLanguageChanged() {
        LanguageSettingsActivity activity = (LanguageSettingsActivity)this.target;
        // Restart the screen so it picks up the new language
        Intent intent = new Intent(activity, LanguageSettingsActivity.class);
        intent.putExtra("CHANGE_USER_SETTINGS_LANGUAGE", true);
        // The result is set before finish() so the caller receives it, and
        // overridePendingTransition(0, 0) suppresses the closing animation before the new instance
        // starts.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
    }

    @Override
    public final void onNoteEventClicked(NoteEventContent content) {
        Context context = (NoteEventSettingsActivity)this.target;
        try {
            String text = content.getText();
            // Because copied is tracked separately, only a clipboard failure shows the error
            // toast; a throw from getText or later steps is swallowed silently by the outer catch.
            boolean copied = false;
            try {
                ((ClipboardManager) context.getApplicationContext().getSystemService("clipboard"))
                        .setPrimaryClip(ClipData.newPlainText("", text));
                copied = true;
            } catch (Exception e) {
                // copy failed, reported below
            }
            if (copied) {
                NoteUtils.showToast(context, 2131886293);
                // The copy counter under the note's copy key goes up by one only after a
                // successful copy.
                CounterLogger.addCount(context, content.getCopyKey(), 1);
            } else {
                NoteUtils.showToast(context, 2131886292);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult result, List list) {
        PremiumActivity activity = (PremiumActivity)this.target;
        // Only a zero response code with at least one entry shows a price, taken from the first
        // SkuDetails; anything else shows an error toast and closes the screen.
        if (result.getResponseCode() == 0 && list.size() > 0) {
            TextView view = (TextView) activity.findViewById(2131363118);
            String price = ((SkuDetails) list.get(0)).getPrice();
            // Show the dong sign as a "VND" suffix
            view.setText(activity.getString(2131887105, price.startsWith("\u20ab") ? price.substring(1) + " VND" : price));
        } else {
            Toast.makeText(activity, "An error occurred while retrieving package information.", 1).show();
            activity.finish();
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        View content = (View)this.target;
        // Only the top and bottom insets become padding, left and right are forced to zero, and
        // the insets are returned as received.
        content.setPadding(0, insets.getSystemWindowInsetTop(), 0, insets.getSystemWindowInsetBottom());
        return insets;
    }
}
