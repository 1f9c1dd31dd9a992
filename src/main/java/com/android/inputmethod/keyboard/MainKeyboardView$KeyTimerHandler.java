/*
 * Drives key timers with delayed messages on the keyboard view's thread. A long press calls
 * showMoreKeysPanel, the repeat message posts itself again until the key changes, and typing state
 * is simply whether an expiry message is pending. The GSpot check polls every 40 ms until it
 * fires. PointerTracker starts and cancels these timers through the TimerProxy methods.
 */
package com.android.inputmethod.keyboard;

import android.content.res.TypedArray;
import android.os.Message;

import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.StaticInnerHandlerWrapper;
import com.quadeno.labankey.report.KeyLogger;

/**
 * Schedules key repeat, long press, typing state and G-spot check timers.
 */
final class MainKeyboardView$KeyTimerHandler extends StaticInnerHandlerWrapper<MainKeyboardView>
        implements PointerTracker$TimerProxy {
    static final int MSG_TYPING_STATE_EXPIRED = 0;
    static final int MSG_REPEAT_KEY = 1;
    static final int MSG_LONGPRESS_KEY = 2;
    static final int MSG_GSPOT_CHECK = 4;

    /**
     * Set while a repeat is scheduled and cleared by cancelLongPress; IconDeleteDrawingTrigger
     * reads it from its worker thread.
     */
    private volatile boolean longPressPending;
    /**
     * True while GSpot checks keep being scheduled.
     */
    private boolean repeatActive;
    private final int keyLongPressDelay;
    private final int keyRepeatDelay;
    private final int slidingDelay;
    private final int spacePressDelay;
    private final int cancelDelay;
    private final int defaultRepeatDelay;

    public MainKeyboardView$KeyTimerHandler(final MainKeyboardView outerInstance,
                           final TypedArray mainKeyboardViewAttr) {
        super(outerInstance);
        // Delays from the view attributes, in milliseconds: the first repeat delay, the later
        // repeat delay, sliding, space press and typing-state expiry.
        keyLongPressDelay = mainKeyboardViewAttr.getInt(18, 0);
        keyRepeatDelay = mainKeyboardViewAttr.getInt(17, 0);
        slidingDelay = mainKeyboardViewAttr.getInt(20, 0);
        spacePressDelay = mainKeyboardViewAttr.getInt(21, 0);
        cancelDelay = mainKeyboardViewAttr.getInt(14, 0);
        // The long-press timeout from settings, taken once when the handler is built.
        defaultRepeatDelay = SettingsValues.getInstance().longpressTimeout;
    }

    @Override
    public final void cancelLongPressTimer() {
        removeMessages(MSG_LONGPRESS_KEY);
    }

    @Override
    public final void cancelGSpotCheck() {
        repeatActive = false;
        removeMessages(MSG_GSPOT_CHECK);
    }

    /**
     * Schedules a long press with a delay chosen by the key under the tracker: -1 uses the sliding
     * delay, space its own delay, and others 1.25 times the timeout, or 3 times when symbol mode
     * is locked. A timeout of 400 gives 500 or 1200. A delay of 0 or less schedules nothing, and
     * the tracker must have a current key.
     */
    @Override
    public final void startLongPressTimer(final PointerTracker tracker) {
        removeMessages(MSG_LONGPRESS_KEY);
        if (tracker == null) {
            return;
        }
        int delay;
        switch (tracker.getCurrentKey().code) {
            case Key.CODE_SHIFT:
                delay = slidingDelay;
                break;
            case Key.CODE_SPACE:
                delay = spacePressDelay;
                break;
            default:
                delay = KeyboardSwitcher.getInstance().isSymbolModeLocked() ? 3 *
                        defaultRepeatDelay : (int)(defaultRepeatDelay * 1.25f);
        }
        if (delay > 0) {
            sendMessageDelayed(obtainMessage(MSG_LONGPRESS_KEY, tracker), delay);
        }
    }

    /**
     * Cancels repeats and long presses; typing-state and GSpot messages stay.
     */
    @Override
    public final void cancelAllTimers() {
        cancelLongPress();
        removeMessages(MSG_LONGPRESS_KEY);
    }

    @Override
    public final boolean isTypingState() {
        return hasMessages(MSG_TYPING_STATE_EXPIRED);
    }

    @Override
    public final boolean isGSpotCheckActive() {
        return repeatActive;
    }

    @Override
    public final void scheduleGSpotCheck() {
        repeatActive = true;
        sendMessageDelayed(obtainMessage(MSG_GSPOT_CHECK), 40L);
    }

    /**
     * Repeatable and modifier keys leave the typing state alone. Other keys restart the expiry,
     * except space and 10, which end the typing state at once because nothing is posted again.
     */
    @Override
    public final void startTypingStateTimer(final Key key) {
        if (key.isRepeatable() || key.isModifierKey()) {
            return;
        }
        isTypingState();
        removeMessages(MSG_TYPING_STATE_EXPIRED);
        final int code = key.code;
        if (code != Key.CODE_SPACE && code != Key.CODE_ENTER) {
            sendMessageDelayed(obtainMessage(MSG_TYPING_STATE_EXPIRED), cancelDelay);
        }
    }

    @Override
    public final void handleMessage(final Message msg) {
        final MainKeyboardView view = getOuterInstance();
        final PointerTracker tracker = (PointerTracker) msg.obj;
        switch (msg.what) {
            // Fires only while the tracker is still on the key whose code is in arg1. It sends the
            // key again and reposts with the repeat delay, so the first repeat waits
            // keyLongPressDelay and later ones keyRepeatDelay.
            case MSG_REPEAT_KEY: {
                final Key startKey = tracker.getCurrentKey();
                if (startKey == null || startKey.code != msg.arg1) {
                    return;
                }
                tracker.fireKeyCallback(startKey);
                final long delay = keyRepeatDelay;

                final Key currentKey = tracker.getCurrentKey();
                // Note that we use Key instead of PointerTracker to make sure that if the key is
                // moved out from the tracker, the repeat will not be fired.
                if (currentKey == null) return;
                longPressPending = true;

                final Message m = obtainMessage(MSG_REPEAT_KEY, currentKey.code, 0, tracker);
                sendMessageDelayed(m, delay);
                break;
            }
            case MSG_LONGPRESS_KEY: {
                // A message without a tracker comes from scheduleSlidingInput and passes its arg1
                // of -1 to KeyboardSwitcher.
                if (tracker == null) {
                    KeyboardSwitcher.getInstance().onSelectionChanged(msg.arg1);
                    break;
                }
                MainKeyboardView.showMoreKeysPanel(view, tracker.getCurrentKey(), tracker);
                break;
            }
            case MSG_GSPOT_CHECK: {
                final PointerTracker$GSpotRepeatChecker checker = PointerTracker.sGSpotChecker;
                // Needs a pending GSpot checker and a LatinIME listener; otherwise polling stops
                // with repeatActive still set.
                if (view == null || checker == null
                        || !(view.mKeyboardActionListener instanceof LatinIME)) return;

                final LatinIME ime = (LatinIME) view.mKeyboardActionListener;

                boolean handled = false;

                final long now = System.currentTimeMillis();
                final GestureDetectManager manager = ime.getGestureDetectManager();
                // Fires only after the double-tap delay since the checker started and while the
                // detector is idle; handleBackPressed is called only when those hold and must
                // return true.
                if (now - checker.startTime > PointerTracker.sDoubleTapDelay && manager != null
                        && !manager.getGSpotDetector().isActive() && ime.handleBackPressed()) {
                    ime.prepareGSpotGesture();
                    PointerTracker.sLastEventTime = now;
                    manager.getGSpotDetector().start(checker.key);
                    manager.getGSpotDetector().finish();

                    KeyLogger.getInstance().recordSwipeGspot();
                    handled = true;
                }
                // Keeps polling every 40 ms until it fires; once it fires, polling stops and any
                // pending long press is dropped.
                if (!handled) {
                    scheduleGSpotCheck();
                } else {
                    repeatActive = false;
                    removeMessages(MSG_LONGPRESS_KEY);
                }
                break;
            }
            default: break;
        }
    }

    /**
     * Stops the key repeat; pending long presses are kept.
     */
    public final void cancelLongPress() {
        longPressPending = false;
        removeMessages(MSG_REPEAT_KEY);
    }

    public final boolean isLongPressPending() {
        return longPressPending;
    }

    /**
     * The first repeat is posted with keyLongPressDelay and carries the key code in arg1, so
     * handleMessage can tell whether the finger left the key.
     */
    @Override
    public final void startKeyRepeatTimer(final PointerTracker tracker) {
        final long delay = keyLongPressDelay;
        final Key currentKey = tracker.getCurrentKey();
        // Note that we use Key instead of PointerTracker to make sure that if the key is
        // moved out from the tracker, the repeat will not be fired.
        if (currentKey == null) return;
        longPressPending = true;

        final Message m = obtainMessage(MSG_REPEAT_KEY, currentKey.code, 0, tracker);
        sendMessageDelayed(m, delay);
    }

    /**
     * Posts a long press with no tracker and arg1 of -1, which handleMessage sends to
     * KeyboardSwitcher instead of opening a panel.
     */
    public final void scheduleSlidingInput() {
        removeMessages(MSG_LONGPRESS_KEY);
        if (slidingDelay > 0) {
            sendMessageDelayed(obtainMessage(MSG_LONGPRESS_KEY, -1, 0),
                    slidingDelay);
        }
    }

}
