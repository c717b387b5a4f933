/*
 * Reports the current network type to Flutter through an EventChannel, acting both as a stream
 * handler and as a broadcast receiver. onListen keeps the event sink and registers a
 * default-network callback. Each gain or loss of a network then posts a fresh getNetworkType
 * result to the main thread, where the sink is used. onCancel unregisters that callback.
 */
package com.tencent.docs.network.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.EventChannel
import util.toResultValue
import connectivity.NetworkStatus

class NetworkConnectivityBroadcastReceiver(
    private val context: Context,
    private val connectivity: NetworkStatus
) :
    BroadcastReceiver(),
    EventChannel.StreamHandler {

    private var listener: EventChannel.EventSink? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Default-network callbacks registered without a handler do not arrive on the main thread, so
     * updates are posted through this handler before they reach the sink.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        listener = events
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                postStatusUpdate()
            }

            override fun onLost(network: Network) {
                postStatusUpdate()
            }
        }
        connectivity.connectivityManager.registerDefaultNetworkCallback(networkCallback!!)
    }

    override fun onCancel(arguments: Any?) {
        networkCallback?.let {
            connectivity.connectivityManager.unregisterNetworkCallback(it)
            networkCallback = null
        }
    }

    private fun postStatusUpdate() {
        mainHandler.post {
            listener?.success(toResultValue(connectivity.getNetworkType()))
        }
    }

    /**
     * This sends without posting, because onReceive runs on the main thread by default; before
     * onListen there is no sink and nothing is sent.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        listener?.success(toResultValue(connectivity.getNetworkType()))
    }

    companion object
}
