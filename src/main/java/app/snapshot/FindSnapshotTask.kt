/*
 * Finds the cached snapshot file for a document. It lists the doc-type folder under
 * SnapshotManager.snapshotDir and returns the full path of the first entry whose name starts with
 * the document id, an underscore and the width. Nothing is decoded or drawn.
 */
package app.snapshot

import android.util.Size
import com.tencent.tdocsdk.OfflineSDK
import offline.getClassTag
import offline.truncate
import model.DomainInfo
import java.io.File

class FindSnapshotTask : SnapshotTask<String>() {
    fun findSnapshotPath(
        documentUrlMeta: DomainInfo,
        size: Size,
        metricParams: MutableMap<String, Any>,
    ): String? {
        val width = size.width
        val height = size.height
        OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "getSnapShot for ${documentUrlMeta.baseUrl}, width: $width, height: $height".truncate())
        val snapshotFileDir = SnapshotManager.snapshotDir + documentUrlMeta.docType + File.separator
        val dir = File(snapshotFileDir)
        // A missing folder or a failed listing both give null, which callers see as "no snapshot".
        if (!dir.exists()) return null
        val fileNames = dir.list() ?: return null
        val matchSnapshot = fileNames.firstOrNull {
            // first file name matching "<prefix>_<width>"
            it.startsWith(
                "${documentUrlMeta.docId}_${width}",
                ignoreCase = false,
            )
        }
        // Example: docId abc and width 1080 give the prefix abc_1080, so a file abc_1080_x in the
        // folder gives snapshotDir + docType + "/abc_1080_x".
        return if (matchSnapshot != null) {
            "$snapshotFileDir$matchSnapshot"
        } else {
            null
        }
    }

    override fun hideSnapshot() {
        // no-op
        return
    }
}
