/*
 * Runs recorded audio through an SgFront processor on a second thread before forwarding it to
 * recognition and listening callbacks. record() repeats the default setup checks, then initializes
 * and starts the front end and adds optional listen intercepts. It then starts two threads:
 * recordThread converts chunks, widens mono data and enqueues it, while frontThread feeds each
 * chunk to the front end and reads back kws and asr output. The kws output drives angle smoothing
 * and, for chunks whose isJieFu flag is false, the voice quality detector. When reading stops,
 * recordThread raises stopFlag and interrupts frontThread, which then closes both streams, reports
 * the duration and releases everything.
 */
package record

import android.os.Process
import android.text.TextUtils
import app.audio.PcmFileWriter
import com.evrovan.iot.voice.base.data.RecordData
import com.evrovan.iot.voice.base.data.VoiceData
import com.evrovan.iot.voice.base.source.RecordStrategy
import com.evrovan.speech.front.sgfront.SgFront
import com.evrovan.speech.front.sgfront.SgFrontConfig
import com.evrovan.speech.front.sgfront.SgFrontResult
import voice.detection.SmoothAngleDetector
import voice.detection.VoiceQualityDetector
import app.voice.intercept.AgcIntercept
import app.voice.intercept.NnseIntercept
import logging.Logger2.log
import recorder2.AbstractRecorder
import java.util.Arrays
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

