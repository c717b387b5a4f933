/*
 * Runs the long-form recognition engine against a speech server on port 8081 without TLS and
 * checks what reaches its callback. recognize() sets the shared token and starts the engine with a
 * callback that queues every message. It feeds three 3200-byte chunks, stops the engine, and
 * drains the queue until a completion or an error arrives, or until ten seconds pass with nothing.
 */
package com.evrovan.iot.voice.engine

import com.evrovan.iot.voice.engine.base.MessageCallback
import com.evrovan.iot.voice.engine.base.MessageData
import com.evrovan.iot.voice.engine.engine.Engine
import com.evrovan.iot.voice.engine.engine.LongEngine
import com.evrovan.iot.voice.engine.model.CompleteMessage
import com.evrovan.iot.voice.engine.model.ErrorMessage
import com.evrovan.iot.voice.engine.model.Sentence
import com.evrovan.speech.server.SpeechServer
import io.grpc.Status
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Long-form recognition: PCM through the engine's task pipeline to the speech server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class LongEngineTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            SpeechServer.start(8081, false)
            System.setProperty("voice.speech.url", "127.0.0.1")
        }
    }

    /** Feeds 300 ms of PCM, stops, and returns the messages up to completion or an error. */
    private fun recognize(token: String): List<MessageData> {
        // The token is set on Engine rather than on the instance, so each call sets it before
        // creating the engine.
        Engine.setToken(token)
        val messages = LinkedBlockingQueue<MessageData>()
        val engine = LongEngine()
        engine.start("s1", "zh-cmn-Hans-CN", object : MessageCallback {
            override fun sendMessage(data: MessageData) {
                messages.add(data)
            }
        }, secure = false)
        repeat(3) { engine.feed(ByteArray(3200)) }
        engine.stop()
        val got = ArrayList<MessageData>()
        do {
            // A ten-second silence ends the loop early with whatever has arrived, so a missing
            // completion surfaces as a failed check on the last message.
            val message = messages.poll(10, TimeUnit.SECONDS) ?: break
            got.add(message)
        } while (message !is CompleteMessage && message !is ErrorMessage)
        return got
    }

    @Test
    fun finalSentenceThenCompletion() {
        val got = recognize("token")
        assertTrue(got.last() is CompleteMessage)
        val final = got.filterIsInstance<Sentence>().last()
        assertTrue(final.isFinal)
        assertTrue(final.source.isNotEmpty())
    }

    @Test
    fun refusedTokenIsReportedAsAuthError() {
        val error = recognize("").last() as ErrorMessage
        // An empty token makes the server refuse the stream. The reported error code is the
        // numeric value of gRPC's UNAUTHENTICATED status.
        assertEquals(Status.Code.UNAUTHENTICATED.value(), error.errorCode)
    }
}
