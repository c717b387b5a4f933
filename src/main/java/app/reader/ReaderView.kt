/*
 * Contract for a playable view that loads optional string data and reports to a
 * ReaderViewListener.
 */
package app.reader

import android.content.Context

interface ReaderView {
    fun start()
    fun setListener(listener: ReaderViewListener)
    fun setPlaying(state:Boolean)
    fun clear()
    fun release()
    fun setTitle(title: String)
    fun load(context: Context, data:String?)
    fun setEnabled(state:Boolean)
}
