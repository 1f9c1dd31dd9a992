/*
 * A settings row with five image buttons for key size, smallest to largest, backed by a string
 * stored in shared preferences under the preference key. The constructor reads labels, values and
 * a default from XML attributes and builds one toggle icon per size. onSetInitialValue or
 * reloadFromPreferences loads the stored value, and tapping a button writes the matching entry
 * value, then refreshes the icons and the summary. Buttons pick an entry by its position in the
 * values array, while icons are checked by parsing the stored value as an integer.
 */
package com.quadeno.labankey.settings.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.quadeno.inputmethod.labankey.utils.drawable.AppSettingStatedRoundedDrawable;
import com.quadeno.inputmethod.labankey.utils.drawable.ToolboxToggleDrawable;
import com.quadeno.inputmethod.labankey.R;

public class KeySizeChoiceListPreference extends Preference implements View.OnClickListener {
    /**
     * Labels and values are parallel arrays: the label at an index is shown when the value at the
     * same index is selected.
     */
    private CharSequence[] mEntryLabels;
    private CharSequence[] mEntryValues;
    /**
     * The currently selected value as stored in preferences; updateKeyIcons parses it with
     * Integer.parseInt, so it must hold a decimal integer.
     */
    private String mValue;
    private String mSelectedLabel;
    private String mDefaultValue;

    /**
     * Kept between binds so later value changes can update the summary; it is null until the first
     * bind, and until then setSummary does nothing.
     */
    private TextView mSummaryView;

    private final ToolboxToggleDrawable mLargestKeyIcon;
    private final ToolboxToggleDrawable mLargeKeyIcon;
    private final ToolboxToggleDrawable mMediumKeyIcon;
    private final ToolboxToggleDrawable mSmallKeyIcon;
    private final ToolboxToggleDrawable mSmallestKeyIcon;

    public KeySizeChoiceListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(2131558665);

        // Styleable indices: 0 is the default value, 1 the labels and 2 the values.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KeySizeChoiceListPreference, 0, 0);
        mEntryLabels = array.getTextArray(1);
        mEntryValues = array.getTextArray(2);
        mDefaultValue = array.getString(0);
        array.recycle();

        // Each icon pairs a normal and a toggled drawable built from the same image with different
        // colors; all five start unchecked until a value is loaded.
        int normalColor = context.getResources().getColor(2131099672);
        int normalBackground = 0xFFEEEEEE;
        int toggledColor = 0xFFEEF6FF;
        int toggledBackground = 0xFF8A99A1;

        mLargestKeyIcon = new ToolboxToggleDrawable(new AppSettingStatedRoundedDrawable(getContext(), 2131231334, normalColor, normalBackground),
                new AppSettingStatedRoundedDrawable(getContext(), 2131231334, toggledColor, toggledBackground),
                false);
        mLargestKeyIcon.applyStyle();
        mLargeKeyIcon = new ToolboxToggleDrawable(new AppSettingStatedRoundedDrawable(getContext(), 2131231335, normalColor, normalBackground),
                new AppSettingStatedRoundedDrawable(getContext(), 2131231335, toggledColor, toggledBackground),
                false);
        mLargeKeyIcon.applyStyle();
        mMediumKeyIcon = new ToolboxToggleDrawable(new AppSettingStatedRoundedDrawable(getContext(), 2131231336, normalColor, normalBackground),
                new AppSettingStatedRoundedDrawable(getContext(), 2131231336, toggledColor, toggledBackground),
                false);
        mMediumKeyIcon.applyStyle();
        mSmallKeyIcon = new ToolboxToggleDrawable(new AppSettingStatedRoundedDrawable(getContext(), 2131231337, normalColor, normalBackground),
                new AppSettingStatedRoundedDrawable(getContext(), 2131231337, toggledColor, toggledBackground),
                false);
        mSmallKeyIcon.applyStyle();
        mSmallestKeyIcon = new ToolboxToggleDrawable(new AppSettingStatedRoundedDrawable(getContext(), 2131231338, normalColor, normalBackground),
                new AppSettingStatedRoundedDrawable(getContext(), 2131231338, toggledColor, toggledBackground),
                false);
        mSmallestKeyIcon.applyStyle();

