/*
 * Contract for per-key counters: record adds, rollback subtracts, and isExceeded checks without
 * counting.
 */
package ratelimit

interface RateLimiter{
    /**
     * 记录成功操作，增加计数
     */
    fun record(key: String): Boolean = false

    /**
     * 回滚失败操作，减少计数
     */
    fun rollback(key: String): Boolean

    /**
     * 判断是否超出限制，不增加计数
     */
    fun isExceeded(key: String, limitCount: Int): Boolean
}
