/*
 * A dialog fragment for a multi-select preference that lists the keyboard's input languages.
 * newInstance builds display names and locale codes from the subtype manager, skipping locale
 * "zz", and preselects the languages currently enabled. The lists are kept across recreation
 * through the saved state. When the dialog is built, the lists are handed to the preference, and
 * the positive button saves the new selection, always adding "vi", or shows a toast if nothing is
 * checked.
 */
package com.quadeno.labankey.settings.ui.custom;

import com.quadeno.inputmethod.labankey.R;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.quadeno.labankey.view.preference.CompatMultiSelectListPreference;
import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.inputmethod.labankey.InputMethodSubtype;
import com.quadeno.inputmethod.labankey.SubtypeManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LbkeyInputMethodDialogFragment extends PreferenceDialogFragmentCompat implements DialogPreference.TargetFragment{

    /**
     * Parallel arrays: the display name and the locale code at the same index describe one
     * subtype.
     */
    private CharSequence[] entries;
    private CharSequence[] entryValues;
    /**
     * Created as a HashSet in loadSubtypes, which the cast in onSaveInstanceState relies on.
     */
    private Set<String> selectedValues;
    private SubtypeManager subtypeManager;

    public static LbkeyInputMethodDialogFragment newInstance(Context context, String key){
        final LbkeyInputMethodDialogFragment fragment = new LbkeyInputMethodDialogFragment();
        final Bundle args = new Bundle(1);
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        // The lists live in fields, not in the arguments bundle; onSaveInstanceState keeps them
        // for a recreated instance.
        fragment.loadSubtypes(context);
        return fragment;
    }

    private void loadSubtypes(Context context){
        subtypeManager = SubtypeManager.getInstance(context);
        List<InputMethodSubtype> subtypes = subtypeManager.getAllSubtypes();
        List<CharSequence> entryList = new ArrayList<>();
        List<CharSequence> entryVlueList = new ArrayList<>();
        for(InputMethodSubtype subtype : subtypes){
            if(subtype.getLocale().equals("zz")){
                continue;
            }
            // Each kept subtype adds its name and its locale at the same position, so the two
            // lists stay aligned.
            entryList.add(subtype.getDisplayName(context.getApplicationContext(), context.getPackageName(), context.getApplicationInfo()));
            entryVlueList.add(subtype.getLocale());
        }
        entries = entryList.toArray(new CharSequence[entryList.size()]);
        entryValues = entryVlueList.toArray(new CharSequence[entryVlueList.size()]);
        // Preselection starts from the currently enabled languages, copied into a new set so that
        // checking items does not change the source list.
        selectedValues = new HashSet<>(ImfUtils.getEnabledLanguages(context));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has saved state; a fresh one already got its lists from
        // newInstance.
        if (savedInstanceState != null) {
            entries = savedInstanceState.getCharSequenceArray("subtype_entries");
            entryValues = savedInstanceState.getCharSequenceArray("subtype_entry_values");
            selectedValues = (Set<String>) savedInstanceState.getSerializable("subtype_selected");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequenceArray("subtype_entries", entries);
        outState.putCharSequenceArray("subtype_entry_values", entryValues);
        outState.putSerializable("subtype_selected", (HashSet<String>) selectedValues);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        CompatMultiSelectListPreference preference = (CompatMultiSelectListPreference) getPreference();
        // The lists are pushed into the preference each time the dialog is built, before it fills
        // in the item list on the builder.
        preference.setPersistent(true);
        preference.setDialogEntries(entries);
        preference.setDialogEntryValues(entryValues);
        preference.setSelectedValues(selectedValues);
        preference.setUpDialogBuilder(builder);
        builder.setPositiveButton(R.string.string_view_holder_normal_01d0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing is saved unless the user changed the selection, and the change listener
                // can block saving by returning false.
                if(preference.isSelectionChanged()){
                    Set<String> selectedItems = preference.getCheckedValues();
                    // An empty selection is rejected with a toast, so an empty language set is
                    // never saved.
                    if(selectedItems != null && selectedItems.isEmpty() == false){
                        // Vietnamese is always kept enabled
                        selectedItems.add("vi");
                        if (preference.callChangeListener(selectedItems)) {

                            preference.persistValues(selectedItems);
                        }
                        preference.setSelectionChanged(true);
                    }else{
                        Toast.makeText(getActivity(), getResources().getString(R.string.string_lbkey_input_method_dialog_fragment_0245), Toast.LENGTH_SHORT).show();
                    }
                }
                // The flag is cleared on every positive click, so the next dialog starts as
                // unchanged.
                preference.setSelectionChanged(false);
                dialog.dismiss();
            }
        });
        // Cancel only closes the dialog; no selection is written.
        builder.setNegativeButton(R.string.string_lbkey_input_method_dialog_fragment_0080, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected View onCreateDialogView(Context context) {
        return super.onCreateDialogView(context);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
    }

    @Override
    public Preference findPreference(CharSequence charSequence) {
        return (CompatMultiSelectListPreference)getPreference();
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
    }
}
