/*
 * Counts creation failures per container type string and turns the count into a linear retry delay
 * and a block after four failures. Each type gets its own counter map, created lazily while
 * holding the lock on the outer map. Increments lock that inner map.
 */
package app.container

class CreationFailureTracker {
    private val countersByType = mutableMapOf<String, MutableMap<String, Any>>()

    fun getRetryDelay(type: String): Long {
        val counters = getCounters(type)
        val times = (counters[CREATION_FAILURE_TIMES] ?: 0) as Int
        // Delay grows by 5 seconds per failure: 3 recorded failures give 15000 ms, and no failures
        // give 0.
        return times * 5000L
    }

    private fun getCounters(type: String): MutableMap<String, Any> = synchronized(countersByType) {
        countersByType.getOrPut(type) { mutableMapOf() }
    }

    fun isCreationBlocked(type: String): Boolean {
        val counters = getCounters(type)
        val times = (counters[CREATION_FAILURE_TIMES] ?: 0) as Int
        // A type stays blocked from the fourth recorded failure until resetCreationFailures sets
        // the count back to 0.
        return times >= 4
    }

    fun recordCreationFailure(type: String) {
        val counters = getCounters(type)
        synchronized(counters) {
            val times = (counters[CREATION_FAILURE_TIMES] ?: 0) as Int
            counters[CREATION_FAILURE_TIMES] = times + 1
        }
    }

    fun resetCreationFailures(type: String) {
        val counters = getCounters(type)
        counters[CREATION_FAILURE_TIMES] = 0
    }

    companion object {
        private const val CREATION_FAILURE_TIMES = "creation_failure_times"
    }
}
