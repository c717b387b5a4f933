/*
 * Holds a share outcome as a code and message. success is code 0 with an empty message, and toMap
 * renders both as strings under err_code and err_msg.
 */
package qqshare

data class ShareResult(val resultCode: Int, val resultMsg: String) {
    companion object {
        fun create(errCode: Int, errMsg: String = ""): ShareResult {
            return ShareResult(errCode, errMsg)
        }

        fun success(): ShareResult {
            return ShareResult(0, "")
        }
    }

    fun toMap(): Map<String, String> {
        return mapOf(
            Pair("err_code", resultCode.toString()),
            Pair("err_msg", resultMsg),
        )
    }
}
