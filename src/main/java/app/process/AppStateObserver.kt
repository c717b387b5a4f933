/*
 * Contract for app-state sources: each is attached with the application and a ProcessListener,
 * then polled for an integer state code.
 */
package app.process

import android.app.Application
import statesdkapi.ProcessListener

/**
 * An observer of the app's state under a name: attached to the application with the state
 * listener, asked for the state (1 foreground, 2 background, 0 unknown).
 */
interface AppStateObserver {
    val name: String

    fun attach(app: Application, listener: ProcessListener)

    fun getAppState(): Int
}
