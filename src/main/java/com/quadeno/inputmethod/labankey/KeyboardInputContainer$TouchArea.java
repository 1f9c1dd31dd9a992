/*
 * Zones a touch can land in during adjustment: move, four corners, outside.
 */
package com.quadeno.inputmethod.labankey;

enum KeyboardInputContainer$TouchArea {
    MOVE_AREA,
    LEFT_TOP,
    RIGHT_TOP,
    LEFT_BOTTOM,
    RIGHT_BOTTOM,
    OUTSIDE
}
