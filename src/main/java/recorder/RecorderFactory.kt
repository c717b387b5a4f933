/*
 * Builds a configured Recorder for a device kind, scene and noise mode, and resolves the
 * front-engine and AGC config paths under the base directory that ConfigAssets supplies.
 * createRecorder first picks an audio source by device and then attaches a record strategy. System
 * devices get a default strategy with optional AGC. Memo scenes get a default strategy with
 * downmix and AGC intercepts on both the recognize and listen paths. Every other case gets a
 * FrontRecordStrategy fed by the two path helpers. unpackConfigs extracts the bundled config
 * archives through the same ConfigAssets helper.
 */
package recorder

import android.app.Application
import android.media.AudioFormat
import android.media.MediaRecorder
import android.text.TextUtils

import app.audio.ByteArrayAudioSource
import app.audio.SdkAudioSource
import app.voice.intercept.AgcIntercept
import app.voice.intercept.ChannelDownmix

import com.evrovan.iot.voice.base.task.Recorder

import record.DefaultRecordStrategy
import record.FrontRecordStrategy

import config.ConfigAssets

import java.io.IOException

object RecorderFactory {
    /**
     * 是否开启前处理
     */
    var enabled = false

    /**
     * 配置文件感知
     */
    var configRoot: String? = null

    /**
     * Returns the agc directory for the device, or an empty string for FreeTranslate. W3 shares
     * the C1max directory, so W3 in Meeting gives <base>/sgfront_config/C1max/agc.
     */
    fun getAgcConfigPath(deviceType: DeviceType, mode: SceneMode): String {
        if (mode == SceneMode.FreeTranslate) return ""

        return when (deviceType) {
            DeviceType.C1max -> "${ConfigAssets.getBaseDir()}/sgfront_config/C1max/agc"
            DeviceType.S1 -> "${ConfigAssets.getBaseDir()}/sgfront_config/S1/agc"
            DeviceType.E2 -> "${ConfigAssets.getBaseDir()}/sgfront_config/E2/agc"
            DeviceType.S2 -> "${ConfigAssets.getBaseDir()}/sgfront_config/S2/agc"
            DeviceType.W3 -> "${ConfigAssets.getBaseDir()}/sgfront_config/C1max/agc"
            DeviceType.System -> "${ConfigAssets.getBaseDir()}/sgfront_config/Phone/agc"
        }
    }

    /**
     * Builds the ini path from the device directory, a model folder numbered by scene, an optional
     * asr subfolder and a file name chosen by noise mode.
     */
    fun getModelConfigPath(
        deviceType: DeviceType,
        mode: SceneMode,
        noiseMode: NoiseMode
    ): String {
        val configPath = when (deviceType) {
            DeviceType.C1max -> "${ConfigAssets.getBaseDir()}/sgfront_config/C1max"
            DeviceType.S1 -> "${ConfigAssets.getBaseDir()}/sgfront_config/S1"
            DeviceType.E2 -> "${ConfigAssets.getBaseDir()}/sgfront_config/E2"
            DeviceType.S2 -> "${ConfigAssets.getBaseDir()}/sgfront_config/S2"
            DeviceType.W3 -> "${ConfigAssets.getBaseDir()}/sgfront_config/C1max"
            DeviceType.System -> "${ConfigAssets.getBaseDir()}/sgfront_config/Phone"
        }

        // C1max and W3 configs have no asr subfolder, and every other device adds /asr.
        val asr = when (deviceType) {
            DeviceType.C1max, DeviceType.W3 -> ""
            else -> "/asr"
        }

        // Only C1max and W3 put a dash between "model" and the scene number.
        val dot = when (deviceType) {
            DeviceType.S1, DeviceType.E2, DeviceType.S2, DeviceType.System -> ""
            else -> "-"
        }

        // For example, E2 in Lecture with Level2 gives
        // <base>/sgfront_config/E2/model2/asr/config-level2.ini, while W3 in Meeting with Normal
        // gives <base>/sgfront_config/C1max/model-1/config.ini.
        when (mode) {
            SceneMode.Meeting -> return when (noiseMode) {
                NoiseMode.Level2 -> "$configPath/model${dot}1${asr}/config-level2.ini"
                else -> "$configPath/model${dot}1${asr}/config.ini"
            }

            SceneMode.Lecture -> return when (noiseMode) {
                NoiseMode.Level2 -> "$configPath/model${dot}2${asr}/config-level2.ini"
                else -> "$configPath/model${dot}2${asr}/config.ini"
            }

            // FreeTranslate ignores noiseMode and always uses the model 4 config.ini.
            SceneMode.FreeTranslate -> return "$configPath/model${dot}4${asr}/config.ini"

            // Memo has no model config, so it falls through to the empty-string return.
            SceneMode.Memo -> {}
        }

        return ""
    }

    /**
     * 解压缩assets中的配置文件
     */
    @Throws(IOException::class)
    fun unpackConfigs(application: Application) {
        // If one extraction fails, the exception propagates and the archives after it are skipped.
        ConfigAssets.extract(application, "sgfront_config.zip")
        ConfigAssets.extract(application, "conf_s1.zip")
        ConfigAssets.extract(application, "conf_s1_voiceprint.zip")
    }

