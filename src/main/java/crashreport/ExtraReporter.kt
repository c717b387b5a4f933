/*
 * Collects key-value extras in a synchronized map and pushes them to CrashReport as user data
 * strings. A nested map under inProcessingTimeMs holds start times. Before sending, upload turns
 * each of those start times into an elapsed time under its own key, then sends every other entry.
 */
package crashreport

import android.content.Context

import com.tencent.feedback.eup.CrashReport

internal object ExtraReporter {
    private val processingTimes: MutableMap<String, Any> = mutableMapOf()
    
    @Synchronized
    fun upload(context: Context, clearAfterUpload: Boolean = true) {
        updateElapsedTimes()
        // The nested start-time map is left out. The snapshot is a copy, so clearing the map
        // afterwards does not affect it.
        val userExtrasSnapshot = processingTimes
            .filterKeys { it != "inProcessingTimeMs" }
            .toMap()
        for ((key, value) in userExtrasSnapshot) {
            CrashReport.putUserData(context, key, value.toString())
        }
        if (clearAfterUpload) {
            processingTimes.clear()
        }
    }
    
    private fun updateElapsedTimes() {
        val inProgress = processingTimes["inProcessingTimeMs"] as? Map<*, *> ?: return
        val now = System.currentTimeMillis()
        val completedUpdates = inProgress.mapNotNull { (key, value) ->
            val strKey = key as? String ?: return@mapNotNull null
            // Int start times are widened to Long, and values of any other type are skipped.
            val startTimeNum = value as? Long ?: if (value is Int) value.toLong() else return@mapNotNull null
            strKey to startTimeNum
        }.toMap()
        for ((key, startTime) in completedUpdates) {
            // For example, a start of 1000 with now at 1500 stores 500 under that key.
            processingTimes[key] = now - startTime
        }
    }
    
    @Synchronized
    fun applyUpdates(updated: Map<String, Any>, removed: Map<String, Any>) {
        // Removals run before puts, so a key found in both maps keeps its updated value.
        processingTimes.keys -= removed.keys
        processingTimes.putAll(updated)
    }
}
