/*
 * Holds an app-wide dark-mode flag in a lazily created single instance and passes changes on to
 * registered listeners. initTheme only stores the flag. notifyThemeChanged stores it and then
 * calls each listener, in registration order, with the new value.
 */
package com.evrovan.iot.voice.doc.service

import androidx.annotation.Keep

@Keep
internal class ThemeManager {

    @Keep
    companion object {

        @Keep
        private var instance: ThemeManager? = null

        @Keep
        fun getInstance(): ThemeManager {
            if (instance == null) {
                instance = ThemeManager()
            }
            return instance!!
        }
    }

    var darkMode: Boolean = false
        private set

    private val listeners = mutableListOf<ThemeChangeListener>()

    fun initTheme(darkTheme: Boolean) {
        darkMode = darkTheme
    }

    fun notifyThemeChanged(darkTheme: Boolean) {
        darkMode = darkTheme
        listeners.forEach {
            it.onThemeChanged(darkTheme)
        }
    }

    fun addThemeChangeListener(listener: ThemeChangeListener) {
        // Duplicates are detected by equals, so a listener is called once per change no matter how
        // often it was added.
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    fun removeThemeChangedListener(listener: ThemeChangeListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }
}
