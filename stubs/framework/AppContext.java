// Stand-in for the privacy monitor's app context: remembers whether the app is in the foreground.
package framework;

public class AppContext {
    public static volatile boolean foreground;

    public static void onForeground() {
        foreground = true;
    }

    public static void onBackground() {
        foreground = false;
    }
}
