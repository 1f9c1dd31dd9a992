package com.quadeno.inputmethod.labankey.inputlogics;

import com.quadeno.inputmethod.labankey.RichInputConnection;

// A simple interface to apply function object to the RIC.
public interface GestureLogic$WorkOnRIC {
    /**
     * Performs one edit on the given input connection.
     */
    public void apply(final RichInputConnection ric);
}
