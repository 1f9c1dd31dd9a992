/*
 * Builds the word being typed in Vietnamese by feeding each key to the shared native engine in
 * VietIme and copying the engine's rewritten text into typedWord, while a plain WordComposer
 * receives the same keys and deletions in parallel. Keys the engine does not transform are
 * appended raw. While a gesture-typed word is pending, such a key first ends it through
 * callback.commitTyped and a space. Engine macros are switched off when composing starts and back
 * on once the word is empty. Because the engine buffer is static, constructors, reset and
 * finishWord clear it.
 */
package com.quadeno.labankey;

import com.quadeno.inputmethod.labankey.InputPointers;
import com.quadeno.inputmethod.labankey.WordComposer;
import com.quadeno.inputmethod.labankey.inputlogics.GestureLogic;
import com.quadeno.inputmethod.labankey.utils.LabanKeyUtils;
import com.quadeno.labankey.report.KeyLogger;

/**
 * An extension of WordComposer to support Vietnamese IME.
 */
final public class VietComposer extends WordComposer {

    /**
     * An alternative word composer for fallback.
     */
    public WordComposer fallbackComposer;

    /**
     * Flag for pending restore string
     */
    private boolean pendingRestore;

    /**
     * Flag for gesture input
     */
    private boolean gestureComposing;

    public VietComposer() {
        active = false;
        fallbackComposer = new WordComposer();
    }

    /**
     * Starts from super's copy of source, then clears the shared engine buffer and the touch
     * points, so the copy does not continue a composition inside the engine.
     */
    public VietComposer(WordComposer source) {
        super(source);

        active = false;
        VietIme.resetBuffer();

        // Clear coordinates
        InputPointers inputPointers = this.inputPointers;
        inputPointers.setLength(0);
        int[] xCoordinates = inputPointers.getXCoordinates();
        int[] yCoordinates = inputPointers.getYCoordinates();
        // Every slot up to the array's full length is set to -1, not only those that were in use.
        for (int index = 0, size = xCoordinates.length; index < size; ++index) {
            xCoordinates[index] = -1;
            yCoordinates[index] = -1;
        }

        // A VietComposer source's fallback is copied so the raw-key composition continues; any
        // other source gets an empty fallback.
        if (source instanceof VietComposer) {
            fallbackComposer = new WordComposer(((VietComposer)source).fallbackComposer);
        } else {
            fallbackComposer = new WordComposer();
        }
    }

    @Override
    public void reset() {
        // Gesture flags are cleared, and the static engine buffer is reset alongside the Java-side
        // state so both stay in step.
        gestureComposing = false;
        pendingRestore = false;

        super.reset();
        VietIme.resetBuffer();
        fallbackComposer.reset();
    }

