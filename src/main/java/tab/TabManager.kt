/*
 * Keeps one process-wide TabManager, built lazily on first access, whose init stores the given
 * Application for later use.
 */
package tab

import android.app.Application

/**
 * Holds the application for the home tabs, set once privacy consent allows it.
 */
class TabManager private constructor() {
    private var app: Application? = null

    fun init(application: Application) {
        app = application
    }

    companion object {
        val instance: TabManager by lazy { TabManager() }
    }
}
