/*
 * Tracks one touch pointer on the soft keyboard and turns its down, move and up events into key
 * presses, releases, typed codes, space-key swipes and swipe-typing batch input. One tracker
 * exists per pointer id; getPointerTracker creates them lazily into a shared static list, and
 * static setters push the key detector and listener to every tracker and recompute whether
 * gestures are active. Events arrive through onPointerAction: onTouchDown filters noise, joins the
 * optional PointerTrackerQueue and calls onDownEvent; onMoveEvent either drives a space swipe,
 * feeds gesture points or decides whether to slide to another key; onUpEvent lets queued pointers
 * go, and finishTouchTracking decides what the touch types. Gesture mode and the collected gesture
 * points are static and shared by all pointers, and the points are guarded by synchronizing on
 * sGesturePoints. init or loadParams sets the parameter objects and time recorder that every
 * handler reads, so one of them runs before events arrive.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.keyboard.gesture_tip.GestureDetectManager;
import com.android.inputmethod.keyboard.gesture_tip.detector.DeleteDetector;
import com.android.inputmethod.keyboard.gesture_tip.detector.DetectStrategy;
import com.android.inputmethod.keyboard.internal.GestureStroke;
import com.android.inputmethod.keyboard.internal.GestureStroke$GestureStrokeParams;
import com.android.inputmethod.keyboard.internal.GestureStrokeWithPreviewPoints;
import com.android.inputmethod.keyboard.internal.PointerTrackerQueue;
import com.android.inputmethod.keyboard.internal.PointerTrackerQueue$Element;
import com.quadeno.inputmethod.labankey.InputPointers;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.SubtypeManager;

import java.util.ArrayList;

/**
 * Implements the queue element so PointerTrackerQueue can ask whether this pointer is sliding or
 * on a modifier, and can cancel its tracking.
 */
public final class PointerTracker implements PointerTrackerQueue$Element {
    ///////////////////////////////////////////////
    // Static members
    private static final ArrayList<PointerTracker> sInstances =
            new ArrayList<PointerTracker>();
    /**
     * True while any pointer draws a swipe-typing gesture, or after a space-key drag turned
     * vertical; because it is static, every pointer then skips key presses, repeats, long presses
     * and previews, and finishTouchTracking clears it only when the last queued pointer lifts.
     */
    private static boolean sInGestureMode = false;
    /**
     * Gesture points of all pointers merged into one batch for the listener; every read or write
     * synchronizes on this object, as moves of several pointers may append to it.
     */
    private static final InputPointers sGesturePoints = new InputPointers(128);
    /**
     * Null when init ran without useQueue; the code then treats this pointer as the only one, with
     * queue size 1 and itself the oldest.
     */
    private static PointerTrackerQueue sPointerQueue;
    /**
     * Read in onMoveEvent so that a space drag can swipe when more than one subtype is enabled.
     */
    private static SubtypeManager sSubtypeManager;

    /**
     * Gates the swipe and gesture-end callbacks to mGestureListener; while it is false, letter
     * points stay in mBufferedPoints.
     */
    private static boolean sListenerEnabled = false;
    /**
     * One of the inputs ANDed by updateGestureState into sGestureActive.
     */
    private static boolean sGesturePrefEnabled = false;
    /**
     * Set from the keyboard id by setKeyDetector, or directly by setGestureEnabled.
     */
    private static boolean sKeyboardGestureCapable = false;
    private static boolean sMoveEventEnabled = false;
    /**
     * Derived value; it is true only when the preference, keyboard capability and move events are
     * all on and touch exploration is off.
     */
    private static boolean sGestureActive = false;
    /**
     * When set, onMoveEvent adds no gesture points and no longer slides between keys; it only
     * releases the current key.
     */
    private static boolean sSkipHistory = false;

    /**
     * With sLastStrokeTime, throttles onUpdateBatchInput: an update is sent only when the batch
     * holds more points than at the last update and the stroke says recognition is due.
     */
    private static int sMaxPointerSize = 0;
    private static long sLastStrokeTime = 0;
    /**
     * Milliseconds since sLastEventTime after which a skip-history move drops the current key.
     */
    private static int sResetDelay = 100;
    /**
     * Twice the system touch slop, set in init; the horizontal distance a space-key drag must pass
     * before it may start a swipe.
     */
    private static int sSlopDistance;
    /**
     * When set, a slide to another key that is not allowed to slide, but covers at least
     * mSlideThreshold since the last event, restarts tracking as a new down at the new key.
     */
    private static boolean sPathTrackingEnabled;
    /**
     * Down time of the first pointer of a gesture; gesture point times are stored as offsets from
     * it, so pointers joining later share one time base.
     */
    private static long sGestureStartTime = 0;

    ///////////////////////////////////////////////
    // Static property

    static long sLastEventTime = 0;
    /**
     * Remembers the G-spot key and when it was touched; onDownEvent fills it when it starts the
     * G-spot timer.
     */
    public static PointerTracker$GSpotRepeatChecker sGSpotChecker;

    /**
     * Move events are needed for gestures, so the combined gesture state is recomputed.
     */
    public static void setMoveEventEnabled(boolean enabled) {
        sMoveEventEnabled = enabled;
        updateGestureState();
    }

    public static void setListenerEnabled(boolean enabled) {
        sListenerEnabled = enabled;
    }

    /**
     * Read on every move; see sSkipHistory.
     */
    public static void setSkipHistory(boolean skip) {
        sSkipHistory = skip;
    }

    /**
     * Marking mDetectorChanged lets a dispatchKeyPress that triggered this switch know it must
     * look the key up again in the new layout. The keyboard is read even when no tracker exists
     * yet, so the gesture capability always follows the new keyboard's id.
     */
    public static void setKeyDetector(KeyDetector keyDetector) {
        final int trackersSize = sInstances.size();
        for (int i = 0; i < trackersSize; ++i) {
            final PointerTracker tracker = sInstances.get(i);
            tracker.updateKeyDetector(keyDetector);
            tracker.mDetectorChanged = true;
        }

        sKeyboardGestureCapable = !(keyDetector.getKeyboard().id.isGestureBlocked());
        updateGestureState();
    }

    /**
     * Only trackers that already exist get the listener; trackers created later take theirs from
     * the handler in the constructor.
     */
    public static void setListener(KeyboardActionListener listener) {
        final int trackersSize = sInstances.size();
        for (int i = 0; i < trackersSize; ++i) {
            final PointerTracker tracker = sInstances.get(i);
            tracker.mListener = listener;
        }
    }

    public static void setGesturePrefEnabled(boolean enabled) {
        sGesturePrefEnabled = enabled;
        updateGestureState();
    }

