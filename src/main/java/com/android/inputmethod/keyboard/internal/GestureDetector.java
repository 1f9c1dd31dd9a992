/*
 * Java side of a native swipe-gesture engine: it forwards touch points, keyboard geometry and
 * dictionary buffers to native methods, and turns the native result buffers into word lists. Setup
 * goes through initGesture, which records the request in WaitingInitInvoker and starts an
 * InitAsyncThread. When the task ends it calls onInitFinished, which either sets initState to
 * FINISH or runs initGesture again. initState gates addPoint and decides whether reloadGestureData
 * reruns init now or after the current run. The lock object is shared with the task, so native
 * setup does not overlap callers that synchronize on getLock.
 */
package com.android.inputmethod.keyboard.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.internal.gesture.InitSwipeFinishCallback;
import com.android.inputmethod.keyboard.internal.gesture.InitSwipeFinishObservable;
import com.quadeno.inputmethod.labankey.DicTraverseSession;
import com.quadeno.inputmethod.labankey.DictionaryDownloadManager$Dictionary;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.inputlogics.GestureInternalManager;

import java.io.File;
import java.util.ArrayList;

public class GestureDetector implements InitSwipeFinishObservable {
    /**
     * Set by lockInit after a failed native init. Once true, initGesture only updates the context
     * and does nothing else for the rest of this object's life.
     */
    private boolean initLocked = false;
    private InitSwipeFinishCallback initFinishCallback;
    /**
     * Mode of the most recent accepted init. updateKeyHeightConfig recomputes ratios only when
     * called with this mode.
     */
    private int keyboardMode;
    Context context;

    private boolean enabled;
    GestureDetector$INIT_STATE initState = GestureDetector$INIT_STATE.NOT_INIT;

    GestureDetector$WaitingInitInvoker waitingInitInvoker = new GestureDetector$WaitingInitInvoker(this);
    /**
     * This is static and is rewritten by each initGesture run that gets past the state checks.
     * InitAsyncThread reads whatever path was set last.
     */
    static String gestureDataDir = "";

    /**
     * Key heights read from native code during initGesture, one for mode 1 and one for every other
     * mode. A value of 0 makes updateKeyHeightConfig keep the previous ratio.
     */
    private int originKeyHeightPrimary = 0;
    private int originKeyHeightSecondary = 0;
    /**
     * Ratios sent to native code by updateKeyHeightConfig. Both start at 1 until they are
     * computed.
     */
    private float configDiffX = 1;
    private float configDiffY = 1;
    /**
     * Set by markPendingToast and cleared by showBusyToast, so one mark gives at most one toast.
     */
    private boolean pendingToast = false;
    Object lock = new Object();

    public GestureDetector() {
        // Results are not used.
        new ArrayList<>();
        new ArrayList<>();
    }

    final native int initNative(AssetManager mgr, int mode);

    private native void clearOldGesturePathDataNative();

    private native void startProvideAssetNative(long dictPtr, boolean pinned, int[][] nodeBuffers, boolean[] nodeFlags);

    private native void addPointNative(int x, int y, int time);

    private native void addDensityNative(int screenW, int screenH);

    private native void initGestureKeyboardInfoNative(String kbName);

    private native void initGestureKeyboardInfoInMemNative(byte[] kbName);

    private native void forceReloadPathNative();

    private native void forceReloadDetectorNative();

    private native int getOriginKeyHeightNative();

    private native void setConfigDiffNative(float x, float y);

    private native void loadCrashlyticsNative();

    private native void getFullPredictedWordNative(long dictPtr, int[] nodeBuffers, int[] rtn);

    private native void deleteUserHistoryNative();

    private native void setDeleteHistoryWordFlagNative(int flag);

    private native void clearGestureNative();

    private native void setGestureDirNative(String filesDir);

    private native void enableGestureCompoundNative(int flag);

    private native void callOnBusyEngineNative(int msg);

    final native void setFilePathNative(String gestureDataDir);

    final native void setFlagWriteFileNative(int message);

    final native void callClearResourcesNative();

