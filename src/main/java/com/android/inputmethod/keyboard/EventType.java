/*
 * Kinds of event stages. EventLoadTask publishes only Note, Notice and Theme.
 */
package com.android.inputmethod.keyboard;

enum EventType {
    Note,
    Notice,
    Theme,
    Sticker,
    Zavatar
}
