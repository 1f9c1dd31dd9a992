package com.quadeno.labankey.view.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.labankey.themestore.ThemePackInfo;

/**
 * Custom Preference
 */

public class SimpleSeekBarPreference extends LbKeySeekBarPreference {

    private String storageKey;
    private SharedPreferences preferences;

    public SimpleSeekBarPreference(Context context) {
        super(context);
    }

    public SimpleSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        setLayoutResource(R.layout.view_preference_seekbar);

        // Attributes are read by position in the styleable array: 0 initial, 1 max, 2 min, 3 step.
        final TypedArray loadPrefs = context.obtainStyledAttributes(attrs, R.styleable.SimpleSeekBarPreference, 0, 0);
        minValue = loadPrefs.getInt(2, 0);
        maxValue = loadPrefs.getInt(1, 100);
        step = loadPrefs.getInt(3, 0);
        initialValue = loadPrefs.getInt(0, 0);

        // The current theme pack id is resolved so that key size values can be stored per theme
        // pack.
        // The same key suffix SettingsValues reads: the resolved theme's themeValue.
        String themePackId = ThemePackInfo.resolveThemeId(context, SettingsValues.loadThemeId(context, preferences)).themeValue;
        // Key size adjustments are stored separately for each theme pack
        if (getKey().equals("pref_increase_key_width")
                || getKey().equals("pref_increase_key_height")
                || getKey().equals("pref_adjust_key_text_size")
                ) {
            // For example, "pref_increase_key_width" followed by the pack id. Each theme pack then
            // keeps its own width, height and text size.
            storageKey = getKey() + themePackId;
        } else {
            storageKey = getKey();
        }
        // The proxy key is kept equal to the storage key so the value proxy uses the same
        // per-theme key.
        proxyKey = storageKey;
        loadPrefs.recycle();
    }

    @Override
    public final void setDisplayValue(final int value) {
        // Requires setValueProxy to have been called first; the proxy formats the shown text.
        valueView.setText(valueProxy.getDisplayText(value));
    }

    public final void setValueProxy(
            final LbKeySeekBarPreferenceValueProxy valueProxy) {
        this.valueProxy = valueProxy;
    }

    public final void syncProgress() {
        // Does nothing until the views are bound and a proxy is set. Calls made earlier take
        // effect on the next bind.
        if (hasValueView && valueProxy != null) {
            // Only per-theme keys differ from getKey(). They are rebuilt here because the theme
            // may have changed since construction.
            if (!storageKey.equals(getKey())) {
                // The same key suffix SettingsValues reads: the resolved theme's themeValue.
                String themePackId = ThemePackInfo.resolveThemeId(getContext(), SettingsValues.loadThemeId(getContext(), preferences)).themeValue;
                storageKey = getKey() + themePackId;
                // Saves go to the key that is read.
                proxyKey = storageKey;
            }
            final int progress = valueProxy.loadValue(storageKey);
            seekBar.setProgress(progress - minValue); // SeekBar progress starts at 0, so it is offset by the minimum
            valueView.setText(valueProxy.getDisplayText(progress));
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        seekBar = (SeekBar) holder.findViewById(R.id.seekbar);
        valueView = (TextView) holder.findViewById(android.R.id.summary);
        // Set before syncProgress so the sync below is not skipped.
        hasValueView = true;

        if (seekBar != null) {
            seekBar.setEnabled(isEnabled());
            // The SeekBar range is offset to start at 0. For example, min 50 and max 150 gives
            // 0..100.
            seekBar.setMax(maxValue - minValue);
            seekBar.setOnSeekBarChangeListener(this);
        }
        syncProgress();
    }

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}
