/*
 * Lists the kinds of shared message, each labelled with its own name, and fromLabel turns a label
 * string back into its constant.
 */
package share

/**
 *@ClassName MessageType
 *
 * 分享信息类型
 */
enum class MessageType(val label: String) {
    /**
     * 不支持
     */
    INVALID("INVALID"),

    /**
     * 结构体消息
     */
    STRUCT_MSG("STRUCT_MSG"),

    /**
     * 图片
     */
    IMAGE("IMAGE"),

    /**
     * 文本
     */
    TEXT("TEXT"),

    /**
     * 小程序
     */
    MINI_PROGRAM("MINI_PROGRAM"),

    /**
     * 文件
     */
    FILE("FILE");

    companion object {
        /**
         * Scans the constants for an exact, case-sensitive label match; a null or unknown label
         * returns null.
         */
        fun fromLabel(label: String?): MessageType? {
            for (type in values()) {
                if (type.label == label) {
                    return type
                }
            }

            return null
        }
    }
}
