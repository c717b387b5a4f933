/*
 * Declares an empty abstract generic base type parameterized by T.
 */
package localedit.cache

abstract class TypedBase<T>
