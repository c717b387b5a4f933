/*
 * Draws a cached snapshot image onto the SurfaceTexture held in a SnapshotSurfaceTexture, and
 * clears it when hidden. createSnapshot finds the file by the same docId_width prefix lookup,
 * decodes it to a Bitmap, sizes the texture buffer and draws through a temporary Surface.
 * hideSnapshot clears the texture to transparent through another temporary Surface, then runs the
 * holder's disposal callback. Both methods lock on the task instance, so a clear cannot interleave
 * with a draw. Failures while drawing are written into metricParams under "error" instead of being
 * thrown.
 */
package app.snapshot

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.Size
import android.view.Surface
import androidx.annotation.UiThread
import com.tencent.tdocsdk.OfflineSDK
import offline.getClassTag
import offline.truncate
import model.DomainInfo
import java.io.File

/**
 * Both methods share this holder, and createSnapshot returns this same instance on success.
 */
class GetSnapshotTask(
    val snapshotSurfaceTexture: SnapshotSurfaceTexture,
) : SnapshotTask<SnapshotSurfaceTexture>() {
    @UiThread
    override fun hideSnapshot() {
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "hideSnapShot".truncate())
        // prevent dispose and render at the same time.
        synchronized(this) {
            var surface: Surface? = null
            try {
                // A fresh Surface wraps the texture on each call and is released in finally, so
                // none outlives the call.
                surface = Surface(snapshotSurfaceTexture.surfaceTexture)
                val canvas = surface.lockCanvas(null)
                // CLEAR mode replaces every pixel with transparent instead of blending, which
                // erases the previously drawn snapshot.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                surface.unlockCanvasAndPost(canvas)
            } catch (exception: Exception) {
                // Logging is guarded too: if the SDK logger throws, the trace goes to standard
                // error instead.
                runCatching {
                    OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", exception, "resetTextureTask failed for snapshot".truncate())
                }.onFailure {
                    exception.printStackTrace()
                }
            } finally {
                runCatching {
                    surface?.release()
                }.onFailure { e ->
                    runCatching {
                        OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", e, "release failed".truncate())
                    }.onFailure {
                        e.printStackTrace()
                    }
                }
            }
            // This runs after the Surface is released, whether or not the clear succeeded, and
            // still inside the lock.
            snapshotSurfaceTexture.onSurfaceTextureDisposed()
        }
    }

    /**
     * Returns the holder with the image drawn, or null when no file matches, decoding fails or any
     * step throws. Each null case names its reason in metricParams["error"]; success records
     * "snapshotSize".
     */
    fun createSnapshot(
        documentUrlMeta: DomainInfo,
        size: Size,
        metricParams: MutableMap<String, Any>,
    ): SnapshotSurfaceTexture? {
        val width = size.width
        val height = size.height
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "getSnapShot for ${documentUrlMeta.baseUrl}, width: $width, height: $height".truncate())
        // prevent dispose and render at the same time
        synchronized(this) {
            var surface: Surface? = null
            var bitmap: Bitmap? = null
            try {
                var t1 = System.currentTimeMillis()
                // The Surface exists before any early return, so the finally block releases it on
                // every exit path.
                surface = Surface(snapshotSurfaceTexture.surfaceTexture)
                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "snapshot_perf create surface ${System.currentTimeMillis() - t1}".truncate())

                t1 = System.currentTimeMillis()
                val snapshotFileDir = SnapshotManager.snapshotDir + documentUrlMeta.docType + File.separator
                val dir = File(snapshotFileDir)
                // There is no separate existence check here: for a missing folder list() gives
                // null, and the safe call turns that into "no match".
                val fileNames = dir.list()
                val matchSnapshot = fileNames?.firstOrNull {
                    // first file name matching "<prefix>_<width>"
                    it.startsWith(
                        "${documentUrlMeta.docId}_${width}",
                        ignoreCase = false,
                    )
                }
                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "snapshot_perf seek file ${System.currentTimeMillis() - t1}".truncate())

                t1 = System.currentTimeMillis()
                if (matchSnapshot == null) {
                    OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "snapshot not exist for url: ${documentUrlMeta.baseUrl}, width: $width, height: $height".truncate())
                    // Returning here still runs finally, which releases the Surface.
                    metricParams["error"] = "noSnapshot"
                    return null
                }
                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "found matching snapshot:$matchSnapshot".truncate())
                val options = BitmapFactory.Options()
                // Default options decode the image at the file's own pixel size. The path is built
                // the same way as snapshotFileDir.
                bitmap = BitmapFactory.decodeFile(SnapshotManager.snapshotDir + documentUrlMeta.docType + File.separator + matchSnapshot, options)
                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "snapshot_perf decode ${System.currentTimeMillis() - t1}".truncate())
                if (bitmap == null) {
                    OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "cannot decode file $matchSnapshot".truncate())
                    metricParams["error"] = "cannotDecode"
                    return null
                }

                t1 = System.currentTimeMillis()
                // byteCount is the decoded memory size. Example: 1080×1920 at 4 bytes per pixel
                // gives 8,294,400.
                metricParams["snapshotSize"] = bitmap.byteCount
                // Sizing the buffer before lockCanvas makes the canvas match the width×height
                // rects used below.
                snapshotSurfaceTexture.surfaceTexture.setDefaultBufferSize(width, height)
                val canvas = surface.lockCanvas(null)
                // Both rects use the requested size, so the bitmap's top-left width×height area is
                // copied 1:1 without scaling.
                val src = Rect(0, 0, width, height)
                val dst = Rect(0, 0, width, height)
                canvas.drawBitmap(bitmap, src, dst, null)
                surface.unlockCanvasAndPost(canvas)
                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "snapshot_perf render ${System.currentTimeMillis() - t1}".truncate())
                // finally still runs after this return: it releases the Surface and recycles the
                // bitmap once the frame has been posted.
                return snapshotSurfaceTexture
            } catch (exception: Exception) {
                runCatching {
                    OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", exception, "get snapshot failed".truncate())
                }.onFailure {
                    exception.printStackTrace()
                }
                // Records the exception's simple class name, e.g. "IllegalArgumentException".
                metricParams["error"] = exception.javaClass.simpleName
                return null
            } finally {
                runCatching {
                    surface?.release()
                    bitmap?.recycle()
                }.onFailure { e ->
                    runCatching {
                        OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", e, "release failed".truncate())
                    }.onFailure {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
