/*
 * Serves the tdf_engine_manager channel, creating and deleting engines by key in a
 * TdfEngineManager that this class owns. On create, the factory lambda gives each new engine an
 * EngineChannel and an EmbeddedViewChannel on the same messenger, both keyed by the engine key.
 * Those objects stay reachable through the handlers they register on the messenger. dispose takes
 * effect once, detaching the handler and disposing the manager.
 */
package prirenex

import android.content.Context

import com.tencent.docs.td_editor_sdk.tdf.TdfEngineHandle
import com.tencent.docs.td_editor_sdk.tdf.TdfEngineManager

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class TdfEngineManagerChannel(private val binaryMessenger: BinaryMessenger, context: Context): MethodChannel.MethodCallHandler {
    private val channel = MethodChannel(binaryMessenger, "tdf_engine_manager")
    private val tdfEngineManager = TdfEngineManager(context)

    @Volatile
    private var disposed = false

    init {
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "create" -> handleCreate(call, result)
            "delete" -> handleDelete(call, result)
            else -> result.notImplemented()
        }
    }

    fun dispose() {
        // The volatile flag makes repeated dispose calls, such as from plugin detach, no-ops.
        if (disposed) return
        disposed = true
        channel.setMethodCallHandler(null)
        tdfEngineManager.dispose()
    }

    fun getEngine(key: String): TdfEngineHandle? = tdfEngineManager.getEngine(key)
    
    private fun handleCreate(call: MethodCall, result: MethodChannel.Result) {
        val key = call.argument<String>("key")
        // Replies with whatever createEngine returns; the lambda only builds the two channel
        // objects for the engine it receives.
        result.success(tdfEngineManager.createEngine(key) { engineKey, engine ->
            EngineChannel(binaryMessenger, engineKey, engine)  // for TdfEngine initialization
            EmbeddedViewChannel(binaryMessenger, engineKey, engine.embeddedViewManger)  // for EmbeddedViewManager initialization
        })
    }

    private fun handleDelete(call: MethodCall, result: MethodChannel.Result) {
        // Without a key, the method returns without replying.
        val key = call.argument<String>("key") ?: return
        result.success(tdfEngineManager.deleteEngine(key))
    }

}
