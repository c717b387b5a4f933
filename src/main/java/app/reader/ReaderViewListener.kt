package app.reader

import android.content.Context

/**
 * Callbacks from a ReaderView; context is supplied by the implementer.
 */
interface ReaderViewListener {
    fun start()
    fun setProgress(progress:Int)
    fun onHide()
    val context: Context

    fun setLoading(state:Boolean)
    fun setBuffering(state:Boolean)
    fun onError()
    fun onComplete()
    fun setPosition(position:Int)
}
