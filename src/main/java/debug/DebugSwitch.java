/*
 * Gives a single entry point that turns FeatureSwitch on.
 */
package debug;

import feature.FeatureSwitch;

public class DebugSwitch {
    public static void enableDebug() {
        FeatureSwitch.setEnabled(true);
    }
}
