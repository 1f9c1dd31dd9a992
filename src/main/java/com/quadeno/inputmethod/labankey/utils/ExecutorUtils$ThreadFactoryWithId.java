/*
 * A thread factory that names each thread "Executor - " plus its executor id, so the threads of
 * ExecutorUtils' executors can be told apart.
 */
package com.quadeno.inputmethod.labankey.utils;

import java.util.concurrent.ThreadFactory;

class ExecutorUtils$ThreadFactoryWithId implements ThreadFactory {
    private final String executorId;

    public ExecutorUtils$ThreadFactoryWithId(String executorId) {
        this.executorId = executorId;
    }

    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "Executor - " + this.executorId);
    }
}