    /**
     * Called by every setter of an input flag so the combined value never goes stale; touch
     * exploration is read at that moment, not on each event.
     */
    private static void updateGestureState() {
        sGestureActive = sGesturePrefEnabled && sKeyboardGestureCapable && sMoveEventEnabled
                && !AccessibilityUtils.getInstance().isTouchExplorationEnabled();
    }

    // Parameters for pointer handling.
    private static PointerTracker$PointerTrackerParams sTrackerParams;
    /**
     * Stroke parameters handed to each new tracker's gesture stroke in its constructor.
     */
    private static GestureStroke$GestureStrokeParams sStrokeParams;
    /**
     * Records input and swipe times and answers fast-typing, slide-timeout and swipe-timeout
     * questions; it is built from both parameter sets, so it is rebuilt whenever they change.
     */
    private static PointerTracker$TimeRecorder sTimeRecorder;

    /**
     * Replaces both parameter sets with values read from the key attributes and rebuilds the
     * recorder; trackers created after this get the new stroke parameters.
     */
    public static void loadParams(TypedArray keyAttrs) {
        sTrackerParams = new PointerTracker$PointerTrackerParams(keyAttrs);
        sStrokeParams = new GestureStroke$GestureStrokeParams(keyAttrs);
        sTimeRecorder = new PointerTracker$TimeRecorder(sTrackerParams, sStrokeParams);
    }

    /**
     * Resets both parameter sets to their defaults, so a loadParams call made before init is
     * overwritten; loadParams has to follow init to take effect.
     */
    public static void init(Context context, boolean useQueue, boolean pathTrackingEnabled) {
        if (useQueue) {
            sPointerQueue = new PointerTrackerQueue();
        } else {
            sPointerQueue = null;
        }
        sPathTrackingEnabled = pathTrackingEnabled;
        sTrackerParams = PointerTracker$PointerTrackerParams.DEFAULT;
        sStrokeParams = GestureStroke$GestureStrokeParams.DEFAULT;
        sTimeRecorder = new PointerTracker$TimeRecorder(sTrackerParams, sStrokeParams);
        // For example, a scaled slop of 8 px gives 16 px here, and a space swipe then also needs
        // vertical movement of at most 8 px.
        sSlopDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        sSubtypeManager = SubtypeManager.getInstance(context);
        context.getResources().getInteger(2131427386);
        sGSpotChecker = new PointerTracker$GSpotRepeatChecker();
    }

    /**
     * Fills the list for every id up to the requested one so that list index equals pointer id:
     * with one tracker stored, id 3 creates trackers 1, 2 and 3. The handler is used only for
     * trackers created now; an existing tracker is returned as it is. A negative id makes the list
     * lookup throw.
     */
    public static PointerTracker getPointerTracker(int id, PointerTracker$KeyEventHandler handler) {
        final ArrayList<PointerTracker> trackers = sInstances;
        // Create trackers for every id up to the requested one.
        for (int i = trackers.size(); i <= id; i++) {
            trackers.add(new PointerTracker(i, handler));
        }
        return trackers.get(id);
    }

    /**
     * A null handler is rejected before any field is set.
     */
    private PointerTracker(int id, PointerTracker$KeyEventHandler handler) {
        if (handler == null)
            throw new NullPointerException();
        mPointerId = id;
        pointerId = id;

        // Each pointer draws its own stroke; its points are merged into sGesturePoints.
        mGestureStroke = new GestureStrokeWithPreviewPoints(id, sStrokeParams);

        // mDrawingProxy is still null at this point, so updateKeyDetector skips releasing a key
        // for a tracker being built.
        updateKeyDetector(handler.getKeyDetector());
        mListener = handler.getKeyboardActionListener();
        mDrawingProxy = handler.getDrawingProxy();
        mTimerProxy = handler.getTimerProxy();
    }

    static int sDoubleTapDelay = 300;

    /**
     * Set once the pointer has slid off the key it first pressed; the queue reads it through
     * isSliding.
     */
    boolean mKeyHandled;
    /**
     * Set on the first slide off a key to whether that key was a modifier; while true, modifier
     * keys are neither pressed, released nor typed again, and the detector is asked for its repeat
     * hit radius.
     */
    boolean mIsRepeatable;

    // Event time of the last down event.
    private long mLastEventTime;
    // Event time of the last up event.
    private long mUpTime;
    // Last pointer position.
    private int mLastX;
    private int mLastY;

    /**
     * Sum set by computeTotalOffset and subtracted from the y of every point sent to the gesture
     * listener.
     */
    private int mTotalOffset;

    /**
     * While true, onMoveEvent returns at once; the next onDownEvent clears it, so one touch stays
     * ignored until it ends.
     */
    private boolean mIgnoreEvents;
    private Keyboard mKeyboard;
    private KeyDetector mKeyDetector;
    private KeyboardGestureActionListener mGestureListener;
    private KeyboardActionListener mListener;
    private PointerTracker$DrawingProxy mDrawingProxy;
    /**
     * In landscape split mode, gesture points whose x passes this limit are dropped.
     */
    private int mOrientationLimit = 0;
    /**
     * Multiplies the x of each point sent to the gesture listener, so it must be set before
     * gestures start.
     */
    private float mScaleFactor;

    /**
     * The three offsets are summed only by computeTotalOffset; mKeyboardOffsetY is also subtracted
     * from y for the gesture detect manager.
     */
    private int mKeyboardPadding;
    private int mKeyboardOffsetX;
    private int mKeyboardOffsetY;

    /**
     * Set by setKeyDetector, read and cleared by dispatchKeyPress, cleared on each down.
     */
    private boolean mDetectorChanged;

    /**
     * Decided on each down; when false, sliding to another key only restarts tracking under the
     * conditions in onMoveEvent.
     */
    private boolean mSlideAllowed;
    /**
     * Makes the next finishTouchTracking return before typing the key, then clears itself.
     */
    private boolean mCancelNext;
    /**
     * Set while this pointer tracks inside a more keys panel; blocks path tracking and makes the
     * end of the touch dismiss the panel.
     */
    private boolean mInMoreKeysPanel;

    /**
     * Letter points seen before gesture mode or while the listener flag is off; they are replayed
     * in order to the gesture listener once both are on.
     */
    ArrayList<PointerTracker$TmpPointContainer> mBufferedPoints =
            new ArrayList<PointerTracker$TmpPointContainer>();

    // The position (x, y) where the down event happened.
    private int mDownX;
    /**
     * Reset whenever a new key becomes current, so it is the reference point for slide distances
     * and the position passed when the key is typed.
     */
    private int mDownY;

    /**
     * A quarter of the key width, set by updateKeyDetector: a 120 px wide key gives 30 px.
     */
    private int mSlideThreshold;

