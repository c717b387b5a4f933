// Stand-in for the QQ Connect SDK's log hook: a sink the app adds to receive the SDK's log lines.
package sdklog;

public abstract class LogTracer {
    public abstract void trace(int level, Thread thread, long time, String tag, String message, Throwable throwable);
}
