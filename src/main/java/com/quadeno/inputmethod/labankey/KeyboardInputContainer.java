/*
 * Lays out the keyboard panel for full-width, one-handed left or right, floating and high
 * arrangements, and runs the adjustment modes in which the user drags an indicator over a touch
 * panel. The show* methods read saved settings, clamp them to the screen and apply widths and
 * margins to the keyboard panel and the side layouts. onClick handles the mode buttons. It
 * installs the matching touch listener on the touch panel and calls enterMode, which shows the
 * panel and sizes the indicator from the keyboard panel. The touch listeners read this container's
 * package-private views and size fields, save their results through SettingsValues, and then send
 * custom request 46 to actionListener.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.quadeno.inputmethod.labankey.customization.Colors;
import com.quadeno.inputmethod.labankey.suggestions.SuggestionStripView;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.sticker.StickerPagerView;

/**
 * Holds the keyboard views and handles the one-handed, floating and high keyboard modes.
 */
public abstract class KeyboardInputContainer extends LinearLayout implements View.OnClickListener {
    protected MainKeyboardView keyboardView;
    View keyboardPanel;
    protected ViewGroup primaryGroup, secondaryGroup;
    protected SuggestionStripView suggestionStrip;
    protected KeyboardActionListener actionListener;

    View touchPanel;
    // one handed mode
    View indicatorView;
    private RelativeLayout oneHandLeftLayout;
    private RelativeLayout oneHandRightLayout;

    // floating mode
    View floatingPanel;
    private View floatingTouchArea;
    View resizeButton;
    View closeButton;

    // high keyboard
    private View bottomBar;
    private ImageView highIcon;
    private View hideButton;

    private final float dimmedAlpha = 0.7f;
    private final int hideDelay = 3000;

    /**
     * defaultWidth is the lowest width for portrait corner resizes, and halfWidth is the lowest
     * for landscape edge resizes. The constructor recomputes both from the display.
     */
    int defaultWidth = 600;
    int halfWidth = 600;
    /**
     * maxWidth caps resized widths. maxHeight limits how high the one-handed keyboard may be
     * lifted. handleHeight is the unscaled suggestion strip height.
     */
    int maxWidth, maxHeight, handleHeight;

