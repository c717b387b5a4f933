/*
 * Contract for a module that sets itself up and accepts state observers.
 */
package appstate

interface AppStateModule {

    fun registerCallback(callback: AppStateObserver)

    fun init()

}
