/*
 * Dispatches integer event ids from the suggestion strip, add-ons and other keyboard callbacks to
 * keyboard, add-on, popup, settings-reload and activity-launch actions inside the input method
 * service. Many branches go through the shared KeyboardSwitcher singleton, the SettingsValues that
 * are reloaded from prefs, and the feedback manager. The attached add-on stays in keyboardAddOn
 * until an id 27 event closes it. Some ids re-enter onStripEvent with another id instead of
 * repeating work: 58 first runs 31, and 17 builds an Intent and hands it to 22. releaseResources
 * drops a pending handler message and queued background work.
 */
package com.quadeno.inputmethod.labankey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.inputmethod.compat.InputMethodManagerCompatWrapper;
import com.android.inputmethod.keyboard.InputView;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.suggestions.SuggestionStripView;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.inputmethod.labankey.addon.bestwishes.KeyboardBestWishes;
import com.quadeno.inputmethod.labankey.addon.emojisearch.KeyboardEmojiSearch;
import com.quadeno.inputmethod.labankey.addon.emojisearch.SearchEmojiResultView;
import com.quadeno.inputmethod.labankey.addon.note.KeyboardNote;
import com.quadeno.inputmethod.labankey.addon.note.KeyboardNoteDialog;
import com.quadeno.inputmethod.labankey.addon.note.event.NoteEventHelper;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardSettings;
import com.quadeno.inputmethod.labankey.addon.setting.KeyboardThemes;
import com.quadeno.inputmethod.labankey.feedback.AudioAndHapticFeedbackManager;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;
import com.quadeno.inputmethod.labankey.notice.NoticeUtils;
import com.quadeno.inputmethod.labankey.notice.db.Notice;
import com.quadeno.inputmethod.labankey.sticker.StickerSearchAddon;
import com.quadeno.inputmethod.labankey.utils.ImfUtils;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.labankeycloud.DriveAuthActivity;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.report.actionlog.counter.CounterLogger;
import com.quadeno.labankey.settings.ui.suggestion.ExternalDictionary;
import com.quadeno.labankey.themestore.utils.ThemeEventHelper;
import com.quadeno.labankey.view.SpellCheckPopup;
import com.quadeno.labankey.view.PopupDismissListener;
import java.util.ArrayList;
import java.util.List;

/**
 * The service implements strip, keyboard-action, subtype, add-on, feedback and gesture listener
 * interfaces, so this single instance is the callback target for all of them and can route each
 * into the shared state held below.
 */
