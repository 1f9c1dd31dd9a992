/*
 * A multi-select preference whose choices are the subtypes from SubtypeManager, filled once at
 * construction. Each entry shows the subtype's display name and stores its locale string as the
 * value. A subtype with locale "zz" is left out of both lists, so entries and entryValues keep the
 * same length and order.
 */
package com.quadeno.inputmethod.labankey;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.MultiSelectListPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * MultiSelectListPreference exists only from API 11 on.
 */
@TargetApi(11)
public class SubtypePreference extends MultiSelectListPreference {

    private SubtypeManager subtypeManager;

    public SubtypePreference(Context context) {
        super(context);
        populateEntries(context);
    }

    private void populateEntries(Context context) {
        subtypeManager = SubtypeManager.getInstance(context);
        List<InputMethodSubtype> subtypes = subtypeManager.getSubtypes();

        List<CharSequence> entries = new ArrayList<CharSequence>();
        List<CharSequence> entryValues = new ArrayList<CharSequence>();

        for (InputMethodSubtype subtype : subtypes) {
            // Leave out the "zz" subtype
            if (!subtype.getLocale().equals("zz")) {
                entries.add(subtype.getDisplayName(context.getApplicationContext(), context.getPackageName(),
                        context.getApplicationInfo()));
                entryValues.add(subtype.getLocale());
            }
        }

        setEntries(entries.toArray(new CharSequence[entries.size()]));
        setEntryValues(entryValues.toArray(new CharSequence[entryValues.size()]));
    }

}
