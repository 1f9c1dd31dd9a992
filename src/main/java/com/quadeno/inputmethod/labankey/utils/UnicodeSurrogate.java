/*
 * An empty final class with no members; it holds no state or behaviour.
 */
package com.quadeno.inputmethod.labankey.utils;

public final class UnicodeSurrogate {
}
