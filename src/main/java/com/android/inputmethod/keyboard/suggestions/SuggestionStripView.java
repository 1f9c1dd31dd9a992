/*
 * Shows the suggestion strip: up to five word cells, a toolbar, a ThiepAI button, and an ad slot
 * that temporarily takes the cells' place. updateSuggestions merges main and fallback words into
 * shownWords and passes them to params, which maps cells to suggestion indexes, fits the text and
 * picks colours. Cell taps and long presses come back through onClick and onLongClick and go to
 * the action listener. A long press on an overflowing strip opens the more-suggestions popup,
 * which dispatchTouchEvent then feeds. showAd and closeAds time ads on the handler built in
 * initHandlerAndAds, which, like setActionListener, must run before touches or ads arrive.
 */
package com.android.inputmethod.keyboard.suggestions;

import com.quadeno.inputmethod.labankey.suggestions.SuggestionTextView;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardActionListener$Adapter;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardView;
import com.android.inputmethod.keyboard.PointerTracker;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.keyboard.gesture_tip.detector.HideDetector;
import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SuggestedWords;
import com.quadeno.inputmethod.labankey.addon.thiepai.AIBadgedImageButton;
import com.quadeno.inputmethod.labankey.addon.thiepai.ThiepAIToolbarButton;
import com.quadeno.inputmethod.labankey.ads.AdConfig;
import com.quadeno.inputmethod.labankey.ads.content.data.AdFrequencyTracker;
import com.quadeno.inputmethod.labankey.ads.content.data.AdsDb;
import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;
import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement$AdsType;
import com.quadeno.inputmethod.labankey.ads.controller.AdsController;
import com.quadeno.inputmethod.labankey.ads.displayer.DialogAdsView;
import com.quadeno.inputmethod.labankey.ads.displayer.ExpandableAdsView;
import com.quadeno.inputmethod.labankey.ads.displayer.SuggestionAdsView;
import com.quadeno.labankey.sticker.StickerSearchAddon;
import com.quadeno.inputmethod.labankey.sticker.tenor.TenorProviderInfo;
import com.quadeno.inputmethod.labankey.utils.PrefUtils;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.adlog.AdLogUtils;
import com.quadeno.labankey.report.adlog.AdUtils;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.customization.Colors;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.labankey.view.NoteIconImageButton;
import com.quadeno.labankey.view.NoticeIconImageButton;
import com.quadeno.labankey.view.ScalableImageButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import adtask.AdRefreshTask;

@SuppressLint("InflateParams")
public class SuggestionStripView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, KeyboardSwitcher.KeyboardLayoutChangeListener, AdConfig.AdConfigListener {
    /**
     * Suggestion type passed to SuggestedWords.getWord and getComposingWord when cell texts are
     * built. It is static, so every strip instance and the params class read the same value, and
     * updateSuggestions overwrites it on every call.
     */
    public static int suggestionType;
    /**
     * Set by prepareLongPress and by the optional flag of updateSuggestions; while it is true, a
     * quick tap on a cell in onClick opens the delete prompt instead of picking the word.
     */
    private static boolean longPressPending;

    /**
     * The five cell views built in the constructor; the same list instance is handed to params,
     * and each view's Integer tag is its cell index.
     */
    private final ArrayList<TextView> suggestionViews = new ArrayList<>();
    private ViewGroup suggestionContainer;
    protected final SuggestionStripView$SuggestionStripViewParams params;
    private ImageView leftToolbarIcon;
    private ViewGroup toolbarContainer;

    /**
     * Panel, builder and popup are created lazily by showMoreSuggestionsPopup on the first long
     * press and reused afterwards.
     */
    private MoreSuggestionsView moreSuggestionsView;
    private MoreSuggestions$Builder moreSuggestionsBuilder;
    private PopupWindow moreSuggestionsPopup;
    private View moreContainer;
    /**
     * Position of the most recent touch that reached normal dispatch; showMoreSuggestionsPopup
     * copies it into moreStartX and moreStartY as the origin for the drag slop test.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Set only by onSuggestionsStripShown; onClick measures the gap from it to decide whether a
     * tap follows a long press closely enough to ask for deletion.
     */
    private long lastTouchTime;
    /**
     * Last external theme applied, kept so the lazily inflated more-suggestions panel can be
     * themed when it is first created.
     */
    private ExternalKeyboardTheme externalTheme = null;

    private final GestureDetector gestureDetector;

    /**
     * Distance in pixels a finger must move after the popup opens before touches are forwarded to
     * the more-suggestions panel.
     */
    private final int moveSlop;
    /**
     * More-suggestions drag state read by dispatchTouchEvent: 0 means touches are not redirected,
     * 1 means the popup has just opened and the finger is still within moveSlop, and 2 means every
     * touch goes to the panel's pointer tracker.
     */
    private int moreState = 0;
    private int moreStartX;
    private int moreStartY;
    /**
     * Created on the first delete prompt and reused; resetStrip and onDetachedFromWindow dismiss
     * it.
     */
    private PopupWindow deletePopup;
    private AIBadgedImageButton thiepAiButton;
    private ThiepAIToolbarButton thiepAiToolbar;

    SuggestionStripView$SuggestionStripActionListener actionListener;
    /**
     * Words actually bound to the cells. This is the pending list itself when there are no
     * fallback words; otherwise it is a new list padded with fallback entries.
     */
    SuggestedWords shownWords = SuggestedWords.EMPTY;
    /**
     * Fallback words not yet placed in the strip; updateSuggestions removes entries from it as it
     * fills cells.
     */
    private SuggestedWords typedSuggestions = SuggestedWords.EMPTY;
    /**
     * Last main list given to updateSuggestions; refreshSuggestions and setSuggestionType rebind
     * from it together with fallbackSuggestions.
     */
    private SuggestedWords pendingSuggestions = SuggestedWords.EMPTY;
    private SuggestedWords fallbackSuggestions = SuggestedWords.EMPTY;
    private ScalableImageButton scalableButton;
    private KeyboardView keyboardView;

    private float iconWidth;
    private float handleWidth;
    private SuggestionStripView$ThiepAISuggestionHelper thiepAIHelper = new SuggestionStripView$ThiepAISuggestionHelper(this);
    private float suggestionTextSize;
    private int iconPadding;
    private float keyboardScale;

    /**
     * Replaced on every POPUP or DIALOG ad tap, after the previous popup has been dismissed.
     */
    private PopupWindow adPopup;
    private int adWidth;
    private SuggestionAdsView adsView;
    private StripRunnable adHideTask;
    private Handler handler;
    /**
     * Starts out null and is set to FALSE only in initHandlerAndAds; isAdPending and
     * cancelAdIfPending unbox it, so that call must come first.
     */
    private volatile Boolean adPending;
    /**
     * TRUE from showAd until maybeShowAd has rescheduled the hide task once for that ad.
     */
    private volatile Boolean adVisible;
    /**
     * Wall-clock time of the last showAd; the hide timing, view counting, canShowAd and the
     * ad-hold checks in updateSuggestions and prepareLongPress all measure against it.
     */
    private long adShownTime;
    /**
     * Single-thread scheduler running AdRefreshTask; startAdRefresh shuts down any previous one
     * before replacing it, and onConfigChanged shuts it down when ads are disabled.
     */
    private ScheduledExecutorService adScheduler;

