/*
 * A single process-wide flag; @Volatile makes each write visible to every thread.
 */
package app.state

/**
 * Whether the app has gone to the background (no started activity), kept by
 * ActivityLifecycleTracker.
 */
object AppState {
    @JvmStatic
    @Volatile
    var isInBackground: Boolean = false
}
