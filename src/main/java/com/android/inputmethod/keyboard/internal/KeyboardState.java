package com.android.inputmethod.keyboard.internal;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.android.inputmethod.keyboard.Keyboard;

/**
 * Which keyboard is shown and whether its letters are shifted, driven by the keys the user
 * presses and releases:
 * <ul>
 * <li>shift: a tap shifts the next letter, a second tap within the double-tap time locks the
 * capitals, a tap on a shifted keyboard unshifts it; holding shift while typing shifts only the
 * letters typed meanwhile. On the symbols keyboard shift toggles the second symbols page.</li>
 * <li>the symbols key toggles letters and symbols; holding it, typing a symbol and letting go
 * returns to the letters. After a symbols switch from the letters, typing one of the layout's
 * switch-back symbols (e.g. a space) returns to the letters.</li>
 * <li>the number pad, emoji and pad keys switch to their keyboards.</li>
 * <li>the editor's auto-capitalisation shifts the letters at the start of a sentence.</li>
 * </ul>
 */
public final class KeyboardState {
    /**
     * What the state asks its owner (the keyboard switcher) to do.
     */
    public interface SwitchActions {
        void setAlphabetKeyboard();

        void setSymbolsKeyboard();

        /** The second page of symbols; without one the first page stays. */
        default void setSymbolsShiftedKeyboard() {
            setSymbolsKeyboard();
        }

        void setNumberKeyboard();

        void setTextKeyboard();

        void setEmojiKeyboard();

        void setSettingsKeyboard();

        void setShortcutKeyboard();

        void setPopupKeyboard();

        /** Asks the editor's caps mode and calls onUpdateShiftState with it. */
        void requestUpdatingShiftState();

        void startDoubleTapTimer();

        boolean isInDoubleTapTimeout();

        void cancelDoubleTapTimer();

        /** A long hold of the symbols key: its timer ends with onSelectionChanged(-1). */
        void scheduleSlidingInput();

        void cancelSlidingInput();

        void performFeedback(int code);

        void showEmojiView();

        void dismissExtraPanels();

        /** Redraws the current keyboard (after its shift state changed). */
        void refreshInputView();

        void onMainKeyboardRequested();

        Keyboard getKeyboard();
    }

    // Codes (see KeyboardCodesSet).
    private static final int CODE_SHIFT = -1;
    private static final int CODE_SWITCH_ALPHA_SYMBOL = -2;
    private static final int CODE_EMOJI = -18;
    private static final int CODE_SWITCH_TO_NUMBER = -20;
    private static final int CODE_ALPHA_FROM_EMOJI = -24;
    private static final int CODE_CAPSLOCK = -25;
    private static final int CODE_NUMPAD = -34;
    private static final int CODE_NUMPAD_TO_SYMBOL = -35;
    private static final int CODE_NUMPAD_TO_ALPHA = -36;
    private static final int CODE_SPACE = ' ';
    private static final int CODE_ENTER = '\n';

    private static final int MODE_ALPHABET = 0;
    private static final int MODE_SYMBOLS = 1;
    private static final int MODE_SYMBOLS_SHIFTED = 2;
    private static final int MODE_NUMBER = 3;
    private static final int MODE_EMOJI = 4;

    private static final int SHIFT_UNSHIFTED = 0;
    private static final int SHIFT_MANUAL = 1;
    private static final int SHIFT_AUTOMATIC = 2;
    private static final int SHIFT_LOCKED = 3;

    // States of a held modifier key.
    private static final int KEY_RELEASED = 0;
    private static final int KEY_PRESSING = 1;
    /** Another key was typed while the modifier was held. */
    private static final int KEY_CHORDING = 2;

    private final SwitchActions switchActions;

    private int mode = MODE_ALPHABET;
    private int modeBeforeEmoji = MODE_ALPHABET;
    private int shiftState = SHIFT_UNSHIFTED;
    private int shiftKeyState = KEY_RELEASED;
    private int symbolKeyState = KEY_RELEASED;
    /** The shift press that started on a shifted keyboard unshifts it on release. */
    private boolean unshiftOnShiftRelease;
    /** Symbols were entered from the letters by one tap, so a switch-back symbol returns. */
    private boolean symbolsFromAlphabet;
    /** A symbol was typed on the symbols page since it was shown: space or enter go back. */
    private boolean symbolTyped;
    /** The symbols key was held long enough: the symbols stay after it is let go. */
    private boolean symbolsLockedBySlide;
    private boolean numpadSaved;
    private String layoutSwitchBackSymbols = "";

    public KeyboardState(final SwitchActions switchActions) {
        this.switchActions = switchActions;
    }

