/*
 * Enum of three retention levels, SOURCE, BINARY and RUNTIME, with no other data.
 */
package app.retention

enum class AnnotationRetention {
    SOURCE,
    BINARY,
    RUNTIME
}
