// Stand-in for the privacy monitor's StateStats: counts the foreground and background switches it is told of.
package stats;

public class StateStats {
    public static int foregroundCount;
    public static int backgroundCount;

    public static void onForeground() {
        foregroundCount++;
    }

    public static void onBackground() {
        backgroundCount++;
    }
}
