package com.quadeno.inputmethod.labankey.inputlogics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardGestureActionListener;
import com.android.inputmethod.keyboard.internal.GestureDetector;
import com.android.inputmethod.keyboard.internal.GestureDetectorTextFilter;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.Suggest;
import com.quadeno.inputmethod.labankey.SuggestedWords;
import com.quadeno.inputmethod.labankey.TaskThread$UpdateSuggestionAndGestureInterface;
import com.quadeno.labankey.report.KeyLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Pattern;

public class GestureLogic implements KeyboardGestureActionListener, TaskThread$UpdateSuggestionAndGestureInterface {

    private GestureLogic$1 mWorkInput = new GestureLogic$1(this);

    private boolean suppressed = false;

    private GestureDetector gestureDetector;

    private int gestureCount;

    int lastSelectionStart;

    int lastSelectionEnd;

    private boolean loggingStarted;

    private boolean gestureActive;
    private boolean handled;

    LatinIME mLatinIME;
    private int pendingIndex = -1;
    GestureInternalManager internalManager;

    private boolean isKeyboardActive() {
        final Keyboard keyboard = mLatinIME.getKeyboardSwitcher().getKeyboard();
        return keyboard != null && keyboard.mId.isAlphabetKeyboard();
    }

    public GestureLogic(LatinIME latinIME) {
        mLatinIME = latinIME;
        mLatinIME.getTaskThread().setUpdateSuggestionAndGestureInterface(this);

        gestureDetector = new GestureDetector();
        gestureDetector.setInitFinishCallback(internalManager = new GestureInternalManager(this));

        SettingsValues.refreshLocale(mLatinIME);
    }

    public final void setHandled(boolean handled) {
        this.handled = handled;
    }

    public final void setDetectorMode(int mode) {
        gestureDetector.setDeleteHistoryWordFlag(mode);
    }

    public final void setDetectorEnabled(boolean enabled) {
        gestureDetector.setEnabled(enabled);
    }

    public final void resetPendingIndex() {
        pendingIndex = -1;
    }

    public final void markSuppressed() {
        suppressed = true;
    }

    public final void refreshDetectorSettings() {
        final SettingsValues settings = mLatinIME.getSettingsValues();
        gestureDetector.setGestureCompoundEnabled(settings.gestureWithCompoundWord);
    }

    public final void onStartGesture() {
        if (!isKeyboardActive()) {
            gestureDetector.clearGesture();
            return;
        }
        final boolean textEnable = internalManager.isPending();
        if (mLatinIME.getSettingsValues().gestureTextEnable && textEnable) {
            // Already initialized for the current orientation: only finish the gesture
            if (pendingIndex == mLatinIME.getOrientation()) {
                internalManager.finishGesture();
                return;
            }
            Toast.makeText(mLatinIME, mLatinIME.getResources().
                    getString(2131886954), Toast.LENGTH_SHORT).show();

            gestureDetector.markPendingToast();
            gestureDetector.clearGesture();

            internalManager.resetPending();
            pendingIndex = mLatinIME.getOrientation();
            gestureDetector.initGesture(mLatinIME,
                    mLatinIME.getKeyboardSwitcher().getKeyboard(), pendingIndex, false);
        } else if (!textEnable) {
            Toast.makeText(mLatinIME, mLatinIME.getResources().
                    getString(2131886954), Toast.LENGTH_SHORT).show();

            gestureDetector.markPendingToast();
            gestureDetector.clearGesture();
        }
    }

    @Override
    public final void onGestureDismissed() {
        if (mLatinIME.getSettingsValues().gestureTextEnable) {
            if (pendingIndex == -1 ||
                    (mLatinIME.getOrientation() == 1 && pendingIndex == 2)) {
                pendingIndex = mLatinIME.getOrientation();
                gestureDetector.initGesture(mLatinIME,
                        mLatinIME.getKeyboardSwitcher().getKeyboard(), pendingIndex, false);
            }
        }
    }