    /**
     * Accumulates moved distance from trackKeyAt; resolveKeyAt resets it on each new key.
     */
    private final PointerTracker$BogusMoveEventDetector mBogusDetector =
            new PointerTracker$BogusMoveEventDetector();
    private PointerTracker$TimerProxy mTimerProxy;
    /**
     * Whether this pointer's movement feeds the gesture stroke; decided in onTouchDown and cleared
     * when the touch finishes.
     */
    private boolean mPathTracking = false;
    /**
     * Swipe state of the space key: the start x is the down x, the delta is the last value sent to
     * the drawing proxy.
     */
    private int mSwipeStartX = 0;
    private boolean mSwiping = false;
    private int mSwipeDelta = 0;

    /**
     * The key this pointer presses; null between touches, while off the keys, or once a gesture
     * has started.
     */
    private Key mCurrentKey = null;

    // The pointer id which this pointer tracker is dedicated for.
    public final int mPointerId;
    /**
     * Holds the same id as mPointerId.
     */
    public final int pointerId;

    private final GestureStrokeWithPreviewPoints mGestureStroke;

    /**
     * Adds the straight distance since the last position to the bogus move detector, then stores
     * the new position. For example, moving from (10, 10) to (13, 14) adds 5; the cast truncates,
     * so 1.9 adds 1.
     */
    private Key trackKeyAt(int x, int y) {
        final int diffX = x - mLastX;
        final int diffY = y - mLastY;
        final int distance = (int) Math.hypot(diffX, diffY);

        mBogusDetector.movedDistance += distance;

        mLastX = x;
        mLastY = y;
        return mKeyDetector.getKeyAt(x, y);
    }

    public final void setGestureListener(KeyboardGestureActionListener l) {
        mGestureListener = l;
    }

    /**
     * Ends a touch and decides what it types. Every branch first clears the timers, repeat and
     * slide flags and the current key, so later events start fresh; then a swipe, a gesture, a
     * detected delete or G-spot gesture, or a pending skip can each end it without typing the key
     * pressed.
     */
    private void finishTouchTracking(long eventTime) {

        // Turning the detect manager off here lets the next down reset and arm it again.
        GestureDetectManager manager = mListener.getGestureDetectManager();
        if (manager != null) {
            manager.setEnabled(false);
        }

        mBufferedPoints.clear();
        mTimerProxy.cancelKeyTimers();
        mKeyHandled = false;
        mIsRepeatable = false;
        mPathTracking = false;
        // The key is cleared before its release, so nothing that runs during releaseKey sees it as
        // still current.
        final Key oldKey = mCurrentKey;
        mCurrentKey = null;
        releaseKey(oldKey);
        if (mInMoreKeysPanel) {
            mDrawingProxy.dismissMoreKeysPanel();
            mInMoreKeysPanel = false;
        }
        // A swipe that ran out of time, or whose recorder says the swipe timeout has passed, ends
        // the touch with no key typed; otherwise the code goes on and may type the key pressed at
        // down.
        if (mSwiping) {
            final boolean isTimeUp = mDrawingProxy.stopSwipe();
            mSwiping = false;
            if (isTimeUp || !sTimeRecorder.isWithinSwipeTimeout(eventTime)) {
                // The swipe ends this touch: ignore the rest of its events.
                mIgnoreEvents = true;
                return;
            }
        }

        if (sInGestureMode) {
            if (oldKey != null)
                notifyKeyRepeat(oldKey, oldKey.code, true);

            // Adds the rest of this pointer's stroke to the shared batch; only when this is the
            // last pointer in the queue, or no queue exists, does gesture mode end and the whole
            // batch get committed.
            synchronized (sGesturePoints) {
                mGestureStroke.appendAll(sGesturePoints);

                final int queuing = sPointerQueue == null ? 1 : sPointerQueue.size();
                if (queuing == 1) {
                    sInGestureMode = false;
                    sTimeRecorder.onEndBatchInput(eventTime);
                    mListener.commitBatchInputResult(sGesturePoints);
                    if (mGestureListener != null && sListenerEnabled) {
                        mGestureListener.onGestureEnd();
                    }
                }
            }
            // The drawing proxy is told whether this pointer is the oldest in the queue, which is
            // the case whenever no queue exists.
            final boolean queued = (sPointerQueue == null)
                    || (sPointerQueue.getOldest() == this);
            mDrawingProxy.showGestureTrail(this, queued);
            return;
        } else if (oldKey != null && oldKey.code == Key.CODE_DELETE) {
            mListener.cancelGestureTip();
        }

        // A detected delete gesture is sent to the listener unless the gesture logic is active; a
        // pending one is only cleared; a detected G-spot gesture is taken as handled. In all three
        // cases the key is not typed.
        boolean handled = false;
        if (manager != null) {
            DeleteDetector detector = manager.getDeleteDetector();
            if (detector != null && detector.isDetected()) {
                releaseKey(oldKey);
                if (!mListener.getGestureLogic().isActive())
                    mListener.onDeleteGesture(detector);
                handled = true;
            } else if (detector != null && detector.isPending()) {
                detector.setPending(false);
                handled = true;
            } else {
                DetectStrategy detectStrategy = manager.getGSpotDetector();
                if (detectStrategy != null && detectStrategy.isDetected()) {
                    handled = true;
                }
            }
        }

        if (handled) return;

        if (mCancelNext) {
            mCancelNext = false;
            return;
        }

        // Repeatable keys were already typed on down and by the repeat timer, and keys that ignore
        // release type nothing here. The key is typed at the point where it was pressed, not where
        // the finger lifted.
        if (oldKey != null && !oldKey.isRepeatable() && !oldKey.ignoresRelease()) {
            dispatchKeyEvent(mDownX, mDownY, eventTime, oldKey);
        }
    }

    /**
     * Returns early when both the detector and its keyboard are unchanged, so calling this on
     * every down costs little.
     */
    private void updateKeyDetector(KeyDetector keyDetector) {
        final Keyboard keyboard = keyDetector.getKeyboard();

        if (keyDetector == mKeyDetector && keyboard == mKeyboard) {
            return; // same parameters as previous update call
        }

        mKeyDetector = keyDetector;
        mKeyboard = keyboard;

        // The key width sets the stroke scale, the slide threshold and the bogus detector geometry
        // for the new keyboard.
        final int keyHeight = mKeyboard.keyHeight;
        final int keyWidth = mKeyboard.keyWidth;
        mGestureStroke.setScale(keyWidth);

        // The key under the last down point is looked up in the new layout; when it is not the
        // current key, the old key's pressed look is cleared.
        final Key key = mKeyDetector.getKeyAt(mDownX, mDownY);
        if (key != mCurrentKey && mDrawingProxy != null) {
            // release key instance reference from earlier keyboard
            releaseKey(mCurrentKey);
        }

        // Update the sliding-key input threshold of pointer movement distance.
        mSlideThreshold = (int) (keyWidth * 0.25F);

        mBogusDetector.setKeyboardGeometry(keyWidth, keyHeight);
    }

