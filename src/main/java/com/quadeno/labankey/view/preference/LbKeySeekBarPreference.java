/*
 * Base for settings rows that set a number with a seek bar. The bar's progress counts up from
 * minValue, and is clamped to maxValue and rounded down to a multiple of step. Moving the bar only
 * updates the displayed value through the subclass's setDisplayValue. Releasing it stores the same
 * value through valueProxy under proxyKey and then applies it. Subclasses fill the protected
 * fields and views before use.
 */
package com.quadeno.labankey.view.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public abstract class LbKeySeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    /**
     * Tells setEnabled that valueView and seekBar exist; while false they are left alone.
     */
    protected boolean hasValueView;
    protected LbKeySeekBarPreferenceValueProxy valueProxy;
    protected SeekBar seekBar;
    protected int minValue;
    protected int maxValue;
    protected int initialValue;
    protected int step;
    protected TextView valueView;
    protected String proxyKey;

    public LbKeySeekBarPreference(Context context) {
        super(context);
    }

    public LbKeySeekBarPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final int getMaxValue() {
        return maxValue;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
        // Hides the icon slot when no icon is set, so the title is not pushed aside by an empty
        // space.
        if (getIcon() == null && view.itemView.findViewById(android.R.id.icon) != null) {
            view.itemView.findViewById(android.R.id.icon).setVisibility(View.GONE);
        }
    }

    public abstract void setDisplayValue(int value);

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (hasValueView) {
            valueView.setEnabled(enabled);
            seekBar.setEnabled(enabled);
        }
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Example: minValue 10, maxValue 100, step 5 and progress 13 give 23, rounded down to 20.
        final int value = Math.min(maxValue, Math.max(minValue, minValue + progress));
        int remainder = value;
        if (step > 1) {
            remainder = value - value % step;
        }

        setDisplayValue(remainder);
        // When the progress was set in code it is moved to the rounded value, here 20 - 10 = 10;
        // the next callback computes 20 again and the bar settles.
        if (!fromUser) {
            seekBar.setProgress(remainder - minValue);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        // Repeats the clamp and rounding from onProgressChanged so the stored value matches the
        // displayed one.
        final int value = Math.min(maxValue, Math.max(minValue, minValue + bar.getProgress()));
        int remainder = value;
        if (step > 1) {
            remainder = value - value % step;
        }
        // Saves first under proxyKey, then applies the value.
        valueProxy.saveValue(remainder, proxyKey);
        valueProxy.setValue(remainder);
    }
}
