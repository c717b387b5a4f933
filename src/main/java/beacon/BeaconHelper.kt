/*
 * Gives one device id per install. The first call reads the id from the default MMKV store, or
 * makes a random UUID and stores it there, then caches it in a field for later calls.
 */
package beacon

import android.content.Context
import com.tencent.mmkv.MMKV
import java.util.UUID

/**
 * The reporting device id: made once and kept in MMKV.
 */
object BeaconHelper {
    private var deviceId: String? = null

    @JvmStatic
    fun initBeacon(context: Context) {
        getDeviceId()
    }

    @JvmStatic
    @Synchronized
    fun getDeviceId(): String {
        deviceId?.let { return it }
        val mmkv = MMKV.defaultMMKV()
        val id = mmkv.getString("beacon_device_id", null) ?: UUID.randomUUID().toString().also {
            mmkv.putString("beacon_device_id", it)
        }
        deviceId = id
        return id
    }
}
