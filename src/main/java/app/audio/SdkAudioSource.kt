/*
 * Feeds AbstractRecorder from the SDK Recorder. getBufferSize configures the SDK and, when
 * isNewDac is set, switches the AudioBypass rate and enables fake play before it builds a recorder
 * whose type depends on sampleRate. getMinBufferSize starts the recorder, getLength reads into an
 * AudioResult that writeNext resets for reuse, release2 stops it, and prepare undoes fake play and
 * releases. convert trims the result down to the requested channel count.
 */
package app.audio

import com.evrovan.iot.voice.base.data.RecordData
import com.evrovan.speech.internal.recorder.AudioResult
import com.evrovan.speech.internal.recorder.MicEvent
import com.evrovan.speech.internal.recorder.Recorder
import com.evrovan.speech.internal.recorder.RecorderBuilder
import com.evrovan.speech.internal.recorder.RecorderType
import com.evrovan.speech.internal.recorder.SDK
import logging.Logger2
import recorder2.AbstractRecorder

class SdkAudioSource(
    sampleRate: Int,
    sampleBits: Int,
    channels: Int,
    private val recordInterval: Int,
    private val isNewDac: Boolean,
    onAudioStart: ((Boolean) -> Unit)?,
    onAudioEnd: ((Long) -> Unit)?
) : AbstractRecorder<AudioResult>(sampleRate, sampleBits, channels, onAudioStart, onAudioEnd) {

    lateinit var recorder: Recorder

    /**
     * Created on the first read with the channel count the SDK reports, which can exceed the
     * requested count.
     */
    var pcmWriter: PcmFileWriter? = null;

    override fun writeNext(data: AudioResult) {
        data.reset()
    }

    override fun readNext(): AudioResult {
        return AudioResult()
    }

    override fun convert(data: AudioResult): RecordData {
        val recordData = if (channels < data.channels) {
            // Keeps the leading channels' bytes. For example, 8 returned channels in 12800 bytes
            // with 2 requested gives 12800 / 8 * 2 = 3200 bytes, while channelSize passes through
            // unchanged.
            val bs = data.data.copyOfRange(0, data.data.size / data.channels * channels)
            RecordData(bs, channels, data.channelSize, data.micEvent == MicEvent.JIEFU)
        } else if (channels == data.channels) {
            RecordData(data.data, data.channels, data.channelSize, data.micEvent == MicEvent.JIEFU)
        } else {
            // Receiving fewer channels than requested is an error, not a case to pad.
            throw IllegalArgumentException("channels error: return ${data.channels} need channels: $channels")
        }
        return recordData
    }

    override fun getLength(data: AudioResult): Int {
        val read = recorder.read(data)
        Logger2.log("read result $read ${data.channels} ${data.channelSize} ${data.data?.size} ")
        if (pcmWriter == null) {
            pcmWriter = PcmFileWriter(data.channels, "ch");
            pcmWriter?.openFiles();
        }
        pcmWriter?.write(data.data)
        // An SDK read result of 0 means success and reports the full data length; any other result
        // becomes -1.
        return if (read == 0) {
            data.data.size
        } else {
            -1
        }
    }

    override fun createRecordData(): RecordData? {
        return null
    }

    override fun getBufferSize(): Int {
        SDK.setHardwareRecordChannelNum(channels)
        SDK.setRecorderInterval(recordInterval)
        if (isNewDac) {
            // For example, 16000 switches to 24k and yields RecorderType.ASR, while 48000 switches
            // to 96k and yields MUSIC_48K_DOWN_SAMPLE.
            if (sampleRate != 16000) {
                AudioBypass.switchTo96k()
            } else {
                AudioBypass.switchTo24k()
            }
            AudioBypass.enableFakePlay()
        }
        val type = if (isNewDac) {
            when (sampleRate) {
                48000 -> RecorderType.MUSIC_48K_DOWN_SAMPLE
                96000 -> RecorderType.MUSIC_96K
                else -> RecorderType.ASR
            }
        } else {
            // Without the new DAC, only 48000 selects the music type, and every other rate uses
            // ASR_WITH_CLOCK.
            if (sampleRate != 48000) RecorderType.ASR_WITH_CLOCK else RecorderType.MUSIC_48K_WITH_CLOCK
        }
        recorder = RecorderBuilder().setRecorderType(type).setReadTimeoutSecond(3).build()
        Logger2.log("isNewDac: $isNewDac channels: $channels interval: $recordInterval")
        // The init status is returned to the base class as this hook's result.
        return recorder.init()
    }

    override fun prepare() {
        if (isNewDac) {
            // Fake play is turned off before the recorder is released, mirroring the order in
            // getBufferSize.
            AudioBypass.disableFakePlay()
        }
        recorder.release()
        pcmWriter?.closeFiles();
    }

    override fun getMinBufferSize(): Int {
        return recorder.start()
    }

    override fun release2() {
        recorder.stop()
    }
}
