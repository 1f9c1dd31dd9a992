/*
 * Lets the user pick the keypress sound from a grid and hear it on a demo keyboard. onCreate reads
 * the current sound and maps it to the highlighted grid index. When the active theme is the custom
 * theme, the sound comes from that theme's record in CustomizationDb; otherwise it comes from
 * preferences. onSoundSelected applies a choice: it stores the sound name, reloads the sound
 * player, moves the highlight, builds the preview keyboard the first time, and queues an
 * DispatchRunnable on a small executor. Back presses and configuration changes hide the preview before
 * the default handling runs.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeSwitcher;
import com.quadeno.inputmethod.labankey.feedback.KeyPressSoundManager;
import com.quadeno.inputmethod.labankey.feedback.KeyPressSoundPlayer;
import com.quadeno.labankey.DemoKeyboard;
import com.quadeno.labankey.gamification.AchievementUtils;
import com.quadeno.labankey.gamification.GamificationUtils;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.KeyboardTheme$ThemeId;
import com.quadeno.labankey.themestore.ThemePackInfo;
import com.quadeno.labankey.themestore.customization.CustomizationInfo;
import com.quadeno.labankey.themestore.customization.CustomizationThemeObject;
import com.quadeno.labankey.themestore.customization.persistent.CustomizationDb;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SoundSettingActivity extends TransitionActivity {

    private SharedPreferences prefs;
    private GridView gridView;
    /**
     * Holds the highlighted index; onSoundSelected updates it and then calls notifyDataSetChanged.
     */
    private SoundSettingActivity$SoundAdapter soundAdapter;
    /**
     * Has one core thread, at most two threads and a queue of one, so extra submissions are
     * rejected; the rejection is caught in onSoundSelected, which drops those taps.
     */
    private ThreadPoolExecutor executor;
    private DemoKeyboard demoKeyboard;
    private FrameLayout previewContainer;
    private SettingsValues settingsValues;

    /**
     * Non-null only when the custom theme was active in onCreate; only then does a selection also
     * update its database record.
     */
    private CustomizationInfo customizationInfo;
    /**
     * Set to this in onCreate and used as the context in the static onSoundSelected.
     */
    private SoundSettingActivity activity;

    public static void onSoundSelected(final SoundSettingActivity activity, final KeyboardTheme$ThemeId themeId, final View view, final int soundIndex) {
        // Shares the same static flag as the shortcut settings, so only the first change of any
        // setting calls markSettingChanged.
        if(!AchievementUtils.pendingSettingChange) {
            AchievementUtils.pendingSettingChange = true;
            GamificationUtils.markSettingChanged(view.getContext());
        }
        final String[] soundValues = activity.getResources().getStringArray(R.array.keyboard_sounds_values);
        String newSoundName;
        // An index past the values array falls back to the first value; e.g. with 5 values, index
        // 7 stores soundValues[0].
        if (soundIndex < soundValues.length) {
            newSoundName = soundValues[soundIndex];
        } else {
            newSoundName = soundValues[0];
        }
        // Both checks are needed: the record exists only for a custom theme, and the click
        // listener's themeId may differ from the theme used in onCreate.
        if(activity.customizationInfo != null && CustomizationThemeObject.customThemeId.equals(themeId.packageName)) {
            activity.customizationInfo.sound = newSoundName;
            CustomizationDb.getInstance(activity).customizationDao.update(activity.customizationInfo);
        }
        // apply() writes asynchronously; the in-memory value is visible at once to the calls
        // below.
        activity.prefs.edit().putString("pref_keyboard_sound", newSoundName).apply();
        KeyPressSoundPlayer.getInstance(activity.activity).updateSoundTheme(activity.activity);
        // Tells the caller that the sound setting changed.
        activity.setResult(Activity.RESULT_OK);
        try{
            ReportLogUtils.logSettingChange(activity.getApplicationContext(),  activity.prefs, "pref_keyboard_sound");
        }catch (Exception ignored) {

        }

        // The adapter only redraws with the new highlight after notifyDataSetChanged.
        activity.soundAdapter.setSelectedPosition(soundIndex);
        activity.soundAdapter.notifyDataSetChanged();
        activity.gridView.smoothScrollToPosition(soundIndex);

        activity.demoKeyboard.setLocale(activity, newSoundName);
        // The preview is built only on the first selection and is reused while it stays visible.
        if (activity.previewContainer.getVisibility() != View.VISIBLE) {
            // Sets soundOn on the SettingsValues loaded in onCreate, which the preview keyboard is
            // built from.
            activity.settingsValues.soundOn = true;
            KeyboardTheme currentTheme = SettingsValues.getTheme(activity, activity.prefs);
            activity.demoKeyboard.createKeyboardView(activity, activity.previewContainer,
                    activity.settingsValues, currentTheme);
            activity.previewContainer.setVisibility(View.VISIBLE);
            final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.grow_from_bottomright_to_topleft);
            activity.previewContainer.setAnimation(animation);
        }
        try {
            if (null != activity.executor) {
                // When both threads are busy and the queue is full, submit throws, and the catch
                // below drops that task.
                activity.executor.submit(new DispatchRunnable(activity, 4));
            }
        } catch (Exception ignored) {

        }
    }

    public static void refreshDemoKeyboard(SoundSettingActivity activity) {
        activity.demoKeyboard.playKeyClick(63);
    }

    @Override
    public void onBackPressed() {
        // The inner checks repeat the outer condition; the preview is hidden before the activity
        // finishes.
        boolean previewShown = previewContainer != null && previewContainer.getVisibility() == View.VISIBLE;
        if(previewShown) {
            // Hide the preview if it's shown
            if (previewContainer != null) {
                if (previewContainer.getVisibility() == View.VISIBLE) {
                    previewContainer.setVisibility(View.GONE);
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Hiding the preview here means the next selection rebuilds it, because onSoundSelected
        // recreates it whenever it is not visible.
        boolean previewShown = previewContainer != null && previewContainer.getVisibility() == View.VISIBLE;
        if(previewShown) {
            // Hide the preview if it's shown
            if (previewContainer != null) {
                if (previewContainer.getVisibility() == View.VISIBLE) {
                    previewContainer.setVisibility(View.GONE);
                }
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Runs before any sound can play on this screen.
        KeyPressSoundManager.getInstance().initialize(activity);
        setTitle(R.string.keyboard_sound);
        setContentView(R.layout.grid_selection_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.laban_back_icon));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        gridView = findViewById(R.id.gridview);
        previewContainer = findViewById(R.id.preview_container);
        KeyboardTheme$ThemeId themeId = ThemePackInfo.resolveThemeId(this, SettingsValues.loadThemeId(this, prefs));
        final String[] sounds = getResources().getStringArray(R.array.keyboard_sounds);
        String sound;
        // For the custom theme, themeValue is parsed as the record id; a non-numeric value throws
        // NumberFormatException.
        if (CustomizationThemeObject.customThemeId.equals(themeId.packageName)) {
            customizationInfo = CustomizationDb.getInstance(SoundSettingActivity.this).customizationDao.find(Long.parseLong(themeId.themeValue), false);
            sound = customizationInfo.sound;
        } else {
            sound = SettingsValues.getKeyboardSound(activity, prefs);
        }
        // Converts the stored sound name to its grid index for the initial highlight.
        int soundIndex = SettingsValues.getPreferenceIndex(getResources(), sound);
        soundAdapter = new SoundSettingActivity$SoundAdapter(this, sounds, soundIndex);
        gridView.setAdapter(soundAdapter);
        settingsValues = SettingsValues.loadForLocale(activity, SubtypeSwitcher.getInstance().getCurrentLocale());
        // The listener keeps the themeId resolved here, so theme changes made while the screen is
        // open are not seen.
        gridView.setOnItemClickListener(new SoundThemeItemClickListener(this, themeId));
        demoKeyboard = new DemoKeyboard(this);
        demoKeyboard.setFloatingMode(false);
        DemoKeyboard.initSoundPool(this);
        executor = new ThreadPoolExecutor(1, 2, 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(1));
    }

    @Override
    protected void onDestroy() {
        if (executor != null) {
            executor.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
