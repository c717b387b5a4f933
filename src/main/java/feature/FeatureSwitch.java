/*
 * The flag is volatile, so a write on one thread is seen by readers on other threads.
 */
package feature;

/**
 * Process-wide feature switch.
 */
public class FeatureSwitch {
    public static volatile boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
