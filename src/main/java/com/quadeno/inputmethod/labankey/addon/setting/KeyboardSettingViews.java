/*
 * Shows a row of keyboard setting shortcuts whose icons reflect the default shared preferences and
 * the current keyboard mode. The constructor builds every icon drawable once and registers a
 * preference listener that only logs changes. onFinishInflate binds the labels and click targets
 * and does the first sync. A click either flips a preference or hands an add-on, an intent or a
 * numeric code to the AddOnActionListener, and syncFromPreferences then reads the preferences back
 * into the drawables. Icon size follows the measured height: onMeasure posts measureRefresher when
 * the height changes, and updateDrawables resizes and reattaches the icons, while unregisterPrefs
 * must balance the constructor's registration.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.utils.drawable.ToolboxNumberBarDrawable;
import com.quadeno.inputmethod.labankey.utils.drawable.ToolboxToggleDrawable;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.ReportLogUtils;
import com.quadeno.labankey.settings.ui.activity.AccountActivity;

/**
 * Layout view for row with setting shortcuts
 */
public class KeyboardSettingViews extends LinearLayout
        implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Height seen by the last onMeasure, starting at 0. Only a different new height triggers a
     * refresh post, so repeated measure passes at one height post nothing.
     */
    private int lastMeasuredHeight;
    private AddOnActionListener actionListener;
    /**
     * Created once and reused. onMeasure hands it to post, so it runs later on the UI thread
     * rather than inside the measure pass.
     */
    private SettingClickTask measureRefresher = new SettingClickTask(1, this);

    /**
     * All labels are looked up in onFinishInflate and stay null before it, so any method that
     * touches them needs inflation to have finished.
     */
    private TextView soundLabel;
    private TextView vibrateLabel;
    private TextView numberRowLabel;
    private TextView typingLabel;
    private TextView orientationLabel;
    private TextView settingsIconLabel;
    private TextView layoutLabel;
    private TextView incognitoLabel;

    /**
     * Fallbacks from boolean resources, used wherever the sound or vibrate key is absent. The
     * constructor, syncFromPreferences and onClick all use the same fallback, so a first toggle
     * flips the value that is shown.
     */
    private final boolean soundDefault;
    private final boolean vibrateDefault;

    private SharedPreferences preferences;

    /**
     * Upper bound in pixels for the icon side computed in updateDrawables.
     */
    private int maxKeyHeight;

    /**
     * Built once in the constructor; later code only changes their checked state, text or
     * intrinsic size and never replaces them.
     */
    private final ToolboxToggleDrawable soundDrawable;
    private final ToolboxToggleDrawable vibrateDrawable;

    private final ToolboxNumberBarDrawable numberBarDrawable;
    private final ToolboxToggleDrawable typingDrawable;

    /**
     * Only one of these three is shown on orientationLabel at a time, chosen by
     * updateOrientationDrawable from the keyboard mode.
     */
    private final ToolboxToggleDrawable portraitDrawable;
    private final ToolboxToggleDrawable landscapeDrawable;
    private final ToolboxToggleDrawable tabletDrawable;

    private final ToolboxToggleDrawable settingsIconDrawable;
    private final ToolboxToggleDrawable incognitoDrawable;
    private final ToolboxToggleDrawable subKeyDrawable;
    private final ToolboxToggleDrawable sizerDrawable;
    private final ToolboxToggleDrawable accountDrawable;

    /**
     * Registers for preference changes first, and unregisterPrefs must undo this. The drawables
     * get their first state here, while the labels they go on are bound later in onFinishInflate.
     */
    public KeyboardSettingViews(Context context, AttributeSet attrs) {
        super(context, attrs);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferences.registerOnSharedPreferenceChangeListener(this);

        Resources res = getResources();
        // Changes the locale of this Resources configuration in place and applies it, so later
        // string lookups through it, including the toasts and the number-row fallback, use the
        // user's chosen locale.
        res.getConfiguration().locale = SettingsValues.getUserLocale(context, preferences);
        res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());

        soundDefault = res.getBoolean(2131034119);
        vibrateDefault = res.getBoolean(2131034120);

        maxKeyHeight = getResources().getDimensionPixelSize(2131166211);

        // Now construct ToggleDrawables from their state drawable components
        soundDrawable = new ToolboxToggleDrawable(context,
                2131231401,
                2131231401,
                -627090, preferences.getBoolean("sound_on", soundDefault));
        vibrateDrawable = new ToolboxToggleDrawable(context,
                2131231402,
                2131231402,
                -9736979, preferences.getBoolean("vibrate_on", vibrateDefault));

        // Uses the same key and resource fallback as syncFromPreferences and
        // KeyboardSubKeyRowView, so all of them read one number-row value.
        numberBarDrawable = new ToolboxNumberBarDrawable(context, preferences.
                getString("show_number_row",
                getResources().getString(2131886306)));
        // These icons get fixed initial states. Only sound, vibrate and the number bar start from
        // preferences here; incognito and the settings icon get their real state in the first
        // syncFromPreferences.
        typingDrawable = new ToolboxToggleDrawable(context,
                2131231413,
                2131231413,
                -769226, true);

        // Portrait is built with two different images, and its checked state alone tells mode 1
        // apart from the fallback mode in updateOrientationDrawable.
        portraitDrawable = new ToolboxToggleDrawable(context,
                2131231422,
                2131231488,
                -11880264, false);
        landscapeDrawable = new ToolboxToggleDrawable(context,
                2131231420,
                2131231420,
                -679592, true);
        tabletDrawable = new ToolboxToggleDrawable(context,
                2131231486,
                2131231486,
                -16745729, true);

        settingsIconDrawable = new ToolboxToggleDrawable(context,
                2131231490,
                2131231489,
                -679592, false);
        incognitoDrawable = new ToolboxToggleDrawable(context,
                2131231421,
                2131231421,
                -16777216, false);
        subKeyDrawable = new ToolboxToggleDrawable(context,
                2131231423,
                2131231423,
                -1201617, true);
        sizerDrawable = new ToolboxToggleDrawable(context,
                2131231769,
                2131231769,
                -14043402, true);
        accountDrawable = new ToolboxToggleDrawable(context,
                2131231397,
                2131231397,
                -9604231, true);
    }

    /**
     * Static helper that reads getMeasuredHeight, so it only gives a useful size after a measure
     * pass. The icon side is the measured height minus one scaled key height, shifted right by two
     * (divided by four, rounding down), then capped at maxKeyHeight; no lower bound is applied.
     * Example: measured 600, default key 100 and scale 1.2 give keyHeight 120 and (600 - 120) >> 2
     * = 120, which a maxKeyHeight of 96 cuts to 96.
     */
    public static void updateDrawables(KeyboardSettingViews self) {
        float defaultHeight = self.getResources().getDimensionPixelSize(2131166196);
        int configOrientation = self.getResources().getConfiguration().orientation;

        float keyboardScale;
        keyboardScale = SettingsValues.getKeyboardScale(configOrientation);

        int keyHeight = (int) (defaultHeight * keyboardScale);
        int height = self.getMeasuredHeight() - keyHeight;
        height >>= 2;
        if (height > self.maxKeyHeight)
            height = self.maxKeyHeight;

        boolean changed = false;

        // The non-short-circuit |= runs every setIntrinsicSize call even after one returns true,
        // so all icons end up the same size.
        changed |= self.soundDrawable.setIntrinsicSize(height, height);
        changed |= self.vibrateDrawable.setIntrinsicSize(height, height);
        changed |= self.numberBarDrawable.setIntrinsicSize(height, height);
        changed |= self.typingDrawable.setIntrinsicSize(height, height);
        changed |= self.portraitDrawable.setIntrinsicSize(height, height);
        changed |= self.landscapeDrawable.setIntrinsicSize(height, height);
        changed |= self.tabletDrawable.setIntrinsicSize(height, height);
        changed |= self.settingsIconDrawable.setIntrinsicSize(height, height);
        changed |= self.incognitoDrawable.setIntrinsicSize(height, height);
        changed |= self.subKeyDrawable.setIntrinsicSize(height, height);
        changed |= self.sizerDrawable.setIntrinsicSize(height, height);
        changed |= self.accountDrawable.setIntrinsicSize(height, height);

        // setCompoundDrawablesWithIntrinsicBounds fixes the bounds from the intrinsic size at call
        // time, so the icons must be set again for a new size to show. When nothing changed, this
        // step is skipped.
        if (changed) {
            self.soundLabel.setCompoundDrawablesWithIntrinsicBounds(null, self.soundDrawable, null, null);
            self.vibrateLabel.setCompoundDrawablesWithIntrinsicBounds(null, self.vibrateDrawable, null, null);
            self.numberRowLabel.setCompoundDrawablesWithIntrinsicBounds(null, self.numberBarDrawable, null, null);
            self.typingLabel.setCompoundDrawablesWithIntrinsicBounds(null, self.typingDrawable, null, null);
            self.settingsIconLabel.setCompoundDrawablesWithIntrinsicBounds(null, self.settingsIconDrawable, null, null);
            self.incognitoLabel.setCompoundDrawablesWithIntrinsicBounds(null, self.incognitoDrawable, null, null);
            self.layoutLabel.setCompoundDrawablesWithIntrinsicBounds(null, self.accountDrawable, null, null);
            self.updateOrientationDrawable();
        }
    }

    /**
     * Reads every shown preference back into the drawables. Because apply updates the in-memory
     * values at once, a call right after an edit in onClick already sees the new value.
     */
    private void syncFromPreferences() {
        boolean soundOn = preferences.getBoolean("sound_on", soundDefault);
        soundDrawable.setChecked(soundOn);

        boolean vibrateOn = preferences.getBoolean("vibrate_on", vibrateDefault);
        vibrateDrawable.setChecked(vibrateOn);

        String show = preferences.getString("show_number_row",
                getResources().getString(2131886306));
        numberBarDrawable.setText(show);

        boolean incognitoMode = preferences.getBoolean("incognito_on", false);
        incognitoDrawable.setChecked(incognitoMode);

        // The returned instance is not used. The flag is read directly from the "gamification"
        // preferences file in private mode.
        Gamification.getInstance();
        // This flag lives in its own private preferences file, not the default one this view
        // listens to, so changing it raises no callback here.
        boolean showSettingsIcon = getContext().getSharedPreferences("gamification", Context.MODE_PRIVATE)
                .getBoolean("show_settings_icon", false);
        settingsIconDrawable.setChecked(showSettingsIcon);

        updateOrientationDrawable();
    }

    /**
     * Mode 1 shows portrait checked, 2 shows landscape, 3 shows tablet, and any other value shows
     * portrait unchecked. This method needs orientationLabel, so it relies on onFinishInflate
     * having run.
     */
    private void updateOrientationDrawable() {
        int configOrientation = getResources().getConfiguration().orientation;
        int mode = SettingsValues.getKeyboardModeFor(configOrientation);

        switch (mode) {
            case 1:
                portraitDrawable.setChecked(true);
                orientationLabel.setCompoundDrawablesWithIntrinsicBounds(null, portraitDrawable, null, null);
                break;
            case 2:
                orientationLabel.setCompoundDrawablesWithIntrinsicBounds(null, landscapeDrawable, null, null);
                break;
            case 3:
                orientationLabel.setCompoundDrawablesWithIntrinsicBounds(null, tabletDrawable, null, null);
                break;
            default:
                portraitDrawable.setChecked(false);
                orientationLabel.setCompoundDrawablesWithIntrinsicBounds(null, portraitDrawable, null, null);
                break;
        }
    }

    /**
     * Shows a short toast at the bottom, raised by 16 dp plus this view's current height. With
     * density 2 and height 200 px, the offset is 232 px.
     */
    private void showToast(int resId) {
        Toast toast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
        int h = getHeight();
        int offset = (int) (16 * getResources().getDisplayMetrics().density + h);
        toast.setGravity(Gravity.BOTTOM, 0, offset);
        toast.show();
    }

    /**
     * Removes the listener registered in the constructor; KeyboardSettings.detachListener calls
     * it.
     */
    public final void unregisterPrefs() {
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * Set by KeyboardSettings.attachListener. Until then it is null, and the onClick cases that
     * check for null skip their notification.
     */
    public final void setActionListener(AddOnActionListener listener) {
        actionListener = listener;
    }

    /**
     * Each toggle follows one pattern: read the current value with the same fallback, negate it,
     * store it with apply, notify the listener with a numeric code, then resync. Example: with
     * sound_on absent and soundDefault true, soundOn becomes false, false is stored, the off toast
     * is shown and the sound icon ends up unchecked.
     */
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case 2131362062:
                boolean soundOn = !preferences.getBoolean("sound_on", soundDefault);
                preferences.edit().putBoolean("sound_on", soundOn).apply();
                if (actionListener != null) {
                    actionListener.canHandle(9);
                }

                if (soundOn) {
                    showToast(2131887050);
                } else {
                    showToast(2131887049);
                }
                syncFromPreferences();
                break;
            case 2131362063:
                boolean vibrateOn = !preferences.getBoolean("vibrate_on", vibrateDefault);
                preferences.edit().putBoolean("vibrate_on", vibrateOn).apply();
                if (actionListener != null) {
                    actionListener.canHandle(10);
                }

                if (vibrateOn) {
                    showToast(2131887052);
                } else {
                    showToast(2131887051);
                }
                syncFromPreferences();
                break;
            case 2131362061:
                // These three cases replace this row with another add-on through onAddOnAttached.
                // The sizer and sub-key add-ons attach a new KeyboardSettings from their back
                // control.
                actionListener.onAddOnAttached(new KeyboardSubKeyRow());
                break;
            case 2131362060:
                actionListener.onAddOnAttached(new KeyboardSizer());
                break;
            case 2131362059:
                actionListener.onAddOnAttached(new KeyboardTypingMode());
                break;

            case 2131362056: {
                // The intent is handed to the listener instead of being started here.
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is
                // not an activity.
                Intent intent = new Intent(getContext(), AccountActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (actionListener != null) {
                    actionListener.onStripEvent(22, intent);
                }
                break;
            }

            case 2131362057:
                if (actionListener != null) {
                    actionListener.canHandle(2);
                }
                break;
            case 2131362058:
                boolean incognitoMode = !preferences.getBoolean("incognito_on", false);
                preferences.edit().putBoolean("incognito_on", incognitoMode).apply();
                if (actionListener != null) {
                    actionListener.canHandle(55);
                }

                // The analytics event is logged only when incognito is switched on.
                if (incognitoMode) {
                    FirebaseAnalytics.logEvent(getContext(), "lbk_use_incognito");
                }
                syncFromPreferences();
                break;
            case 2131362031:
                actionListener.canHandle(31);
                break;
            default:
                syncFromPreferences();
                break;
        }

    }

    /**
     * Binds the labels and makes this view the click listener for nine targets, each with its own
     * case in onClick. It then syncs the drawables, which is only possible once the labels exist.
     */
    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();

        soundLabel = (TextView) findViewById(2131363000);
        vibrateLabel = (TextView) findViewById(2131363001);
        numberRowLabel = (TextView) findViewById(2131362999);
        typingLabel = (TextView) findViewById(2131362997);
        orientationLabel = (TextView) findViewById(2131362996);
        settingsIconLabel = (TextView) findViewById(2131362990);
        layoutLabel = (TextView) findViewById(2131362995);
        incognitoLabel = (TextView) findViewById(2131362992);

        findViewById(2131362062).setOnClickListener(this);
        findViewById(2131362063).setOnClickListener(this);
        findViewById(2131362061).setOnClickListener(this);
        findViewById(2131362060).setOnClickListener(this);
        findViewById(2131362059).setOnClickListener(this);
        findViewById(2131362056).setOnClickListener(this);
        findViewById(2131362058).setOnClickListener(this);
        findViewById(2131362057).setOnClickListener(this);
        findViewById(2131362031).setOnClickListener(this);

        syncFromPreferences();

        int configOrientation = getResources().getConfiguration().orientation;
        float scale = SettingsValues.getKeyboardScale(configOrientation);
        // Text shrinks only for scales below 1; other scales keep the layout's sizes. Example: a
        // 14 px base at scale 0.8 gives 11.2 px.
        if (scale < 1f) {
            float textSize = getResources().getDimension(2131166200) * scale;
            soundLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            vibrateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            numberRowLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            typingLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            orientationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            settingsIconLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            layoutLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            incognitoLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            incognitoLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Posting defers the icon resize until after the current measure pass instead of changing
     * drawables while measuring.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int actuallyUsableHeight = getMeasuredHeight();
        if (lastMeasuredHeight != actuallyUsableHeight) {
            lastMeasuredHeight = actuallyUsableHeight;
            post(measureRefresher);
        }
    }

    /**
     * Called for any key in the default preferences, not only the ones this view writes. It only
     * logs and does not resync the icons. A null key is skipped, and any exception from logging is
     * swallowed so it cannot escape the callback.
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
     * Resyncs before the visibility change so the row shows values changed elsewhere while it was
     * hidden; this relies on the labels already being bound.
     */
    @Override
    public final void setVisibility(int visibility) {
        syncFromPreferences();
        super.setVisibility(visibility);
    }
}