class FrontRecordStrategy<ReadData>(
        private val source: AbstractRecorder<ReadData>,
        private val channels: Int,
        private val configPath: String,
        private val agcConfigPath: String,
        private val micEventPath: String,
        private val nnsePath: String,
        private val fixAngle: Boolean
) : RecordStrategy {
    /**
     * Counts bytes after ensureChannels, so mono input widened to 2 channels adds twice its size.
     * The duration formula divides by source.channels, not by the channels field.
     */
    private var totalSize = 0L

    private val front = SgFront()
    private val smoothAngle = SmoothAngleDetector()
    private val vad = VoiceQualityDetector()

    private var recognizeIndex = 1
    private var listenIndex = 1

    /**
     * Receives the asr output of every processed frame; opened in record() and closed when
     * frontThread ends.
     */
    private val frontChannel = PcmFileWriter(1, "front")
    /**
     * Unbounded handoff from recordThread (producer) to frontThread (consumer).
     */
    private val queue = LinkedBlockingQueue<EventRecordData>()
    /**
     * Ends frontThread's loop; it is set only after recordThread has released the source.
     */
    private val stopFlag = AtomicBoolean()

    /**
     * Data that already has the configured channel count passes through unchanged. Mono data is
     * copied whole, back to back, once per channel, so 320 bytes with 4 channels become 1280 bytes
     * holding four identical blocks. Any other count throws on recordThread.
     */
    private fun ensureChannels(data: RecordData): RecordData {
        var retData = data
        if (retData.channels != channels) {
            if (retData.channels != 1) {
                throw IllegalArgumentException("data channels error, current: ${retData.channels}, require: $channels")
            }
            val origin = retData.byteArray
            val temp = ByteArray(origin.size * channels)
            for (i in 0 until channels) {
                System.arraycopy(origin, 0, temp, origin.size * i, origin.size)
            }
            retData = RecordData(temp, channels, origin.size, false)
        }
        return retData
    }

    /**
     * Listen output carries the front end's raw angle, the smoothed angle, the voice rate and the
     * mode.
     */
    private fun emitKwsData(data: ByteArray, listenData: (VoiceData) -> Unit, angle: Float, afterAngle: Float, voiceRate: Float, validVoiceMode: Int) {
        val listenSegment = source.transformListen(data)
        if (listenSegment != null) {
            listenData(VoiceData(listenIndex++, Arrays.copyOf(listenSegment, listenSegment.size), angle, afterAngle, voiceRate, validVoiceMode))
        }
    }

    private fun emitAsrData(data: ByteArray, recognizeData: (VoiceData) -> Unit, angle: Float, afterAngle: Float, voiceRate: Float, validVoiceMode: Int) {
        val recognizeSegment = source.transformRecognize(data)
        if (recognizeSegment != null) {
            recognizeData(VoiceData(recognizeIndex++, Arrays.copyOf(recognizeSegment, recognizeSegment.size), angle, afterAngle, voiceRate, validVoiceMode))
        }
    }

    /**
     * Both read calls always run because Int.or does not short-circuit. A non-zero code from
     * either call stops the recording through source.stopped rather than ending frontThread
     * directly.
     */
    private fun processFrames(recognizeData: (VoiceData) -> Unit, listenData: (VoiceData) -> Unit, needVad: Boolean) {
        val kwsFrontRet: SgFrontResult = SgFrontResult()
        val asrFrontRet: SgFrontResult = SgFrontResult()
        var ret = front.readKws(kwsFrontRet)
        ret = ret or front.readAsr(asrFrontRet)

        if (ret != 0) {
            source.stopped.set(true)
        } else {
            frontChannel.write(asrFrontRet.outAudioData)

            log("read kws ${kwsFrontRet.outAudioData.size}")
            log("read asr ${asrFrontRet.outAudioData.size}")

            // The angle can exceed 360. For example, 725.0 splits into modAngle 5.0 and addAngle
            // 2; only the 5.0 is smoothed, and 720 is added back later.
            val beforeAngle = kwsFrontRet.angle
            val modAngle = beforeAngle % 360
            val addAngle = beforeAngle.toInt() / 360

            log("beforeAngle: $beforeAngle $modAngle $addAngle ${kwsFrontRet.outAudioData.size}")

            var showAngle: Float
            val validVoiceRate: Float
            // This default stays in place whenever the detector is skipped.
            var validVoiceMode = -1023

            val angleDetectorResult = smoothAngle.process(kwsFrontRet.outAudioData, modAngle)
            showAngle = angleDetectorResult.showAngle
            // jie fu frames keep the fixed mode instead of running the voice quality detector
            if (!needVad) {
                validVoiceMode = vad.process(kwsFrontRet.outAudioData)
            }
            validVoiceRate = angleDetectorResult.validVoiceRate
            log("afterAngle: $showAngle vadRate: $validVoiceRate")
            showAngle += addAngle * 360

            // Each stream keeps its own raw angle but shares the smoothed angle, rate and mode
            // computed from kws audio.
            emitKwsData(kwsFrontRet.outAudioData, listenData, kwsFrontRet.angle, showAngle, validVoiceRate, validVoiceMode)
            emitAsrData(asrFrontRet.outAudioData, recognizeData, asrFrontRet.angle, showAngle, validVoiceRate, validVoiceMode)
        }
    }

    private fun isJieFu(data: RecordData): Boolean {
        return data.isJieFu
    }

    /**
     * Returns once both threads are started. The callbacks fire on frontThread, while recordThread
     * only produces queue entries.
     */
    override fun record(recognizeData: (VoiceData) -> Unit, listenData: (VoiceData) -> Unit) {
        val initResult = source.getBufferSize()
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

        val config = SgFrontConfig()
        config.configFile = configPath
        // The init and start return codes are only logged; processing continues whatever they are.
        log("front init: ${front.init(config)} config: ${config.configFile}")
        if (fixAngle) {
            front.setAngle(0.0f)
        }
        log("front start: ${front.start()}")

        // Each record() call adds new intercepts when a path is non-empty. With both paths set,
        // NNSE is registered before AGC.
        if (!TextUtils.isEmpty(nnsePath)) {
            source.addListenIntercept(NnseIntercept(nnsePath))
        }
        if (!TextUtils.isEmpty(agcConfigPath)) {
            source.addListenIntercept(AgcIntercept(agcConfigPath))
        }
        source.initRecognize()
        source.initListen()
        frontChannel.openFiles()

        // Started first so it is already blocking on the queue when recordThread begins producing.
        val thread = thread(name = "frontThread") {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
            // The detectors are initialized here, so they exist only on the thread that uses them.
            smoothAngle.init()
            vad.init(micEventPath)
            while (!stopFlag.get()) {
                try {
                    val event = queue.take()
                    front.write(event.recordData.byteArray, 0, event.recordData.byteArray.size)
                    processFrames(recognizeData, listenData, event.isJieFu)
                } catch (e: InterruptedException) {
                    log("frontThread interrupt")
                }
            }
            recognizeData(VoiceData(-recognizeIndex, ByteArray(0)))
            listenData(VoiceData(-listenIndex, ByteArray(0)))
            log("front stop ${front.stop()}")
            log("front release ${front.release()}")
            // Same bytes-to-milliseconds conversion as the default strategy, using the widened
            // byte total.
            val durationMs = totalSize * 1000 / source.sampleRate / (source.sampleBits / 8) / source.channels
            log("totalSize: $totalSize ${source.sampleRate} ${source.sampleBits} ${source.channels}")
            source.onAudioEnd?.invoke(durationMs)
            smoothAngle.release()
            vad.release()
            frontChannel.closeFiles()
            source.releaseRecognize()
            source.releaseListen()
        }

        thread(name = "recordThread") {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
            var data = source.readNext()
            while (!source.stopped.get()) {
                source.writeNext(data)
                // A negative length only raises the stopped flag; the loop exits at its next
                // check.
                if (source.getLength(data) < 0) {
                    source.stopped.set(true)
                } else {
                    val finalRecordNullable = source.convert(data)
                    if (finalRecordNullable != null) {
                        val finalRecordData = ensureChannels(finalRecordNullable)
                        val isJieFu = isJieFu(finalRecordData)
                        log("write ${finalRecordData.byteArray.size}")
                        totalSize += finalRecordData.byteArray.size
                        queue.add(EventRecordData(finalRecordData, isJieFu))
                    }
                }
            }
            // stopFlag must be set before the interrupt. Otherwise frontThread could catch the
            // interrupt, see the flag still false, and block in take() forever.
            source.release2()
            source.prepare()
            stopFlag.set(true)
            thread.interrupt()
        }
    }

    /**
     * Forwards directly to the front end and may be called while recording is running.
     */
    override fun setAngle(angle: Float) {
        front.setAngle(angle)
    }
}
