/*
 * Two values marking whether initialization is pending or unnecessary.
 */
package com.android.inputmethod.keyboard;

enum GestureInitState {

    SHOULD_INIT, NO_NEED_TO_INIT
}
