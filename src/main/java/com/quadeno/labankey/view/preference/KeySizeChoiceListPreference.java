/*
 * Shows a settings row of five image buttons for key size, from tiny to huge, with the chosen
 * entry's text beside them. A tap maps the button to an index, stores entryValues at that index in
 * shared preferences and updates the label and the five toggle icons. loadValue and
 * onSetInitialValue read the stored string and run the same icon and label updates. The icons are
 * built once in the constructor and handed to the buttons on each bind, so their checked state
 * survives rebinding.
 */
package com.quadeno.labankey.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.drawable.AppSettingStatedRoundedDrawable;
import com.quadeno.inputmethod.labankey.utils.drawable.ToolboxToggleDrawable;

public class KeySizeChoiceListPreference extends Preference implements View.OnClickListener {
    /**
     * Each icon pairs two drawables for the checked and unchecked states; it starts unchecked
     * until updateIcons runs.
     */
    private final ToolboxToggleDrawable tinyKeyIcon;
    private final ToolboxToggleDrawable smallKeyIcon;
    private final ToolboxToggleDrawable mediumKeyIcon;
    private final ToolboxToggleDrawable largeKeyIcon;
    private final ToolboxToggleDrawable hugeKeyIcon;
    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private String defaultValue;

    private String currentValue;
    private String currentSummary;
    private TextView valueView;

    public KeySizeChoiceListPreference(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(R.layout.preference_key_size);
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.KeySizeChoiceListPreference, 0, 0);
        entries = array.getTextArray(1);
        entryValues = array.getTextArray(2);
        // Styleable index 0 is the default value, 1 the entry texts and 2 their stored values.
        defaultValue = array.getString(0);
        array.recycle();

        final int color = context.getResources().getColor(R.color.rainbow_10);
        tinyKeyIcon = new ToolboxToggleDrawable(new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_toolbox_key_size_tiny, color, 0xFFEEEEEE),
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_toolbox_key_size_tiny, 0xFFEEF6FF, 0xFF8A99A1), false);
        tinyKeyIcon.applyStyle();
        smallKeyIcon = new ToolboxToggleDrawable(new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_toolbox_key_size_small, color, 0xFFEEEEEE),
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_toolbox_key_size_small, 0xFFEEF6FF, 0xFF8A99A1), false);
        smallKeyIcon.applyStyle();
        mediumKeyIcon = new ToolboxToggleDrawable(new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_toolbox_key_size_medium, color, 0xFFEEEEEE),
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_toolbox_key_size_medium, 0xFFEEF6FF, 0xFF8A99A1), false);
        mediumKeyIcon.applyStyle();
        largeKeyIcon = new ToolboxToggleDrawable(new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_toolbox_key_size_large, color, 0xFFEEEEEE),
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_toolbox_key_size_large, 0xFFEEF6FF, 0xFF8A99A1), false);
        largeKeyIcon.applyStyle();
        hugeKeyIcon = new ToolboxToggleDrawable(new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_toolbox_key_size_huge, color, 0xFFEEEEEE),
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_toolbox_key_size_huge, 0xFFEEF6FF, 0xFF8A99A1), false);
        hugeKeyIcon.applyStyle();
        // Hands the XML default to the base class, which passes it to onSetInitialValue when
        // nothing is stored.
        setDefaultValue(defaultValue);
    }

    private void updateSummary() {
        // Finds the entry whose value equals currentValue and caches its text, so onBindViewHolder
        // can show it before any tap; no match keeps the old text.
        for (int i = 0; i < entryValues.length; i++) {
            if (currentValue.equals(entryValues[i])) {
                currentSummary = entries[i].toString();
                if (valueView != null) {
                    valueView.setText(currentSummary);
                }
                break;
            }
        }
    }

    private void updateIcons() {
        // currentValue must parse as an integer; the icons match the label only when
        // entryValues[i] is the decimal string of i, such as "3" for the small key.
        int keySizeMode = Integer.parseInt(currentValue);
        tinyKeyIcon.setChecked(keySizeMode == 4);
        smallKeyIcon.setChecked(keySizeMode == 3);
        mediumKeyIcon.setChecked(keySizeMode == 2);
        largeKeyIcon.setChecked(keySizeMode == 1);
        hugeKeyIcon.setChecked(keySizeMode == 0);
    }

    public final void loadValue() {
        // Falls back to the XML default when the key has never been stored.
        currentValue = getSharedPreferences().getString(getKey(), defaultValue);
        updateIcons();
        updateSummary();
    }

    @Override
    protected final void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        ImageButton keyTinyImageButton = (ImageButton) preferenceViewHolder.findViewById(R.id.key_tiny);
        ImageButton keySmallImageButton = (ImageButton) preferenceViewHolder.findViewById(R.id.key_small);
        ImageButton keyMediumImageButton = (ImageButton) preferenceViewHolder.findViewById(R.id.key_medium);
        ImageButton keyLargeImageButton = (ImageButton) preferenceViewHolder.findViewById(R.id.key_large);
        ImageButton keyHugeImageButton = (ImageButton) preferenceViewHolder.findViewById(R.id.key_huge);
        valueView = (TextView) preferenceViewHolder.findViewById(R.id.setting_value);
        // Shows the text cached by updateSummary; it stays null if no value has been loaded yet.
        valueView.setText(currentSummary);

        keyTinyImageButton.setImageDrawable(tinyKeyIcon);
        keySmallImageButton.setImageDrawable(smallKeyIcon);
        keyMediumImageButton.setImageDrawable(mediumKeyIcon);
        keyLargeImageButton.setImageDrawable(largeKeyIcon);
        keyHugeImageButton.setImageDrawable(hugeKeyIcon);

        keyTinyImageButton.setOnClickListener(this);
        keySmallImageButton.setOnClickListener(this);
        keyMediumImageButton.setOnClickListener(this);
        keyLargeImageButton.setOnClickListener(this);
        keyHugeImageButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        int selectedIndex;
        // Button order runs opposite to size: huge is index 0 and tiny index 4, the same numbers
        // updateIcons compares against.
        switch (v.getId()) {
            case R.id.key_tiny:
                selectedIndex = 4;
                break;
            case R.id.key_small:
                selectedIndex = 3;
                break;
            case R.id.key_medium:
                selectedIndex = 2;
                break;
            case R.id.key_large:
                selectedIndex = 1;
                break;
            case R.id.key_huge:
                selectedIndex = 0;
                break;
            default:
                selectedIndex = -1;
                break;
        }
        // Skips unknown views and indices past the end of entryValues, such as tapping tiny when
        // only four values are defined.
        if (selectedIndex != -1 && selectedIndex < entryValues.length) {
            currentValue = entryValues[selectedIndex].toString();
            // Writes straight to shared preferences without the change listener; apply saves in
            // the background.
            getSharedPreferences().edit().putString(getKey(), currentValue).apply();
            currentSummary = entries[selectedIndex].toString();
            if (valueView != null) {
                valueView.setText(currentSummary);
            }
            updateIcons();
        }
    }

    @Override
    protected final void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // The stored string is read with currentValue as fallback, or else the default handed in
        // by the base class.
        currentValue = restorePersistedValue ? getPersistedString(currentValue) : (String) defaultValue;
        updateIcons();
        updateSummary();
    }
}
