/*
 * Turns touch events on the emoji keyboard into key presses and clicks, with one tracker object
 * per pointer id. init must run before getTracker, because it creates the shared tracker list and,
 * on multitouch devices, the queue of active pointers. The timeout and slop that init reads are
 * shared by every tracker. A down presses the key under the pointer and shows it through the
 * drawing proxy. A move may ask the queue to release pointers but never changes the pressed key.
 * An up releases the highlight and clicks the key pressed at down, unless the tracker is already
 * marked released.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;

import com.android.inputmethod.keyboard.internal.EmojiPointerTrackerQueue;
import com.android.inputmethod.keyboard.internal.EmojiPointerTrackerQueue$EmojiPointerElement;
import com.android.inputmethod.keyboard.internal.ScrollKeyboardView$OnKeyClickListener;
import com.quadeno.inputmethod.labankey.CollectionUtils;
import com.quadeno.inputmethod.labankeycloud.LabanKeyUtils;

import java.util.ArrayList;

public class EmojiPointerTracker implements EmojiPointerTrackerQueue$EmojiPointerElement {
    static {
        EmojiPointerTracker.class.getSimpleName();
    }

    /**
     * Indexed by pointer id, shared by every instance, and null until init runs.
     */
    private static ArrayList<EmojiPointerTracker> trackers = null;
    /**
     * Null on devices without multitouch, in which case every queue step below is skipped.
     */
    private static EmojiPointerTrackerQueue queue = null;

    private EmojiPointerTracker$EmojiDrawingProxy drawingProxy;
    private ScrollKeyboardView$OnKeyClickListener keyClickListener;
    private KeyDetector keyDetector;
    /**
     * Shared by every tracker, set once in init, and used by the repeat-tap filter on pointer
     * down.
     */
    private static int touchTimeout, touchSlop;

    /**
     * True once this pointer's key has been released or its down was filtered. While it is set,
     * moves are ignored and an up clicks nothing.
     */
    private boolean keyReleased;
    // Time stamp of the last key release.
    private long lastReleaseTime;

    private static boolean initialized = false;

    private final EmojiPointerTracker$EmojiBogusMoveEventDetector bogusMoveDetector;
    // The latest pointer position seen by this tracker.
    private int lastX;
    private int lastY;

    // The current key where this pointer is.
    private Key currentKey;

    // The position of the latest pointer down.
    private int downX;
    private int downY;
    /**
     * Constructor of EmojiPointerTracker.
     */
    private EmojiPointerTracker(final int id, final EmojiPointerTracker$EmojiKeyEventHandler handler) {
        drawingProxy = handler.getDrawingProxy();
        keyDetector = handler.getKeyDetector();
        keyClickListener = handler.getKeyClickListener();
        bogusMoveDetector = new EmojiPointerTracker$EmojiBogusMoveEventDetector();
        setKeyDetector(keyDetector);
    }

    public static void init(final Context context) {
        // Runs once per class load; later calls change nothing, even with another context.
        if (!initialized) {
            if (LabanKeyUtils.hasMultitouch(context)) {
                queue = new EmojiPointerTrackerQueue();
            } else {
                queue = null;
            }
            final Resources res = context.getResources();
            touchTimeout = res.getInteger(2131427359);
            touchSlop = res.getInteger(2131427358);
            trackers = CollectionUtils.newArrayList();
            initialized = true;
        }
    }

    // Returns an EmojiPointerTracker for the given pointer id.
    public static EmojiPointerTracker getTracker(final int id, final EmojiPointerTracker$EmojiKeyEventHandler handler) {
        final ArrayList<EmojiPointerTracker> trackers = EmojiPointerTracker.trackers;
        // Fills the list up to the requested id. A first request for id 2 on an empty list creates
        // trackers at 0, 1 and 2, all built from this call's handler, and returns the one at 2.
        for (int i = trackers.size(); i <= id; i++) {
            trackers.add(new EmojiPointerTracker(id, handler));
        }
        return trackers.get(id);
    }

    private void setKeyDetector(final KeyDetector keyDetector) {
        // The same detector object means there is nothing to update.
        if (keyDetector == this.keyDetector) {
            return;
        }
        this.keyDetector = keyDetector;
        final Keyboard keyboard = keyDetector.getKeyboard();
        final int keyWidth = keyboard.keyWidth;
        final int keyHeight = keyboard.keyHeight;
        // Looks up the last down position in the new detector. If a different key lies there, the
        // highlight of the key still held as current is released so it does not stay drawn as
        // pressed.
        final Key oldKey = keyDetector.getKeyAt(downX, downY);
        if (oldKey != null && oldKey != currentKey) {
            // Keyboard has been changed but the finger is still sliding on a new keyboard.
            // Release the old key.
            releaseKeyHighlight(currentKey);
        }
        // Key diagonal; the result is not used.
        Math.hypot(keyWidth, keyHeight);
    }

    public final void processMotionEvent(final int action, final int x, final int y, final long eventTime,
            final EmojiPointerTracker$EmojiKeyEventHandler handler) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                setKeyDetector(handler.getKeyDetector());
                // Repeat-tap filter. With a timeout of 100 ms, a down at 1050 ms after a release
                // at 1000 ms, landing within the slop of the last down, is swallowed, and
                // keyReleased makes the moves and up that follow do nothing.
                if ((eventTime - lastReleaseTime) < touchTimeout
                        && distance(x, y, downX, downY) < touchSlop) {
                    keyReleased = true;
                    return;
                }

                // The proxy and listener are refreshed from this event's handler, which may differ
                // from the handler the tracker was built with.
                drawingProxy = handler.getDrawingProxy();
                keyClickListener = handler.getKeyClickListener();

                final EmojiPointerTrackerQueue queue = EmojiPointerTracker.queue;
                if (queue != null) {
                    queue.add(this);
                }
                // A new gesture restarts the movement total at zero; getKeyAt then adds the jump
                // from the previous pointer position.
                bogusMoveDetector.distance = 0;
                final Key key = getKeyAt(x, y);
                currentKey = key;
                downX = x;
                downY = y;
                // A down outside every key leaves currentKey null, so the matching up clicks
                // nothing.
                if (key != null) {
                    key.onPressed();
                    if (drawingProxy != null) {
                        drawingProxy.showKey(key);
                    }
                }
                keyReleased = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                onMoveEvent(x, y, eventTime);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel acts only through the queue: it releases the queued pointers and drops
                // this one. Without a queue, this tracker's key and flags are left untouched.
                final EmojiPointerTrackerQueue queue = EmojiPointerTracker.queue;
                if (queue != null) {
                    queue.releaseAllPointersExcept(null, eventTime);
                    queue.remove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                final EmojiPointerTrackerQueue pointerQueue = EmojiPointerTracker.queue;
                if (pointerQueue != null) {
                    // Whatever the queue does for older pointers happens before this pointer's
                    // click, and this tracker leaves the queue only after its own release.
                    pointerQueue.releasePointersOlderThan(this);
                }
                releaseKey(eventTime);
                if (pointerQueue != null) {
                    pointerQueue.remove(this);
                }
                break;
        }
    }

    public final void onMoveEvent(final int x, final int y, final long eventTime) {
        // A released or filtered pointer ignores moves until its next down.
        if (keyReleased) {
            return;
        }
        final Key oldKey = currentKey;
        // currentKey is never reassigned on a move, so an up still clicks the key pressed at down.
        final Key newKey = getKeyAt(x, y);
        if (newKey != null) {
            // If new key is not null, then it is on a key, trigger press.
            if (oldKey == null) {
                // first touch down event
                notifyReleased(eventTime);
            } else if (isKeyChanged(x, y, newKey)) {
                // second touch down event
                notifyReleased(eventTime);
            }
        } else {
            // Off every key, the queue is asked to release only if the finger has gone past the
            // slop of the key it pressed.
            if (oldKey != null && isKeyChanged(x, y, newKey)) {
                notifyReleased(eventTime);
            }
        }
    }

    /**
     * Without a queue this does nothing.
     */
    private void notifyReleased(final long eventTime) {
        final EmojiPointerTrackerQueue queue = EmojiPointerTracker.queue;
        if (queue != null) {
            queue.releaseAllPointersExcept(null, eventTime);
            queue.remove(this);
        }
    }

    /**
     * Determine whether if the pointer movers off the given key.
     *
     * @param x the x-coordinate of the pointer
     * @param y the y-coordinate of the pointer
     * @return true if the pointer moves off the key
     */
    private boolean isKeyChanged(final int x, final int y, final Key newKey) {
        if (keyDetector == null) {
            throw new NullPointerException("keyboard and/or key detector not set");
        }
        final Key oldKey = currentKey;
        // Staying on the same key, or on no key when none was pressed, never counts as a change.
        if (newKey == oldKey) {
            return false;
        }
        if (oldKey != null) {
            // Lift a finger off from an old key
            final int slop = keyDetector.getKeySlop(false);
            final int dist = oldKey.distanceTo(x, y);
            // Hysteresis: with a slop of 20, a pointer whose distanceTo the old key is 15 still
            // counts as on that key.
            if (dist < slop) {
                return false;
            }
            // else slide to new key
        }
        // else first finger touch down or slide to new key
        return true;
    }

    private void releaseKey(final long eventTime) {
        if (currentKey != null) {
            releaseKeyHighlight(currentKey);
            // if pointer still on key and it is not system event -> do click
            if (!keyReleased) {
                keyClickListener.onKeyClick(currentKey);
            }
        }

        // State is reset even when no key was held, and the release time feeds the repeat-tap
        // filter on the next down.
        keyReleased = true;
        currentKey = null;
        lastReleaseTime = eventTime;
    }

    @Override
    public final void cancel(long eventTime) {
        // Marking the tracker released first lets releaseKey drop the highlight without firing a
        // click.
        keyReleased = true;
        releaseKey(eventTime);
    }

    private void releaseKeyHighlight(final Key key) {
        if (key != null) {
            key.onReleased();
            if (drawingProxy != null) {
                drawingProxy.showKey(key);
            }
        }
    }


    /**
     * Euclidean distance truncated toward zero: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives
     * 1.
     */
    private static int distance(final int x1, final int y1, final int x2, final int y2) {
        final int x = x1 - x2;
        final int y = y1 - y2;
        return (int)Math.hypot(x, y);
    }

    private Key getKeyAt(final int x, final int y) {
        // Adds the jump since the last seen position to the movement total. The first call
        // measures from (0,0), where the position fields start.
        bogusMoveDetector.distance += distance(x, y, lastX, lastY);
        lastX = x;
        lastY = y;
        return keyDetector.getKeyAt(x, y);
    }

    /**
     * The list and queue objects are kept and only emptied, and init stays done, so later
     * getTracker calls rebuild trackers from id 0 up.
     */
    public static void clearAll() {
        if (trackers != null) {
            trackers.clear();
        }
        if (queue != null) {
            queue.clear();
        }
    }
}
