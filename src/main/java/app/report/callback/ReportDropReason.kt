/*
 * Reasons a report may be dropped, each with a fixed integer code.
 */
package app.report.callback

enum class ReportDropReason(val code: Int) {
    CACHE_EXPIRE(1),    // 本地缓存淘汰
    RETRY_EXCEEDED(2),  // 超出最大重试次数
}
