/*
 * Declares a single-method callback interface whose one method takes an InputMethodSubtype.
 */
package com.quadeno.inputmethod.labankey;

public interface SubtypeManager$SubtypeChangedListener {
    void onSubtypeChanged(InputMethodSubtype subtype);
}
