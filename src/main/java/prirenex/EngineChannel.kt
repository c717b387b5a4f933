/*
 * Exposes one TdfEngineHandle on a method channel named by the engine key, giving Flutter the
 * native shell and window pointers. Flutter can request them with getEngineNative, and the engine
 * pushes them through its ready callback as onEngineReady. The engine's second callback detaches
 * the handler.
 */
package prirenex

import com.tencent.docs.td_editor_sdk.tdf.TdfEngineHandle

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class EngineChannel(
    binaryMessenger: BinaryMessenger,
    key: String,
    private val engine: TdfEngineHandle,
): MethodChannel.MethodCallHandler {
    private val channel = MethodChannel(binaryMessenger, key).apply {
        setMethodCallHandler(this@EngineChannel)
    }

    init {
        engine.setCallback(::notifyEngineReady, ::unregisterHandler)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Method names other than getEngineNative get no reply.
        when (call.method) {
            "getEngineNative" -> {
                val window = engine.windowPtr
                // With no window pointer yet, the reply is null rather than a pointer map.
                if (window == null) {
                    result.success(null)
                } else {
                    val shell = engine.shellPtr
                    result.success(buildEnginePointers(shell, window))
                }
            }
        }
    }

    private fun buildEnginePointers(shell: Long, window: Long): Map<String, Long> = mapOf(
        "shell" to shell,
        "window" to window
    )
    
    private fun unregisterHandler() {
        channel.setMethodCallHandler(null)
    }
    
    // ==== methods that send command to flutter ====
    
    private fun notifyEngineReady() {
        val shell = engine.shellPtr
        // The non-null assertion throws if the window pointer is still null when this callback
        // runs.
        val window = engine.windowPtr!!
        channel.invokeMethod("onEngineReady", buildEnginePointers(shell, window))
    }
}
