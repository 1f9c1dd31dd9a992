package com.quadeno.customviews;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.view.CustomDialog;

/**
 * A list preference shown in the app's CustomDialog (the older settings screens): a single-choice
 * list of entries, storing the chosen entry value as a string under the key. Subclasses may build
 * their own dialog content (buildDialogContent); a choice sets clickedDialogEntryIndex and
 * confirms with the positive button.
 */
public class CustomListPreference extends CustomDialogPreference {
    protected CharSequence[] entries;
    protected CharSequence[] entryValues;
    protected String value;
    protected int clickedDialogEntryIndex = -1;

    public CustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styleable indices: 0 display texts, 1 entries, 2 entry values.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomListPreference, 0, 0);
        entries = a.getTextArray(1);
        entryValues = a.getTextArray(2);
        a.recycle();
    }

    public CustomListPreference(Context context) {
        this(context, null);
    }

    public final CharSequence[] getEntries() {
        return entries;
    }

    public final void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public final void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    public final String getValue() {
        return value;
    }

    /** Stores the value and shows it in the summary. */
    public final void setValue(String value) {
        this.value = value;
        persistString(value);
        notifyChanged();
        updateSummary();
    }

    public final void setValueIndex(int index) {
        if (entryValues != null && index >= 0 && index < entryValues.length) {
            setValue(entryValues[index].toString());
        }
    }

    /** Index of the value among the entry values, or -1. */
    public final int findIndexOfValue(String value) {
        if (value != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (value.equals(entryValues[i].toString())) {
                    return i;
                }
            }
        }
        return -1;
    }

    protected final int getValueIndex() {
        return findIndexOfValue(value);
    }

    /** Reads the stored value again (another screen may have changed it). */
    public final void reloadValue() {
        value = getPersistedString(value);
        updateSummary();
    }

    /** The summary shows the chosen entry. */
    public final void updateSummary() {
        int index = getValueIndex();
        if (index >= 0 && entries != null && index < entries.length) {
            setSummary(entries[index]);
        }
    }

    @Override
    protected final void onPrepareDialog(CustomDialog dialog) {
        buildDialogContent(dialog);
    }

    /** By default a single-choice list; a choice confirms at once. */
    protected void buildDialogContent(final CustomDialog dialog) {
        if (entries == null || entryValues == null) {
            throw new IllegalStateException("CustomListPreference requires an entries array and an entryValues array.");
        }
        clickedDialogEntryIndex = getValueIndex();
        dialog.setSingleChoiceItems(entries, clickedDialogEntryIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                clickedDialogEntryIndex = which;
                CustomListPreference.this.onClick(d, DialogInterface.BUTTON_POSITIVE);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, null, null);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult && clickedDialogEntryIndex >= 0 && entryValues != null
                && clickedDialogEntryIndex < entryValues.length) {
            String newValue = entryValues[clickedDialogEntryIndex].toString();
            if (callChangeListener(newValue)) {
                setValue(newValue);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        setValue(restoreValue ? getPersistedString(value) : (String) defaultValue);
    }

    @Override
    public CharSequence getSummary() {
        int index = getValueIndex();
        if (!TextUtils.isEmpty(value) && index >= 0 && entries != null && index < entries.length) {
            return entries[index];
        }
        return super.getSummary();
    }
}
