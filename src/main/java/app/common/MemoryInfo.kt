package app.common

/**
 * 内存信息数据类
 *
 * @property available 可用内存
 * @property total 总内存
 * @property processUsed 当前进程已使用内存
 * @property free 剩余内存
 */
data class MemoryInfo(
    val available: Long = 0,
    val total: Long = 0,
    val processUsed: Long = 0,
    val free: Long = 0
)
