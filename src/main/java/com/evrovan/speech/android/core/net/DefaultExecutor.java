/*
 * Process-wide task runner built on a ThreadPoolExecutor with 40 core and 40 maximum threads, an
 * unbounded queue and a 60-second keep-alive. The private constructor fills the static executor
 * field when the holder class first loads.
 */
package com.evrovan.speech.android.core.net;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultExecutor implements IExecutor {

    public static class ExecutorHolder {
        private ExecutorHolder () {

        }
        public static DefaultExecutor executor = new DefaultExecutor();
    }

    public static DefaultExecutor getInstance () {
        return ExecutorHolder.executor;
    }

    private DefaultExecutor () {
        // With an unbounded queue the pool never grows past its core size, so at most 40 tasks run
        // at once and the rest wait in the queue.
        executor = new ThreadPoolExecutor(
                40,
                40,
                60,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<>()
        );
        // Lets even core threads exit after 60 idle seconds, so an idle pool shrinks to zero
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }
    private static ThreadPoolExecutor executor;

    @Override
    public void execute (Runnable runnable) {
        // A null task is dropped silently here instead of reaching ThreadPoolExecutor, which would
        // throw.
        if (runnable == null) return;
        executor.execute(runnable);
    }

    @Override
    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    @Override
    public void shutdownNow() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }
}
