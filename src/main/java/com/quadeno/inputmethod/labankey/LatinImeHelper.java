package com.quadeno.inputmethod.labankey;

/**
 * Holds the running input method for helpers created with it.
 */
public final class LatinImeHelper {
    private final LatinIME ime;

    public LatinImeHelper(final LatinIME ime) {
        this.ime = ime;
    }

    public LatinIME getIme() {
        return ime;
    }
}
