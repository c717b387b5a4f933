/*
 * Two app-source kinds, each paired with the string kept in type.
 */
package app.print

enum class AppSource(val type: String) {
    WithinApp("withinApp"),
    FromOtherApp("fromOtherApp")
}
