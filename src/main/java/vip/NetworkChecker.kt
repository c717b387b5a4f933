/*
 * Answers synchronously on the calling thread. The callback gets true only when an active network
 * exists and reports itself connected, and false when none is active.
 */
package vip

import android.content.Context
import android.net.ConnectivityManager
import com.tencent.docs.DocsApplication

/**
 * Tells whether the device has a connected network before a voice-notes action that needs one.
 */
class NetworkChecker {
    interface NetworkCheckCallback {
        fun onResult(ping: Boolean)
    }

    fun check(callback: NetworkCheckCallback) {
        val cm = DocsApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        callback.onResult(cm.activeNetworkInfo?.isConnected == true)
    }
}
