/*
 * Tracks whether the device has a connected active network and passes each change to subscribed
 * ResultListener callbacks. start() runs setupNetworkMonitor, which reads the current state once
 * and then registers a default-network callback; capability changes and network loss both re-read
 * the state through checkCurrentNetworkState. That method feeds setNetworkAvailable, which
 * notifies listeners only when the stored flag flips. destroy() unregisters the callback and drops
 * every subscriber.
 */
package com.tencent.tdocsdk.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo

import androidx.annotation.Keep

import com.tencent.tdocsdk.OfflineSDK

import offline.ResultListener
import offline.getClassTag
import offline.truncate
import java.util.concurrent.CopyOnWriteArrayList

@Keep
class NetworkManager(
    applicationContext: Context,
) : Manager(applicationContext) {

    /**
     * Written from connectivity callback threads and read through isNetworkAvailable(); volatile
     * makes the latest write visible across threads.
     */
    @Volatile
    private var isNetworkAvailable = false

    private val connectivityReceiver = NetworkReceiver()

    inner class NetworkReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "NetworkReceiver onReceive".truncate())
            checkCurrentNetworkState()
        }
    }

    private val connectivityCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            checkCurrentNetworkState()
        }

        override fun onLost(network: Network) {
            checkCurrentNetworkState()
        }
    }


    /**
     * Copy-on-write lets listeners subscribe or unsubscribe while notifyNetworkChanged iterates,
     * because each iteration walks a snapshot.
     */
    private val networkMonitors = CopyOnWriteArrayList<ResultListener>()


    private fun checkCurrentNetworkState() {
        val connectivityService = OfflineSDK.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        val activeConnectivityInfo: NetworkInfo? = connectivityService.activeNetworkInfo
        // Counts as available only when an active network exists and reports connected; no active
        // network gives false.
        setNetworkAvailable(activeConnectivityInfo != null && activeConnectivityInfo.isConnected)
    }

    @Suppress("SameParameterValue")
    private fun notifyNetworkChanged(from: Boolean, to: Boolean) {
        OfflineSDK.logger.i("tdocOfflineSdk_${getClassTag(this)}", "network changed connected from $from -> $to".truncate())
        // Listeners receive only the new state, not the previous one.
        networkMonitors.forEach {
            it.onResult(to)
        }
    }

    /**
     * Setup network monitor
     */
    private fun setupNetworkMonitor() {
        // Reads the state first, so the flag is correct before the first callback arrives.
        checkCurrentNetworkState()

        val connectivityManager = this.getConnectivityManager()

        val result: Throwable? = runCatching {
            connectivityManager.registerDefaultNetworkCallback(connectivityCallback)
        }.exceptionOrNull()
        if (result != null) {
            val tag = getClassTag(this)
            // If the logger itself throws, falls back to printing the stack trace, so logging
            // never escapes this method.
            runCatching {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_$tag",
                    result,
                    "failed to register network callback, try to unregister".truncate()
                )
            }.onFailure { result.printStackTrace() }

            // Retries by unregistering and then registering again; if the unregister throws, the
            // re-register is skipped and that error is logged instead.
            val unregisterResult: Throwable? = runCatching {
                connectivityManager.unregisterNetworkCallback(connectivityCallback)
                connectivityManager.registerDefaultNetworkCallback(connectivityCallback)
            }.exceptionOrNull()
            if (unregisterResult != null) {
                val unregisterTag = getClassTag(this)
                runCatching {
                    OfflineSDK.logger.printErrStackTrace(
                        "tdocOfflineSdk_$unregisterTag",
                        unregisterResult,
                        "failed to register network callback".truncate()
                    )
                }.onFailure { unregisterResult.printStackTrace() }
            }
        }
    }

    /**
     * Errors from unregistering are logged and swallowed, so subscribers are cleared even when
     * unregistering fails.
     */
    override fun destroy() {
        val result: Throwable? = runCatching {
            this.getConnectivityManager().unregisterNetworkCallback(connectivityCallback)
        }.exceptionOrNull()
        if (result != null) {
            val tag = getClassTag(this)
            runCatching {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_$tag",
                    result,
                    "unregister network callback failed".truncate()
                )
            }.onFailure { result.printStackTrace() }
        }
        networkMonitors.clear()
    }

    fun setNetworkAvailable(available: Boolean) {
        // Compares before storing, so the notification carries the old value; for example, false
        // then true notifies (false, true), while a repeated true notifies nobody.
        if (available != isNetworkAvailable) {
            notifyNetworkChanged(isNetworkAvailable, available)
        }
        this.isNetworkAvailable = available
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice per change.
     */
    fun subscribeToNetworkChange(networkStatusCallback: ResultListener) {
        networkMonitors.add(networkStatusCallback)
    }

    @Suppress("unused")
    fun unsubscribeToNetworkChange(networkStatusCallback: ResultListener) {
        networkMonitors.remove(networkStatusCallback)
    }

    private fun getConnectivityManager(): ConnectivityManager {
        return (
                OfflineSDK.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)
                ) as ConnectivityManager
    }

    @Suppress("unused")
    fun isNetworkAvailable(): Boolean = isNetworkAvailable

    override fun start() {
        setupNetworkMonitor()
    }
}