    /**
     * Always false when no queue exists.
     */
    public static boolean isGestureQueued() {
        return sPointerQueue != null && sPointerQueue.hasQueuedGesture();
    }

    /**
     * Decides whether a move should leave the current key. Within the detector's squared radius R
     * of the down point it stays; when at least R from the old key it leaves; otherwise, when
     * sliding is not allowed and the slide timeout has not passed, it leaves only on a far bogus
     * move. Example with R = 400: a move of (12, 9) gives 225 < 400 and stays. With no current
     * key, any new key is taken.
     */
    private boolean shouldUpdateKey(int x, int y, long eventTime, Key newKey) {
        final KeyDetector keyDetector = mKeyDetector;
        if (keyDetector == null) {
            throw new NullPointerException("keyboard and/or key detector not set");
        }
        final Key oldKey = mCurrentKey;
        if (newKey == oldKey) {
            return false; // same key, no update
        }
        if (oldKey != null) {
            final int keyCxMinusX = (mDownX - x);
            final int keyCyMinusY = (mDownY - y);
            // Named as given; it holds the detector's squared radius, which also depends on
            // mIsRepeatable.
            final int keyCrsMinusR = keyDetector.getSquaredRadius(mIsRepeatable);
            final int keyCrs = keyCxMinusX * keyCxMinusX + keyCyMinusY * keyCyMinusY;
            if (keyCrs < keyCrsMinusR)
                return false; // still within the slide threshold distance of the down point
            if (oldKey.squaredDistanceTo(x, y) >= keyCrsMinusR)
                return true; // outside old key's threshold distance
            if (!mSlideAllowed && sTimeRecorder.isWithinSlideTimeout(eventTime))
                return mBogusDetector.hasMovedFar(x, y);
            return false;
        }
        return true;
    }

    /**
     * With a key, appends the stroke's new points to the shared batch and sends a batch update
     * when throttling allows: if 40 points were last sent, 52 now, and recognition is due, 52 is
     * recorded and sent. The trail is redrawn even when no key is given.
     */
    private void updateGesturePoints(long eventTime, Key key) {
        if (key != null) {
            synchronized (sGesturePoints) {
                GestureStroke stroke = mGestureStroke;

                stroke.appendNewPoints(sGesturePoints);

                int pointerSize = sGesturePoints.getPointerSize();
                if (pointerSize > sMaxPointerSize) {
                    if (stroke.isRecognitionDue(eventTime, sLastStrokeTime)) {
                        sMaxPointerSize = pointerSize;
                        sLastStrokeTime = eventTime;

                        mListener.onUpdateBatchInput(sGesturePoints);
                    }
                }
            }
        }

        final boolean queued = (sPointerQueue == null)
                || (sPointerQueue.getOldest() == this);

        mDrawingProxy.showGestureTrail(this, queued);
    }

    /**
     * Sets up a new press at (x, y). The current key may have been replaced by the listener, while
     * oldKey is the detector's own key there, used to arm the detectors.
     */
    private void onDownEvent(int x, int y, long eventTime) {
        Key key = resolveKeyAt(x, y, eventTime);

        final Key oldKey = mKeyDetector.getKeyAt(x, y);

        // The delete detector is reset on every down, even while the manager is enabled.
        GestureDetectManager manager = mListener.getGestureDetectManager();
        if (manager != null) {
            manager.getDeleteDetector().setPending(false);

            manager.getDeleteDetector().reset();
            manager.getDeleteDetector().setHandled(false);
        }

        // Only an idle manager is armed: the delete key arms the delete detector when the setting
        // allows, and a G-spot key arms it and starts the G-spot timer only when the listener is a
        // LatinIME with space swipe off and no keyboard input active.
        if (manager != null && !manager.isEnabled()) {

            manager.reset();
            if (oldKey != null) {
                KeyboardActionListener listener = mListener;
                LatinIME locateIME = null;
                if (listener instanceof LatinIME)
                    locateIME = (LatinIME) listener;

                if (oldKey.code == Key.CODE_DELETE) {
                    if (SettingsValues.getInstance().gestureSpecialEnable) {
                        manager.getDeleteDetector().attachKey(oldKey);
                        manager.setEnabled(true);
                    }
                } else if (oldKey.isGSpotKey()
                        && locateIME != null
                        && !locateIME.getSettingsValues().isSwipeSpacebarEnabled()
                        && !locateIME.isKeyboardInputActive()) {
                    // Remember the G-spot key and when it was touched.
                    manager.setEnabled(true);
                    sGSpotChecker.startTime = System.currentTimeMillis();
                    sGSpotChecker.key = oldKey;
                    mTimerProxy.startGSpotTimer();
                }
                manager.onTouchDown(x, y - mKeyboardOffsetY);

            }
        }

        // Sliding is allowed when the sliding-key setting is on, the key is a modifier, or the
        // detector is a G-spot detector.
        mSlideAllowed = sTrackerParams.slidingKeyInputEnabled || (key != null && key.isModifier())
                || mKeyDetector.isGspotDetector();

        // Per-touch flags are cleared only after the key is resolved, so the new touch never
        // inherits ignore or slide state.
        mDetectorChanged = false;
        mIgnoreEvents = false;
        mKeyHandled = false;
        mIsRepeatable = false;
        // A repeatable key is typed once at once and then by the repeat timer; the long-press
        // check and press run for any key found, and both ignore a null one.
        if (key != null) {
            if (dispatchKeyPress(key)) // detector may be changed
                key = resolveKeyAt(x, y, eventTime);
            if (key != null && key.isRepeatable() && !sInGestureMode) {
                fireKeyCallback(key);
                mTimerProxy.startKeyRepeatTimer(this);
            }
            checkLongPress(key);
            pressKey(eventTime, key);
        }
    }

    /**
     * Makes (x, y) the new down point and current key; the moved distance restarts at zero so the
     * bogus detector measures from here.
     */
    private Key resolveKeyAt(int x, int y, long eventTime) {
        mLastEventTime = eventTime;
        mBogusDetector.movedDistance = 0;
        Key newKey = trackKeyAt(x, y);
        // Only keys with a long press may be replaced, and only when the listener says it can.
        if (newKey != null && mListener.canReplaceKey() && newKey.hasLongPress())
            // the listener may return another key for this position
            newKey = mListener.replaceKey(x, y, eventTime, newKey);
        mCurrentKey = newKey;
        mDownX = x;
        mDownY = y;
        return newKey;
    }

