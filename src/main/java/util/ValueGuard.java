/*
 * getOrLoad calls the loader only when cached is null. A loader that returns null also yields
 * defaultValue, through SafeExecutor.call.
 */
package util;

import java.util.concurrent.Callable;

public class ValueGuard {
    /**
     * The cached value when set, otherwise the loader's answer (the default when it fails).
     */
    public static boolean getOrLoad(Boolean cached, Callable<Boolean> loader, boolean defaultValue) {
        return cached != null ? cached : SafeExecutor.call(loader, defaultValue);
    }

    public static boolean isNull(Object value) {
        return value == null;
    }
}
