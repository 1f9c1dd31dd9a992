/*
 * Lists the three adjustment modes that enterMode and updateIndicator switch on.
 */
package com.quadeno.inputmethod.labankey;

enum KeyboardInputContainer$KeyboardMode {
    ONE_HAND, FLOATING, HIGH
}
