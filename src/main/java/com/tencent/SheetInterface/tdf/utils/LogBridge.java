/*
 * Routes tagged log messages to a native log function, with each convenience method fixing a
 * numeric severity.
 */
package com.tencent.SheetInterface.tdf.utils;

public class LogBridge {

    public static void d(String tag, String message) {
        log(LogSeverity.DEBUG.getValue(), tag, message);
    }

    public static void e(String tag, String message) {
        log(LogSeverity.ERROR.getValue(), tag, message);
    }

    public static void i(String tag, String message) {
        log(LogSeverity.INFO.getValue(), tag, message);
    }

    public static void w(String tag, String message) {
        log(LogSeverity.WARNING.getValue(), tag, message);
    }
    /**
     * Implemented in native code, so a library providing it must be loaded before any call.
     */
    private static native void log(int severity, String tag, String message);

    public enum LogSeverity {
        INFO(0),
        DEBUG(1),
        WARNING(2),
        ERROR(3),
        /**
         * FATAL has value 4, but no convenience method here maps to it.
         */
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
