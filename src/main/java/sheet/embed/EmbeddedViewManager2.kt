/*
 * Bridges embedded views between Android and Flutter over a method channel for each key. The
 * builder from viewFactory makes an empty FrameLayout, registers it under an id, links the stub's
 * dispose and props callbacks to channel messages, and asks Flutter to create the view. Flutter
 * later answers with initializePlatformEntry carrying data, and only then is the stub's real view
 * created and placed in the container. All entries live in viewEntries, keyed by the container's
 * hash code.
 */
package sheet.embed

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class EmbeddedViewManager2(binaryMessenger: BinaryMessenger, key: String)
    : MethodCallHandler {

    /**
     * With key "3" the channel is named Embedded3, so each manager talks only to the Flutter side
     * that uses the same name.
     */
    private val channel: MethodChannel = MethodChannel(
        binaryMessenger, "Embedded$key"
    )

    init {
        channel.setMethodCallHandler(this)
    }

    private val viewEntries = mutableMapOf<Int, EmbeddedViewEntry>()

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "initializePlatformEntry" -> {
                initializePlatformView(call)
                result.success(null)
            }

            "dispose" -> {
                Log.d("EmbeddedViewManger", "dispose ${viewEntries.size}")
                channel.setMethodCallHandler(null)
                // The entries are copied and cleared before release, so a disposeCallback that
                // fires meanwhile finds no entry and sends nothing to Flutter.
                val oldEntries = viewEntries.toMap()
                viewEntries.clear()
                oldEntries.forEach { (_, value) ->
                    disposeView(value)
                }
                result.success(null)
            }
        }
    }

    private fun createView(context: Context,
                   stub: BaseEmbeddedView,
                   props: Map<String, String>): View {
        val container = FrameLayout(context)
        // The id sent to Flutter is the container's hash code, and Flutter must echo it back in
        // initializePlatformEntry.
        val id = container.hashCode()

        Log.d("EmbeddedViewManger", "notify flutter create embedded view for id $id")

        // Removing the entry first makes a second dispose a no-op, because the lookup then returns
        // null.
        stub.disposeCallback = {
            Log.d("EmbeddedViewManger", "disposeEmbeddedView $id")

            val entry = viewEntries.remove(id)
            entry?.let {
                disposeView(entry)
                channel.invokeMethod("disposeEmbeddedView", mapOf("id" to entry.id))
            }
        }
        stub.propsListener = { updatedProps ->
            Log.d("EmbeddedViewManger", "update embedded view props $id")

            val entry = viewEntries[id]
            entry?.let {
                val realId = it.id
                channel.invokeMethod("updateEmbeddedViewProps",
                        mapOf("id" to realId, "props" to updatedProps))
            }
        }

        val entry = EmbeddedViewEntry(id, stub, container)
        viewEntries[id] = entry

        channel.invokeMethod("createEmbeddedView",
                mapOf("id" to id, "type" to stub.viewType, "props" to props))

        return container
    }

    private fun disposeView(entry: EmbeddedViewEntry) {
        // A view that was never created, for example because acceptsData refused the data, has
        // nothing to release.
        val view = entry.view ?: return
        entry.stub.releaseView(view)
    }

    private fun initializePlatformView(call: MethodCall) {
        val data = call.argument<Map<*, *>>("data") ?: return
        // The id is read as Number because the codec may deliver it as Integer or Long. A missing
        // id or data, or an unknown entry, ends the call silently.
        val realId = call.argument<Number>("id") ?: return
        val id = realId.toInt()
        val entry = viewEntries[id] ?: return

        Log.d("EmbeddedViewManger", "initialize platform embedded view for id $id")


        if (!entry.stub.acceptsData(data)) {
            Log.w("EmbeddedViewManger", "platform entry denied data, can not create actual view")
            return
        }

        entry.let {
            val stub = it.stub
            val realView = stub.createView(it.container.context, data)
            // -1 is MATCH_PARENT, so the real view fills the container in both directions.
            realView.layoutParams = FrameLayout.LayoutParams(-1, -1)
            it.container.addView(realView)
            it.view = realView
        }
    }

    val viewFactory: EmbeddedViewBuilder
        get() {
            return { context, base, props ->
                createView(context, base, props)
            }
        }

    companion object
}