    public final void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public final void updateKeyHeightConfig(Keyboard keyboard, int keyboardMode) {
        if (keyboardMode == this.keyboardMode) {
            // Falls back to a second key code when the layout has no key for the first.
            Key key = keyboard.getKey(103);
            if (key == null) {
                key = keyboard.getKey(71);
            }

            if (this.keyboardMode == 1) {
                if (this.originKeyHeightPrimary != 0) {
                    // Ratio of the stored native key height to the current row pitch. For example,
                    // a stored 120 with key height 100 and vertical gap 20 gives 1.0, and with gap
                    // 0 gives 1.2. Mode 1 updates the X value, and every other mode updates the Y
                    // value.
                    this.configDiffX = ((float) this.originKeyHeightPrimary) / (key.height + keyboard.verticalGap);
                }
            } else if (this.originKeyHeightSecondary != 0) {
                this.configDiffY = ((float) this.originKeyHeightSecondary) / (key.height + keyboard.verticalGap);
            }

        }

        // Both values are sent on every call, even when the mode did not match and nothing was
        // recomputed.
        setConfigDiffNative(this.configDiffX, this.configDiffY);
    }

    public final void startProvideAsset(long dictPtr, boolean pinned, DicTraverseSession traverseSession) {
        startProvideAssetNative(dictPtr, pinned, traverseSession.nodeBuffers, traverseSession.nodeFlags);
    }

    public final void setInitFinishCallback(GestureInternalManager initFinishCallback) {
        this.initFinishCallback = initFinishCallback;
    }

    public final void addPoint(int x, int y, int downTime) {
        // Until setup finishes, points are not fed to the engine. The native busy call receives
        // message 1 instead.
        if (this.initState != GestureDetector$INIT_STATE.FINISH) {
            callOnBusyEngineNative(1);
        } else {
            addPointNative(x, y, downTime);
        }
    }

    public final void markPendingToast() {
        this.pendingToast = true;
    }

    /**
     * Setting NOT_INIT lets the next non-forced initGesture start a fresh run, unless init is
     * locked.
     */
    public final void reset() {
        callClearResourcesNative();
        this.initState = GestureDetector$INIT_STATE.NOT_INIT;
    }

    public final void clearGesture() {
        clearGestureNative();
    }

    public final void setGestureCompoundEnabled(boolean enable) {
        enableGestureCompoundNative(enable ? 1 : 0);
    }

    /**
     * Children are deleted before their directory, because a non-empty directory cannot be
     * deleted. Any exception ends the walk quietly and leaves the remaining files in place.
     */
    private static void deleteRecursively(File file) {
        try {
            if (file.isDirectory()) {
                File[] fileArray = file.listFiles();
                for (int i = 0, len = fileArray.length; i < len; i++) {
                    deleteRecursively(fileArray[i]);
                }
            }

            file.delete();
        } catch (Exception ignored) {
            return;
        }

    }

