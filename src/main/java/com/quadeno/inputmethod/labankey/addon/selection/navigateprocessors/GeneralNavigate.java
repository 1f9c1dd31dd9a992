/*
 * Shared base for the selection panel's navigation steps. Each subclass implements extendSelection
 * and moveCursor against the invoker's listener and its rich input connection. The helpers here
 * guard against a missing invoker, listener, connection or text. They also turn direction codes
 * into down/up key pairs, or into a shift-wrapped key sequence that ends by asking the listener to
 * close. The invoker can be supplied later through setInvoker.
 */
package com.quadeno.inputmethod.labankey.addon.selection.navigateprocessors;

import android.view.KeyEvent;
import android.view.inputmethod.ExtractedText;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.RichInputConnection;
import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;

public abstract class GeneralNavigate {
    /**
     * Shared with subclasses and replaceable via setInvoker; every helper reads the listener
     * through it.
     */
    protected KeyboardSelectionInvoker invoker;

    public GeneralNavigate(KeyboardSelectionInvoker invoker) {
        this.invoker = invoker;
    }

    /**
     * True when any link from the invoker to the input connection is missing; subclasses call it
     * before touching the connection.
     */
    protected final boolean isUnavailable() {
        return invoker == null || invoker.getListener() == null
                || invoker.getListener().getRichInputConnection() == null;
    }

    public abstract void extendSelection();

    public abstract void moveCursor();

    /**
     * Dereferences the invoker chain without checks, so callers must first pass isUnavailable.
     */
    protected final boolean hasNoText() {
        final ExtractedText text = invoker.getListener().getRichInputConnection().getExtractedText();

        return text == null || text.text == null;
    }

    // Direction codes: -14 left, -15 right, -16 up, -17 down
    protected final void sendNavigationKey(int dpadCode) {
        // Only a LatinIME listener can send key events here, so any other listener makes this a
        // no-op.
        if (!(invoker.getListener() instanceof LatinIME)) {
            return;
        }

        final LatinIME ime = (LatinIME) invoker.getListener();

        switch (dpadCode) {
            case -16: {
                // Up is skipped when keyboard input is active and the selection is at the start;
                // down is skipped in the same way at the end, while left and right are always
                // sent.
                if (ime.isKeyboardInputActive() && ime.getRichInputConnection().isSelectionAtStart()) {
                    return;
                }

                ime.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
                break;
            }
            case -17: {
                if (ime.isKeyboardInputActive() && ime.getRichInputConnection().isAtEnd()) {
                    return;
                }

                ime.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
                break;
            }
            case -14: {
                ime.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
                break;
            }
            case -15: {
                ime.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
                break;
            }
        }
    }

    /**
     * Sends shift down, key down, key up, shift up, all with left-shift meta and each timestamped
     * when built, so the editor sees a shift+arrow press.
     */
    protected final void sendShiftedKey(int keyCode) {
        if (!(invoker.getListener() instanceof LatinIME)) {
            return;
        }

        final RichInputConnection inputConnection = ((LatinIME) invoker.getListener()).getRichInputConnection();
        long when = System.currentTimeMillis();

        // Each event is guarded separately; with no connection nothing is sent, but the close
        // request below still runs.
        if (inputConnection != null) {
            inputConnection.handleKeyEvent(new KeyEvent(when, when, KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_SHIFT_LEFT, 0, KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON));
        }

        when = System.currentTimeMillis();

        if (inputConnection != null) {
            inputConnection.handleKeyEvent(new KeyEvent(when, when, KeyEvent.ACTION_DOWN,
                    keyCode, 0, KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON));
        }

        when = System.currentTimeMillis();

        if (inputConnection != null) {
            inputConnection.handleKeyEvent(new KeyEvent(when, when, KeyEvent.ACTION_UP,
                    keyCode, 0, KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON));
        }

        when = System.currentTimeMillis();

        if (inputConnection != null) {
            inputConnection.handleKeyEvent(new KeyEvent(when, when, KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_SHIFT_LEFT, 0, KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON));
        }

        // Every shifted key ends by asking the listener to close.
        invoker.getListener().requestClose();
    }

    /**
     * Used together with the protected no-arg constructors, which start with a null invoker.
     */
    public final void setInvoker(KeyboardSelectionInvoker other) {
        invoker = other;
    }
}
