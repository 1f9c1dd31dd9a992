/*
 * Static helpers that rewrite hardware key events by exchanging one group of codes or meta bits
 * for its counterpart.
 */
package com.quadeno.inputmethod.labankey;

import android.view.KeyEvent;

class LatinIME$HardwareKeyboardHelper {
    boolean altPressed = false;
    boolean ctrlPressed = false;
    boolean metaPressed = false;
    boolean shiftPressed = false;

    /**
     * Exchanges 57 with 59 and 58 with 60 both ways; other codes come back unchanged.
     */
    static int swapAltKeyCode(LatinIME$HardwareKeyboardHelper helper, int keyCode) {
        helper.getClass();
        switch (keyCode) {
            case 57:
                return 59;
            case 58:
                return 60;
            case 59:
                return 57;
            case 60:
                return 58;
            default:
                return keyCode;
        }
    }

    /**
     * Returns the event as is when bits 1 and 2 are both set or none of 64, 128, 16, 32 is set;
     * otherwise the first set bit in that order picks the swap: 64 or 128 become 16 or 32 plus bit
     * 2 with bit 1 cleared, and 16 or 32 become 64 or 128 plus bit 1 with bit 2 cleared. E.g. 65
     * (64|1) becomes 18 (16|2), in a new KeyEvent copying every other field.
     */
    static KeyEvent normalizeMetaState(LatinIME$HardwareKeyboardHelper helper, KeyEvent event) {
        helper.getClass();
        int metaState = event.getMetaState();
        int newMetaState = 0;
        if ((metaState & 1) == 0 || (metaState & 2) == 0) {
            if ((metaState & 64) == 0) {
                if ((metaState & 128) == 0) {
                    if ((metaState & 16) == 0) {
                        if ((metaState & 32) == 0) {
                            return event;
                        }
                        newMetaState = (metaState & -33 & -17 & -3) | 128;
                    } else {
                        newMetaState = (metaState & -17 & -33 & -3) | 64;
                    }
                    newMetaState |= 1;
                } else {
                    newMetaState = (metaState & -129 & -65 & -2) | 32;
                    newMetaState |= 2;
                }
            } else {
                newMetaState = (metaState & -65 & -129 & -2) | 16;
                newMetaState |= 2;
            }
            return new KeyEvent(event.getDownTime(), event.getEventTime(), event.getAction(), event.getKeyCode(), event.getRepeatCount(), newMetaState, event.getDeviceId(), event.getScanCode(), event.getFlags(), event.getSource());
        }
        return event;
    }
}
