/*
 * Counts actions per key in KvStore inside a window that lasts while LogDispatcher.isToday accepts
 * the stored start time. Each key uses two entries, a count and a window start time, which all
 * three methods read.
 */
package ratelimit

import storage.KvStore

/**
 * 每日重置 计数器
 */
object DailyCounter: RateLimiter {
    private fun countKey(key: String): String = key + "_count"
    private fun timeKey(key: String): String = key + "_time"

    override fun record(key: String): Boolean {
        if (LogDispatcher.isToday(KvStore.getLong(timeKey(key)))) {
            KvStore.putLong(countKey(key), KvStore.getLong(countKey(key)) + 1)
        } else {
            // A stale or missing window restarts the count at 1 and stamps now as the new window
            // start.
            KvStore.putLong(countKey(key), 1)
            KvStore.putLong(timeKey(key), System.currentTimeMillis())
        }
        return true
    }

    override fun rollback(key: String): Boolean {
        if (LogDispatcher.isToday(KvStore.getLong(timeKey(key)))) {
            val count = KvStore.getLong(countKey(key)) - 1
            // The count is clamped so that a rollback never drives it below zero.
            KvStore.putLong(countKey(key), if (count > 0L) count else 0L)
            return true
        }
        return false
    }

    override fun isExceeded(key: String, limitCount: Int): Boolean {
        return if (LogDispatcher.isToday(KvStore.getLong(timeKey(key)))) {
            KvStore.getLong(countKey(key)) >= limitCount
        } else {
            // Outside the window the count is treated as zero, so only a limit of 0 or less counts
            // as exceeded.
            limitCount <= 0
        }
    }
}
