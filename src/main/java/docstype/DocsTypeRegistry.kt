/*
 * Rebuilds the name-to-index map on every call, asking OfflineRoutingManager about each fixed type
 * name.
 */
package docstype

import com.tencent.tdocsdk.offline.OfflineRoutingManager

/**
 * The doc types that have their own page resources, with their index.
 */
object DocsTypeRegistry {
    private val types = listOf("doc", "sheet", "slide", "pdf", "smartsheet", "aio", "document")

    fun getDocsTypeMap(): Map<String, Int> = types.associateWith { OfflineRoutingManager.getTypeIndex(it) }
}
