/*
 * A single listener class that serves preference clicks, single-color picks, gradient picks and
 * toolbar menu clicks, with the int actionId choosing what each callback does. Preference clicks
 * start a dictionary download service, schedule a history backup, or record random typing
 * statistics. Color picks are routed either to a CustomizationActivity handler for one keyboard
 * element or to PhotoThemeActivity. The activity field is cast to whatever type each branch needs,
 * so a listener must be built with an activity that matches the callbacks it is registered for.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.preference.Preference;

import com.quadeno.inputmethod.labankey.DictionaryDownloadManager;
import com.quadeno.labankey.report.statistic.StatisticUtils;
import com.quadeno.labankey.service.WorkerServiceScheduler;
import com.quadeno.labankey.themestore.customization.ColorGradient;
import com.quadeno.labankey.themestore.customization.CustomizationActivity;
import com.quadeno.labankey.themestore.customization.PhotoThemeActivity;
import com.quadeno.labankey.themestore.customization.colorpicker.OnColorSelectedListener;
import com.quadeno.labankey.themestore.customization.colorpicker.OnGradientColorSelectedListener;

import java.util.Random;

public final class SettingsActionListener implements Preference.OnPreferenceClickListener, OnColorSelectedListener, androidx.appcompat.widget.Toolbar.OnMenuItemClickListener, OnGradientColorSelectedListener{
    /**
     * The same number means different things in each callback; for example, 0 is a dictionary
     * download for preference clicks but the background color for color picks.
     */
    public final int actionId;
    public final Activity activity;
    public SettingsActionListener(Activity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }
    @Override
    public boolean onPreferenceClick(Preference p) {
        // Any actionId other than 0 and 1 takes the statistics branch.
        switch (this.actionId) {
            case 0: {
                Context context = this.activity;
                Toast.makeText(context, "Download dictionary", Toast.LENGTH_SHORT).show();
                context.startService(new Intent(context, DictionaryDownloadManager.class));
                // Returning true marks the click as handled by this listener.
                return true;
            }
            case 1: {
                Context context = this.activity;
                Toast.makeText(context, "Backing up user history", Toast.LENGTH_SHORT).show();
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the timestamp is already gone for readers in this process by the
                // time the scheduled work with id 9005 starts.
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove("pref_last_backup_timestamp").apply();
                WorkerServiceScheduler.schedule(context, 9005);
                return true;
            }
            default: {
                Context context = this.activity;
                Toast.makeText(context, "Generated typing stat", Toast.LENGTH_SHORT).show();
                // Fill the typing statistics with random debug values
                Random random = new Random();
                StatisticUtils utils = new StatisticUtils(context);
                // Each value is drawn from 0 to 4999 inclusive, since nextInt(5000) excludes its
                // bound; a draw of 4999, for instance, adds 4999 words.
                utils.addWord(random.nextInt(5000));
                utils.addKeystroke(random.nextInt(5000));
                utils.addAutoCorrect(random.nextInt(5000));
                utils.addSuggestion(random.nextInt(5000));
                utils.addSwipe(random.nextInt(5000));
                utils.addSuggestionChar(random.nextInt(5000));
                utils.addEmoji(random.nextInt(5000));
                // saveAndReset() comes after every add so that it stores all seven values.
                utils.saveAndReset();
                return true;
            }
        }
    }

    @Override
    public void onColorSelected(int color) {
        // Gaps in the case list matter: 9, 11, anything above 16 and any negative value fall to
        // the default and go to PhotoThemeActivity rather than CustomizationActivity.
        switch (this.actionId) {
            case 0:
                CustomizationActivity.onBackgroundColorPicked((CustomizationActivity)this.activity, color);
                return;
            case 1:
                CustomizationActivity.onKeyColorPicked((CustomizationActivity)this.activity, color);
                return;
            case 2:
                CustomizationActivity.onKeyTextColorPicked((CustomizationActivity)this.activity, color);
                return;
            case 3:
                CustomizationActivity.onKeyBorderColorPicked((CustomizationActivity)this.activity, color);
                return;
            case 4:
                CustomizationActivity.onHintTextColorPicked((CustomizationActivity)this.activity, color);
                return;
            case 5:
                CustomizationActivity.onFunctionKeyColorPicked((CustomizationActivity)this.activity, color);
                return;
            case 6:
                CustomizationActivity.onFunctionKeyTextColorPicked((CustomizationActivity)this.activity, color);
                return;
            case 7:
                CustomizationActivity.onActionKeyColorPicked((CustomizationActivity)this.activity, color);
                return;
            case 8:
                CustomizationActivity.onActionKeyTextColorPicked((CustomizationActivity)this.activity, color);
                return;
            case 10:
                CustomizationActivity.onPressedKeyColorPicked((CustomizationActivity)this.activity, color);
                return;
            case 12:
                CustomizationActivity.onSuggestionTextColorPicked((CustomizationActivity)this.activity, color);
                return;
            case 13:
                CustomizationActivity.onSuggestionBarColorPicked((CustomizationActivity)this.activity, color);
                return;
            case 14:
                CustomizationActivity.onPopupColorPicked((CustomizationActivity)this.activity, color);
                return;
            case 15:
                CustomizationActivity.onPopupTextColorPicked((CustomizationActivity)this.activity, color);
                return;
            case 16:
                CustomizationActivity.onShadowColorPicked((CustomizationActivity)this.activity, color);
                return;
            default:
                PhotoThemeActivity.onColorPicked((PhotoThemeActivity)this.activity, color);
                return;
        }
    }
    @Override
    public void onColorsSelected(ColorGradient color) {
        // Gradient picks ignore actionId and always go to CustomizationActivity, so the activity
        // must be one for this callback.
        CustomizationActivity.onGradientColorPicked((CustomizationActivity)this.activity, color);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        CustomizationActivity.onToolbarMenuItemClick((CustomizationActivity)this.activity, item);
        // Returning false reports the menu item as not handled here, even though the activity's
        // handler has already run.
        return false;
    }
}
