package com.tencent.docs.network.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import jq.d_2
import jr.o_2
import connectivity.NetworkStatus

class NetworkConnectivityBroadcastReceiver(
    private val context: Context,
    private val connectivity: NetworkStatus
) :
    BroadcastReceiver(),
    d_2.d_3 {

    private var listener: d_2.b_2? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Registers for default-network changes when a listener attaches.
     */
    override fun a(arguments: Any?, events: d_2.b_2?) {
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

    override fun d(arguments: Any?) {
        // Clears the callback after unregistering, so a repeated call does nothing.
        networkCallback?.let {
            connectivity.connectivityManager.unregisterNetworkCallback(it)
            networkCallback = null
        }
    }

    private fun postStatusUpdate() {
        // Network callbacks do not arrive on the main thread, so the update is posted to the main
        // looper first.
        mainHandler.post {
            listener?.a(o_2.e(connectivity.networkType))
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        listener?.a(o_2.e(connectivity.networkType))
    }

    companion object
}
