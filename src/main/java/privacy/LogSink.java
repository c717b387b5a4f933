/*
 * Takes debug, info and error lines by tag; info and error also take a throwable.
 */
package privacy;

/**
 * Where the privacy monitor writes its own log lines.
 */
public interface LogSink {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable t);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable t);
}
