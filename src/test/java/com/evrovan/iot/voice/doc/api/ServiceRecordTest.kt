/*
 * Checks the record service client that the app's Koin modules build, running against a local
 * voice-notes server whose URL is published as a system property before any client is resolved.
 * Each test saves a user id and token first, so the client's requests carry them. The cases cover
 * a first and a repeated start of the same record, a request with an empty token, and duration
 * encoding under a locale that writes decimals with a comma.
 */
package com.evrovan.iot.voice.doc.api

import app.user.UserStore
import com.evrovan.iot.arch.api.ApiErrorResponse
import com.evrovan.iot.arch.api.ApiSuccessResponse
import com.evrovan.iot.voice.server.VoiceNotesServer
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** The voice-notes REST client as the app's Koin modules build it, against the server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServiceRecordTest {
    companion object {
        private lateinit var server: VoiceNotesServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = VoiceNotesServer.start()
            // Set once in class setup, before any test resolves the client from Koin, so every
            // client built afterwards sees this base URL.
            System.setProperty("voice.middle.url", server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private fun serviceRecord(token: String): ServiceRecord {
        val koin = GlobalContext.get()
        // The token is saved before the client is fetched. Passing an empty string here is how the
        // error-path test sends a request without a usable token.
        runBlocking { koin.get<UserStore>().saveUserIdAndToken("user", token) }
        return koin.get()
    }

    @Test
    fun startRecordAnswersTokenThenRefusesTheSameRecordAgain() = runBlocking {
        val service = serviceRecord("token")
        val first = service.startRecord(StartRecordRequest("r1", "device"))
        assertTrue(first is ApiSuccessResponse)
        val data = first.data as StartRecordResponse
        assertTrue(data.asrToken.isNotEmpty())
        assertEquals(18_000_000L, data.recordTimeLeft)
        // The same id "r1" is sent a second time. The server already holds that record, so this
        // call must take the error path with RECORD_ALREADY_EXIST.
        val again = service.startRecord(StartRecordRequest("r1", "device"))
        assertTrue(again is ApiErrorResponse)
        assertEquals(RECORD_ALREADY_EXIST, again.code)
    }

    @Test
    fun requestWithoutTokenTakesTheErrorPath() = runBlocking {
        val response = serviceRecord("").getAsrToken(GetAsrTokenRequest("device"))
        assertTrue(response is ApiErrorResponse)
        assertEquals(INVALID_TOKEN, response.code)
    }

    @Test
    fun durationsKeepADotUnderAGermanLocale() {
        val before = Locale.getDefault()
        // The German locale formats decimals with a comma, yet 1500 ms must still encode as
        // "1.500s" and decode back to 1500. The finally block restores the previous default so
        // later tests are unaffected.
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals("\"1.500s\"", DurationAdapter().toJson(1500L))
            assertEquals(1500L, DurationAdapter().fromJson("\"1.500s\""))
        } finally {
            Locale.setDefault(before)
        }
    }
}