    /**
     * Derives size limits from the display metrics: maxWidth is 6/7 and maxHeight 11/20 of the
     * screen, so 1080x2340 gives 925 and 1287. defaultWidth is 72% of the width from 4.9 inches
     * up. From 4.4 inches it is 75%, or 79% at density 1 or below. Below 4.4 inches it is 80%, or
     * 82% at low density. For example, 1080 px at 5.5 inches gives 777.
     */
    public KeyboardInputContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels, screenHeight = dm.heightPixels;
        maxWidth = screenWidth * 6 / 7;
        maxHeight = (screenHeight * 11) / 20;
        double diagonal = Utils.getScreenDiagonalInches(dm);
        boolean isHighDensity = dm.density > 1.f;
        int offset = isHighDensity ? 0 : 2;
        if (diagonal >= 4.9f) {
            defaultWidth = 72 * screenWidth / 100;
        } else if (diagonal >= 4.4f) {
            defaultWidth = screenWidth * (offset * 2 + 75) / 100;
        } else {
            defaultWidth = screenWidth * (offset + 80) / 100;
        }
        halfWidth = screenWidth / 2;
        handleHeight = getResources().getDimensionPixelSize(2131165625);
    }

    /**
     * Looks up the child views and wires their click and touch listeners. The show* and onClick
     * paths dereference these fields, so this has to run first. Only the floating touch area gets
     * a fixed touch listener; onClick swaps the touch panel's listener for each mode.
     */
    public void setupViews() {
        oneHandLeftLayout = (RelativeLayout) findViewById(R.id.one_hand_left_layout);
        oneHandRightLayout = (RelativeLayout) findViewById(R.id.one_hand_right_layout);

        keyboardPanel = findViewById(R.id.keyboard_panel);
        touchPanel = findViewById(R.id.keyboard_touch);

        oneHandLeftLayout.setOnClickListener(this);
        oneHandRightLayout.setOnClickListener(this);
        oneHandLeftLayout.setOnClickListener(this);
        oneHandRightLayout.setOnClickListener(this);
        keyboardPanel.setOnClickListener(this);
        touchPanel.setOnClickListener(this);

        landscapeSettingListener = new KeyboardInputContainer$OnKeyboardLandscapeSettingTouchListener(this);
        portraitSettingListener = new KeyboardInputContainer$OnKeyboardPortraitSettingTouchListener(this);

        floatingPanel = findViewById(R.id.floating_panel);
        floatingTouchArea = findViewById(R.id.floating_touch_area);
        closeButton = findViewById(R.id.close_button);
        resizeButton = findViewById(R.id.resize_button);
        closeButton.setOnClickListener(this);
        resizeButton.setOnClickListener(this);
        floatingResizeListener = new KeyboardInputContainer$OnFloatingResizeTouchListener(this);
        floatingTouchArea.setOnTouchListener(new KeyboardInputContainer$onKeyboardFloatingTouchListener(this));

        indicatorView = findViewById(R.id.keyboard_indicator);

        bottomBar = findViewById(R.id.high_keyboard_bottombar);
        highIcon = (ImageView) findViewById(R.id.keyboard_reduce);
        hideButton = findViewById(R.id.high_keyboard_hide);
        highIcon.setOnClickListener(this);
        hideButton.setOnClickListener(this);
    }

    /**
     * When not floating, gives targetView the full screen width and no side margins. When
     * floating, it copies the floating panel's width and side margins. It then records the
     * keyboard panel's height and checks again 10 ms later. If the panel has become shorter, the
     * bottom margin is reduced by the difference, so the top edge stays put: 500 down to 440
     * lowers the margin by 60.
     */
    protected final void matchTargetWidth(View targetView) {
        LayoutParams targetParams = (LayoutParams) targetView.getLayoutParams();
        if (!SettingsValues.isFloatingKeyboard(getResources().getConfiguration().orientation)) {
            targetParams.width = getResources().getDisplayMetrics().widthPixels;
            targetParams.leftMargin = 0;
            targetParams.rightMargin = 0;
            targetView.setLayoutParams(targetParams);
            return;
        }

        LayoutParams panelParams = (LayoutParams) floatingPanel.getLayoutParams();
        targetParams.width = panelParams.width;
        targetParams.leftMargin = panelParams.leftMargin;
        targetParams.rightMargin = panelParams.rightMargin;
        targetView.setLayoutParams(targetParams);
        final int estimatedHeight = keyboardPanel.getHeight();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int height = keyboardPanel.getHeight();
                if (height < estimatedHeight) {
                    LayoutParams params = (LayoutParams) keyboardPanel.getLayoutParams();
                    params.bottomMargin -= estimatedHeight - height;
                    keyboardPanel.requestLayout();
                }
            }
        }, 10);
    }

    /**
     * Applies only when floating. It re-applies the saved floating bottom margin to the keyboard
     * panel and requests layout only when the value differs from the current one.
     */
    protected final void syncBottomMargin() {
        if (!SettingsValues.isFloatingKeyboard(getResources().getConfiguration().orientation)) {
            return;
        }

        View target = keyboardPanel;
        LayoutParams params = (LayoutParams) target.getLayoutParams();
        if (params.bottomMargin == SettingsValues.getFloatingBottomMargin()) {
            return;
        }

        params.bottomMargin = SettingsValues.getFloatingBottomMargin();
        target.requestLayout();
    }

    ////// one hand //////
    private KeyboardInputContainer$OnFloatingResizeTouchListener floatingResizeListener;
    /**
     * Touch-panel listeners, one per adjustment. setupViews creates the landscape, portrait and
     * floating ones; onClick creates the high one on first use.
     */
    private KeyboardInputContainer$OnKeyboardLandscapeSettingTouchListener landscapeSettingListener;
    private KeyboardInputContainer$OnKeyboardPortraitSettingTouchListener portraitSettingListener;
    private KeyboardInputContainer$OnHighKeyboardTouchListener highKeyboardListener;
    /**
     * Set by enterMode. It is cleared by the click on the first numeric id and by
     * hideIfSizeChanged.
     */
    public boolean modeActive = false;
    /**
     * The keyboard elementId recorded when the indicator was last placed. -2 means nothing has
     * been recorded yet.
     */
    private int savedSetting = -2;

    /**
     * Mode buttons install that mode's touch listener on the touch panel, creating it if it is
     * null, then call enterMode and send custom request 45. The off, hide and close buttons update
     * settings and reset the keyboard state before sending request 46.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            // For this id, hiding the touch panel also records which side the one-handed keyboard
            // is on.
            case 2131361917:
                modeActive = false;
                touchPanel.setVisibility(GONE);
                if (SettingsValues.isOneHandRight()) {
                    CounterLogger.count(getContext(), "onehand_app_right");
                } else {
                    CounterLogger.count(getContext(), "onehand_app_left");
                }
                return;
            case 2131361920:
                actionListener.onCustomRequest(48);
                return;
            case R.id.keyboard_onehand_off:
            case R.id.keyboard_onehand_off2:
                CounterLogger.count(getContext(), "onehand_app_off");
                CounterLogger.count(getContext(), "onehand_kb_off");
                SettingsValues.setKeyboardMode(getContext(), 0);
                // Resets before the request, so any sticker key events reach the listener first.
                resetKeyboardState();
                actionListener.onCustomRequest(46);
                return;
            case R.id.keyboard_switch_right:
                CounterLogger.count(getContext(), "onehand_sw_left_right");
                CounterLogger.count(getContext(), "onehand_app_right");
                SettingsValues.switchOneHandToRight(getContext());
                actionListener.onCustomRequest(46);
                return;
            case R.id.keyboard_switch_left:
                CounterLogger.count(getContext(), "onehand_sw_right_left");
                CounterLogger.count(getContext(), "onehand_app_left");
                SettingsValues.switchOneHandToLeft(getContext());
                actionListener.onCustomRequest(46);
                return;

            case R.id.keyboard_onehand_on2:
            case R.id.keyboard_onehand_on:
                // The one-handed listener is chosen by the orientation at click time.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (landscapeSettingListener == null) {
                        landscapeSettingListener = new KeyboardInputContainer$OnKeyboardLandscapeSettingTouchListener(this);
                    }
                    touchPanel.setOnTouchListener(landscapeSettingListener);
                } else {
                    if (portraitSettingListener == null) {
                        portraitSettingListener = new KeyboardInputContainer$OnKeyboardPortraitSettingTouchListener(this);
                    }
                    touchPanel.setOnTouchListener(portraitSettingListener);
                }

                enterMode(KeyboardInputContainer$KeyboardMode.ONE_HAND);
                actionListener.onCustomRequest(45);
                return;

            case R.id.resize_button:
                if (floatingResizeListener == null) {
                    floatingResizeListener = new KeyboardInputContainer$OnFloatingResizeTouchListener(this);
                }

                touchPanel.setOnTouchListener(floatingResizeListener);
                enterMode(KeyboardInputContainer$KeyboardMode.FLOATING);
                actionListener.onCustomRequest(45);
                CounterLogger.count(getContext(), "fk_resize");
                return;
            case R.id.close_button:
                // Turns floating off and hides the touch panel before sending the request.
                SettingsValues.setFloatingKeyboardEnabled(getContext(), false);
                resetKeyboardState();
                hideResizeHandle();
                actionListener.onCustomRequest(46);
                return;

            case R.id.high_keyboard_hide:
                SettingsValues.setKeyboardMode(getContext(), 0);
                resetKeyboardState();
                actionListener.onCustomRequest(46);
                return;
            case R.id.keyboard_reduce:
                if (highKeyboardListener == null) {
                    highKeyboardListener = new KeyboardInputContainer$OnHighKeyboardTouchListener(this);
                }
                touchPanel.setOnTouchListener(highKeyboardListener);
                enterMode(KeyboardInputContainer$KeyboardMode.HIGH);
                actionListener.onCustomRequest(45);
                return;
        }
    }

    /**
     * Resets and refreshes the keyboard before showing the touch panel and sizing the indicator.
     * The indicator stays INVISIBLE here; scheduleIndicator and restoreIndicator are the paths
     * that make it visible, and only while the touch panel is visible.
     */
    private void enterMode(KeyboardInputContainer$KeyboardMode m) {
        modeActive = true;
        resetKeyboardState();
        refreshKeyboard();
        indicatorView.setVisibility(INVISIBLE);
        touchPanel.setVisibility(VISIBLE);
        updateIndicator(m);
    }

    /**
     * Undoes the white backgrounds that showFloating sets.
     */
    public final void clearBackgrounds() {
        keyboardPanel.setBackgroundColor(Color.TRANSPARENT);
        secondaryGroup.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Restores the full-width layout. The side layouts and floating panel are hidden, the keyboard
     * panel gets the default width with zero margins, the strip returns to unscaled handleHeight
     * at scale 1, and the bottom bar is hidden.
     */
    public final void resetLayout() {
        oneHandLeftLayout.setVisibility(GONE);
        oneHandRightLayout.setVisibility(GONE);
        floatingPanel.setVisibility(GONE);

        LayoutParams params = (LayoutParams) keyboardPanel.getLayoutParams();
        params.width = ResourceUtils.getDefaultKeyboardWidth(getResources());
        params.setMargins(0, 0, 0, 0);

        FrameLayout.LayoutParams stripParams = (FrameLayout.LayoutParams) suggestionStrip.getLayoutParams();
        stripParams.height = handleHeight;
        suggestionStrip.setScale(1.f);
        bottomBar.setVisibility(GONE);
    }

    /**
     * The 40 ms delay means updateIndicator reads the keyboard panel's size at that later moment
     * rather than during the caller. Nothing is posted unless the touch panel is visible.
     */
    private void scheduleIndicator(final KeyboardInputContainer$KeyboardMode m) {
        if (touchPanel.getVisibility() == VISIBLE) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateIndicator(m);
                    indicatorView.setVisibility(VISIBLE);
                }
            }, 40);
        }
    }

    /**
     * The one-hand left layout takes the saved padding width. If that value is 0 or less, or
     * exceeds the spare width (screen minus default keyboard width), the spare width is used
     * instead. For example, screen 1080 with a keyboard of 810 turns a saved 500 into 270. Both
     * the side layout and the keyboard panel get the bottom margin from clampOrientationHeight.
     */
    public final void showOneHandLeft() {
        oneHandRightLayout.setVisibility(GONE);
        oneHandLeftLayout.setVisibility(VISIBLE);
        floatingPanel.setVisibility(GONE);
        highIcon.setVisibility(GONE);
        hideButton.setVisibility(GONE);

        Resources res = getResources();
        int orientation = getResources().getConfiguration().orientation;
        View handle = findViewById(R.id.keyboard_handler);
        handle.setBackgroundResource(2131099859);
        int savedWidth = SettingsValues.getOneHandPaddingWidth(getContext());
        int minWidth = ResourceUtils.getDefaultKeyboardWidth(res);
        int maxWidth = res.getDisplayMetrics().widthPixels - minWidth;
        if (savedWidth <= 0 || savedWidth > maxWidth) {
            savedWidth = maxWidth;
        }
        int topMargin = clampOrientationHeight(orientation);
        LayoutParams params = (LayoutParams) oneHandLeftLayout.getLayoutParams();
        params.width = savedWidth;
        params.setMargins(0, 0, 0, topMargin);

        params = (LayoutParams) keyboardPanel.getLayoutParams();
        params.width = ResourceUtils.getDefaultKeyboardWidth(res);
        params.setMargins(0, 0, 0, topMargin);

        positionButtons(findViewById(R.id.keyboard_onehand_off), findViewById(R.id.keyboard_onehand_on), orientation);

        scheduleIndicator(KeyboardInputContainer$KeyboardMode.ONE_HAND);
        bottomBar.setVisibility(GONE);
    }

    /**
     * Uses the same clamping as the left variant, but pushes the keyboard panel right by maxWidth
     * - savedWidth: spare width 270 with padding 200 gives a left margin of 70. The panel's
     * margins are applied last, before the indicator posted by scheduleIndicator runs.
     */
    public final void showOneHandRight() {
        oneHandRightLayout.setVisibility(VISIBLE);
        oneHandLeftLayout.setVisibility(GONE);
        floatingPanel.setVisibility(GONE);
        highIcon.setVisibility(GONE);
        hideButton.setVisibility(GONE);

        Resources res = getResources();
        int orientation = getResources().getConfiguration().orientation;
        View handle = findViewById(R.id.keyboard_handler);
        handle.setBackgroundResource(2131099859);
        int savedWidth = SettingsValues.getOneHandPaddingWidth(getContext());
        int minWidth = ResourceUtils.getDefaultKeyboardWidth(res);
        int maxWidth = res.getDisplayMetrics().widthPixels - minWidth;
        if (savedWidth <= 0 || savedWidth > maxWidth) {
            savedWidth = maxWidth;
        }
        int leftMargin = maxWidth - savedWidth;
        int topMargin = clampOrientationHeight(orientation);
        LayoutParams params = (LayoutParams) oneHandRightLayout.getLayoutParams();
        params.width = savedWidth;
        params.setMargins(0, 0, 0, topMargin);

        LayoutParams panelParams = (LayoutParams) keyboardPanel.getLayoutParams();
        panelParams.width = ResourceUtils.getDefaultKeyboardWidth(res);

        positionButtons(findViewById(R.id.keyboard_onehand_off2), findViewById(R.id.keyboard_onehand_on2), orientation);

        scheduleIndicator(KeyboardInputContainer$KeyboardMode.ONE_HAND);
        bottomBar.setVisibility(GONE);
        panelParams.setMargins(leftMargin, 0, 0, topMargin);
    }

    /**
     * Applies the saved floating position. The bottom margin is capped to the room above the
     * keyboard and the cap is saved back to settings. The width is the saved fraction of the
     * screen width, and the left margin is capped so the panel stays on screen. The floating panel
     * gets the same left margin and the leftover space as its right margin. For example, screen
     * 1080 at 0.5 gives width 540; a left margin of 600 becomes 540, with a right margin of 0.
     */
    public final void showFloating() {
        oneHandRightLayout.setVisibility(GONE);
        oneHandLeftLayout.setVisibility(GONE);
        floatingPanel.setVisibility(VISIBLE);
        resizeButton.setVisibility(GONE);
        closeButton.setVisibility(GONE);

        keyboardPanel.setBackgroundColor(Color.WHITE);
        secondaryGroup.setBackgroundColor(Color.WHITE);

        int elevation = (int) com.quadeno.inputmethod.labankey.themestore.utils.Utils.dpToPx(getContext(), 4.f);
        ViewCompat.setElevation(keyboardPanel, elevation);
        ViewCompat.setElevation(secondaryGroup, elevation);

        int hidden;
        if (suggestionStrip.getVisibility() == VISIBLE) {
            hidden = SettingsValues.getKeyboardHeight(getContext(), true, false);
        } else {
            hidden = SettingsValues.getKeyboardHeight(getContext(), false, false);
        }

        Resources res = getResources();
        int orientation = res.getConfiguration().orientation;
        findViewById(R.id.keyboard_handler).setBackgroundColor(Color.TRANSPARENT);

        // getMeasuredHeight is 0 before the first measure pass, so the screen height minus the
        // system bars is used instead.
        int containerHeight = getMeasuredHeight();
        if (containerHeight == 0) {
            containerHeight = res.getDisplayMetrics().heightPixels - ResourceUtils.getSystemBarsHeight(res);
        }
        int maxBottomMargin = containerHeight - hidden - res.getDimensionPixelSize(2131165377) - res.getDimensionPixelSize(2131165380);
        int bottomMargin = SettingsValues.getFloatingBottomMargin();
        if (bottomMargin > maxBottomMargin) {
            bottomMargin = maxBottomMargin;
            SettingsValues.setFloatingBottomMargin(getContext(), maxBottomMargin);
        }
        int panelWidth = (int) (res.getDisplayMetrics().widthPixels * SettingsValues.getFloatingWidthPercent());
        int maxLeftMargin = res.getDisplayMetrics().widthPixels - panelWidth;
        int leftMargin = SettingsValues.getFloatingLeftMargin();
        if (leftMargin > maxLeftMargin) {
            leftMargin = maxLeftMargin;
        }

        LayoutParams params = (LayoutParams) keyboardPanel.getLayoutParams();
        params.width = panelWidth;
        params.setMargins(leftMargin, 0, 0, bottomMargin);

        params = (LayoutParams) floatingPanel.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = maxLeftMargin - leftMargin;
        params.width = panelWidth;

        positionButtons(findViewById(R.id.keyboard_onehand_off2), findViewById(R.id.keyboard_onehand_on2), orientation);

        scheduleIndicator(KeyboardInputContainer$KeyboardMode.FLOATING);
        bottomBar.setVisibility(GONE);
    }

    /**
     * Lifts the default-width keyboard by the saved high-keyboard bottom margin and gives the
     * bottom bar that same height, in the default navigation bar color. The icon is tinted with
     * getNavigationBarPadding() when that is non-zero; otherwise it is white on dark backgrounds
     * and black on light ones. mutate() keeps the tint from spreading to other users of the
     * drawable.
     */
    public final void showHigh() {
        oneHandRightLayout.setVisibility(GONE);
        oneHandLeftLayout.setVisibility(GONE);
        floatingPanel.setVisibility(GONE);
        highIcon.setVisibility(VISIBLE);
        hideButton.setVisibility(GONE);

        LayoutParams params = (LayoutParams) keyboardPanel.getLayoutParams();
        params.width = ResourceUtils.getDefaultKeyboardWidth(getResources());
        params.setMargins(0, 0, 0, SettingsValues.getHighKeyboardBottomMargin(getContext()));

        FrameLayout.LayoutParams stripParams = (FrameLayout.LayoutParams) suggestionStrip.getLayoutParams();
        stripParams.height = handleHeight;
        suggestionStrip.setScale(1.f);
        bottomBar.setVisibility(VISIBLE);

        bottomBar.getLayoutParams().height = SettingsValues.getHighKeyboardBottomMargin(getContext());
        int navbarColor = keyboardView.getNavigationBarColorDefault();
        bottomBar.setBackgroundColor(navbarColor);
        int iconColor = keyboardView.getNavigationBarPadding();
        if (iconColor == 0) {
            iconColor = Colors.isDark(navbarColor) ? Color.WHITE : Color.BLACK;
        }
        Drawable iconDrawable = highIcon.getDrawable();
        iconDrawable = iconDrawable.mutate();
        iconDrawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

        scheduleIndicator(KeyboardInputContainer$KeyboardMode.HIGH);
    }

    /**
     * Scales the suggestion strip and places both buttons relative to it. For example,
     * handleHeight 120 at scale 0.8 gives a 96 px strip; with a 16 px dimension, the first
     * button's top margin and the second's bottom margin are both 80.
     */
    private void positionButtons(View leftButton, View rightButton, int orientation) {
        float percent = SettingsValues.getKeyboardScale(orientation);
        FrameLayout.LayoutParams stripParams = (FrameLayout.LayoutParams) suggestionStrip.getLayoutParams();
        int suggestionHeight = (int) (handleHeight * percent);
        stripParams.height = suggestionHeight;
        suggestionStrip.setScale(percent);
        int delta = (int) getResources().getDimension(2131165282);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftButton.getLayoutParams();
        params.setMargins(0, suggestionHeight - delta, 0, 0);

        params = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
        params.setMargins(0, 0, 0, suggestionHeight - delta);
    }

    /**
     * Non-portrait orientations get no lift. In portrait, the saved bottom margin is floored at 0
     * and capped at maxHeight minus the keyboard height, and the cap is saved back. For example,
     * 1287 and 700 allow at most 587. A keyboard taller than maxHeight raises maxHeight to its own
     * height and forces the margin to 0.
     */
    private int clampOrientationHeight(int orientation) {
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            return 0;
        }

        int originHeight;
        if (SettingsValues.getInstance().isSuggestionStripShown(orientation)) {
            originHeight = SettingsValues.getKeyboardHeight(getContext(), true, false);
        } else {
            originHeight = SettingsValues.getKeyboardHeight(getContext(), false, false);
        }
        int topMargin = SettingsValues.getOneHandBottomMargin();
        if (topMargin < 0) {
            topMargin = 0;
        }
        int maxHeightDelta = maxHeight - originHeight;
        if (maxHeightDelta < 0) {
            maxHeightDelta = 0;
            maxHeight = originHeight;
        }
        if (topMargin > maxHeightDelta) {
            topMargin = maxHeightDelta;
            SettingsValues.setOneHandBottomMargin(getContext(), maxHeightDelta);
        }
        return topMargin;

    }

    /**
     * Gives the indicator the keyboard panel's width and height. The local topMargin is applied as
     * the bottom margin. For ONE_HAND, side 0 starts after the left layout's width, side 1
     * computes screen width minus panel width minus the right layout's width, and portrait adds
     * the saved bottom margin. FLOATING copies the panel's left and bottom margins; HIGH copies
     * only the bottom margin. It also stores the current elementId for hideIfSizeChanged.
     */
    private void updateIndicator(KeyboardInputContainer$KeyboardMode m) {
        int topMargin = 0, leftMargin = 0;
        savedSetting = keyboardView.getKeyboard().id.elementId;

        switch (m) {
            case ONE_HAND:
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    topMargin = SettingsValues.getOneHandBottomMargin();
                }
                int settingsSide = SettingsValues.getOneHandSide();
                switch (settingsSide) {
                    case 0:
                        leftMargin = oneHandLeftLayout.getWidth();
                        break;
                    case 1:
                        leftMargin = getResources().getDisplayMetrics().widthPixels - keyboardPanel.getWidth() - oneHandRightLayout.getWidth();
                        break;
                    default:
                        leftMargin = 0;
                        break;
                }
                touchPanel.setBackgroundResource(2131099860);
                indicatorView.setBackgroundResource(2131231643);
                break;
            case FLOATING:
                LayoutParams params = (LayoutParams) keyboardPanel.getLayoutParams();
                topMargin = params.bottomMargin;
                leftMargin = params.leftMargin;
                touchPanel.setBackgroundColor(Color.TRANSPARENT);
                indicatorView.setBackgroundResource(2131231097);
                break;
            case HIGH:
                params = (LayoutParams) keyboardPanel.getLayoutParams();
                topMargin = params.bottomMargin;
                touchPanel.setBackgroundResource(2131099860);
                indicatorView.setBackgroundResource(2131231643);
                break;
        }

        RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        indicatorParams.setMargins(leftMargin, 0, 0, topMargin);
        indicatorParams.width = keyboardPanel.getWidth();
        indicatorParams.height = keyboardPanel.getHeight();
        indicatorView.setLayoutParams(indicatorParams);
    }

    /**
     * Scans the visible extra container only up to its first StickerPagerView child, stopping
     * there whether or not that child is shown. Custom action 28 is sent on every call.
     */
    private void resetKeyboardState() {
        ViewGroup extraContainer = (ViewGroup) findViewById(2131362308);
        if (extraContainer.getVisibility() == VISIBLE) {
            for (int i = 0; i < extraContainer.getChildCount(); i++) {
                View child = extraContainer.getChildAt(i);
                if (child instanceof StickerPagerView) {
                    // a shown sticker page gets a full press, input and release of key code -2
                    if (child.getVisibility() == VISIBLE) {
                        actionListener.onPressKey(-2);
                        actionListener.onCodeInput(-2, -1, -1);
                        actionListener.onReleaseKey(-2, false);
                    }
                    break;
                }
            }
        }
        actionListener.onCustomAction(28, null);
    }

    /**
     * Hides the resize and close buttons. The floating drag listener reposts it 3000 ms after each
     * touch.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            resizeButton.setVisibility(GONE);
            closeButton.setVisibility(GONE);
        }
    };

    /**
     * Shows the indicator again, but only while the touch panel is visible.
     */
    public final void restoreIndicator() {
        if (touchPanel.getVisibility() == VISIBLE) {
            indicatorView.setVisibility(VISIBLE);
        }
    }

    /**
     * Does nothing while touchPanel is null. It hides only the touch panel and leaves modeActive
     * unchanged.
     */
    public final void hideResizeHandle() {
        if (touchPanel == null) {
            return;
        }

        if (touchPanel.getVisibility() == VISIBLE) {
            touchPanel.setVisibility(GONE);
        }
    }

    /**
     * Ends an active adjustment when the keyboard's elementId differs from the one recorded by
     * updateIndicator. The value -2 means nothing was recorded, so no check is made.
     */
    public final void hideIfSizeChanged() {
        if (touchPanel == null) {
            return;
        }

        if (touchPanel.getVisibility() == VISIBLE) {
            if (savedSetting != -2 && savedSetting != keyboardView.getKeyboard().id.elementId) {
                touchPanel.setVisibility(GONE);
                modeActive = false;
            }
        }
    }

    /**
     * enterMode calls this after resetKeyboardState and before showing the touch panel; subclasses
     * implement it.
     */
    abstract public void refreshKeyboard();
}
