/*
 * Tracks whether a default network exists, in a volatile field read from other threads. init seeds
 * the state and then registers the callback; release unregisters it.
 */
package com.evrovan.iot.voice.engine.base

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

enum class NetworkState {
    INTERNET_AVAILABLE,
    NETWORK_DISCONNECT
}

/**
 * Follows the default network, so online tasks can skip sending while there is none.
 */
class NetworkHandler {
    @Volatile
    var currentNetworkState = NetworkState.NETWORK_DISCONNECT

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            currentNetworkState = NetworkState.INTERNET_AVAILABLE
        }

        override fun onLost(network: Network) {
            currentNetworkState = NetworkState.NETWORK_DISCONNECT
        }
    }

    fun init(application: Application) {
        val manager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Seeds the state from a connection that is already up, since the field starts out as
        // disconnected.
        if (manager.activeNetworkInfo?.isConnected == true) {
            currentNetworkState = NetworkState.INTERNET_AVAILABLE
        }
        manager.registerDefaultNetworkCallback(callback)
    }

    fun release(application: Application) {
        val manager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Call only after init: the platform throws when asked to unregister a callback that is
        // not registered.
        manager.unregisterNetworkCallback(callback)
    }
}