    /**
     * A new keyboard set was loaded: starts on the letters (or the number pad the user left
     * open), with the editor's caps mode.
     */
    public void onLoadKeyboard(final String layoutSwitchBackSymbols) {
        this.layoutSwitchBackSymbols = layoutSwitchBackSymbols == null ? "" : layoutSwitchBackSymbols;
        shiftKeyState = KEY_RELEASED;
        symbolKeyState = KEY_RELEASED;
        symbolsFromAlphabet = false;
        symbolsLockedBySlide = false;
        shiftState = SHIFT_UNSHIFTED;
        if (numpadSaved) {
            setNumber();
        } else {
            setAlphabet();
            switchActions.requestUpdatingShiftState();
        }
    }

    // ----- Switching

    private void setAlphabet() {
        mode = MODE_ALPHABET;
        symbolsFromAlphabet = false;
        switchActions.setAlphabetKeyboard();
        applyShiftState();
    }

    private void setSymbols(final boolean fromAlphabet) {
        mode = MODE_SYMBOLS;
        symbolsFromAlphabet = fromAlphabet;
        symbolTyped = false;
        switchActions.setSymbolsKeyboard();
    }

    private void setSymbolsShifted() {
        mode = MODE_SYMBOLS_SHIFTED;
        switchActions.setSymbolsShiftedKeyboard();
    }

    private void setNumber() {
        mode = MODE_NUMBER;
        switchActions.setNumberKeyboard();
    }

    private void toggleAlphabetAndSymbols() {
        if (mode == MODE_ALPHABET) {
            setSymbols(true);
        } else {
            setAlphabet();
            switchActions.requestUpdatingShiftState();
        }
    }

    /**
     * Shows the letters of the current alphabet keyboard shifted when the state says so.
     */
    private void applyShiftState() {
        if (mode != MODE_ALPHABET) {
            return;
        }
        final Keyboard keyboard = switchActions.getKeyboard();
        if (keyboard == null || keyboard.mId == null || !keyboard.mId.isAlphabetKeyboard()) {
            return;
        }
        final boolean shifted = shiftState != SHIFT_UNSHIFTED;
        if (keyboard.isShifted() != shifted) {
            keyboard.setShifted(shifted);
            switchActions.refreshInputView();
        }
    }

    private void setShiftState(final int newState) {
        if (shiftState == newState) {
            return;
        }
        shiftState = newState;
        applyShiftState();
    }

    // ----- Key events

    public void onPressKey(final int code, final int autoCapsState, final boolean isSinglePointer) {
        if (code != CODE_SHIFT) {
            // Typing while shift is held makes it a chord.
            if (shiftKeyState == KEY_PRESSING) {
                shiftKeyState = KEY_CHORDING;
            }
            switchActions.cancelDoubleTapTimer();
        }
        if (code != CODE_SWITCH_ALPHA_SYMBOL && symbolKeyState == KEY_PRESSING) {
            symbolKeyState = KEY_CHORDING;
        }
        switch (code) {
        case CODE_SHIFT:
            onPressShift();
            break;
        case CODE_CAPSLOCK:
            // Handled on release.
            break;
        case CODE_SWITCH_ALPHA_SYMBOL:
            symbolKeyState = KEY_PRESSING;
            symbolsLockedBySlide = false;
            toggleAlphabetAndSymbols();
            switchActions.scheduleSlidingInput();
            break;
        default:
            break;
        }
    }

    private void onPressShift() {
        if (mode == MODE_SYMBOLS) {
            setSymbolsShifted();
            shiftKeyState = KEY_PRESSING;
            return;
        }
        if (mode == MODE_SYMBOLS_SHIFTED) {
            setSymbols(symbolsFromAlphabet);
            shiftKeyState = KEY_PRESSING;
            return;
        }
        if (mode != MODE_ALPHABET) {
            return;
        }
        shiftKeyState = KEY_PRESSING;
        unshiftOnShiftRelease = false;
        if (shiftState == SHIFT_LOCKED) {
            // A tap on locked capitals unlocks them.
            unshiftOnShiftRelease = true;
        } else if (switchActions.isInDoubleTapTimeout() && shiftState == SHIFT_MANUAL) {
            // Second tap: lock the capitals (its sound is the release's, as for every key).
            switchActions.cancelDoubleTapTimer();
            setShiftState(SHIFT_LOCKED);
        } else if (shiftState == SHIFT_MANUAL) {
            unshiftOnShiftRelease = true;
        } else if (shiftState == SHIFT_AUTOMATIC) {
            // A tap on auto-capitalised letters asks for lower case; held, it still shifts.
            setShiftState(SHIFT_MANUAL);
            unshiftOnShiftRelease = true;
        } else {
            // Unshifted or auto-shifted: shift now, so a held shift shifts the letters typed.
            setShiftState(SHIFT_MANUAL);
            switchActions.startDoubleTapTimer();
        }
    }

