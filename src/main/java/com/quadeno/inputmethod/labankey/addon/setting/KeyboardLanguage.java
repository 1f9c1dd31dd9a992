/*
 * Shows every keyboard subtype except those with locale "zz", puts a check icon on rows whose
 * locale is enabled, and lets the user toggle each row. A tap adds the subtype to, or removes it
 * from, the SubtypeManager's enabled list. It then pushes that list into SettingsValues, writes it
 * to preferences and redraws the list. The static enabledLanguageCodes set is shared by every
 * adapter instance; it is seeded from the enabled subtypes only while empty and is then kept in
 * step by each toggle. The done button replaces this add-on with a KeyboardSettings add-on through
 * the inherited listener.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.InputMethodSubtype;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.inputmethod.labankey.addon.AddOnUtils;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;

import java.util.ArrayList;
import java.util.HashSet;

public class KeyboardLanguage extends KeyboardAddOn implements View.OnClickListener {

    /**
     * Locales currently shown as checked. It is static, so it outlives a single view and is shared
     * across adapters. A locale leaves the set only when no enabled subtype with that locale
     * remains.
     */
    static HashSet enabledLanguageCodes = new HashSet();

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        final Context context = inflater.getContext();
        View v = inflater.inflate(R.layout.keyboard_language, viewGroup, false);
        AddOnUtils.setupAddOnView(context, v, false);
        RecyclerView rv = v.findViewById(R.id.keyboard_language_list);
        rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The adapter reads all subtypes once, in its constructor, so the list reflects the
        // subtypes present when this view was created.
        rv.setAdapter(new LanguageViewHolder(context));
        v.findViewById(R.id.done).setOnClickListener(this);

        return v;
    }

    @Override
    public final void onClick(View v) {
        // Leaving the language list returns to the settings add-on.
        this.listener.onAddOnAttached(new KeyboardSettings());
    }

    //  Adapter listing the keyboard languages
    class LanguageViewHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private String[] codes;
        private String[] labels;
        private SubtypeManager subtypeManager;

        /**
         * Builds the parallel arrays labels and codes, where the same index always refers to the
         * same subtype. The click listener relies on this alignment to look the subtype back up.
         */
        LanguageViewHolder(Context c) {
            this.context = c;
            this.subtypeManager = SubtypeManager.getInstance(c);
            ArrayList<InputMethodSubtype> tmp = this.subtypeManager.getAllSubtypes();
            final ArrayList labels = new ArrayList();
            final ArrayList codes = new ArrayList();
            for (InputMethodSubtype subtype : tmp) {
                if (subtype.getLocale().equals("zz")) {
                    continue;
                }
                labels.add(subtype.getDisplayName(c.getApplicationContext(),
                        c.getPackageName(), c.getApplicationInfo()));
                codes.add(subtype.getLocale());
            }
            this.labels = (String[]) labels.toArray(new String[labels.size()]);
            this.codes = (String[]) codes.toArray(new String[codes.size()]);
            // Seeds the shared set from the enabled subtypes only when it is empty, so later
            // adapters keep the state left by earlier toggles. If the user has unchecked every
            // locale, the set is empty again and is reseeded here.
            if (enabledLanguageCodes.isEmpty()) {
                for (Object subtypeObj : this.subtypeManager.getEnabledSubtypes()) {
                    InputMethodSubtype subtypeTmp = (InputMethodSubtype) subtypeObj;
                    enabledLanguageCodes.add(subtypeTmp.getLocale());
                }
            }
        }

        @Override
        public final int getItemCount() {
            return labels.length;
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView tv = (TextView) holder.itemView;
            tv.setText(labels[position]);
            // The check mark is per locale, not per subtype. Two rows sharing a locale both show
            // the check while either of them is enabled.
            if (enabledLanguageCodes.contains(codes[position])) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checked, 0);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                                          final int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.keyboard_language_item, parent, false);
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            // The listener keeps the holder rather than a fixed position and reads
            // getAdapterPosition at click time, so it follows the row's current index after
            // rebinding.
            view.setOnClickListener(new LanguageToggleListener(holder));
            return holder;
        }

        // Toggles the clicked language on or off
        class LanguageToggleListener implements View.OnClickListener {

            private RecyclerView.ViewHolder holder;

            LanguageToggleListener(final RecyclerView.ViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void onClick(View v) {
                // The subtype is looked up by the display label and locale stored at this row's
                // index.
                String subtypeLabel = labels[holder.getAdapterPosition()];
                InputMethodSubtype subtype = subtypeManager.getSubtype(subtypeLabel, codes[holder
                        .getAdapterPosition()]);
                ArrayList enabledSubtypes = subtypeManager.getEnabledSubtypes();
                // When removing, the locale stays checked if another enabled subtype still has it.
                // For example, with two enabled subtypes of locale en, unchecking one leaves en in
                // the set; unchecking the second removes it.
                if (enabledSubtypes.contains(subtype)) {
                    enabledSubtypes.remove(subtype);
                    String code = codes[holder.getAdapterPosition()];
                    boolean codeStillEnabled = false;
                    for (Object enabledObj : enabledSubtypes) {
                        if (code.equals(((InputMethodSubtype) enabledObj).getLocale())) {
                            codeStillEnabled = true;
                        }
                    }
                    if (!codeStillEnabled) {
                        enabledLanguageCodes.remove(code);
                    }
                } else {
                    enabledSubtypes.add(subtype);
                    enabledLanguageCodes.add(codes[holder.getAdapterPosition()]);
                }
                // The edited list is stored in SettingsValues and as the custom subtype, and
                // cached values are reset before it is written to preferences. Every row is then
                // redrawn, because other rows sharing the locale may change their check state.
                SettingsValues settingsValues = SettingsValues.getInstance();
                settingsValues.enabledSubtypes = enabledSubtypes;
                settingsValues.putCustomSubtype(enabledSubtypes);
                settingsValues.resetCachedValues();
                SubtypeManager.writeSubtypeInPreferences(context.getApplicationContext());
                notifyDataSetChanged();
            }
        }
    }
}
