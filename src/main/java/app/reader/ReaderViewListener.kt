/*
 * Callbacks for reporting visibility, loading, buffering, progress, position, errors and
 * completion, plus supplying a Context.
 */
package app.reader

import android.content.Context

interface ReaderViewListener {
    fun onShow()
    fun setProgress(progress:Int)
    fun onHide()
    fun getViewContext(): Context

    fun setLoading(state:Boolean)
    fun setBuffering(state:Boolean)
    fun onError()
    fun onComplete()
    fun setPosition(position:Int)
}
