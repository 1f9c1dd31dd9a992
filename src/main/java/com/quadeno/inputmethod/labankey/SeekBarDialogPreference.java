/*
 * A dialog preference that edits one integer setting with a seek bar, and hands storage, defaults,
 * live preview and text formatting to a ValueProxy. The constructor fixes the range, the step and
 * the storage key. setValueProxy must run before the dialog is shown, because binding and every
 * listener call the proxy. The bar's progress runs from 0 to max minus min, and it maps back to a
 * value by adding the minimum and snapping. OK saves the snapped value, the neutral button removes
 * the stored value and restores the default summary, and cancel changes nothing.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.customviews.CustomDialogPreference;

public final class SeekBarDialogPreference extends CustomDialogPreference implements SeekBar.OnSeekBarChangeListener {

	// When the value of a SeekBarDialogPreference is changed, it will try to push the new value to ValueProxy
	// and provides a Formatter method so that the value shown to the UI will be proxied.
	public interface ValueProxy {

		int loadValue(String key);

		void saveValue(int value, String key);

		void removeValue(String key);

		int defaultValue();

		void previewValue(int value);

		String formatValue(int value);
	}

	// Null until setValueProxy() is called.
	private ValueProxy valueProxy;
	private SeekBar seekBar;
	private TextView valueText;
	private String valueKey;
	private final int maxValue;
	private final int minValue;
	private final int step;

	public SeekBarDialogPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by index: 0 is the maximum, 1 the minimum and 2 the step, and each
		// is 0 when absent.
		final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SeekBarDialogPreference, 0, 0);
		maxValue = array.getInt(0, 0);
		minValue = array.getInt(1, 0);
		step = array.getInt(2, 0);
		array.recycle();

		setDefaultLayout(R.layout.seek_bar_dialog);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final String keySuffix = SettingsValues.getKeyboardProfile(context, prefs).themeValue;

		// key size and text size values are stored per profile
		if (getKey().equals("pref_increase_key_width") ||
				getKey().equals("pref_increase_key_height") ||
				getKey().equals("pref_adjust_key_text_size")) {
			// The profile suffix is read only once, here, so the key stays bound to the profile
			// that was active when this preference was built.
			valueKey = getKey() + keySuffix;
		} else {
			valueKey = getKey();
		}
	}

	public void setValueProxy(final ValueProxy valueProxy) {
		this.valueProxy = valueProxy;

		// Loading here fills the summary before the dialog is ever opened.
		int value = this.valueProxy.loadValue(valueKey);
		this.setSummary(this.valueProxy.formatValue(value));
	}

	@Override
	protected View createDialogView(final Context context) {
		final View view = super.createDialogView(context);

		seekBar = (SeekBar)view.findViewById(R.id.dialog_seekbar);
		// The bar is zero-based, so a range of 10 to 50 gives progress 0 to 40.
		seekBar.setMax(maxValue - minValue);
		seekBar.setOnSeekBarChangeListener(this);

		valueText = (TextView)view.findViewById(R.id.dialog_seekbar_value);

		return view;
	}

	/**
	 * Clamps into [min, max], then, for a step above 1, rounds down to a multiple of step. With
	 * min 0, max 100 and step 5, an input of 37 gives 35 and 120 gives 100.
	 */
	private int clampAndSnap(final int progress) {
		int value = Math.min(maxValue, Math.max(minValue, progress));

		if (step > 1) {
			value -= (value % step);
		}

		return value;
	}

	private int progressToValue(int progress) {
		return clampAndSnap(minValue + progress);
	}

	@Override
	protected void bindDialogMessage(final View dialogView) {
		// The value text shows the stored value as loaded, while the bar position uses its clamped
		// and snapped form.
		int value = valueProxy.loadValue(valueKey);

		valueText.setText(valueProxy.formatValue(value));

		int snapped = clampAndSnap(value);
		int progress = snapped - minValue;
		seekBar.setProgress(progress);
	}

	/**
	 * Sets up the dialog buttons.
	 */
	@Override
	protected void onPrepareDialog(final CustomDialog dialog) {
		dialog.setPositiveButton(android.R.string.ok, this);

		dialog.setNegativeButton(android.R.string.cancel, this);
		dialog.setNeutralButton(R.string.default_label, this);
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		super.onClick(dialog, which);

		// The negative button matches neither branch and leaves both the stored value and the
		// summary unchanged.
		if (which == DialogInterface.BUTTON_NEUTRAL) {
			int value = valueProxy.defaultValue();
			this.setSummary(valueProxy.formatValue(value));
			valueProxy.removeValue(valueKey);
		} else if (which == DialogInterface.BUTTON_POSITIVE) {
			int value = progressToValue(seekBar.getProgress());
			this.setSummary(valueProxy.formatValue(value));
			valueProxy.saveValue(value, valueKey);
		}
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		int value = progressToValue(progress);

		valueText.setText(valueProxy.formatValue(value));

		if (!fromUser) {
			// Programmatic progress changes are pushed back to the snapped position. User drags
			// are left as they are and only snapped when read on stop or on OK.
			this.seekBar.setProgress(value - minValue); // ensure it's snapped
		}
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
		// This space intentionally left blank
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
		// Preview fires only when a drag ends, not on every progress change.
		valueProxy.previewValue(progressToValue(seekBar.getProgress()));
	}

	public int getMaxValue() {
		return this.maxValue;
	}
}
