/*
 * A Handler that holds its owner only through a weak reference, so queued messages do not keep the
 * owner reachable. getOuterInstance returns null once the owner has been collected, and the
 * constructor rejects a null owner.
 */
package com.quadeno.inputmethod.labankey;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class StaticInnerHandlerWrapper<T> extends Handler {

    private final WeakReference<T> outerInstance;

    public StaticInnerHandlerWrapper(T outerInstance) {
        if (outerInstance == null) {
            throw new NullPointerException("outerInstance is null");
        }
        this.outerInstance = new WeakReference<T>(outerInstance);
    }

    public final T getOuterInstance() {
        return outerInstance.get();
    }
}
