/*
 * Built-in observer that reacts to each foreground or background change in a fixed order. It
 * updates the app context, then the reporter (with the observer's name, or an empty string when
 * null), then the profiler only when enabled, then stats and the tracker.
 */
package appstate

import common.AppStateReporter
import framework.AppContext
import profiling.StateProfiler
import stats.StateStats
import stats.StateTracker
import statesdkmodel.NamedObserver

internal class ForegroundCallback : AppStateObserver {

    override fun onForeground(observer: NamedObserver?) {
        AppContext.onForeground()
        AppStateReporter.instance.onForeground(observer?.getName() ?: "")
        if (StateProfiler.enabled) StateProfiler.onForeground()
        StateStats.onForeground()
        StateTracker.onForeground()
    }

    override fun onBackground(observer: NamedObserver?) {
        AppContext.onBackground()
        AppStateReporter.instance.onBackground(observer?.getName() ?: "")
        if (StateProfiler.enabled) StateProfiler.onBackground()
        StateStats.onBackground()
        StateTracker.onBackground()
    }
}
