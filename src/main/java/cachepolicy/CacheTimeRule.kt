/*
 * Lists cache lifetimes in milliseconds; ALWAYS carries zero, e.g. ONE_HOUR is 3,600,000.
 */
package cachepolicy

enum class CacheTimeRule(val cacheTime: Long) {
    ONE_MINUTE(60 * 1000L),
    FIVE_MINUTES(5 * 60 * 1000L),
    QUARTER_HOUR(15 * 60 * 1000L),
    ONE_HOUR(60 * 60 * 1000L),
    ONE_DAY(24 * 60 * 60 * 1000L),

    ALWAYS(0)
}
