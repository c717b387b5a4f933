/*
 * Holds the lookup tables behind document icons: a map from icon keys to remote PNG addresses,
 * rules that turn a file extension into a mime type or the "code" category, and rules that turn a
 * mime type into an icon address. The map's keys are mime types with '/' replaced by '-', the form
 * toIconKey builds, plus a few plain keys such as "code" and "icon_quick". resolveMimeType reads
 * the extension rules through PatternMatcher. The preview rules take their addresses from the map
 * the first time they are read.
 */
package docs.preview

object DocIcons {
    /**
     * Declared as a read-only Map but created mutable and held in a var, so the whole table can be
     * replaced. previewRules copies its addresses on first access, so a replacement made after
     * that point never reaches them. A key with no entry gives null on lookup. toIconKey
     * substitutes the default key only when its own result is null or empty, not when that key is
     * missing here.
     */
    var iconUrls: Map<String, String> = mutableMapOf(
        "application-vnd.tdocs-addon-image.9e2c26161b684629a9bf29e52efa6c60" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.tdocs-addon-image.9e2c26161b684629a9bf29e52efa6c60@3x.png",
        "drive-powerpoint" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/drive-powerpoint@3x.png",
        "application-vnd.tdocs-addon-image.236b7f64e91e40b584f2aae0517ee1ed" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.tdocs-addon-image.236b7f64e91e40b584f2aae0517ee1ed@3x.png",
        "application-vnd.tdocs-apps.collaboration-space" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.tdocs-apps.collaboration-space@3x.png",
        "application-vnd.tdocs-apps.slide" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.tdocs-apps.slide@3x.png",
        "application-vnd.tdocs-apps.mind" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.tdocs-apps.mind@3x.png",
        "audio" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/audio@3x.png",
        "application-vnd.tdocs-apps.default" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.tdocs-apps.default@3x.png",
        "image" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/image@3x.png",
        "application-json" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-json@3x.png",
        "application-vnd.tdocs-addon-image.e3e96c1968114db986a9229003965853" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.tdocs-addon-image.e3e96c1968114db986a9229003965853@3x.png",
        "text" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/text@3x.png",
        "application-vnd.tdocs-apps.rec" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.tdocs-apps.rec@3x.png",
        "application-vnd.tdocs-apps.doc" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.tdocs-apps.doc@3x.png",
        "application-pdf" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-pdf@3x.png",
        "application-vnd.tdocs-apps.smartcanvas" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.tdocs-apps.smartcanvas@3x.png",
        "video" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/video@3x.png",
        "code" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/code@3x.png",
        "drive-word" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/drive-word@3x.png",
        "application-vnd.ms-powerpoint" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.ms-powerpoint@3x.png",
        "application-vnd.tdocs-apps.folder" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.tdocs-apps.folder@3x.png",
        "application-vnd.ms-word" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.ms-word@3x.png",
        "application-vnd.tdocs-apps.smartsheet" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.tdocs-apps.smartsheet@3x.png",
        "application-vnd.tdocs-apps.cooperation-space" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.tdocs-apps.cooperation-space@3x.png",
        "application-zip" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-zip@3x.png",
        "application-vnd.tdocs-apps.form" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.tdocs-apps.form@3x.png",
        "icon_quick" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/icon_quick@3x.png",
        "application-vnd.ms-excel" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.ms-excel@3x.png",
        "application-vnd.tdocs-apps.sheet" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.tdocs-apps.sheet@3x.png",
        "application-vnd.tdocs-apps.share-folder" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.tdocs-apps.share-folder@3x.png",
        "drive-excel" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/drive-excel@3x.png",
        "application-vnd.tdocs-apps.flowchart" to "https://docs.gtimg.com/docs-design-resources/document-management/tencent-docs/png@3x/application-vnd.tdocs-apps.flowchart@3x.png",
    )

    /**
     * Maps an extension without its leading dot to a mime type. resolveMimeType consults these
     * rules only when the doc type has no mime type of its own. The patterns are bare alternations
     * with no anchors, so whether a rule must match the whole extension depends on how
     * PatternMatcher applies the regex. The last rule yields "code" rather than a mime type.
     * "code" has no '/', so toIconKey leaves it unchanged, and it is also an iconUrls key.
     */
    val mimeRules: List<PatternResult<String>> = listOf(
        PatternResult(Regex("doc|dot|wps|wpt|docx|dotx|docm|dotm"), "application/vnd.ms-word"),
        PatternResult(Regex("xls|xlt|xlsx|xltx|csv|xlsb|xlsm|xltm|et|ett|ets"), "application/vnd.ms-excel"),
        PatternResult(Regex("pptx|ppt|pot|potx|pps|ppsx|dps|dpt|pptm|potm|ppsm"), "application/vnd.ms-powerpoint"),
        PatternResult(Regex("lrc|asp|bat|bas|prg|cmd|rtf|txt|log|xml|htm|html"), "text/plain"),
        PatternResult(Regex("c|cpp|h|asm|s|java|js|jsx|ts|tsx|go|py|md|sh|asp|jsp|php|sql|json|kt|yaml|rust|rs|swift|dart|cs"), "code"),
    )

    /**
     * Yields icon addresses rather than icon keys, looked up in iconUrls on first access; a
     * missing key leaves that rule's result null. In the last three patterns the '|' splits the
     * whole regex, so "sheet" or "presentation" anywhere in the type is enough. For example,
     * "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" contains no "excel" but
     * still takes the spreadsheet icon through "sheet". The word pattern accepts both the "ms" and
     * "officedocument" forms.
     */
    val previewRules: List<PatternResult<String>> by lazy {listOf(
        PatternResult(Regex("image/*"), iconUrls["image"]),
        PatternResult(Regex("audio/*"), iconUrls["audio"]),
        PatternResult(Regex("video/*"), iconUrls["video"]),
        PatternResult(Regex("text/*"), iconUrls["text"]),
        PatternResult(Regex("folder"), iconUrls["application-vnd.tdocs-apps.folder"]),
        PatternResult(Regex("application.*(ms|officedocument).*word"), iconUrls["application-vnd.ms-word"]),
        PatternResult(Regex("application.*(ms|officedocument).*excel|sheet"), iconUrls["application-vnd.ms-excel"]),
        PatternResult(Regex("application.*(ms|officedocument).*powerpoint|presentation"), iconUrls["application-vnd.ms-powerpoint"]),
    )}
}
