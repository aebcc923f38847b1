/*
 * Lazily creates one process-wide cached thread pool and runs submitted tasks on it; the pool adds
 * threads on demand and reuses idle ones.
 */
package com.xh.questiontype.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    private static volatile ExecutorService sCachedExecutor;

    private ThreadPoolUtils() {}

    private static ExecutorService getCachedExecutor() {
        // Double-checked locking on a volatile field: a thread that sees it non-null also sees a
        // fully built executor.
        if (sCachedExecutor == null) {
            synchronized (ThreadPoolUtils.class) {
                if (sCachedExecutor == null) {
                    sCachedExecutor = Executors.newCachedThreadPool();
                }
            }
        }
        return sCachedExecutor;
    }

    public static void execute(Runnable runnable) {
        getCachedExecutor().execute(runnable);
    }
}
