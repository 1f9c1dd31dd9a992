package com.quadeno.inputmethod.labankey;

import android.content.BroadcastReceiver;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Pair;
import android.util.PrintWriterPrinter;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.viewpager.widget.ViewPager;
import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.accessibility.AccessibleKeyboardViewProxy;
import com.android.inputmethod.compat.InputMethodManagerCompatWrapper;
import com.android.inputmethod.compat.InputMethodServiceCompatUtils;
import com.android.inputmethod.compat.SuggestionSpanUtils;
import com.android.inputmethod.keyboard.InputView;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyDetector;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardId;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardTipOverlayView;
import com.android.inputmethod.keyboard.KeyboardView;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.PointerTracker;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager$SpecialActionByGestureCallback;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.gesture_tip.detector.DeleteDetector;
import com.android.inputmethod.keyboard.gesture_tip.detector.GSpotDetector;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView$SuggestionStripActionListener;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quadeno.inputmethod.labankey.SubtypeManager.SubtypeChangedListener;
import com.quadeno.inputmethod.labankey.Suggest$SuggestInitializationListener;
import com.quadeno.inputmethod.labankey.SuggestedWords.SuggestedGifInfo;
import com.quadeno.inputmethod.labankey.SuggestedWords.SuggestedWordInfo;
import com.quadeno.inputmethod.labankey.TargetApplicationGetter$OnTargetApplicationKnownListener;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.inputmethod.labankey.addon.bestwishes.KeyboardBestWishes;
import com.quadeno.labankey.search.emoji.EmojiFilter;
import com.quadeno.inputmethod.labankey.addon.emojisearch.KeyboardEmojiSearch;
import com.quadeno.inputmethod.labankey.addon.emojisearch.RecentEmojiSupporter;
import com.quadeno.inputmethod.labankey.addon.emojisearch.SearchEmojiResultView.SearchEmojiContentProvider;
import com.quadeno.inputmethod.labankey.addon.emojisearch.SearchEmojiResultView;
import com.quadeno.inputmethod.labankey.addon.emojisearch.SearchStripView.SearchResultItem;
import com.quadeno.inputmethod.labankey.addon.note.KeyboardNote;
import com.quadeno.inputmethod.labankey.addon.note.KeyboardNoteDialog;
import com.quadeno.inputmethod.labankey.addon.note.db.Note;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.quadeno.inputmethod.labankey.addon.note.event.NoteEventHelper;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelection;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardSettings;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardThemes;
import com.quadeno.inputmethod.labankey.addon.voice.KeyboardVoice;
import com.quadeno.inputmethod.labankey.ads.AdConfig;
import com.quadeno.inputmethod.labankey.ads.content.model.Advertisement;
import com.quadeno.inputmethod.labankey.ads.controller.AdsController;
import com.quadeno.inputmethod.labankey.ads.controller.AdsWordBuffer;
import com.quadeno.inputmethod.labankey.ads.detector.PackageDetector;
import com.quadeno.inputmethod.labankey.feedback.AudioAndHapticFeedbackManager$Feedbackable;
import com.quadeno.inputmethod.labankey.feedback.AudioAndHapticFeedbackManager;
import com.quadeno.inputmethod.labankey.inputlogics.GestureCleaner;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;
import com.quadeno.inputmethod.labankey.inputlogics.state.CurrentEditorInfo;
import com.quadeno.inputmethod.labankey.notice.NoticeUtils;
import com.quadeno.inputmethod.labankey.notice.db.Notice;
import com.quadeno.inputmethod.labankey.notice.event.NoticeEventHelper;
import com.quadeno.labankey.sticker.StickerSearchAddon;
import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.inputmethod.labankey.utils.LocaleUtils;
import com.quadeno.inputmethod.labankey.utils.PrefUtils;
import com.quadeno.inputmethod.labankey.SpacingAndPunctuations;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.inputmethod.labankey.utils.TextRange;
import com.quadeno.inputmethod.labankey.utils.ViewLayoutUtils;
import com.quadeno.labankey.CheckVersionInfoAsync;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.RemoteSettings;
import com.quadeno.labankey.VietComposer;
import com.quadeno.labankey.VietIme;
import com.quadeno.labankey.VietImeOptions;
import com.quadeno.labankey.VietInputMethod;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.generative.classifier.PersonaClassifier;
import com.quadeno.labankey.labankeycloud.DriveAuthActivity;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.KeyLogger;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.report.actionlog.pusher.LBKeyLogPusher;
import com.quadeno.labankey.report.adlog.AdLogUtils;
import com.quadeno.labankey.report.adlog.AdUtils;
import com.quadeno.labankey.service.WorkerServiceScheduler;
import com.quadeno.labankey.settings.receiver.ExternalDictionaryDownloadReceiver;
import com.quadeno.labankey.settings.ui.activity.DebuggingActivity$DebugFlags;
import com.quadeno.labankey.settings.ui.activity.NoteSettingsActivity;
import com.quadeno.labankey.settings.ui.suggestion.ExternalDictionary;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.customization.Colors;
import com.quadeno.labankey.themestore.model.EventBase;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.labankey.themestore.utils.ThemeEventHelper;
import com.quadeno.labankey.view.ClearUserHistoryDialog.ResetUserHistoryBufferReceiver;
import com.quadeno.labankey.view.ClearUserHistoryDialog;
import com.quadeno.labankey.view.NoteIconImageButton;
import com.quadeno.labankey.view.PopupDismissListener;
import com.quadeno.labankey.view.SpellCheckPopup;
import com.ralravel.zalo.keepaliveservice.KeepAliveServiceManager;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Input method implementation for Qwerty'ish keyboard.
 */
