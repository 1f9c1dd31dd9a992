/*
 * Creates threads named "Executor - " plus a fixed id, so each single-thread executor made per id
 * shows that id in its thread name.
 */
package com.quadeno.inputmethod.labankey;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

class ExecutorUtils$ThreadFactoryWithId implements ThreadFactory {
    private final String threadId;

    public ExecutorUtils$ThreadFactoryWithId(final String id) {
        this.threadId = id;
    }

    @Override
    public Thread newThread(@NonNull final Runnable r) {
        return new Thread(r, "Executor - " + this.threadId);
    }
}
