/*
 * Singleton logger: while enabled, each line goes with its level letter to the sink set by
 * setLogger, or with no sink to android Log under the tag VoiceSDK.
 */
package logging

import android.util.Log

/**
 * Logger of the voice SDK: lines go to the sink the host sets (SdkInitializer), else to android Log.
 */
object Logger2 {
    private const val TAG = "VoiceSDK"
    private var enabled = true
    private var sink: ((level: String, msg: String, throwable: Throwable?) -> Unit)? = null

    /**
     * Both instance and logger return this same object.
     */
    val instance get() = this

    val logger get() = this

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setLogger(logger: (level: String, msg: String, throwable: Throwable?) -> Unit) {
        sink = logger
    }

    fun log(msg: String) = print("d", msg)

    fun info(msg: String) = print("d", msg)

    fun loge(msg: String) = print("e", msg)

    private fun print(level: String, msg: String) {
        if (!enabled) return
        // invoke yields Unit when a sink is set, so android Log is used only when there is no
        // sink, with e going to Log.e and anything else to Log.d.
        sink?.invoke(level, msg, null) ?: if (level == "e") Log.e(TAG, msg) else Log.d(TAG, msg)
    }
}
