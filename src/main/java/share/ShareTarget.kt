/*
 * Lists the channels a share can go to, each labelled with its own name, and fromLabel maps a
 * label string back to its constant.
 */
package share

/**
 *@ClassName ShareTarget
 *
 * 分享渠道
 */
enum class ShareTarget(val label: String) {
    /**
     * QQ
     */
    QQ("QQ"),

    /**
     * QQ空间
     */
    QZONE("QZONE"),

    /**
     * 微信
     */
    WX("WX"),

    /**
     * 微信朋友圈
     */
    WX_CIRCLE("WX_CIRCLE"),

    /**
     * 企业微信
     */
    WX_WORK("WX_WORK"),

    /**
     * TIM
     */
    TIM("TIM"),

    /**
     * 剪贴板
     */
    CLIPBOARD("CLIPBOARD"),

    /**
     * 电脑
     */
    PC("PC"),

    /**
     * 二维码
     */
    QR_CODE("QR_CODE"),

    /**
     * 微博
     */
    WEI_BO("WEI_BO");

    companion object {
        /**
         * Checks all ten constants in declaration order for an exact, case-sensitive match, so
         * "qq" or null yields null rather than QQ.
         */
        fun fromLabel(label: String?): ShareTarget? {
            for (type in values()) {
                if (type.label == label) {
                    return type
                }
            }

            return null
        }
    }
}
