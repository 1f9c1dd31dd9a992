/*
 * Shows the keyboard's suggestion bar: a RelativeLayout whose container holds up to five
 * SuggestionTextView slots, beside tab icons shown when there are no suggestions and a mode
 * button. setSuggestions merges the primary and alternate word lists into displayedWords and
 * passes them to params, which fills and colors the slots. Taps and long presses turn a slot
 * position back into a word through params.mapSlotIndex. They then report to the action listener,
 * open the more-suggestions popup when words overflow, or open a delete confirmation. An ad view
 * can take the container's place for a timed period, driven by the main-thread handler from
 * initAdHandling, which must exist before any ad method or dismissAll runs. setActionListener must
 * be called before touches arrive, since clicks, long presses and ad callbacks use the listener
 * and keyboard view.
 */
package com.quadeno.inputmethod.labankey.suggestions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.keyboard.KeyboardActionListener$Adapter;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardSwitcher$KeyboardLayoutChangeListener;
import com.android.inputmethod.keyboard.KeyboardView;
import com.android.inputmethod.keyboard.MoreKeysPanel;
import com.android.inputmethod.keyboard.MoreKeysPanel$Controller;
import com.android.inputmethod.keyboard.PointerTracker;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.keyboard.gesture_tip.detector.HideDetector;
import com.android.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.android.inputmethod.latin.utils.CollectionUtils;
import com.quadeno.customviews.TabImageButton;
import com.quadeno.inputmethod.PrefUtils;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SuggestedWords;
import com.quadeno.inputmethod.labankey.SuggestedWords$SuggestedEmojiInfo;
import com.quadeno.inputmethod.labankey.SuggestedWords$SuggestedWordInfo;
import com.quadeno.inputmethod.labankey.customization.Colors;
import com.quadeno.inputmethod.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.inputmethod.labankey.themestore.model.ExternalThemeObject;
import com.quadeno.inputmethod.labankey.themestore.utils.KeyboardTheme;
import com.quadeno.inputmethod.labankey.utils.ImageUtils;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.ads.AdConfig;
import com.quadeno.labankey.ads.AdConfig$AdConfigListener;
import com.quadeno.labankey.ads.content.data.AdFrequencyTracker;
import com.quadeno.labankey.ads.content.data.AdsDb;
import com.quadeno.labankey.ads.content.model.Advertisement;
import com.quadeno.labankey.ads.content.model.Advertisement$AdsDisplayType;
import com.quadeno.labankey.ads.content.model.Advertisement$AdsType;
import com.quadeno.labankey.ads.controller.AdsController;
import com.quadeno.labankey.ads.displayer.DialogAdsView;
import com.quadeno.labankey.ads.displayer.DialogAdsView$DialogAdOnclickListener;
import com.quadeno.labankey.ads.displayer.ExpandableAdsView;
import com.quadeno.labankey.ads.displayer.ExpandableAdsView$ExpandableAdOnClickListener;
import com.quadeno.labankey.ads.displayer.SuggestionAdsView;
import com.quadeno.labankey.report.adlog.AdLogUtils;
import com.quadeno.labankey.report.adlog.AdUtils;
import com.quadeno.labankey.settings.ui.custom.button.AutoChangeStateImageButton;
import com.quadeno.labankey.settings.ui.custom.button.NoteIconImageButton;
import com.quadeno.labankey.settings.ui.custom.button.NoticeIconImageButton;
import com.quadeno.labankey.sticker.event.ZavatarEventHelper;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

