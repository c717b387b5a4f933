/*
 * Reports the active connection as one of seven string constants or as a Boolean, reading
 * ConnectivityManager.activeNetworkInfo afresh on each call with no cached state. getNetworkType
 * delegates to queryNetworkType, which returns NONE when no network is active, it is not
 * connected, or its type matches no branch; otherwise it maps the type to a constant.
 * isNetworkConnected applies only the connected check.
 */
package connectivity

import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor

class NetworkStatus(val connectivityManager: ConnectivityManager) {

    companion object {
        const val NONE = "none"                   //无网络
        const val MOBILE = "mobile"               //蜂窝数据
        const val WIFI = "wifi"                   //wifi网络
        const val ETHERNET = "ethernet"           //以太网
        const val BLUETOOTH = "bluetooth"         //蓝牙
        const val VPN = "vpn"                     //VPN
        const val DUMMY = "dummy"                 //模拟网络
    }

    /**
     * 获取当前网络类型，共7种类型
     * NONE, MOBILE, WIFI, ETHERNET, BLUETOOTH, VPN, DUMMY
     */
    fun getNetworkType(): String {
        return queryNetworkType()
    }

    fun queryNetworkType(): String {
        val networkInfo: NetworkInfo = connectivityManager.activeNetworkInfo
            ?: //没有网络连接
            return NONE
        if (!networkInfo.isConnected) {
            return NONE
        }

        //判断网络类型
        return when (NetworkMonitor.getType(networkInfo)) {
            // All five mobile subtypes, such as TYPE_MOBILE_MMS, collapse to MOBILE.
            ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_SUPL,
            ConnectivityManager.TYPE_MOBILE_MMS, ConnectivityManager.TYPE_MOBILE_DUN,
            ConnectivityManager.TYPE_MOBILE_HIPRI -> MOBILE

            // WiMAX reports as WIFI, so the two cannot be told apart.
            ConnectivityManager.TYPE_WIFI,
            ConnectivityManager.TYPE_WIMAX -> WIFI

            ConnectivityManager.TYPE_ETHERNET -> ETHERNET
            ConnectivityManager.TYPE_BLUETOOTH -> BLUETOOTH
            ConnectivityManager.TYPE_VPN -> VPN
            ConnectivityManager.TYPE_DUMMY -> DUMMY
            else -> NONE
        }
    }

    /**
     * 网络是否可用
     */
    fun isNetworkConnected(): Boolean {
        return connectivityManager.activeNetworkInfo?.isConnected ?: false
    }
}
