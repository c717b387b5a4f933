// Stand-in for the app-state SDK's pluggable log delegate.
package framework;

public interface LogDelegate {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void d(String tag, String msg, Throwable e);

    void e(String tag, String msg, Throwable e);

    void i(String tag, String msg, Throwable e);
}