public final class LatinIME extends InputMethodService implements
        KeyboardActionListener, KeyboardActionCode, SuggestionStripView.SuggestionStripActionListener,
        TargetApplicationGetter.OnTargetApplicationKnownListener,
        Suggest.SuggestInitializationListener,
        SubtypeManager.SubtypeChangedListener,
        SearchEmojiResultView.SearchEmojiContentProvider,
        AddOnActionListener,
        AudioAndHapticFeedbackManager.Feedbackable,
        GestureDetectManager.SpecialActionByGestureCallback {

    private static boolean hasInstance;
    /**
     * Checked and cleared by event 47, so the delayed update it guards is scheduled at most once
     * per time the flag is set.
     */
    private boolean mOneHandPending;
    private boolean autoCorrectionEnabled;
    AudioAndHapticFeedbackManager feedbackManager;
    SettingsValues settingsValues;
    private boolean configurationChanged;
    private PopupWindow popupWindow;
    SuggestionStripView suggestionStripView;
    private Suggest suggest;
    private GestureLogic gestureLogic;
    private InputMethodManagerCompatWrapper inputMethodManager;
    private SharedPreferences prefs;
    /**
     * Starts at -1 before any event time has been recorded.
     */
    private long lastEventTime = -1L;
    private final SubtypeState subtypeState = new SubtypeState();
    private LastComposedWord lastComposedWord = LastComposedWord.NOT_A_COMPOSED_WORD;
    WordComposer wordComposer2 = wordComposer;
    final RichInputConnection richInputConnection = new RichInputConnection(this);
    private final BroadcastReceiver broadcastReceiver = new LatinIMEBroadcastReceiver(this);
    public final UIHandler uiHandler = new UIHandler(this);
    /**
     * The currently attached add-on, or null when none is attached; event 27 releases it and sets
     * it back to null.
     */
    KeyboardAddOn keyboardAddOn = null;
    final TaskSync mTaskSync = new TaskSync();
    private final TaskThread taskThread = new TaskThread(this);
    /**
     * Raw list of KeyboardLifeCycleObserver instances; event 27 iterates it while holding the
     * list's own monitor, so code that changes it should lock the same object.
     */
    private final ArrayList lifeCycleObservers = new ArrayList<>();
    private boolean inputStarted = false;
    private final ClipboardHelper clipboardHelper = new ClipboardHelper(this);
    private boolean mIncognitoPending = false;
    /**
     * The pending flags here are held on the service instance and outlive any single event.
     */
    private boolean pendingRestart = false;
    /**
     * The singleton is cached once per service instance and used by most event branches to reach
     * the input view, main keyboard view and emoji view.
     */
    final KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();

    /**
     * eventId picks the action, and data is read as a different type per id: a Notice for 36, a
     * Class for 56, a URI String for 17, an Intent for 22, and a KeyboardAddOn for 24. Every path
     * returns true except id 1 when fewer than two input methods or keyboard subtypes can be
     * switched to, which returns false.
     */
    @Override
    public final boolean onStripEvent(int eventId, Object data) {
        // Ids are checked one by one in an if/else chain, so only the first matching branch runs
        // for any event.
        if (eventId == -21) {
            closeKeyboardView();
        } else if (eventId == -18) {
            // If a tip overlay was showing, dismissing it uses up the event and nothing else in
            // this branch runs.
            if (dismissTipOverlay()) return true;
            final KeyboardAddOn addOn = this.keyboardAddOn;
            // Only non-input add-ons are closed here; an input-type add-on stays attached when
            // this event arrives.
            if (addOn != null && !(addOn instanceof KeyboardInputAddOn)) {
                runPendingKeyCode();
                if (!(this.keyboardAddOn instanceof KeyboardInputAddOn)) this.dismiss();
            }
            this.configurationChanged = false;
            keyboardSwitcher.onKeyDownState(eventId);
            // A pending ad in the strip is cancelled after the key-down state has been passed to
            // the switcher.
            if (suggestionStripView != null && suggestionStripView.isAdPending()) {
                suggestionStripView.cancelAdIfPending();
            }
        } else if (eventId == -10) {
            FirebaseAnalytics.logEvent(this, "lbk_switch_language");
            final IBinder token = getWindow().getWindow().getAttributes().token;
            // Restores the saved subtype and then clears input state, so no composing text from
            // the old language carries over.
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
                // The notice popup is shown only if the input view is already attached to a
                // window; with no window token, showing it would fail, so the branch falls through
                // and returns true at the end.
                final View anchorView = keyboardSwitcher.getInputView();
                if (anchorView != null && anchorView.getWindowToken() != null) {
                    final PopupWindow window = popupWindow = new PopupWindow(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    final Notice notice = (Notice) data;
                    NoticeUtils.showNotice(this, keyboardSwitcher.getInputView(), window, this, notice);
                    return true;
                }
            }
        } else if (eventId == 58) {
            // Runs the id 31 handling first, so the layout is refreshed and pending key codes are
            // flushed before the spell-check popup opens.
            onStripEvent(31, null);
            final InputConnection ic = getCurrentInputConnection();
            // The selection is read before composing text is finished, so this is the text the
            // user had selected when the event arrived.
            final CharSequence selectedText = ic != null ? ic.getSelectedText(0) : null;
            if (ic != null) {
                // Finishing composition inside one batch edit commits the composing word as a
                // single change; the composer and the last committed word are reset so later
                // typing does not try to revert or extend it.
                ic.beginBatchEdit();
                ic.finishComposingText();
                this.lastComposedWord.deactivate();
                ic.endBatchEdit();
                this.wordComposer2.reset();
            }
            this.richInputConnection.refreshCursorState();
            final SpellCheckPopup spellCheckPopup;
            // With a non-empty selection on API 23 or later, only the selected text is checked;
            // otherwise the whole text extracted from the editor is used.
            if (!TextUtils.isEmpty(selectedText) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                spellCheckPopup = new SpellCheckPopup(keyboardSwitcher.getInputView(), this,
                        selectedText.toString(), true);
                spellCheckPopup.showAtLocation(keyboardSwitcher.getInputView(), Gravity.CENTER, 0, 0);
            } else {
                final ExtractedText extractedText = ic != null
                        ? ic.getExtractedText(new ExtractedTextRequest(), 0) : null;
                // Defaults to empty, so a null connection or null extracted text ends up in the
                // error popup below.
                CharSequence s = "";
                if (extractedText != null) {
                    s = extractedText.text;
                }
                if (TextUtils.isEmpty(s)) {
                    // Nothing to check: show an error popup instead
                    final Context context = keyboardSwitcher.getInputView().getContext();
                    final int popupStyle = SpellCheckPopup.DEFAULT_STYLE;
                    SettingsValues.prepareContext(context);
                    final RelativeLayout layout = new RelativeLayout(context);
                    layout.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Integer.MIN_VALUE as an ARGB colour is 0x80000000, which is black at alpha
                    // 128, so the layout dims whatever is behind it.
                    layout.setBackgroundColor(Integer.MIN_VALUE);
                    final View content = LayoutInflater.from(context).inflate(2131558463, layout, false);
                    final RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) content.getLayoutParams();
                    // Wrap-content height plus centring in parent places the inflated card in the
                    // middle of the full-screen dim layer.
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    content.setBackgroundResource(2131231695);
                    ((TextView) content.findViewById(2131362557)).setText(2131886863);
                    // This view is hidden, so the error card shows only the texts set here and the
                    // button wired below.
                    content.findViewById(2131361961).setVisibility(View.GONE);
                    layout.addView(content);
                    ((TextView) content.findViewById(2131363029)).setText(2131886870);
                    final PopupWindow window = new PopupWindow(layout,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    // Tapping the dim background or the card's button dismisses the popup, with
                    // different codes (2 and 3) passed to the listener.
                    layout.setOnClickListener(new PopupDismissListener(window, 2));
                    content.findViewById(2131361967).setOnClickListener(new PopupDismissListener(window, 3));
                    // INPUT_METHOD_NOT_NEEDED keeps the popup from interacting with the soft
                    // keyboard, which matters because this service is itself the keyboard.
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
            // The analytics event is logged only when a spell-check popup actually opens; the
            // error path above returns before this line.
            FirebaseAnalytics.logEvent(this, "lbk_spelling_open");
            // The observer is registered with the service, and the popup's dismiss callback
            // receives the service and the same observer, so its lifetime is tied to that popup.
            final SpellCheckLifeCycleObserver observer = new SpellCheckLifeCycleObserver(spellCheckPopup);
            spellCheckPopup.setOnDismissCallback(
                    new androidx.privacysandbox.ads.adservices.java.internal.ObserverRemovingDismissCallback(6, this, observer));
            registerLifeCycleObserver(observer);
        } else if (eventId == 9) {
            // Preferences are reloaded first so soundOn reflects the new setting before the sound
            // player is set up and a preview key sound is played.
            this.settingsValues.reloadPreferences(this, this.prefs, this.getResources());
            this.feedbackManager.updateRingerState();
            if (this.settingsValues.soundOn) {
                this.feedbackManager.initSoundPlayer(this);
                this.feedbackManager.playKeySound(0);
            }
        } else if (eventId == 10) {
            this.settingsValues.reloadPreferences(this, this.prefs, this.getResources());
            // Reloads settings and then gives haptic feedback once as a preview, only when
            // vibration is now on.
            if (this.settingsValues.vibrateOn) {
                this.feedbackManager.onHapticFeedback(this.keyboardSwitcher.getMainKeyboardView());
            }
        } else if (eventId == 12) {
            restartInputView();
            keyboardSwitcher.getInputView().refreshLayout();
        } else if (eventId == 13) {
            this.settingsValues.reloadPreferences(this, this.prefs, this.getResources());
            restartInputView();
        } else if (eventId == 27) {
            // Close the attached add-on
            final KeyboardAddOn addOn = this.keyboardAddOn;
            if (addOn != null) {
                // For an input-type add-on, pending text is committed and every cached connection
                // and composer state is cleared inside one batch edit before the normal keyboard
                // is restored.
                if (addOn instanceof KeyboardInputAddOn) {
                    richInputConnection.beginBatchEdit();
                    commitTyped("");
                    richInputConnection.finishComposingText();
                    richInputConnection.clearTextCache();
                    wordComposer2.reset();
                    richInputConnection.resetState();
                    richInputConnection.endBatchEdit();
                    keyboardSwitcher.restoreKeyboard();
                    clearSuggestionState();
                    updateSuggestionStripHighlight(true);
                    // The follow-up task is posted to the UI handler, so it runs after this event
                    // returns.
                    uiHandler.post(new LatinImeTask(this, 4));
                }
                // Only these four add-on types have their background cleared, receive onClose, and
                // cause a full keyboard reload for the current editor.
                if (addOn instanceof StickerSearchAddon || addOn instanceof KeyboardEmojiSearch
                        || addOn instanceof KeyboardNoteDialog || addOn instanceof KeyboardBestWishes) {
                    keyboardSwitcher.getInputView().setBackground(null);
                    ((KeyboardInputAddOn) addOn).onClose();
                    uiHandler.resetAddOnState();
                    keyboardSwitcher.loadKeyboard(getCurrentInputEditorInfo(), this.settingsValues);
                }
                // Every registered observer hears about the closed add-on before it is released
                // and the field is cleared.
                synchronized (lifeCycleObservers) {
                    for (KeyboardLifeCycleObserver observer
                            : (ArrayList<KeyboardLifeCycleObserver>) lifeCycleObservers) {
                        observer.onAddOnClosed(addOn);
                    }
                }
                this.keyboardAddOn.release();
                this.keyboardAddOn = null;
            }
            // This runs even when no add-on was attached.
            if (!isKeyboardViewShown()) {
                keyboardSwitcher.getMainKeyboardView().setVisibility(View.GONE);
            }
        } else if (eventId == 28) {
            showInputOptions();
        } else if (eventId == 52 || eventId == 55) {
            // Id 55 applies incognito mode and rebuilds the input view; the info popup then
            // appears only when incognito is now on and INCOGNITO_INFO_SHOWN is still false. Id 52
            // skips straight to the popup.
            if (eventId == 55) {
                applyIncognitoMode();
                this.settingsValues.reloadPreferences(this, this.prefs, this.getResources());
                restartInputView();
                keyboardSwitcher.getInputView().refreshLayout();
                if (keyboardSwitcher.getInputView() != null) {
                    keyboardSwitcher.getInputView().setupForEditor(getCurrentInputEditorInfo(), this.settingsValues);
                }
                if (!this.settingsValues.incognitoOn || this.prefs.getBoolean("INCOGNITO_INFO_SHOWN", false)) {
                    return true;
                }
            }
            // Show the incognito info popup
            final View anchorView = keyboardSwitcher.getInputView();
            // Without a window token the popup cannot be shown, so the event is treated as handled
            // without showing anything.
            if (anchorView == null || anchorView.getWindowToken() == null) {
                return true;
            }
            final PopupWindow window = new PopupWindow(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow = window;
            final InputView inputView = keyboardSwitcher.getInputView();
            // When mIncognitoPending is set, the second button is hidden (see below).
            final boolean showSecondButton = !mIncognitoPending;
            // The shown flag is written to the default shared preferences before the popup
            // appears, so the id 55 path shows it only once.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("INCOGNITO_INFO_SHOWN", true).apply();
            final View content = LayoutInflater.from(this).inflate(2131558493, null);
            final LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // 16 dp converted to pixels; for example, at density 2.0 the padding is 32 px on each
            // side.
            final int padding = (int) (Resources.getSystem().getDisplayMetrics().density * 16.0F);
            layout.setPadding(padding, padding, padding, padding);
            layout.setBackgroundColor(Integer.MIN_VALUE);
            layout.addView(content);
            window.setContentView(layout);
            window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            window.setFocusable(true);
            window.setOutsideTouchable(false);
            // Anchored at the top of the input view, while the popup's content is centred by the
            // layout's gravity.
            window.showAtLocation(inputView, Gravity.TOP, 0, 0);
            final PopupClickListener listener = new PopupClickListener(this, this, window, 0);
            content.findViewById(2131363102).setOnClickListener(listener);
            content.findViewById(2131363101).setOnClickListener(listener);
            if (!showSecondButton) {
                content.findViewById(2131363101).setVisibility(View.GONE);
            }
            // The content starts fully transparent and fades to opaque over 250 ms.
            content.setAlpha(0.0F);
            content.animate().alpha(1.0F).setDuration(250L)
                    .setInterpolator(new AccelerateDecelerateInterpolator());
            return true;
        } else if (eventId == 56) {
            try {
                closeKeyboardView();
                // Any exception from closing or launching, including a failed cast of data to
                // Class, is caught and shown as a bad-URI toast.
                launchActivity((Class) data, null);
                return true;
            } catch (Exception e) {
                Toast.makeText(this, R.string.bad_uri, Toast.LENGTH_SHORT).show();
                return true;
            }
        } else if (eventId == 60) {
            this.feedbackManager.onHapticFeedback(this.keyboardSwitcher.getMainKeyboardView());
        } else if (eventId == 61 || eventId == 20 || eventId == 21 || eventId == 23
                || eventId == 42 || eventId == 44) {
            // These six ids only mark input as started.
            this.inputStarted = true;
        } else if (eventId == 1) {
            final List<InputMethodInfo> list = ImfUtils.getInputMethodManager(this).getEnabledInputMethodList();
            final InputMethodManager imm = ImfUtils.getInputMethodManager(this);
            int switchableCount = 0;
            for (InputMethodInfo imi : list) {
                // Counting stops at two, since the caller only needs to know whether more than one
                // input method can be switched to.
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
                    // An input method is skipped only if it has no non-auxiliary subtypes and at
                    // most one auxiliary subtype. An input method with no enabled subtypes still
                    // counts. For example, one with two non-auxiliary subtypes adds 1, and so does
                    // one with none at all.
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
                // For example, the enabled subtypes en_US and vi both in keyboard mode give a
                // count of 2, so the picker is shown.
                isAtLeastTwoSubtypes = keyboardCount > 1;
            }
            if (isAtLeastTwoSubtypes) {
                FirebaseAnalytics.logEvent(this, "lbk_switch_keyboard");
                this.inputMethodManager.showInputMethodPicker();
                return true;
            }
            return false;
        } else if (eventId == 2) {
            openMainActivity();
        } else if (eventId == 3) {
            FirebaseAnalytics.logEvent(this, "lbk_switch_language");
            // Ids 3 and 4 step forward or back through subtypes and then reset input state; id 48
            // steps forward without resetting.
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
            // Settings are reloaded and a keyboard rebuild is requested before the input view is
            // restarted, so the rebuilt layout uses the new values; the emoji view, if created, is
            // refreshed afterwards.
            this.settingsValues.reloadPreferences(this, this.prefs, this.getResources());
            keyboardSwitcher.requestKeyboardRebuild();
            restartInputView();
            if (keyboardSwitcher.getEmojiView() != null) {
                keyboardSwitcher.getEmojiView().refresh();
            }
        } else if (eventId == 16) {
            closeKeyboardView();
            Bundle bundle = new Bundle();
            // Open mode 0 is passed to MainActivity through the bundle.
            bundle.putInt("MainActivity.EXTRA_OPEN_MODE", 0);
            launchActivity(MainActivity.class, bundle);
            CounterLogger.incrementCounter(getApplicationContext(), 1, "lbk_otst");
        } else if (eventId == 17) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // data must be a URI string. FLAG_ACTIVITY_NEW_TASK is needed because the activity is
            // started from a service, not from an activity.
            intent.setData(Uri.parse((String) data));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.onStripEvent(22, intent);
        } else if (eventId == 18) {
            this.feedbackManager.playDefaultSound();
        } else if (eventId == 19) {
            // Input is marked as started only when the current subtype's locale is one
            // ExternalDictionary recognises; a missing manager or subtype leaves the flag
            // unchanged.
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
                // A null or wrong-typed data value, or an intent no activity can handle, ends up
                // in the toast.
                startActivity((Intent) data);
                return true;
            } catch (Exception e) {
                Toast.makeText(this, R.string.bad_uri, Toast.LENGTH_SHORT).show();
                return true;
            }
        } else if (eventId == 24) {
            // Settings cannot be shown as an add-on while the keyboard view is hidden, so the main
            // activity is opened instead.
            if (!isKeyboardViewShown() && data instanceof KeyboardSettings) {
                openMainActivity();
                return true;
            }
            onComposingReset();
            // Composing state is reset before the null check, so a null add-on still clears
            // composition.
            if (data == null) return true;
            final KeyboardSwitcher switcher = keyboardSwitcher;
            // Note and theme icons are refreshed only when their helpers report pending events.
            if (data instanceof KeyboardNote) {
                if (NoteEventHelper.getInstance().hasNoteEvents()) {
                    switcher.refreshNoteIcon();
                }
            } else if (data instanceof KeyboardThemes && ThemeEventHelper.getInstance().hasEvents()) {
                switcher.updateThemeIconTheme();
            }
            onAddOnAttached((KeyboardAddOn) data);
        } else if (eventId == 25) {
            openVoiceInput();
        } else if (eventId == 39) {
            launchActivity(DriveAuthActivity.class, null);
        } else if (eventId == 40) {
            // The blacklist is reloaded from the application context, and input is then marked as
            // started.
            suggest.reloadBlacklist(this.getApplicationContext());
            this.inputStarted = true;
        } else if (eventId == 41) {
            suggest.markEmojiResetPending();
        } else if (eventId == 43) {
            final GestureLogic logic = this.gestureLogic;
            if (logic != null) {
                logic.getGestureDetector().onSpecialAction(this);
            }
        } else if (eventId == 45) {
            // runPendingKeyCode returns true when it handled something; only when it did not is
            // the main keyboard shown.
            if (!runPendingKeyCode()) {
                keyboardSwitcher.getInputView().showMainKeyboard();
            }
        } else if (eventId == 46) {
            restartInputView();
            keyboardSwitcher.getInputView().refreshLayout();
            // Restarting and refreshing the layout applies the new one-hand layout before the
            // counter is bumped.
            CounterLogger.increment(getApplicationContext(), "onehand_adjust");
        } else if (eventId == 47) {
            if (mOneHandPending) {
                mOneHandPending = false;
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
            // Like event 31, but the keyboard is reloaded for the current editor before deferred
            // key codes run.
            updateKeyboardForEditor(getCurrentInputEditorInfo());
            this.runPendingKeyCode();
        } else if (eventId == 51) {
            ClipboardHelper.clearItems(clipboardHelper);
        } else if (eventId == 53) {
            SubtypeManager.getInstance(this).updateEnabledSubtypes(this);
        }

        return true;
    }

    /**
     * Removes queued message 18 from the UI handler, clears the task thread's queue, and releases
     * the task sync object.
     */
    public final void releaseResources() {
        uiHandler.removeMessages(18);
        taskThread.clear();
        mTaskSync.release();
    }
}