    /**
     * Feeds one point into the stroke while path tracking. Its time is the offset from the gesture
     * start, so a point 250 ms after the first down is stored as 250.
     */
    private void addGesturePoint(final int touchX, int touchY, long eventTime, final boolean moved, Key key) {

        final int elapsed = (int) (eventTime - sGestureStartTime);

        if (mPathTracking) {
            // In split layouts, points outside the used half are dropped: portrait split drops
            // negative x, landscape split drops x beyond mOrientationLimit.
            if (mListener.isSplitLayout()) {
                if (SettingsValues.isPortraitSplitMode()) {
                    if (touchX < 0)
                        return;
                    mGestureStroke.addPoint(touchX, touchY, elapsed, moved);
                } else if (SettingsValues.isLandscapeSplitMode()) {
                    if (touchX > mOrientationLimit)
                        return;
                    mGestureStroke.addPoint(touchX, touchY, elapsed, moved);
                } else {
                    mGestureStroke.addPoint(touchX, touchY, elapsed, moved);
                }
            } else {
                mGestureStroke.addPoint(touchX, touchY, elapsed, moved);
            }

            final Key detectedKey = mKeyDetector.getKeyAt(touchX, touchY);
            // When no key lies under the point, this value stays outside the letter ranges below.
            int detectedCode = -12;
            if (detectedKey != null) {
                detectedCode = detectedKey.code;
            }

            // Gesture mode starts only from a moved point with a key: historical points pass a
            // null key and can never start it. The key must be a letter, or the keyboard must
            // allow gestures on all keys, and must not be space.
            if (!sInGestureMode && mGestureStroke.isStartOfGesture() && key != null
                    && (Character.isLetter(key.code)
                            || (mKeyboard.id.gestureOnAllKeys))
                    && key.code != Key.CODE_SPACE
                    && mKeyboard.id.acceptsGesture()) {
                sInGestureMode = true;

                // The shared batch and its throttling are reset under the lock before the listener
                // learns of the batch start.
                synchronized (sGesturePoints) {
                    sGesturePoints.reset();
                    sMaxPointerSize = 0;
                    sLastStrokeTime = 0;

                    mListener.onStartBatchInput();
                }

                final boolean queued = (sPointerQueue == null)
                        || (sPointerQueue.getOldest() == this);

                mDrawingProxy.showGestureTrail(this, queued);
                if (mGestureListener != null)
                    mGestureListener.onKeyLongPress(key);
            }

            // Once in gesture mode with the listener on, buffered points are replayed first so the
            // gesture listener sees them in order; only points over letter keys are sent or
            // buffered.
            if (sInGestureMode && sListenerEnabled) {
                if (mBufferedPoints.size() > 0) {
                    for (PointerTracker$TmpPointContainer p : mBufferedPoints) {
                        if (mGestureListener != null)
                            mGestureListener.onKeySwipe(p.key, p.x, p.y, p.time);
                    }
                    mBufferedPoints.clear();
                }

                if (detectedCode >= 'a' && detectedCode <= 'z' ||
                        detectedCode >= 'A' && detectedCode <= 'Z') {
                    if (mGestureListener != null)
                        mGestureListener.onKeySwipe(key, (int) (touchX * mScaleFactor), touchY - mTotalOffset, elapsed);
                }
                updateGesturePoints(eventTime, key);
            } else {
                if (detectedCode >= 'a' && detectedCode <= 'z' ||
                        detectedCode >= 'A' && detectedCode <= 'Z') {
                    mBufferedPoints.add(new PointerTracker$TmpPointContainer(key, (int) (touchX * mScaleFactor), touchY - mTotalOffset, elapsed));
                }
            }
        }
    }

