/*
 * Base type for snapshot tasks: GetSnapshotTask clears its texture in hideSnapshot, while
 * FindSnapshotTask does nothing.
 */
package app.snapshot

abstract class SnapshotTask<T> {
    abstract fun hideSnapshot()
}
