/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ConcurrentUtils {
    private ConcurrentUtils() {
    }

    /**
     * A pool of named daemon threads; at least one thread runs even when core is 0.
     */
    public static ExecutorService newFixedThreadPool(final String name, int core, int max) {
        int threads = Math.max(1, Math.max(core, max));
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
