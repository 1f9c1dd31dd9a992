/*
 * Handles two messages on the keyboard view's thread, each carrying a PointerTracker in msg.obj.
 * One hides that pointer's hint view. The other starts an IconDeleteDrawingTrigger for the key
 * under the tracker on a small thread pool, keeping at most one trigger at a time. Messages are
 * dropped when getOwner returns null.
 */
package com.android.inputmethod.keyboard;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.StaticInnerHandlerWrapper;
import com.quadeno.labankey.report.Crashlytics;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Hides pointer hint views and runs the icon delete drawing of the pressed key.
 */
public class MainKeyboardView$DrawingHandler extends StaticInnerHandlerWrapper<MainKeyboardView> {
    static final int MSG_RESET_PREVIEW = 0;
    static final int MSG_SLOW_SWIPE = 2;
    private MainKeyboardView$IconDeleteDrawingTrigger mDeleteTrigger;
    final MainKeyboardView keyboardView;

    /**
     * One core thread, at most two threads and a queue of one; a submission beyond that is
     * rejected with an exception, which the catch below reports.
     */
    private ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 2, 1000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1));

    public MainKeyboardView$DrawingHandler(MainKeyboardView keyboardView, MainKeyboardView owner) {
        super(owner);
        this.keyboardView = keyboardView;
        mExecutor.allowCoreThreadTimeOut(true);
    }

    @Override
    public final void handleMessage(Message msg) {
        MainKeyboardView view = getOuterInstance();
        if (view == null) return;
        PointerTracker tracker = (PointerTracker)msg.obj;
        switch (msg.what) {
            case MSG_RESET_PREVIEW:
                TextView caption = view.pointerHintViews.get(tracker.pointerId);
                if (caption != null) {
                    caption.setVisibility(View.INVISIBLE);
                }
                break;
            case MSG_SLOW_SWIPE:
                try {
                    // While a trigger is still running, a new press starts nothing; if the running
                    // one is complete, its direction is reset so it slides out again. A finished
                    // trigger is finished again to clear the key offset, then replaced.
                    if (mDeleteTrigger != null) {
                        if (!mDeleteTrigger.finished) {
                            if (mDeleteTrigger.isComplete()) mDeleteTrigger.reset();
                            return;
                        } else {
                            if(mDeleteTrigger != null)
                                mDeleteTrigger.finish();
                            mDeleteTrigger = null;
                        }
                    }
                    Key currentKey = tracker.getCurrentKey();
                    if (currentKey == null) return;
                    // The key's left x is the distance the animation travels.
                    mDeleteTrigger = new MainKeyboardView$IconDeleteDrawingTrigger(keyboardView, currentKey,
                            currentKey.getIconDrawable(keyboardView.getContext(), view.keyboard.iconsSet, 255), currentKey.getLeft());
                    mExecutor.submit(mDeleteTrigger);
                } catch (Exception e) {
                    Crashlytics.recordNonNetworkException(e);
                }
                break;
        }
    }

}
