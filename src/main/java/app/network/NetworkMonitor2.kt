/*
 * Tracks connectivity and publishes it into the shared NetworkStateHolder. Registration happens in
 * init, so constructing the monitor starts listening. On Android 8.0 and above, the supplied
 * networkCallBack object is registered as the default-network callback. On older versions, a
 * broadcast receiver reacts to CONNECTIVITY_ACTION, rechecks the active network and writes 4 or 1
 * into the holder.
 */
package app.network

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.evrovan.iot.voice.engine.base.NetworkState
import logging.Logger2
import app.network2.AppExecutors
import app.network2.NetworkStateHolder

class NetworkMonitor2(
    val application: Application,
    val connectivityManager: ConnectivityManager,
    val networkCallBack: AppExecutors
) {

    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Null context or intent, and any other action, leave the holder unchanged.
            if (context != null && intent != null) {
                if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                    if (isConnected()) {
                        Logger2.instance.log("currentState ${NetworkState.INTERNET_AVAILABLE}")

                        // The log names the state, but the holder receives only the plain integer.
                        NetworkStateHolder.networkState.value = 4
                    } else {
                        Logger2.instance.log("currentState ${NetworkState.NETWORK_DISCONNECT}")

                        NetworkStateHolder.networkState.value = 1
                    }
                }
            }
        }
    }

    init {
        registerNetworkCallback()
    }

    /**
     * Any exception from the system query is swallowed and reported as not connected, as is a
     * missing active network.
     */
    fun isConnected(): Boolean {
        try {
            val activeNetwork = connectivityManager.activeNetworkInfo
            return activeNetwork?.isConnected == true
        } catch (e: Exception) {

        }
        return false
    }

    fun registerNetworkCallback() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //如果大于8.0 ，注册回调
            connectivityManager.registerDefaultNetworkCallback(networkCallBack, android.os.Handler())
        } else {
            // 小于8.0，注册广播
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            application.registerReceiver(receiver, filter)
        }
    }

    /**
     * Reads the shared holder, not this monitor, so the result depends on what was last written
     * to it.
     */
    fun getNetworkState() = NetworkStateHolder.networkState
}
