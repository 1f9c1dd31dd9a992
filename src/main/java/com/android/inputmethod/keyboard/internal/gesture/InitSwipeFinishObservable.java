/*
 * Empty interface with no methods; it serves only as a type.
 */
package com.android.inputmethod.keyboard.internal.gesture;

public interface InitSwipeFinishObservable {
}
