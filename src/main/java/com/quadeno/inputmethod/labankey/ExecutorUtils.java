package com.quadeno.inputmethod.labankey;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ExecutorService Utilities
 */
public class ExecutorUtils {
    /**
     * Holds one shared single-thread executor per id.
     */
    static final ConcurrentHashMap<String, ExecutorService> executorsById = new ConcurrentHashMap<>();

    /**
     * Get an ExecutorService from a pool by id.
     *
     * @param id Id of the executor.
     * @return the existing executor with this id, otherwise a new executor.
     */
    public static ExecutorService getExecutor(final String id) {
        // The lookup without a lock is the fast path; on a miss it is repeated under the lock.
        ExecutorService executor = executorsById.get(id);
        if (executor == null) {
            // synchronize get() and put() operations to guaranty that only a single executor is created for each id
            synchronized (executorsById) {
                executor = executorsById.get(id);
                if (executor == null) {
                    // One thread per id, so tasks for the same id run in submission order.
                    executor = Executors.newSingleThreadExecutor(new ExecutorUtils$ThreadFactoryWithId(id));
                    executorsById.put(id, executor);
                }
            }
        }
        return executor;
    }
}
