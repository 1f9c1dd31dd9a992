/*
 * Zones a touch on the floating window can be classified into.
 */
package com.quadeno.inputmethod.labankey;

enum InputView$TouchArea {
    MOVE_AREA, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM, OUTSIDE
}
