/*
 * Starts four SpeechServer instances once for the whole class, then drives each engine through
 * start, feed and stop. A shared MessageCallback puts every MessageData into one blocking queue,
 * and until reads from it. JUnit makes a new instance for each test, so each test reads only the
 * messages from its own engine. The token, app key and token provider are set through Engine and
 * shared by all tests. Each test sets the token first, and the tests that change the provider or
 * the app key reset them before they finish.
 */
package com.evrovan.speech

import com.evrovan.iot.voice.engine.base.MessageCallback
import com.evrovan.iot.voice.engine.base.MessageData
import com.evrovan.iot.voice.engine.engine.Engine
import com.evrovan.iot.voice.engine.engine.LongEngine
import com.evrovan.iot.voice.engine.engine.MTEngine
import com.evrovan.iot.voice.engine.engine.RMTEngine
import com.evrovan.iot.voice.engine.engine.TTSEngine
import com.evrovan.iot.voice.engine.engine.TokenListener
import com.evrovan.iot.voice.engine.engine.TokenProvider
import com.evrovan.iot.voice.engine.model.CompleteMessage
import com.evrovan.iot.voice.engine.model.ErrorMessage
import com.evrovan.iot.voice.engine.model.Sentence
import com.evrovan.iot.voice.engine.model.TTSResponse
import com.evrovan.iot.voice.engine.model.TranslateSentence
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

/** The token request, translation, synthesis and interpretation: the voice engines through the SDK's clients to the speech servers' stand-in. */
@RunWith(RobolectricTestRunner::class)
class EnginesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServers() {
            // Ports 8081 to 8083 are the plaintext servers for the engines started with
            // secure=false; the fourth server is the TLS one on 443.
            SpeechServer.start(8081, false) // LongEngine, secure=false
            SpeechServer.start(8082, false) // MTEngine, secure=false
            SpeechServer.start(8083, false) // TTSEngine, secure=false
            SpeechServer.start(443, true) // the token request and RMTEngine: always TLS :443
            System.setProperty("voice.speech.url", "127.0.0.1")
        }
    }

    /**
     * The LinkedBlockingQueue lets the test thread block in poll until the callback adds a
     * message, whichever thread calls the callback.
     */
    private val messages = LinkedBlockingQueue<MessageData>()
    private val callback = object : MessageCallback {
        override fun sendMessage(data: MessageData) {
            messages.add(data)
        }
    }

    /** The messages up to the first that matches, or all up to a 10 s silence. */
    private fun until(last: (MessageData) -> Boolean): List<MessageData> {
        val got = ArrayList<MessageData>()
        do {
            // poll returns null after 10 s with nothing, which ends the loop without a match.
            // Callers then take last() of what did arrive, so a missing match fails the cast or an
            // assertion; on an empty list last() throws.
            val message = messages.poll(10, TimeUnit.SECONDS) ?: break
            got.add(message)
        } while (!last(message))
        return got
    }

    @Test
    fun translatesEachText() {
        Engine.setToken("token")
        val engine = MTEngine()
        engine.start("m1", "zh", "en", callback)
        engine.feed("你好")
        // until stops at the first TranslateSentence, so last() is that sentence. The expected
        // "[en] 你好" shows the server prefixes the source text with the target language.
        val sentence = until { it is TranslateSentence }.last() as TranslateSentence
        engine.stop()
        assertEquals("[en] 你好", sentence.target)
    }

    @Test
    fun synthesizesTextThenEnds() {
        Engine.setToken("token")
        val engine = TTSEngine()
        engine.start("t1", "zh", callback, secure = false)
        engine.feed("abc")
        // stop comes before the wait because the CompleteMessage that until looks for follows the
        // close of the stream, and the last audio message before it is marked isEnd.
        engine.stop()
        val got = until { it is CompleteMessage }
        val audio = got.filterIsInstance<TTSResponse>()
        // Three characters fed at 1600 each give an expected 4800, summed over the non-end chunks
        // only; the end marker's size is left out.
        assertEquals(3 * 1600, audio.filter { !it.isEnd }.sumOf { it.size })
        assertTrue(audio.last().isEnd)
    }

    @Test
    fun interpretsSpeechWithTranslationAndSpeech() {
        Engine.setToken("token")
        val engine = RMTEngine()
        engine.start("r1", "zh", "en", callback)
        repeat(10) { engine.feed(ByteArray(3200)) }
        engine.stop()
        // Interpretation ends in synthesis. until stops at the first TTSResponse, so got holds the
        // translated sentences before it and ends with that audio message.
        val got = until { it is TTSResponse }
        val final = got.filterIsInstance<TranslateSentence>().last()
        assertTrue(final.isFinal && final.target.startsWith("[en] "))
        assertTrue(final.end > 0)
        assertTrue((got.last() as TTSResponse).size > 0)
    }

    @Test
    fun interpretationAsksTheSetTokenProvider() {
        val asked = LinkedBlockingQueue<Boolean>()
        // The provider is shared state. It is saved here and restored before the assertions, so a
        // failed assertion still leaves the original provider for later tests.
        val saved = Engine.tokenProvider
        Engine.setTokenProvider(object : TokenProvider {
            override fun getToken(listener: TokenListener) {
                asked.add(true)
            }
        })
        // An empty token makes the server refuse the stream with UNAUTHENTICATED, and that refusal
        // must lead to a request to the provider set above.
        Engine.setToken("")
        val engine = RMTEngine()
        engine.start("r2", "zh", "en", callback)
        engine.feed(ByteArray(3200))
        val error = until { it is ErrorMessage }.last() as ErrorMessage
        engine.stop()
        Engine.setTokenProvider(saved)
        assertEquals(Status.Code.UNAUTHENTICATED.value(), error.errorCode)
        // The provider records the request but never calls its listener, so no token ever arrives.
        // poll waits up to 1 s in case the request comes after the error message.
        assertTrue(asked.poll(1, TimeUnit.SECONDS) == true)
    }

    @Test
    fun refusedTokenIsRenewedAndRecognitionGoesOn() {
        Engine.setToken("")
        // The app key is set only for this test and cleared again before the assertion.
        Engine.setAppKey("key")
        val engine = LongEngine()
        engine.start("a1", "zh-cmn-Hans-CN", callback, secure = false)
        engine.feed(ByteArray(3200))
        val error = until { it is ErrorMessage }.last() as ErrorMessage
        assertEquals(Status.Code.UNAUTHENTICATED.value(), error.errorCode)
        // the error handler asks the token server for a new token; the next audio goes on a new stream with it
        var sentence: MessageData? = null
        // This loop runs at most 100 rounds of 100 ms, about 10 s in all, and feeds more audio
        // each round while the new token is fetched. Messages that are not a Sentence, such as
        // further errors, are polled and passed over.
        for (i in 0 until 100) {
            engine.feed(ByteArray(3200))
            sentence = messages.poll(100, TimeUnit.MILLISECONDS)
            if (sentence is Sentence) break
        }
        engine.stop()
        Engine.setAppKey("")
        assertTrue(sentence is Sentence)
    }
}