        // Registers the XML default so onSetInitialValue receives it when nothing is persisted
        // yet.
        setDefaultValue(mDefaultValue);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        final ImageButton largestKeyButton = (ImageButton) holder.findViewById(R.id.largest_key_button);
        final ImageButton largeKeyButton = (ImageButton) holder.findViewById(R.id.large_key_button);
        final ImageButton mediumKeyButton = (ImageButton) holder.findViewById(R.id.medium_key_button);
        final ImageButton smallKeyButton = (ImageButton) holder.findViewById(R.id.small_key_button);
        final ImageButton smallestKeyButton = (ImageButton) holder.findViewById(R.id.smallest_key_button);

        // The views can be new on each bind, so the summary, icons and click listeners are set
        // again every time.
        mSummaryView = (TextView) holder.findViewById(R.id.key_size_summary);
        mSummaryView.setText(mSelectedLabel);

        largestKeyButton.setImageDrawable(mLargestKeyIcon);
        largeKeyButton.setImageDrawable(mLargeKeyIcon);
        mediumKeyButton.setImageDrawable(mMediumKeyIcon);
        smallKeyButton.setImageDrawable(mSmallKeyIcon);
        smallestKeyButton.setImageDrawable(mSmallestKeyIcon);

        largestKeyButton.setOnClickListener(this);
        largeKeyButton.setOnClickListener(this);
        mediumKeyButton.setOnClickListener(this);
        smallKeyButton.setOnClickListener(this);
        smallestKeyButton.setOnClickListener(this);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        mValue = restoreValue ? getPersistedString(mValue) : (String) defaultValue;
        updateKeyIcons();
        updateSelectedLabel();
    }

    private void setSummary(String summary) {
        if (mSummaryView != null) {
            mSummaryView.setText(summary);
        }
    }

    /**
     * Force reload current setting from sharedPrefs into local variable
     */
    public final void reloadFromPreferences() {
        // Reads shared preferences directly, falling back to the XML default when the key is
        // missing, and then refreshes icons and summary from that value.
        mValue = getSharedPreferences().getString(getKey(), mDefaultValue);
        updateKeyIcons();
        updateSelectedLabel();
    }

    private void updateSelectedLabel() {
        // Linear search for the current value; if nothing matches, the previous label and summary
        // stay as they were.
        for (int i = 0; i < mEntryValues.length; i++) {
            if (mValue.equals(mEntryValues[i])) {
                mSelectedLabel = mEntryLabels[i].toString();
                setSummary(mSelectedLabel);
                break;
            }
        }
    }

    private void updateKeyIcons() {
        // Checks exactly one icon: 4 is largest, down to 0 for smallest. For example, "2" checks
        // only the medium icon, while any other integer leaves all five unchecked.
        int value = Integer.parseInt(mValue);
        mLargestKeyIcon.setChecked(value == 4);
        mLargeKeyIcon.setChecked(value == 3);
        mMediumKeyIcon.setChecked(value == 2);
        mSmallKeyIcon.setChecked(value == 1);
        mSmallestKeyIcon.setChecked(value == 0);
    }

    @Override
    public void onClick(View view) {
        // -1 marks a view that is none of the five buttons.
        int index = -1;

        switch (view.getId()) {
            case R.id.largest_key_button:
                index = 4;
                break;
            case R.id.large_key_button:
                index = 3;
                break;
            case R.id.medium_key_button:
                index = 2;
                break;
            case R.id.small_key_button:
                index = 1;
                break;
            case R.id.smallest_key_button:
                index = 0;
                break;
        }

        // The length check skips buttons with no matching entry; with three entries, the large and
        // largest buttons do nothing. Tapping medium stores entry value 2, saves it asynchronously
        // with apply, and refreshes the summary and icons.
        if (index != -1 && index < mEntryValues.length) {
            mValue = mEntryValues[index].toString();
            getSharedPreferences().edit().putString(getKey(), mValue).apply();
            mSelectedLabel = mEntryLabels[index].toString();
            setSummary(mSelectedLabel);
            updateKeyIcons();
        }
    }

    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
    }
}
