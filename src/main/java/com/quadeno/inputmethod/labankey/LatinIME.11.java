/*
 * Runs as the Android input method service: it turns hardware key events, editor lifecycle
 * callbacks, selection changes and gesture input into updates of the shared word composer, input
 * connection and keyboard switcher. When remapping is enabled, hardware keys first pass through
 * the hardware keyboard helper, and shift and delete become the internal codes -1 and -4 sent to
 * onKeyEvent, onPressKey and onReleaseKey. Most lifecycle callbacks do their own work and then
 * notify every registered lifecycle observer while holding the observer list's lock. Selection
 * updates choose between learning the composing word and committing suggestions, then refresh
 * predictions, while rerankSuggestions builds its reranked list under the task sync lock. Showing
 * the window can request an advertisement for the suggestion strip and starts a low-priority word
 * loading thread for the target application.
 */
package com.quadeno.inputmethod.labankey;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.inputmethodservice.InputMethodService;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.accessibility.AccessibleKeyboardViewProxy;
import com.android.inputmethod.keyboard.InputView;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardId;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.gesture_tip.detector.GSpotDetector;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.inputmethod.labankey.addon.emojisearch.RecentEmojiSupporter;
import com.quadeno.inputmethod.labankey.addon.emojisearch.SearchEmojiResultView;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelection;
import com.quadeno.inputmethod.labankey.addon.voice.KeyboardVoice;
import com.quadeno.inputmethod.labankey.ads.AdConfig;
import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;
import com.quadeno.inputmethod.labankey.ads.controller.AdsController;
import com.quadeno.inputmethod.labankey.ads.controller.AdsWordBuffer;
import com.quadeno.inputmethod.labankey.feedback.AudioAndHapticFeedbackManager;
import com.quadeno.inputmethod.labankey.utils.TextRange;
import com.quadeno.labankey.VietComposer;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.KeyLogger;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.report.adlog.AdLogUtils;
import java.util.ArrayList;
import tasks.WordLoaderTask;

public final class LatinIME extends InputMethodService implements KeyboardActionListener, KeyboardActionCode, SuggestionStripView.SuggestionStripActionListener, TargetApplicationGetter.OnTargetApplicationKnownListener, Suggest.SuggestInitializationListener, SubtypeManager.SubtypeChangedListener, SearchEmojiResultView.SearchEmojiContentProvider, AddOnActionListener, AudioAndHapticFeedbackManager.Feedbackable, GestureDetectManager.SpecialActionByGestureCallback {

    private long lastEventTime = -1L;
    /**
     * Package of the editor last seen by onStartInputView; a change of package makes the keyboard
     * switcher run onPackageChanged, while the first editor only sets it.
     */
    private String lastPackageName;
    private ApplicationInfo applicationInfo;
    private boolean inputStarted2 = false;
    private static boolean hasInstance;

    public static long lastCommitTime;

    private SharedPreferences preferences;
    private int inputMode;

    private ArrayList pendingWords = new ArrayList();
    private ArrayList pendingSuggestions = new ArrayList();
    private boolean isSuggestionRequested = false;
    private boolean isDeleteInProgress = false;

    private String targetApplicationName;
    private CompletionInfo[] completionInfos;

    private int consecutiveAutoCorrections = 0;
    private KeyCorrection.KeyHolder keyHolder = null;

    /**
     * Refreshed at the end of every onUpdateSelection call, whether or not the selection was in
     * range.
     */
    private final SubtypeState subtypeState = new SubtypeState();
    private GestureDetectManager gestureDetectManager;

    private Suggest suggest;
    /**
     * Cleared whenever onUpdateSelection finds the new selection outside the range the input
     * connection expects.
     */
    private LastComposedWord lastComposedWord = LastComposedWord.EMPTY;

    private final VietComposer vietComposer = new VietComposer();
    /**
     * Starts as the same object as vietComposer; rerankSuggestions returns an empty list as soon
     * as the two differ.
     */
    WordComposer wordComposer = vietComposer;
    final RichInputConnection richInputConnection = new RichInputConnection(this);

    SettingsValues settingsValues;

    private boolean autoCorrectionEnabled;
    private boolean mOneHandPending;
    private boolean ignoreNextKey;
    private UserHistoryLearner userHistoryLearner;
    /**
     * When true, selection updates learn the composing word instead of committing suggestions;
     * onFinishInput clears it together with the learner reset.
     */
    private boolean isHistoryDirty = false;

