/*
 * Seek bar preference with an on/off check box, an optional action link and a divider. Its value,
 * summary, toggle state and action are all handled by a ComplexSeekBarPreferenceValueProxy. The
 * constructor reads the attributes. onBindViewHolder finds the views, wires the listeners, sets
 * viewsBound and calls updateViews to load the value and toggle from the proxy. The seek bar and
 * its labels are enabled only while the preference is enabled and toggled on, and updateViews and
 * updateSummary do nothing until setComplexValueProxy has been given a complex proxy.
 */
package com.quadeno.labankey.settings.ui.custom.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.preference.PreferenceViewHolder;

import com.quadeno.inputmethod.labankey.R;

public class ComplexSeekBarPreference extends LbKeySeekBarPreference
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView actionView;
    private View extraView;
    private View dividerView;
    private View toggleView;
    private AppCompatCheckBox enableCheckBox;
    private ComplexSeekBarPreferenceValueProxy complexProxy;
    private String actionLabel;
    private boolean showDivider;

    public ComplexSeekBarPreference(final Context context) {
        super(context);
    }

    public ComplexSeekBarPreference(final Context context, final AttributeSet attributeSet){
        super(context, attributeSet);

        setLayoutResource(R.layout.preference_complex_seekbar);
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.ComplexSeekBarPreference, 0, 0);
        // Attribute indices: 2 is min (default 0), 1 is max (100), 4 is step (0), 0 is default
        // (0), 3 is the key, 5 is the action label and 6 is the divider flag (true).
        minValue = a.getInt(2, 0);
        maxValue = a.getInt(1, 100);
        stepSize = a.getInt(4, 0);
        defaultValue = a.getInt(0, 0);
        key = a.getString(3);
        actionLabel = a.getString(5);
        showDivider = a.getBoolean(6, true);
        a.recycle();
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);

        extraView = preferenceViewHolder.findViewById(R.id.pref_extra_container);
        actionView = (TextView) preferenceViewHolder.findViewById(R.id.pref_action);
        summaryView = (TextView) preferenceViewHolder.findViewById(android.R.id.summary);
        seekBar = (SeekBar) preferenceViewHolder.findViewById(R.id.complex_seekbar);
        toggleView = preferenceViewHolder.findViewById(R.id.pref_toggle_container);
        enableCheckBox = (AppCompatCheckBox) preferenceViewHolder.findViewById(android.R.id.checkbox);
        dividerView = preferenceViewHolder.findViewById(R.id.pref_divider);

        viewsBound = true;

        // The action link gets its text and a click listener only when a label was given.
        if (!TextUtils.isEmpty(actionLabel) && actionView != null) {
            actionView.setText(actionLabel);
            actionView.setOnClickListener(this);
        }
        if(seekBar != null) {
            seekBar.setMax(maxValue);
            seekBar.setProgress(defaultValue);
            seekBar.setOnSeekBarChangeListener(this);
        }
        if(toggleView != null) {
            toggleView.setOnClickListener(this);
        }
        if (enableCheckBox != null) {
            enableCheckBox.setOnCheckedChangeListener(this);
        }

        // INVISIBLE rather than GONE, so the divider still takes up its space.
        if (!showDivider) {
            dividerView.setVisibility(View.INVISIBLE);
        }

        // Loads the stored value and toggle after the listeners are set, then disables the
        // controls again if the preference itself is disabled.
        updateViews();

        if (!isEnabled()) {
            disableControls();
        }
    }

    public final void setComplexValueProxy(LbKeySeekBarPreferenceValueProxy proxy) throws Exception {
        // valueProxy is assigned before the type check, so the base class uses this proxy for
        // saving even when the exception is thrown; complexProxy keeps its previous value.
        valueProxy = proxy;
        if (proxy instanceof ComplexSeekBarPreferenceValueProxy) {
            complexProxy = (ComplexSeekBarPreferenceValueProxy) valueProxy;
        } else {
            throw new Exception(getClass().getSimpleName() + " require a "+ComplexSeekBarPreferenceValueProxy.class.getName());
        }
    }

    @Override
    public final void updateSummary(int progress) {
        if (complexProxy != null) {
            summaryView.setText(complexProxy.getSummary(progress));
        }
    }

    /**
     * Load and update the view to reflect the updated preference value when it is needed.
     */
    public final void updateViews() {
        if (areViewsBound() && complexProxy != null) {
            // The value is read under the stored key and shown as progress = value - minValue; for
            // example, min 10 and value 25 give progress 15.
            int prefValue = complexProxy.getValue(getStoredKey());
            seekBar.setProgress(toProgress(prefValue));
            if (complexProxy != null) {
                updateSummary(prefValue);
            }
            boolean checked = isToggled();
            // setChecked fires onCheckedChanged when the state changes, which sets the controls
            // from the check box alone; the branch below then also takes the preference's enabled
            // state into account.
            enableCheckBox.setChecked(checked);
            if (isEnabled() && checked) {
                enableControls();
            } else {
                disableControls();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (areViewsBound()) {
            actionView.setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pref_action:
                complexProxy.onActionClick(getStoredKey());
                break;
            case R.id.pref_toggle_container:
                // toggle fires onCheckedChanged first, which updates the controls, and only then
                // is the new state saved through the proxy; turning it on also reapplies the
                // stored value so that it takes effect again.
                enableCheckBox.toggle();
                complexProxy.setToggled(getKey(), enableCheckBox.isChecked());
                if (enableCheckBox.isChecked()) {
                    complexProxy.applyValue(complexProxy.getValue(getStoredKey()));
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // A non-null seek bar shows that the views are bound; the boolean argument is ignored and
        // the check box is read directly.
        if (seekBar != null) {
            boolean enableMode = enableCheckBox.isChecked();
            seekBar.setEnabled(enableMode);
            summaryView.setEnabled(enableMode);
            actionView.setEnabled(enableMode);
        }
    }

    private void disableControls() {
        seekBar.setEnabled(false);
        actionView.setEnabled(false);
        summaryView.setEnabled(false);
    }

    private void enableControls() {
        seekBar.setEnabled(true);
        actionView.setEnabled(true);
        summaryView.setEnabled(true);
    }

    public final boolean isToggled() {
        // False until a complex proxy is set.
        return complexProxy != null && complexProxy.isToggled(getKey());
    }

    /**
     * Adds toggle state, the action link and applying a value to the base proxy's save, notify,
     * summary and read calls.
     */
    public interface ComplexSeekBarPreferenceValueProxy extends LbKeySeekBarPreferenceValueProxy {
        boolean isToggled(String prefKey);

        void onActionClick(String prefKey);

        void applyValue(int newValue);

        void setToggled(String prefKey, boolean status);
    }
}
