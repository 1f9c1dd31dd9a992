/*
 * A registry of single-thread executors keyed by id. Each id maps to one executor, created on
 * first request and reused afterwards, so tasks that share an id run one at a time in submission
 * order.
 */
package com.quadeno.inputmethod.labankey.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtils {
    private static final ConcurrentHashMap executors = new ConcurrentHashMap();

    public static ExecutorService getExecutor(String executorId) {
        ExecutorService executorService = (ExecutorService) executors.get(executorId);
        if (executorService == null) {
            // Rechecked under the lock so that two threads asking for the same new id do not both
            // create an executor.
            synchronized (executors) {
                executorService = (ExecutorService) executors.get(executorId);
                if (executorService == null) {
                    executorService = Executors.newSingleThreadExecutor(new ExecutorUtils$ThreadFactoryWithId(executorId));
                    executors.put(executorId, executorService);
                }
            }
        }
        return executorService;
    }
}