    @Override
    public void addCodePoint(int codePoint, int x, int y, boolean passThrough) {
        final int prevCodePointCount = getCodePointCount();

        // The first non-separator key while Vietnamese input is enabled starts composing and
        // switches engine macros off.
        if (!active) {
            if (VietIme.getInstance().isInputEnabled() && !LabanKeyUtils.isSeparator(codePoint)) {
                active = true;
                syncMacroState(true);
            }
        }

        boolean processed = false;
        // A pass-through key is handed to the engine unprocessed and leaves processed false, so
        // the raw code point is appended below.
        if (passThrough) {
            VietIme.pass(codePoint);
        } else {
            // A nonzero result means the engine rewrote its buffer.
            processed = VietIme.process(codePoint) != 0;
        }

        // Detect gesture-typed word that consists of aoew
        boolean gestureTwoWord = false;
        // A rewrite counts as a second gesture word when a gesture result is pending or being
        // composed and the key is a, o, e or w in either case, or the engine text length differs
        // from typedWord; e.g. a 'W' after a swipe qualifies because its lower case is in "aoew".
        if (processed) {
            GestureLogic gestureLogic;
            if ((((gestureLogic = this.gestureLogic) != null && gestureLogic.canCommitGesture())
                    || gestureComposing) && (
                    "aoew".indexOf(Character.toLowerCase(codePoint)) != -1
                            || VietIme.getProcessedString().length() != this.typedWord.length())) {
                gestureTwoWord = true;
            }
        }

        if (processed && !gestureTwoWord) {
            typedWord.setLength(0);
            typedWord.append(VietIme.getProcessedString());

            // Handle gesture typing
            GestureLogic gestureLogic;
            // The first processed key after a swipe turns this into gesture composing: the
            // detector is disabled, a new log is started and discarded, and the gesture is marked
            // handled; a z here marks a restore as pending.
            if ((gestureLogic = this.gestureLogic) != null && gestureLogic.canCommitGesture()) {
                gestureComposing = true;
                // Disable gesture logging before the first key appended
                gestureLogic.setDetectorEnabled(false);
                gestureLogic.startLogging();
                gestureLogic.discardLog();
                gestureLogic.setHandled(true);
                if (Character.toLowerCase(codePoint) == 'z') {
                    pendingRestore = true;
                }
            }
        } else {
            // Stays true unless the gesture path below reprocesses the key, so the raw code point
            // is appended by default.
            boolean shouldIgnoreResult = true;
            GestureLogic gestureLogic;
            if (callback != null && (gestureLogic = this.gestureLogic) != null) {
                // Three cases end the current word first: a swipe result not yet being composed, a
                // second word during gesture composing, or a pending restore; each resets, feeds
                // the key to the emptied engine, then commits through the callback followed by a
                // space.
                if ((gestureLogic.canCommitGesture() && !gestureComposing)
                        || (gestureComposing && gestureTwoWord)
                        || pendingRestore) {
                    // Only the swipe-then-type case is logged, and its gesture log is discarded
                    // rather than committed.
                    if (gestureLogic.canCommitGesture() && !gestureComposing)  {
                        KeyLogger.getInstance().recordSwipeThenType();
                        gestureLogic.discardLog();
                    }
                    reset();
                    final int keyCode = VietIme.process(codePoint);
                    // If the engine took the key, its processed string is appended instead of the
                    // raw code point.
                    shouldIgnoreResult = keyCode == 0;
                    callback.commitTyped();
                    callback.commitText(" ");
                    // Disable gesture logging before the first key appended
                    this.gestureLogic.setDetectorEnabled(false);
                }
                // Runs whenever a callback and gesture logic exist, even when no word was ended.
                if (this.gestureLogic.isGestureActive()) {
                    this.gestureLogic.commitLog();
                    this.gestureLogic.setGestureActive(false);
                }
            }

            if (shouldIgnoreResult) {
                typedWord.appendCodePoint(codePoint);
            } else {
                typedWord.append(VietIme.getProcessedString());
            }

            Character.isUpperCase(codePoint);
            Character.isDigit(codePoint);

            // Consecutive apostrophes are counted and any other key sets the count back to 0; e.g.
            // a, ', ' gives 2.
            if ('\'' == codePoint) {
                ++trailingQuoteCount;
            } else {
                trailingQuoteCount = 0;
            }
        }

        // If the word is now empty this also deactivates the composer and re-enables macros.
        updateCodePointCount();

        final int newCodePointCount = getCodePointCount();
        final int lastIndex = newCodePointCount - 1;
        final int lastCodePoint = typedWord.codePointAt(lastIndex);
        // A one-code-point word is capitalized when that point is uppercase; a longer one stays
        // capitalized only while later points are not uppercase, e.g. "Ha" stays true but "HA"
        // becomes false.
        capitalized = lastIndex == 0
                ? Character.isUpperCase(lastCodePoint)
                : capitalized && !Character.isUpperCase(lastCodePoint);
        overriddenWord = null;
        // A touch point is recorded only when the word grew by exactly one code point outside a
        // gesture; if a rewrite leaves the count at 3 where it was 3, lastIndex 2 differs from 3
        // and no point is added.
        if (lastIndex == prevCodePointCount && !inGesture) {
            inputPointers.addPointer(lastIndex, x, y, 0, 0);
        }

        // Every key reaches the fallback as typed, with the same passThrough flag, whatever the
        // engine did with it.
        fallbackComposer.addCodePoint(codePoint, x, y, passThrough);
    }