    // (3) Moving
    public final void onMoveEvent(int x, int y, long eventTime, MotionEvent me) {
        if (mIgnoreEvents)
            return;

        // Historical points of this event are added as unmoved points with no key, so they extend
        // the stroke but neither start gesture mode nor append to the batch.
        if (sGestureActive && me != null && !sSkipHistory) {
            // Feed the historical points of this event into the gesture stroke.
            int pId = me.findPointerIndex(mPointerId);
            int h = me.getHistorySize();
            for (int index = 0; index < h; ++index) {
                addGesturePoint((int) me.getHistoricalX(pId, index), (int) me.getHistoricalY(pId, index),
                        me.getHistoricalEventTime(index), false, null);
            }
        }

        GestureDetectManager manager = mListener.getGestureDetectManager();
        if (manager != null) {

            manager.onTouchUp(x, y - mKeyboardOffsetY);
        }
        final int lastX = mLastX;
        final int lastY = mLastY;
        final Key oldKey = mCurrentKey;
        Key newKey = trackKeyAt(x, y);
        // While swiping, only a changed horizontal delta from the down x is sent, and the event
        // does nothing else.
        if (mSwiping) {
            final int delta = x - mSwipeStartX;
            if (delta != mSwipeDelta) {
                mSwipeDelta = delta;
                mDrawingProxy.updateSwipe(delta);
            }
            return;
        } else if (oldKey != null
                && oldKey.code == Key.CODE_SPACE
                && (SettingsValues.getInstance().isSwipeSpacebarEnabled()
                        || sSubtypeManager.getEnabledSubtypeCount() > 1)) {
            // Example with a 16 px slop: a drag of 20 px right and 5 px down starts a swipe; 20 px
            // right and 10 px down sets gesture mode instead.
            if (Math.abs(x - mDownX) > sSlopDistance) {
                // Swipe the space key only when the vertical movement is small.
                if (Math.abs(y - mDownY) > sSlopDistance / 2) {
                    sInGestureMode = true;
                } else {
                    mSwipeStartX = mDownX;
                    mSwipeDelta = x - mSwipeStartX;
                    mSwiping = true;
                    mTimerProxy.cancelLongPressTimer();
                    sTimeRecorder.onStartSwipe(eventTime);
                    mDrawingProxy.updateSwipe(mSwipeDelta);
                    return;
                }
            }
        }

        // In gesture mode the long-press and G-spot timers stop and the key is released and
        // dropped, so the pointer presses nothing more.
        if (sGestureActive && !sSkipHistory) {
            addGesturePoint(x, y, eventTime, true, newKey);

            if (sInGestureMode) {
                mTimerProxy.cancelLongPressTimer();
                final GestureDetectManager gestureManager = mListener.getGestureDetectManager();
                if (mTimerProxy.isGSpotTimerRunning() && gestureManager != null) {
                    mTimerProxy.cancelGSpotTimer();
                }

                mCurrentKey = null;
                releaseKey(oldKey);
                return;
            }
        }

        // The current key is dropped only when at least sResetDelay ms have passed since
        // sLastEventTime.
        if (sSkipHistory) {
            if (oldKey != null)
                releaseKey(oldKey);

            if (eventTime - sLastEventTime >= sResetDelay) {
                mCurrentKey = null;
            }
            return;
        } else {
            GestureDetectManager detectManager = mListener.getGestureDetectManager();
            // With no key under the finger before, the new key is pressed as on a down, unless the
            // delete detector is active.
            if (newKey != null) {
                if (oldKey == null) {
                    // The pointer has been slid in to the new key, but the finger was not on any keys.
                    // In this case, we must call onPress() to notify that the new key is being pressed.
                    if (dispatchKeyPress(newKey)) // detector may be changed
                        newKey = trackKeyAt(x, y);
                    mCurrentKey = newKey;
                    mDownX = x;
                    mDownY = y;
                    checkLongPress(newKey);
                    if (detectManager == null || !detectManager.getDeleteDetector().isActive())
                        pressKey(eventTime, newKey);
                } else if (shouldUpdateKey(x, y, eventTime, newKey)) {
                    final int oldCode = oldKey.code;
                    final int newCode = newKey.code;
                    // Codes are compared case-insensitively, so moving between two variants of one
                    // letter changes nothing unless both keys are slide targets.
                    if (Character.toUpperCase(newCode) != Character.toUpperCase(oldCode)
                            || (newKey.isSlideTarget() && oldKey.isSlideTarget())) {
                        //release this key
                        releaseKey(oldKey);
                        // The first slide records whether the key left was a modifier; timers stop
                        // before any new key starts its own.
                        notifyKeyRepeat(oldKey, oldCode, true);
                        if (!mKeyHandled)
                            mIsRepeatable = oldKey.isModifier();
                        mKeyHandled = true;
                        mTimerProxy.cancelKeyTimers();

                        if (newKey.isRepeatable() && !sInGestureMode) {
                            fireKeyCallback(newKey);
                            mTimerProxy.startKeyRepeatTimer(this);
                        }

                        if (mSlideAllowed) {
                            if (dispatchKeyPress(newKey)) // detector may be changed
                                newKey = trackKeyAt(x, y);
                            mCurrentKey = newKey;
                            mDownX = x;
                            mDownY = y;
                            checkLongPress(newKey);
                            if (detectManager == null || !detectManager.getDeleteDetector().isActive())
                                pressKey(eventTime, newKey);

                        } else if (sPathTrackingEnabled
                                && (int) Math.hypot(x - lastX, y - lastY) >= mSlideThreshold) {
                            // swiped far enough to restart touch tracking
                            finishTouchTracking(eventTime);
                            onDownEvent(x, y, eventTime);
                        } else if (sTimeRecorder.isWithinSlideTimeout(eventTime) &&
                                mBogusDetector.isBogusMove(x, y)) {
                            // This onMoveEvent is probably unintended by user.
                            finishTouchTracking(eventTime);
                            onDownEvent(x, y, eventTime);
                        } else {
                            final int queuing =
                                    sPointerQueue == null ? 1 : sPointerQueue.size();
                            if (queuing > 1 && (sPointerQueue != null && !sPointerQueue.hasPendingBefore(this))) {
                                onUpEvent(x, y, eventTime);
                                mIgnoreEvents = true;
                            }
                            if (!mPathTracking)
                                mIgnoreEvents = true;
                            releaseKey(oldKey);
                        }
                    }
                }
            } else { // newKey == null
                // Sliding off all keys releases the old key; with sliding allowed, the current key
                // becomes null and the down point moves here.
                if (oldKey != null && shouldUpdateKey(x, y, eventTime, null)) {
                    // The pointer has been slid out from the old key, but the finger is still
                    // stay on keyboard window.
                    releaseKey(oldKey);
                    notifyKeyRepeat(oldKey, oldKey.code, true);
                    if (!mKeyHandled)
                        mIsRepeatable = oldKey.isModifier();
                    mKeyHandled = true;
                    mTimerProxy.cancelLongPressTimer();
                    if (mSlideAllowed) {
                        mCurrentKey = newKey;
                        mDownX = x;
                        mDownY = y;
                    } else {
                        if (!mPathTracking)
                            mIgnoreEvents = true;
                    }
                }
            }
        }
    }

    /**
     * No long-press timer starts during a gesture.
     */
    private void checkLongPress(Key key) {
        if (key != null && key.hasLongPress() && !sInGestureMode) {
            mTimerProxy.startLongPressTimer(this);
        }
    }

    /**
     * Sends the press to the listener and returns true when the listener switched the key detector
     * meanwhile, telling the caller to look the key up again. Disabled keys, modifiers after a
     * modifier slide, and any key in gesture mode get no press.
     */
    private boolean dispatchKeyPress(Key key) {
        if (sInGestureMode) return false;

        if (mIsRepeatable && key.isModifier())
            return false;

        if (key.isEnabled()) {
            mListener.onPressKey(key.code);
            final boolean res = mDetectorChanged;
            mDetectorChanged = false;
            mTimerProxy.startTypingStateTimer(key);
            return res;
        }

        return false;
    }

    /**
     * Sends the release to the listener; skipped in gesture mode, for disabled keys, and for
     * modifiers once a modifier slide was recorded.
     */
    private void notifyKeyRepeat(Key key, int primaryCode, boolean hapticFeedbackWasDone) {
        if (sInGestureMode) return;

        if (mIsRepeatable && key.isModifier()) {
            // Already notified!
            return;
        }

        if (key.isEnabled()) {
            mListener.onReleaseKey(primaryCode, hapticFeedbackWasDone);
        }
    }

    /**
     * A null key cancels input. A group key in group mode sends its group code even when disabled;
     * text keys send their text, and the unspecified code types nothing. The release is always
     * reported with the key's own code.
     */
    private void dispatchKeyEvent(int x, int y, long eventTime, Key key) {
        if (key == null) {
            mListener.onCancelInput();
            return;
        }
        final boolean ignoreModifierKey = mIsRepeatable && key.isModifier();
        final boolean groupKey = key.isGroupKey() && mTimerProxy.isGroupMode();
        final int code = key.code;
        // A group key sends the code of its group.
        final int outputCode = groupKey ? key.getGroup() : code;
        if (!ignoreModifierKey && (key.isEnabled() || groupKey)) {
            sTimeRecorder.recordCodeInput(outputCode, eventTime);
            if (outputCode == Key.CODE_OUTPUT_TEXT) {
                mListener.onTextInput(key.getOutputText());
            } else if (outputCode != Key.CODE_UNSPECIFIED) {
                mListener.onCodeInput(outputCode, x, y);
            }
        }
        notifyKeyRepeat(key, code, false);
    }

    /**
     * Trackers are recreated on demand by getPointerTracker after this.
     */
    public static void clearInstances() {

        sInstances.clear();
        if (sPointerQueue != null)
            sPointerQueue.clear();

    }

    /**
     * Only the pressed look is cleared; each tracker keeps its current key.
     */
    public static void releaseAllKeys() {
        final int trackersSize = sInstances.size();
        for (int i = 0; i < trackersSize; ++i) {
            final PointerTracker tracker = sInstances.get(i);
            tracker.releaseKey(tracker.mCurrentKey);
        }
    }

