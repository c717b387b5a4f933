/*
 * Logging contract with nullable tag and message. getDefaultLogger returns a new Android-backed
 * instance on each call.
 */
package log

interface Logger2 {

    fun d(tag: String?, msg: String?)

    fun e(tag: String?, msg: String?)

    fun i(tag: String?, msg: String?)

    fun e(tag: String?, msg: String?, e: Throwable?)

    companion object {

        fun getDefaultLogger(): Logger2 {
            return AndroidLogger2()
        }
    }

}
