/*
 * Hosts the keyboard view with the controls for its alternative layouts: one-handed side panels, a
 * floating keyboard with move, resize and close handles, and a raised keyboard with its own
 * toolbar. updateLayout reads the keyboard mode stored for the current orientation and sets
 * widths, margins and visibility to match. Buttons reach onClick, which may show the overlay, lay
 * a matching panel over the keyboard and attach one of the editing touch listeners to the overlay.
 * Those listeners save their result in settings and notify the keyboard action listener. initViews
 * has to run first, and a subclass supplies resetModeState.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.note.KeyboardNote;
import com.quadeno.inputmethod.labankey.sticker.StickerPagerView;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.themestore.customization.Colors;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.labankey.themestore.utils.Utils;

public abstract class KeyboardInputContainer extends LinearLayout implements View.OnClickListener {
    public static final int ZERO = 0;

    /**
     * mainKeyboardView, secondaryGroup, suggestionStripView and keyboardActionListener are read
     * here but never assigned in this class, so they must be set before updateLayout, onClick or
     * the touch listeners run.
     */
    protected MainKeyboardView mainKeyboardView;
    protected ViewGroup toolbarGroup;
    protected ViewGroup secondaryGroup;
    protected SuggestionStripView suggestionStripView;
    /**
     * View covering the keyboard while its layout is being edited; showPanelDelayed,
     * showKeyboardView and updateLayout all use its visibility to tell whether editing is under
     * way.
     */
    View overlayView;
    View keyboardView;
    /**
     * Panel that applyModeLayout sizes to match the keyboard; the editing listeners move and
     * resize this panel rather than the keyboard view.
     */
    View floatingPanel;
    private RelativeLayout leftPanel;
    private RelativeLayout rightPanel;
    /**
     * Bar shown in floating mode; its width and side margins are what layoutGroupWidth copies to
     * other groups.
     */
    View bottomBar;
    View floatingResizeHandle;
    View closeHandle;
    protected KeyboardActionListener keyboardActionListener;

    /**
     * Set by enterMode; cleared when the overlay is dismissed by a click or by a keyboard mode
     * change in updateLayout.
     */
    public boolean modeActive = false;

    /**
     * Panel limits from the constructor: six sevenths of the screen width and eleven twentieths of
     * its height; clampOneHandOffset may raise the height.
     */
    int maxPanelWidth;
    int maxPanelHeight;
    /**
     * Both defaults are replaced in the constructor by screen-dependent widths.
     */
    int minWidth = 600;
    int defaultWidth = 600;

    protected boolean showExtraButton = true;
    /**
     * Suggestion strip height before scaling, read from a dimension resource.
     */
    int keyboardBaseHeight;
    /**
     * Keyboard view height recorded by layoutGroupWidth and compared against by
     * adjustBottomMargin.
     */
    int estimatedHeight;

    /**
     * Keyboard mode id captured by applyModeLayout; it starts at -2, which updateLayout treats as
     * not yet set.
     */
    private int lastKeyboardId = -2;

    private KeyboardInputContainer$OnKeyboardLandscapeSettingTouchListener landscapeSettingListener;
    private KeyboardInputContainer$OnKeyboardPortraitSettingTouchListener portraitSettingListener;
    private View highToolbar;
    private View floatingHandle;
    private KeyboardInputContainer$OnFloatingResizeTouchListener floatingResizeListener;
    private KeyboardInputContainer$OnHighKeyboardTouchListener highKeyboardListener;

    /**
     * Hides the resize and close handles; the move handle's listener reposts it 3 seconds after
     * each press.
     */
    Runnable hideHandlesTask = new Runnable() {
        @Override
        public void run() {
            floatingResizeHandle.setVisibility(GONE);
            closeHandle.setVisibility(GONE);
        }
    };

    /**
     * Acts only while the overlay is up. The 40 ms delay gives a layout pass the chance to apply
     * the changes made just before, since applyModeLayout copies measured widths such as
     * keyboardView.getWidth().
     */
    private void showPanelDelayed(KeyboardInputContainer$KeyboardMode mode) {
        if (overlayView.getVisibility() == VISIBLE) {
            postDelayed(() -> {
                applyModeLayout(mode);
                floatingPanel.setVisibility(VISIBLE);
            }, 40);
        }
    }

    /**
     * Only the first StickerPagerView in the addon group is checked; if it is showing, a press,
     * code and release of key -2 are sent through the listener. Custom action 28 is sent in every
     * case.
     */
    private void resetStickerState() {
        ViewGroup addonContainer = findViewById(R.id.keyboard_addon_group);
        if (addonContainer.getVisibility() == VISIBLE) {
            for (int i = 0; i < addonContainer.getChildCount(); i++) {
                View v = addonContainer.getChildAt(i);
                if (v instanceof StickerPagerView) {
                    if (v.getVisibility() == VISIBLE) {
                        keyboardActionListener.onPressKey(-2);
                        keyboardActionListener.onCodeInput(-2, -1, -1);
                        keyboardActionListener.onReleaseKey(-2, false);
                    }
                    break;
                }
            }
        }
        keyboardActionListener.onCustomAction(28, null);
    }

    /**
     * If the keyboard view has come out shorter than estimatedHeight, its bottom margin is cut by
     * the difference: estimate 700, actual 650 and margin 300 give 250. A taller or equal view
     * leaves the margin alone.
     */
    public static void adjustBottomMargin(KeyboardInputContainer parent) {
        int height = parent.estimatedHeight;
        int newHeight = parent.keyboardView.getHeight();
        if (newHeight < height) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.keyboardView
                    .getLayoutParams();
            params.bottomMargin -= height - newHeight;
            parent.keyboardView.requestLayout();
        }
    }

    public KeyboardInputContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        maxPanelWidth = metrics.widthPixels * 6 / 7;
        maxPanelHeight = metrics.heightPixels * 11 / 20;
        // Screen size in inches is the diagonal of the pixel counts divided by dpi on each axis;
        // e.g. 1080x2340 at 400 dpi is 2.7 by 5.85 in, about 6.4 in, which takes the first branch
        // and sets minWidth to 72% of 1080, i.e. 777 px.
        final double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        final double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        final double screenInches = Math.sqrt(x + y);
        // On displays with density 1 or less, modifier widens the two smaller-screen minimums: 79%
        // instead of 75%, and 82% instead of 80%.
        final int modifier = metrics.density > 1 ? 0 : 2;
        if (screenInches >= 4.9f) {
            minWidth = metrics.widthPixels * (68 + 4) / 100;
        } else if (screenInches >= 4.4f) {
            minWidth = metrics.widthPixels * (75 + modifier * 2) / 100;
        } else {
            minWidth = metrics.widthPixels * (80 + modifier) / 100;
        }

        // defaultWidth, half the screen, is the narrowest width the landscape editor allows.
        defaultWidth = metrics.widthPixels / 2;

        keyboardBaseHeight = getResources()
                .getDimensionPixelSize(R.dimen.kb_standard_height_default_portrait_key_height);
    }

    /**
     * Applies in portrait only; landscape returns 0. The stored one-hand offset is floored at 0
     * and capped so the keyboard, with its strip when toolbox suggestions are on, fits under
     * maxPanelHeight, and an over-limit value is written back. Example: maxPanelHeight 1287 and
     * keyboard 900 give a cap of 387, so a stored 500 becomes 387. If the keyboard is taller than
     * maxPanelHeight, maxPanelHeight is raised to the keyboard height and the cap is 0.
     */
    private int clampOneHandOffset(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int suggestionsHeight = SettingsValues.getInstance()
                    .isToolboxSuggestionsFor(orientation) ? SettingsValues.getKeyboardHeight(getContext(), true,
                    false) : SettingsValues.getKeyboardHeight(getContext(), false, false);
            int offset = SettingsValues.getOneHandModeY();
            if (offset < 0) {
                offset = 0;
            }
            int maxOffset = maxPanelHeight - suggestionsHeight;
            if (maxOffset < 0) {
                maxPanelHeight = suggestionsHeight;
                maxOffset = 0;
            }
            if (offset > maxOffset) {
                SettingsValues.setOneHandModeY(getContext(), maxOffset);
                offset = maxOffset;
            }
            return offset;
        }
        return 0;
    }

    /**
     * Scales the suggestion strip height by the keyboard scale for the orientation, e.g. 120 x 0.8
     * = 96. It then offsets the two side controls by that height less a padding dimension: the
     * first as a top margin, the second as a bottom margin.
     */
    private void applyLayoutMargins(final View compatLeftView, final View compatRightView,
            final int orientation) {
        float heightToolsScale = SettingsValues.getKeyboardScale(orientation);
        int newStripHeight = (int) (keyboardBaseHeight * heightToolsScale);
        ((FrameLayout.LayoutParams) suggestionStripView.getLayoutParams()).height = newStripHeight;
        suggestionStripView.setScale(heightToolsScale);
        int overlapPadding = (int) getResources()
                .getDimension(R.dimen.kb_standard_buttons_padding);
        ((RelativeLayout.LayoutParams) compatLeftView.getLayoutParams()).setMargins(0,
                newStripHeight - overlapPadding, 0, 0);
        ((RelativeLayout.LayoutParams) compatRightView.getLayoutParams()).setMargins(0, 0, 0,
                newStripHeight - overlapPadding);
    }

    /**
     * Places floatingPanel over the keyboard for the given mode, with the same width as
     * keyboardView, the height of the keyboard with its strip, and left and bottom margins taken
     * from the mode's layout. For one-hand mode the side flag picks x: 0 puts it right after the
     * left panel, and 1 puts it at the screen width less the keyboard and right panel widths, e.g.
     * 1080 - 900 - 130 = 50.
     */
    private void applyModeLayout(KeyboardInputContainer$KeyboardMode modeType) {
        lastKeyboardId = mainKeyboardView.keyboard.id.mode;
        int left = 0, bottom = 0;
        RelativeLayout.LayoutParams params;
        switch (modeType) {
            case ONE_HAND:
                // Landscape one-hand layouts have no vertical offset, so bottom stays 0.
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    bottom = SettingsValues.getOneHandModeY();
                }
                int side = SettingsValues.getOneHandModeFlag();
                if (side == 0) {
                    left = leftPanel.getWidth();
                } else if (side == 1) {
                    left = getResources().getDisplayMetrics().widthPixels - keyboardView.getWidth()
                            - rightPanel.getWidth();
                }
                overlayView.setBackgroundResource(2131100473);
                floatingPanel.setBackgroundResource(R.drawable.ic_keyboard_bg_gradient_9p);
                break;
            case FLOATING:
                LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) keyboardView
                        .getLayoutParams();
                left = lineParams.leftMargin;
                bottom = lineParams.bottomMargin;
                overlayView.setBackgroundColor(Color.TRANSPARENT);
                floatingPanel.setBackgroundResource(R.drawable.keyboard_background);
                break;
            case HIGH:
                LinearLayout.LayoutParams highLinearParams = (LinearLayout.LayoutParams) keyboardView
                        .getLayoutParams();
                bottom = highLinearParams.bottomMargin;
                overlayView.setBackgroundResource(2131100473);
                floatingPanel.setBackgroundResource(R.drawable.ic_keyboard_bg_gradient_9p);
                break;
            default:
                break;
        }
        params = (RelativeLayout.LayoutParams) floatingPanel.getLayoutParams();
        params.setMargins(left, 0, 0, bottom);
        params.width = keyboardView.getWidth();
        params.height = SettingsValues.getKeyboardHeight(getContext(), true, false);
        floatingPanel.setLayoutParams(params);
    }

    /**
     * Order matters: state is reset before the panel is laid out, and the panel stays INVISIBLE,
     * keeping its layout, until showPanelDelayed or showKeyboardView reveals it while the overlay
     * is visible.
     */
    private void enterMode(KeyboardInputContainer$KeyboardMode mode) {
        modeActive = true;
        resetStickerState();
        resetModeState();
        floatingPanel.setVisibility(INVISIBLE);
        overlayView.setVisibility(VISIBLE);
        applyModeLayout(mode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Ends editing; which counter is bumped depends on isOneHandModeOff.
            case R.id.keyboard_main_container:
                modeActive = false;
                overlayView.setVisibility(GONE);
                if (SettingsValues.isOneHandModeOff()) {
                    CounterLogger.count(getContext(), "onehand_app_right");
                } else {
                    CounterLogger.count(getContext(), "onehand_app_left");
                }
                break;
            case 2131361987:
                keyboardActionListener.onCustomRequest(48);
                break;
            case R.id.one_handed_mode_left_keys:
            case R.id.one_handed_mode_right_keys:
                // The editor listener is chosen by orientation at tap time; each is created once
                // and then reused.
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    if (landscapeSettingListener == null) {
                        landscapeSettingListener = new KeyboardInputContainer$OnKeyboardLandscapeSettingTouchListener(this);
                    }
                    overlayView.setOnTouchListener(landscapeSettingListener);
                } else {
                    if (portraitSettingListener == null) {
                        portraitSettingListener = new KeyboardInputContainer$OnKeyboardPortraitSettingTouchListener(this);
                    }
                    overlayView.setOnTouchListener(portraitSettingListener);
                }
                enterMode(KeyboardInputContainer$KeyboardMode.ONE_HAND);
                keyboardActionListener.onCustomRequest(45);
                break;
            // The fixed-side buttons only change the stored side status and notify the listener.
            case R.id.one_handed_mode_right_fixed_left: {
                CounterLogger.count(getContext(), "onehand_sw_right_left");
                CounterLogger.count(getContext(), "onehand_app_left");
                SettingsValues.setOneHandModeStatus(getContext(), 1);
                keyboardActionListener.onCustomRequest(46);
                break;
            }
            case R.id.one_handed_mode_left_fixed_right:
                CounterLogger.count(getContext(), "onehand_sw_left_right");
                CounterLogger.count(getContext(), "onehand_app_right");
                SettingsValues.setOneHandModeStatus(getContext(), 0);
                keyboardActionListener.onCustomRequest(46);
                break;
            // Stores keyboard mode 0 after clearing any sticker page.
            case R.id.one_handed_mode_off_left:
            case R.id.one_handed_mode_off_right:
                CounterLogger.count(getContext(), "onehand_app_off");
                CounterLogger.count(getContext(), "onehand_kb_off");
                SettingsValues.setKeyboardMode(getContext(), 0);
                resetStickerState();
                keyboardActionListener.onCustomRequest(46);
                break;
            // The floating resize listener replaces whatever touch listener the overlay had from
            // an earlier edit.
            case R.id.floating_keyboard_btn_resize: {
                if (floatingResizeListener == null) {
                    floatingResizeListener = new KeyboardInputContainer$OnFloatingResizeTouchListener(
                            this);
                }
                overlayView.setOnTouchListener(floatingResizeListener);
                enterMode(KeyboardInputContainer$KeyboardMode.FLOATING);
                keyboardActionListener.onCustomRequest(45);
                CounterLogger.count(getContext(), "fk_resize");
                break;
            }
            // Closing stores mode 0 and hides any overlay before the listener is notified.
            case R.id.floating_keyboard_btn_close:
                SettingsValues.setKeyboardMode(getContext(), 0);
                resetStickerState();
                hideOverlay();
                keyboardActionListener.onCustomRequest(46);
                break;
            case R.id.high_keyboard_btn_more:
                keyboardActionListener.onCustomRequest(-21);
                break;
            case R.id.high_keyboard_btn_voice:
                keyboardActionListener.onCustomRequest(-10);
                break;
            case R.id.high_keyboard_btn_option:
                keyboardActionListener.onCustomAction(24,
                        new KeyboardNote(SettingsValues.isFloatingKeyboard(getResources().getConfiguration().orientation)));
                CounterLogger.count(getContext(), "op_note_tb");
                break;
            // Raising the keyboard uses the vertical-only listener.
            case R.id.high_keyboard_btn:
                if (highKeyboardListener == null) {
                    highKeyboardListener = new KeyboardInputContainer$OnHighKeyboardTouchListener(this);
                }
                overlayView.setOnTouchListener(highKeyboardListener);
                enterMode(KeyboardInputContainer$KeyboardMode.HIGH);
                keyboardActionListener.onCustomRequest(45);
                break;
            case R.id.high_toolbar_btn_toggle:
                // The visibility of high_keyboard_btn stands for the toolbar's expanded state; the
                // choice is also stored under pref_show_high_toolbar so updateLayout can restore
                // it.
                if (findViewById(R.id.high_keyboard_btn).getVisibility() == VISIBLE) {
                    ((ImageView) v).setImageResource(R.drawable.ic_more);
                    int[] hideViews = new int[]{R.id.high_keyboard_btn_voice, R.id.high_keyboard_btn_option,
                            R.id.high_keyboard_btn_clipboard, R.id.high_keyboard_btn};

                    for (int hideView : hideViews) {
                        // The clipboard button takes part only when showExtraButton is set.
                        if (hideView != R.id.high_keyboard_btn_clipboard || showExtraButton) {
                            View hideV = findViewById(hideView);
                            // Buttons shrink over 200 ms, and the deferred task runs when the
                            // animation ends.
                            hideV.animate().scaleY(0.0f).scaleX(0.0f).setDuration(200).setInterpolator(null)
                                    .withEndAction(new DeferredTask(hideV, 2));
                        }
                    }
                    PreferenceManager.getDefaultSharedPreferences(getContext())
                            .edit()
                            .putBoolean("pref_show_high_toolbar", false)
                            .apply();
                } else {
                    ((ImageView) v).setImageResource(R.drawable.ic_keyboard_high_close);

                    for (int buttonId : new int[]{R.id.high_keyboard_btn, R.id.high_keyboard_btn_clipboard,
                            R.id.high_keyboard_btn_option, R.id.high_keyboard_btn_voice}) {
                        if (buttonId != R.id.high_keyboard_btn_clipboard || showExtraButton) {
                            View button = findViewById(buttonId);
                            // Setting scale 0 before making the button visible avoids a frame at
                            // full size before the grow animation.
                            button.setScaleX(0.0f);
                            button.setScaleY(0.0f);
                            button.setVisibility(View.VISIBLE);
                            button.animate().scaleY(1.0f).scaleX(1.0f).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator())
                                    .withEndAction(null);
                        }
                    }
                    PreferenceManager.getDefaultSharedPreferences(getContext())
                            .edit()
                            .putBoolean("pref_show_high_toolbar", true)
                            .apply();
                }
                break;
            case R.id.high_keyboard_btn_clipboard:
                keyboardActionListener.onCustomRequest(25);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing if initViews has not run yet.
     */
    public final void hideOverlay() {
        if (overlayView == null) {
            return;
        }
        if (overlayView.getVisibility() == VISIBLE) {
            overlayView.setVisibility(GONE);
        }
    }

    public abstract void resetModeState();

    /**
     * Must run once the child views exist and before onClick or updateLayout. It looks up every
     * view field and registers this class as click listener on the side panels, their buttons, the
     * keyboard view, the overlay, the floating handles and the high-toolbar buttons. The move
     * handle gets its own drag listener; the other touch listeners are attached to the overlay
     * only later, by onClick.
     */
    public void initViews() {
        leftPanel = findViewById(R.id.one_handed_mode_left_panel);
        rightPanel = findViewById(R.id.one_handed_mode_right_panel);
        keyboardView = findViewById(R.id.keyboard_view);
        overlayView = findViewById(R.id.one_handed_mode_overlay);

        leftPanel.setOnClickListener(this);
        rightPanel.setOnClickListener(this);
        leftPanel.setOnClickListener(this);
        rightPanel.setOnClickListener(this);
        for (int i : new int[]{R.id.one_handed_mode_off_left, R.id.one_handed_mode_off_right, R.id.one_handed_mode_left_fixed_right,
                R.id.one_handed_mode_right_fixed_left, R.id.one_handed_mode_left_keys, R.id.one_handed_mode_right_keys}) {
            findViewById(i).setOnClickListener(this);   // the side panels' controls
        }
        keyboardView.setOnClickListener(this);
        overlayView.setOnClickListener(this);
        landscapeSettingListener = new KeyboardInputContainer$OnKeyboardLandscapeSettingTouchListener(this);
        portraitSettingListener = new KeyboardInputContainer$OnKeyboardPortraitSettingTouchListener(this);
        bottomBar = findViewById(R.id.keyboard_frame_control_free_space);
        floatingHandle = findViewById(R.id.floating_keyboard_btn_move);
        closeHandle = findViewById(R.id.floating_keyboard_btn_close);
        floatingResizeHandle = findViewById(R.id.floating_keyboard_btn_resize);
        closeHandle.setOnClickListener(this);
        floatingResizeHandle.setOnClickListener(this);
        floatingResizeListener = new KeyboardInputContainer$OnFloatingResizeTouchListener(this);

        floatingHandle.setOnTouchListener(new KeyboardInputContainer$onKeyboardFloatingTouchListener(this));

        floatingPanel = findViewById(R.id.keyboard_floating_panel);
        highToolbar = findViewById(R.id.high_toolbar_container);
        findViewById(R.id.high_keyboard_btn).setOnClickListener(this);
        findViewById(R.id.high_toolbar_btn_toggle).setOnClickListener(this);
        findViewById(R.id.high_keyboard_btn_option).setOnClickListener(this);
        findViewById(R.id.high_keyboard_btn_clipboard).setOnClickListener(this);
        findViewById(R.id.high_keyboard_btn_voice).setOnClickListener(this);
        findViewById(R.id.high_keyboard_btn_more).setOnClickListener(this);
    }

    /**
     * Lays out the children for the keyboard mode stored for the current orientation: 3 prepares
     * the HIGH edit panel, 2 the FLOATING one, 1 the ONE_HAND one, and any other value restores
     * the full-width default. Afterwards, if editing is under way and the keyboard mode id has
     * changed since the panel was laid out, the overlay is closed.
     */
    public void updateLayout(EditorInfo editorInfo, SettingsValues settingsValues) {
        switch (SettingsValues.getKeyboardModeFor(getResources().getConfiguration().orientation)) {
            case 3:
                keyboardView.setBackgroundColor(Color.TRANSPARENT);
                secondaryGroup.setBackgroundColor(Color.TRANSPARENT);
                rightPanel.setVisibility(GONE);
                leftPanel.setVisibility(GONE);
                bottomBar.setVisibility(GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyboardView.getLayoutParams();
                params.width = ResourceUtils.getDefaultKeyboardWidth(getResources());
                // The bottom margin and the toolbar height come from the same setting, so the
                // toolbar height always equals the keyboard's bottom margin.
                params.setMargins(0, 0, 0, SettingsValues.getHighKeyboardMargin(getContext()));
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) suggestionStripView.getLayoutParams();
                layoutParams.height = keyboardBaseHeight;
                suggestionStripView.setScale(1f);
                highToolbar.setVisibility(VISIBLE);
                highToolbar.getLayoutParams().height = SettingsValues.getHighKeyboardMargin(getContext());

                final int colorPrimary = mainKeyboardView.getDefaultNavigationBarColor();
                highToolbar.setBackgroundColor(colorPrimary);

                final ExternalKeyboardTheme theme = mainKeyboardView.keyboardTheme;
                // A non-zero value from the theme is used directly as the icon tint; 0, or no
                // theme, falls back to white over a dark navigation bar color and to black
                // otherwise.
                final int themeIconColor = theme != null ? theme.getCustomizationVersion() : 0;
                int keyColor = themeIconColor;
                if (themeIconColor == 0) {
                    keyColor = Colors.isDark(colorPrimary) ? Color.WHITE : Color.BLACK;
                }
                final int[] keys = new int[]{R.id.high_keyboard_btn_clipboard, R.id.high_keyboard_btn_option,
                        R.id.high_keyboard_btn_more, R.id.high_keyboard_btn, R.id.high_toolbar_btn_toggle,
                        R.id.high_keyboard_btn_voice};
                for (int key : keys) {
                    ((ImageView) findViewById(key)).setColorFilter(keyColor, PorterDuff.Mode.SRC_IN);
                    findViewById(key).setAlpha(0.65f);
                }

                showPanelDelayed(KeyboardInputContainer$KeyboardMode.HIGH);
                findViewById(R.id.high_toolbar_btn_toggle).setVisibility(View.VISIBLE);
                boolean show = PreferenceManager
                        .getDefaultSharedPreferences(getContext())
                        .getBoolean("pref_show_high_toolbar", true);
                // Restores the expanded toolbar state saved by the toggle button, defaulting to
                // expanded.
                if (show) {
                    ((ImageView) findViewById(R.id.high_toolbar_btn_toggle)).setImageResource(R.drawable.ic_keyboard_high_close);
                    for (int i : new int[]{R.id.high_keyboard_btn, R.id.high_keyboard_btn_clipboard,
                            R.id.high_keyboard_btn_option, R.id.high_keyboard_btn_voice}) {
                        if (i != R.id.high_keyboard_btn_clipboard || showExtraButton) {
                            findViewById(i).setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Non-text fields, e.g. TYPE_CLASS_NUMBER or TYPE_CLASS_PHONE, hide the toggle and
                // the buttons; INVISIBLE keeps their space in the toolbar.
                if ((editorInfo.inputType & InputType.TYPE_MASK_CLASS)
                        != InputType.TYPE_CLASS_TEXT) {
                    findViewById(R.id.high_toolbar_btn_toggle).setVisibility(View.INVISIBLE);

                    for (int i : new int[]{R.id.high_keyboard_btn, R.id.high_keyboard_btn_clipboard, R.id.high_keyboard_btn_option, R.id.high_keyboard_btn_voice}) {
                        findViewById(i).setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 2:
                rightPanel.setVisibility(GONE);
                leftPanel.setVisibility(GONE);
                bottomBar.setVisibility(View.VISIBLE);
                floatingResizeHandle.setVisibility(View.GONE);
                closeHandle.setVisibility(View.GONE);
                keyboardView.setBackgroundColor(Color.WHITE);
                secondaryGroup.setBackgroundColor(Color.WHITE);
                final int elevation = (int) Utils.dpToPx(getContext(), 4);
                ViewCompat.setElevation(keyboardView, elevation);
                ViewCompat.setElevation(secondaryGroup, elevation);

                int totalHeight;
                if (suggestionStripView.getVisibility() == View.VISIBLE) {
                    totalHeight = SettingsValues.getKeyboardHeight(getContext(), true, false);
                } else {
                    totalHeight = SettingsValues.getKeyboardHeight(getContext(), false, false);
                }

                Resources res = getResources();
                int orientation = res.getConfiguration().orientation;
                findViewById(R.id.keyboard_container).setBackgroundColor(Color.TRANSPARENT);

                // Before the first measure the height is 0, so the screen height less the system
                // status bar height, when that resource exists, is used instead.
                int keyboardContainerHeight = getMeasuredHeight();
                if (keyboardContainerHeight == 0) {
                    int statusBarHeight;
                    // measure statusBarHeight
                    int result = 0;
                    int resourceId = res.getIdentifier("status_bar_height",
                            "dimen", "android");
                    if (resourceId > 0) {
                        result = res.getDimensionPixelSize(resourceId);
                    }

                    statusBarHeight = result;
                    int screenHeight = res.getDisplayMetrics().heightPixels;
                    keyboardContainerHeight = screenHeight - statusBarHeight;
                }
                // floatable is the highest bottom margin that keeps the keyboard and both floating
                // paddings inside the container; a larger stored margin is written back at this
                // value.
                int floatable = keyboardContainerHeight - totalHeight - res.getDimensionPixelSize(R.dimen.kb_standard_floating_padding_top) - res.getDimensionPixelSize(R.dimen.kb_standard_floating_padding_bottom);

                int bottomMargin = SettingsValues.getFloatingCompatBottomMargin();
                if (bottomMargin > floatable) {
                    SettingsValues.setFloatingCompatBottomMargin(getContext(), floatable);
                    bottomMargin = floatable;
                }

                final float screenWidth = getResources().getDisplayMetrics().widthPixels;
                float ratio = SettingsValues.getFloatingRatio();
                // Width comes from the stored ratio, and handModeX is the largest left margin that
                // keeps the keyboard on screen: 1080 x 0.75 = 810, so left may be at most 270, and
                // a stored 300 becomes 270 with a right margin of 0.
                int width = (int) (screenWidth * ratio);
                int handModeX = (getResources().getDisplayMetrics().widthPixels) - width;
                int leftMargin = SettingsValues.getFloatingLeftMargin();
                if (leftMargin > handModeX) {
                    leftMargin = handModeX;
                }

                params = (LinearLayout.LayoutParams) keyboardView.getLayoutParams();
                params.width = width;
                params.setMargins(leftMargin, 0, 0, bottomMargin);

                final LinearLayout.LayoutParams bottomBarParams = (LinearLayout.LayoutParams) bottomBar.getLayoutParams();
                bottomBarParams.leftMargin = leftMargin;
                bottomBarParams.rightMargin = handModeX - leftMargin;

                // The bottom bar gets the keyboard's width and margins, which layoutGroupWidth
                // later copies to other groups.
                bottomBarParams.width = width;
                applyLayoutMargins(findViewById(R.id.one_handed_mode_off_right), findViewById(R.id.one_handed_mode_right_keys), orientation);
                showPanelDelayed(KeyboardInputContainer$KeyboardMode.FLOATING);
                highToolbar.setVisibility(View.GONE);
                break;
            case 1:
                LinearLayout.LayoutParams params1;
                int oneHandModeY;
                int fullX;
                if (SettingsValues.getOneHandModeFlag() == 1) {
                    rightPanel.setVisibility(VISIBLE);
                    leftPanel.setVisibility(GONE);
                    bottomBar.setVisibility(View.GONE);
                    res = getResources();
                    orientation = getResources()
                            .getConfiguration().orientation;
                    findViewById(R.id.keyboard_container).setBackgroundResource(2131100472);
                    // A stored gap of 0 or less, or one wider than the room beside a default-width
                    // keyboard, falls back to that full room.
                    handModeX = SettingsValues
                            .getOneHandModeX(getContext());
                    fullX = (res.getDisplayMetrics().widthPixels)
                            - ResourceUtils.getDefaultKeyboardWidth(res);
                    if (handModeX <= 0 || handModeX > fullX) {
                        handModeX = fullX;
                    }
                    // fullX now holds the remainder on the left: with room 180 and a stored right
                    // gap of 130, the keyboard gets left margin 50.
                    fullX -= handModeX;
                    oneHandModeY = clampOneHandOffset(orientation);

                    params1 = (LinearLayout.LayoutParams) rightPanel
                            .getLayoutParams();
                    params1.width = handModeX;
                    params1.setMargins(0, 0, 0, oneHandModeY);

                    params1 = (LinearLayout.LayoutParams) keyboardView
                            .getLayoutParams();
                    params1.width = ResourceUtils.getDefaultKeyboardWidth(res);

                    applyLayoutMargins(findViewById(R.id.one_handed_mode_off_right), findViewById(R.id.one_handed_mode_right_keys), orientation);
                    showPanelDelayed(KeyboardInputContainer$KeyboardMode.ONE_HAND);
                    highToolbar.setVisibility(View.GONE);
                    // This runs before the runnable posted by showPanelDelayed, so applyModeLayout
                    // sees the final margins.
                    params1.setMargins(fullX, 0, 0, oneHandModeY);
                } else {
                    leftPanel.setVisibility(VISIBLE);
                    rightPanel.setVisibility(GONE);
                    bottomBar.setVisibility(View.GONE);
                    res = getResources();
                    orientation = getResources()
                            .getConfiguration().orientation;
                    findViewById(R.id.keyboard_container).setBackgroundResource(2131100472);
                    handModeX = SettingsValues
                            .getOneHandModeX(getContext());
                    fullX = (res.getDisplayMetrics().widthPixels)
                            - ResourceUtils.getDefaultKeyboardWidth(res);
                    if (handModeX <= 0 || handModeX > fullX) {
                        handModeX = fullX;
                    }

                    // The left-side layout puts the whole gap in the left panel, so the keyboard's
                    // own left margin stays 0.
                    oneHandModeY = clampOneHandOffset(orientation);

                    params1 = (LinearLayout.LayoutParams) leftPanel
                            .getLayoutParams();
                    params1.width = handModeX;

                    params1.setMargins(0, 0, 0, oneHandModeY);

                    params1 = (LinearLayout.LayoutParams) keyboardView
                            .getLayoutParams();
                    params1.width = ResourceUtils.getDefaultKeyboardWidth(res);
                    params1.setMargins(0, 0, 0, oneHandModeY);

                    applyLayoutMargins(findViewById(R.id.one_handed_mode_off_left), findViewById(R.id.one_handed_mode_left_keys), orientation);
                    showPanelDelayed(KeyboardInputContainer$KeyboardMode.ONE_HAND);
                    highToolbar.setVisibility(View.GONE);
                }
                break;
            default:
                leftPanel.setVisibility(GONE);
                rightPanel.setVisibility(GONE);
                bottomBar.setVisibility(GONE);
                // Default mode restores a full-width keyboard with no margins and an unscaled
                // strip.
                params = (LinearLayout.LayoutParams) keyboardView.getLayoutParams();
                params.width = ResourceUtils.getDefaultKeyboardWidth(getResources());
                params.setMargins(0, 0, 0, 0);
                ((FrameLayout.LayoutParams) suggestionStripView.getLayoutParams()).height = keyboardBaseHeight;
                suggestionStripView.setScale(1f);
                highToolbar.setVisibility(GONE);
                break;
        }
        if (overlayView == null) {
            return;
        }
        if (overlayView.getVisibility() == VISIBLE) {
            // A keyboard mode id different from the one the panel was laid out for ends editing;
            // -2 means applyModeLayout has not run.
            if (lastKeyboardId != -2
                    && lastKeyboardId != mainKeyboardView.keyboard.id.mode) {
                overlayView.setVisibility(GONE);
                modeActive = false;
            }
        }
    }

    /**
     * In floating mode the group takes the bottom bar's width and side margins, so it lines up
     * with the keyboard. The keyboard view's current height is saved as estimatedHeight, and a
     * deferred task is posted 10 ms later. Otherwise the group spans the full screen width with no
     * side margins.
     */
    protected final void layoutGroupWidth(ViewGroup group) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) group.getLayoutParams();
        if (SettingsValues.isFloatingKeyboard(getResources().getConfiguration().orientation)) {
            LinearLayout.LayoutParams bottomBarParams = (LinearLayout.LayoutParams) bottomBar.getLayoutParams();
            params.width = bottomBarParams.width;
            params.leftMargin = bottomBarParams.leftMargin;
            params.rightMargin = bottomBarParams.rightMargin;
            group.setLayoutParams(params);
            estimatedHeight = keyboardView.getHeight();
            postDelayed(new DeferredTask(this, 3), 10);
        } else {
            params.width = getResources().getDisplayMetrics().widthPixels;
            params.leftMargin = 0;
            params.rightMargin = 0;
            group.setLayoutParams(params);
        }
    }

    /**
     * Reapplies the stored floating bottom margin to the keyboard view, requesting a layout only
     * when the value differs, so repeated calls add no extra layout pass.
     */
    protected final void updateBottomMargin() {
        if (SettingsValues.isFloatingKeyboard(getResources().getConfiguration().orientation)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyboardView.getLayoutParams();
            if (params.bottomMargin != SettingsValues.getFloatingCompatBottomMargin()) {
                params.bottomMargin = SettingsValues.getFloatingCompatBottomMargin();
                keyboardView.requestLayout();
            }
        }
    }

    /**
     * Reveals the edit panel only while the overlay is up; otherwise the panel stays hidden.
     */
    public final void showKeyboardView() {
        if (overlayView.getVisibility() == VISIBLE) {
            floatingPanel.setVisibility(VISIBLE);
        }
    }
}
