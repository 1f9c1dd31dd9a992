/*
 * Declares the single callback through which a strategy acts on the KeyboardSelectionInvoker
 * handed to it at call time.
 */
package com.quadeno.inputmethod.labankey.addon.selection.processstrategies;

import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;

public interface KeyboardInvokerStrategy {

    void invoke(KeyboardSelectionInvoker invoker);
}
