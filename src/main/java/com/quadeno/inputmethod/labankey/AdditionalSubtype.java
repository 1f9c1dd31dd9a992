/*
 * Holds no members and cannot be instantiated, its only constructor being private.
 */
package com.quadeno.inputmethod.labankey;

public final class AdditionalSubtype {
    // Not instantiable.
    private AdditionalSubtype() {
    }
}
