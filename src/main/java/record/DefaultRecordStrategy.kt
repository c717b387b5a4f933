/*
 * Drives an AbstractRecorder through one recording session and forwards each chunk it yields to
 * two callbacks, one for recognition and one for listening. record() checks two setup calls,
 * reports the outcome through onAudioStart, then starts a high-priority thread that writes,
 * measures and dispatches chunks until the recorder's stopped flag is set. After the loop,
 * leftover data is flushed. Each stream then gets a VoiceData with a negated index and empty
 * bytes, and the duration goes to onAudioEnd. The counters and byte total live on the instance and
 * are never reset.
 */
package record

import android.os.Process
import com.evrovan.iot.voice.base.data.VoiceData
import com.evrovan.iot.voice.base.source.RecordStrategy
import logging.Logger2.log
import recorder2.AbstractRecorder
import java.util.Arrays
import kotlin.concurrent.thread

class DefaultRecordStrategy<ReadData>(private val source: AbstractRecorder<ReadData>) : RecordStrategy {
    /**
     * Sum of getLength results across the session, used only for the end-of-session duration.
     */
    private var totalSize = 0L
    /**
     * Next sequence number for recognize segments, starting at 1; its negation is used for the
     * empty closing VoiceData.
     */
    private var recognizeIndex = 1
    private var listenIndex = 1

    /**
     * Called once after the loop: it drains whatever createRecordData still yields, then flushes
     * both transforms so buffered tail bytes are still emitted. Each segment goes out as a fresh
     * copy from Arrays.copyOf rather than the transform's own array.
     */
    private fun dispatchSourceData(recognizeData: (VoiceData) -> Unit, listenData: (VoiceData) -> Unit) {
        val data = source.createRecordData()
        if (data != null) {
            val recognizeSegment = source.transformRecognize(data.byteArray)
            if (recognizeSegment != null) {
                recognizeData(VoiceData(recognizeIndex++, Arrays.copyOf(recognizeSegment, recognizeSegment.size)))
            }
            val listenSegment = source.transformListen(data.byteArray)
            if (listenSegment != null) {
                listenData(VoiceData(listenIndex++, Arrays.copyOf(listenSegment, listenSegment.size)))
            }
        }
        val recognizeSegment = source.flushRecognizeData()
        if (recognizeSegment != null) {
            recognizeData(VoiceData(recognizeIndex++, Arrays.copyOf(recognizeSegment, recognizeSegment.size)))
        }
        val listenSegment = source.flushListenData()
        if (listenSegment != null) {
            listenData(VoiceData(listenIndex++, Arrays.copyOf(listenSegment, listenSegment.size)))
        }
    }

    /**
     * Per-chunk path: a null convert result emits nothing, and a null transform result skips only
     * that stream.
     */
    private fun dispatchData(rawData: ReadData, recognizeData: (VoiceData) -> Unit, listenData: (VoiceData) -> Unit) {
        val data = source.convert(rawData)
        if (data != null) {
            val recognizeSegment = source.transformRecognize(data.byteArray)
            if (recognizeSegment != null) {
                recognizeData(VoiceData(recognizeIndex++, Arrays.copyOf(recognizeSegment, recognizeSegment.size)))
            }
            val listenSegment = source.transformListen(data.byteArray)
            if (listenSegment != null) {
                listenData(VoiceData(listenIndex++, Arrays.copyOf(listenSegment, listenSegment.size)))
            }
        }
    }

    /**
     * Returns as soon as the thread starts; both callbacks are invoked later on recordThread.
     */
    override fun record(recognizeData: (VoiceData) -> Unit, listenData: (VoiceData) -> Unit) {
        val initResult = source.getBufferSize()
        // A non-zero result counts as failure. On a first call, both callbacks then get index -1
        // with empty bytes before prepare and onAudioStart(false).
        if (initResult != 0) {
            log("init fail $initResult")
            recognizeData(VoiceData(-recognizeIndex, ByteArray(0)))
            listenData(VoiceData(-listenIndex, ByteArray(0)))
            source.prepare()
            source.onAudioStart?.invoke(false)
            return
        }
        log("init success")

        val startResult = source.getMinBufferSize()
        if (startResult != 0) {
            log("start fail $startResult")
            recognizeData(VoiceData(-recognizeIndex, ByteArray(0)))
            listenData(VoiceData(-listenIndex, ByteArray(0)))
            source.prepare()
            source.onAudioStart?.invoke(false)
            return
        }
        log("start success ${source.sampleRate} ${source.sampleBits} ${source.channels}")
        source.onAudioStart?.invoke(true)

        source.initRecognize()
        source.initListen()

        thread(name = "recordThread") {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)

            // readNext is called only once. Every iteration passes this same data value to
            // writeNext, getLength and dispatchData.
            var data = source.readNext()
            while (!source.stopped.get()) {
                source.writeNext(data)

                val size = source.getLength(data)
                log("read size $size")

                // A negative length raises the stopped flag, so the loop exits at its next check
                // without counting or dispatching this chunk.
                if (size < 0) {
                    source.stopped.set(true)
                    continue
                }

                totalSize += size
                dispatchData(data, recognizeData, listenData)
            }

            dispatchSourceData(recognizeData, listenData)

            recognizeData(VoiceData(-recognizeIndex, ByteArray(0)))
            listenData(VoiceData(-listenIndex, ByteArray(0)))
            log("stop success")
            source.release2()
            source.prepare()

            // Bytes to milliseconds. For example, 320000 bytes at 16000 Hz, 16 bits and 1 channel
            // give 320000*1000/16000/2/1 = 10000. A sampleBits below 8 makes the divisor zero and
            // throws ArithmeticException.
            val duration = totalSize * 1000 / source.sampleRate / (source.sampleBits / 8) / source.channels
            log("totalSize: $totalSize ${source.sampleRate} ${source.sampleBits} ${source.channels}")
            source.onAudioEnd?.invoke(duration)

            source.releaseRecognize()
            source.releaseListen()
        }
    }

    /**
     * This strategy has no angle control, so every call throws.
     */
    override fun setAngle(angle: Float) {
        throw UnsupportedOperationException("DefaultRecordStrategy don't support setAngle()")
    }
}