public final class LatinIME extends InputMethodService implements KeyboardActionListener, SuggestionStripView$SuggestionStripActionListener,
        TargetApplicationGetter$OnTargetApplicationKnownListener, Suggest$SuggestInitializationListener, SubtypeManager.SubtypeChangedListener,
        SearchEmojiResultView.SearchEmojiContentProvider, AddOnActionListener, AudioAndHapticFeedbackManager$Feedbackable, GestureDetectManager$SpecialActionByGestureCallback {
    private static long lastAdLogTime;
    public static long lastCommitTime;
    private static boolean hasInstance;
    private static LatinIME instance;
    public static final int DEFAULT_MODE;
    private boolean hasMainDictionary;
    private UserHistoryDictionary userHistoryDictionary;
    private UserHistoryLearner userHistoryLearner;
    private ShortcutDictionary shortcutDictionary;
    private boolean keyboardShown;
    private boolean configurationChanged;
    private boolean fullRefreshNeeded;
    private int keyboardHeight;
    private long lastDailyCheckTime;
    AudioAndHapticFeedbackManager feedbackManager;
    private int inputMode;
    private int spaceState;
    private boolean shouldSkipUpdate;
    private int pendingAction;
    private VietIme vietIme;
    private int pendingCommitCount;
    private MainKeyboardView mainKeyboardView;
    private String targetApplicationName;
    SettingsValues settingsValues;
    private long lastKeyTime;
    private boolean pendingUpdate;
    private boolean autoCorrectionEnabled;
    KeyboardTipOverlayView tipOverlayView;
    private PopupWindow popupWindow;
    SuggestionStripView suggestionStripView;
    private Suggest suggest;
    private int inputState;
    private CompletionInfo[] completionInfos;
    private boolean isHistoryDirty;
    private ApplicationInfo applicationInfo;
    private String targetPackageName;
    KeyCorrection keyCorrection;
    private GestureLogic gestureLogic;
    private GestureDetectManager gestureDetectManager;
    private InputMethodManagerCompatWrapper inputMethodManager;
    private Resources resources;
    private SharedPreferences preferences;
    private long lastEventTime = -1L;
    private boolean punctuationSpaceChecked = false;
    private boolean recomposePending = false;
    private ArrayList pendingWords = new ArrayList<>();
    private ArrayList pendingSuggestions = new ArrayList<>();
    private boolean oneHandPending = false;
    private boolean shouldShowTips = false;
    private int wrongSpecialCorrectionCount = 0;
    private KeyCorrection.KeyHolder lastKeyHolder = null;
    private final LatinIME$SubtypeState subtypeState = new LatinIME$SubtypeState();
    private LastComposedWord lastComposedWord = LastComposedWord.EMPTY;
    private final VietComposer vietComposer = new VietComposer();
    private final WordComposer latinComposer = new WordComposer();
    WordComposer wordComposer = latinComposer;
    final RichInputConnection richInputConnection = new RichInputConnection(this);
    private boolean hasComposingInput = false;
    final KeyLogger keyLogger = KeyLogger.getInstance();
    private final LatinIME$KeyCorrectionLogger keyCorrectionLogger = new LatinIME$KeyCorrectionLogger(this);
    private final LatinIME$HardwareKeyboardHelper hardwareKeyboardHelper = new LatinIME$HardwareKeyboardHelper();
    private int backspaceInterval = 220;
    private long lastBackspaceTime = 0L;
    private final DictionaryPackInstallBroadcastReceiver dictionaryPackReceiver = new DictionaryPackInstallBroadcastReceiver(this);
    private final ExternalDictionaryDownloadReceiver externalDictReceiver = new ExternalDictionaryDownloadReceiver(this);
    private final ClearUserHistoryDialog.ResetUserHistoryBufferReceiver resetHistoryReceiver = new ClearUserHistoryDialog.ResetUserHistoryBufferReceiver(this);
    private final DictionaryDownloadManager$DictionaryDownloadCompletedReceiver dictionaryDownloadReceiver = new DictionaryDownloadManager$DictionaryDownloadCompletedReceiver(this);
    private final BroadcastReceiver broadcastReceiver = new LatinIME$1(this);
    public final LatinIME$UIHandler uiHandler = new LatinIME$UIHandler(this);
    boolean adsSuppressed = false;
    KeyboardAddOn keyboardAddOn = null;
    final TaskSync taskSync = new TaskSync();
    private final TaskThread taskThread = new TaskThread(this);
    private final CorrectionThread correctionThread = new CorrectionThread(this);
    private boolean gestureInputStarted = false;
    private boolean batchInputStarted = false;
    private SuggestedWords suggestedWords = SuggestedWords.EMPTY;
    private int suggestionIndex = 0;
    private final ArrayList<KeyboardLifeCycleObserver> lifeCycleObservers = new ArrayList<>();
    private boolean suggestReloadRequested = false;
    private final CurrentEditorInfo currentEditorInfo = new CurrentEditorInfo();
    private final LatinIME$ClipboardHelper clipboardHelper = new LatinIME$ClipboardHelper(this);
    private boolean firstDisplay = true;
    private final Region touchableRegion = new Region();
    private boolean incognitoPending = false;
    PersonaClassifier personaClassifier = null;
    private final LatinImeHelper imeHelper = new LatinImeHelper(this);
    private int oneHandMode = 0;
    private boolean isScrolled = false;
    final SubtypeSwitcher subtypeSwitcher = SubtypeSwitcher.getInstance();
    final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
    private final boolean hardwareAccelerated;
    private int noteDemoCount;

    private boolean inputStarted2 = false;
    private boolean isInputViewCreated;
    private boolean isExtractViewShown;
    private boolean isStripPopupShown;
    private int pendingTaskType;
    private ArrayList candidateWords = new ArrayList<>();
    private boolean isSuggestionRequested = false;
    private int pendingAddOnAction = 0;

    private boolean inputStarted = false;
    private int inputSession;
    private boolean hasTrailingSpace = false;
    private int retryCount = 0;
    private boolean needToCheckLatinFirst;
    private int pendingType;
    private boolean isDeleteInProgress = false;
    private int consecutiveAutoCorrections = 0;
    private boolean isAutoSpaceEnabled = false;
    private boolean hasPendingSuggestion = false;
    private final SearchSelectionListener searchSelectionListener = new SearchSelectionListener(this);

    private boolean hasDistinctMultitouch;

    private boolean isBlankWordState = true;

    private boolean mSessionStarted = false;
    private boolean deferredFlag;
    private boolean suppressNextKey;

    private boolean sessionFlag = false;
    private boolean suppressNextStrip;
    private int currentCount;
    private boolean justPickedSuggestion = false;
    private boolean active = false;
    private boolean showSuggestionsOnEmpty = true;
    private int eventCount = 0;
    private boolean pendingRestart = false;
    private int secondaryState;
    private boolean stateFlag;

    private int mOrientation;
    private boolean mExtractedAPIWorkaroundForHTCDevices = false;
    private String lastPackageName;
    private boolean ignoreNextKey;
    private int pendingKeyCode = 0;
    private int oldLayout = 0;

    static {
        DEFAULT_MODE = 0;
    }

    public LatinIME() {
        super();
        // Requested in the constructor, before the service creates any window. The result is fixed
        // for the service's lifetime.
        hardwareAccelerated = InputMethodServiceCompatUtils.enableHardwareAcceleration(this);
        Log.i("LatinIME", "Hardware accelerated drawing: " + hardwareAccelerated);
    }

    private void handleNonSeparator(int codePoint, int x, int y, int spaceState) {
        keyCorrectionLogger.onKeyInput();
        boolean isComposingWord = wordComposer.isComposingWord();
        // In space state 4, a code point that is not a word connector first turns the pending
        // space into a real one. A word must never be composing in this state, so reaching here
        // while composing throws.
        if (4 == spaceState && !settingsValues.isWordConnector(codePoint)) {
            if (isComposingWord) {
                throw new RuntimeException("Should not be composing here");
            }
            promotePhantomSpace();
        }
        // A new word starts only on a word character and when suggestions or Vietnamese composing are on
        boolean isWordStart = false;
        if (!isComposingWord && (Character.isLetter(codePoint) || codePoint == 35
                || settingsValues.allowsDigitsInWords() && (Character.isLetterOrDigit(codePoint) || codePoint == 35)
                || settingsValues.isWordConnector(codePoint))) {
            if (settingsValues.isSuggestionsRequested(inputMode)
                    || settingsValues.isVietnameseEnabled() && wordComposer instanceof VietComposer) {
                // An apostrophe (39) can pass the word-start test but never opens a composing
                // word. Any other accepted code point resets the previous composing state and
                // starts a word.
                isComposingWord = 39 != codePoint;
                resetComposingState(false);
                isWordStart = isComposingWord;
            }
        }
        if (isComposingWord) {
            KeyboardSwitcher switcher = keyboardSwitcher;
            int keyX;
            int keyY;
            // Negative coordinates are not converted by the key detector and pass through as they
            // are. A value of -2 for x is later handed to maybeStripSpace as its own case.
            if (x >= 0 && y >= 0) {
                KeyDetector detector = switcher.getMainKeyboardView().getKeyDetector();
                keyX = detector.getTouchX(x);
                keyY = detector.getTouchY(y);
            } else {
                keyX = x;
                keyY = y;
            }
            // Fall back to the centre of the key for the code point
            if ((!isTypingMode() || keyX <= 0) && switcher != null) {
                Keyboard keyboard = switcher.getKeyboard();
                if (keyboard != null) {
                    Key key = keyboard.getKey(codePoint);
                    if (key != null) {
                        int left = key.getX();
                        keyX = key.width / 2 + left;
                        keyY = key.getY() + key.height / 2;
                    }
                }
            }
            // handleComposingStart may take the first character of a new word. Only when it
            // declines, or the word was already started, is the code point added here.
            if (!isWordStart || !handleComposingStart(codePoint, keyX, keyY)) {
                WordComposer composer = wordComposer;
                RichInputConnection connection = richInputConnection;
                // The composer borrows the connection and gesture logic for this one add. Both are
                // cleared right after, so it never holds them between keystrokes.
                composer.inputConnection = connection;
                composer.gestureLogic = gestureLogic;
                composer.add(codePoint, keyX, keyY, false);
                WordComposer currentComposer = wordComposer;
                currentComposer.inputConnection = null;
                currentComposer.gestureLogic = null;
                // Caps mode is captured when exactly one code point is held, so it reflects the
                // state at the first character of the word.
                if (currentComposer.codePointCount == 1) {
                    currentComposer.capsModeAtStart = getActualCapsMode();
                }
                connection.setComposingText(getTextWithUnderline(wordComposer.getTypedWord()), gestureLogic.isComposingFromGesture());
            }
            KeyCorrection.KeyHolder holder = lastKeyHolder;
            CorrectionThread thread = correctionThread;
            // The stored corrected code is used only when the holder matches this touch exactly in
            // x, y and code. Otherwise the raw code point goes to the correction thread.
            if (holder != null && holder.x == x && holder.y == y && holder.code == codePoint) {
                thread.onKeyInput(keyX, keyY, holder.correctedCode);
            } else {
                thread.onKeyInput(keyX, keyY, codePoint);
            }
            hasComposingInput = true;
        } else {
            boolean didStripSpace = maybeStripSpace(codePoint, spaceState, -2 == x);
            sendKeyCodePoint(codePoint);
            if (isUserHistoryEnabled()) {
                SettingsValues values = settingsValues;
                if (values != null && !values.isIncognitoMode()) {
                    userHistoryLearner.onCodePointTyped(codePoint);
                }
            }
            if (didStripSpace) {
                swapSwapperAndSpace();
                this.spaceState = 3;
            }
            gestureLogic.setComposingFromGesture(false);
        }
        updateStateAfterInput();
    }

    private void setSuggestionStripShownInternal(boolean shown, boolean needsInputViewShown) {
        SuggestionStripView stripView = suggestionStripView;
        if (stripView != null) {
            KeyboardSwitcher switcher = keyboardSwitcher;
            boolean inputViewShown = switcher.isShowingKeyboard() || switcher.isEmojiViewShown();
            boolean shouldShowSuggestions = shown && (!needsInputViewShown || inputViewShown);
            // Outside typing mode, visibility follows only the hidden setting and the shown
            // argument is ignored.
            if (!isTypingMode()) {
                if (!isSuggestionStripHidden()) {
                    suggestionStripView.setVisibility(View.VISIBLE);
                } else {
                    suggestionStripView.setVisibility(View.GONE);
                }
            } else if (isFullscreenMode()) {
                suggestionStripView.setVisibility(shouldShowSuggestions ? View.VISIBLE : View.GONE);
            } else {
                suggestionStripView.setVisibility(shouldShowSuggestions ? View.VISIBLE : View.INVISIBLE);
            }
            onSuggestionStripVisibilityChanged(suggestionStripView.getVisibility());
        }
        MainKeyboardView keyboardView = mainKeyboardView;
        // The keyboard view hears that the strip is shown only when the strip exists and is
        // VISIBLE.
        if (keyboardView != null) {
            View currentStripView = suggestionStripView;
            keyboardView.onSuggestionStripShown(this, currentStripView != null && currentStripView.getVisibility() == View.VISIBLE);
        }
    }

    private void learnTypedWord() {
        if (isUserHistoryEnabled()) {
            String typedWord = wordComposer.getTypedWord();
            if (!TextUtils.isEmpty(typedWord)) {
                addToUserHistory(typedWord);
                // The learner is told of a commit only when the last composed word is active.
                if (lastComposedWord.active) {
                    userHistoryLearner.onWordCommitted(typedWord);
                }
            }
        }
    }

    private void closeKeyboard() {
        // Committing with an empty separator flushes the composing word before the window hides.
        commitTyped("");
        requestHideSelf(0);
        MainKeyboardView view = keyboardSwitcher.getMainKeyboardView();
        if (view != null) {
            view.closing();
        }
    }

    private void addToUserHistory(CharSequence word) {
        // Nothing is learned in incognito mode, without an engine or history dictionary, or for an
        // empty word.
        if (suggest != null && userHistoryDictionary != null && !TextUtils.isEmpty(word)) {
            if (settingsValues.isIncognitoMode()) {
                return;
            }
            // The main dictionary is handed to the learner lazily, once one is available.
            if (!userHistoryLearner.hasMainDictionary()) {
                Dictionary dictionary = suggest.getMainDictionary();
                if (dictionary != null) {
                    userHistoryLearner.setDictionary(dictionary);
                }
            }
            userHistoryLearner.learnWord(word.toString());
        }
    }

    private boolean handleSeparator(int codePoint, int x, int spaceState) {
        boolean isComposingWord = wordComposer.isComposingWord();
        RichInputConnection connection = richInputConnection;
        boolean removedAutoSpace = false;
        boolean didAutoCorrect;
        if (isComposingWord) {
            // The editor check runs only with Vietnamese input on and for a word not yet verified
            // against the editor.
            if (!wordComposer.isVerifiedWithEditor && vietIme.isEnabled()) {
                int length = wordComposer.getTypedWord().length();
                if (length > 0) {
                    // The typed word is flagged when the editor text before it is not a space or line break
                    CharSequence textBefore = connection.getTextBeforeCursor(length + 1, false);
                    // Reads one character more than the typed word. A null read flags a mismatch.
                    // So does a read of a different length whose first character is not a space or
                    // line break. For the word "ab", "xab" is flagged and " ab" is not. A read of
                    // exactly two characters, with the word at the field start, is not flagged
                    // either.
                    if (textBefore == null || textBefore.length() > 0 && textBefore.length() != length
                            && textBefore.charAt(0) != ' ' && textBefore.charAt(0) != '\n') {
                        wordComposer.markTextMismatch();
                    }
                }
            }
            wordComposer.onCommit();
            if (settingsValues.autoCorrectionAllowed && !isInputRestricted()) {
                // When the word equals the last active committed word, ignoring case, it is
                // committed as typed. Otherwise the pending auto-correction is applied.
                if (!lastComposedWord.active || !wordComposer.typedWord.toString().equalsIgnoreCase(lastComposedWord.committedWord)) {
                    commitCurrentAutoCorrection(StringUtils.newSingleCodePointString(codePoint));
                    didAutoCorrect = true;
                } else {
                    commitTyped(StringUtils.newSingleCodePointString(codePoint));
                    didAutoCorrect = false;
                }
            } else {
                commitTypedWordDirectly(StringUtils.newSingleCodePointString(codePoint));
                didAutoCorrect = false;
            }
        } else {
            didAutoCorrect = false;
        }
        boolean didStripSpace = maybeStripSpace(codePoint, spaceState, -2 == x);
        if (4 == spaceState && settingsValues.isUsuallyPrecededBySpace(codePoint)) {
            promotePhantomSpace();
        }
        // Drop the automatic space before a character that is itself followed by a space
        if ((5 == spaceState || 6 == spaceState) && 32 != codePoint && settingsValues.isUsuallyFollowedBySpace(codePoint)) {
            if (32 == connection.getCodePointBeforeCursor()) {
                connection.deleteTextBeforeCursor(1);
            }
            if (isUserHistoryEnabled()) {
                userHistoryLearner.onDeleteCharacters(1);
            }
            removedAutoSpace = true;
        }
        sendKeyCodePoint(codePoint);
        if (isUserHistoryEnabled()) {
            userHistoryLearner.onCodePointTyped(codePoint);
        }
        // The automatic space removed above is sent again after the character, and the old space
        // state is restored. So "word ." becomes "word. ".
        if ((5 == spaceState || 6 == spaceState) && removedAutoSpace && settingsValues.isUsuallyFollowedBySpace(codePoint) && !isInputRestricted()) {
            sendKeyCodePoint(32);
            if (isUserHistoryEnabled()) {
                userHistoryLearner.onCodePointTyped(32);
            }
            this.spaceState = spaceState;
        }
        updateStateAfterInput();
        KeyboardSwitcher switcher = keyboardSwitcher;
        // A space that became a double-space period ends in state 1. Any other space ends in state
        // 3, unless the punctuation list is on the strip, which leaves the state as it was.
        if (32 == codePoint) {
            if (maybeDoubleSpacePeriod()) {
                this.spaceState = 1;
            } else if (!isShowingPunctuationList()) {
                this.spaceState = 3;
            }
            // The double-space timer restarts on every space, including one that just produced a
            // period.
            uiHandler.startDoubleSpacePeriodTimer();
        } else {
            if (didStripSpace) {
                swapSwapperAndSpace();
                this.spaceState = 2;
            } else if (4 == spaceState && !settingsValues.isSentenceSeparator(codePoint) && !settingsValues.isUsuallyPrecededBySpace(codePoint)) {
                this.spaceState = 4;
            } else {
                SettingsValues values = settingsValues;
                if (values.smartAutoSpace) {
                    int currentSpaceState = this.spaceState;
                    // No automatic space is added when the state is already 5 or 6, on a number
                    // keyboard, in keyboard mode 3, or when input is restricted.
                    if (currentSpaceState != 5 && currentSpaceState != 6 && values.isUsuallyFollowedBySpace(codePoint)
                            && switcher.getKeyboardElementId() != 3 && switcher.getKeyboard().id.getMode() != 3 && !isInputRestricted()) {
                        // For characters that need a check, the text before must not match the
                        // no-space pattern. punctuationSpaceChecked is set even when the number
                        // rule below then withholds the space.
                        if (settingsValues.needsSpaceCheckAfter(codePoint)) {
                            CharSequence textBefore = getTextBeforeSeparator();
                            if (textBefore != null && !textBefore.toString().matches(settingsValues.getNoSpacePattern())) {
                                punctuationSpaceChecked = true;
                                // No space after '.' or ',' that follows a number
                                if (codePoint != 46 && codePoint != 44 || !StringUtils.isNumber(textBefore)) {
                                    sendKeyCodePoint(32);
                                    if (isUserHistoryEnabled()) {
                                        userHistoryLearner.onCodePointTyped(32);
                                    }
                                    this.spaceState = 5;
                                }
                            }
                        } else {
                            sendKeyCodePoint(32);
                            if (isUserHistoryEnabled()) {
                                userHistoryLearner.onCodePointTyped(32);
                            }
                            this.spaceState = 5;
                        }
                    }
                }
            }
            // A '.' or a line feed skips the suggestion refresh after a separator.
            if (codePoint != 46 && codePoint != 10) {
                updateSuggestionsAfterSeparator();
            }
        }
        switcher.updateShiftState();
        // True only when the composing word went through commitCurrentAutoCorrection.
        return didAutoCorrect;
    }

    /**
     * The badge shows for a new clip, an unclicked theme event, the gamification flag, an unread
     * notice or note, or the remote flag. It is false only when all of these are off.
     */
    private boolean shouldShowToolbarBadge() {
        boolean hasNewClip = clipboardHelper.hasNewClip();
        boolean result = true;
        if (hasNewClip) {
            return true;
        }
        if (ThemeEventHelper.getInstance().hasEvent() && !ThemeEventHelper.isEventClicked(this, ThemeEventHelper.getInstance().getEvent())) {
            return true;
        }
        Gamification.getInstance();
        if (getSharedPreferences("gamification", Context.MODE_PRIVATE).getBoolean("show_settings_icon", false)) {
            return true;
        }
        if (!NoticeEventHelper.getInstance(this).hasUnreadNotice() && !NoteEventHelper.getInstance().hasUnreadEvent()) {
            RemoteSettings.getInstance(this);
            if (!FirebaseRemoteConfig.getInstance().getBoolean("enable_thiepai")) {
                result = false;
            }
        }
        return result;
    }

    private boolean dismissTipOverlay() {
        uiHandler.removeMessages(17);
        KeyboardTipOverlayView overlayView = tipOverlayView;
        if (overlayView != null && overlayView.isShowing()) {
            tipOverlayView.dismiss();
            tipOverlayView = null;
            return true;
        }
        // The field is cleared in both branches. The result is true only when a showing overlay
        // was dismissed.
        tipOverlayView = null;
        return false;
    }

    public void initSuggest() {
        Locale locale = subtypeSwitcher.getCurrentLocale();
        Suggest currentSuggest = suggest;
        EmojiMapper mapper = null;
        // Rebuild the suggest engine when the language changed or a reload was requested
        if (currentSuggest != null && (!TextUtils.equals(currentSuggest.getLanguage(), locale.getLanguage()) || suggestReloadRequested)) {
            mapper = suggest.getEmojiMapper();
            suggest.close();
            suggest = null;
            suggestReloadRequested = false;
        }
        if (suggest == null) {
            suggest = new Suggest(this, locale, this, mapper);
            // The flag is also cleared on first creation. A reload requested before any engine
            // existed therefore does not force a second rebuild on the next call.
            suggestReloadRequested = false;
        }
        suggest.setImeService(this);
        hasMainDictionary = DictionaryFactory.hasDictionary(this, locale);
        if (shortcutDictionary == null) {
            // The shortcut and user history dictionaries are built once, always for the Vietnamese
            // locale whatever the current locale. Both survive engine rebuilds.
            shortcutDictionary = new ShortcutDictionary(this, LocaleUtils.vietnameseLocale);
        }
        suggest.setShortcutDictionary(shortcutDictionary);
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        // A stored -1 is reset to 0 both in memory and in preferences. Any other value, including
        // other negatives, is used as stored.
        int count = preferences.getInt("wrong_special_correction_count", 0);
        if (-1 == count) {
            wrongSpecialCorrectionCount = 0;
            consecutiveAutoCorrections = 0;
            preferences.edit().putInt("wrong_special_correction_count", 0).apply();
        } else {
            wrongSpecialCorrectionCount = count;
            consecutiveAutoCorrections = count;
        }
        if (userHistoryDictionary == null) {
            userHistoryDictionary = UserHistoryHelper.getUserHistoryDictionary(this, LocaleUtils.vietnameseLocale);
        }
        if (suggest != null) {
            // The learner is created once and bound to the shared input connection.
            if (userHistoryLearner == null) {
                (userHistoryLearner = new UserHistoryLearner(userHistoryDictionary)).setInputConnection(richInputConnection);
            }
            suggest.setUserHistoryDictionary(userHistoryDictionary);
        }
    }

    public static boolean isHardKeyboardUnavailable(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // True when the device reports no keys or the hardware keyboard is hidden.
        return config.keyboard == Configuration.KEYBOARD_NOKEYS
                || config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES;
    }

    private boolean maybeInsertAutoSpace() {
        if (settingsValues.isUsuallyFollowedBySpace(0) && !isInputRestricted()) {
            sendKeyCodePoint(32);
            if (isUserHistoryEnabled()) {
                userHistoryLearner.onCodePointTyped(32);
            }
            return true;
        }
        return false;
    }

    private void flushAdsWordBuffer() {
        // The current word is finished first so it counts. Ads are requested only when words
        // exist, and the buffer is always cleared.
        AdsWordBuffer.getInstance().finishCurrentWord();
        collectAdsWords();
        if (AdsWordBuffer.getInstance().hasWords()) {
            AdsController.getInstance().requestAds();
        }
        AdsWordBuffer.getInstance().clear();
    }

    /**
     * True for any code other than these seven negative codes.
     */
    private static boolean isNonModifierCode(int code) {
        return code != -4 && code != -2 && code != -1 && code != -17 && code != -16 && code != -15 && code != -14;
    }

    private String applyShiftMode(CharSequence text) {
        // Null or empty text gives "". Shift mode 3 upper-cases everything with the default
        // locale. Modes 1, 2, 5 and 6 capitalize the first letter, and any other mode returns the
        // text unchanged.
        if (!TextUtils.isEmpty(text)) {
            int shiftMode = keyboardSwitcher.getShiftState();
            String s = text.toString();
            if (shiftMode != 1 && shiftMode != 2) {
                if (shiftMode == 3) {
                    return s.toUpperCase();
                }
                if (shiftMode != 5 && shiftMode != 6) {
                    return s;
                }
            }
            return StringUtils.capitalizeFirstLetter(s);
        }
        return "";
    }

    final void showSuggestions(SuggestedWords words, SuggestedWords previousWords, String autoCorrection) {
        // When both lists are null or empty, the strip falls back to neutral.
        if (words != null && words.size() > 0 || previousWords != null && previousWords.size() > 0) {
            // A non-empty current list that will auto-correct makes the entry at index 1 the
            // candidate. An empty current list clears it. Otherwise the passed value is kept.
            if (words != null && words.size() > 0) {
                if (words.willAutoCorrect) {
                    autoCorrection = words.getWord(1);
                }
            } else {
                autoCorrection = null;
            }
            wordComposer.autoCorrection = autoCorrection;
            boolean willAutoCorrect;
            if (words != null && words.willAutoCorrect) {
                willAutoCorrect = true;
            } else {
                willAutoCorrect = false;
            }
            setSuggestionsOnStrip(words, previousWords, willAutoCorrect);
            onAutoCorrectionStateChanged(willAutoCorrect);
            setSuggestionStripShown(isSuggestionsStripVisible());
            // Restart composing on the word at the cursor
            if (pendingAction == 1 && recomposePending) {
                recomposePending = false;
                SpacingAndPunctuations spacing = settingsValues.spacingAndPunctuations;
                RichInputConnection connection = richInputConnection;
                TextRange range = connection.getWordRangeAtCursor(spacing);
                if (range != null) {
                    // The batch edit groups the region change and the text replacement so the
                    // editor sees them as one edit.
                    connection.beginBatchEdit();
                    int cursor = connection.getExpectedSelectionEnd();
                    // Only the characters before the cursor become the composing word. With the
                    // cursor after "hel" in "hello", "hel" is composed over the region cursor-3 to
                    // cursor.
                    wordComposer.setWordFromSequence(range.wordAtCursor.subSequence(0, range.getNumberOfCharsInWordBeforeCursor()), keyboardSwitcher.getKeyboard());
                    // With an unknown selection end (-1), no composing region is set before the
                    // text is written.
                    if (cursor != -1) {
                        connection.setComposingRegion(cursor - range.getNumberOfCharsInWordBeforeCursor(), cursor);
                    }
                    connection.setComposingText(getTextWithUnderline(wordComposer.getTypedWord()), false);
                    connection.refreshCache();
                    connection.endBatchEdit();
                }
            }
            return;
        }
        setNeutralSuggestionStrip();
    }

    private void sendBackspace() {
        // With an input add-on, one character is deleted through the connection and the add-on is
        // notified. Otherwise a KEYCODE_DEL down and up pair goes to the editor.
        if (keyboardAddOn instanceof KeyboardInputAddOn) {
            richInputConnection.deleteOneCharBeforeCursor();
            onAddOnTextChanged(0, 0);
        } else {
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            updateStateAfterInput();
        }
    }

    private void onToolbarIconClicked() {
        if (ThemeEventHelper.getInstance().hasEvent()) {
            Context applicationContext = getApplicationContext();
            EventBase event = ThemeEventHelper.getInstance().getEvent();
            // The preference key is per event id, so each event resets the icon only once. Themes
            // without their own drawable fall back to the default resource.
            if (!PreferenceManager.getDefaultSharedPreferences(applicationContext)
                    .getBoolean("EVENT_CLICKED_ON_TOOLBAR_" + event.getId(), false)) {
                Context applicationContext1 = getApplicationContext();
                EventBase event1 = ThemeEventHelper.getInstance().getEvent();
                PreferenceManager.getDefaultSharedPreferences(applicationContext1).edit()
                        .putBoolean("EVENT_CLICKED_ON_TOOLBAR_" + event1.getId(), true).apply();
                KeyboardSwitcher switcher = keyboardSwitcher;
                KeyboardTheme theme = switcher.getCurrentTheme();
                View view = switcher.getInputView();
                // Restore the regular toolbar icon once the event was seen
                if (theme instanceof ExternalKeyboardTheme) {
                    Drawable drawable = ((ExternalKeyboardTheme) theme).getDrawable("suggestionBarToolbarIcon");
                    if (drawable != null) {
                        ((ImageView) view.findViewById(2131362038)).setImageDrawable(drawable);
                    } else {
                        ((ImageView) view.findViewById(2131362038)).setImageResource(2131231296);
                    }
                } else {
                    ((ImageView) view.findViewById(2131362038)).setImageResource(2131231296);
                }
            }
        }
        setNeutralSuggestionStrip();
        showToolbarMenu();
    }

    private boolean isShowingPunctuationList() {
        SuggestionStripView stripView = suggestionStripView;
        // This is a reference comparison, true only when the strip holds the very punctuation list
        // object.
        return stripView != null && settingsValues.punctuationSuggestions == stripView.getShownWords();
    }

    final void updateSuggestionStripHint(boolean show) {
        if (LabanKeyUtils.isSuggestionHintSupported()) {
            View stripView = suggestionStripView;
            if (stripView != null && stripView.getVisibility() == View.VISIBLE) {
                SettingsValues values = settingsValues;
                if (values != null && values.isSuggestionStripHintEnabled(inputMode)) {
                    // Showing a hint that is already shown is skipped. Hiding is always forwarded.
                    if (show && suggestionStripView.isHintShown()) {
                        return;
                    }
                    suggestionStripView.showHint(show);
                }
            }
        }
    }

    public boolean shouldShowSuggestionStrip() {
        // The strip must exist and be enabled for the mode. "Always shown" overrides the per-mode
        // setting.
        if (suggestionStripView == null) return false;
        if (!settingsValues.isSuggestionStripEnabled(inputMode)) return false;
        if (settingsValues.isSuggestionAlwaysShown()) {
            return true;
        }
        return settingsValues.isSuggestionShownInMode(inputMode);
    }

    private boolean shouldLearnUserHistory() {
        // Learning happens only when a learner exists and isLearningEnabled() is false. It is also
        // off for fields with a Go or Done action and in private mode.
        if (userHistoryLearner != null && !isLearningEnabled()) {
            boolean skipLearning;
            if (currentEditorInfo.hasGoOrDoneAction()) {
                skipLearning = true;
            } else {
                skipLearning = settingsValues != null && settingsValues.isPrivateMode();
            }
            if (!skipLearning) {
                return true;
            }
        }

        return false;
    }

    // Turns " x" before the cursor into "x ".
    private void swapSpaceBeforeCursor() {
        final RichInputConnection ic = richInputConnection;
        final CharSequence textBefore = ic.getTextBeforeCursor(2, false);
        // This needs exactly two chars before the cursor, the first a space or no-break space.
        // Near the start of a field it does nothing.
        if (textBefore != null && textBefore.length() == 2
                && (textBefore.charAt(0) == ' ' || textBefore.charAt(0) == '\u00a0')) {
            // The batch makes the delete and the commit reach the editor as one change.
            ic.beginBatchEdit();
            ic.deleteTextBeforeCursor(2);
            ic.commitText(1, textBefore.charAt(1) + " ");
            ic.endBatchEdit();
            keyboardSwitcher.updateShiftState();
        }
    }

    final boolean hasKeyboardAddOn() {
        return keyboardAddOn != null;
    }

    private void maybeShowAd() {
        if (adsSuppressed)
            return;
        // Ads are shown only on an enabled, visible strip that is not searching emoji. The
        // keyboard must also be in a mode other than 4 or 5, and no add-on may be open.
        if (settingsValues == null || !settingsValues.isSuggestionStripEnabled(inputMode) || suggestionStripView == null || keyboardAddOn instanceof KeyboardEmojiSearch) {
            return;
        }
        int keyboardMode = keyboardSwitcher.getKeyboardElementId();
        boolean inTextMode = keyboardMode != 5
                && keyboardMode != 4
                && !settingsValues.isSpecialInputType();
        if (!inTextMode)
            return;
        if (hasKeyboardAddOn())
            return;
        if (!AdConfig.getInstance().isAdsEnabled())
            return;

        if (!AdsController.getInstance().canRequestAds())
            return;

        Advertisement ads = AdsController.getInstance().getCurrentAd(this);

        // A missing, expired, already shown or invalid ad triggers a request for the next one. The
        // cached ad is shown instead, and nothing is shown if that is null.
        if (ads == null || ads.isExpired()) {
            AdsController.getInstance().requestNextAd(this);
            ads = AdsController.getInstance().getCachedAd();
        } else {
            System.currentTimeMillis();
            if (ads.isShown() || !ads.isValid(this)) {
                AdsController.getInstance().requestNextAd(this);
                ads = AdsController.getInstance().getCachedAd();
            }
        }

        if (ads != null) {
            suggestionStripView.scheduleAdShow(ads, 0L);
        }
    }

    private void commitTypedWord(final CharSequence typedWord, final int separatorKey, String commitSource) {
        richInputConnection.commitText(1, typedWord);
        if (shouldLearnUserHistory()) {
            addToUserHistory(typedWord);
        }

        // This compares against the previous lastComposedWord, so it must run before commitWord
        // replaces it on the next lines.
        boolean isDictionaryResult = lastComposedWord.wasAutoCorrected
                && TextUtils.equals(wordComposer.typedWord.toString().toLowerCase(),
                        lastComposedWord.committedWord.toLowerCase());
        if (lastComposedWord.wasAutoCorrected && shouldLearnUserHistory()) {
            userHistoryLearner.onWordReplaced(typedWord.toString());
        }
        lastComposedWord = wordComposer.commitWord(separatorKey, typedWord.toString(), commitSource);
        lastComposedWord.isSameAsPrevious = isDictionaryResult;

        // A pending suggestion request is consumed by exactly one commit. Without one, the new
        // word is deactivated.
        if (!isSuggestionRequested) {
            lastComposedWord.deactivate();
        } else {
            isSuggestionRequested = false;
        }
        AdsWordBuffer.getInstance().addWord(typedWord.toString());
    }

    private void openMainActivity() {
        Bundle bundle = new Bundle();
        bundle.putInt("MainActivity.EXTRA_OPEN_MODE", 2);
        // The keyboard is closed before the activity opens over the editor.
        closeKeyboardView();
        launchActivity(MainActivity.class, bundle);
    }

    private void autoCorrect(String commitSrc) {
        final CorrectionThread correctionThread = this.correctionThread;
        if (pendingWords != null)
            pendingWords.clear();
        boolean hasPendingSuggestion = false;
        isSuggestionRequested = false;
        String wordBeforeCursor = wordComposer.getTypedWord();
        String wordToCommit = wordBeforeCursor;
        String correctedWord = null;
        int score = 0;
        try {

            if (wordComposer.hasShortcutExpansion()) {
                KeyLogger.getInstance().recordShortcutExpand();
                if (!isLearningEnabled())
                    FirebaseAnalytics.logEvent(this, "lbk_use_shortcut_auto_expand");
            } else {
                // Corrections are read before the thread is deactivated, so the list belongs to
                // the word being committed.
                pendingWords = correctionThread.getSuggestions();
                correctionThread.setActive(false);

                // isSuggestionRequested was cleared at the top, so this is true only if it was set
                // again since then.
                hasPendingSuggestion = isSuggestionRequested;

                String first = null;
                if (pendingWords != null && pendingWords.size() > 0) {
                    first = ((SuggestedWords.SuggestedWordInfo) pendingWords.get(0)).word;
                    score = ((SuggestedWords.SuggestedWordInfo) pendingWords.get(0)).getScore();
                }

                // A typed text holding a space is never corrected
                if (wordBeforeCursor != null) {
                    for (int i = 0; i < wordBeforeCursor.length(); i++) {
                        if (wordBeforeCursor.charAt(i) == ' ') {
                            first = null;
                            score = 0;
                            break;
                        }
                    }
                }
                if (shouldSkipUpdate) {
                    first = null;
                    score = 0;
                }

                correctionThread.setActive(false);
                if (first != null) {
                    // In shift mode 3 the whole correction is upper-cased before commit.
                    if (keyboardSwitcher.getShiftState() == 3) {
                        first = first.toUpperCase();
                    }
                    wordToCommit = first;
                }
                correctedWord = first;

                if (wordToCommit == null) {
                    wordToCommit = wordBeforeCursor;
                }
            }

            if (wordToCommit == null) {
                return;
            }

            // This throw lands in the catch below, which returns, so nothing is committed for an
            // empty typed word.
            if (TextUtils.isEmpty(wordBeforeCursor)) {
                throw new RuntimeException("We have an auto-correction but the typed word "
                        + "is empty? Impossible! I must commit suicide.");
            }

            if (correctedWord != null && !correctedWord.equalsIgnoreCase(wordBeforeCursor))
            {
                keyLogger.recordCorrectWord();
            }

            // Separator 2 marks an auto-correction commit. The score is attached to the
            // lastComposedWord that this call just created.
            commitTypedWord(wordToCommit, 2, commitSrc);
            lastComposedWord.score = score;
            // When the typed word was kept, the editor gets no CorrectionInfo and the cursor state
            // is not refreshed here.
            if (wordBeforeCursor.equals(wordToCommit)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        final RichInputConnection ic = richInputConnection;
        try {
            if (hasPendingSuggestion)
            {
                // The cursor now sits after the committed word, so its start is cursor minus its
                // length. Cursor 10 with "the" gives offset 7.
                ic.commitCorrection(new CorrectionInfo(ic.getCursorPosition() - wordToCommit.length(), wordBeforeCursor, wordToCommit));
            }
            ic.refreshCursorState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void launchActivity(Class activity, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(this, activity);
        // A service context needs NEW_TASK to start an activity. CLEAR_TASK then replaces any
        // existing task for it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null)
            intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Stretches the IME window and pins the input area to its bottom.
     */
    private void updateInputViewLayout() {
        final Window window = getWindow().getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // The IME window is made full height so the input area can be pinned to its bottom.
        if (params != null && params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        final KeyboardSwitcher switcher = keyboardSwitcher;
        if (switcher.getInputView() != null) {
            // Fullscreen mode wraps the input area's content unless the user turned fullscreen
            // off, and otherwise it fills the height.
            final boolean fullscreenMode = isFullscreenMode() && !preferences.getBoolean("pref_disable_fullscreen_mode", false);
            final int layoutHeight = fullscreenMode
                    ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            final View inputArea = window.findViewById(android.R.id.inputArea);

            ViewLayoutUtils.setLayoutHeight(layoutHeight, inputArea);

            final ViewGroup.LayoutParams inputAreaParams = inputArea.getLayoutParams();
            // Only LinearLayout and FrameLayout params carry gravity. Any other parent throws.
            // Params are reset only when changed, which avoids an extra layout pass.
            if (inputAreaParams instanceof LinearLayout.LayoutParams) {
                final LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) inputAreaParams;
                if (linearLayoutParams.gravity != Gravity.BOTTOM) {
                    linearLayoutParams.gravity = Gravity.BOTTOM;
                    inputArea.setLayoutParams(linearLayoutParams);
                }
            } else if (inputAreaParams instanceof FrameLayout.LayoutParams) {
                final FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) inputAreaParams;
                if (frameLayoutParams.gravity != Gravity.BOTTOM) {
                    frameLayoutParams.gravity = Gravity.BOTTOM;
                    inputArea.setLayoutParams(frameLayoutParams);
                }
            } else {
                throw new IllegalArgumentException(
                        "Layout parameter doesn't have gravity: " + inputAreaParams.getClass().getName());
            }
            ViewLayoutUtils.setLayoutHeight(layoutHeight, switcher.getInputView());
        }
    }

    private void commitCurrentWord(String commitSrc) {
        // This does nothing when no word is being composed or the typed word is empty.
        if (!wordComposer.isComposingWord()) {
            return;
        }
        final String typedWord = wordComposer.getTypedWord();
        if (typedWord.length() > 0) {
            commitTypedWord(typedWord, 0, commitSrc);
        }
    }

    private void onComposingReset() {
        correctionThread.setActive(false);
        // The history dirty flag is cleared only while learning is active.
        if (shouldLearnUserHistory()) {
            userHistoryLearner.discardPendingText();
            isHistoryDirty = false;
        }
    }

    private void commitWordWithSuggestion(String commitSrc) {
        if (!wordComposer.isComposingWord()) {
            return;
        }

        // With spell check on, a lowercase typed word that is missing from the main dictionary is
        // replaced by the composer's auto-correction, if that is non-empty.
        if (settingsValues != null && settingsValues.viSpellCheck == true && suggest != null
                && suggest.getMainDictionary() != null) {
            String currentTypedWord = wordComposer.getTypedWord().toLowerCase();
            if (!suggest.getMainDictionary().isValidWord(currentTypedWord)) {
                final CharSequence bestSuggestion = wordComposer.autoCorrection;
                if (bestSuggestion != null && bestSuggestion.length() > 0) {
                    commitTypedWord(bestSuggestion, 0, commitSrc);
                    return;
                }
            }
        }

        final String typedWord = wordComposer.getTypedWord();
        if (typedWord.length() > 0) {
            commitTypedWord(typedWord, 0, commitSrc);
        }
    }

    private void restartInput(final boolean fullRestart) {
        // Dictionaries and settings are reloaded before the keyboard is matched to the editor,
        // which reads them.
        reloadDictionaries();
        loadSettings();

        if (keyboardSwitcher.getMainKeyboardView() != null) {
            updateKeyboardForEditor(getCurrentInputEditorInfo());

            boolean vietTyping = false;
            // Viet key correction needs input mode 1 and a remote or debug flag. The locale must
            // also be "vi", and the field must be neither restricted nor a special input type.
            if (settingsValues != null && inputMode == 1) {
                if (RemoteSettings.getInstance(this).isVietKeyCorrectionEnabled() || DebuggingActivity$DebugFlags.getInstance(this).keyCorrectionEnabled) {
                    if (subtypeSwitcher.getCurrentLocale().getLanguage().equals("vi")) {
                        if (!isRestrictedInput() && !settingsValues.isSpecialInputType()) {
                            vietTyping = true;
                        }
                    }
                }
            }

            keyCorrection.setVietTyping(vietTyping);
            keyCorrection.init(this);
        }
        // A full restart rebuilds the keyboard now. Otherwise the pending task type is queued on
        // the task thread.
        if (fullRestart) {
            prepareKeyboard();
            refreshKeyboard();
        } else {
            scheduleTaskThread();
        }
    }

    private void setupSuggestionStrip() {
        final SuggestionStripView stripView = suggestionStripView;
        if (stripView != null) {
            keyboardSwitcher.setLayoutChangeListener(stripView);
        }
        // settingsValues must be loaded before this call. The strip is hidden when disabled for
        // the current mode.
        if (!settingsValues.isSuggestionStripEnabled(inputMode)) {
            setSuggestionStripVisibility(false);
        }
    }

    private void loadSettings() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        final InputAttributes inputAttributes = new InputAttributes(getCurrentInputEditorInfo(), isFullscreenMode());
        // Settings are built under the subtype's locale so that locale-dependent resources match
        // the active language.
        final SettingsValues values = settingsValues = (SettingsValues) new LatinIME$2(this, inputAttributes)
                .runWithLocale(resources, subtypeSwitcher.getCurrentLocale());
        feedbackManager = new AudioAndHapticFeedbackManager(this, values);
        // The setting stores Telex as 1 (R.string.vietnamese_input_method_value_telex); the engine takes the
        // VietInputMethod ordinal (Telex 0, VNI 1). Any other setting is VNI, the app's second method.
        VietIme.setInputMethod(settingsValues.vietnameseInputMethodId == 1
                ? VietInputMethod.UkTelex.ordinal() : VietInputMethod.UkVni.ordinal());
        VietIme.getInstance().setInputEnabled(settingsValues.isVietnameseEnabled());
        final VietImeOptions options = new VietImeOptions();
        // Options are fetched first so that fields not set below keep their current values. The
        // booleans are passed as 1 or 0.
        VietIme.getOptions(options);
        final SettingsValues current = settingsValues;
        options.enhancedTelex = current.enhancedTelex ? 1 : 0;
        options.modernStyle = current.viModernStyle ? 1 : 0;
        options.spellCheckOn = current.viSpellCheck ? 1 : 0;
        options.quickPrefix = current.viQuickPrefix ? 1 : 0;
        options.quickSuffix = current.viQuickSuffix ? 1 : 0;
        // Macros are on only when enabled in settings and either suggestions are hidden or
        // macroWithSuggestions allows both.
        options.macroEnabled = current.shortcutAllowed
                && (!shouldShowSuggestionStrip() || settingsValues.shortcutWithSuggestion) ? 1 : 0;
        VietIme.setOptions(options);
        if (options.macroEnabled != 0) {
            vietIme.loadMacros();
        }
        vietIme.setMacroEnabled(options.macroEnabled == 1);
        KeyCorrection.setOptions(settingsValues.vietnameseInputMethodId, options.enhancedTelex,
                options.spellCheckOn, options.quickPrefix, options.quickSuffix);
        final Suggest currentSuggest = suggest;
        if (currentSuggest != null) {
            // The shortcut dictionary follows the macro setting. It is removed when macros are off
            // and attached only once when they are on.
            if (!settingsValues.shortcutAllowed) {
                currentSuggest.removeShortcutDictionary();
            } else if (!currentSuggest.hasShortcutDictionary()) {
                suggest.setShortcutDictionary(shortcutDictionary);
            }
        }
        final KeyboardSwitcher switcher = keyboardSwitcher;
        // The toolbar (the input view's header) follows the new settings.
        if (switcher.getInputView() != null) {
            switcher.updateHeaderBackground();
        }
    }

    public static void dismissSuggestionStripPopup(LatinIME ime) {
        // Requires a non-null suggestion strip.
        ime.suggestionStripView.dismissMoreSuggestions();
        ime.isStripPopupShown = false;
    }

    // Replaces "<letter>  " before the cursor with "<letter>. " on a quick double space.
    private boolean maybeDoubleSpacePeriod() {
        if (!settingsValues.doubleSpacePeriod) {
            return false;
        }
        final LatinIME$UIHandler handler = uiHandler;
        if (!handler.isAcceptingDoubleSpaces()) {
            return false;
        }
        final RichInputConnection ic = richInputConnection;
        final CharSequence textBefore = ic.getTextBeforeCursor(3, false);
        // This needs exactly three chars: one that can take a period, then two spaces, where
        // either may be a no-break space. "end  " becomes "end. ".
        if (textBefore != null && textBefore.length() == 3 && StringUtils.canBeFollowedByPeriod(textBefore.charAt(0))
                && (textBefore.charAt(1) == ' ' || textBefore.charAt(1) == '\u00a0')
                && (textBefore.charAt(2) == ' ' || textBefore.charAt(2) == '\u00a0')) {
            // The timer is cancelled so the same pair of spaces is not taken again.
            handler.cancelDoubleSpacesTimer();
            ic.deleteTextBeforeCursor(2);
            ic.commitText(1, ". ");
            keyboardSwitcher.updateShiftState();
            if (AdConfig.getInstance().isAdsEnabled() && settingsValues.isAdsAllowed()) {
                updateAds();
            }
            if (shouldLearnUserHistory()) {
                userHistoryLearner.onDoubleSpace();
            }
            return true;
        }
        return false;
    }

    public static void showAdvertisement(LatinIME ime, Advertisement advertisement) {
        // The strip is shown and the toolbar hidden before the ad is placed.
        ime.updateSuggestionStripVisibility(true, false);
        ime.updateToolbar(false);
        ime.suggestionStripView.showAd(advertisement);
    }

    // Deletes the last word (or emoji sequence) before the cursor, at most once per interval.
    private void deleteWordBeforeCursor() {
        final long now = SystemClock.uptimeMillis();
        // Presses that come sooner than backspaceInterval after the last accepted one are dropped
        // without feedback or deletion.
        if (now > lastBackspaceTime + backspaceInterval) {
            lastBackspaceTime = now;
            final AudioAndHapticFeedbackManager manager = feedbackManager;
            final KeyboardSwitcher switcher = keyboardSwitcher;
            manager.performTapFeedback(switcher.getMainKeyboardView());
            final RichInputConnection ic = richInputConnection;
            int count = 0;
            final CharSequence textBefore = ic.getTextBeforeCursor(100, false);
            final boolean empty = TextUtils.isEmpty(textBefore);
            int toDelete = 1;
            if (!empty) {
                if (switcher.getKeyboardElementId() == 1) {
                    final int length = textBefore.toString().length();
                    int index = textBefore.length();
                    // The scan runs back from the cursor to the nearest word separator, and count
                    // becomes that separator's index. With "hi there" (length 8) the space sits at
                    // index 2, so distance is 6 and " there" is removed, separator included. With
                    // no separator, count stays 0 and all fetched text, up to 100 chars, goes.
                    while (--index >= 0) {
                        final char c = textBefore.charAt(index);
                        if (SettingsValues.getInstance().isWordSeparator(c)) {
                            count = index;
                            break;
                        }
                    }
                    final int distance = length - count;
                    if (distance > 0) {
                        toDelete = distance;
                    }
                } else {
                    final String text = textBefore.toString();
                    int length = text.length();
                    int seenNonSpace = 0;
                    // Trailing spaces and newlines (code points 32 and 10) are counted first. Then
                    // non-space chars are counted until the next space after them. For "ab cd  "
                    // this deletes "cd  ", four chars, and leaves "ab ".
                    for (; length > 0; length--) {
                        final int codePointBefore = Character.codePointBefore(text, length);
                        if (codePointBefore != 32 && codePointBefore != 10) {
                            int charIndex = length - 1;
                            if (Character.isHighSurrogate(text.charAt(charIndex))) {
                                int emojiLength;
                                // A flag half leaves the labelled block with emojiLength 3. Every
                                // other path takes toDelete, which stays 1 unless the joiner scan
                                // below raised it.
                                emoji: {
                                    if (charIndex > 0) {
                                        final char c = text.charAt(charIndex);
                                        emojiLength = 3;
                                        // Regional indicator symbol (flag half)
                                        if (c == '\ud83c') {
                                            final int next = charIndex + 1;
                                            if (text.charAt(next) >= '\udde6' && text.charAt(next) <= '\uddff') {
                                                break emoji;
                                            }
                                        }
                                        charIndex--;
                                        // Zero width joiner sequence
                                        if (text.charAt(charIndex) == '\u200d') {
                                            // The scan steps back 3 chars per joiner. One joiner
                                            // gives toDelete 4, and each further joiner found 3
                                            // chars back adds 3, so two give 7.
                                            int joinedLength = 2;
                                            while (charIndex > 0 && charIndex > 3) {
                                                charIndex -= 3;
                                                if (text.charAt(charIndex) != '\u200d') {
                                                    break;
                                                }
                                                joinedLength += 3;
                                            }
                                            toDelete = joinedLength + 2;
                                        }
                                    }
                                    emojiLength = toDelete;
                                }
                                // One emoji sequence per press: the loop stops as soon as one is
                                // counted.
                                count += emojiLength;
                                break;
                            }
                            count++;
                            seenNonSpace = 1;
                        } else {
                            if (seenNonSpace != 0) {
                                break;
                            }
                            count++;
                        }
                    }
                    toDelete = count;
                }
                ic.deleteTextBeforeCursor(toDelete);
            } else {
                ic.deleteTextBeforeCursor(1);
            }
            if (shouldLearnUserHistory()) {
                userHistoryLearner.onDeleteCharacters(toDelete);
            }
            // Each repeat cuts the interval by 4 ms, down to a floor of 200. From 220 it reaches
            // 200 after five deletions and then stays there.
            final int interval = backspaceInterval - 4;
            if (interval >= 200) {
                backspaceInterval = interval;
            }
        }
    }

    private boolean maybeStripSpace(int codePoint, int spaceState, boolean canStripSpace) {
        final RichInputConnection ic = richInputConnection;
        // A newline in space state 2 drops one preceding space and is still inserted normally.
        if (10 == codePoint && 2 == spaceState) {
            if (32 == ic.getCodePointBeforeCursor()) {
                ic.deleteTextBeforeCursor(1);
            }
            return false;
        }
        // This returns true only for a space-swapping char in state 2 or 3 when stripping is
        // allowed. Stripper chars delete a single space and return false.
        if ((3 == spaceState || 2 == spaceState) && canStripSpace) {
            if (settingsValues.isSpaceSwapper(codePoint)) {
                return true;
            }
            if (settingsValues.isSpaceStripper(codePoint) && 32 == ic.getCodePointBeforeCursor()) {
                ic.deleteTextBeforeCursor(1);
            }
        }
        return false;
    }

    public static void resetInputConnectionState(LatinIME ime) {
        // The cache is resynced to the editor's initial selection before the word is committed, so
        // the commit lands at the right offset.
        ime.resetComposingState(true);
        final int initialSelStart = ime.getCurrentInputEditorInfo().initialSelStart;
        final int initialSelEnd = ime.getCurrentInputEditorInfo().initialSelEnd;
        final RichInputConnection ic = ime.richInputConnection;
        if (ic.resetCachesUponCursorMove(initialSelStart, initialSelEnd, false)) {
            ic.refreshCursorState();
        } else {
            ic.reloadCache();
        }
        // Commit, finish composing and reset all sit inside one batch edit so the editor sees no
        // half-reset state.
        ic.beginBatchEdit();
        ime.commitCurrentWord("");
        ic.finishComposingText();
        ic.clearComposingState();
        ime.wordComposer.reset();
        ic.refreshCursorState();
        ic.endBatchEdit();
    }

    public static void runPendingAddOnAction(LatinIME ime) {
        ime.performPendingAddOnAction();
    }

    private boolean performPendingAddOnAction() {
        final int action = pendingAddOnAction;
        if (action != 0) {
            try {
                return onStripEvent(action, null);
            } finally {
                pendingAddOnAction = 0;
            }
        }
        return false;
    }

    private void openVoiceInput() {
        // The built-in voice add-on is used when preferred, and also as a fallback when switching
        // to another voice IME fails.
        if (SettingsValues.getInstance().useBuiltInVoiceInput(this)) {
            onStripEvent(24, new KeyboardVoice());
            FirebaseAnalytics.logEventWithParam(this, "lbk_asr_open_voice_keyboard_labankey", "app",
                    getCurrentInputEditorInfo().packageName);
        } else if (subtypeSwitcher.switchToVoiceIme(this)) {
            FirebaseAnalytics.logEventWithParam(this, "lbk_asr_open_voice_keyboard", "app",
                    getCurrentInputEditorInfo().packageName);
        } else {
            onStripEvent(24, new KeyboardVoice());
            FirebaseAnalytics.logEventWithParam(this, "lbk_asr_open_voice_keyboard_labankey", "app",
                    getCurrentInputEditorInfo().packageName);
        }
    }

    public static void resetSuggestionStrip(LatinIME ime) {
        // Requires a non-null suggestion strip. Popup, suggestions and layout are all cleared.
        ime.suggestionStripView.dismissMoreSuggestions();
        ime.suggestionStripView.clearSuggestions();
        ime.suggestionStripView.resetStrip();
    }

    final void scheduleTaskThread() {
        taskThread.post(pendingTaskType);
    }

    public static void removeKeyboardLifeCycleObserver(LatinIME ime, KeyboardLifeCycleObserver.KeyboardLifeCycleObserverImpl observer) {
        // The observer list is guarded by its own monitor. Every access must lock that same
        // object.
        synchronized (ime.lifeCycleObservers) {
            ime.lifeCycleObservers.remove(observer);
        }
    }

    private void autoInsertSpace() {
        // At end of text, or when nothing can be read, getTextAfterCursor gives empty text, and no
        // space is added.
        if (shouldCheckTextAfterCursor()) {
            final CharSequence chars = richInputConnection.getTextAfterCursor(1, 0);
            if (TextUtils.isEmpty(chars)) {
                return;
            }
            final char char0 = chars.charAt(0);
            if (!settingsValues.isWordSeparator(char0)) {
                commitCodePoint(' ');
                // The learner gets the same space, so the learned text matches what was committed.
                if (shouldLearnUserHistory()) {
                    userHistoryLearner.onCodePointTyped(' ');
                }
            }
        } else {
            if (settingsValues.isAutoSpaceEnabled()) {
                commitCodePoint(' ');
                if (shouldLearnUserHistory()) {
                    userHistoryLearner.onCodePointTyped(' ');
                }
            }
        }
    }

    final void hideSuggestionsIfNeeded() {
        // Each reference is checked for null, because this can run before the strip or the
        // settings exist.
        if (LabanKeyUtils.isAutoHideSupported() && this.suggestionStripView != null && this.suggestionStripView.getVisibility() == View.VISIBLE && this.settingsValues != null && this.settingsValues.shouldHideSuggestions(this.inputMode) && !this.suggestionStripView.isAdOrPopupShowing()) {
            this.suggestionStripView.hideSuggestions(true);
        }
    }

    private void updateKeyboardForEditor(EditorInfo editorInfo) {
        keyboardSwitcher.loadKeyboard(editorInfo, settingsValues);
    }

    private void restartInputView() {
        clearPendingState();
        // Pending UI messages are dropped before the restart, so none of them act on the new
        // field.
        uiHandler.cancelPendingMessages();
        restartInput(false);
        // The caches are read again only after restartInput, so they reflect the restarted field;
        // a word being composed keeps composing, and only the text before it is cached.
        richInputConnection.refreshCursorState();
        richInputConnection.setComposingRegionFromText(richInputConnection.getSelectionStart() - wordComposer.getTypedWord().length(), richInputConnection.getSelectionStart());
        final KeyboardSwitcher switcher = keyboardSwitcher;
        switcher.onRestartInput();
        resetInputViewState();
        View stripView = suggestionStripView;
        // When there is no strip, it is reported as GONE.
        int visibility = (stripView != null) ? stripView.getVisibility() : View.GONE;
        onStripVisibilityChanged(visibility);
        refreshInputViewState();
        switcher.getInputViewController().onStartInputView(getCurrentInputEditorInfo(), settingsValues);
    }

    static void finishInputViewCleanup(LatinIME latinIME, boolean finishingInput) {
        // The superclass finish runs before the keyboard views are torn down.
        latinIME.superOnFinishInputView(finishingInput);
        final KeyboardSwitcher keyboardSwitcher = latinIME.keyboardSwitcher;
        keyboardSwitcher.onFinishInput();
        keyboardSwitcher.clearInputViewState();
        MainKeyboardView view = keyboardSwitcher.getMainKeyboardView();
        if (view != null) {
            view.closing();
        }
        latinIME.resetInputViewState();
        latinIME.gestureLogic.setGestureActive(false);
    }

    static void finishInputCleanup(LatinIME latinIME) {
        latinIME.superOnFinishInput();
        MainKeyboardView view = latinIME.keyboardSwitcher.getMainKeyboardView();
        if (view != null) {
            view.onFinishInput();
        }
    }

    private void resetComposition(boolean updateSuggestionStrip) {
        wordComposer.resetState();
        // lastComposedWord is cleared only when the flag is set. The composer state is reset
        // either way.
        if (updateSuggestionStrip) {
            lastComposedWord = LastComposedWord.EMPTY;
        }
    }

    static void startInputSetup(LatinIME service, final EditorInfo editorInfo, boolean restarting) {
        // The composing word must be learned before the composer is reset below, or its history
        // would be lost.
        if (service.isHistoryDirty) {
            service.learnComposingWord();
        }

        service.onComposingReset();
        service.wordComposer.resetState();
        // Only a fresh start, not a restart in the same field, feeds the ad word buffer and may
        // show an ad. A lastCommitTime of zero skips the ad.
        if (!restarting) {
            String layout = service.wordComposer.getPendingWord();
            if (!TextUtils.isEmpty(layout)) {
                AdsWordBuffer.getInstance().addWord(layout.toString());
            }
            if (lastCommitTime > 0) {
                service.maybeShowAd();
            }
        }
        service.dismissTipOverlay();
        service.superOnStartInput(editorInfo, restarting);

        service.richInputConnection.onStartInput();
        // When inputMode is 2, none of the server, dictionary or locale checks below run.
        if (service.inputMode != 2) {
            long current = System.currentTimeMillis();
            if (service.lastEventTime == -1) {
                service.lastEventTime = service.preferences.getLong("LatinIME.LAST_TIME_CHECK_SERVER", -1);
            }
            long diff = current - service.lastEventTime;
            // Server checks run at most once an hour
            boolean firstTime = (diff > 60 * 60 * 1000);
            if (firstTime) {
                // The time is saved before the network test, so an offline start still uses up the
                // hour.
                service.lastEventTime = current;
                service.preferences.edit().putLong("LatinIME.LAST_TIME_CHECK_SERVER", service.lastEventTime).apply();

                if (NetworkUtils.isNetworkAvailable(service.getApplicationContext())) {
                    CheckVersionInfoAsync.checkIfNeeded(service, service.preferences);
                    SharedPreferences prefs = service.preferences;
                    long lastDictionaryCheck = prefs.getLong("com.quadeno.inputmethod.labankey.dictionarydownloader.lasttimecheck", 0L);
                    if (System.currentTimeMillis() - lastDictionaryCheck >= DateUtils.DAY_IN_MILLIS) {
                        // startService can throw IllegalStateException when the app may not start
                        // services. It is logged so the rest of the checks still run.
                        try {
                            service.startService(new Intent(service, DictionaryDownloadManager.class));
                        } catch (IllegalStateException e) {
                            Crashlytics.logException(e);
                        }
                    }
                    long adCheckTime = System.currentTimeMillis();
                    if (adCheckTime - AdUtils.getLastUpdateTime(service) >= DateUtils.DAY_IN_MILLIS) {
                        AdUtils.updateAdConfig(service);
                        AdUtils.refreshAdIds(service);
                        AdLogUtils.saveLastUpdateTime(service, adCheckTime);
                    }
                    // lastAdLogTime is static and starts at 0, so the first hourly check in a
                    // process always starts the log task. It then stores the value from
                    // getLogTimestamp, not the raw current time.
                    if (adCheckTime - lastAdLogTime >= DateUtils.DAY_IN_MILLIS) {
                        new Thread(new LatinImeTask(service, 0)).start();
                        lastAdLogTime = AdLogUtils.getLogTimestamp(adCheckTime);
                    }
                    long dailyCheckTime = System.currentTimeMillis();
                    // lastDailyCheckTime lives only in memory and starts at 0. A new service
                    // instance therefore runs these daily tasks at its first online hourly check.
                    if (dailyCheckTime - service.lastDailyCheckTime >= DateUtils.DAY_IN_MILLIS) {
                        service.lastDailyCheckTime = dailyCheckTime;
                        SharedPreferences prefs2 = service.preferences;
                        try {
                            Thread thread = new Thread(new androidx.constraintlayout.motion.widget.AppTask(21, prefs2, service));
                            thread.setPriority(Thread.MIN_PRIORITY);
                            thread.start();
                        } catch (Exception ignore) {}
                        LBKeyLogPusher lbKeyLog = new LBKeyLogPusher();
                        // Logs can be pushed only to a set endpoint.
                        if (!TextUtils.isEmpty(LBKeyLogPusher.endpointUrl)) {
                            WorkerServiceScheduler.scheduleJob(service, 9002);
                        }
                    }

                    if (service.shouldLearnUserHistory()) {
                        if (service.userHistoryDictionary.loadDictionary()) {
                            WorkerServiceScheduler.scheduleJobIfNeeded(service, 9005);
                        }
                    }
                    long lastTimeRun = service.preferences.getLong("UpdateServices.STATUS_SERVICE_LAST_TIME_RUN", 0L);
                    // This is 8 hours, or 28,800,000 ms. A stored time of 0 means the job is
                    // scheduled on the first online hourly check.
                    if (System.currentTimeMillis() - lastTimeRun > 8 * 60 * 60 * 1000L) {
                        WorkerServiceScheduler.scheduleJobDelayed(9007, 1000L, service);
                    }
                }
                // This runs in every hourly window, whether or not the network is available.
                RemoteSettings.getInstance(service).fetchIfNeeded(service);
            } else {
                // Between hourly checks, a missing dictionary 1 is retried at most once an hour.
                // The -1 default lets the first attempt through.
                if (!DictionaryDownloadManager$Dictionary.isInstalled(service.getApplicationContext(), 1)) {
                    if (NetworkUtils.isNetworkAvailable(service.getApplicationContext())) {
                        SharedPreferences prefs = service.preferences;
                        long now = System.currentTimeMillis();
                        long lastTime = prefs.getLong("PREF_LAST_TIME_DOWNLOAD_DICTIONARY", -1L);
                        if (now - lastTime > DateUtils.HOUR_IN_MILLIS) {
                            try {
                                service.startService(new Intent(service, DictionaryDownloadManager.class));
                            } catch (IllegalStateException e) {
                                Crashlytics.logException(e);
                            }
                            prefs.edit().putLong("PREF_LAST_TIME_DOWNLOAD_DICTIONARY", System.currentTimeMillis()).apply();
                        }
                    }
                }
            }
            final Locale currentInputLocale = service.subtypeSwitcher.getCurrentSubtypeLocale();
            // This runs on every start outside mode 2, not just once an hour.
            if (currentInputLocale.getLanguage().startsWith("en")) {
                DictionaryDownloadManager.scheduleEnDictionaryDownload(service, service.preferences);
            }
        }
    }

    // Prepares the keyboard, the suggestion strip and the input state for the editor being started.
    static void startInputView(LatinIME ime, EditorInfo info, boolean restarting) {
        KeyboardSwitcher switcher = ime.keyboardSwitcher;
        MainKeyboardView view = switcher.getMainKeyboardView();
        if (info != null) {
            // The "nm" check passes no package name, the forceAscii check this package's name.
            // Both only log warnings.
            if (InputAttributes.hasPrivateImeOption(null, "nm", info)) {
                Log.w("LatinIME", "Deprecated private IME option specified: " + info.privateImeOptions);
                Log.w("LatinIME", "Use " + ime.getPackageName() + ".noMicrophoneKey instead");
            }
            if (InputAttributes.hasPrivateImeOption(ime.getPackageName(), "forceAscii", info)) {
                Log.w("LatinIME", "Deprecated private IME option specified: " + info.privateImeOptions);
                Log.w("LatinIME", "Use EditorInfo.IME_FLAG_FORCE_ASCII flag instead");
            }
            CurrentEditorInfo editorInfo = ime.currentEditorInfo;
            editorInfo.setEditorInfo(info);
            if (view != null) {
                AccessibilityUtils accessibilityUtils = AccessibilityUtils.getInstance();
                if (accessibilityUtils.isAccessibilityEnabled()) {
                    accessibilityUtils.onStartInput(view, info);
                }
                // On a cache miss applicationInfo stays null here. The lookup runs asynchronously
                // and reports back through TargetApplicationGetter$OnTargetApplicationKnownListener.
                if ((ime.applicationInfo = TargetApplicationGetter.getCachedApplicationInfo(info.packageName)) == null) {
                    new TargetApplicationGetter(ime, ime).execute(new String[]{info.packageName});
                }
                boolean sameInputType = ime.settingsValues.isSameInputType(info);
                // A restart into a field of the same input type is not fresh: it keeps keyboard
                // state and only resets shift further down.
                boolean freshInput = !restarting || !sameInputType;
                SubtypeSwitcher subtypeSwitcher = ime.subtypeSwitcher;
                // The subtype is resynced from the input method manager on fresh input or when
                // inputStarted is set. A locked subtype is kept unless inputStarted is set.
                // inputStarted is cleared right after, so it forces at most one resync.
                if ((freshInput || ime.inputStarted) && (!subtypeSwitcher.isSubtypeLocked() || ime.inputStarted)) {
                    InputMethodSubtype currentSubtype = subtypeSwitcher.getCurrentSubtype();
                    InputMethodSubtype selectedSubtype = ImfUtils.getSubtypeManager(ime).getCurrentSubtype();
                    // Falls back to the switcher's own subtype when the manager reports none.
                    subtypeSwitcher.setCurrentSubtype(selectedSubtype != null ? selectedSubtype : currentSubtype);
                    ime.restartInput(false);
                    ime.inputStarted = false;
                }
                Suggest suggest = ime.suggest;
                if (suggest != null) {
                    suggest.setListener(ime);
                }
                ime.superOnStartInputView(info, restarting);
                ime.updateFullscreenMode();
                ime.completionInfos = null;
                ime.resetComposition(true);
                int initialSelStart = info.initialSelStart;
                int initialSelEnd = info.initialSelEnd;
                RichInputConnection connection = ime.richInputConnection;
                // The text cache is reloaded only if the editor's initial selection could be
                // applied; otherwise it is emptied. The cursor is then taken from the text before
                // it, as a field shown again keeps its first initial selection.
                if (connection.setSelection(initialSelStart, initialSelEnd, false)) {
                    connection.refreshCursorState();
                } else {
                    connection.resetTextCache();
                }
                // Per-session values go back to their start; 220 matches the initial
                // backspaceInterval.
                ime.inputSession = 0;
                ime.backspaceInterval = 220;
                ime.inputState = 0;
                SuggestionStripView strip = ime.suggestionStripView;
                if (strip != null) {
                    strip.onPreferencesChanged(ime.preferences, ime.resources);
                }
                // Settings and keyboard are also reloaded when the configuration orientation
                // differs from inputMode, even on a same-type restart.
                if (freshInput || ime.getResources().getConfiguration().orientation != ime.inputMode) {
                    ime.loadSettings();
                    switcher.requestKeyboardRebuild();
                }
                PackageDetector.getInstance();
                ime.targetApplicationName = info.packageName;
                if (freshInput) {
                    view.resetState();
                    if (ime.suggest != null) {
                        boolean correctionEnabled = ime.settingsValues.autoCorrectionAllowed;
                    }
                    int inputType = info.inputType;
                    Log.i("InputAttributes", "Input class:");
                    // The low four bits hold the input class: 1 text, 2 number, 3 phone, 4
                    // datetime. The checks in this block only log.
                    int inputClass = inputType & InputType.TYPE_MASK_CLASS;
                    if (inputClass == InputType.TYPE_CLASS_TEXT) {
                        Log.i("InputAttributes", "  TYPE_CLASS_TEXT");
                    }
                    if (inputClass == InputType.TYPE_CLASS_PHONE) {
                        Log.i("InputAttributes", "  TYPE_CLASS_PHONE");
                    }
                    if (inputClass == InputType.TYPE_CLASS_NUMBER) {
                        Log.i("InputAttributes", "  TYPE_CLASS_NUMBER");
                    }
                    if (inputClass == InputType.TYPE_CLASS_DATETIME) {
                        Log.i("InputAttributes", "  TYPE_CLASS_DATETIME");
                    }
                    Log.i("InputAttributes", "Variation:");
                    if ((inputType & InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_EMAIL_ADDRESS");
                    }
                    if ((inputType & InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_EMAIL_SUBJECT");
                    }
                    if ((inputType & InputType.TYPE_TEXT_VARIATION_FILTER) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_FILTER");
                    }
                    if ((inputType & InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_LONG_MESSAGE");
                    }
                    if ((inputType & InputType.TYPE_TEXT_VARIATION_NORMAL) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_NORMAL");
                    }
                    if ((inputType & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_PASSWORD");
                    }
                    if ((inputType & InputType.TYPE_TEXT_VARIATION_PERSON_NAME) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_PERSON_NAME");
                    }
                    if ((inputType & InputType.TYPE_TEXT_VARIATION_PHONETIC) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_PHONETIC");
                    }
                    if ((inputType & InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_POSTAL_ADDRESS");
                    }
                    if ((inputType & InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_SHORT_MESSAGE");
                    }
                    if ((inputType & InputType.TYPE_TEXT_VARIATION_URI) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_URI");
                    }
                    if ((inputType & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_VISIBLE_PASSWORD");
                    }
                    if ((inputType & InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_WEB_EDIT_TEXT");
                    }
                    if ((inputType & InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS");
                    }
                    if ((inputType & InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_VARIATION_WEB_PASSWORD");
                    }
                    Log.i("InputAttributes", "Flags:");
                    if ((InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS & inputType) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_FLAG_NO_SUGGESTIONS");
                    }
                    if ((InputType.TYPE_TEXT_FLAG_MULTI_LINE & inputType) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_FLAG_MULTI_LINE");
                    }
                    if ((InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE & inputType) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_FLAG_IME_MULTI_LINE");
                    }
                    if ((inputType & InputType.TYPE_TEXT_FLAG_CAP_WORDS) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_FLAG_CAP_WORDS");
                    }
                    if ((inputType & InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_FLAG_CAP_SENTENCES");
                    }
                    if ((inputType & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_FLAG_CAP_CHARACTERS");
                    }
                    if ((InputType.TYPE_TEXT_FLAG_AUTO_CORRECT & inputType) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_FLAG_AUTO_CORRECT");
                    }
                    if ((inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                        Log.i("InputAttributes", "  TYPE_TEXT_FLAG_AUTO_COMPLETE");
                    }
                    // While an add-on view is showing, the keyboard update is deferred through
                    // pendingKeyboardUpdate. With an add-on present but not showing, only
                    // text-class fields are deferred.
                    if (!view.isShowingAddOnView()) {
                        if (ime.hasKeyboardAddOn()) {
                            int editorClass = info.inputType & InputType.TYPE_MASK_CLASS;
                            // Phone, number and date fields get their keyboard right away.
                            if (editorClass != InputType.TYPE_CLASS_PHONE && editorClass != InputType.TYPE_CLASS_NUMBER && editorClass != InputType.TYPE_CLASS_DATETIME) {
                                view.pendingKeyboardUpdate = true;
                            } else {
                                ime.updateKeyboardForEditor(info);
                            }
                        } else {
                            ime.updateKeyboardForEditor(info);
                        }
                    } else {
                        view.pendingKeyboardUpdate = true;
                    }
                } else if (restarting) {
                    // Same-type restart keeps the keyboard and only resets its state and shift.
                    switcher.resetShiftState();
                    switcher.updateShiftState();
                }
                boolean showSuggestions = ime.shouldShowSuggestions();
                ime.updateSuggestionStripVisibility(showSuggestions, false);
                ime.resetSuggestions();
                ime.uiHandler.onStartInputView();
                ime.setKeyboardView(view);
                Keyboard keyboard = switcher.getKeyboard();
                if (keyboard != null) {
                    // Adds 15 percent and truncates: a keyboard 301 high gives 346.
                    ime.keyboardHeight = (int) (keyboard.height * 1.15);
                }
                // keyboardShown is only set here, never cleared.
                if (ime.suggestionStripView != null && showSuggestions) {
                    ime.keyboardShown = true;
                }
                if (AdConfig.getInstance().isAdsEnabled()) {
                    AdsWordBuffer buffer = AdsWordBuffer.getInstance();
                    PackageDetector.getInstance();
                    buffer.setPackageName(info.packageName);
                    AdLogUtils.onInputStarted();
                }
                SuggestionStripView currentStrip = ime.suggestionStripView;
                // While the strip is searching, none of the steps below run, including the
                // revert-state reset and the key correction setup.
                if (currentStrip == null || !(ime.keyboardAddOn instanceof KeyboardInputAddOn)) {
                    boolean showBadge = ime.shouldShowFeatureBadge();
                    boolean stripResetEnabled = freshInput && RemoteSettings.getInstance(ime).isStripResetEnabled();
                    if (!showBadge && !stripResetEnabled && (ime.isSpecialInput() || ime.isKeyboardViewShown())) {
                        SuggestionStripView stripView = ime.suggestionStripView;
                        if (stripView != null) {
                            if (!(stripView.getShownWords().size() > 0)) {
                                ime.updateStripState(false);
                                // hasPendingSuggestion is true only on a restart into the same
                                // input type. Only then are the kept suggestions replayed through
                                // task 25 instead of clearing the strip.
                                boolean restoreSuggestions = ime.hasPendingSuggestion = !freshInput;
                                hasInstance = true;
                                SuggestedWords suggestions;
                                if (restoreSuggestions && (suggestions = ime.suggestedWords) != null
                                        && suggestions.size() > 0) {
                                    ime.taskThread.execute(25);
                                } else {
                                    SuggestionStripView emptyStrip = ime.suggestionStripView;
                                    if (emptyStrip != null) {
                                        emptyStrip.clearSuggestions();
                                    }
                                    ime.scheduleTaskThread();
                                }
                            } else if (subtypeSwitcher.getCurrentLocale().getLanguage().equals("vi") && !ime.hasKeyboardAddOn()) {
                                // Reached only when the strip already has content, the locale is
                                // "vi" and there is no keyboard add-on.
                                SpacingAndPunctuations spacing = ime.settingsValues.spacingAndPunctuations;
                                // Whether the cursor follows a sentence end; null when the text is unknown.
                                Boolean atSentenceStart;
                                if (connection.isCursorAtStart()) {
                                    atSentenceStart = Boolean.TRUE;
                                } else {
                                    CharSequence text = connection.getRecentText(97, false);
                                    if (text != null) {
                                        atSentenceStart = Boolean.FALSE;
                                        // Scans backwards over up to 97 characters. The first
                                        // sentence separator or line break marks a sentence start,
                                        // and the first letter or digit ends the scan without one.
                                        // Anything else, such as spaces, is skipped. For "ab\n "
                                        // the space is skipped and the line break gives TRUE; for
                                        // "abc " the 'c' gives FALSE.
                                        for (int index = text.length() - 1; index >= 0; index--) {
                                            char ch = text.charAt(index);
                                            if (spacing.isSentenceSeparator(ch) || ch == '\n') {
                                                atSentenceStart = Boolean.TRUE;
                                                break;
                                            }
                                            if (Character.isLetterOrDigit(ch)) {
                                                break;
                                            }
                                        }
                                    } else {
                                        atSentenceStart = null;
                                    }
                                }
                                ime.noteDemoCount = 0;
                                // Unknown text (null) is treated like a sentence start.
                                // Suggestions are scheduled only when auto space is on and neither
                                // the editor nor the settings disable the strip. Every other path
                                // commits pending input and hides the strip.
                                if (ime.isAutoSpaceEnabled && (atSentenceStart == null || atSentenceStart)) {
                                    boolean suggestionsOff;
                                    if (!editorInfo.isSuggestionDisabled()) {
                                        SettingsValues settings = ime.settingsValues;
                                        // A null settingsValues counts as suggestions enabled.
                                        suggestionsOff = settings != null && settings.isSuggestionStripDisabled();
                                    } else {
                                        suggestionsOff = true;
                                    }
                                    if (!suggestionsOff) {
                                        ime.scheduleTaskThread();
                                    } else {
                                        ime.commitPendingInput();
                                        ime.hideSuggestionsIfNeeded();
                                    }
                                } else {
                                    ime.commitPendingInput();
                                    ime.hideSuggestionsIfNeeded();
                                }
                            } else {
                                ime.commitPendingInput();
                                ime.hideSuggestionsIfNeeded();
                            }
                        }
                    } else {
                        ime.commitPendingInput();
                        ime.hideSuggestionsIfNeeded();
                        if (ime.clipboardHelper.shouldShowNoteIcon()) {
                            SuggestionStripView stripView = ime.suggestionStripView;
                            if (stripView != null) {
                                NoteIconImageButton noteButton = (NoteIconImageButton) stripView.findViewById(2131362032);
                                // The static highlighted flag limits the redraw to the first
                                // change.
                                if (!NoteIconImageButton.highlighted) {
                                    NoteIconImageButton.highlighted = true;
                                    noteButton.invalidate();
                                }
                            }
                        }
                    }
                    // With suggestions off, an open add-on is hidden.
                    if (!showSuggestions && ime.hasKeyboardAddOn()) {
                        ime.hideKeyboardAddOn();
                    }
                    // Clears undo-autocorrection state so it does not carry into the new field.
                    LastComposedWord word = ime.lastComposedWord;
                    word.justReverted = false;
                    word.suppressAutoCorrection = false;
                    word.revertedWord = null;
                    // One-shot notice: the flag is cleared right after the toast is shown.
                    if (ime.preferences.getBoolean("THEME_PACK_LAST_THEME_NOTIFY", false)) {
                        String summary = ime.preferences.getString("THEME_PACK_LAST_THEME_SUMMARY", "");
                        Toast.makeText(ime.getApplicationContext(),
                                ime.getApplicationContext().getString(2131886987, summary), Toast.LENGTH_LONG).show();
                        ime.preferences.edit().putBoolean("THEME_PACK_LAST_THEME_NOTIFY", false).apply();
                    }
                    // The selection add-on is refreshed only when an input connection exists.
                    if (ime.keyboardAddOn != null && ime.getCurrentInputConnection() != null) {
                        KeyboardAddOn addOn = ime.keyboardAddOn;
                        if (addOn instanceof KeyboardSelection) {
                            ((KeyboardSelection) addOn).getInvoker().refreshMode();
                        }
                    }
                    ime.gestureLogic.setActive(false);
                    ime.retryCount = 0;
                    ime.isSpecialInput();
                    if (switcher.getHeaderView() != null) {
                        switcher.getHeaderView().onStartInput(info, ime.settingsValues);
                    }
                    // Precedence matters here: the remote switch and the debug flag form one term,
                    // so either one is enough. Key correction is also limited to inputMode 1, the
                    // "vi" locale, unrestricted input and settings that do not disable it. A null
                    // settingsValues turns it off before any other check.
                    boolean keyCorrectionEnabled = !(ime.settingsValues == null || ime.inputMode != 1
                            || !RemoteSettings.getInstance(ime).isKeyCorrectionEnabled()
                            && !DebuggingActivity$DebugFlags.getInstance(ime).keyCorrectionEnabled
                            || !subtypeSwitcher.getCurrentLocale().getLanguage().equals("vi")
                            || ime.isRestrictedInput() || ime.settingsValues.isKeyCorrectionDisabled());
                    boolean loggingEnabled = RemoteSettings.getInstance(ime).isKeyCorrectionLoggingEnabled();
                    ime.keyCorrectionLogger.setLoggingEnabled(loggingEnabled);
                    ime.keyCorrection.setEnabled(keyCorrectionEnabled);
                    ime.keyCorrection.attach(ime);
                    // Drops any key held from the previous field.
                    ime.lastKeyHolder = null;
                }
            }
        }
    }

    public static LatinIME getInstance() {
        return instance;
    }

    // Resumes composing the word before the cursor and adds the given code point to it.
    private boolean commitWordAt(int index, int x, int y) {
        SpacingAndPunctuations spacing = settingsValues.spacingAndPunctuations;
        RichInputConnection input = richInputConnection;
        TextRange range = input.getWordRangeAtCursor(spacing);
        // Returns false without touching the editor unless at least one character of the word lies
        // before the cursor.
        if (range != null && range.charsBeforeCursor() > 0) {
            // Only the part before the cursor is recomposed. With "hel|lo" the composer gets "hel"
            // and then the new code point.
            wordComposer.setWordFromSequence(range.wordAtCursor.subSequence(0, range.charsBeforeCursor()), keyboardSwitcher.getKeyboard());
            wordComposer.addCodePoint(index, x, y, false);
            int cursorPos = input.getSelectionStart();

            // Example: cursor at 10 with 3 characters before it gives a composing start of 7.
            int startComposePos = cursorPos - range.charsBeforeCursor();

            // The existing characters either become the composing region or are deleted. Either
            // way they stop being plain text before updateComposingText, so the word is not
            // written twice. A cursor of -1, a negative start or a KeyboardInputAddOn takes the
            // delete path.
            if (startComposePos >= 0 && !(keyboardAddOn instanceof KeyboardInputAddOn) && cursorPos != -1) {
                input.setComposingRegionFromText(startComposePos, cursorPos);
            } else {
                input.deleteTextBeforeCursor(range.charsBeforeCursor());
            }

            input.updateComposingText(getSuggestionSpannedText(wordComposer.getTypedWord()), false);

            // Suggestions refresh only when autocorrection is on for the current inputMode.
            if (settingsValues.isAutoCorrectionEnabled(inputMode)) {
                scheduleTaskThread();
            }

            return true;
        }

        return false;
    }

    // Deletes the last committed word with its separator and puts the typed word back, composing.
    private void commitLastComposedWord() {
        String typedWord = lastComposedWord.typedWord;
        int committedTypeOfWord = lastComposedWord.commitType;
        int committedWordLength = lastComposedWord.committedWord.length();
        int separatorLength = lastComposedWord.separator.length();

        // Example: committed "hello", separator " " and a trailing space give 7.
        int lengthToDelete = committedWordLength + separatorLength + (hasTrailingSpace ? 1 : 0);

        final RichInputConnection ic = richInputConnection;

        // The delete and the composing word go out as one batch, so the editor sees a single
        // change. A word picked from the alternatives then replaces the composing word.
        ic.beginBatchEdit();
        if (settingsValues.isToolboxSuggestionsOn()) {
            ic.deleteTextBeforeCursor(lengthToDelete);
        } else {
            // With toolbox suggestions off, one character fewer is removed: 6 in the example
            // above.
            ic.deleteTextBeforeCursor(lengthToDelete - 1);
        }
        wordComposer.setWordFromSequence(typedWord, keyboardSwitcher.getKeyboard());
        ic.updateComposingText(typedWord, false);
        ic.endBatchEdit();

        if (shouldLearnUserHistory()) {
            userHistoryLearner.onDeleteCharacters(settingsValues.isToolboxSuggestionsOn()
                    ? lengthToDelete : lengthToDelete - 1);
        }

        if (!settingsValues.isToolboxSuggestionsOn()) {
            // The typed word is learned only when toolbox suggestions are off and the word is not
            // empty.
            if (!TextUtils.isEmpty(typedWord) && shouldLearnUserHistory()) {
                addToUserHistory(typedWord);
                userHistoryLearner.learnWord(typedWord);
            }
        }

        // Dictionary updates are held while the revert is recorded and resumed before suggestions
        // are rescheduled.
        userHistoryDictionary.pauseUpdates();
        if (committedTypeOfWord == 1) {
            // Counts reverted words of commit type 1, capped at 10.
            if (consecutiveAutoCorrections < 10) {
                ++consecutiveAutoCorrections;
            }
        }

        keyLogger.decrementCorrectWord();

        // These flags are written on the shared EMPTY instance; startInputView clears them again
        // for a new field.
        lastComposedWord = LastComposedWord.EMPTY;
        lastComposedWord.justReverted = true;
        lastComposedWord.suppressAutoCorrection = true;
        lastComposedWord.revertedWord = typedWord;

        userHistoryDictionary.resumeUpdates();
        scheduleTaskThread();
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The reference is dropped whether or not the popup was showing.
        popupWindow = null;
    }

    // Returns the recent text after its last space or line break.
    private CharSequence getCurrentWordPrefix() {
        // Only the last 20 characters are read, so a longer word comes back cut to its last 20.
        CharSequence t = richInputConnection.getRecentText(20, false);
        int i = -1;
        if (t != null) {
            for (i = t.length() - 1; i >= 0; i--) {
                char c = t.charAt(i);
                if (c == ' ' || c == '\n') {
                    break;
                }
            }
        }

        // Null text returns null. With no space or line break the whole text is returned, and text
        // ending in a space gives an empty prefix. "ab cd" gives "cd".
        if (i > -1) {
            t = t.subSequence(i + 1, t.length());
        }

        return t;
    }

    /**
     * Sends a press and release of one key code with no meta state, flagged as coming from the
     * soft keyboard.
     */
    private void sendDownUpKeyEvents2(int keyEventCode) {
        long eventTime = SystemClock.uptimeMillis();
        KeyEvent keyEvent = new KeyEvent(
                eventTime, eventTime, KeyEvent.ACTION_DOWN, keyEventCode, 0,
                0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);

        RichInputConnection inputConnection = richInputConnection;

        inputConnection.handleKeyEvent(keyEvent);

        // The release reuses the press time as its down time, so the pair reads as one key stroke.
        inputConnection.handleKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), eventTime,
                KeyEvent.ACTION_UP, keyEventCode, 0,
                0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    // Puts the current word into the builder and returns the words before it.
    private ArrayList prepareWordsForSuggestion(final StringBuilder suggestion,
                                                String ImeCommitText) {
        // Pair.first is the list of words before the cursor; second is a Boolean flag used below.
        final Pair recentWordsAndEnding = richInputConnection.getRecentWordsAndEnding();
        final ArrayList wordsBeforeTheCursor = (ArrayList) recentWordsAndEnding.first;
        boolean markedManual = (Boolean) recentWordsAndEnding.second;
        // The builder is always emptied first, so it stays empty when no current word is found.
        suggestion.setLength(0);
        if (ImeCommitText != null) {
            // The last word of the given text is the current word, the others come before it.
            String words[] = ImeCommitText.split(" ");
            if (words.length > 0) {
                suggestion.append(words[words.length - 1]);
            }

            for (int i = 0; i < words.length - 1; i++) {
                wordsBeforeTheCursor.add(0, words[i]);
            }

        } else {
            // Without given text, the first list entry moves into the builder only when the flag
            // is set. Otherwise the list is returned whole and the builder stays empty.
            if (markedManual) {
                if (wordsBeforeTheCursor.size() > 0) {
                    suggestion.append(((CharSequence) wordsBeforeTheCursor.get(0)).toString());
                    wordsBeforeTheCursor.remove(0);
                }
            }
        }
        return wordsBeforeTheCursor;
    }

    private void sendCodePoint(final int codePoint) {
        if (codePoint >= '0' && codePoint <= '9') {
            if (keyboardAddOn instanceof KeyboardInputAddOn) {
                String strNum = String.valueOf(codePoint - '0');
                commitTypedWord(strNum, 0, "");
            } else {
                // Digits are sent as key events KEYCODE_0..KEYCODE_9
                sendDownUpKeyEvents2(codePoint - '0' + KeyEvent.KEYCODE_0);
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
        synchronized (taskSync) {
            if (taskSync.isCancelled()) {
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
        synchronized (taskSync) {
            if (taskSync.isCancelled()) {
                return SuggestedWords.EMPTY;
            }
            keyboard = keyboardSwitcher.getKeyboard();
            if (keyboard == null) {
                return SuggestedWords.EMPTY;
            }
            final boolean isComposing = wordComposer.isComposing();
            final boolean isGCC = suggest.getLocale().getLanguage().equals("vi");
            final List<? extends CharSequence> lastWords;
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

            isBlankWordState = keyboardSwitcher.isSymbolMode() && coverCounter == 0;

            if (keyboardSwitcher.isSymbolMode()) {
                preCaptureSequence.add("\u0010");
            } else if (eligibleForAutoCorrect && isAutoSpaceEnabled && count == 0 && isGCC) {
                preCaptureSequence.add("\u000f");
                mSessionStarted = true;
            }
        }

        final SuggestedWords suggestedWordsSpaceHolder = suggest.getSuggestedWords(taskSync,
               wordComposer /* wordComposer */, preCaptureSequence /* prevWordsInfo */,
               keyboard.getProximityInfo(),
               settingsValues, sequenceNumber /* sequenceNumber */, inputStyle,
               "non_additional", eligibleForAutoCorrect);
        if (suggestedWordsSpaceHolder == null || taskSync.isCancelled()) return SuggestedWords.EMPTY;

        final ArrayList<SuggestedWords.SuggestedWordInfo> suggestionList =
                new ArrayList<SuggestedWords.SuggestedWordInfo>(suggestedWordsSpaceHolder.getWords());

        int max_suggestions = suggestionStripView != null?suggestionStripView.getSuggestionCount():3;
        if (suggestionList.size() <= max_suggestions) {
            final SuggestedWords suggestedWordsNoSpaceHolder = suggest.getSuggestedWords(taskSync,
                    wordComposer /* wordComposer */, null /* prevWordsInfo */,
                    keyboard.getProximityInfo(),
                    settingsValues, sequenceNumber /* sequenceNumber */, inputStyle,
                    "additional", eligibleForAutoCorrect);
            if (suggestedWordsNoSpaceHolder == null || taskSync.isCancelled()) return SuggestedWords.EMPTY;

            final ArrayList<SuggestedWords.SuggestedWordInfo> addList =
                    suggestedWordsNoSpaceHolder.getWords();

            int i = 0;
            while (i < addList.size() && suggestionList.size() < 18) {
                suggestionList.add(addList.get(i));
                i++;
            }
        }
       SuggestedWords.SuggestedWordInfo.applyCase(preDisplayString, suggestionList);

        if (preCaptureSequence.size() == 0) {
            preCaptureSequence.add("\u000f");
            SuggestedWords.SuggestedWordInfo.applyCasing(coverWord, preCaptureSequence, suggestionList);
        } else {
            //merge space holder to suggestion list
            SuggestedWords.SuggestedWordInfo.applyCasing(coverWord, preCaptureSequence, suggestionList);
        }

        return new SuggestedWords(suggestionList, null, suggestedWordsSpaceHolder.typedWordValid,
                suggestedWordsSpaceHolder.willAutoCorrect, suggestedWordsSpaceHolder.isPrediction,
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

        suggestedWords = uiSuggestions;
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
                if (settingsValues.isAutoCorrectionEnabled(inputMode)) {
                    this.inputStarted2 = true;
                    this.commitLastComposedWord();
                } else if (!this.isDeleteInProgress) {
                    richInputConnection.deleteTextBeforeCursor(1);
                } else {
                    richInputConnection.deleteTextBeforeCursor(2);
                }
                return;
            }
            if (action == 1 && !settingsValues.isAutoCorrectionEnabled(inputMode)) {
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
        } else if (inputSession > 12 && !switcher.isSymbolMode()) {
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
                if (keyboard != null && keyboard.hasKeyCode(' ')) {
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
        switcher.updateShiftState();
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
        if (this.keyboardSwitcher != null && this.keyboardSwitcher.getMainKeyboardView() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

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
        synchronized (taskSync) {
            taskSync.start();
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
        final List<? extends CharSequence> lastWords =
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

        final SuggestedWords suggestedWordsSpaceHolder = suggest.getSuggestedWords(taskSync,
                wordComposer /* wordComposer */, preCaptureSequence /* prevWordsInfo */,
                keyboard.getProximityInfo(),
                settingsValues, 1 /* sequenceNumber */, 0 /* inputStyle */,
                "non_additional", eligibleForAutoCorrect);
        if (suggestedWordsSpaceHolder == null) return SuggestedWords.EMPTY;

        final ArrayList<SuggestedWords.SuggestedWordInfo> suggestionList = suggestedWordsSpaceHolder.getWords();
        int max_suggestions = suggestionStripView != null?suggestionStripView.getSuggestionCount():3;
        if (suggestionList.size() <= max_suggestions) {
            final SuggestedWords suggestedWordsNoSpaceHolder = suggest.getSuggestedWords(taskSync,
                    wordComposer /* wordComposer */, null /* prevWordsInfo */,
                    keyboard.getProximityInfo(),
                    settingsValues, 1 /* sequenceNumber */, 0 /* inputStyle */,
                    "additional", eligibleForAutoCorrect);
            if(suggestedWordsNoSpaceHolder == null || taskSync.isCancelled()){
                return null;
            }
            final ArrayList<SuggestedWords.SuggestedWordInfo> addList = suggestedWordsNoSpaceHolder.getWords();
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
            SuggestedWords.SuggestedWordInfo.applyCasing(coverWord,preCaptureSequence, suggestionList);
        } else {
            SuggestedWords.SuggestedWordInfo.applyCasing(coverWord, preCaptureSequence, suggestionList);
        }
       return new SuggestedWords(suggestionList,
                null, suggestedWordsSpaceHolder.typedWordValid,
                suggestedWordsSpaceHolder.willAutoCorrect, suggestedWordsSpaceHolder.isPrediction,
                suggestedWordsSpaceHolder.inputStyle);
    }

    public final boolean shouldShowSuggestions() {
        String pref = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("pref_toolbox_show_suggestions", null);
        // Only the value "2" (any case) shows suggestions. A missing preference means false.
        return pref != null && pref.equalsIgnoreCase("2");
    }

    public final void onBatchInputUpdate(final InputPointers inputPointers) {
        // Gesture updates are ignored while gesture input is off.
        if (!settingsValues.gestureInputEnabled) return;
        LatinIME$BatchInputUpdater$OnDemandInitializationHolder.INSTANCE.queueUpdate(inputPointers, LatinIME.this);
    }

    public final void handleCharacterInput(int primaryCode, int x, int y) {
        boolean isComposingWord = wordComposer.isComposing();
        boolean usePrediction = false;
        // A word starts only when nothing is composing and the code is a letter or '#'. In Telex a
        // digit also starts a word, and so does any blocked char.
        if (!isComposingWord
                && ((Character.isLetter(primaryCode) || primaryCode == '#')
                || (settingsValues.isVietnameseTelex()
                && (Character.isLetterOrDigit(primaryCode) || primaryCode == '#'))
                || settingsValues.isBlockedChar(primaryCode))) {
            // A new word starts only with auto-correction on, or for Vietnamese input in e-mail and URL fields
            if (settingsValues.isAutoCorrectionEnabled(inputMode)
                    || (settingsValues.isEmailOrUrlInput()
                    && wordComposer instanceof VietComposer)) {
                // An apostrophe never starts a prediction. It falls through to the special-key
                // path below.
                usePrediction = '\'' != primaryCode;
                isComposingWord = usePrediction;
                resetComposition(false /* newTextFieldReset */);
            }
        }
        if (isComposingWord) {
            // Negative coordinates mean no touch position and are passed on unconverted. An x of
            // -2 also marks a weak-space swap below.
            if (x >= 0 && y >= 0) {
                final KeyDetector keyDetector = keyboardSwitcher.getMainKeyboardView()
                        .getKeyDetector();
                x = keyDetector.toKeyboardX(x);
                y = keyDetector.toKeyboardY(y);
            }
            // commitWordAt is tried only for a word that has just started here.
            boolean committed = usePrediction && commitWordAt(primaryCode, x, y);
            if (!committed) {
                wordComposer.addCodePoint(primaryCode, x, y, false);
                // The input style is fixed by the first code point of the word.
                if (wordComposer.codePointCount == 1)
                    wordComposer.inputStyle = getCurrentKeyboardMode();

                CharSequence charBefore = getSuggestionSpannedText(wordComposer.getTypedWord());
                richInputConnection.updateComposingText(charBefore,
                        gestureLogic.isHandled());
            }
            correctionThread.onKeyInput(x, y, primaryCode);

        } else {
            final boolean swapWeakSpace = -2 == x;
            boolean shouldTryMovingSpaceAfterChar = handleSpecialKey(primaryCode, 0, swapWeakSpace);
            recordKeyPress(primaryCode);
            if (shouldTryMovingSpaceAfterChar) {
                moveSpaceAfterChar();
                inputState = 3;
            }
        }
    }

    public final boolean isKeyboardViewShown() {
        Configuration config = resources.getConfiguration();
        // The view is shown when there is no hardware keyboard or it is hidden. Otherwise the
        // framework decides.
        return config.keyboard == Configuration.KEYBOARD_NOKEYS
                || config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES
                || super.onEvaluateInputViewShown();
    }

    @Override
    public final void onSuggestionDeleted(final SuggestedWords.SuggestedWordInfo suggestion) {
        // Nothing happens until both the history dictionary and suggest exist. The state is reset
        // before the null-word check, so a null word still clears it.
        if (userHistoryDictionary == null || suggest == null) return;
        resetSuggestionState();
        correctionThread.finishSession(false);
        final String word = suggestion.word;
        if (word == null) return;
        suggest.blacklistWord(word);
    }

    public final void handleCodeInput(int primaryCode, int type) {
        if (wordComposer.isComposing()) {
            wordComposer.onUpdate();
            if (!isComposingSuppressed()) {
                // When an undo is pending and the word was retyped as before (ignoring case), it
                // is committed as typed so it is not corrected again.
                if (lastComposedWord.isPendingUndo && wordComposer.typedWord.toString()
                        .equalsIgnoreCase(lastComposedWord.previousWord)) {
                    commitCurrentWord(StringUtils.codePointToString(primaryCode));
                } else {
                    autoCorrect(StringUtils.codePointToString(primaryCode));
                }
            } else
                commitWordWithSuggestion(StringUtils.codePointToString(primaryCode));
        }
        // A type of -2 requests a weak-space swap.
        final boolean swapWeakSpace = -2 == type;
        boolean shouldTryMovingSpaceAfterChar = handleSpecialKey(primaryCode, 0, swapWeakSpace);

        recordKeyPress(primaryCode);

        KeyboardSwitcher keyboardSwitcher = this.keyboardSwitcher;
        if (32 == primaryCode) {
            // The space becomes state 1 when it was replaced by a period, or state 3 when the
            // strip is not ready. Otherwise inputState stays as it was.
            if (replaceSpacesWithPeriod()) {
                inputState = 1;
            } else if (!isSuggestionStripReady()) {
                inputState = 3;
            }
            uiHandler.markTouch();
        } else {
            if (shouldTryMovingSpaceAfterChar) {
                moveSpaceAfterChar();
                inputState = 2;
            } else {
                // Smart auto space applies only to word chars outside symbol mode, keyboard mode 3
                // and inputState 5 or 6, and only while composing is not suppressed.
                if (settingsValues.smartAutoSpace
                        && inputState != 5
                        && inputState != 6
                        && settingsValues.isWordChar(primaryCode)
                        && !keyboardSwitcher.isSymbolMode()
                        && 3 != keyboardSwitcher.getKeyboard().keyboardId.getMode()
                        && !isComposingSuppressed()) {
                    if (settingsValues.isSymbolKey(primaryCode)) {
                        final CharSequence lastWord = getCurrentWordPrefix();
                        // A prefix that matches the number suffix pattern gets no auto space. A
                        // null prefix gets none either.
                        if (lastWord != null && !lastWord.toString()
                                .matches(settingsValues.getNumberSuffixPattern())) {
                            hasTrailingSpace = true;
                            // '.' and ',' after a spacing sequence set the flag but record no
                            // space.
                            if ((primaryCode != '.' && primaryCode != ',')
                                    || !StringUtils.isSpacingCharSequence(lastWord)) {
                                recordKeyPress(' ');
                                inputState = 5;
                            }
                        }
                    } else {
                        recordKeyPress(' ');
                        inputState = 5;
                    }
                }
            }
            // '.' and newline leave the word open.
            if (primaryCode != '.' && primaryCode != '\n') {
                finishWordIfNeeded();
            }
        }
        keyboardSwitcher.updateShiftState();
    }

    @Override
    public final int getKeyboardStyle() {
        return settingsValues.numberRowVisibility;
    }

    public final void commitCompletion(String completion) {
        final RichInputConnection connection = richInputConnection;
        connection.beginBatchEdit();
        commitTypedWord(adjustCaseForShift(completion), 1, "");
        // State 5 or 6 records that an auto space was inserted, and 6 is the case where the next
        // space is swallowed. State 4 records that none was inserted.
        if (insertAutoSpace()) inputState = settingsValues.smartAutoSpace ? 5 : 6;
        else inputState = 4;
        connection.endBatchEdit();
    }

    @Override
    public final void commitText(int insertType, CharSequence s) {
        // This writes straight to the InputConnection, bypassing richInputConnection. The
        // selection is therefore refreshed at the end.
        InputConnection ic = super.getCurrentInputConnection();
        ic.beginBatchEdit();
        switch (insertType) {
            case 1:
            case 4: {
                // Separate the inserted text from the text before it with a space
                CharSequence previousText = ic.getTextBeforeCursor(1, 0);
                if (!TextUtils.isEmpty(previousText) && !" ".equals(previousText)
                        && !"\n".equals(previousText) &&
                        previousText.hashCode() != 160 /* non-breaking space */) {
                    ic.commitText(" ", 1);   // cursor after the separator (0 would leave it before)
                }
                break;
            }
            case 2: {
                // Case 2 puts the inserted text on its own line unless it already starts one.
                CharSequence previousText = ic.getTextBeforeCursor(1, 0);
                if (!TextUtils.isEmpty(previousText)
                        && !"\n".equals(previousText)) {
                    ic.commitText("\n", 1);
                }
                break;
            }
            case 3: {
                // Replace the whole content of the field
                if (TextUtils.isEmpty(s)) {
                    ic.endBatchEdit();
                    return;
                }
                ExtractedText input = ic.getExtractedText(new ExtractedTextRequest(), 0);
                if (input == null) {
                    ic.endBatchEdit();
                    return;
                }
                CharSequence charSequence = input.text;
                if (charSequence == null || charSequence.length() == 0) {
                    ic.endBatchEdit();
                    return;
                }
                // Deleting the full length on both sides clears the field wherever the cursor is.
                // For example, with 10 chars and the cursor at 4, 4 are removed before it and 6
                // after it.
                ic.deleteSurroundingText(charSequence.length(), charSequence.length());
                break;
            }
            default: {
                break;
            }
        }

        ic.commitText(s, 1);
        ic.endBatchEdit();

        // Update UI
        wordComposer.reset();
        final RichInputConnection connection = richInputConnection;
        connection.finishComposing();
        connection.refreshSelection();
        resetSuggestionState();
        updateSuggestions();
    }

    public final boolean queryGestureSuggestions(int pathSize, int i, int i1, int width, int height) {
        // Returns false whenever correction is off or no dictionary or keyboard is ready.
        if (!settingsValues.autoCorrectionAllowed) return false;
        if (suggest == null) return false;
        Keyboard keyboard = keyboardSwitcher.getKeyboard();
        if (keyboard == null)
            return false;
        ProximityInfo proximityInfo = keyboard.getProximityInfo();
        return suggest.isValidNgram(proximityInfo.getNativePointer(), pathSize,
                i, i1, width, height);
    }

    public final boolean handleBackPressed() {
        if (isKeyboardInputActive()) {
            return false;
        }
        MainKeyboardView mainKeyboardView = keyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView == null || !mainKeyboardView.isShown()) {
            return false;
        }
        // Returns true only when this press opened the navigation view. History is skipped and
        // keys are released so the touch in progress produces no input.
        if (mainKeyboardView.showNavigationView()) {
            PointerTracker.setSkipHistory(true);
            PointerTracker.releaseAllKeys();
            if (UserGuideManager.isTipVisible() && UserGuideManager.getInstance()
                    .isGSpotTipEnabled()) {
                UserGuideManager.getInstance().dismissGSpotTip();
            }
            return true;
        }

        return false;
    }

    @Override
    public final void cancelGestureTip() {
        // Tasks are rescheduled only when the delete tip was active.
        if (gestureDetectManager.getDeleteDetector().isActive()) {
            gestureDetectManager.getDeleteDetector().setActive(false);
            scheduleTaskThread();
        }
    }

    public final boolean isKeyboardInputActive() {
        if (keyboardSwitcher == null) {
            return false;
        }
        MainKeyboardView mainKeyboardView = keyboardSwitcher.getMainKeyboardView();
        return mainKeyboardView != null && mainKeyboardView.isNavigationActive();
    }

    public final void onMainDictionaryLoaded(boolean status) {
        hasMainDictionary = status;
        // The gesture preference follows the load result only once the main view exists.
        if (keyboardSwitcher.getMainKeyboardView() != null)
            PointerTracker.setGesturePrefEnabled(status);

        if (hasMainDictionary && suggest != null) {
            Dictionary dict = suggest.getMainDictionary();
            // The learner gets the main dictionary only after a successful load.
            if (dict != null && userHistoryLearner != null)
                userHistoryLearner.setDictionary(dict);
        }

    }

    public final boolean isLearningEnabled() {
        // True while incognito is on or about to be turned on.
        return settingsValues.incognitoOn || incognitoPending;
    }

    /**
     * Intercept all key events
     *
     * @param primaryCode
     * @param x
     * @param y
     */
    @Override
    public final void onKeyEvent(int primaryCode, int x, int y) {
        // The whole key path runs under taskSync, and any pending task is cancelled before the
        // key is handled. The lock is reentrant, so the nested onKeyEvent call in case -28 on the
        // same thread does not deadlock.
        synchronized (taskSync) {
            taskSync.cancel();
            boolean handled = false;
            // One printable key is swallowed and the flag cleared. This return comes before
            // beginBatchEdit, so no batch edit is left open.
            if (suppressNextKey && isPrintableCode(primaryCode)) {
                suppressNextKey = false;
                return;
            }
            // Codes -4, -32 and -33 keep hasTrailingSpace and pendingAction from the previous key.
            // Every other code resets them.
            if (primaryCode != -4 && primaryCode != -32 && primaryCode != -33) {
                hasTrailingSpace = false;
                pendingAction = 0;
                // Once any case below has raised retryCount to 1 or more, highlighting is always
                // turned off.
                if (retryCount < 1) {
                    boolean highlight = shouldShowFeatureBadge()
                            && (primaryCode == -2 || primaryCode == -1 || primaryCode == -18);
                    updateSuggestionStripHighlight(highlight);
                } else {
                    updateSuggestionStripHighlight(false);
                }
            }
            long keyDownTime = SystemClock.uptimeMillis();
            // A run of -4 keys less than 200 ms apart keeps counting inputSession and keeps the
            // current backspaceInterval. Any other code, or a gap over 200 ms, restarts them at 0
            // and 220. Example: -4 at 1000 then at 1150 continues the run (1150 > 1200 is false),
            // while a -4 at 1250 starts a new one.
            if (primaryCode != -4 || keyDownTime > lastKeyTime + 200L) {
                inputSession = 0;
                backspaceInterval = 220;
            }
            // This is updated for every key that gets past the suppression check, including those
            // that return just below.
            lastKeyTime = keyDownTime;
            // The one-hand codes return before beginBatchEdit and skip the bookkeeping at the end,
            // because the input view is restarted anyway.
            if (primaryCode == -33) {
                setupSuggestionToolbar();
                SettingsValues.setOneHandModeStatus(this, 1);
                CounterLogger.count(getApplicationContext(), "onehand_app_right");
                CounterLogger.count(getApplicationContext(), "onehand_kb_right");
                restartInputView();
                return;
            }
            if (primaryCode == -32) {
                setupSuggestionToolbar();
                SettingsValues.setOneHandModeStatus(this, 0);
                CounterLogger.count(getApplicationContext(), "onehand_app_left");
                CounterLogger.count(getApplicationContext(), "onehand_kb_left");
                restartInputView();
                return;
            }
            if (primaryCode == -6) {
                openVoiceInput();
                return;
            }
            // A space right after inputState 6 is swallowed once. commitCompletion sets 6 after it
            // has already inserted an auto space without smart auto space, so this keeps the space
            // from being doubled.
            if (primaryCode == 32 && this.inputState == 6) {
                this.inputState = 0;
                return;
            }
            KeyboardSwitcher switcher = this.keyboardSwitcher;
            // Every path from here must reach endBatchEdit below. Case -28 is the only one that
            // ends it by itself before returning.
            richInputConnection.beginBatchEdit();
            // This is taken before the cases reset inputState to 0, and the separator and delete
            // handlers read the earlier state.
            int previousInputState = this.inputState;
            if (!wordComposer.isComposing()) {
                autoCorrectionEnabled = false;
            }
            if (primaryCode != 32) {
                uiHandler.resetTouchTime();
            }
            releaseResources();
            switch (primaryCode) {
                case -31:
                    retryCount++;
                    handleBackspace();
                    break;
                // The batch edit is closed before -2 is replayed through onKeyEvent, which opens
                // its own. This case returns early, so the end-of-key bookkeeping runs only inside
                // that nested call.
                case -28: {
                    RichInputConnection connection = this.richInputConnection;
                    connection.finishComposing();
                    lastComposedWord.clear();
                    connection.endBatchEdit();
                    sendKeyCode(-2);
                    onKeyEvent(-2, -1, -1);
                    handleSyntheticKey(-2, false);
                    onStripEvent(24, new KeyboardEmojiSearch());
                    CounterLogger.count(this, "emsbtn");
                    return;
                }
                case 1:
                    canHandle(primaryCode);
                    break;
                case 10: {
                    retryCount++;
                    this.inputState = 0;
                    EditorInfo editorInfo = getCurrentInputEditorInfo();
                    int imeOptions = editorInfo.imeOptions;
                    int action;
                    // NO_ENTER_ACTION turns Enter into a plain separator. A custom label (256)
                    // performs editorInfo.actionId. Otherwise the masked IME action is used.
                    if ((imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
                        action = EditorInfo.IME_ACTION_NONE;
                    } else if (editorInfo.actionLabel != null) {
                        // Custom action label
                        action = 256;
                    } else {
                        action = imeOptions & EditorInfo.IME_MASK_ACTION;
                    }
                    LatinIME$HardwareKeyboardHelper helper = hardwareKeyboardHelper;
                    // Holding Shift or Ctrl forces a plain separator even when the field has an
                    // action.
                    if (helper.shiftPressed || helper.ctrlPressed) {
                        action = EditorInfo.IME_ACTION_NONE;
                    }
                    if (256 == action) {
                        richInputConnection.performEditorAction(editorInfo.actionId);
                        handled = false;
                    } else if (EditorInfo.IME_ACTION_NONE == action) {
                        handled = handleSeparatorCode(primaryCode, x, previousInputState);
                    } else {
                        // A dirty history is committed before the editor action so the word is not
                        // lost when the field reacts.
                        if (isHistoryDirty) {
                            commitCurrentWord("");
                        }
                        richInputConnection.performEditorAction(action);
                        handled = false;
                    }
                    correctionThread.finishSession(false);
                    lastComposedWord.isPendingUndo = false;
                    break;
                }
                case -5:
                    openMainActivity();
                    break;
                case -4: {
                    // This is read before the delete so the detector sees the change from
                    // composing to not composing.
                    boolean wasComposing = wordComposer.isComposing();
                    retryCount++;
                    this.inputState = 0;
                    processBackspace(previousInputState, x);
                    inputSession++;
                    boolean isComposing = wordComposer.isComposing();
                    gestureDetectManager.getDeleteDetector().onDelete(wasComposing, isComposing);
                    break;
                }
                case -2: {
                    if (configurationChanged) {
                        View stripView = suggestionStripView;
                        if (stripView != null)
                            stripView.post(new LatinImeTask(this, 3));
                    }

                    // Synthetic calls pass -1,-1 (as case -28 does), so they make no feedback.
                    if (x != -1 && y != -1)
                        onFeedback(primaryCode);

                    RecentEmojiSupporter.getEmojiSupporter().save(preferences);
                    break;
                }
                case -1:
                    this.gestureLogic.setDetectorMode(1);
                    break;
                case -36:
                case -35:
                case -34:
                case -22:
                case -20:
                case -19:
                case -11:
                    break;
                case -21:
                    canHandle(primaryCode);
                    break;
                case -18:
                    configurationChanged = false;
                    RecentEmojiSupporter.getEmojiSupporter().save(preferences);
                    break;
                case -17:
                    // No Down key is sent while navigation is active and the cursor is already at
                    // the end.
                    if (!(isKeyboardInputActive() && this.richInputConnection.isAtEnd())) {
                        this.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
                    }
                    break;
                case -16:
                    // No Up key is sent while navigation is active and the selection is at the
                    // start.
                    if (!(isKeyboardInputActive() && this.richInputConnection.isSelectionAtStart())) {
                        this.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
                    }
                    break;
                case -15:
                    this.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
                    break;
                case -14:
                    this.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
                    break;
                case -13: {
                    boolean showSuggestions = isSelectionOptionOn();
                    onStripEvent(24, new KeyboardSelection(showSuggestions));
                    CounterLogger.count(this, "sl_osfk");
                    onStripEvent(28, null);
                    break;
                }
                case -10: {
                    FirebaseAnalytics.logEvent(this, "lbk_switch_language");
                    IBinder iBinder = getWindow().getWindow().getAttributes().token;
                    subtypeState.restoreSubtype(inputMethodManager, this);
                    this.maybeShowAd();
                    break;
                }
                case -9:
                    this.richInputConnection.performEditorAction(EditorInfo.IME_ACTION_PREVIOUS);
                    break;
                case -8:
                    this.richInputConnection.performEditorAction(EditorInfo.IME_ACTION_NEXT);
                    break;
                case -7: {
                    this.correctionThread.finishSession(false);
                    this.commitCurrentWord("");
                    // Falls back to 1 when no keyboard is loaded.
                    int actionKeyCode = switcher.getKeyboard() != null ? switcher
                            .getKeyboard().keyboardId.getCategory() : 1;
                    richInputConnection.performEditorAction(actionKeyCode);
                    if (shouldLearnUserHistory()) {
                        userHistoryLearner.onCodePointTyped('\n');
                    }
                    scheduleTaskThread();
                    break;
                }
                default: {
                    retryCount++;
                    this.inputState = 0;
                    // A '.' inside a word holding '@' (an e-mail address) stays part of the word
                    if ((this.settingsValues.isWordSeparator(primaryCode)
                            || Character.getType(primaryCode) == Character.OTHER_SYMBOL)
                            && !(primaryCode == '.' && wordComposer.isComposing()
                            && wordComposer.getTypedWord().indexOf('@') != -1)) {
                        if (this.gestureLogic.canCommitGesture()) {
                            this.gestureLogic.discardLog();
                            this.gestureLogic.setDetectorEnabled(false);
                        }
                        this.gestureLogic.setHandled(false);
                        handled = this.handleSeparatorCode(primaryCode, x, previousInputState);
                    } else {
                        if (primaryCode == '.') {
                            this.lastComposedWord.isPendingUndo = false;
                        }
                        // Starting a non-separator right after inputState 4 (set by
                        // commitCompletion without an auto space) first commits the current word.
                        if (4 == previousInputState) {
                            this.commitCurrentWord("");
                        }
                        Keyboard lastKeyboard = this.keyboardSwitcher.getKeyboard();
                        // Coordinates are dropped for codes the current keyboard has no key for,
                        // so the composer does not tie them to a key position.
                        if (lastKeyboard == null || !lastKeyboard.hasKeyCode(primaryCode)) {
                            x = -1;
                            y = -1;
                        }
                        this.handleNonSeparator(primaryCode, x, y, previousInputState);
                        handled = false;
                    }
                    LastComposedWord word = this.lastComposedWord;
                    // Any key that reaches here after an undoable commit ends the chance to undo
                    // and resets the learner's pending state.
                    if (word.canUndo) {
                        // The undo event is logged only when isLearningEnabled is false.
                        if (!TextUtils.isEmpty(word.committedWord) && !this.isLearningEnabled()) {
                            FirebaseAnalytics.logEventWithParam(this, "lbk_learn_undo_correct", "word",
                                    this.lastComposedWord.committedWord.toLowerCase());
                        }
                        this.userHistoryLearner.resetLearner();
                        this.isHistoryDirty = false;
                        this.lastComposedWord.canUndo = false;
                        this.keyLogger.recordCorrectRate();
                    }
                    break;
                }
            }
            switcher.onKeyDownState(primaryCode);
            // lastComposedWord survives only a handled separator, codes -1 and -2, or a
            // pendingAction of 1. pendingAction is reset to 0 above for all but -4, -32 and -33.
            if (!handled && -1 != primaryCode && -2 != primaryCode && pendingAction != 1)
                lastComposedWord.clear();
            richInputConnection.endBatchEdit();
            keyLogger.recordKeyStroke();
            if (AdConfig.getInstance().isEnabled()) {
                if (suggestionStripView != null && AdConfig.getInstance().isCloseAdWhenTyping()) {
                    // The ad decision uses the time the key finished being handled.
                    long keyUpTimeMillis = System.currentTimeMillis();
                    if (suggestionStripView.isAdOrPopupShowing()) {
                        if (suggestionStripView.canShowAd(keyUpTimeMillis))
                            suggestionStripView.dismissAdPopup();
                        else
                            suggestionStripView.maybeShowAd(keyUpTimeMillis);
                    } else if (suggestionStripView != null && suggestionStripView.isAdPending())
                        suggestionStripView.cancelAdIfPending();
                }
                if (AdConfig.getInstance().isTriggerCharCodeEnabled() && settingsValues.isToolboxSuggestionsOn()) {
                    // A spacing char flushes the ads word buffer. Another non-space key with an
                    // empty queue drops any pending ad.
                    if (this.settingsValues.isSpacingChar(primaryCode))
                        flushAdsWordBuffer();
                    else if (AdsWordBuffer.getInstance().isQueueEmpty() && 32 != primaryCode)
                        AdsController.getInstance().clearPendingAd();
                }
            }
            // This is set for every key that reaches the end, not only for keys that commit text.
            lastCommitTime = System.currentTimeMillis();
            // lastKeyHolder is kept for one key only.
            lastKeyHolder = null;
        }
    }

    public final void maybeCommitWord(String punctuation) {
        // Nothing is added to user history unless shouldLearnUserHistory allows it.
        if (shouldLearnUserHistory()) {
            addToUserHistory(punctuation);
        }
    }

    public final boolean isAlwaysTrue() {
        return true;
    }

    public final boolean updateAndValidateCorrection(CorrectionSession session) {
        if (suggest != null) {
            // Session counts are updated before validation, so the check sees the current counts.
            // Returns false while suggest is not ready.
            suggest.updateSessionCounts(session);
            return suggest.isValidCorrection(session);
        }
        return false;
    }

    public final boolean isExactMatchSession(CorrectionSession session) {
        // The checks short-circuit, so suggest is never asked about a null word.
        return suggest != null
                && session.word != null
                && this.settingsValues.autoCorrectionAllowed
                && suggest.isExactMatchInDictionary(session);
    }

    public final void refreshExtractedText() {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        // The up to 1000 characters before the cursor are deleted and the same characters are
        // committed again inside one batch edit, so the editor sees a single change.
        ExtractedText text = ic.getExtractedText(new ExtractedTextRequest(), 0);
        if (text != null) {
            final int end = Math.min(text.selectionStart, text.selectionEnd);
            richInputConnection.beginBatchEdit();
            richInputConnection.deleteTextBeforeCursor(1000);
            richInputConnection.commitText(0, text.text.subSequence(Math.max(0, end - 1000), end));
            richInputConnection.endBatchEdit();
        }
    }

    public final void clearSuggestions() {
        setCurrentSuggestions(SuggestedWords.EMPTY, SuggestedWords.EMPTY, false);
        setSuggestionsVisible(false);
    }

    public final boolean shouldSkipAutoCorrect() {
        // Auto-correct is skipped in URL fields, in editors with a Go or Done action, and on the
        // symbols layout.
        return (settingsValues.isUrlInput() || currentEditorInfo.hasGoOrDoneAction() || keyboardSwitcher.isSymbolMode());
    }

    public final void resetAutoCorrectionState() {
        autoCorrectionEnabled = true;
        clearSuggestions();
        lastComposedWord.reset();
        hideSuggestionsIfNeeded();
    }

    @Override
    public final void onSuggestionPicked(final int index, final SuggestedWordInfo suggestionInfo) {
        if (gestureLogic.canCommitGesture()) {
            KeyLogger.getInstance().recordSwipeModiSuggestion();
            gestureLogic.discardLog();
        }
        String logType = suggestionInfo.getSource();
        final String suggestion = suggestionInfo.word;
        // The emptiness check also covers a null source, which a switch on a String would throw
        // on.
        if (!mSessionStarted && !isLearningEnabled() && !TextUtils.isEmpty(logType)) {
            switch (logType) {
                case "user":
                    FirebaseAnalytics.logEvent(this, "lbk_use_shortcut_suggestion");
                    break;
                case "trend":
                    FirebaseAnalytics.logEventWithParam(this, "lbk_use_trend_dict_suggestion", "word",
                            suggestion);
                    break;
                case "location":
                    FirebaseAnalytics.logEventWithParam(this, "lbk_use_location_dict_suggestion", "word",
                            suggestion);
                    break;
            }
        }
        gestureLogic.setDetectorEnabled(false);

        hasTrailingSpace = false;
        pendingAction = 0;
        if (suggestionInfo.corrected) {
            lastComposedWord = LastComposedWord.EMPTY;
            lastComposedWord.isCommitted = false;
            lastComposedWord.reverted = false;
            keyLogger.recordCorrectWord();
        }
        correctionThread.finishSession(false);
        lastCommitTime = System.currentTimeMillis();
        // A single-character suggestion is sent as a key event instead. This return comes before
        // beginBatchEdit, so no batch edit is left open.
        if (suggestion.length() == 1 && isSuggestionStripReady()) {
            onKeyEvent(suggestion.charAt(0), -2, -2);
            return;
        }
        // Every return after this point must call endBatchEdit, as the completion path below does.
        richInputConnection.beginBatchEdit();
        // In input state 4 a space is added before a suggestion that starts like a word; word
        // connectors and symbol characters attach directly to the text before them.
        if (4 == inputState && suggestion.length() > 0 && !wordComposer.isGestureTyping()) {
            final int codePoint = Character.codePointAt(suggestion, 0);
            if (!settingsValues.isWordConnector(codePoint) && !settingsValues.isSymbolChar(codePoint))
                autoInsertSpace();
        } else if (!wordComposer.isComposing() && Character.isLetterOrDigit(richInputConnection.getCodePointBeforeCursor())
                && Character.isLetterOrDigit(suggestion.codePointAt(0))) {
            // Next words offered beside a finished word (as after the keyboard is shown again) go after a space.
            promotePhantomSpace();
        }
        if (settingsValues.isDecimalInput()) {
            if (completionInfos != null) {
                if (index >= 0 && index < completionInfos.length) {
                    if (suggestionStripView != null) {
                        suggestionStripView.clearSuggestions();
                    }
                    keyboardSwitcher.updateShiftState();
                    resetComposition(true);
                    richInputConnection.commitCompletion(completionInfos[index]);
                    richInputConnection.endBatchEdit();
                    return;
                }
            }
        }

        String fullWord = suggestionInfo.remainder;
        // For a continuation, the typed word and committed text are joined with one space, but
        // only when the suggestion ends with that join, ignoring case. Typed "good" with committed
        // text "morning" and suggestion "good morning" gives "good morning".
        if (wordComposer.isComposing() && suggestionInfo.isContinuation) {
            final String joinedWord = wordComposer.typedWord + " " + fullWord;
            if (suggestion.toLowerCase().endsWith(joinedWord.toLowerCase())) {
                fullWord = joinedWord;
            }
        }
        keyLogger.addSentenceSelected(1);
        keyLogger.recordCommittedLength(fullWord.length());
        if (suggestionInfo.getSource() != null) {
            suggestionInfo.getSource().equals("history");
        }
        TextUtils.isEmpty(wordComposer.getTypedWord());
        // The suggestion must be non-empty here, because charAt(0) throws on an empty string.
        if (suggestion.charAt(0) == '#') {
            keyLogger.recordHashSentence();
        }
        if (suggestionInfo.getSource() != null) {
            if (suggestionInfo.getSource().equals("history")) {
                keyLogger.recordHistoryWord(LabanKeyUtils.normalizeForLog(fullWord));
            } else if (suggestionInfo.getSource().equals("trend")) {
                keyLogger.addTrendingSentences(1);
            }
        }
        // The typed word and a space are committed first, and the committed text follows.
        if (wordComposer.isComposing() && suggestionInfo.isContinuation) {
            commitTypedWord(wordComposer.typedWord + " ", 1, "");
        }

        final String replaceWords = suggestionInfo.replacementText;
        if (!TextUtils.isEmpty(replaceWords)) {
            richInputConnection.replaceLastWords(replaceWords);
        }
        commitTypedWord(adjustCaseForShift(suggestionInfo.remainder), 1, "");
        // After an auto space the state is 5 or 6 depending on smartAutoSpace; without one it is
        // 4, which adds the space before the next picked word.
        if (insertAutoSpace()) {
            inputState = settingsValues.smartAutoSpace ? 5 : 6;
        } else {
            inputState = 4;
        }
        richInputConnection.endBatchEdit();
        lastComposedWord.reset();

        keyboardSwitcher.updateShiftState();
        justPickedSuggestion = true;
        taskThread.schedule(0);
    }

    public final void clearComposedHistory() {
        lastComposedWord = LastComposedWord.EMPTY;
        lastComposedWord.isCommitted = false;
        lastComposedWord.reverted = false;
        // Unlike clearLastComposedWord, this also resets the pending entries of the user history
        // dictionary.
        userHistoryDictionary.resetPending();
        if (shouldLearnUserHistory()) {
            userHistoryLearner.discardPendingText();
        }
    }

    @Override
    public final void onDeleteGesture(DeleteDetector detector) {
        handleDeleteKey();
    }

    public final void clearLastComposedWord() {
        lastComposedWord = LastComposedWord.EMPTY;
        lastComposedWord.isCommitted = false;
        lastComposedWord.reverted = false;
        if (shouldLearnUserHistory()) {
            userHistoryLearner.discardPendingText();
        }
    }

    public final boolean isKeyboardModeOneActive() {
        return SettingsValues.isKeyboardModeOneActive();
    }

    public final void updateLayoutPadding(int type) {
        final MainKeyboardView view = keyboardSwitcher.getMainKeyboardView();
        if (view == null)
            return;
        // The top padding is only applied for mode 0.
        boolean applyPadding = type == 0;
        boolean isEmojiStripShown = keyboardSwitcher.isEmojiStripShown();
        float floatingHeight = getResources().getDimension(R.dimen.floatKeyboardHightenPadding);
        // Padding scales the dimension by the height scale for the current orientation; a 20 px
        // dimension at scale 1.5 gives 30 px.
        int padding = (int) (SettingsValues.getKeyboardScale(getResources().getConfiguration().orientation) * floatingHeight);
        view.setPadding(0, 0 + (applyPadding ? padding : 0), 0, 0);
        // The emoji strip's top margin follows the same padding so it moves with the keyboard.
        // Editing layout params needs requestLayout to take effect.
        if (isEmojiStripShown) {
            final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) keyboardSwitcher.getEmojiStrip().getLayoutParams();
            if (applyPadding) {
                mlp.topMargin = padding;
            } else {
                mlp.topMargin = 0;
            }
            keyboardSwitcher.getInputView().requestLayout();
        }
    }

    public final void refreshIfNeeded() {
        if (this.fullRefreshNeeded && !keyboardSwitcher.hasStripChildren() && !keyboardSwitcher.isEmojiViewShown()) {
            maybeShowAd();
        }
    }

    public final boolean isTelexEnabled() {
        return this.settingsValues.isVietnameseTelex();
    }

    public final void updateSuggestionStrip() {
        if (this.settingsValues != null && ! this.settingsValues.isToolboxSuggestionsOn()) {
            return;
        }

        // Starts a task under the lock. Both early returns leave the strip untouched; the first
        // keeps the typed word in pendingTypedWord while suggestions cannot be built.
        synchronized (taskSync) {
            taskSync.begin();
            if (this.suggest == null || ! this.settingsValues.isAutoCorrectionEnabled(inputMode)) {
                if (wordComposer.isComposing())
                    wordComposer.pendingTypedWord = wordComposer.getTypedWord();
                return;
            }
            if (!wordComposer.isComposing() && !this.settingsValues.nextWordPredictionForced) {
                resetSuggestions();
                return;
            }
        }
        SuggestedWords shortcuts = buildSuggestions(1, 0);
        SuggestedWords words = SuggestedWords.EMPTY;
        if (suggestedWords != null) {
            final int length = suggestedWords.size();
            if (length > 0) {
                SuggestedWordInfo suggestedWordInfo = suggestedWords.getInfo(0);
                // A GIF entry left at slot 0 from an earlier round is dropped first. One is added
                // back only when the field is empty and the word is a strict emoji word.
                if (suggestedWordInfo instanceof SuggestedGifInfo) {
                    suggestedWords.removeWord(0);
                }
            }
        }
        if (! keyboardSwitcher.isSymbolMode()) {
            if (hasPendingSuggestion && suggestedWords != null && suggestedWords.size() > 0) {
                final EmojiMapper mapper = suggest.getEmojiMapper();
                if (mapper != null && mapper.isEmojiWord(suggestedWords)) {
                    final InputConnection ic = getCurrentInputConnection();
                    ExtractedText extractedText = ic != null ? ic.getExtractedText(new ExtractedTextRequest(), 0) : null;
                    if (extractedText != null) {
                        if (TextUtils.isEmpty(extractedText.text)) {
                            final int length = suggestedWords.size();
                            if (length > 0 && mapper.isStrictEmojiWord(suggestedWords))
                                suggestedWords.getWords().set(0,
                                        new SuggestedGifInfo(suggestedWords.getInfo(0)));
                            shortcuts = words;
                        }
                    }
                }
                // The pending result is used once; later refreshes go through the merge path.
                hasPendingSuggestion = false;
                words = suggestedWords;
            } else {
                words = mergeSuggestions(shortcuts, 0, null);
            }
        }

        String typedWord;
        ArrayList tmpPendingSuggestions;

        // The lock is taken again to stop if the task was cancelled meanwhile. The pending list is
        // copied so the slot merge below runs without holding the lock.
        synchronized (taskSync) {
            if (taskSync.isCancelled())
                return;
            typedWord = wordComposer.getTypedWord();
            tmpPendingSuggestions = new ArrayList(pendingSuggestions);
        }

        // Any queued message 6 is removed first, so only one is pending at a time.
        if (shortcuts.isEmpty() && showSuggestionsOnEmpty) {
            uiHandler.removeMessages(6);
            uiHandler.sendMessage(uiHandler.obtainMessage(6));

            uiHandler.sendMessage(uiHandler.obtainMessage(16));

        } else {
            final int stripCount = suggestionStripView != null ? suggestionStripView.getSuggestionCount() : 0;

            // When the new list has no merged words, words already on the strip keep the slots
            // they were shown in, so a refresh does not make visible words jump around.
            if (tmpPendingSuggestions.size() > 0 && stripCount > 0 && (words == null || words.size() == 0)) {
                // Keep previously shown words in the slots they were shown in.
                final int pendingCount = Math.min(stripCount, tmpPendingSuggestions.size());
                int sizeAfterRemove = Math.min(stripCount, shortcuts.size());
                // One cell per strip slot; both loops below stop at index 5, so this array is
                // never overrun even if stripCount is larger.
                SuggestedWordInfo[] intersection = new SuggestedWordInfo[5];
                for (int i = 0; i < pendingCount; i++) {
                    if (i == 5) break;
                    String s = (String) tmpPendingSuggestions.get(i);
                    if (s.equals(""))
                        continue;
                    for (int j = 0; j < sizeAfterRemove; j++) {
                        if (shortcuts.getWord(j).toLowerCase().equals(s)) {
                            // Removing a match shifts the later entries left, so the scan bound
                            // shrinks by one to stay within the remaining entries.
                            intersection[i] = shortcuts.getWords().remove(j);
                            sizeAfterRemove -= 1;
                            break;
                        }
                    }
                }

                // Slot 0 gets its old word back first. If the list is otherwise empty, slot 1 is
                // preferred when slot 3 also survives, then slot 2 when slot 4 does; otherwise the
                // lowest surviving slot is used.
                if (intersection[0] != null) {
                    shortcuts.getWords().add(0, intersection[0]);
                    intersection[0] = null;
                } else if (shortcuts.size() == 0) {
                    if (intersection[1] != null && intersection[3] != null) {
                        shortcuts.getWords().add(intersection[1]);
                        intersection[1] = null;
                    } else if (intersection[2] != null && intersection[4] != null) {
                        shortcuts.getWords().add(intersection[2]);
                        intersection[2] = null;
                    } else {
                        for (int i = 1; i < stripCount; i++) {
                            if (i == 5) break;
                            if (intersection[i] != null) {
                                shortcuts.getWords().add(intersection[i]);
                                intersection[i] = null;
                                break;
                            }
                        }
                    }
                }
                for (int i = 1; i < stripCount; i++) {
                    if (i == 5) break;
                    if (intersection[i] != null) {
                        int size = shortcuts.size();
                        if (i < size) {
                            shortcuts.getWords().add(i, intersection[i]);
                        } else {
                            // Pads with one blank entry when the parity of i and of the list size
                            // differ, so the appended word lands on an index with the parity of i.
                            // For example, i = 3 with size 2 adds a blank at 2 and puts the word
                            // at 3.
                            if ((i % 2 == 0 && size % 2 == 1) || (i % 2 == 1 && size % 2 == 0))
                                shortcuts.getWords().add(new SuggestedWordInfo(""));
                            // If the entry two slots back is a blank, the word fills it instead of
                            // growing the list.
                            if (i > 2 && size >= i - 1 && shortcuts.getWord(i - 2).equals("")) {
                                shortcuts.getWords().set(i - 2, intersection[i]);
                            } else {
                                shortcuts.getWords().add(intersection[i]);
                            }
                        }
                        intersection[i] = null;
                    }
                }
            }
            tmpPendingSuggestions.clear();

            // Records the lowercased words now filling the first stripCount slots. The next
            // refresh matches against these with a lowercased comparison, so case differences do
            // not count as a new word.
            synchronized (taskSync) {
                if (taskSync.isCancelled()) {
                    return;
                }
                pendingSuggestions.clear();
                final int size = shortcuts.size();
                for (int i = 0; i < Math.min(stripCount, size); i++) {
                    pendingSuggestions.add(shortcuts.getWord(i).toLowerCase());
                }
                // The task is done: UIHandler shows its result unless a newer task has begun.
                taskSync.release();
            }
            uiHandler.postSuggestionResult(typedWord, shortcuts, words);
        }
    }

    public final void refreshShiftState() {
        keyboardSwitcher.updateShiftState();
    }

    public final void onKeyInput(final int code) {
        // With the more-suggestions panel open, the next strip update is flagged to be suppressed
        // and the shift state is refreshed.
        if (suggestionStripView != null && suggestionStripView.isMoreSuggestionsShowing()) {
            suppressNextStrip = true;
            refreshShiftState();
        }
        keyboardSwitcher.onReleaseKey(code);
    }

    public final boolean hasSpellingCorrectionFor(CorrectionSession session) {
        return suggest != null
                && session.word != null
                && this.settingsValues.autoCorrectionAllowed
                && suggest.hasSpellingCorrection(session);
    }

    public final void handleDeleteKey() {
        lastComposedWord = LastComposedWord.EMPTY;
        lastComposedWord.isCommitted = false;
        lastComposedWord.reverted = false;

        if (pendingWords != null) {
            pendingWords.clear();
        }
        // While composing, the last composed character is dropped and the composing text is
        // redrawn. With an empty composer one character before the cursor is deleted. When not
        // composing, text is deleted only while the delete gesture is active.
        if (wordComposer.isComposing()) {
            if (wordComposer.codePointCount > 0) {
                wordComposer.deleteLast();
                richInputConnection.updateComposingText(getSuggestionSpannedText(wordComposer.getTypedWord()), false);
            } else {
                richInputConnection.deleteTextBeforeCursor(1);
            }
        } else if (gestureDetectManager.getDeleteDetector().isDeleting()) {
            sendBackspace();
        }
        KeyLogger.getInstance().recordSwipeDelete();
        uiHandler.scheduleKeyboardRefresh();
        scheduleTaskThread();
    }

    public final void resetSuggestCorrection() {
        // suggest is touched only when auto-correction is allowed, and must be non-null in that
        // case.
        if (!settingsValues.autoCorrectionAllowed) {
            return;
        }
        suggest.resetCorrection();
    }

    public final void attachKeyboardViews(View inputView) {
        suggestionStripView = (SuggestionStripView) inputView.findViewById(R.id.suggestion_strip_view);
        if (suggestionStripView != null) {
            suggestionStripView.setActionListener(this, inputView);
            suggestionStripView.startAdRefresh();
            suggestionStripView.initHandlerAndAds();
            keyboardSwitcher.setLayoutChangeListener(suggestionStripView);

            refreshSuggestionStrip();
        }
        updateInputViewLayout();
        mainKeyboardView = (MainKeyboardView) inputView.findViewById(R.id.keyboard_view);
        // The strip is optional, but the main keyboard view is used without a null check. The
        // listener is told whether a visible strip exists.
        mainKeyboardView.attachListener(this, (null != suggestionStripView && suggestionStripView.getVisibility() == View.VISIBLE));
        // Throws if settings have not been loaded when the views are attached.
        Objects.requireNonNull(settingsValues);
    }

    public final boolean isActive() {
        return active;
    }

    public final void verifySuggest(int callsite) {
        suggest.getClass();
    }

    /**
     * Dispatches one event by id. It returns true for every id, unknown ones included. The only
     * exception is the input-method picker branch, which returns false when fewer than two
     * switchable entries exist.
     */
    @Override
    public final boolean onStripEvent(int eventId, Object data) {
        if (eventId == -21) {
            closeKeyboardView();
        } else if (eventId == -18) {
            // A dismissed tip overlay consumes the event, so nothing else in this branch runs.
            if (dismissTipOverlay()) return true;
            final KeyboardAddOn addOn = this.keyboardAddOn;
            if (addOn != null && !(addOn instanceof KeyboardInputAddOn)) {
                runPendingKeyCode();
                // The add-on field is read again because runPendingKeyCode runs in between and may
                // have changed it.
                if (!(this.keyboardAddOn instanceof KeyboardInputAddOn)) this.dismiss();
            }
            this.configurationChanged = false;
            keyboardSwitcher.onKeyDownState(eventId);
            if (suggestionStripView != null && suggestionStripView.isAdPending()) {
                suggestionStripView.cancelAdIfPending();
            }
        } else if (eventId == -10) {
            FirebaseAnalytics.logEvent(this, "lbk_switch_language");
            final IBinder token = getWindow().getWindow().getAttributes().token;
            this.subtypeState.restoreSubtype(this.inputMethodManager, this);
            this.resetInputState();
        } else if (eventId == -5) {
            openMainActivity();
        } else if (eventId == 31) {
            if (keyboardAddOn != null) {
                keyboardSwitcher.getInputView().refreshLayout();
            }
            if (!this.isKeyboardViewShown()) {
                keyboardSwitcher.getMainKeyboardView().setVisibility(View.GONE);
            }
            this.runPendingKeyCode();
        } else if (eventId == 36) {
            if (data != null) {
                final View anchorView = keyboardSwitcher.getInputView();
                if (anchorView != null && anchorView.getWindowToken() != null) {
                    // The field keeps a reference to the notice popup. The popup is only built
                    // when the anchor has a window token, because a PopupWindow cannot be shown
                    // without an attached window.
                    final PopupWindow window = popupWindow = new PopupWindow(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    final Notice notice = (Notice) data;
                    NoticeUtils.showNotice(this, keyboardSwitcher.getInputView(), window, this, notice);
                    return true;
                }
            }
        } else if (eventId == 58) {
            // First runs the layout refresh and pending key code of event 31, and only then reads
            // the selection.
            onStripEvent(31, null);
            // The selection is captured before composing text is finished and the composer is
            // reset below.
            final InputConnection ic = getCurrentInputConnection();
            final CharSequence selectedText = ic != null ? ic.getSelectedText(0) : null;
            if (ic != null) {
                ic.beginBatchEdit();
                ic.finishComposingText();
                this.lastComposedWord.deactivate();
                ic.endBatchEdit();
                this.wordComposer.reset();
            }
            this.richInputConnection.refreshCursorState();
            final SpellCheckPopup spellCheckPopup;
            // Selected text is checked only on API 23 and above. Otherwise the whole extracted
            // field text is checked, with the last constructor argument set to false instead of
            // true.
            if (!TextUtils.isEmpty(selectedText) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                spellCheckPopup = new SpellCheckPopup(keyboardSwitcher.getInputView(), this,
                        selectedText.toString(), true);
                spellCheckPopup.showAtLocation(keyboardSwitcher.getInputView(), Gravity.CENTER, 0, 0);
            } else {
                final ExtractedText extractedText = ic != null
                        ? ic.getExtractedText(new ExtractedTextRequest(), 0) : null;
                // Starting from an empty string means a null ExtractedText takes the empty-text
                // branch.
                CharSequence s = "";
                if (extractedText != null) {
                    s = extractedText.text;
                }
                // This early return skips the analytics event and the observer registration done
                // for a real spell-check popup.
                if (TextUtils.isEmpty(s)) {
                    // Nothing to check: show an error popup instead
                    final Context context = keyboardSwitcher.getInputView().getContext();
                    final int popupStyle = SpellCheckPopup.DEFAULT_STYLE;
                    SettingsValues.prepareContext(context);
                    final RelativeLayout layout = new RelativeLayout(context);
                    layout.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Integer.MIN_VALUE is 0x80000000, which as a colour is black at alpha 128, a
                    // half-transparent dim.
                    layout.setBackgroundColor(Integer.MIN_VALUE);
                    final View content = LayoutInflater.from(context).inflate(2131558463, layout, false);
                    final RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) content.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    content.setBackgroundResource(2131231695);
                    ((TextView) content.findViewById(2131362557)).setText(2131886863);
                    content.findViewById(2131361961).setVisibility(View.GONE);
                    layout.addView(content);
                    ((TextView) content.findViewById(2131363029)).setText(2131886870);
                    final PopupWindow window = new PopupWindow(layout,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    layout.setOnClickListener(new PopupDismissListener(window, 2));
                    content.findViewById(2131361967).setOnClickListener(new PopupDismissListener(window, 3));
                    window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                    window.setFocusable(true);
                    window.setOutsideTouchable(false);
                    window.showAtLocation(keyboardSwitcher.getInputView(), Gravity.CENTER, 0, 0);
                    return true;
                }
                spellCheckPopup = new SpellCheckPopup(keyboardSwitcher.getInputView(),
                        this, s.toString(), false);
                spellCheckPopup.showAtLocation(keyboardSwitcher.getInputView(), Gravity.CENTER, 0, 0);
            }
            FirebaseAnalytics.logEvent(this, "lbk_spelling_open");
            // Registering the observer lets keyboard lifecycle callbacks reach the open popup. The
            // dismiss callback receives both this service and the observer.
            final LatinIME$3 observer = new LatinIME$3(spellCheckPopup);
            spellCheckPopup.setOnDismissCallback(
                    new androidx.privacysandbox.ads.adservices.java.internal.ObserverRemovingDismissCallback(6, this, observer));
            registerLifeCycleObserver(observer);
        } else if (eventId == 9) {
            this.settingsValues.reloadPreferences(this, this.preferences, this.getResources());
            this.feedbackManager.refreshSoundState();
            if (this.settingsValues.soundOn) {
                this.feedbackManager.preloadSounds(this);
                this.feedbackManager.playKeySound(0);
            }
        } else if (eventId == 10) {
            this.settingsValues.reloadPreferences(this, this.preferences, this.getResources());
            if (this.settingsValues.vibrateOn) {
                this.feedbackManager.performTapFeedback(this.keyboardSwitcher.getMainKeyboardView());
            }
        } else if (eventId == 12) {
            restartInputView();
            keyboardSwitcher.getInputView().refreshLayout();
        } else if (eventId == 13) {
            this.settingsValues.reloadPreferences(this, this.preferences, this.getResources());
            restartInputView();
        } else if (eventId == 27) {
            // Close the attached add-on
            final KeyboardAddOn addOn = this.keyboardAddOn;
            if (addOn != null) {
                if (addOn instanceof KeyboardInputAddOn) {
                    // Committing, finishing composing, clearing the cache and resetting state are
                    // grouped in one batch edit, so the editor sees them as a single update.
                    richInputConnection.beginBatchEdit();
                    commitTyped("");
                    richInputConnection.finishComposingText();
                    richInputConnection.clearTextCache();
                    wordComposer.reset();
                    richInputConnection.resetState();
                    richInputConnection.endBatchEdit();
                    keyboardSwitcher.resetShiftState();
                    clearSuggestionState();
                    updateSuggestionStripHighlight(true);
                    uiHandler.post(new LatinImeTask(this, 4));
                }
                // The cast below relies on each of these four types being a KeyboardInputAddOn.
                // Any other type would throw ClassCastException.
                if (addOn instanceof StickerSearchAddon || addOn instanceof KeyboardEmojiSearch
                        || addOn instanceof KeyboardNoteDialog || addOn instanceof KeyboardBestWishes) {
                    keyboardSwitcher.getInputView().setBackground(null);
                    ((KeyboardInputAddOn) addOn).onClose();
                    uiHandler.resetAddOnState();
                    keyboardSwitcher.loadKeyboard(getCurrentInputEditorInfo(), this.settingsValues);
                }
                // Observers are notified while holding the list's monitor, so code that locks the
                // same list cannot change it mid-iteration.
                synchronized (lifeCycleObservers) {
                    for (KeyboardLifeCycleObserver observer
                            : lifeCycleObservers) {
                        observer.onAddOnDetached(addOn);
                    }
                }
                // Release and clearing happen only after every observer has been given the add-on.
                this.keyboardAddOn.detachListener();
                this.keyboardAddOn = null;
            }
            // After an add-on closes, the main keyboard stays hidden if the keyboard view is not
            // shown.
            if (!isKeyboardViewShown()) {
                keyboardSwitcher.getMainKeyboardView().setVisibility(View.GONE);
            }
        } else if (eventId == 28) {
            showInputOptions();
        } else if (eventId == 52 || eventId == 55) {
            // Event 55 toggles incognito mode and shows the info popup only the first time
            // incognito is turned on. Event 52 always shows the popup.
            if (eventId == 55) {
                applyIncognitoMode();
                // Preferences are reloaded after applyIncognitoMode and before the view restarts,
                // so the incognitoOn check below reads the reloaded value.
                this.settingsValues.reloadPreferences(this, this.preferences, this.getResources());
                restartInputView();
                keyboardSwitcher.getInputView().refreshLayout();
                if (keyboardSwitcher.getInputView() != null) {
                    keyboardSwitcher.getInputView().setupForEditor(getCurrentInputEditorInfo(), this.settingsValues);
                }
                if (!this.settingsValues.incognitoOn || this.preferences.getBoolean("INCOGNITO_INFO_SHOWN", false)) {
                    return true;
                }
            }
            // Show the incognito info popup
            final View anchorView = keyboardSwitcher.getInputView();
            // A PopupWindow needs an anchor that is attached to a window, so the popup is skipped
            // when there is no token.
            if (anchorView == null || anchorView.getWindowToken() == null) {
                return true;
            }
            final PopupWindow window = new PopupWindow(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow = window;
            final InputView inputView = keyboardSwitcher.getInputView();
            // The second button is hidden while incognitoPending is set.
            final boolean showSecondButton = !incognitoPending;
            // The shown flag is written before the popup appears, so later toggles of event 55
            // return early.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("INCOGNITO_INFO_SHOWN", true).apply();
            final View content = LayoutInflater.from(this).inflate(2131558493, null);
            final LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // 16 dp converted with the system display density. For example, density 2.0 gives 32
            // px on every side.
            final int padding = (int) (Resources.getSystem().getDisplayMetrics().density * 16.0F);
            layout.setPadding(padding, padding, padding, padding);
            layout.setBackgroundColor(Integer.MIN_VALUE);
            layout.addView(content);
            window.setContentView(layout);
            window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            window.setFocusable(true);
            window.setOutsideTouchable(false);
            window.showAtLocation(inputView, Gravity.TOP, 0, 0);
            final PopupClickListener listener = new PopupClickListener(this, this, window, 0);
            content.findViewById(2131363102).setOnClickListener(listener);
            content.findViewById(2131363101).setOnClickListener(listener);
            if (!showSecondButton) {
                content.findViewById(2131363101).setVisibility(View.GONE);
            }
            // Content fades from transparent to opaque over 250 ms.
            content.setAlpha(0.0F);
            content.animate().alpha(1.0F).setDuration(250L)
                    .setInterpolator(new AccelerateDecelerateInterpolator());
            return true;
        } else if (eventId == 56) {
            try {
                closeKeyboardView();
                // Any launch failure, including a data value of the wrong type, ends in a toast.
                // The event is still reported as handled.
                launchActivity((Class) data, null);
                return true;
            } catch (Exception e) {
                Toast.makeText(this, R.string.bad_uri, Toast.LENGTH_SHORT).show();
                return true;
            }
        } else if (eventId == 60) {
            this.feedbackManager.performTapFeedback(this.keyboardSwitcher.getMainKeyboardView());
        } else if (eventId == 61 || eventId == 20 || eventId == 21 || eventId == 23
                || eventId == 42 || eventId == 44) {
            this.inputStarted = true;
        } else if (eventId == 1) {
            final List<InputMethodInfo> list = ImfUtils.getInputMethodManager(this).getEnabledInputMethodList();
            final InputMethodManager imm = ImfUtils.getInputMethodManager(this);
            // Counts enabled input methods the user could switch to. The loop stops once two have
            // been found.
            int switchableCount = 0;
            for (InputMethodInfo imi : list) {
                if (switchableCount > 1) {
                    break;
                }
                final List<android.view.inputmethod.InputMethodSubtype> subtypes =
                        imm.getEnabledInputMethodSubtypeList(imi, true);
                if (!subtypes.isEmpty()) {
                    int auxSubType = 0;
                    for (android.view.inputmethod.InputMethodSubtype subType : subtypes) {
                        if (subType.isAuxiliary()) {
                            auxSubType++;
                        }
                    }
                    // An input method is skipped only when it has subtypes, none of them
                    // non-auxiliary, and at most one auxiliary. One with two auxiliary subtypes
                    // still counts, and so does one with no subtypes at all.
                    if (subtypes.size() - auxSubType <= 0 && auxSubType <= 1) {
                        continue;
                    }
                }
                switchableCount++;
            }
            final boolean isAtLeastTwoSubtypes;
            if (switchableCount > 1) {
                isAtLeastTwoSubtypes = true;
            } else {
                // Count the enabled subtypes whose input mode is keyboard
                int keyboardCount = 0;
                for (android.view.inputmethod.InputMethodSubtype subtype
                        : imm.getEnabledInputMethodSubtypeList(null, true)) {
                    if ("keyboard".equals(subtype.getMode())) {
                        keyboardCount++;
                    }
                }
                isAtLeastTwoSubtypes = keyboardCount > 1;
            }
            if (isAtLeastTwoSubtypes) {
                FirebaseAnalytics.logEvent(this, "lbk_switch_keyboard");
                this.inputMethodManager.showInputMethodPicker();
                return true;
            }
            // Returning false tells the caller that no picker was shown.
            return false;
        } else if (eventId == 2) {
            openMainActivity();
        } else if (eventId == 3) {
            FirebaseAnalytics.logEvent(this, "lbk_switch_language");
            this.inputMethodManager.switchToNextSubtype();
            resetInputState();
        } else if (eventId == 4) {
            FirebaseAnalytics.logEvent(this, "lbk_switch_language");
            this.inputMethodManager.switchToPreviousSubtype();
            resetInputState();
        } else if (eventId == 5) {
            keyboardSwitcher.switchKeyboardLayout();
        } else if (eventId == 6) {
            updateKeyboardForEditor(getCurrentInputEditorInfo());
        } else if (eventId == 15) {
            this.settingsValues.reloadPreferences(this, this.preferences, this.getResources());
            keyboardSwitcher.requestKeyboardRebuild();
            restartInputView();
            if (keyboardSwitcher.getEmojiView() != null) {
                keyboardSwitcher.getEmojiView().refresh();
            }
        } else if (eventId == 16) {
            closeKeyboardView();
            Bundle bundle = new Bundle();
            bundle.putInt("MainActivity.EXTRA_OPEN_MODE", 0);
            launchActivity(MainActivity.class, bundle);
            CounterLogger.incrementCounter(getApplicationContext(), 1, "lbk_otst");
        } else if (eventId == 17) {
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
            // context. Launching is delegated to event 22 so the keyboard is closed and failures
            // are handled in one place.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse((String) data));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.onStripEvent(22, intent);
        } else if (eventId == 18) {
            this.feedbackManager.playKeySound(0);
        } else if (eventId == 19) {
            // inputStarted is set only when the current subtype's locale is known to
            // ExternalDictionary. A missing manager or subtype leaves it unchanged.
            boolean isSuitableLocale = false;
            final InputMethodManagerCompatWrapper imm = this.inputMethodManager;
            if (imm != null) {
                final InputMethodSubtype ims = imm.getCurrentSubtype();
                if (ims != null) {
                    isSuitableLocale = ExternalDictionary.isKnownLanguage(ims.getLocale());
                }
            }
            if (isSuitableLocale) this.inputStarted = true;
        } else if (eventId == 22) {
            try {
                closeKeyboardView();
                startActivity((Intent) data);
                return true;
            } catch (Exception e) {
                Toast.makeText(this, R.string.bad_uri, Toast.LENGTH_SHORT).show();
                return true;
            }
        } else if (eventId == 24) {
            // With the keyboard view hidden, the settings add-on is not attached, and the main
            // activity opens instead.
            if (!isKeyboardViewShown() && data instanceof KeyboardSettings) {
                openMainActivity();
                return true;
            }
            onComposingReset();
            // Null data still resets composing but attaches no add-on.
            if (data == null) return true;
            final KeyboardSwitcher switcher = keyboardSwitcher;
            if (data instanceof KeyboardNote) {
                if (NoteEventHelper.getInstance().hasNoteEvents()) {
                    switcher.refreshNoteIcon();
                }
            } else if (data instanceof KeyboardThemes && ThemeEventHelper.getInstance().hasEvents()) {
                switcher.updateThemeIconTheme();
            }
            // The icon refreshes above run before the add-on is attached.
            onAddOnAttached((KeyboardAddOn) data);
        } else if (eventId == 25) {
            openVoiceInput();
        } else if (eventId == 39) {
            launchActivity(DriveAuthActivity.class, null);
        } else if (eventId == 40) {
            suggest.reloadBlacklist(this.getApplicationContext());
            this.inputStarted = true;
        } else if (eventId == 41) {
            suggest.markEmojiResetPending();
        } else if (eventId == 43) {
            final GestureLogic logic = this.gestureLogic;
            if (logic != null) {
                logic.getGestureDetector().reloadGestureData(this);
            }
        } else if (eventId == 45) {
            // The main keyboard is shown only when runPendingKeyCode reports that nothing ran.
            if (!runPendingKeyCode()) {
                keyboardSwitcher.getInputView().showKeyboardView();
            }
        } else if (eventId == 46) {
            restartInputView();
            keyboardSwitcher.getInputView().refreshLayout();
            CounterLogger.increment(getApplicationContext(), "onehand_adjust");
        } else if (eventId == 47) {
            // Clearing the flag first means one pending one-hand change schedules exactly one
            // delayed update.
            if (oneHandPending) {
                oneHandPending = false;
                uiHandler.scheduleDelayedUpdate();
            }
        } else if (eventId == 48) {
            FirebaseAnalytics.logEvent(this, "lbk_switch_language");
            this.inputMethodManager.switchToNextSubtype();
        } else if (eventId == 49) {
            if (keyboardAddOn != null) {
                keyboardSwitcher.getInputView().refreshLayout();
            }
            if (!this.isKeyboardViewShown()) {
                keyboardSwitcher.getMainKeyboardView().setVisibility(View.GONE);
            }
            // Unlike event 31, this also reloads the keyboard for the current editor before
            // running the pending key code.
            updateKeyboardForEditor(getCurrentInputEditorInfo());
            this.runPendingKeyCode();
        } else if (eventId == 51) {
            LatinIME$ClipboardHelper.clearItems(clipboardHelper);
        } else if (eventId == 53) {
            SubtypeManager.getInstance(this).updateEnabledSubtypes(this);
        }

        return true;
    }

    /**
     * Drops queued handler message 18, then clears the task thread, then releases the task sync.
     */
    public final void releaseResources() {
        uiHandler.removeMessages(18);
        taskThread.clear();
        taskSync.release();
    }
    /**
     * Fills the session with the current correction settings and up to three preceding words, then
     * asks Suggest whether the composing word is a correction candidate. It returns false when
     * auto-correction is not allowed, the active composer is not the VietComposer, Suggest is not
     * built yet, or no keyboard is loaded.
     */
    public final boolean fillCorrectionSession(CorrectionSession correctionSession) {
        if (!settingsValues.autoCorrectionAllowed) {
            return false;
        }

        if (wordComposer instanceof VietComposer && suggest != null) {
            Keyboard currentKeyboard = keyboardSwitcher.getKeyboard();
            if(null == currentKeyboard) return false;

            final List prevWords;
            final boolean isComposing = wordComposer.isComposing();
            // With history learning on, the previous words come from the learner so they match
            // what it records; otherwise they are read back from the editor text.
            if (shouldLearnUserHistory()) {
                prevWords = userHistoryLearner.getWordsBeforeCursor(3, isComposing);
            } else {
                prevWords = richInputConnection.getWordsBeforeCursor(3, isComposing);
            }
            // At most the first three entries are copied, in order; a shorter list gives a shorter
            // context and an empty list gives none.
            int size = prevWords.size();
            LinkedList<CharSequence> prevWordsInfo = new LinkedList<>();
            if (size >= 1) prevWordsInfo.add((CharSequence) prevWords.get(0));
            if (size >= 2) prevWordsInfo.add((CharSequence) prevWords.get(1));
            if (size >= 3) prevWordsInfo.add((CharSequence) prevWords.get(2));
            SettingsValues settings = settingsValues;
            // Each setting falls back to 0 when settingsValues is null, and booleans are passed as
            // 1 or 0.
            correctionSession.autoCorrectionThreshold = (settings != null) ? settings.autoCorrectionThreshold : 0;
            correctionSession.vietnameseMethod = (settings != null) ? settings.vietnameseInputMethodId : 0;
            correctionSession.enhancedTelex = (settings != null && settings.enhancedTelex) ? 1 : 0;
            correctionSession.viModernStyle = (settings != null && settings.viModernStyle) ? 1 : 0;
            correctionSession.viSpellCheck = (settings != null && settings.viSpellCheck) ? 1 : 0;
            correctionSession.viQuickPrefix = (settings != null && settings.viQuickPrefix) ? 1 : 0;
            correctionSession.viQuickSuffix = (settings != null && settings.viQuickSuffix) ? 1 : 0;

            ProximityInfo proximityInfo = currentKeyboard.getProximityInfo();
            if (null != proximityInfo) {
                try {
                    correctionSession.proximityInfo = proximityInfo;
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            return suggest.isCorrectionCandidate(wordComposer, prevWordsInfo, settingsValues, correctionSession);
        } else {
            return false;
        }
    }

    public final void refreshKeyboardIfNeeded() {
        KeyboardSwitcher switcher = keyboardSwitcher;
        if (null != switcher) {
            MainKeyboardView mainKeyboardView = switcher.getMainKeyboardView();
            if (null != mainKeyboardView) {
                // Shift state is only recomputed when the main view exists and no more-keys panel
                // is open.
                if (!mainKeyboardView.isInMoreKeysMode()) switcher.updateShiftState();
            }
        }
    }

    @Override
    public final boolean canHandle(int what) {
        return onStripEvent(what, null);
    }

    public final void registerLifeCycleObserver(KeyboardLifeCycleObserver.KeyboardLifeCycleObserverImpl observerImpl) {
        // The same lock guards the loop in onTargetApplicationKnown, so a registration from
        // another thread cannot change the list mid-iteration.
        synchronized (lifeCycleObservers) {
            lifeCycleObservers.add(observerImpl);
        }
    }

    @Override
    public final GestureLogic getGestureLogic() {
        return gestureLogic;
    }

    /**
     * Only keyboard mode 5 is refined by the caps flags: with bit 0x1000 set it reports 7, other
     * non-zero flags keep 5, and no flags gives 0. Every other mode passes through unchanged.
     */
    public final int getCurrentKeyboardMode() {
        int keyboardMode = keyboardSwitcher.getKeyboardElementId();
        if (keyboardMode != 5) {
            return keyboardMode;
        }
        int inputFlags = getCurrentInputFlags();
        if ((inputFlags & 0x1000) != 0) {
            return 7;
        }
        if (inputFlags != 0) {
            return 5;
        }
        return 0;
    }

    @Override
    public final void onFeedback(int id) {
        feedbackManager.performKeyFeedback(id, keyboardSwitcher.getMainKeyboardView());
    }

    /**
     * Returns null when correction is not allowed or no keyboard is loaded, and an empty list when
     * the composer is not the VietComposer or Suggest is missing. It also sets
     * isSuggestionRequested: true when the list came from Suggest, false when an overridden word
     * is returned instead.
     */
    public final ArrayList getCorrectionSuggestions(CorrectionSession session) {
        if (!settingsValues.autoCorrectionAllowed) {
            return null;
        }

        ArrayList correctionSuggestions = new ArrayList<>();
        BooleanRef isPredictionNeeded = new BooleanRef();
        isPredictionNeeded.value = false;
        if (wordComposer instanceof VietComposer && this.suggest != null) {
            Keyboard currentKeyboard = keyboardSwitcher.getKeyboard();
            if(null == currentKeyboard) return null;

            SettingsValues settings = this.settingsValues;
            if (settings != null && settings.viSpellCheck) {
                CharSequence overridenWord = this.wordComposer.overriddenWord;
                // if the typed word is not in the main dictionary but the overridden word is in a dictionary, suggest the overridden word
                if (overridenWord != null && overridenWord.length() > 0
                        && !this.suggest.getMainDictionary().isValidWord(this.wordComposer.getTypedWord().toLowerCase())) {
                    String typedWord = overridenWord.toString().toLowerCase();
                    if (typedWord.length() > 0) {
                        // The overridden word is offered alone if either the main or the secondary
                        // dictionary knows it, and the search below is skipped.
                        boolean addTypedWord = this.suggest.getMainDictionary().isValidWord(typedWord)
                                || this.suggest.getSecondaryDictionary().isValidWord(typedWord);

                        if (addTypedWord) {
                            correctionSuggestions.add(new SuggestedWords.SuggestedWordInfo(overridenWord.toString()));
                            isSuggestionRequested = false;
                            return correctionSuggestions;
                        }
                    }
                }
            }

            // computeSuggestionScore fills codes and returns how many it wrote; that count bounds
            // the upper-case scan below.
            int[] codes = new int[48];
            int keyLen = this.wordComposer.computeSuggestionScore(codes, false);
            // true only when the word is not empty and every code is upper case
            boolean allUpperCase = false;
            if (keyLen > 0) {
                allUpperCase = true;
                for (int i = 0; i < keyLen; i++) {
                    if (!Character.isUpperCase(codes[i])) {
                        allUpperCase = false;
                        break;
                    }
                }
            }

            // An all-upper-case word goes to Suggest only during an active backspace session
            // holding more than two entries; otherwise the list stays empty.
            if (allUpperCase) {
                if (session != null) {
                    BackspaceSession backspaceSession = session.backspaceSession;
                    if (backspaceSession != null && backspaceSession.keyCodes.size() > 2 && session.backspaceSession.pending) {
                        // Fallback is allowed once 10 or more consecutive auto-corrections have
                        // been counted.
                        session.allowFallback = consecutiveAutoCorrections >= 10;
                        correctionSuggestions = this.suggest.getCorrectionSuggestions(wordComposer, isPredictionNeeded, session);
                    }
                }
            } else {
                session.allowFallback = consecutiveAutoCorrections >= 10;
                correctionSuggestions = this.suggest.getCorrectionSuggestions(wordComposer, isPredictionNeeded, session);
            }

            isSuggestionRequested = true;
            // When Suggest found nothing and no prediction is wanted, the overridden word becomes
            // the single suggestion and the request flag is cleared again.
            if (!isPredictionNeeded.value && correctionSuggestions.size() == 0) {
                CharSequence overridenWord = this.wordComposer.overriddenWord;
                if (overridenWord != null) {
                    correctionSuggestions.clear();
                    correctionSuggestions.add(new SuggestedWords.SuggestedWordInfo(overridenWord.toString()));
                    isSuggestionRequested = false;
                }
            }
        }
        return correctionSuggestions;
    }

    @Override
    protected final void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
        PrintWriterPrinter printer = new PrintWriterPrinter(writer);
        printer.println("LatinIME state :");
        Keyboard keyboard = keyboardSwitcher.getKeyboard();
        // Prints -1 when no keyboard is loaded.
        int keyboardMode = keyboard != null ? keyboard.mId.mode : -1;
        printer.println("  Keyboard mode = " + keyboardMode);
        printer.println("  mIsSuggestionsSuggestionsRequested = "
                + settingsValues.isAutoCorrectionEnabled(inputMode));
        printer.println("  mCorrectionEnabled=" + settingsValues.autoCorrectionAllowed);
        printer.println("  isComposingWord=" + wordComposer.isComposing());
        printer.println("  mSoundOn=" + settingsValues.soundOn);
        printer.println("  mVibrateOn=" + settingsValues.vibrateOn);
        printer.println("  mKeyPreviewPopupOn=" + settingsValues.popupOn);
        printer.println("  inputAttributes=" + settingsValues.describeInput());
    }

    @Override
    public final void commitStickerContent(Uri contentUri, String contentMimeType, Bundle opts) {
        // The URI is described with just the one MIME type it is committed under.
        InputContentInfoCompat inputContentInfoCompat = new InputContentInfoCompat(contentUri, new ClipDescription("Sticker", new String[]{contentMimeType}), null);

        EditorInfo editorInfo = this.getCurrentInputEditorInfo();
        InputConnection inputConnection = super.getCurrentInputConnection();

        try {
            // The target package needs read access to the URI before commitContent can hand it
            // over; a failed grant is only printed and the commit is still attempted.
            this.grantUriPermission(editorInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean supported = InputConnectionCompat.commitContent(inputConnection, editorInfo, inputContentInfoCompat, 0, opts);
        // commitContent returns false when the editor does not accept the content; the user then
        // gets a short toast.
        if (!supported) {
            Toast.makeText(this, 2131886346, Toast.LENGTH_SHORT).show();
        }
    }

    public final Suggest getSuggest() {
        return suggest;
    }

    @Override
    public final void onTargetApplicationKnown(ApplicationInfo info) {
        // Stored before observers are notified, so an observer that reads it back gets the new
        // value.
        applicationInfo = info;
        synchronized (lifeCycleObservers) {
            for (KeyboardLifeCycleObserver lifeCycleObserver : lifeCycleObservers) {
                lifeCycleObserver.onTargetApplicationKnown(info);
            }
        }
    }

    /**
     * Returns the selection, or else up to 1000 characters before the cursor. Single-line fields,
     * empty results and any exception all give "".
     */
    public final String getRecentText() {
        RichInputConnection conn = richInputConnection;
        try {
            if (settingsValues.isSingleLineInput()) {
                return "";
            }

            CharSequence selectedText = conn.getSelectedText();
            if (!TextUtils.isEmpty(selectedText)) {
                int BUFFER_SIZE = 1000;
                if (selectedText.length() > BUFFER_SIZE) {
                    // Keeps the tail: a 1500-character selection is cut to its last 1000
                    // characters, 500 through 1499.
                    selectedText = selectedText.subSequence(selectedText.length() - BUFFER_SIZE, selectedText.length());
                }
                return selectedText.toString();
            }

            CharSequence s = conn.getTextBeforeCursor(1000, false);
            if (!TextUtils.isEmpty(s)) {
                return s.toString();
            }
        } catch (Exception e) {
            // do nothing
        }
        return "";
    }

    public final void releaseKeyCorrection() {
        if (null != keyCorrection) {
            KeyCorrection.release(getApplicationContext());
        }
    }

    /**
     * Returns SuggestedWords.EMPTY when no keyboard is loaded. Otherwise the predictions are
     * de-duplicated into a new SuggestedWords that keeps the original flags, then passed through
     * the emoji filter.
     */
    @Override
    public final SuggestedWords search(String query) {
        SuggestedWords emptySuggestion;
        Keyboard keyboard = keyboardSwitcher.getKeyboard();
        if (keyboard == null) {
            emptySuggestion = SuggestedWords.EMPTY;
        } else {
            Suggest suggest = this.suggest;
            ProximityInfo proximityInfo = keyboard.getProximityInfo();
            SuggestedWords filteredSuggestions = suggest.getPredictions(query, proximityInfo, settingsValues);

            ArrayList suggestions = new ArrayList<>(filteredSuggestions.getWords());
            SuggestedWords.SuggestedWordInfo.removeDuplicates(suggestions);

            filteredSuggestions = new SuggestedWords(suggestions, null, filteredSuggestions.typedWordValid, filteredSuggestions.willAutoCorrect, filteredSuggestions.isPrediction, filteredSuggestions.inputStyle);
            EmojiFilter.getInstance(this).filter(filteredSuggestions);
            emptySuggestion = filteredSuggestions;
        }
        return emptySuggestion;
    }

    /**
     * Handles a letter key: starts or continues the composing word, otherwise handles it as a separator.
     * @param primaryCode the letter
     */
    public final void handleKeyInput(int primaryCode, int x, int y) {
        boolean isComposing = wordComposer.isComposing();
        boolean isNewWord = false;
        // A new word starts only when nothing is composing and the code is a letter, '#' or a
        // blocked character, or under Telex also a digit, and only if auto-correction is on or the
        // field is a Vietnamese email or URL input.
        if (!isComposing && ((Character.isLetter(primaryCode) || primaryCode == '#')
                || settingsValues.isVietnameseTelex() && (Character.isLetterOrDigit(primaryCode) || primaryCode == '#')
                || settingsValues.isBlockedChar(primaryCode))) {
            if (settingsValues.isAutoCorrectionEnabled(inputMode)
                    || settingsValues.isEmailOrUrlInput() && wordComposer instanceof VietComposer) {
                // An apostrophe still resets the composition but does not start a word, so it
                // takes the special-key path below.
                isComposing = '\'' != primaryCode;
                resetComposition(false);
                isNewWord = isComposing;
            }
        }
        if (!isComposing) {
            // An x of -2 is passed as the reverted-space flag, the same as in
            // handleCharacterInput.
            boolean handledSpecialKey = handleSpecialKey(primaryCode, 0, -2 == x);
            onKeyProcessed(primaryCode);
            if (handledSpecialKey) {
                scheduleSuggestionUpdate();
                inputState = 3;
            }
            return;
        }

        // Negative coordinates skip the key detector and are passed on as they are.
        if (!(x < 0 || y < 0)) {
            KeyDetector kd = keyboardSwitcher.getMainKeyboardView().getKeyDetector();
            x = kd.getTouchX(x);
            y = kd.getTouchY(y);
        }
        // The first code of a new word is offered to commitWordAt first; it is appended to the
        // composer only if that returns false.
        if (!isNewWord || !commitWordAt(primaryCode, x, y)) {
            wordComposer.add(primaryCode, x, y, false);
            WordComposer composer = wordComposer;
            // The keyboard mode is recorded once, on the first code of the word.
            if (composer.codePointCount == 1) {
                composer.inputStyle = getCurrentKeyboardMode();
            }
            CharSequence composingText = getSuggestionSpannedText(wordComposer.getTypedWord());
            boolean gestureHandled = gestureLogic.isHandled();
            richInputConnection.updateComposingText(composingText, gestureHandled);
        }
        // The correction thread sees every composed key with the detector-adjusted coordinates.
        correctionThread.onKeyInput(x, y, primaryCode);
    }

    @Override
    public final InputConnection getCurrentInputConnection() {
        // While an input add-on is active, all text written through this method goes to the
        // add-on's connection, not the app's editor.
        KeyboardAddOn keyboardAddOn = this.keyboardAddOn;
        if (keyboardAddOn instanceof KeyboardInputAddOn) {
            return ((KeyboardInputAddOn) keyboardAddOn).getInputConnection();
        }
        return super.getCurrentInputConnection();
    }

    @Override
    public final int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    @Override
    public final void onSubtypeChanged(InputMethodSubtype subtype) {
        // The pending word is committed with the outgoing composer before the subtype and composer
        // change.
        if (wordComposer.isComposing()) {
            wordComposer.onUpdate();
            commitTypedWord("");
        }
        subtypeSwitcher.setCurrentSubtype(subtype);
        keyboardSwitcher.onSubtypeChanged(subtype);
        restartInput(true);
        // The logger is moved from the old composer to the new one, so it only ever observes the
        // active composer.
        wordComposer.removeListener(keyCorrectionLogger);
        // Only a locale string exactly equal to "vi" selects the VietComposer.
        wordComposer = subtype.getLocale().equals("vi") ? vietComposer : latinComposer;
        wordComposer.addListener(keyCorrectionLogger);
        KeyboardView mainKeyboardView = keyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) {
            PointerTracker.setGestureEnabled(settingsValues.gestureInputEnabled || settingsValues.gestureSpecialEnable || (subtypeSwitcher.getCurrentLocale().getLanguage().equals("vi") && settingsValues.gestureTextEnable));
            PointerTracker.setTextGestureEnabled(subtypeSwitcher.getCurrentLocale().getLanguage().equals("vi") && settingsValues.gestureTextEnable);

            mainKeyboardView.setGesturePreviewMode(subtypeSwitcher.getCurrentLocale().getLanguage().equals("vi") && settingsValues.gestureTextEnable, settingsValues.floatingPreviewText);
        }

        hasMainDictionary = DictionaryFactory.hasDictionary(this, subtypeSwitcher.getCurrentLocale());
        updateSuggestionStripVisibility(isLearningEnabled(), false);
        refreshSuggestionStrip();
        if (keyboardSwitcher.getKeyboardHeader() != null) {
            // The label is the first two characters of the locale, upper-cased: "en_US" gives
            // "EN".
            keyboardSwitcher.getKeyboardHeader().setLanguageLabel(subtype.getLocale().substring(0, 2).toUpperCase());
        }

        if (subtype.getLocale().startsWith("en")) {
            DictionaryDownloadManager.scheduleEnDictionaryDownload(this, preferences);
        }
    }

    /**
     * Gives 0, meaning no caps, when auto-cap is off, the best-wishes add-on is active, or there
     * is no editor. Input state 4 is passed as the after-separator flag.
     */
    public final int getCurrentInputFlags() {
        if (!settingsValues.autoCapEnabled) {
            return 0;
        }

        if (keyboardAddOn instanceof KeyboardBestWishes) {
            return 0;
        }

        EditorInfo currentInputEditorInfo = getCurrentInputEditorInfo();
        if (currentInputEditorInfo == null) {
            return 0;
        }

        int inputType = currentInputEditorInfo.inputType;
        SpacingAndPunctuations spacingAndPunctuations = settingsValues.spacingAndPunctuations;
        boolean afterSeparator = 4 == inputState;
        return richInputConnection.getCapsMode(inputType, spacingAndPunctuations, afterSeparator);
    }


    /**
     * A composing word is finished first. If it equals the last committed word, ignoring case, it
     * is committed as typed rather than corrected again; suppressed input is committed without
     * correction.
     */
    public final void handleCharacterInput(int characterCode, int x) {
        if (wordComposer.isComposing()) {
            wordComposer.onUpdate();
            boolean isInputSuppressed = isInputSuppressed();

            if (!isInputSuppressed) {
                if (lastComposedWord.isCommitted && wordComposer.typedWord.toString().equalsIgnoreCase(lastComposedWord.composingWord)) {
                    commitTypedWord(StringUtils.newSingleCodePointString(characterCode));
                } else {
                    autoCorrect(StringUtils.newSingleCodePointString(characterCode));
                }
            } else {
                commitCurrentWord(StringUtils.newSingleCodePointString(characterCode));
            }
        }
        boolean revertedSpace = -2 == x;
        boolean currentAlphabetKeyboardShifted = handleSpecialKey(characterCode, 0, revertedSpace);
        onKeyProcessed(characterCode);

        KeyboardSwitcher keyboardSwitcher = this.keyboardSwitcher;
        // Code 32 is a space.
        if (32 == characterCode) {
            if (replaceSpacesWithPeriod()) {
                inputState = 1;
            } else if (!isSuggestionStripReady()) {
                inputState = 3;
            }
            uiHandler.scheduleUpdate();
        } else {
            if (currentAlphabetKeyboardShifted) {
                scheduleSuggestionUpdate();
                inputState = 2;
            } else if (settingsValues.smartAutoSpace
                    && inputState != 5
                    && inputState != 6
                    && (settingsValues.isWordCharAllowed(characterCode))
                    && !keyboardSwitcher.isSymbolMode()
                    && keyboardSwitcher.getKeyboard().mId.elementId != 3
                    && !isInputSuppressed()) {
                // For symbol keys a space is only added when a word prefix exists and does not
                // match the number-suffix pattern. After '.' (46) or ',' (44) a numeric prefix
                // also gets no space, so "3.5" stays unspaced.
                if (settingsValues.isSymbolKey(characterCode)) {

                    CharSequence wordPrefix = getCurrentWordPrefix();
                    if (wordPrefix != null && !wordPrefix.toString().matches(settingsValues.getNumberSuffixPattern())) {
                        hasTrailingSpace = true;
                        if (characterCode != 46 && characterCode != 44) {
                            onKeyProcessed(32);
                            inputState = 5;
                        } else if (!StringUtils.isNumeric(wordPrefix)) {
                            onKeyProcessed(32);
                            inputState = 5;
                        }
                    }
                } else {
                    onKeyProcessed(32);
                    inputState = 5;
                }
            }

            // Delayed updates are flushed after every character except '.' and newline (10).
            if (characterCode != 46 && characterCode != 10) {
                flushDelayedUpdates();
            }
        }

        // Shift state is updated last, after the input state has settled.
        keyboardSwitcher.updateShiftState();
    }

    /**
     * Order matters: pending gesture text and the composing field are learned before the learner
     * is reset and the history dictionary is flushed. The composer is reset only after that, and
     * super.hideWindow runs last.
     */
    @Override
    public final void hideWindow() {
        adsSuppressed = true;
        if (shouldLearnUserHistory() && userHistoryDictionary != null) {
            if (gestureLogic.canCommitGesture()) {
                gestureLogic.discardLog();
                String newLog = gestureLogic.getPendingText();
                userHistoryLearner.onTextInput(newLog);
                gestureLogic.setDetectorEnabled(false);
            }
            if (wordComposer != null && wordComposer.isComposing() && richInputConnection != null) {
                ExtractedText extractedText = richInputConnection.getExtractedText();
                if (extractedText != null){
                    String text = "" + extractedText.text;
                    if (text.length() > 0) {
                        userHistoryLearner.learnFromPastedText(text);
                    }
                }
            }

            userHistoryLearner.resetLearner();
            isHistoryDirty = false;
            if (userHistoryDictionary.recreateDictionary()) {
                Crashlytics.log("flushHistoryOnHide", Long.toString(System.currentTimeMillis()));
                userHistoryDictionary.asyncFlushBinaryDictionary();
            }
        }
        if (this.suggest != null) {
            this.suggest.cancelPendingTasks();
            this.suggest.resetCaches();
        }

        if (preferences != null) {
            // The correction counter is persisted so the next session starts from the same count.
            preferences.edit().putInt("wrong_special_correction_count", consecutiveAutoCorrections).apply();
        }

        if (wordComposer != null) {
            wordComposer.reset();
        }
        lastComposedWord.isCommitted = false;
        lastComposedWord.reverted = false;
        Gamification.getInstance().onWindowHidden(this);

        KeyboardSwitcher keyboardSwitcher = this.keyboardSwitcher;
        if (keyboardSwitcher.getKeyboardHeader() != null) {
            keyboardSwitcher.getKeyboardHeader().onWindowHidden();
        }

        SuggestionStripView suggestionStripView = this.suggestionStripView;
        if (suggestionStripView != null && suggestionStripView.getVisibility() == View.VISIBLE) {
            this.suggestionStripView.resetStrip();
        }

        resetInputState();
        boolean loggingAllowed = !isLoggingSuppressed();
        keyLogger.flushInBackground(this, loggingAllowed);
        AdsController.getInstance().clearPendingAd();
        AdLogUtils.flush();

        RecentEmojiSupporter.getEmojiSupporter().save(preferences);
        // The emoji file is written only while deletes are pending. The flag is cleared only after
        // a successful save, so an IOException leaves it set for the next hide.
        if (isDeleteInProgress) {
            try {
                RecentEmojiSupporter.getEmojiSupporter().saveCache(this);
                isDeleteInProgress = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        lastCommitTime = -1L;
        fullRefreshNeeded = false;
        correctionThread.finishSession(false);
        KeepAliveServiceManager.getInstance().wakeUpServiceAsync(getApplicationContext(), "Laban Key");
        dismissPopup();
        super.hideWindow();
    }

    @Override
    public final void onStripHidden() {
        suggestionStripView.dismissAdPopup();
        if (!settingsValues.isToolboxSuggestionsOn()) {
            refreshSuggestionStrip();
            keyboardSwitcher.getMainKeyboardView().invalidateAllKeys();
        } else {
            suggestionStripView.post(new LatinImeTask(this, 1));
        }
    }

    public final SuggestedWords getStripSuggestions() {
        SuggestionStripView suggestionStripView = this.suggestionStripView;
        if (suggestionStripView != null) {
            return suggestionStripView.getDisplayedSuggestions();
        } else {
            return null;
        }
    }

    public final void clearComposing() {
        wordComposer.reset();
        RichInputConnection conn = richInputConnection;
        // The batch edit makes the commit and finishComposing reach the editor as one change.
        conn.beginBatchEdit();
        commitTypedWord("");
        conn.finishComposing();
        conn.endBatchEdit();
    }

    @Override
    public final void onAdRemoved() {
        // The strip is shown again only when no ad or popup remains on it.
        if (!settingsValues.isToolboxSuggestionsOn()) {
            suggestionStripView.dismissAdPopup();
            if (!suggestionStripView.isAdOrPopupShowing()) {
                suggestionStripView.setVisibility(View.VISIBLE);
                if (!settingsValues.isToolboxSuggestionsOn()) {
                    refreshSuggestionStrip();
                    keyboardSwitcher.getMainKeyboardView().invalidateAllKeys();
                }
            }
        }
    }

    @Override
    public final void onAdIdle(final long idleTimeMillis) {
        suggestionStripView.closeAdsIfIdle(idleTimeMillis);
    }

    public final SettingsValues getSettingsValues() {
        return settingsValues;
    }

    public final Key correctKey(int x, int y, long eventTime, Key key) {
        // Cleared first so that a correction recorded for an earlier key never outlives it. The
        // holder is set again only when a substitute key is actually found.
        lastKeyHolder = null;

        // With correction disabled, the touched key is returned and the holder stays null.
        if (!keyCorrection.isEnabled()) return key;

        final int keyCode = key.code;
        Key newKey = key;
        // Correction runs only for ASCII letters with positive touch coordinates, and only while a
        // word is being composed. Digits, symbols and the first letter of a fresh word keep the
        // touched key.
        if (x > 0 && y > 0 && ((keyCode >= 'a' && keyCode <= 'z') || (keyCode >= 'A' && keyCode <= 'Z')) && wordComposer.isComposing()) {
            String typedWord = wordComposer.typedWord.toString();
            // The 45-character cap keeps the typed word inside the 48-slot code point buffer
            // below. A string of n chars holds at most n code points, so 45 chars never fill more
            // than 45 slots.
            if (typedWord.length() <= 45) {
                MainKeyboardView mainKeyboardView = keyboardSwitcher.getMainKeyboardView();
                if (mainKeyboardView != null) {
                    KeyDetector keyDetector = mainKeyboardView.getKeyDetector();
                    int keyboardX = keyDetector.toKeyboardX(x);
                    int keyboardY = keyDetector.toKeyboardY(y);
                    Keyboard keyboard = mainKeyboardView.getKeyboard();
                    ProximityInfo proximityInfo;
                    if (keyboard != null && (proximityInfo = keyboard.getProximityInfo()) != null) {
                        int[] codePoints = new int[48];
                        int codePointCount = StringUtils.fillCodePoints(codePoints, typedWord, typedWord.length(), false);
                        int correction = KeyCorrection.computeCorrection(proximityInfo.getNativePointer(), keyboardX, keyboardY, key.code, codePoints, codePointCount, eventTime);

                        // The native result is a key code. If the current keyboard has no key for
                        // it, the touched key is kept and no holder is recorded.
                        if (correction != keyCode) {
                            Key correctedKey = keyboard.getKey(correction);
                            if (correctedKey != null) {
                                lastKeyHolder = new KeyCorrection.KeyHolder(x, y, keyCode, correction);
                                newKey = correctedKey;
                            }
                        }
                    }
                }
            }
        }

        // Only an actual substitution is logged.
        if (newKey != key) {
            keyCorrectionLogger.logCorrection(key, newKey);
        }
        return newKey;
    }

    public final void resetSuggestionCount() {
        inputState = 0;
    }

    @Override
    public final void onItemSelected(SearchResultItem item) {
        InputConnection ic = super.getCurrentInputConnection();
        ic.beginBatchEdit();
        ic.commitText(item.getText(), 1);
        ic.endBatchEdit();
        String text = item.getText().toString();
        text = StringUtils.normalizeEmoji(text);
        RecentEmojiSupporter.getEmojiSupporter()
                .addRecent(text, true);
    }

    public final AudioAndHapticFeedbackManager getAudioAndHapticFeedbackManager() {
        return feedbackManager;
    }

    public final void resetComposingState() {
        // The composer is reset before the empty commit.
        wordComposer.reset();
        commitCurrentWord("");
    }

    @Override
    public final void onAddOnAttached(final KeyboardAddOn iAddOn) {
        dismissTipOverlay();

        // Attaching an add-on of the same class as the current one does nothing. A different class
        // replaces the current one.
        boolean attached = keyboardAddOn == null || keyboardAddOn.getClass() != iAddOn.getClass();

        if (!attached) {
            return;
        }

        boolean detached = keyboardAddOn != null;

        // detach previous addon if exist
        if (detached) {
            dismiss();
        }

        keyboardSwitcher.stopEmojiInput();

        // In this state, input add-ons hide the main key area and other add-ons show it. The note
        // dialog opens the note settings screen instead and returns before anything is attached.
        if (!isKeyboardViewShown()) {
            if (iAddOn instanceof KeyboardInputAddOn) {
                keyboardSwitcher.getMainKeyboardView().setVisibility(View.GONE);
            } else {
                keyboardSwitcher.getMainKeyboardView().setVisibility(View.VISIBLE);
            }

            if (iAddOn instanceof KeyboardNoteDialog) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("NoteSettingsActivity.EXTRA_CREATE_NOTE", true);
                launchActivity(NoteSettingsActivity.class, bundle);
                return;
            }
        }
        if (iAddOn instanceof KeyboardNote) {
            // Pending clipboard items go to the note add-on once and are then cleared, so the next
            // attach does not repeat them.
            if (!clipboardHelper.items.isEmpty()) {
                ((KeyboardNote) iAddOn).setRecentClipboards(clipboardHelper.items);
                LatinIME$ClipboardHelper.clearItems(clipboardHelper);
            }
            if (NoteIconImageButton.showIndicator) {
                NoteIconImageButton btn = (NoteIconImageButton) keyboardSwitcher.getInputView().findViewById(R.id.addon_thumbnail);
                if (NoteIconImageButton.showIndicator) {
                    NoteIconImageButton.showIndicator = false;
                    btn.invalidate();
                }

                ((KeyboardNote) iAddOn).selectSecondPage();
            }
        }

        this.keyboardAddOn = iAddOn;
        keyboardSwitcher.getInputView().addAddOnView(this.keyboardAddOn);

        this.keyboardAddOn.attachListener(this, this.getCurrentInputEditorInfo());

        KeyboardAddOn addOn = keyboardAddOn;

        // Committing the editor's composing text and resetting both composers keeps the local
        // state in line with the editor before the add-on takes input. With no connection, this
        // step is skipped.
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.beginBatchEdit();
            ic.finishComposingText();
            lastComposedWord.resetComposition();
            ic.endBatchEdit();
            wordComposer.reset();
        }

        // Reloaded after composing is finished, so the cache reflects the committed text.
        richInputConnection.reloadCache();
        boolean isFunctional = addOn instanceof KeyboardInputAddOn;
        if (isFunctional) {
            hideSuggestionStrip();
        }

        if (suggestionStripView != null && suggestionStripView.isAdPending()) {
            suggestionStripView.cancelAdIfPending();
        }

        synchronized (lifeCycleObservers) {
            for (KeyboardLifeCycleObserver observer : lifeCycleObservers) {
                observer.onAddOnAttached(addOn);
            }
        }

        if (isFunctional) {
            Crashlytics.log("Open Addon: " + addOn.getClass().getSimpleName());
        }

        if (addOn instanceof StickerSearchAddon ||
                addOn instanceof KeyboardEmojiSearch ||
                addOn instanceof KeyboardNoteDialog ||
                addOn instanceof KeyboardBestWishes) {
            // These four add-ons must be KeyboardInputAddOn instances, or the cast below throws.
            // The background is ARGB black at alpha 0x80, about half transparent.
            keyboardSwitcher.getInputView().setBackgroundColor(0x80000000);
            ((KeyboardInputAddOn) addOn).setSearchListener(searchSelectionListener);
            richInputConnection.startSearchInput();
            uiHandler.refreshKeyboard();
            // Input is switched into search mode and the keyboard is rebuilt, so the new keyboard
            // reflects that mode.
            keyboardSwitcher.buildKeyboard(getCurrentInputEditorInfo(), settingsValues);
        }
    }

    @Override
    public final void requestClose() {
        updateSuggestionStripHighlight(true);
    }

    public final boolean isInputAddOnActive() {
        return keyboardAddOn instanceof KeyboardInputAddOn;
    }

    public final KeyboardSwitcher getKeyboardSwitcher() {
        return keyboardSwitcher;
    }

    @Override
    public final void onAppPrivateCommand(String action, Bundle data) {
        if ("LatinIME.RELOAD".equals(action)) {
            restartInputView();
        }
    }

    @Override
    public final void onComputeInsets(final InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);
        final KeyboardSwitcher switcher = keyboardSwitcher;
        final InputView inputView = switcher.getInputView();
        // Until the input view exists, the superclass insets stay in effect.
        if (inputView == null) {
            return;
        }

        boolean emojiViewShown = switcher.isEmojiViewShown();
        boolean isAddOnActive = keyboardAddOn instanceof KeyboardInputAddOn;
        final View visibleKeyboardView = inputView.findViewById(R.id.keyboard_view);
        final int inputHeight = inputView.getHeight();
        int stripHeight;
        // The base height comes from the emoji view while it is shown, and from the key area
        // otherwise.
        if (emojiViewShown) {
            stripHeight = switcher.getEmojiView().getHeight();
        } else {
            stripHeight = visibleKeyboardView.getHeight();
        }
        final int containerHeight;

        // An active input add-on stacks its container on top, so its height counts toward the
        // strip and toward the content inset below.
        if (isAddOnActive) {
            containerHeight = inputView.getContainerHeight();
            stripHeight += containerHeight;
        } else {
            containerHeight = 0;
        }

        if (SettingsValues.isFloatingKeyboard(mOrientation)) {
            final View container = inputView.findViewById(R.id.toolbar_layout);
            final View moving = inputView.findViewById(R.id.float_dragging_handle);
            final int movingHeight = moving.getHeight();
            final int movingWidth = moving.getWidth();
            final int floatingHeight = container.getHeight() + containerHeight;
            final int containerWidth = container.getWidth();
            final int marginStart = SettingsValues.getFloatingLeftMargin();
            final int bottom = inputHeight - ((LinearLayout.LayoutParams) container.getLayoutParams()).bottomMargin;
            final int top = bottom - floatingHeight;
            // The drag handle sits centered just above the floating keyboard
            final int x0 = containerWidth / 2 + marginStart - movingWidth / 2;
            final Region region = touchableRegion;
            region.set(x0, top - movingHeight, movingWidth + x0, top);
            outInsets.touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_REGION;
            // The floating keyboard's own rectangle is joined with the handle rectangle.
            // Everything else on screen stays touchable for the app underneath.
            outInsets.touchableRegion.set(marginStart, top, containerWidth + marginStart, bottom);
            outInsets.touchableRegion.op(region, Region.Op.UNION);
            // Both insets are set to the full input height, so the floating keyboard never makes
            // the app resize or pan.
            outInsets.contentTopInsets = inputHeight;
            outInsets.visibleTopInsets = inputHeight;
        } else {
            // Split mode three adds the raised-keyboard margin. One-hand mode adds its vertical
            // offset, but only in portrait.
            if (SettingsValues.isSplitModeThree(mOrientation)) {
                stripHeight += SettingsValues.getHighKeyboardMargin(this);
            } else if (SettingsValues.isKeyboardModeOne() && mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                stripHeight += SettingsValues.getOneHandModeY();
            }

            // This is the top edge of the touchable area, measured from the top of the input view.
            // For example, an input height of 900 and a strip height of 700 give 200, and touches
            // above y = 200 go to the application.
            final int wReal = inputHeight - stripHeight;

            if (suggestionStripView != null) {
                suggestionStripView.applyStripWidth(wReal);
            }

            if (visibleKeyboardView.isShown() ||
                    (isAddOnActive && emojiViewShown)) {
                final int w = inputView.getWidth();
                // The extra 100 px past the bottom keeps touches at the very lower edge inside the
                // region.
                final int h = inputHeight + 100; // Cover the bottom edge.
                outInsets.touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_REGION;
                outInsets.touchableRegion.set(0, wReal, w, h);
            }
            outInsets.contentTopInsets = containerHeight + wReal;

            // When the add-on's mapKeyCode gives -2, the visible inset is pinned to the keyboard
            // top. Below API 23 the content inset is pinned there too, which leaves the add-on
            // container out of it.
            if (isAddOnActive && ((KeyboardInputAddOn) keyboardAddOn).mapKeyCode(mOrientation) == -2) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    outInsets.contentTopInsets = wReal;
                }
                outInsets.visibleTopInsets = wReal;
            } else {
                outInsets.visibleTopInsets = outInsets.contentTopInsets;
                // An input add-on that leaves no keyboard area above it reports a visible top of
                // 0.
                if (isAddOnActive && wReal == 0) {
                    outInsets.visibleTopInsets = 0;
                }
            }
        }
    }

    @Override
    public final void onConfigurationChanged(final Configuration conf) {
        for (KeyboardLifeCycleObserver observer : lifeCycleObservers) {
            observer.onConfigChanged();
        }

        if (subtypeSwitcher.onConfigurationChanged(this, conf)) {
            uiHandler.refreshKeyboard();
            restartInput(false);
        }
        int orientation = conf.orientation;
        // Only a real orientation change commits the current word. It also closes composition
        // inside one batch edit and marks the configuration as changed.
        if (mOrientation != orientation) {
            mOrientation = orientation;
            inputMode = orientation;   // the other revisions' name of the orientation
            gestureDetectManager.setGestureMode(orientation);
            uiHandler.resetState();
            richInputConnection.beginBatchEdit();
            commitCurrentWord("");
            richInputConnection.finishComposing();
            richInputConnection.endBatchEdit();
            configurationChanged = true;
        }

        if (keyboardAddOn != null) {
            // An attached add-on is told of the change through strip event 27.
            onStripEvent(27, keyboardAddOn);
        }

        dismissPopup();
        // The superclass runs last, after the local state has been updated.
        super.onConfigurationChanged(conf);
    }

    @Override
    public final void onCreate() {
        // These singletons are set up before the rest of creation, which depends on them.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        InputMethodManagerCompatWrapper.initialize(this);
        SubtypeSwitcher.initialize(this);
        KeyboardSwitcher.initialize(this, preferences);
        AccessibilityUtils.init(this);
        super.onCreate();
        instance = this;

        inputMethodManager = InputMethodManagerCompatWrapper.getInstance();
        inputMethodManager.addSubtypeChangedListener(this);

        uiHandler.loadTimings();

        resources = getResources();

        vietIme = VietIme.getInstance();
        vietIme.initMacroPath(this);

        keyCorrection = KeyCorrection.getInstance(getApplicationContext());
        keyCorrection.attach(this);
        lastKeyHolder = null;
        loadSettings();
        reloadDictionaries();

        mOrientation = resources.getConfiguration().orientation;
        inputMode = mOrientation;
        // gestures need a touch screen that tells fingers apart (as MainKeyboardView asks)
        hasDistinctMultitouch = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT);

        // Register to receive ringer mode change and network state change.
        // Also receive installation and removal of a dictionary pack.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiverCompat(broadcastReceiver, filter, true);
        final IntentFilter externalDictionaryFilter = new IntentFilter("com.quadeno.inputmethod.labankey.external.suggestion.newDict");
        registerReceiverCompat(externalDictReceiver, externalDictionaryFilter, true);

        final IntentFilter dictionaryDownloadFilter = new IntentFilter();
        dictionaryDownloadFilter.addAction("DictionaryDownloadManager.ACTION_DOWNLOAD_COMPLETED");
        registerReceiverCompat(dictionaryDownloadReceiver, dictionaryDownloadFilter, false);

        final IntentFilter historyFilter = new IntentFilter();
        historyFilter.addAction("CLEAR_USER_HISTORY");
        registerReceiverCompat(resetHistoryReceiver, historyFilter, false);

        final IntentFilter newDictFilter = new IntentFilter("com.quadeno.inputmethod.labankey.dictionarypack.newdict");
        registerReceiverCompat(dictionaryPackReceiver, newDictFilter, false);

        // Only the composer chosen here gets the correction logger. A Vietnamese keyboard locale
        // uses the Vietnamese composer; every other language uses the plain one.
        wordComposer = subtypeSwitcher.getCurrentLocale().getLanguage().equals("vi") ? vietComposer : latinComposer;
        wordComposer.addListener(keyCorrectionLogger);

        boolean gSpotTipShow = preferences.getBoolean("show_gspot_tip", true);
        if (gSpotTipShow && isKeyboardViewShown()) {
            UserGuideManager.getInstance().loadPreferences(preferences);
        }
        keyLogger.initLastCountTime(this);

        AdConfig.getInstance();
        // The icon directory sits under the app files directory and is created when absent.
        AdConfig.iconDirPath = getFilesDir().getAbsoluteFile() + File.separator + "aIcon";
        File iconDir = new File(AdConfig.iconDirPath);
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
        AdConfig.getInstance();
        AdUtils.loadAdConfig(this);

        // The emoji icon update runs off the main thread.
        Thread thread = new Thread(new EmojiIconUpdater(this));
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();

        //load recent tags
        RecentEmojiSupporter.getEmojiSupporter().restore(preferences);
        RecentEmojiSupporter.getEmojiSupporter().load(this);

        lastCommitTime = -1L;
        //First check if insert demo
        final Context context = getApplicationContext();
        // A missing application context counts as permission to insert. Demo notes go in only when
        // the preference allows it and the note table is empty.
        boolean insertDemoNotes = context == null
                || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_insert_demo_notes", true);
        boolean insertNotes = insertDemoNotes && NoteDb.getInstance(this).getNoteCount() == 0;

        if (insertNotes) {
            NoteDb db = NoteDb.getInstance(this);
            try {
                // Demo notes are read in the keyboard's language
                Resources res = getResources();
                // The service's resources are switched to the keyboard locale so the demo text is
                // read in that language. The switch is not undone afterwards.
                res.getConfiguration().locale = SettingsValues.getKeyboardLocale(this,
                        PreferenceManager.getDefaultSharedPreferences(this));
                res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
                String[] demoNotes = getResources().getStringArray(2130903096);
                int position = 0;
                for (String text : demoNotes) {
                    // Empty entries are skipped without using up a position. For example, "a", "",
                    // "b" are stored at positions 0 and 1.
                    if (!TextUtils.isEmpty(text)) {
                        getApplicationContext();
                        Note note = new Note(text);
                        // Notes carry no position: the creation time keeps the demo order.
                        note.setCreatedTime(note.getCreatedTime() + position);
                        db.insertNote(note);
                        position++;
                    }
                }
            } catch (Exception e) {}
            // The flag is cleared even if insertion threw, so the demo is attempted only once.
            PrefUtils.putBooleanSync(getApplicationContext(), "pref_insert_demo_notes", false);
        }
        noteDemoCount = resources.getInteger(2131427340);

        // Both worker threads start here once. onDestroy stops them.
        taskThread.start();
        correctionThread.start();

        gestureLogic = new GestureLogic(this);
        gestureLogic.flushDetector();
        GestureCleaner.getInstance().setGestureLogic(gestureLogic);

        gestureDetectManager = new GestureDetectManager();
        gestureDetectManager.setGestureMode(mOrientation);

        clipboardHelper.listenForClipChanges();

        personaClassifier = new PersonaClassifier();
        personaClassifier.load(this);
        registerLifeCycleObserver(new LatinIME$PersonaClassifierHelper(this));
    }

    @Override
    public final View onCreateInputView() {
        final InputView inputView = keyboardSwitcher.createInputView(hardwareAccelerated);
        inputView.setActionListener(this);
        dismissPopup();
        return inputView;
    }

    @Override
    public final void onDestroy() {
        if (suggest != null) {
            // The suggester is closed and dropped so no later call reaches a closed instance.
            suggest.close();
            suggest = null;
        }
        userHistoryLearner = null;
        userHistoryDictionary = null;
        // Each receiver registered in onCreate is unregistered here.
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(dictionaryPackReceiver);
        unregisterReceiver(externalDictReceiver);
        unregisterReceiver(dictionaryDownloadReceiver);
        unregisterReceiver(resetHistoryReceiver);
        if (gestureLogic != null && gestureLogic.getGestureDetector() != null) {
            // The detector is reset while holding its own lock, so no detection pass runs during
            // the reset.
            synchronized (gestureLogic.getGestureDetector().getLock()) {
                gestureLogic.resetDetector();
            }
        }
        taskThread.quit();
        // The worker threads are stopped before the superclass tears the service down.
        correctionThread.terminate();
        clipboardHelper.stopListening();
        super.onDestroy();
    }

    @Override
    public final void onDisplayCompletions(CompletionInfo[] applicationSpecifiedCompletions) {
        // Application completions are shown only for decimal input. A null array hides the strip.
        if (!settingsValues.isDecimalInput()) {
            return;
        }
        this.completionInfos = applicationSpecifiedCompletions;
        if (applicationSpecifiedCompletions == null) {
            hideSuggestionStrip();
            return;
        }

        final ArrayList<SuggestedWords.SuggestedWordInfo> suggestions = new ArrayList<>();
        for (CompletionInfo info : applicationSpecifiedCompletions) {
            // Null entries and entries without text are dropped.
            if (info != null && info.getText() != null) {
                suggestions.add(new SuggestedWords.SuggestedWordInfo(info));
            }
        }

        setSuggestionsOnStrip(new SuggestedWords(suggestions, null, false, false, false, 4), SuggestedWords.EMPTY, false);

        refreshComposingState(false);
        // The typed word is stored as the overridden word while the application's completions are
        // on the strip.
        wordComposer.overriddenWord = wordComposer.getTypedWord();
        setSuggestionsShown(true);
    }

    @Override
    public final boolean onEvaluateFullscreenMode() {
        boolean isFullscreenRequest = getResources().getBoolean(2131034127);
        boolean isFullscreen = super.onEvaluateFullscreenMode();

        // Fullscreen requires both the resource flag and the framework's decision, unless the
        // editor sets IME_FLAG_NO_EXTRACT_UI. With no editor info, extraction is allowed.
        if (isFullscreen && isFullscreenRequest) {
            final EditorInfo ei = getCurrentInputEditorInfo();
            boolean noExtractUi = ei != null
                    && (ei.imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) != 0;
            if (!noExtractUi) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onExtractedCursorMovement(int dx, int dy) {
        // With auto-correction enabled, cursor moves in the extract view are not passed on.
        if (settingsValues.isAutoCorrectionEnabled(mOrientation)) {
            return;
        }

        super.onExtractedCursorMovement(dx, dy);
    }

    @Override
    public final void onExtractedTextClicked() {
        // Suggestions are refreshed and pending keys run before the auto-correction check, so this
        // happens on every click.
        keyboardSwitcher.refreshSuggestions();
        runPendingKeyCode();
        if (settingsValues.isAutoCorrectionEnabled(mOrientation)) {
            return;
        }
        super.onExtractedTextClicked();
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {

        final LatinIME$HardwareKeyboardHelper hKH = hardwareKeyboardHelper;

        // Remapping happens before the switch, so every case below sees the remapped key code and
        // event.
        if (settingsValues.hardwareKeyRemap) {
            keyCode = LatinIME$HardwareKeyboardHelper.swapAltKeyCode(hKH, keyCode);
            event = LatinIME$HardwareKeyboardHelper.normalizeMetaState(hKH, event);
        }

        // Shift release toggles the on-screen shift (code -1) only when no other key was typed
        // while shift was held. onKeyDown sets metaPressed for any key event carrying shift and
        // clears it on the shift press itself.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                hKH.shiftPressed = false;
                if (!hKH.metaPressed) {
                    onPressKey(-1);
                    onReleaseKey(-1, false);
                }
                return true;
            // The press/release pair sent here matches the onKeyEvent(-4) that the DEL key-down
            // already sent.
            case KeyEvent.KEYCODE_DEL:
                onPressKey(-4);
                onReleaseKey(-4, false);
                return true;
            case KeyEvent.KEYCODE_ALT_LEFT:
            case KeyEvent.KEYCODE_ALT_RIGHT:
                // Alt release clears ctrlPressed, which the Alt key-down set, and then falls
                // through to the default handling.
                hKH.ctrlPressed = false;
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onFinishInput() {
        if (shouldLearnUserHistory()) {
            userHistoryLearner.resetLearner();
            isHistoryDirty = false;
        }
        hardwareKeyboardHelper.altPressed = false;

        uiHandler.flushPendingHide();

        // Every observer loop holds the list's lock, so adding or removing observers must
        // synchronize on the same list.
        synchronized(this.lifeCycleObservers) {
            for(KeyboardLifeCycleObserver obs : this.lifeCycleObservers) {
                obs.onFinishInput();
            }
        }
    }

    @Override
    public final void onFinishInputView(final boolean finishingInput) {
        uiHandler.onFinishInputViewChanged(finishingInput);

        synchronized(this.lifeCycleObservers) {
            for(KeyboardLifeCycleObserver obs : this.lifeCycleObservers) {
                obs.onFinishInputView();
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // A pending key holder is dropped on every hardware key-down, including keys that end up
        // in the default handling.
        lastKeyHolder = null;
        final LatinIME$HardwareKeyboardHelper hKH = hardwareKeyboardHelper;

        if (settingsValues.hardwareKeyRemap) {
            keyCode = LatinIME$HardwareKeyboardHelper.swapAltKeyCode(hKH, keyCode);
            event = LatinIME$HardwareKeyboardHelper.normalizeMetaState(hKH, event);
        }

        // This flag tells onKeyUp that shift was used as a modifier, so releasing shift must not
        // toggle the keyboard's shift state.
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

        // getUnicodeChar returns 0 for keys with no character and a negative value for combining
        // accents. Both go to the default handling.
        if (codePoint <= 0) {
            return super.onKeyDown(keyCode, event);
        }

        // altPressed is set by any cursor-anchor update and cleared in onFinishInput.
        if (hKH.altPressed) {
            showWindow(true);
        }

        final KeyboardSwitcher switcher = keyboardSwitcher;

        // With the on-screen shift active, letters are sent uppercased ('a' 97 becomes 'A' 65).
        // Keys with no case change, such as digits, fall through unchanged.
        if (switcher != null && switcher.getShiftState() != 0) {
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
            // Setting "1" sends -10, "2" keeps the digit (48), and any other value sends -6.
            // Holding Alt skips the remap.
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

        this.onKeyEvent(primaryCode, 0, 0);
        return true;
    }

    @Override
    public final boolean onShowInputRequested(int flags, boolean configChange) {
        // While the keyboard view is not shown, the request is always accepted and the default
        // check is skipped.
        if (!isKeyboardViewShown()) {
            return true;
        }
        return super.onShowInputRequested(flags, configChange);
    }

    @Override
    public final void onStartInput(final EditorInfo editorInfo, final boolean restarting) {
        uiHandler.flushPendingStartInput(editorInfo, restarting);

        synchronized(this.lifeCycleObservers) {
            for(KeyboardLifeCycleObserver obs : this.lifeCycleObservers) {
                obs.onStartInput(editorInfo, restarting);
            }
        }
    }

    @Override
    public final void onStartInputView(final EditorInfo editorInfo, final boolean restarting) {
        // True when the editor opts out of personalized learning. It is recomputed on every input
        // view start.
        mSessionStarted = ((editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0);
        // The first start only records the package; later starts notify the switcher only when the
        // package differs. A null package name resets the tracking, so the next start counts as
        // the first.
        if (lastPackageName == null) {
            lastPackageName = editorInfo.packageName;
        } else if (!lastPackageName.equals(editorInfo.packageName)) {
            lastPackageName = editorInfo.packageName;
            this.keyboardSwitcher.onPackageChanged();
        }

        uiHandler.onStartInputChanged(editorInfo, restarting);
        KeyboardSwitcher switcher = keyboardSwitcher;

        // The task is posted rather than run inline. prepareKeyboard and refreshKeyboardLayout
        // below run within this call.
        uiHandler.post(new LatinImeTask(this, 2));
        switcher.requestKeyboardRebuild();
        switcher.requestKeyboardRebuild();

        if (keyboardAddOn != null) {
            if (keyboardAddOn instanceof KeyboardVoice)
                ((KeyboardVoice) keyboardAddOn).onInputViewStarted();
        }

        synchronized(this.lifeCycleObservers) {
            for(KeyboardLifeCycleObserver obs : this.lifeCycleObservers) {
                obs.onStartInputView(editorInfo, restarting);
            }
        }
    }

    @Override
    public final void onUpdateCursorAnchorInfo(final CursorAnchorInfo cursorAnchorInfo) {
        // Every cursor-anchor update arms altPressed, so the next printable hardware key makes
        // onKeyDown show the window.
        hardwareKeyboardHelper.altPressed = true;

        super.onUpdateCursorAnchorInfo(cursorAnchorInfo);
    }

    @Override
    public final void onUpdateExtractedText(final int token, final ExtractedText text) {
        super.onUpdateExtractedText(token, text);
        synchronized (this.lifeCycleObservers) {
            for(KeyboardLifeCycleObserver obs : this.lifeCycleObservers) {
                obs.onUpdateExtractedText(text);
            }
        }
    }

    @Override
    public final void onUpdateExtractingVisibility(final EditorInfo editorInfo) {
        // When the setting is on, the extract view is always hidden instead of letting the default
        // decide.
        if (!settingsValues.disableFullscreen) {
            super.onUpdateExtractingVisibility(editorInfo);
            return;
        }
        setExtractViewShown(false);
    }

    @Override
    public final void onUpdateSelection(final int oldSelStart, final int oldSelEnd,
                                  final int newSelStart, final int newSelEnd, final int composingSpanStart,
                                  final int composingSpanEnd) {

        // The default selection handling is skipped only in input mode 2 while an input add-on is
        // attached.
        if (inputMode != 2
                || keyboardAddOn == null
                || !(keyboardAddOn instanceof KeyboardInputAddOn)) {
            super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                    composingSpanStart, composingSpanEnd);
        }

        final RichInputConnection connection = richInputConnection;
        // Everything up to subtypeState.refresh runs only when the connection reports the new
        // selection as outside its expected range.
        if (!connection.isSelectionInRange(oldSelStart, newSelStart, oldSelEnd, newSelEnd)) {
            inputState = 0;
            lastComposedWord.clear();
            // True when either selection spans text, not just a caret. For example, 5,5 to 7,7 is
            // false, while 5,5 to 5,9 is true.
            final boolean selectionChanged = oldSelStart != oldSelEnd
                    || newSelStart != newSelEnd;
            final KeyboardSwitcher switcher = keyboardSwitcher;
            final MainKeyboardView kV = switcher.getMainKeyboardView();
            final LatinIME$UIHandler uiHandler = this.uiHandler;

            if (selectionChanged) {
                // Exactly one of these runs: unlearned history is learned first; otherwise pending
                // suggestions are committed.
                if (isHistoryDirty) {
                    learnComposingWord();
                    onComposingReset();
                } else {
                    commitSuggestions();
                }

                // Read before resetComposition, so resetSelectionState gets the composing state
                // from before the reset.
                final boolean textComposing = wordComposer.isComposing();
                resetComposition(true);
                if (settingsValues.nextWordPredictionForced) {
                    updatePredictions();
                } else {
                    showSuggestions(settingsValues.punctuationSuggestions, SuggestedWords.EMPTY, null);
                }
                connection.resetSelectionState(newSelStart, newSelEnd, textComposing);
                updateSuggestionStripHighlight(true);
            } else {
                // The non-short-circuit & evaluates both operands. Snapping applies only when
                // keyboard input is not active and the setting is on.
                final boolean reset = !isKeyboardInputActive() & settingsValues.autoMoveCursor;

                if (reset) {
                    TextRange range = connection.getWordRangeAtCursor(settingsValues.spacingAndPunctuations);
                    if (range != null) {
                        final int rangeLength = range.getLength();
                        // For example, newSelStart 10, offset 3 and length 5 give wordStart 7 and
                        // wordEnd 15. The cursor moves only for a non-empty range shorter than its
                        // text, and only when the old cursor lay outside 7..15.
                        final int wordStart = newSelStart - range.getOffset();
                        final int wordEnd = newSelStart + rangeLength;

                        // Move the cursor to the end of the word it was placed in
                        if (rangeLength > 0 && rangeLength < range.wordAtCursor.length()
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

                connection.resetSelectionState(newSelStart, newSelEnd, true);
                wordComposer.onSelectionUpdated();
                // A selection update during a view transition is not posted. oneHandPending
                // records it instead.
                if (kV != null && !kV.isInTransition()) {
                    uiHandler.postSelectionUpdate();
                } else
                    oneHandPending = true;
            }
            connection.updateSelectionCache();
            GSpotDetector gSpotDetector = gestureDetectManager.getGSpotDetector();

            // The emoji-keyboard hint needs a guide, a visible view without add-ons, portrait
            // orientation, shift lock, and at least 4 characters on both sides of the cursor.
            if (UserGuideManager.isTipVisible() && UserGuideManager.getInstance().isGSpotTipEnabled() && kV != null && !hasKeyboardAddOn()) {
                final boolean onlyWhenEmoji = UserGuideManager.isTipVisible() && UserGuideManager.getInstance().isGSpotTipEnabled();
                if (onlyWhenEmoji) {
                    final CharSequence wordBeforeCursor = connection.getRecentText(4, false);
                    final CharSequence wordAfterCursor = connection.getTextAfterCursor(4, 0);
                    if (!TextUtils.isEmpty(wordBeforeCursor) && !TextUtils.isEmpty(wordAfterCursor) && wordBeforeCursor.length() >= 4
                            && wordAfterCursor.length() >= 4
                            && switcher.isShiftLocked()) {
                        MainKeyboardView mainKeyboardView = switcher.getMainKeyboardView();
                        if (mainKeyboardView != null && !hasKeyboardAddOn() && isKeyboardViewShown()
                                && switcher.getKeyboard() != null
                                && !SettingsValues.isLandscape(mainKeyboardView.getResources().getConfiguration().orientation)) {
                            final KeyboardId keyboardId = switcher.getKeyboard().id;
                            if (keyboardId != null && keyboardId.isEmojiKeyboard()) {
                                // Removing the pending message before sending a new one means a
                                // burst of selection updates yields a single message, 200 ms after
                                // the last.
                                uiHandler.removeMessages(17);
                                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(17, gSpotDetector), 200L);
                            }
                        }
                    }
                }
            }

            // The shift state is not updated while the keyboard view is missing or in transition.
            final boolean isCodeAlphabet = kV != null && !kV.isInTransition();
            if (isCodeAlphabet) switcher.updateShiftState();
        }
        // Unlike the block above, these run for every selection update, even in-range ones.
        subtypeState.markSubtypeChanged();
        KeyboardAddOn keyboardAddOn = this.keyboardAddOn;
        if (keyboardAddOn instanceof KeyboardSelection) {
            KeyboardSelection keyboardSelection = (KeyboardSelection) keyboardAddOn;
            keyboardSelection.getInvoker().onSelectionChanged(newSelStart, newSelEnd);
        }

    }

    @Override
    public final void onViewClicked(final boolean focusedContentChanged) {
        super.onViewClicked(focusedContentChanged);
        dismissTipOverlay();
        // With the selection add-on attached, the switcher's click handling is skipped, but the
        // key code stored by onCodeRelease still runs.
        if (!(keyboardAddOn instanceof KeyboardSelection)) {
            keyboardSwitcher.onViewClicked();
        }
        runPendingKeyCode();
        keyboardSwitcher.onViewClickHandled();

    }

    /**
     * Returns false unless the composer is the Vietnamese one, a Suggest exists and keyboard state
     * is available.
     */
    public final boolean prepareCorrectionSession(CorrectionSession session) {
        if (wordComposer instanceof VietComposer && this.suggest != null) {
            if (keyboardSwitcher.getKeyboard() == null) {
                return false;
            }
            final int composingLength = wordComposer.getCodePointCount();
            WordComposer c = wordComposer;
            if (composingLength > 0) {
                VietComposer composerCopy = new VietComposer(wordComposer);
                c = composerCopy;
                for (int i = composingLength - 1; i >= 0; i--) {
                    composerCopy.deleteLast();
                }
            }
            session.composingLength = composingLength;
            session.isCapitalized = wordComposer.capitalized;
            session.word = composingLength > 0 ? wordComposer.getTypedWord() : null;
            session.position = richInputConnection.getSelectionEnd();
            session.trailingQuoteCount = wordComposer.getTrailingQuoteCount();

            final VietComposer vc = (VietComposer) wordComposer;
            final boolean isGesture = vc.fallbackComposer.inGesture;
            // The codes array is filled only on the non-gesture path. For gestures it stays all
            // zero, and the size comes from the pointer count.
            final int[] codes = new int[48];

            session.codePointCount = isGesture ? vc.inputPointers.getPointerSize() : vc.fillCodes(codes, true);
            session.inputCodes = codes;
            return true;
        }
        return false;
    }

    @Override
    public final void onWindowHidden() {
        super.onWindowHidden();
        keyboardSwitcher.onHideWindow();
        dismissTipOverlay();

        final MainKeyboardView mkv = keyboardSwitcher.getMainKeyboardView();
        if (mkv != null) {
            mkv.resetKeyboardView();
        }

        final InputView i = keyboardSwitcher.getInputView();
        if (i != null) {
            i.resetView();
        }

        if (applicationInfo != null &&
                !TextUtils.equals(applicationInfo.packageName, getPackageName())) {
            // The contains check makes this first-open record and its logs happen once, as long as
            // the preference is kept. The keyboard's own package is excluded.
            if (!preferences.contains("ob_opened_keyboard")) {
                preferences.edit().putBoolean("ob_opened_keyboard", true).apply();
                CounterLogger.logCount(this, "ob_opened_keyboard");
                FirebaseAnalytics.logEvent(this, "lbk_open_keyboard_first_time");
            }
        }
        synchronized (lifeCycleObservers) {
            for(KeyboardLifeCycleObserver obs : this.lifeCycleObservers) {
                obs.onWindowHidden();
            }
        }
    }

    @Override
    public final void onWindowShown() {
        // The suppression flag lasts only until the next time the window is shown.
        adsSuppressed = false;
        if (keyboardSwitcher.getSubRowPager() != null)
            keyboardSwitcher.getSubRowPager().restorePosition();

        if (AdConfig.getInstance().isEnabled() && suggestionStripView != null && AdsController.getInstance().isReady()) {
            final int mode = this.keyboardSwitcher.getKeyboardElementId();
            // An ad is considered only outside keyboard modes 5 and 4, when ads are not hidden in
            // settings, and when no add-on is attached.
            final boolean show = mode != 5 && mode != 4 && !this.settingsValues.isAdsHidden();
            if (show && !hasKeyboardAddOn() && AdConfig.getInstance().isEnabled()) {
                final Advertisement advertisement = AdsController.getInstance().getAdvertisement(this, AdsWordBuffer.getInstance().getText());
                AdLogUtils.logRequest(AdsWordBuffer.getInstance().getText());
                if (advertisement != null) {
                    final SuggestionStripView stripView = suggestionStripView;
                    if (stripView != null && !stripView.isAdOrPopupShowing()
                            && ((PowerManager) getSystemService("power")).isInteractive()) {
                        System.currentTimeMillis();
                        if (!advertisement.isExpired() && !advertisement.isHidden() && advertisement.isValid(this) && advertisement.canShow(this)) {
                            // When suggestions are not to be shown, the ad view is prepared and
                            // the ad is posted after the configured delay. Otherwise the strip
                            // shows it with that delay.
                            if (!shouldShowSuggestionStrip()) {
                                suggestionStripView.initHandlerAndAds();
                                suggestionStripView.getAdContainer().postDelayed(new androidx.constraintlayout.motion.widget.AppTask(18, this,
                                        advertisement), AdConfig.getInstance().getShowDelay());
                            } else {
                                suggestionStripView.scheduleAdShow(advertisement, AdConfig.getInstance().getShowDelay());
                            }
                        }
                    }
                }
            }
        }
        // The switcher and the base class are notified after the ad logic, and the observers after
        // the base class.
        keyboardSwitcher.onWindowShown();
        super.onWindowShown();
        synchronized (this.lifeCycleObservers) {
            for(KeyboardLifeCycleObserver obs : this.lifeCycleObservers) {
                obs.onWindowShown();
            }
        }

        EditorInfo editorInfo = getCurrentInputEditorInfo();

        // inputType 0 means the field does no text editing, so no words are loaded for it. Loading
        // runs on a minimum-priority thread. A failure to start it is ignored, so
        // refreshKeyboardState still runs.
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
        // The window hides when the gesture distance exceeds 2.25 keyboard heights. For example,
        // with a height of 400 any value above 900 hides it.
        if (moveType > keyboardHeight * 2.25) {
            hideWindow();
            KeyLogger.getInstance().recordSwipeDismiss();
            return true;
        }
        return false;
    }

    public final void onCodeRelease(final int primaryCode) {

        // Only the latest code is kept. onViewClicked runs it.
        pendingKeyCode = primaryCode;
    }


    @Override
    public final void onReleaseKey(final int primaryCode, final boolean withSliding) {
        // Code -31 skips all release handling, including the switcher.
        if (-31 == primaryCode) {
            return;
        }
        // ignoreNextKey swallows exactly one printable release and then clears itself.
        if (ignoreNextKey && isPrintableCode(primaryCode)) {
            ignoreNextKey = false;
            return;
        }

        final KeyboardSwitcher switcher = keyboardSwitcher;
        switcher.onReleaseKey(primaryCode);

        if (AccessibilityUtils.getInstance().isAccessibilityEnabled()) {
            if (primaryCode == -2) {
                AccessibleKeyboardViewProxy.getInstance().notifySymbolState();
            } else if (primaryCode == -1) {
                AccessibleKeyboardViewProxy.getInstance().notifyShiftState();
            }
        }

        if (-2 == primaryCode) {
            ViewPager subRowView = switcher.getSubRowPager();
            if (subRowView != null) {
                // While the alphabet is locked, the sub row's position is saved and the row is set
                // to 0. Another -2 release later restores the saved position if it differs. -1
                // means nothing is saved.
                if (switcher.isShiftLocked()) {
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
           CharSequence before = richInputConnection.getRecentText(1, false);
           // Remove the dangling high surrogate left before the cursor
           if (!TextUtils.isEmpty(before) && Character.isHighSurrogate(before.charAt(0))) {
               richInputConnection.deleteTextBeforeCursor(1);
           }
        }
    }

    public final SuggestedWords rerankSuggestions(final SuggestedWords suggestedWords,
                                                  int inputStyle, String prev) {
        // There are two failure results: EMPTY when there is no keyboard state or the composer is
        // not the Vietnamese one, and null when there is no Suggest or the task was cancelled.
        // Callers must handle both.
        if (keyboardSwitcher.getKeyboard() == null || wordComposer != vietComposer) {
            return SuggestedWords.EMPTY;
        }

        final Suggest suggest = this.suggest;
        if (suggest == null) { return null; }

        final StringBuilder builder;
        final ArrayList prevWords;
        // The cancellation check and word preparation happen under the same lock, so a cancel
        // taken under that lock cannot fall between them.
        synchronized (taskSync) {
            if (taskSync.isCancelled()) { return null; }
            builder = new StringBuilder();
            prevWords = prepareWordsForSuggestion(builder, prev);
        }
        final SuggestedWords reranked;
        final ArrayList rewords = new ArrayList();
        final ArrayList descriptions = new ArrayList();
        if (suggestedWords != null) {
            final SuggestionStripView suggestView = suggestionStripView;
            // Only the first maxSuggestionCount entries are reranked, 3 when there is no strip.
            int maxSuggestionCount = suggestView != null ? suggestView.getSuggestionCount() : 3;
            final String s = builder.toString().toLowerCase();
            for(int i = 0; i < Math.min(suggestedWords.getWords().size(), maxSuggestionCount); ++i) {
                String word = suggestedWords.getInfo(i).word;
                String description = suggestedWords.getInfo(i).description;
                // Highlighted entries are lowercased. The typed text is prefixed to a word that
                // does not contain it, and a description is cut before the first match. For
                // example, typed "an" and description "eat an apple" give "eat". The match is a
                // substring test, so "ban" also contains "an".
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
        // Cancellation is checked again after the reranking call. This path returns EMPTY, not
        // null.
        if (taskSync.isCancelled()) return SuggestedWords.EMPTY;
        SuggestedWords.SuggestedWordInfo.removeDuplicates(result.getWords());
        reranked = new SuggestedWords(result.getWords(), null,
                result.typedWordValid, result.willAutoCorrect,
                result.isPrediction, result.inputStyle);
        hasInstance = false;
        if (!reranked.isEmpty()) {
            KeyLogger.getInstance().logRerankShown();
        }
        // Move the recently used emoji for this keyword to the front
        if (reranked != SuggestedWords.EMPTY && reranked.getWords().size() > 1) {
            String current = RecentEmojiSupporter.getEmojiSupporter().lookup(
                    reranked.getWords().get(0).keyword);

            if (!TextUtils.isEmpty(current)) {
                for (int i = 0; i < reranked.getWords().size(); i++) {
                    SuggestedWords.SuggestedWordInfo wordInfo = reranked.getWords().get(i);
                    if (wordInfo.word.equals(current)) {
                        if (i > 0) {
                            reranked.getWords().remove(i);
                            reranked.getWords().add(0, wordInfo);
                        }
                        break;
                    }
                }
            }
        }

        return reranked;
    }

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
            for(KeyboardLifeCycleObserver obs : this.lifeCycleObservers) {
                obs.onSetInputView();
            }
        }
    }

    public final void onEndBatchInput() {
        // Without gesture input enabled, the end of a batch changes nothing.
        if (!settingsValues.gestureInputEnabled) {
            return;
        }
        LatinIME$BatchInputUpdater$OnDemandInitializationHolder.INSTANCE.cancel();

        final RichInputConnection connection = richInputConnection;
        // The commit and the cursor check are wrapped in one batch edit, so the editor sees them
        // as a single update.
        connection.beginBatchEdit();
        if (wordComposer.isComposing()) {
            // A single code point goes through autoCorrect, while longer words are committed as
            // typed.
            if (wordComposer.codePointCount <= 1) {
                autoCorrect("");
            } else {
                commitCurrentWord("");
            }
            inputState = 4;
        } else {

            final int codePoint = connection.getCodePointBeforeCursor();
            // When not composing, state 4 is set only if the character before the cursor exists
            // (-1 means none) and is not whitespace, a word separator or a word connector.
            if (-1 != codePoint && !Character.isWhitespace(codePoint) && !settingsValues.isWordSeparator(codePoint) && !settingsValues.isWordConnector(codePoint)) {
                inputState = 4;
            }
        }

        connection.endBatchEdit();
        // The input style is updated after the batch edit closes.
        wordComposer.inputStyle = getCurrentKeyboardMode();
    }

    public final TaskSync getTaskSync() { return taskSync; }

    public void setSkipUpdate(boolean skipUpdate) {
        shouldSkipUpdate = skipUpdate;
    }

    @Override
    public void onWordTapped(SuggestedWords.SuggestedWordInfo wordInfo) {
        KeyLogger.getInstance().recordEmojiMessage();
        // A tap that only dismisses a tip overlay has no other effect.
        if (dismissTipOverlay()) {
            return;
        }
        // The suggestions are read before finishSession ends the correction session.
        pendingWords = correctionThread.getSuggestions();
        correctionThread.finishSession(false);
        if (gestureLogic.canCommitGesture()) {
            KeyLogger.getInstance().recordSwipePickEmoji();
            gestureLogic.discardLog();
        }
        gestureLogic.setDetectorEnabled(false);
        lastCommitTime = System.currentTimeMillis();

        final RichInputConnection ic = this.richInputConnection;
        final int length = wordInfo.word.length();
        String originalText = wordInfo.word;
        CharSequence beforeText;

        // Single-character suggestions go through the key path and return before a batch edit is
        // opened.
        if (length == 1 && this.isSuggestionStripReady()) {
            onKeyEvent(originalText.charAt(0), -2, -2);
            return;
        }

        ic.beginBatchEdit();
        // When inputState is 4 (as after a gesture commit), a space is inserted first, unless the
        // word starts with a word connector or a symbol.
        if (4 == inputState && originalText.length() > 0) {
            if (!wordComposer.isGestureTyping()) {
                final int codePoint = Character.codePointAt(originalText, 0);
                if (!settingsValues.isWordConnector(codePoint)
                        && !settingsValues.isSymbolChar(codePoint)) {
                    autoInsertSpace();
                }
            }
        }
        String typedWord = wordInfo.replacementText;
        boolean isAdding = wordInfo.isAutoSpace;
        boolean isSeparator = wordInfo.isSeparator;
        if (isAdding) {
            String suggestedWord = wordInfo.typedWord;
            String beforeTypedWord = wordInfo.prevWord;
            // The check compares against the previous word with every other character turned into
            // a space, ignoring case.
            if (!wordInfo.isCompleted && !suggestedWord.equalsIgnoreCase(beforeTypedWord)) {
                // An empty previous word becomes null, and equalsIgnoreCase(null) is false, so
                // isAdding ends up false.
                if (TextUtils.isEmpty(beforeTypedWord)) {
                    beforeTypedWord = null;
                }
                // every character that is not a Latin/Vietnamese letter or a digit becomes a space
                isAdding = suggestedWord.equalsIgnoreCase(beforeTypedWord != null ? beforeTypedWord.replaceAll("[^A\u00c4\u00c1\u00c0\u1ea0\u1ea2\u00c3\u0102\u1eae\u1eb0\u1eb2\u1eb6\u1eb4\u00c2\u1ea4\u1ea6\u1ea8\u1eac\u1eaa\u00c4\u00c6BC\u00c7D\u0110E\u00c8\u00c9\u1ebc\u1eba\u1eb8\u00ca\u1ec0\u1ebe\u1ec2\u1ec4\u1ec6\u00cbFGHI\u00cd\u00cc\u1eca\u1ec8\u0128\u00ce\u00cfJKLMNO\u00d2\u1ece\u00d3\u1ecc\u00d5\u00d4\u1ed2\u1ed8\u1ed0\u1ed4\u1ed6\u01a0\u1edc\u1eda\u1ede\u1ee2\u1ee0\u0152PQRSTU\u00d9\u00da\u1ee6\u1ee4\u0168\u01af\u1eec\u1eea\u1ee8\u1ef0\u1eee\u00db\u00dcVWXY\u00dd\u1ef2\u1ef8\u1ef4\u1ef6\u0178Za\u00e1\u00e0\u1ea1\u1ea3\u00e3\u0103\u1eaf\u1eb1\u1eb3\u1eb7\u1eb5\u00e2\u1ea5\u1ea7\u1ea9\u1ead\u1eab\u00e4\u00e6bc\u00e7d\u0111e\u00e8\u00e9\u1ebd\u1ebb\u1eb9\u00ea\u1ec1\u1ebf\u1ec3\u1ec5\u1ec7\u00ebfghi\u00ed\u00ec\u1ecb\u1ec9\u0129\u00ee\u00efjklmno\u00f2\u1ecf\u00f3\u1ecd\u00f5\u00f4\u1ed3\u1ed9\u1ed1\u1ed5\u1ed7\u01a1\u1edd\u1edb\u1edf\u1ee3\u1ee1\u0153pqrstu\u00f9\u00fa\u1ee7\u1ee5\u0169\u01b0\u1eed\u1eeb\u1ee9\u1ef1\u1eef\u00fb\u00fcvwxy\u00fd\u1ef3\u1ef9\u1ef5\u1ef7\u00ffz0123456789]", " ") : beforeTypedWord);
            } else {
                // A completed word, or one already equal to the previous word, always takes the
                // insert path.
                isAdding = true;
            }
        }
        KeyLogger keyLogger = this.keyLogger;
        // Parsed as (!isSeparator && isAdding) || hasInstance. Once hasInstance is true, every
        // later tap inserts instead of replacing.
        if (!isSeparator && isAdding || hasInstance) {
            keyLogger.recordEmojiInsert();
            if (wordComposer.isComposing()) {
                // The composing word is committed with a trailing space so the tapped word does
                // not run into it.
                commitTyped(wordComposer.typedWord + " ", 1, "");
            }
            commitTyped(typedWord, 1, "");
        } else {
            keyLogger.recordEmojiReplace();
            if (wordComposer.isComposing()) {
                // Committed without a space so the word can be located and replaced in the recent
                // text.
                commitTyped(wordComposer.typedWord, 1, "");
            }
            // Only the text returned for this 60-character request is searched, so a word further
            // back is never replaced.
            beforeText = ic.getRecentText(60, false);
            if (beforeText != null) {
                String beforeTextStr = beforeText.toString();
                int newLength = beforeTextStr.length();
                final String suggestedWordOriginal = wordInfo.typedWord;
                final String typedWordLowerCase = suggestedWordOriginal.toLowerCase();
                if (isSeparator) {
                    ic.finishComposing();
                    // Finds the last occurrence in the lowercased recent text. For "ab cd," and
                    // word "cd", pos is 3, so 6 - 3 = 3 characters ("cd,") are deleted.
                    int pos = beforeTextStr.toLowerCase().lastIndexOf(typedWordLowerCase);
                    String textToCommit = typedWord;
                    boolean spaceAppended = false;
                    // If the word is not found, nothing is deleted and the replacement goes in at
                    // the cursor.
                    if (pos >= 0) {
                        newLength = newLength - pos;
                        ic.deleteTextBeforeCursor(newLength);
                        // The learner is told the same count that was deleted, so its history
                        // stays in step with the field.
                        if (LatinIME.this.shouldLearnUserHistory())
                            userHistoryLearner.onDeleteCharacters(newLength);
                        // Text that followed the matched word is re-committed after the
                        // replacement. In the example, "," is kept, and a tail ending in a letter
                        // or digit gets a space.
                        if (newLength > suggestedWordOriginal.length()) {
                            textToCommit = typedWord + beforeTextStr.substring(pos + suggestedWordOriginal.length());
                            if (Character.isLetterOrDigit(textToCommit.charAt(textToCommit.length() - 1))) {
                                textToCommit = textToCommit.concat(" ");
                                spaceAppended = true;
                            }
                        }
                    }

                    commitTyped(textToCommit, 1, "");
                    if (spaceAppended) {
                        scheduleTaskThread();
                    }
                } else if (!isAdding) {
                    ic.finishComposing();
                    // match the word backwards against the text before the cursor
                    boolean duplicate = false;
                    String typedWordLCB = beforeTextStr.toLowerCase();
                    int mc = -1; // matching char
                    int ti = typedWordLowerCase.length() - 1;
                    int ci = typedWordLCB.length() - 1;
                    // Walks the recent text backwards from the cursor, consuming a word character
                    // on each match. For "ab cd" and word "cd", it stops at ci = 3, so 5 - 3 = 2
                    // characters ("cd") are deleted.
                    while (true) {
                        // A trailing single space already counts as a mismatch, because mc only
                        // becomes 32 after a space has been examined.
                        if (ci < 0) {
                            // ran out of text before the whole word matched
                            duplicate = true;
                            break;
                        }
                        // Both the text and the word are lowercased, so the match ignores
                        // case.
                        if (typedWordLCB.charAt(ci) == typedWordLowerCase
                                .charAt(ti)) {
                            ti--;
                        } else if (typedWordLCB.charAt(ci) != ' ' || mc != 32) {
                            // only a space following another space is skipped
                            duplicate = true;
                            break;
                        }

                        if (ti < 0) {
                            break;
                        }
                        mc = typedWordLCB.charAt(ci);
                        ci--;
                    }

                    // A partial match deletes nothing, and the replacement is committed after the
                    // existing text.
                    if (duplicate) {
                        newLength = 0;
                    } else {
                        newLength = typedWordLCB.length() - ci;
                    }

                    ic.deleteTextBeforeCursor(newLength);
                    if (LatinIME.this.shouldLearnUserHistory())
                        userHistoryLearner.onDeleteCharacters(newLength);
                    commitTyped(typedWord, 1, "");
                }
                hasInstance = true;
            }
        }

        keyLogger.addSentenceGenerated(LabanKeyUtils.countWords(typedWord));

        if (this.suggestedWords != null
                && this.suggestedWords.getWords() != null
                && this.suggestedWords.getWords().size() > 1) {
            // Only a list of more than one suggestion is checked. Picking any word other than the
            // first sets isDeleteInProgress.
            if (!this.suggestedWords.getWords().get(0).word
                    .equals(originalText)) {
                isDeleteInProgress = true;
            }

            RecentEmojiSupporter.getEmojiSupporter().putCache(wordInfo.prevWord, originalText);

        }

        typedWord = StringUtils.normalize(typedWord);

        inputState = 0;

        // Every delete and commit above lands inside one batch edit.
        ic.endBatchEdit();
        lastComposedWord.clear();

        KeyLogger.getInstance().recordEmojiUsed(typedWord, wordInfo.prevWord);
        RecentEmojiSupporter.getEmojiSupporter().addRecent(typedWord, true);
        hasPendingSuggestion = true;
        scheduleTaskThread();
    }

    public UserHistoryDictionary getUserHistoryDictionary() {
        return LatinIME.this.userHistoryDictionary;

    }

    public TaskThread getTaskThread() {
        return this.taskThread;
    }

    @Override
    public void updateFullscreenMode() {
        final KeyboardSwitcher keyboardSwitcher = this.keyboardSwitcher;
        // The framework failure is logged with view, app, orientation and fullscreen state, and
        // then rethrown unchanged.
        try {
            super.updateFullscreenMode();
        } catch (Throwable ex) {
            // Errors while logging are swallowed so they cannot replace the original exception.
            try {
                Crashlytics.log("INPUT VIEW: " + keyboardSwitcher.getInputView());
                Crashlytics.log("KEYBOARD VIEW: " + keyboardSwitcher.getMainKeyboardView());
                Crashlytics.log("CURRENT APP: " + targetApplicationName);
                Crashlytics.log("ORIENTATION: " + (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "Portrait" : "Landscape"));
                Crashlytics.log("DISABLE FULL SCREEN MODE: " + (settingsValues.disableFullscreen ? "TRUE" : "FALSE"));
                Crashlytics.log("CURRENT FULLSCREEN: " + isFullscreenMode());
            } catch (Throwable ignored) {
            }
            throw ex;
        }
        // Reached only when the framework call succeeded.
        updateInputViewLayout();
    }

    /**
     * Puts the top result of a batch (gesture) input into the composing text.
     */
    @Override
    public void commitBatchInputResult(InputPointers batchPointers) {
        // Autocorrection is switched off for every batch input, even when gesture input is
        // disabled.
        if (autoCorrectionEnabled) {
            autoCorrectionEnabled = false;
        }
        boolean gestureInputEnabled = settingsValues.gestureInputEnabled;

        if (!gestureInputEnabled) {
            return;
        }
        LatinIME$BatchInputUpdater updater = LatinIME$BatchInputUpdater$OnDemandInitializationHolder.INSTANCE;
        SuggestedWords resultWords = updater.updateSuggestions(batchPointers, this);
        String suggestedWord = null;
        if (resultWords.size() > 0) {
            suggestedWord = resultWords.getWord(0);
        }

        // An empty top result leaves the composer and the text untouched.
        if (!TextUtils.isEmpty(suggestedWord)) {
            WordComposer latinComposer = this.wordComposer;
            latinComposer.reset();
            latinComposer.inGesture = true;

            int length = suggestedWord.length();
            // Steps by code point, so a surrogate pair is added as one code point.
            for (int i = 0; i < length; i = Character.offsetByCodePoints(
                    suggestedWord, i, 1)) {
                latinComposer.addCodePoint(
                        Character.codePointAt(suggestedWord, i), -1, -1, true);
            }
            final RichInputConnection ic = this.richInputConnection;
            ic.beginBatchEdit();
            if (4 == inputState) {
                autoInsertSpace();
            }

            ic.updateComposingText(suggestedWord, false);
            ic.endBatchEdit();
            // This marks the state so that the next gesture word or tapped word gets an automatic
            // space first.
            inputState = 4;
            keyboardSwitcher.updateShiftState();
        }
    }

    public CharSequence getSuggestionSpannedText(String normalizedWord) {
        // The suggestion span is added only while the keyboard is shown; otherwise the plain word
        // is returned.
        return this.keyboardShown ? SuggestionSpanUtils.createSpan(this, normalizedWord) : normalizedWord;
    }

    public void beginDeferredUpdate() {
        this.isAutoSpaceEnabled = true;
    }

    public void onReset() {
        this.inputStarted = false;
    }

    public int getFeedbackMode() {
        SettingsValues settings = this.settingsValues;
        boolean audioEnabled = settings.soundOn;
        boolean hapticEnabled = settings.vibrateOn;
        // The return values are 0 for none or haptic-only, 1 for both, and 2 for audio-only.
        if (!audioEnabled && !hapticEnabled) {
            return 0;
        }
        if (audioEnabled && hapticEnabled) {
            return 1;
        }
        if (audioEnabled && !hapticEnabled) {
            return 2;
        }
        // Reached only when haptic feedback is on without audio.
        return 0;
    }

    /**
     * Returns null when user-history learning is off, so callers must check.
     */
    public UserHistoryLearner getUserHistoryLearnerIfEnabled() {
        if (LatinIME.this.shouldLearnUserHistory()) {
            return userHistoryLearner;
        }
        return null;
    }

    public void suppressCandidateView() {
        this.inputStarted = true;
    }

    @Override
    public InputConnection getInputConnection() {
        return getCurrentInputConnection();
    }

    public WordComposer getWordComposer() {
        return this.wordComposer;
    }

    /**
     * Any candidates view passed by the framework is ignored.
     */
    @Override
    public void setCandidatesView(View view) {

    }

    @Override
    public boolean onEvaluateInputViewShown() {
        return true;
    }

    @Override
    public GestureDetectManager getGestureDetectManager() {
        return gestureDetectManager;
    }

    // ---- Members the keyboard layer, the add-ons and the other revisions call on LatinIME ----

    private int keyboardMode;
    private boolean typingActive = false;
    private boolean addOnShowing = false;
    private static long lastAdsCheckTime;
    private static long noteEventUpdateTime;
    private static long noticeUpdateTime;

    @Override
    public void onPressKey(final int primaryCode) {
        // The sound and vibration come once, on the release (KeyboardSwitcher.onReleaseKey; the -2 key's on its input).
        keyboardSwitcher.onPressKey(primaryCode);
    }

    @Override
    public void onCodeInput(final int primaryCode, final int x, final int y) {
        onKeyEvent(primaryCode, x, y);
    }

    @Override
    public void onStartBatchInput() {
        batchInputStarted = true;
        gestureInputStarted = true;
        if (wordComposer.isComposing()) {
            commitCurrentWord("");
        }
        wordComposer.setBatchMode(true);
    }

    @Override
    public void onUpdateBatchInput(final InputPointers batchPointers) {
        onBatchInputUpdate(batchPointers);
    }

    @Override
    public void onEndBatchInput(final InputPointers batchPointers) {
        onEndBatchInput();
    }

    @Override
    public void onCancelInput() {
        batchInputStarted = false;
        gestureInputStarted = false;
        wordComposer.setBatchMode(false);
        keyboardSwitcher.cancelInput();
    }

    @Override
    public boolean canReplaceKey() {
        return keyCorrection != null && keyCorrection.isEnabled();
    }

    @Override
    public Key replaceKey(final int x, final int y, final long eventTime, final Key key) {
        return correctKey(x, y, eventTime, key);
    }

    @Override
    public void pickSuggestion(final int index) {
        if (suggestedWords != null && index >= 0 && index < suggestedWords.size()) {
            onSuggestionPicked(index, suggestedWords.getInfo(index));
        }
    }

    @Override
    public void performHapticAndAudioFeedback(final int primaryCode, final View view) {
        if (feedbackManager != null) {
            feedbackManager.performKeyFeedback(primaryCode, view);
        }
    }

    @Override
    public int getSuggestionMode() {
        return inputMode;
    }

    @Override
    public boolean isInputRestricted() {
        return isRestrictedInput();
    }

    @Override
    public boolean isInputViewActive() {
        // the sticker panels' meaning: an add-on with its own input field (sticker/emoji search) has the keys
        return isInputAddOnActive();
    }

    @Override
    public boolean isKeyRepeatDisabled() {
        return settingsValues != null && settingsValues.isSensitiveInput();
    }

    @Override
    public boolean isNavigationKeyed() {
        return keyboardSwitcher.getKeyboardElementId() == 10;
    }

    @Override
    public boolean isSplitLayout() {
        return settingsValues != null && SettingsValues.isSplitModeThree(getOrientation());
    }

    @Override
    public void onStripReset() {
        resetSuggestions();
    }

    @Override
    public void onMainDictionaryReset() {
        hasMainDictionary = false;
    }

    @Override
    public void onMainDictionaryAvailabilityChanged(final boolean isAvailable) {
        onMainDictionaryLoaded(isAvailable);
    }

    @Override
    public void reset() {
        onReset();
    }

    @Override
    public void setKeyboardMode(final int mode) {
        keyboardMode = mode;
    }

    public int getKeyboardMode() {
        return keyboardMode;
    }

    @Override
    public void dismiss() {
        dismissPopup();
        if (keyboardAddOn != null) {
            hideKeyboardAddOn();
        }
    }

    // Accessors used by BatchInputUpdater and UIHandler (the compiled accessors of the older build).
    static SuggestedWords access$5200(final LatinIME ime, final int inputStyle) {
        return ime.getSuggestionsForStrip(0, inputStyle);
    }

    static void access$6100(final LatinIME ime) {
        ime.keyboardSwitcher.updateShiftState();
    }

    static void handleStartInputView(final LatinIME ime, final EditorInfo editorInfo, final boolean restarting) {
        startInputView(ime, editorInfo, restarting);
    }

    static void isAutoCorrectEnabled(final LatinIME ime, final SuggestedWords words, final boolean fromBatch) {
        ime.showSuggestions(words, SuggestedWords.EMPTY, null);
        if (fromBatch) {
            ime.batchInputStarted = false;
        }
    }

    static void clearSuggestionViews(final LatinIME ime) {
        if (ime.suggestionStripView.isAdOrPopupShowing()) return;   // a round's reset (resetSuggestions) leaves a shown ad alone
        ime.suggestionStripView.refreshSuggestionViews();   // the word cells take back the row an ad held
        if (ime.wordComposer.isComposing()) ime.suggestionStripView.refreshSuggestions();   // with the typed word's latest list
        else ime.clearSuggestions();
    }

    static void reloadInputConnection(final LatinIME ime) {
        resetInputConnectionState(ime);
    }

    static void runPendingKeyAction(final LatinIME ime) {
        ime.runPendingKeyCode();
    }

    public static void setLastAdsCheckTime(final long time) {
        lastAdsCheckTime = time;
    }

    public static void setNoteEventUpdateTime(final long time) {
        noteEventUpdateTime = time;
    }

    public static void setNoticeUpdateTime(final long time) {
        noticeUpdateTime = time;
    }

    public static boolean isGestureEnabled(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("gesture_input", true);
    }

    public static boolean isHardKeyboardAttached(final Context context) {
        return !isHardKeyboardUnavailable(context);
    }

    public static boolean isNewKeyboardEnabled(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_new_keyboard", true);
    }

    public boolean isNewKeyboardActive() {
        return isNewKeyboardEnabled(this);
    }

    public boolean hasGestureInput() {
        return gestureLogic != null && isGestureEnabled(this);
    }

    // ---- Input: key codes, spaces and the composing word ----

    private void sendKeyCodePoint(final int codePoint) {
        sendCodePoint(codePoint);
    }

    private void sendKeyCode(final int code) {
        onPressKey(code);
    }

    private void commitCodePoint(final char c) {
        sendCodePoint(c);
    }

    /** Sends the code point and tells the history learner about it. */
    private void recordKeyPress(final int codePoint) {
        sendKeyCodePoint(codePoint);
        if (isUserHistoryEnabled()) {
            userHistoryLearner.onCodePointTyped(codePoint);
        }
    }

    private void onKeyProcessed(final int codePoint) {
        recordKeyPress(codePoint);
    }

    public void trackKeyCode(final int code) {
        if (code == -5) keyLogger.recordBackspace(); else keyLogger.recordKeyStroke();
    }

    private boolean isUserHistoryEnabled() {
        return shouldLearnUserHistory();
    }

    public boolean isContextLearningEnabled() {
        return shouldLearnUserHistory();
    }

    /** Strips a weak space before a separator; true when the caller should swap it after. */
    private boolean handleSpecialKey(final int codePoint, final int spaceState, final boolean swapWeakSpace) {
        return maybeStripSpace(codePoint, spaceState != 0 ? spaceState : this.spaceState, swapWeakSpace);
    }

    public boolean handleSpecialKey(final int code) {
        return handleSpecialKey(code, 0, false);
    }

    private void handleSyntheticKey(final int code, final boolean withSliding) {
        onKeyEvent(code, -1, -1);
        onReleaseKey(code, withSliding);
    }

    private boolean handleSeparatorCode(final int codePoint, final int x, final int spaceState) {
        return handleSeparator(codePoint, x, spaceState);
    }

    /**
     * Starts a word with its first character. Declines (false) for a word connector, which is
     * then added by the caller like any other character.
     */
    private boolean handleComposingStart(final int codePoint, final int x, final int y) {
        lastKeyHolder = null;
        if (settingsValues.isWordConnector(codePoint)) {
            return false;
        }
        wordComposer.inputConnection = richInputConnection;
        wordComposer.gestureLogic = gestureLogic;
        wordComposer.add(codePoint, x, y, false);
        wordComposer.inputConnection = null;
        wordComposer.gestureLogic = null;
        wordComposer.capsModeAtStart = getActualCapsMode();
        richInputConnection.setComposingText(getTextWithUnderline(wordComposer.getTypedWord()), false);
        return true;
    }

    private void swapSwapperAndSpace() {
        swapSpaceBeforeCursor();
    }

    private void moveSpaceAfterChar() {
        swapSpaceBeforeCursor();
    }

    private void scheduleSuggestionUpdate() {
        swapSpaceBeforeCursor();
    }

    private boolean replaceSpacesWithPeriod() {
        return maybeDoubleSpacePeriod();
    }

    private boolean insertAutoSpace() {
        return maybeInsertAutoSpace();
    }

    /** Turns the pending (phantom) space into a real one. */
    private void promotePhantomSpace() {
        sendKeyCodePoint(32);
        if (isUserHistoryEnabled()) {
            userHistoryLearner.onCodePointTyped(32);
        }
    }

    private void updateStateAfterInput() {
        keyboardSwitcher.updateShiftState();
        scheduleTaskThread();
    }

    private void updateSuggestionsAfterSeparator() {
        scheduleTaskThread();
    }

    private void finishWordIfNeeded() {
        scheduleTaskThread();
    }

    private void flushDelayedUpdates() {
        scheduleTaskThread();
    }

    private void updateSuggestions() {
        scheduleTaskThread();
    }

    private void updatePredictions() {
        scheduleTaskThread();
    }

    private void refreshSuggestionStrip() {
        refreshSuggestionState();
    }

    private boolean isTypingMode() {
        return keyboardSwitcher.isTypingMode();
    }

    private boolean isPrintableCode(final int code) {
        return code > 0 && !Character.isISOControl(code);
    }

    private boolean isRestrictedInput() {
        return settingsValues != null && (settingsValues.isSensitiveInput() || settingsValues.isEmailOrUrlInput());
    }

    private boolean isSpecialInput() {
        return settingsValues != null && settingsValues.isSpecialInputType();
    }

    /** Composing is suppressed where suggestions are off: restricted fields and add-ons. */
    private boolean isComposingSuppressed() {
        return isRestrictedInput() || hasKeyboardAddOn();
    }

    private boolean isInputSuppressed() {
        return isComposingSuppressed();
    }

    private boolean isLoggingSuppressed() {
        return settingsValues == null || settingsValues.isIncognitoMode() || isRestrictedInput();
    }

    private boolean shouldCheckTextAfterCursor() {
        return settingsValues != null && settingsValues.smartAutoSpace;
    }

    private CharSequence getTextBeforeSeparator() {
        return getCurrentWordPrefix();
    }

    private CharSequence getTextWithUnderline(final String word) {
        return getSuggestionSpannedText(word);
    }

    private String adjustCaseForShift(final String text) {
        return applyShiftMode(text);
    }

    private int getActualCapsMode() {
        return keyboardSwitcher.getShiftState();
    }

    /** The caps mode the editor asks for at the cursor, 0 when auto-caps is off. */
    public int getCurrentAutoCapsState() {
        final EditorInfo ei = getCurrentInputEditorInfo();
        if (settingsValues == null || ei == null || !settingsValues.autoCapEnabled) {
            return 0;
        }
        return richInputConnection.getCapsMode(ei.inputType, settingsValues.spacingAndPunctuations, spaceState == 4);
    }

    // ---- Committing ----

    private void commitTyped(final CharSequence separator) {
        if (wordComposer.isComposing()) {
            commitTypedWord(wordComposer.getTypedWord(), 0, "");
        }
        if (separator.length() > 0) {
            richInputConnection.commitText(1, separator);
        }
    }

    private void commitTyped(final CharSequence text, final int separatorKey, final String commitSource) {
        commitTypedWord(text, separatorKey, commitSource);
    }

    private void commitTypedWord(final String commitSrc) {
        commitCurrentWord(commitSrc);
    }

    private void commitTypedWordDirectly(final CharSequence separator) {
        commitTyped(separator);
    }

    private void commitCurrentAutoCorrection(final String separator) {
        autoCorrect(separator);
    }

    public void commitPendingInput() {
        if (wordComposer.isComposing()) {
            commitCurrentWord("");
        }
    }

    private void commitSuggestions() {
        // The cursor moved: the field holds the composed word already (or no more, when the search
        // strip's clear emptied it), so it is not written again; resetSelectionState finishes it.
        wordComposer.resetState();
    }

    public void commitSuggestionText(final String text) {
        commitPendingInput();
        commitTypedWord(text, 0, "");
    }

    public void commitWishText(final String text) {
        commitPendingInput();
        richInputConnection.commitText(1, text);
    }

    private void learnComposingWord() {
        learnTypedWord();
        isHistoryDirty = false;
    }

    public void clearComposingState() {
        resetComposition(true);
        richInputConnection.finishComposing();
    }

    public void resetComposingText() {
        clearComposingState();
    }

    private void handleBackspace() {
        handleDeleteKey();
    }

    private void clearPendingState() {
        if (pendingWords != null) pendingWords.clear();   // the correction thread may have handed none
        pendingSuggestions.clear();
        pendingAction = 0;
    }

    private void resetInputState() {
        inputState = 0;
        spaceState = 0;
    }

    private void resetSuggestionState() {
        suggestedWords = SuggestedWords.EMPTY;
        suggestionIndex = 0;
    }

    private void clearSuggestionState() {
        resetSuggestionState();
        clearSuggestions();
    }

    public void resetSuggestions() {
        if (!uiHandler.getLooper().isCurrentThread()) {
            // updateSuggestionStrip's call on the task thread: the strip is cleared on the UI thread
            resetSuggestionState();
            uiHandler.post(new LatinImeTask(this, 1));
            return;
        }
        clearSuggestionState();
        setNeutralSuggestionStrip();
    }

    public void resetKeyboardState() {
        keyboardSwitcher.resetShiftState();
    }

    private boolean runPendingKeyCode() {
        final int code = pendingKeyCode;
        if (code == 0) {
            return false;
        }
        pendingKeyCode = 0;
        onKeyEvent(code, -1, -1);
        return true;
    }

    void performDeferredAction() {
        performPendingAddOnAction();
    }

    // ---- Suggestion strip ----

    private void setNeutralSuggestionStrip() {
        setSuggestionsOnStrip(settingsValues != null && settingsValues.punctuationSuggestions != null
                ? settingsValues.punctuationSuggestions : SuggestedWords.EMPTY, SuggestedWords.EMPTY, false);
    }

    private void setSuggestionsOnStrip(final SuggestedWords words, final SuggestedWords previousWords,
            final boolean willAutoCorrect) {
        updateSuggestionUi(words != null ? words : SuggestedWords.EMPTY, previousWords != null ? previousWords : SuggestedWords.EMPTY, false);
        // after the strip update, which leaves the previous list in the field
        suggestedWords = words != null ? words : SuggestedWords.EMPTY;
    }

    private void setCurrentSuggestions(final SuggestedWords words, final SuggestedWords previousWords,
            final boolean willAutoCorrect) {
        setSuggestionsOnStrip(words, previousWords, willAutoCorrect);
    }

    void setSuggestedWords(final SuggestedWords words, final SuggestedWords previousWords,
            final String autoCorrection) {
        showSuggestions(words, previousWords, autoCorrection);
    }

    public SuggestedWords getSuggestedWords() {
        return suggestedWords;
    }

    private void onAutoCorrectionStateChanged(final boolean willAutoCorrect) {
        autoCorrectionEnabled = willAutoCorrect;
    }

    public void updateAutoCorrectionEnabled() {
        autoCorrectionEnabled = settingsValues != null && settingsValues.isAutoCorrectionEnabled(getOrientation());
    }

    private boolean isSuggestionsStripVisible() {
        return settingsValues != null && settingsValues.isSuggestionStripEnabled(inputMode);
    }

    private boolean isSuggestionStripHidden() {
        return !isSuggestionsStripVisible();
    }

    /** True when the strip already shows something other than the punctuation list. */
    private boolean isSuggestionStripReady() {
        return !isShowingPunctuationList();
    }

    private void setSuggestionStripShown(final boolean shown) {
        setSuggestionStripShownInternal(shown, true);
    }

    private void setSuggestionStripVisibility(final boolean visible) {
        setSuggestionStripShownInternal(visible, false);
    }

    void updateSuggestionStripVisibility(final boolean shown, final boolean needsInputViewShown) {
        setSuggestionStripShownInternal(shown, needsInputViewShown);
    }

    private void setSuggestionsShown(final boolean shown) {
        setSuggestionStripShownInternal(shown, true);
    }

    private void setSuggestionsVisible(final boolean visible) {
        setSuggestionStripShownInternal(visible, true);
    }

    private void hideSuggestionStrip() {
        setSuggestionStripShownInternal(false, false);
    }

    private void setStripVisibility(final int visibility) {
        onSuggestionStripVisibilityChanged(visibility);
    }

    private void onStripVisibilityChanged(final int visibility) {
        onSuggestionStripVisibilityChanged(visibility);
    }

    /** The keyboard is told whether the strip takes room above it. */
    public void onSuggestionStripVisibilityChanged(final int visibility) {
        final MainKeyboardView view = keyboardSwitcher.getMainKeyboardView();
        if (view != null) {
            view.onSuggestionStripShown(this, visibility == View.VISIBLE);
        }
    }

    void updateStripState(final boolean shown) {
        updateSuggestionStripHint(shown);
    }

    private void updateSuggestionStripHighlight(final boolean highlighted) {
        updateSuggestionStripHint(highlighted);
    }

    private boolean shouldShowFeatureBadge() {
        return shouldShowToolbarBadge();
    }

    private void setupSuggestionToolbar() {
        setupSuggestionStrip();
    }

    private void showToolbarMenu() {
        onToolbarIconClicked();
    }

    void updateToolbar(final boolean show) {
        updateSuggestionStripHint(show);
    }

    private void onAddOnTextChanged(final int start, final int count) {
        scheduleTaskThread();
    }

    private SuggestedWords buildSuggestions(final int sequenceNumber, final int inputStyle) {
        return getSuggestionsForStrip(sequenceNumber, inputStyle);
    }

    public SuggestedWords buildSuggestions(final SuggestedWords words, final int inputStyle, final String prev) {
        return rerankSuggestions(words, inputStyle, prev);
    }

    private SuggestedWords mergeSuggestions(final SuggestedWords words, final int inputStyle, final String prev) {
        return rerankSuggestions(words, inputStyle, prev);
    }

    public TaskSync getSuggestionThread() {
        return taskSync;
    }

    public boolean isSpaceAfterWordEnabled() {
        return settingsValues != null && settingsValues.smartAutoSpace;
    }

    // ---- Views and the keyboard ----

    private void closeKeyboardView() {
        closeKeyboard();
    }

    void hideKeyboardAddOn() {
        keyboardSwitcher.getInputView().closePanels();
    }

    public void setAddOnShowing(final boolean showing) {
        addOnShowing = showing;
        keyboardSwitcher.setInputDisabled(showing);
    }

    public void setTypingActive(final boolean active) {
        typingActive = active;
    }

    public void finishSearch() {
        setTypingActive(false);
        requestClose();
    }

    public void closeSearchInput() {
        finishSearch();
    }

    public boolean isKeyboardVisible() {
        return isInputViewShown();
    }

    /** Hands the (re)built input view's strip and keyboard views to the service; setInputView calls it too. */
    public void attachInputView(final View view) {
        attachKeyboardViews(view);
    }

    public void attachKeyboardView(final MainKeyboardView view) {
        setKeyboardView(view);
    }

    void setKeyboardView(final MainKeyboardView view) {
        mainKeyboardView = view;
        setupMainKeyboardView(view);
    }

    public MainKeyboardView getDrawingProxy() {
        return keyboardSwitcher.getMainKeyboardView();
    }

    public InputAttributes getInputAttributes() {
        return new InputAttributes(getCurrentInputEditorInfo(), isFullscreenMode());
    }

    public CurrentEditorInfo getCurrentEditorInfo() {
        return currentEditorInfo;
    }

    public CurrentEditorInfo getCurrentInputInfo() {
        return currentEditorInfo;
    }

    public int getEmojiCategory() {
        return preferences != null ? preferences.getInt("last_shown_emoji_category_id", 0) : 0;
    }

    public ThemeManager getThemeManager() {
        return ThemeManager.getInstance();
    }

    public AudioAndHapticFeedbackManager getAudioFeedbackManager() {
        return feedbackManager;
    }

    public UserHistoryLearner getUserHistoryLearner() {
        return userHistoryLearner;
    }

    /** The keyboard layout is ready: the shift state follows it; the strip stays as its words left it. */
    public void onKeyboardLoaded() {
        keyboardSwitcher.updateShiftState();
    }

    public void refreshKeyboardState() {
        keyboardSwitcher.updateShiftState();
        refreshKeyboardIfNeeded();
    }

    public void refreshKeyboard() {
        updateKeyboardForEditor(getCurrentInputEditorInfo());
    }

    private void prepareKeyboard() {
        loadSettings();
    }

    private void resetInputViewState() {
        clearPendingState();
        resetInputState();
    }

    private void refreshInputViewState() {
        setSuggestionStripShown(isSuggestionsStripVisible());
    }

    private void refreshComposingState(final boolean force) {
        if (force || wordComposer.isComposing()) {
            richInputConnection.setComposingText(getTextWithUnderline(wordComposer.getTypedWord()), false);
        }
    }

    private void showInputOptions() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showInputMethodPicker();
        }
    }

    private void applyIncognitoMode() {
        incognitoPending = false;
        loadSettings();
    }

    private boolean isSelectionOptionOn() {
        return settingsValues != null && settingsValues.autoMoveCursor;
    }

    public void setSubRowPosition(final int position) {
        if (preferences != null) {
            preferences.edit().putInt("sub_row_position", position).apply();
        }
    }

    public void prepareGSpotGesture() {
        if (gestureDetectManager != null) {
            gestureDetectManager.setGestureMode(getOrientation());
        }
    }

    public void onEmojiInput(final int code) {
        // the palette has sent the code through onCodeInput already; it goes in once
    }

    // ---- Dictionaries ----

    private void reloadDictionaries() {
        initSuggest();
    }

    public void reloadSuggest() {
        initSuggest();
    }

    public void onDictionaryPackChanged() {
        reloadDictionaries();
    }

    public void onDictionariesLoaded() {
        onMainDictionaryLoaded(true);
    }

    public void onTrendDictionaryLoaded() {
        scheduleTaskThread();
    }

    // ---- Touch correction sessions (CorrectionThread) ----

    public boolean initCorrection(final CorrectionSession session) {
        return fillCorrectionSession(session);
    }

    public boolean startCorrection(final CorrectionSession session) {
        return suggest != null && updateAndValidateCorrection(session);
    }

    public void endCorrection() {
        resetSuggestCorrection();
    }

    public boolean shouldSkipSuggestions(final CorrectionSession session) {
        return shouldSkipAutoCorrect() || isExactMatchSession(session);
    }

    // ---- Ads (the ad code lives in the ads package) ----

    private void updateAds() {
        maybeShowAd();
    }

    private void collectAdsWords() {
        AdsWordBuffer.getInstance().flushTypingBuffer();
    }

    // ---- The service's own superclass calls, used by the static start/finish helpers ----

    void superOnStartInput(final EditorInfo editorInfo, final boolean restarting) {
        super.onStartInput(editorInfo, restarting);
    }

    void superOnStartInputView(final EditorInfo editorInfo, final boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
    }

    void superOnFinishInput() {
        super.onFinishInput();
    }

    void superOnFinishInputView(final boolean finishingInput) {
        super.onFinishInputView(finishingInput);
    }

    private void resetComposingState(final boolean clearLastComposedWord) {
        resetComposition(clearLastComposedWord);
    }

    /** A result of the task thread; dropped when the typed word changed in the meantime. */
    void setSuggestedWords(final String typedWord, final SuggestedWords words,
            final SuggestedWords autoCorrectionWords) {
        if (typedWord != null && !typedWord.equals(wordComposer.getTypedWord())) {
            return;
        }
        showSuggestions(words, SuggestedWords.EMPTY, autoCorrectionWords != null && autoCorrectionWords.size() > 0
                ? autoCorrectionWords.getWord(0) : null);
    }

    /** Android 13+ wants to know whether other apps may send to a receiver registered at run time. */
    private void registerReceiverCompat(final BroadcastReceiver receiver, final IntentFilter filter, final boolean exported) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /** The gesture tip was dismissed: its overlay goes. */
    @Override
    public void onGestureTipDismissed() {
        dismissTipOverlay();
    }
}
