/*
 * Names the three layouts an editing panel can be set up for.
 */
package com.android.inputmethod.keyboard;

enum KeyboardInputContainer$KeyboardMode
{
    ONE_HAND, 
    FLOATING, 
    HIGH
}
