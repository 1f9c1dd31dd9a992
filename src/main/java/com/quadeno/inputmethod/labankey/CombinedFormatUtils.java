package com.quadeno.inputmethod.labankey;

/**
 * Declares no members; only the implicit constructor exists.
 */
public class CombinedFormatUtils {
}
