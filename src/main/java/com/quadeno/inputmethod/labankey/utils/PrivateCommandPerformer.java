/*
 * Declares an empty marker interface with no methods for implementers to provide.
 */
package com.quadeno.inputmethod.labankey.utils;

public interface PrivateCommandPerformer {
}