    /**
     * Recomputed from the current base directory on every read.
     */
    val confS1Path: String
        get() = "${ConfigAssets.getBaseDir()}/conf_s1"

    /**
     * @param deviceType 录音机类型
     * @param mode 场景模式，如果设置为Memo模式，则只是普通的录音机，不使用Front引擎
     * @param noiseMode 降噪模式，可以更换为AI降噪
     * @param enableTrack 非S2和System设备的录音机使用
     * @param enableAgc 系统录音机使用，表示是否开启AGC
     * @param enableMaxAgc System设备的录音机使用
     * @param nnsePath 如果选择AI降噪，需要传入引擎资源文件路径
     */
    fun createRecorder(
        deviceType: DeviceType,
        mode: SceneMode,
        noiseMode: NoiseMode,
        enableTrack: Boolean = false,
        enableAgc: Boolean = false,
        enableMaxAgc: Boolean = true,
        nnsePath: String = "",
        onAudioStart: ((isBtSco: Boolean) -> Unit)? = null,
        onAudioEnd: ((duration: Long) -> Unit)? = null
    ): Recorder {
        // AI mode fails fast without a model path, even for scenes that later drop nnsePath.
        if (noiseMode == NoiseMode.AI && TextUtils.isEmpty(nnsePath)) {
            throw IllegalArgumentException("NoiseMode.AI need nnsePath")
        }

        // System devices, FreeTranslate and Memo use 100, and other hardware scenes use 500, so S1
        // in Meeting gives 500. Only SdkAudioSource receives this value.
        val samplesPer10ms = if (deviceType == DeviceType.System) 100
        else if (mode == SceneMode.FreeTranslate || mode == SceneMode.Memo) 100 else 500

        // C1max and W3 give 4 channels, S1, E2 and S2 give 8, and System gives 1.
        val channel = when (deviceType) {
            DeviceType.C1max, DeviceType.W3 -> 4
            DeviceType.S1, DeviceType.E2, DeviceType.S2 -> 8
            else -> 1
        }

        // For S2, the seventh argument is true only in Meeting and Lecture.
        val recorder = if (deviceType == DeviceType.S2) {
            ByteArrayAudioSource(
                13,
                1020,
                AudioFormat.ENCODING_PCM_16BIT,
                16000,
                16,
                channel,
                mode != SceneMode.Memo && mode != SceneMode.FreeTranslate,
                true,
                onAudioStart = onAudioStart,
                onAudioEnd = onAudioEnd
            )
        } else if (deviceType == DeviceType.System) {
            // channel is always 1 for System, so the second argument is 16.
            ByteArrayAudioSource(
                MediaRecorder.AudioSource.MIC,
                if (channel == 2) 12 else 16,
                AudioFormat.ENCODING_PCM_16BIT,
                16000,
                16,
                channel,
                false,
                false,
                onAudioStart = onAudioStart,
                onAudioEnd = onAudioEnd
            )
        } else {
            // C1max, S1, E2 and W3 reach this branch, with the computed samplesPer10ms and the
            // caller's enableTrack.
            SdkAudioSource(
                16000,
                16,
                channel,
                samplesPer10ms,
                enableTrack,
                onAudioStart = onAudioStart,
                onAudioEnd = onAudioEnd
            )
        }

        // Device is checked before scene, so a System recorder in Memo gets no downmix, only
        // optional AGC, and never the front strategy.
        if (deviceType == DeviceType.System) {
            recorder.recordStrategy = DefaultRecordStrategy(recorder)
            if (enableAgc) {
                // In FreeTranslate the AGC path passed here is empty.
                recorder.addRecognizeIntercept(
                    AgcIntercept(
                        getAgcConfigPath(
                            deviceType,
                            mode
                        )
                    )
                )
            }
        } else if (mode == SceneMode.Memo) {
            // Memo keeps the default strategy and adds the downmix first and AGC second on the
            // recognize path.
            recorder.recordStrategy = DefaultRecordStrategy(recorder)
            // 多通道数据下混
            recorder.addRecognizeIntercept(ChannelDownmix(channel))
            recorder.addRecognizeIntercept(
                AgcIntercept(
                    getAgcConfigPath(
                        deviceType,
                        mode
                    )
                )
            )
            // The listen path gets its own new downmix and AGC instances, added in the same order.
            recorder.addListenIntercept(ChannelDownmix(channel))
            recorder.addListenIntercept(AgcIntercept(getAgcConfigPath(deviceType, mode)))
        } else {
            // AI降噪支持会议模式和课堂模式
            val aiNoisePath = when (mode) {
                // Only Meeting and Lecture forward nnsePath, and FreeTranslate passes an empty
                // path.
                SceneMode.Meeting, SceneMode.Lecture -> nnsePath
                else -> ""
            }
            // The last argument is true only for Lecture. In FreeTranslate the AGC path is empty
            // and the model path points to model 4.
            val strategy = FrontRecordStrategy(
                recorder,
                channel,
                getModelConfigPath(deviceType, mode, noiseMode),
                getAgcConfigPath(deviceType, mode),
                confS1Path,
                aiNoisePath,
                mode == SceneMode.Lecture
            )
            recorder.recordStrategy = strategy
        }

        return recorder
    }
}
