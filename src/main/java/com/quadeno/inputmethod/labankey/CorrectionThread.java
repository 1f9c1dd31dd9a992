/*
 * Runs key-by-key correction on a worker thread: input threads queue KeyCodeInfo tasks in
 * pendingTasks under sessionLock and wake the worker through workerLock, and run() polls them and
 * calls LatinIME. Task type 1 starts a session, 2 feeds a key within it, 3 computes suggestions
 * and 4 ends it. getSuggestions queues a type 3 task and sleeps in 1 ms steps until the worker
 * sets resultReady or the session ends. After finishSession(true) a backspace session stays
 * pending, and the next onKeyInput first ends the old native session and waits for the worker to
 * clear resetPending.
 */
package com.quadeno.inputmethod.labankey;

import java.util.ArrayList;
import java.util.LinkedList;

public class CorrectionThread extends Thread {

    private final Object sessionLock = new Object();
    private final Object workerLock = new Object();
    private LatinIME latinIme;
    /**
     * Becomes true when fillCorrectionSession succeeds in onKeyInput and false when the session is
     * finished or aborted; finishSession and getSuggestions return early while it is false.
     */
    private volatile boolean sessionActive;
    private volatile boolean resultReady;
    private volatile boolean running;
    /**
     * Set by onKeyInput when it queues an end task, cleared by the worker once that task is
     * handled; onKeyInput polls it.
     */
    private volatile boolean resetPending;
    private LinkedList pendingTasks;
    private CorrectionSession correctionSession;
    private BackspaceSession backspaceSession;
    private ArrayList suggestions;

    public CorrectionThread(LatinIME latinIme) {
        super("Correction worker");
        this.latinIme = latinIme;
        pendingTasks = new LinkedList();
        running = true;
        sessionActive = false;
        resultReady = false;

        correctionSession = new CorrectionSession();
        backspaceSession = new BackspaceSession();
        resetPending = false;
    }

    /**
     * Runs on the worker after a failed LatinIME call: the queue is emptied, then
     * finishSession(false) queues an end task so the native correction is still ended. The nested
     * sessionLock is re-entrant.
     */
    private void abortSession() {
        synchronized (sessionLock) {
            pendingTasks.clear();
            finishSession(false);
            sessionActive = false;
        }
    }

    public final void clearPendingTasks() {
        synchronized (sessionLock) {
            pendingTasks.clear();
            resultReady = false;
        }
    }

    // invoke before committing text
    public final void finishSession(boolean enableBackspace) {
        if (!sessionActive) {
            return;
        }
        synchronized (sessionLock) {
            // Example: with two key codes recorded and enableBackspace true, the session is kept,
            // marked extended and pending, and -4 is appended; a session with one key or already
            // extended is ended instead.
            if (enableBackspace && !backspaceSession.extended && backspaceSession.keyCodes.size() > 1) {
                backspaceSession.extended = true;
                backspaceSession.pending = true;
                backspaceSession.keyCodes.add(-4);
            } else {
                backspaceSession.extended = false;
                backspaceSession.pending = false;
                sessionActive = false;
                pendingTasks.clear();
                // task type 4: end of correction
                pendingTasks.add(new KeyCodeInfo(0, 0, -30, 4));
            }
        }
        // The worker may be blocked in workerLock.wait(), so queued work is followed by a notify.
        synchronized (workerLock) {
            workerLock.notify();
        }
    }

