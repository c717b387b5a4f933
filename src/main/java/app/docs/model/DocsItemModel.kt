/*
 * Holds one document-list entry parsed from a loosely typed map and derives display values from
 * it. fromMap fills the constructor fields, while mode, source text, export flag and title colour
 * are recomputed on each read, with ModeColorHelper parsing personalize_info. iconURL is set
 * separately and must be assigned before it is read.
 */
package app.docs.model

/**
 * 原始数据模型
 */
data class DocsItemModel(
    val isLocalFile: Boolean,
    val isExportFile: Boolean,
    val title: String,
    val docIcon: String,
    val ownerNick: String,
    val docType: Int,
    val ext: String,
    val mimeType: String,
    val personalizeInfo: Map<String, Any?>,
    val isOwner: Boolean,
    val lastBrowseTimeS: Int,
    val createTimeS: Int,
    val officialAuthInfo: Map<String, Any?>,
    val isCollected: Boolean,
    val isManualOffline: Boolean,
    val fileSource: Int,
    val importSource: Int,
    val docURL: String
) {
    /**
     * Being outside the constructor, it takes no part in equals, hashCode or copy, and reading it
     * before assignment throws.
     */
    lateinit var iconURL: String
        internal set

    val mode: Int
        get() = ModeColorHelper.parseMode(personalizeInfo) ?: 1

    val isLocal: Boolean
        get() = isLocalFile && fileSource == 0

    /**
     * Only local entries are labelled by importSource, so 2 gives the third label. Unknown codes
     * such as 7, and every non-local entry, get the code-0 text.
     */
    val sourceText: String
        get() = if (isLocal) sourceLabels[importSource] ?: "来自本机" else "来自本机"

    val isExported: Boolean
        get() = isExportFile || fileSource == 1

    val titleColor: String
        get() = ModeColorHelper.parseTitleColor(personalizeInfo) ?: "#e0000000"

    companion object Factory {
        /**
         * Fields read with hard casts throw if the map holds another type. is_owner, is_collected,
         * fileSource and importFileSource use safe casts, so a wrong type becomes 0, or false for
         * the flags. Passing null for either flag throws at the !! assertion.
         */
        fun fromMap(map: Map<String, Any?>, isLocalFile: Boolean? = false, isExportFile: Boolean? = false): DocsItemModel {
            val docsItemModel = DocsItemModel(
                isLocalFile = isLocalFile!!,
                isExportFile = isExportFile!!,
                title = (map["title"] ?: "") as String,
                docIcon = (map["doc_icon"] ?: "") as String,
                ownerNick = (map["owner_nick"] ?: "") as String,
                docType = (map["doc_type"] ?: 0) as Int,
                ext = (map["ext"] ?: "") as String,
                mimeType = (map["mime_type"] ?: "") as String,
                personalizeInfo = (map["personalize_info"] ?: emptyMap<String, Any?>()) as Map<String, Any?>,
                isOwner = (map["is_owner"] as? Int ?: 0) == 1,
                lastBrowseTimeS = (map["last_browse_ts"] ?: 0) as Int,
                createTimeS = (map["create_ts"] ?: 0) as Int,
                officialAuthInfo = (map["official_auth_info"] ?: emptyMap<String, Any?>()) as Map<String, Any?>,
                isCollected = (map["is_collected"] as? Int ?: 0) == 1,
                isManualOffline = (map["isManualOffline"] ?: false) as Boolean,
                fileSource = map["fileSource"] as? Int ?: 0,
                importSource = map["importFileSource"] as? Int ?: 0,
                docURL = (map["doc_url"] ?: "") as String,
            )
            return docsItemModel
        }
    }

}
