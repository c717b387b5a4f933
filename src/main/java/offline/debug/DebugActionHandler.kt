/*
 * Routes debug action strings to native handlers. Only "offline.debug.open_native_page" does
 * anything, which is opening the native debug page; every call is logged first, and any other
 * action, including null, is then ignored.
 */
package offline.debug

import android.content.Intent
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.debug.WebDebugActivity
import offline.getClassTag
import offline.truncate

object DebugActionHandler {
    fun handleDebugAction(action: String?, params: Map<*, *>? = null) {
        val tag = "tdocOfflineSdk_" + getClassTag(this)
        OfflineSDK.logger.d(tag, "handleDebugAction $action params:$params".truncate())
        when (action) {
            "offline.debug.open_native_page" -> {
                openDebugPanel()
            }
        }
    }

    /**
     * 打开原生调试页面
     */
    private fun openDebugPanel() {
            val intent = Intent(OfflineSDK.applicationContext, WebDebugActivity::class.java)
            // Without FLAG_ACTIVITY_NEW_TASK, Android refuses to start an activity from the
            // application context because there is no calling activity task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            OfflineSDK.applicationContext.startActivity(intent)
    }
}
