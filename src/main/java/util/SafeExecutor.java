/*
 * Catches Throwable, so Errors as well as exceptions become the default value.
 */
package util;

import java.util.concurrent.Callable;

/**
 * Runs a call and answers the default value when it throws or returns null.
 */
public class SafeExecutor {
    public static <T> T call(Callable<T> callable, T defaultValue) {
        try {
            T value = callable.call();
            return value != null ? value : defaultValue;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /**
     * Applies the same rule to a Predicate run on one value, so a null result or any throw yields
     * defaultValue.
     */
    public static <T, R> R apply(T value, Predicate<T, R> predicate, R defaultValue) {
        try {
            R result = predicate.test(value);
            return result != null ? result : defaultValue;
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
