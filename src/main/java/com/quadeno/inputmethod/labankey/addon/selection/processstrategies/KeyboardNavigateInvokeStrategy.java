/*
 * Holds a GeneralNavigate fixed at construction and passes it to the invoker's navigateSelection
 * on every invoke. Because the invoker arrives per call rather than being stored, one instance can
 * be reused against any invoker.
 */
package com.quadeno.inputmethod.labankey.addon.selection.processstrategies;

import com.quadeno.inputmethod.labankey.addon.selection.KeyboardSelectionInvoker;
import com.quadeno.inputmethod.labankey.addon.selection.navigateprocessors.GeneralNavigate;

public class KeyboardNavigateInvokeStrategy implements KeyboardInvokerStrategy{

    private GeneralNavigate navigate;
    public KeyboardNavigateInvokeStrategy(GeneralNavigate navigate){
        this.navigate = navigate;
    }

    @Override
    public final void invoke(KeyboardSelectionInvoker invoker) {
        invoker.navigateSelection(this.navigate);
    }
}
