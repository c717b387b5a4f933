/*
 * Uses the same per-key scheme as DailyCounter, but the window lasts while
 * LogDispatcher.isWithin24Hours accepts its start time. It keeps separate _24hours_ entries, so
 * both counters can track one key independently.
 */
package ratelimit

import storage.KvStore

/**
 * 滚动24小时计数器
 */
object Rolling24hCounter: RateLimiter {
    private fun countKey(key: String): String = "${key}_24hours_count"

    private fun timeKey(key: String): String = "${key}_24hours_time"

    override fun record(key: String): Boolean {
        if (LogDispatcher.isWithin24Hours(KvStore.getLong(timeKey(key)))) {
            KvStore.putLong(countKey(key), KvStore.getLong(countKey(key)) + 1)
        } else {
            // The start is stamped only here, so the window moves forward only after it has
            // expired, not on every record.
            KvStore.putLong(countKey(key), 1)
            KvStore.putLong(timeKey(key), System.currentTimeMillis())
        }
        return true
    }

    override fun rollback(key: String): Boolean {
        if (LogDispatcher.isWithin24Hours(KvStore.getLong(timeKey(key)))) {
            val count = KvStore.getLong(countKey(key)) - 1
            // The count is clamped so that it stays at zero or above.
            KvStore.putLong(countKey(key), if (count > 0L) count else 0L)
            return true
        }
        return false
    }

    override fun isExceeded(key: String, limitCount: Int): Boolean {
        return if (LogDispatcher.isWithin24Hours(KvStore.getLong(timeKey(key)))) {
            KvStore.getLong(countKey(key)) >= limitCount
        } else {
            // For example, with an expired window a limit of 3 gives false and a limit of 0 gives
            // true.
            limitCount <= 0
        }
    }
}
