/*
 * Background task that prepares the gesture data directory and runs the detector's native
 * initialisation for one keyboard mode. It then reports back on the main thread through the
 * detector's WaitingInitInvoker.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.quadeno.labankey.report.actionlog.counter.CounterLogger;

import java.io.File;

class GestureDetector$InitAsyncThread extends AsyncTask<Object, Integer, Void> {
    final GestureDetector detector;
    private int mode;

    public GestureDetector$InitAsyncThread(GestureDetector detector, int mode) {
        this.detector = detector;
        this.mode = mode;
    }

    @Override
    protected final Void doInBackground(Object... params) {
        // The first parameter must be the AssetManager that GestureDetector.initGesture passes to
        // execute.
        AssetManager mgr = (AssetManager)params[0];
        File file = new File(GestureDetector.gestureDataDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        this.detector.setFilePathNative(GestureDetector.gestureDataDir);
        File filesDir = new File(this.detector.context.getFilesDir().getAbsoluteFile().toString());
        long size = filesDir.getUsableSpace();
        // Native file writing is switched off when the files directory has less than 20971520
        // bytes (20 MiB) free.
        if (size < 20971520L) {
            this.detector.setFlagWriteFileNative(0);
        } else {
            this.detector.setFlagWriteFileNative(1);
        }
        // Holding the detector's lock keeps out any other code that synchronizes on getLock while
        // native resources are cleared and rebuilt.
        synchronized (this.detector.lock) {
            this.detector.callClearResourcesNative();
            int code = this.detector.initNative(mgr, this.mode);
            // A result of 0 means failure: resources are released again, and lockInit makes every
            // later initGesture call do nothing. Any other result notifies the init callback.
            if (code == 0) {
                this.detector.callClearResourcesNative();
                this.detector.lockInit();
                CounterLogger.incrementCounter(this.detector.context, 1, "swipe_init_false");
            }

            if (code != 0) {
                this.detector.notifyInitFinished();
            }
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Void result) {
        // This runs after success and failure alike, so the invoker decides whether to mark setup
        // finished or to start it again.
        this.detector.waitingInitInvoker.onInitFinished(this.mode);
    }
}