@SuppressLint("InflateParams")
public class SuggestionStripView extends RelativeLayout implements View.OnClickListener,
        View.OnLongClickListener,
        KeyboardSwitcher$KeyboardLayoutChangeListener, AdConfig$AdConfigListener {
    /**
     * Shares suggestionViews with this view and holds the slot count, colors and last rendered
     * word state.
     */
    protected final SuggestionStripView$SuggestionStripViewParams params;
    SuggestionStripView$SuggestionStripActionListener actionListener;

    /**
     * Keyboard that is dimmed while the more-suggestions popup is open; it is found inside the
     * view passed to setActionListener.
     */
    KeyboardView keyboardView;
    /**
     * Copied into params.gestureOffset before each render.
     */
    private int bottomOffset;
    /**
     * Position of the latest touch. When a long press opens the more-suggestions popup, it becomes
     * the down point.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Down point for the slop checks while the popup is in the moving state.
     */
    private int downX;
    private int downY;

    /**
     * Consumes upward scrolls before child views see them.
     */
    private final GestureDetector gestureDetector;
    /**
     * Distance a finger must travel before the popup leaves the moving state for sliding input.
     */
    private final int slopThreshold;

    // popup handling
    private PopupWindow moreSuggestionsPopup;
    private PopupWindow deleteDialogPopup;

    private float scale;
    /**
     * Set by onLongClick and by the first optional argument of setSuggestions. While true, a tap
     * opens the delete confirmation instead of picking the word. It is static, so every instance
     * shares it.
     */
    private static boolean isLongPress;

    private ViewGroup iconContainer;
    private TabImageButton modeButton;
    private View separatorView;

    /**
     * Five slot views created in the constructor; only the first params.suggestionCount are
     * attached to the container.
     */
    private final ArrayList<SuggestionTextView> suggestionViews = CollectionUtils.newArrayList();

    /**
     * Words actually shown after alternates are merged in. Click handlers map slot positions into
     * this list.
     */
    SuggestedWords displayedWords = SuggestedWords.EMPTY;
    private SuggestedWords displayedWordsAlt = SuggestedWords.EMPTY;
    /**
     * Last lists given to setSuggestions, kept so refreshSuggestions and preference changes can
     * render them again.
     */
    private SuggestedWords latestWords = SuggestedWords.EMPTY;
    private SuggestedWords latestWordsAlt = SuggestedWords.EMPTY;

    // ad handling
    private PopupWindow adPopup;
    private ExternalKeyboardTheme externalTheme = null;
    private MoreSuggestionsView moreSuggestionsView;
    private MoreSuggestions$Builder moreSuggestionsBuilder;
    private View moreSuggestionsContainer;
    /**
     * In the default state, touches are not routed to the popup. In the moving state, the popup is
     * shown and the finger is still within slop. In the more-keys state, sliding input goes to the
     * popup panel.
     */
    private static final int MORE_KEYS_STATE_DEFAULT = 0;
    private static final int MORE_KEYS_STATE_MOVING = 1;
    private static final int MORE_KEYS_STATE_MORE_KEYS = 2;
    private int moreKeysState = MORE_KEYS_STATE_DEFAULT;
    /**
     * Rendering mode used by SuggestedWords formatting. It is static, so every strip and params
     * instance reads the same value.
     */
    public static int sourceMode;

    private float baseDividerWidth;
    private float baseTextSize;
    private int basePadding;

    SuggestionAdsView suggestionAdsView;
    /**
     * Time the current ad was shown. It is compared with display durations to decide whether the
     * words may be redrawn.
     */
    private long lastAdTime;

    Handler handler;
    /**
     * Set while an ad show is scheduled; cancelAdTimer clears the handler only when this is set.
     */
    private volatile Boolean adPending;
    /**
     * Set by showAd, so that scheduleAdDismiss reschedules the hide only once per shown ad.
     */
    private volatile Boolean adDisplayPending;
    private Runnable hideAdRunnable;
    private ScheduledExecutorService adScheduler;
    private ViewGroup suggestionsContainer;
    /**
     * Set when the more-suggestions popup closes. With overflow, a tap soon after it is treated as
     * part of the long press.
     */
    long lastPopupDismissTime;
    /**
     * Width left for the slots after the separator and mode button; it is reused as the ad view's
     * width.
     */
    private int suggestionsWidth;

    public SuggestionStripView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.suggestionStripViewStyle);
    }

    /**
     * Builds all five slot views up front with zero width, using the slot position as the tag that
     * onClick and onLongClick read back. params is created after the views because it reads the
     * first view's padding and resources.
     */
    public SuggestionStripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        for (int pos = 0; pos < 5; pos++) {
            SuggestionTextView word = new SuggestionTextView(getContext(), null, R.attr.suggestionWordStyle);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            word.setLayoutParams(params);
            word.setFocusable(false);
            word.setGravity(Gravity.CENTER);
            word.setLines(1);
            word.setSoundEffectsEnabled(false);
            word.setTextSize(getResources().getDimension(R.dimen.keyboard_suggestion_text_size));
            word.setTag(pos);
            word.setOnClickListener(this);
            word.setOnLongClickListener(this);
            suggestionViews.add(word);
        }
        suggestionAdsView = new SuggestionAdsView(context, null);
        suggestionAdsView.setId(R.id.suggestion_ad_button);
        suggestionAdsView.setOnClickListener(this);

        final Resources res = getResources();
        baseDividerWidth = res.getDimension(R.dimen.keyboard_suggestion_divider_width);
        baseTextSize = res.getDimension(R.dimen.keyboard_suggestion_text_size);
        basePadding = res.getDimensionPixelSize(R.dimen.suggestion_tab_padding);
        scale = SettingsValues.getSuggestionScale(getResources().getConfiguration().orientation);

        params = new SuggestionStripView$SuggestionStripViewParams(context, attrs, defStyle, suggestionViews);

        slopThreshold = context.getResources().getDimensionPixelOffset(R.dimen.horizontal_avoid_drag_threshold);
        // Returning true for a scroll that moves upward makes dispatchTouchEvent consume the event
        // instead of passing it to children.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
                                    final float distanceY) {
                if (e1 != null && e2 != null) {
                    final float deltaHeight = e2.getY() - e1.getY();
                    if (distanceY > 0 && deltaHeight < 0) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Looks up views that later methods use without null checks. It applies a non-default scale
     * or, at the default, only pads the sticker tab, then lays out the slots on the next frame
     * once sizes are known.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        suggestionsContainer = (ViewGroup) findViewById(R.id.suggestions_strip_container);
        separatorView = findViewById(R.id.tab_category_button);

        iconContainer = (ViewGroup) findViewById(R.id.tab_group);
        modeButton = (TabImageButton) findViewById(R.id.mode_button);
        if (scale != 1.0f && scale > 0.0f) {
            applyScale();
        } else {
            final TabImageButton stickerButton = (TabImageButton) findViewById(R.id.tab_sticker_button);
            stickerButton.setPadding(0, basePadding / 4, 0, basePadding / 4);
        }
        layoutSuggestionsLater();
    }

    protected void layoutSuggestionsLater() {
        // Lays out the suggestion views on the next frame.
        post(new Runnable() {
            @Override
            public void run() {
                layoutSuggestionViews();
            }
        });
    }

    /**
     * Resizes the tab icons from the width of the last layout before children are measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        layoutTabWidths(this.getWidth());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * After 10 ms, clears the texts, reloads settings (the count can depend on orientation) and
     * rebuilds the slots.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Postpone re-layout
        postDelayed(new Runnable() {
            @Override
            public void run() {
                resetSuggestionTexts();
                params.loadSettings(getContext());
                layoutSuggestionViews();
            }
        }, 10);
    }

    /**
     * Resets only the attached slot views.
     */
    final void resetSuggestionTexts() {
        final int suggestionCount = params.getSuggestionCount();
        for (int i = 0; i < suggestionCount; i++) {
            final SuggestionTextView word = suggestionViews.get(i);
            if (word != null) {
                word.resetText();
            }
        }
    }

    /**
     * Rebuilds the container and re-renders the latest lists 50 ms later. dismissAll uses it to
     * bring the words back after an ad.
     */
    private void scheduleRefresh() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                resetSuggestions();
                refreshSuggestions();
            }
        }, 50);
    }

    public final void resetSuggestions() {
        suggestionsContainer.removeAllViews();
        resetSuggestionTexts();
        layoutSuggestionViews();
    }

    /**
     * Rebuilds the container with the current number of slot views, sizing each as a share of the
     * width left after the separator and mode button. The center gets 0.38 with three slots and
     * 0.24 otherwise, and the others split the rest evenly. Example: 1000 px with three slots
     * gives 310, 380 and 310 px; with five, 190, 190, 240, 190 and 190. Each view is blanked,
     * disabled and given a text size in pixels of baseTextSize times scale.
     */
    protected void layoutSuggestionViews() {
        if (suggestionsContainer != null) {
            suggestionsContainer.removeAllViews();
            final int totalHeight = getHeight();
            suggestionsWidth = getWidth() - separatorView.getWidth() - modeButton.getWidth();
            final int suggestionCount = params.getSuggestionCount();
            for (int i = 0; i < suggestionCount; i++) {
                final SuggestionTextView word = suggestionViews.get(i);
                float ratio = .24f;
                if (suggestionCount == 3) {
                    ratio = .38f;
                }
                // the center slot gets the larger share, the others split the rest
                if (i != suggestionCount / 2) {
                    ratio = ((1 - ratio) / (suggestionCount - 1));
                }
                final int totalWidth = (int) (suggestionsWidth * ratio);
                word.setText("");
                word.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                word.setEnabled(false);
                word.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (baseTextSize * scale));
                suggestionsContainer.addView(word);

                final ViewGroup.LayoutParams lp = word.getLayoutParams();
                lp.width = (int) (totalWidth);
                lp.height = totalHeight;
                word.applyLayout();

            }
        }
    }

    /**
     * Tab icons appear only when suggestions are requested and none are displayed; otherwise the
     * slots and mode button are shown. While an ad is showing in tab mode, the container is
     * hidden.
     */
    public final void setShowSuggestions(boolean showSuggestions) {
        if (!(showSuggestions && displayedWords.isEmpty())) {
            iconContainer.setVisibility(View.GONE);
            modeButton.setVisibility(View.VISIBLE);

            if (!suggestionsContainer.isShown()) {
                suggestionsContainer.setVisibility(View.VISIBLE);
            }
        } else {
            iconContainer.setVisibility(View.VISIBLE);
            modeButton.setVisibility(View.INVISIBLE);
            if (isAdShowing()) {
                suggestionsContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Child 0 is left as it is. The other icons fade in from 0 and grow from half size over 150
     * ms.
     */
    public final void animateTabsIn() {
        for (int i = 1; i < iconContainer.getChildCount(); i++) {
            final View icon = iconContainer.getChildAt(i);
            icon.setAlpha(0);
            icon.setScaleX(0.5f);
            icon.setScaleY(0.5f);
            icon.animate().scaleX(1.0f)
                    .scaleY(1.0f)
                    .alpha(1.0f)
                    .setDuration(150)
                    .setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    /**
     * Ignores non-positive or unchanged values.
     */
    public final void setScale(float scale) {
        if (this.scale != scale && scale > 0) {
            this.scale = scale;
            applyScale();
        }
    }

    public final void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    /**
     * Splits the width left after the separator's layout width evenly across the tab icons. For
     * example, 1000 px with a 100 px separator and 9 icons gives 100 px each. Returns early when
     * the first icon already has that width.
     */
    private void layoutTabWidths(final int totalWidth) {
        if (iconContainer == null || separatorView == null) {
            return;
        }
        if (iconContainer.getChildCount() == 0) {
            return;
        }
        final int tabsWidth = totalWidth - separatorView.getLayoutParams().width;
        final int lp = tabsWidth / iconContainer.getChildCount();
        if (lp == iconContainer.getChildAt(0).getWidth()) {
            return;
        }
        for (int i = 0; i < iconContainer.getChildCount(); i++) {
            final View icon = iconContainer.getChildAt(i);
            final ViewGroup.LayoutParams params = icon.getLayoutParams();
            params.width = lp;
            icon.setLayoutParams(params);
        }
    }

    /**
     * Notice buttons get vertical padding of a quarter of the scaled base padding instead of
     * setScale. The separator width and tab widths follow the scale, with tab widths computed from
     * the default keyboard width rather than the current width.
     */
    private void applyScale() {
        for (int i = 0; i < iconContainer.getChildCount(); i++) {
            if (iconContainer.getChildAt(i) instanceof TabImageButton) {
                TabImageButton tabImageButton = (TabImageButton) iconContainer.getChildAt(i);
                if (tabImageButton instanceof NoticeIconImageButton) {
                    tabImageButton.setPadding(0, (int) (basePadding * scale / 4.0f), 0,
                            (int) (basePadding * scale / 4.0f));
                } else {
                    tabImageButton.setScale(scale);
                }
            }
        }
        final ViewGroup.LayoutParams params = separatorView.getLayoutParams();
        params.width = (int) (baseDividerWidth * scale);
        modeButton.setScale(scale);
        layoutTabWidths(ResourceUtils.getDefaultKeyboardWidth(getResources()));
    }

    /**
     * Closes every popup so none stays open after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissMoreSuggestions();
        dismissDeletePopup();
        dismissAdPopup();
    }

    /**
     * Clears the note dot, the slots, the stored latest lists, the params state and all popups.
     */
    public final void reset() {
        final NoteIconImageButton stickerNearbyButton = (NoteIconImageButton) findViewById(R.id.tab_chat_button);
        stickerNearbyButton.setShowDot(false);

        clearSuggestions();
        latestWords = SuggestedWords.EMPTY;
        latestWordsAlt = SuggestedWords.EMPTY;
        params.reset();
        dismissMoreSuggestions();
        dismissDeletePopup();
        dismissAdPopup();
    }

    /**
     * Feeds the hide-gesture detector when that gesture is enabled and the popup is closed. While
     * the popup is active, events are routed to its panel. Otherwise the touch point is recorded,
     * and the gesture detector may consume upward scrolls before children receive the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Coordinates come from the pointer at the action index.
        final int action = event.getActionIndex();
        final int x = (int) event.getX(action);
        final int y = (int) event.getY(action);
        if (SettingsValues.getCurrent().hideGestureEnabled) {
            if (actionListener != null && actionListener.getGestureDetectManager() != null && !isMoreSuggestionsShowing()) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        actionListener.getGestureDetectManager().reset();
                        actionListener.getGestureDetectManager().getHideDetector().onDown(x, y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        actionListener.getGestureDetectManager().getHideDetector().onMove(x, y);
                        break;
                    case MotionEvent.ACTION_UP:

                        final HideDetector hideDetector = actionListener.getGestureDetectManager().getHideDetector();

                        // The detected gesture is handed over only when the listener is the
                        // LatinIME type.
                        if (actionListener instanceof LatinIME && hideDetector != null
                                && hideDetector.isDetected()) {
                            hideDetector.onDetected((LatinIME) actionListener);
                        }
                        break;
                }

            }
        }
        // While the popup is open and not in the default state, the event is consumed. It is
        // delivered in panel coordinates to the pointer tracker for its pointer id.
        if (moreSuggestionsPopup != null && moreSuggestionsPopup.isShowing() && moreKeysState != MORE_KEYS_STATE_DEFAULT) {
            final MoreKeysPanel panel = moreSuggestionsView;
            final int pointerId = event.getPointerId(action);
            final int actionType = event.getAction();
            final long time = event.getEventTime();
            final PointerTracker keyTracker = PointerTracker.getPointerTracker(pointerId, panel);
            final int translatedX = panel.translateX(x);
            final int translatedY = panel.translateY(y);
            if (moreKeysState == MORE_KEYS_STATE_MOVING) {
                // deltaY is positive for upward movement. Leaving the slop box sideways or upward
                // starts sliding input, while lifting inside it returns to the default state so
                // later touches reach the strip.
                final int deltaX = Math.abs(x - downX);
                final int deltaY = downY - y;
                if (deltaX < slopThreshold && deltaY < slopThreshold) {
                    if (actionType == MotionEvent.ACTION_UP || actionType == MotionEvent.ACTION_POINTER_UP) {
                        moreKeysState = MORE_KEYS_STATE_DEFAULT;
                    }
                } else {
                    // Starts sliding input.
                    moreKeysState = MORE_KEYS_STATE_MORE_KEYS;
                    keyTracker.onShowMoreKeysPanel(translatedX, translatedY, panel);
                }
            } else {
                keyTracker.processMotionEvent(actionType, translatedX, translatedY, time, panel);
            }
            return true;
        }
        // Recorded for onLongClick, which uses it as the popup's down point.
        lastTouchX = (int) event.getX();
        lastTouchY = (int) event.getY();
        return gestureDetector.onTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    /**
     * Handles three kinds of view: the ad view, the ad close button, and slot views tagged with
     * their position.
     */
    @Override
    public void onClick(View v) {
        boolean isClick = false;
        final int pos = v.getId();
        // An ad view click records the click and opens the ad according to its display type; any
        // other type just dismisses the ad.
        if (suggestionAdsView != null && pos == suggestionAdsView.getId() && suggestionAdsView.getAdvertisement() != null) {
            // Ad view clicked
            final Advertisement ads = suggestionAdsView.getAdvertisement();
            ads.recordClick(getContext().getApplicationContext());
            isClick = true;

            if (ads != null) {
                switch (ads.getDisplayType()) {
                    // An expandable ad opens in a non-focusable popup of the strip's width and the
                    // expand height, placed so its bottom meets the top of the parent in the
                    // window.
                    case EXPAND:
                        dismissAdPopup();
                        View parent = (View) getParent();
                        int parentWidth = getWidth();
                        int height = getResources().getDimensionPixelSize(R.dimen.ads_expand_height);

                        int[] location = new int[2];
                        parent.getLocationInWindow(location);

                        ExpandableAdsView expandAd = new ExpandableAdsView(getContext(), ads);
                        expandAd.setClickListener(new ExpandableAdsView$ExpandableAdOnClickListener() {
                            @Override
                            public void onExpandableAdClicked() {
                                dismissAll(true);
                                clearAdView();
                                actionListener.onSuggestionsRestored();
                                handler.removeCallbacksAndMessages(null);
                            }
                        });
                        adPopup = new PopupWindow(expandAd, parentWidth, height);
                        // Closing the popup restores suggestions only if the strip ad itself is
                        // already gone.
                        adPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if(suggestionAdsView.getAdvertisement() == null) {
                                    actionListener.onSuggestionsRestored();
                                }
                            }
                        });
                        adPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                        adPopup.setOutsideTouchable(true);
                        adPopup.setFocusable(false);
                        adPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        adPopup.setAnimationStyle(R.style.ExpandAdAnimation);
                        adPopup.showAtLocation(this, Gravity.TOP, 0, location[1] - height);
                        adPopup.update();
                        break;
                    // A dialog ad opens in a focusable popup filling the window over a translucent
                    // background.
                    case DIALOG:
                        dismissAdPopup();
                        DialogAdsView dAds = new DialogAdsView(getContext(), ads);
                        dAds.setClickListener(new DialogAdsView$DialogAdOnclickListener() {
                            @Override
                            public void onDialogAdClicked() {
                                dismissAll(true);
                                clearAdView();
                                actionListener.onSuggestionsRestored();
                            }
                        });
                        adPopup = new PopupWindow();
                        adPopup.setWindowLayoutMode(-1, -1);
                        adPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                        adPopup.setFocusable(true);
                        adPopup.setOutsideTouchable(true);
                        adPopup.setContentView(dAds);
                        adPopup.setBackgroundDrawable(getResources().getDrawable(R.color.white_transparent_background));
                        adPopup.setAnimationStyle(R.style.AdPopupAlphaAnimation);
                        adPopup.showAtLocation(this, Gravity.TOP, 0, 0);
                        break;
                    default:
                        dismissAll(true);
                        break;
                }
            }
        } else if (suggestionAdsView != null && pos == R.id.ads_close_button) {
            // Hide ads
            final Context appContext = getContext().getApplicationContext();
            // The close button counts and records the close and hides the ad until the time
            // returned by startOfDay, saving that on a low-priority thread. It then removes the
            // ad, restores suggestions and cancels every pending handler callback.
            AdUtils.incrementAdClickCount(appContext);
            final Advertisement ads = suggestionAdsView.getAdvertisement();
            if (ads != null) {
                AdLogUtils.recordAdMobileClick(appContext, ads.getId(),
                        System.currentTimeMillis());

                // Store the hide time and save the ad in the background
                ads.setHiddenUntil(AdLogUtils.startOfDay(System.currentTimeMillis()));
                final Thread t = new Thread(new Runnable() {
                    public void run() {
                        AdsDb.getInstance(appContext.getApplicationContext()).updateAdvertisement(ads);
                    }
                });
                t.setPriority(Thread.MIN_PRIORITY);
                t.start();

                AdsController.getInstance().markAdShown(ads.getId());
            }

            isClick = true;
            dismissAll(true);
            AdUtils.onAdClosed();
            actionListener.onSuggestionsRestored();
            handler.removeCallbacksAndMessages(null);
        }

        // For a slot tap, the tag is the slot position. The tap is accepted only within the active
        // count and when the mapped word index is below params.wordCount from the last render.
        if (!isClick && actionListener != null) {
            final Object tag = v.getTag();
            if (!(tag instanceof Integer)) {
                return;
            }
            final int index = (Integer) tag;
            if (index < params.suggestionCount && params.mapSlotIndex(index, displayedWords) < params.wordCount) {
                if (displayedWords.size() > 0) {
                    SuggestedWords$SuggestedWordInfo wordInfo = displayedWords.getInfo(params.mapSlotIndex(index, displayedWords));
                    boolean isEmoji = wordInfo instanceof SuggestedWords$SuggestedEmojiInfo;
                    long realGapTime = 0;

                    // realGapTime stays 0 without overflow, so after a long press every tap falls
                    // into the delete branch. With overflow, it is the time since the popup
                    // closed.
                    if (params.hasOverflow) {
                        realGapTime = System.currentTimeMillis() - lastPopupDismissTime;
                    }

                    // A tap shortly after a long press on the strip is not treated as a pick
                    if ((!isLongPress) || (realGapTime >= (ViewConfiguration.getLongPressTimeout() * 0.75))) {

                        // Example: with a 500 ms long-press timeout, a tap at least 375 ms after
                        // the popup closed is a normal pick. The word's first character goes to
                        // the keyboard switcher. Emoji go to onSuggestionSelected, and other words
                        // go to onSuggestionPicked with the slot position.
                        if (wordInfo.word.length() > 0) {
                            KeyboardSwitcher.getInstance().handleLatinCode(wordInfo.word.charAt(0));
                        }
                        if (isEmoji) {
                            actionListener.onSuggestionSelected(wordInfo);
                        } else {
                            actionListener.onSuggestionPicked(index, wordInfo);
                        }
                    } else {
                        // In the delete branch, non-emoji words get a confirmation dialog, while
                        // emoji are selected instead.
                        dismissMoreSuggestions();
                        if (!isEmoji) {
                            final String keyboardLanguage = PrefUtils.getString(getContext(),
                                    "pref_user_settings_language", "vi");
                            final Resources resources = getResources();

                            final DeleteContentDialogView deleteContentDialogView = new DeleteContentDialogView
                                    (getContext());

                            // The message and button texts come from one of two string sets,
                            // chosen by the language preference.
                            if (!"vi".equals(keyboardLanguage)) {
                                deleteContentDialogView.setMessage(String.format(resources.getString(R.string
                                        .delete_prediction_content), wordInfo.toString()));
                                deleteContentDialogView.setCancelText(resources.getString(R.string.cancel_delete));
                                deleteContentDialogView.setConfirmText(resources.getString(R.string.yes_delete));
                            } else {
                                deleteContentDialogView.setMessage(String.format(resources.getString(R.string
                                        .delete_prediction_content_vi), wordInfo.toString()));
                                deleteContentDialogView.setCancelText(resources.getString(R.string.cancel_delete_4vi));
                                deleteContentDialogView.setConfirmText(resources.getString(R.string.yes_delete_4vi));
                            }

                            final SuggestedWords$SuggestedWordInfo info = wordInfo;

                            deleteContentDialogView.setDialogListener(new DeleteContentDialogView$DeleteContentDialogOnclickListener() {
                                @Override
                                public void onCancel() {
                                    // Cancelling redraws the strip from the latest lists.
                                    dismissDeletePopup();
                                    refreshSuggestions();
                                }

                                @Override
                                public void onConfirm() {
                                    // Confirming reports the word for deletion and shows a short
                                    // toast above the strip, raised by the strip height plus 16
                                    // dp.
                                    dismissDeletePopup();

                                    actionListener.onSuggestionDeleted(info);

                                    final int[] location = new int[2];
                                    getLocationInWindow(location);

                                    String message;
                                    if (!"vi".equals(keyboardLanguage)) {
                                        message = resources.getString(R.string.something_has_been_delete);
                                    } else {
                                        message = resources.getString(R.string.something_has_been_delete_4vi);
                                    }

                                    Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.TOP, 0, (int) (location[1] - getHeight()
                                            - getResources().getDisplayMetrics().density * 16.0f));

                                    toast.show();
                                }
                            });
                            // The popup is created once and reused; each show replaces its content
                            // with the new dialog.
                            if (deleteDialogPopup == null) {
                                deleteDialogPopup = new PopupWindow(getContext());
                                deleteDialogPopup.setWindowLayoutMode(-1, -1);
                                deleteDialogPopup.setBackgroundDrawable(null);
                            }

                            deleteDialogPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                            deleteDialogPopup.setFocusable(true);
                            deleteDialogPopup.setOutsideTouchable(false);
                            deleteDialogPopup.setContentView(deleteContentDialogView);
                            deleteDialogPopup.setBackgroundDrawable(resources.getDrawable(R.color.white_transparent_background));
                            deleteDialogPopup.showAtLocation(this, Gravity.TOP, 0, 0);
                        } else {
                            actionListener.onSuggestionSelected(wordInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Always consumes the long press, and any exception inside is swallowed. Emoji words and slots
     * beyond the count do nothing more. Otherwise it marks the long press and, unless an ad is
     * still within its display time, redraws the slots with the icon through
     * updateSuggestionTexts. When words overflow, it also opens the more-suggestions popup.
     */
    @Override
    public boolean onLongClick(View v) {

        try {
            final int pos = (Integer) v.getTag();
            SuggestedWords$SuggestedWordInfo wordInfo = displayedWords.getInfo(params.mapSlotIndex(pos, displayedWords));
            boolean isEmoji = wordInfo instanceof SuggestedWords$SuggestedEmojiInfo;
            if (isEmoji || params == null || pos >= params.suggestionCount) {
                return true;
            }
            SuggestedWords suggestions = displayedWords;
            isLongPress = true;
            if (suggestions != null && !suggestions.isEmpty()) {
                if (suggestionAdsView.getAdvertisement() == null
                        || System.currentTimeMillis() - lastAdTime >= suggestionAdsView.getAdvertisement().getDisplayDuration()) {
                    suggestionAdsView.clearAdvertisement();
                    params.gestureOffset = bottomOffset;
                    params.updateSuggestionTexts(suggestions);
                }
            }
            final SuggestionStripView$SuggestionStripViewParams params = this.params;
            if (params.hasOverflow) {
                // Created once. Its dismiss listener undims the keyboard, refreshes with the
                // long-press flag kept, and records the dismiss time that onClick reads.
                if (moreSuggestionsPopup == null) {
                    moreSuggestionsPopup = new PopupWindow(getContext());
                    moreSuggestionsPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    moreSuggestionsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    moreSuggestionsPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                    moreSuggestionsPopup.setFocusable(true);
                    moreSuggestionsPopup.setOutsideTouchable(true);
                    moreSuggestionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            keyboardView.setDimmed(false);
                            refreshSuggestions(true);
                            lastPopupDismissTime = System.currentTimeMillis();

                        }
                    });
                }
                // Inflated once; a theme applied earlier is replayed on it.
                if (moreSuggestionsContainer == null) {
                    moreSuggestionsContainer = LayoutInflater.from(getContext()).inflate(R.layout.more_suggestions, null);
                    moreSuggestionsView = (MoreSuggestionsView) moreSuggestionsContainer.findViewById(R.id.more_suggestions_view);
                    moreSuggestionsBuilder = new MoreSuggestions$Builder(moreSuggestionsView);
                    if (externalTheme != null) {
                        applyMoreSuggestionsTheme(externalTheme);
                    }
                }

                // The panel lays out every displayed word within the strip width minus the
                // container padding, with a minimum width of maxWidth times minScaleX.
                final int containerWidth = getWidth();
                final int maxWidth = containerWidth - moreSuggestionsContainer.getPaddingLeft()
                        - moreSuggestionsContainer.getPaddingRight();
                final MoreSuggestions$Builder builder = moreSuggestionsBuilder;
                builder.layout(suggestions, params.suggestionCount, maxWidth,
                        (int) (maxWidth * params.minScaleX), params.getSlotCount(), SuggestionStripView.sourceMode);
                builder.setProximityInfo(ProximityInfo.fromDisplayMetrics(getResources().getDisplayMetrics()));
                moreSuggestionsView.setKeyboard(builder.build());
                moreSuggestionsContainer.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // Anchored at the horizontal middle, slotPadding above the strip's top.
                final int x = containerWidth / 2;
                final int y = -params.slotPadding;
                moreSuggestionsView.showMoreKeysPanel(this, new MoreKeysPanel$Controller() {
                    @Override
                    public boolean dismissMoreKeysPanel() {
                        return dismissMoreSuggestions();
                    }
                }, x, y, moreSuggestionsPopup, new KeyboardActionListener$Adapter() {
                    @Override
                    public boolean onMoreSuggestionSelected(int index) {
                        // Popup picks pass the index into displayedWords directly, not a slot
                        // position.
                        actionListener.onSuggestionPicked(index, displayedWords.getInfo(index));
                        dismissMoreSuggestions();
                        return true;
                    }

                    @Override
                    public void onCancelInput() {
                        dismissMoreSuggestions();
                    }
                });

                // Enters the moving state, using the last touch as the down point, so
                // dispatchTouchEvent can decide when sliding starts.
                moreKeysState = MORE_KEYS_STATE_MOVING;
                downX = lastTouchX;
                downY = lastTouchY;
                keyboardView.setDimmed(true);
                // Clear the pressed state of the strip words
                for (int i = 0; i < params.suggestionCount; i++) {
                    suggestionViews.get(i).setPressed(false);
                }
                return true;
            }
        } catch (Exception ex) {
            // ignore
        }
        return true;
    }

    /**
     * Stores the listener in both this view and params, and finds the keyboard view inside the
     * given view.
     */
    public final void setActionListener(SuggestionStripView$SuggestionStripActionListener actionListener, View keyboardView) {
        this.actionListener = actionListener;
        this.params.actionListener = actionListener;
        this.keyboardView = (KeyboardView) keyboardView.findViewById(R.id.keyboard_view);
    }

    public final int getSuggestionCount() {
        return params.getSuggestionCount();
    }

    /**
     * Renders a new pair of lists. The optional flag sets isLongPress; without it, the flag is
     * cleared and null words are ignored.
     */
    public final void setSuggestions(SuggestedWords words, SuggestedWords wordsAlt, int source, boolean... rightAligned) {
        if (rightAligned.length > 0) {
            isLongPress = rightAligned[0];
        } else {
            isLongPress = false;
            if (words == null) {
                return;
            }
        }
        // The preferred count is applied first, and a change rebuilds the slot views.
        if (params.setSuggestionCount(params.suggestionCountSetting)) {
            layoutSuggestionViews();
        }

        // A typed first word trims the caller's list in place to the slot count, so 7 words in 5
        // slots lose the last 2.
        if (words != null && !words.isEmpty() && words.getWordInfo(0).isTyped) {
            while (words.size() > params.getSuggestionCount()) {
                words.removeWord(words.size() - 1);
            }
        }
        latestWords = words;
        latestWordsAlt = wordsAlt;

        boolean willAutoCorrect = false;

        // Auto-correction counts as on when the first word is typed and the input is not a
        // gesture, or no listener is set.
        if (!latestWords.isEmpty() && latestWords.getWordInfo(0).isTyped) {
            willAutoCorrect = actionListener == null || !actionListener.getGestureLogic().isGestureInput();
        }

        boolean haveAlt = latestWordsAlt != null && !latestWordsAlt.isEmpty();

        // With alternates, both lists are wrapped in new SuggestedWords objects before being
        // edited below.
        if (!haveAlt){
            displayedWords = latestWords;
            displayedWordsAlt = latestWordsAlt;
        }else {
            displayedWords = new SuggestedWords(latestWords);
            displayedWordsAlt = new SuggestedWords(latestWordsAlt);
        }
        if (haveAlt & !willAutoCorrect){

            int suggestionCount = params.getSuggestionCount();

            // With no primary words, the count comes from the alternates. More than the current
            // count and more than four gives 5; otherwise it is 3. For example, 6 alternates with
            // 3 slots give 5.
            if (displayedWords.size() == 0){
                if (latestWordsAlt.size() > suggestionCount) {
                    if(latestWordsAlt.size() > 4) {
                        if (params.setSuggestionCount(5)) {
                            layoutSuggestionViews();
                        }
                    } else {
                        if (params.setSuggestionCount(3)) {
                            layoutSuggestionViews();
                        }
                    }
                }else{
                    if (params.setSuggestionCount(3)) {
                        layoutSuggestionViews();
                    }
                }
                suggestionCount = params.getSuggestionCount();
            }

            // Example with three slots, primary [a] and alternates [x, y]: padding gives [a,
            // empty], x is inserted at position 2, and the empty entry is replaced by y, giving
            // [a, y, x].
            while (displayedWords.size() < suggestionCount - 1) {
                displayedWords.addWord(SuggestedWords$SuggestedWordInfo.EMPTY);
            }
            displayedWords.insertWord(suggestionCount - 1, displayedWordsAlt.removeWord(0));
            if(suggestionCount == 3 || words.isEmpty()) {
                for (int i = 0; i < displayedWords.size() && !displayedWordsAlt.isEmpty(); i++) {
                    if (TextUtils.isEmpty(displayedWords.getWordInfo(i).word)) {
                        displayedWords.removeWord(i);
                        displayedWords.insertWord(i, displayedWordsAlt.removeWord(0));
                    }
                }
            }
        }

        // Stored before rendering because the formatting reads the static mode.
        SuggestionStripView.sourceMode = source;

        // While an ad is still within its display duration, nothing is rendered;
        // refreshSuggestions can draw the stored lists later.
        if (displayedWords.size() == 0) {
            clearSuggestions();
            return;
        } else if (suggestionAdsView.getAdvertisement() == null
                || System.currentTimeMillis() - lastAdTime >= suggestionAdsView.getAdvertisement().getDisplayDuration()) {
            suggestionAdsView.clearAdvertisement();

            // When all words fit, every active slot is blanked and stripped of drawables before
            // rendering.
            if (displayedWords.size() <= params.suggestionCount) {
                for (int i = 0; i < params.suggestionCount; i++) {
                    TextView snippet = suggestionViews.get(i);
                    snippet.setText(null);
                    snippet.setEnabled(false);
                    snippet.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    snippet.setCompoundDrawablePadding(0);
                }
            }

            params.reset();
            dismissMoreSuggestions();

            params.gestureOffset = bottomOffset;

            params.updateSuggestionViews(displayedWords, suggestionsContainer);

        }
    }

    /**
     * Re-renders with the new mode only when it changes.
     */
    private void setSourceMode(int newMode) {
        if (sourceMode != newMode) {
            setSuggestions(latestWords, latestWordsAlt, newMode);
        }
        sourceMode = newMode;
    }

    /**
     * Re-renders the stored lists, passing the optional flag through to set isLongPress.
     */
    public final void refreshSuggestions(boolean... rightAligned) {
        setSuggestions(latestWords, latestWordsAlt, sourceMode, rightAligned);
    }

    public final SuggestedWords getDisplayedWords() {
        return displayedWords;
    }

    /**
     * Returns the displayed alternate list when it is null or empty, otherwise the full stored
     * alternate list.
     */
    public final SuggestedWords getAlternateWords() {
        if (displayedWordsAlt == null || displayedWordsAlt.isEmpty()) {
            return displayedWordsAlt;
        }
        return latestWordsAlt;
    }

    /**
     * Blanks the active slots and resets params but keeps the stored lists, so refreshSuggestions
     * can bring them back.
     */
    public final void clearSuggestions() {
        for (int i = 0; i < params.suggestionCount; i++) {
            final TextView snippet = suggestionViews.get(i);
            snippet.setText(null);
            snippet.setEnabled(false);
            snippet.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            snippet.setCompoundDrawablePadding(0);
        }
        params.reset();
        dismissMoreSuggestions();
    }

    /**
     * Like clearSuggestions, but also forgets latestWords; latestWordsAlt is kept.
     */
    public final void clearSuggestionsAndWords() {
        for (int i = 0; i < params.suggestionCount; i++) {
            final TextView snippet = suggestionViews.get(i);
            snippet.setText(null);
            snippet.setEnabled(false);
            snippet.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            snippet.setCompoundDrawablePadding(0);
        }
        latestWords = SuggestedWords.EMPTY;
        params.reset();
        dismissMoreSuggestions();
    }

    /**
     * Checks the alternate list.
     */
    public final boolean isLatestWordsEmpty() {
        return latestWordsAlt == null || latestWordsAlt.isEmpty();
    }

    /**
     * Rereads the count. On a change, the slots are rebuilt and the latest lists rendered again.
     */
    public final void onPreferencesChanged(final Resources res,
                                           final SharedPreferences prefs) {
        final int oldSuggestionCount = params.suggestionCount;
        params.readPreferences(res, prefs);
        if (oldSuggestionCount != params.suggestionCount) {
            suggestionsContainer.removeAllViews();
            layoutSuggestionViews();
            suggestionsContainer.removeAllViews();
            final int suggestionCount = params.getSuggestionCount();
            for (int i = 0; i < suggestionCount; i++) {
                final TextView word = suggestionViews.get(i);
                suggestionsContainer.addView(word);
            }
            setSuggestions(latestWords, latestWordsAlt, sourceMode);
        }
    }

    /**
     * Theme values fall back to the current ones when a key is missing. The span, ellipsis and
     * icon tint keep the colors they were built with, so they are rebuilt after the colors change.
     * The font falls back from the suggestion font to the key font and then to the default
     * typeface. The theme is kept so a popup created later is themed too.
     */
    public final void applyExternalTheme(ExternalKeyboardTheme theme) {
        if (theme != null) {
            final Drawable divider = theme.getDrawable("suggestionsStripBackground");
            if (divider != null) {
                setBackgroundDrawable(divider);
            }
            for (View view : suggestionViews) {
                final Drawable buttonBackground = theme.getButtonDrawable("suggestionButtonBackground");
                if (buttonBackground != null) {
                    view.setBackgroundDrawable(buttonBackground);
                }
            }
            if (params != null) {
                params.validTypedColor = theme.getColor("suggestionColorValidTypedWord", params.validTypedColor);
                params.typedColor = theme.getColor("suggestionColorTypedWord", params.typedColor);
                params.autoCorrectColor = theme.getColor("suggestionColorAutoCorrect", params.autoCorrectColor);
                params.suggestedColor = theme.getColor("suggestionColorSuggested", params.suggestedColor);
                params.suggestedColorSpan = new ForegroundColorSpan(
                        SuggestionStripView$SuggestionStripViewParams.withHalfAlpha(params.suggestedColor));
                final Resources res = getResources();
                params.ellipsisDrawable = SuggestionStripView$SuggestionStripViewParams.createEllipsisDrawable(res,
                        res.getDimension(R.dimen.keyboard_suggestion_ellipsis_size), params.autoCorrectColor);
                params.iconDrawable.setColorFilter(params.autoCorrectColor, PorterDuff.Mode.SRC_IN);
            }
            Typeface typeface = theme.getTypeface("suggestionExternalFont");
            if (typeface == null) {
                typeface = theme.getTypeface("keyExternalFont");
            }
            params.setTypeface(typeface);
            applyMoreSuggestionsTheme(theme);
            externalTheme = theme;
        }
    }

    /**
     * Sets button backgrounds and icons from an external theme when it supplies them, and
     * otherwise tints them with the theme color. Each of the eight listed tab buttons gets the
     * color as filter and indicator, and the stickers tab's filter is then cleared. With an
     * external theme, five of the listed tabs take icons keyed by TAB_ICON_KEYS in array order.
     */
    public final void applyTheme(KeyboardTheme theme) {
        final ImageView category = (ImageView) findViewById(R.id.tab_category_button);
        final ImageView mode = (ImageView) findViewById(R.id.mode_button);
        final ImageView abc = (ImageView) findViewById(R.id.tab_abc_button);

        final boolean isExternalKbTheme = theme instanceof ExternalKeyboardTheme;
        if (isExternalKbTheme) {
            final ExternalKeyboardTheme externalKeyboardTheme = (ExternalKeyboardTheme) theme;
            category.setBackgroundDrawable(externalKeyboardTheme.getButtonDrawable("suggestionButtonBackground"));
            mode.setBackgroundDrawable(externalKeyboardTheme.getButtonDrawable("suggestionButtonBackground"));
            abc.setBackgroundDrawable(externalKeyboardTheme.getButtonDrawable("suggestionButtonBackground"));
        }

        Drawable modeIcon = null;
        Drawable abcIcon = null;
        Drawable categoryIcon = null;
        if (isExternalKbTheme) {
            final ExternalKeyboardTheme externalKeyboardTheme = (ExternalKeyboardTheme) theme;
            modeIcon = externalKeyboardTheme.getDrawable("suggestionBarToolbarIcon");
            categoryIcon = externalKeyboardTheme.getDrawable("suggestionEmojiIcon");
            abcIcon = externalKeyboardTheme.getDrawable("suggestionBarABCIcon");
        }

        final int color = getThemeColor(getContext(), theme);
        if (categoryIcon != null) {
            category.setImageDrawable(categoryIcon);
        } else {
            category.setColorFilter(color);
        }

        if (modeIcon != null) {
            mode.setImageDrawable(modeIcon);
        } else {
            mode.setColorFilter(color);
        }

        if (abcIcon != null) {
            abc.setImageDrawable(abcIcon);
        } else {
            abc.setColorFilter(color);
        }

        // Tab buttons tinted with the theme color
        final int[] tabButtonIds = {2131361964, 2131361968, 2131361969, 2131361965, 2131361966, 2131361971,
                2131361973, 2131361970};
        for (int i = 0; i < 8; i++) {
            final TabImageButton tab = (TabImageButton) findViewById(tabButtonIds[i]);
            if (isExternalKbTheme) {
                tab.setBackgroundDrawable(getThemeButtonBackground(getContext(), theme));
            }
            final TabImageButton tabButton = tab;
            tabButton.setColorFilter(color);
            tabButton.setIndicatorColor(color);
        }
        final TabImageButton currentTabButton = (TabImageButton) findViewById(R.id.tab_stickers_button);
        currentTabButton.clearColorFilter();

        if (isExternalKbTheme) {
            // Tab buttons whose icons come from the external theme
            final int[] themedTabIds = {2131361969, 2131361968, 2131361965, 2131361966, 2131361971};
            for (int i = 0; i < 5; i++) {
                final TabImageButton tabImageButton = (TabImageButton) findViewById(themedTabIds[i]);
                final Drawable tabDrawable =
                        ((ExternalKeyboardTheme) theme).getDrawable(ExternalThemeObject.TAB_ICON_KEYS[i]);
                if (tabDrawable != null) {
                    if (tabImageButton instanceof AutoChangeStateImageButton) {
                        ((AutoChangeStateImageButton) tabImageButton).setNormalDrawable(tabDrawable);
                    }
                    tabImageButton.setImageDrawable(tabDrawable);
                    tabImageButton.clearColorFilter();
                }
            }
        }

        // The input view's background and icon color are refreshed to match.
        KeyboardSwitcher.getInstance().updateInputViewBackground();
        if (KeyboardSwitcher.getInstance().getInputView() != null) {
            KeyboardSwitcher.getInstance().getInputView().setIconColor(color);
        }
        final TabImageButton stickerTabButton = (TabImageButton) findViewById(R.id.tab_sticker_button);
        if (isExternalKbTheme) {
            stickerTabButton.setBackgroundDrawable(getThemeButtonBackground(getContext(), theme));
        }
        stickerTabButton.setIndicatorColor(color);

        final TabImageButton zavatarButton = (TabImageButton) findViewById(R.id.tab_zavatar_button);
        zavatarButton.setIndicatorColor(color);
        RemoteSettings.getInstance(getContext());
        // When the remote setting enables that tab, its icon is loaded from the event's icon URL,
        // with a drawable as placeholder and error image, and its padding follows the scale.
        if (RemoteSettings.isZavatarEnabled(getResources().getConfiguration().orientation, getContext())) {
            String zavatarIconName = ZavatarEventHelper.getInstance(getContext()).getZavatarEvent().getIconUrl();
            if(!TextUtils.isEmpty(zavatarIconName)) {
                ImageUtils.with(getContext()).thumbnail(Integer.valueOf(R.drawable.shadow_ic_zavatar))
                        .load(zavatarIconName).error(R.drawable.shadow_ic_zavatar).into(zavatarButton);
            }
            int padding = (int)(getResources().getDimensionPixelSize(R.dimen.keyboard_suggestion_button_width)*scale);
            zavatarButton.setPadding(0, padding, 0, padding);
        }
    }

    /**
     * An external theme's non-zero suggested color takes priority. Otherwise the strip style
     * attribute is resolved to a style, and keyColorSuggested is read from that style. In both
     * cases alpha is forced to 255.
     */
    private static int getThemeColor(final Context context, final KeyboardTheme theme) {
        if (theme instanceof ExternalKeyboardTheme) {
            final ExternalKeyboardTheme externalKeyboardTheme = (ExternalKeyboardTheme) theme;
            final int ec = externalKeyboardTheme.getColor("suggestionColorSuggested", 0);
            if (ec != 0) {
                return Colors.withAlpha(ec, 255);
            }
        }
        TypedArray kattr = context.getTheme().obtainStyledAttributes(
                new int[] {R.attr.suggestionStripViewStyle});
        try {
            final int kid = kattr.getResourceId(0, 0);
            kattr.recycle();
            kattr = context.obtainStyledAttributes(kid, new int[] {R.attr.keyColorSuggested});
            return Colors.withAlpha(kattr.getColor(0, 0), 255);
        } finally {
            kattr.recycle();
        }
    }

    /**
     * Uses the same two-step lookup for the background of the slot word style.
     */
    private static Drawable getThemeButtonBackground(final Context context, final KeyboardTheme theme) {
        if (theme instanceof ExternalKeyboardTheme) {
            final ExternalKeyboardTheme externalKeyboardTheme = (ExternalKeyboardTheme) theme;
            final Drawable drawable = externalKeyboardTheme.getButtonDrawable("suggestionButtonBackground");
            if (drawable != null) {
                return drawable;
            }
        }
        TypedArray kattr = context.getTheme().obtainStyledAttributes(new int[] {R.attr.suggestionWordStyle});
        try {
            final int kid = kattr.getResourceId(0, 0);
            kattr.recycle();
            kattr = context.obtainStyledAttributes(kid, new int[] {android.R.attr.background});
            return kattr.getDrawable(0);
        } finally {
            kattr.recycle();
        }
    }

    void dismissDeletePopup() {
        if (deleteDialogPopup != null && deleteDialogPopup.isShowing()) {
            deleteDialogPopup.dismiss();
        }
    }

    @Override
    public final void onKeyboardLayoutChanged(int newLayout) {
        // Layouts 1, 2, 4 and 6 share source mode 1, layout 3 has its own mode
        if (newLayout == 1 || newLayout == 2 || newLayout == 4 || newLayout == 6) {
            setSourceMode(1);
        } else if (newLayout == 3) {
            setSourceMode(3);
        } else {
            setSourceMode(0);
        }
    }

    /**
     * Delegates to params.fitSlotCount, which also updates the stored slot count; the result is a
     * width, not a count.
     */
    public final int computeSuggestionCount(int actualWidth) {
        return params.fitSlotCount(actualWidth);
    }

    /**
     * Returns whether a visible popup was closed; the panel controller returns this value.
     */
    final boolean dismissMoreSuggestions() {
        if (moreSuggestionsPopup != null && moreSuggestionsPopup.isShowing()) {
            moreSuggestionsPopup.dismiss();
            return true;
        }
        return false;
    }

    public final boolean isMoreSuggestionsShowing() {
        return moreSuggestionsPopup != null && moreSuggestionsPopup.isShowing();
    }

    /**
     * Applies only once the popup view exists; otherwise the stored theme is applied when the view
     * is created. Text colors default to the current attributes.
     */
    private void applyMoreSuggestionsTheme(final ExternalKeyboardTheme theme) {
        if (moreSuggestionsView != null) {
            final Drawable background;
            background = theme.getDrawable("moreSuggestionsBackground");
            if (background != null) {
                moreSuggestionsContainer.setBackgroundResource(android.R.color.transparent);
                moreSuggestionsView.setBackgroundDrawable(background);
            }

            final Drawable keyBackground = theme.getDrawable("moreSuggestionsKeyBackground");
            if (keyBackground != null) {
                moreSuggestionsView.setKeyBackground(keyBackground, false);
            }
            final KeyVisualAttributes attributes = moreSuggestionsView.getKeyVisualAttributes();
            final KeyVisualAttributes newAttributes = attributes;
            newAttributes.textColor = theme.getColor("moreSuggestionsKeyTextColor", attributes.textColor);
            newAttributes.pressedTextColor = theme.getColor("moreSuggestionsKeyPressedTextColor", attributes.pressedTextColor);
            moreSuggestionsView.setKeyVisualAttributes(newAttributes);
        }
    }

    /**
     * Must run before any ad method. It creates the main-thread handler and the runnable that
     * removes the ad view, cleans up and tells the listener suggestions are hidden, then registers
     * for ad config changes.
     */
    public final void initAdHandling() {
        handler = new Handler(Looper.getMainLooper());
        hideAdRunnable = new Runnable() {
            @Override
            public void run() {
                suggestionsContainer.removeView(suggestionAdsView);
                dismissAll(false);
                actionListener.onSuggestionsHidden();
            }
        };

        adPending = false;

        AdConfig.getInstance().addListener(this);
    }

    public final void clearAdView() {
        if (suggestionAdsView != null) {
            suggestionAdsView.clearAdvertisement();
        }
    }

    /**
     * Elapsed time is compared with the shorter of the config duration plus 500 ms and the ad's
     * own duration; a 5000 ms config and an 8000 ms ad give 5500 ms. Without an ad, only the
     * config bound applies.
     */
    public final boolean isAdTimeElapsed(final long currentTime) {
        if (suggestionAdsView.getAdvertisement() != null) {
            return (currentTime - lastAdTime) > Math.min((AdConfig.getInstance().getAdDisplayDuration() + 500L),
                    suggestionAdsView.getAdvertisement().getDisplayDuration());
        }
        return (currentTime - lastAdTime) > (AdConfig.getInstance().getAdDisplayDuration() + 500L);
    }

    /**
     * Once per shown ad, replaces the hide timer with one for the time left of the shorter
     * duration. For example, min(5000, 8000) with 2000 ms elapsed hides after 3000 ms. Exceptions
     * are swallowed.
     */
    public final void scheduleAdDismiss(final long currentTime) {
        try {
            if (adDisplayPending) {
                Advertisement ad = suggestionAdsView.getAdvertisement();
                if (ad != null) {
                    handler.removeCallbacksAndMessages(null);

                    long adDisplayTime = Math.min(AdConfig.getInstance().getAdDisplayDuration(), ad.getDisplayDuration());
                    final long remainingDisplayMillis = adDisplayTime - (currentTime - lastAdTime);

                    suggestionAdsView.updateCounter(lastAdTime, adDisplayTime);
                    handler.postDelayed(hideAdRunnable, remainingDisplayMillis);
                    adDisplayPending = false;
                }
            }
        } catch (final Exception ex) {
            // ignore
        }
    }

    /**
     * Shows an ad only when none is showing, ads are allowed, and the ad is not expired, not
     * hidden, in schedule and on target. The ad view replaces the slots at the strip width, and
     * the hide timer restarts for the ad's duration. For non-premium ads, the impression is
     * recorded and the controller's current or pending ad is cleared.
     */
    public final void showAd(final Advertisement ads) {
        if (ads != null && !isAdShowing() && LabanKeyUtils.isAdAllowed(getContext())) {
            if (!ads.isExpired() && !ads.isHidden() && ads.checkSchedule(getContext()) && ads.checkTarget(getContext())) {

                // Posted so the visibility change runs after the current work on the main thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setShowSuggestions(false);
                    }
                });
                final long adTime = System.currentTimeMillis();
                lastAdTime = adTime;
                adDisplayPending = true;
                adPending = false;
                suggestionsContainer.removeAllViews();
                suggestionAdsView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                suggestionAdsView.showAdvertisement(ads);
                suggestionAdsView.setAccentColor(this.params.suggestedColor);
                suggestionsContainer.addView(suggestionAdsView);
                suggestionAdsView.getLayoutParams().width = suggestionsWidth;
                // Clears every pending callback on the handler, not only the hide timer.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(hideAdRunnable, ads.getDisplayDuration());

                boolean isPremiumAd = ((ads.getDisplayType() == Advertisement$AdsDisplayType.PREMIUM));

                if (!isPremiumAd) {
                    AdsController.getInstance().saveLastShownTime(getContext(), adTime);
                    AdsController.getInstance().setExcludedAdId(ads.getId());
                    AdUtils.incrementAdPresentCount(getContext());
                    ads.markShown();
                    AdLogUtils.recordAdImpression(getContext(), ads.getId(), adTime);

                    if (ads.getType() == Advertisement$AdsType.NONE_KEYWORD) {
                        AdsController.getInstance().clearCurrentAd();
                        AdsController.getInstance().refreshCurrentAd(getContext());

                        final Advertisement currentAd = AdsController.getInstance().getCurrentAd();
                        // Drop the current ad if it is the one just shown
                        if (currentAd != null
                                && currentAd.getId() == ads.getId()) {
                            AdsController.getInstance().clearCurrentAd();
                        }
                    } else if (ads.getType() == Advertisement$AdsType.KEYWORD) {
                        AdsController.getInstance().clearPendingAd();
                    }
                    AdLogUtils.logAdImpressionPackage(getContext(), ads);

                    AdLogUtils.updateAdViewCount(getContext(), ads.getId(), 1, 0);
                    AdFrequencyTracker.getInstance().recordImpression(getContext(), ads.getId());
                }
            }
        }

    }

    /**
     * Marks an ad as pending and calls showAd after waitTime, so the checks in showAd still apply.
     */
    public final void showAdDelayed(final Advertisement ads, long waitTime) {
        adPending = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAd(ads);
            }
        }, waitTime);
    }

    public final Handler getAdHandler() {
        return handler;
    }

    /**
     * Only when an ad is pending, clears every callback on the handler, which also cancels the
     * delayed show.
     */
    public final synchronized void cancelAdTimer() {
        if (this.adPending) { // If ad is still pending
            handler.removeCallbacksAndMessages(null);
            adPending = false;
        }
    }

    public final boolean isAdPending() {
        return adPending;
    }

    public final void setAdPending() {
        adPending = true;
    }

    /**
     * Starts or stops the idle-check scheduler to follow the config.
     */
    @Override
    public final void onAdConfigChanged() {
        if (AdConfig.getInstance().isIdleCheckEnabled()) {
            startAdScheduler();
        } else {
            if (adScheduler != null && !adScheduler.isShutdown()) {
                adScheduler.shutdown();
            }
        }
    }

    /**
     * Logs the display duration before the ad view is cleared, optionally closes the ad popup,
     * cancels the hide timer, and schedules a refresh that brings the words back.
     */
    public final void dismissAll(boolean dismissAdPopup) {
        logAdImpression();

        if (dismissAdPopup) {
            dismissAdPopup();
        }
        // hideAdRunnable is posted to the handler, so it is removed from the handler to cancel the
        // timer.
        handler.removeCallbacks(hideAdRunnable);
        scheduleRefresh();

        clearAdView();
        AdLogUtils.clearPackageNames();
    }

    public final void dismissAndNotify() {
        dismissAll(true);
        if (actionListener != null) {
            actionListener.onSuggestionsHidden();
        }
    }

    public final void dismissAdPopup() {
        if (adPopup != null && adPopup.isShowing()) {
            adPopup.dismiss();
        }
    }

    /**
     * An ad counts as showing while its popup is visible or while the strip ad view holds an ad.
     */
    public final boolean isAdShowing() {
        return (adPopup != null && adPopup.isShowing()) || suggestionAdsView.getAdvertisement() != null;
    }

    /**
     * Replaces any running scheduler with a new idle check bound to the listener.
     */
    public final void startAdScheduler() {
        if (AdConfig.getInstance().isIdleCheckEnabled()) {
            if (adScheduler != null && !adScheduler.isShutdown()) {
                adScheduler.shutdown();
            }
            adScheduler = AdUtils.scheduleIdleCheck(actionListener);
        }
    }

    private void logAdImpression() {
        try {
            Advertisement ads = suggestionAdsView.getAdvertisement();
            if (ads != null) {
                AdLogUtils.logAdDisplayDuration(getContext(), ads.getId(), lastAdTime);
            }

        } catch (Exception e) {
            // ignore
        }
    }

    public final void setNoteIconEnabled(boolean enabled) {
        final NoteIconImageButton stickerNearbyButton = (NoteIconImageButton) findViewById(R.id.tab_chat_button);
        stickerNearbyButton.setShowDot(enabled);
    }
}
