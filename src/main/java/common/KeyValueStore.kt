/*
 * Reads and writes strings through MMKV's default instance; getString returns null when the key is
 * absent.
 */
package common

import com.tencent.mmkv.MMKV

/**
 * String values kept in the default MMKV.
 */
object KeyValueStore {
    fun getString(key: String): String? = MMKV.defaultMMKV().getString(key, null)

    fun putString(key: String, value: String?) {
        MMKV.defaultMMKV().putString(key, value)
    }
}
