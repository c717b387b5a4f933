/*
 * Reads and writes longs in MMKV.defaultMMKV(); a missing key reads as 0.
 */
package storage

import com.tencent.mmkv.MMKV

/**
 * Counters and times of the rate limiters, kept in the default MMKV.
 */
object KvStore {
    fun getLong(key: String): Long = MMKV.defaultMMKV().getLong(key, 0L)

    fun putLong(key: String, value: Long) {
        MMKV.defaultMMKV().putLong(key, value)
    }
}
