/*
 * Runs the keyboard as an input method service: onCreate sets up settings, dictionaries, key
 * correction, gesture handling, broadcast receivers, worker threads and demo notes, and onDestroy
 * releases them. Typed letters pass through correctKey, which may replace the touched key with a
 * nearby one, then through the active word composer (Vietnamese or generic, picked from the locale
 * at creation) and the rich input connection. onAddOnAttached swaps add-ons, ends any composing
 * word and notifies the registered life-cycle observers. The orientation cached in mOrientation
 * and the current add-on are shared by several callbacks and drive the gesture mode, the inset
 * geometry and the handling of extracted-text events.
 */
package com.quadeno.inputmethod.labankey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Region;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.compat.InputMethodManagerCompatWrapper;
import com.android.inputmethod.compat.InputMethodServiceCompatUtils;
import com.android.inputmethod.keyboard.InputView;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyDetector;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager.SpecialActionByGestureCallback;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView.SuggestionStripActionListener;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.inputmethod.labankey.addon.bestwishes.KeyboardBestWishes;
import com.quadeno.inputmethod.labankey.addon.emojisearch.KeyboardEmojiSearch;
import com.quadeno.inputmethod.labankey.addon.emojisearch.RecentEmojiSupporter;
import com.quadeno.inputmethod.labankey.addon.emojisearch.SearchEmojiResultView.SearchEmojiContentProvider;
import com.quadeno.inputmethod.labankey.addon.emojisearch.SearchStripView.SearchResultItem;
import com.quadeno.inputmethod.labankey.addon.note.KeyboardNote;
import com.quadeno.inputmethod.labankey.addon.note.KeyboardNoteDialog;
import com.quadeno.inputmethod.labankey.addon.note.db.Note;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteDb;
import com.quadeno.inputmethod.labankey.ads.AdConfig;
import com.quadeno.inputmethod.labankey.feedback.AudioAndHapticFeedbackManager;
import com.quadeno.inputmethod.labankey.feedback.AudioAndHapticFeedbackManager.Feedbackable;
import com.quadeno.inputmethod.labankey.inputlogics.GestureCleaner;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;
import com.quadeno.inputmethod.labankey.sticker.StickerSearchAddon;
import com.quadeno.inputmethod.labankey.utils.PrefUtils;
import com.quadeno.inputmethod.labankey.utils.StringUtils;
import com.quadeno.labankey.VietComposer;
import com.quadeno.labankey.VietIme;
import com.quadeno.labankey.generative.classifier.PersonaClassifier;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.KeyLogger;
import com.quadeno.labankey.report.adlog.AdUtils;
import com.quadeno.labankey.settings.receiver.ExternalDictionaryDownloadReceiver;
import com.quadeno.labankey.settings.ui.activity.NoteSettingsActivity;
import com.quadeno.labankey.view.ClearUserHistoryDialog.ResetUserHistoryBufferReceiver;
import com.quadeno.labankey.view.NoteIconImageButton;

import java.io.File;
import java.util.ArrayList;

/**
 * One instance acts as the listener for keyboard actions, the suggestion strip, subtype changes,
 * add-ons, feedback and gesture callbacks, so every one of these paths works on the same fields.
 */
