/*
 * A one-method function from T to R, used by SafeExecutor.apply.
 */
package util;

public interface Predicate<T, R> {
    R test(T value);
}
