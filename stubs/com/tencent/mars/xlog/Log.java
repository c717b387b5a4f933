// Stand-in for the xlog logging library (com.tencent.mars.xlog.Log): hands each line on to
// android.util.Log and, once its appender is open, writes it to the hour's log file
// (<logDir>/<prefix>_yyyyMMddHH.xlog, plain text instead of xlog's encrypted form).
package com.tencent.mars.xlog;

public final class Log {
    private Log() {
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
        write("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
        write("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        android.util.Log.v(tag, String.valueOf(msg), tr);
        write("V", tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    public static void d(String tag, String msg, Throwable tr) {
        android.util.Log.d(tag, String.valueOf(msg), tr);
        write("D", tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    public static void i(String tag, String msg, Throwable tr) {
        android.util.Log.i(tag, String.valueOf(msg), tr);
        write("I", tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, String.valueOf(msg), tr);
        write("W", tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
        write("E", tag, msg + "\n" + android.util.Log.getStackTraceString(tr));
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
        e(tag, join(format, args), tr);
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

    /** The folder and name prefix of the hour's log files, once the appender is open. */
    private static java.io.File logDir;
    private static String prefix;

    public static void appenderOpen(String dir, String namePrefix) {
        logDir = new java.io.File(dir);
        prefix = namePrefix;
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (logDir == null) {
            return;
        }
        java.util.Date now = new java.util.Date();
        String name = prefix + "_" + new java.text.SimpleDateFormat("yyyyMMddHH").format(now) + ".xlog";
        // Each line is appended and the file closed at once, with no memory-mapped cache or later
        // flush as in xlog.
        try (java.io.Writer out = new java.io.FileWriter(new java.io.File(logDir, name), true)) {
            out.write(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(now) + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (java.io.IOException ignored) {
            // the line stays in android.util.Log
        }
    }
}
