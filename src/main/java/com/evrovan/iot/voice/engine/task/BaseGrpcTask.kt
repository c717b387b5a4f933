/*
 * Drives a streaming task: execute treats an input with a positive index as data and any other
 * index as an end marker. Data chunks open a stream through initStream when none exists, reuse it
 * for later chunks and pass each one to sendData. Before that, each chunk goes through a reset
 * check and gates on network state, auth error and stop state. An end marker either sends the end
 * data at once or, while a send is still pending, closes the stream and leaves sendEndData to the
 * subclass's later call to onCompleted.
 */
package com.evrovan.iot.voice.engine.task

import android.app.Application
import com.evrovan.iot.voice.base.data.BaseData
import com.evrovan.iot.voice.base.task.TransformTask
import com.evrovan.iot.voice.engine.base.GRpcErrorHandler
import com.evrovan.iot.voice.engine.base.MessageCallback
import com.evrovan.iot.voice.engine.base.NetworkHandler
import com.evrovan.iot.voice.engine.base.NetworkState
import com.evrovan.iot.voice.engine.engine.TokenProvider
import com.evrovan.iot.voice.doc.log.Logger

abstract class BaseGrpcTask<I : BaseData, O : BaseData, Stream>(
    private val application: Application,
    private val sessionId: String,
    private val name: String,
    private val networkHandler: NetworkHandler,
    private val messageCallback: MessageCallback,
    private val isOnline: Boolean,
    private val tokenProvider: TokenProvider,
    val errorHandler: GRpcErrorHandler = GRpcErrorHandler(sessionId, name, messageCallback, tokenProvider)
) :
    TransformTask<I, O> {

    private var stream: Stream? = null
    private var stopRecognize: Boolean = false

    // false while data has been sent and the stream has not completed yet
    private var isCompleted = true
    /**
     * Set when an end marker arrives before the pending send has completed, so that the next
     * onCompleted sends the end data and clears the flag.
     */
    private var isRelease = false
    private var forceReset = false

    override fun init() {

    }

    override fun release() {

    }

    /**
     * Runs before each data chunk. If the error handler asked for a reset, recognition was
     * stopped, or forceResetStream was called, the old stream is closed and dropped so the next
     * chunk opens a new one. The two one-shot flags are cleared, but stopRecognize stays set.
     */
    private fun needResetStream() {
        if (errorHandler.resetStream || stopRecognize || forceReset) {
            Logger.e("$name closeStream ${errorHandler.resetStream} $stopRecognize $forceReset")
            closeStream(stream)
            releaseStream()
            errorHandler.resetStream = false
            forceReset = false
        }
    }

    override fun execute(input: I, callback: (data: O) -> Unit) {
        if (input.index > 0) {
            // real data
            needResetStream()
            // Only online tasks depend on connectivity, and a chunk that arrives without internet
            // is dropped, not queued.
            if (isOnline && networkHandler.currentNetworkState != NetworkState.INTERNET_AVAILABLE) {
                return
            }
            if (errorHandler.isAuthError) {
                return
            }
            if (stopRecognize) {
                return
            }
            if (stream == null) {
                stream = initStream(input, callback)
            }
            isCompleted = false
            Logger.e("$name sendData $input")
            sendData(stream, input, callback)
        } else {
            Logger.e("$name $isCompleted")
            // isCompleted is false only between a sendData call and the next onCompleted.
            if (!isCompleted) {
                Logger.e("$name releaseStream")
                isRelease = true
                closeStream(stream)
                releaseStream()
            } else {
                Logger.e("$name sendEnd")
                sendEndData(stream, callback)
            }
        }

    }

    fun onCompleted(callback: (data: O) -> Unit) {
        Logger.e("$name onCompleted $isRelease")
        isCompleted = true
        if (isRelease) {
            isRelease = false
            sendEndData(stream, callback)
        }
    }

    fun startRecognize() {
        stopRecognize = false
    }

    fun stopRecognize() {
        stopRecognize = true
    }

    fun releaseStream() {
        Logger.e("$name releaseStream")
        stream = null
    }

    fun forceResetStream() {
        forceReset = true
    }

    fun resetAuthError() {
        errorHandler.isAuthError = false
    }

    abstract fun initStream(
        input: I,
        callback: (data: O) -> Unit,
    ): Stream?

    abstract fun closeStream(stream: Stream?)

    abstract fun sendData(
        stream: Stream?,
        input: I,
        callback: (data: O) -> Unit,
    )

    abstract fun sendEndData(
        stream: Stream?,
        callback: (data: O) -> Unit,
    )
}
