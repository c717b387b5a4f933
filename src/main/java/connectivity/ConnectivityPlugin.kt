/*
 * On attach, builds one NetworkStatus from the system ConnectivityManager and shares it between
 * the method handler and the broadcast-receiver stream handler, so both read the same state. On
 * detach, removes both handlers and drops the channels.
 */
package connectivity

import android.content.Context
import android.net.ConnectivityManager
import com.tencent.docs.network.connectivity.NetworkConnectivityBroadcastReceiver
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

/**
 * The connectivity plugin: "check"/"isNetworkAvailable" on the method channel and network-type
 * changes on the event channel, both answered from NetworkStatus.
 */
class ConnectivityPlugin : FlutterPlugin {
    /**
     * Null until the plugin is attached, and null again after it is detached.
     */
    private var methodChannel: MethodChannel? = null
    private var eventChannel: EventChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val context = binding.applicationContext
        val status = NetworkStatus(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        methodChannel = MethodChannel(binding.binaryMessenger, "plugins.flutter.io/connectivity").also {
            it.setMethodCallHandler(NetworkMethodHandler(status))
        }
        eventChannel = EventChannel(binding.binaryMessenger, "plugins.flutter.io/connectivity_status").also {
            it.setStreamHandler(NetworkConnectivityBroadcastReceiver(context, status))
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The handlers are cleared before the channels are dropped, so the engine stops delivering
        // method calls and stream listens to this plugin.
        methodChannel?.setMethodCallHandler(null)
        eventChannel?.setStreamHandler(null)
        methodChannel = null
        eventChannel = null
    }
}
