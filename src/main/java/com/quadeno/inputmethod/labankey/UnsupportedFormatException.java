/*
 * Checked exception that carries only a message string.
 */
package com.quadeno.inputmethod.labankey;

public final class UnsupportedFormatException extends Exception {
    public UnsupportedFormatException(final String msg) {
        super(msg);
    }
}