    @Override
    public final void onGestureEnd() {
        final Keyboard activeKeyboard = mLatinIME.getKeyboardSwitcher().getKeyboard();
        if (mLatinIME.getSettingsValues().gestureTextEnable &&
                activeKeyboard != null && activeKeyboard.mId.isAlphabetKeyboard()) {
            final Suggest currentSuggest = mLatinIME.getSuggest();
            if (currentSuggest == null) {
                return;
            }

            final ArrayList<? extends CharSequence> context = mLatinIME.getRichInputConnection().getRecentWords();
            final int size = context.size();
            final LinkedList<CharSequence> list = new LinkedList<CharSequence>();
            if (size >= 1)
                list.add(context.get(0));
            if (size >= 2)
                list.add(context.get(1));
            if (size >= 3)
                list.add(context.get(2));
            if (list.size() == 0)
                list.add("\u000f");

            final CharSequence entireText = mLatinIME.getRichInputConnection().getRecentText(97, false);

            if (entireText != null) {
                String content = entireText.toString();
                String[] words = content.split(" ");
                if (words.length > 3) {
                    int i = words.length - 1;
                    int j = 3;
                    while (j >= 0) {
                        // Stop at the last word ending with punctuation or a non-letter
                        String victim = words[i--];
                        if (victim.length() > 0 && ("\\.|\\!|\\?|".
                                indexOf(victim.charAt(victim.length() - 1)) != -1
                                || !Character.isLetter(victim.charAt(victim.length() - 1))))
                            break;
                        j--;
                    }
                }
            }

            currentSuggest.processGesture(gestureDetector, list, mLatinIME.getSettingsValues());
        }

        final Suggest currentSuggest = mLatinIME.getSuggest();

        if (null == currentSuggest) {
            return;
        }

        ArrayList<String> results =
                currentSuggest.getGestureSuggestions(gestureDetector);

        if (results.size() <= 0) {
            return;
        }

        mWorkInput.text = "";
        mWorkInput.addSpaceAfter = false;

        mWorkInput.deletePrevious = false;

        final Keyboard keyboard = mLatinIME.getKeyboardSwitcher().getKeyboard();
        if (!mLatinIME.getSettingsValues().gestureTextEnable ||
                keyboard == null || !keyboard.mId.isAlphabetKeyboard() || results.size() == 0) {
            return;
        }

        setDetectorEnabled(false);

        mLatinIME.resetSuggestionCount();

        if (mLatinIME.getWordComposer().isComposing()) {
            final String lastComposedWord = mLatinIME.getWordComposer().getComposingText();
            if (lastComposedWord != null && !mLatinIME.getSettingsValues().isSingleLineInput()) {
                mLatinIME.maybeCommitWord(lastComposedWord);

            }
            mLatinIME.getWordComposer().clearComposing();
            mWorkInput.deletePrevious = true;
        }

        GestureDetectorTextFilter.getInstance().
                applyCaseAndSet(mLatinIME.getKeyboardSwitcher(), results);

        final String firstWord = GestureDetectorTextFilter.getInstance().getFirstWord();

        final int keyboardSwitcher = mLatinIME.getKeyboardSwitcher().getKeyboardElementId();

        setDetectorEnabled(true);

        // Decide whether a space has to be committed before the gesture word
        final CharSequence prevString = mLatinIME.getRichInputConnection().getRecentText(2, false);
        boolean charLeft = false;
        if (!TextUtils.isEmpty(prevString)) {
            final String check = prevString.length() > 1 ?
                    String.valueOf(prevString.charAt(1)) : String.valueOf(prevString.charAt(0));
            charLeft = Character.isHighSurrogate(prevString.charAt(0))
                    || Pattern.compile("(\\d|\\w)").matcher(check).find();
        }

        if (charLeft) {
            // With space after word enabled, add the space only if the last char is not a word char
            if (mLatinIME.isSpaceAfterWordEnabled()) {
                final CharSequence lastCharBf = mLatinIME.getRichInputConnection().
                        getRecentText(1, false);
                if (TextUtils.isEmpty(lastCharBf) || !mLatinIME.getSettingsValues().isWordChar(lastCharBf.charAt(0))) {
                    mWorkInput.addSpaceAfter = true;
                }
            } else {
                mWorkInput.addSpaceAfter = true;
            }
        }

        // Hand the gesture word to the input connection and post the suggestions
        synchronized (mLatinIME.getSuggestionThread()) {
            mLatinIME.getSuggestionThread().clearPending();
            final SuggestedWords suggestedWords =
                    GestureDetectorTextFilter.getInstance().getRemainingWords();

            final SuggestedWords topWord =
                    GestureDetectorTextFilter.getInstance().getAllWords();
            final SuggestedWords combiSuggestions = mLatinIME.buildSuggestions(topWord, 1, firstWord);

            mWorkInput.text = firstWord;

            mLatinIME.uiHandler.sendMessage(
                    mLatinIME.uiHandler.obtainMessage(15, mWorkInput));

            if (mLatinIME.getSuggestionThread().hasPending()) {
                return;
            }
            mLatinIME.uiHandler.postSuggestionResult(firstWord, suggestedWords, combiSuggestions);
        }

        if (keyboardSwitcher == 3 ||
                keyboardSwitcher == 7)
            return;

        final Handler handler = mLatinIME.uiHandler;
        handler.removeMessages(14);
        handler.sendMessage(handler.obtainMessage(14));
    }

    @Override
    public final void onKeySwipe(Key key, int x, int y, int eventTime) {
        if (!isKeyboardActive()) {
            return;
        }
        if (mLatinIME.getSettingsValues().gestureTextEnable) {
            if (internalManager.isPending()) {
                internalManager.trackGestureMove(key, x, y, eventTime);
            }
        }
    }

    @Override
    public final String getLabelForAction(Context context, int orientation) {
        String dataFile = context.getApplicationInfo().dataDir + File.separator
                + "gesture_keyboard_info";
        File dataFolder = new File(dataFile);

        if (!dataFolder.exists()) dataFolder.mkdir();

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            dataFile += File.separator + "gesture_key_info3.kinfo";
        } else {
            dataFile += File.separator + "gesture_key_info_land3.kinfo";
        }