    private final HardwareKeyboardHelper hardwareKeyboardHelper = new HardwareKeyboardHelper();

    private long lastBackspaceTime = 0L;

    /**
     * Set to 0 when the selection moves out of range and to 4 when batch input ends on a word.
     */
    private int inputState;
    public final UIHandler uiHandler = new UIHandler(this);

    SuggestionStripView suggestionStripView;
    /**
     * Scales the gesture distance threshold in onSpecialAction.
     */
    private int keyboardHeight;
    boolean adsSuppressed = false;

    // Integrated Add-ons
    KeyboardAddOn keyboardAddOn = null;

    /**
     * Serves as both the lock and the cancellation flag for rerankSuggestions; cancellation is
     * checked before the suggestion words are prepared and again after reranking.
     */
    final TaskSync mTaskSync = new TaskSync();

    /**
     * Raw list guarded by synchronizing on itself; each callback casts it to
     * KeyboardLifeCycleObserver while iterating, so only observers of that type may be added.
     */
    private final ArrayList lifeCycleObservers = new ArrayList();

    /**
     * True when the editor sets IME_FLAG_NO_PERSONALIZED_LEARNING in its imeOptions.
     */
    private boolean mSessionStarted = false;
    /**
     * Written by onCodeRelease; onViewClicked later calls runPendingKeyCode.
     */
    private int pendingKeyCode = 0;
    private boolean stateFlag = false;