    /**
     * Delete shows the gesture key preview; other keys show a preview unless it is disabled, a
     * gesture runs, or gestures are active and typing is fast. Shift also presses its paired keys,
     * and a group key in group mode presses its group key and the other members of its group.
     */
    private void pressKey(long eventTime, Key keyCandidate) {
        if (keyCandidate == null) return;

        int primaryKey = keyCandidate.code;
        final boolean dispatch = (keyCandidate.isEnabled())
                || (keyCandidate.isGroupKey() && mTimerProxy.isGroupMode());
        if (!dispatch) return;

        if (primaryKey == Key.CODE_DELETE) {
            mDrawingProxy.showGestureKeyPreview(this);
        } else if (!keyCandidate.isPreviewDisabled() &&
                !sInGestureMode &&
                !(sGestureActive && sTimeRecorder.isFastTyping(eventTime))) {
            mDrawingProxy.showKeyPreview(this);
        }

        keyCandidate.onPressed();
        mDrawingProxy.invalidateKey(keyCandidate);

        final boolean isCancel = primaryKey == Key.CODE_SHIFT;

        if (isCancel) {
            for (Key key : mKeyboard.pairedKeys) {
                if (key != keyCandidate) {
                    key.onPressed();
                    mDrawingProxy.invalidateKey(key);
                }
            }
        }

        if (keyCandidate.isGroupKey() && mTimerProxy.isGroupMode()) {
            final int selectedGroup = keyCandidate.getGroup();
            Key keyGroup = mKeyboard.getGroupKey(selectedGroup);
            if (keyGroup != null) {
                keyGroup.onPressed();
                mDrawingProxy.invalidateKey(keyGroup);
            }
            // And press all other keys of the group.
            for (Key key : mKeyboard.groupKeys) {
                if (key != keyCandidate && key.getGroup() == selectedGroup) {
                    key.onPressed();
                    mDrawingProxy.invalidateKey(key);
                }
            }
        }
    }

    /**
     * The preview is dismissed even for a null key. Group members are released whether or not
     * group mode is still on, so a press made in group mode is undone after it ends.
     */
    private void releaseKey(Key key) {

        mDrawingProxy.dismissKeyPreview(this);
        if (key == null) return;

        key.onReleased();
        mDrawingProxy.invalidateKey(key);

        final int primaryKey = key.code;
        final boolean isCancel = primaryKey == Key.CODE_SHIFT;
        if (isCancel) {
            for (Key aKey : mKeyboard.pairedKeys) {
                if (aKey != key) {
                    aKey.onReleased();
                    mDrawingProxy.invalidateKey(aKey);
                }
            }
        }

        if (key.isGroupKey()) {
            final int selectedGroup = key.getGroup();
            Key keyGroup = mKeyboard.getGroupKey(selectedGroup);
            if (keyGroup != null) {
                keyGroup.onReleased();
                mDrawingProxy.invalidateKey(keyGroup);
            }
            // release all other keys of the group
            for (Key flickKey : mKeyboard.groupKeys) {
                if (flickKey != key && flickKey.getGroup() == selectedGroup) {
                    flickKey.onReleased();
                    mDrawingProxy.invalidateKey(flickKey);
                }
            }
        }
    }

    /**
     * Set by resolveKeyAt, on each down and each restart.
     */
    public final long getLastEventTime() {
        return mLastEventTime;
    }

    public final GestureStrokeWithPreviewPoints getGestureStroke() {
        return mGestureStroke;
    }

    public final Key getCurrentKey() {
        return mCurrentKey;
    }

    public final Key getKeyAt(int x, int y) {
        return mKeyDetector.getKeyAt(x, y);
    }

    public final int getLastX() {
        return mLastX;
    }

    public final int getLastY() {
        return mLastY;
    }

    // (1) The first finger down
    public final void onTouchDown(int x, int y, long eventTime,
            PointerTracker$KeyEventHandler keyEventHandler) {
        // Proxies, listener and detector are taken from the handler on every down, so a more keys
        // panel takes over input. setListener is static and changes the listener of every tracker.
        mDrawingProxy = keyEventHandler.getDrawingProxy();
        mTimerProxy = keyEventHandler.getTimerProxy();

        setListener(keyEventHandler.getKeyboardActionListener());
        updateKeyDetector(keyEventHandler.getKeyDetector());

        // Naive up-to-down noise filter.
        if (eventTime >= mUpTime && eventTime - mUpTime < sTrackerParams.touchNoiseThresholdTime) {
            // A down soon after this pointer's last up and close to its last position is taken as
            // noise: within the time threshold, a 6 px distance with a 10 px distance threshold
            // ignores the whole touch.
            final int distance = (int) Math.hypot(x - mLastX, y - mLastY);
            if (distance < sTrackerParams.touchNoiseThresholdDistance) {
                // Ignore putative accidental noise.
                mIgnoreEvents = true;
                return;
            }
        }

        final Key key = getKeyAt(x, y);
        mBogusDetector.onDown(x, y);

        PointerTrackerQueue queue = sPointerQueue;
        if (queue != null) {
            // A modifier down first lets the queue release older pointers; then this pointer joins
            // the queue.
            if (key != null && key.isModifier()) {
                queue.releaseOlderThan(null, eventTime);
            }
            queue.add(this);
        }

        onDownEvent(x, y, eventTime);

        if (!sGestureActive) return;

        // Path tracking needs a keyboard that supports it, or gestures on all keys pressed off
        // space, outside any more keys panel, on a key whose code is at least 32.
        mPathTracking = (mKeyboard != null &&
                key != null &&
                (mKeyboard.id.supportsPathTracking() || (mKeyboard.id.gestureOnAllKeys && key.code != Key.CODE_SPACE)) &&
                (!mInMoreKeysPanel) &&
                (key.code >= 32));
        // Split keyboards in the current orientation turn path tracking off.
        if (mPathTracking) {
            if (mListener.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                mPathTracking = !SettingsValues.getInstance().splitPortrait;
            } else {
                mPathTracking = !SettingsValues.getInstance().splitLandscape;
            }
        }

        if (mPathTracking) {
            // Only the first pointer sets the gesture start time; a later pointer starts its
            // stroke on the shared time base.
            int queuing = queue == null ? 1 : queue.size();
            if (queuing == 1) {
                sGestureStartTime = eventTime;
            }
            mGestureStroke.startStroke(x, y, eventTime, sGestureStartTime, sTimeRecorder.getLastTypingTime());
        }
    }

    /**
     * Ignores the rest of the touch and leaves the queue; the current key stays set but is drawn
     * released.
     */
    public final void abortTouch() {
        mIgnoreEvents = true;
        releaseKey(mCurrentKey);
        PointerTrackerQueue queue = sPointerQueue;
        if (queue != null) {
            queue.remove(this);
        }
    }

