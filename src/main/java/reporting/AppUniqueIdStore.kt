/*
 * Provides one app-wide ID kept in the key-value store. The first read loads it, or creates and
 * saves a random UUID if none is stored, and later reads use the cached copy.
 */
package reporting

import android.text.TextUtils
import common.KeyValueStore
import java.util.UUID

/**
 * 应用唯一ID，首次获取时生成并持久化保存
 */
class AppUniqueIdStore {
    companion object {
        private const val KEY_SAVE_APP_UNIQUE_ID = "last_save_app_unique_id"
    }

    private var appUniqueId: String? = null

    fun getAppUniqueId(): String {
        if (TextUtils.isEmpty(appUniqueId)) {
            appUniqueId = loadOrCreateUniqueId()
        }
        return appUniqueId!!
    }

    private fun loadOrCreateUniqueId(): String {
        var loadValue = KeyValueStore.getString(KEY_SAVE_APP_UNIQUE_ID)
        if (TextUtils.isEmpty(loadValue)) {
            loadValue = UUID.randomUUID().toString()
            KeyValueStore.putString(KEY_SAVE_APP_UNIQUE_ID, loadValue)
        }
        return loadValue!!
    }

    fun setAppUniqueId(appUniqueID: String) {
        // An empty ID, or one equal to the cached value, is ignored. A different ID replaces both
        // the cached and the stored value.
        if (TextUtils.isEmpty(appUniqueID) || TextUtils.equals(appUniqueId, appUniqueID)) {
            return
        }
        appUniqueId = appUniqueID
        KeyValueStore.putString(KEY_SAVE_APP_UNIQUE_ID, appUniqueID)
    }
}
