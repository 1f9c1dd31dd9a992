/*
 * A handler tied to the navigation keys panel view that serves the timer calls of its pointer
 * trackers. Message 1 repeats a held key: startKeyRepeat posts it after the start delay, and each
 * run reposts it after the interval. Message 2 is the long-press or switch timer. Message 3 only
 * marks the double-tap window. Delays come from the view's styled attributes, read once in the
 * constructor, and from the long-press timeout in the settings.
 */
package com.android.inputmethod.keyboard;

import android.content.res.TypedArray;
import android.os.Message;
import android.view.ViewConfiguration;

import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.StaticInnerHandlerWrapper;

final class NavigationKeysKeyboardView$KeyTimerHandler extends StaticInnerHandlerWrapper<NavigationKeysKeyboardView> implements PointerTracker$TimerProxy {
    private final int repeatStartDelay;
    private final int repeatInterval;
    private final int keyRepeatDelay;
    private int shortDelay;

    public NavigationKeysKeyboardView$KeyTimerHandler(final NavigationKeysKeyboardView mkkv, final TypedArray mainKeyboardViewAttr) {
        super(mkkv);
        this.repeatStartDelay = mainKeyboardViewAttr.getInt(14, 0);
        this.repeatInterval = mainKeyboardViewAttr.getInt(15, 0);
        this.keyRepeatDelay = mainKeyboardViewAttr.getInt(18, 0);
        // The long-press timeout from the settings serves as the base long-press delay.
        this.shortDelay = SettingsValues.getInstance().longpressTimeout;
    }

    @Override
    public void handleMessage(final Message msg) {
        final PointerTracker tracker = (PointerTracker)msg.obj;
        switch (msg.what) {
            case 1: {
                final Key key = tracker.getKey();
                if (key != null) {
                    // Repeats only while the tracker is still on a key with the code the message
                    // was posted for; otherwise nothing is reposted and the repeat stops.
                    if (key.code == msg.arg1) {
                        tracker.repeatKey(key);
                        this.scheduleRepeat(tracker, this.repeatInterval);
                    }
                }
                return;
            }
            case 2: {
                // Only messages from startSwitchTimer carry no tracker, so only they call
                // onLongPressTimeout, with the key code in arg1. A message posted with a tracker
                // is consumed without effect.
                if (tracker == null) {
                    KeyboardSwitcher.getInstance().onLongPressTimeout(msg.arg1);
                    break;
                }
                break;
            }
        }
    }

    private void scheduleRepeat(final PointerTracker tracker, final long delay) {
        final Key key = tracker.getKey();
        if (key == null) {
            return;
        }
        // The key code travels in arg1 so handleMessage can tell whether the pointer has moved to
        // another key.
        this.sendMessageDelayed(this.obtainMessage(1, key.code, 0, tracker), delay);
    }

    public void onKeyPressed(final Key key) {
    }

    public void startKeyRepeat(final PointerTracker tracker) {
        this.scheduleRepeat(tracker, this.repeatStartDelay);
    }

    /**
     * True while a message with what 0 is queued.
     */
    public boolean isTracking() {
        return this.hasMessages(0);
    }

    public void startSwitchTimer(final int code) {
        this.removeMessages(2);
        int delay = 0;
        // Only the shift code gets a delay. For other codes the delay stays 0 and nothing is
        // posted, though any pending message 2 was still removed.
        switch (code) {
            case Key.CODE_SHIFT: {
                delay = this.keyRepeatDelay;
                break;
            }
        }
        if (delay > 0) {
            this.sendMessageDelayed(this.obtainMessage(2, code, 0), delay);
        }
    }

    public void startSwitchTimerAfter(final PointerTracker tracker) {
        this.removeMessages(2);
        if (tracker != null) {
            int delay = 0;
            // Non-shift keys wait the long-press timeout, or three times it when the switcher
            // reports an extended delay, so 300 ms becomes 900 ms.
            switch (tracker.getKey().code) {
                case Key.CODE_SHIFT: {
                    delay = this.keyRepeatDelay;
                    break;
                }
                default: {
                    if (KeyboardSwitcher.getInstance().isLongPressDelayExtended()) {
                        delay = this.shortDelay * 3;
                        break;
                    }
                    else {
                        delay = this.shortDelay;
                        break;
                    }
                }
            }

            if (delay > 0) {
                this.sendMessageDelayed(this.obtainMessage(2, tracker), delay);
            }
        }
    }

    public void cancelSwitchTimer() {
        this.removeMessages(2);
    }

    public void startDoubleTapTimer() {
        // No case in handleMessage handles message 3; it only sits in the queue so
        // isDoubleTapPending can see whether the double-tap timeout has run out.
        sendMessageDelayed(obtainMessage(3), ViewConfiguration.getDoubleTapTimeout());
    }

    public void cancelDoubleTapTimer() {
        removeMessages(3);
    }

    public boolean isDoubleTapPending() {
        return hasMessages(3);
    }

    /**
     * Stops the repeat and long-press messages but leaves a pending double-tap message in place.
     */
    public void cancelAll() {
        removeMessages(1);
        removeMessages(2);
    }

    // The timers a pointer tracker asks for, served by the handlers above.
    @Override
    public void startTypingStateTimer(final Key key) {
        onKeyPressed(key);
    }

    @Override
    public boolean isTypingState() {
        return isTracking();
    }

    @Override
    public void startKeyRepeatTimer(final PointerTracker tracker) {
        startKeyRepeat(tracker);
    }

    @Override
    public void startLongPressTimer(final PointerTracker tracker) {
        startSwitchTimerAfter(tracker);
    }

    @Override
    public void cancelLongPressTimer() {
        cancelSwitchTimer();
    }

    @Override
    public void cancelAllTimers() {
        cancelAll();
    }

    // The navigation keys have no G-spot: the check never runs.
    @Override
    public void scheduleGSpotCheck() {
    }

    @Override
    public void cancelGSpotCheck() {
    }

    @Override
    public boolean isGSpotCheckActive() {
        return false;
    }
}
