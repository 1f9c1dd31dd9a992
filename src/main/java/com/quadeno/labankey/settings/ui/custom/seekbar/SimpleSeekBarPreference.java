/*
 * Seek bar preference with a divider; its value and summary come from an
 * LbKeySeekBarPreferenceValueProxy set through setValueProxy. For the key width, key height and
 * key text size preferences, the storage key is the preference key plus the current theme pack's
 * name, so each theme pack keeps its own value; other preferences use their key as is. Each time
 * updateViews runs, it resolves that suffix again from the current theme and points key at the
 * result, so reads and saves stay on the same per-theme key.
 */
package com.quadeno.labankey.settings.ui.custom.seekbar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.themestore.ThemePackInfo;

/**
 * A {@link androidx.preference.Preference} that has a seekBar and a divider beside of it. This Preference is
 * controlled by a {@link LbKeySeekBarPreferenceValueProxy}.
 */
public class SimpleSeekBarPreference extends LbKeySeekBarPreference {
    private View dividerView;
    private boolean showDivider;
    private SharedPreferences prefs;
    private String preferenceKey;

    public SimpleSeekBarPreference(final Context context) {
        super(context);
    }

    public SimpleSeekBarPreference(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        // The default shared preferences are used only to look up the current theme id.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        setLayoutResource(R.layout.preference_seekbar);
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.SimpleSeekBarPreference, 0, 0);
        // Attribute indices: 2 is min (default 0), 1 is max (100), 3 is step (0), 0 is default (0)
        // and 4 is the divider flag (true).
        minValue = a.getInt(2, 0);
        maxValue = a.getInt(1, 100);
        stepSize = a.getInt(3, 0);
        defaultValue = a.getInt(0, 0);
        showDivider = a.getBoolean(4, true);
        String currentThemePackName = ThemePackInfo.resolveThemeId(context, SettingsValues.loadThemeId(context, prefs)).themeValue;
        // Key size and text size values are stored per theme pack
        if (getKey().equals("pref_increase_key_width") || getKey().equals("pref_increase_key_height") || getKey().equals("pref_adjust_key_text_size")) {
            // The theme pack name is appended directly, with no separator.
            preferenceKey = getKey() + currentThemePackName;
        } else {
            preferenceKey = getKey();
        }
        // key is what onStopTrackingTouch saves under, so it must match the key that values are
        // read from.
        key = preferenceKey;
        a.recycle();
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);

        seekBar = (SeekBar) preferenceViewHolder.findViewById(R.id.seekbar);
        summaryView = (TextView) preferenceViewHolder.findViewById(android.R.id.summary);
        dividerView = preferenceViewHolder.findViewById(R.id.seekbar_divider);

        viewsBound = true;

        if (!showDivider) {
            dividerView.setVisibility(View.INVISIBLE);
        }

        if (seekBar != null) {
            seekBar.setEnabled(isEnabled());
            // The bar spans max - min steps of progress; for example, min 10 and max 100 give a
            // maximum progress of 90, which clampValue maps back by adding min.
            seekBar.setMax(maxValue - minValue);
            seekBar.setOnSeekBarChangeListener(this);
        }
        updateViews();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public final void setValueProxy(LbKeySeekBarPreferenceValueProxy proxy) {
        valueProxy = proxy;
    }

    /**
     * Load and update the view to reflect the updated preference value when it is needed.
     */
    public final void updateViews() {
        if (areViewsBound() && valueProxy != null) {
            // Only the per-theme keys differ from getKey(); their suffix is recomputed so that,
            // after a theme change, the new pack's value is read.
            if (!preferenceKey.equals(getKey())) {
                String currentThemePackName = ThemePackInfo.resolveThemeId(getContext(), SettingsValues.loadThemeId(getContext(), prefs)).themeValue;
                preferenceKey = getKey() + currentThemePackName;
                // Saves go to the key that is read.
                key = preferenceKey;
            }

            // The seek bar gets value - minValue, while the summary gets the raw value.
            int prefValue = valueProxy.getValue(preferenceKey);
            seekBar.setProgress(toProgress(prefValue));
            summaryView.setText(valueProxy.getSummary(prefValue));
        }
    }

    @Override
    public final void updateSummary(int progress) {
        // The base class calls this with a value that is already clamped and rounded to the step.
        summaryView.setText(valueProxy.getSummary(progress));
    }
}
