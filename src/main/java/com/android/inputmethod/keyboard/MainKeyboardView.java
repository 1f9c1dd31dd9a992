/*
 * Draws the main keyboard and turns raw touches into key actions through per-pointer
 * PointerTracker objects. Events enter through onTouchEvent, pass through the
 * SuddenJumpingTouchEventHandler and come back to handleTouchEvent, which picks a tracker and
 * adjusts coordinates while a more-keys popup is open. KeyTimerHandler long presses end in
 * showMoreKeysPanel, which either fires an action right away or opens a cached more-keys popup;
 * isSlidingInput closes it again. The space key draws a fading language label, subtype arrows, an
 * auto-correction LED or an icon, and swipes on it drive a SubtypeSliderView (onCodeRelease moves
 * it, isInGesture commits it) or a navigation popup. setKeyboard must run before drawing or touch
 * handling, because spaceKey, keyTextSize and the key detector offsets all come from it.
 */
package com.android.inputmethod.keyboard;

import com.quadeno.inputmethod.labankey.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.accessibility.AccessibleKeyboardViewProxy;
import com.android.inputmethod.keyboard.internal.KeyDrawParams;
import com.android.inputmethod.keyboard.internal.KeyboardIconsSet;
import com.android.inputmethod.keyboard.internal.PreviewPlacerView;
import com.android.inputmethod.keyboard.internal.SuddenJumpingTouchEventHandler;
import com.android.inputmethod.keyboard.internal.SuddenJumpingTouchEventHandler$ProcessMotionEvent;
import com.quadeno.inputmethod.labankey.InputMethodSubtype;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.LatinIME$OnSuggestionVisibilityChangedListener;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeLocale;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.inputmethod.labankey.utils.ViewLayoutUtils;
import com.quadeno.inputmethod.labankey.utils.drawable.animated.AnimatedDrawable;
import com.quadeno.labankey.settings.ui.activity.DebuggingActivity$DebugFlags;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;

import java.util.Locale;
import java.util.WeakHashMap;

/**
 * A view that renders the main keyboard. It handles rendering of keys and detecting
 * key presses and touch movements.
 */
