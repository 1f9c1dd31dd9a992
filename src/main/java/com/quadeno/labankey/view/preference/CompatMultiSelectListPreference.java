package com.quadeno.labankey.view.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.MultiSelectListPreference;

import java.util.HashSet;
import java.util.Set;

/**
 * Multi-select list whose dialog is built by LbkeyInputMethodDialogFragment: the fragment hands
 * over the entries and the ticked values, ticks are collected here, and the positive button
 * stores them (persistValues) when they changed.
 */
public class CompatMultiSelectListPreference extends MultiSelectListPreference {
    private final Set<String> checkedValues = new HashSet<>();
    private boolean selectionChanged;

    public CompatMultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatMultiSelectListPreference(Context context) {
        super(context);
    }

    public final void setDialogEntries(CharSequence[] entries) {
        setEntries(entries);
    }

    public final void setDialogEntryValues(CharSequence[] entryValues) {
        setEntryValues(entryValues);
    }

    /** The values ticked when the dialog opens. */
    public final void setSelectedValues(Set<?> values) {
        checkedValues.clear();
        if (values != null) {
            for (Object value : values) {
                checkedValues.add(String.valueOf(value));
            }
        }
        selectionChanged = false;
    }

    /** The ticked values, a copy. */
    public final Set<String> getCheckedValues() {
        return new HashSet<>(checkedValues);
    }

    public final boolean isSelectionChanged() {
        return selectionChanged;
    }

    public final void setSelectionChanged(boolean changed) {
        selectionChanged = changed;
    }

    public final boolean isPreferenceChanged() {
        return selectionChanged;
    }

    public final void setPreferenceChanged(boolean changed) {
        selectionChanged = changed;
    }

    /** Fills the dialog with one check box per entry. */
    public final void prepareDialogBuilder(AlertDialog.Builder builder) {
        final CharSequence[] entryValues = getEntryValues();
        final boolean[] checked = new boolean[entryValues == null ? 0 : entryValues.length];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = checkedValues.contains(String.valueOf(entryValues[i]));
        }
        builder.setMultiChoiceItems(getEntries(), checked, new CompatMultiSelectClickListener(this));
    }

    public final void setUpDialogBuilder(AlertDialog.Builder builder) {
        prepareDialogBuilder(builder);
    }

    /** A box was ticked or unticked in the dialog. */
    public static void onItemChecked(CompatMultiSelectListPreference preference, int which, boolean isChecked) {
        final CharSequence[] entryValues = preference.getEntryValues();
        if (entryValues == null || which < 0 || which >= entryValues.length) {
            return;
        }
        final String value = String.valueOf(entryValues[which]);
        preference.selectionChanged |= isChecked ? preference.checkedValues.add(value) : preference.checkedValues.remove(value);
    }

    /** Stores the values under the preference key. */
    public final void persistValues(Set<String> values) {
        setValues(values);
    }

    /**
     * Positive button of the dialog: a changed, non-empty selection is stored with Vietnamese
     * always kept; an empty one is refused (returns false).
     */
    public static boolean saveSelection(CompatMultiSelectListPreference preference) {
        if (!preference.isSelectionChanged()) {
            return true;
        }
        final Set<String> selected = preference.getCheckedValues();
        preference.setSelectionChanged(false);
        if (selected.isEmpty()) {
            return false;
        }
        selected.add("vi");
        if (preference.callChangeListener(selected)) {
            preference.persistValues(selected);
        }
        return true;
    }

    /** Comma-separated entries of the stored values, for a summary. */
    public final String getSelectedEntriesText() {
        final CharSequence[] entries = getEntries();
        final CharSequence[] entryValues = getEntryValues();
        final StringBuilder builder = new StringBuilder();
        if (entries != null && entryValues != null) {
            for (int i = 0; i < entryValues.length && i < entries.length; i++) {
                if (getValues().contains(String.valueOf(entryValues[i]))) {
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    builder.append(entries[i]);
                }
            }
        }
        return TextUtils.isEmpty(builder) ? "" : builder.toString();
    }
}
