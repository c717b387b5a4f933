/*
 * Each call reads and writes its two values under the object's lock, so calls within one process
 * do not interleave.
 */
package app.diag2

import android.content.Context
import java.util.concurrent.TimeUnit

/**
 * A quota of `limit` units per period, kept in SharedPreferences under `name` so it holds across
 * restarts: consume takes the amount if it fits (or always, when forced) and says whether it did.
 */
class QuotaLimiter(context: Context, private val name: String, private val limit: Long, period: Long, unit: TimeUnit) {
    /**
     * All limiters share one preferences file with keys prefixed by name, so two limiters with the
     * same name share one quota.
     */
    private val sp = context.getSharedPreferences("cylaza_quota", 0)
    private val periodMs = unit.toMillis(period)

    @Synchronized
    fun consume(amount: Long = 1, force: Boolean = false): Boolean {
        val now = System.currentTimeMillis()
        var start = sp.getLong("${name}_start", 0L)
        var used = sp.getLong("${name}_used", 0L)
        // A new period starts when the old one has run out or the clock went back. Example: with
        // start 1,000,000 ms and period 3,600,000 ms, now 4,700,000 ms resets used to 0.
        if (now - start >= periodMs || now < start) {
            start = now
            used = 0L
        }
        val fits = used + amount <= limit
        // Forced use counts even past the limit and shrinks what is left for the period, yet the
        // call still returns false.
        if (fits || force) used += amount
        sp.edit().putLong("${name}_start", start).putLong("${name}_used", used).apply()
        return fits
    }
}
