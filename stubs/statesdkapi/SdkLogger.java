// Stand-in for the app-state SDK's logger interface.
package statesdkapi;

public interface SdkLogger {
    void d(String tag, String msg);

    void e(String tag, String msg);
}
