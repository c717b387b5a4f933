/*
 * Receives foreground and background changes along with the observer that triggered them.
 */
package appstate

import statesdkmodel.NamedObserver

interface AppStateObserver {

    fun onForeground(observer: NamedObserver?)

    fun onBackground(observer: NamedObserver?)

}
