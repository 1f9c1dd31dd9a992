/*
 * Hosts the keyboard view, the suggestion strip and two add-on panels, and routes toolbar clicks
 * to the action listener as numbered actions, with counter and analytics logging. Add-ons are
 * inflated into the toolbar group or the secondary group, and closePanels or resetPanels empty
 * both groups again. updateLayout picks the voice or incognito button and works out the height of
 * an extended touch band below the suggestion strip. dispatchTouchEvent reroutes touches in three
 * stages: touches on the dim overlay go to the keyboard view, touches in that band go to the
 * strip, and the rest go to the hide-gesture detector and then the children. The dimmed flag,
 * extraOffset and navBarInset are shared by drawing and touch routing.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.gesture_tip.detector.HideDetector;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.quadeno.inputmethod.labankey.InputMethodSubtype;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.InputAttributes;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.inputmethod.labankey.addon.note.KeyboardNote;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelection;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardSettings;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardThemes;
import com.quadeno.inputmethod.labankey.addon.thiepai.ThiepAI;
import com.quadeno.inputmethod.labankey.notice.db.Notice;
import com.quadeno.inputmethod.labankey.notice.db.NoticeDb;
import com.quadeno.inputmethod.labankey.notice.event.NoticeEventHelper;
import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.inputmethod.labankey.utils.ViewLayoutUtils;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.report.statistic.StatisticUtils;
import com.quadeno.labankey.settings.ui.activity.DebuggingActivity$DebugFlags;
import com.quadeno.labankey.themestore.customization.Colors;
import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder;
import com.quadeno.labankey.themestore.customization.colorpicker.PaintBuilder.PaintHolder;
import com.quadeno.labankey.view.NoticeIconImageButton;
import com.quadeno.labankey.view.SpellCheckPopup;

/**
 * Top-level container of a keyboard. Includes a keyboard view, a toolbar and an extra view.
 */
public final class InputView extends KeyboardInputContainer implements KeyboardView$DimmingCallback
{
    public static final int DEFAULT_OFFSET = 0;

    /**
     * Reused rectangles for global-coordinate hit tests, so each touch and draw pass does not
     * allocate new ones; selfRect holds this view's own bounds.
     */
    private final Rect selfRect = new Rect();
    /**
     * Holds the target area being tested: the dim overlay, or the band below the strip.
     */
    private final Rect targetRect = new Rect();
    /**
     * Holds the bounds of the view a touch is forwarded to, so the touch can be turned into that
     * view's local coordinates.
     */
    private final Rect scratchRect = new Rect();

    /**
     * True from an accepted ACTION_DOWN in the band below the strip until UP or CANCEL, so moves
     * keep going to the strip after the finger leaves the band.
     */
    private boolean suggestionTouchActive = false;
    /**
     * True from an ACTION_DOWN on the dim overlay until UP or CANCEL; it plays the same role for
     * forwarding to the keyboard view.
     */
    private boolean dimOverlayTouchActive = false;
    /**
     * Set through the dimming callback; dispatchDraw reads it to shade the view, and
     * dispatchTouchEvent reads it to forward overlay touches.
     */
    private boolean dimmed = false;
    /**
     * Paint for the debug outline of the extended suggestion band in dispatchDraw.
     */
    private final Paint dimPaint;
    /**
     * Extra band height in pixels below the strip; updateLayout sets it to 0 unless the extended
     * suggestion bar applies.
     */
    private int navBarInset;
    private View dimOverlay;
    private View suggestionContainer;
    private TextView subtypeLabel;
    /**
     * Further band height added to navBarInset; together they set how far below the strip a touch
     * still reaches it.
     */
    private int extraOffset;