    public final void reloadGestureData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("generated_paths3", Context.MODE_PRIVATE);
        String newPath = DictionaryDownloadManager$Dictionary.getFilePath(context, 9);
        // commit writes the new path before the native reloads run. initGesture later reads it
        // back from this key and passes it to setGestureDirNative.
        preferences.edit().putString("gesture_data_key", newPath).commit();
        forceReloadPathNative();
        forceReloadDetectorNative();
        clearOldGesturePathDataNative();
        // If setup is done, it is rerun now with the last arguments. If setup is still running,
        // the retry flag makes onInitFinished start another run afterwards. In the NOT_INIT state
        // the reload is left for the next initGesture.
        if (initState == GestureDetector$INIT_STATE.FINISH) {
            waitingInitInvoker.retryInit();
        } else if (initState == GestureDetector$INIT_STATE.INITTING) {
            waitingInitInvoker.setRetryPending();
        }

    }

    public final ArrayList<String> getPredictedWords(DicTraverseSession dicTraverseSession, long previousWordPt) {
        ArrayList<String> predictedWord = new ArrayList<>();
        // The session's buffers are reused as output. Element 0 of the first buffer holds the word
        // count, and the second buffer holds the words as zero-terminated code points in fixed
        // slots of 48.
        int[] headerBuffer = dicTraverseSession.nodeCount;
        int[] wordBuffer = dicTraverseSession.beamScores;
        getFullPredictedWordNative(previousWordPt, headerBuffer, wordBuffer);
        int wordCount = headerBuffer[0];

        for (int wordIndex = 0; wordIndex < wordCount; wordIndex++) {
            // Word i starts at i*48 and ends at its first 0 or after 48 values. For example, with
            // a count of 2, word 1 is read from index 48 up to its first zero.
            int offset = wordIndex * 48;
            int length;
            for (length = 0; length < 48 && wordBuffer[offset + length] != 0; length++) {
            }
            // The int[] constructor treats the values as Unicode code points.
            predictedWord.add(new String(wordBuffer, offset, length));
        }
        // The native gesture state is cleared after every read, so each call takes exactly one
        // prediction result.
        clearGestureNative();
        return predictedWord;
    }

    /**
     * Exposes the monitor that InitAsyncThread holds during native setup, so callers can
     * synchronize their native calls with it.
     */
    public final Object getLock() {
        return this.lock;
    }

    public final void initGesture(Context context, Keyboard keyboard, int keyboardMode, boolean force) {
        this.context = context;
        // Once init is locked, only the context field above is updated.
        if (!this.initLocked) {
            if (keyboardMode == 1) {
                this.originKeyHeightPrimary = getOriginKeyHeightNative();
            } else {
                this.originKeyHeightSecondary = getOriginKeyHeightNative();
            }

            SettingsValues.refreshLocale(context);
            SharedPreferences preferences = context.getSharedPreferences("generated_paths3", Context.MODE_PRIVATE);
            String basePath = preferences.getString("gesture_data_key", "");
            setGestureDirNative(basePath);
            // The arguments are stored before the state checks below, so even a request that
            // returns early changes what the invoker uses when the current run ends.
            GestureDetector$WaitingInitInvoker.setParams(this.waitingInitInvoker, context, keyboard, keyboardMode);
            GestureDetector$INIT_STATE targetState = GestureDetector$INIT_STATE.INITTING;
            // With force set, the checks are skipped. Otherwise a run already in progress is left
            // alone, and a finished setup is redone only for a different keyboard mode.
            if (force) {
                this.keyboardMode = keyboardMode;
                this.initState = targetState;
            } else if (this.initState == GestureDetector$INIT_STATE.NOT_INIT) {
                this.initState = targetState;
                this.keyboardMode = keyboardMode;
            } else if (this.initState == targetState) {
                return;
            } else if (this.initState == GestureDetector$INIT_STATE.FINISH) {
                if (keyboardMode == this.keyboardMode) {
                    return;
                }

                this.initState = targetState;
                this.keyboardMode = keyboardMode;
            }

            gestureDataDir = context.getApplicationInfo().dataDir + File.separator + "generated_paths3" + File.separator;
            String dataDirPath = context.getApplicationInfo().dataDir + File.separator;
            // The folders generated_paths and generated_paths2 are removed on every run that gets
            // this far, while generated_paths3 is the current data folder.
            deleteRecursively(new File(dataDirPath + "generated_paths"));
            deleteRecursively(new File(dataDirPath + "generated_paths2"));
            DisplayMetrics displayMetrics = new DisplayMetrics();

            WindowManager windowsManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            // The display size reaches native code only when the window service is available.
            if (windowsManager != null) {
                windowsManager.getDefaultDisplay().getMetrics(displayMetrics);
                this.addDensityNative(displayMetrics.widthPixels, displayMetrics.heightPixels);
            }

            AssetManager mgr = context.getAssets();
            // The task reports this mode back, so onInitFinished can compare it with the latest
            // request.
            new GestureDetector$InitAsyncThread(this, this.keyboardMode).execute(mgr);
        }
    }

    public final void setKeyboardInfo(String kbName) {
        initGestureKeyboardInfoNative(kbName);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void loadCrashlytics() {
        loadCrashlyticsNative();
    }

    public final void notifyInitFinished() {
        // InitAsyncThread calls this after a non-zero init result. Nothing happens if no callback
        // was set.
        if (this.initFinishCallback != null) {
            this.initFinishCallback.onSwipeFinish();
        }
    }

    protected final void showBusyToast(Context context) {
        // The toast is shown once per markPendingToast, at the moment onInitFinished marks setup
        // finished.
        if (this.pendingToast) {
            Toast.makeText(context, context.getResources().getString(R.string.gesture_busy_engine), Toast.LENGTH_SHORT).show();
            this.pendingToast = false;
        }
    }

    public final void setDeleteHistoryWordFlag(int flag) {
        setDeleteHistoryWordFlagNative(flag);
    }

    public final void lockInit() {
        this.initLocked = true;
    }
}
