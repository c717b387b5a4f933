/*
 * Keeps in-process named locks that page scripts take, test and release through handleCommand,
 * each lock tied to the WebView hash string that took it. lockedItems maps a lock key to the JSON
 * text of the item stored when it was locked, and lockOwners maps each WebView hash to the set of
 * keys it holds. releaseLocks drops every key one WebView holds, so its locks are not left behind
 * when that view is done.
 */
package offline.webdb

import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.OfflineSDK
import offline.getClassTag
import offline.truncate
import org.json.JSONObject

/**
 * js 方法的本地锁
 */
object JsLockManager {
    // 资源id 与 WebView.hashCode 的映射
    private val lockOwners: HashMap<String, MutableSet<String>> = HashMap()

    // 锁key : item json
    private val lockedItems: MutableMap<String, String> = HashMap()

    /**
     * This single monitor guards both maps, so lockedItems and lockOwners always change together
     * and stay consistent.
     */
    private val lock = Object()

    // 本地JS调用锁
    fun handleCommand(jsonObject: JSONObject, webViewHashCode: String, webViewCallBack: (Any?, String?, String?) -> Unit): Boolean {
        // getString throws when "command" or "key" is missing, so such input never reaches the
        // callback.
        val command = jsonObject.getString("command")
        val key = jsonObject.getString("key")

        // An unrecognised command invokes no callback at all, and the method returns false in
        // every case.
        when (command) {
            "detectKey" -> run {
                synchronized(lock) {
                    val item = lockedItems[key]
                    OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(JsLockManager)}", "clientMutexLock detectKey key:${key}, locked:${item != null}".truncate());
                    // A locked key yields its stored item parsed back into a JSONObject; a free
                    // key yields null.
                    item?.let {
                        webViewCallBack.invoke(JSONObject(it), null, null)
                    } ?: let {
                        webViewCallBack.invoke(null, null, null)
                    }
                }
            }
            "lock" -> {
                synchronized(lock) {
                        val iItem = jsonObject.get("item")
                    OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(JsLockManager)}", "clientMutexLock lock key:${key}".truncate());
                    OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(JsLockManager)}", "clientMutexLock lock webView.hashCode():${webViewHashCode}".truncate());

                    // Any existing holder blocks the lock, even the same WebView locking the same
                    // key again. The caller then receives the holder's item instead of its own.
                    lockedItems[key]?.let {
                        // 已锁定，不能再锁
                        webViewCallBack.invoke(JSONObject(it), null, null)
                    }  ?: let {
                        // 新加锁
                        lockedItems[key] = iItem.toString()
                        // Ownership is recorded so that release and releaseLocks can find the key
                        // later. For example, view "123" locking "a" and then "b" gives
                        // lockOwners["123"] = {a, b}.
                        lockOwners.getOrPut(webViewHashCode) { HashSet() }.add(key)
                        webViewCallBack.invoke(iItem, null, null)
                    }
                }
            }
            "release" -> synchronized(lock) {
                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(JsLockManager)}", "clientMutexLock lock key:${key}".truncate());
                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(JsLockManager)}", "clientMutexLock lock webView.hashCode():${webViewHashCode}".truncate());

                val webViewLocks = lockOwners[webViewHashCode]
                // Only the WebView that locked the key can release it. Any other caller gets error
                // code "-1", and the key stays locked.
                if (webViewLocks != null && webViewLocks.contains(key)) {
                    lockedItems.remove(key)
                    webViewLocks.remove(key)
                    // Empty sets are dropped, so lockOwners only lists WebViews that still hold
                    // keys.
                    if (webViewLocks.isEmpty()) {
                        lockOwners.remove(webViewHashCode)
                    }
                    webViewCallBack.invoke(null, null, null)
                } else {
                    webViewCallBack.invoke(null, "-1", "未持有该锁。")
                }
            }
        }
        return false
    }

    /**
     * 释放指定WebView持有的所有锁
     */
    fun releaseWebViewLocks(webView: WebView) {
        // Owners are matched by the decimal string of hashCode, so this only finds locks recorded
        // under that exact string.
        releaseLocks(webView.hashCode().toString())
    }

    /**
     * 释放指定WebView持有的所有锁
     */
    fun releaseLocks(webViewHashCode: String) {
        synchronized(lock) {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(JsLockManager)}", "clientMutexLock releaseWebviewWebLock webView.hashCode():${webViewHashCode}".truncate());
            val webViewLocks = lockOwners[webViewHashCode]
            webViewLocks?.let {
                val size = it.size;
                // Each owned key is removed from lockedItems before the set is cleared. A hash
                // with no entry changes nothing except the log.
                for (resId in it) {
                    lockedItems.remove(resId)
                }
                it.clear()

                OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(JsLockManager)}", "clientMutexLock releaseWebviewWebLock cleared:${size}".truncate());
            }
            lockOwners.remove(webViewHashCode)
        }
    }

    /**
     * This returns the backing map itself rather than a snapshot, so it reflects later lock
     * changes.
     */
    fun getLockedItems(): Map<String, String> {
        return lockedItems
    }
    fun getLockOwners(): HashMap<String, MutableSet<String>> {
        return lockOwners
    }
}