    public SuggestionStripView(final Context context, final AttributeSet attrs) {
        super(context, attrs, R.attr.suggestionStripViewStyle);

        // Builds the five cell views once and reuses them for every strip count; relayoutStrip
        // sets their real widths. The Integer tag i is the cell index that onClick and onLongClick
        // read back.
        for (int i = 0; i < 5; i++) {
            final SuggestionTextView word = new SuggestionTextView(this.getContext());
            word.setLayoutParams(new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
            word.setFocusable(false);
            word.setGravity(Gravity.CENTER);
            word.setLines(1);
            word.setSoundEffectsEnabled(false);
            word.setTextSize(getResources().getDimension(R.dimen.my_keyboard_key_word_height_short));
            word.setTag(i);
            word.setOnClickListener(this);
            word.setOnLongClickListener(this);

            suggestionViews.add(word);
        }

        // The ad view is created up front but only added to suggestionContainer by showAd; its id
        // lets onClick tell ad taps from cell taps.
        adsView = new SuggestionAdsView(context, null);
        adsView.setId(R.id.suggestion_ads_view);
        adsView.setOnClickListener(this);

        Resources res = getResources();
        iconWidth = res.getDimension(R.dimen.suggestion_strip_width);
        handleWidth = res.getDimension(R.dimen.suggestion_strip_handle_width);
        suggestionTextSize = res.getDimension(R.dimen.my_keyboard_key_word_height_short);
        iconPadding = res.getDimensionPixelSize(R.dimen.suggestion_strip_thiep_icon_paddingy);
        // Scale for the current orientation; onFinishInflate applies it only when it is neither 1
        // nor zero or below.
        keyboardScale = SettingsValues.getKeyboardScale(getResources().getConfiguration().orientation);
        // The params read the suggestion views, so they must be created after them.
        params = new SuggestionStripView$SuggestionStripViewParams(context, attrs, suggestionViews);
        moveSlop = context.getResources().getDimensionPixelOffset(R.dimen.more_suggestions_slide_tolerance);
        // Consumes upward scrolls that start on the strip. onScroll returns true only when the
        // last step moved up (distanceY > 0) and the total movement since the down event is
        // upward, so dispatchTouchEvent reports such moves as handled.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                boolean swipeUp = false;
                if (e2 != null && e1 != null) {
                    float dy = e2.getY() - e1.getY();
                    if (distanceY > 0 && dy < 0) {
                        swipeUp = true;
                    }
                }
                return swipeUp;
            }
        });
    }

    /**
     * Resolves the cell button background. An external theme's mutable suggestionButtonBackground
     * drawable wins when present; otherwise the background attribute of the style named by the
     * current theme's suggestionButtonStyle is used.
     */
    public static Drawable getButtonBackground(final Context context, final KeyboardTheme theme) {
        if (theme instanceof ExternalKeyboardTheme) {
            final ExternalKeyboardTheme externalTheme = (ExternalKeyboardTheme) theme;
            final Drawable buttonBg = externalTheme.getMutableDrawable("suggestionButtonBackground");
            if (buttonBg != null) {
                return buttonBg;
            }
        }

        TypedArray a = context.getTheme().obtainStyledAttributes(
                new int[] { R.attr.suggestionButtonStyle });
        try {
            final int style = a.getResourceId(0 /* index */, 0);
            // The first array is recycled before a is reassigned, and the finally block recycles
            // the second, so each TypedArray is released once.
            a.recycle();
            a = context.obtainStyledAttributes(style, new int[] { android.R.attr.background });
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Applies keyboardScale to the toolbar buttons, the left icon, the theme handle and the
     * ThiepAI button, then recomputes the toolbar widths. Notice buttons get vertical padding of
     * iconPadding * scale / 4 instead of a scale: with iconPadding 16 and scale 1.5 that is 6 px
     * top and bottom. Requires onFinishInflate to have found the views.
     */
    private void applyKeyboardScale() {
        for (int i = 0; i < toolbarContainer.getChildCount(); i++) {
            if (toolbarContainer.getChildAt(i) instanceof ScalableImageButton) {
                ScalableImageButton scaleButton = (ScalableImageButton) toolbarContainer.getChildAt(i);
                if (scaleButton instanceof NoticeIconImageButton) {
                    scaleButton.setPadding(0, (int) (iconPadding * keyboardScale / 4f), 0, (int) (iconPadding * keyboardScale / 4f));
                } else {
                    scaleButton.setScale(keyboardScale);
                }
            }
        }
        leftToolbarIcon.getLayoutParams().width = (int) (iconWidth * keyboardScale);
        scalableButton.getLayoutParams().width = (int) (handleWidth * keyboardScale);
        scalableButton.getLayoutParams().height = (int) (handleWidth * keyboardScale);
        scalableButton.setScale(keyboardScale);
        thiepAiButton.setScale(keyboardScale);

        adjustIconWidths(ResourceUtils.getDefaultKeyboardWidth(getResources()));
    }

    /**
     * Called when the strip becomes visible. It undims the keyboard, rebinds the pending words
     * with the long-press flag set to true, and stamps lastTouchTime for the tap-after-long-press
     * check in onClick.
     */
    public static void onSuggestionsStripShown(SuggestionStripView view) {
        view.keyboardView.setDimmed(false);
        view.refreshSuggestions(true);
        view.lastTouchTime = System.currentTimeMillis();
    }

    /**
     * Opens the more-suggestions popup for shownWords and returns false when nothing overflows the
     * strip. The panel keyboard is rebuilt each time from the current words, strip count and
     * width. Afterwards the drag state moves to 1 and the keyboard is dimmed. The cells lose their
     * pressed look, so the long-pressed cell does not stay highlighted.
     */
    private boolean showMoreSuggestionsPopup() {
        final SuggestionStripView$SuggestionStripViewParams stripParams = params;
        if (!stripParams.hasOverflow) {
            return false;
        }

        if (moreSuggestionsPopup == null) {
            moreSuggestionsPopup = new PopupWindow(this.getContext());
            moreSuggestionsPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            moreSuggestionsPopup.setBackgroundDrawable(new ColorDrawable(0));
            moreSuggestionsPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            moreSuggestionsPopup.setFocusable(true);
            moreSuggestionsPopup.setOutsideTouchable(true);
            moreSuggestionsPopup.setOnDismissListener(new StripDismissListener(this, 1));
        }
        if (moreContainer == null) {
            moreContainer = LayoutInflater.from(this.getContext()).inflate(R.layout.more_suggestions, null);
            moreSuggestionsView = (MoreSuggestionsView) moreContainer.findViewById(R.id.more_suggestions_view);
            moreSuggestionsBuilder = new MoreSuggestions$Builder(moreSuggestionsView);
            if (externalTheme != null) {
                applyThemeToMoreSuggestions(externalTheme);
            }
        }

        // The panel width is the strip width less the container's horizontal padding; its minimum
        // key width is that width times minTextScale.
        final int stripWidth = this.getWidth();
        final int width = stripWidth - moreContainer.getPaddingLeft() - moreContainer.getPaddingRight();
        final MoreSuggestions$Builder builder = moreSuggestionsBuilder;

        builder.setup(
                shownWords,
                stripParams.stripCount,
                width,
                (int) (width * stripParams.minTextScale),
                stripParams.getLayoutMode(),
                suggestionType);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int maxProximityChars = ProximityInfo.MAX_PROXIMITY_CHARS_SIZE;
        // Touch slop scales with screen density at 0.225 of densityDpi, so 480 dpi gives 108 px.
        builder.setTouchSlop((int) (displayMetrics.densityDpi * 0.225));

        moreSuggestionsView.setKeyboard(builder.build());

        moreContainer.measure(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Anchored at the horizontal centre of the strip and lifted by iconGap above it.
        int px = stripWidth / 2;
        int py = -stripParams.iconGap;

        moreSuggestionsView.showPanel(
                this,
                new StripCallback(this),
                px, py,
                moreSuggestionsPopup,
                new KeyboardActionListener$Adapter() {
                    @Override
                    public boolean onSuggestionIndexPicked(int suggestionIndex) {
                        // A pick from the panel reports the panel's own suggestion index, without
                        // the strip's cell mapping, and then closes the popup.
                        actionListener.onSuggestionPicked(
                                suggestionIndex,
                                shownWords.getWordInfo(suggestionIndex));

                        dismissMoreSuggestions();
                        return true;
                    }

                    @Override
                    public void onFinishGesture() {
                        dismissMoreSuggestions();
                    }
                });

        moreState = 1;
        moreStartX = lastTouchX;
        moreStartY = lastTouchY;
        keyboardView.setDimmed(true);

        for (int i = 0; i < stripParams.stripCount; i++)
            suggestionViews.get(i).setPressed(false);
        return true;
    }

    /**
     * Refreshes the strip after a settings change. It resets the current cells, reloads the strip
     * count and layout mode from the default preferences, and lays the strip out again.
     */
    public static void reloadSettings(SuggestionStripView view) {
        final int count = view.params.getStripCount();

        for (int i = 0; i < count; i++) {
            SuggestionTextView word = (SuggestionTextView) view.suggestionViews.get(i);
            if (word != null) {
                word.reset();
            }
        }

        final Context c = view.getContext();
        final SuggestionStripView$SuggestionStripViewParams st = view.params;
        final Resources r = c.getResources();
        st.loadPreferences(PreferenceManager.getDefaultSharedPreferences(c), r);
        view.relayoutStrip();
    }

    /**
     * Defers StripRunnable kind 0 to the view's message queue; onFinishInflate calls this, so the
     * task runs after inflation has finished.
     */
    protected void scheduleStripRefresh() {
        post(new StripRunnable(this, 0));
    }

    /**
     * Rebuilds the cell row. It clears the container and re-adds the first getStripCount() cells
     * with empty text, no drawables, disabled, at the scaled text size and with fresh widths. Does
     * nothing before onFinishInflate has found suggestionContainer. adWidth, the space left after
     * the left icon and the ThiepAI button, is also the width showAd gives the ad view.
     */
    protected void relayoutStrip() {
        if (suggestionContainer != null) {
            suggestionContainer.removeAllViews();
        } else {
            return;
        }

        final int height = getHeight();
        adWidth = getWidth() - leftToolbarIcon.getWidth() - thiepAiButton.getWidth();
        final SuggestionStripView$SuggestionStripViewParams stripParams = params;

        final int count = stripParams.getStripCount();
        for (int i = 0; i < count; i++) {
            SuggestionTextView word = (SuggestionTextView) suggestionViews.get(i);
            final int stripCount = stripParams.stripCount;
            // The center cell takes a fixed share, the others split the rest
            float widthRatio;
            // With three cells the centre gets 0.38 of adWidth and each side cell 0.31. With any
            // other count the centre gets 0.24 and the rest share 0.76, so five cells get 0.19
            // each. For adWidth 1000 px that is 380/310 or 240/190.
            if (stripCount == 3) {
                widthRatio = 0.38f;
            } else {
                widthRatio = 0.24f;
            }
            // Cell stripCount / 2 is the centre, the same cell params uses as centerIndex.
            if (i != stripCount / 2) {
                widthRatio = (1.0f - widthRatio) / (stripCount - 1);
            }
            int width = (int) ((float) adWidth * widthRatio);
            word.setText("");
            word.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            word.setEnabled(false);
            // Text size in pixels is the base dimension times keyboardScale, recomputed on every
            // relayout so that scale changes take effect.
            word.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (suggestionTextSize * keyboardScale));
            suggestionContainer.addView(word);
            final ViewGroup.LayoutParams layoutParams = word.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            word.applyLayout();
        }
    }

    /**
     * True while an ad popup is open or the ads view still holds an advertisement. showAd refuses
     * a new ad then, and updateToolbarVisibility hides the cells for it.
     */
    public final boolean isAdOrPopupShowing() {
        return (adPopup != null && adPopup.isShowing())
                || adsView.getAd() != null;
    }

    /**
     * Ends the current ad including any popup, empties the ad view and tells the listener the
     * strip was hidden.
     */
    public static void closeAdAndRefresh(SuggestionStripView view) {
        view.closeAds(true);
        view.clearAdView();
        view.actionListener.onStripHidden();
    }

    /**
     * Only forwards the width to params; the aligned width that params returns is discarded here.
     */
    public final void applyStripWidth(int width) {
        params.computeCountFromWidth(width);
    }

    public final boolean isMoreSuggestionsShowing() {
        return moreSuggestionsPopup != null && moreSuggestionsPopup.isShowing();
    }

    /**
     * Ignores zero, negative and unchanged scales, so applyKeyboardScale runs only on a real
     * change.
     */
    public final void setScale(float targetSize) {
        if (keyboardScale != targetSize && targetSize > 0) {
            keyboardScale = targetSize;
            applyKeyboardScale();
        }
    }

    /**
     * A null fallback list counts as empty.
     */
    public final boolean hasNoFallbackWords() {
        return fallbackSuggestions == null || fallbackSuggestions.isEmpty();
    }

    public final Handler getUiHandler() {
        return handler;
    }

    public final void markAdPending() {
        adPending = Boolean.TRUE;
    }

    public final boolean isAdPending() {
        return adPending;
    }

    public static boolean dismissMoreSuggestionsFrom(SuggestionStripView view) {
        return view.dismissMoreSuggestions();
    }

    /**
     * Returns whether a showing popup was actually dismissed; the result is false when the popup
     * was never created or is already closed.
     */
    public final boolean dismissMoreSuggestions() {
        if (moreSuggestionsPopup == null || !moreSuggestionsPopup.isShowing())
            return false;

        moreSuggestionsPopup.dismiss();
        return true;
    }

    /**
     * Themes the more-suggestions panel and does nothing until the panel has been inflated, which
     * is why showMoreSuggestionsPopup calls it again with the saved externalTheme. The container
     * background is cleared only when the theme supplies its own panel background. The current
     * text colours are passed as the defaults for the theme lookups.
     */
    private void applyThemeToMoreSuggestions(final ExternalKeyboardTheme theme) {
        if (moreSuggestionsView == null) {
            return;
        }
        final Drawable moreSuggestionsBg = theme.getDrawable("moreSuggestionsBackground");
        if (moreSuggestionsBg != null) {
            moreContainer.setBackgroundResource(android.R.color.transparent);
            moreSuggestionsView.setBackgroundDrawable(moreSuggestionsBg);
        }
        final Drawable moreSuggestionsKeyBg = theme.getDrawable("moreSuggestionsKeyBackground");
        if (moreSuggestionsKeyBg != null) {
            moreSuggestionsView.setKeyBackground(moreSuggestionsKeyBg, false);
        }
        final KeyVisualAttributes attr = moreSuggestionsView.getKeyVisualAttributes();
        attr.textColor = theme.getColor(attr.textColor, "moreSuggestionsKeyTextColor");
        attr.pressedTextColor = theme.getColor(attr.pressedTextColor, "moreSuggestionsKeyPressedTextColor");
        moreSuggestionsView.setKeyVisualAttributes(attr);
    }

    public final void dismissAdPopup() {
        if (adPopup != null && adPopup.isShowing()) {
            adPopup.dismiss();
        }
    }

    /**
     * Shows the toolbar in place of the ThiepAI button only when it is requested and no words are
     * shown; while an ad is up, the cells are hidden too. Otherwise the toolbar goes away and the
     * cells are made visible again if they are not on screen.
     */
    public final void updateToolbarVisibility(boolean needToolbarBar) {
        if (needToolbarBar && shownWords.isEmpty()) {
            toolbarContainer.setVisibility(View.VISIBLE);
            thiepAiButton.setVisibility(View.INVISIBLE);
            if (isAdOrPopupShowing()) {
                suggestionContainer.setVisibility(View.GONE);
            }
        } else {
            toolbarContainer.setVisibility(View.GONE);
            thiepAiButton.setVisibility(thiepAIHelper.available ? View.VISIBLE : View.GONE);
            if (!suggestionContainer.isShown()) {
                suggestionContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes the ad view out of the row without dismissing an ad popup, then tells the listener the
     * ad was removed.
     */
    public static void removeAdFromStrip(SuggestionStripView view) {
        view.suggestionContainer.removeView(view.adsView);
        view.closeAds(false);
        view.actionListener.onAdRemoved();
    }

    public final void onSpacerChanged(int keyboardWidth) {
    }

    /**
     * Must be called before the strip handles words or touches. params keeps its own reference for
     * the autocorrect checks, and keyboardView is looked up in host so the strip can dim it.
     */
    public final void setActionListener(SuggestionStripView$SuggestionStripActionListener listener, View host) {
        this.actionListener = listener;
        params.actionListener = listener;
        keyboardView = (KeyboardView) host.findViewById(R.id.keyboard_view);
    }

    /**
     * Restores the strip through the listener only when no ad is being held.
     */
    public static void restoreIfNoAd(SuggestionStripView view) {
        if (view.adsView.getAd() == null) {
            view.actionListener.onStripHidden();
        }
    }

    /**
     * Does what closeAdAndRefresh does, then drops every callback and message on the handler,
     * including a queued hide task and any show posted by scheduleAdShow.
     */
    public static void cancelAdsAndRestore(SuggestionStripView view) {
        view.closeAds(true);
        view.clearAdView();
        view.actionListener.onStripHidden();
        view.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Creates the main-thread handler and the reusable hide task (StripRunnable kind 3), clears
     * adPending and registers for ad config changes; the ad methods rely on all of these.
     */
    public final void initHandlerAndAds() {
        handler = new Handler(Looper.getMainLooper());
        adHideTask = new StripRunnable(this, 3);
        adPending = Boolean.FALSE;
        AdConfig.getInstance().setListener(this);
    }

    /**
     * Returns the strip to an empty state. It clears the note badge, empties the cells and stored
     * lists, and dismisses the more-suggestions, delete and ad popups.
     */
    public final void resetStrip() {
        NoteIconImageButton notice = (NoteIconImageButton) findViewById(R.id.note_icon);
        if (NoteIconImageButton.showDebugMarker) {
            NoteIconImageButton.showDebugMarker = false;
            notice.invalidate();
        }
        clearSuggestions();
        pendingSuggestions = SuggestedWords.EMPTY;
        fallbackSuggestions = SuggestedWords.EMPTY;
        params.resetState();

        dismissMoreSuggestions();
        if (deletePopup != null && deletePopup.isShowing()) {
            deletePopup.dismiss();
        }
        dismissAdPopup();
    }

    static void dismissDeletePopup(SuggestionStripView view) {
        if (view.deletePopup != null && view.deletePopup.isShowing()) {
            view.deletePopup.dismiss();
        }
    }

    /**
     * Reschedules the hide of a showing ad once after showAd. The ad stays for the smaller of the
     * configured minimum and its own duration, counted from adShownTime: with 5000 ms and an ad
     * shown 2000 ms before uptime, the hide runs in 3000 ms. uptime must be on the
     * System.currentTimeMillis clock, like adShownTime.
     */
    public final void maybeShowAd(long uptime) {
        try {
            if (adVisible) {
                Advertisement ad = adsView.getAd();
                if (ad != null) {
                    // All pending handler work is cleared first, so only one hide task is queued.
                    handler.removeCallbacksAndMessages(null);
                    long adDisplayTimeMillis = AdConfig.getInstance().getMinDisplayTimeMillis();
                    long duration = Math.min(adDisplayTimeMillis, ad.getDuration());
                    long shownTime = adShownTime;
                    adsView.updateCounter(shownTime, duration);
                    handler.postDelayed(adHideTask, duration - (uptime - shownTime));
                    this.adVisible = Boolean.FALSE;
                }
            }
        } catch (final Exception e) {
            // ignored
        }
    }

    /**
     * Sets up each input session. It shows the spell-check button when remote settings enable it,
     * resets the ThiepAI badge state, stores editorInfo and decides whether ThiepAI is available.
     */
    public final void onStartInput(final EditorInfo editorInfo) {
        findViewById(R.id.spell_check_icon).setVisibility(
                RemoteSettings.getInstance(getContext()).isSpellingCheckerEnabled(getContext())
                        ? View.VISIBLE : View.GONE);

        final SuggestionStripView$ThiepAISuggestionHelper helper = thiepAIHelper;
        helper.suggestionShown = false;
        helper.editorInfo = editorInfo;
        final SuggestionStripView owner = helper.owner;
        owner.thiepAiButton.setBadged(false);
        owner.thiepAiToolbar.setActivated(false);
        RemoteSettings.getInstance(owner.getContext());

        // ThiepAI is only offered when it is enabled remotely and Zalo is installed
        boolean available = false;
        // Availability needs API 24 or later, the enable_thiepai remote flag and the package found
        // by getPackageInfo; the suggestion badge also needs enable_thiepai_suggestion.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && FirebaseRemoteConfig.getInstance().getBoolean("enable_thiepai")) {
            try {
                owner.getContext().getPackageManager().getPackageInfo("com.ralravel.zalo", 0);
                available = true;
            } catch (PackageManager.NameNotFoundException e) {
                // Zalo is not installed
            }
        }
        helper.available = available;
        helper.enabled = available
                && FirebaseRemoteConfig.getInstance().getBoolean("enable_thiepai_suggestion");
        owner.thiepAiToolbar.setVisibility(helper.available ? View.VISIBLE : View.GONE);
        owner.thiepAiButton.setVisibility(helper.available ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads the strip settings. Only when the cell count changes are the cells relaid out,
     * re-added in order and rebound from the stored words. The views keep the widths relayoutStrip
     * gave them through the removal and re-add.
     */
    public final void onPreferencesChanged(SharedPreferences prefs, Resources res) {
        final int oldSuggestionCount = params.stripCount;
        params.loadPreferences(prefs, res);

        if (oldSuggestionCount != params.stripCount) {
            suggestionContainer.removeAllViews();
            relayoutStrip();
            suggestionContainer.removeAllViews();

            final int count = params.getStripCount();
            for (int i = 0; i < count; i++) {
                final TextView word = suggestionViews.get(i);
                suggestionContainer.addView(word);
            }

            updateSuggestions(pendingSuggestions, fallbackSuggestions, suggestionType);
        }
    }

    /**
     * Splits the width left after the left icon equally among the toolbar children: total 1080 px,
     * a 120 px left icon and 4 children give 240 px each. Returns early when the views are
     * missing, when there are no children (so no division by zero), or when the first child
     * already has that width. Child 0 is never resized; it only serves as the check.
     */
    public final void adjustIconWidths(int totalWidth) {
        if (toolbarContainer == null || leftToolbarIcon == null) {
            return;
        }
        if (toolbarContainer.getChildCount() == 0) {
            return;
        }
        int partialWidth = (totalWidth - leftToolbarIcon.getLayoutParams().width) / toolbarContainer.getChildCount();
        if (partialWidth == toolbarContainer.getChildAt(0).getWidth()) {
            return;
        }

        for (int i = 1; i < toolbarContainer.getChildCount(); i++) {
            final View button = toolbarContainer.getChildAt(i);
            final ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
            layoutParams.width = partialWidth;
            button.setLayoutParams(layoutParams);
        }
    }

    /**
     * Blanks and disables every laid-out cell, removes drawables such as the ellipsis, resets the
     * overflow state in params and closes the more-suggestions popup. The stored pending and
     * fallback lists are left untouched.
     */
    public final void clearSuggestions() {
        for (int i = 0; i < params.stripCount; i++) {
            TextView word = suggestionViews.get(i);
            word.setText(null);
            word.setEnabled(false);
            word.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            word.setCompoundDrawablePadding(0);
        }

        params.resetState();
        dismissMoreSuggestions();
    }

    /**
     * Rebinds only when the type changes, passing the new type so texts are built with it; the
     * static field is set either way.
     */
    public final void setSuggestionType(int newSuggestionType) {
        if (suggestionType != newSuggestionType) {
            updateSuggestions(pendingSuggestions, fallbackSuggestions, newSuggestionType);
        }
        suggestionType = newSuggestionType;
    }

    @Override
    public final void onKeyboardLayoutChanged(int layout) {
        if (layout == 1 || layout == 2 || layout == 4 || layout == 6) {
            setSuggestionType(1);
        } else if (layout == 3) {
            setSuggestionType(3);
        } else {
            setSuggestionType(0);
        }
    }

    /**
     * With no argument updateSuggestions clears longPressPending; refreshSuggestions(true) sets
     * it.
     */
    public final void refreshSuggestions(boolean... isLongPress) {
        updateSuggestions(pendingSuggestions, fallbackSuggestions, suggestionType, isLongPress);
    }

    /**
     * Works like clearSuggestions but also forgets pendingSuggestions, so a later refresh shows
     * nothing from the main list; fallback words are kept.
     */
    public final void clearSuggestionText() {
        for (int i = 0; i < params.stripCount; i++) {
            TextView word = suggestionViews.get(i);
            word.setText(null);
            word.setEnabled(false);
            word.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            word.setCompoundDrawablePadding(0);
        }

        pendingSuggestions = SuggestedWords.EMPTY;
        params.resetState();
        dismissMoreSuggestions();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Posts StripRunnable kind 2 after 10 ms rather than doing the work inside the size-change
        // callback.
        postDelayed(new StripRunnable(this, 2), 10);
    }

    /**
     * Applies an external theme's strip background, per-cell button backgrounds, word colours,
     * ellipsis and divider tints, and font. getMutableDrawable is called once per cell rather than
     * sharing one result. The half-alpha span and the ellipsis bitmap are rebuilt because they
     * bake in the old colours. The theme is stored last so a panel inflated later is themed too. A
     * null theme changes nothing.
     */
    public final void applyExternalTheme(final ExternalKeyboardTheme theme) {
        if (theme == null) {
            return;
        }

        Drawable bg = theme.getDrawable("suggestionsStripBackground");
        if (bg != null) {
            setBackgroundDrawable(bg);
        }
        for (TextView view : suggestionViews) {
            Drawable btBg = theme.getMutableDrawable("suggestionButtonBackground");
            if (btBg != null) {
                view.setBackgroundDrawable(btBg);
            }
        }

        final SuggestionStripView$SuggestionStripViewParams svp = params;
        if (svp != null) {
            svp.validColor = theme.getColor(svp.validColor, "suggestionColorValidTypedWord");
            svp.typedColor = theme.getColor(svp.typedColor, "suggestionColorTypedWord");
            svp.autoCorrectColor = theme.getColor(svp.autoCorrectColor, "suggestionColorAutoCorrect");
            svp.suggestedColor = theme.getColor(svp.suggestedColor, "suggestionColorSuggested");

            svp.suggestedSpan = new ForegroundColorSpan(SuggestionStripView$SuggestionStripViewParams.halfAlphaColor(svp.suggestedColor));

            Resources res = getResources();
            svp.ellipsisDrawable = SuggestionStripView$SuggestionStripViewParams.createEllipsisDrawable(res,
                    res.getDimension(R.dimen.ic_key_select_size), svp.autoCorrectColor);

            svp.dividerDrawable.setColorFilter(svp.autoCorrectColor, PorterDuff.Mode.SRC_IN);
        }
        // Falls back to the key font when the theme has no suggestion font; applyTypeface uses the
        // default typeface if both are missing.
        Typeface typeface = theme.loadTypeface("suggestionExternalFont");
        svp.applyTypeface(typeface == null ? theme.loadTypeface("keyExternalFont") : typeface);
        applyThemeToMoreSuggestions(theme);

        externalTheme = theme;
    }

    /**
     * Tints the toolbar icons and sets their backgrounds for a theme. The icon colour is the
     * theme's suggested-word colour made fully opaque. When that colour is 0 or the theme is built
     * in, the strTextSuggestionColorSuggested attribute of the strip style is used. The voice,
     * thiep and abc icons take replacement drawables when an external theme provides them, and the
     * tint otherwise.
     */
    public final void applyTheme(final KeyboardTheme theme) {
        final ImageView voice = (ImageView) findViewById(R.id.voice_icon);
        final ImageView thiep = (ImageView) findViewById(R.id.thiep_icon);
        final ImageView abc = (ImageView) findViewById(R.id.abc_icon);
        final boolean isExternal = theme instanceof ExternalKeyboardTheme;
        if (isExternal) {
            ExternalKeyboardTheme externalTheme = (ExternalKeyboardTheme) theme;
            voice.setBackgroundDrawable(externalTheme.getMutableDrawable("suggestionButtonBackground"));
            thiep.setBackgroundDrawable(externalTheme.getMutableDrawable("suggestionButtonBackground"));
            abc.setBackgroundDrawable(externalTheme.getMutableDrawable("suggestionButtonBackground"));
        }

        Drawable toolbarReplacement = null;
        Drawable emojiReplacement = null;
        Drawable abcReplacement = null;
        if (isExternal) {
            final ExternalKeyboardTheme externalTheme = (ExternalKeyboardTheme) theme;
            toolbarReplacement = externalTheme.getDrawable("suggestionBarToolbarIcon");
            emojiReplacement = externalTheme.getDrawable("suggestionEmojiIcon");
            abcReplacement = externalTheme.getDrawable("suggestionBarABCIcon");
        }

        final Context context = getContext();
        int themeColor;
        int iconColor;
        if (isExternal
                && (themeColor = ((ExternalKeyboardTheme) theme).getColor(0, "suggestionColorSuggested")) != 0) {
            iconColor = Colors.withAlpha(themeColor, 255);
        } else {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    new int[] { R.attr.suggestionStripViewStyle });
            try {
                final int styleID = a.getResourceId(0 /* index */, 0);
                a.recycle();
                a = context.obtainStyledAttributes(styleID,
                        new int[] { R.attr.strTextSuggestionColorSuggested });
                iconColor = Colors.withAlpha(a.getColor(0, 0), 255);
            } finally {
                a.recycle();
            }
        }

        if (emojiReplacement != null) {
            voice.setImageDrawable(emojiReplacement);
        } else {
            voice.setColorFilter(iconColor);
        }

        if (toolbarReplacement != null) {
            thiep.setImageDrawable(toolbarReplacement);
        } else {
            thiep.setColorFilter(iconColor);
        }

        if (abcReplacement != null) {
            abc.setImageDrawable(abcReplacement);
        } else {
            abc.setColorFilter(iconColor);
        }

        // The theme button is tinted only for external themes; built-in themes clear its filter
        // instead.
        int[] otherButtons;
        if (isExternal) {
            otherButtons = new int[] { R.id.abc_icon, R.id.dismiss_icon, R.id.settings_icon, R.id.note_icon, R.id.notice_icon, R.id.thiep_icon_toolbar, R.id.theme_button, R.id.thiep_icon, R.id.spell_check_icon };
        } else {
            otherButtons = new int[] { R.id.abc_icon, R.id.dismiss_icon, R.id.settings_icon, R.id.note_icon, R.id.notice_icon, R.id.thiep_icon_toolbar, R.id.thiep_icon, R.id.spell_check_icon };
            ((ImageView) findViewById(R.id.theme_button)).setColorFilter(null);
        }

        for (int button : otherButtons) {
            final ImageButton imgButton = (ImageButton) findViewById(button);
            if (isExternal)
                imgButton.setBackgroundDrawable(getButtonBackground(getContext(), theme));
            imgButton.setColorFilter(iconColor);
        }

        KeyboardSwitcher.getInstance().syncBackground();

        // Also pushes the icon colour to the input view, if one exists, so it matches the strip.
        if (KeyboardSwitcher.getInstance().getInputView() != null) {
            KeyboardSwitcher.getInstance().getInputView().setIconColor(iconColor);
        }

        if (isExternal) {
            findViewById(R.id.menu_group).setBackgroundDrawable(getButtonBackground(getContext(), theme));
        }
    }

    /**
     * Clears the container and resets each laid-out cell; relayoutStrip then re-adds them.
     */
    public final void refreshSuggestionViews() {
        suggestionContainer.removeAllViews();
        final int count = params.getStripCount();

        for (int i = 0; i < count; i++) {
            SuggestionTextView word = (SuggestionTextView) this.suggestionViews.get(i);
            if (word != null) {
                word.reset();
            }
        }
        relayoutStrip();
    }

    public final int getSuggestionCount() {
        return params.getStripCount();
    }

    /**
     * Marks a long press in progress. Unless an ad is still within its duration, it rebinds the
     * shown words through applyWordsToViews, which reuses the texts from the last bindSuggestions.
     * For empty words it does nothing more.
     */
    public final void prepareLongPress() {
        SuggestedWords suggestions = shownWords;
        int type = suggestionType;
        SuggestionStripView.longPressPending = true;
        if (suggestions == null || suggestions.isEmpty()) {
            return;
        }

        suggestionType = type;
        if (adsView.getAd() == null
                || System.currentTimeMillis() - adShownTime >= adsView.getAd().getDuration()) {
            adsView.clearAd();
            SuggestionStripView$SuggestionStripViewParams.applyWordsToViews(params, suggestions);
        }
    }

    /**
     * Cancels a scheduled ad show by dropping all handler work, which also removes any queued hide
     * task. It is synchronized, so two callers cannot interleave the check and the reset.
     */
    public final synchronized void cancelAdIfPending() {
        if (adPending) {
            handler.removeCallbacksAndMessages(null);
            adPending = Boolean.FALSE;
        }
    }

    public final void clearAdView() {
        if (adsView != null) {
            adsView.clearAd();
        }
    }

    @Override
    protected final void onFinishInflate() {
        // Looks up the child views the rest of the class uses; nothing that touches them may run
        // before this. At scale 1, or a scale of zero or below, only the menu group gets a quarter
        // of iconPadding as vertical padding. Other scales go through applyKeyboardScale.
        super.onFinishInflate();

        suggestionContainer = (ViewGroup) findViewById(R.id.suggestions_strip);
        leftToolbarIcon = (ImageView) findViewById(R.id.voice_icon);
        scalableButton = (ScalableImageButton) findViewById(R.id.theme_button);
        toolbarContainer = (ViewGroup) findViewById(R.id.toolbar_buttons_layout);
        thiepAiButton = (AIBadgedImageButton) findViewById(R.id.thiep_icon);
        thiepAiToolbar = (ThiepAIToolbarButton) findViewById(R.id.thiep_icon_toolbar);
        if (keyboardScale == 1.0f || keyboardScale <= 0) {
            View menuGroup = findViewById(R.id.menu_group);
            menuGroup.setPadding(0, iconPadding / 4, 0, iconPadding / 4);
        } else {
            applyKeyboardScale();
        }

        scheduleStripRefresh();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Toolbar widths are set from the current width before measuring, so the children are
        // measured at those widths.
        adjustIconWidths(getWidth());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected final void onAttachedToWindow() {
        // Restarts ad refresh if it was stopped when the strip left its window.
        super.onAttachedToWindow();
        if (adScheduler != null && adScheduler.isShutdown()) {
            startAdRefresh();
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Closes all popups so that none outlives the strip's window, and stops ad refresh.
        super.onDetachedFromWindow();
        if (adScheduler != null && !adScheduler.isShutdown()) {
            adScheduler.shutdown();
        }
        dismissMoreSuggestions();

        if (deletePopup != null && deletePopup.isShowing()) {
            deletePopup.dismiss();
        }

        dismissAdPopup();
    }

    /**
     * Handles a long press on a cell. It opens the more-suggestions popup when the strip
     * overflows, for any word but an emoji. It always returns true, so the press is consumed even
     * when nothing opens or when the tag or word lookup throws.
     */
    @Override
    public final boolean onLongClick(View view) {
        final SuggestionStripView$SuggestionStripViewParams stripParams = params;
        try {
            final int stripIndex = (Integer) view.getTag();
            final SuggestedWords words = shownWords;
            final SuggestedWords.SuggestedWordInfo wordInfo = words.getWordInfo(
                    stripParams.mapIndex(stripIndex, words));

            if (!(wordInfo instanceof SuggestedWords.SuggestedEmojiInfo)
                    && stripParams != null && stripIndex < stripParams.stripCount) {
                prepareLongPress();

                if (stripParams.hasOverflow) {
                    return showMoreSuggestionsPopup();
                }
            }
        } catch (final Exception e) {
            // ignored
        }
        return true;
    }

    /**
     * Feeds the hide-keyboard detector first, then either redirects touches to the
     * more-suggestions panel or dispatches them normally. Coordinates come from the action's
     * pointer index.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int index = event.getActionIndex();
        int x = (int) event.getX(index);
        int y = (int) event.getY(index);

        // Feed strip touches to the hide-keyboard gesture detector
        SettingsValues settings = SettingsValues.getInstance();
        if (settings.gestureSpecialEnable && actionListener != null && actionListener.getDetectManager() != null && !isMoreSuggestionsShowing()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    HideDetector hideDetector = actionListener.getDetectManager().getHideDetector();
                    if (actionListener instanceof LatinIME && hideDetector != null && hideDetector.isHideGesture()) {
                        hideDetector.hideKeyboard((LatinIME) actionListener);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    actionListener.getDetectManager().reset();
                    actionListener.getDetectManager().getHideDetector().onDown(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    actionListener.getDetectManager().getHideDetector().onMove(x, y);
                    break;
            }
        }

        // If the more suggestions panel is being shown, we send all
        // touch events to it.
        if (this.moreSuggestionsPopup != null && this.moreSuggestionsPopup.isShowing() && moreState != 0) {
            final MoreSuggestionsView msv = moreSuggestionsView;

            final int action = event.getAction();
            final long eventTime = event.getEventTime();
            final int pointerId = event.getPointerId(index);
            final PointerTracker tracker = PointerTracker.getInstance(pointerId, msv);
            final int translatedX = msv.toLocalX(x);
            final int translatedY = msv.toLocalY(y);

            // In state 1 the panel takes over only after the finger moves moveSlop sideways or
            // upward from where the popup opened. With slop 20, moving 25 px up switches to state
            // 2 and starts the tracker on the panel. Lifting within the slop returns to state 0,
            // so later touches are no longer redirected. Downward movement never counts, since dy
            // is then negative.
            if (moreState == 1) {
                final int dx = Math.abs(x - moreStartX);
                final int dy = moreStartY - y;
                final int slop = moveSlop;

                if (dx < slop && dy < slop) {
                    switch (action) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            moreState = 0;
                    }
                } else {
                    moreState = 2;
                    tracker.onShowMoreKeysPanel(translatedX, translatedY, msv);
                }
                return true;
            }
            // In state 2 every event goes to the tracker in panel coordinates, so a drag can
            // choose a panel key.
            tracker.processMotionEvent(action, translatedX, translatedY, eventTime, msv);
            return true;
        }

        lastTouchX = (int) event.getX();
        lastTouchY = (int) event.getY();

        // The gesture detector sees every event; the event counts as handled if the detector
        // reports an upward scroll or the children handle it.
        if (!gestureDetector.onTouchEvent(event)
                && !super.dispatchTouchEvent(event)) {
            return false;
        }
        return true;
    }

    /**
     * Main entry for new words. With no flag, longPressPending is cleared and a null list is
     * ignored. It resizes the strip to the configured count, trims an autocorrecting list to the
     * cell count, stores both lists and pads shownWords with fallback words. It binds them unless
     * an ad is still within its duration, then sets the ThiepAI badge.
     */
    public final void updateSuggestions(final SuggestedWords suggestions,
                                        final SuggestedWords fallback,
                                        final int type,
                                        boolean... isLongPress) {
        if (isLongPress.length > 0) {
            longPressPending = isLongPress[0];
        } else {
            longPressPending = false;
            if (suggestions == null) {
                return;
            }
        }

        final SuggestionStripView$SuggestionStripViewParams stripParams = params;
        // The count may differ from configuredCount after an earlier fallback resize, so the strip
        // is reset to it and relaid out first.
        if (stripParams.setStripCount(stripParams.configuredCount)) {
            relayoutStrip();
        }

        // An autocorrecting list is cut in place to at most one word per cell, so it never
        // overflows; the caller's list object is the one shortened.
        if (suggestions != null && !suggestions.isEmpty() && suggestions.getInfo(0).isAutoCorrection) {
            while (suggestions.size() > stripParams.getStripCount()) {
                suggestions.remove(suggestions.size() - 1);
            }
        }

        this.pendingSuggestions = suggestions;
        this.fallbackSuggestions = fallback;

        // Autocorrection is shown only when the first pending word autocorrects and the listener
        // cannot commit a gesture.
        final boolean showAutoCorrection = !suggestions.isEmpty() && pendingSuggestions.getInfo(0).isAutoCorrection
                && (actionListener == null || !actionListener.getGestureLogic().canCommitGesture());

        // Without fallback words, shownWords is the pending list itself; with them, both lists are
        // wrapped in new SuggestedWords objects, which the steps below append to and remove from.
        boolean hasFallbackSuggestions = fallbackSuggestions != null && !fallbackSuggestions.isEmpty();
        if (!hasFallbackSuggestions) {
            this.shownWords = pendingSuggestions;
            this.typedSuggestions = fallbackSuggestions;
        } else {
            shownWords = new SuggestedWords(pendingSuggestions);
            this.typedSuggestions = new SuggestedWords(fallbackSuggestions);
        }

        // Fill the strip with fallback suggestions when there is no auto-correction
        if (hasFallbackSuggestions && !showAutoCorrection) {
            int suggestSize = shownWords.size();
            int stripSize = stripParams.getStripCount();

            // With no main words, the strip widens to 5 when the fallback list is longer than both
            // the strip count and 4, and otherwise narrows to 3. Six fallback words on a 3-cell
            // strip give 5 cells; four give 3.
            if (suggestSize == 0) {
                if (fallbackSuggestions.size() > stripSize && fallbackSuggestions.size() > 4) {
                    if (stripParams.setStripCount(5)) {
                        relayoutStrip();
                    }
                } else if (stripParams.setStripCount(3)) {
                    relayoutStrip();
                }
                stripSize = stripParams.getStripCount();
            }
            // Pads with empty entries up to one less than the cell count and puts the first
            // fallback word in the last slot, so one main word on 3 cells becomes [word, empty,
            // fallback0].
            while (shownWords.size() < stripSize - 1) {
                shownWords.append(SuggestedWords.SuggestedWordInfo.EMPTY);
            }
            shownWords.insert(stripSize - 1, this.typedSuggestions.remove(0));

            // On a 3-cell strip, or when there are no main words, the remaining empty slots take
            // further fallback words in order while any are left: [word, empty, fallback0] becomes
            // [word, fallback1, fallback0].
            if (stripSize == 3 || suggestions.isEmpty()) {
                suggestSize = shownWords.size();
                for (int i = 0; i < suggestSize && !this.typedSuggestions.isEmpty(); i++) {
                    if (TextUtils.isEmpty(shownWords.getInfo(i).word)) {
                        shownWords.remove(i);
                        shownWords.insert(i, this.typedSuggestions.remove(0));
                    }
                }
            }
        }
        SuggestionStripView.suggestionType = type;
        // Nothing to show clears the cells and skips the ThiepAI check.
        if (shownWords.size() == 0) {
            clearSuggestions();
            return;
        }

        // Keep a showing ad on screen until its duration has passed
        if (adsView.getAd() == null
                || System.currentTimeMillis() - adShownTime >= adsView.getAd().getDuration()) {
            adsView.clearAd();
            // Cells are blanked first only when every shown word fits, so cells the new list
            // leaves empty carry no old text.
            if (shownWords.size() <= stripParams.stripCount) {
                for (int i = 0; i < stripParams.stripCount; i++) {
                    final TextView word = suggestionViews.get(i);
                    word.setText(null);
                    word.setEnabled(false);
                    word.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    word.setCompoundDrawablePadding(0);
                }
            }
            stripParams.resetState();
            dismissMoreSuggestions();
            // bindSuggestions defers itself until the container has a width.
            stripParams.bindSuggestions(shownWords, suggestionContainer);
        }

        // Badge the ThiepAI button when a birthday cake emoji is suggested in Zalo
        final SuggestionStripView$ThiepAISuggestionHelper helper = thiepAIHelper;
        final SuggestedWords fallbackWords = this.fallbackSuggestions;
        final EditorInfo editorInfo = helper.editorInfo;
        // Applies only to a real field (fieldId not -1) in the checked package, and only when the
        // suggestion badge is enabled. The badge is raised at most once per input session, because
        // suggestionShown is reset only in onStartInput.
        if (editorInfo != null
                && editorInfo.fieldId != -1
                && helper.enabled
                && editorInfo.packageName.equals("com.ralravel.zalo")) {
            boolean hasCake = false;
            // Scans the fallback words for the one word compared below. A match activates the
            // ThiepAI toolbar button and returns; otherwise the badge is cleared.
            Iterator iterator = fallbackWords.getSuggestionList().iterator();
            while (iterator.hasNext()) {
                if (((SuggestedWords.SuggestedWordInfo) iterator.next()).word.equals("\ud83c\udf82")) {
                    hasCake = true;
                    break;
                }
            }
            final SuggestionStripView owner = helper.owner;
            owner.thiepAiToolbar.setActivated(hasCake);
            if (hasCake) {
                if (!owner.thiepAiButton.getBadged() && !helper.suggestionShown) {
                    helper.suggestionShown = true;
                    owner.thiepAiButton.setBadged(true);
                }
                return;
            }
            owner.thiepAiButton.setBadged(false);
        }
    }

    /**
     * Shows an ad in place of the cells. It returns unchanged for a null ad, while another ad or
     * popup is up, or when the screen is not interactive. It also returns when the ad was clicked,
     * is frequency limited, or does not match the user type or network. The ad view gets adWidth
     * and the hide task is scheduled for the ad's own duration. Non-premium ads update request
     * time, counters, caches and impression logs.
     */
    public final void showAd(final Advertisement ad) {
        if (ad == null) {
            return;
        }

        if (isAdOrPopupShowing()) {
            return;
        }

        final PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isInteractive()) {
            return;
        }

        System.currentTimeMillis();
        if (ad.isClicked()
                || ad.isFrequencyLimited()
                || !ad.matchesUserType(this.getContext())
                || !ad.isNetworkSatisfied(this.getContext())) {
            return;
        }

        post(new StripRunnable(this, 4));

        // adShownTime starts the clock against which maybeShowAd, canShowAd, prepareLongPress,
        // updateSuggestions and closeAds measure.
        final long now = System.currentTimeMillis();
        adShownTime = now;
        adVisible = Boolean.TRUE;
        adPending = Boolean.FALSE;
        suggestionContainer.removeAllViews();
        adsView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adsView.bindAd(ad);
        adsView.applyTextColor(params.suggestedColor);
        suggestionContainer.addView(adsView);
        adsView.getLayoutParams().width = adWidth;

        // Other handler work is dropped first, so only this ad's hide task is queued.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(adHideTask, ad.getDuration());
        if (!ad.isPremium()) {
            AdsController.getInstance().recordRequestTime(getContext(), now);
            AdsController.getInstance().setLastShowTime(ad.getId());
            AdUtils.increaseShownCount(getContext());
            ad.incrementDisplayedTime();
            AdsDb adsDb = AdsDb.getInstance(getContext());
            long today = AdLogUtils.getStartOfDay(now);
            adsDb.incrementDismissCount(ad.getId(), today);
            // After a non-keyword ad the cache is refilled; if the refill returns the same id, it
            // is cleared again so the ad just shown is not cached straight away. A keyword ad
            // drops the pending ad instead.
            if (ad.getType() == Advertisement$AdsType.NONE_KEYWORD) {
                AdsController.getInstance().clearCachedAd();
                AdsController.getInstance().updateCachedAd(getContext());
                final Advertisement nextCachedAd = AdsController.getInstance().getCachedAd();
                if (nextCachedAd != null && nextCachedAd.getId() == ad.getId()) {
                    AdsController.getInstance().clearCachedAd();
                }
            } else if (ad.getType() == Advertisement$AdsType.KEYWORD) {
                AdsController.getInstance().dropPendingAd();
            }
            AdLogUtils.logImpression(getContext(), ad);
            try {
                AdsDb.getInstance(getContext()).recordFrequency(1, 0, ad.getId());
            } catch (Exception e) {
                // ignored
            }
            AdFrequencyTracker.getInstance().updateFrequency(getContext(), ad.getId());
        }
    }

    /**
     * Fades and scales toolbar children from index 1 onward, from half size and transparent to
     * full over 150 ms; child 0 is left alone. It also logs a view event if the ThiepAI badge was
     * showing, then clears the badge.
     */
    public final void animateSuggestions() {
        for (int i = 1; i < toolbarContainer.getChildCount(); i++) {
            View child = toolbarContainer.getChildAt(i);
            child.setAlpha(0f);
            child.setScaleX(0.5f);
            child.setScaleY(0.5f);
            child.animate()
                    .scaleX(1f).scaleY(1f).alpha(1f)
                    .setDuration(150L)
                    .setInterpolator(new AccelerateDecelerateInterpolator());
        }
        if (thiepAIHelper.owner.thiepAiButton.getBadged()) {
            FirebaseAnalytics.logEvent(thiepAIHelper.owner.getContext(), "lbk_view_thiepAI_suggestion");
        }
        thiepAIHelper.owner.thiepAiButton.setBadged(false);
    }

    @Override
    public final void onClick(final View v) {
        // Handles three kinds of click: the ad view, which opens a popup or dialog by display type
        // or else closes the ad; the deny button, which logs the click, closes the ad and restores
        // the strip; and cells. Cell clicks run only when neither ad case handled the click and a
        // listener is set.
        final boolean handled;

        final int id = v.getId();
        Advertisement ad;
        if (adsView != null && id == adsView.getId() && (ad = adsView.getAd()) != null) {
            // recordDisplay runs before the branch, so every ad tap is recorded, even for display
            // types that just close.
            ad.recordDisplay(getContext().getApplicationContext());
            switch (ad.getDisplayType()) {
                case EXPAND: {
                    dismissAdPopup();
                    final View parent = (View) getParent();
                    final int width = getWidth();
                    final int height = getResources().getDimensionPixelSize(
                            R.dimen.ads_popup_height);
                    final int[] containerLocation = new int[2];
                    parent.getLocationInWindow(containerLocation);
                    final ExpandableAdsView expandableView = new ExpandableAdsView(getContext(), ad);
                    expandableView.setCloseListener(new StripCallback(this));
                    adPopup = new PopupWindow(expandableView, width, height);

                    adPopup.setOnDismissListener(new StripDismissListener(this, 0));
                    adPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                    adPopup.setOutsideTouchable(true);
                    adPopup.setFocusable(false);
                    adPopup.setBackgroundDrawable(new ColorDrawable(0));
                    adPopup.setAnimationStyle(R.style.ads_popup_window_anim_style);
                    // Placed above the strip: y is the parent's top in the window minus the popup
                    // height.
                    adPopup.showAtLocation(this, Gravity.TOP, 0, containerLocation[1] - height);
                    adPopup.update();
                    break;
                }
                case DIALOG: {
                    dismissAdPopup();
                    final DialogAdsView dialogContainer = new DialogAdsView(getContext(), ad);
                    dialogContainer.setCloseListener(new StripCallback(this));
                    adPopup = new PopupWindow();
                    adPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    adPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                    adPopup.setFocusable(true);
                    adPopup.setOutsideTouchable(true);
                    adPopup.setContentView(dialogContainer);
                    adPopup.setBackgroundDrawable(getResources()
                            .getDrawable(R.color.ads_popup_dim_background));
                    adPopup.setAnimationStyle(R.style.ads_popup_window_center_anim_style);
                    adPopup.showAtLocation(this, Gravity.TOP, 0, 0);
                    break;
                }
                default:
                    closeAds(true);
                    break;
            }
            handled = true;
        } else if (adsView == null || id != R.id.ads_slide_deny_button) {
            handled = false;
        } else {
            final Context applicationContext = getContext().getApplicationContext();
            AdUtils.increaseClickCount(applicationContext);

            Advertisement advertisement = adsView.getAd();
            if (advertisement != null) {
                long adId = advertisement.getId();
                long now = System.currentTimeMillis();
                AdsDb.getInstance(applicationContext).incrementClickLogCount(adId, AdLogUtils.getStartOfDay(now));
                advertisement.setLastClickTime(AdLogUtils.getStartOfDay(System.currentTimeMillis()));
                Thread t = new Thread(new androidx.constraintlayout.motion.widget.AppTask(14, applicationContext,
                        advertisement));
                // The logging thread runs at minimum priority so it does not compete with the UI.
                t.setPriority(Thread.MIN_PRIORITY);
                t.start();

                AdsController.getInstance().markAdShown(advertisement.getId());
            }

            closeAds(true);
            actionListener.onStripHidden();
            handler.removeCallbacksAndMessages(null);
            handled = true;
        }

        if (!handled && actionListener != null) {
            final Object tag = v.getTag();
            // Views without an Integer tag are ignored.
            if (!(tag instanceof Integer)) {
                return; // skip undefined entries
            }

            final int index = (Integer) tag;
            final SuggestionStripView$SuggestionStripViewParams stripParams = params;
            // Ignores cells beyond the strip, cells mapped past the bound words, and an empty
            // list; mapIndex turns the cell into the suggestion index, as in bindSuggestions.
            if (index >= stripParams.stripCount
                    || stripParams.mapIndex(index, shownWords) >= stripParams.wordCount
                    || shownWords.size() <= 0) {
                return; // skip undefined entries
            }

            final SuggestedWords words = shownWords;
            final SuggestedWords.SuggestedWordInfo wordInfo = words.getWordInfo(stripParams.mapIndex(index, words));
            boolean isEmoji = wordInfo instanceof SuggestedWords.SuggestedEmojiInfo;

            // A GIF entry opens sticker search for its query through strip event 24 instead of
            // inserting text.
            if (wordInfo instanceof SuggestedWords.SuggestedGifInfo) {
                actionListener.onStripEvent(24, new StickerSearchAddon(getContext(), new TenorProviderInfo(getContext(), null), wordInfo.query));
                return;
            }

            // Without overflow the elapsed time is taken as 0, so any tap while longPressPending
            // is set asks for deletion. With overflow, the tap must come within three quarters of
            // the long-press timeout after lastTouchTime: 375 ms for a 500 ms timeout.
            long duration = stripParams.hasOverflow
                    ? System.currentTimeMillis() - lastTouchTime
                    : 0;

            // A tap shortly after a long press asks to delete the word
            if (SuggestionStripView.longPressPending
                    && duration < ViewConfiguration.getLongPressTimeout() * 0.75) {
                dismissMoreSuggestions();

                // Emoji are never offered for deletion; a tapped emoji is inserted instead.
                if (!isEmoji) {
                    // Prompt texts follow the user language setting, which defaults to vi; any
                    // other value uses the non-vi strings.
                    final String language = PrefUtils.getString(getContext(), "pref_user_settings_language", "vi");

                    DeleteContentDialogView deletePopupView = new DeleteContentDialogView(getContext());
                    final Resources res = getResources();
                    if (!"vi".equals(language)) {
                        deletePopupView.setMessage(String.format(res.getString(R.string.txt_tip_delete_main_msg), wordInfo.toString()));
                        deletePopupView.setPositiveText(res.getString(R.string.txt_tip_delete_main_yes));
                        deletePopupView.setNegativeText(res.getString(R.string.txt_tip_delete_main_no));
                    } else {
                        deletePopupView.setMessage(String.format(res.getString(R.string.txt_tip_delete_main_msg_vi), wordInfo.toString()));
                        deletePopupView.setPositiveText(res.getString(R.string.txt_tip_delete_main_yes_vi));
                        deletePopupView.setNegativeText(res.getString(R.string.txt_tip_delete_main_no_vi));
                    }
                    deletePopupView.setListener(new DeleteContentDialogView$DeleteContentDialogOnclickListener() {
                        @Override
                        public void onPositiveClick() {
                            SuggestionStripView.dismissDeletePopup(SuggestionStripView.this);
                            actionListener.onSuggestionDeleted(wordInfo);

                            int[] locationInWindow = new int[2];
                            SuggestionStripView.this.getLocationInWindow(locationInWindow);

                            String message;
                            if (!"vi".equals(language)) {
                                message = res.getString(R.string.txt_tip_delete_main_success);
                            } else {
                                message = res.getString(R.string.txt_tip_delete_main_success_vi);
                            }
                            Toast toast = Toast.makeText(SuggestionStripView.this.getContext(), message, Toast.LENGTH_SHORT);
                            // The toast sits above the strip at the strip's window top, minus its
                            // height, minus 16 dp.
                            toast.setGravity(Gravity.TOP, 0, (int) (locationInWindow[1] - SuggestionStripView.this.getHeight()
                                    - SuggestionStripView.this.getResources().getDisplayMetrics().density * 16.0F));
                            toast.show();
                        }

                        @Override
                        public void onNegativeClick() {
                            SuggestionStripView.dismissDeletePopup(SuggestionStripView.this);
                            // Declining rebinds the words with no flag, which also clears
                            // longPressPending.
                            SuggestionStripView.this.refreshSuggestions();
                        }
                    });

                    // The popup window is created once and reused; its content view is replaced on
                    // every prompt.
                    if (deletePopup == null) {
                        deletePopup = new PopupWindow(getContext());
                        deletePopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        deletePopup.setBackgroundDrawable(null);
                    }

                    deletePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                    deletePopup.setFocusable(true);
                    deletePopup.setOutsideTouchable(false);
                    deletePopup.setContentView(deletePopupView);
                    deletePopup.setBackgroundDrawable(res.getDrawable(R.color.ads_popup_dim_background));
                    deletePopup.showAtLocation(this, Gravity.TOP, 0, 0);
                } else {
                    actionListener.onWordTapped(wordInfo);
                }
                return;
            }

            // The first character of a non-empty pick is reported to the keyboard switcher before
            // the pick itself.
            if (wordInfo.word.length() > 0) {
                char firstChar = wordInfo.word.charAt(0);
                KeyboardSwitcher.getInstance().notifySuggestionPicked(firstChar);
            }
            // Emoji go to onWordTapped; other words go to onSuggestionPicked with the cell index,
            // not the mapped suggestion index.
            if (isEmoji) {
                actionListener.onWordTapped(wordInfo);
            } else {
                actionListener.onSuggestionPicked(index, wordInfo);
            }
        }
    }

    /**
     * Ends the current ad. It records a view, optionally dismisses the ad popup, cancels the ad's
     * hide timer, posts StripRunnable kind 1 after 50 ms, empties the ad view and resets the logged
     * package names.
     * The view-count step is wrapped in try blocks, so a failure there cannot stop the teardown.
     */
    public final void closeAds(boolean shouldCloseAdPopup) {
        // Record the view time of an ad shown between 2 and 60 seconds
        try {
            Advertisement ad = adsView.getAd();
            if (ad != null) {
                Context context = getContext();
                long adId = ad.getId();
                long shownTime = adShownTime;
                try {
                    long elapsed = System.currentTimeMillis() - shownTime;
                    // An ad counts as viewed only when it was visible at least 2000 ms and under
                    // 60000 ms; 1500 ms or 90000 ms is not counted.
                    if (elapsed >= 2000L && elapsed < 60000L) {
                        AdsDb.getInstance(context).recordView(adId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignore) {
        }

        if (shouldCloseAdPopup) {
            dismissAdPopup();
        }

        handler.removeCallbacks(adHideTask);
        postDelayed(new StripRunnable(this, 1), 50);

        clearAdView();

        AdLogUtils.clearPackageNames();
    }

    /**
     * Returns false while too little time has passed since adShownTime. With an ad held, the limit
     * is the smaller of the minimum display plus 500 ms and the ad's duration; without one, it is
     * the minimum plus 500 ms. With a 3000 ms minimum and a 2000 ms ad, 2500 ms later may show and
     * 1500 ms later may not.
     */
    public final boolean canShowAd(long timeValue) {
        boolean canShow = true;
        Advertisement ad = adsView.getAd();
        if (ad != null) {
            if (timeValue - adShownTime
                    <= Math.min(AdConfig.getInstance().getMinDisplayTimeMillis() + 500, adsView.getAd().getDuration())) {
                canShow = false;
            }
        } else {
            if (timeValue - adShownTime <= AdConfig.getInstance().getMinDisplayTimeMillis() + 500) {
                canShow = false;
            }
        }
        return canShow;
    }

    public final void closeAdsAndNotify() {
        closeAds(true);
        if (actionListener != null) {
            actionListener.onAdRemoved();
        }
    }

    @Override
    public final void onConfigChanged() {
        // Starts or restarts ad refresh when ads are enabled, and stops the scheduler when they
        // are disabled.
        if (AdConfig.getInstance().isEnabled()) {
            startAdRefresh();
        } else {
            ExecutorService scheduler = adScheduler;
            if (scheduler != null && !scheduler.isShutdown()) {
                adScheduler.shutdown();
            }
        }
    }

    /**
     * Sets adPending and posts a task built from this view and ad after delay; cancelAdIfPending
     * or cancelAdsAndRestore can still remove it from the handler.
     */
    public final void scheduleAdShow(final Advertisement ad, final long delay) {
        adPending = Boolean.TRUE;
        handler.postDelayed(new androidx.constraintlayout.motion.widget.AppTask(13, this, ad), delay);
    }

    /**
     * Replaces any running scheduler with a new single-thread one that runs AdRefreshTask from now
     * at a fixed rate of a fifth of the idle time, never below 1000 ms. An idle time of 10000 ms
     * gives 2000 ms, and 3000 ms gives 1000 ms.
     */
    public final void startAdRefresh() {
        if (AdConfig.getInstance().isEnabled()) {
            ExecutorService scheduler = adScheduler;
            if (scheduler != null && !scheduler.isShutdown()) {
                adScheduler.shutdown();
            }
            SuggestionStripView$SuggestionStripActionListener listener = actionListener;
            long totalTimer = AdConfig.getInstance().getIdleTimeMillis();
            long interval = totalTimer / 5 > 1000 ? totalTimer / 5 : 1000;
            ScheduledExecutorService newScheduler = Executors.newSingleThreadScheduledExecutor();
            newScheduler.scheduleAtFixedRate(new AdRefreshTask(totalTimer, listener), 0, interval, TimeUnit.MILLISECONDS);
            adScheduler = newScheduler;
        }
    }

    public final SuggestedWords getDisplayedSuggestions() {
        if (typedSuggestions != null && !typedSuggestions.isEmpty()) {
            return fallbackSuggestions;
        }
        return typedSuggestions;
    }

    public final SuggestedWords getShownWords() {
        return shownWords;
    }

    /** The toolbar took the strip's place: the strip's buttons appear with their animation. */
    public final void onToolbarOpened() {
        animateSuggestions();
    }

    /** Whether the strip shows words (not empty, not covered by an ad). */
    public final boolean isSuggestionsShown() {
        return getVisibility() == VISIBLE && shownWords != null && shownWords.size() > 0
                && !isAdOrPopupShowing();
    }

    /** True while the middle cell shows the "suggestions are off" hint. */
    private boolean hintShown;

    public final boolean isHintShown() {
        if (!hintShown || params.stripCount <= 0) return false;
        final TextView cell = suggestionViews.get(params.stripCount / 2);
        return TextUtils.equals(cell.getText(), getContext().getString(R.string.suggestion_strip_hint));
    }

    /**
     * Shows the hint in the middle cell, dimmed and not clickable, when the strip has no words
     * and no ad; hiding it blanks the cells again.
     */
    public final void showHint(final boolean show) {
        if (show) {
            if (!shownWords.isEmpty() || isAdOrPopupShowing() || params.stripCount <= 0) return;
            clearSuggestions();
            final TextView cell = suggestionViews.get(params.stripCount / 2);
            cell.setText(getContext().getString(R.string.suggestion_strip_hint));
            // Half the alpha of the normal word colour.
            cell.setTextColor((params.suggestedColor & 0x00FFFFFF) | ((params.suggestedColor >>> 25) << 24));
            cell.setEnabled(false);
            hintShown = true;
        } else if (hintShown) {
            hintShown = false;
            clearSuggestions();
        }
    }

    /**
     * Blanks the words (they stay in pendingSuggestions for a later refresh) and, with
     * showToolbar, lets the toolbar take their place: the strip steps aside for the toolbar row
     * under it (input_view.xml) until LatinIME shows it again with new words.
     */
    public final void hideSuggestions(final boolean showToolbar) {
        clearSuggestions();
        shownWords = SuggestedWords.EMPTY;
        if (showToolbar) setVisibility(INVISIBLE);
    }

    /** The row that holds the ad view while an ad is shown (and the word cells otherwise). */
    public final ViewGroup getAdContainer() {
        return suggestionContainer;
    }

    /** Closes an ad that has been in the strip for idleTimeMillis and tells the listener. */
    public final void closeAdsIfIdle(long idleTimeMillis) {
        if (adsView.getAd() != null && System.currentTimeMillis() - adShownTime >= idleTimeMillis) {
            closeAdsAndNotify();
        }
    }
}
