/*
 * Hosts the keyboard view, its suggestion strip, a toolbar and two add-on containers, and routes
 * touches, clicks and add-on views among them. onFinishInflate finds the two containers, and
 * initViews finds the other child views and registers this view as their click listener. onClick
 * turns toolbar clicks into numbered actions or add-on objects sent to the KeyboardActionListener,
 * and refreshKeyboard empties the containers that addAddOnView fills. dispatchTouchEvent redirects
 * some touches to the keyboard while dimmed and others to the suggestion strip, and feeds a
 * hide-gesture detector before passing events on. The dimmed flag, set by onDimmingChanged, is
 * read by both touch handling and dispatchDraw.
 */
package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardView;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.ViewLayoutUtils;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.gesture_tip.detector.HideDetector;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.inputmethod.labankey.addon.bestwishes.KeyboardBestWishes;
import com.quadeno.inputmethod.labankey.addon.emoji.KeyboardEmojiSearch;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelection;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardLanguage;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardNote;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardNoteDialog;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardNoteEvent;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardSettings;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardSizer;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardSubKeyRow;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardThemes;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardTypingMode;
import com.quadeno.inputmethod.labankey.analytics.FirebaseAnalytics;
import com.quadeno.inputmethod.labankey.customization.Colors;
import com.quadeno.inputmethod.labankey.suggestions.SuggestionStripView;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.notice.db.Notice;
import com.quadeno.labankey.notice.db.NoticeDb;
import com.quadeno.labankey.notice.event.NoticeEventHelper;
import com.quadeno.labankey.report.actionloglib.counter.CounterLogger;
import com.quadeno.labankey.report.statistic.StatisticUtils;
import com.quadeno.labankey.settings.ui.custom.button.NoteIconImageButton;
import com.quadeno.labankey.settings.ui.custom.button.NoticeIconImageButton;
import com.quadeno.labankey.sticker.ZavatarEventAddon;

