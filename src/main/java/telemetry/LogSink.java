/*
 * Receives tagged error, debug and info messages, each with a Throwable.
 */
package telemetry;

public interface LogSink {
    void error(String tag, String msg, Throwable t);

    void debug(String tag, String msg, Throwable t);

    void info(String tag, String msg, Throwable t);
}
