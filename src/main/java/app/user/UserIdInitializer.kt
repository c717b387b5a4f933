/*
 * Returns the saved device uuid, creating it from ANDROID_ID on first use and saving it so later
 * calls reuse it.
 */
package app.user

import android.provider.Settings
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor
import kotlinx.coroutines.flow.first

class UserIdInitializer(private val store: UserStore) {
    suspend operator fun invoke(): String {
        // 如果之前没保存过，就用 ANDROID_ID
        var uuid = store.uuidFlow.first()
        // Empty means never saved; any non-empty value, including the fallback "null", is returned
        // unchanged.
        if (uuid.isEmpty()) {
            uuid = try {
                DeviceInfoMonitor.getString(
                    store.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
                )
            } catch (_: Exception) {
                "null"
            }
            // 写回 DataStore
            store.saveUuid(uuid)
        }
        return uuid
    }
}
