/*
 * SPLIT_BUILD is a const, so its false value is inlined wherever it is read.
 */
package nativelib

/**
 * Build flag: the native engine ships split into several libraries.
 */
object CommonDialog {
    const val SPLIT_BUILD = false
}
