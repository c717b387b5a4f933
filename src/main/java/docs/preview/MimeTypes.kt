/*
 * Works out the icon key for a document from its doc type, mime type and file extension. toIconKey
 * keeps a mime type listed in docMimeTypes. Otherwise it asks the doc-type table and then the
 * extension rules, and turns the winning type into a key by replacing '/' with '-'.
 */
package docs.preview

val docMimeTypes: List<String> = listOf(
    "application/vnd.tdocs-apps.doc",
    "application/vnd.tdocs-apps.sheet",
    "application/vnd.tdocs-apps.form",
    "application/vnd.tdocs-apps.slide",
    "application/pdf",
    "application/vnd.tdocs-apps.aio",
    "application/vnd.tdocs-apps.folder",
    "application/vnd.tdocs-apps.share-folder",
    "application/vnd.tdocs-apps.collaboration-space",
    "application/vnd.tdocs-apps.smartcanvas",
    "application/vnd.tdocs-apps.smartsheet",
    "application/vnd.tdocs-apps.mind",
    "application/vnd.tdocs-apps.flowchart",
    "application/vnd.tdocs-apps.rec",
    "application/vnd.ms-word",
    "application/vnd.ms-excel",
    "application/vnd.ms-powerpoint",
    "text/plain",
    "application/vnd.tdocs-addon-image.236b7f64e91e40b584f2aae0517ee1ed",
    "application/vnd.tdocs-addon-image.e3e96c1968114db986a9229003965853",
    "application/vnd.tdocs-addon-image.9e2c26161b684629a9bf29e52efa6c60",
    "icon_quick",
    "code",
    )

// Without a mime type for the doc type, the file extension is matched against the extension rules.
fun resolveMimeType(
    docType:Int,
    ext: String?
): String? {
    // A non-empty type from the doc-type table wins over the extension. A leading dot is dropped,
    // so ".docx" is matched as "docx".
    return CommonDialog.docTypeMimeTypes().get(docType)
        .let {
            if (it.isNullOrEmpty() && !ext.isNullOrEmpty()) {
                PatternMatcher(emptyMap<String, String>(), DocIcons.mimeRules)
                    .match(if (ext.startsWith('.')) ext.substring(1) else ext)
            } else {
                it
            }
        }
}

fun toIconKey(
    docType: Int,
    mimeType: String?,
    ext:String?
): String {
    // For example, "application/octet-stream" is not listed, so the doc type and extension decide.
    // If they yield null, the original type is kept and becomes the key
    // "application-octet-stream". A null or empty result becomes the default key.
    return (if (mimeType.isNullOrEmpty() || !isKnownMimeType(mimeType)) {
        resolveMimeType(docType, ext) ?: mimeType
    } else mimeType)?.replace('/', '-').let { return@let if (it.isNullOrEmpty()) "application-vnd.tdocs-apps.default" else it }
}

fun isKnownMimeType(
    mimeType: String?
): Boolean {
    // Exact, case-sensitive match; null is never listed.
    return docMimeTypes.contains(mimeType)
}
