/*
 * Owns the keyboard views of the input method and decides which keyboard layout they show.
 * initialize() must run once before the rest: it stores the LatinIME, its preferences and
 * resources, creates a KeyboardState that calls back into this object through SwitchActions, and
 * applies the configured theme. createInputView() inflates the input view and the keyboard view.
 * loadKeyboard() detects theme, forced-dark, night-mode, locale and height changes, recreates or
 * invalidates views as needed, and then calls buildKeyboard(), which builds a KeyboardLayoutSet
 * and prepares the gesture file. Key presses and releases go to KeyboardState, which picks a
 * layout by calling one of the set...Keyboard() methods; each records currentMode and hands the
 * keyboard to setKeyboard().
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.accessibility.AccessibleKeyboardViewProxy;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.quadeno.inputmethod.labankey.InputMethodSubtype;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.inputmethod.labankey.SubtypeSwitcher;
import com.quadeno.inputmethod.labankey.addon.note.event.NoteEventHelper;
import com.quadeno.inputmethod.labankey.addon.setting.ThemeIconImageButton;
import com.quadeno.inputmethod.labankey.notice.event.NoticeEventHelper;
import com.quadeno.inputmethod.labankey.ResourceUtils;
import com.quadeno.labankey.themestore.KeyboardTheme;
import com.quadeno.labankey.themestore.model.EventToolbox;
import com.quadeno.labankey.themestore.model.ExternalKeyboardTheme;
import com.quadeno.labankey.themestore.utils.ThemeEventHelper;
import com.quadeno.labankey.view.NoteIconImageButton;
import com.quadeno.labankey.view.NoticeIconImageButton;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A single shared instance is used and all state lives in its fields, so every caller sees the
 * same views, theme and keyboard state.
 */
public final class KeyboardSwitcher implements KeyboardState.SwitchActions {
    private static final KeyboardSwitcher instance = new KeyboardSwitcher();

    /**
     * Result of the gesture file check in buildKeyboard: SHOULD_INIT unless the file ends with the
     * ready marker.
     */
    private enum GESTURE_KBINFO_INIT {SHOULD_INIT, NO_NEED_TO_INIT}

    /**
     * Progress steps published by refreshEventIcons; onProgressUpdate acts only on Note, Notice
     * and Theme.
     */
    enum EventType {
        Note, Notice, Theme, Sticker, Zavatar
    }

    /**
     * Set to true only at the end of initialize(), after the theme has been applied.
     */
    private boolean initialized = false;

    /**
     * Views of the current input window, all replaced by createInputView and inflateKeyboardView;
     * emojiView and emojiStrip stay null until they are first shown.
     */
    private InputView inputView;
    private MainKeyboardView mainKeyboardView;
    private EmojiViewInterface emojiView;
    private EmojiStripView emojiStrip;
    private View keyboardContainer;

    /**
     * Wraps the IME with the current theme's style. Every layout is inflated and every
     * KeyboardLayoutSet is built from it, and applyTheme replaces it only when the theme changes
     * or it is still null.
     */
    private ContextThemeWrapper themeContext;

    private SubtypeSwitcher subtypeSwitcher;
    /**
     * Layout set from the last buildKeyboard call; the set...Keyboard methods take their keyboard
     * from it, so buildKeyboard must have run before any of them.
     */
    private KeyboardLayoutSet keyboardLayoutSet;
    private KeyboardTheme currentTheme;
    private Resources resources;
    private Locale locale;

    private KeyboardState keyboardState;
    /**
     * Mode of the keyboard last shown. Each setter writes it before setKeyboard reads it: 0
     * setTextKeyboard, 1 setAlphabetKeyboard, 2 setSymbolsKeyboard and setSymbolsShiftedKeyboard,
     * 3 setNumberKeyboard, 4 setEmojiKeyboard, 5 setPopupKeyboard, 6 setSettingsKeyboard, 10
     * setShortcutKeyboard.
     */
    private int currentMode;

    /**
     * Height settings last applied. loadKeyboard compares them with SettingsValues and forces a
     * key rebuild when either differs, so the first load with a value other than 100 also triggers
     * a rebuild.
     */
    private int portraitKeyboardHeight = 100;
    private int landscapeKeyboardHeight = 100;

    /**
     * Theme chosen by the last inflateKeyboardView (the dark theme when forced); it styles the
     * suggestion strip and any newly inflated emoji strip.
     */
    private KeyboardTheme inputViewTheme;

    /**
     * Mirrors the auto-correction LED shown on the keyboard view; cleared by onFinishInput and
     * clearInputDisabled without touching the LED.
     */
    private boolean inputDisabled;

    private SharedPreferences prefs;

    /**
     * Values seen by the previous loadKeyboard; changes are detected by comparing them with the
     * new values before the new values are stored.
     */
    private boolean nightMode = false;
    private boolean forceDarkTheme = false;

    /**
     * Set by requestKeyboardRebuild, requestStripRebuild and onPackageChanged; the next
     * loadKeyboard invalidates the keyboard and clears the flags.
     */
    private boolean pendingKeyboardRebuild;
    private boolean pendingStripRebuild;
    /**
     * Receives the mode after each setKeyboard; assigned through setLayoutChangeListener.
     */
    private KeyboardLayoutChangeListener layoutChangeListener;

    LatinIME ime;
    /**
     * True while a refreshEventIcons task runs, so a second refresh is dropped instead of
     * overlapping with it.
     */
    boolean isReloadingTheme = false;

    /**
     * Callback for each keyboard switch; it receives currentMode as it was when the switch
     * happened.
     */
    public interface KeyboardLayoutChangeListener {
        void onKeyboardLayoutChanged(final int newMode);
    }

    /**
     * The private constructor for the singleton instance.
     */
    private KeyboardSwitcher() {
        // Intentional empty constructor for singleton.
    }

    public static KeyboardSwitcher getInstance() {
        return instance;
    }

    /**
     * Must be called before any other method. currentTheme gets the default first because
     * applyTheme compares against it, and the KeyboardState gets this switcher as its
     * SwitchActions.
     */
    public static void initialize(LatinIME ime, SharedPreferences prefs) {
        getInstance().ime = ime;
        getInstance().resources = ime.getResources();
        getInstance().prefs = prefs;
        getInstance().subtypeSwitcher = SubtypeSwitcher.getInstance();
        getInstance().keyboardState = new KeyboardState(getInstance());

        // Set updated theme
        getInstance().currentTheme = KeyboardTheme.getDefaultTheme();
        // themeContext is still null on this first call, so applyTheme builds it even when the
        // configured theme equals the default.
        getInstance().applyTheme(ime, KeyboardTheme.fromThemeId(ime,
                SettingsValues.getKeyboardThemeId(ime, prefs)));

        getInstance().initialized = true;
    }

