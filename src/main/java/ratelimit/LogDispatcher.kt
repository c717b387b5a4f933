/*
 * Compares a past time in millis with the current clock.
 */
package ratelimit

import java.util.Calendar

/**
 * Time checks of the rate limiters.
 */
object LogDispatcher {
    fun isToday(timeMillis: Long): Boolean {
        val then = Calendar.getInstance().apply { this.timeInMillis = timeMillis }
        val now = Calendar.getInstance()
        // Same year and day of year in the default calendar, so yesterday 23:59 is false.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }

    fun isWithin24Hours(timeMillis: Long): Boolean {
        val elapsed = System.currentTimeMillis() - timeMillis
        // Half-open range: 1 hour ago is true, exactly 24 hours ago or any future time is false.
        return elapsed in 0 until 24 * 60 * 60 * 1000L
    }
}
