/*
 * Runs the phone recorder that RecorderFactory makes over a Robolectric microphone source holding
 * exactly 2 s of PCM, and checks what reaches each callback. The fake source hands out its bytes
 * and then counts down one latch. It then blocks its reading thread on a second latch, so the test
 * stops the recorder only after every byte was read, and only then lets the read return 0. A
 * listen stage added before record() swallows every frame and gives all of it back on flush.
 */
package recorder

import com.evrovan.iot.voice.base.data.VoiceData
import com.evrovan.iot.voice.base.intercept.BaseIntercept
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioRecord
import recorder2.AbstractRecorder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RecorderFactoryTest {
    @After
    fun clear() = ShadowAudioRecord.clearSource()

    private val drained = CountDownLatch(1)
    private val release = CountDownLatch(1)

    /** Microphone PCM (16 kHz mono); once it is used up, a read waits until the test has stopped the recorder. */
    private fun feedMicrophone(bytes: Int) {
        var left = bytes
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, isBlocking: Boolean): Int {
                // With nothing left, this signals drained and holds the read until release, so the
                // recorder cannot see the end of data before stop() is called.
                if (left == 0) {
                    drained.countDown()
                    release.await()
                    return 0
                }
                val n = minOf(size, left)
                for (i in 0 until n) data[offset + i] = (i % 100).toByte()
                left -= n
                return n
            }
        })
    }

    @Test
    fun phoneRecorderStreamsTenthSecondFramesAndEnds() {
        // 64000 bytes at 32000 bytes per second (16 kHz, 2 bytes per sample) is 2 s, which is why
        // the duration below is 2000 ms and there are 20 frames of 3200 bytes.
        feedMicrophone(64000)
        val recognized = mutableListOf<VoiceData>()
        val listened = mutableListOf<Int>()
        val ended = CountDownLatch(1)
        var duration = -1L
        // It stays null until onAudioStart runs, so the check below tells a missing call from a
        // false one.
        var started: Boolean? = null
        val recorder = RecorderFactory.createRecorder(
            DeviceType.System, SceneMode.Meeting, NoiseMode.Normal,
            onAudioStart = { started = it },
            onAudioEnd = { duration = it; ended.countDown() }
        )
        // A listen stage that holds everything back until the end of the stream.
        (recorder as AbstractRecorder<*>).addListenIntercept(object : BaseIntercept<ByteArray> {
            var held = ByteArray(0)
            override fun init() {}
            override fun transform(input: ByteArray): ByteArray? { held += input; return null }
            override fun flush(input: ByteArray?): ByteArray? = held
            override fun release() {}
        })
        recorder.record({ synchronized(recognized) { recognized.add(it) } }, { listened.add(it.index) })
        assertTrue(drained.await(10, TimeUnit.SECONDS))
        recorder.stop()
        release.countDown()
        assertTrue(ended.await(10, TimeUnit.SECONDS))

        assertEquals(true, started)
        assertEquals(2000L, duration)
        // Each 100 ms read is a frame of its own (3200 bytes), and the end marker comes last.
        assertEquals((1..20).toList(), recognized.take(20).map { it.index })
        assertTrue(recognized.last().index < 0)
        assertEquals(3200, recognized[0].byteArray.size)
        // The flushed listen segment is numbered in the listen stream, not the recognize one.
        assertEquals(listOf(1, -2), listened)
    }
}
