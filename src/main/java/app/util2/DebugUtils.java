/*
 * Accepts a debug level and ignores it, so calling setDebugLevel has no effect.
 */
package app.util2;

public class DebugUtils {

    public static void setDebugLevel(int level) {
        // No-op.
    }
}
