/*
 * Supplies the SnapshotSurfaceTexture that snapshot rendering draws onto.
 */
package app.snapshot

interface SnapshotProvider {
    fun getSnapshotSurfaceTexture(): SnapshotSurfaceTexture
}