    @Override
    public void deleteLast() {
        notifyTypedWordChanged(typedWord);

        final int codePointCount = getCodePointCount();
        if (codePointCount > 0) {
            final int lastPosition = typedWord.length();
            final int lastCodePoint = typedWord.codePointBefore(lastPosition);
            Character.isUpperCase(lastCodePoint);
            Character.isDigit(lastCodePoint);
            // A positive result means the engine rewrote the word for backspace; otherwise one
            // code point is removed by hand, two chars for a surrogate pair and one otherwise.
            final int keyCode = VietIme.processBackspace();
            if (keyCode > 0) {
                typedWord.setLength(0);
                typedWord.append(VietIme.getProcessedString());
            } else {
                if (Character.isSupplementaryCodePoint(lastCodePoint)) {
                    typedWord.delete(lastPosition - 2, lastPosition);
                } else {
                    typedWord.deleteCharAt(lastPosition - 1);
                }
            }
            updateCodePointCount();
        }
        // Update capitalization in all cases - pressing delete may have made the situation different
        if (0 == getCodePointCount()) {
            capitalized = false;
        }
        overriddenWord = null;
        // Remove the last typed key from the fallback composer
        fallbackComposer.deleteLast();
    }

    /**
     * Feeds a space to the engine to finish the word being composed.
     */
    @Override
    public void finishWord() {
        gestureComposing = false;
        pendingRestore = false;
        // The engine's macro option is brought in line with whether a word was active before the
        // space is processed.
        syncMacroState(active);
        int keyCode = VietIme.process(' ');
        // Bit value 4 of the engine's result turns batch mode on; any result without it turns
        // batch mode off.
        setBatchMode((keyCode & 4) != 0);

        if (keyCode != 0) {
            String processed = VietIme.getProcessedString();
            int last;
            // Drop the trailing character produced by the space
            if ((last = processed.length()) > 1) {
                // When the engine restored the raw keystrokes, the result goes in as an overriding
                // word and typedWord keeps what was typed; otherwise typedWord itself is rewritten
                // and becomes the overriding word.
                if (VietIme.didRestoreKeyStrokes()) {
                    setOverriddenWord(processed.substring(0, last - 1));
                } else {
                    typedWord.setLength(0);
                    typedWord.append(processed, 0, last - 1);
                    updateCodePointCount();
                    overriddenWord = typedWord;
                }
            }
        }

        VietIme.resetBuffer();
    }

    @Override
    public void setActive() {
        // Only marks the composer active; unlike the first-key path in addCodePoint, macros are
        // not switched off.
        active = true;
    }

    @Override
    protected void updateCodePointCount() {
        super.updateCodePointCount();
        // An empty word always ends composing, which is how deletions and rewrites turn macros
        // back on.
        if (getCodePointCount() == 0) {
            active = false;
            syncMacroState(false);
        }
    }

    @Override
    public boolean isGestureTyping() {
        // Reports the inherited inGesture field, not gestureComposing.
        return inGesture;
    }

    @Override
    public int getTrailingQuoteCount() {
        return 0;
    }

    @Override
    public boolean isSpecialInputStyle() {
        return false;
    }

    // Macros are turned off while a word is being composed and back on when it is empty
    private static void syncMacroState(boolean enabled) {
        // Does nothing while Vietnamese input is disabled; otherwise reads the engine's current
        // options and writes them back only when the macro flag must change, e.g. enabled true
        // with macroEnabled 1 writes 0.
        if (VietIme.getInstance().isInputEnabled()) {
            VietImeOptions options = new VietImeOptions();
            VietIme.getOptions(options);

            if (enabled && options.macroEnabled == 1) {
                options.macroEnabled = 0;
                VietIme.setOptions(options);
            } else if (!enabled && options.macroEnabled == 0) {
                options.macroEnabled = 1;
                VietIme.setOptions(options);
            }
        }
    }
}
