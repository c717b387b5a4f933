/*
 * Keeps only a weak reference, so the dispatcher never keeps the sink alive on its own.
 */
package telemetry;

import java.lang.ref.WeakReference;

/**
 * Hands log lines to the sink while it is alive.
 */
public class LogDispatcher {
    public final WeakReference<LogSink> sink;

    public LogDispatcher(WeakReference<LogSink> sink) {
        this.sink = sink;
    }
}
