package com.quadeno.labankey.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.quadeno.inputmethod.labankey.R;

/**
 * A seek bar with an enable checkbox. The checkbox state is stored under the preference key, the
 * seek value under the storedKey attribute (the preference key plus "_value" when absent). Both
 * go through a ComplexSeekBarPreferenceValueProxy, set with setValueProxy.
 */
public class ComplexSeekBarPreference extends LbKeySeekBarPreference implements CompoundButton.OnCheckedChangeListener {

    /** The seek-bar proxy plus the checkbox state and drag notifications. */
    public interface ComplexSeekBarPreferenceValueProxy extends LbKeySeekBarPreferenceValueProxy {
        void onProgressChanged(int progress);

        boolean loadBoolean(String key);

        void saveBoolean(String key, boolean value);

        void removeValue(String key);
    }

    private CompoundButton checkBox;
    /** Set while the views are filled from storage, so no drag notification goes out. */
    private boolean syncing;

    public ComplexSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.view_preference_complex_seekbar);
        // Attributes by position in R.styleable.ComplexSeekBarPreference: 0 initial, 1 max, 2 min,
        // 3 stored key, 4 step.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ComplexSeekBarPreference, 0, 0);
        initialValue = a.getInt(0, 0);
        maxValue = a.getInt(1, 100);
        minValue = a.getInt(2, 0);
        proxyKey = a.getString(3);
        step = a.getInt(4, 0);
        a.recycle();
        if (TextUtils.isEmpty(proxyKey)) {
            proxyKey = getKey() + "_value";
        }
    }

    public final void setValueProxy(LbKeySeekBarPreferenceValueProxy valueProxy) {
        this.valueProxy = valueProxy;
        syncProgress();
    }

    private ComplexSeekBarPreferenceValueProxy complexProxy() {
        return valueProxy instanceof ComplexSeekBarPreferenceValueProxy ? (ComplexSeekBarPreferenceValueProxy) valueProxy : null;
    }

    /** The checkbox state as stored; false without a complex proxy. */
    public final boolean isChecked() {
        ComplexSeekBarPreferenceValueProxy proxy = complexProxy();
        return proxy != null && proxy.loadBoolean(getKey());
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        seekBar = (SeekBar) holder.findViewById(R.id.seekbar);
        valueView = (TextView) holder.findViewById(android.R.id.summary);
        checkBox = (CompoundButton) holder.findViewById(android.R.id.checkbox);
        hasValueView = seekBar != null && valueView != null;
        if (seekBar != null) {
            seekBar.setMax(maxValue - minValue);
            seekBar.setOnSeekBarChangeListener(this);
        }
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(isChecked());
            checkBox.setOnCheckedChangeListener(this);
        }
        syncProgress();
    }

    /** Reads the stored value and checkbox state again into the views. */
    public final void syncProgress() {
        if (!hasValueView || valueProxy == null) {
            return;
        }
        final int value = valueProxy.loadValue(proxyKey);
        syncing = true;
        seekBar.setProgress(value - minValue);
        syncing = false;
        valueView.setText(valueProxy.getDisplayText(value));
        final boolean checked = isChecked();
        if (checkBox != null && checkBox.isChecked() != checked) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener(this);
        }
        updateControls(checked);
    }

    public final void refresh() {
        syncProgress();
    }

    private void updateControls(boolean checked) {
        final boolean enabled = isEnabled() && checked;
        seekBar.setEnabled(enabled);
        valueView.setEnabled(enabled);
    }

    @Override
    public void setDisplayValue(int value) {
        if (valueView != null && valueProxy != null) {
            valueView.setText(valueProxy.getDisplayText(value));
        }
        ComplexSeekBarPreferenceValueProxy proxy = complexProxy();
        if (proxy != null && !syncing) {
            proxy.onProgressChanged(value);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        ComplexSeekBarPreferenceValueProxy proxy = complexProxy();
        if (proxy != null) {
            proxy.saveBoolean(getKey(), checked);
        }
        if (hasValueView) {
            updateControls(checked);
        }
        // Listeners registered on the shared preferences see the change of getKey().
        callChangeListener(checked);
    }
}
