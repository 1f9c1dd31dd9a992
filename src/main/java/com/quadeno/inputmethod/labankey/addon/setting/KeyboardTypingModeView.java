/*
 * Shows four mode buttons (off, one-hand, fk and split) and writes the chosen keyboard mode
 * through SettingsValues. The constructor forces the user locale onto the resources and builds one
 * two-state toggle drawable per button. onFinishInflate binds those drawables to the inflated
 * buttons and sizes them, and setVisibility re-reads the current mode so that exactly one toggle
 * is checked each time visibility is set. Clicks need setActionListener to have run first, and
 * release drops the preference registration made in the constructor.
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
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.inputmethod.labankey.utils.drawable.AppSettingStatedRoundedDrawable;
import com.quadeno.inputmethod.labankey.utils.drawable.ToolboxToggleDrawable;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;

public class KeyboardTypingModeView extends LinearLayout
        implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Each toggle pairs an unselected and a selected variant of the same icon; the boolean passed
     * at construction is its starting checked state.
     */
    private final ToolboxToggleDrawable normalToggle;
    private final ToolboxToggleDrawable featureToggle;
    private final ToolboxToggleDrawable portraitToggle;
    private final ToolboxToggleDrawable splitToggle;
    private TextView titleText;
    private TextView subtitleText;
    private TextView hintText;
    private TextView captionText;
    private TextView footerText;
    private ImageButton offButton;
    private ImageButton rightHandButton;
    private ImageButton portraitButton;
    private ImageButton splitButton;
    private AddOnActionListener actionListener;
    private SharedPreferences preferences;

    public KeyboardTypingModeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Registered here; release is the only place it is removed.
        preferences.registerOnSharedPreferenceChangeListener(this);

        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // Overwrites the locale in this view's Resources so later string lookups follow the locale
        // chosen in the user's settings.
        configuration.locale = SettingsValues.getUserLocale(context, preferences);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());


        int colorNormal = resources.getColor(R.color.setting_item_text_color);
        int colorUnSelect = 0xffeeeeee;

        // These are the starting states, and off means none of the three is set. Unlike
        // setVisibility, no precedence is applied here, so more than one toggle can start checked.
        boolean isFloatingKeyboard = SettingsValues.isFloatingKeyboard(resources.getConfiguration().orientation);
        boolean isOneHandKeyboard = SettingsValues.isKeyboardModeOne();
        boolean isSplitKeyboard = SettingsValues.isSplitModeThree(resources.getConfiguration().orientation);
        boolean isNormal = !isFloatingKeyboard && !isOneHandKeyboard && !isSplitKeyboard;
        // The first drawable of each pair uses the setting text colour plus a fixed secondary
        // colour; the second uses two other fixed colours.
        ToolboxToggleDrawable toggle = new ToolboxToggleDrawable(
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_switcher_exit, colorNormal, colorUnSelect),
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_switcher_exit, 0xffffffff, 0xff8a99a1), isNormal
        );
        toggle.applyStyle();
        normalToggle = toggle;

        toggle = new ToolboxToggleDrawable(
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_onehand_keyboard, colorNormal, colorUnSelect),
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_onehand_keyboard, 0xffffffff, 0xff8a99a1), isOneHandKeyboard
        );
        toggle.applyStyle();
        featureToggle = toggle;

        toggle = new ToolboxToggleDrawable(
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_fk_keyboard, colorNormal, colorUnSelect),
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.ic_fk_keyboard, 0xffffffff, 0xff8a99a1), isFloatingKeyboard
        );
        toggle.applyStyle();
        portraitToggle = toggle;

        toggle = new ToolboxToggleDrawable(
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.typing_mode_split, colorNormal, colorUnSelect),
                new AppSettingStatedRoundedDrawable(getContext(), R.drawable.typing_mode_split, 0xffffffff, 0xff8a99a1), isSplitKeyboard
        );
        toggle.applyStyle();
        splitToggle = toggle;
    }

    /**
     * Unregisters the constructor's preference listener; KeyboardTypingMode calls this from
     * detachListener.
     */
    public final void release() {
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    public final void setActionListener(final AddOnActionListener listener) {
        actionListener = listener;
    }

    @Override
    public final void onClick(final View v) {
        // Each branch that stores a mode then calls canHandle(46), so actionListener must be set
        // before any click.
        switch (v.getId()) {
            case R.id.typing_mode_off_keyboard:
                CounterLogger.logCount(getContext(), "onehand_app_off");
                SettingsValues.setKeyboardMode(getContext(), 0);
                actionListener.canHandle(46);
                break;
            case R.id.typing_mode_onehand_keyboard:
                SettingsValues.setKeyboardMode(getContext(), 1);

                // The log key is chosen after mode 1 is stored: a true isOneHandModeOff logs the
                // right-hand key, and a false one logs the left-hand key.
                if (SettingsValues.isOneHandModeOff()) {
                    CounterLogger.logCount(getContext(), "onehand_app_right");
                } else {
                    CounterLogger.logCount(getContext(), "onehand_app_left");
                }
                actionListener.canHandle(46);
                break;
            case R.id.typing_mode_fk_keyboard:
                // The fk button toggles only in portrait: if fk is off it stores 2, and if it is
                // on it stores 0. In landscape only a toast appears and nothing is stored.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    final boolean isFloatingKeyboard = SettingsValues.isFloatingKeyboard(getResources().getConfiguration().orientation);
                    if (!isFloatingKeyboard) {
                        SettingsValues.setKeyboardMode(getContext(), 2);
                    } else {
                        SettingsValues.setKeyboardMode(getContext(), 0);
                    }

                    CounterLogger.logCount(getContext(), "fk_switch_kb");
                    actionListener.canHandle(46);
                } else {
                    Toast.makeText(getContext(), R.string.disable_feature_in_landscape_text, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.typing_mode_split_keyboard:
                // Split works the same way as fk, toggling between 3 and 0 in portrait and showing
                // only a toast in landscape.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    final boolean isSplitKeyboard = SettingsValues.isSplitModeThree(getResources().getConfiguration().orientation);
                    if (!isSplitKeyboard) {
                        SettingsValues.setKeyboardMode(getContext(), 3);
                    } else {
                        SettingsValues.setKeyboardMode(getContext(), 0);
                    }
                    actionListener.canHandle(46);
                } else {
                    Toast.makeText(getContext(), R.string.disable_feature_in_landscape_text, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected final void onFinishInflate() {
        // The children exist only after inflation, so the toggles built in the constructor can
        // only be attached here.
        super.onFinishInflate();

        titleText = (TextView) findViewById(R.id.oh_app_title);
        subtitleText = (TextView) findViewById(R.id.oh_app_subtitle);
        hintText = (TextView) findViewById(R.id.oh_app_hint);
        captionText = (TextView) findViewById(R.id.oh_app_caption);
        footerText = (TextView) findViewById(R.id.oh_app_footer);
        offButton = (ImageButton) findViewById(R.id.typing_mode_off_keyboard);
        rightHandButton = (ImageButton) findViewById(R.id.typing_mode_onehand_keyboard);
        portraitButton = (ImageButton) findViewById(R.id.typing_mode_fk_keyboard);
        splitButton = (ImageButton) findViewById(R.id.typing_mode_split_keyboard);

        offButton.setImageDrawable(normalToggle);
        rightHandButton.setImageDrawable(featureToggle);
        portraitButton.setImageDrawable(portraitToggle);
        splitButton.setImageDrawable(splitToggle);

        Resources res = getResources();
        // Icon and text width is a fifth of the screen width, e.g. 1080 px gives 216 px.
        int dimensionWidth = ResourceUtils.getScreenWidth(getResources()) / 5;
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
                SettingsValues.isOneHandForKeyboard(getResources().getConfiguration().orientation)) {

            //One hand mode
            float scale = SettingsValues.getKeyboardScale(getOrientation());

            // The title size is 20 sp times the keyboard scale, floored at 15.5 sp. A scale of 0.9
            // gives 18 sp, while 0.7 gives 14 sp, which is raised to 15.5.
            float fontSize = 20.0f * scale;
            float minFontSize = 15.5f;

            if (fontSize < minFontSize)
                fontSize = minFontSize;

            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

            // Captions scale a pixel dimension the same way but have no floor, which is why they
            // are set in px units.
            fontSize = res.getDimensionPixelSize(R.dimen.oh_mode_caption_font_size) * scale;
            subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            captionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

            int iconMarginLeft = res.getDimensionPixelSize(R.dimen.oh_mode_icon_margin_left);
            // One LayoutParams object is taken from offButton, cleared of margins and shared by
            // all four buttons, so each ends up square at dimensionWidth.
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) offButton.getLayoutParams();
            iconParams.setMargins(0, 0, 0, 0);
            iconParams.height = dimensionWidth;
            iconParams.width = dimensionWidth;
            portraitButton.setLayoutParams(iconParams);
            rightHandButton.setLayoutParams(iconParams);
            splitButton.setLayoutParams(iconParams);
            offButton.setLayoutParams(iconParams);
        }

        // In landscape the fk and split buttons are dimmed to half alpha, matching onClick, which
        // answers them there with a toast.
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portraitButton.setAlpha(0.5f);
            splitButton.setAlpha(0.5f);
        }

        // As with the icons, the four text views share one LayoutParams instance and so all get
        // the same width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subtitleText.getLayoutParams();
        params.width = dimensionWidth;
        subtitleText.setLayoutParams(params);
        hintText.setLayoutParams(params);
        captionText.setLayoutParams(params);
        footerText.setLayoutParams(params);

        offButton.setOnClickListener(this);
        rightHandButton.setOnClickListener(this);
        portraitButton.setOnClickListener(this);
        splitButton.setOnClickListener(this);
    }

    @Override
    public final void setVisibility(final int visibility) {
        // Precedence when several modes report true: fk wins over split, and split wins over
        // one-hand. For example, fk and one-hand both set leaves only the fk toggle checked, and
        // nothing set checks only the off toggle.
        boolean isFloatingKeyboard = SettingsValues.isFloatingKeyboard(getResources().getConfiguration().orientation);
        boolean isOneHandKeyboard = SettingsValues.isKeyboardModeOne();
        boolean isSplitKeyboard = SettingsValues.isSplitModeThree(getResources().getConfiguration().orientation);
        if (isFloatingKeyboard) {
            isOneHandKeyboard = false;
            isSplitKeyboard = false;
        } else {
            if (isSplitKeyboard) {
                isOneHandKeyboard = false;
            }
        }
        boolean isOff = !isFloatingKeyboard && !isOneHandKeyboard && !isSplitKeyboard;

        // Toggle states are set before super.setVisibility, so they are already updated when the
        // visibility change takes effect.
        normalToggle.setChecked(isOff);
        featureToggle.setChecked(isOneHandKeyboard);
        portraitToggle.setChecked(isFloatingKeyboard);
        splitToggle.setChecked(isSplitKeyboard);
        super.setVisibility(visibility);
    }

    /**
     * Required by the listener interface registered in the constructor; the body is empty, so in
     * this class toggle states are refreshed through setVisibility.
     */
    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
                                                final String key) {
    }
}