public final class LatinIME extends InputMethodService implements
        KeyboardActionListener, KeyboardActionCode, SuggestionStripActionListener,
        TargetApplicationGetter.OnTargetApplicationKnownListener, Suggest.SuggestInitializationListener,
        SubtypeManager.SubtypeChangedListener, SearchEmojiContentProvider,
        AddOnActionListener, Feedbackable, SpecialActionByGestureCallback {

    /**
     * Static, so all instances share it; onCreate resets it to -1.
     */
    public static long lastCommitTime;

    private static boolean hasInstance;

    /**
     * Assigned in onCreate right after super.onCreate.
     */
    private static LatinIME instance;

    private UserHistoryDictionary userHistoryDictionary;
    private UserHistoryLearner userHistoryLearner;
    private boolean autoCorrectionEnabled;

    AudioAndHapticFeedbackManager feedbackManager;

    private int mOrientation;

    /**
     * resetSuggestionCount sets it back to 0.
     */
    private int inputState;

    private VietIme vietIme;

    SettingsValues settingsValues;

    private boolean configurationChanged;

    SuggestionStripView suggestionStripView;
    private Suggest suggest;

    /**
     * Read from an integer resource at the end of onCreate.
     */
    private int noteDemoCount;

    /**
     * Holds the last array given to onDisplayCompletions, which may be null.
     */
    private CompletionInfo[] completionInfos;

    KeyCorrection keyCorrection;

    private GestureLogic gestureLogic;
    // Handling gesture typing
    private GestureDetectManager gestureDetectManager;

    private InputMethodManagerCompatWrapper inputMethodManager;

    private Resources resources;

    private SharedPreferences preferences;

    private long lastEventTime = -1L;
    private boolean mExtractedAPIWorkaroundForHTCDevices = false;
    private int consecutiveAutoCorrections = 0;

    /**
     * Set by correctKey only when a correction replaced the touched key; cleared at the start of
     * every correctKey call and in onCreate.
     */
    private KeyCorrection.KeyHolder keyHolder = null;
    private LastComposedWord lastComposedWord = LastComposedWord.EMPTY;
    private final VietComposer vietComposer = new VietComposer();
    private final WordComposer wordComposer = new WordComposer();
    /**
     * Active composer for all composing work; it starts as wordComposer and onCreate switches it
     * to vietComposer when the subtype language is "vi".
     */
    WordComposer wordComposer2 = wordComposer;

    // Object for reacting to adjustment of surrounding text fields
    final RichInputConnection richInputConnection = new RichInputConnection(this);

    final KeyLogger keyLogger = KeyLogger.getInstance();

    private final KeyCorrectionLogger keyCorrectionLogger = new KeyCorrectionLogger(this);

    private final DictionaryPackInstallBroadcastReceiver dictionaryPackReceiver = new DictionaryPackInstallBroadcastReceiver(this);
    private final ExternalDictionaryDownloadReceiver externalDictReceiver = new ExternalDictionaryDownloadReceiver(this);
    private final ResetUserHistoryBufferReceiver resetHistoryReceiver = new ResetUserHistoryBufferReceiver(this);
    private final DictionaryDownloadManager.DictionaryDownloadCompletedReceiver dictionaryDownloadReceiver = new DictionaryDownloadManager.DictionaryDownloadCompletedReceiver(this);

    // Receives connectivity and ringer mode changes
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action) && feedbackManager != null) {
                feedbackManager.onRingerModeChanged();
            }
        }
    };

    public final UIHandler uiHandler = new UIHandler(this);

    KeyboardAddOn keyboardAddOn = null;

    private final TaskThread taskThread = new TaskThread(this);

    private final CorrectionThread correctionThread = new CorrectionThread(this);

    private final ArrayList<KeyboardLifeCycleObserver> lifeCycleObservers = new ArrayList<>();

    private final ClipboardHelper clipboardHelper = new ClipboardHelper(this);

    /**
     * Reused by onComputeInsets for the drag-handle rectangle instead of allocating a new Region
     * on each call.
     */
    private final Region touchableRegion = new Region();

    PersonaClassifier personaClassifier = null;

    private final SearchSelectionListener searchSelectionListener = new SearchSelectionListener(this);

    final SubtypeSwitcher subtypeSwitcher = SubtypeSwitcher.getInstance();
    final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();

    /**
     * Computed once at construction from enableHardwareAcceleration's result and later passed to
     * createInputView.
     */
    private final boolean hasSettingsKey = InputMethodServiceCompatUtils.enableHardwareAcceleration(this);

    @Override
    public final Key correctKey(int x, int y, long eventTime, Key key) {
        // Cleared first so a correction from an earlier touch never survives a call that makes
        // none.
        keyHolder = null;

        // With correction disabled, the touched key comes back unchanged and nothing is logged.
        if (!keyCorrection.isEnabled()) return key;

        final int keyCode = key.code;
        Key newKey = key;
        // Only ASCII letters with positive coordinates are corrected, and only while a word is
        // being composed, because the letters typed so far are passed as context.
        if (x > 0 && y > 0 && ((keyCode >= 'a' && keyCode <= 'z') || (keyCode >= 'A' && keyCode <= 'Z')) && wordComposer2.isComposing()) {
            String typedWord = wordComposer2.typedWord.toString();
            // Words of at most 45 chars fit in the 48-slot code-point buffer filled below.
            if (typedWord.length() <= 45) {
                MainKeyboardView mainKeyboardView = keyboardSwitcher.getMainKeyboardView();
                if (mainKeyboardView != null) {
                    KeyDetector keyDetector = mainKeyboardView.getKeyDetector();
                    // Touch coordinates are turned into keyboard space before the native proximity
                    // lookup.
                    int keyboardX = keyDetector.toKeyboardX(x);
                    int keyboardY = keyDetector.toKeyboardY(y);
                    Keyboard keyboard = mainKeyboardView.getKeyboard();
                    ProximityInfo proximityInfo;
                    if (keyboard != null && (proximityInfo = keyboard.getProximityInfo()) != null) {
                        int[] codePoints = new int[48];
                        int codePointCount = StringUtils.fillCodePoints(codePoints, typedWord, typedWord.length(), false);
                        // computeCorrection returns a key code; returning the touched code means
                        // no change. For example, touching 'e' while "th" is composed and getting
                        // 'r' back makes the 'r' key the result and records (x, y, 'e', 'r') in
                        // keyHolder.
                        int correction = KeyCorrection.computeCorrection(proximityInfo.getNativePointer(), keyboardX, keyboardY, key.code, codePoints, codePointCount, eventTime);

                        if (correction != keyCode) {
                            Key correctedKey = keyboard.getKey(correction);
                            // If the keyboard has no key for the returned code, the original key
                            // is kept and keyHolder stays null.
                            if (correctedKey != null) {
                                keyHolder = new KeyCorrection.KeyHolder(x, y, keyCode, correction);
                                newKey = correctedKey;
                            }
                        }
                    }
                }
            }
        }

        // Only real substitutions reach the correction logger.
        if (newKey != key) {
            keyCorrectionLogger.logCorrection(key, newKey);
        }
        return newKey;
    }

    public final int getOrientation() {
        return mOrientation;
    }

    public final void resetSuggestionCount() {
        inputState = 0;
    }

    @Override
    public final void onItemSelected(SearchResultItem item) {
        InputConnection ic = super.getCurrentInputConnection();
        // The batch edit makes the editor see the commit as one change.
        ic.beginBatchEdit();
        ic.commitText(item.getText(), 0);
        ic.endBatchEdit();
        // The recent-emoji list stores the normalized form, while the editor got the text as
        // given.
        String text = item.getText().toString();
        text = StringUtils.normalizeEmoji(text);
        RecentEmojiSupporter.getEmojiSupporter()
                .addRecent(text, true);
    }

    public final AudioAndHapticFeedbackManager getAudioAndHapticFeedbackManager() {
        return feedbackManager;
    }

    public final void resetComposingState() {
        // The composer is reset before the commit, and the commit uses an empty separator.
        wordComposer2.reset();
        commitCurrentWord("");
    }

    @Override
    public final void onAddOnAttached(final KeyboardAddOn iAddOn) {
        // Any tip overlay is dismissed even when the call turns out to be a no-op.
        dismissTipOverlay();

        // Attaching an add-on of the class already attached does nothing; a different class, or no
        // current add-on, goes ahead.
        boolean attached = keyboardAddOn == null || keyboardAddOn.getClass() != iAddOn.getClass();

        if (!attached) {
            return;
        }

        boolean detached = keyboardAddOn != null;

        // detach previous addon if exist
        if (detached) {
            // The current add-on is dismissed before the new one takes its place.
            dismiss();
        }

        keyboardSwitcher.stopEmojiInput();

        // When the keyboard view is not shown, input add-ons hide the main keyboard view and
        // others show it; a note dialog in this state opens NoteSettingsActivity with the
        // create-note extra and returns without attaching.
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
            // Pending clipboard items go to the note add-on and are then cleared, so they are
            // passed on only once.
            if (!clipboardHelper.items.isEmpty()) {
                ((KeyboardNote) iAddOn).setRecentClipboards(clipboardHelper.items);
                clipboardHelper.clearItems();
            }
            // When the indicator flag is set, it is cleared, the thumbnail is redrawn and the note
            // opens on its second page.
            if (NoteIconImageButton.showIndicator) {
                NoteIconImageButton btn = (NoteIconImageButton) keyboardSwitcher.getInputView().findViewById(R.id.addon_thumbnail);
                if (NoteIconImageButton.showIndicator) {
                    NoteIconImageButton.showIndicator = false;
                    btn.invalidate();
                }

                ((KeyboardNote) iAddOn).selectSecondPage();
            }
        }

        // The view is added first, then the listener is attached with the current EditorInfo.
        this.keyboardAddOn = iAddOn;
        keyboardSwitcher.getInputView().addAddOnView(this.keyboardAddOn);

        this.keyboardAddOn.attachListener(this, this.getCurrentInputEditorInfo());

        KeyboardAddOn addOn = keyboardAddOn;

        // Composing text is finished and both the last composed word and the composer are reset,
        // so the add-on starts without an active word; this is skipped when no input connection is
        // bound.
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.beginBatchEdit();
            ic.finishComposingText();
            lastComposedWord.resetComposition();
            ic.endBatchEdit();
            wordComposer2.reset();
        }

        // The text cache is reloaded after the editor contents may have changed above.
        richInputConnection.reloadTextCache();
        // Only input add-ons hide the suggestion strip and are logged when opened.
        boolean isFunctional = addOn instanceof KeyboardInputAddOn;
        if (isFunctional) {
            hideSuggestionStrip();
        }

        if (suggestionStripView != null && suggestionStripView.isAdPending()) {
            suggestionStripView.cancelAdIfPending();
        }

        // The loop holds the list's lock so the list is not changed while observers are notified.
        synchronized (lifeCycleObservers) {
            for (KeyboardLifeCycleObserver observer : lifeCycleObservers) {
                observer.onAddOnChanged(addOn);
            }
        }

        if (isFunctional) {
            Crashlytics.log("Open Addon: " + addOn.getClass().getSimpleName());
        }

        // Search-style add-ons dim the input view, get searchSelectionListener, switch the rich
        // input connection into search input, then the keyboard is refreshed and rebuilt for the
        // current editor.
        if (addOn instanceof StickerSearchAddon ||
                addOn instanceof KeyboardEmojiSearch ||
                addOn instanceof KeyboardNoteDialog ||
                addOn instanceof KeyboardBestWishes) {
            keyboardSwitcher.getInputView().setBackgroundColor(0x80000000);
            ((KeyboardInputAddOn) addOn).setSearchListener(searchSelectionListener);
            richInputConnection.startSearchInput();
            uiHandler.refreshKeyboard();
            keyboardSwitcher.buildKeyboard(getCurrentInputEditorInfo(), settingsValues);
        }
    }

    @Override
    public final void requestClose() {
        // Closing only updates the strip highlight; detaching is not done here.
        updateSuggestionStripHighlight(true);
    }

    public final GestureLogic getGestureLogic() {
        return gestureLogic;
    }

    @Override
    public final boolean isInputAddOnActive() {
        return keyboardAddOn instanceof KeyboardInputAddOn;
    }

    public final KeyboardSwitcher getKeyboardSwitcher() {
        return keyboardSwitcher;
    }

    @Override
    public final void onAppPrivateCommand(String action, Bundle data) {
        // Only the "LatinIME.RELOAD" private command is handled, by restarting the input view;
        // other actions are ignored.
        if ("LatinIME.RELOAD".equals(action)) {
            restartInputView();
        }
    }

    @Override
    public final void onComputeInsets(final InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);
        final KeyboardSwitcher switcher = keyboardSwitcher;
        final InputView inputView = switcher.getInputView();
        // Nothing is changed beyond the defaults from super until the input view exists.
        if (inputView == null) {
            return;
        }

        // stripHeight adds up the height of the keyboard area measured up from the bottom,
        // starting with the emoji view or the keyboard view, whichever is shown.
        boolean emojiViewShown = switcher.isEmojiViewShown();
        boolean isAddOnActive = keyboardAddOn instanceof KeyboardInputAddOn;
        final View visibleKeyboardView = inputView.findViewById(R.id.keyboard_view);
        final int inputHeight = inputView.getHeight();
        int stripHeight;
        if (emojiViewShown) {
            stripHeight = switcher.getEmojiView().getHeight();
        } else {
            stripHeight = visibleKeyboardView.getHeight();
        }
        final int containerHeight;

        // An active input add-on adds its container height here, and the same value later offsets
        // contentTopInsets; otherwise it is zero.
        if (isAddOnActive) {
            containerHeight = inputView.getContainerHeight();
            stripHeight += containerHeight;
        } else {
            containerHeight = 0;
        }

        // In floating mode the touchable area is the keyboard container rectangle joined with the
        // drag-handle rectangle above it, and both content and visible insets are set to the full
        // input height.
        if (SettingsValues.isFloatingKeyboard(mOrientation)) {
            final View container = inputView.findViewById(R.id.toolbar_layout);
            final View moving = inputView.findViewById(R.id.float_dragging_handle);
            final int movingHeight = moving.getHeight();
            final int movingWidth = moving.getWidth();
            final int floatingHeight = container.getHeight() + containerHeight;
            final int containerWidth = container.getWidth();
            final int marginStart = SettingsValues.getFloatingLeftMargin();
            // The container's bottom margin is excluded, and top lies floatingHeight above that
            // bottom.
            final int bottom = inputHeight - ((LinearLayout.LayoutParams) container.getLayoutParams()).bottomMargin;
            final int top = bottom - floatingHeight;
            // The drag handle sits centered just above the floating keyboard
            final int x0 = containerWidth / 2 + marginStart - movingWidth / 2;
            final Region region = touchableRegion;
            region.set(x0, top - movingHeight, movingWidth + x0, top);
            outInsets.touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_REGION;
            outInsets.touchableRegion.set(marginStart, top, containerWidth + marginStart, bottom);
            outInsets.touchableRegion.op(region, Region.Op.UNION);
            outInsets.contentTopInsets = inputHeight;
            outInsets.visibleTopInsets = inputHeight;
        } else {
            // Split mode three adds the high-keyboard margin; one-hand mode adds its Y offset only
            // in portrait.
            if (SettingsValues.isSplitModeThree(mOrientation)) {
                stripHeight += SettingsValues.getHighKeyboardMargin(this);
            } else if (SettingsValues.isKeyboardModeOne() && mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                stripHeight += SettingsValues.getOneHandModeY();
            }

            // wReal is the y position of the top of the keyboard area inside the input view; for
            // example, input height 900 and stripHeight 600 give 300.
            final int wReal = inputHeight - stripHeight;

            if (suggestionStripView != null) {
                suggestionStripView.applyStripWidth(wReal);
            }

            // The touchable region is set only when the keyboard view is shown, or an input add-on
            // is active with the emoji view; otherwise super's touchable settings stay in place.
            if (visibleKeyboardView.isShown() ||
                    (isAddOnActive && emojiViewShown)) {
                final int w = inputView.getWidth();
                final int h = inputHeight + 100; // Cover the bottom edge.
                outInsets.touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_REGION;
                outInsets.touchableRegion.set(0, wReal, w, h);
            }
            outInsets.contentTopInsets = containerHeight + wReal;

            // When the input add-on maps the current orientation to -2, the visible top is wReal
            // without the container height, and below API 23 the content top is also wReal.
            if (isAddOnActive && ((KeyboardInputAddOn) keyboardAddOn).mapKeyCode(mOrientation) == -2) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    outInsets.contentTopInsets = wReal;
                }
                outInsets.visibleTopInsets = wReal;
            } else {
                // Otherwise visible and content tops match, except that an input add-on with wReal
                // of 0 forces the visible top to 0.
                outInsets.visibleTopInsets = outInsets.contentTopInsets;
                if (isAddOnActive && wReal == 0) {
                    outInsets.visibleTopInsets = 0;
                }
            }
        }
    }

    @Override
    public final void onConfigurationChanged(final Configuration conf) {
        // Observers hear of the change before any keyboard or orientation state is updated.
        for (KeyboardLifeCycleObserver observer : lifeCycleObservers) {
            observer.onConfigChanged();
        }

        // When the subtype switcher reports a change, the keyboard is refreshed and input
        // restarted.
        if (subtypeSwitcher.onConfigurationChanged(this, conf)) {
            uiHandler.refreshKeyboard();
            restartInput(false);
        }
        int orientation = conf.orientation;
        // On a new orientation the gesture mode follows it, and the current word is committed and
        // composing finished in one batch edit; configurationChanged records that this happened.
        if (mOrientation != orientation) {
            mOrientation = orientation;
            gestureDetectManager.setGestureMode(orientation);
            uiHandler.resetState();
            richInputConnection.beginBatchEdit();
            commitCurrentWord("");
            richInputConnection.finishComposing();
            richInputConnection.endBatchEdit();
            configurationChanged = true;
        }

        if (keyboardAddOn != null) {
            onStripEvent(27, keyboardAddOn);
        }

        // Popups are dismissed before the framework applies the new configuration.
        dismissPopup();
        super.onConfigurationChanged(conf);
    }

    @Override
    public final void onCreate() {
        // Preferences and the switcher singletons are initialized before super.onCreate, and later
        // steps depend on them.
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

        // Key correction is attached before settings and dictionaries load.
        keyCorrection = KeyCorrection.getInstance(getApplicationContext());
        keyCorrection.attach(this);
        keyHolder = null;
        loadSettings();
        reloadDictionaries();

        // mOrientation must be set before gestureDetectManager.setGestureMode uses it further
        // down.
        mOrientation = resources.getConfiguration().orientation;

        // Register to receive ringer mode change and network state change.
        // Also receive installation and removal of a dictionary pack.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        // The connectivity/ringer and external-dictionary receivers are exported, while the
        // download, history-clear and dictionary-pack receivers are not exported, so only
        // broadcasts from within the app reach those three.
        ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
        final IntentFilter externalDictionaryFilter = new IntentFilter("com.quadeno.inputmethod.labankey.external.suggestion.newDict");
        ContextCompat.registerReceiver(this, externalDictReceiver, externalDictionaryFilter, ContextCompat.RECEIVER_EXPORTED);

        final IntentFilter dictionaryDownloadFilter = new IntentFilter();
        dictionaryDownloadFilter.addAction("DictionaryDownloadManager.ACTION_DOWNLOAD_COMPLETED");
        ContextCompat.registerReceiver(this, dictionaryDownloadReceiver, dictionaryDownloadFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        final IntentFilter historyFilter = new IntentFilter();
        historyFilter.addAction("CLEAR_USER_HISTORY");
        ContextCompat.registerReceiver(this, resetHistoryReceiver, historyFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        final IntentFilter newDictFilter = new IntentFilter("com.quadeno.inputmethod.labankey.dictionarypack.newdict");
        ContextCompat.registerReceiver(this, dictionaryPackReceiver, newDictFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The key-correction logger listens only to the composer picked here.
        wordComposer2 = subtypeSwitcher.getCurrentLocale().getLanguage().equals("vi") ? vietComposer : wordComposer;
        wordComposer2.addListener(keyCorrectionLogger);

        boolean gSpotTipShow = preferences.getBoolean("show_gspot_tip", true);
        // The user guide is set up only when the tip preference (default true) is on and the
        // keyboard view is shown.
        if (gSpotTipShow && isKeyboardViewShown()) {
            UserGuideManager.getInstance().init(preferences);
        }
        keyLogger.initLastCountTime(this);

        AdConfig.getInstance();
        // The icon directory path is built under the app's files directory and created if it does
        // not exist.
        AdConfig.iconDirPath = getFilesDir().getAbsoluteFile() + File.separator + "aIcon";
        File iconDir = new File(AdConfig.iconDirPath);
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
        AdConfig.getInstance();
        AdUtils.loadAdConfig(this);

        // Emoji icon updating runs on its own thread so onCreate does not wait for it.
        Thread thread = new Thread(new EmojiIconUpdater(this));
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();

        //load recent tags
        RecentEmojiSupporter.getEmojiSupporter().restore(preferences);
        RecentEmojiSupporter.getEmojiSupporter().load(this);

        lastCommitTime = -1L;
        //First check if insert demo
        final Context context = getApplicationContext();
        // Demo notes are inserted only when the flag is on (default true, or when there is no
        // application context) and the note database is empty.
        boolean insertDemoNotes = context == null
                || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_insert_demo_notes", true);
        boolean insertNotes = insertDemoNotes && NoteDb.getInstance(this).getNoteCount() == 0;

        if (insertNotes) {
            NoteDb db = NoteDb.getInstance(this);
            try {
                // Demo notes are read in the keyboard's language
                Resources res = getResources();
                res.getConfiguration().locale = SettingsValues.getKeyboardLocale(this,
                        PreferenceManager.getDefaultSharedPreferences(this));
                res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
                String[] demoNotes = getResources().getStringArray(2130903096);
                int position = 0;
                // Empty entries are skipped and position counts only inserted notes; entries "a",
                // "", "b" get positions 0 and 1.
                for (String text : demoNotes) {
                    if (!TextUtils.isEmpty(text)) {
                        getApplicationContext();
                        Note note = new Note(text);
                        note.setPosition(position);
                        db.insertNote(note);
                        position++;
                    }
                }
            } catch (Exception e) {}
            // The flag is cleared even when insertion threw, so later creations skip the demo
            // notes.
            PrefUtils.putBoolean(getApplicationContext(), "pref_insert_demo_notes", false);
        }
        noteDemoCount = resources.getInteger(2131427340);

        // The worker threads start only after the state they use has been set up.
        taskThread.start();
        correctionThread.start();

        // The detector is flushed, and the same GestureLogic is shared with the GestureCleaner
        // singleton.
        gestureLogic = new GestureLogic(this);
        gestureLogic.flushDetector();
        GestureCleaner.getInstance().setGestureLogic(gestureLogic);

        gestureDetectManager = new GestureDetectManager();
        gestureDetectManager.setGestureMode(mOrientation);

        clipboardHelper.listenForClipChanges();

        // The classifier is loaded here, and its helper observer then gets life-cycle events.
        personaClassifier = new PersonaClassifier();
        personaClassifier.load(this);
        registerLifeCycleObserver(new PersonaClassifierHelper(this));
    }

    @Override
    public final View onCreateInputView() {
        // The new view reports key actions to this service, and any open popup is dismissed first.
        final InputView inputView = keyboardSwitcher.createInputView(hasSettingsKey);
        inputView.setActionListener(this);
        dismissPopup();
        return inputView;
    }

    @Override
    public final void onDestroy() {
        // The suggestion engine is closed and dropped before the five receivers from onCreate are
        // unregistered.
        if (suggest != null) {
            suggest.close();
            suggest = null;
        }
        userHistoryLearner = null;
        userHistoryDictionary = null;
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(dictionaryPackReceiver);
        unregisterReceiver(externalDictReceiver);
        unregisterReceiver(dictionaryDownloadReceiver);
        unregisterReceiver(resetHistoryReceiver);
        if (gestureLogic != null && gestureLogic.getGestureDetector() != null) {
            // The detector is reset while holding its own lock, so this does not overlap other
            // code that synchronizes on that lock.
            synchronized (gestureLogic.getGestureDetector().getLock()) {
                gestureLogic.resetDetector();
            }
        }
        // Both worker threads are stopped before the framework's own teardown.
        taskThread.quit();
        correctionThread.terminate();
        super.onDestroy();
    }

    @Override
    public final void onDisplayCompletions(CompletionInfo[] applicationSpecifiedCompletions) {
        // Completions are processed only when settingsValues.isDecimalInput() is true; otherwise
        // the array is not even stored.
        if (!settingsValues.isDecimalInput()) {
            return;
        }
        this.completionInfos = applicationSpecifiedCompletions;
        // A null array hides the strip.
        if (applicationSpecifiedCompletions == null) {
            hideSuggestionStrip();
            return;
        }

        final ArrayList<SuggestedWords.SuggestedWordInfo> suggestions = new ArrayList<>();
        for (CompletionInfo info : applicationSpecifiedCompletions) {
            // Null entries and entries with null text are skipped.
            if (info != null && info.getText() != null) {
                suggestions.add(new SuggestedWords.SuggestedWordInfo(info));
            }
        }

        updateSuggestionStrip(new SuggestedWords(suggestions, null, false, false, false, 4), SuggestedWords.EMPTY, false);

        refreshComposingState(false);
        // After refreshing, the composer's overriddenWord is set to the word typed so far.
        wordComposer2.overriddenWord = wordComposer2.getTypedWord();
        setSuggestionsShown(true);
    }

    @Override
    public final boolean onEvaluateFullscreenMode() {
        // Fullscreen requires both the resource flag and the framework's own decision.
        boolean isFullscreenRequest = getResources().getBoolean(2131034127);
        boolean isFullscreen = super.onEvaluateFullscreenMode();

        if (isFullscreen && isFullscreenRequest) {
            final EditorInfo ei = getCurrentInputEditorInfo();
            // A null EditorInfo counts as allowing the extract UI.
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
        // With autocorrection on for the current orientation, the framework's default cursor
        // handling is skipped.
        if (settingsValues.isAutoCorrectionEnabled(mOrientation)) {
            return;
        }

        super.onExtractedCursorMovement(dx, dy);
    }

    @Override
    public final void onExtractedTextClicked() {
        // Suggestions are refreshed and any pending key code is run in every case, before the
        // autocorrection check decides whether super runs.
        keyboardSwitcher.refreshSuggestions();
        runPendingKeyCode();
        if (settingsValues.isAutoCorrectionEnabled(mOrientation)) {
            return;
        }
        super.onExtractedTextClicked();
    }
}
