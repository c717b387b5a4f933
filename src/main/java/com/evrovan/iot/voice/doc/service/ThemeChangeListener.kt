/*
 * Callback that receives the new dark-theme flag when the theme changes.
 */
package com.evrovan.iot.voice.doc.service

internal interface ThemeChangeListener {
    fun onThemeChanged(darkTheme: Boolean)
}
