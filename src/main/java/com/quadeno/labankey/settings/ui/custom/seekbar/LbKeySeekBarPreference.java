/*
 * Abstract base for seek bar preferences that keep a value range, a step and a key, while leaving
 * storage and summary text to an LbKeySeekBarPreferenceValueProxy. Seek bar progress is offset by
 * minValue, so progress 0 stands for minValue. toProgress turns a stored value into progress, and
 * clampValue turns progress back into a value, clamping it and rounding it to the step. Subclasses
 * bind summaryView and seekBar and set viewsBound, after which setEnabled reaches those views. A
 * value is saved and reported only when the user lifts their finger.
 */
package com.quadeno.labankey.settings.ui.custom.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * A {@link Preference} that displays a {@link SeekBar}.
 */
public abstract class LbKeySeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    protected int minValue;
    protected int maxValue;
    protected String key;
    protected LbKeySeekBarPreferenceValueProxy valueProxy;

    protected TextView summaryView; // The current value of the Seekbar.
    protected SeekBar seekBar;

    protected int defaultValue;
    protected int stepSize;

    /**
     * Set by subclasses once summaryView and seekBar are found; guards view access in setEnabled.
     */
    protected boolean viewsBound;

    public LbKeySeekBarPreference(final Context context, final AttributeSet attributeSet){
        super(context, attributeSet);
    }

    public LbKeySeekBarPreference(final Context context) {
        super(context);
    }

    protected final int toProgress(int value) {
        return value - minValue;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Hides the layout's icon slot when no icon is set, so it doesn't leave an empty space.
        if (getIcon() == null && holder.itemView.findViewById(android.R.id.icon) != null) {
            holder.itemView.findViewById(android.R.id.icon).setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (viewsBound) {
            summaryView.setEnabled(enabled);
            seekBar.setEnabled(enabled);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int newValue, boolean fromUser) {
        // The summary follows every move with the clamped, step-rounded value.
        int progress = clampValue(newValue);
        updateSummary(progress);

        // Changes not made by the user are snapped back to the rounded position; user drags stay
        // as they are until the value is saved.
        if (!fromUser) {
            this.seekBar.setProgress(progress - minValue);
        }
    }

    abstract public void updateSummary(int progress);

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int newValue = clampValue(seekBar.getProgress());

        // Saves under the current key, then notifies the proxy with the same rounded value.
        valueProxy.saveValue(key, newValue);
        valueProxy.onValueChanged(newValue);
    }

    public final String getStoredKey() {
        return key;
    }

    public final int getMaxValue() {
        return maxValue;
    }

    public final boolean areViewsBound() {
        return viewsBound;
    }

    private int clampValue(int newValue) {
        // Round value to stepSize.
        newValue = newValue + minValue;
        newValue = Math.min(maxValue, Math.max(minValue, newValue));
        if (stepSize > 1) {
            newValue -= newValue % stepSize;
        }
        return newValue;
    }

    public interface LbKeySeekBarPreferenceValueProxy {
        void saveValue(String prefKey, int newValue);

        void onValueChanged(int newValue);

        String getSummary(int progress);

        int getValue(String prefKey);
    }
}
