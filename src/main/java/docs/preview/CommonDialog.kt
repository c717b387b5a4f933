/*
 * A doc type with no matching entry in docMimeTypes is left out of the map. Where several entries
 * match, the first one in list order wins.
 */
package docs.preview

import docstype.DocsTypeRegistry

object CommonDialog {
    /**
     * The mime type of each doc type index that the known mime types name, e.g. 1 ("sheet") to
     * "application/vnd.tdocs-apps.sheet".
     */
    fun docTypeMimeTypes(): Map<Int, String> =
        DocsTypeRegistry.getDocsTypeMap().mapNotNull { (type, index) ->
            docMimeTypes.firstOrNull { it.endsWith(".$type") || it.endsWith("/$type") }?.let { index to it }
        }.toMap()
}
