/*
 * Shows five height buttons, tagged from 0 (shortest) to 4 (tallest), and stores the chosen level
 * as a string under a portrait or landscape preference key depending on the current orientation.
 * The constructor reads the stored level and builds one toggle drawable per level, checked only
 * for that level. onFinishInflate attaches the drawables to the buttons, sets tags, sizes and
 * click listeners, then calls refreshState. A click writes the new level, sends event 13 to the
 * action listener and refreshes the check marks and label. The view registers itself for
 * preference changes to log them, and unregisterListener detaches it.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.utils.drawable.AppSettingStatedRoundedDrawable;
import com.quadeno.inputmethod.labankey.utils.drawable.ToolboxToggleDrawable;
import com.quadeno.labankey.report.ReportLogUtils;

/**
 * User can resize keyboard by this class
 */
public class KeyboardResizeView extends LinearLayout implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * One toggle per height level, whose number matches the button tag it is attached to. Each is
     * built from an accent-on-light and a white-on-grey drawable, and its boolean argument sets
     * the initial checked state.
     */
    private final ToolboxToggleDrawable toggle4;
    private final ToolboxToggleDrawable toggle3;
    private final ToolboxToggleDrawable toggle2;
    private final ToolboxToggleDrawable toggle1;
    private final ToolboxToggleDrawable toggle0;
    /**
     * Resource default used when the preference for the current orientation is unset. It is picked
     * once at construction, so it follows the orientation at that moment.
     */
    private final String defaultHeightAdjust;
    private TextView heightLabel;
    private AddOnActionListener actionListener;
    /**
     * A field initializer runs before the constructor body, so the preferences are ready to
     * register and read there.
     */
    private SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

    public KeyboardResizeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        preferences.registerOnSharedPreferenceChangeListener(this);
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        // Switches the resources' locale to the user's chosen locale before any string is loaded,
        // so the default level and the labels come from that locale.
        conf.locale = SettingsValues.getUserLocale(context, preferences);
        res.updateConfiguration(conf, res.getDisplayMetrics());
        int accent = res.getColor(R.color.oem_accent_color);
        int heightAdjust;
        int orientation = getResources().getConfiguration().orientation;
        defaultHeightAdjust = res.getString(orientation == Configuration.ORIENTATION_PORTRAIT ?
                R.string.keyboard_height_portrait_default : R.string.keyboard_height_landscape_default);
        // The level is stored as a string and parsed to an int; refreshState and onClick repeat
        // this same read.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            heightAdjust = Integer.parseInt(preferences.getString("keyboard_portrait_height_adjust", defaultHeightAdjust));
        } else {
            heightAdjust = Integer.parseInt(
                    preferences.getString("keyboard_landscape_height_adjust", defaultHeightAdjust));
        }
        // Only the toggle matching the stored level starts checked; for example, a stored "2"
        // checks toggle2 alone.
        toggle4 = new ToolboxToggleDrawable(new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_resize_3, accent,
                0xFFEEEEEE), new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_resize_3, Color.WHITE,
                0xFF8A99A1), heightAdjust == 4);
        toggle4.applyStyle();

        toggle3 = new ToolboxToggleDrawable(new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_resize_2, accent,
                0xFFEEEEEE), new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_resize_2, Color.WHITE,
                0xFF8A99A1), heightAdjust == 3);
        toggle3.applyStyle();

        toggle2 = new ToolboxToggleDrawable(new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_resize_1_,
                accent, 0xFFEEEEEE),
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_resize_1_, Color.WHITE,
                        0xFF8A99A1), heightAdjust == 2);
        toggle2.applyStyle();

        toggle1 = new ToolboxToggleDrawable(new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_resize_0_,
                accent, 0xFFEEEEEE),
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_resize_0_, Color.WHITE,
                        0xFF8A99A1), heightAdjust == 1);
        toggle1.applyStyle();

        toggle0 = new ToolboxToggleDrawable(new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_resize,
                accent, 0xFFEEEEEE),
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_resize, Color.WHITE,
                        0xFF8A99A1), heightAdjust == 0);
        toggle0.applyStyle();
    }

    /**
     * Gives the button the same width and height, truncated to whole pixels, and centres it
     * vertically. It casts the layout params to LinearLayout params, so the button must sit in a
     * LinearLayout.
     */
    private static void setButtonSize(ImageButton bt, float size) {
        bt.getLayoutParams().width = (int) size;
        bt.getLayoutParams().height = (int) size;
        ((LinearLayout.LayoutParams) bt.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
    }

    /**
     * reload state of buttons
     */
    private void refreshState() {
        // Rereads the level from preferences on every call, so the display follows the stored
        // value rather than a cached one.
        int heightAdjust;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            heightAdjust = Integer.parseInt(preferences.getString("keyboard_portrait_height_adjust", defaultHeightAdjust));
        } else {
            heightAdjust = Integer.parseInt(preferences.getString("keyboard_landscape_height_adjust", defaultHeightAdjust));
        }
        toggle4.setChecked(heightAdjust == 4);
        toggle3.setChecked(heightAdjust == 3);
        toggle2.setChecked(heightAdjust == 2);
        toggle1.setChecked(heightAdjust == 1);
        toggle0.setChecked(heightAdjust == 0);
        // For levels 0 to 4, exactly one toggle is checked and the matching label is shown. Any
        // other value unchecks all toggles and leaves the label as it was.
        switch (heightAdjust) {
            case 4:
                heightLabel.setText(R.string.keyboard_height_4);
                break;
            case 3:
                heightLabel.setText(R.string.keyboard_height_3);
                break;
            case 2:
                heightLabel.setText(R.string.keyboard_height_2);
                break;
            case 1:
                heightLabel.setText(R.string.keyboard_height_1);
                break;
            case 0:
                heightLabel.setText(R.string.keyboard_height_0);
                break;
        }
    }

    /**
     * Removes the preference listener that the constructor registers unconditionally. The owner
     * calls this when it no longer needs the view.
     */
    public final void unregisterListener() {
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * Sets the listener notified when the user changes the keyboard height
     *
     * @param listener AddOnActionListener
     */
    public final void setActionListener(AddOnActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public final void onClick(View v) {
        // Tapping the button that is already selected returns early, so nothing is written and no
        // event is sent.
        int heightAdjust;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            heightAdjust = Integer.parseInt(preferences.getString("keyboard_portrait_height_adjust", defaultHeightAdjust));
        } else {
            heightAdjust = Integer.parseInt(preferences.getString("keyboard_landscape_height_adjust", defaultHeightAdjust));
        }

        // The tag was stored as an Integer in onFinishInflate, so this cast holds for the five
        // buttons wired there.
        int heightAdjust_ = (Integer) v.getTag();
        if (heightAdjust == heightAdjust_) {
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk later, so the
        // refreshState call below already sees the new level.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            preferences.edit().putString("keyboard_portrait_height_adjust", String.valueOf(heightAdjust_))
                    .apply();
        } else {
            preferences.edit().putString("keyboard_landscape_height_adjust", String.valueOf(heightAdjust_)).apply();
        }
        if (actionListener != null) {
            actionListener.onStripEvent(13, null);   // settings reloaded, input view restarted
        }
        refreshState();
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();

        // Runs once the child views exist; this is where the toggles built in the constructor are
        // attached to their buttons.
        heightLabel = findViewById(R.id.label);
        ImageButton buttonTallest = findViewById(R.id.button_tallest);
        ImageButton buttonTall = findViewById(R.id.button_tall);
        ImageButton buttonMedium = findViewById(R.id.button_medium);
        ImageButton buttonShort = findViewById(R.id.button_short);
        ImageButton buttonShortest = findViewById(R.id.button_shortest);
        buttonTallest.setImageDrawable(toggle4);

        buttonTall.setImageDrawable(toggle3);
        buttonMedium.setImageDrawable(toggle2);
        buttonShort.setImageDrawable(toggle1);
        buttonShortest.setImageDrawable(toggle0);

        // Each tag is the level its button writes, and it must match the toggle it shows and the
        // cases in refreshState.
        buttonTallest.setTag(4);
        buttonTall.setTag(3);
        buttonMedium.setTag(2);
        buttonShort.setTag(1);
        buttonShortest.setTag(0);
        //handle for setting when using one hand
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            if (SettingsValues.isOneHandForKeyboard(getResources().getConfiguration().orientation)){
                // In one-handed portrait mode the label size is 20sp times the keyboard scale,
                // floored at 15.5sp. For example, scale 0.7 gives 14, raised to 15.5, while scale
                // 0.9 gives 18.
                float labelSize = SettingsValues.getKeyboardScale(getResources().getConfiguration().orientation) * 20;
                if (labelSize < 15.5f) labelSize = 15.5f;
                heightLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelSize);
            }
        }
        buttonTallest.setOnClickListener(this);
        buttonTall.setOnClickListener(this);
        buttonMedium.setOnClickListener(this);
        buttonShort.setOnClickListener(this);
        buttonShortest.setOnClickListener(this);
        // In landscape the helper text is joined onto one line by replacing each newline with a
        // space.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final TextView textBelow = findViewById(R.id.textbelow);
            String text = textBelow.getText().toString();
            textBelow.setText(text.replace('\n', ' '));
        }

        // Button sizes run from 0.8 times the base dimension for the tallest level to 1.2 times
        // for the shortest. For example, a 100px base gives 80, 90, 100, 110 and 120px.
        float buttonSize = getResources().getDimensionPixelSize(R.dimen.setting_height_dialog_button_size);
        setButtonSize(buttonTallest, buttonSize * 0.8f);
        setButtonSize(buttonTall, buttonSize * 0.9f);
        setButtonSize(buttonMedium, buttonSize);
        setButtonSize(buttonShort, buttonSize * 1.1f);
        setButtonSize(buttonShortest, buttonSize * 1.2f);

        // Sets the initial check marks and label now that heightLabel has been found.
        refreshState();
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key == null) return;
        try {
            // Logs a change to any key in these preferences, not only the height keys, and skips a
            // null key.
            ReportLogUtils.logSettingChange(getContext(), sharedPreferences, key);
        } catch (Exception e) {
            // do nothing, just report fail for 1 key
        }
    }

    @Override
    public final void setVisibility(int visibility) {
        // Refreshes before changing visibility so the view shows the current level when it
        // appears. This relies on heightLabel being set, which happens in onFinishInflate.
        refreshState();
        super.setVisibility(visibility);
    }
}
