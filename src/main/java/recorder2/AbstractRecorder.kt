/*
 * Keeps two ordered chains of byte-array intercepts, one for recognition audio and one for
 * listening audio, and runs audio through them. Each chain has an init, release, transform and
 * flush pass. Recording and angle changes go to a recordStrategy that must be assigned first.
 * Subclasses supply the device reads, writes, buffer sizes and conversion to RecordData.
 */
package recorder2

import com.evrovan.iot.voice.base.data.RecordData
import com.evrovan.iot.voice.base.data.VoiceData
import com.evrovan.iot.voice.base.intercept.BaseIntercept
import com.evrovan.iot.voice.base.source.RecordStrategy
import com.evrovan.iot.voice.base.task.Recorder
import java.util.concurrent.atomic.AtomicBoolean

abstract class AbstractRecorder<ReadData>(
        val sampleRate: Int,
        val sampleBits: Int,
        val channels: Int,
        val onAudioStart: ((Boolean) -> Unit)?,
        val onAudioEnd: ((Long) -> Unit)?
) : Recorder {

    /**
     * Intercepts run in the order they were added, for transform, flush, init and release alike.
     */
    private val recognizeIntercepts = ArrayList<BaseIntercept<ByteArray>>()
    private val listenIntercepts = ArrayList<BaseIntercept<ByteArray>>()
    /**
     * The stop() override only sets this flag and does not call into recordStrategy.
     */
    val stopped = AtomicBoolean(false)

    /**
     * Must be assigned before record or setAngle runs, or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recordStrategy: RecordStrategy

    fun addListenIntercept(intercept: BaseIntercept<ByteArray>) {
        listenIntercepts.add(intercept)
    }

    fun addRecognizeIntercept(intercept: BaseIntercept<ByteArray>) {
        recognizeIntercepts.add(intercept)
    }

    fun initRecognize() {
        recognizeIntercepts.forEach {
            it.init()
        }
    }

    fun releaseRecognize() {
        recognizeIntercepts.forEach {
            it.release()
        }
    }

    fun initListen() {
        listenIntercepts.forEach {
            it.init()
        }
    }

    fun releaseListen() {
        listenIntercepts.forEach {
            it.release()
        }
    }

    /**
     * Feeds each intercept the previous one's output. Any null result ends with null. An empty
     * chain returns the input unchanged.
     */
    fun transformRecognize(byteArray: ByteArray): ByteArray? {
        var transformData: ByteArray? = byteArray
        recognizeIntercepts.forEach {
            transformData = if (transformData != null) {
                it.transform(transformData!!)
            } else {
                return null
            }
        }
        return transformData
    }

    /**
     * The first intercept's flush receives null, and each later one receives the previous flush
     * output. Any null makes the whole result null, and an empty chain returns null.
     */
    fun flushRecognizeData(): ByteArray? {
        var transformData: ByteArray? = null
        recognizeIntercepts.forEach {
            transformData = it.flush(transformData) ?: return null
        }
        return transformData
    }

    /**
     * Same chaining and null rule as transformRecognize, applied to the listen chain.
     */
    fun transformListen(byteArray: ByteArray): ByteArray? {
        var transformData: ByteArray? = byteArray
        listenIntercepts.forEach {
            transformData = if (transformData != null) {
                it.transform(transformData!!)
            } else {
                return null
            }
        }
        return transformData
    }

    /**
     * Same rule as flushRecognizeData: the chain starts from null and an empty list yields null.
     */
    fun flushListenData(): ByteArray? {
        var transformData: ByteArray? = null
        listenIntercepts.forEach {
            transformData = it.flush(transformData) ?: return null
        }
        return transformData
    }

    override fun record(recognizeData: (VoiceData) -> Unit, listenData: (VoiceData) -> Unit) {
        recordStrategy.record(recognizeData, listenData)
    }

    override fun setAngle(angle: Float) {
        recordStrategy.setAngle(angle)
    }

    override fun stop() {
        stopped.set(true)
    }

    abstract fun prepare()

    abstract fun release2()

    abstract fun readNext(): ReadData

    abstract fun writeNext(data: ReadData)

    abstract fun getMinBufferSize(): Int

    abstract fun getBufferSize(): Int

    abstract fun getLength(data: ReadData): Int

    abstract fun convert(data: ReadData): RecordData?

    abstract fun createRecordData(): RecordData?
}
