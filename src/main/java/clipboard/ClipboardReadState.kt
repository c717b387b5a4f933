/*
 * Holds one process-wide flag; @Volatile lets every thread see the latest write.
 */
package clipboard

/**
 * Set when a page asked to read the system clipboard, so the read is known to be requested.
 */
object ClipboardReadState {
    @Volatile
    var readRequested = false
}
