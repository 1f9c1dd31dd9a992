/*
 * Provides one shared zero-length int array that callers can reuse instead of allocating their
 * own.
 */
package com.quadeno.inputmethod.labankey;

public final class Utils$EmptyArray {
    public final static int[] EMPTY_INT_ARRAY = new int[0];

    private Utils$EmptyArray() {
    }
}
