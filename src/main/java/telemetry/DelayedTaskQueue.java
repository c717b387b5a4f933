/*
 * Schedules runnables after a delay under an int token, and can quit.
 */
package telemetry;

public interface DelayedTaskQueue {

    boolean quitSafely();

    boolean postDelayed(Runnable task, int token, long delayMillis);
}
