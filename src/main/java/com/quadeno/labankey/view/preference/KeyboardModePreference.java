/*
 * Shows the keyboard mode setting as a CustomListPreference whose dialog is a row of four icon
 * buttons instead of a list. onPrepareDialog builds one toggle icon per mode, checked when the
 * stored value is that mode's number "0" to "3", and lays out four buttons of equal width. Each
 * button calls back with its index, and selectMode stores the matching entry value through the
 * positive-button path. The row shows both the chosen text and a matching small icon.
 */
package com.quadeno.labankey.view.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.note.ActionClickListener;
import com.quadeno.inputmethod.labankey.utils.drawable.AppSettingStatedRoundedDrawable;
import com.quadeno.inputmethod.labankey.utils.drawable.ToolboxToggleDrawable;
import com.quadeno.labankey.view.CustomDialog;
import com.quadeno.labankey.view.SquareImageButton;

public class KeyboardModePreference extends CustomListPreference {
    /**
     * Indexed by the entry's position, so entries past the fourth have no icon.
     */
    private int[] modeIcons = new int[]{
            R.drawable.ic_setting_mode_full, R.drawable.ic_setting_mode_four_rows,
            R.drawable.ic_setting_mode_three_rows, R.drawable.ic_setting_mode_two_rows};

    public KeyboardModePreference(Context context) {
        this(context, null);
    }

    public KeyboardModePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Picking a mode confirms it right away, as if the positive button was pressed.
    public static void selectMode(KeyboardModePreference preference, int whichMode, Dialog dialog) {
        preference.selectedIndex = whichMode;
        preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }

    /**
     * Builds one column with the icon button above its label; the button's listener gets this
     * preference, the mode index and the dialog.
     */
    private LinearLayout createModeButton(Dialog dialog, int index, int textResId, ToolboxToggleDrawable icon) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        SquareImageButton button = new SquareImageButton(getContext());
        button.setImageDrawable(icon);
        button.setBackground(null);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.setting_toolbox_keyboard_icon_padding);
        button.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(getContext());
        text.setText(textResId);
        // The button fills the column width; its height is given in pixels.
        layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20));
        layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        button.setOnClickListener(new ActionClickListener(this, index, dialog, 4));
        return layout;
    }

    @Override
    protected final void setValueText(int index) {
        super.setValueText(index);
        // Runs only from updateViewText after onBindViewHolder has set both valueView and
        // iconView, and puts the mode icon next to the text.
        iconView.setImageResource(modeIcons[index]);
    }

    @Override
    protected final void onPrepareDialog(CustomDialog dialog) {
        // Replaces the list dialog of the parent class, so the same check against missing arrays
        // runs here.
        if (entries == null || entryValues == null) {
            throw new IllegalStateException("CustomListPreference requires an entries array and an entryValues array.");
        }
        selectedIndex = findIndexOfValue(value);
        int color = getContext().getResources().getColor(R.color.rainbow_10);
        // An icon is checked only when the stored value is exactly that mode's number as a string,
        // "0" here.
        ToolboxToggleDrawable fullKeyIcon = new ToolboxToggleDrawable(
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_layout_full_keyboard, color, 0xFFEEEEEE),
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_layout_full_keyboard, 0xFFEEF6FF, 0xFF8A99A1),
                value.equals(String.valueOf(0)));
        fullKeyIcon.applyStyle();
        ToolboxToggleDrawable fourRowKeyIcon = new ToolboxToggleDrawable(
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_layout_alphabet_4_rows, color, 0xFFEEEEEE),
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_layout_alphabet_4_rows, 0xFFEEF6FF, 0xFF8A99A1),
                value.equals(String.valueOf(1)));
        fourRowKeyIcon.applyStyle();
        ToolboxToggleDrawable threeRowKeyIcon = new ToolboxToggleDrawable(
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_layout_alphabet_3_rows, color, 0xFFEEEEEE),
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_layout_alphabet_3_rows, 0xFFEEF6FF, 0xFF8A99A1),
                value.equals(String.valueOf(2)));
        threeRowKeyIcon.applyStyle();
        ToolboxToggleDrawable twoRowKeyIcon = new ToolboxToggleDrawable(
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_layout_alphabet_2_rows, color, 0xFFEEEEEE),
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_layout_alphabet_2_rows, 0xFFEEF6FF, 0xFF8A99A1),
                value.equals(String.valueOf(3)));
        twoRowKeyIcon.applyStyle();

        LinearLayout modeButtonLayout = new LinearLayout(getContext());
        modeButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Zero width with weight 1 gives each of the four buttons an equal share of the row.
        modeButtonLayout.addView(createModeButton(dialog, 0, R.string.setting_keyboard_mode_full, fullKeyIcon),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        modeButtonLayout.addView(createModeButton(dialog, 1, R.string.setting_keyboard_mode_four_rows, fourRowKeyIcon),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        modeButtonLayout.addView(createModeButton(dialog, 2, R.string.setting_keyboard_mode_three_rows, threeRowKeyIcon),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        modeButtonLayout.addView(createModeButton(dialog, 3, R.string.setting_keyboard_mode_two_rows, twoRowKeyIcon),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Converts 8 dp to pixels; at a density of 2.0 this is 16 px of padding on each side.
        int padding = (int)(8.0F * getContext().getResources().getDisplayMetrics().density);
        modeButtonLayout.setPadding(padding, padding, padding, padding);
        dialog.setView(modeButtonLayout);
    }
}
