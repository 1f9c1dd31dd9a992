/*
 * Shuts down its executor and removes it from the shared id map, so getExecutor later builds a
 * fresh one for that id.
 */
package com.quadeno.inputmethod.labankey;

import java.util.concurrent.ExecutorService;

final class ExecutorUtils$1 implements Runnable {
    ExecutorService executor;

    @Override
    public final void run() {
        this.executor.shutdown();
        ExecutorUtils.executorsById.values().remove(this.executor);
    }
}
