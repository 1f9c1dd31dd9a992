package com.quadeno.inputmethod.labankey;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import androidx.viewpager.widget.ViewPager;
import com.android.inputmethod.compat.InputMethodManagerCompatWrapper;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardView;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.PointerTracker;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.inputmethod.labankey.addon.emojisearch.SearchEmojiResultView;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelection;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;
import com.quadeno.inputmethod.labankey.ads.controller.AdsWordBuffer;
import com.quadeno.inputmethod.labankey.feedback.AudioAndHapticFeedbackManager;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;
import com.quadeno.inputmethod.labankey.inputlogics.state.CurrentEditorInfo;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.labankey.generative.classifier.PersonaClassifier;
import com.quadeno.labankey.report.KeyLogger;
import com.quadeno.labankey.themestore.customization.Colors;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Input method implementation for Qwerty'ish keyboard.
 */
public final class LatinIME extends InputMethodService implements
        KeyboardActionListener, KeyboardActionCode,
        SuggestionStripView.SuggestionStripActionListener,
        TargetApplicationGetter.OnTargetApplicationKnownListener, Suggest.SuggestInitializationListener,
        SubtypeManager.SubtypeChangedListener, SearchEmojiResultView.SearchEmojiContentProvider,
        AddOnActionListener, AudioAndHapticFeedbackManager.Feedbackable,
        GestureDetectManager.SpecialActionByGestureCallback {
    private static long lastAdLogTime;
    public static long lastCommitTime;

    private boolean hasDistinctMultitouch;
    private UserHistoryLearner userHistoryLearner;
    private boolean hasDictionary;
    private int inputSession;
    private int inputMode;
    private int inputState;
    private boolean keyboardShown;
    private int pendingAction;
    SettingsValues settingsValues;
    SuggestionStripView suggestionStripView;
    private Suggest suggest;
    private ApplicationInfo applicationInfo;
    private GestureLogic gestureLogic;
    private GestureDetectManager gestureDetectManager;
    private InputMethodManagerCompatWrapper inputMethodManager;
    private SharedPreferences preferences;

    private boolean isDeleteInProgress = false;
    private boolean inputStarted2 = false;
    private ArrayList pendingWords = new ArrayList();
    private ArrayList pendingSuggestions = new ArrayList();
    private boolean isSuggestionRequested = false;
    private boolean hasTrailingSpace = false;
    private int consecutiveAutoCorrections = 0;

    private final LatinIME.SubtypeState subtypeState = new LatinIME.SubtypeState();
    private LastComposedWord lastComposedWord = LastComposedWord.EMPTY;

    WordComposer wordComposer = initialWordComposer;
    final RichInputConnection richInputConnection = new RichInputConnection(this);
    final KeyLogger keyLogger = KeyLogger.getInstance();
    private final LatinIME.KeyCorrectionLogger keyCorrectionLogger = new LatinIME.KeyCorrectionLogger(this);
    public final LatinIME.UIHandler uiHandler = new LatinIME.UIHandler(this);
    KeyboardAddOn keyboardAddOn = null;

    final TaskSync mTaskSync = new TaskSync();
    private final TaskThread taskThread = new TaskThread(this);
    private final CorrectionThread correctionThread = new CorrectionThread(this);

    private boolean isAutoSpaceEnabled = false;
    private SuggestedWords currentSuggestedWords = SuggestedWords.EMPTY;
    private final CurrentEditorInfo currentEditorInfo = new CurrentEditorInfo();

    private boolean isBlankWordState = true;

    PersonaClassifier personaClassifier = null;

    private boolean mSessionStarted = false;

    final SubtypeSwitcher subtypeSwitcher = SubtypeSwitcher.getInstance();
    final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();

    private void sendCodePoint(final int codePoint) {
        if (codePoint >= '0' && codePoint <= '9') {
            if (keyboardAddOn instanceof KeyboardInputAddOn) {
                String strNum = String.valueOf(codePoint - '0');
                commitTypedWord(strNum, 0, "");
            } else {
                // Digits are sent as key events KEYCODE_0..KEYCODE_9
                sendDownUpKeyEvents2(codePoint - '0' + (int) KeyEvent.KEYCODE_0);
            }
            AdsWordBuffer.getInstance().addCodePoint(codePoint);
            return;
        }
        if (32 == codePoint) {
            AdsWordBuffer.getInstance().flushTypingBuffer();
        }

        if (10 == codePoint && ((applicationInfo != null && applicationInfo.targetSdkVersion < Build.VERSION_CODES.JELLY_BEAN)
                || settingsValues.isSensitiveInput())) {
           sendDownUpKeyEvents2(KeyEvent.KEYCODE_ENTER);
        } else {
            final String text = StringUtils.codePointToString(codePoint);
            richInputConnection.commitText(1, text);
        }
    }

    private void updateComposingCase(boolean show) {
        if (keyboardShown != show && wordComposer.isComposing()) {
            keyboardShown = show;
            CharSequence displayText = getSuggestionSpannedText(wordComposer.getTypedWord());
            richInputConnection.updateComposingText(displayText, false);
        }
    }

   final SuggestedWords getSuggestionsForStrip(int sequenceNumber, int inputStyle) {
        mSessionStarted = false;
        final LinkedList<CharSequence> preCaptureSequence = new LinkedList<>();
        String coverWord = null;
        String preDisplayString = null;
        synchronized (mTaskSync) {
            if (mTaskSync.isCancelled()) {
                return SuggestedWords.EMPTY;
            }
            coverWord = wordComposer.getTypedWord();
            preDisplayString = wordComposer.getTypedWord().toLowerCase();
        }
        if (pendingAction == 1) {
           final ArrayList suggestions = new ArrayList<SuggestedWords.SuggestedWordInfo>();
           if (pendingWords !=null && pendingWords.size() > 0) {
               for (int i = 0, n = pendingWords.size(); i < n; i++) {
                SuggestedWords.SuggestedWordInfo info = (SuggestedWords.SuggestedWordInfo) pendingWords.get(i);
                suggestions.add(info);
               }
               SuggestedWords.SuggestedWordInfo.applyCase(preDisplayString, suggestions);
            }
            return new SuggestedWords(suggestions, null, false, false, false, 1);
        }
        final Suggest suggest = this.suggest;
        if (suggest == null) {
            return SuggestedWords.EMPTY;
        }
        final Keyboard keyboard;
        final boolean eligibleForAutoCorrect;
        synchronized (mTaskSync) {
            if (mTaskSync.isCancelled()) {
                return SuggestedWords.EMPTY;
            }
            keyboard = keyboardSwitcher.getKeyboard();
            if (keyboard == null) {
                return SuggestedWords.EMPTY;
            }
            final boolean isComposing = wordComposer.isComposing();
            final boolean isGCC = suggest.getLocale().getLanguage().equals("vi");
            final List<CharSequence> lastWords;
            if (shouldLearnUserHistory()) {
                lastWords = userHistoryLearner.getWordsBeforeCursor(7, isComposing);
            } else {
                lastWords = richInputConnection.getWordsBeforeCursor(7, isComposing);
            }
            final int count = lastWords.size();

            if (count >= 1) preCaptureSequence.add(lastWords.get(0));
            if (count >= 2 && isGCC) preCaptureSequence.add(lastWords.get(1));
            if (count >= 3 && isGCC) preCaptureSequence.add(lastWords.get(2));
            if (count >= 4 && isGCC) preCaptureSequence.add(lastWords.get(3));
            if (count >= 5 && isGCC) preCaptureSequence.add(lastWords.get(4));
            if (count >= 6 && isGCC) preCaptureSequence.add(lastWords.get(5));
            if (count >= 7 && isGCC) preCaptureSequence.add(lastWords.get(6));

            int coverCounter = 0;
            if (wordComposer != null && wordComposer.typedWord != null) {
                coverCounter = wordComposer.typedWord.length();
            }
            eligibleForAutoCorrect = richInputConnection.isEligibleForAutoCorrect(count, coverCounter, settingsValues.spacingAndPunctuations);

            isBlankWordState = keyboardSwitcher.isSymbolsMode() && coverCounter == 0;

            if (keyboardSwitcher.isSymbolsMode()) {
                preCaptureSequence.add("\u0010");
            } else if (eligibleForAutoCorrect && isAutoSpaceEnabled && count == 0 && isGCC) {
                preCaptureSequence.add("\u000f");
                mSessionStarted = true;
            }
        }

        final SuggestedWords suggestedWordsSpaceHolder = suggest.getSuggestedWords(mTaskSync,
               wordComposer /* wordComposer */, preCaptureSequence /* prevWordsInfo */,
               keyboard.getProximityInfo(),
               settingsValues, sequenceNumber /* sequenceNumber */, inputStyle,
               "non_additional", eligibleForAutoCorrect);
        if (suggestedWordsSpaceHolder == null || mTaskSync.isCancelled()) return SuggestedWords.EMPTY;

        final ArrayList<SuggestedWords.SuggestedWordInfo> suggestionList =
                new ArrayList<SuggestedWords.SuggestedWordInfo>(suggestedWordsSpaceHolder.infoList);

        int max_suggestions = suggestionStripView != null?suggestionStripView.getSuggestionCount():3;
        if (suggestionList.size() <= max_suggestions) {
            final SuggestedWords suggestedWordsNoSpaceHolder = suggest.getSuggestedWords(mTaskSync,
                    wordComposer /* wordComposer */, null /* prevWordsInfo */,
                    keyboard.getProximityInfo(),
                    settingsValues, sequenceNumber /* sequenceNumber */, inputStyle,
                    "additional", eligibleForAutoCorrect);
            if (suggestedWordsNoSpaceHolder == null || mTaskSync.isCancelled()) return SuggestedWords.EMPTY;

            final ArrayList<SuggestedWords.SuggestedWordInfo> addList =
                    suggestedWordsNoSpaceHolder.infoList;

            int i = 0;
            while (i < addList.size() && suggestionList.size() < 18) {
                suggestionList.add(addList.get(i));
                i++;
            }
        }
       SuggestedWords.SuggestedWordInfo.applyCase(preDisplayString, suggestionList);

        if (preCaptureSequence.size() == 0) {
            preCaptureSequence.add("\u000f");
            SuggestedWords.SuggestedWordInfo.mergeSuggestions(coverWord, preCaptureSequence, suggestionList);
        } else {
            //merge space holder to suggestion list
            SuggestedWords.SuggestedWordInfo.mergeSuggestions(coverWord, preCaptureSequence, suggestionList);
        }

        return new SuggestedWords(suggestionList, null, suggestedWordsSpaceHolder.typedWordValid,
                suggestedWordsSpaceHolder.hasAutoCorrection, suggestedWordsSpaceHolder.isPrediction,
                suggestedWordsSpaceHolder.inputStyle);
    }

    private void setPagerPage(int pageNo) {
        if (keyboardSwitcher.getEmojiStrip() != null) {
            final ViewPager pager = keyboardSwitcher.getEmojiStrip();
            if (!SettingsValues.getInstance().isVietnameseTelex()) {
                pager.setCurrentItem(pageNo, false);
            } else {
                pager.setCurrentItem(0, false);
            }
        }
    }

    private void refreshSuggestionState() {
        if (settingsValues.nextWordPredictionForced) {
            clearSuggestionState();
        } else {
            updateSuggestionUi(settingsValues.punctuationSuggestions, SuggestedWords.EMPTY, false);
        }

        updateComposingCase(false);

        if (!shouldShowSuggestionStrip()) {
            if (suggestionStripView != null && !suggestionStripView.isAdOrPopupShowing()) {
                updateSuggestionStrip(shouldShowSuggestionStrip());
            }
        }
    }

    static void applySuggestionsToView(LatinIME latinIME, SuggestedWords suggestions, boolean dismissPreview) {
        String typedWord = null;

        if (suggestions.size() > 0) {
            typedWord = suggestions.getWord(0);
        } else {
            typedWord = null;
        }
        KeyboardView view = latinIME.keyboardSwitcher.getMainKeyboardView();
        view.showPreviewText(typedWord);
        latinIME.setSuggestedWords(suggestions, SuggestedWords.EMPTY, null);
        if (dismissPreview) {
            view.dismissPreviews();
        }
    }

    private void updateSuggestionUi(SuggestedWords suggestions, SuggestedWords uiSuggestions,
                                          boolean isReset) {
        if (this.keyboardAddOn instanceof KeyboardSelection) {
            final KeyboardSelectionInvoker invoker = ((KeyboardSelection) this.keyboardAddOn).getInvoker();
            if (invoker != null && invoker.isActionPerformed()) {
                return;
            }
        }

        if (suggestionStripView != null) {
            if (suggestions != null && !suggestions.isEmpty()) {
                keyLogger.recordSentenceGenUpdate();
            }

            if ((suggestions != null && !suggestions.isEmpty())
                    || (uiSuggestions != null && !uiSuggestions.isEmpty())) {
                updateSuggestionStripHighlight(false);
            }
            if (settingsValues != null) {
                if (settingsValues.isToolboxSuggestionsFor(inputMode)) {
                    suggestionStripView.updateSuggestions(suggestions, uiSuggestions,
                            keyboardSwitcher.getKeyboardTypeCategory());
                }
            }
            keyboardSwitcher.setInputDisabled(isReset);
        }

        currentSuggestedWords = uiSuggestions;
    }


    private void processBackspace(int pointerCount, int firstX) {

        keyLogger.recordBackspace();
        final KeyboardSwitcher switcher = keyboardSwitcher;
        final Keyboard current = switcher.getKeyboard();
        if (current == null) {
           this.correctionThread.finishSession(false);
            return;
        }
        final Key delKey = current.getKey(-4);

        if (delKey == null) {
           this.correctionThread.finishSession(false);
            return;
        }

        final Rect hitBox = delKey.hitBox;
        int swipeMinX = hitBox.left;
        int swipeWidth = hitBox.right - swipeMinX;
       this.correctionThread.finishSession(isKeyboardViewShown() && firstX > 0
                && (float) (firstX - swipeMinX) / swipeWidth <= 0.3);

        uiHandler.scheduleKeyboardRefresh();
        uiHandler.scheduleEmptyTextCheck();

        lastComposedWord.isPending = false;
        gestureLogic.setDetectorMode(1);
        if (gestureLogic.isGestureActive()) {
            gestureLogic.commitLog();
            gestureLogic.setGestureActive(false);
        }
        // When we are composing the last virtual composing word, we have to delete the last code
        // point. Otherwise we should delete the last full word.
        if (wordComposer.isComposing()) {
            final int codePointCountBeforeDeletion = wordComposer.codePointCount;
            if (codePointCountBeforeDeletion > 0) {
                if (4 != pointerCount && inputSession <= 12) {
                    if (gestureLogic.canCommitGesture()) {
                        wordComposer.reset();
                        gestureLogic.setDetectorMode(0);
                        gestureLogic.setDetectorEnabled(false);
                        gestureLogic.setGestureActive(true);
                        gestureDetectManager.getDeleteDetector().setEnabled(true);
                        gestureLogic.markSuppressed();
                        KeyLogger.getInstance().recordSwipeModiBackspace();
                    } else {
                        wordComposer.deleteLast();
                    }
                } else {
                    wordComposer.reset();
                }

                if (wordComposer.codePointCount == 0) {
                    gestureLogic.setHandled(false);
                }
                //refresh UI Type
                final CharSequence displayText = getSuggestionSpannedText(wordComposer.getTypedWord());
                richInputConnection.updateComposingText(displayText, gestureLogic.isHandled());
                scheduleTaskThread();
                if (codePointCountBeforeDeletion == 1) {
                    isDeleteInProgress = false;
                    pendingAction = 0;
                }
            } else {
                isDeleteInProgress = false;
                pendingAction = 0;
                richInputConnection.deleteTextBeforeCursor(1);
            }
            return;
        }
        keyCorrectionLogger.onCancelCorrection();
        if ((!hasKeyboardAddOn()) && lastComposedWord.isValid()) {
            final int action = pendingAction;
            if (action == 0) {
                pendingAction = 1;
                if (settingsValues.isAutoCorrectionEnabled()) {
                    this.inputStarted2 = true;
                    this.commitLastComposedWord();
                } else if (!this.isDeleteInProgress) {
                    richInputConnection.deleteTextBeforeCursor(1);
                } else {
                    richInputConnection.deleteTextBeforeCursor(2);
                }
                return;
            }
            if (action == 1 && !settingsValues.isAutoCorrectionEnabled()) {
                isDeleteInProgress = false;
                pendingAction = 0;
                commitLastComposedWord();
                return;
            }
        }
        isDeleteInProgress = false;
        pendingAction = 0;

       boolean didAutoCorrect;
       if (1 == pointerCount) {
           uiHandler.resetTouchTime();
            // If this is a double-space revert.
            if (!". ".equals(richInputConnection.getRecentText(2, false))) {
                Log.d("RichInputConnection", "Tried to revert double-space combo but we didn't find "
                        + "\". \" just before the cursor.");
                didAutoCorrect = false;
            } else {
                richInputConnection.deleteTextBeforeCursor(2);
                richInputConnection.commitText(1, "  ");
                didAutoCorrect = true;
            }

            if (didAutoCorrect) {
                if (shouldLearnUserHistory()) {
                    userHistoryLearner.onPeriodSpaceRevert();
                }
                return;
            }
        } else if (2 == pointerCount) {
            CharSequence lastTwo = richInputConnection.getRecentText(2, false);
            if (lastTwo != null && lastTwo.length() >= 2 && ' ' == lastTwo.charAt(1)) {
                richInputConnection.deleteTextBeforeCursor(2);
                richInputConnection.commitText(1, " " + lastTwo.subSequence(0, 1));
                didAutoCorrect = true;
            } else {
                Log.d("RichInputConnection", "Tried to revert a swap of punctuation but we didn't find "
                        + "a space just before the cursor.");
                didAutoCorrect = false;
            }
            if (didAutoCorrect){
                return;
            }
        }
        if (richInputConnection.hasPendingSelection()) {
            handleBackspace();
            return;
        }
        if (richInputConnection.hasSelection()) {
            // We have a valid selection
            final CharSequence selectedText = richInputConnection.getSelectedText();
            int lengthToDelete = richInputConnection.getSelectionEnd() - richInputConnection.getSelectionStart();
            if (!TextUtils.isEmpty(selectedText) && shouldLearnUserHistory()) {
                userHistoryLearner.onBackspace();
            }
            richInputConnection.setSelectionPosition(
                    richInputConnection.getSelectionEnd(), richInputConnection.getSelectionEnd());
            richInputConnection.setComposingRegionFromText(richInputConnection.getSelectionEnd(), richInputConnection.getSelectionEnd());
            richInputConnection.deleteTextBeforeCursor(lengthToDelete);
        } else if (inputSession > 12 && !switcher.isSymbolsMode()) {
            sendBackspace();
            gestureDetectManager.getDeleteDetector().setActive(true);
        } else {
            final int codePoint = richInputConnection.getLastCodePoint();
            if (codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF) {
                // regional indicator pair (flag)
                richInputConnection.deleteTextBeforeCursor(4);
            } else if (codePoint != 8419) {
                // 0x1F3FB - 0x1F3FF, emoji variants of 5 different skin tones
                // 0x200D, emoji zwj
                // 0xFE0F, variation selector 16. this results in emoji if the
                // preceding character is eligible for emojification.
                int lengthToDelete = 0;
                boolean haveZwj = false;
                deleteLoop:
                while (true) {
                    final int cp = richInputConnection.getCodePointBefore(lengthToDelete);
                    if (cp == -1) {
                        break;
                    }
                    if (cp != 0xFE0F) {
                        switch (cp) {
                            case 0x1F3FB:
                            case 0x1F3FC:
                            case 0x1F3FD:
                            case 0x1F3FE:
                            case 0x1F3FF:
                                lengthToDelete += 2;
                                break;
                            default:
                                if (Character.isSupplementaryCodePoint(cp)) {
                                    lengthToDelete += 2;
                                    haveZwj = true;
                                } else {
                                    lengthToDelete++;
                                }
                                if (haveZwj && richInputConnection.getCodePointBefore(lengthToDelete) == 0x200D) {
                                    // joined by zwj, repeat the loop for the previous emoji
                                    lengthToDelete++;
                                    continue;
                                }
                                break deleteLoop;
                        }
                    } else {
                        lengthToDelete++;
                    }
                    haveZwj = true;
                }
                if (lengthToDelete > 0) {
                    richInputConnection.deleteTextBeforeCursor(lengthToDelete);
                }
            } else {
                // keycap sequence
                richInputConnection.deleteTextBeforeCursor(3);
            }

            if (shouldLearnUserHistory()) {
                userHistoryLearner.onBackspace();
            }

            final KeyboardView mKeyboardView = switcher.getMainKeyboardView();

            if (mKeyboardView != null) {
                Keyboard keyboard = mKeyboardView.getKeyboard();
                if (keyboard != null && keyboard.keyboardDefinition.isSpaceKeyAvailable()) {
                    if (!wordComposer.isComposing()) {
                        final int startSelection;
                        if ((startSelection = richInputConnection.getCursorWordOffset(settingsValues.spacingAndPunctuations)) != -1) {
                            // get word and set Composition
                            final int compStart = richInputConnection.getSelectionEnd() - startSelection;
                            final int compEnd = richInputConnection.getSelectionEnd();
                            if (compStart >= 0) {
                                String compString = richInputConnection.getRecentText(startSelection, false).toString().trim();
                                wordComposer.setWordFromSequence(compString, switcher.getKeyboard());
                                richInputConnection.setComposingRegionFromText(compStart, compEnd);
                                richInputConnection.updateComposingText(compString, false);
                                taskThread.scheduleTask(0);
                            }
                        }
                        else if (settingsValues.isAutoCorrectionEnabled(inputMode)) {
                            scheduleTaskThread();
                        }
                    }
                }
            }
        }
    }

    private void updateSuggestionStrip(boolean force) {
        if (force || suggestionStripView == null || !suggestionStripView.isAdOrPopupShowing()) {
            updateSuggestionStripVisibility(force, true);
        }
    }

    @Override
    public final RichInputConnection getRichInputConnection() {
        return richInputConnection;
    }

    @Override
    public final void onTextInput(final CharSequence rawText) {
        final RichInputConnection ic = richInputConnection;
        ic.beginBatchEdit();
        if (wordComposer.isComposing()) {
            autoCorrect(rawText.toString());
        } else {
            resetComposition(true);
        }
        scheduleTaskThread();
        CharSequence textToCommit = rawText;
        // Text like ".com" typed right after a single '.' keeps only one '.'
        if (rawText.length() > 1 && rawText.charAt(0) == '.' && Character.isLetter(rawText.charAt(1))) {
            inputState = 0;
            CharSequence recent = ic.getRecentText(1, false);
            if (recent != null && recent.length() == 1 && recent.charAt(0) == '.') {
                textToCommit = rawText.subSequence(1, rawText.length()); //remove '.' symbol
            }
        }
        if (4 == inputState) {
            autoInsertSpace();
        }

        ic.commitText(1, textToCommit);
        ic.endBatchEdit();
        inputState = 0;

        final KeyboardSwitcher switcher = keyboardSwitcher;
        switcher.onSpaceKeyPressed();
        switcher.onKeyDownState(-3);
    }

    public final void setupMainKeyboardView(MainKeyboardView mainKeyboardView) {
        PointerTracker.setGesturePrefEnabled(hasDistinctMultitouch);
        mainKeyboardView.setPreviewSettings(settingsValues.previewPopupDismissDelay, settingsValues.popupOn);
        PointerTracker.setMoveEventEnabled(settingsValues.gestureInputEnabled
                || settingsValues.gestureSpecialEnable
                || (subtypeSwitcher.getCurrentLocale().getLanguage().equals(
                "vi") && settingsValues.gestureTextEnable));
        PointerTracker.setListenerEnabled(subtypeSwitcher.getCurrentLocale().getLanguage().equals(
                "vi") && settingsValues.gestureTextEnable);
        mainKeyboardView.setPreviewVisibilityFlags(subtypeSwitcher.getCurrentLocale().getLanguage().equals(
                "vi") && settingsValues.gestureTextEnable, settingsValues.floatingPreviewText);
        setStripVisibility(suggestionStripView != null?suggestionStripView.getVisibility():View.GONE);
    }

    @Override
    public final GestureDetectManager getDetectManager() {
        return gestureDetectManager;
    }

    public final void updateNavigationBarColor() {
        if (this.keyboardSwitcher != null && this.keyboardSwitcher.getMainKeyboardView() != null && Build.VERSION.SDK_INT >= 26) {

            int keyboardColor = keyboardSwitcher.getMainKeyboardView().getNavigationBarColor();

            int keyboardMode = SettingsValues.getKeyboardModeFor(inputMode);
            if (keyboardMode == 3) {
                int colorLuminan = (30 * Color.red(keyboardColor) + 59 * Color.green(keyboardColor) + 11 * Color.blue(keyboardColor)) / 100;

                if (colorLuminan <= 20) {
                    keyboardColor = Colors.getGreyColor(keyboardColor);
                } else {
                    keyboardColor = Colors.mixColors(keyboardColor, 0xFFF6F6F6);
                }
            }

            Window window = this.getWindow().getWindow();
            window.setNavigationBarColor(keyboardColor);
            int newFlag = window.getDecorView().getWindowSystemUiVisibility();

            int luminate = (30 * Color.red(keyboardColor) + 59 * Color.green(keyboardColor) + 11 * Color.blue(keyboardColor)) / 100;

            if (luminate >= 200) {
                // dark navigation bar icons on a light bar
                newFlag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                // light navigation bar icons on a dark bar
                newFlag &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }

            window.getDecorView().setSystemUiVisibility(newFlag);
        }
    }

    @Override
    public final void sendData(Uri contentUri, String mimeType, Bundle opts) {
        this.commitStickerContent(contentUri, mimeType, opts);
    }

    public final SuggestedWords getSuggestionsForSpace() {
        if (wordComposer == null || wordComposer.getTypedWord() == null) {
            return SuggestedWords.EMPTY;
        }
        synchronized (mTaskSync) {
            mTaskSync.start();
        }
       final String coverWord = wordComposer.getTypedWord();
       final String preDisplayString = coverWord.toLowerCase();

        final Suggest suggest = this.suggest;
        if (suggest == null) {
            return null;
        }
        final Keyboard keyboard = keyboardSwitcher.getKeyboard();
        if (keyboard == null) {
            return SuggestedWords.EMPTY;
        }
        final boolean isComposing = wordComposer.isComposing();
        final boolean isGCC = suggest.getLocale().getLanguage().equals("vi");
        final List<CharSequence> lastWords =
                richInputConnection.getWordsBeforeCursor(4, isComposing);
        final int count = lastWords.size();
        final LinkedList<CharSequence> preCaptureSequence = new LinkedList<CharSequence>();
        if (count >= 1) preCaptureSequence.add(lastWords.get(0));
        if (count >= 2 && isGCC) preCaptureSequence.add(lastWords.get(1));
        if (count >= 3 && isGCC) preCaptureSequence.add(lastWords.get(2));
        if (count >= 4 && isGCC) preCaptureSequence.add(lastWords.get(3));
        final boolean eligibleForAutoCorrect = richInputConnection.isEligibleForAutoCorrect(count, wordComposer.typedWord.length(), settingsValues.spacingAndPunctuations);

        if (eligibleForAutoCorrect && isAutoSpaceEnabled && count == 0 && isGCC) {
            preCaptureSequence.add("\u000f");
        }

        final SuggestedWords suggestedWordsSpaceHolder = suggest.getSuggestedWords(mTaskSync,
                wordComposer /* wordComposer */, preCaptureSequence /* prevWordsInfo */,
                keyboard.getProximityInfo(),
                settingsValues, 1 /* sequenceNumber */, 0 /* inputStyle */,
                "non_additional", eligibleForAutoCorrect);
        if (suggestedWordsSpaceHolder == null) return SuggestedWords.EMPTY;

        final ArrayList<SuggestedWords.SuggestedWordInfo> suggestionList = suggestedWordsSpaceHolder.infoList;
        int max_suggestions = suggestionStripView != null?suggestionStripView.getSuggestionCount():3;
        if (suggestionList.size() <= max_suggestions) {
            final SuggestedWords suggestedWordsNoSpaceHolder = suggest.getSuggestedWords(mTaskSync,
                    wordComposer /* wordComposer */, null /* prevWordsInfo */,
                    keyboard.getProximityInfo(),
                    settingsValues, 1 /* sequenceNumber */, 0 /* inputStyle */,
                    "additional", eligibleForAutoCorrect);
            if(suggestedWordsNoSpaceHolder == null || mTaskSync.isCancelled()){
                return null;
            }
            final ArrayList<SuggestedWords.SuggestedWordInfo> addList = suggestedWordsNoSpaceHolder.infoList;
            for (final SuggestedWords.SuggestedWordInfo info : addList) {
                if (suggestionList.size() < 18) {
                    suggestionList.add(info);
                } else {
                    break;
                }
            }
        }
       SuggestedWords.SuggestedWordInfo.applyCase(preDisplayString, suggestionList);
       if (preCaptureSequence.size() == 0) {
            preCaptureSequence.add("\u000f");
            SuggestedWords.SuggestedWordInfo.mergeSuggestions(coverWord,preCaptureSequence, suggestionList);
        } else {
            SuggestedWords.SuggestedWordInfo.mergeSuggestions(coverWord, preCaptureSequence, suggestionList);
        }
       return new SuggestedWords(suggestionList,
                null, suggestedWordsSpaceHolder.typedWordValid,
                suggestedWordsSpaceHolder.hasAutoCorrection, suggestedWordsSpaceHolder.isPrediction,
                suggestedWordsSpaceHolder.inputStyle);
    }
}
