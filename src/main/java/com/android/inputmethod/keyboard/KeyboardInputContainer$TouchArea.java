/*
 * Touch regions for the editing listeners, which switch on ordinal: MOVE_AREA is 0.
 */
package com.android.inputmethod.keyboard;

enum KeyboardInputContainer$TouchArea
{
    MOVE_AREA, 
    LEFT_TOP, 
    RIGHT_TOP, 
    LEFT_BOTTOM, 
    RIGHT_BOTTOM, 
    OUTSIDE
}
