/*
 * Holds a time string and content text plus a selection flag.
 */
package app.doc.transfer

data class ContentBean(
    // 表示选中
    var isSelected: Boolean = false,
    var time: String = "",
    var content: String = ""
)
