/*
 * Thin logging wrappers that forward info, error and debug messages, with or without a throwable,
 * to the sink returned by AppVisibility.getLogSink.
 */
package app.setup;

import privacy.AppVisibility;
import privacy.LogSink;

public class MonitorLogger {
    public static void logInfo(String tag, String message) {
        // The sink is looked up on every call, so messages are dropped silently while it is null
        // and reach a sink as soon as one is available.
        LogSink sink = AppVisibility.getLogSink();
        if (sink != null) {
            sink.i(tag, message);
        }
    }

    public static void logInfoWithThrowable(String tag, String message, Throwable throwable) {
        LogSink sink = AppVisibility.getLogSink();
        if (sink != null) {
            sink.i(tag, message, throwable);
        }
    }

    public static void logError(String tag, String message) {
        LogSink sink = AppVisibility.getLogSink();
        if (sink != null) {
            sink.e(tag, message);
        }
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable throwable) {
        LogSink sink = AppVisibility.getLogSink();
        if (sink != null) {
            sink.e(tag, message, throwable);
        }
    }

    public static void logDebug(String tag, String message) {
        LogSink sink = AppVisibility.getLogSink();
        if (sink != null) {
            sink.d(tag, message);
        }
    }
}
