/*
 * Bridges the audio_service_manager method channel to an AudioServiceRegistry that this class
 * owns. registerAudioService passes its string argument to the registry, and
 * unregisterAudioService calls the registry's unregister. Both reply true, and dispose detaches
 * the handler.
 */
package prirenex

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import audio.AudioServiceRegistry

class AudioServiceChannel(private val binaryMessenger: BinaryMessenger) : MethodChannel.MethodCallHandler {
    private val channel: MethodChannel = MethodChannel(binaryMessenger, "audio_service_manager")
    private val audioService: AudioServiceRegistry = AudioServiceRegistry()

    @Volatile
    private var disposed = false

    init {
        channel.setMethodCallHandler(this)
    }

    fun dispose() {
        // The volatile flag turns every dispose call after the first into a no-op.
        if (disposed) return
        disposed = true
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "registerAudioService" -> handleRegister(call, result)
            "unregisterAudioService" -> {
                handleUnregister()
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }

    private fun handleRegister(call: MethodCall, result: MethodChannel.Result) {
        // A null or non-string argument throws at this cast, before any reply is sent.
        val arg = call.arguments as String
        audioService.register(arg)
        result.success(true)
    }

    private fun handleUnregister() {
        audioService.unregister()
    }
}