    public final ArrayList getSuggestions() {
        if (!sessionActive) {
            return null;
        }
        synchronized (sessionLock) {
            // A false result from LatinIME means this call yields no suggestions.
            if (!latinIme.prepareCorrectionSession(correctionSession)) {
                return null;
            }
            resultReady = false;
        }
        if (correctionSession.position == -1) {
            return null;
        }
        // While a backspace session is pending, allowsSegment stays true only for the single code
        // point 116 or 84; false forces suggestions even when shouldSkipSuggestions asks to skip.
        boolean allowsSegment = true;
        if (backspaceSession.pending) {
            if (correctionSession.codePointCount == 1) {
                int i = correctionSession.inputCodes[0];
                if (!(i == 116 || i == 84)) {
                    allowsSegment = false;
                }
            } else {
                allowsSegment = false;
            }
        }
        if(latinIme.shouldSkipSuggestions(correctionSession) && allowsSegment){
            return null;
        }
        synchronized (sessionLock) {
            // task type 3: compute suggestions
            pendingTasks.add(new KeyCodeInfo(0, 0, -29, 3));
        }
        synchronized (workerLock) {
            workerLock.notify();
        }
        // Ends when the worker finishes the type 3 task or the session ends; a session that ends
        // first yields null.
        while (!resultReady && sessionActive) {
            try {
                Thread.sleep(1);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        return resultReady ? suggestions : null;
    }


    public final void onKeyInput(int x, int y, int keyCode) {
        if (pendingTasks == null) {
            return;
        }

        // A pending backspace session has to end its native correction before a new one starts, so
        // an end task is queued and this thread waits for the worker.
        if (sessionActive && backspaceSession.pending) {
            synchronized (sessionLock) {
                sessionActive = false;
                pendingTasks.clear();
                pendingTasks.add(new KeyCodeInfo(0, 0, -30, 4));

                resetPending = true;
            }
            synchronized (workerLock) {
                workerLock.notify();
            }
            // wait up to about 4000 ms for the worker to end the session
            int counter = 0;
            // If the worker never handles the task, counter reaches 4000 after 4000 sleeps of at
            // least 1 ms and this key is returned without being queued.
            while (resetPending && counter < 4000) {
                counter++;
                try {
                    Thread.sleep(1);
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
            if (counter >= 4000) {
                return;
            }
        }

        synchronized (sessionLock) {
            if (!sessionActive) {
                // clearPendingTasks also resets resultReady, so a result from the previous session
                // is not returned.
                clearPendingTasks();
                correctionSession = new CorrectionSession();

                // A fresh BackspaceSession is made only when none is pending; a pending one keeps
                // its key codes and gets this key appended.
                if (!backspaceSession.pending) {
                    backspaceSession = new BackspaceSession();
                    correctionSession.backspaceSession = backspaceSession;
                } else {
                    backspaceSession.keyCodes.add(keyCode);
                }

                // When LatinIME cannot fill the session, nothing is queued and sessionActive stays
                // false, so the next key tries again.
                if (latinIme.fillCorrectionSession(correctionSession)) {
                    // task type 1: start of correction
                    pendingTasks.add(new KeyCodeInfo(x, y, keyCode, 1));
                    sessionActive = true;
                }
                // The link is needed only during fillCorrectionSession; the type 3 task sets it
                // again around getCorrectionSuggestions.
                correctionSession.backspaceSession = null;
                backspaceSession.pending = false;

            } else {
                backspaceSession.keyCodes.add(keyCode);
                // task type 2: key code within a correction
                pendingTasks.add(new KeyCodeInfo(x, y, keyCode, 2));
            }
        }

        synchronized (workerLock) {
            workerLock.notify();
        }
    }

    public final void terminate() {
        synchronized (workerLock) {
            // Setting the flag under workerLock and notifying lets a waiting worker wake, loop and
            // see running is false.
            running = false;
            workerLock.notify();
        }
    }

    @Override
    @SuppressWarnings({"WaitNotInLoop", "BusyWait", "SleepWhileInLoop"})
    public final void run() {
        if (latinIme == null || pendingTasks == null) {
            return;
        }
        while (true) {
            if (!running)
                break;
            boolean runNext;
            synchronized (sessionLock) {
                runNext = !pendingTasks.isEmpty();
            }
            if (runNext) {
                KeyCodeInfo task;
                synchronized (sessionLock) {
                    task = (KeyCodeInfo) pendingTasks.poll();
                }
                switch (task.getType()) {
                    case 2: // key code within a correction
                        try {
                            if (!latinIme.queryGestureSuggestions(task.getX(), task.getY(), task.getKeyCode(),
                                    task.getPointerId(), task.getEventTime())) {
                                abortSession();
                            }
                        } catch (Exception e) {
                            abortSession();
                            e.printStackTrace();
                        }
                        break;

                    case 1: // start of correction
                        CorrectionSession session;
                        session = correctionSession;
                        if (!latinIme.initCorrection(session)) {
                            abortSession();
                            break;
                        }
                        if (!latinIme.startCorrection(session)) {
                            abortSession();
                        }
                        break;

                    case 4: // end of correction
                        synchronized (sessionLock) {
                            latinIme.endCorrection();
                            resultReady = false;
                            resetPending = false;
                        }
                        break;

                    case 3: // compute suggestions
                        CorrectionSession currentSession;
                        synchronized (sessionLock) {
                            currentSession = correctionSession;
                            currentSession.backspaceSession = backspaceSession;
                        }
                        // Runs outside sessionLock, so input threads can keep queuing keys while
                        // suggestions are computed.
                        suggestions = latinIme.getCorrectionSuggestions(currentSession);
                        synchronized (sessionLock) {
                            correctionSession.backspaceSession = null;
                            resultReady = true;
                        }
                        break;
                }
                // current task is done
            } else {
                // no tasks pending
                synchronized (workerLock) {
                    try {
                        boolean idle;
                        synchronized (sessionLock) {
                            idle = pendingTasks.isEmpty();
                        }
                        // Producers add under sessionLock and then notify under workerLock, which
                        // this thread holds until wait() releases it, so a task queued after the
                        // check still wakes the worker.
                        if (idle && running) {
                            workerLock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /** Deactivating ends the running session (as before a commit); activating waits for the next key. */
    public final void setActive(boolean active) {
        if (!active) {
            finishSession(false);
        }
    }
}
