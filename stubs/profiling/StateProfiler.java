// Stand-in for the privacy monitor's state profiler: off unless enabled, counts the switches it is told of.
package profiling;

public class StateProfiler {
    public static volatile boolean enabled;
    public static int foregroundCount;
    public static int backgroundCount;

    public static void onForeground() {
        foregroundCount++;
    }

    public static void onBackground() {
        backgroundCount++;
    }
}
