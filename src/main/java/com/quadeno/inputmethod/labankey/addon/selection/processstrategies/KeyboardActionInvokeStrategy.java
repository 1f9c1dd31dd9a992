/*
 * Wraps a fixed integer key code so that each invocation forwards that same code to the invoker's
 * sendKeyCode, letting a key press be handled like any other selection strategy.
 */
package com.quadeno.inputmethod.labankey.addon.selection.processstrategies;

import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;

public class KeyboardActionInvokeStrategy implements KeyboardInvokerStrategy {
    private int action;

    public KeyboardActionInvokeStrategy(int action) {
        this.action = action;
    }

    @Override
    public final void invoke(KeyboardSelectionInvoker invoker) {
        invoker.sendKeyCode(this.action);
    }
}
