// Stand-in for the xlog logging library (com.tencent.mars.xlog.Log): hands each line on to
// android.util.Log instead of xlog's encrypted log files.
package com.tencent.mars.xlog;

public final class Log {
    private Log() {
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg, Throwable tr) {
        android.util.Log.v(tag, String.valueOf(msg), tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        android.util.Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        android.util.Log.i(tag, String.valueOf(msg), tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }

    public static void d(String tag, String format, Object... args) {
        d(tag, join(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        i(tag, join(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        w(tag, join(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        e(tag, join(format, args));
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        android.util.Log.e(tag, join(format, args), tr);
    }

    /** xlog's level: 0 verbose .. 5 fatal; the stand-in logs everything at verbose. */
    public static int getLogLevel() {
        return 0;
    }

    private static String join(String format, Object... args) {
        if (format != null && format.contains("%")) {
            try {
                return String.format(format, args);
            } catch (RuntimeException ignored) {
            }
        }
        StringBuilder line = new StringBuilder(String.valueOf(format));
        for (Object arg : args) {
            line.append(arg);
        }
        return line.toString();
    }

    /** The xlog level (0 verbose .. 5 fatal); the console follows android.util.Log, so it is only kept. */
    public static int level;

    public static void setLevel(int newLevel, boolean jni) {
        level = newLevel;
    }
}
