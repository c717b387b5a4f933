/*
 * Both are callable like functions; one yields a non-null T, the other may yield null.
 */
package lock

interface ValueProvider<out T : Any> : () -> T

interface NullableValueProvider<out T> : () -> T?
