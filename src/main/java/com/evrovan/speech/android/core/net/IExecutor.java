package com.evrovan.speech.android.core.net;

/**
 * Task runner contract through which the engine submits request tasks.
 */
public interface IExecutor {
    void execute (Runnable runnable);
    void shutdown ();
    void shutdownNow ();
}
