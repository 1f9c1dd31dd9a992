/*
 * Lets the user pick one of three values for the show_number_row preference, each tied to a button
 * and a string read from resources. A button's drawable is checked exactly when its value equals
 * the stored string, and the label shows the text for the matching value. A click stores the new
 * value, notifies the listener with a strip event and refreshes through updateSelection. The emoji
 * button gets a drawable here but no click listener. The constructor registers a preference
 * listener that only logs changes, and unregisterPrefs removes it.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.inputmethod.labankey.utils.drawable.AppSettingStatedRoundedDrawable;
import com.quadeno.inputmethod.labankey.utils.drawable.ToolboxToggleDrawable;
import com.quadeno.labankey.report.ReportLogUtils;

public class KeyboardSubKeyRowView extends LinearLayout
        implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private TextView label;

    private final ToolboxToggleDrawable firstDrawable;
    private final ToolboxToggleDrawable secondDrawable;
    private final ToolboxToggleDrawable thirdDrawable;

    /**
     * Compared with equals against the stored preference. If the stored string matches none of
     * them, no button is checked.
     */
    private final String firstValue;
    private final String secondValue;
    private final String thirdValue;

    private AddOnActionListener actionListener;

    private SharedPreferences preferences;

    /**
     * Applies the same locale override as KeyboardSettingViews, so the option strings and the
     * fallback are read in the user's locale. The initial checked states come from the stored
     * value read here.
     */
    public KeyboardSubKeyRowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferences.registerOnSharedPreferenceChangeListener(this);

        Resources res = getResources();
        res.getConfiguration().locale = SettingsValues.getUserLocale(context, preferences);
        res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());

        firstValue = getContext().getString(2131886692);
        secondValue = getContext().getString(2131886698);
        thirdValue = getContext().getString(2131886697);

        int bgColor = res.getColor(2131099673);

        // The fallback resource matches the one in updateSelection, onClick and
        // KeyboardSettingViews, so an absent key resolves to one value everywhere.
        String show = preferences.getString("show_number_row",
                res.getString(2131886306));

        // Each option drawable pairs two variants of the same icon with different color pairs. It
        // starts checked only if its value is the stored one, and applyStyle is called on it once.
        firstDrawable = new ToolboxToggleDrawable(
                new AppSettingStatedRoundedDrawable(getContext(), 2131231399,
                        bgColor, -1118482),
                new AppSettingStatedRoundedDrawable(getContext(), 2131231399,
                        -1, -7693919),
                firstValue.equals(show));
        firstDrawable.applyStyle();

        secondDrawable = new ToolboxToggleDrawable(
                new AppSettingStatedRoundedDrawable(getContext(), 2131231398,
                        bgColor, -1118482),
                new AppSettingStatedRoundedDrawable(getContext(), 2131231398,
                        -1, -7693919),
                secondValue.equals(show));
        secondDrawable.applyStyle();

        thirdDrawable = new ToolboxToggleDrawable(
                new AppSettingStatedRoundedDrawable(getContext(), 2131231400,
                        bgColor, -1118482),
                new AppSettingStatedRoundedDrawable(getContext(), 2131231400,
                        -1, -7693919),
                thirdValue.equals(show));
        thirdDrawable.applyStyle();
    }

    /**
     * Checks each drawable on its own and takes the label text from the first matching value; if
     * none matches, the label keeps its current text. Example: a stored value equal to secondValue
     * checks only the second drawable, when the three values differ, and sets the second label
     * string. Because it uses label, onFinishInflate must have run.
     */
    private void updateSelection() {
        String show = preferences.getString("show_number_row",
                getContext().getString(2131886306));
        boolean selection = firstValue.equals(show);
        firstDrawable.setChecked(selection);
        selection = secondValue.equals(show);
        secondDrawable.setChecked(selection);
        selection = thirdValue.equals(show);
        thirdDrawable.setChecked(selection);

        if (firstValue.equals(show)) {
            label.setText(2131887045);
        } else if (secondValue.equals(show)) {
            label.setText(2131887046);
        } else if (thirdValue.equals(show)) {
            label.setText(2131887047);
        }
    }

    /**
     * Called from KeyboardSubKeyRow.detachListener to balance the constructor's registration.
     */
    public final void unregisterPrefs() {
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    public final void setActionListener(AddOnActionListener listener) {
        actionListener = listener;
    }

    /**
     * A click on an unknown id, or on the option already stored, leaves show equal to current and
     * returns without writing or notifying. Otherwise apply updates memory at once, so
     * updateSelection then reads the new value. Example: with current equal to firstValue, a click
     * on the third button stores thirdValue and sends event 15.
     */
    @Override
    public final void onClick(View v) {
        String current = preferences.getString("show_number_row",
                getContext().getString(2131886306));
        String show = current;
        switch (v.getId()) {
            case 2131362043:
                show = firstValue;
                break;
            case 2131362044:
                show = secondValue;
                break;
            case 2131362045:
                show = thirdValue;
                break;
        }
        if (show.equals(current)) {
            return;
        }
        preferences.edit().putString("show_number_row", show).apply();
        if (actionListener != null) {
            actionListener.onStripEvent(15, null);   // settings reloaded, keyboard rebuilt
        }
        updateSelection();
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();

        label = (TextView) findViewById(2131362991);

        ImageButton firstBtn = (ImageButton) findViewById(2131362043);
        ImageButton secondBtn = (ImageButton) findViewById(2131362044);
        ImageButton thirdBtn = (ImageButton) findViewById(2131362045);
        ImageButton emojiBtn = (ImageButton) findViewById(2131362005);

        // One-hand sizing applies only in portrait. Text size is 20 sp times the scale with a
        // floor of 15.5 sp, so scale 0.7 gives 14, which is raised to 15.5, while scale 0.9 gives
        // 18. The button side is the keyboard height divided by five with integer division, so
        // 1003 px gives 200 px.
        boolean oneHand = false;
        LinearLayout.LayoutParams params;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            oneHand = SettingsValues.isOneHandForKeyboard(getResources().getConfiguration().orientation);
        }
        if (oneHand) {
            int orientation = getResources().getConfiguration().orientation;
            float scale = SettingsValues.getKeyboardScale(orientation);
            float textSize = 20 * scale;
            if (textSize < 15.5f) {
                textSize = 15.5f;
            }
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            int padding = (int) (getResources().getDimension(2131166207) * scale);
            firstBtn.setPadding(padding, padding, padding, padding);
            secondBtn.setPadding(padding, padding, padding, padding);
            thirdBtn.setPadding(padding, padding, padding, padding);
            emojiBtn.setPadding(padding, padding, padding, padding);

            int actionBarHeight = ResourceUtils.getKeyboardHeight(getResources(), SettingsValues.getInstance().getCurrentKeyboardHeight()) / 5;

            // One LayoutParams object, taken from the first button, is set on all four buttons, so
            // a later change to it affects every one.
            params = (LinearLayout.LayoutParams) firstBtn.getLayoutParams();
            params.height = actionBarHeight;
            params.width = actionBarHeight;

            firstBtn.setLayoutParams(params);
            secondBtn.setLayoutParams(params);
            thirdBtn.setLayoutParams(params);
            emojiBtn.setLayoutParams(params);
        }

        firstBtn.setImageDrawable(firstDrawable);
        secondBtn.setImageDrawable(secondDrawable);
        thirdBtn.setImageDrawable(thirdDrawable);

        // Only the three option buttons get this view as their listener.
        firstBtn.setOnClickListener(this);
        secondBtn.setOnClickListener(this);
        thirdBtn.setOnClickListener(this);

        Context context = getContext();
        // Both states of the emoji drawable are built from identical arguments, and the drawable
        // starts checked.
        AppSettingStatedRoundedDrawable onDrawable = new AppSettingStatedRoundedDrawable(context, 2131231922, -1, -7693919);
        AppSettingStatedRoundedDrawable offDrawable = new AppSettingStatedRoundedDrawable(context, 2131231922, -1, -7693919);
        ToolboxToggleDrawable drawable = new ToolboxToggleDrawable(onDrawable, offDrawable, true);
        drawable.applyStyle();
        emojiBtn.setImageDrawable(drawable);

        // Runs last because it needs label, which is bound at the top of this method.
        updateSelection();
    }

    /**
     * Logs any change in the default preferences, skipping a null key and swallowing logging
     * exceptions. It does not refresh the selection; that happens on click and in setVisibility.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        if (key == null) {
            return;
        }
        try {
            ReportLogUtils.logSettingChange(getContext(), sp, key);
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * Refreshes the selection before the visibility change so the row shows a value changed
     * elsewhere while it was hidden.
     */
    @Override
    public final void setVisibility(int visibility) {
        updateSelection();
        super.setVisibility(visibility);
    }
}
