package app.geo.fence;

import android.content.Context;

/**
 * Context check
 */
class ContextCheck {

    /**
     * Whether is supported
     *
     * @param context the android context
     * @return always false
     */
    public static boolean isSupported(Context context) {
        // Returns false for every context, including null.
        return false;
    }
}