    public void onReleaseKey(final int code, final int autoCapsState, final boolean isSinglePointer) {
        switch (code) {
        case CODE_SHIFT:
            onReleaseShift(autoCapsState);
            break;
        case CODE_CAPSLOCK:
            if (mode == MODE_ALPHABET) {
                setShiftState(shiftState == SHIFT_LOCKED ? SHIFT_UNSHIFTED : SHIFT_LOCKED);
                switchActions.performFeedback(CODE_SHIFT);
            }
            break;
        case CODE_SWITCH_ALPHA_SYMBOL:
            switchActions.cancelSlidingInput();
            if (symbolKeyState == KEY_CHORDING && !symbolsLockedBySlide) {
                // A symbol was typed while the key was held: back where we were.
                toggleAlphabetAndSymbols();
            }
            symbolKeyState = KEY_RELEASED;
            break;
        case CODE_EMOJI:
            modeBeforeEmoji = mode == MODE_EMOJI ? MODE_ALPHABET : mode;
            mode = MODE_EMOJI;
            switchActions.showEmojiView();
            break;
        case CODE_ALPHA_FROM_EMOJI:
        case CODE_NUMPAD_TO_ALPHA:
            numpadSaved = false;
            setAlphabet();
            switchActions.requestUpdatingShiftState();
            break;
        case CODE_SWITCH_TO_NUMBER:
            setNumber();
            break;
        case CODE_NUMPAD:
            numpadSaved = true;
            setNumber();
            break;
        case CODE_NUMPAD_TO_SYMBOL:
            numpadSaved = false;
            setSymbols(false);
            break;
        default:
            onReleaseOtherKey(code);
            break;
        }
    }

    private void onReleaseShift(final int autoCapsState) {
        final int previousKeyState = shiftKeyState;
        shiftKeyState = KEY_RELEASED;
        if (mode == MODE_SYMBOLS || mode == MODE_SYMBOLS_SHIFTED) {
            if (previousKeyState == KEY_CHORDING) {
                // Held while typing a symbol: back to the page it was pressed on.
                if (mode == MODE_SYMBOLS_SHIFTED) {
                    setSymbols(symbolsFromAlphabet);
                } else {
                    setSymbolsShifted();
                }
            }
            return;
        }
        if (mode != MODE_ALPHABET) {
            return;
        }
        if (previousKeyState == KEY_CHORDING) {
            // Shift held while typing letters: unshift unless locked.
            if (shiftState != SHIFT_LOCKED) {
                setShiftState(SHIFT_UNSHIFTED);
                updateAutoShift(autoCapsState);
            }
        } else if (unshiftOnShiftRelease) {
            setShiftState(SHIFT_UNSHIFTED);
        }
        unshiftOnShiftRelease = false;
    }

    private void onReleaseOtherKey(final int code) {
        if (mode == MODE_ALPHABET) {
            // A typed letter uses up a one-time shift.
            if ((shiftState == SHIFT_MANUAL || shiftState == SHIFT_AUTOMATIC)
                    && shiftKeyState == KEY_RELEASED && Character.isLetter(code)) {
                setShiftState(SHIFT_UNSHIFTED);
            }
            if (code == CODE_SPACE || code == CODE_ENTER || !Character.isLetter(code)) {
                switchActions.requestUpdatingShiftState();
            }
            return;
        }
        if ((mode == MODE_SYMBOLS || mode == MODE_SYMBOLS_SHIFTED) && symbolsFromAlphabet
                && symbolKeyState == KEY_RELEASED) {
            final boolean spaceOrEnter = code == CODE_SPACE || code == CODE_ENTER;
            // A switch-back symbol (e.g. an apostrophe) returns at once; space or enter return
            // once something was typed on the symbols page.
            if (isLayoutSwitchBackCode(code) || (spaceOrEnter && symbolTyped)) {
                setAlphabet();
                switchActions.requestUpdatingShiftState();
            } else if (!spaceOrEnter && code > 0) {
                symbolTyped = true;
            }
        }
    }

    private boolean isLayoutSwitchBackCode(final int code) {
        return code > 0 && !TextUtils.isEmpty(layoutSwitchBackSymbols)
                && layoutSwitchBackSymbols.indexOf(code) >= 0;
    }