    /**
     * Looks up both add-on groups once inflation is done, because addAddOnView, getContainerHeight
     * and closePanels use them without a null check.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        toolbarGroup = (ViewGroup) findViewById(R.id.toolbar);
        secondaryGroup = (ViewGroup) findViewById(R.id.secondary_toolbar);
    }

    public InputView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        // The paint is built once here and reused on every debug draw.
        final PaintHolder holder = PaintBuilder.newPaint();
        holder.color(0x66FF0000);
        dimPaint = holder.build();
    }

    /**
     * Looks up the child views, attaches this view as the click listener, then sets up the
     * toolbar, and calls the superclass last, after all fields are set.
     */
    @Override
    public void initViews()
    {
        mainKeyboardView = (MainKeyboardView) findViewById(R.id.keyboard_view);
        suggestionStripView = (SuggestionStripView) findViewById(R.id.suggestion_strip_view);
        dimOverlay = findViewById(R.id.dim_overlay);
        suggestionContainer = findViewById(R.id.suggestions_and_region_container);

        findViewById(R.id.toolbar_mode_keyboard).setOnClickListener(this);
        findViewById(R.id.toolbar_mode_emoji).setOnClickListener(this);
        findViewById(R.id.toolbar_back).setOnClickListener(this);
        findViewById(R.id.toolbar_mode_settings).setOnClickListener(this);
        findViewById(R.id.toolbar_mode_theme_store).setOnClickListener(this);
        findViewById(R.id.toolbar_mode_note).setOnClickListener(this);
        findViewById(R.id.toolbar_mode_notice).setOnClickListener(this);
        findViewById(R.id.notice).setOnClickListener(this);   // the notice button KeyboardSwitcher.updateNoticeIcon fills and shows
        findViewById(R.id.toolbar_mode_selection).setOnClickListener(this);
        findViewById(R.id.toolbar_mode_spell_check).setOnClickListener(this);
        findViewById(R.id.toolbar_mode_thiepai).setOnClickListener(this);
        findViewById(R.id.thiep_icon_toolbar).setOnClickListener(this);   // the ThiepAI button of the strip's toolbar row
        findViewById(R.id.thiep_icon).setOnClickListener(this);   // the strip's ThiepAI button (shown where ThiepAI is offered)
        findViewById(R.id.miniEmoji_thoughtBubble).setOnClickListener(this);
        findViewById(R.id.miniEmoji_icon).setOnClickListener(this);
        findViewById(R.id.miniEmoji_surprise).setOnClickListener(this);
        findViewById(R.id.miniEmoji_gif).setOnClickListener(this);
        findViewById(R.id.extension_keys1).setOnClickListener(this);
        findViewById(R.id.extension_keys2).setOnClickListener(this);
        findViewById(R.id.spell_check_button).setOnClickListener(this);
        findViewById(R.id.spell_check_button_update).setOnClickListener(this);
        // The language label is the same view as spell_check_button_update, so it shows the
        // subtype code and also takes clicks through onClick.
        subtypeLabel = (TextView) findViewById(R.id.spell_check_button_update);

        setupToolbarViews();
        super.initViews();
    }

