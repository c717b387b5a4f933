/*
 * Sends tagged log messages to a native log function, converting each wrapper's severity to the
 * integer code from the nested enum.
 */
package com.tencent.tdf.utils;

public class LogBridge {

    private static native void log(int severity, String tag, String message);

    public static void i(String tag, String message) {
        log(LogSeverity.INFO.getValue(), tag, message);
    }

    public static void d(String tag, String message) {
        log(LogSeverity.DEBUG.getValue(), tag, message);
    }

    public static void w(String tag, String message) {
        log(LogSeverity.WARNING.getValue(), tag, message);
    }

    public static void e(String tag, String message) {
        log(LogSeverity.ERROR.getValue(), tag, message);
    }

    /**
     * Each constant's value is the integer passed to the native log call. FATAL has no wrapper
     * method here.
     */
    public enum LogSeverity {
        INFO(0),
        DEBUG(1),
        WARNING(2),
        ERROR(3),
        FATAL(4);

        private final int value;

        LogSeverity(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