    private void updateAutoShift(final int autoCapsState) {
        if (mode != MODE_ALPHABET || shiftState == SHIFT_LOCKED || shiftState == SHIFT_MANUAL
                || shiftKeyState != KEY_RELEASED) {
            return;
        }
        setShiftState(autoCapsState != 0 ? SHIFT_AUTOMATIC : SHIFT_UNSHIFTED);
    }

    /**
     * The editor's caps mode changed (cursor moved, text typed).
     */
    public void onUpdateShiftState(final int autoCapsState) {
        updateAutoShift(autoCapsState);
    }

    /**
     * Drops a manual shift or lock and takes the editor's caps mode.
     */
    public void onResetShiftState(final int autoCapsState) {
        if (mode != MODE_ALPHABET) {
            return;
        }
        shiftKeyState = KEY_RELEASED;
        setShiftState(SHIFT_UNSHIFTED);
        updateAutoShift(autoCapsState);
    }

    /**
     * A hardware keyboard's shift (meta state) shifts the letters; without it the caps mode
     * decides.
     */
    public void onUpdateModState(final int modState, final boolean autoCaps) {
        if (mode != MODE_ALPHABET || shiftState == SHIFT_LOCKED) {
            return;
        }
        if ((modState & KeyEvent.META_SHIFT_ON) != 0) {
            setShiftState(SHIFT_MANUAL);
        } else if (shiftState == SHIFT_MANUAL) {
            setShiftState(autoCaps ? SHIFT_AUTOMATIC : SHIFT_UNSHIFTED);
        } else {
            setShiftState(autoCaps ? SHIFT_AUTOMATIC : SHIFT_UNSHIFTED);
        }
    }

    /**
     * Input was cancelled (a gesture or a panel took over): held modifiers count as released.
     */
    public void onCancelInput() {
        if (shiftKeyState != KEY_RELEASED && mode == MODE_ALPHABET && shiftState == SHIFT_MANUAL) {
            setShiftState(SHIFT_UNSHIFTED);
        }
        shiftKeyState = KEY_RELEASED;
        symbolKeyState = KEY_RELEASED;
        switchActions.cancelSlidingInput();
    }

    /**
     * A slide that started on the symbols key ended on a symbol: back to the letters, unless
     * the hold locked the symbols.
     */
    public void onFinishSlidingInput(final boolean isSinglePointer) {
        if (symbolKeyState == KEY_CHORDING && !symbolsLockedBySlide && isSinglePointer
                && (mode == MODE_SYMBOLS || mode == MODE_SYMBOLS_SHIFTED) && symbolsFromAlphabet) {
            setAlphabet();
            switchActions.requestUpdatingShiftState();
        }
        symbolKeyState = KEY_RELEASED;
    }

    /**
     * -1: the symbols key was held long enough, the symbols stay. Other values: the cursor moved
     * that many steps, so the caps mode may have changed.
     */
    public void onSelectionChanged(final int cursorMoveSteps) {
        if (cursorMoveSteps == -1) {
            symbolsLockedBySlide = true;
            return;
        }
        switchActions.requestUpdatingShiftState();
    }

    /**
     * Leaving the emoji palette: back to the keyboard shown before it.
     */
    public void onBackFromEmoji() {
        if (mode != MODE_EMOJI) {
            return;
        }
        switch (modeBeforeEmoji) {
        case MODE_SYMBOLS:
        case MODE_SYMBOLS_SHIFTED:
            setSymbols(false);
            break;
        case MODE_NUMBER:
            setNumber();
            break;
        default:
            setAlphabet();
            switchActions.requestUpdatingShiftState();
            break;
        }
    }

    public boolean isAlphabetMode() {
        return mode == MODE_ALPHABET;
    }

    public boolean isSymbolMode() {
        return mode == MODE_SYMBOLS || mode == MODE_SYMBOLS_SHIFTED;
    }

    public boolean isShiftLocked() {
        return mode == MODE_ALPHABET && shiftState == SHIFT_LOCKED;
    }

    /** 0 unshifted, 1 manual, 2 automatic, 3 locked (unshifted off the letters). */
    public int getShiftState() {
        return mode == MODE_ALPHABET ? shiftState : SHIFT_UNSHIFTED;
    }

    public boolean isShifted() {
        return mode == MODE_ALPHABET && shiftState != SHIFT_UNSHIFTED;
    }

    public boolean isNumpadSaved() {
        return numpadSaved;
    }

    public void setNumpadSaved(final boolean saved) {
        numpadSaved = saved;
    }

    @Override
    public String toString() {
        return "KeyboardState[mode=" + mode + " shift=" + shiftState + " shiftKey=" + shiftKeyState
                + " symbolKey=" + symbolKeyState + "]";
    }
}
