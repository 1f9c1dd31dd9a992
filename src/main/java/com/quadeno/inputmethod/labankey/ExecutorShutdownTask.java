package com.quadeno.inputmethod.labankey;

import java.util.concurrent.ExecutorService;

/**
 * executor must be set before run. Queued tasks still finish after shutdown, and removing the
 * entry lets the next getExecutor for that name create a fresh executor.
 */
final class ExecutorShutdownTask implements Runnable{

    ExecutorService executor;

    @Override
    public final void run() {
        executor.shutdown();
        // the map is keyed by name, so remove the entry by its value
        ExecutorUtils.executorsById.values().remove(executor);
    }
}
