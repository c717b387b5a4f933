// Stand-in for the QQ Connect SDK's log manager: hands the SDK's log lines to the added tracers.
package sdklog;

import java.util.concurrent.CopyOnWriteArrayList;

public final class LogManager {
    private static final LogManager INSTANCE = new LogManager();
    private final CopyOnWriteArrayList<LogTracer> tracers = new CopyOnWriteArrayList<>();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void addTracer(LogTracer tracer) {
        tracers.addIfAbsent(tracer);
    }

    public void trace(int level, String tag, String message) {
        for (LogTracer t : tracers) {
            t.trace(level, Thread.currentThread(), System.currentTimeMillis(), tag, message, null);
        }
    }
}