public final class MainKeyboardView extends KeyboardView implements PointerTracker$KeyEventHandler,
        SuddenJumpingTouchEventHandler$ProcessMotionEvent, MoreKeysPanel$Controller,
        LatinIME$OnSuggestionVisibilityChangedListener {
    /**
     * Receives key input and the numbered custom requests. It is package-private because the timer
     * handler and drawing code read it, and several paths act only when it is a LatinIME.
     */
    KeyboardActionListener mKeyboardActionListener;
    private KeyboardGestureActionListener mGestureListener;

    /**
     * When false, handleTouchEvent feeds every event into tracker 0 and filters out multi-finger
     * states itself.
     */
    private final boolean mHasDistinctMultitouch;

    //For background animation
    private AnimatedDrawable mBackgroundAnimation;

    /**
     * Built with this view as its event processor; onTouchEvent hands every event to it.
     */
    private final SuddenJumpingTouchEventHandler mTouchEventHandler;

    // More keys panel
    private final boolean mMoreKeysAlignedToTouch;
    /**
     * The popup window is created once and reused for every more-keys panel.
     */
    private PopupWindow mMoreKeysWindow;
    /**
     * Non-null exactly while a more-keys panel is open; isSlidingInput clears it.
     */
    private MoreKeysPanel mMoreKeysPanel;
    /**
     * Pointer whose coordinates are translated into the panel's space; it is -1 after the panel
     * closes.
     */
    private int mMoreKeysPointerId;

    // gspot navigation panel
    private PopupWindow mNavigationWindow;
    /**
     * Freshly inflated navigation view; dismissNavigationView drops it so the next show inflates a
     * new one.
     */
    private GspotNavigationView mNavigationView;
    /**
     * The navigation view currently in use; null means showNavigationView must inflate one.
     */
    private GspotNavigationView mActiveNavigationView;
    /**
     * While true, key content is not drawn, touches are also fed to the navigation view, and a
     * space key with swipe enabled is drawn pressed.
     */
    private boolean mIsNavigationActive;

    /**
     * Navigation bar colour from the view attributes; applyTheme may replace it.
     */
    private int mDefaultNavigationBarColor;
    /**
     * A value of 0 means the theme supplied no navigation bar colour.
     */
    private int mThemeNavigationBarColor;

    /**
     * Decides whether setAutoCorrectionLedVisible has any effect; applyTheme can override it.
     */
    private boolean autoCorrectionLedEnabled;
    private boolean showAutoCorrectionLed;
    private Drawable autoCorrectionLedIcon;
    /**
     * Set in setKeyboard from the key with code 32, so it is null on layouts without a space key;
     * the slider, drawing and isInGesture all read it.
     */
    Key spaceKey;
    private Drawable spaceIcon;
    private float spacebarTextRatio;
    /**
     * Base colour of the space label; its alpha also seeds spacebarTextAlpha in
     * setSubtypeSliderState.
     */
    int spacebarTextColor;
    /**
     * Resting alpha of the space label; 0 hides the resting label.
     */
    int spacebarTextAlpha = 0;
    /**
     * Alpha of the subtype name during the fade; while it is above 0 the fading label replaces the
     * resting one.
     */
    int currentTextAlpha = 0;
    /**
     * Fade animator; only one runs at a time because setSubtypeSliderState cancels the old one
     * first.
     */
    private ValueAnimator alphaAnimator = null;

    /**
     * Its offsets follow the view padding, both in setKeyboard and in setPadding.
     */
    protected KeyDetector mKeyDetector;
    private final float mVerticalCorrection;
    // Handles key repeat, long press and typing state timers
    final MainKeyboardView$KeyTimerHandler mKeyTimerHandler;

    /**
     * Runs on the view's thread; onPressStart and cancelPendingDrawing post to it and remove
     * messages from it.
     */
    private final MainKeyboardView$DrawingHandler mDrawingHandler = new MainKeyboardView$DrawingHandler(this, this);

    /**
     * Hint views keyed by pointer id; DrawingHandler hides one on MSG_RESET_PREVIEW.
     */
    final SparseArray<TextView> pointerHintViews = new SparseArray<>();

    /**
     * Resting space label used when learning is enabled, upper-cased once at construction.
     */
    private String uppercaseSpaceLabel;

    /**
     * Resets the base view, closes any more-keys popup and drops cached panels. Unlike
     * resetKeyboardView, it leaves the navigation popup and the label fade untouched.
     */
    public final void resetKeyboardState() {
        super.resetKeyboardView();
        isSlidingInput();
        morePanelCache.clear();
    }

    /**
     * Weak keys let the panels of discarded Key objects be collected; the cache is cleared
     * whenever the keyboard changes.
     */
    private final WeakHashMap<Key, MoreKeysPanel> morePanelCache = new WeakHashMap<>();

    public final boolean isMoreKeysPanelShowing() {
        MoreKeysPanel panel = mMoreKeysPanel;
        return panel != null && panel.isShowing();
    }

    /**
     * Checks whether the text fits in the width, squeezing it horizontally down to 80% if needed,
     * and leaves the chosen scale on the paint for the caller to draw with. For example, width 100
     * and text 110 give scale 0.909, so the paint is squeezed and measured again; text 130 gives
     * 0.769, which is below 0.8, so it returns false with scale 1.0.
     */
    private static boolean fitsInWidth(int width, String captionText, Paint paint) {
        // Starts from the unscaled width so a squeeze left by an earlier call does not skew the
        // measurement.
        paint.setTextScaleX(1.0f);

        final float textWidth = paint.measureText(captionText);
        if (textWidth < width) {
            return true;
        }

        final float textScaleX = (width / textWidth);
        if (textScaleX < 0.8f) {
            return false;
        }

        paint.setTextScaleX(textScaleX);
        return paint.measureText(captionText) < width;
    }

    /**
     * Short label for a subtype: the locale's language code, passed through StringUtils.capitalize
     * when it is two or more characters and starts in lower case. Subtypes with the "zz" locale
     * get an empty label.
     */
    public static String getLanguageLabel(final InputMethodSubtype subtype) {
        if (subtype.getLocaleString().equals("zz"))
            return "";
        Locale locale = SubtypeLocale.getLocale(subtype);
        String language = locale.getLanguage();
        if (language.length() > 1 && !Character.isUpperCase(language.charAt(0))) {
            language = StringUtils.capitalize(language, locale, false);
        }
        return language;
    }

    private Drawable spaceLeftArrowIcon;
    private Drawable spaceRightArrowIcon;

    /**
     * Picks the longest label that fits the space key: the full display language, or the special
     * name for "zz", if allowed; otherwise the short code; otherwise an empty string. With more
     * than one enabled subtype the arrows take room, so width 300 with two 40-pixel arrows leaves
     * 220 for text.
     */
    final String getSpaceLabel(Paint paint, InputMethodSubtype subtype, int width, boolean allowFullLang) {
        int count = subtypeManager.getEnabledSubtypeCount();
        if (count > 1) {
            width = width - spaceLeftArrowIcon.getIntrinsicWidth() - spaceRightArrowIcon.getIntrinsicWidth();
        }

        String label;
        if (allowFullLang) {
            if (subtype.getLocaleString().equals("zz"))
                label = SubtypeLocale.getSpecialName(subtype);
            else {
                Locale locale = SubtypeLocale.getLocale(subtype);
                label = locale.getDisplayLanguage(locale);
                if (label.length() > 1 && !Character.isUpperCase(label.charAt(0))) {
                    label = StringUtils.capitalize(label, locale, false);
                }
            }
            if (fitsInWidth(width, label, paint)) {
                return label;
            }
        }
        // Also the first attempt when allowFullLang is false.
        label = getLanguageLabel(subtype);
        if (fitsInWidth(width, label, paint)) {
            return label;
        }
        return "";
    }

    float keyTextSize;
    Typeface keyTypeface;
    private boolean showSubtypeArrows;
    SubtypeManager subtypeManager;

    private MainKeyboardView$SubtypeSliderView subtypeSliderView = null;
    Drawable subtypeSliderBackground;
    int subtypeSliderTextColor;

    /**
     * Starts or clears the fading subtype label on the space key. The resting alpha becomes about
     * 70.6% of the text colour's alpha, so 255 becomes 180. When the slider is supported and both
     * flags are set, the label shows fully opaque, then after 2 s fades over 500 ms either to that
     * resting alpha or to 0.
     */
    public final void setSubtypeSliderState(boolean visible, boolean arrows) {
        spacebarTextAlpha = (int) (Color.alpha(spacebarTextColor) * 0.7058824f);
        showSubtypeArrows = arrows;
        if (keyboard.keyboardId.supportsSubtypeSlider() && visible && showSubtypeArrows) {
            currentTextAlpha = 0xFF;    // visible
            // Cancelling first keeps two animators from writing currentTextAlpha at the same time.
            if (alphaAnimator != null && alphaAnimator.isStarted()) {
                alphaAnimator.cancel();
            }
            boolean learningTurnedOff = false;
            final InputMethodSubtype currentSubtype = subtypeManager.getCurrentSubtype();
            // Only non-"vi" subtypes can keep a resting label. It stays when the listener is not a
            // LatinIME or has learning off; "vi" subtypes always fade to 0.
            if (!currentSubtype.getLocaleString().startsWith("vi"))
                learningTurnedOff = mKeyboardActionListener != null && mKeyboardActionListener instanceof LatinIME ? !((LatinIME) mKeyboardActionListener).isLearningEnabled() : true;
            alphaAnimator = ValueAnimator.ofInt(0xFF, learningTurnedOff ? spacebarTextAlpha : 0x0);// fade from 0xFF to spacebarTextAlpha or 0
            alphaAnimator.setDuration(500);
            alphaAnimator.setStartDelay(2000);
            alphaAnimator.setInterpolator(new AccelerateInterpolator());
            // Each frame redraws only the space key.
            alphaAnimator.addUpdateListener(valueAnimator -> {
                currentTextAlpha = (int) valueAnimator.getAnimatedValue();
                invalidateKey(spaceKey);
            });
            alphaAnimator.start();
        } else if (alphaAnimator == null || !alphaAnimator.isStarted()) {
            currentTextAlpha = 0;
        }
        invalidateKey(spaceKey);
    }

    /**
     * Animation tuning read by IconDeleteDrawingTrigger: pixels per frame, milliseconds between
     * frames, and the fraction of icon width used as the turning distance.
     */
    final int deleteStepSize;
    final int deleteFrameDelay;
    final float deleteDistanceRatio;

    /**
     * Does nothing when the LED is disabled by attributes or theme, so showAutoCorrectionLed stays
     * at its last value.
     */
    public final void setAutoCorrectionLedVisible(boolean show) {
        if (!autoCorrectionLedEnabled)
            return;
        showAutoCorrectionLed = show;
        invalidateKey(spaceKey);
    }

    /**
     * Reads all styled attributes before recycle(). KeyTimerHandler reads its delays in its own
     * constructor, so it must be built before the TypedArray is recycled. backgroundPadding is a
     * field initializer, so it already exists when getPadding fills it here.
     */
    public MainKeyboardView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 2130969599);

        subtypeManager = SubtypeManager.getInstance(context);

        mTouchEventHandler = new SuddenJumpingTouchEventHandler(getContext(), this);
        mHasDistinctMultitouch = context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT);
        final Resources res = getResources();
        // Read as a string resource with default "false" and parsed to choose the gesture tracker
        // passed to PointerTracker.init.
        final String useImprovedGestureTracking = ResourceUtils.getStringValue(res, "false", 2130903097);
        final boolean useMmTracker = Boolean.parseBoolean(useImprovedGestureTracking);
        PointerTracker.init(context, mHasDistinctMultitouch, useMmTracker);
        final TypedArray mainKeyboardViewAttr = context.obtainStyledAttributes(attrs,
                R.styleable.MainKeyboardView, 2130969599, 2131952007);
        autoCorrectionLedEnabled = mainKeyboardViewAttr.getBoolean(0, false);
        autoCorrectionLedIcon = mainKeyboardViewAttr.getDrawable(1);
        spacebarTextRatio = mainKeyboardViewAttr.getFraction(30, 1, 1, 1.00f);
        spacebarTextColor = mainKeyboardViewAttr.getColor(29, 0);
        // Initial resting alpha; setSubtypeSliderState later replaces it with a value derived from
        // the text colour.
        spacebarTextAlpha = getResources().getInteger(2131427361);

        final float keyHysteresisRatio = mainKeyboardViewAttr.getDimension(15, 0);
        final float verticalCorrection = mainKeyboardViewAttr.getDimension(16, 0);
        mVerticalCorrection = verticalCorrection;
        mKeyDetector = new KeyDetector(keyHysteresisRatio, verticalCorrection);
        mKeyTimerHandler = new MainKeyboardView$KeyTimerHandler(this, mainKeyboardViewAttr);

        mMoreKeysAlignedToTouch = mainKeyboardViewAttr.getBoolean(22, false);

        spaceLeftArrowIcon = mainKeyboardViewAttr.getDrawable(24);
        spaceRightArrowIcon = mainKeyboardViewAttr.getDrawable(25);
        subtypeSliderBackground = mainKeyboardViewAttr.getDrawable(32);
        // The attribute must supply this drawable; its padding sets how far the slider background
        // reaches beyond the space key.
        subtypeSliderBackground.getPadding(backgroundPadding);
        subtypeSliderTextColor = mainKeyboardViewAttr.getColor(33, 0);

        mDefaultNavigationBarColor = mainKeyboardViewAttr.getColor(13, 0);
        mThemeNavigationBarColor = 0;
        PointerTracker.loadParams(mainKeyboardViewAttr);
        mainKeyboardViewAttr.recycle();

        // Fraction of the space key width the slider must travel before isInGesture switches
        // subtype.
        subtypeSwipeRatio = context.getResources().getFraction(2131296264, 1, 1); // width portion to change subtype

        mIsNavigationActive = false;

        deleteStepSize = res.getInteger(2131427389);
        deleteFrameDelay = res.getInteger(2131427388);
        deleteDistanceRatio = res.getFraction(2131296269, 1, 1);

        fastSwipeThreshold = res.getInteger(2131427461);
        mediumSwipeThreshold = res.getInteger(2131427462);
        slowSwipeThreshold = res.getInteger(2131427460);
        sliderCenterTolerance = res.getInteger(2131427463);

        // Upper-cased with the default locale.
        uppercaseSpaceLabel = context.getString(2131886409).toUpperCase();
    }

    public final KeyboardGestureActionListener getGestureListener() {
        return mGestureListener;
    }

    private static int countLetterKeys(final Keyboard keyboard) {
        int count = 0;
        for (final Key key : keyboard.getKeys()) {
            if (Character.isLetter(key.code)) count++;
        }
        return count;
    }

    /**
     * PointerTracker.setListener is static, so the listener is shared by every tracker, not only
     * those of this view.
     */
    public final void setKeyboardActionListener(final KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
        PointerTracker.setListener(listener);
    }

    /**
     * Computes the offsets and scale that handleTouchEvent later pushes into the first pointer's
     * tracker. It clears spareFlag so the next move event applies them again. It needs a non-null
     * listener. In one-hand mode the scale is the inverse of the one-hand scale, so 0.8 gives
     * 1.25.
     */
    public final void updateSpaceLayout() {
        final Configuration configuration = getResources().getConfiguration();
        final int orientation = configuration.orientation;
        final int defaultSuggestionMode = mKeyboardActionListener.getSuggestionMode();
        final int keyboardStyle = mKeyboardActionListener.getKeyboardStyle();
        final boolean isNavigationKeyed = mKeyboardActionListener.isNavigationKeyed();
        // A navigation-keyed keyboard is treated as one fixed keyboard type.
        final int keyboardType = isNavigationKeyed ? 2131886698 : keyboardStyle;
        // The suggestion mode counts only for one keyboard type; every other type gets 0.
        final int suggestionMode = keyboardType == 2131886692 ? defaultSuggestionMode : 0;
        if (SettingsValues.isOneHandForKeyboard(orientation)) {
            spareScale = 1.0f / SettingsValues.getOneHandScaleForOrientation(orientation);
        } else {
            spareScale = 1.0f;
        }
        final Keyboard keyboard = this.keyboard;
        // only for layouts with 26 letter keys
        if (keyboard != null && mGestureListener != null && countLetterKeys(keyboard) == 26) {
            // The q key, with Q as fallback, must exist here. diff is its distance below the
            // keyboard's top padding and becomes the vertical offset or padding depending on type
            // and suggestion mode.
            mGestureListener.onKeyboardSwitch(keyboard, orientation);
            Key qKey = keyboard.getKey('q');
            if (qKey == null) {
                qKey = keyboard.getKey('Q');
            }
            final int diff = qKey.getY() - keyboard.topPadding;
            spareOffsetW = 0;
            spareOffsetV = 0;
            if (isNavigationKeyed) spareOffsetV = diff;
            if (keyboardType == 2131886698) spareOffsetV = diff;
            else if (keyboardType == 2131886697 && orientation == Configuration.ORIENTATION_PORTRAIT) spareOffsetV = diff;
            if (suggestionMode != 0) spareOffsetW = diff;
        }
        // Forces handleTouchEvent to reconfigure the tracker on the next move.
        spareFlag = false;
    }

    /**
     * Pointer count of the previous event; handleTouchEvent compares it with the current count to
     * detect one-to-two and two-to-one finger changes.
     */
    private int lastPointerCount = 1;
    final float subtypeSwipeRatio;
    /**
     * Set from outside; dismissNavigationView uses it to choose request 6 over 5, then clears it.
     */
    public boolean gestureActive;
    private boolean spaceGestureEnabled = false;
    private boolean spaceLongPressEnabled = false;
    /**
     * Key cancelled when a second finger landed in single-tracker mode; a lifted finger restarts
     * input only on a different key.
     */
    private Key lastPinchKey;

    /**
     * Commits the subtype swipe when the slider exists. It hides the slider and, if the offset
     * reaches spaceKey.width * subtypeSwipeRatio, sends request 3 for a positive offset or 4 for a
     * negative one. For example, width 400 and ratio 0.3 give 120, so an offset of -150 sends 4.
     * It returns true only when a request was sent.
     */
    @Override
    public final boolean isInGesture() {
        final MainKeyboardView$SubtypeSliderView sliderView = this.subtypeSliderView;
        boolean handled = false;
        if (sliderView == null) {
            return false;
        }
        sliderView.setVisibility(GONE);
        if (Math.abs(subtypeSliderView.currentOffset) >= spaceKey.width *
                subtypeSwipeRatio) {
            final KeyboardActionListener listener = mKeyboardActionListener;
            if (listener != null) {
                listener.onCustomRequest(subtypeSliderView.currentOffset > 0 ? 3 : 4);
                handled = true;
            }
        }
        // Dropping the slider makes onCodeRelease create and attach a new one, with the entry
        // animation, on the next swipe.
        if (this.subtypeSliderView != null) {
            this.subtypeSliderView.reset();
            this.subtypeSliderView = null;
        }
        return handled;
    }

    public final int getLastPointerCount() {
        return lastPointerCount;
    }

    /**
     * The background animation sees every event first. The method always returns true. Without
     * distinct multitouch only tracker 0 is used, and multi-finger states are turned into a cancel
     * or a restart.
     */
    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        if (mBackgroundAnimation != null) mBackgroundAnimation.onTouchEvent(event);
        final boolean trackersAreCoherent = !mHasDistinctMultitouch;

        final int action = event.getActionMasked();
        final int pointerCount = event.getPointerCount();
        // lastPointerCount keeps only the history of previous pointer count. This may be updated the
        // current pointer count for each touch event.
        final int lastPointerCount = this.lastPointerCount;
        // Updated before the early return so the next event sees this event's count.
        this.lastPointerCount = pointerCount;

        final boolean remained = true;
        // Ignores further multi-finger events in single-tracker mode; only the one-to-two and
        // two-to-one changes are handled.
        if (trackersAreCoherent && pointerCount > 1 && lastPointerCount > 1) {
            return remained;
        }

        final long eventTime = event.getEventTime();
        final int index = event.getActionIndex();
        final int id = event.getPointerId(index);

        // Any lift ends an open navigation popup.
        if (mActiveNavigationView != null && action == MotionEvent.ACTION_UP) {
            dismissNavigationView();
        }

        final int x, y;
        // The pointer that opened the more-keys panel is mapped into panel coordinates so it can
        // select keys there.
        if (mMoreKeysPanel != null && id == mMoreKeysPointerId) {
            x = mMoreKeysPanel.toLocalX((int)event.getX(index));
            y = mMoreKeysPanel.toLocalY((int)event.getY(index));
        } else {
            x = (int)event.getX(index);
            y = (int)event.getY(index);
        }

        final MainKeyboardView$KeyTimerHandler keyHandler = mKeyTimerHandler;
        // While a key repeats, a second finger stops the repeat unless this event's tracker is the
        // one repeating.
        if (keyHandler.hasMessages(MainKeyboardView$KeyTimerHandler.MSG_REPEAT_KEY)) {
            PointerTracker pointerTracker = PointerTracker.getInstance(id, this);
            if (pointerCount > 1 && !pointerTracker.isRepeatingKey())
                keyHandler.cancelLongPress();
        }

        if (trackersAreCoherent) {
            final PointerTracker tracker = PointerTracker.getInstance(0, this); // Always use pointer ID 0
            // Use only main (id=0) pointer tracker.
            if (pointerCount == 1 && lastPointerCount == 2) {
                final Key touchedKey = tracker.getKeyAt(x, y);
                // Resume processing touches only if the finger is on another key than the canceled one.
                if (lastPinchKey != touchedKey) {
                    tracker.onTouchDown(x, y, eventTime, this);
                    if (action == MotionEvent.ACTION_UP) {
                        tracker.onUpEvent(x, y, eventTime);
                    }
                }
            } else if (pointerCount == 2 && lastPointerCount == 1) {
                final int oldX = tracker.getLastX();
                final int oldY = tracker.getLastY();
                // Find the key under the old pointer which needs to be canceled.
                lastPinchKey = tracker.getKeyAt(oldX, oldY);
                // Send an up event to cancel the key being touched.
                tracker.onUpEvent(oldX, oldY, eventTime);
            } else if (pointerCount == 1 && lastPointerCount == 1) {
                tracker.onPointerAction(action, x, y, eventTime, this);
            } else {
                Log.w("MainKeyboardView", "Unknown touch panel behavior: pointer count is " + pointerCount
                        + " (old " + lastPointerCount + ")");
            }
            return remained;
        }

        // For moves, only the pointer at index 0 is tracked; other fingers' moves are not
        // forwarded.
        if (action == MotionEvent.ACTION_MOVE) {
            if (pointerCount > 0)
            {
                // The raw event goes to the tracker only when coordinates were not translated for
                // the more-keys panel; otherwise it gets null.
                MotionEvent foo = null;
                PointerTracker tracker = PointerTracker.getInstance(event.getPointerId(0), this);

                int xx, yy;

                if (mMoreKeysPanel != null && tracker.pointerId == mMoreKeysPointerId) {
                    xx = mMoreKeysPanel.toLocalX((int)event.getX(0));
                    yy = mMoreKeysPanel.toLocalY((int)event.getY(0));
                } else {
                    foo = event;
                    xx = (int)event.getX(0);
                    yy = (int)event.getY(0);
                }

                // Pushes the values from updateSpaceLayout and the current padding into the
                // tracker once per layout; spareFlag stays true until updateSpaceLayout runs
                // again.
                if (!spareFlag) {
                    tracker.setGestureListener(mGestureListener);
                    tracker.setKeyboardOffsetX(spareOffsetV);
                    tracker.setKeyboardPadding(spareOffsetW);
                    tracker.setOrientationLimit(spareSlot);
                    tracker.setScaleFactor(spareScale);
                    tracker.setKeyboardOffsetY(getPaddingTop());
                    tracker.computeTotalOffset();
                    spareFlag = true;
                }
                tracker.onMoveEvent(xx, yy, eventTime, foo);
            }
        } else {
            // Down, up and other actions go to the tracker of the pointer that changed.
            PointerTracker tracker = PointerTracker.getInstance(id, this);
            tracker.onPointerAction(action, x, y, eventTime, this);
        }

        return remained;
    }

    /**
     * Hands the tracker to DrawingHandler, which starts the icon animation of the key under it on
     * the view's thread.
     */
    @Override
    public final void onPressStart(PointerTracker current) {
        mDrawingHandler.sendMessage(mDrawingHandler.obtainMessage(MainKeyboardView$DrawingHandler.MSG_SLOW_SWIPE, current));
    }

    /**
     * Moves the subtype slider by primaryCode, which is used directly as its offset. This works
     * only for a LatinIME listener and a keyboard that supports the slider. With space swiping
     * enabled it opens the navigation popup instead.
     */
    @Override
    public final void onCodeRelease(int primaryCode) {
        final KeyboardActionListener listener = mKeyboardActionListener;
        if (!(listener instanceof LatinIME)) {
            return;
        }

        if (spaceGestureEnabled) {
            showNavigationView();
            return;
        }
        if (!keyboard.keyboardId.supportsSubtypeSlider()) {
            return;
        }
        if (subtypeSliderView == null) {
            subtypeSliderView = new MainKeyboardView$SubtypeSliderView(this, getContext());
        }
        boolean justCreated = false;
        // On first attach the slider is added to the preview placer and placed over the space key
        // in window coordinates. targetY subtracts the keyboard height from the space key's y and
        // adds the view's window y and top padding.
        if (subtypeSliderView.getParent() == null) {
            justCreated = true;
            attachPreviewPlacer();
            PreviewPlacerView previewPlacer = this.previewPlacer;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ViewLayoutUtils
                    .createMarginLayoutParams(previewPlacer);
            previewPlacer.addView(subtypeSliderView, params);
            final int rootLocation[] = new int[2];
            getLocationInWindow(rootLocation);
            final int bottomPadding = keyboard.bottomPadding;
            final int targetX = spaceKey.getX() + rootLocation[0];
            final int targetY = spaceKey.getY() - keyboard.height + rootLocation[1] + getPaddingTop();
            ViewLayoutUtils.applySizeAndMargins(subtypeSliderView, targetX, targetY,
                    subtypeSliderView.sliderWidth, subtypeSliderView.sliderHeight);

        }
        // setOffset clamps this value to plus or minus the space key width.
        int multiplier = primaryCode;
        subtypeSliderView.setOffset(multiplier);
        subtypeSliderView.setVisibility(VISIBLE);

        // The entry animation plays only on first attach. Its duration is scaled by swipe size: at
        // least the fast threshold gives 0.6, medium 0.3, slow 0.1, and smaller swipes keep the
        // full duration. The checks run from the fast threshold down.
        if (justCreated) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.keyboard_view_enter);
            if (anim != null) {
                float factor = 1;

                // Adjusting the speed based on the swipe distance.
                if (Math.abs(multiplier) >= fastSwipeThreshold) {
                    factor = .6f;
                } else if (Math.abs(multiplier) >= mediumSwipeThreshold) {
                    factor = .3f;
                } else if (Math.abs(multiplier) >= slowSwipeThreshold) {
                    factor = .1f;
                }

                anim.scaleCurrentDuration(factor);
                subtypeSliderView.startAnimation(anim);
            }
        }
    }

    /**
     * Swipe distances that pick the entry animation speed; they are read from resources in the
     * constructor.
     */
    final int fastSwipeThreshold;
    final int mediumSwipeThreshold;
    final int slowSwipeThreshold;
    final int sliderCenterTolerance;

    /**
     * True while a more-keys panel is open or PointerTracker has a queued gesture.
     */
    public final boolean isGestureOrMoreKeysActive() {
        return mMoreKeysPanel != null || PointerTracker.isGestureQueued();
    }

    @Override
    public final PointerTracker$DrawingProxy getDrawingProxy() {
        return this;
    }

    @Override
    public final PointerTracker$TimerProxy getTimerProxy() {
        return mKeyTimerHandler;
    }

    @Override
    public final KeyDetector getKeyDetector() {
        return mKeyDetector;
    }

    @Override
    public final KeyboardActionListener getKeyboardActionListener() {
        return mKeyboardActionListener;
    }

    public final int getDefaultNavigationBarColor() {
        return mDefaultNavigationBarColor;
    }

    /**
     * The theme colour wins only when a theme is applied and it is non-zero.
     */
    public final int getNavigationBarColor() {
        return keyboardTheme != null && mThemeNavigationBarColor != 0 ? mThemeNavigationBarColor : mDefaultNavigationBarColor;
    }

    /**
     * Handles a long press on {@code parentKey}: sends its single more key, runs the space
     * or custom long press action, or opens the more keys panel of the key.
     * @param parentKey the key that triggered this more keys keyboard
     * @param tracker the pointer tracker which pressed on this parent key
     */
    static void showMoreKeysPanel(MainKeyboardView view, final Key parentKey,
            final PointerTracker tracker) {
        // keyboardFontResId is inflated as the panel layout; 0, an open panel or a null key stops
        // here, so only one panel can be open at a time.
        final int res = view.keyboardFontResId;
        if (res == 0 || view.mMoreKeysPanel != null || parentKey == null) {
            return;
        }

        final int code = parentKey.code;
        // A key with one more key needs no popup. The long press sends that more key as a key
        // event, then inputs the parent code and passes it to KeyboardSwitcher.
        if (parentKey.isSingleMoreKey()) {
            final int moreKeyCode = parentKey.moreKeys[0].code;
            tracker.onLongPressed();
            view.mKeyboardActionListener.onKeyEvent(moreKeyCode, -1, -1);
            view.mKeyboardActionListener.onCodeInput(code, false);
            KeyboardSwitcher.getInstance().handleKeyCode(code);
            return;
        }

        // With the hold-space setting, a long press on space opens the navigation popup. It
        // cancels the touch so the release types nothing, then sends request 60.
        if (code == Key.CODE_SPACE && view.spaceLongPressEnabled) {
            view.showNavigationView();
            tracker.onLongPressed();
            tracker.cancelCurrentTouch();
            view.mKeyboardActionListener.onCustomRequest(60);
            return;
        }

        // For codes -10 and 32 only, the listener may claim the long press through request 1; the
        // parent code is then input instead of a panel opening.
        if ((code == Key.CODE_LANGUAGE_SWITCH || code == Key.CODE_SPACE) && view.mKeyboardActionListener.onCustomRequest(1)) {
            tracker.onLongPressed();
            view.mKeyboardActionListener.onCodeInput(code, false);
            return;
        }

        // Keys with their own long-press action never open a panel.
        if (parentKey.hasLongPressAction()) return;
        MoreKeysPanel moreKeysPanel = view.morePanelCache.get(parentKey);
        if (moreKeysPanel == null) {
            if (parentKey.moreKeys == null) {
                return;
            }
            // Builds the panel once per key: inflates the layout, finds the MoreKeysKeyboardView,
            // builds its keyboard from the parent key's more keys, and themes it if a theme is
            // active.
            final View container = LayoutInflater.from(view.getContext()).inflate(res, null);
            final MoreKeysKeyboardView moreKeysKeyboardView = (MoreKeysKeyboardView) container.findViewById(2131362566);
            moreKeysPanel = moreKeysKeyboardView;
            final Keyboard moreKeysKeyboard = new MoreKeysKeyboard$Builder(container, parentKey, view).build();

            if (view.keyboardTheme != null && moreKeysKeyboardView != null) {
                Drawable popupBackground = view.keyboardTheme.getMutableDrawable("moreKeysBackground");
                if (popupBackground != null)
                    container.setBackgroundDrawable(popupBackground);
                moreKeysKeyboardView.applyTheme(view.keyboardTheme);
                KeyboardIconsSet iconsSet = moreKeysKeyboard.iconsSet;
                if (iconsSet != null) {
                    iconsSet.applyThemeOverrides(view.keyboardTheme);
                    iconsSet.applyTheme(view.getContext(), view.keyboardTheme);
                }
            }
            moreKeysKeyboardView.setKeyboard(moreKeysKeyboard);
            container.measure(-2, -2);
            if (moreKeysPanel == null) {
                // Cannot show more keys keyboard.
                return;
            }
            // Cached so later long presses on the same key reuse the built panel.
            view.morePanelCache.put(parentKey, moreKeysPanel);
        }

        if (view.mMoreKeysWindow == null) {
            view.mMoreKeysWindow = new PopupWindow(view.getContext());
            view.mMoreKeysWindow.setBackgroundDrawable(null);
            view.mMoreKeysWindow.setAnimationStyle(2131952056);
        }

        // From here on, handleTouchEvent translates this pointer's coordinates into the panel.
        view.mMoreKeysPanel = moreKeysPanel;
        view.mMoreKeysPointerId = tracker.pointerId;

        final boolean showsKeyPreview = view.isPreviewEnabled() && !parentKey.isSticky();
        // The panel is anchored at the finger when aligned-to-touch is set and no key preview
        // shows; otherwise it is centred on the key. For a key at left 100 with width 80, that
        // gives 140.
        final int pointerX = (view.mMoreKeysAlignedToTouch && !showsKeyPreview)
                ? tracker.getLastX()
                : parentKey.getLeft() + (parentKey.width >> 1);
        final int pointerY = parentKey.getY() + view.previewParams.offsetY;
        moreKeysPanel.showPanel(view, view,
                pointerX, pointerY, view.mMoreKeysWindow, view.mKeyboardActionListener);
        // The tracker gets its last position in panel coordinates so it continues inside the panel
        // without lifting.
        tracker.onShowMoreKeysPanel(moreKeysPanel.toLocalX(tracker.getLastX()),
                moreKeysPanel.toLocalY(tracker.getLastY()), moreKeysPanel);
        view.setDimmed(true);
    }

    /**
     * Closes the more-keys popup if it is showing, clears the panel state and undims the keyboard.
     * It returns whether anything was closed; the reset methods call it for that effect.
     */
    @Override
    public final boolean isSlidingInput() {
        if (mMoreKeysWindow != null && mMoreKeysWindow.isShowing()) {
            mMoreKeysWindow.dismiss();
            mMoreKeysPanel = null;
            mMoreKeysPointerId = -1;
            setDimmed(false);
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless the navigation popup is showing. It restores the main key detector and
     * history recording, then tells the listener request 6 or 5 depending on gestureActive. It
     * redraws keys whose content was suppressed and shows the emoji strip keys again.
     */
    public final void dismissNavigationView() {
        if (mNavigationWindow == null || !mNavigationWindow.isShowing()) {
            return;
        }
        mNavigationWindow.dismiss();
        mActiveNavigationView = null;
        mNavigationView = null;
        mIsNavigationActive = false;
        PointerTracker.setKeyDetector(mKeyDetector);
        PointerTracker.setSkipHistory(false);
        if (gestureActive) {
            mKeyboardActionListener.onCustomRequest(6);
        } else {
            mKeyboardActionListener.onCustomRequest(5);
        }
        gestureActive = false;
        previewPlacer.clearPreviews();

        invalidateAllKeys();
        EmojiStripView emojiStrip = KeyboardSwitcher.getInstance().getEmojiStrip();
        if (emojiStrip != null) {
            emojiStrip.setKeysShowing(true);
        }
    }

    /**
     * Needs a window token because the popup attaches to the window; without one it returns false.
     * backgroundResId is inflated as the navigation layout, and the view is built once and cached
     * in mActiveNavigationView.
     */
    public final boolean showNavigationView() {
        if (getWindowToken() == null) {
            return false;
        }

        if (mActiveNavigationView == null) {
            final int res = backgroundResId;
            LayoutInflater inflate = LayoutInflater.from(getContext());
            View container = inflate.inflate(res, null);
            mNavigationView = (GspotNavigationView) container.findViewById(2131362344);

            GspotNavigationKeysKeyboard navigationKeyboard = (GspotNavigationKeysKeyboard) new GspotNavigationKeysKeyboard$Builder(container, this).build();
            mNavigationView.setKeyboard(navigationKeyboard);

            // the keyboard actions (ie. insert keycodes, etc.) should go to the listener of
            // the current keyboardview's actionlistener
            mNavigationView.setKeyboardActionListener(mKeyboardActionListener);

            container.measure(-1, -1);

            if (keyboardTheme != null)
                mNavigationView.applyTheme(keyboardTheme);

            // cache it for future use!
            if ((mActiveNavigationView = mNavigationView) == null) return false;
        }

        if (mNavigationWindow == null) {
            mNavigationWindow = new PopupWindow(getContext());
            mNavigationWindow.setBackgroundDrawable(null);
            mNavigationWindow.setAnimationStyle(2131951936);
        }

        // Showing sets mIsNavigationActive, which stops key content drawing and forwards touches
        // to the navigation view; the emoji strip keys are hidden meanwhile.
        if (!mActiveNavigationView.isShowing()) {
            mActiveNavigationView.showPanel(this, this, mNavigationWindow, mKeyboardActionListener);
            mIsNavigationActive = true;
            previewPlacer.prepareForNavigation();
            EmojiStripView emojiStrip = KeyboardSwitcher.getInstance().getEmojiStrip();
            if (emojiStrip != null) {
                emojiStrip.setKeysShowing(false);
            }
            invalidateAllKeys();
        }

        return true;
    }

    public final boolean isNavigationActive() {
        return mIsNavigationActive;
    }

    /**
     * Sets the state of the shared background drawable on every call, so it must be fetched right
     * before each key is drawn. A space key with swiping enabled shows pressed while navigation is
     * active. Long-press-action keys use the switched state when space swiping is off. All others
     * use the default state.
     */
    @Override
    protected final Drawable getKeyBackground(Key key) {
        // themes with several key backgrounds supply the drawable of each key
        final Drawable originalDrawable = keyboardTheme != null && keyboardTheme.hasMultiBackground()
                ? keyboardTheme.getKeyBackground(key) : keyBackground;
        // True only for the space key when space swiping is enabled.
        final boolean isSpace = !(key.code != Key.CODE_SPACE || !spaceGestureEnabled);
        originalDrawable.setState(isSpace && mIsNavigationActive ? key.getPressedState(true) :
                key.hasLongPressAction() && !spaceGestureEnabled ?
                        key.getSwitchedState(mIsNavigationActive) : key.getDefaultState());
        return originalDrawable;
    }

    public final void setGestureLogic(GestureLogic gestureListener) {
        mGestureListener = gestureListener;
    }

    /**
     * Draws nothing while navigation is active. The space key gets, in order: label, subtype
     * arrows, then the LED or the space icon, then a popup hint. Other keys use the base drawing,
     * and -10 always adds a popup hint.
     */
    @Override
    protected final void drawKeyContent(Key key, Canvas canvas, Paint paint, KeyDrawParams params, float keyHintUnderLayAlpha) {
        if (mIsNavigationActive) return;
        final int code = key.code;
        if (code == Key.CODE_SPACE) {
            final int width = key.width;
            paint.setTextAlign(Paint.Align.CENTER);
            applyTypeface(paint, getKeyTypeface());
            paint.setTextSize(keyTextSize * 0.95f);
            final float descent = paint.descent();
            final float textHeight = -paint.ascent() + descent;
            int y = key.height;
            // Centres the text vertically, then subtracts descent before drawing. For ascent -30,
            // descent 8 and key height 100, textHeight is 38, baseline 69, and the text is drawn
            // at 61.
            float baseline = (textHeight / 2) + (y >> 1);
            paint.setColor(spacebarTextColor);
            String spaceLabel = null;
            // The fading subtype name wins while its alpha is above 0. Otherwise, for modes up to
            // 6 with a resting alpha, learning-enabled listeners get the upper-case label at 80%
            // alpha and others get a locale-dependent label.
            if (currentTextAlpha > 0 && keyboard.keyboardId.supportsSubtypeSlider()) {
                paint.setAlpha(currentTextAlpha);
                spaceLabel = getSpaceLabel(paint, keyboard.keyboardId.subtype, width, keyboardTheme == null ||
                                keyboardTheme.isValid());
            } else if (spacebarTextAlpha > 0 && keyboard.keyboardId.mode <= 6) {
                final KeyboardActionListener l = mKeyboardActionListener;
                if (l != null && l instanceof LatinIME && ((LatinIME) l).isLearningEnabled()) {
                    paint.setAlpha((int) (spacebarTextAlpha * 0.8f));
                    spaceLabel = uppercaseSpaceLabel;
                } else {
                    paint.setAlpha(spacebarTextAlpha);
                    final InputMethodSubtype subtype = keyboard.keyboardId.subtype;
                    final String locale = subtype.getLocaleString();
                    if (locale.startsWith("vi")) {
                        TextUtils.isEmpty(DebuggingActivity$DebugFlags.spacebarText);
                        spaceLabel = "Laban Key";
                    } else {
                        spaceLabel = getSpaceLabel(paint, subtype, width, keyboardTheme == null ||
                                keyboardTheme.isValid());
                    }
                }
            }
            if (!TextUtils.isEmpty(spaceLabel)) {
                float baselineOffset = baseline - descent;
                canvas.drawText(spaceLabel, width >> 1, baselineOffset, paint);
            }
            // Draw language arrows
            if (!spaceGestureEnabled && showSubtypeArrows && keyboard.keyboardId.supportsSubtypeSlider() &&
                    subtypeManager.getEnabledSubtypeCount() > 1) {
                // Both arrows are centred vertically, with the left one flush left and the right
                // one flush right. Both use the left arrow's height for their bottom edge.
                int remainderAfterDrawingArrow = y - spaceLeftArrowIcon.getIntrinsicHeight();
                int dMT = (remainderAfterDrawingArrow >> 1);
                spaceLeftArrowIcon.setBounds(0, dMT, spaceLeftArrowIcon.getIntrinsicWidth(), dMT + spaceLeftArrowIcon.getIntrinsicHeight() - 1);
                spaceRightArrowIcon.setBounds(width - spaceRightArrowIcon.getIntrinsicWidth() - 1, dMT, width - 1, dMT + spaceLeftArrowIcon.getIntrinsicHeight() - 1);
                spaceLeftArrowIcon.draw(canvas);
                spaceRightArrowIcon.draw(canvas);
            }
            // Draw the auto correction LED or the spacebar icon centered at the bottom edge of the space key
            if (showAutoCorrectionLed) {
                // The LED spans 80% of the key width, centred and sitting on the bottom edge;
                // width 400 gives 320 with a 40-pixel margin.
                int resizeWidth = width * 80 / 100;
                int spacebarIconHeight = autoCorrectionLedIcon.getIntrinsicHeight();
                int spacebarIconMarginLeft = (width - resizeWidth) >> 1;
                int TMHeight = y - spacebarIconHeight;
                int left = spacebarIconMarginLeft;
                int right = left + resizeWidth;
                autoCorrectionLedIcon.setBounds(left, TMHeight, right, TMHeight + spacebarIconHeight);
                autoCorrectionLedIcon.draw(canvas);
            } else {
                // The space icon keeps its size, centred horizontally on the bottom edge.
                if (spaceIcon != null) {
                    int spaceIconWidth = spaceIcon.getIntrinsicWidth();
                    int spaceIconHeight = spaceIcon.getIntrinsicHeight();
                    int MLeft = (width - spaceIconWidth) >> 1;
                    int TMHeight = y - spaceIconHeight;
                    spaceIcon.setBounds(MLeft, TMHeight, spaceIconWidth + MLeft, TMHeight + spaceIconHeight);
                    spaceIcon.draw(canvas);
                }
            }
            if (key.hasPopupHint()) {
                drawPopupHint(key, canvas, paint, params);
            }
        } else if (code == Key.CODE_LANGUAGE_SWITCH) {
            super.drawKeyContent(key, canvas, paint, params, keyHintUnderLayAlpha);
            drawPopupHint(key, canvas, paint, params);
        } else {
            super.drawKeyContent(key, canvas, paint, params, keyHintUnderLayAlpha);
        }
    }

    @Override
    public final void setKeyboard(Keyboard keyboard) {
        // Remove any pending long press messages.
        mKeyTimerHandler.removeMessages(MainKeyboardView$KeyTimerHandler.MSG_LONGPRESS_KEY);
        // Any pending long press is removed first so it cannot fire against keys of the new
        // keyboard.
        super.setKeyboard(keyboard);
        // Negative padding maps view coordinates onto keyboard coordinates, adjusted by the
        // vertical correction.
        mKeyDetector.setKeyboard(
                keyboard, -getPaddingLeft(), -getPaddingTop() + mVerticalCorrection);
        PointerTracker.setKeyDetector(mKeyDetector);
        mTouchEventHandler.setKeyboard(keyboard);
        // Cached panels belong to the old keys, so they are dropped.
        morePanelCache.clear();
        // Space key and its icon.
        spaceKey = keyboard.getKey(32);
        spaceIcon = spaceKey != null ? spaceKey.getIconDrawable(getContext(), keyboard.iconsSet,
                255) : null;
        // Label size scales with the key height (as the other labels in KeyboardView); 100 at 0.4 gives 40.
        keyTextSize = (keyboard.mostCommonKeyHeight - keyboard.verticalGap) * spacebarTextRatio;
        AccessibleKeyboardViewProxy.getInstance().reset();

        // The slider was sized from the old space key, so it is detached and rebuilt on the next
        // swipe.
        if (subtypeSliderView != null) {
            this.previewPlacer.removeView(subtypeSliderView);
            subtypeSliderView = null;
        }

        if (mKeyboardActionListener != null && mKeyboardActionListener.getGestureDetectManager() != null) {
            mKeyboardActionListener.getGestureDetectManager().onKeyboardChanged(keyboard);
            mKeyboardActionListener.getGestureDetectManager().setKeyboardId(keyboard.keyboardId);
        }

        // Space swipe and hold settings are read again on every keyboard change.
        spaceGestureEnabled = SettingsValues.getInstance().isSwipeSpacebarEnabled();
        spaceLongPressEnabled = SettingsValues.getInstance().isHoldSpaceSetting();
    }

    @Override
    public final void onSuggestionVisibilityChanged(Context context, boolean visible) {
        // Passes the change on only when the background drawable implements the listener.
        Drawable bg = getBackground();
        if (bg instanceof LatinIME$OnSuggestionVisibilityChangedListener)
            ((LatinIME$OnSuggestionVisibilityChangedListener) bg).onSuggestionVisibilityChanged(context, visible);
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The background animation is drawn on top of the children.
        if (mBackgroundAnimation != null) mBackgroundAnimation.draw(canvas);
    }

    @Override
    public final boolean dispatchHoverEvent(MotionEvent event) {
        // Hover events reach the accessibility proxy through tracker 0 only when accessibility is
        // on; otherwise they are not handled.
        if (AccessibilityUtils.getInstance().isAccessibilityEnabled()) {
            PointerTracker tracker = PointerTracker.getInstance(0, this);
            return AccessibleKeyboardViewProxy.getInstance().handleHoverEvent(event, tracker);
        } else {
            return false;
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // With accessibility on, touches are not dispatched to this view; input comes through the
        // hover path instead.
        if (AccessibilityUtils.getInstance().isAccessibilityEnabled()) {
            AccessibleKeyboardViewProxy.getInstance();
            return false;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The theme and background are dropped on detach; a theme must be applied again after
        // reattaching.
        keyboardTheme = null;
        setBackgroundDrawable(null);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The background animation always covers the whole view.
        if (mBackgroundAnimation != null) mBackgroundAnimation.setBounds(left, top, right, bottom);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until a keyboard is set.
        if (keyboard == null) {
            return false;
        }
        // The navigation view sees each event first; the event still goes on to the normal touch
        // path.
        if (mIsNavigationActive) {
            mNavigationView.handleMotionEvent(event);
        }
        return mTouchEventHandler.onTouchEvent(event);
    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // mKeyDetector is still null until the constructor creates it.
        if (mKeyDetector != null) {
            // Need to set offset for the keyboard whenever padding changes
            mKeyDetector.setOffset(-getPaddingLeft(), -getPaddingTop() + mVerticalCorrection);
        }
    }

    /**
     * Filled from the slider background's padding; the slider enlarges its background by it.
     */
    protected final Rect backgroundPadding = new Rect();

    /**
     * Always creates a background animation, using nulls when there is no theme, so it is non-null
     * afterwards. Padding is saved and restored around the base call, through super.setPadding, so
     * the theme background cannot change the layout and the detector offset stays valid.
     */
    @Override
    protected final void applyThemeBackground(ExternalKeyboardTheme theme) {
        if (theme != null) {
            mBackgroundAnimation = AnimatedDrawable.factory.create(getContext(),
                    theme.getString("keyboardBackgroundAnimation"), theme.getThemeObject());
        } else {
            mBackgroundAnimation = AnimatedDrawable.factory.create(getContext(), null, null);
        }

        // The callback and verifyDrawable let the animation's invalidations redraw this view.
        mBackgroundAnimation.setCallback(this);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int[] paddings = {paddingLeft, paddingTop, paddingRight, paddingBottom};

        super.applyThemeBackground(theme);

        super.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
    }

    /**
     * Each theme value replaces the current one only when the theme supplies it; otherwise the
     * attribute values stay. The slider text colour falls back to the space text colour just
     * applied.
     */
    @Override
    public final void applyTheme(ExternalKeyboardTheme theme) {
        super.applyTheme(theme);
        autoCorrectionLedEnabled = theme.getBoolean("autoCorrectionSpacebarLedEnabled",
                autoCorrectionLedEnabled);

        Drawable autoCorrectionLedDrawable = theme.getDrawable("autoCorrectionSpacebarLedIcon");
        if (autoCorrectionLedDrawable != null) {
            autoCorrectionLedIcon = autoCorrectionLedDrawable;
        }

        Drawable spaceLeftArrowDrawable = theme.getDrawable("spaceLeftArrowIcon");
        if (spaceLeftArrowDrawable != null) {
            spaceLeftArrowIcon = spaceLeftArrowDrawable;
        }

        Drawable spaceRightArrowDrawable = theme.getDrawable("spaceRightArrowIcon");
        if (spaceRightArrowDrawable != null) {
            spaceRightArrowIcon = spaceRightArrowDrawable;
        }
        spacebarTextColor = theme.getColor(spacebarTextColor, "spacebarTextColor");
        spacebarTextRatio = theme.getFraction("spacebarTextRatio", spacebarTextRatio);
        subtypeSliderTextColor = theme.getColor(spacebarTextColor, "subtypeSliderTextColor");

        Drawable subtypeSliderDrawable = theme.getDrawable("subtypeSliderBackground");
        if (subtypeSliderDrawable != null) {
            subtypeSliderBackground = subtypeSliderDrawable;
        }
        if (mNavigationView != null)
            mNavigationView.applyTheme(theme);

        // A non-zero customization id is stored as the default navigation bar colour; otherwise a
        // non-zero theme colour becomes the default.
        if (keyboardTheme != null) {
            mThemeNavigationBarColor = keyboardTheme.getColor(0, "navigationBarColor");
            final int customizationId = keyboardTheme.getCustomizationId();
            if (customizationId != 0) {
                mDefaultNavigationBarColor = customizationId;
            } else if (mThemeNavigationBarColor != 0) {
                mDefaultNavigationBarColor = mThemeNavigationBarColor;
            }
        }
    }

    @Override
    public final void applyThemeTypeface(ExternalKeyboardTheme theme) {
        super.applyThemeTypeface(theme);
        // Applied to space and slider labels; it may be null, in which case the slider keeps the
        // default typeface.
        keyTypeface = theme.loadTypeface("keyExternalFont");
    }

    @Override
    protected final boolean verifyDrawable(Drawable drawable) {
        return super.verifyDrawable(drawable) || (drawable == mBackgroundAnimation);
    }

    /**
     * Only has an effect once a theme background has created the animation.
     */
    public final void resetBackgroundAnimation() {
        if (mBackgroundAnimation != null) mBackgroundAnimation.spawn();
    }

    @Override
    public final void cancelDismissMessages() {
        // Also stops key repeat and long press timers before the base cancels its messages.
        mKeyTimerHandler.cancelAllTimers();
        super.cancelDismissMessages();
    }

    public final void dispatchTouchToBackground(MotionEvent motionEvent) {
        if (mBackgroundAnimation != null)
            mBackgroundAnimation.onTouchEvent(motionEvent);
    }

    /**
     * A full reset: closes the more-keys and navigation popups, clears the panel cache, and stops
     * any running fade with the label hidden.
     */
    @Override
    public final void resetKeyboardView() {
        super.resetKeyboardView();
        isSlidingInput();
        dismissNavigationView();
        morePanelCache.clear();
        if (alphaAnimator != null && alphaAnimator.isStarted()) {
            alphaAnimator.cancel();
            currentTextAlpha = 0;
        }
    }

    /**
     * Stops key timers, pending hint resets and previews.
     */
    public final void cancelPendingDrawing() {
        mKeyTimerHandler.cancelAllTimers();
        mDrawingHandler.removeMessages(MainKeyboardView$DrawingHandler.MSG_RESET_PREVIEW);
        dismissPreviews();
    }


    // ----- Members the keyboard switcher and the input view use.

    /** Touch offsets and scale of the first pointer; see updateSpaceLayout. */
    int spareOffsetV;
    int spareOffsetW;
    float spareScale = 1.0f;
    boolean spareFlag;
    /** Width of the keyboard when it is narrower than the screen (resized), else 0. */
    public int spareSlot;
    /** Size of the G-spot navigation and navigation-keys panels opened over this view. */
    public int minKeyWidth;
    public int minKeyHeight;
    public int panelWidth;
    public int panelHeight;
    private InputView parentInputView;
    private PointerTracker$DrawingProxy externalDrawingProxy;

    public final void setParentInputView(final InputView inputView) {
        parentInputView = inputView;
        setDimmingCallback(inputView);
    }

    public final InputView getParentInputView() {
        return parentInputView;
    }

    /**
     * The drawing proxy the input method uses for this view; the view keeps drawing its own keys.
     */
    public final void setDrawingProxy(final PointerTracker$DrawingProxy proxy) {
        externalDrawingProxy = proxy;
    }

    public final void applyExternalTheme(final ExternalKeyboardTheme theme) {
        applyTheme(theme);
    }

    public final void updateExternalTheme(final ExternalKeyboardTheme theme) {
        applyTheme(theme);
        invalidateAllKeys();
    }

    /** Redraws every key and lays the view out again (keys or sizes changed). */
    public final void invalidateKeyboard() {
        invalidateAllKeys();
        requestLayout();
    }

    /** Recomputes the touch offsets of the current layout and lays the view out again. */
    public final void refreshLayout() {
        if (mKeyboardActionListener != null) {
            updateSpaceLayout();
        }
        requestLayout();
    }

    public final MainKeyboardView$KeyTimerHandler getTimerHandler() {
        return mKeyTimerHandler;
    }

    public final int getPointerCount() {
        return getLastPointerCount();
    }

    public final boolean isInSlidingKeyInput() {
        return isGestureOrMoreKeysActive();
    }

    public final boolean isInGestureInput() {
        return gestureActive;
    }

    public final boolean isShowingPopup() {
        return isMoreKeysPanelShowing() || isNavigationActive();
    }

    /** Closes the more-keys and navigation popups and the key previews. */
    public final void dismissAllPopups() {
        isSlidingInput();
        dismissNavigationView();
        dismissPreviews();
    }

    public final void closePopups() {
        dismissAllPopups();
    }

    public final void cancelAllMessages() {
        cancelPendingDrawing();
        cancelDismissMessages();
    }

    /** The view is going away or being rebuilt: nothing may stay pressed or scheduled. */
    public final void closing() {
        dismissAllPopups();
        cancelAllMessages();
        PointerTracker.releaseAllKeys();
        clearKeyPreviews();
    }

    /** Frees what the view holds before a new keyboard view replaces it. */
    public final void deallocate() {
        closing();
        morePanelCache.clear();
        recycleBuffer();
    }

    /** The floating keyboard moved: previews are placed again from the new position. */
    public final void onFloatingKeyboardMoved() {
        clearKeyPreviews();
    }

    /**
     * The subtype's language name, e.g. "Tiếng Việt" or "English".
     */
    public static String getSubtypeDisplayName(final InputMethodSubtype subtype) {
        final Locale locale = SubtypeLocale.getSubtypeLocale(subtype);
        final String name = locale.getDisplayName(locale);
        return StringUtils.capitalize(name, locale, false);
    }

    /** Closes the more-keys panel (its controller is this view). */
    @Override
    public final boolean dismissPanel() {
        return isSlidingInput();
    }

    /** The more-keys panel this view opened is closed. */
    @Override
    public final boolean dismissMoreKeysPanel() {
        return isSlidingInput();
    }

    /** Set by the input method when the keyboard must be built again once shown. */
    public boolean pendingKeyboardUpdate;

    /** The input method becomes the listener; the layout follows whether the strip is shown. */
    public final void attachListener(final LatinIME ime, final boolean suggestionStripShown) {
        setKeyboardActionListener(ime);
        onSuggestionStripShown(ime, suggestionStripShown);
    }

    public final void onSuggestionStripShown(final LatinIME ime, final boolean shown) {
        onSuggestionVisibilityChanged(ime, shown);
    }

    public final boolean isInMoreKeysMode() {
        return isMoreKeysPanelShowing();
    }

    /** The space-bar language label is fading. */
    public final boolean isInTransition() {
        return alphaAnimator != null && alphaAnimator.isRunning();
    }

    /** An add-on panel covers the keys. */
    public final boolean isShowingAddOnView() {
        return KeyboardSwitcher.getInstance().isExtraPanelShown();
    }

    public final void onFinishInput() {
        dismissAllPopups();
        cancelAllMessages();
    }

    public final void resetState() {
        resetKeyboardState();
    }
}