    final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {

        // Remapping happens before the switch, so the remapped code and event decide which branch
        // runs and what reaches the framework.
        final HardwareKeyboardHelper hKH = hardwareKeyboardHelper;

        if (settingsValues.hardwareKeyRemap) {
            keyCode = HardwareKeyboardHelper.mapKeyCode(hKH, keyCode);
            event = HardwareKeyboardHelper.mapKeyEvent(hKH, event);
        }

        switch (keyCode) {
            // Shift is toggled only when no other key was typed while shift was held: onKeyDown
            // clears metaPressed on shift down and sets it for any shifted key, so a tapped shift
            // sends press and release of -1, while shift used as a modifier does not.
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                hKH.shiftPressed = false;
                if (!hKH.metaPressed) {
                    onPressKey(-1);
                    onReleaseKey(-1, false);
                }
                return true;
            // Delete is pressed in onKeyDown through onKeyEvent, and the release here completes
            // the press and release pair for code -4.
            case KeyEvent.KEYCODE_DEL:
                onPressKey(-4);
                onReleaseKey(-4, false);
                return true;
            case KeyEvent.KEYCODE_ALT_LEFT:
            case KeyEvent.KEYCODE_ALT_RIGHT:
                // Alt release only clears ctrlPressed and then falls through to the framework's
                // own handling.
                hKH.ctrlPressed = false;
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onFinishInput() {
        // The learner is reset only when user history learning applies, and the dirty flag is
        // cleared with it so the next selection update does not learn stale text.
        if (shouldLearnUserHistory()) {
            userHistoryLearner.resetLearner();
            isHistoryDirty = false;
        }
        hardwareKeyboardHelper.altPressed = false;

        uiHandler.flushPendingHide();

        synchronized(this.lifeCycleObservers) {
            for(KeyboardLifeCycleObserver obs : (ArrayList<KeyboardLifeCycleObserver>)this.lifeCycleObservers) {
                obs.onFinishInput();
            }
        }
    }

    @Override
    public final void onFinishInputView(final boolean finishingInput) {
        uiHandler.onFinishInputViewChanged(finishingInput);

        synchronized(this.lifeCycleObservers) {
            for(KeyboardLifeCycleObserver obs : (ArrayList<KeyboardLifeCycleObserver>)this.lifeCycleObservers) {
                obs.onFinishInputView();
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // A new hardware key always drops any held correction key.
        keyHolder = null;
        final HardwareKeyboardHelper hKH = hardwareKeyboardHelper;

        if (settingsValues.hardwareKeyRemap) {
            keyCode = HardwareKeyboardHelper.mapKeyCode(hKH, keyCode);
            event = HardwareKeyboardHelper.mapKeyEvent(hKH, event);
        }

        // Any shifted key marks shift as used as a modifier; the shift keys themselves clear this
        // again in the switch below.
        if (event.isShiftPressed()) {
            hKH.metaPressed = true;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                onKeyEvent(-4, -1, -1);
                return true;
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                hKH.shiftPressed = true;
                hKH.metaPressed = false;
                onKeyEvent(-1, -1, -1);
                return true;
            case KeyEvent.KEYCODE_ALT_LEFT:
            case KeyEvent.KEYCODE_ALT_RIGHT:
                hKH.ctrlPressed = true;
                break;
        }

        final int codePoint = event.getUnicodeChar();

        // Keys with no Unicode character, such as arrows and function keys, go straight to the
        // framework.
        if (codePoint <= 0) {
            return super.onKeyDown(keyCode, event);
        }

        if (hKH.altPressed) {
            showWindow(true);
        }

        final KeyboardSwitcher switcher = keyboardSwitcher;

        // With the keyboard in shift state, a letter is sent in upper case, for example 'a' (97)
        // as 'A' (65); characters without an upper case form, such as digits, fall through
        // unchanged.
        if (switcher != null && switcher.isShiftState()) {
            final int codePointShifted = Character.toUpperCase(codePoint);
            if (codePointShifted != codePoint) {
                this.onKeyEvent(codePointShifted, -1, -1);
                return true;
            }
        }
        int primaryCode = codePoint;
        // The '0' key may be remapped to another action by the user's setting
        if (settingsValues.zeroKeyRemap && codePoint == 48
                && !event.isAltPressed()) {
            // Action "1" sends -10, "2" keeps the digit 48, and any other value sends -6; the
            // remap is skipped while alt is held.
            switch (settingsValues.zeroKeyAction) {
                case "1":
                    primaryCode = -10;
                    break;
                case "2":
                    primaryCode = 48;
                    break;
                default:
                    primaryCode = -6;
                    break;
            }
        }

        // Printable keys are sent with 0 coordinates, while shift and delete above pass -1.
        this.onKeyEvent(primaryCode, 0, 0);
        return true;
    }

    @Override
    public final boolean onShowInputRequested(int flags, boolean configChange) {
        // While the keyboard view is not shown, the request is accepted at once without asking the
        // framework.
        if (!isKeyboardViewShown()) {
            return true;
        }
        return super.onShowInputRequested(flags, configChange);
    }

    @Override
    public final void onStartInput(final EditorInfo editorInfo, final boolean restarting) {
        uiHandler.flushPendingStartInput(editorInfo, restarting);

        synchronized(this.lifeCycleObservers) {
            for(KeyboardLifeCycleObserver obs : (ArrayList<KeyboardLifeCycleObserver>)this.lifeCycleObservers) {
                obs.onStartInput(editorInfo, restarting);
            }
        }
    }

    @Override
    public final void onStartInputView(final EditorInfo editorInfo, final boolean restarting) {
        // Recomputed on every start from the editor's imeOptions, so it never carries over between
        // editors.
        mSessionStarted = ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0);
        if (lastPackageName == null) {
            lastPackageName = editorInfo.packageName;
        } else if (!lastPackageName.equals(editorInfo.packageName)) {
            lastPackageName = editorInfo.packageName;
            this.keyboardSwitcher.onPackageChanged();
        }

        uiHandler.onStartInputChanged(editorInfo, restarting);
        KeyboardSwitcher switcher = keyboardSwitcher;

        // The task is posted to run later on the UI handler, after the keyboard is prepared and
        // its layout refreshed below.
        uiHandler.post(new LatinImeTask(this, 2));
        switcher.prepareKeyboard(true);
        switcher.refreshKeyboardLayout();

        // Only the voice add-on is told that the input view started; other add-ons get no call
        // here.
        if (keyboardAddOn != null) {
            if (keyboardAddOn instanceof KeyboardVoice)
                ((KeyboardVoice) keyboardAddOn).onInputViewStarted();
        }

        synchronized(this.lifeCycleObservers) {
            for(KeyboardLifeCycleObserver obs : (ArrayList<KeyboardLifeCycleObserver>)this.lifeCycleObservers) {
                obs.onStartInputView(editorInfo, restarting);
            }
        }
    }

    @Override
    public final void onUpdateCursorAnchorInfo(final CursorAnchorInfo cursorAnchorInfo) {
        hardwareKeyboardHelper.altPressed = true;

        super.onUpdateCursorAnchorInfo(cursorAnchorInfo);
    }

    @Override
    public final void onUpdateExtractedText(final int token, final ExtractedText text) {
        super.onUpdateExtractedText(token, text);
        synchronized (this.lifeCycleObservers) {
            for(KeyboardLifeCycleObserver obs : (ArrayList<KeyboardLifeCycleObserver>)this.lifeCycleObservers) {
                obs.onUpdateExtractedText(text);
            }
        }
    }

    @Override
    public final void onUpdateExtractingVisibility(final EditorInfo editorInfo) {
        if (!settingsValues.hideExtractView) {
            super.onUpdateExtractingVisibility(editorInfo);
            return;
        }
        setExtractViewShown(false);
    }

    @Override
    public final void onUpdateSelection(final int oldSelStart, final int oldSelEnd,
                                  final int newSelStart, final int newSelEnd, final int composingSpanStart,
                                  final int composingSpanEnd) {

        // The framework's own selection handling is skipped only when inputMode is 2 and the
        // current add-on is an input add-on.
        if (inputMode != 2
                || keyboardAddOn == null
                || !(keyboardAddOn instanceof KeyboardInputAddOn)) {
            super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                    composingSpanStart, composingSpanEnd);
        }

        final RichInputConnection connection = richInputConnection;
        // The rest runs only when the input connection reports the new selection as outside its
        // expected range, so selection changes made by the keyboard itself do not reset
        // composition.
        if (!connection.isSelectionInRange(oldSelStart, newSelStart, oldSelEnd, newSelEnd)) {
            inputState = 0;
            lastComposedWord.clear();
            // A non-empty old or new selection counts as a selection change; for example old 5-5
            // and new 5-8 gives true, while old 5-5 and new 7-7 is a plain cursor move.
            final boolean selectionChanged = oldSelStart != oldSelEnd
                    || newSelStart != newSelEnd;
            final KeyboardSwitcher switcher = keyboardSwitcher;
            final MainKeyboardView kV = switcher.getMainKeyboardView();
            final UIHandler uiHandler = this.uiHandler;

            if (selectionChanged) {
                // The composing word is either learned or its suggestions committed before
                // composition is reset, so typed text is not lost when the user selects elsewhere.
                if (isHistoryDirty) {
                    learnComposingWord();
                    onComposingReset();
                } else {
                    commitSuggestions();
                }

                // Composing state is read before resetComposition so resetSelectionState receives
                // the state from before the reset.
                final boolean textComposing = wordComposer.isComposing();
                resetComposition(true);
                if (settingsValues.predictionEnabled) {
                    updatePredictions();
                } else {
                    showSuggestions(settingsValues.defaultSuggestions, SuggestedWords.EMPTY, false);
                }
                connection.resetSelectionState(newSelStart, newSelEnd, textComposing);
                updateSuggestionStripHighlight(true);
            } else {
                // Word snapping applies only when keyboard input is not active and cursorWordSnap
                // is on.
                final boolean reset = !isKeyboardInputActive() & settingsValues.cursorWordSnap;

                if (reset) {
                    TextRange range = connection.getWordRangeAtCursor(settingsValues.wordSeparators);
                    if (range != null) {
                        final int rangeLength = range.getLength();
                        // Example: newSelStart 10 with a range at offset 3 of length 4 gives
                        // wordStart 7 and wordEnd 14, and the cursor moves to 14 only when
                        // oldSelStart was below 7 or above 14.
                        final int wordStart = newSelStart - range.getOffset();
                        final int wordEnd = newSelStart + rangeLength;

                        // Move the cursor to the end of the word it was placed in
                        if (rangeLength > 0 && rangeLength < range.text.length()
                                && (oldSelStart > wordEnd || oldSelStart < wordStart)) {
                            connection.setSelectionPosition(wordEnd, wordEnd);
                        }
                    }
                }
                if (isHistoryDirty) {
                    learnComposingWord();
                    onComposingReset();
                } else {
                    commitSuggestions();
                }

                // Unlike the selection branch, the selection state is always reset here as still
                // composing.
                connection.resetSelectionState(newSelStart, newSelEnd, true);
                wordComposer.onSelectionUpdated();
                // The selection update is posted only when the keyboard view exists and is not in
                // transition; otherwise mOneHandPending records it for later.
                if (kV != null && !kV.isInTransition()) {
                    uiHandler.postSelectionUpdate();
                } else
                    mOneHandPending = true;
            }
            connection.updateSelectionCache();
            GSpotDetector gSpotDetector = gestureDetectManager.getGSpotDetector();

            // Message 17 is scheduled only when at least 4 characters sit on both sides of the
            // cursor, shift is locked, no add-on is open, the view is shown in portrait and the
            // keyboard is the emoji keyboard.
            if (UserGuideManager.isAvailable() && UserGuideManager.getInstance().isEnabled() && kV != null && !hasKeyboardAddOn()) {
                final boolean onlyWhenEmoji = UserGuideManager.isAvailable() && UserGuideManager.getInstance().isEnabled();
                if (onlyWhenEmoji) {
                    final CharSequence wordBeforeCursor = connection.getRecentText(4, false);
                    final CharSequence wordAfterCursor = connection.getTextAfterCursor(4, 0);
                    if (!TextUtils.isEmpty(wordBeforeCursor) && !TextUtils.isEmpty(wordAfterCursor) && wordBeforeCursor.length() >= 4
                            && wordAfterCursor.length() >= 4
                            && switcher.isShiftLocked()) {
                        MainKeyboardView mainKeyboardView = switcher.getMainKeyboardView();
                        if (mainKeyboardView != null && !hasKeyboardAddOn() && isKeyboardViewShown()
                                && switcher.getKeyboardState() != null
                                && !SettingsValues.isLandscape(mainKeyboardView.getResources().getConfiguration().orientation)) {
                            final KeyboardId keyboardId = switcher.getKeyboardState().keyboardId;
                            if (keyboardId != null && keyboardId.isEmojiKeyboard()) {
                                // Earlier pending messages of this kind are removed so that only
                                // one delayed message, 200 ms out, carries the detector.
                                uiHandler.removeMessages(17);
                                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(17, gSpotDetector), 200L);
                            }
                        }
                    }
                }
            }

            // Shift state is recomputed only when the keyboard view is present and not in
            // transition.
            final boolean isCodeAlphabet = kV != null && !kV.isInTransition();
            if (isCodeAlphabet) switcher.updateShiftState();
        }
        subtypeState.refresh();
        KeyboardAddOn keyboardAddOn = this.keyboardAddOn;
        // The selection add-on gets every new selection, including those the range check above
        // skipped.
        if (keyboardAddOn instanceof KeyboardSelection) {
            KeyboardSelection keyboardSelection = (KeyboardSelection) keyboardAddOn;
            keyboardSelection.getController().onSelectionChanged(newSelStart, newSelEnd);
        }

    }

    @Override
    public final void onViewClicked(final boolean focusedContentChanged) {
        super.onViewClicked(focusedContentChanged);
        dismissTipOverlay();
        // The switcher is not told about the click while the selection add-on is open.
        if (!(keyboardAddOn instanceof KeyboardSelection)) {
            keyboardSwitcher.onViewClicked();
        }
        runPendingKeyCode();
        keyboardSwitcher.onViewClickHandled();

    }

    /**
     * Returns true only when the composer is the Viet composer, a Suggest instance exists and a
     * keyboard state is present, and then fills the session with the composing length,
     * capitalization and input codes.
     */
    public final boolean prepareCorrectionSession(CorrectionSession session) {
        if (wordComposer instanceof VietComposer && this.suggest != null) {
            if (keyboardSwitcher.getKeyboardState() == null) {
                return false;
            }
            final int composingLength = wordComposer.getCodePointCount();
            WordComposer c = wordComposer;
            // The live composer is copied and every code point is deleted from the copy, so the
            // text being typed stays untouched; with 3 code points the copy gets three deleteLast
            // calls and ends empty.
            if (composingLength > 0) {
                VietComposer composerCopy = new VietComposer(wordComposer);
                c = composerCopy;
                for (int i = composingLength - 1; i >= 0; i--) {
                    composerCopy.deleteLast();
                }
            }
            session.composingLength = composingLength;
            session.inputStyle = wordComposer.capitalized;

            final VietComposer vc = (VietComposer) c;
            final boolean isGesture = vc.fallbackComposer.inGesture;
            final int[] codes = new int[48];

            // Gesture input reports the pointer count; otherwise the size is the value fillCodes
            // returns after writing into the 48-slot buffer passed to the session.
            session.inputPointerSize = isGesture ? vc.inputPointers.getPointerSize() : vc.fillCodes(codes, true);
            session.inputCodes = codes;
            return true;
        }
        return false;
    }

    @Override
    public final void onWindowHidden() {
        super.onWindowHidden();
        keyboardSwitcher.onWindowHidden();
        dismissTipOverlay();

        final MainKeyboardView mkv = keyboardSwitcher.getMainKeyboardView();
        if (mkv != null) {
            mkv.resetKeyboardView();
        }

        final InputView i = keyboardSwitcher.getInputView();
        if (i != null) {
            i.resetView();
        }

        // Only a window hidden in another application's editor counts, and the stored preference
        // keeps the count and analytics event to a single occurrence.
        if (applicationInfo != null &&
                !TextUtils.equals(applicationInfo.packageName, getPackageName())) {
            if (!preferences.contains("ob_opened_keyboard")) {
                preferences.edit().putBoolean("ob_opened_keyboard", true).apply();
                CounterLogger.logCount(this, "ob_opened_keyboard");
                FirebaseAnalytics.logEvent(this, "lbk_open_keyboard_first_time");
            }
        }
        synchronized (lifeCycleObservers) {
            for(KeyboardLifeCycleObserver obs : (ArrayList<KeyboardLifeCycleObserver>)this.lifeCycleObservers) {
                obs.onWindowHidden();
            }
        }
    }

    @Override
    public final void onWindowShown() {
        // Ad suppression is cleared on every show before deciding on an ad.
        adsSuppressed = false;
        if (keyboardSwitcher.getSubRowPager() != null)
            keyboardSwitcher.getSubRowPager().n();

        if (AdConfig.getInstance().isEnabled() && suggestionStripView != null && AdsController.getInstance().isReady()) {
            final int mode = this.keyboardSwitcher.getKeyboardMode();
            // Keyboard modes 4 and 5 and the user's hidden-ads setting rule out an ad.
            final boolean show = mode != 5 && mode != 4 && !this.settingsValues.isAdsHidden();
            if (show && !hasKeyboardAddOn() && AdConfig.getInstance().isEnabled()) {
                final Advertisement advertisement = AdsController.getInstance().getAdvertisement(this, AdsWordBuffer.getInstance().getText());
                // The request is logged with the buffered words whether or not an advertisement
                // comes back.
                AdLogUtils.logRequest(AdsWordBuffer.getInstance().getText());
                if (advertisement != null) {
                    final SuggestionStripView stripView = suggestionStripView;
                    // An ad is shown only when the strip is not already showing one and the device
                    // is interactive.
                    if (stripView != null && !stripView.isAdShowing()
                            && ((PowerManager) getSystemService("power")).isInteractive()) {
                        System.currentTimeMillis();
                        if (!advertisement.isExpired() && !advertisement.isHidden() && advertisement.isValid(this) && advertisement.canShow(this)) {
                            // When the suggestion strip should not show, the ad view is prepared
                            // and the task posted on its container after the configured delay;
                            // otherwise the strip shows the ad with that same delay.
                            if (!shouldShowSuggestionStrip()) {
                                suggestionStripView.prepareAdView();
                                suggestionStripView.getAdContainer().postDelayed(new androidx.constraintlayout.motion.widget.AppTask(18, this,
                                        advertisement), AdConfig.getInstance().getShowDelay());
                            } else {
                                suggestionStripView.showAd(advertisement, AdConfig.getInstance().getShowDelay());
                            }
                        }
                    }
                }
            }
        }
        keyboardSwitcher.onWindowShown();
        super.onWindowShown();
        synchronized (this.lifeCycleObservers) {
            for(KeyboardLifeCycleObserver obs : (ArrayList<KeyboardLifeCycleObserver>)this.lifeCycleObservers) {
                obs.onWindowShown();
            }
        }

        EditorInfo editorInfo = getCurrentInputEditorInfo();

        // Word loading starts only for editors with a nonzero input type and a known target
        // application name, on a minimum-priority thread; any exception while creating or starting
        // it is ignored so showing the window continues.
        if (editorInfo != null && editorInfo.inputType != 0) {
            final String currentPackageName = this.targetApplicationName;
            if (!TextUtils.isEmpty(currentPackageName)) {
                try {
                    Thread thread = new Thread(new WordLoaderTask(this, 1, 0, currentPackageName));
                    thread.setPriority(Thread.MIN_PRIORITY);
                    thread.start();

                } catch (Exception ignored) {

                }
            }
        }
        refreshKeyboardState();
    }

    @Override
    public final boolean onSpecialAction(int moveType) {
        // Example: with keyboardHeight 400 the threshold is 900, so a move of 901 hides the
        // window, logs the gesture and reports it handled, while 900 returns false.
        if (moveType > keyboardHeight * 2.25) {
            hideWindow();
            KeyLogger.getInstance().logHideByGesture();
            return true;
        }
        return false;
    }

    @Override
    public final void onCodeRelease(final int primaryCode) {

        pendingKeyCode = primaryCode;
    }


    @Override
    public final void onReleaseKey(final int primaryCode, final boolean withSliding) {
        // Code -31 produces no release handling at all.
        if (-31 == primaryCode) {
            return;
        }
        // One printable release is consumed after ignoreNextKey is set, and the flag is cleared so
        // only that one key is skipped.
        if (ignoreNextKey && isPrintableCode(primaryCode)) {
            ignoreNextKey = false;
            return;
        }

        final KeyboardSwitcher switcher = keyboardSwitcher;
        switcher.onReleaseKey(primaryCode, withSliding);

        if (AccessibilityUtils.getInstance().isAccessibilityEnabled()) {
            if (primaryCode == -2) {
                AccessibleKeyboardViewProxy.getInstance().notifySymbolState();
            } else if (primaryCode == -1) {
                AccessibleKeyboardViewProxy.getInstance().notifyShiftState();
            }
        }

        // The sub row page is saved and reset to 0 when the alphabet is locked, and restored
        // otherwise; for example a saved 2 with current page 0 moves to page 2, refreshes the row
        // and resets the saved value to -1, while a saved page equal to the current one is kept.
        if (-2 == primaryCode) {
            ViewPager subRowView = switcher.getSubRowPager();
            if (subRowView != null) {
                if (switcher.isAlphabetLocked()) {
                    preferences.edit().putInt("PREF_SUB_ROW_LAST_POS_PRE", subRowView.getCurrentItem()).apply();
                    setSubRowPosition(0);
                } else {
                    int pos = preferences.getInt("PREF_SUB_ROW_LAST_POS_PRE", -1);
                    if (pos != -1 && pos != subRowView.getCurrentItem()) {
                        setSubRowPosition(pos);
                        switcher.refreshSubRow();
                        android.support.v4.media.IntPreferenceWriter.putInt(preferences, "PREF_SUB_ROW_LAST_POS_PRE", -1);
                    }
                }
            }
        }
        if (-4 == primaryCode) {
           RichInputConnection richInputConnection = this.richInputConnection;
           // Only the single character before the cursor is read, which is enough to see half of a
           // surrogate pair left after deleting one code unit.
           CharSequence before = richInputConnection.getRecentText(1, false);
           // Remove the dangling high surrogate left before the cursor
           if (!TextUtils.isEmpty(before) && Character.isHighSurrogate(before.charAt(0))) {
               richInputConnection.deleteTextBeforeCursor(1);
           }
        }
    }

    public final SuggestedWords rerankSuggestions(final SuggestedWords suggestedWords,
                                                  int inputStyle, String prev) {
        // An empty result comes back when no keyboard state exists or the composer has been
        // replaced, and null when no Suggest instance exists or the task was cancelled before
        // preparation.
        if (keyboardSwitcher.getKeyboardState() == null || wordComposer != vietComposer) {
            return SuggestedWords.EMPTY;
        }

        final Suggest suggest = this.suggest;
        if (suggest == null) { return null; }

        final StringBuilder builder;
        final ArrayList prevWords;
        // The cancellation check and the preparation of the typed text and previous words happen
        // under one lock, so a cancel cannot slip in between them.
        synchronized (mTaskSync) {
            if (mTaskSync.isCancelled()) { return null; }
            builder = new StringBuilder();
            prevWords = prepareWordsForSuggestion(builder, prev);
        }
        final SuggestedWords reranked;
        final ArrayList rewords = new ArrayList();
        final ArrayList descriptions = new ArrayList();
        if (suggestedWords != null) {
            final SuggestionStripView suggestView = suggestionStripView;
            // At most the strip's maximum suggestion count is reranked, falling back to 3 when no
            // strip exists.
            int maxSuggestionCount = suggestView != null ? suggestView.getMaxSuggestionCount() : 3;
            final String s = builder.toString().toLowerCase();
            for(int i = 0; i < Math.min(suggestedWords.infoList.size(), maxSuggestionCount); ++i) {
                String word = suggestedWords.getInfo(i).word;
                String description = suggestedWords.getInfo(i).descriptionString;
                // Highlighted entries are lower-cased and joined to the typed text: typed "cat"
                // and word "kitty" give "cat kitty", and description "my cat pic" is cut to "my"
                // before the typed text.
                if(suggestedWords.getInfo(i).isHighlighted) {
                    word = word.toLowerCase();
                    description = description.toLowerCase();
                    if (!word.contains(s)) {
                        word = builder + " " + word;
                    }
                    int d = description.indexOf(s);
                    if (d > -1) {
                        description = description.substring(0, d).trim();
                    }
                }
                rewords.add(word);
                descriptions.add(description);
            }
        }
        final SuggestedWords result = suggest.getRerankedSuggestions(builder.toString(), prevWords, rewords, descriptions);
        // A cancellation that arrives during reranking yields an empty list rather than a stale
        // result.
        if (mTaskSync.isCancelled()) return SuggestedWords.EMPTY;
        SuggestedWords.SuggestedWordInfo.normalizeList(result.infoList);
        reranked = new SuggestedWords(result.infoList, null,
                result.typedWordValid, result.willAutoCorrect,
                result.isPunctuationSuggestions, result.isPrediction);
        hasInstance = false;
        if (!reranked.isEmpty()) {
            KeyLogger.getInstance().logRerankShown();
        }
        // Move the recently used emoji for this keyword to the front
        if (reranked != SuggestedWords.EMPTY && reranked.infoList.size() > 1) {
            // The keyword of the first entry selects the recent emoji; if it appears at index 2,
            // for example, it is removed there and inserted at index 0, and at index 0 nothing
            // moves.
            String current = RecentEmojiSupporter.getInstance().getRecentEmoji(
                    ((SuggestedWords.SuggestedWordInfo) reranked.infoList.get(0)).keyword);

            if (!TextUtils.isEmpty(current)) {
                for (int i = 0; i < reranked.infoList.size(); i++) {
                    SuggestedWords.SuggestedWordInfo wordInfo = (SuggestedWords.SuggestedWordInfo) reranked.infoList.get(i);
                    if (wordInfo.word.equals(current)) {
                        if (i > 0) {
                            reranked.infoList.remove(i);
                            reranked.infoList.add(0, wordInfo);
                        }
                        break;
                    }
                }
            }
        }

        return reranked;
    }

    @Override
    public final void onResetKeyboard() {
        final KeyboardSwitcher switcher = keyboardSwitcher;
        if (switcher.getInputView() != null) {
            switcher.getInputView().resetView();
        }
    }

    @Override
    public final void setInputView(View view) {
        super.setInputView(view);
        attachInputView(view);
        synchronized (this.lifeCycleObservers) {
            for(KeyboardLifeCycleObserver obs : (ArrayList<KeyboardLifeCycleObserver>)this.lifeCycleObservers) {
                obs.onSetInputView();
            }
        }
    }

    @Override
    public final void onEndBatchInput() {
        // With gesture input disabled, the end of a batch changes nothing.
        if (!settingsValues.gestureInputEnabled) {
            return;
        }
        BatchInputUpdater.OnDemandInitializationHolder.INSTANCE.start();

        final RichInputConnection connection = richInputConnection;
        // The commit runs inside one batch edit so the editor sees it as a single change.
        connection.beginBatchEdit();
        if (wordComposer.isComposing()) {
            // A composing word of one code point or less goes through autoCorrect, while longer
            // words are committed as typed; either way inputState becomes 4.
            if (wordComposer.codePointCount <= 1) {
                autoCorrect("");
            } else {
                commitCurrentWord("");
            }
            inputState = 4;
        } else {

            // With nothing composing, inputState becomes 4 only when the character before the
            // cursor exists (not -1) and is not whitespace, a word separator or a word connector.
            final int codePoint = connection.getCodePointBeforeCursor();
            if (-1 != codePoint && !Character.isWhitespace(codePoint) && !settingsValues.isWordSeparator(codePoint) && !settingsValues.isWordConnector(codePoint)) {
                inputState = 4;
            }
        }

        connection.endBatchEdit();
        // The input style is taken from the keyboard mode only after the batch edit has ended.
        wordComposer.inputStyle = getCurrentKeyboardMode();
    }

    public final TaskSync getTaskSync() { return mTaskSync; }
}