        return new File(dataFile).getAbsolutePath();
    }

    @Override
    public final void onKeyLongPress(Key currentKey) {
        onStartGesture();
        if (!isKeyboardActive()) {
            return;
        }

        if (mLatinIME.getSettingsValues().gestureTextEnable) {
            if (internalManager.isPending()) {
                internalManager.beginKeyTracking(currentKey);
            }
        }
    }

    @Override
    public final void onTextInput(String path) {
        gestureDetector.setKeyboardInfo(new File(path).getAbsolutePath());
    }

    @Override
    public final boolean onSwitchKeyboard(String path, Keyboard keyboard) {
        File ofstream_keyboard = new File(path);
        if (ofstream_keyboard.exists() && !ofstream_keyboard.delete()) {
            return false;
        }

        keyboard.getKey(113);

        ByteBuffer buff = ByteBuffer.allocate(15 * 16);
        buff.order(ByteOrder.nativeOrder());
        buff.putInt(keyboard.mOccupiedWidth);
        buff.putInt(keyboard.mOccupiedHeight);
        buff.putInt(keyboard.mMostCommonKeyWidth - keyboard.mHorizontalGap);
        buff.putInt(keyboard.mMostCommonKeyHeight - keyboard.mVerticalGap);
        buff.putInt(keyboard.mTopPadding);
        buff.putInt(keyboard.mVerticalGap);
        buff.putInt(keyboard.mHorizontalGap);

        for (Key key : keyboard.getKeys()) {
            // the buffer holds the 26 letter keys (7 + 26 * 2 + 1 ints = 240 bytes)
            if (key.code < 'a' || key.code > 'z') continue;
            buff.putInt(key.getX());
            buff.putInt(key.getY());

        }

        buff.putInt(-111);

        boolean fileWritten = false;
        OutputStream out = null;
        try {
            if (ofstream_keyboard.createNewFile()) {
                out = new BufferedOutputStream(new FileOutputStream(ofstream_keyboard));
                out.write(buff.array());
                fileWritten = true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                    if (!fileWritten) {
                        ofstream_keyboard.delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public final void onKeyboardSwitch(Keyboard newKeyboard, int orientation) {
        gestureDetector.updateKeyHeightConfig(newKeyboard, orientation);
    }

    @Override
    public final void onContextAttached(Context context) {
        final String dataFile3 = context.getApplicationInfo().dataDir
                + File.separator + "generated_paths3";
        final SharedPreferences prefs = context.getSharedPreferences("gesture_dump_force_ref",
                Context.MODE_PRIVATE);

        if (!prefs.contains("gesture_dump_clear_file_21")) {
            prefs.edit().putString("gesture_dump_clear_file_21",
                    "gesture_dump_clear_file_21").commit();

            final File dataFolder3 = new File(dataFile3);
            if (dataFolder3.exists()) {
                final File[] files = dataFolder3.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    public final void resetDetector() {
        gestureDetector.reset();
    }

    public final String getPendingText() {
        return mWorkInput.text;
    }

    public final GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public final GestureDetector getActiveDetector() {
        return gestureDetector;
    }

    public final boolean isHandled() {
        return handled;
    }

    public final boolean canCommitGesture() {
        final boolean blocked = mLatinIME.getRichInputConnection().getSelectionStart() == lastSelectionStart
                && mLatinIME.getRichInputConnection().getSelectionEnd() == lastSelectionEnd;
        return gestureDetector.isEnabled() && blocked;
    }

    public final boolean isGestureActive() {
        return gestureActive;
    }

    public final void flushDetector() {
        gestureDetector.loadCrashlytics();
    }

    public final void startLogging() {
        if (!loggingStarted) {
            loggingStarted = true;
            KeyLogger.getInstance().recordSwipeModiTyping();
        }
    }

    public final void commitLog() {
        suppressed = false;
        KeyLogger.getInstance().recordSwipeWord(gestureCount);
        gestureCount = 0;
    }

    public final void discardLog() {
        suppressed = false;
        KeyLogger.getInstance().recordSwipeSuccessWord(gestureCount);
        gestureCount = 0;
    }

    public final void finishCurrentGesture() {
        loggingStarted = false;
        gestureActive = false;

        if (canCommitGesture()) {
            if (!suppressed) {
                KeyLogger.getInstance().recordSwipeThenSwipe();
            }

            discardLog();
        }

        gestureCount++;

        mLatinIME.getTaskThread().notifyGestureFinished();
    }

    public final void setGestureActive(boolean active) {
        gestureActive = active;
    }

    // Names the keyboard, the strip and the add-ons use.

    public final boolean isActive() {
        return isGestureActive();
    }

    public final void setActive(boolean active) {
        setGestureActive(active);
    }

    /** True when the composing text came from the last gesture. */
    public final boolean isComposingFromGesture() {
        return isHandled();
    }

    public final void setComposingFromGesture(boolean fromGesture) {
        setHandled(fromGesture);
    }

    public final void setEnabled(boolean enabled) {
        setDetectorEnabled(enabled);
    }

    /** The task thread's preview update: the gesture suggestions are computed again. */
    @Override
    public final void updateSuggestionAndGesture() {
        onGestureEnd();
    }
}
