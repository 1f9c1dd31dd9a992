/*
 * Builds and shows a multi-select dialog of keyboard subtypes for the preference with key
 * enabled_subtypes. newInstance gathers display names, locale values for every subtype except
 * locale zz, and an initial selection, and stores them in fields. onSaveInstanceState and onCreate
 * carry these fields across recreation. onPrepareDialogBuilder pushes the three values into the
 * bound multi-select preference, lets it fill the builder, then sets the two buttons.
 */
package com.quadeno.labankey.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.quadeno.inputmethod.labankey.InputMethodSubtype;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.labankey.settings.ui.activity.DialogButtonClickListener;
import com.quadeno.labankey.view.preference.CompatMultiSelectListPreference;

import java.util.ArrayList;
import java.util.HashSet;

public class LbkeyInputMethodDialogFragment extends PreferenceDialogFragmentCompat implements DialogPreference.TargetFragment{
    /**
     * Labels and locale values kept at matching indices: entry i shows entries[i] and stores
     * entryValues[i].
     */
    private CharSequence[] entries;
    private CharSequence[] entryValues;
    /**
     * Raw set of the initially selected values; it is serialized into the saved state.
     */
    private HashSet selectedSubtypes;

    public static final int defaultValue = 0;

    public static LbkeyInputMethodDialogFragment newInstance(FragmentActivity ac){
        LbkeyInputMethodDialogFragment fragment = new LbkeyInputMethodDialogFragment();
        Bundle b = new Bundle(1);
        // ARG_KEY names the preference that the base dialog fragment binds to.
        b.putString(ARG_KEY, "enabled_subtypes");
        fragment.setArguments(b);
        ArrayList<InputMethodSubtype> enabledSubtypes = SubtypeManager.getInstance(ac).getAllSubtypes();
        ArrayList<CharSequence> entriesList = new ArrayList<>();
        ArrayList<CharSequence> entryValuesList = new ArrayList<>();
        for (InputMethodSubtype subtype : enabledSubtypes) {
            String subtypeId = subtype.getLocale();
            // Subtypes with locale zz are left out of both arrays, which keeps the two arrays the
            // same length.
            if (!subtypeId.equals("zz")) {
                entriesList.add(subtype.getDisplayName(ac.getApplicationContext(),
                        ac.getPackageName(), ac.getApplicationInfo()));
                entryValuesList.add(subtypeId);
            }
        }
        CharSequence[] subtypesEntries = entriesList.toArray(new CharSequence[entriesList.size()]);
        fragment.entries = subtypesEntries;
        CharSequence[] subtypesEntryValues = entryValuesList.toArray(new CharSequence[entryValuesList.size()]);
        fragment.entryValues = subtypesEntryValues;
        // The set returned by ImfUtils.getResourceSet becomes the initial checked values.
        fragment.selectedSubtypes = ImfUtils.getResourceSet(ac);
        return fragment;
    }

    @Override
    public Preference findPreference(CharSequence key) {
        // Ignores the key and returns the preference this dialog is bound to, cast to the
        // multi-select type.
        return (CompatMultiSelectListPreference)getPreference();
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

    }

    @Override
    protected View onCreateDialogView(Context context) {
        return super.onCreateDialogView(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are set only by newInstance and are not in the arguments, so after
        // recreation they come back only from this saved bundle.
        if (savedInstanceState != null) {
            entries = savedInstanceState.getCharSequenceArray("subtype_entries");
            entryValues = savedInstanceState.getCharSequenceArray("subtype_entry_values");
            selectedSubtypes = (HashSet) savedInstanceState.getSerializable("subtype_selected");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequenceArray("subtype_entries", entries);
        outState.putCharSequenceArray("subtype_entry_values", entryValues);
        outState.putSerializable("subtype_selected", selectedSubtypes);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        CompatMultiSelectListPreference pref = (CompatMultiSelectListPreference)getPreference();
        // The preference receives the entries, values and selection before it fills the builder
        // through prepareDialogBuilder.
        pref.setPersistent(true);
        pref.setEntries(entries);
        pref.setEntryValues(entryValues);
        pref.setSelectedValues(selectedSubtypes);
        pref.prepareDialogBuilder(builder);
        // The positive listener receives this fragment and the preference; the negative one
        // receives only its numeric code.
        builder.setPositiveButton(2131886655,
                new ActionClickListener(1, this, pref));
        builder.setNegativeButton(2131886204, new DialogButtonClickListener(3));
    }

    @Override
    public void onDialogClosed(boolean b) {

    }
}