public final class InputView extends KeyboardInputContainer implements
        KeyboardView.DimmingCallback {
    /**
     * Scratch rectangles reused by every dispatchTouchEvent call; their contents only mean
     * something within a single call.
     */
    private final Rect containerRect = new Rect();
    private final Rect targetRect = new Rect();
    private final Rect childRect = new Rect();

    private View overlayView, secondaryView;
    /**
     * Vertical distance below the keyboard view's top edge within which a down touch is diverted
     * to the suggestion strip; set by clampOrientationHeight.
     */
    private int touchOffset;
    private TextView subtypeLabel;
    /**
     * Each flag is true from a redirected ACTION_DOWN until the matching ACTION_UP or
     * ACTION_CANCEL, so moves that leave the target area keep going to the same view.
     */
    private boolean stripTouchActive = false;
    private boolean overlayTouchActive = false;
    /**
     * Set by onDimmingChanged; read by dispatchTouchEvent and dispatchDraw.
     */
    private boolean dimmed = false;

    public InputView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only returns the view found as inputview_container in initViews; nothing is reset, and the
     * result is null until initViews has run.
     */
    public View resetKeyboardState() {
        return secondaryView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // addAddOnView puts KeyboardInputAddOn views in the second container and all other add-ons
        // in the first.
        primaryGroup = (ViewGroup) findViewById(R.id.inputview_container1);
        secondaryGroup = (ViewGroup) findViewById(R.id.inputview_container2);
    }

    /**
     * Only stores the offset, which takes effect on the next touch handled by the suggestion-strip
     * branch of dispatchTouchEvent.
     */
    public void clampOrientationHeight(final int offset) {
        touchOffset = offset;
    }

    public void setActionListener(KeyboardActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void initViews() {
        keyboardView = findViewById(R.id.alphabet_keyboard_view);
        suggestionStrip = findViewById(R.id.suggestion_strip_view);
        overlayView = findViewById(R.id.inputview_overlay);
        secondaryView = findViewById(R.id.inputview_container);

        // Each view registered here reports to onClick below, which handles the ids it knows and
        // then passes the click to super.onClick.
        findViewById(R.id.menu_collapse).setOnClickListener(this);
        findViewById(R.id.key_17).setOnClickListener(this);
        findViewById(R.id.menu_main).setOnClickListener(this);
        findViewById(R.id.menu_setting).setOnClickListener(this);
        findViewById(R.id.menu_themes).setOnClickListener(this);
        findViewById(R.id.menu_note).setOnClickListener(this);
        findViewById(R.id.menu_notice).setOnClickListener(this);
        findViewById(R.id.menu_emoji).setOnClickListener(this);
        findViewById(R.id.menu_search).setOnClickListener(this);
        findViewById(R.id.expand_area).setOnClickListener(this);
        findViewById(R.id.key_16).setOnClickListener(this);

        findViewById(R.id.keyboardpreview_area).setOnClickListener(this);
        findViewById(R.id.labanback).setOnClickListener(this);
        findViewById(R.id.oplabankeybackview).setOnClickListener(this);
        findViewById(R.id.personaldict_area).setOnClickListener(this);
        findViewById(R.id.collapse_area).setOnClickListener(this);
        findViewById(R.id.custom_language).setOnClickListener(this);
        findViewById(R.id.menu_customtab).setOnClickListener(this);

        // Starts with the main button highlighted; refreshKeyboard restores this same state.
        setActivatedButton(R.id.menu_main);
        // The search and custom-tab buttons are shown only when the remote settings enable them
        // for the current orientation.
        findViewById(R.id.menu_search).setVisibility(
                RemoteSettings.getInstance(getContext()).isChucTetPromoEnabled(getResources().getConfiguration().orientation) ? VISIBLE : GONE);
        RemoteSettings.getInstance(getContext());
        findViewById(R.id.menu_customtab).setVisibility(
                RemoteSettings.isZavatarEnabled(getResources().getConfiguration().orientation,
                        getContext()) ?
                        VISIBLE : GONE);

        // Kept for updateSubtypeLabel, setLabelText and setLabelColor, which do nothing while it
        // is null.
        subtypeLabel = findViewById(R.id.custom_language);
        boolean languageButtonVisible = false;
        if (SubtypeSwitcher.getInstance().isLanguageSwitchEnabled()) {
            languageButtonVisible = true;
        } else {
            RemoteSettings.getInstance(getContext());
        }
        // The menu_enter button is shown only when the subtype switcher allows switching
        // languages.
        setLanguageButtonVisible(languageButtonVisible);

        super.initViews();
    }

    public void updateEditorAction(EditorInfo editorInfo, SettingsValues settings) {
        // Incognito applies when the user setting is on or the editor sets
        // IME_FLAG_NO_PERSONALIZED_LEARNING in its imeOptions.
        final boolean incognito = settings.incognitoMode
                || (editorInfo != null && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0);

        if (incognito) {
            // In incognito the menu_enter button is always shown with the send drawable, and its
            // own listener sends custom request 52 in place of the request 25 that onClick would
            // send.
            final ImageView view = findViewById(R.id.menu_enter);
            view.setVisibility(VISIBLE);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onCustomRequest(52);
                }
            });
            view.setImageDrawable(getResources().getDrawable(R.drawable.send_button));
        } else {
            boolean languageButtonVisible = true;
            if (!SubtypeSwitcher.getInstance().isLanguageSwitchEnabled()) {
                RemoteSettings.getInstance(getContext());
                languageButtonVisible = false;
            }
            setLanguageButtonVisible(languageButtonVisible);
        }
    }

    /**
     * Showing the button registers this view as its listener again, replacing a listener set by
     * updateEditorAction in incognito; hiding it leaves the listener as it was.
     */
    private void setLanguageButtonVisible(boolean visible){
        if (visible){
            findViewById(R.id.menu_enter).setVisibility(VISIBLE);
            findViewById(R.id.menu_enter).setOnClickListener(this);
        } else {
            findViewById(R.id.menu_enter).setVisibility(GONE);
        }
    }

    /**
     * Shows the first two letters of the current subtype's language label in upper case, so a
     * label "english" becomes "EN"; a label shorter than two characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public void updateSubtypeLabel() {
        if (subtypeLabel != null) {
            subtypeLabel.setVisibility(View.VISIBLE);
            InputMethodSubtype subtype = ImfUtils.resolveSubtype(getContext(),
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .getCurrentInputMethodSubtype());
            subtypeLabel.setText(MainKeyboardView.getLanguageLabel(subtype).toUpperCase().substring(0, 2));
        }
    }

    /**
     * Same two-letter rule for caller-supplied text; null text or text shorter than two characters
     * throws.
     */
    public void setLabelText(String labelText) {
        if (subtypeLabel != null)
            subtypeLabel.setText(labelText.toUpperCase().substring(0, 2));
    }

    public void setLabelColor(int colorLabel) {
        if (subtypeLabel != null)
            subtypeLabel.setTextColor(colorLabel);
    }

    /**
     * Events pass through up to three stages in order: the dimmed-overlay redirect, the
     * suggestion-strip redirect, and the hide-gesture detector; the first two return true as soon
     * as they take an event, so later stages and the children never see it.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent me) {
        final Rect containerRect = this.containerRect;
        final View overlayView = this.overlayView;
        // While dimmed with the overlay visible, touches on the overlay go to the keyboard view,
        // except while a more-keys panel is showing, when events take the normal path.
        if (dimmed && overlayView.getVisibility() == VISIBLE) {
            boolean dispatchToChild = keyboardView == null || !keyboardView.isMoreKeysShowing();
            if (dispatchToChild) {
                getGlobalVisibleRect(containerRect);

                // Converts the view-local position into the window-level coordinates that
                // getGlobalVisibleRect reports, so it can be compared with other views'
                // rectangles.
                final int cx = (int) me.getX() + containerRect.left;
                final int cy = (int) me.getY() + containerRect.top;
                final Rect targetRect = this.targetRect;
                overlayView.getGlobalVisibleRect(targetRect);

                // Once a gesture has started on the overlay, its later events are handled here
                // even outside the overlay; any action not matched below is not redirected and
                // falls through to the later stages.
                if (overlayTouchActive || targetRect.contains(cx, cy)) {
                    boolean dispatch = false;
                    switch (me.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            overlayTouchActive = dispatch = true;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            dispatch = overlayTouchActive;
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            dispatch = overlayTouchActive;
                            overlayTouchActive = false;
                            break;

                        case MotionEvent.ACTION_POINTER_DOWN:
                        case MotionEvent.ACTION_POINTER_UP:
                        default:
                            break;
                    }

                    if (dispatch) {
                        final Rect childRect = this.childRect;
                        keyboardView.getGlobalVisibleRect(childRect);
                        // Rebases the event onto the keyboard view's own origin, e.g. a touch at
                        // window y 900 with the keyboard top at 700 arrives as y 200.
                        me.setLocation(cx - childRect.left, cy - childRect.top);
                        keyboardView.onTouchEvent(me);

                        return true;
                    }
                }
            }
        }

        final View suggStrip = suggestionStrip;
        // This branch applies only while both the suggestion strip and the secondary container
        // view are visible, and only to touches inside the keyboard view's rectangle or to a
        // gesture already claimed here.
        if (suggStrip.getVisibility() == VISIBLE && secondaryView.getVisibility() == VISIBLE) {
            getGlobalVisibleRect(containerRect);
            final int cx = (int) me.getX() + containerRect.left;
            final int cy = (int) me.getY() + containerRect.top;

            final Rect targetRect = this.targetRect;
            final View keyboardView = this.keyboardView;
            keyboardView.getGlobalVisibleRect(targetRect);

            if (stripTouchActive || targetRect.contains(cx, cy)) {
                boolean dispatch = false;
                // Touches above this line start a gesture on the suggestion strip.
                final int suggWrapper = targetRect.top + touchOffset;
                switch (me.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dispatch = stripTouchActive;
                        stripTouchActive = false;
                        break;

                    case MotionEvent.ACTION_DOWN:
                        // Only a down above the line claims the gesture; a lower down is left to
                        // the keyboard, and its later moves and up are not diverted because
                        // stripTouchActive stays false.
                        if (cy < suggWrapper) {
                            stripTouchActive = dispatch = true;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        dispatch = stripTouchActive;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_UP:
                    default:
                        break;
                }

                if (dispatch) {
                    final Rect childRect = this.childRect;
                    suggStrip.getGlobalVisibleRect(childRect);
                    // Y is clamped to the strip's last row while the touch is above the line. With
                    // the strip at window y 100 and 40 high, the keyboard top at 140 and
                    // touchOffset 30, the line is at 170; a down at 160 gives local y min(60, 39)
                    // = 39, while a later move at 200 passes through as 100.
                    me.setLocation(cx - childRect.left,
                            cy < suggWrapper ? Math.min(cy - childRect.top, childRect.height() - 1)
                                    : cy - childRect.top);
                    suggStrip.dispatchTouchEvent(me);

                    return true;
                }
            }
        }

        // Becomes true when the hide detector accepts the up event; the event is then treated as
        // taken and super.dispatchTouchEvent is skipped.
        boolean looping = false;
        if (keyboardView != null) {
            Keyboard keyboard = keyboardView.getKeyboard();
            // The hide detector is fed only on layouts other than number layouts, only while
            // modeActive is false and only while the gesture-tip setting is on.
            if (keyboard != null && !keyboard.mId.isNumberLayout() && !modeActive) {
                if (SettingsValues.getCurrent().gestureTipEnabled && (actionListener != null && actionListener.getDetectorManager() != null)) {
                    final int index = me.getActionIndex();
                    int cx = (int) me.getX(index);
                    int cy = (int) me.getY(index);
                    GestureDetectManager detectManager = actionListener.getDetectorManager();
                    // getAction() is compared unmasked, so only plain down, up and move reach the
                    // detector; each down resets the manager first so every gesture starts fresh.
                    switch (me.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            detectManager.reset();
                            detectManager.getHideDetector().onPointerDown(cx, cy);
                            break;
                        case MotionEvent.ACTION_UP:
                            HideDetector hide = detectManager.getHideDetector();
                            // checkHide runs only when the listener is a LatinIME and the hide
                            // detector reports that it is tracking.
                            if (actionListener instanceof LatinIME && hide != null && hide.isTracking()) {
                                looping = hide.checkHide((LatinIME) actionListener);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            detectManager.getHideDetector().onPointerMove(cx, cy);
                            break;
                    }
                }
            }
        }

        return looping || super.dispatchTouchEvent(me);
    }

    /**
     * Picks a container by add-on type, inflates the add-on's view into it and shows it, then
     * highlights the toolbar button for that type; types not listed at the end leave the highlight
     * unchanged.
     */
    public void addAddOnView(KeyboardAddOn addon) {
        ViewGroup container;
        if (addon instanceof KeyboardInputAddOn) {
            KeyboardInputAddOn keyboardAddOn = (KeyboardInputAddOn) addon;
            container = secondaryGroup;
            // A getKeyAction result equal to WRAP_CONTENT lets the container size to its content;
            // any other value fills the parent, and the height is then trimmed once before
            // drawing.
            if (keyboardAddOn.getKeyAction(getResources().getConfiguration().orientation) == ViewGroup.LayoutParams.WRAP_CONTENT) {
                ViewLayoutUtils.updateLayoutHeightOf(container, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                ViewLayoutUtils.updateLayoutHeightOf(container, ViewGroup.LayoutParams.MATCH_PARENT);

                final View view = findViewById(R.id.bottom_bar_container);
                // The bottom bar's height is read when this call runs, not when the listener
                // fires.
                final int height = view.getHeight();
                // Runs once: it shrinks the container, removes itself, and returns false to cancel
                // the current frame so the next one is drawn at the new height.
                container.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                boolean hasExtraHeight = SettingsValues.hasExtraBottomPadding();

                                int extraHeight = (hasExtraHeight) ? SettingsValues.getExtraBottomPadding() : 0;
                                boolean isDrawBottomHeight = SettingsValues.isDrawBottomHeight(getResources().getConfiguration().orientation);

                                // When enabled for this orientation, the drawn bottom height
                                // replaces the extra padding rather than adding to it.
                                extraHeight = (isDrawBottomHeight) ? SettingsValues.getBottomHeight(getContext()) : extraHeight;

                                // For example, a container measured at 900 with a 120 bar and a 48
                                // bottom height becomes 900 - 120 - 48 - 1 = 731.
                                ViewLayoutUtils.updateLayoutHeightOf(container, container.getHeight() - height - extraHeight - 1);
                                container.getViewTreeObserver().removeOnPreDrawListener(this);
                                return false;
                            }
                        }
                );
            }

            matchTargetWidth(container);
        } else {
            container = primaryGroup;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Earlier add-on views are not removed here; only refreshKeyboard empties the containers.
        View addonView = addon.createView(inflater, container);
        container.addView(addonView);
        container.setVisibility(VISIBLE);

        // Types are tested in this order, and the first instanceof that matches picks the button.
        if (addon instanceof KeyboardSettings
                || addon instanceof KeyboardSizer
                || addon instanceof KeyboardSubKeyRow
                || addon instanceof KeyboardLanguage
                || addon instanceof KeyboardTypingMode) {
            setActivatedButton(R.id.menu_setting);
        } else if (addon instanceof KeyboardThemes) {
            setActivatedButton(R.id.menu_themes);
        } else if (addon instanceof KeyboardNote) {
            setActivatedButton(R.id.menu_note);
        } else if (addon instanceof KeyboardNoteDialog) {
            setActivatedButton(R.id.menu_note);
        } else if (addon instanceof KeyboardNoteEvent) {
            setActivatedButton(R.id.menu_note);
        } else if (addon instanceof KeyboardEmojiSearch) {
            // Passing 0 deactivates every toolbar child whose id is not 0.
            setActivatedButton(0);
        } else if (addon instanceof KeyboardBestWishes) {
            setActivatedButton(R.id.menu_search);
        } else if (addon instanceof KeyboardSelection) {
            setActivatedButton(R.id.menu_emoji);
        } else if (addon instanceof ZavatarEventAddon) {
            setActivatedButton(R.id.menu_customtab);
        }
    }

    /**
     * Empties and hides both add-on containers, calls syncBottomMargin, sends action 27 to the
     * listener and highlights the main button again; actionListener must already be set.
     */
    @Override
    public void refreshKeyboard() {
        primaryGroup.removeAllViews();
        primaryGroup.setVisibility(GONE);
        secondaryGroup.removeAllViews();
        secondaryGroup.setVisibility(GONE);

        syncBottomMargin();
        actionListener.performAction(27, null);
        setActivatedButton(R.id.menu_main);
    }

    /**
     * The secondary container takes precedence over the primary one, and only its first child is
     * measured; a child not yet laid out reports 0.
     */
    public int getAddOnHeight() {
        if (secondaryGroup.getVisibility() == VISIBLE && secondaryGroup.getChildCount() > 0) {
            return secondaryGroup.getChildAt(0).getHeight();
        } else if (primaryGroup.getVisibility() == VISIBLE && primaryGroup.getChildCount() > 0) {
            return primaryGroup.getChildAt(0).getHeight();
        } else {
            return 0;
        }
    }

    /**
     * A visible but empty container does not count.
     */
    public boolean hasAddOnView() {
        if ((primaryGroup.getVisibility() == VISIBLE && primaryGroup.getChildCount() > 0)
                || (secondaryGroup.getVisibility() == VISIBLE && secondaryGroup.getChildCount() > 0))
            return true;
        return false;
    }

    /**
     * Does exactly what refreshKeyboard does.
     */
    public void resetViews() {
        refreshKeyboard();
    }

    @Override
    public void onDimmingChanged(final boolean dim) {
        this.dimmed = dim;
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(final Canvas c) {
        super.dispatchDraw(c);
        if (dimmed) {
            // Drawn after super.dispatchDraw, so the translucent black covers every child.
            c.drawColor(Colors.withAlpha(Color.BLACK, 80));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_collapse:
                // Collapse logs one counter, plus a second one when the suggestion strip holds
                // recent words, before sending action 31, dismissing key previews and sending key
                // code -18 through recycleBuffer.
                CounterLogger.log(getContext(), "opemkb");

                final SuggestionStripView suggestionStrip = findViewById(R.id.suggestion_strip_view);
                if (suggestionStrip != null && !suggestionStrip.isLatestWordsEmpty()) {
                    CounterLogger.log(getContext(), "opemkbsg");
                }
                actionListener.performAction(31, null);
                final MainKeyboardView keyboardView = findViewById(R.id.alphabet_keyboard_view);
                if (keyboardView != null) {
                    keyboardView.dismissAllKeyPreviews();
                }
                this.keyboardView.recycleBuffer().sendKeyCode(-18);
                break;
            case R.id.menu_main:
                actionListener.performAction(31, null);
                break;
            case R.id.menu_setting:
                actionListener.performAction(24, new KeyboardSettings());
                CounterLogger.log(getContext(), "op_settings_tb");
                break;
            case R.id.menu_themes:
                actionListener.performAction(24, new KeyboardThemes());
                CounterLogger.log(getContext(), "op_theme_tb");
                break;
            case R.id.menu_note:
                // The note add-on is created with the note mode stored for the current
                // orientation.
                actionListener.performAction(24, new KeyboardNote(SettingsValues.getNoteMode(getOrientation())));
                CounterLogger.log(getContext(), "op_note_tb");
                break;
            case R.id.menu_emoji:
                actionListener.performAction(24, new KeyboardSelection(true));
                CounterLogger.log(getContext(), "sl_osft");
                break;
            case R.id.menu_customtab:
                CounterLogger.logEvent(getContext(), "zvt_ev_open");
                actionListener.performAction(24, new ZavatarEventAddon(getContext()));
                break;
            // Reached only while this view is menu_enter's listener, which depends on
            // updateEditorAction and setLanguageButtonVisible.
            case R.id.menu_enter:
                actionListener.onCustomRequest(25);
                break;
            case R.id.key_17:
                actionListener.performAction(28, null);
                CounterLogger.log(getContext(), "optb");

                SuggestionStripView _sg = findViewById(R.id.suggestion_strip_view);
                if (_sg != null) {
                    _sg.animateTabsIn();
                }
                break;
            case R.id.menu_notice:
                // Notices are handled only while notice events are enabled; the current notice is
                // removed from the button before it is checked, so it is dropped even if already
                // clicked.
                if (NoticeEventHelper.getInstance(getContext()).isEnabled()) {
                    NoticeIconImageButton mNoticeView = findViewById(R.id.menu_notice);
                    if (mNoticeView != null) {
                        Notice notice = mNoticeView.getCurrentNotice();
                        mNoticeView.removeCurrentNotice();
                        if (notice != null && !notice.isClicked()) {
                            // Type 9 hands a review intent to the listener as action 22 and
                            // returns at once, so it is not marked clicked and super.onClick is
                            // skipped.
                            if (notice.getType() == 9) {
                                actionListener.performAction(22,
                                        StatisticUtils
                                                .createReviewIntent(getContext()));
                                return;
                            }

                            // Mark notice as clicked
                            if (notice.getType() != 6) {
                                NoticeDb.getInstance(getContext()).markClicked(notice.getId());
                                notice.setClicked(true);
                            }

                            // Type 6 is never marked clicked, in the database or in memory; type 1
                            // also enables the notice helper before the notice goes to the
                            // listener as action 36.
                            if (notice.getType() == 1) {
                                NoticeEventHelper.getInstance(getContext()).enable();
                            }

                            actionListener.performAction(36, notice);
                        }
                    }
                }
                break;
            case R.id.menu_search:
                // addAddOnView highlights menu_search for the KeyboardBestWishes add-on opened
                // here.
                FirebaseAnalytics.logEvent(getContext(), "KEYBOARD", "EVENT_TET_2020_OPEN");
                actionListener.performAction(24, new KeyboardBestWishes());
                break;
            default:
                break;
        }

        // Runs after every case except a type 9 notice, which has already returned.
        super.onClick(v);
    }

    /**
     * Only hides the dot on the note toolbar button.
     */
    public void setNoteIconEnabledReset() {
        NoteIconImageButton noteImg = findViewById(R.id.menu_note);
        noteImg.setShowDot(false);
    }

    /**
     * Activates toolbar children whose id equals id and deactivates all others; does nothing when
     * the toolbar is not in the layout.
     */
    private void setActivatedButton(int id) {
        ViewGroup toolbar = findViewById(R.id.mainsubmenu);
        if (toolbar != null) {
            for (int i = toolbar.getChildCount() - 1; i >= 0; i--) {
                View view = toolbar.getChildAt(i);
                view.setActivated(view.getId() == id);
            }
        }
    }
}
