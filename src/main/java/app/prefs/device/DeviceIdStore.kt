/*
 * Keeps the device's Android ID cached in a preferences DataStore named "count", so the ID is read
 * from system settings only while the cache is empty. loadDeviceId reads the cached value first;
 * on an empty string it fetches the ID, writes it back and then returns it.
 */
package app.prefs.device

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.evrovan.iot.voice.doc.log.Logger
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class DeviceIdStore(private val context: Context) {
    private val Context.dataStore : DataStore<Preferences> by preferencesDataStore("count")
    private val androidIdKey = stringPreferencesKey("androidId")
    /**
     * A missing key maps to an empty string, which loadDeviceId treats as not yet cached.
     */
    private val androidIdFlow = context.dataStore.data.map { value ->
        value[androidIdKey] ?: ""
    }

    private suspend fun updateAndroidId(androidId: String) {
        context.dataStore.edit { preferences ->
            preferences[androidIdKey] = androidId
        }
    }

    suspend fun loadDeviceId(): String {
        var androidId = androidIdFlow.first()
        if (androidId.isEmpty()) {
            Logger.d("androidId is empty")
            androidId = getAndroidId(context)
            updateAndroidId(androidId)
        }
        return androidId
    }

    @SuppressLint("HardwareIds")
    private fun getAndroidId(context: Context): String {
        // Any exception yields the literal text "null", which is not empty, so it is stored and
        // returned by every later call.
        return try {
            DeviceInfoMonitor.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (exception: Exception) {
            "null"
        }
    }
}
