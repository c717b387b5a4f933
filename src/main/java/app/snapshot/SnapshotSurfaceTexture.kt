/*
 * Pairs a SurfaceTexture with a numeric id and a callback that hideSnapshot invokes.
 */
package app.snapshot

import android.graphics.SurfaceTexture

data class SnapshotSurfaceTexture(
    val surfaceTexture: SurfaceTexture,
    val id: Long,
    val onSurfaceTextureDisposed: () -> Unit,
)