    /**
     * Restores the default toolbar and clears any incognito listener on the voice button by
     * setting this view as its listener again; updateLayout calls it again for each ordinary
     * editor.
     */
    protected void setupToolbarViews()
    {
        showExtraButton = true;
        // The language selector is shown only when the right-side settings button is visible.
        // INVISIBLE, not GONE, keeps its space in the layout.
        final boolean rightSettings = findViewById(R.id.toolbar_settings_right).getVisibility() == View.VISIBLE;
        findViewById(R.id.keyboard_lang_select).setVisibility(rightSettings ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.toolbar_mode_extra).setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar_mode_voice).setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar_mode_voice).setOnClickListener(this);
    }

    /**
     * The secondary group wins when both groups are shown. The result is the height of its first
     * child, or 0 when neither group is visible with a child.
     */
    public int getContainerHeight()
    {
        if (secondaryGroup.getVisibility() == View.VISIBLE && secondaryGroup.getChildCount() > 0)
        {
            return secondaryGroup.getChildAt(0).getHeight();
        }
        if (toolbarGroup.getVisibility() == View.VISIBLE && toolbarGroup.getChildCount() > 0)
        {
            return toolbarGroup.getChildAt(0).getHeight();
        }
        return 0;
    }

    public View getSuggestionContainer()
    {
        return suggestionContainer;
    }

    /**
     * Inflates an add-on's view into one of the two groups and makes that group visible;
     * closePanels and resetPanels undo this.
     */
    public void addAddOnView(final KeyboardAddOn addAddOn)
    {
        // Input add-ons go to the secondary group and all other add-ons go to the toolbar group;
        // the height and width setup below applies only to input add-ons.
        final ViewGroup containerGroup = addAddOn instanceof KeyboardInputAddOn ? secondaryGroup : toolbarGroup;
        if (addAddOn instanceof KeyboardInputAddOn)
        {
            // When mapKeyCode for the current orientation equals WRAP_CONTENT, the group wraps its
            // content. Otherwise it first fills the parent and is then trimmed before its first
            // draw.
            if (((KeyboardInputAddOn) addAddOn).mapKeyCode(getResources().getConfiguration().orientation) == ViewGroup.LayoutParams.WRAP_CONTENT)
            {
                ViewLayoutUtils.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT, containerGroup);
            }
            else
            {
                ViewLayoutUtils.setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT, containerGroup);

                // The scroll button height is read once, at the time of the call, and is captured
                // by the listener below.
                final int height = findViewById(R.id.addon_scroll_button_up).getHeight();
                // Once laid out at full height, shrink the container by the scroll button and bottom offset
                containerGroup.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
                {
                    @Override
                    public boolean onPreDraw()
                    {
                        // In floating mode the floating offset replaces the bottom offset; the two
                        // are not added together.
                        int offset = SettingsValues.hasBottomOffset()
                                ? SettingsValues.getBottomOffset()
                                : 0;
                        if (SettingsValues.isFloatingMode(getResources().getConfiguration().orientation))
                        {
                            offset = SettingsValues.getFloatingOffset(getContext());
                        }
                        // For example, a group laid out at 600 px with a 48 px scroll button and a
                        // 20 px bottom offset becomes 600 - 48 - 20 - 1 = 531 px high.
                        ViewLayoutUtils.setLayoutHeight(containerGroup.getHeight() - height - offset - 1, containerGroup);
                        // The listener removes itself so the trim runs only once. Returning false
                        // skips this draw pass, so the next pass draws with the new height.
                        containerGroup.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });
            }
            // The width is set only for input add-ons, after their height has been chosen.
            layoutGroupWidth(containerGroup);
        }
        ViewGroup parentView = containerGroup;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = addAddOn.createView(inflater, parentView);
        parentView.addView(view);
        containerGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Each toolbox tab sends action 24 with a new add-on instance and logs its open. After the
     * switch, super.onClick runs for every click except the review notice, which returns early.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.toolbar_mode_note:
                keyboardActionListener.sendAction(24, new KeyboardNote(
                        SettingsValues.isFloatingKeyboard(getResources().getConfiguration().orientation)));
                CounterLogger.increase(getContext(),
                        "op_note_tb");
                FirebaseAnalytics.logEventWithParam(getContext(),
                        "lbk_open_toolbox",
                        "tab",
                        "notes");
                break;
            case R.id.toolbar_mode_settings:
                keyboardActionListener.sendAction(24, new KeyboardSettings());
                CounterLogger.increase(getContext(),
                        "op_settings_tb");
                FirebaseAnalytics.logEventWithParam(getContext(),
                        "lbk_open_toolbox",
                        "tab",
                        "settings");
                break;
            case R.id.toolbar_mode_theme_store:
                keyboardActionListener.sendAction(24, new KeyboardThemes());
                CounterLogger.increase(getContext(),
                        "op_theme_tb");
                FirebaseAnalytics.logEventWithParam(getContext(),
                        "lbk_open_toolbox",
                        "tab",
                        "themes");
                break;
            case R.id.toolbar_mode_emoji:
                // The emoji tab sends action 28 with no payload and tells the strip, when it is
                // present, that the toolbar opened.
                keyboardActionListener.sendAction(28, null);
                CounterLogger.increase(getContext(),
                        "optb");
                SuggestionStripView swView = (SuggestionStripView) findViewById(R.id.suggestion_strip_view);
                if (swView != null)
                {
                    swView.onToolbarOpened();
                }
                break;
            case R.id.toolbar_mode_selection:
                keyboardActionListener.sendAction(24, new KeyboardSelection(true));
                CounterLogger.increase(getContext(),
                        "sl_osft");
                FirebaseAnalytics.logEventWithParam(getContext(),
                        "lbk_open_toolbox",
                        "tab",
                        "selections");
                break;
            case R.id.notice:
            case R.id.toolbar_mode_notice:
                // With no pending notices, a notice click does nothing here except pass on to
                // super.onClick.
                if (NoticeEventHelper.getInstance(getContext()).hasNotices())
                {
                    // the notices are on the strip's notice button (KeyboardSwitcher.updateNoticeIcon fills R.id.notice)
                    final NoticeIconImageButton noticeIconImageButton = (NoticeIconImageButton) findViewById(R.id.notice);
                    if (noticeIconImageButton != null)
                    {
                        final Notice currentNotice = noticeIconImageButton.getCurrentNotice();
                        // The current notice is dismissed before it is checked, so even an already
                        // clicked notice goes away.
                        noticeIconImageButton.dismissCurrentNotice();
                        if (currentNotice != null && !currentNotice.isClicked())
                        {
                            // A type 9 notice sends a review intent as action 22 and returns. It
                            // is never marked clicked, and super.onClick is skipped.
                            if (currentNotice.getType() == 9)
                            {
                                final Intent intent = StatisticUtils.createReviewIntent(getContext());
                                keyboardActionListener.sendAction(22, intent);
                                return;
                            }
                            // Type 6 notices are never stored as clicked, so they stay unclicked
                            // and can act again on a later click.
                            if (currentNotice.getType() != 6)
                            {
                                NoticeDb.getInstance(getContext()).markClicked(currentNotice.getNoticeId());
                                currentNotice.setClicked(true);
                            }
                            if (currentNotice.getType() == 1)
                            {
                                NoticeEventHelper.getInstance(getContext()).setReady();
                            }
                            // Every unclicked notice other than type 9 reaches the listener as
                            // action 36.
                            keyboardActionListener.sendAction(36, currentNotice);
                        }
                    }
                }
                break;
            case R.id.thiep_icon:
            case R.id.thiep_icon_toolbar:
            case R.id.toolbar_mode_thiepai:
                FirebaseAnalytics.logEvent(getContext(),
                        "lbk_view_thiepAI_tb");
                keyboardActionListener.sendAction(24, new ThiepAI());
                break;
            case R.id.toolbar_mode_keyboard:
                CounterLogger.increase(getContext(),
                        "opemkb");
                final SuggestionStripView stripView = (SuggestionStripView) findViewById(R.id.suggestion_strip_view);
                // A second counter is bumped when this tab is opened while the strip shows no
                // suggestions.
                if (stripView != null && !stripView.isSuggestionsShown())
                {
                    CounterLogger.increase(getContext(),
                            "opemkbsg");
                }
                // Action 31 is sent first, then open popups are closed, then the switcher gets key
                // code -18; the same action 31 is what the back button sends.
                keyboardActionListener.sendAction(31, null);
                final MainKeyboardView mainKeyboardView = (MainKeyboardView) findViewById(R.id.keyboard_view);
                if (mainKeyboardView != null)
                {
                    mainKeyboardView.closePopups();
                }
                KeyboardSwitcher.getInstance().handleKeyCode(-18);
                break;
            case R.id.toolbar_back:
                keyboardActionListener.sendAction(31, null);
                break;
            case R.id.toolbar_mode_spell_check:
                // The preference defaults to true, so the first-time popup path is taken until
                // something stores false under that key.
                if (PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getBoolean("open_spelling_checker_first_time", true))
                {
                    keyboardActionListener.sendAction(31, null);
                    SpellCheckPopup.create(getContext(), keyboardActionListener)
                            .showAtLocation(this, Gravity.CENTER, 0, 0);
                }
                else
                {
                    // Once the first-time flag is false, the spell check runs directly as code 58,
                    // with no popup.
                    keyboardActionListener.sendCode(58);
                }
                FirebaseAnalytics.logEventWithParam(getContext(),
                        "lbk_open_toolbox",
                        "tab",
                        "spellcheck");
                break;
            case R.id.toolbar_mode_voice:
                keyboardActionListener.sendCode(25);
                FirebaseAnalytics.logEventWithParam(getContext(),
                        "lbk_open_toolbox",
                        "tab",
                        "voice");
                break;
            default:
        }
        super.onClick(view);
    }

    public void setActionListener(final KeyboardActionListener listener)
    {
        keyboardActionListener = listener;
    }

    public void setSubtypeLabelColor(final int color)
    {
        if (subtypeLabel != null)
        {
            subtypeLabel.setTextColor(color);
        }
    }

    /**
     * Called through the keyboard view's dimming callback. postInvalidate queues a redraw, so
     * dispatchDraw paints or removes the shade.
     */
    @Override
    public void onDimmingChanged(final boolean dimmed)
    {
        this.dimmed = dimmed;
        postInvalidate();
    }

    /**
     * Called again for each new editor through the onStartInput, onStartInputView and
     * setupForEditor wrappers.
     */
    @Override
    public void updateLayout(final EditorInfo currentEditorInfo, final SettingsValues settingsValues)
    {
        super.updateLayout(currentEditorInfo, settingsValues);
        final Context context = getContext();
        // Incognito mode, or an editor that asks for no personalized learning, turns the voice
        // slot into an incognito button with its own listener. Any other editor restores the
        // default toolbar.
        if (settingsValues.incognitoOn || (currentEditorInfo != null && (currentEditorInfo.imeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0))
        {
            final ImageView voiceButton = (ImageView) findViewById(R.id.toolbar_mode_voice);
            voiceButton.setVisibility(View.VISIBLE);
            voiceButton.setOnClickListener(new PaletteClickListener(this, 1));
            voiceButton.setImageDrawable(getResources().getDrawable(R.drawable.incognito_icon));
        }
        else
        {
            setupToolbarViews();
        }
        final int mode = getResources().getConfiguration().orientation;
        final RemoteSettings s = RemoteSettings.getInstance(context);
        // Reset on every call, so the band goes back to zero when the extension no longer applies.
        navBarInset = 0;
        // The band needs a compact layout for the current orientation, plus either the remote flag
        // or the debug flag.
        final boolean isEnableExtension = settingsValues.isCompactLayout(mode) && (s.isExtendSuggestionBar()
                || DebuggingActivity$DebugFlags.getInstance(context).extendedSuggestionEnabled);

        if (isEnableExtension)
        {
            // For example, with a keyboard height of 100, a 45 px strip and an extend size of 50,
            // the ratio is 1.0. The inner cast gives 45, and 45 * 50 / 100 = 22.5 is truncated to
            // 22.
            final float heightRatio = SettingsValues.getInstance().getCurrentKeyboardHeight() / 100.0F;
            navBarInset =
                    (int) ((float) (int) (context.getResources().getDimensionPixelOffset(R.dimen.suggestion_strip_height) * heightRatio)
                            * s.getExtendSuggestionBarSize()
                            / 100.0F);
        }
        // The strip is told about the new editor only after the toolbar and band are set.
        suggestionStripView.onStartInput(currentEditorInfo);
    }

    /**
     * Both overlays are drawn after the children, so they cover the keys and the strip.
     */
    @Override
    protected void dispatchDraw(final Canvas canvas)
    {
        super.dispatchDraw(canvas);

        // Shades the whole view with translucent black while dimming is on.
        if (dimmed)
        {
            canvas.drawColor(Colors.withAlpha(Color.BLACK, 80));
        }

        final DebuggingActivity$DebugFlags flags = DebuggingActivity$DebugFlags.getInstance(getContext());
        // With the debug flag on, the extended band is outlined with dimPaint. The band starts at
        // the keyboard view's global top plus the strip height and is extraOffset + navBarInset
        // high.
        if (flags.extendedSuggestionEnabled)
        {
            mainKeyboardView.getGlobalVisibleRect(targetRect);
            targetRect.top += suggestionStripView.getHeight();
            targetRect.bottom = targetRect.top + extraOffset + navBarInset;
            canvas.drawRect(targetRect, dimPaint);
        }
    }

    /**
     * Does what resetPanels does and also sends action 27, so the listener learns that the panels
     * closed. Unlike resetPanels, it expects both groups to exist.
     */
    public void closePanels()
    {
        toolbarGroup.removeAllViews();
        toolbarGroup.setVisibility(GONE);
        secondaryGroup.removeAllViews();
        secondaryGroup.setVisibility(View.GONE);
        restoreKeyboard();
        keyboardActionListener.sendAction(27, null);
    }

    /**
     * Only stored; it takes effect on the next draw or touch, because no redraw is requested here.
     */
    public void setExtraOffset(final int extraOffset)
    {
        this.extraOffset = extraOffset;
    }

    public void setSubtypeLabelText(final String displayName)
    {
        if (subtypeLabel != null)
        {
            // Shows the first two characters of the name in upper case, for example "English"
            // becomes "EN".
            subtypeLabel.setText(displayName.toUpperCase().substring(0, 2));
        }
    }

    /**
     * Reads the name from the subtype manager instead of taking a label from the caller.
     */
    public void updateSubtypeLabel()
    {
        if (subtypeLabel != null)
        {
            subtypeLabel.setVisibility(View.VISIBLE);
            final Context context = getContext();
            final InputMethodSubtype currentSubtype = ImfUtils.getCurrentSubtype(getContext());
            final InputMethodSubtype lastSubtype = ImfUtils.getSubtypeManager(context).getLastSubtype();
            // The manager's last subtype is preferred; the current subtype is used only when there
            // is no last one.
            final InputMethodSubtype finalSubtype = lastSubtype != null ? lastSubtype : currentSubtype;
            final String displayName = MainKeyboardView.getSubtypeDisplayName(finalSubtype);
            subtypeLabel.setText(displayName.toUpperCase().substring(0, 2));
        }
    }

    /**
     * The stages run in order and each one runs only if no earlier stage took the event. A touch
     * taken by the overlay, the strip or the hide gesture never reaches the children.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event)
    {
        final MainKeyboardView mainKeyboardView = this.mainKeyboardView;

        boolean eventHandled = false;
        // While dimmed, touches on the overlay are forwarded to the keyboard view.
        if (dimmed && dimOverlay.getVisibility() == View.VISIBLE)
        {
            // While the keyboard view shows a popup, overlay touches are not forwarded, so the
            // popup gets them through normal dispatch.
            if (mainKeyboardView == null || !mainKeyboardView.isShowingPopup())
            {
                // Event coordinates are local to this view. Adding this view's global origin makes
                // them comparable with the other views' global rectangles.
                getGlobalVisibleRect(selfRect);
                final int x = (int) event.getX() + selfRect.left;
                final int y = (int) event.getY() + selfRect.top;

                dimOverlay.getGlobalVisibleRect(targetRect);
                // Once a touch has started on the overlay, later moves are forwarded even if the
                // finger leaves it.
                if (dimOverlayTouchActive || targetRect.contains(x, y))
                {
                    boolean transformNeeded = false;
                    // getAction is not masked, so multi-touch pointer actions match no case and
                    // are not forwarded.
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_MOVE:
                            transformNeeded = dimOverlayTouchActive;
                            break;
                        case MotionEvent.ACTION_DOWN:
                            // DOWN both starts tracking and forwards the event.
                            transformNeeded = dimOverlayTouchActive = true;
                            break;
                        // CANCEL falls through to UP: both forward the last event of a tracked
                        // touch and then clear tracking.
                        case MotionEvent.ACTION_CANCEL:
                            transformNeeded = dimOverlayTouchActive;
                            //$FALL-THROUGH$
                        case MotionEvent.ACTION_UP:
                            transformNeeded = dimOverlayTouchActive;
                            dimOverlayTouchActive = false;
                            break;
                    }
                    if (transformNeeded)
                    {
                        // The global point is turned into keyboard-view coordinates. The event is
                        // changed in place and handed straight to onTouchEvent.
                        mainKeyboardView.getGlobalVisibleRect(scratchRect);
                        event.setLocation(x - scratchRect.left, y - scratchRect.top);
                        mainKeyboardView.onTouchEvent(event);
                        eventHandled = true;
                    }
                }
            }
        }

        // Touches in the extended area just below the suggestion strip go to the strip.
        if (!eventHandled && suggestionStripView.getVisibility() == View.VISIBLE && suggestionContainer.getVisibility() == View.VISIBLE && !suggestionStripView.getShownWords().isEmpty())
        {
            // The same global conversion as above, here for the strip band.
            getGlobalVisibleRect(selfRect);
            final int x = (int) event.getX() + selfRect.left;
            final int y = (int) event.getY() + selfRect.top;

            // The test area is the keyboard view's global bounds below the strip height. Tracked
            // touches are accepted anywhere, as long as suggestionTouchActive is set.
            mainKeyboardView.getGlobalVisibleRect(targetRect);
            targetRect.top += suggestionStripView.getHeight();
            if (suggestionTouchActive || targetRect.contains(x, y))
            {
                // Only a DOWN above maxY starts a strip touch; lower touches fall through to the
                // keys.
                final int maxY = targetRect.top + extraOffset + navBarInset;
                boolean transformNeeded = false;
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_MOVE:
                        transformNeeded = suggestionTouchActive;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // For example, with a keyboard top of 1000, a strip height of 120,
                        // extraOffset 0 and navBarInset 22, maxY is 1142. A DOWN at y 1130 goes to
                        // the strip, while a DOWN at 1150 does not.
                        if (y < maxY)
                        {
                            transformNeeded = suggestionTouchActive = true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        transformNeeded = suggestionTouchActive;
                        //$FALL-THROUGH$
                    case MotionEvent.ACTION_UP:
                        transformNeeded = suggestionTouchActive;
                        suggestionTouchActive = false;
                        break;
                }
                if (transformNeeded)
                {
                    suggestionStripView.getGlobalVisibleRect(scratchRect);

                    // Inside the band, y is clamped to the strip's last row. With the strip at
                    // 1000 and 120 px high, y 1130 gives min(130, 119) = 119. Below maxY the raw
                    // offset passes unclamped.
                    final int adjustedY = y < maxY
                            ? Math.min(y - scratchRect.top, scratchRect.height() - 1)
                            : y - scratchRect.top;
                    event.setLocation(x - scratchRect.left, adjustedY);
                    // Sent through dispatchTouchEvent, not onTouchEvent, so the strip's children
                    // receive the touch.
                    suggestionStripView.dispatchTouchEvent(event);
                    eventHandled = true;
                }
            }
        }

        final Boolean gestureDetected;
        // Hide-gesture detection runs only when no stage forwarded the event, a keyboard is
        // loaded, it is not a number layout, and no mode is active.
        if (!eventHandled && this.mainKeyboardView != null
                && this.mainKeyboardView.keyboard != null
                && !this.mainKeyboardView.keyboard.id.isNumberLayout() && !modeActive)
        {
            gestureDetected = detectGestureInput(event);
        }
        else
        {
            gestureDetected = false;
        }

        return eventHandled || gestureDetected || super.dispatchTouchEvent(event);
    }

    /**
     * Feeds the hide detector: DOWN resets the manager and starts a track, and MOVE extends it.
     * Only UP can report a hide, which makes dispatchTouchEvent skip normal dispatch.
     */
    private Boolean detectGestureInput(MotionEvent event)
    {
        SettingsValues settingsValues = SettingsValues.getInstance();
        // The setting gates everything. When it is off, or no manager exists, the result is false.
        boolean shouldHandle = settingsValues.gestureSpecialEnable;
        boolean gestureDetected = false;
        if (shouldHandle && keyboardActionListener != null && keyboardActionListener.getGestureDetectManager() != null)
        {
            // Coordinates come from the pointer at the action index and stay local to this view.
            int index = event.getActionIndex();
            int x = (int) event.getX(index);
            int y = (int) event.getY(index);
            GestureDetectManager gestureManager = keyboardActionListener.getGestureDetectManager();
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    gestureManager.reset();
                    gestureManager.getHideDetector().onTouchDown(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    HideDetector gesture = gestureManager.getHideDetector();
                    // Hiding needs the listener to be LatinIME, a detector that is present and
                    // active, and a successful tryHide.
                    if (keyboardActionListener instanceof LatinIME
                            && gesture != null
                            && gesture.isActive()
                            && gesture.tryHide((LatinIME) keyboardActionListener))
                    {
                        gestureDetected = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    gestureManager.getHideDetector().onTouchMove(x, y);
                    break;
                default:
                    break;
            }
        }
        return gestureDetected;
    }


    // ----- Members the keyboard switcher uses.

    /** Empties and hides the add-on panels without telling the listener (new keyboard view). */
    public void resetPanels()
    {
        // Null checks let this run before inflation has set the groups.
        if (toolbarGroup != null) {
            toolbarGroup.removeAllViews();
            toolbarGroup.setVisibility(GONE);
        }
        if (secondaryGroup != null) {
            secondaryGroup.removeAllViews();
            secondaryGroup.setVisibility(GONE);
        }
        // Unlike closePanels, no action is sent, so the listener is not told.
        restoreKeyboard();
    }

    /** Shows the keyboard again after a panel covered it. */
    public void restoreKeyboard()
    {
        // Removes any overlay, then makes the keyboard frame and view visible again. This undoes
        // hideKeyboardFrame.
        hideOverlay();
        final View keyboardFrame = findViewById(R.id.main_keyboard_frame);
        if (keyboardFrame != null) {
            keyboardFrame.setVisibility(VISIBLE);
        }
        if (mainKeyboardView != null) {
            mainKeyboardView.setVisibility(VISIBLE);
        }
    }

    /** The keyboard is not to be shown yet (the window is hidden). */
    public void hideKeyboardFrame()
    {
        // Only the frame is hidden; the keyboard view's own visibility is kept, so restoreKeyboard
        // can show it again.
        final View keyboardFrame = findViewById(R.id.main_keyboard_frame);
        if (keyboardFrame != null) {
            keyboardFrame.setVisibility(GONE);
        }
    }

    /** A new editor: the toolbar and the keyboard's place follow its input type and the settings. */
    public void onStartInput(final EditorInfo editorInfo, final InputAttributes inputAttributes)
    {
        // The input attributes are not used; the global settings instance drives the layout.
        updateLayout(editorInfo, SettingsValues.getInstance());
    }

    /** The area above the keys: toolbar and suggestions. */
    public View getHeaderView()
    {
        return getSuggestionContainer();
    }

    @Override
    public void resetModeState()
    {
        // Clearing modeActive lets dispatchTouchEvent run hide-gesture detection again.
        modeActive = false;
        hideOverlay();
    }

    // ----- Members the input method uses.

    /** Closes the add-on panels (the listener detaches the add-on) and lays the keyboard out again. */
    public void refreshLayout()
    {
        // Panels are closed and the listener is told first, then the keyboard view refreshes its
        // layout, and then this container asks for a new layout pass.
        closePanels();
        if (mainKeyboardView != null) {
            mainKeyboardView.refreshLayout();
        }
        requestLayout();
    }

    /**
     * Empties the panels without telling the listener and leaves mode state, so gestures are
     * detected again.
     */
    public void resetView()
    {
        resetPanels();
        resetModeState();
    }

    public void setupForEditor(final EditorInfo editorInfo, final SettingsValues settingsValues)
    {
        // The same as onStartInputView and onStartInput below: all three only call updateLayout
        // with the given settings.
        updateLayout(editorInfo, settingsValues);
    }

    public void onStartInputView(final EditorInfo editorInfo, final SettingsValues settingsValues)
    {
        updateLayout(editorInfo, settingsValues);
    }

    public void onStartInput(final EditorInfo editorInfo, final SettingsValues settingsValues)
    {
        updateLayout(editorInfo, settingsValues);
    }

    /** The language shown in the toolbar (e.g. "VI"). */
    public void setLanguageLabel(final String label)
    {
        // Goes through setSubtypeLabelText, so the label shows the first two characters in upper
        // case.
        setSubtypeLabelText(label);
    }

    public void onWindowHidden()
    {
        // Ends any active mode and removes the overlay; panels and layout stay as they are.
        resetModeState();
    }

    /** Gives the language label the strip's icon colour; the toolbar's placeholder images keep their own colours. */
    public void setIconColor(final int color)
    {
        // Only the language label is recoloured here.
        setSubtypeLabelColor(color);
    }
}
