/*
 * Shows a settings row whose value is picked from a single-choice list dialog and stored as a
 * string in shared preferences. The XML attributes supply the entries, their stored values and
 * optional row texts. The row shows the text for the current value. onPrepareDialog finds the
 * index of the current value and fills the dialog. Choosing an item goes through onDialogClosed,
 * which asks the change listener and then calls setValue, which persists the value and notifies.
 * KeyboardModePreference extends it and replaces the dialog content.
 */
package com.quadeno.labankey.view.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.quadeno.customviews.CustomDialogPreference;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.ConfirmRemoveClickListener;
import com.quadeno.labankey.view.CustomDialog;

public class CustomListPreference extends CustomDialogPreference {
    protected CharSequence[] entries;
    protected CharSequence[] entryValues;
    protected String value;
    protected ImageView iconView;
    /**
     * Index into entries and entryValues, or -1 when the value has none; set before the dialog
     * opens or by selectItem, and read when it closes.
     */
    protected int selectedIndex;

    /**
     * Texts for the value label on the row; when the attribute is missing or empty it is the same
     * array as entries.
     */
    private CharSequence[] displayTexts;
    /**
     * Format string with one argument, the current entry; getSummary fills it in.
     */
    private String summaryFormat;
    private boolean summaryVisible;
    /**
     * Lets the first setValue persist even when the value has not changed, so an initial value
     * always reaches storage.
     */
    private boolean valueSet;

    private TextView valueView;

    public CustomListPreference(Context context) {
        this(context, null);
    }

    public CustomListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(R.layout.custom_list);

        // Styleable indices 1 and 2 are the entries and their values, 0 the row texts and 3
        // whether the summary is shown (default true).
        final TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.CustomListPreference, 0, 0);
        entries = a.getTextArray(1);
        entryValues = a.getTextArray(2);
        displayTexts = a.getTextArray(0);
        if (displayTexts == null || displayTexts.length == 0) {
            displayTexts = entries;
        }
        summaryVisible = a.getBoolean(3, true);
        a.recycle();

        // A summary declared in XML is kept as the format that getSummary fills with the current
        // entry.
        if (super.getSummary() != null) {
            summaryFormat = super.getSummary().toString();
        }

        setDefaultNegativeButtonText(R.string.cancel);
    }

    // Selecting an item confirms it right away, as if the positive button was pressed.
    public static void selectItem(CustomListPreference preference, DialogInterface dialogInterface, int selectedIndex) {
        preference.selectedIndex = selectedIndex;
        preference.onClick(dialogInterface, DialogInterface.BUTTON_POSITIVE);
        dialogInterface.dismiss();
    }

    @Override
    protected final void onDialogClosed(boolean isPositive) {
        // A negative index means nothing matched the current value, so closing the dialog then
        // changes nothing.
        if (isPositive && selectedIndex >= 0 && entryValues != null) {
            String newValue = entryValues[selectedIndex].toString();
            // The change listener can veto the new value; it is only stored when the listener
            // returns true.
            if (callChangeListener(newValue)) {
                setValue(newValue);
            }
        }
    }

    @Override
    protected final void onDialogCreated(CustomDialog dialog) {
        final Button negativeButton = (Button) dialog.findViewById(R.id.negativeButton);
        if (negativeButton != null) {
            negativeButton.setTextColor(getContext().getResources().getColor(R.color.rainbow_10));
        }
    }

    @Override
    protected void onPrepareDialog(CustomDialog dialog) {
        if (entries == null || entryValues == null) {
            throw new IllegalStateException("CustomListPreference requires an entries array and an entryValues array.");
        }
        // Recomputed each time the dialog opens so the checked item follows the stored value.
        selectedIndex = findIndexOfValue(value);
        dialog.setSingleChoiceItems(entries, selectedIndex,
                new ConfirmRemoveClickListener(this, 1));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, null, null);
    }

    public final String getValue() {
        return value;
    }

    public final void loadValue() {
        value = getSharedPreferences().getString(getKey(), value);
        updateViewText();
    }

    /** Shows the current value's text again. */
    public final void updateSummary() {
        updateViewText();
    }

    public final void updateViewText() {
        // Nothing to draw before the row is bound or while the value is null or empty; a value
        // missing from entryValues leaves the label unchanged.
        if (valueView != null && !TextUtils.isEmpty(value)) {
            final int size = entryValues.length;
            for (int i = 0; i < size; i++) {
                if (value.equals(entryValues[i])) {
                    setValueText(i);
                    break;
                }
            }
        }
    }

    public final int findIndexOfValue(String value) {
        if (value != null && entryValues != null) {
            // Scans from the end, so if a value appears twice the later index wins; null value or
            // null entryValues give -1.
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public final CharSequence getSummary() {
        final int index = findIndexOfValue(value);
        // Example: format "Mode: %s", value at index 2 and entries[2] "Full" give "Mode: Full";
        // without a format or a match the plain summary is returned.
        CharSequence entry = index >= 0 && entries != null ? entries[index] : null;
        if (summaryFormat != null && entry != null) {
            return String.format(summaryFormat, entry);
        } else {
            return super.getSummary();
        }
    }

    @Override
    public final void setSummary(CharSequence summary) {
        super.setSummary(summary);

        // Keeps summaryFormat in step with the summary text, so a later getSummary formats the new
        // text.
        if (summary == null && summaryFormat != null) {
            summaryFormat = null;
        } else if (summary != null && !summary.equals(summaryFormat)) {
            summaryFormat = summary.toString();
        }
    }

    public final void setValue(String newValue) {
        final boolean changed = !TextUtils.equals(value, newValue);
        // An unchanged value is still written the first time; notifyChanged runs only when the
        // value really differs.
        if (changed || !valueSet) {
            value = newValue;
            valueSet = true;
            persistString(newValue);
            if (changed) {
                notifyChanged();
            }
        }
    }

    protected void setValueText(int index) {
        valueView.setText(displayTexts[index]);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        iconView = (ImageView) view.findViewById(android.R.id.icon);
        valueView = (TextView) view.findViewById(R.id.setting_value);

        if (!summaryVisible) {
            View summary = view.findViewById(android.R.id.summary);
            if (summary != null) {
                summary.setVisibility(View.GONE);
            }
        }
        updateViewText();
    }

    @Override
    protected final Object onGetDefaultValue(TypedArray a, int index) {
        // The android:defaultValue attribute is read as a string, matching the stored type.
        return a.getString(index);
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // Any other state type went through the base class only, so it is handed back there
        // unchanged.
        if (state == null || !state.getClass().equals(CustomListPreferenceSavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        CustomListPreferenceSavedState myState = (CustomListPreferenceSavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setValue(myState.value);
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference can reload its value from storage, so only a non-persistent one
        // saves the value in the state.
        if (isPersistent()) {
            return superState;
        }

        final CustomListPreferenceSavedState myState = new CustomListPreferenceSavedState(superState);
        myState.value = getValue();
        return myState;
    }

    @Override
    protected final void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // On restore the stored string is read with the current value as fallback; otherwise the
        // XML default is used.
        setValue(restorePersistedValue ? getPersistedString(value) : (String) defaultValue);
    }
}
