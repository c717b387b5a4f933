/*
 * Keeps a per-network state in a map, filled from ConnectivityManager callbacks, and publishes the
 * best state among them to NetworkStateHolder.networkState. onAvailable, onCapabilitiesChanged and
 * onLost each change the map and then recompute the overall state, while the other callbacks only
 * log.
 */
package app.network2

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities

import com.evrovan.iot.voice.doc.log.Logger

// Network states: 1 = none, 2 = available, 3 = connected but not validated, 4 = validated with internet
class AppExecutors : ConnectivityManager.NetworkCallback() {
    /**
     * Keyed by Network.toString(), and entries are removed only in onLost.
     */
    private val networkMap = hashMapOf<String, Int>()
    /**
     * Starts at 1 to match the holder's initial value.
     */
    private var networkType = 1

    /**
     * Picks the highest state present, where 4 beats 3 and 3 beats 2, and an empty map yields 1.
     */
    private fun updateNetworkType() {
        networkMap.forEach {
        }
        if (networkMap.isEmpty()) {
            setNetworkType(1)
            return
        }
        val values = networkMap.values
        if (values.contains(4)) {
            setNetworkType(4)
        } else if (values.contains(3)) {
            setNetworkType(3)
        } else {
            setNetworkType(2)
        }
    }

    private fun setNetworkType(type: Int) {
        // Publishes only on a change, so repeated callbacks with the same outcome emit nothing.
        if (this.networkType != type) {
            this.networkType = type
            NetworkStateHolder.networkState.value = this.networkType
        }
    }

    override fun onAvailable(network: Network) {
        Logger.d("onAvailable $network")
        networkMap[network.toString()] = 2
        updateNetworkType()
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        // Storing 4 needs both capabilities, so a network that is validated but lacks internet is
        // stored as 3.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        ) {
            networkMap[network.toString()] = 4
        } else {
            networkMap[network.toString()] = 3
        }
        updateNetworkType()
    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        Logger.d("onLinkPropertiesChanged $linkProperties")
    }

    override fun onLost(network: Network) {
        Logger.d("onLost $network")
        networkMap.remove(network.toString())
        updateNetworkType()
    }

    override fun onUnavailable() {
        Logger.d("onUnavailable")
    }
}