    public final void setKeyboardPadding(int padding) {
        mKeyboardPadding = padding;
    }

    public final void setKeyboardOffsetX(int offsetX) {
        mKeyboardOffsetX = offsetX;
    }

    public final void setOrientationLimit(int limit) {
        mOrientationLimit = limit;
    }

    public final void setScaleFactor(float scaleFactor) {
        mScaleFactor = scaleFactor;
    }

    public final void setKeyboardOffsetY(int offsetY) {
        mKeyboardOffsetY = offsetY;
    }

    /**
     * The queue treats a pointer that has slid off its first key as sliding.
     */
    @Override
    public final boolean isSliding() {
        return mKeyHandled;
    }

    @Override
    public final boolean isModifier() {
        return mCurrentKey != null && mCurrentKey.isModifier();
    }

    /**
     * Runs the full end of touch, which may type the current key, then ignores the events still to
     * come.
     */
    @Override
    public final void cancelTracking(long eventTime) {
        finishTouchTracking(eventTime);
        mIgnoreEvents = true;
    }

    /**
     * Delete is typed at the down point and other keys at their own position; the time is taken
     * now because the repeat timer calls this with no event.
     */
    public final void fireKeyCallback(Key key) {
        if (key != null) {
            if (key.code == Key.CODE_DELETE) {
                dispatchKeyEvent(mDownX, mDownY, SystemClock.uptimeMillis(), key);
            } else {
                dispatchKeyEvent(key.getX(), key.getY(), SystemClock.uptimeMillis(), key);
            }
            mTimerProxy.startTypingStateTimer(key);
        }
    }

    /**
     * Abort the current touch and continue tracking in the more keys panel.
     */
    public final void onShowMoreKeys(int x, int y, MoreKeysPanel panel) {
        // The touch is aborted before the flag is set, so the new down inside the panel starts
        // with path tracking off; the panel acts as the handler.
        abortTouch();
        mInMoreKeysPanel = true;
        onTouchDown(x, y, SystemClock.uptimeMillis(), panel);
    }

    public final void setSkipNextRelease() {
        this.mCancelNext = true;
    }

    public final void onUpEvent(int x, int y, long eventTime) {
        // A running G-spot timer stops once the finger lifts.
        if (mTimerProxy.isGSpotTimerRunning())
            mTimerProxy.cancelGSpotTimer();

        PointerTrackerQueue queue = sPointerQueue;
        // Outside gesture mode, lifting a modifier releases every other queued pointer, and any
        // other key releases only older ones.
        if (queue != null && !sInGestureMode) {
            if (mCurrentKey != null && mCurrentKey.isModifier())
                queue.releaseExcept(this, eventTime);
            else queue.releaseOlderThan(this, eventTime);
        }

        GestureDetectManager manager = mListener.getGestureDetectManager();
        if (manager != null) {
            manager.onTouchUp(x, y - mKeyboardOffsetY);
        }
        // Stored for the noise filter of the next down.
        mUpTime = eventTime;
        finishTouchTracking(eventTime);
        // The pointer leaves the queue only after finishTouchTracking, so its queue size and
        // oldest checks still count this pointer.
        if (queue != null) {
            queue.remove(this);
        }
    }

    /**
     * For example, offsets of 40 and 10 with padding 5 give 55, which is subtracted from the y of
     * gesture points sent to the listener.
     */
    public final void computeTotalOffset() {
        mTotalOffset = mKeyboardOffsetY + mKeyboardOffsetX
                + mKeyboardPadding;
    }

    public final void onPointerAction(int actionMasked, int x, int y, long eventTime, PointerTracker$KeyEventHandler keyEventHandler) {
        switch (actionMasked) {
        case MotionEvent.ACTION_MOVE:
            // The move has no motion event, so no historical points are added.
            onMoveEvent(x, y, eventTime, null);
            break;
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            onTouchDown(x, y, eventTime, keyEventHandler);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            onUpEvent(x, y, eventTime);
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancel clears all touch state and types nothing; it does not set mIgnoreEvents,
            // and it leaves gesture mode as it is.
            PointerTrackerQueue queue = sPointerQueue;
            if (queue != null) {
                queue.releaseOlderThan(this, eventTime);
                queue.remove(this);
            }
            GestureDetectManager manager = mListener.getGestureDetectManager();
            if (manager != null) {
                manager.setEnabled(false);
            }
            mBufferedPoints.clear();
            mTimerProxy.cancelKeyTimers();
            if (mSwiping) {
                mDrawingProxy.stopSwipe();
                mSwiping = false;
            }

            releaseKey(mCurrentKey);
            mKeyHandled = false;
            mIsRepeatable = false;
            if (mInMoreKeysPanel) {
                mDrawingProxy.dismissMoreKeysPanel();
                mInMoreKeysPanel = false;
            }
            mCancelNext = false;
            break;
        }
    }

    // Names the views use for the members above.

    public static PointerTracker getInstance(int id, PointerTracker$KeyEventHandler handler) {
        // Same as getPointerTracker.
        return getPointerTracker(id, handler);
    }

    public static void releaseAllPointers() {
        releaseAllKeys();
    }

    public final Key getKey() {
        return mCurrentKey;
    }

    /**
     * A long press did the key's job (its single more key or its action): the key repeat stops
     * and the release types nothing.
     */
    public final void onLongPressed() {
        // Stops the repeat and other key timers, and skips the release that would otherwise type
        // the key.
        mTimerProxy.cancelKeyTimers();
        setSkipNextRelease();
    }

    public final void cancelCurrentTouch() {
        abortTouch();
    }

    /**
     * True after a modifier key was slid off.
     */
    public final boolean isRepeatingKey() {
        return mIsRepeatable;
    }

    /**
     * Types the key again (key repeat of the navigation keys).
     */
    public final void repeatKey(Key key) {
        fireKeyCallback(key);
    }

    /**
     * Same as onShowMoreKeys.
     */
    public final void onShowMoreKeysPanel(int x, int y, MoreKeysPanel panel) {
        onShowMoreKeys(x, y, panel);
    }

    public final void processMotionEvent(int action, int x, int y, long eventTime,
            PointerTracker$KeyEventHandler handler) {
        onPointerAction(action, x, y, eventTime, handler);
    }

    /** Whether the keyboard shown takes gestures (swipe typing or gesture shortcuts). */
    public static void setGestureEnabled(boolean enabled) {
        // Overrides the capability that setKeyDetector took from the keyboard id, until the next
        // detector is set.
        sKeyboardGestureCapable = enabled;
        updateGestureState();
    }

    /** Whether the path of a text gesture is tracked over the keys. */
    public static void setTextGestureEnabled(boolean enabled) {
        // Only affects the restart-on-fast-slide rule in onMoveEvent.
        sPathTrackingEnabled = enabled;
    }
}