    /**
     * Hands the path to the gesture listener only when it names an existing, readable regular
     * file; the return value tells buildKeyboard whether gesture data was loaded.
     */
    private boolean loadGestureFile(String gestureFilePath) {
        final File gestureFile = new File(gestureFilePath);
        if (gestureFile.exists() && gestureFile.canRead() && gestureFile.isFile()) {
            mainKeyboardView.getGestureListener().onTextInput(gestureFilePath);

            return true;
        }

        return false;
    }

    /**
     * Does nothing when the theme is the same and a themed context already exists. Otherwise it
     * records the theme, tells it the current subtype, wraps the context with its style and clears
     * the keyboard cache, so layouts built afterwards pick up the new theme.
     */
    private void applyTheme(Context context, KeyboardTheme keyboardTheme) {
        final boolean isThemeChanged = !currentTheme.isSameTheme(keyboardTheme);

        if (!isThemeChanged && themeContext != null) {
            return;
        }

        currentTheme = keyboardTheme;
        currentTheme.onSubtypeChanged(subtypeSwitcher.getCurrentSubtype());
        themeContext = new ContextThemeWrapper(context, currentTheme.titleResId);
        KeyboardLayoutSet.clearKeyboardCache();
    }

    /**
     * Shows a keyboard from the layout set in place of the emoji palette and brings the view's
     * settings up to date. The caller must set currentMode first, because it is read as the
     * keyboard type for the emoji strip decision and for the layout listener.
     */
    private void setKeyboard(final Keyboard keyboard) {
        keyboardContainer.setVisibility(View.VISIBLE);
        if (emojiView != null) {
            emojiView.setVisibility(View.GONE);
            emojiView.stop();
        }
        final MainKeyboardView mainKeyboardView = this.mainKeyboardView;
        // Kept before the switch so the subtype slider can compare the new keyboard's locale with
        // the previous one.
        final Keyboard oldKeyboard = mainKeyboardView.keyboard;
        // Set the updated keyboard for theming
        if (currentTheme instanceof ExternalKeyboardTheme)
            keyboard.keyTheme.applyTo(ime, (ExternalKeyboardTheme) currentTheme);
        mainKeyboardView.setKeyboard(keyboard);
        inputView.setExtraOffset(keyboard.extraOffset);
        final SharedPreferences prefs = this.prefs;
        final Resources res = resources;
        // Without distinct multitouch the popup preference is ignored and the config default
        // always applies. With it, the preference wins and the config value only serves as the
        // preference's default.
        final boolean hasDistinctMultitouch = res.getBoolean(R.bool.config_has_distinct_multitouch);
        final boolean defaultKeyPreviewPopup = hasDistinctMultitouch
                ? (prefs.getBoolean("popup_on", res.getBoolean(R.bool.config_default_popup_on))) :
                res.getBoolean(R.bool.config_default_popup_on);
        // The dismiss delay preference is stored as a string, so the config default is turned into
        // a string before the value is parsed.
        mainKeyboardView.setPreviewSettings(
                Integer.parseInt(prefs.getString("pref_key_preview_popup_dismiss_delay",
                        Integer.toString(res.getInteger(R.integer.config_key_preview_linger_timeout)))),
                defaultKeyPreviewPopup
        );
        mainKeyboardView.setAutoCorrectionLedVisible(inputDisabled);
        // The key with code -6 on the keyboard just set gets the voice state and is redrawn;
        // keyboards without that key are left alone.
        final boolean voiceEnabled = subtypeSwitcher.shouldShowVoiceKey(
                SettingsValues.getInstance().isAsrEnabled(themeContext));
        final Keyboard currentKeyboard = mainKeyboardView.keyboard;
        if (currentKeyboard != null) {
            final Key voiceKey = currentKeyboard.getKey(-6);
            if (voiceKey != null) {
                voiceKey.setVoiceEnabled(voiceEnabled);
                mainKeyboardView.invalidateKey(voiceKey);
            }
        }
        final KeyboardId keyboardId = keyboard.mId;
        // The slider state's first argument is true for the first keyboard shown or when the
        // locale differs from the previous keyboard's.
        mainKeyboardView.setSubtypeSliderState(oldKeyboard == null
                || !keyboardId.mLocale.equals(oldKeyboard.mId.mLocale), SubtypeManager.getInstance(ime).hasMultipleSubtypes());

        final int keyboardType = currentMode;
        final SettingsValues currentSettingsValues =
                SettingsValues.getInstance();
        // The emoji strip is used only in compact layout; outside it the strip is hidden and never
        // inflated.
        if (currentSettingsValues.isCompactLayout(resources.getConfiguration().orientation)) {
            // These element ids and the modes 7 to 10 hide the strip; every other case shows it.
            switch (keyboardLayoutSet.getElementId()) {
                case KeyboardId.ELEMENT_EMOJI:
                case KeyboardId.ELEMENT_POPUP:
                case KeyboardId.ELEMENT_SETTINGS:
                case KeyboardId.ELEMENT_PHONE:
                case KeyboardId.ELEMENT_PHONE_SYMBOLS:
                    if (emojiStrip != null) {
                        emojiStrip.setVisibility(View.GONE);
                    }
                    break;
                default:
                    switch (keyboardType) {
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            if (emojiStrip != null) {
                                emojiStrip.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            // Only a strip that already exists but is hidden triggers the suggestion strip update
                            boolean resetSuggestionView = emojiStrip != null && emojiStrip.getVisibility() != View.VISIBLE;
                            // A ViewStub can be inflated only once and then leaves the view
                            // hierarchy, so the strip is inflated only while the field is null and
                            // is reused afterwards.
                            if (emojiStrip == null) {
                                EmojiStripView stripView = (EmojiStripView) ((ViewStub) inputView.findViewById(R.id.emojistrip_stub)).inflate();
                                emojiStrip = stripView;
                                if (inputViewTheme instanceof ExternalKeyboardTheme)
                                    stripView.applyExternalTheme((ExternalKeyboardTheme) inputViewTheme);
                            }
                            emojiStrip.setKeyboard(mainKeyboardView.keyboard);
                            emojiStrip.setVisibility(View.VISIBLE);
                            emojiStrip.setEmojiListener(ime);
                            emojiStrip.setActionListener(ime);
                            emojiStrip.applySettings(SettingsValues.getInstance());
                            emojiStrip.refresh();
                            // Passes the suggestion strip's current visibility to the IME once a
                            // previously hidden emoji strip has been shown again.
                            if (resetSuggestionView) {
                                ime.onSuggestionStripVisibilityChanged(inputView.findViewById(R.id.suggestion_strip_view).getVisibility());
                            }
                            break;
                    }
                    break;
            }
        } else {
            if (emojiStrip != null)
                emojiStrip.setVisibility(View.GONE);
        }
        if (layoutChangeListener != null)
            layoutChangeListener.onKeyboardLayoutChanged(keyboardType);
    }

    /**
     * The static icon helpers below look their button up in the current input view, so inputView
     * must exist when they run.
     */
    static void updateNoteIcon(final KeyboardSwitcher switcher, final ArrayList eventBoxes) {
        final NoteIconImageButton button = switcher.inputView.findViewById(R.id.note);
        button.setNotes(eventBoxes);
    }

    static void updateNoticeIcon(final KeyboardSwitcher switcher, final ArrayList eventBoxes) {
        final NoticeIconImageButton button = switcher.inputView.findViewById(R.id.notice);
        button.setNotices(eventBoxes);
    }

    static void updateThemeIcon(final KeyboardSwitcher switcher, final List eventBoxes) {
        // A null list leaves the button unchanged; an empty list binds no event, and otherwise
        // only the first event is bound.
        if (eventBoxes == null) return;
        final ThemeIconImageButton button = switcher.inputView.findViewById(R.id.theme);
        button.bindEvent(eventBoxes.isEmpty() ? null : (EventToolbox) eventBoxes.get(0), switcher.currentTheme);
    }

    /**
     * Releases the current keyboard views and inflates a new {@link MainKeyboardView} into the
     * input view with the current theme.
     */
    private void inflateKeyboardView(final boolean isHardwareAccelerated) {
        // Old views are released first; the emoji view and strip are dropped so they are inflated
        // again with the new theme when next needed.
        if (mainKeyboardView != null) {
            mainKeyboardView.deallocate();
        }
        if (emojiView != null) {
            emojiView.stop();
            emojiView = null;
        }
        if (emojiStrip != null) {
            emojiStrip.clear();
            emojiStrip = null;
        }
        // During password or incognito editing (forceDarkTheme) the labanblack theme always
        // replaces the user's choice.
        inputViewTheme = forceDarkTheme ? KeyboardTheme.getThemeById("labanblack") : SettingsValues.getKeyboardTheme(ime, prefs);
        applyTheme(ime, inputViewTheme);
        final ViewGroup keyboardViewContainer = inputView.findViewById(R.id.keyboard_view_container);
        if (keyboardViewContainer.getChildCount() > 0) {
            // The container's height is pinned to its current value before its children are
            // removed, then set back to WRAP_CONTENT in a posted task, so it keeps its size while
            // empty until the new keyboard view is laid out.
            keyboardViewContainer.getLayoutParams().height = keyboardViewContainer.getHeight();
            keyboardViewContainer.removeAllViews();
            keyboardViewContainer.post(
                    () -> keyboardViewContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Inflating through themeContext gives the keyboard view the theme's style attributes.
        final LayoutInflater inflater = LayoutInflater.from(themeContext);
        inflater.inflate(R.layout.keyboard_view, keyboardViewContainer);
        keyboardContainer = inputView.findViewById(R.id.keyboard_container);
        mainKeyboardView = inputView.findViewById(R.id.keyboard_view);
        // The input view looks up its children (keyboard view, strip, toolbar buttons) now that
        // the keyboard view is in place.
        inputView.initViews();
        mainKeyboardView.setParentInputView(inputView);
        if (isHardwareAccelerated)
            mainKeyboardView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mainKeyboardView.setKeyboardActionListener(ime);
        mainKeyboardView.setDrawingProxy(ime.getDrawingProxy());
        mainKeyboardView.setGestureLogic(ime.getGestureLogic());
        AccessibleKeyboardViewProxy.getInstance().setView(mainKeyboardView);

        if (inputViewTheme instanceof ExternalKeyboardTheme)
            mainKeyboardView.applyExternalTheme((ExternalKeyboardTheme) inputViewTheme);
        // Panels are reset and the editor's start is replayed so the new view matches the current
        // editor; the frame stays hidden while the keyboard isn't visible, and onWindowShown makes
        // it visible again.
        inputView.resetPanels();
        final EditorInfo currentEditor = ime.getCurrentInputEditorInfo();
        inputView.onStartInput(currentEditor, ime.getInputAttributes());
        if (!ime.isKeyboardVisible())
            inputView.hideKeyboardFrame();
        final SuggestionStripView suggestionStripView = inputView.findViewById(R.id.suggestion_strip_view);
        suggestionStripView.applyTheme(inputViewTheme);
    }

    /**
     * Passes null when the current theme is not an ExternalKeyboardTheme.
     */
    public void applyExternalTheme(final SuggestionStripView view) {
        view.applyExternalTheme(currentTheme instanceof ExternalKeyboardTheme ? (ExternalKeyboardTheme) currentTheme : null);
    }

    /**
     * Does nothing before an input view exists or when the input view has no suggestion strip.
     */
    public void updateSuggestionStripTheme() {
        if (inputView == null) return;
        final SuggestionStripView suggestionStripView = inputView.findViewById(R.id.suggestion_strip_view);
        if (suggestionStripView != null)
            suggestionStripView.applyTheme(inputViewTheme);
    }

    /**
     * Acts only while the palette is visible: it stops the palette and lets KeyboardState handle
     * the return from emoji.
     */
    public void closeEmojiView() {
        if (isEmojiViewShown()) {
            emojiView.stop();
            keyboardState.onBackFromEmoji();
        }
    }

    public void onSubtypeChanged(final InputMethodSubtype subType) {
        currentTheme.onSubtypeChanged(subType);
    }

    /**
     * Closes popups, pending messages, the palette and the strip's content when the window hides;
     * the views themselves are kept for the next show.
     */
    public void onHideWindow() {
        if (mainKeyboardView != null) {
            mainKeyboardView.dismissAllPopups();
            mainKeyboardView.cancelAllMessages();
        }
        if (emojiView != null) {
            emojiView.stop();
        }
        if (emojiStrip != null) {
            emojiStrip.clear();
        }
    }

    public InputView getInputView() {
        return inputView;
    }

    public KeyboardTheme getCurrentTheme() {
        return currentTheme;
    }

    public EmojiViewInterface getEmojiView() {
        return emojiView;
    }

    public EmojiStripView getEmojiStrip() {
        return emojiStrip;
    }

    /**
     * Returns 0 until the first buildKeyboard has created a layout set.
     */
    public int getKeyboardElementId() {
        return keyboardLayoutSet == null ? 0 : keyboardLayoutSet.getElementId();
    }

    /**
     * Maps KeyboardState's shift state to the value callers use: 1 stays 1, 2 becomes 5, 3 and 4
     * become 3, and anything else becomes 0. The result is also 0 when no keyboard is set.
     */
    public int getShiftState() {
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null)
            return 0;
        switch (keyboardState.getShiftState()) {
            case 1:
                return 1;
            case 2:
                return 5;
            case 3:
            case 4:
                return 3;
            default:
                return 0;
        }
    }

    public MainKeyboardView getMainKeyboardView() {
        return mainKeyboardView;
    }

    public boolean isThemeAvailable() {
        return currentTheme.available;
    }

    /**
     * True for modes 1, 2 and 3, the values written by setAlphabetKeyboard, setSymbolsKeyboard or
     * setSymbolsShiftedKeyboard, and setNumberKeyboard.
     */
    public boolean isTypingMode() {
        final int keyboardMode = currentMode;
        return keyboardMode == 1
                || keyboardMode == 2
                || keyboardMode == 3;
    }

    public boolean isEmojiStripShown() {
        return emojiStrip != null && emojiStrip.getVisibility() == View.VISIBLE;
    }

    public boolean isAlphabetMode() {
        return keyboardState.isAlphabetMode();
    }

    public boolean isShiftLocked() {
        return keyboardState.isShiftLocked();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * A panel counts only when its group is visible and has at least one child; the result is
     * false before the input view exists.
     */
    public boolean isExtraPanelShown() {
        final KeyboardInputContainer container = inputView;
        return container != null
                && (container.toolbarGroup.getVisibility() == View.VISIBLE && container.toolbarGroup.getChildCount() > 0
                || container.secondaryGroup.getVisibility() == View.VISIBLE && container.secondaryGroup.getChildCount() > 0);
    }

    public boolean isEmojiViewShown() {
        return emojiView != null && emojiView.getVisibility() == View.VISIBLE;
    }

    /**
     * True when the keyboard view is on screen or when the emoji palette is visible in its place.
     */
    public boolean isShowingKeyboard() {
        return (mainKeyboardView != null && mainKeyboardView.isShown()) || isEmojiViewShown();
    }

    public boolean isSymbolMode() {
        return keyboardState.isSymbolMode();
    }

    /**
     * Compares the layout set's element id with 2. Because getKeyboardElementId returns 0 without
     * a layout set, this is false until the first build.
     */
    public boolean isAlphabetLayout() {
        return getKeyboardElementId() == 2;
    }

    /**
     * Reloads note and notice events (and theme events when isNew) off the main thread, then
     * updates their toolbar buttons. It is skipped without an IME or while a previous run is still
     * going; isReloadingTheme is set in onPreExecute and cleared in onPostExecute, both on the
     * main thread.
     */
    public final void refreshEventIcons(final boolean isNew) {
        if (ime == null || isReloadingTheme) return;
        new AsyncTask<Void, EventType, Void>() {
            private int noteCount;
            private int noticeCount;
            private int themeCount;

            @Override
            protected void onPreExecute() {
                isReloadingTheme = true;

                // The counts are read on the main thread before the background step. Without
                // isNew, themeCount stays 0, so theme events are neither reloaded nor published.
                noteCount = NoteEventHelper.getInstance().getRefreshStatus();
                noticeCount = NoticeEventHelper.getInstance(ime).getDisplayState();
                if (!isNew) return;
                themeCount = ThemeEventHelper.getInstance().shouldReloadEvents(ime);

                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Each step publishes its event type even when nothing was loaded, so the buttons
                // are rebound with whatever the helpers currently hold.
                if (ime != null) {
                    if (noteCount > 0) NoteEventHelper.getInstance().loadNoteEvents(ime);
                    publishProgress(EventType.Note);
                    if (noticeCount > 0) NoticeEventHelper.getInstance(ime).loadNotices(ime);
                    publishProgress(EventType.Notice);
                    if (isNew) {
                        if (themeCount > 0) {
                            // Theme events are force-reloaded only when ime.getOrientation()
                            // returns 1.
                            if (ime.getOrientation() == 1) ThemeEventHelper.getInstance().forceReloadEvents(ime);
                        }
                        publishProgress(EventType.Theme);
                    }
                }
                return null;
            }

            // Runs on the main thread, where the buttons may be touched; a negative note or theme
            // count skips that button's update.
            @Override
            protected void onProgressUpdate(EventType... values) {
                if (values[0] == null) return;
                switch (values[0]) {
                    case Note:
                        if (noteCount >= 0) updateNoteIcon(KeyboardSwitcher.this, NoteEventHelper.getInstance().getNoteEvents());
                        break;
                    case Notice:
                        updateNoticeIcon(KeyboardSwitcher.this, NoticeEventHelper.getInstance(ime).getNotices());
                        break;
                    case Theme:
                        if (themeCount >= 0) updateThemeIcon(KeyboardSwitcher.this, ThemeEventHelper.getInstance().getEvents());
                        break;
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                isReloadingTheme = false;
            }
        }.execute();
    }

    /**
     * Called for a new editor. It compares the new settings with the remembered state, invalidates
     * or recreates views as needed and always ends with buildKeyboard. Every change flag is
     * computed from the fields before those fields are overwritten.
     */
    public void loadKeyboard(final EditorInfo editorInfo, final SettingsValues settingsValues) {
        // Incognito, or an editor that asks for no personalized learning, forces the dark theme;
        // for example, a field with IME_FLAG_NO_PERSONALIZED_LEARNING set makes forceDarkTheme
        // true even with incognito off.
        final boolean isPasswordEdit = settingsValues.incognitoOn || (editorInfo != null
                && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0);
        boolean forceDarkTheme = isPasswordEdit;
        final Context ime = this.ime;
        // Night mode is read only on Android Q and later; on earlier versions it is always false.
        boolean nightMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && (ime.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        final boolean forceDarkThemeChanged = this.forceDarkTheme != forceDarkTheme;
        boolean nightModeChanged = this.nightMode != nightMode;
        this.forceDarkTheme = forceDarkTheme;
        this.nightMode = nightMode;

        final KeyboardTheme keyboardTheme = forceDarkTheme ? KeyboardTheme.getThemeById("labanblack") :
                SettingsValues.getKeyboardTheme(this.ime, prefs);
        final boolean isThemeChanged = !currentTheme.isSameTheme(keyboardTheme);
        if (isThemeChanged) {
            this.ime.getThemeManager().setIme(this.ime);
        }
        // When the same external theme stays in use, it is only refreshed for the current subtype
        // and pushed to the existing view, and nothing is recreated.
        if (!isThemeChanged && currentTheme instanceof ExternalKeyboardTheme) {
            currentTheme.onSubtypeChanged(subtypeSwitcher.getCurrentSubtype());
            mainKeyboardView.updateExternalTheme((ExternalKeyboardTheme) currentTheme);
        }

        final Resources res = themeContext.getResources();
        final int orientation = res.getConfiguration().orientation;
        // A change of one-handed mode for the current orientation requires the keys to be rebuilt;
        // without a layout set there is nothing to compare, so the flag starts false.
        boolean requires2UpdateOfKeyboards = keyboardLayoutSet != null
                && keyboardLayoutSet.getOneHandedMode() != settingsValues.getOneHandedMode(orientation);
        // No locale change is reported on the first call, because locale is still null then.
        final boolean isLocaleChanged = locale != null && !res.getConfiguration().locale.equals(locale);
        locale = res.getConfiguration().locale;

        // A changed height for either orientation also requires a key rebuild. That rebuild,
        // together with the emoji layout reload, is skipped when the theme changed, because the
        // views are recreated below anyway.
        if (settingsValues.portraitKeyboardHeight != portraitKeyboardHeight
                || settingsValues.landscapeKeyboardHeight != landscapeKeyboardHeight) {
            portraitKeyboardHeight = settingsValues.portraitKeyboardHeight;
            landscapeKeyboardHeight = settingsValues.landscapeKeyboardHeight;
            requires2UpdateOfKeyboards = true;
        }

        // needs to rebuild keys
        if (requires2UpdateOfKeyboards && !isThemeChanged) {
            if (emojiView != null)
                emojiView.reloadLayout();
            mainKeyboardView.invalidateKeyboard();
        }

        if (pendingKeyboardRebuild) {
            mainKeyboardView.invalidateKeyboard();
            pendingKeyboardRebuild = false;
        }

        if (pendingStripRebuild) {
            mainKeyboardView.invalidateKeyboard();
            pendingStripRebuild = false;
        }

        // Theme, locale or forced-dark changes need fresh views, so touches are released and the
        // palette and strip are stopped before the old views are replaced.
        if (isThemeChanged || isLocaleChanged || forceDarkThemeChanged) {
            // Release all views and re-recreate all views
            if (mainKeyboardView != null)
                mainKeyboardView.closing();
            PointerTracker.releaseAllPointers();
            if (emojiView != null)
                emojiView.stop();
            if (emojiStrip != null)
                emojiStrip.clear();

            // A locale change asks the IME for a whole new input view; any other change only
            // reinflates the keyboard view inside the existing input view.
            if (isLocaleChanged)
                this.ime.setInputView(this.ime.onCreateInputView());
            else
                inflateKeyboardView(true);

            // The IME is handed the views again because the keyboard view object has been
            // replaced.
            this.ime.attachInputView(inputView);
            this.ime.attachKeyboardView(mainKeyboardView);

            refreshEventIcons(false);
        }
        // A night-mode change only refreshes the IME's keyboard state; it does not recreate views
        // here.
        if (nightModeChanged) this.ime.refreshKeyboardState();

        buildKeyboard(editorInfo, settingsValues);
    }

    /**
     * Builds the layout set for the editor and settings from themeContext, prepares the gesture
     * data and then lets KeyboardState load the starting keyboard. mainKeyboardView and
     * themeContext must already exist.
     */
    public void buildKeyboard(final EditorInfo editorInfo, final SettingsValues settingsValues) {
        final Resources res = themeContext.getResources();
        final int orientation = res.getConfiguration().orientation;
        final KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(
                themeContext, editorInfo);
        // The height comes from the setting for the current orientation: portraitKeyboardHeight in
        // portrait and landscapeKeyboardHeight in any other orientation.
        final int mainKeyboardHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? portraitKeyboardHeight : landscapeKeyboardHeight;
        builder.setKeyboardGeometry(ResourceUtils.getDefaultKeyboardWidth(res),
                ResourceUtils.getKeyboardHeight(res, mainKeyboardHeight));
        final int keyboardWidth = res.getDisplayMetrics().widthPixels;
        int keyboardRealWidth = keyboardWidth;
        mainKeyboardView.previewPlacer.reset();
        // In a resized layout the width is scaled by the orientation's ratio, for example 0.8 ×
        // 1080 px = 864 px. The spare slot is 0 only for a docked floating keyboard; otherwise it
        // is the scaled width.
        if (SettingsValues.isResizedLayout(res.getConfiguration().orientation)) {
            keyboardRealWidth = (int) (SettingsValues.getWidthRatio(res.getConfiguration().orientation) * keyboardWidth);
            if (SettingsValues.isFloatingKeyboard() && SettingsValues.isFloatingDocked()) {
                mainKeyboardView.spareSlot = 0;
            } else {
                mainKeyboardView.spareSlot = keyboardRealWidth;
            }
        }
        builder.setScreenGeometry(res.getInteger(R.integer.config_max_more_keys_keyboard_rows),
                orientation, keyboardRealWidth);
        builder.setSubtype(subtypeSwitcher.getCurrentSubtype(), settingsValues.isNumberRowEnabled(orientation));
        builder.setOptions(editorInfo, settingsValues, mainKeyboardHeight, themeContext, currentTheme);
        // The key hit threshold is 0.225 of the screen density, truncated: 480 dpi gives 108 px
        // and 420 dpi gives 94 px.
        builder.setKeyHitThreshold((int) (mainKeyboardView.getResources().getDisplayMetrics().densityDpi * 0.225));
        keyboardLayoutSet = builder.build();
        keyboardLayoutSet.setTheme(currentTheme);
        boolean isReused = false;
        // Gesture data is prepared only when there is an editor.
        if (editorInfo != null) {
            mainKeyboardView.getGestureListener().onContextAttached(themeContext);
            String gestureFilePath = mainKeyboardView.getGestureListener().getLabelForAction(themeContext, orientation);
            GESTURE_KBINFO_INIT gestureKbInfoInit = GESTURE_KBINFO_INIT.SHOULD_INIT;

            // A gesture file ending with the marker -111 is already initialized
            File filePath = new File(gestureFilePath);
            int fromNativeEndian;
            RandomAccessFile reader = null;
            // Reads the file's last 4 bytes in the device's native byte order; if they form -111,
            // the file is treated as ready and only loaded.
            try {
                // A missing file, or one shorter than 4 bytes (where the seek position goes
                // negative), throws an IOException and leaves SHOULD_INIT in place.
                reader = new RandomAccessFile(filePath, "r");
                reader.seek(filePath.length() - 4);
                byte[] header = new byte[4];
                reader.read(header, 0, 4);
                fromNativeEndian = ByteBuffer.wrap(header).order(ByteOrder.nativeOrder()).getInt();
                if (fromNativeEndian == -111) {
                    gestureKbInfoInit = GESTURE_KBINFO_INIT.NO_NEED_TO_INIT;
                }
            } catch (IOException ex) {
                // the gesture file is rebuilt below
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex) { // ignore exception
                    }
                }
            }
            // The gesture keyboard comes from a separate builder given the full screen width and
            // only the subtype, without the resized width, number-row flag or options of the main
            // build.
            if (gestureKbInfoInit == GESTURE_KBINFO_INIT.SHOULD_INIT) {
                KeyboardLayoutSet.Builder tmpGestureKeyboardLayoutSet = new KeyboardLayoutSet.Builder(
                        themeContext, editorInfo);
                final int tmpGestureMainKeyboardHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                        ? portraitKeyboardHeight : landscapeKeyboardHeight;
                tmpGestureKeyboardLayoutSet.setKeyboardGeometry(ResourceUtils.getDefaultKeyboardWidth(res),
                        ResourceUtils.getKeyboardHeight(res, tmpGestureMainKeyboardHeight));
                final int tmpGestureKeybooardWidth = res.getDisplayMetrics().widthPixels;
                tmpGestureKeyboardLayoutSet.setScreenGeometry(res.getInteger(R.integer.config_max_more_keys_keyboard_rows),
                        orientation, tmpGestureKeybooardWidth);
                tmpGestureKeyboardLayoutSet.setSubtype(subtypeSwitcher.getCurrentSubtype());
                tmpGestureKeyboardLayoutSet.setKeyHitThreshold((int) (mainKeyboardView.getResources().getDisplayMetrics().densityDpi * 0.225));
                Keyboard gestureKeyboard = tmpGestureKeyboardLayoutSet.build().getAlphabetKeyboard();
                KeyboardId gestureKbId = gestureKeyboard.mId;
                // The file is loaded only when the built keyboard is an alphabet keyboard and the
                // listener reports success from onSwitchKeyboard for this path.
                boolean isLanguageSwitcher = gestureKbId.isAlphabetKeyboard();
                //build gesture file for new keyboard parameters
                if (isLanguageSwitcher && mainKeyboardView.getGestureListener().onSwitchKeyboard(gestureFilePath, gestureKeyboard)) {
                    isReused = loadGestureFile(gestureFilePath);
                }
            } else {
                isReused = loadGestureFile(gestureFilePath);
            }
        }
        // KeyboardState now picks the starting keyboard through the set...Keyboard callbacks; a
        // layout that fails to load is logged, and the rest of the method still runs.
        try {
            keyboardState.onLoadKeyboard(resources.getString(R.string.layout_switch_back_symbols));
        } catch (KeyboardLayoutSet.KeyboardLayoutSetException e) {
            Log.w("KeyboardSwitcher",
                    "loading keyboard failed: " + e.mKeyboardId, e.getCause());
        }

        // The view stays hidden while the keyboard window isn't visible.
        if (!ime.isKeyboardVisible())
            mainKeyboardView.setVisibility(View.GONE);
        ime.onKeyboardLoaded();

        mainKeyboardView.invalidateKeyboard();
        mainKeyboardView.refreshLayout();

        // Runs after the layout refresh, and only when gesture data was loaded during this build.
        if (isReused) {
            mainKeyboardView.getGestureListener().onGestureDismissed();
        }
    }

    /**
     * Removes any pending long-press message from the current view's timer; it does nothing before
     * a view exists.
     */
    @Override // SwitchActions
    public void cancelSlidingInput() {
        if (mainKeyboardView != null) {
            mainKeyboardView.getTimerHandler().removeMessages(MainKeyboardView$KeyTimerHandler.MSG_LONGPRESS_KEY);
        }
    }

    public void updateNoteTheme() {
        ((NoteIconImageButton) this.inputView.findViewById(R.id.note)).applyTheme(currentTheme);
    }

    /**
     * The LED is updated only when the flag actually changes; without a view the flag is still
     * stored, and setKeyboard applies it later.
     */
    public void setInputDisabled(boolean disabled) {
        if (inputDisabled != disabled) {
            inputDisabled = disabled;
            if (mainKeyboardView != null)
                mainKeyboardView.setAutoCorrectionLedVisible(disabled);
        }
    }

    /**
     * The flag tells KeyboardState whether exactly one pointer is down; it is false when no view
     * exists.
     */
    public void onFinishSlidingInput() {
        final MainKeyboardView mainKeyboardView = this.mainKeyboardView;
        keyboardState.onFinishSlidingInput(mainKeyboardView != null && (mainKeyboardView.getPointerCount() == 1));
    }

    @Override // SwitchActions
    public void performFeedback(final int keyCode) {
        ime.onFeedback(keyCode);
    }

    /**
     * LatinIME has put in the code. The keys of the keyboard view already went through onPressKey and
     * onReleaseKey (KeyboardState follows those), so only the caps mode is brought up to date here;
     * a second press would toggle the symbols back or lock the shift.
     */
    public void onKeyDownState(final int code) {
        updateShiftState();
        // The emoji key's code as the emoji search's "Emoji" button sends it (strip event -18, before the
        // search closes and the keyboard is loaded again): the palette opens after that. A press of the
        // emoji key has opened it already.
        if (code == Key.CODE_EMOJI && mainKeyboardView != null) {
            // Posted so the check runs after the current event has finished; the release goes to
            // KeyboardState, with true as its last argument, only if the palette is still not
            // shown.
            mainKeyboardView.post(new Runnable() {
                @Override
                public void run() {
                    if (!isEmojiViewShown()) {
                        keyboardState.onReleaseKey(code, ime.getCurrentAutoCapsState(), true);
                    }
                }
            });
        }
    }

    /**
     * The last argument is true only when exactly one pointer is on the view; for example, it is
     * false while a second finger is down.
     */
    public void onPressKey(final int sourceKeyCode) {
        final MainKeyboardView mainKeyboardView = this.mainKeyboardView;
        keyboardState.onPressKey(sourceKeyCode,
                ime.getCurrentAutoCapsState(), mainKeyboardView != null && (mainKeyboardView.getPointerCount() == 1));
    }

    /**
     * Each set...Keyboard method writes currentMode before calling setKeyboard, which reads it;
     * all of them need a layout set built beforehand.
     */
    @Override // SwitchActions
    public void setNumberKeyboard() {
        currentMode = 3;
        setKeyboard(keyboardLayoutSet.getKeyboard(3));
    }

    /**
     * Creates a new input view: old views are released, the user's theme is applied, input_view is
     * inflated without a parent, and the keyboard view is inflated into it. The returned object
     * also becomes inputView.
     */
    public final InputView createInputView(boolean isHardwareAccelerated) {
        if (mainKeyboardView != null) {
            mainKeyboardView.deallocate();
        }
        if (emojiView != null) {
            emojiView.stop();
            emojiView = null;
        }
        if (emojiStrip != null) {
            emojiStrip.clear();
            emojiStrip = null;
        }
        final KeyboardTheme keyboardTheme = SettingsValues.getKeyboardTheme(ime, prefs);
        applyTheme(ime, keyboardTheme);
        inputView = (InputView) LayoutInflater.from(themeContext).inflate(R.layout.input_view, null);
        inflateKeyboardView(isHardwareAccelerated);
        return inputView;
    }

    @Override // SwitchActions
    public void scheduleSlidingInput() {
        if (mainKeyboardView != null) {
            mainKeyboardView.getTimerHandler().scheduleSlidingInput();
        }
    }

    /**
     * Resets the flag without touching the LED, unlike setInputDisabled(false).
     */
    public void clearInputDisabled() {
        inputDisabled = false;
    }

    @Override // SwitchActions
    public void setTextKeyboard() {
        currentMode = 0;
        setKeyboard(keyboardLayoutSet.getKeyboard(0));
    }

    /**
     * Stores whether KeyboardState saved the numpad so restoreNumpadState can restore it for the
     * next input; apply() writes the preference asynchronously.
     */
    public void onFinishInput() {
        inputDisabled = false;
        prefs.edit().putBoolean("switch_to_numpad", keyboardState.isNumpadSaved()).apply();
    }

    /**
     * Message 3 marks the double-tap window: isInDoubleTapTimeout checks for it and
     * cancelDoubleTapTimer removes it, so all three must use the same value. The delay is the
     * system double-tap timeout.
     */
    @Override // SwitchActions
    public void startDoubleTapTimer() {
        if (mainKeyboardView != null) {
            final MainKeyboardView$KeyTimerHandler timerHandler =
                    mainKeyboardView.getTimerHandler();
            timerHandler.sendMessageDelayed(timerHandler.obtainMessage(3), ViewConfiguration.getDoubleTapTimeout());
        }
    }

    public void onSelectionChanged(final int cursorMoveSteps) {
        keyboardState.onSelectionChanged(cursorMoveSteps);
    }

    @Override // SwitchActions
    public Keyboard getKeyboard() {
        return mainKeyboardView != null ? mainKeyboardView.keyboard : null;
    }

    /**
     * Applies the same voice key update as setKeyboard, but to the keyboard already shown.
     */
    public void updateVoiceKey() {
        final MainKeyboardView mainKeyboardView = this.mainKeyboardView;
        if (mainKeyboardView != null) {
            final boolean enabled = subtypeSwitcher.shouldShowVoiceKey(
                    SettingsValues.getInstance().isAsrEnabled(themeContext));
            final Keyboard keyboard = mainKeyboardView.keyboard;
            if (keyboard != null) {
                final Key voiceKey = keyboard.getKey(-6);
                if (voiceKey != null) {
                    voiceKey.setVoiceEnabled(enabled);
                    mainKeyboardView.invalidateKey(voiceKey);
                }
            }
        }
    }

    @Override // SwitchActions
    public void onMainKeyboardRequested() {
    }

    /**
     * Ignored until a layout set exists. Release feedback is skipped during gesture input and for
     * the alpha/symbol switch key, but KeyboardState receives the release in both cases.
     */
    public void onReleaseKey(final int keyCode) {
        if (keyboardLayoutSet == null) return;

        final MainKeyboardView mainKeyboardView = this.mainKeyboardView;
        if (mainKeyboardView != null && !mainKeyboardView.isInGestureInput()) {
            // Feedback for key release.
            if (keyCode != Key.CODE_SWITCH_ALPHA_SYMBOL) {
                ime.onFeedback(keyCode);
            }
        }
        keyboardState.onReleaseKey(
                keyCode,
                ime.getCurrentAutoCapsState(),
                mainKeyboardView != null && (mainKeyboardView.getPointerCount() == 1));
    }

    @Override // SwitchActions
    public void setSymbolsKeyboard() {
        currentMode = 2;
        setKeyboard(keyboardLayoutSet.getKeyboard(2));
    }

    public void onUpdateModState(final int modifiedModState, final boolean autoCapsFlag) {
        keyboardState.onUpdateModState(modifiedModState, autoCapsFlag);
    }

    /**
     * The palette is inflated once and added to main_keyboard_frame, and later calls reuse it.
     * Hiding keyboardContainer shows it in place of the keys, which setKeyboard undoes. The
     * palette starts on the IME's current emoji category.
     */
    @Override // SwitchActions
    public void showEmojiView() {
        if (emojiView == null) {
            emojiView = (EmojiViewInterface) LayoutInflater.from(new ContextThemeWrapper(themeContext, 2131951974))
                    .inflate(2131558749, null);
            emojiView.setListener(ime);
            final ViewGroup mainKeyboardFrame = inputView.findViewById(R.id.main_keyboard_frame);
            mainKeyboardFrame.setVisibility(View.VISIBLE);
            mainKeyboardFrame.addView((View) emojiView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        keyboardContainer.setVisibility(View.GONE);
        emojiView.setEditorInfo(ime.getCurrentInputEditorInfo());
        emojiView.setVisibility(View.VISIBLE);
        emojiView.start(ime.getEmojiCategory());
    }

    /**
     * Falls back to false when onFinishInput never stored the value.
     */
    public void restoreNumpadState() {
        keyboardState.setNumpadSaved(prefs.getBoolean("switch_to_numpad", false));
    }

    /**
     * dismissExtraPanels and closeExtraPanels do the same thing: panels close only when one is
     * shown.
     */
    @Override // SwitchActions
    public void dismissExtraPanels() {
        if (isExtraPanelShown())
            inputView.closePanels();
    }

    @Override // SwitchActions
    public void setSettingsKeyboard() {
        currentMode = 6;
        setKeyboard(keyboardLayoutSet.getKeyboard(6));
    }

    public void closeExtraPanels() {
        if (isExtraPanelShown())
            inputView.closePanels();
    }

    @Override // SwitchActions
    public void setShortcutKeyboard() {
        currentMode = 10;
        setKeyboard(keyboardLayoutSet.getKeyboard(10));
    }

    public void backFromEmoji() {
        keyboardState.onBackFromEmoji();
    }

    @Override // SwitchActions
    public boolean isInDoubleTapTimeout() {
        return mainKeyboardView != null
                && mainKeyboardView.getTimerHandler().hasMessages(3);
    }

    public void clearEmojiStrip() {
        if (emojiStrip != null) {
            emojiStrip.clear();
        }
    }

    @Override // SwitchActions
    public void setEmojiKeyboard() {
        currentMode = 4;
        setKeyboard(keyboardLayoutSet.getKeyboard(4));
    }

    /**
     * Forwarded to KeyboardState only when something is shown: a keyboard, the palette or a panel.
     */
    public void cancelInput() {
        if (getKeyboard() != null || isEmojiViewShown() || isExtraPanelShown())
            keyboardState.onCancelInput();
    }

    @Override // SwitchActions
    public void refreshInputView() {
        if (mainKeyboardView != null) {
            mainKeyboardView.invalidateAllKeys();
        }
    }

    /**
     * Writes mode 2, as setSymbolsKeyboard does, so isTypingMode treats the shifted symbols
     * element the same way.
     */
    @Override // SwitchActions
    public void setSymbolsShiftedKeyboard() {
        currentMode = 2;
        setKeyboard(keyboardLayoutSet.getKeyboard(KeyboardId.ELEMENT_SYMBOLS_SHIFTED));
    }

    /**
     * Ignored while a sliding key input is in progress; otherwise it passes the IME's auto caps
     * state to KeyboardState.
     */
    @Override // SwitchActions
    public void requestUpdatingShiftState() {
        if (mainKeyboardView != null && mainKeyboardView.isInSlidingKeyInput()) {
            return;
        }
        keyboardState.onUpdateShiftState(ime.getCurrentAutoCapsState());
    }

    public void requestStripRebuild() {
        this.pendingStripRebuild = true;
    }

    @Override // SwitchActions
    public void setAlphabetKeyboard() {
        currentMode = 1;
        setKeyboard(keyboardLayoutSet.getKeyboard(1));
    }

    public void requestKeyboardRebuild() {
        this.pendingKeyboardRebuild = true;
    }

    @Override // SwitchActions
    public void setPopupKeyboard() {
        currentMode = 5;
        setKeyboard(keyboardLayoutSet.getKeyboard(5));
    }

    @Override // SwitchActions
    public void cancelDoubleTapTimer() {
        if (mainKeyboardView != null) {
            mainKeyboardView.getTimerHandler().removeMessages(3);
        }
    }

    /**
     * A null view is ignored, and the previous listener stays in place.
     */
    public void setLayoutChangeListener(final SuggestionStripView suggestionStripView) {
        if (suggestionStripView != null)
            this.layoutChangeListener = suggestionStripView;
    }

    /**
     * The header takes the keyboard view's background only while the keyboard isn't visible and
     * both views exist.
     */
    public void updateHeaderBackground() {
        if (ime.isKeyboardVisible())
            return;
        if (inputView != null && mainKeyboardView != null) {
            if (inputView.getHeaderView() != null) {
                inputView.getHeaderView().setBackgroundDrawable(mainKeyboardView.getBackground());
            }
        }
    }

    public void updateThemeIconTheme() {
        ((ThemeIconImageButton) this.inputView.findViewById(R.id.theme)).setTheme(currentTheme);
    }

    /**
     * updateShiftState and resetShiftState both do nothing during sliding key input, and both pass
     * the IME's auto caps state.
     */
    public final void updateShiftState() {
        if (mainKeyboardView != null && mainKeyboardView.isInSlidingKeyInput()) {
            return;
        }
        keyboardState.onUpdateShiftState(ime.getCurrentAutoCapsState());
    }

    public final void resetShiftState() {
        if (mainKeyboardView != null && mainKeyboardView.isInSlidingKeyInput()) {
            return;
        }
        keyboardState.onResetShiftState(ime.getCurrentAutoCapsState());
    }

    // ----- Members the views, tips and strips use.

    /** The user switched to the alternate layout of the keyboard (request 5). */
    private boolean alternateMode;

    public boolean isInAlternateMode() {
        return alternateMode;
    }

    /**
     * Switches between the layout and its alternate (layouts choose keys with the alternateMode
     * case) and shows the rebuilt keyboard.
     */
    public void switchKeyboardLayout() {
        alternateMode = !alternateMode;
        // The cache is cleared so the next build doesn't reuse keyboards made before the toggle;
        // without an IME or a view, only the flag changes and the rebuild waits for the next load.
        KeyboardLayoutSet.clearKeyboardCache();
        if (ime != null && mainKeyboardView != null) {
            buildKeyboard(ime.getCurrentInputEditorInfo(), SettingsValues.getInstance());
        }
    }

    /**
     * A key that changes the keyboard was typed without its own touch (e.g. from a long press):
     * it is pressed and released at once.
     */
    public void handleKeyCode(final int code) {
        // The press must come before the release, because KeyboardState pairs each release with an
        // earlier press.
        onPressKey(code);
        onReleaseKey(code);
    }

    /** Long presses wait longer while the symbols are shown. */
    public boolean isSymbolModeLocked() {
        return keyboardState != null && keyboardState.isSymbolMode();
    }

    public boolean isLongPressDelayExtended() {
        return isSymbolModeLocked();
    }

    /**
     * The long-press timer of a key with no tracker (a held modifier) ran out.
     */
    public void onLongPressTimeout(final int code) {
        // Reported to KeyboardState as a selection change of -1 steps; nothing happens before
        // initialize.
        if (keyboardState != null) {
            keyboardState.onSelectionChanged(-1);
        }
    }

    /**
     * A suggestion starting with firstChar was picked: the caps mode may change.
     */
    public void notifySuggestionPicked(final char firstChar) {
        if (keyboardState != null && ime != null) {
            keyboardState.onUpdateShiftState(ime.getCurrentAutoCapsState());
        }
    }

    /** The strip's look changed: the header follows the keyboard's background. */
    public void syncBackground() {
        updateHeaderBackground();
    }

    /**
     * How typed words are cased: 0 as typed, 1 first letter capital (shifted), 3 all capitals
     * (caps lock).
     */
    public int getKeyboardTypeCategory() {
        // Shift lock is checked before shifted, so when both report true the result is 3.
        if (keyboardState == null) return 0;
        if (keyboardState.isShiftLocked()) return 3;
        if (keyboardState.isShifted()) return 1;
        return 0;
    }

    public MainKeyboardView getKeyboardView() {
        return mainKeyboardView;
    }

    /**
     * Forward to the static icon helpers; a null theme list is ignored, while note and notice
     * lists are passed on as given.
     */
    public void setNoteEvents(final ArrayList events) {
        updateNoteIcon(this, events);
    }

    public void setNotices(final ArrayList notices) {
        updateNoticeIcon(this, notices);
    }

    public void setThemeEvents(final List events) {
        updateThemeIcon(this, events);
    }

    // ----- Members the input method uses.

    /** The same editor restarted its input: popups close and the caps mode is asked again. */
    public void onRestartInput() {
        if (mainKeyboardView != null) {
            mainKeyboardView.dismissAllPopups();
        }
        updateShiftState();
    }

    /** What prepares the input view for an editor. */
    public InputView getInputViewController() {
        return inputView;
    }

    /**
     * getInputViewController, getHeaderView and getKeyboardHeader all return the same input view.
     */
    public InputView getHeaderView() {
        return inputView;
    }

    /** The header above the keys (language label, toolbar). */
    public InputView getKeyboardHeader() {
        return inputView;
    }

    /** Input finished: modes of the input view (one-handed, floating settings) end. */
    public void clearInputViewState() {
        if (inputView != null) {
            inputView.resetModeState();
        }
    }

    /** The emoji strip above the keys (a pager of two rows). */
    public EmojiStripView getSubRowPager() {
        return emojiStrip;
    }

    /**
     * Same test as isEmojiStripShown.
     */
    public boolean hasStripChildren() {
        return isEmojiStripShown();
    }

    /** Another application's editor: the keyboard is built again on the next load. */
    public void onPackageChanged() {
        pendingKeyboardRebuild = true;
    }

    /** The user tapped the editor: the cursor moved, so the caps mode may change. */
    public void onViewClicked() {
        updateShiftState();
    }

    public void onViewClickHandled() {
        if (mainKeyboardView != null) {
            mainKeyboardView.dismissAllPopups();
        }
    }

    public void onWindowShown() {
        // inflateKeyboardView hid the frame while the window was hidden
        if (inputView != null) inputView.findViewById(R.id.main_keyboard_frame).setVisibility(View.VISIBLE);
        if (emojiStrip != null) {
            emojiStrip.refresh();
        }
        // Icons are refreshed without the theme step, because isNew is false.
        refreshEventIcons(false);
    }

    public void refreshNoteIcon() {
        refreshEventIcons(false);
    }

    public void refreshSubRow() {
        if (emojiStrip != null) {
            emojiStrip.refresh();
        }
    }

    /** The suggestion settings changed: the strip's labels follow them. */
    public void refreshSuggestions() {
        if (emojiStrip != null) {
            emojiStrip.applySettings(SettingsValues.getInstance());
        }
    }

    /**
     * Same as closeEmojiView.
     */
    public void stopEmojiInput() {
        closeEmojiView();
    }
}
