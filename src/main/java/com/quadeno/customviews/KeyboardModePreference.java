/*
 * Shows a keyboard-mode preference as a horizontal row of four image-and-label buttons instead of
 * a list, built when the dialog content is requested. buildDialogContent checks the inherited
 * entries and entryValues arrays and seeds the selected index. It then builds a normal and a
 * checked rounded drawable for each mode and wraps each pair in a ToolboxToggleDrawable, checked
 * only when the stored value is that mode's digit "0" to "3". createOptionView turns each toggle
 * into a column. Tapping a column stores its position in clickedDialogEntryIndex, runs the
 * inherited onClick with the positive button and dismisses the dialog.
 */
package com.quadeno.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.utils.drawable.AppSettingStatedRoundedDrawable;
import com.quadeno.inputmethod.labankey.utils.drawable.ToolboxToggleDrawable;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.view.CustomDialog;

/**
 * The extension of {@link CustomListPreference} and it is showed by
 * view in here {@link KeyboardModePreference#buildDialogContent(CustomDialog)}.
 */
public class KeyboardModePreference extends CustomListPreference {

    public KeyboardModePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardModePreference(Context context) {
        this(context, null);
    }

    /**
     * Build custom view, if show list value in dialog then you use default
     * but now we show by view
     *
     * @param dialog dialog
     */
    @Override
    protected final void buildDialogContent(final CustomDialog dialog) {
        // The row never reads these two arrays itself, but both must be present; otherwise this
        // throws before any view is built.
        if (entries == null || entryValues == null) {
            throw new IllegalStateException(
                    "CustomListPreference requires an entries array and an entryValues array.");
        }
        // Seeds clickedDialogEntryIndex with the index of the stored value; a tap on an option
        // later overwrites it with that option's position.
        clickedDialogEntryIndex = getValueIndex();
        int colorThemeToggle = getContext().getResources().getColor(R.color.appsetting_theme_toggle_color);
        // These two colors are used by argument position, not by name: colorBorderChecked is the
        // second color of each normal drawable, and colorBorderNormal is the first color of each
        // checked one.
        int colorBorderChecked = 0xffeeeeee;
        int colorBorderNormal = 0xffeef6ff;
        // Each mode gets a pair of drawables over the same icon resource. The first uses the theme
        // toggle color with colorBorderChecked; the second, passed to the toggle as the checked
        // look, uses colorBorderNormal with the fixed 0xff8a99a1.
        AppSettingStatedRoundedDrawable toggleBo =
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.gui_kit_toolbox_bigbo, colorThemeToggle,
                colorBorderChecked);
        AppSettingStatedRoundedDrawable toggleBoChecked =
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.gui_kit_toolbox_bigbo, colorBorderNormal,
                0xff8a99a1);

        AppSettingStatedRoundedDrawable toggleOrigin =
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.gui_kit_toolbox_original, colorThemeToggle,
                colorBorderChecked);
        AppSettingStatedRoundedDrawable toggleOriginChecked =
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.gui_kit_toolbox_original, colorBorderNormal,
                0xff8a99a1);

        AppSettingStatedRoundedDrawable toggleMbase =
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.gui_kit_toolbox_mbase, colorThemeToggle,
                colorBorderChecked);
        AppSettingStatedRoundedDrawable toggleMbaseChecked =
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.gui_kit_toolbox_mbase, colorBorderNormal,
                0xff8a99a1);

        AppSettingStatedRoundedDrawable toggleMBis =
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.gui_kit_toolbox_mbis, colorThemeToggle,
                colorBorderChecked);
        AppSettingStatedRoundedDrawable toggleMBisChecked =
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.gui_kit_toolbox_mbis, colorBorderNormal,
                0xff8a99a1);

        // The checked flag is true only when the stored value equals this option's digit, so a
        // value of "2" checks only the mbase option, and a value outside "0" to "3" leaves all
        // four unchecked.
        ToolboxToggleDrawable toggleDrawableBo = new ToolboxToggleDrawable(toggleBo, toggleBoChecked,
            value.equals("0"));
        toggleDrawableBo.applyStyle();
        ToolboxToggleDrawable toggleDrawableOriginal = new ToolboxToggleDrawable(toggleOrigin,
            toggleOriginChecked, value.equals("1"));
        toggleDrawableOriginal.applyStyle();
        ToolboxToggleDrawable toggleDrawableMBase = new ToolboxToggleDrawable(toggleMbase,
            toggleMbaseChecked, value.equals("2"));
        toggleDrawableMBase.applyStyle();
        ToolboxToggleDrawable toggleDrawableMBis = new ToolboxToggleDrawable(toggleMBis,
            toggleMBisChecked, value.equals("3"));
        toggleDrawableMBis.applyStyle();

        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Each position must match the digit used for that option's checked flag above, because a
        // tap stores it as clickedDialogEntryIndex.
        LinearLayout optionBigBO = createOptionView(dialog, 0, R.string.keyboard_mode_bigbo,
            toggleDrawableBo);
        LinearLayout optionOrigin = createOptionView(dialog, 1, R.string.keyboard_mode_original,
            toggleDrawableOriginal);
        LinearLayout optionMBase = createOptionView(dialog, 2, R.string.keyboard_mode_mbase,
            toggleDrawableMBase);
        LinearLayout optionMBis = createOptionView(dialog, 3, R.string.keyboard_mode_mbis,
            toggleDrawableMBis);
        // Width 0 with weight 1 on every option splits the row into four equal columns, whatever
        // the label lengths.
        rootLayout.addView(optionBigBO, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        rootLayout.addView(optionOrigin, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        rootLayout.addView(optionMBase, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        rootLayout.addView(optionMBis, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Converts 8dp to pixels. At density 2.0 this is 16 px on every side; the cast truncates,
        // so density 1.3 gives 10 rather than 10.4.
        int padding = (int)(8 * getContext().getResources().getDisplayMetrics().density);
        rootLayout.setPadding(padding, padding, padding, padding);

        dialog.setCustomView(rootLayout);
    }

    /**
     * Builds one column with a square image button above its title. The parameter toggleDrawableBo
     * receives each mode's drawable, not only the BigBO one.
     */
    private LinearLayout createOptionView(final Dialog dialog, final int position, int modeTitle,
            ToolboxToggleDrawable toggleDrawableBo) {
        LinearLayout optionBigBO = new LinearLayout(getContext());
        optionBigBO.setOrientation(LinearLayout.VERTICAL);
        optionBigBO.setGravity(Gravity.CENTER);

        SquareImageButton buttonBigBO = new SquareImageButton(getContext());
        buttonBigBO.setImageDrawable(toggleDrawableBo);
        // With the background removed, only the toggle drawable shows; the padding comes from a
        // dimension resource, already in pixels.
        buttonBigBO.setBackground(null);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.appsetting_keyboard_style_setting_padding);
        buttonBigBO.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(getContext());
        titleView.setText(modeTitle);

        // The layout params ask for a height of 20 px. SquareImageButton measures against its
        // width spec in both directions, though, so its real height follows the column width.
        optionBigBO.addView(buttonBigBO, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 20));
        optionBigBO.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        buttonBigBO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is stored before the inherited onClick is called with BUTTON_POSITIVE,
                // so that call runs with the tapped position already in place; the dialog is
                // dismissed last.
                clickedDialogEntryIndex = position;
                KeyboardModePreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
            }
        });
        return optionBigBO;
    }
}
