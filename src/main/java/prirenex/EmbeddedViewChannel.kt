/*
 * Per-engine channel, named Embedded plus the engine key, that links an EmbeddedViewManager to
 * Flutter in both directions. Incoming calls pass platform entry data to the manager or dispose
 * it. The manager in turn gets three callbacks that tell Flutter to create, update or dispose an
 * embedded view by id. The handler is set in the channel initializer, before init registers the
 * callbacks.
 */
package prirenex

import com.tencent.docs.td_editor_sdk.tdf.EmbeddedViewManager

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class EmbeddedViewChannel(
    binaryMessenger: BinaryMessenger,
    key: String,
    private val embeddedViewManager: EmbeddedViewManager
) : MethodChannel.MethodCallHandler {

    /**
     * For example, the key doc1 gives the channel name Embeddeddoc1.
     */
    private val channel = MethodChannel(binaryMessenger, "Embedded$key").apply {
        setMethodCallHandler(this@EmbeddedViewChannel)
    }

    init {
        embeddedViewManager.setCallback(
            ::sendCreateView,
            ::sendUpdateProps,
            ::sendDisposeView
        )
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initializePlatformEntry" -> handleInitializePlatformEntry(call, result)
            "dispose" -> {
                // Detaches the handler and disposes the manager before replying null.
                dispose()
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    fun dispose() {
        channel.setMethodCallHandler(null)
        embeddedViewManager.dispose()
    }

    private fun handleInitializePlatformEntry(call: MethodCall, result: MethodChannel.Result) {
        val data = call.argument<Map<String, String>>("data")
        // The id may arrive as any Number and is converted to Int.
        val id = call.argument<Number>("id")?.toInt()
        // If data or id is missing, the manager call is skipped, but the call still succeeds.
        if (data != null && id != null) {
            embeddedViewManager.initializePlatformEntry(data, id)
        }
        result.success(null)
    }

    // ==== methods that send command to flutter ====

    fun sendCreateView(id: Int, type: String, props: Map<String, String>) {
        // Sends the view's type and its string props keyed by id, so Flutter can build that view.
        channel.invokeMethod("createEmbeddedView", mapOf(
            "id" to id,
            "type" to type,
            "props" to props
        ))
    }

    fun sendDisposeView(id: Int) {
        channel.invokeMethod("disposeEmbeddedView", mapOf("id" to id))
    }

    fun sendUpdateProps(id: Int, props: Map<String, String>) {
        channel.invokeMethod("updateEmbeddedViewProps", mapOf(
            "id" to id,
            "props" to props
        ))
    }
}
